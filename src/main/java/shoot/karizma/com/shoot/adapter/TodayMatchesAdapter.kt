/*
 * Shows a list of one day's football matches in a RecyclerView and opens team or match detail
 * screens when a row is tapped. onCreateViewHolder inflates a row layout and MyViewHolder looks up
 * its views once, then onBindViewHolder fills those views from the MatchModel at the same
 * position. Each row shows either a kick-off time or a score, depending on the match status. Taps
 * hand data to the detail activities by writing their static fields just before startActivity, so
 * the destination's values are whatever the last tapped row wrote.
 */
package shoot.karizma.com.shoot.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewCompat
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
import shoot.karizma.com.shoot.activity.MatchDetailsActivity
import shoot.karizma.com.shoot.activity.TeamDetailsActivity
import shoot.karizma.com.shoot.model.MatchModel
import shoot.karizma.com.shoot.utils.Constants
import shoot.karizma.com.shoot.utils.UtilsGenerale

/**
 * The context inflates rows, loads the font asset and starts activities; getItemCount and
 * onBindViewHolder both index listItems, so the list must not shrink without the adapter being
 * notified.
 */
class TodayMatchesAdapter(internal var context: Context, internal var listItems: List<MatchModel>) : RecyclerView.Adapter<TodayMatchesAdapter.MyViewHolder>() {

    private val inflater: LayoutInflater

    init {
        inflater = LayoutInflater.from(context)
        // Every new adapter replaces the single shared companion ivchecked with a view tied to the
        // application context rather than the activity.
        ivchecked = RoundedImageView(context.applicationContext)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val v = inflater.inflate(R.layout.today_matches_item, parent, false)
        return MyViewHolder(v)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val current = listItems[position]

        // The font is loaded on each bind and applied to all seven text views of the row.
        val tfDefault = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")

        holder.tv_team_name_1_today.typeface = tfDefault
        holder.tv_team_name_2_today.typeface = tfDefault
        holder.tv_team_score_1_today.typeface = tfDefault
        holder.tv_team_score_2_today.typeface = tfDefault
        holder.tv_midle_not_live_today.typeface = tfDefault
        holder.tv_minutes_today.typeface = tfDefault
        holder.tv_match_time_today.typeface = tfDefault
        // Crest URLs are the same fixed prefix plus the team id and ".png". They are also reused
        // below for the detail screens.
        val strImgUrlTeamA = "http://datasportsgroup.com/images/clubs/100x100/" + current.team_a_id + ".png"
        val strImgUrlTeamB = "http://datasportsgroup.com/images/clubs/100x100/" + current.team_b_id + ".png"
        // The shared display options from ShootApplication are preferred. Without them, per-bind
        // options use the team placeholder while loading, on failure and for an empty URI, cache
        // in memory and on disk, and decode as RGB_565.
        if (ShootApplication.options != null)
        {
            ImageLoader.getInstance().displayImage(strImgUrlTeamA, holder.iv_team_1_today, ShootApplication.options)
            ImageLoader.getInstance().displayImage(strImgUrlTeamB, holder.iv_team_2_today, ShootApplication.options)
        }else {

            val options = DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .showImageOnFail(R.drawable.placeholder_teams)
                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                    .showImageOnLoading(R.drawable.placeholder_teams)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build()
            ImageLoader.getInstance().displayImage(strImgUrlTeamA, holder.iv_team_1_today, options)
            ImageLoader.getInstance().displayImage(strImgUrlTeamB, holder.iv_team_2_today, options)
        }

        holder.iv_team_1_today.setOnClickListener {
            // A null or empty team id makes the tap do nothing. Otherwise the statics are set
            // before startActivity, so they already hold this row's team when the intent is sent.
            if (current.team_a_id != null && current.team_a_id!!.length != 0) {
                val intent = Intent(context, TeamDetailsActivity::class.java)
                // A null name clears the static teamname.
                TeamDetailsActivity.teamname = current.team_a_current_name ?: ""
                TeamDetailsActivity.team_url = strImgUrlTeamA
                TeamDetailsActivity.teamid = current.team_a_id!!
                context.startActivity(intent)
            }
        }
        holder.iv_team_2_today.setOnClickListener {
            if (current.team_b_id != null && current.team_b_id!!.length != 0) {
                val intent = Intent(context, TeamDetailsActivity::class.java)
                TeamDetailsActivity.teamname = current.team_b_current_name ?: ""
                TeamDetailsActivity.team_url = strImgUrlTeamB
                TeamDetailsActivity.teamid = current.team_b_id!!
                context.startActivity(intent)
            }
        }

        // Fixture and postponed matches hide the score block and the minute text and show the time
        // label plus the middle label.
        if (current.status == Constants.fixture || current.status == Constants.postponed) {
            holder.ll_score_today.visibility = View.GONE
            holder.tv_match_time_today.visibility = View.VISIBLE
            holder.tv_midle_not_live_today.visibility = View.VISIBLE
            holder.tv_minutes_today.visibility = View.GONE

            if (current.status == Constants.postponed) {
                // Only the language code "ar" gets the Arabic label; any other language gets
                // English.
                if (ShootApplication.language == "ar")
                    holder.tv_match_time_today.text = "مؤجلة"
                else
                    holder.tv_match_time_today.text = "Postponed"
            } else {
                // Local time derived from time_utc is preferred. Otherwise the raw time drops its
                // last three characters, e.g. "20:45:00" (length 8) becomes substring(0, 5) =
                // "20:45".
                if (UtilsGenerale.getLocalTime(current.time_utc).isNotEmpty()) {
                    holder.tv_match_time_today.text = UtilsGenerale.getLocalTime(current.time_utc)
                } else {
                    if (current.time.toString().isNotEmpty())
                        holder.tv_match_time_today.text = current.time.toString().substring(0, current.time.toString().length - 3)
                }
            }
            holder.tv_team_name_1_today.text = current.team_a_name
            holder.tv_team_name_2_today.text = current.team_b_name

            // Both branches apply the same colour; API 23+ calls the Resources overload with a
            // null theme, while older versions go through ContextCompat.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.ll_match_item_cell_today.setBackgroundColor(context.resources.getColor(R.color.selectedCalendarBackround, null))
            } else {
                holder.ll_match_item_cell_today.setBackgroundColor(ContextCompat.getColor(context, R.color.selectedCalendarBackround))
            }
        } else {
            // Rows are recycled, so a view that last showed a fixture would keep its colour.
            // Restoring a fresh drawable from the holder's saved constant state undoes that, or
            // clears the background if the layout had none.
            holder.ll_score_today.visibility = View.VISIBLE
            holder.tv_match_time_today.visibility = View.GONE
            ViewCompat.setBackground(holder.ll_match_item_cell_today, holder.default_background?.newDrawable())
            holder.tv_team_name_1_today.text = current.team_a_name
            holder.tv_team_name_2_today.text = current.team_b_name
            holder.tv_team_score_1_today.text = current.score_a
            holder.tv_team_score_2_today.text = current.score_b
            // Playing and breake replace the middle label with the minute text; other states show
            // the middle label.
            if (current.status == Constants.playing) {
                holder.tv_midle_not_live_today.visibility = View.GONE
                holder.tv_minutes_today.visibility = View.VISIBLE
                holder.tv_minutes_today.text = current.game_minute
            } else if (current.status == Constants.breake) {
                holder.tv_midle_not_live_today.visibility = View.GONE
                holder.tv_minutes_today.visibility = View.VISIBLE
                holder.tv_minutes_today.text = "ن.ش"
            } else {
                holder.tv_midle_not_live_today.visibility = View.VISIBLE
                holder.tv_minutes_today.visibility = View.GONE
            }
        }

