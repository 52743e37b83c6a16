/*
 * Shows a list of AreaModel rows, each with its name in a bundled font and a logo fetched from an
 * image URL built from area_id, and opens a follow-up screen when a row is tapped.
 * onCreateViewHolder inflates championship_item, MyViewHolder looks up its three views once, and
 * onBindViewHolder fills them for each position. On a tap, the chosen model is stored in a static
 * field on the target activity, and only then is that activity started from the passed
 * IntrestsActivity with request code subareascode, so any result returns to that activity.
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
import shoot.karizma.com.shoot.activity.IntrestsActivity
import shoot.karizma.com.shoot.model.AreaModel

class AreasListAdapter(internal var context: Context, internal var listItems: List<AreaModel>, var activity: IntrestsActivity) : RecyclerView.Adapter<AreasListAdapter.MyViewHolder>() {

    private val inflater: LayoutInflater
    /**
     * Request code for both targets, so results from either screen reach IntrestsActivity tagged
     * with this same value.
     */
    var subareascode = 3920

    init {
        inflater = LayoutInflater.from(context)
        ivchecked = RoundedImageView(context.applicationContext)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = inflater.inflate(R.layout.championship_item, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The position indexes listItems directly, so it must lie in 0 until getItemCount().
        val current = listItems[position]

        val typeface = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")
        holder.tv_area_name.typeface = typeface
        holder.tv_area_name.text = current.name


        // For example, area_id "5" gives a URL ending in "/soccer/5.png".
        val uri = "http://www.datasportsgroup.com/images/federations/200x200/soccer/" + current.area_id + ".png"
        // Shared options from ShootApplication win when set; otherwise local options cache in
        // memory and on disk, show football while loading, and show placeholder_teams on failure
        // or an empty URI.
        if (ShootApplication.options != null) {
            ImageLoader.getInstance().displayImage(uri, holder.iv_area_logo, ShootApplication.options)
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

            ImageLoader.getInstance().displayImage(uri, holder.iv_area_logo, options)
        }


        // The listener captures this row's current model, and a recycled holder gets a new
        // listener on rebind, so a tap never opens a stale row.
        holder.llGo.setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View) {
                // Area id "1" goes straight to the championship screen; every other id opens the
                // sub-area list.
                if (current.area_id == "1") {
                    val detailActivityIntent = Intent(context, IntrestChampionshipActivity::class.java)

                    // The model travels through a static field rather than intent extras, so it
                    // must be assigned before the activity starts.
                    IntrestChampionshipActivity.subareaModel = current
                    activity.startActivityForResult(detailActivityIntent, subareascode)

                } else {
                    val detailActivityIntent = Intent(context, IntrestAreasListActivity::class.java)

                    IntrestAreasListActivity.areaModel = current
                    activity.startActivityForResult(detailActivityIntent, subareascode)
                }
            }
        })

    }

    /**
     * Row count is the list size, so an empty list shows no rows.
     */
    override fun getItemCount(): Int {
        return listItems.size
    }

    /**
     * The casts throw if the layout lacks these ids or uses other view types.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv_area_logo: ImageView
        var tv_area_name: TextView
        var llGo: LinearLayout

        init {
            iv_area_logo = itemView.findViewById<View>(R.id.iv_area_logo) as ImageView
            tv_area_name = itemView.findViewById<View>(R.id.tv_area_name) as TextView
            llGo = itemView.findViewById<View>(R.id.ll_go) as LinearLayout
        }
    }

    companion object {
        var ivchecked: RoundedImageView? = null
    }
}
