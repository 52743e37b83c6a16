/*
 * Fills a RecyclerView with championships. Each row shows the championship's name in a custom
 * font, a logo fetched by competition id, and a star that shows and toggles whether it is in the
 * shared PlayersTeamActivity.champs list. onCreateViewHolder inflates a champ_fav_item row, and
 * onBindViewHolder fills it for the given position and attaches two click handlers. Tapping the
 * row stores the championship in ChampionshipTeamsActivity's static field, then starts that
 * activity for a result from the host activity. The favourites list is static shared state: it is
 * read when a row binds and changed when the star is tapped.
 */
package shoot.karizma.com.shoot.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.activity.ChampionshipTeamsActivity
import shoot.karizma.com.shoot.activity.IntrestChampionshipActivity
import shoot.karizma.com.shoot.activity.PlayersTeamActivity
import shoot.karizma.com.shoot.model.Championship
import shoot.karizma.com.shoot.utils.UtilsGenerale

class IntrestsChampionshipsAdapter(
    internal var context: Context,
    internal var listItems: List<Championship>,
    var activity: IntrestChampionshipActivity
) : RecyclerView.Adapter<IntrestsChampionshipsAdapter.MyViewHolder>() {
    private val inflater: LayoutInflater

    init {
        //set inflater
        inflater = LayoutInflater.from(context)
        ivchecked = RoundedImageView(context.applicationContext)

    }

    /**
     * Holds one row's five views, looked up once per inflated row so that rebinding a recycled row
     * needs no further lookups.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        //declare view components
        var iv_area_logo_fav: ImageView
        var tv_area_name_fav: TextView
        var ll_go_fav: LinearLayout
        var iv_fav_champ: ImageView
        var ll_fav_champ: LinearLayout

        init {
            iv_area_logo_fav = itemView.findViewById<View>(R.id.iv_area_logo_fav) as ImageView
            tv_area_name_fav = itemView.findViewById<View>(R.id.tv_area_name_fav) as TextView
            ll_go_fav = itemView.findViewById<View>(R.id.ll_go_fav) as LinearLayout
            iv_fav_champ = itemView.findViewById<View>(R.id.iv_fav_champ) as ImageView
            ll_fav_champ = itemView.findViewById<View>(R.id.ll_fav_champ) as LinearLayout
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        //get view
        val view = inflater.inflate(R.layout.champ_fav_item, parent, false)
        //return an instance
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // RecyclerView only passes positions from 0 until getItemCount(), so this index stays
        // within listItems.
        val current = listItems[position]

        //set type face
        val typeface = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")
        //bind view
        holder.tv_area_name_fav.setTypeface(typeface)
        holder.tv_area_name_fav.text = current.name


        // The logo address ends with the competition id, so an id of 12 yields a path ending in
        // "/12.png".
        val LogoUrl = "http://datasportsgroup.com/images/comps/100x100/" + current.competition_id + ".png"
        val opt: DisplayImageOptions
        // Shared application options are used when they are set. Otherwise local options are built
        // that cache in memory and on disk, show the football drawable while loading and the team
        // placeholder on failure or an empty URI, and decode as RGB_565.
        if (ShootApplication.options != null) {
            ImageLoader.getInstance().displayImage(LogoUrl, holder.iv_area_logo_fav, ShootApplication.options)
        } else {
            opt = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .showImageOnFail(R.drawable.placeholder_teams)
                .showImageForEmptyUri(R.drawable.placeholder_teams)
                .showImageOnLoading(R.drawable.football).bitmapConfig(Bitmap.Config.RGB_565).build();
            ImageLoader.getInstance().displayImage(LogoUrl, holder.iv_area_logo_fav, opt);
        }

        holder.ll_go_fav.setOnClickListener {
            var myIntent = Intent(context, ChampionshipTeamsActivity::class.java)
            // The intent carries no extras, so the championship is handed over through this static
            // field, which must be set before the activity starts.
            ChampionshipTeamsActivity.championship = current
            activity.startActivityForResult(myIntent, 6785)
        }

        // The result is used as an index into champs, with -1 meaning absent; a gray icon marks a
        // favourite and a white one does not.
        if (UtilsGenerale.checkExistChamp(PlayersTeamActivity.champs, current.competition_id)
            > -1
        ) {

            holder.iv_fav_champ.setImageResource(R.drawable.fav_gray_light)
        } else {
            holder.iv_fav_champ.setImageResource(R.drawable.fav_white)
        }
        // toggle the championship in the favourites list
        holder.ll_fav_champ.setOnClickListener {

            // The index is looked up again on each tap rather than captured at bind time, so the
            // toggle acts on the list's current contents. A present entry is removed at that
            // index, and an absent one is appended, so this handler never adds a duplicate.
            val index = UtilsGenerale.checkExistChamp(PlayersTeamActivity.champs, current.competition_id)
            if (index > -1) {

                holder.iv_fav_champ.setImageResource(R.drawable.fav_white);
                PlayersTeamActivity.champs.removeAt(index)
            } else {
                holder.iv_fav_champ.setImageResource(R.drawable.fav_gray_light);
                PlayersTeamActivity.champs.add(current)

            }
        }
    }


    override fun getItemCount(): Int {
        return listItems.size
    }

    companion object {
        /**
         * Shared by all adapter instances; each new adapter replaces it with a fresh
         * RoundedImageView built on the application context.
         */
        var ivchecked: RoundedImageView? = null
    }


}