        // status, match_id, both scores and both names are unwrapped with !!, so tapping a row
        // where any of them is null throws a NullPointerException. match_time is trimmed the same
        // way as the fixture label.
        holder.ll_match_item_cell_today.setOnClickListener {
            MatchDetailsActivity.typeMatch = current.status!!
            MatchDetailsActivity.matchid = current.match_id!!
            MatchDetailsActivity.team_a_score = current.score_a!!
            MatchDetailsActivity.team_b_score = current.score_b!!
            MatchDetailsActivity.team_a_name = current.team_a_name!!
            MatchDetailsActivity.team_b_name = current.team_b_name!!
            MatchDetailsActivity.match_time = current.time.toString().substring(0, current.time.toString().length - 3)
            MatchDetailsActivity.team_a_img = strImgUrlTeamA
            MatchDetailsActivity.team_b_img = strImgUrlTeamB

            // Team ids are assigned only when present; a null id leaves the value from an earlier
            // tap in place.
            if (current.team_a_id != null) {
                MatchDetailsActivity.teamAid = current.team_a_id!!
            }
            if (current.team_b_id != null) {
                MatchDetailsActivity.teamBid = current.team_b_id!!
            }
            val intent = Intent(context, MatchDetailsActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * The count comes straight from listItems, so the count and the positions passed to bind
     * always refer to the same list.
     */
    override fun getItemCount(): Int {
        return listItems.size
    }

    /**
     * Being an inner class, it can reach the adapter's members. Each view lookup runs once per
     * holder, and the holder is then reused for many positions.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ll_score_today: LinearLayout = itemView.findViewById<View>(R.id.ll_score_today) as LinearLayout
        var ll_match_item_cell_today: LinearLayout = itemView.findViewById<View>(R.id.ll_match_item_cell_today) as LinearLayout
        /**
         * The background is captured at construction, before any bind changes it, so it reflects
         * the layout's original background. It stays null if the layout defines none.
         */
        var default_background = ll_match_item_cell_today.background?.constantState
        var tv_match_time_today: TextView = itemView.findViewById<View>(R.id.tv_match_time_today) as TextView

        var iv_team_1_today: ImageView = itemView.findViewById<View>(R.id.iv_team_1_today) as ImageView
        var iv_team_2_today: ImageView = itemView.findViewById<View>(R.id.iv_team_2_today) as ImageView
        var tv_team_name_1_today: TextView = itemView.findViewById<View>(R.id.tv_name_team_1_today) as TextView
        var tv_team_name_2_today: TextView = itemView.findViewById<View>(R.id.tv_name_team_2_today) as TextView
        var tv_team_score_1_today: TextView = itemView.findViewById<View>(R.id.tv_score_team_1_today) as TextView
        var tv_team_score_2_today: TextView = itemView.findViewById<View>(R.id.tv_score_team_2_today) as TextView
        var tv_midle_not_live_today: TextView = itemView.findViewById<View>(R.id.tv_midle_not_live_today) as TextView
        var tv_minutes_today: TextView = itemView.findViewById<View>(R.id.tv_minutes_today) as TextView

    }

    /**
     * The companion value is shared by all adapter instances and is overwritten by each one's init
     * block.
     */
    companion object {
        var ivchecked: RoundedImageView? = null
    }
}
