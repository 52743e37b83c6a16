/*
 * Binds one row per championship in a predictions list. Each row can show a banner ad, the
 * competition logo loaded through ImageLoader, and the name in a custom font. It also holds a
 * nested RecyclerView of matches driven by MatchMainPredictionAdapter and a favourite toggle saved
 * on the current Parse user. Every nested adapter is tracked in the companion list shared by all
 * instances. The payload bind path refreshes a single match's prediction inside that nested
 * adapter without rebinding the row, so it needs an earlier full bind that attached one.
 */
package shoot.karizma.com.shoot.adapter

import android.content.Context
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

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.makeramen.roundedimageview.RoundedImageView
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.parse.ParseUser
import com.parse.SaveCallback

import java.util.ArrayList

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.activity.MainActivity
import shoot.karizma.com.shoot.model.MainChampModel
import shoot.karizma.com.shoot.model.MatchModel
import shoot.karizma.com.shoot.model.UserModel
import shoot.karizma.com.shoot.utils.UtilsGenerale

class LeaguePredictionAdapter(context: Context, listItems: MutableList<MainChampModel>, acticity: MainActivity) : RecyclerView.Adapter<LeaguePredictionAdapter.MyViewHolder>() {

    internal var context: Context
    internal var acticity: MainActivity
    internal var listItems: MutableList<MainChampModel>
    private val inflater: LayoutInflater

    companion object {
        /**
         * Each construction of this adapter replaces the shared value with a new view built on the
         * application context.
         */
        var ivchecked: RoundedImageView? = null

        /**
         * Shared by all adapter instances and rows. While a row is bound with matches, the adapter
         * it shows is the one that was last added here.
         */
        var adapters: MutableList<MatchMainPredictionAdapter> = ArrayList()
    }


    init {
        this.acticity = acticity
        this.context = context
        this.listItems = listItems
        inflater = LayoutInflater.from(this.context)
        ivchecked = RoundedImageView(this.context.applicationContext)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = inflater.inflate(R.layout.league_main_item, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        val item = listItems[position]

        // Captured by the click listener set below. It starts false on each bind, becomes true
        // when the icon is set to blue, and the save callbacks flip it, so repeated taps alternate
        // between removing and adding.
        var isfav = false

        // A banner is added only when ads are active, the type is admob and the unit id is
        // non-empty. Each bind replaces the AdView added before.
        if (ShootApplication.adsActive && ShootApplication.adType == "admob") {
            // With an empty unit id nothing is done, so the container keeps whatever views and
            // visibility it had before.
            if (ShootApplication.unitId.length != 0) {
                val adView = AdView(context)
                adView.adUnitId = ShootApplication.unitId
                val adRequest = AdRequest.Builder().addTestDevice("875528305E9D703D43C6F011E1E72916").build()
                adView.adSize = AdSize.BANNER
                adView.loadAd(adRequest)
                val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                adView.resume()
                // Both removal steps run before the new banner is added, so a recycled row shows
                // one AdView rather than stacking them.
                UtilsGenerale.removeAdViews(holder.ad_google)
                holder.ad_google.removeAllViews()
                holder.ad_google.addView(adView, params)
                holder.ad_google.visibility = View.VISIBLE
            }
        }
        // The typeface is loaded from assets again on every bind.
        val typeFaceReg = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")
        val img_channel = "http://datasportsgroup.com/images/comps/100x100/" + item.championship.competition_id + ".png"
        // The app-wide display options are used when they are set. Otherwise options are built
        // here with memory and disk caching, placeholders for a failed load or empty URI, a
        // loading drawable, and RGB_565 bitmaps.
        if (ShootApplication.options != null) {
            ImageLoader.getInstance().displayImage(img_channel, holder.iv_championship, ShootApplication.options)
        } else {
            val imageOptions = DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .showImageOnFail(R.drawable.placeholder_teams)
                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                    .showImageOnLoading(R.drawable.football)
                    .bitmapConfig(Bitmap.Config.RGB_565).build()

            ImageLoader.getInstance().displayImage(img_channel, holder.iv_championship, imageOptions)
        }

        holder.tv_championship_name.typeface = typeFaceReg
        holder.tv_championship_name.text = item.championship.competition_name




        // A fresh list is filled from the model on each bind, so the nested adapter gets its own
        // list object.
        var itemsEvents = mutableListOf<MatchModel>()

        if (item.championship.match != null && item.championship.match!!.size > 0) {
            itemsEvents.addAll(item.championship.match!!)

            val adapter = MatchMainPredictionAdapter(context, itemsEvents, acticity)
            // Each bind with matches appends a new adapter to the shared list, after removing the
            // one this row held before.
            (holder.rv_league_matches_main.adapter as? MatchMainPredictionAdapter)?.let { adapters.remove(it) }
            adapters.add(adapter)
            // A grid with span 1 in vertical orientation lays matches out as a single column. The
            // cache size keeps up to 200 off-screen match views without rebinding them.
            holder.rv_league_matches_main.layoutManager = GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false)
            holder.rv_league_matches_main.setItemViewCacheSize(200)
            holder.rv_league_matches_main.adapter = adapters[adapters.lastIndex]
        } else {
            (holder.rv_league_matches_main.adapter as? MatchMainPredictionAdapter)?.let { adapters.remove(it) }
            holder.rv_league_matches_main.adapter = null
        }


        // Reset to grey first because holders are recycled and may still show a previous row's
        // blue icon.
        holder.iv_fav_championship_main.setImageResource(R.drawable.fav_gray)
        // The blue state is only shown when a user is logged in and the app's user model is
        // loaded.
        if (ParseUser.getCurrentUser() != null && ShootApplication.userModel!=null) {
            if (ShootApplication.userModel!!.favCompetitions.contains(item.championship.competition_id)) {
                holder.iv_fav_championship_main.setImageResource(R.drawable.fav_blue)
                isfav = true
            }
        }


        // Logged-out taps show a toast. A null competition id does nothing. Otherwise the tap
        // removes or adds the id depending on isfav.
        holder.iv_fav_championship_main.setOnClickListener { view ->

            if (ParseUser.getCurrentUser() != null) {
                if (item.championship.competition_id != null) {
                    if (isfav) {

                        if (ShootApplication.userModel != null) {
                            // The in-memory list changes before the save. The icon, isfav and the
                            // row move wait for a successful callback. The cast below requires the
                            // current Parse user to be a UserModel.
                            ShootApplication.userModel!!.favCompetitions.remove(item.championship.competition_id!!)
                            (ParseUser.getCurrentUser() as UserModel).favCompetitions = ShootApplication.userModel!!.favCompetitions
                            // After a successful save the icon turns grey and the fragment, if
                            // present, is asked to move this championship down.
                            ParseUser.getCurrentUser().saveInBackground(SaveCallback {  e ->
                                if (e == null) {
                                    holder.iv_fav_championship_main.setImageResource(R.drawable.fav_gray)
                                    isfav = false

                                    // move down
                                    if (ShootApplication.predictionsFragment != null)
                                        ShootApplication.predictionsFragment!!.moveChampionshipDown(item)
                                }
                            })
                        }
                    } else {

                        if (ShootApplication.userModel != null) {
                            ShootApplication.userModel!!.favCompetitions.add(item.championship.competition_id!!)
                            (ParseUser.getCurrentUser() as UserModel).favCompetitions = ShootApplication.userModel!!.favCompetitions
                            // After a successful save the icon turns blue and the fragment, if
                            // present, is asked to move this championship up.
                            ParseUser.getCurrentUser().saveInBackground(SaveCallback { e ->
                                if (e == null) {
                                    holder.iv_fav_championship_main.setImageResource(R.drawable.fav_blue)
                                    isfav = true

                                    // move up

                                    if (ShootApplication.predictionsFragment != null)
                                        ShootApplication.predictionsFragment!!.moveChampionshipup(item)

                                }
                            })
                        }
                    }
                }
            } else {
                Toast.makeText(context, R.string.please_login, Toast.LENGTH_LONG).show()
            }
        }



    }


