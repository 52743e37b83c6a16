/*
 * Binds a list of championships to rows, each with a remote competition logo, the name in a custom
 * font, a favourite toggle, an optional banner ad and a horizontal strip of matches shown by
 * MatchMainAdapter. Matches come from the championship's own match list or, if that is null, from
 * the first round of its season. Favourite state is read from and written to the shared
 * ShootApplication.userModel and the current ParseUser, and removal is saved in the background.
 * Clicks pass data to CompetitionDetailsActivity and NotifSettingsPopUp through their static
 * fields before starting them, and ask ShootApplication.resultsFragment to move the championship
 * up or down.
 */
package shoot.karizma.com.shoot.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.makeramen.roundedimageview.RoundedImageView
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.parse.ParseUser

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.activity.CompetitionDetailsActivity
import shoot.karizma.com.shoot.activity.MainActivity
import shoot.karizma.com.shoot.activity.NotifSettingsPopUp
import shoot.karizma.com.shoot.model.MainChampModel
import shoot.karizma.com.shoot.model.MatchModel
import shoot.karizma.com.shoot.model.UserModel

/**
 * listItems is read by position on each bind and its size is the item count, so the RecyclerView
 * only sees changes to it after a notify call.
 */
class LeaguesMainAdapter(internal var context: Context, internal var listItems: List<MainChampModel>, internal var acticity: MainActivity) : RecyclerView.Adapter<LeaguesMainAdapter.MyViewHolder>() {

    private val inflater: LayoutInflater

    init {
        inflater = LayoutInflater.from(context)
        // ivchecked lives in the companion object, so each new adapter replaces the value set by
        // any earlier one; it is built on the application context.
        ivchecked = RoundedImageView(context.applicationContext)

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        // attachToRoot is false because the RecyclerView attaches the row itself.
        val view = inflater.inflate(R.layout.league_main_item, parent, false)
        val holder = MyViewHolder(view)
        return holder
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val current = listItems[position]

        // The click listener below captures isfav, so each bound row keeps its own flag; it is
        // recomputed from userModel on every bind.
        var isfav = false

        // The banner is shown only when ads are active, the type is admob and a unit id is set.
        // Each bind builds a new AdView, and removeAllViews drops the one a recycled holder got on
        // an earlier bind. When the condition fails, the container's visibility is left as it was.
        if (ShootApplication.adsActive && ShootApplication.adType == "admob" && !ShootApplication.unitId.isEmpty()) {
            val adView = com.google.android.gms.ads.AdView(this.context)
            adView.adUnitId = ShootApplication.unitId
            val adRequest = com.google.android.gms.ads.AdRequest.Builder()
                    .addTestDevice("875528305E9D703D43C6F011E1E72916").build()
            adView.adSize = com.google.android.gms.ads.AdSize.BANNER
            adView.loadAd(adRequest)
            val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            adView.resume()
            holder.ad_google.removeAllViews()
            holder.ad_google.addView(adView, layoutParams)
            holder.ad_google.visibility = View.VISIBLE
        }
        val typeface = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")
        val iconUrl = "http://datasportsgroup.com/images/comps/100x100/" + current.championship.competition_id + ".png"
        // Shared display options are used when set; otherwise options are built per bind that
        // cache in memory and on disk, show placeholders while loading, on failure and for an
        // empty URI, and decode as RGB_565.
        if (ShootApplication.options != null) {
            ImageLoader.getInstance().displayImage(iconUrl, holder.iv_championship, ShootApplication.options)
        } else {
            val options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams).showImageForEmptyUri(R.drawable.placeholder_teams).showImageOnLoading(R.drawable.football).bitmapConfig(Bitmap.Config.RGB_565).build()
            ImageLoader.getInstance().displayImage(iconUrl, holder.iv_championship, options)
        }

