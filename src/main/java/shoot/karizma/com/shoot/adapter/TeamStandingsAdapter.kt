/*
 * Shows a list of Table standings rows in a RecyclerView and gives alternating rows a normal or a
 * dark layout. getItemViewType picks a type from the row position, and onCreateViewHolder uses
 * that type to choose the layout. MyViewHolder looks up the row's views once, and onBindViewHolder
 * fills them: it sets the font and the text, loads the team badge through ImageLoader, and makes
 * the badge open TeamDetailsActivity. Image options come from ShootApplication.options when it is
 * set. The team details are handed over through static fields of TeamDetailsActivity rather than
 * intent extras.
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
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.activity.TeamDetailsActivity
import shoot.karizma.com.shoot.model.Table

class TeamStandingsAdapter(internal var context: Context, internal var listItems: List<Table>) : RecyclerView.Adapter<TeamStandingsAdapter.MyViewHolder>() {

    /**
     * Both type values are mutable vars that getItemViewType returns and onCreateViewHolder
     * compares against, so changing either one at runtime changes which layout a row gets.
     */
    var TYPE_NORMAL = 1
    var TYPE_DARK = 2
    private val inflater: LayoutInflater

    // Alternate row styles: even rows normal, odd rows dark
    override fun getItemViewType(position: Int): Int {
        // Position 0 gives 0 % 2 = 0, which is TYPE_NORMAL; position 3 gives 3 % 2 = 1, which is
        // TYPE_DARK and the standing_item_dark layout.
        return if (position % 2 == 0) {
            TYPE_NORMAL
        } else {
            TYPE_DARK
        }
    }

    init {
        inflater = LayoutInflater.from(context)
        // The shared companion field is replaced by every new adapter and holds a view tied to
        // the application context.
        ivchecked = RoundedImageView(context.applicationContext)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view: View
        // Any viewType other than TYPE_NORMAL gets the dark layout, and both layouts feed the same
        // holder, so each must contain every id that MyViewHolder looks up.
        if (viewType == TYPE_NORMAL) {
            view = inflater.inflate(R.layout.standing_item, parent, false)
            return MyViewHolder(view)
        } else {
            view = inflater.inflate(R.layout.standing_item_dark, parent, false)
            return MyViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val current = listItems[position]
        // The font is loaded from assets on every bind and applied to all seven text views in the
        // row.
        val typeface = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")
        holder.tv_points_item.typeface = typeface
        holder.tv_lose_item.typeface = typeface
        holder.tv_draw_item.typeface = typeface
        holder.tv_win_item.typeface = typeface
        holder.tv_all_played_item.typeface = typeface
        holder.tv_team_name_item.typeface = typeface
        holder.tv_standings_comp_detail.typeface = typeface

        // The badge URL joins a fixed image path, team_id and ".png", so team 42 maps to
        // ".../100x100/42.png".
        val urlTeamA = "http://datasportsgroup.com/images/clubs/100x100/" + current.team_id + ".png"
        // When the app-wide options are missing, options are built here on each bind: images are
        // cached in memory and on disk, and placeholder_teams is shown while loading, on failure
        // and for an empty URI.
        if (ShootApplication.options != null)
            ImageLoader.getInstance().displayImage(urlTeamA, holder.iv_team_item, ShootApplication.options)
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
            ImageLoader.getInstance().displayImage(urlTeamA, holder.iv_team_item, options)
        }

        // The listener captures this row's item and URL, and a new one is set on every bind, so a
        // recycled holder never opens a team from an earlier row. Clicks do nothing when team_id
        // is null or empty.
        holder.iv_team_item.setOnClickListener {
            if (current.team_id != null) {
                if (current.team_id!!.length != 0) {
                    val intent = Intent(context, TeamDetailsActivity::class.java)
                    // These static fields must be set before startActivity so the new activity can
                    // read them. A null team name becomes "".
                    TeamDetailsActivity.teamname = current.current_team_name ?: ""
                    TeamDetailsActivity.team_url = urlTeamA
                    TeamDetailsActivity.teamid = current.team_id!!
                    context.startActivity(intent)
                }
            }
        }

        // The Table values are shown as they are, and position fills tv_standings_comp_detail.
        holder.tv_points_item.text = current.points
        holder.tv_lose_item.text = current.matches_lost
        holder.tv_draw_item.text = current.matches_draw
        holder.tv_win_item.text = current.matches_won
        holder.tv_all_played_item.text = current.matches_total
        holder.tv_team_name_item.text = current.current_team_name
        holder.tv_standings_comp_detail.text = current.position

    }

    /**
     * The count follows listItems directly, so a change to that list only shows once the adapter
     * is notified.
     */
    override fun getItemCount(): Int {
        return listItems.size
    }

    /**
     * Holds the row's eight views, found once for each inflated row. A cast throws if an id is
     * missing or belongs to a different kind of view.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_points_item: TextView
        var tv_lose_item: TextView
        var tv_draw_item: TextView
        var tv_win_item: TextView
        var tv_all_played_item: TextView
        var tv_team_name_item: TextView
        var iv_team_item: ImageView
        var tv_standings_comp_detail: TextView


        init {
            tv_points_item = itemView.findViewById<View>(R.id.tv_points_item) as TextView
            tv_lose_item = itemView.findViewById<View>(R.id.tv_lose_item) as TextView
            tv_draw_item = itemView.findViewById<View>(R.id.tv_draw_item) as TextView
            tv_win_item = itemView.findViewById<View>(R.id.tv_win_item) as TextView
            tv_all_played_item = itemView.findViewById<View>(R.id.tv_all_played_item) as TextView
            tv_team_name_item = itemView.findViewById<View>(R.id.tv_team_name_item) as TextView
            tv_standings_comp_detail = itemView.findViewById<View>(R.id.tv_standings_comp_detail) as TextView
            iv_team_item = itemView.findViewById<View>(R.id.iv_team_item) as ImageView

        }
    }

    companion object {
        var ivchecked: RoundedImageView? = null
    }

}
