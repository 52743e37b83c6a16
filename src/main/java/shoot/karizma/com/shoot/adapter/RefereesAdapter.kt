/*
 * Binds a list of People to referee rows in a RecyclerView. Each row shows the common name in a
 * font loaded from assets and an avatar loaded through Universal Image Loader. The avatar address
 * prefers the person's own picture and otherwise is built from people_id. Image options come from
 * the application when set, or are built anew on each bind.
 */
package shoot.karizma.com.shoot.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.makeramen.roundedimageview.RoundedImageView
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import de.hdodenhof.circleimageview.CircleImageView
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.model.People

/**
 * listItems is read by index and never copied, so changes to the list need a notify call before
 * the view reflects them.
 */
class RefereesAdapter(internal var context: Context, internal var listItems: List<People>) : RecyclerView.Adapter<RefereesAdapter.MyViewHolder>() {
    private val inflater: LayoutInflater
    init {
        inflater = LayoutInflater.from(context)
        // Every new adapter replaces the one shared companion view, created on the application
        // context.
        ivchecked = RoundedImageView(context.applicationContext)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = inflater.inflate(R.layout.referee_item, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val people = listItems.get(position)
        // A new Typeface is created from the asset file on every bind.
        val font = Typeface.createFromAsset(context!!.assets, "fonts/stc_regular.ttf")
        holder.tv_referee_name.typeface = font
        holder.tv_referee_name.text = people.common_name
        // Fall back to the generated picture URL when the player has no picture
        var imageUri = "http://datasportsgroup.com/images/players/150x150/" + people.people_id + ".png"
        // Only a non-null, non-empty picture replaces the built address. For example, people_id 42
        // with an empty picture keeps the address ending in 42.png.
        if (people!!.player_picture != null) {
            if (people!!.player_picture!!.length != 0) {
                imageUri = people!!.player_picture!!
            }
        }
        // The shared options are used when present. Otherwise options are built with caching, team
        // placeholders and RGB_565 decoding.
        if (ShootApplication.options != null) {
            ImageLoader.getInstance().displayImage(imageUri, holder.iv_referee_avatar, ShootApplication.options)
        } else {
            val options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams).showImageForEmptyUri(R.drawable.placeholder_teams).showImageOnLoading(R.drawable.placeholder_teams).bitmapConfig(Bitmap.Config.RGB_565).build()
            ImageLoader.getInstance().displayImage(imageUri, holder.iv_referee_avatar, options)
        }
    }

    override fun getItemCount(): Int {
        return listItems.size
    }

    /**
     * Finds the name and avatar views once per inflated row so that later binds reuse them. The
     * casts throw if referee_item gives those ids other view types.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_referee_name: TextView
        var iv_referee_avatar: CircleImageView

        init {
            tv_referee_name = itemView.findViewById<View>(R.id.tv_referee_name) as TextView
            iv_referee_avatar = itemView.findViewById<View>(R.id.iv_referee_avatar) as CircleImageView
        }
    }

    companion object {

        /**
         * Nullable and shared by all adapter instances; it holds the view created by the most
         * recent adapter.
         */
        var ivchecked: RoundedImageView? = null
    }
}
