/*
 * Turns a list of MatchModel entries into RecyclerView rows for a competition's rounds. Each row
 * has a date header, two team logos and names, and either a kickoff time or a score block.
 * onCreateViewHolder inflates a row, and MyViewHolder looks up its views once. onBindViewHolder
 * then fills those views from the entry at that position and attaches click listeners. Because
 * views are recycled, most branches set visibility and text both ways instead of relying on layout
 * defaults. Taps pass data to the next screen by writing companion fields of TeamDetailsActivity
 * or MatchDetailsActivity and then starting it with a plain Intent.
 */
package shoot.karizma.com.shoot.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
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
import shoot.karizma.com.shoot.activity.CompetitionDetailsActivity
import shoot.karizma.com.shoot.activity.MatchDetailsActivity
import shoot.karizma.com.shoot.activity.TeamDetailsActivity
import shoot.karizma.com.shoot.model.MatchModel
import shoot.karizma.com.shoot.utils.Constants
import shoot.karizma.com.shoot.utils.UtilsGenerale

/**
 * The list is held by reference and read on every bind and count, so any change to it needs a
 * notify call on this adapter before the rows match again.
 */
class RoundsMatchAdapter(context: Context, listItems: List<MatchModel>, activity: CompetitionDetailsActivity)
    : RecyclerView.Adapter<RoundsMatchAdapter.MyViewHolder>() {

    /**
     * Used for the inflater, the font asset, colors and strings, and for starting each detail
     * screen from the click listeners.
     */
    internal var context: Context
    internal var listItems: List<MatchModel>
    var activity: CompetitionDetailsActivity


    /**
     * Built once in init from context, so each onCreateViewHolder reuses the same inflater.
     */
    private val inflater: LayoutInflater

    init {
        this.context = context
        this.listItems = listItems
        this.activity = activity

        inflater = LayoutInflater.from(this.context)
        // Writes the shared companion field each time an adapter is constructed, replacing the
        // previous instance. It is built on the application context rather than on the screen's
        // context.
        ivchecked = RoundedImageView(this.context.applicationContext)
    }


    /**
     * Every row uses the same layout, so viewType is ignored. attachToRoot is false because
     * RecyclerView adds the view to the parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoundsMatchAdapter.MyViewHolder {


        val view = inflater.inflate(R.layout.rounds_match_item, parent, false)
        return MyViewHolder(view)


    }

    /**
     * Fills one recycled row in this order: fonts, date header, logos, logo listeners, the
     * status-dependent middle section, the score listener, penalty texts and the row listener. The
     * listeners capture current and the two logo URLs, so a tap acts on the entry bound at that
     * moment; rebinding the row replaces them.
     */
    override fun onBindViewHolder(holder: RoundsMatchAdapter.MyViewHolder, position: Int) {
        val current = listItems[position]
        // The font is loaded from assets on each bind and applied to the eight text views below;
        // the three penalty views keep the layout's font.
        val stcRegular = Typeface.createFromAsset(context.getAssets(), "fonts/stc_regular.ttf")
        holder.match_date.setTypeface(stcRegular)
        holder.tv_team_name_1_rounds.setTypeface(stcRegular)
        holder.tv_team_name_2_rounds.setTypeface(stcRegular)
        holder.tv_team_score_1_rounds.setTypeface(stcRegular)
        holder.tv_team_score_2_rounds.setTypeface(stcRegular)
        holder.tv_midle_not_live_rounds.setTypeface(stcRegular)
        holder.tv_minutes_rounds.setTypeface(stcRegular)
        holder.tv_match_time_rounds.setTypeface(stcRegular)

        val date = current.date
        if (date != null) {
            holder.match_date.text = current.date
            // A date header shows only when it differs from the previous row's date, so
            // consecutive matches on one day share one header. Row 0 always shows its header.
            holder.match_date.visibility = View.VISIBLE
            if (position > 0) {
                // For dates X, X, Y in rows 0, 1 and 2, the header shows on rows 0 and 2 and is
                // hidden on row 1. The comparison is exact string equality.
                if (current.date == listItems[position - 1].date) {
                    holder.match_date.visibility = View.GONE
                } else {
                    holder.match_date.visibility = View.VISIBLE
                }
            }
        }
        // Both URLs are built from the team ids and reused below as the logo handed to the detail
        // screens, so the list and the detail screens load the same image.
        val urlTeamA = "http://datasportsgroup.com/images/clubs/100x100/" + current.team_a_id + ".png"
        val urlTeamB = "http://datasportsgroup.com/images/clubs/100x100/" + current.team_b_id + ".png"
        // Uses the app-wide display options when they are set. Otherwise it builds a local set for
        // these two logos.
        if (ShootApplication.options != null) {
            ImageLoader.getInstance().displayImage(urlTeamA, holder.iv_team_1_rounds, ShootApplication.options)
            ImageLoader.getInstance().displayImage(urlTeamB, holder.iv_team_2_rounds, ShootApplication.options)
        } else {

            // Memory and disk caching let recycled rows redisplay a logo without refetching it.
            // RGB_565 uses two bytes per pixel instead of four, which halves the memory for each
            // decoded logo.
            var options = DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .showImageOnFail(R.drawable.placeholder_teams)
                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                    .showImageOnLoading(R.drawable.placeholder_teams)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build()

            ImageLoader.getInstance().displayImage(urlTeamA, holder.iv_team_1_rounds, options)
            ImageLoader.getInstance().displayImage(urlTeamB, holder.iv_team_2_rounds, options)


        }
        // A logo tap opens team details only when the id is non-empty. The name is written only
        // when present, so a missing name leaves whatever name an earlier tap stored.
        holder.iv_team_1_rounds.setOnClickListener(View.OnClickListener {
            if (current.team_a_id != null && current.team_a_id!!.isNotEmpty()) {
                var intent = Intent(context, TeamDetailsActivity::class.java)
                if (current.team_a_current_name != null)
                    TeamDetailsActivity.Companion.teamname = current.team_a_current_name!!
                TeamDetailsActivity.Companion.team_url = urlTeamA
                TeamDetailsActivity.Companion.teamid = current.team_a_id!!
                context.startActivity(intent)

            }
        })
        holder.iv_team_2_rounds.setOnClickListener(View.OnClickListener {

            if (current.team_b_id != null && current.team_b_id!!.isNotEmpty()) {
                var intent = Intent(context, TeamDetailsActivity::class.java)
                if (current.team_b_current_name != null)
                    TeamDetailsActivity.Companion.teamname = current.team_b_current_name!!
                TeamDetailsActivity.Companion.team_url = urlTeamB
                TeamDetailsActivity.Companion.teamid = current.team_b_id!!
                context.startActivity(intent)


            }
        })

        // Fixtures and postponed matches hide both score containers and show the time view on a
        // tinted cell background. Every other status clears the background and shows the scores.
        if (current.status == Constants.fixture || current.status == Constants.postponed) {
            holder.ll_score_rounds.visibility = View.GONE
            holder.rl_score_rounds.visibility = View.GONE
            holder.tv_match_time_rounds.visibility = View.VISIBLE
            if (current.status == Constants.postponed) {
                // Language "ar" selects the Arabic label; any other value selects the English one.
                if (ShootApplication.language == "ar") {
                    holder.tv_match_time_rounds.text = "مؤجلة"
                } else {
                    holder.tv_match_time_rounds.text = "Postponed"
                }
            } else {
                // A non-empty UTC time is converted for display by UtilsGenerale.getLocalTime; an
                // empty one shows "--".
                if (current.time_utc.toString().length > 0)
                    holder.tv_match_time_rounds.text = UtilsGenerale.getLocalTime(current.time_utc)

                else
                    holder.tv_match_time_rounds.text = "--"


            }

            holder.tv_team_name_1_rounds.text = current.team_a_current_name
            holder.tv_team_name_2_rounds.text = current.team_b_current_name
            // From API 23 the theme-aware getColor is called with a null theme. Older versions go
            // through ContextCompat, which picks the matching call for the running version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) holder.ll_match_item_cell_rounds.setBackgroundColor(context.resources.getColor(R.color.selectedCalendarBackround, null));
            else holder.ll_match_item_cell_rounds.setBackgroundColor(ContextCompat.getColor(context, R.color.selectedCalendarBackround))

        } else {
            // Clearing the background undoes the tint that a recycled fixture row may still carry.
            holder.ll_match_item_cell_rounds.background = null
            holder.ll_score_rounds.visibility = View.VISIBLE
            holder.rl_score_rounds.visibility = View.VISIBLE
            holder.tv_match_time_rounds.visibility = View.GONE
            holder.tv_team_name_1_rounds.text = current.team_a_current_name
            holder.tv_team_name_2_rounds.text = current.team_b_current_name
            holder.tv_team_score_1_rounds.text = current.score_a
            holder.tv_team_score_2_rounds.text = current.score_b
            // A playing match shows the game minute and a break shows a fixed label. Any other
            // status shows the middle view and hides the minute view.
            if (current.status == Constants.playing) {

                holder.tv_midle_not_live_rounds.visibility = View.GONE
                holder.tv_minutes_rounds.visibility = View.VISIBLE
                holder.tv_minutes_rounds.text = current.game_minute
            } else if (current.status == Constants.breake) {
                holder.tv_midle_not_live_rounds.visibility = View.GONE
                holder.tv_minutes_rounds.visibility = View.VISIBLE
                holder.tv_minutes_rounds.text = "ن.ش"
            } else {
                holder.tv_midle_not_live_rounds.visibility = View.VISIBLE
                holder.tv_minutes_rounds.visibility = View.GONE
            }
        }
        // Every field is written before startActivity because the Intent carries no extras;
        // MatchDetailsActivity gets this match only through its companion fields.
        holder.ll_score_rounds.setOnClickListener(View.OnClickListener {

            MatchDetailsActivity.Companion.typeMatch = current.status!!
            MatchDetailsActivity.Companion.matchid = current.match_id!!
            MatchDetailsActivity.Companion.team_a_score = current.score_a!!
            MatchDetailsActivity.Companion.team_b_score = current.score_b!!
            MatchDetailsActivity.Companion.team_a_name = current.team_a_current_name!!
            MatchDetailsActivity.Companion.team_b_name = current.team_b_current_name!!
            // Drops the last three characters of the time text, so "18:30:00" becomes "18:30".
            MatchDetailsActivity.Companion.match_time = current.time.toString().substring(0, current.time.toString().length - 3);
            MatchDetailsActivity.Companion.team_a_img = urlTeamA
            MatchDetailsActivity.Companion.team_b_img = urlTeamB
            if (current.team_a_id != null)
                MatchDetailsActivity.Companion.teamAid = current.team_a_id!!
            if (current.team_b_id != null)
                MatchDetailsActivity.Companion.teamBid = current.team_b_id!!
            // Here the penalty fields are written only when both are non-null. The row listener
            // below always writes them, using "" for null.
            if (current.score_pen_a != null && current.score_pen_b != null) {
                MatchDetailsActivity.Companion.team_a_score_pen = current.score_pen_a!!
                MatchDetailsActivity.Companion.team_b_score_pen = current.score_pen_b!!

            }
            val intent = Intent(context, MatchDetailsActivity::class.java)

            context.startActivity(intent)

        })

        // Penalty texts are set only when both penalty scores are non-empty. Otherwise the pen
        // views are cleared.
        if (current.score_pen_a != null && current.score_pen_b != null && current.score_pen_a!!.isNotEmpty() && current.score_pen_b!!.isNotEmpty()) {

            // The label comes from the pen string resource, so it follows the app's locale.
            holder.tv_midle_not_live_pen_rounds.text = context.resources.getString(R.string.pen)

            holder.tv_team_score_1_pen_rounds.text = current.score_pen_a
            holder.tv_team_score_2_pen_rounds.text = current.score_pen_b

        } else {
            holder.tv_midle_not_live_pen_rounds.text = ""
            holder.tv_team_score_1_pen_rounds.text = ""
            holder.tv_team_score_2_pen_rounds.text = ""
        }
        // Tapping elsewhere in the row also opens match details. Here each null field falls back
        // to "", and the names come from team_a_name and team_b_name rather than the current names
        // shown in the row.
        holder.ll_match_item_cell_rounds.setOnClickListener(View.OnClickListener {
            MatchDetailsActivity.Companion.typeMatch = current.status ?: ""
            MatchDetailsActivity.Companion.matchid = current.match_id ?: ""
            MatchDetailsActivity.Companion.team_a_score = current.score_a ?: ""
            MatchDetailsActivity.Companion.team_b_score = current.score_b ?: ""
            MatchDetailsActivity.Companion.team_a_name = current.team_a_name ?: ""
            MatchDetailsActivity.Companion.team_b_name = current.team_b_name ?: ""
            MatchDetailsActivity.Companion.team_a_score_pen = current.score_pen_a ?: ""
            MatchDetailsActivity.Companion.team_b_score_pen = current.score_pen_b ?: ""


            // The converted local time is preferred. Only when it comes back empty is the raw time
            // trimmed of its last three characters. When the raw text is empty too, match_time
            // keeps its previous value.
            var time_string = UtilsGenerale.getLocalTime(current.time)

            if (time_string.isNotEmpty()) {
                MatchDetailsActivity.Companion.match_time = UtilsGenerale.getLocalTime(current.time)
            } else
                if (current.time.toString().length > 0)
                {
                    MatchDetailsActivity.Companion.match_time = current.time.toString().substring(0, current.time.toString().length - 3)
                }


            if (current.team_a_id != null)
                MatchDetailsActivity.Companion.teamAid = current.team_a_id!!
            if (current.team_b_id != null)
                MatchDetailsActivity.Companion.teamBid = current.team_b_id!!
            MatchDetailsActivity.Companion.team_a_img = urlTeamA
            MatchDetailsActivity.Companion.team_b_img = urlTeamB
            // minute is written only in this listener and only when present, so the score-block
            // listener leaves it unchanged.
            if (current.game_minute != null)
                MatchDetailsActivity.Companion.minute = current.game_minute!!

            val intent = Intent(context, MatchDetailsActivity::class.java)
            context.startActivity(intent)

        })


    }

    /**
     * Equals the list size, so an empty list shows no rows.
     */
    override fun getItemCount(): Int {
        return listItems.size

    }


    /**
     * Looks up each view once when the row is created, so binds avoid repeated findViewById calls.
     * Each cast assumes the matching view in rounds_match_item has that type.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var match_date = itemView.findViewById(R.id.match_date) as TextView
        var ll_score_rounds = itemView.findViewById(R.id.ll_score_rounds) as LinearLayout
        var ll_match_item_cell_rounds = itemView.findViewById(R.id.ll_match_item_cell_rounds) as LinearLayout
        var tv_match_time_rounds = itemView.findViewById(R.id.tv_match_time_rounds) as TextView
        var iv_team_1_rounds = itemView.findViewById(R.id.iv_team_1_rounds) as ImageView
        var iv_team_2_rounds = itemView.findViewById(R.id.iv_team_2_rounds) as ImageView
        var tv_team_name_1_rounds = itemView.findViewById(R.id.tv_name_team_1_rounds) as TextView
        var tv_team_name_2_rounds = itemView.findViewById(R.id.tv_name_team_2_rounds) as TextView
        var tv_team_score_1_rounds = itemView.findViewById(R.id.tv_score_team_1_rounds) as TextView
        var tv_team_score_2_rounds = itemView.findViewById(R.id.tv_score_team_2_rounds) as TextView
        var tv_midle_not_live_rounds = itemView.findViewById(R.id.tv_midle_not_live_rounds) as TextView
        var tv_minutes_rounds = itemView.findViewById(R.id.tv_minutes_rounds) as TextView
        var tv_team_score_1_pen_rounds = itemView.findViewById(R.id.tv_score_team_1_pen_rounds) as TextView
        var tv_team_score_2_pen_rounds = itemView.findViewById(R.id.tv_score_team_2_pen_rounds) as TextView
        var tv_midle_not_live_pen_rounds = itemView.findViewById(R.id.tv_midle_not_live_pen_rounds) as TextView
        var rl_score_rounds = itemView.findViewById(R.id.rl_score_rounds) as RelativeLayout


    }
    companion object {
        /**
         * Holds the RoundedImageView created in init. As a companion field it is shared by all
         * adapter instances and replaced by each new one.
         */
        var ivchecked: RoundedImageView? = null
    }
}
