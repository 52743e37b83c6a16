/*
 * Binds a list of Championship records to trophy rows in a RecyclerView. Each row shows the title,
 * the winner's win count with an "x" suffix, and a trophy image fetched by competition id through
 * Universal Image Loader. Rows are inflated once per holder in onCreateViewHolder and refilled in
 * onBindViewHolder, which runs again whenever a holder is reused. Tapping a row copies the
 * winner's seasons into the static list SeasonsPopUpActivity.seasons_stat and then starts that
 * activity; the intent carries no extras, so the seasons travel only through that shared list.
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
import shoot.karizma.com.shoot.activity.SeasonsPopUpActivity
import shoot.karizma.com.shoot.model.Championship

class TeamTrophiesAdapter(internal var context: Context, internal var listItems: List<Championship>) : RecyclerView.Adapter<TeamTrophiesAdapter.MyViewHolder>() {
    private val inflater: LayoutInflater

    init {
        inflater = LayoutInflater.from(this.context)
        // ivchecked lives in the companion object, so every new adapter instance overwrites the
        // single value shared by all of them.
        ivchecked = RoundedImageView(this.context.applicationContext)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = inflater.inflate(R.layout.trophies_item, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val current = listItems[position]
        // The font is loaded from assets again on every bind, not once per adapter.
        val tf = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")
        holder.tv_trophy_name.typeface = tf
        holder.tv_trophy_numbers.typeface = tf
        // Both texts are cleared on null because holders are recycled; without the else branches a
        // reused row would keep the previous item's text.
        if (current.title != null) {
            holder.tv_trophy_name.text = current.title
        } else {
            holder.tv_trophy_name.text = ""
        }
        if (current.winner != null && current.winner!!.wins != null) {
            // wins is concatenated as a string, so "3" becomes "3x".
            holder.tv_trophy_numbers.text = current.winner!!.wins + "x"
        } else {
            holder.tv_trophy_numbers.text = ""
        }
        // The image name is the competition_id, so id 12 requests a file ending in 12.png.
        val logo = "http://www.datasportsgroup.com/images/trophies/" + current.competition_id + ".png"

        // The app-wide options are used when set. The fallback shows the placeholder while
        // loading, on failure and for an empty URI, and decodes as RGB_565, which uses 2 bytes per
        // pixel instead of 4.
        if (ShootApplication.options != null) {
            ImageLoader.getInstance().displayImage(logo, holder.iv_trophy, ShootApplication.options)
        } else {
            val options = DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .showImageOnFail(R.drawable.placeholder_teams)
                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                    .showImageOnLoading(R.drawable.placeholder_teams)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build()
            ImageLoader.getInstance().displayImage(logo, holder.iv_trophy, options)
        }
        // The listener captures this bind's item and is replaced on each bind, so a recycled row
        // always opens the seasons of the item it currently shows. A tap does nothing when the
        // winner or its seasons are null or empty.
        holder.ll_trophy_cell.setOnClickListener {
            if (current.winner != null && current.winner!!.season != null) {
                if (current.winner!!.season.size > 0) {
                    val intent = Intent(this@TeamTrophiesAdapter.context, SeasonsPopUpActivity::class.java)
                    // The seasons must be appended before startActivity, since the intent itself
                    // holds no data.
                    SeasonsPopUpActivity.seasons_stat.addAll(current.winner!!.season)
                    this@TeamTrophiesAdapter.context.startActivity(intent)

                }
            }


        }
    }

    override fun getItemCount(): Int {
        return listItems.size
    }

    /**
     * View lookups run once per holder, not once per bind.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_trophy_name: TextView

        var tv_trophy_numbers: TextView
        var iv_trophy: ImageView
        var ll_trophy_cell: LinearLayout

        init {
            tv_trophy_name = itemView.findViewById(R.id.tv_trophy_name) as TextView
            tv_trophy_numbers = itemView.findViewById(R.id.tv_trophy_numbers) as TextView
            iv_trophy = itemView.findViewById(R.id.iv_trophy) as ImageView

            ll_trophy_cell = itemView.findViewById(R.id.ll_trophy_cell) as LinearLayout
        }
    }

    companion object {
        var ivchecked: RoundedImageView? = null
    }
}
