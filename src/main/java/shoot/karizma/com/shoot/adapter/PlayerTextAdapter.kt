/*
 * Binds a list of People to rows of player_team_text_item, each showing a display name, a player
 * picture and a click target. onCreateViewHolder inflates the row, and MyViewHolder looks up its
 * three views once. onBindViewHolder then fills those views for each position and attaches the
 * click listener. A click passes the player's details to PlayerInformationActivity through that
 * activity's static fields and then starts it, so those fields are state shared with the activity
 * and written here. Images are loaded through the ImageLoader singleton, using
 * ShootApplication.options when that is set.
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
import shoot.karizma.com.shoot.activity.PlayerInformationActivity
import shoot.karizma.com.shoot.model.People

class PlayerTextAdapter(internal var context: Context, internal var listItems: List<People>) : RecyclerView.Adapter<PlayerTextAdapter.MyViewHolder>() {
    private val inflater: LayoutInflater

    init {
        inflater = LayoutInflater.from(this.context)
        // ivchecked lives in the companion object, so each construction replaces the one view
        // shared by every adapter of this class.
        ivchecked = RoundedImageView(this.context.applicationContext)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = inflater.inflate(R.layout.player_team_text_item, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val people = listItems[position]
        // The font is loaded from assets on each bind and is not cached between rows.
        val typeface = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")
        holder.tv_player_name_profile.typeface = typeface
        // The name falls back from match_name to first_name and then last_name. If all three are
        // null, the text is cleared.
        if (people.match_name != null) {
            holder.tv_player_name_profile.text = people.match_name
        } else {
            if (people.match_name != null) {
                holder.tv_player_name_profile.text = people.match_name
            } else {
                if (people.first_name != null) {
                    holder.tv_player_name_profile.text = people.first_name
                } else {
                    if (people.last_name != null)
                        holder.tv_player_name_profile.text = people.last_name
                    else
                        holder.tv_player_name_profile.text = ""
                }
            }
        }
        // A null player_picture and an empty one both fall back to a 50x50 image path built from
        // people_id. For example, people_id 123 gives a URL ending in 123.png, while a non-empty
        // picture is used as it is.
        var urlPlayer = ""
        val playerPicture = people.player_picture
        if (playerPicture != null) {
            if (playerPicture.length == 0) {
                urlPlayer = "http://datasportsgroup.com/images/players/50x50/" + people.people_id + ".png"
            } else {
                urlPlayer = playerPicture
            }
        } else {
            urlPlayer = "http://datasportsgroup.com/images/players/50x50/" + people.people_id + ".png"
        }
        // Without shared options, a local set is built: memory and disk caching, placeholder_teams
        // while loading and on failure or an empty URI, and RGB_565 bitmaps.
        if (ShootApplication.options != null) {
            ImageLoader.getInstance()
                    .displayImage(urlPlayer, holder.iv_player_team, ShootApplication.options)
        } else {
            val options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                    .considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams)
                    .showImageForEmptyUri(R.drawable.placeholder_teams).showImageOnLoading(R.drawable.placeholder_teams)
                    .bitmapConfig(Bitmap.Config.RGB_565).build()
            ImageLoader.getInstance()
                    .displayImage(urlPlayer, holder.iv_player_team, options)
        }
        // setOnClickListener replaces any listener from an earlier bind, so a recycled row opens
        // the person it now shows. The listener captures the people and urlPlayer of this bind.
        holder.ll_favorite_player_cell.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(context,
                        PlayerInformationActivity::class.java)
                // Details reach PlayerInformationActivity through its static fields rather than
                // intent extras, so they must be set before startActivity. people_id must be
                // non-null, or the click throws; a null common_name falls back to the first and
                // last names.
                PlayerInformationActivity.playername = people.common_name ?: (people.first_name + " " + people.last_name)
                PlayerInformationActivity.playerid = people.people_id!!
                // A null place or country of birth is concatenated as the text null, and the two
                // parts are joined with an Arabic comma.
                PlayerInformationActivity.countryname = people.place_of_birth + "، " + people.country_of_birth
                PlayerInformationActivity.playerurl = urlPlayer
                PlayerInformationActivity.people = people
                PlayerInformationActivity.profile = true
                context.startActivity(intent)

            }
        })
    }

    override fun getItemCount(): Int {
        return listItems.size
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_player_name_profile: TextView
        var iv_player_team: CircleImageView
        var ll_favorite_player_cell: LinearLayout

        init {
            // Views are looked up once for each created row; the casts throw if the layout lacks
            // one of these ids or holds a different view type there.
            tv_player_name_profile = itemView.findViewById(R.id.tv_player_name_profile) as TextView
            iv_player_team = itemView.findViewById(R.id.iv_player_team) as CircleImageView
            ll_favorite_player_cell = itemView.findViewById(R.id.ll_favorite_player_cell) as LinearLayout


        }
    }

    companion object {
        var ivchecked: RoundedImageView? = null
    }
}
