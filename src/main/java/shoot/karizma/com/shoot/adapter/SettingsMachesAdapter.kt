/*
 * Binds a list of MatchModel items to match rows in a RecyclerView. onCreateViewHolder inflates
 * one row layout, MyViewHolder looks up its views once, and onBindViewHolder fills them from the
 * item at that position. Binding sets the fonts, a date header, the team logos and a layout chosen
 * by match status. The row's click handlers copy the match data into static fields on
 * TeamDetailsActivity or MatchDetailsActivity before starting that activity, so those fields must
 * be set first. The adapter also reads shared state from ShootApplication (options, language) and
 * keeps a companion-level ivchecked.
 */
package shoot.karizma.com.shoot.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.Typeface
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.activity.MatchDetailsActivity
import shoot.karizma.com.shoot.activity.SettingsIntrestsActivity
import shoot.karizma.com.shoot.activity.TeamDetailsActivity
import shoot.karizma.com.shoot.model.MatchModel
import shoot.karizma.com.shoot.utils.Constants
import shoot.karizma.com.shoot.utils.UtilsGenerale

/**
 * context is used for inflation, font assets, resources and starting activities; listItems is read
 * by position and, for the date header, by the item just before it.
 */
class SettingsMachesAdapter(
    internal var context: Context,
    internal var listItems: List<MatchModel>,

    var activity: SettingsIntrestsActivity
) :
        RecyclerView.Adapter<SettingsMachesAdapter.MyViewHolder>() {
    /**
     * Created once in init from the constructor's context and reused for every row.
     */
    private val inflater: LayoutInflater

    init {


        inflater = LayoutInflater.from(context)
        // Each new adapter replaces the shared ivchecked with one built from the application context.
        ivchecked = RoundedImageView(context.applicationContext)
    }

    /**
     * Every row uses the same layout and viewType is ignored; attachToRoot is false because
     * RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = inflater.inflate(R.layout.rounds_match_item, parent, false)
        return MyViewHolder(view)
    }

    /**
     * Holders are recycled, so each branch below sets visibility both ways; otherwise a row would
     * keep the state of whatever match it last showed.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        val current = listItems[position]

        // The font is loaded from assets on every bind and applied to all the row's text views.
        var typeface = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")
        holder.match_date.typeface = typeface
        holder.tv_team_name_1_rounds.typeface = typeface
        holder.tv_team_name_2_rounds.typeface = typeface

        holder.tv_team_score_1_rounds.typeface = typeface
        holder.tv_team_score_2_rounds.typeface = typeface
        holder.tv_midle_not_live_rounds.typeface = typeface
        holder.tv_minutes_rounds.typeface = typeface
        holder.tv_match_time_rounds.typeface = typeface
        // Hidden first, so a match with a null date shows no header left over from a recycled row.
        holder.match_date.visibility = View.GONE
        if (current.date != null) {
            holder.match_date.text = current.date
            holder.match_date.visibility = View.VISIBLE
            // The date header is hidden when the previous match is on the same date
            if (position > 0) {
                // With dates "A", "A", "B" at positions 0 to 2, the header shows on rows 0 and 2
                // only; row 0 always shows a non-null date.
                if (current.date.equals(listItems[position - 1].date)) {
                    holder.match_date.visibility = View.GONE
                } else {
                    holder.match_date.visibility = View.VISIBLE
                }
            }
        }

        // Each logo URL is the team id plus ".png"; a null id becomes the text "null" through
        // string concatenation.
        val url_team_a = "http://datasportsgroup.com/images/clubs/100x100/" + current.team_a_id + ".png"
        val url_team_b = "http://datasportsgroup.com/images/clubs/100x100/" + current.team_b_id + ".png"
        // The application-wide options are used when set; otherwise a local set is built on each
        // bind with memory and disk caching, a placeholder for loading, failure and empty URIs,
        // and RGB_565 bitmaps.
        if (ShootApplication.options != null) {
            ImageLoader.getInstance().displayImage(url_team_a, holder.iv_team_1_rounds, ShootApplication.options)
            ImageLoader.getInstance().displayImage(url_team_b, holder.iv_team_2_rounds, ShootApplication.options)
        } else {
            val options = DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnFail(R.drawable.placeholder_teams)
                .showImageForEmptyUri(R.drawable.placeholder_teams)
                .showImageOnLoading(R.drawable.placeholder_teams)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build()

            ImageLoader.getInstance().displayImage(url_team_a, holder.iv_team_1_rounds, options)
            ImageLoader.getInstance().displayImage(url_team_b, holder.iv_team_2_rounds, options)

        }
        // The listener captures this bind's match and URL, and setting it replaces the listener
        // from the row's previous match. A tap with a null or empty id does nothing.
        holder.iv_team_1_rounds.setOnClickListener {
            if (current.team_a_id != null && !current.team_a_id!!.isEmpty()) {
                val intent = Intent(context, TeamDetailsActivity::class.java)
                // When the name is null, teamname is cleared.
                TeamDetailsActivity.teamname = current.team_a_current_name ?: ""
                TeamDetailsActivity.team_url = url_team_a
                TeamDetailsActivity.teamid = current.team_a_id!!

                // The static fields above are written before startActivity so that
                // TeamDetailsActivity finds them already set.
                context.startActivity(intent)
            }
        }
        holder.iv_team_2_rounds.setOnClickListener {
            if (current.team_b_id != null && !current.team_b_id!!.isEmpty()) {
                val intent = Intent(context, TeamDetailsActivity::class.java)
                TeamDetailsActivity.teamname = current.team_b_current_name ?: ""
                TeamDetailsActivity.team_url = url_team_b
                TeamDetailsActivity.teamid = current.team_b_id!!

                context.startActivity(intent)
            }
        }
        // A fixture or postponed match shows a time or label instead of a score, and its cell gets
        // the highlighted background colour.
        if (current.status.equals(Constants.fixture) || current.status.equals(Constants.postponed)) {
            holder.ll_score_rounds.visibility = View.GONE
            holder.rl_score_rounds.visibility = View.GONE
            holder.tv_match_time_rounds.visibility = View.VISIBLE
            if (current.status.equals(Constants.postponed)) {
                // Only language "ar" gets the Arabic label; any other value gets "Postponed".
                if (ShootApplication.language == "ar")
                    holder.tv_match_time_rounds.text = "مؤجلة"
                else
                    holder.tv_match_time_rounds.text = "Postponed"
            } else {
                // A non-empty time_utc is converted by UtilsGenerale.getLocalTime; an empty one
                // shows "--".
                if (current.time_utc.toString().length > 0) {
                    holder.tv_match_time_rounds.text = UtilsGenerale.getLocalTime(current.time_utc)
                } else {
                    holder.tv_match_time_rounds.text = "--"
                }
            }
            holder.tv_team_name_1_rounds.text = current.team_a_current_name
            holder.tv_team_name_2_rounds.text = current.team_b_current_name
            // API 23 and above call getColor with a null theme, and older versions go through
            // ContextCompat; both resolve the same colour resource.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.ll_match_item_cell_rounds.setBackgroundColor(
                    context.resources.getColor(
                        R.color.selectedCalendarBackround, null
                    )
                )
            } else {
                holder.ll_match_item_cell_rounds.setBackgroundColor(
                    ContextCompat.getColor(
                        context, R.color.selectedCalendarBackround
                    )
                )
            }

        } else {
            holder.ll_score_rounds.visibility = View.VISIBLE
            holder.rl_score_rounds.visibility = View.VISIBLE
            holder.tv_match_time_rounds.visibility = View.GONE
            // Restores the background saved when the holder was created, so the highlight from a
            // fixture row does not stay on a recycled played-match row.
            holder.ll_match_item_cell_rounds.setBackgroundDrawable(holder.default_background_rounds)
            holder.tv_team_name_1_rounds.text = current.team_a_current_name
            holder.tv_team_name_2_rounds.text = current.team_b_current_name
            holder.tv_team_score_1_rounds.text = current.score_a
            holder.tv_team_score_2_rounds.text = current.score_b
            // Playing shows the game minute and a break shows a fixed label; for any other status
            // these two views keep their previous visibility.
            if (current.status.equals(Constants.playing)) {
                holder.tv_midle_not_live_rounds.visibility = View.GONE
                holder.tv_minutes_rounds.visibility = View.VISIBLE

                holder.tv_minutes_rounds.text = current.game_minute
            } else if (current.status.equals(Constants.breake)) {

                holder.tv_midle_not_live_rounds.visibility = View.GONE
                holder.tv_minutes_rounds.visibility = View.VISIBLE
                holder.tv_minutes_rounds.text = "ن.ش"
            }
        }
        // A tap copies the match into MatchDetailsActivity's static fields and then starts it.
        // Because of the !! operators, a null status, match id, score or team name throws at tap
        // time.
        holder.cell_match.setOnClickListener {

            MatchDetailsActivity.typeMatch = current.status!!
            MatchDetailsActivity.matchid = current.match_id!!
            MatchDetailsActivity.team_a_score = current.score_a!!
            MatchDetailsActivity.team_b_score = current.score_b!!
            MatchDetailsActivity.team_a_name = current.team_a_current_name!!


            MatchDetailsActivity.team_b_name = current.team_b_current_name!!
            // Drops the last three characters of the time text, so "20:30:00" becomes "20:30"; the
            // text needs at least three characters.
            MatchDetailsActivity.match_time = current.time.toString().substring(0, current.time.toString().length - 3)
            MatchDetailsActivity.team_a_img = url_team_a
            MatchDetailsActivity.team_b_img = url_team_b
            // Penalty scores are copied only when both are non-null; otherwise the static fields
            // keep whatever an earlier tap stored, and the same holds for the team ids below.
            if (current.score_pen_a != null && current.score_pen_b != null) {
                MatchDetailsActivity.team_a_score_pen = current.score_pen_a!!
                MatchDetailsActivity.team_b_score_pen = current.score_pen_b!!

            }
            if (current.team_a_id != null) {
                MatchDetailsActivity.teamAid = current.team_a_id!!
            }
            if (current.team_b_id != null) {
                MatchDetailsActivity.teamBid = current.team_b_id!!
            }
            val intent = Intent(context, MatchDetailsActivity::class.java)
            context.startActivity(intent)


        }
        // Penalty texts are cleared, then written only when both penalty scores are non-empty.
        holder.tv_midle_not_live_pen_rounds.text = ""
        holder.tv_team_score_1_pen_rounds.text = ""
        holder.tv_team_score_2_pen_rounds.text = ""
        if (current.score_pen_a != null && current.score_pen_b != null) {
            if (!current.score_pen_a!!.isEmpty() && !current.score_pen_b!!.isEmpty()) {
                holder.tv_midle_not_live_pen_rounds.text = context.resources.getString(R.string.pen)
                holder.tv_team_score_1_pen_rounds.text = current.score_pen_a
                holder.tv_team_score_2_pen_rounds.text = current.score_pen_b
            }
        }

    }


    /**
     * One row per list item, with no extra header or footer rows.
     */
    override fun getItemCount(): Int {
        return listItems.size
    }

    /**
     * Shared by every adapter instance and reset by each new adapter's init; nothing else in this
     * class reads it.
     */
    companion object {
         var ivchecked: RoundedImageView? = null
    }

    /**
     * Being an inner class, it can reach the adapter's members; all view lookups happen once here
     * rather than on each bind.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var match_date: TextView
        var iv_team_1_rounds: ImageView
        var iv_team_2_rounds: ImageView
        var tv_team_name_1_rounds: TextView
        var tv_team_name_2_rounds: TextView
        var tv_team_score_1_rounds: TextView
        var tv_team_score_2_rounds: TextView
        var tv_midle_not_live_rounds: TextView
        var tv_minutes_rounds: TextView
        var tv_match_time_rounds: TextView
        var ll_score_rounds: LinearLayout

        var tv_team_score_1_pen_rounds: TextView
        var tv_team_score_2_pen_rounds: TextView
        var tv_midle_not_live_pen_rounds: TextView
        var ll_match_item_cell_rounds: LinearLayout
        var rl_score_rounds: RelativeLayout
        var cell_match: LinearLayout
        /**
         * Nullable because the cell layout may have no background drawable.
         */
        var default_background_rounds: Drawable?

        init {


            match_date = itemView.findViewById<View>(R.id.match_date) as TextView
            ll_score_rounds = itemView.findViewById<View>(R.id.ll_score_rounds) as LinearLayout
            cell_match = itemView.findViewById<View>(R.id.cell_match) as LinearLayout
            ll_match_item_cell_rounds = itemView.findViewById<View>(R.id.ll_match_item_cell_rounds) as LinearLayout
            // Read before any bind changes the background, so it holds the layout's original
            // drawable for onBindViewHolder to restore.
            default_background_rounds = ll_match_item_cell_rounds.background
            tv_match_time_rounds = itemView.findViewById<View>(R.id.tv_match_time_rounds) as TextView
            iv_team_1_rounds = itemView.findViewById<View>(R.id.iv_team_1_rounds) as ImageView
            iv_team_2_rounds = itemView.findViewById<View>(R.id.iv_team_2_rounds) as ImageView
            tv_team_name_1_rounds = itemView.findViewById<View>(R.id.tv_name_team_1_rounds) as TextView
            tv_team_name_2_rounds = itemView.findViewById<View>(R.id.tv_name_team_2_rounds) as TextView
            tv_team_score_1_rounds = itemView.findViewById<View>(R.id.tv_score_team_1_rounds) as TextView
            tv_team_score_2_rounds = itemView.findViewById<View>(R.id.tv_score_team_2_rounds) as TextView
            tv_midle_not_live_rounds =
                itemView.findViewById<View>(R.id.tv_midle_not_live_rounds) as TextView
            tv_minutes_rounds =
                itemView.findViewById<View>(R.id.tv_minutes_rounds) as TextView
            tv_team_score_1_pen_rounds =
                itemView.findViewById<View>(R.id.tv_score_team_1_pen_rounds) as TextView
            tv_team_score_2_pen_rounds =
                itemView.findViewById<View>(R.id.tv_score_team_2_pen_rounds) as TextView
            tv_midle_not_live_pen_rounds =
                itemView.findViewById<View>(R.id.tv_midle_not_live_pen_rounds) as TextView
            rl_score_rounds = itemView.findViewById<View>(R.id.rl_score_rounds) as RelativeLayout


        }
    }
}
