/*
 * Lists areas as clickable rows, each showing a name in a font from assets and a flag image
 * fetched by Universal Image Loader. onBindViewHolder reads the AreaModel at the position, loads
 * the flag from a URL built from its area_id and wires the row's ll_go layout to open
 * IntrestChampionshipActivity. The chosen area reaches that activity through the static
 * IntrestChampionshipActivity.subareaModel rather than the intent. The result comes back to the
 * IntrestAreasListActivity passed to the constructor.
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
import shoot.karizma.com.shoot.activity.IntrestAreasListActivity
import shoot.karizma.com.shoot.activity.IntrestChampionshipActivity
import shoot.karizma.com.shoot.model.AreaModel

class IntrestSubAreaAdapter(internal var context: Context, internal var listItems: List<AreaModel>,var activity: IntrestAreasListActivity) : RecyclerView.Adapter<IntrestSubAreaAdapter.MyViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Each new adapter overwrites the static ivchecked shared by all instances.
     */
    init {
        ivchecked = RoundedImageView(context.applicationContext)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = inflater.inflate(R.layout.championship_item, parent, false)
        return MyViewHolder(view)
    }


    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val current : AreaModel
        current = listItems.get(position)

        val mTypeface_stc_regular = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")
        holder.tv_area_name.setTypeface(mTypeface_stc_regular)

        holder.tv_area_name.text = current.name
        // The flag URL is a fixed folder followed by area_id and .png, so an area_id of 12 gives a
        // path ending in 12.png.
        val url = "http://www.datasportsgroup.com/images/flags/glossy_30x30/" + current.area_id + ".png"
        // Shared image options from the application when available, local defaults otherwise
        if (ShootApplication.options != null) {
            ImageLoader.getInstance().displayImage(url, holder.iv_area_logo, ShootApplication.options)
        } else {
            // Fallback options are built again on every bind. They enable memory and disk caching,
            // show placeholder_teams on failure or an empty URL, show the football drawable while
            // loading and decode to RGB_565.
            val options = DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .showImageOnFail(R.drawable.placeholder_teams)
                .showImageForEmptyUri(R.drawable.placeholder_teams)
                .showImageOnLoading(R.drawable.football)
                .bitmapConfig(Bitmap.Config.RGB_565).build()
            ImageLoader.getInstance().displayImage(url, holder.iv_area_logo, options)
        }

        holder.llGo.setOnClickListener{
            val intent = Intent(context, IntrestChampionshipActivity::class.java)
            // Assigned before the launch. Because the field is static, only the last tapped area
            // is kept, and current is the item captured when this row was bound.
            IntrestChampionshipActivity.subareaModel = current
            // Started from the activity rather than the context, so that activity receives the
            // result under request code 4985.
            activity.startActivityForResult(intent,4985)
        }
    }


    override fun getItemCount(): Int {
        return listItems.size
    }


    /**
     * Caches the logo, name and click-target views, which are looked up once per inflated row.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv_area_logo: ImageView
        var tv_area_name: TextView
        var llGo: LinearLayout

        init {
            this.iv_area_logo = itemView.findViewById(R.id.iv_area_logo) as ImageView
            this.tv_area_name =itemView.findViewById(R.id.tv_area_name) as TextView
            this.llGo =itemView.findViewById(R.id.ll_go) as LinearLayout
        }
    }

    companion object{
        var ivchecked: RoundedImageView? = null
    }
}
