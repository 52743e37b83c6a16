/*
 * Lists sub-areas by name, each with a flag image that Universal Image Loader fetches from a path
 * built from the area id. Tapping a row first stores the tapped AreaModel in
 * CompetitionByAreaActivity's static subareaModel field, then starts that activity. The intent
 * carries no extras, so the area reaches the new activity only through that field.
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
import shoot.karizma.com.shoot.activity.CompetitionByAreaActivity
import shoot.karizma.com.shoot.model.AreaModel

class SubAreasAdapter(internal var context: Context, internal var listItems: List<AreaModel>) : RecyclerView.Adapter<SubAreasAdapter.MyViewHolder>() {

    private val inflater: LayoutInflater

    init {
        inflater = LayoutInflater.from(context)
        // Each new adapter replaces the shared companion view with a fresh one built on the
        // application context.
        ivchecked = RoundedImageView(context.applicationContext)

    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv_area_logo_area_sub: ImageView
        var tv_area_name_area_sub: TextView
        var ll_sub_area_item: LinearLayout

        init {
            iv_area_logo_area_sub = itemView.findViewById(R.id.iv_area_logo_area_sub) as ImageView
            tv_area_name_area_sub = itemView.findViewById(R.id.tv_area_name_area_sub) as TextView
            ll_sub_area_item = itemView.findViewById(R.id.ll_sub_area_item) as LinearLayout
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        val view = inflater.inflate(R.layout.sub_area_item, parent, false)
        val holder = MyViewHolder(view)

        return holder

    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val current = listItems[position]

        val typeface = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")

        holder.tv_area_name_area_sub.setTypeface(typeface)
        holder.tv_area_name_area_sub.text = current.name
        // The area id is appended directly to the image path. An area with id 12 loads 12.png, and
        // a null id becomes null.png.
        val iv_logo_url = "http://www.datasportsgroup.com/images/flags/glossy_30x30/" + current.area_id + ".png"

        // Uses the app-wide display options when they have been set, and otherwise builds local
        // options for this single call.
        if (ShootApplication.options != null) {
            ImageLoader.getInstance().displayImage(iv_logo_url, holder.iv_area_logo_area_sub, ShootApplication.options)

        } else {
            // These fallback options cache in memory and on disk and follow EXIF orientation. They
            // show a football while loading and the team placeholder on failure or an empty URI,
            // and decode as RGB_565, which uses 2 bytes per pixel.
            val options = DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .showImageOnFail(R.drawable.placeholder_teams)
                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                    .showImageOnLoading(R.drawable.football)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build()
            ImageLoader.getInstance().displayImage(iv_logo_url, holder.iv_area_logo_area_sub, options)

        }

        holder.ll_sub_area_item.setOnClickListener {
            val intent = Intent(context, CompetitionByAreaActivity::class.java)

            // This must be set before startActivity, because the new activity reads the area from
            // this static field. The lambda captures current, so the tapped row's model is the one
            // stored.
            CompetitionByAreaActivity.subareaModel = current

            context.startActivity(intent)

        }


    }

    override fun getItemCount(): Int {
        return listItems.size
    }

    companion object {
        var ivchecked: RoundedImageView? = null
    }
}
