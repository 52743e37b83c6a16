/*
 * Shows a list of AreaModel rows with a name in a bundled font and a logo fetched from an image
 * URL built from area_id, and opens a detail screen on tap. onCreateViewHolder inflates
 * areas_main_item, MyViewHolder caches the row's views, and onBindViewHolder fills them. A tap
 * stores the chosen model in a static field on the target activity and then starts it with
 * context.startActivity, so no result comes back to this list.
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
import shoot.karizma.com.shoot.activity.AreasListActivity
import shoot.karizma.com.shoot.activity.CompetitionByAreaActivity
import shoot.karizma.com.shoot.model.AreaModel

class AreasStandingsAdapter(internal var context: Context, internal var listItems: List<AreaModel>) : RecyclerView.Adapter<AreasStandingsAdapter.MyViewHolder>() {

    private val inflater: LayoutInflater

    init {
        inflater = LayoutInflater.from(context)
        ivchecked = RoundedImageView(context.applicationContext)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = inflater.inflate(R.layout.areas_main_item, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The position indexes listItems directly and must be below getItemCount().
        val current = listItems[position]
        val typeface = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")
        holder.tv_area_name_area.typeface = typeface
        holder.tv_area_name_area.text = current.name


        // For example, area_id "12" gives a URL ending in "/soccer/12.png".
        val uri = "http://www.datasportsgroup.com/images/federations/200x200/soccer/" + current.area_id + ".png"
        // The shared ShootApplication options take precedence; the fallback caches images and uses
        // football while loading and placeholder_teams on failure or an empty URI.
        if (ShootApplication.options != null) {
            ImageLoader.getInstance().displayImage(uri, holder.iv_area_logo_area, ShootApplication.options)
        } else {
            val options = DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .showImageOnFail(R.drawable.placeholder_teams)
                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                    .showImageOnLoading(R.drawable.football)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build()

            ImageLoader.getInstance().displayImage(uri, holder.iv_area_logo_area, options)
        }
        // The listener captures this row's model, and a rebind replaces it, so taps follow the
        // row's current data.
        holder.ll_area_main_item.setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View) {
                // Area id "1" opens the competitions screen for that area; any other id opens the
                // area list.
                if (current.area_id == "1") {
                    val detailActivityIntent = Intent(context, CompetitionByAreaActivity::class.java)

                    // The target activity reads this static field, so it has to be set before
                    // startActivity runs.
                    CompetitionByAreaActivity.subareaModel = current

                    context.startActivity(detailActivityIntent)

                } else {
                    val detailActivityIntent = Intent(context, AreasListActivity::class.java)

                    AreasListActivity.areaModel = current

                    context.startActivity(detailActivityIntent)
                }
            }
        })


    }

    /**
     * An empty list yields zero rows.
     */
    override fun getItemCount(): Int {
        return listItems.size
    }

    /**
     * Views are looked up once per inflated row; the casts fail if the layout's ids or types
     * differ.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv_area_logo_area: ImageView
        var tv_area_name_area: TextView
        var ll_area_main_item: LinearLayout

        init {
            iv_area_logo_area = itemView.findViewById<View>(R.id.iv_area_logo_area) as ImageView
            tv_area_name_area = itemView.findViewById<View>(R.id.tv_area_name_area) as TextView
            ll_area_main_item = itemView.findViewById<View>(R.id.ll_area_main_item) as LinearLayout
        }
    }

    companion object {
        var ivchecked: RoundedImageView? = null
    }
}
