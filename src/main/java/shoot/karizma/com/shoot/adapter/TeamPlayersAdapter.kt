/*
 * Lists a team's players, each with a name and a thumbnail, and opens the player information
 * screen when a row is tapped. onBindViewHolder chooses the display name and builds the thumbnail
 * URL from people_id. It loads the image through Universal Image Loader, using
 * ShootApplication.options when that is set and otherwise a set of options built locally. The
 * click handler set during binding passes the player to PlayerInformationActivity through that
 * activity's static fields and then starts it.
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
import shoot.karizma.com.shoot.activity.PlayerInformationActivity
import shoot.karizma.com.shoot.model.People

class TeamPlayersAdapter(internal var context: Context, internal var listItems: List<People>) : RecyclerView.Adapter<TeamPlayersAdapter.MyViewHolder>() {

    private val inflater: LayoutInflater

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_team_player_name: TextView
        var iv_team_player: ImageView
        var ll_player_cell: LinearLayout

        init {
            tv_team_player_name = itemView.findViewById(R.id.tv_team_player_name) as TextView
            iv_team_player = itemView.findViewById(R.id.iv_team_player) as ImageView
            ll_player_cell = itemView.findViewById(R.id.ll_player_cell) as LinearLayout
        }
    }

    init {
        inflater = LayoutInflater.from(context)
        ivchecked = RoundedImageView(context.applicationContext)
    }

    companion object {

        var ivchecked: RoundedImageView? = null
    }

    // Creates and inflates view and return MyViewHolder.
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): TeamPlayersAdapter.MyViewHolder {

        val view = inflater.inflate(R.layout.team_player_item, viewGroup, false)

        return MyViewHolder(view)
    }

    // Bind the data
    override fun onBindViewHolder(myViewHolder: TeamPlayersAdapter.MyViewHolder, position1: Int) {

        val listItem = listItems[position1]
        val myTypeface = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")
        myViewHolder.tv_team_player_name.setTypeface(myTypeface)

        // A player with a common_name shows that name; otherwise the first and last names are
        // joined with a space. For example, null, "Ali" and "Hassan" give "Ali Hassan".
        if (listItem.common_name != null)
            myViewHolder.tv_team_player_name.text = listItem.common_name
        else
            myViewHolder.tv_team_player_name.text = listItem.first_name + " " + listItem.last_name

        // The thumbnail address is fixed at 50x50 and keyed only by people_id. The same string is
        // later handed to the player screen as playerurl.
        val urlPlayer = "http://datasportsgroup.com/images/players/50x50/" + listItem.people_id + ".png"
        // Shared options set on ShootApplication take priority. Without them, a new set is built
        // on each bind.
        if (ShootApplication.options != null) {
            ImageLoader.getInstance()
                    .displayImage(
                            urlPlayer,
                            myViewHolder.iv_team_player, ShootApplication.options
                    )
        } else {

            // These options cache the image in memory and on disk and respect EXIF orientation.
            // They show placeholder_teams while loading, on failure and for an empty URI. RGB_565
            // uses 2 bytes per pixel instead of the 4 used by ARGB_8888.
            val options = DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true)
                    .showImageOnFail(R.drawable.placeholder_teams)
                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                    .showImageOnLoading(R.drawable.placeholder_teams)
                    .bitmapConfig(Bitmap.Config.RGB_565).build()
            ImageLoader.getInstance().displayImage(urlPlayer, myViewHolder.iv_team_player, options)
        }
        // The listener is set again on every bind and replaces the old one. A recycled row
        // therefore opens the player now bound to it, not the one it showed earlier.
        myViewHolder.ll_player_cell.setOnClickListener {
            val mIntnet = Intent(context, PlayerInformationActivity::class.java)
            // Player details go to static fields on PlayerInformationActivity rather than Intent
            // extras, so they must all be set before startActivity. The !! means people_id must be
            // non-null or the tap throws. A null common_name falls back to the first and last names.
            PlayerInformationActivity.playername = listItem.common_name ?: (listItem.first_name + " " + listItem.last_name)
            PlayerInformationActivity.playerid = listItem.people_id!!
            // Birthplace and country are joined with an Arabic comma and a space.
            PlayerInformationActivity.countryname = listItem.place_of_birth + "، " + listItem.country_of_birth
            PlayerInformationActivity.playerurl = urlPlayer
            PlayerInformationActivity.people = listItem
            PlayerInformationActivity.profile = true
            context.startActivity(mIntnet)
        }
    }

    // Return the size arraylist
    override fun getItemCount(): Int {

        return listItems.size
    }

}