    /**
     * Only the first payload is examined. An Int is taken as a match index within this row; any
     * other type causes no update at all. With no payloads, the base class call runs the full bind
     * above.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int, payloads: MutableList<Any>) {
        var item = listItems[position]
        if (payloads.isNotEmpty()) {
            if (payloads[0] is Int) {


                val pos = payloads[0].toString().toInt()

                // Looks up the nested adapter attached to this row's holder.
                val rowAdapter = holder.rv_league_matches_main.adapter as MatchMainPredictionAdapter
                // Example: payload 3 copies the prediction of item.championship.match[3] into
                // element 3 of the nested adapter's list. The nested adapter is then notified for
                // position 3 with payload 3.
                val matchAdapter = rowAdapter.listItems[pos]
                matchAdapter.prediction=item.championship.match!![pos].prediction
                rowAdapter.notifyItemChanged(pos, pos)

            }
        } else
            super.onBindViewHolder(holder, position, payloads)
    }

    override fun getItemCount(): Int {
        return listItems.size
    }

    /**
     * Looks up the row's child views once when the row view is inflated, so binds reuse them.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var rv_league_matches_main: RecyclerView
        var iv_championship: ImageView
        var tv_championship_name: TextView
        var iv_fav_championship_main: ImageView
        var llmore: LinearLayout
        var ad_google: RelativeLayout

        init {
            rv_league_matches_main = itemView.findViewById(R.id.rv_league_matches_main)
            iv_championship = itemView.findViewById(R.id.iv_championship_logo_main)
            tv_championship_name = itemView.findViewById(R.id.tv_championship_name_main)
            llmore = itemView.findViewById(R.id.ll_more_main)
            iv_fav_championship_main = itemView.findViewById(R.id.iv_fav_championship_main)
            ad_google = itemView.findViewById(R.id.ad_google)
        }
    }
}
