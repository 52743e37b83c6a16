/*
 * Shows one row per Suspension in a RecyclerView. The layout is picked from teamside when a holder
 * is created. Binding sets the font and hides the divider line. It then writes the player's name
 * with the type in brackets and loads the player picture for people_id through the shared
 * ImageLoader singleton. The RecyclerView calls onCreateViewHolder and then onBindViewHolder for
 * each row, and getItemCount limits the positions it asks for.
 */
package shoot.karizma.com.shoot.adapter

import android.content.Context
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
import shoot.karizma.com.shoot.activity.MatchDetailsActivity
import shoot.karizma.com.shoot.model.Suspension

/**
 * teamside is read only in onCreateViewHolder, so changing it later affects only holders inflated
 * after the change; existing holders keep their layout.
 */
class PlayerSuspensionAdapter(internal var context: Context, internal var listItems: List<Suspension>, var teamside: Int, var activity: MatchDetailsActivity) : RecyclerView.Adapter<PlayerSuspensionAdapter.MyViewHolder>() {

    private val inflater: LayoutInflater

    init {
        this.inflater = LayoutInflater.from(context)
        // ivchecked lives in the companion, so every new adapter replaces the one view shared by
        // all instances; it is built on the application context, not the passed context.
        ivchecked = RoundedImageView(context.applicationContext)
    }

    /**
     * Looks up each child view once per inflated row so binding can reuse them; a cast fails at
     * creation if the chosen layout lacks one of these ids.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_player_name_profile: TextView
        var tv_sub_position: TextView
        var iv_player_team: CircleImageView
        var ll_favorite_player_cell: LinearLayout
        var iv_2: CircleImageView
        var iv_1: CircleImageView
        var iv_3: CircleImageView
        var iv_4: CircleImageView
        var v_line: View

        init {
            tv_player_name_profile = itemView.findViewById(R.id.tv_player_name_profile) as TextView
            tv_sub_position = itemView.findViewById(R.id.tv_sub_position) as TextView
            iv_player_team = itemView.findViewById(R.id.iv_player_team) as CircleImageView
            ll_favorite_player_cell = itemView.findViewById(R.id.ll_favorite_player_cell) as LinearLayout

            iv_2 = itemView.findViewById(R.id.iv_2) as CircleImageView
            iv_1 = itemView.findViewById(R.id.iv_1) as CircleImageView
            iv_3 = itemView.findViewById(R.id.iv_3) as CircleImageView
            iv_4 = itemView.findViewById(R.id.iv_4) as CircleImageView
            v_line = itemView.findViewById(R.id.v_line) as View
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayerSuspensionAdapter.MyViewHolder {
        val itemView: View
        // Only a teamside of 1 gives player_team_text_item; any other value, including 0, gives
        // the ltr layout, so both layouts must carry the same ids.
        if (teamside == 1) {
            itemView = inflater.inflate(R.layout.player_team_text_item, parent, false)
        } else {
            itemView = inflater.inflate(R.layout.ltr_player_team_text_item, parent, false)
        }
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val current = listItems[position]

        // The Typeface is created from the asset again on every bind.
        val tf = Typeface.createFromAsset(context.getAssets(), "fonts/stc_regular.ttf")
        // Hidden on every bind, so no row shows the divider whatever the layout sets.
        holder.v_line.visibility=View.GONE
        holder.tv_player_name_profile.typeface = tf
        // Name precedence is match_name, then first_name, then last_name, with type appended, e.g.
        // "Name (Type)". A null type prints as "null". If all names are null, the text is
        // cleared.
        holder.tv_player_name_profile.text = ""
        if (current.match_name != null) {
            holder.tv_player_name_profile.text = current.match_name+" ("+current.type+")"
        } else if (current.match_name != null) {
            holder.tv_player_name_profile.text = current.match_name+" ("+current.type+")"
        } else if (current.first_name != null) {
            holder.tv_player_name_profile.text = current.first_name +" ("+current.type+")"
        } else if (current.last_name != null) {
            holder.tv_player_name_profile.text = current.last_name +" ("+current.type+")"
        }

        // Built by string concatenation, so a null people_id gives a path ending in "null.png".
        val images = "http://datasportsgroup.com/images/players/50x50/" + current.people_id+".png"
        // The app-wide options win when set; otherwise options are built for this bind with one
        // placeholder for loading, empty URI and failure, and RGB_565 uses 2 bytes per pixel, so a
        // 50x50 image takes 5000 bytes instead of 10000.
        if (ShootApplication.options != null) {
            ImageLoader.getInstance().displayImage(images, holder.iv_player_team, ShootApplication.options)
        } else {
            val options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams).showImageForEmptyUri(R.drawable.placeholder_teams).showImageOnLoading(R.drawable.placeholder_teams).bitmapConfig(Bitmap.Config.RGB_565).build()
            ImageLoader.getInstance().displayImage(images, holder.iv_player_team, options)
        }
    }

    override fun getItemCount(): Int {
        // The list is kept by reference, so its size at call time sets how many positions are
        // bound.
        return listItems.size
    }

    companion object {
        var ivchecked: RoundedImageView? = null
    }


}