        holder.tv_championship_name.typeface = typeface
        holder.tv_championship_name.text = (current.championship.competition_name)
        // The inner adapter gets its own list holding the same match objects.
        val listtemp = ArrayList<MatchModel>()
        // Clearing the adapter first stops a recycled row from showing the previous championship's
        // matches when this one has none.
        holder.rv_league_matches_main.adapter = null
        // The top-level match list wins: if it is non-null but empty, the season is never read, so
        // a championship with match = [] and season matches shows an empty strip.
        if (current.championship.match != null) {
            if (current.championship.match!!.size > 0) {
                listtemp.addAll(current.championship.match!!)
                val gridLandLayoutManager = GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false)
                val matchAdapter = MatchMainAdapter(context, listtemp)
                holder.rv_league_matches_main.layoutManager = gridLandLayoutManager
                // Up to 200 off-screen match views are kept per inner list before being recycled.
                holder.rv_league_matches_main.setItemViewCacheSize(200)
                holder.rv_league_matches_main.adapter = (matchAdapter)
            }
        } else if (current.championship.season != null) {
            if (current.championship.season!!.rounds != null) {
                if (current.championship.season!!.rounds!!.size > 0 && current.championship.season!!.rounds!![0] != null) {
                    if (current.championship.season!!.rounds!![0]!!.match != null) {
                        if (current.championship.season!!.rounds!![0]!!.match!!.size > 0) {
                            listtemp.addAll(current.championship.season!!.rounds!![0]!!.match!!)
                            val gridLandLayoutManager = GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false)
                            val matchAdapter = MatchMainAdapter(context, listtemp)
                            holder.rv_league_matches_main.layoutManager = gridLandLayoutManager
                            holder.rv_league_matches_main.setItemViewCacheSize(200)
                            holder.rv_league_matches_main.adapter = (matchAdapter)
                        }
                    }
                }
            }
        }

        // The icon is reset to gray first because holders are recycled and may still show blue.
        holder.iv_fav_championship_main.setImageResource(R.drawable.fav_gray)
        // A row counts as a favourite only when a user is logged in, userModel is loaded and its
        // favCompetitions holds this competition id.
        if (ParseUser.getCurrentUser() != null && ShootApplication.userModel != null) {
            if (ShootApplication.userModel!!.favCompetitions.contains(current.championship.competition_id)) {
                holder.iv_fav_championship_main.setImageResource(R.drawable.fav_blue)
                isfav = true
            }
        }

        // CompetitionDetailsActivity reads the championship from its static field, so the field
        // must be set before startActivity.
        holder.tv_championship_name.setOnClickListener {
            val i = Intent(context, CompetitionDetailsActivity::class.java)
            CompetitionDetailsActivity.championship=current.championship
            context.startActivity(i)

        }

        holder.iv_fav_championship_main.setOnClickListener {
            if (ParseUser.getCurrentUser() != null) {
                if (current.championship.competition_id != null) {
                    // Removal changes the local set, copies it to the ParseUser, filters the
                    // details list, then saves; the icon only turns gray once the save succeeds.
                    if (isfav) {

                        if (ShootApplication.userModel != null) {

                            ShootApplication.userModel!!.favCompetitions.remove(current.championship.competition_id!!)

                            (ParseUser.getCurrentUser() as UserModel)
                                    .favCompetitions = ShootApplication.userModel!!.favCompetitions


                            // temp is a copy of the details list; the loop walks a second copy so
                            // removing from temp does not break iteration. Every entry whose id,
                            // as text, equals the competition id is removed, and an exception
                            // keeps whatever was filtered so far.
                            val temp = ArrayList<HashMap<Any, Any>>()
                            temp.addAll((ParseUser.getCurrentUser() as UserModel).favCompetitionsDetails)
                            try {
                                for (obj in ArrayList(temp)) {
                                    if (obj.containsKey("id")) {
                                        if ((obj["id"].toString()) == (current.championship.competition_id!!)) {
                                            temp.remove(obj)
                                        }
                                    }
                                }
                            } catch (ex: Exception) {
                            }

                            (ParseUser.getCurrentUser() as UserModel)
                                    .favCompetitionsDetails = temp
                            // On success the flag flips and resultsFragment moves the championship
                            // down; these steps run in the save callback, not at once.
                            ParseUser.getCurrentUser().saveInBackground { e ->
                                if (e == null) {
                                    holder.iv_fav_championship_main.setImageResource(R.drawable.fav_gray)
                                    isfav=false

                                    if (ShootApplication.resultsFragment != null) {
                                        ShootApplication.resultsFragment!!.moveChampionshipDown(current)

                                    }

                                } else {
                                    // On failure the id goes back into the local set, which
                                    // matches the icon still showing blue.
                                    ShootApplication.userModel?.favCompetitions?.add(current.championship.competition_id!!)
                                }
                            }
                        }
                    } else {
                        // Adding changes only userModel in memory and switches the icon at once;
                        // no save is made in this branch.
                        if (ShootApplication.userModel != null) {
                            ShootApplication.userModel!!.favCompetitions.add(current.championship.competition_id!!)
                            holder.iv_fav_championship_main.setImageResource(R.drawable.fav_blue)
                            isfav=true

                            if (ShootApplication.resultsFragment != null) {
                                ShootApplication.resultsFragment!!.moveChampionshipup(current)

                            }
                            // NotifSettingsPopUp reads type and id from static fields, so both are
                            // set before it starts.
                            NotifSettingsPopUp.type="competition"
                            NotifSettingsPopUp.id=current.championship.competition_id!!

                            val i=Intent(context,NotifSettingsPopUp::class.java)
                            context.startActivity(i)
                        }
                    }
                }
            } else {
                // Without a logged-in user, tapping the star only shows a login message.
                Toast.makeText(context, R.string.please_login, Toast.LENGTH_LONG).show()
            }


        }

    }

    override fun getItemCount(): Int {
        return listItems.size
    }


    /**
     * Views are looked up once per holder and reused on every bind.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var rv_league_matches_main: RecyclerView
        var iv_championship: ImageView
        var iv_fav_championship_main: ImageView
        var tv_championship_name: TextView
        var llmore: LinearLayout
        var ad_google:RelativeLayout

        init {
            rv_league_matches_main = itemView.findViewById<View>(R.id.rv_league_matches_main) as RecyclerView
            iv_championship = itemView.findViewById<View>(R.id.iv_championship_logo_main) as ImageView
            iv_fav_championship_main = itemView.findViewById<View>(R.id.iv_fav_championship_main) as ImageView
            tv_championship_name = itemView.findViewById<View>(R.id.tv_championship_name_main) as TextView
            llmore = itemView.findViewById<View>(R.id.ll_more_main) as LinearLayout
            // This container receives the banner built in onBindViewHolder.
            ad_google=itemView.findViewById<View>(R.id.ad_google) as RelativeLayout

        }

    }

    companion object {
        var ivchecked:RoundedImageView?=null
    }


}
