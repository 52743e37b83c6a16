/*
 * Turns a list of People into tappable RecyclerView rows that show a name and a round player
 * image, using the right-to-left or left-to-right row layout according to teamside. Each bind
 * works out a display name and an image URL, then loads the image through the Universal Image
 * Loader singleton. A tap writes that URL, the name and people_id into static fields of
 * CoachDetailActivity and then starts it. The Intent carries no extras, so those static fields are
 * the only data the detail screen gets from here, and they must be set before startActivity.
 */
package shoot.karizma.com.shoot.adapter

import android.content.Context
import android.content.Intent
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
import shoot.karizma.com.shoot.activity.CoachDetailActivity
import shoot.karizma.com.shoot.model.People

/**
 * teamside is read only in onCreateViewHolder, so changing it affects only holders created
 * afterwards, while recycled holders keep the layout they were built with.
 */
class CoachesAdapter(internal var context: Context, internal var listItems: List<People> , var teamside : Int ) : RecyclerView.Adapter<CoachesAdapter.MyViewHolder>() {
    private val inflater: LayoutInflater

    init {
        // This overwrites the companion-wide ivchecked, so the adapter built most recently decides
        // which view it holds.
        ivchecked = RoundedImageView(context.applicationContext)
        inflater = LayoutInflater.from(context)

    }

    /**
     * Both row layouts must define these three ids with matching view types, or the casts throw
     * when a holder is created.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_player_name_profile: TextView
        var iv_player_team: CircleImageView
        var ll_favorite_player_cell: LinearLayout

        init {
            tv_player_name_profile = itemView.findViewById(R.id.tv_player_name_profile) as TextView
            iv_player_team = itemView.findViewById(R.id.iv_player_team) as CircleImageView
            ll_favorite_player_cell = itemView.findViewById(R.id.ll_favorite_player_cell) as LinearLayout
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // teamside 1 uses the right-to-left layout, anything else the left-to-right one
        if(teamside == 1) {
            val view = inflater.inflate(R.layout.player_team_text_item, parent, false)
            val viewHolder = MyViewHolder(view)
            return viewHolder
        }else{
            val view = inflater.inflate(R.layout.ltr_player_team_text_item, parent, false)
            val viewHolder = MyViewHolder(view)
            return viewHolder
        }

    }

    /**
     * The label and name use match_name, then first_name, then last_name, whichever is non-null
     * first; if all are null, the label and name stay empty.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val current = listItems[position]
        val typeface = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")
        holder.tv_player_name_profile.typeface = typeface
        // Clearing the text and starting name empty keeps a recycled row from showing the previous
        // person when all name fields are null.
        var name = ""
        holder.tv_player_name_profile.text = ""
        if (current.match_name != null) {
            holder.tv_player_name_profile.text = current.match_name
            name = current.match_name!!
        } else if (current.match_name != null) {
            holder.tv_player_name_profile.text = current.match_name
            name = current.match_name!!
        } else if (current.first_name != null) {
            holder.tv_player_name_profile.text = current.first_name
            name = current.first_name!!
        } else if (current.last_name != null) {
            holder.tv_player_name_profile.text = current.last_name
            name = current.last_name!!
        }

        // A non-empty player_picture is used as it is; a null or empty one falls back to a fixed
        // 50x50 image path built from people_id, so people_id 123 gives a URL ending in 123.png.
        var urlTeamA: String? = ""

        if (current.player_picture != null) {
            urlTeamA = if (current.player_picture!!.length == 0)
                "http://datasportsgroup.com/images/players/50x50/" + current.people_id + ".png"
            else
                current.player_picture
        } else {
            urlTeamA = "http://datasportsgroup.com/images/players/50x50/" + current.people_id + ".png"
        }
        // Application-wide options come first; without them, local options cache in memory and on
        // disk, show the team placeholder while loading, on failure and for an empty URI, and
        // decode to RGB_565 at 2 bytes per pixel.
        if (ShootApplication.options != null) {
            ImageLoader.getInstance().displayImage(urlTeamA, holder.iv_player_team, ShootApplication.options)
        } else {
            val options = DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .showImageOnFail(R.drawable.placeholder_teams)
                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                    .showImageOnLoading(R.drawable.placeholder_teams)
                    .bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
                    .build()
            ImageLoader.getInstance().displayImage(urlTeamA, holder.iv_player_team, options)

        }
        // The listener captures this bind's urlTeamA, name and current, so each rebind attaches a
        // new listener for the new person.
        holder.ll_favorite_player_cell.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent: Intent = Intent(context, CoachDetailActivity::class.java)
                CoachDetailActivity.coach_url = urlTeamA
                CoachDetailActivity.coachname = name
                // people_id must be non-null; the !! assertion throws a NullPointerException on
                // tap otherwise.
                CoachDetailActivity.coachid = current.people_id!!

                context.startActivity(intent);
            }
        })


    }

    override fun getItemCount(): Int {
        return listItems.size
    }

    companion object {
        var ivchecked: RoundedImageView? = null
    }
}
