/*
 * Shows a player's competitions as rows with a competition name, a year label and a round flag
 * image fetched by Universal Image Loader. Each row's view lookups are cached once in MyViewHolder
 * and filled in onBindViewHolder. Image options come from ShootApplication.options when that is
 * set; otherwise a local set is built on every bind. Tapping a row stores that row's
 * SeasonStatisticModel in PlayerCompetitionDetails' static field and then starts that activity,
 * which can read the entry from there.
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
import android.widget.LinearLayout
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader

import de.hdodenhof.circleimageview.CircleImageView

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.activity.PlayerCompetitionDetails
import shoot.karizma.com.shoot.model.SeasonStatisticModel

class PlayerCompetitionsAdapter(internal var context: Context, internal var listItems: List<SeasonStatisticModel>) : RecyclerView.Adapter<PlayerCompetitionsAdapter.MyViewHolder>() {
    private val inflater: LayoutInflater


    init {
        // Each new adapter replaces the shared companion ivchecked with a view tied to the
        // application context.
        ivchecked = RoundedImageView(context.applicationContext)

        inflater = LayoutInflater.from(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = inflater.inflate(R.layout.player_competitions_item, parent, false)
        return MyViewHolder(view)
    }

    /**
     * The typeface is loaded from assets again on every bind, and a new click listener is attached
     * that captures this row's model.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val current = listItems[position]

        val typeface = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")
        holder.tv_competition_name.typeface = typeface
        holder.tv_competition_year.typeface = typeface
        // A NullPointerException anywhere in this block is caught and ignored, so the rest of the
        // block is skipped and the click listener below is still attached.
        try {

            // When a field is null its text is left unchanged, so a recycled holder keeps showing
            // the previous row's value.
            if (current.competition_name != null)
                holder.tv_competition_name.text = context.resources.getString(R.string.competition_name) + " : " + current.competition_name
            if (current.title != null)
                holder.tv_competition_year.text = context.resources.getString(R.string.year) + " : " + current.title
            // Kotlin string concatenation turns a null comp_area_id into the text "null", so the
            // request still runs and fails to the placeholder.
            val url = "http://www.datasportsgroup.com/images/flags/glossy_30x30/" + current.comp_area_id + ".png"

            if (ShootApplication.options != null) {
                ImageLoader.getInstance().displayImage(url, holder.iv_comp_avatar, ShootApplication.options)
            } else {
                // Fallback options: placeholder_teams on failure or empty URI, football while
                // loading, and RGB_565 bitmaps at 2 bytes per pixel instead of 4.
                val options = DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .showImageOnFail(R.drawable.placeholder_teams)
                        .showImageForEmptyUri(R.drawable.placeholder_teams)
                        .showImageOnLoading(R.drawable.football)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build()
                ImageLoader.getInstance().displayImage(url, holder.iv_comp_avatar, options)
            }
        } catch (e: NullPointerException) {

        }


        // The static field is set only when the row is tapped, so the details screen sees the most
        // recently tapped row.
        holder.ll_cell.setOnClickListener {
            val intent = Intent(context, PlayerCompetitionDetails::class.java)
            PlayerCompetitionDetails.seasonStatisticModel = current
            context.startActivity(intent)


        }


    }

    override fun getItemCount(): Int {
        return listItems.size
    }

    /**
     * The casts throw ClassCastException if player_competitions_item gives these ids a different
     * view type.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv_comp_avatar: CircleImageView
        var tv_competition_name: TextView
        var tv_competition_year: TextView
        var ll_cell: LinearLayout


        init {
            iv_comp_avatar = itemView.findViewById<View>(R.id.iv_comp_avatar) as CircleImageView
            tv_competition_name = itemView.findViewById<View>(R.id.tv_competition_name) as TextView
            tv_competition_year = itemView.findViewById<View>(R.id.tv_competition_year) as TextView
            ll_cell = itemView.findViewById<View>(R.id.ll_cell) as LinearLayout

        }
    }

    companion object {

        /**
         * Shared by all instances and replaced on each construction.
         */
        var ivchecked: RoundedImageView? = null
    }

}
