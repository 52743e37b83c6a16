/*
 * Shows a list of Team items as rows that each hold a team name and a circular badge image. Every
 * row uses the same player_team_text_item layout. MyViewHolder caches the text view and the
 * CircleImageView. onBindViewHolder sets the font and the name, then loads the badge by team_id
 * through ImageLoader. It uses ShootApplication.options when that is set and otherwise builds
 * local options with placeholders. The rows have no click handling.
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
import shoot.karizma.com.shoot.model.Team

class TeamTextAdapter(internal var context: Context, internal var listItems: List<Team>) : RecyclerView.Adapter<TeamTextAdapter.MyViewHolder>() {
    private val inflater: LayoutInflater

    init {
        inflater = LayoutInflater.from(context);
        // Each new adapter replaces the shared ivchecked view with one built from the application
        // context.
        ivchecked =  RoundedImageView(context.applicationContext)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = inflater.inflate(R.layout.player_team_text_item, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val team = listItems[position]
        // The font is loaded from assets on every bind and is applied only to the name view.
        val typeface = Typeface.createFromAsset(context!!.assets, "fonts/stc_regular.ttf")
        holder.tv_player_name_profile.setTypeface(typeface)
        holder.tv_player_name_profile.text = team.current_team_name
       // The badge URL is the fixed club image path plus team_id and ".png", the same form the
       // standings rows use.
       var urlteam =
                "http://datasportsgroup.com/images/clubs/100x100/" + team.team_id + ".png"

        // With no app-wide options, each bind builds options that cache in memory and on disk and
        // show placeholder_teams while loading, on failure and for an empty URI.
        if (ShootApplication.options!= null)
            ImageLoader.getInstance().displayImage(urlteam, holder.iv_player_team, ShootApplication.options)
        else {
            val options = DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .showImageOnFail(R.drawable.placeholder_teams)
                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                    .showImageOnLoading(R.drawable.placeholder_teams)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build()
            ImageLoader.getInstance().displayImage(urlteam, holder.iv_player_team, options)
        }
    }

    override fun getItemCount(): Int {
        return listItems.size
    }

    /**
     * The casts require the layout's iv_player_team to be a CircleImageView and
     * tv_player_name_profile to be a TextView, or they throw when the row is created.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_player_name_profile: TextView
         var iv_player_team: CircleImageView

        init {
            tv_player_name_profile = itemView.findViewById<View>(R.id.tv_player_name_profile) as TextView
            iv_player_team = itemView.findViewById<View>(R.id.iv_player_team) as CircleImageView

        }
    }

    companion object {
        var ivchecked: RoundedImageView?=null;
    }
}
