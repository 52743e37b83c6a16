/*
 * Binds a list of MatchModel items into RecyclerView match rows: team logos, names, scores or
 * kickoff time, penalty scores and a date header. It also tints team names by whether the
 * logged-in Parse user's prediction for that match came true. onCreateViewHolder inflates one row
 * layout, and MyViewHolder looks up its views once. onBindViewHolder then resets and refills the
 * row from listItems[position], because rows are recycled. Taps on a logo or on the row pass data
 * to TeamDetailsActivity or MatchDetailsActivity through their static fields, which are set before
 * startActivity.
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
import com.parse.ParseUser

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.activity.MatchDetailsActivity
import shoot.karizma.com.shoot.activity.TeamDetailsActivity
import shoot.karizma.com.shoot.model.MatchModel
import shoot.karizma.com.shoot.utils.Constants
import shoot.karizma.com.shoot.utils.UtilsGenerale

/**
 * Holds the context used for inflating, fonts, colors and starting activities, plus the list whose
 * order decides both row order and where date headers appear.
 */
class ProfilePredictionsAdapter(internal var context: Context, internal var listItems: List<MatchModel>) : RecyclerView.Adapter<ProfilePredictionsAdapter.MyViewHolder>() {

    /**
     * Each new adapter replaces the shared companion ivchecked with a fresh RoundedImageView built
     * on the application context, so all instances see the most recently created one.
     */
    init {
        ivchecked = RoundedImageView(context.applicationContext)
    }

    /**
     * Created once from the adapter's context and reused for every row inflated in
     * onCreateViewHolder.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is still
        // passed so the layout params of the root view are resolved.
        val view = inflater.inflate(R.layout.match_main_item, parent, false)
        return MyViewHolder(view)

    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val current = listItems[position]
        // The font is loaded from assets on every bind and applied to each text view in the row,
        // so a recycled row always ends up with the same typeface.
        val tf = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")
        holder.tv_team_name_1.typeface = tf
        holder.tv_team_name_2.typeface = tf
        holder.tv_team_score_1.typeface = tf
        holder.tv_team_score_2.typeface = tf
        holder.tv_midle_not_live.typeface = tf
        holder.tv_minutes.typeface = tf
        holder.tv_match_time.typeface = tf
        holder.tv_match_date.typeface = tf
        // Both logo URLs are built by appending the team id and ".png" to a fixed path. They are
        // reused below for the image loads and for what the click handlers pass to the detail
        // screens.
        val url_team_a = "http://datasportsgroup.com/images/clubs/100x100/" + current.team_a_id + ".png"
        val url_team_b = "http://datasportsgroup.com/images/clubs/100x100/" + current.team_b_id + ".png"
        // Shared display options from ShootApplication are used when they exist. Otherwise, a
        // local set is built with the same placeholder for loading, failure and empty URI, plus
        // memory and disk caching.
        val options = ShootApplication.options
        if (options != null) {
            ImageLoader.getInstance().displayImage(url_team_a, holder.iv_team_1, ShootApplication.options)
            ImageLoader.getInstance().displayImage(url_team_b, holder.iv_team_2, ShootApplication.options)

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
            ImageLoader.getInstance().displayImage(url_team_a, holder.iv_team_1, options)
            ImageLoader.getInstance().displayImage(url_team_b, holder.iv_team_2, options)
        }
        // The tap only opens team details when team_a_id is non-null and non-empty; otherwise the
        // click does nothing.
        holder.iv_team_1.setOnClickListener {
            if (current.team_a_id != null && current.team_a_id!!.isNotEmpty()) {
                val intent = Intent(context, TeamDetailsActivity::class.java)
                // The details screen reads its values from static fields, so they must be set
                // before startActivity. If the name is null, teamname is cleared.
                TeamDetailsActivity.teamname = current.team_a_current_name ?: ""
                TeamDetailsActivity.team_url = url_team_a
                TeamDetailsActivity.teamid = current.team_a_id!!
                context.startActivity(intent)
            }
        }
        // Mirrors the first logo's handler for team B, using team_b_id, team_b_current_name and
        // url_team_b.
        holder.iv_team_2.setOnClickListener {
            if (current.team_b_id != null && current.team_b_id!!.isNotEmpty()) {
                val intent = Intent(context, TeamDetailsActivity::class.java)
                TeamDetailsActivity.teamname = current.team_b_current_name ?: ""
                TeamDetailsActivity.team_url = url_team_b
                TeamDetailsActivity.teamid = current.team_b_id!!
                context.startActivity(intent)
            }
        }

        // Restores each name's original colors, captured when the holder was created, before any
        // tinting. Without this, a recycled row would keep the green or red from a previous match.
        holder.tv_team_name_1.setTextColor(holder.name_colors_1)
        holder.tv_team_name_2.setTextColor(holder.name_colors_2)
        // Tinting runs only for a logged-in user, and then current.prediction must be non-null.
        // The three lists are checked in order: team_a_wins, team_b_wins, draws. Only the first
        // list containing the user's objectId applies. A checkUserExist result above -1 counts as
        // found.
        if (ParseUser.getCurrentUser() != null) {
            if (UtilsGenerale.checkUserExist(current.prediction!!.team_a_wins, ParseUser.getCurrentUser().objectId) > -1) {

                if (current.winner == "team_A") {
                    // On API 23 and above, the theme-aware Resources.getColor overload is used.
                    // Older versions resolve the same color through ContextCompat.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        holder.tv_team_name_1.setTextColor(context.resources.getColor(R.color.colorAquaGreen, null))
                    } else {
                        holder.tv_team_name_1.setTextColor(ContextCompat.getColor(context, R.color.colorAquaGreen))
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        holder.tv_team_name_1.setTextColor(context.resources.getColor(R.color.darkRed, null))
                    } else {
                        holder.tv_team_name_1.setTextColor(ContextCompat.getColor(context, R.color.darkRed))
                    }
                }
            } else if (UtilsGenerale.checkUserExist(current.prediction!!.team_b_wins, ParseUser.getCurrentUser().objectId) > -1) {
                if (current.winner == "team_B") {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        holder.tv_team_name_2.setTextColor(context.resources.getColor(R.color.colorAquaGreen, null))
                    } else {
                        holder.tv_team_name_2.setTextColor(ContextCompat.getColor(context, R.color.colorAquaGreen))
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        holder.tv_team_name_2.setTextColor(context.resources.getColor(R.color.darkRed, null))
                    } else {
                        holder.tv_team_name_2.setTextColor(ContextCompat.getColor(context, R.color.darkRed))
                    }
                }
            } else if (UtilsGenerale.checkUserExist(current.prediction!!.draws, ParseUser.getCurrentUser().objectId) > -1) {

                // For a draw prediction both names are tinted: green if winner is "draw", dark red
                // otherwise.
                if (current.winner == "draw") {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        holder.tv_team_name_2.setTextColor(context.resources.getColor(R.color.colorAquaGreen, null))
                        holder.tv_team_name_1.setTextColor(context.resources.getColor(R.color.colorAquaGreen, null))
                    } else {
                        holder.tv_team_name_2.setTextColor(ContextCompat.getColor(context, R.color.colorAquaGreen))
                        holder.tv_team_name_1.setTextColor(ContextCompat.getColor(context, R.color.colorAquaGreen))
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        holder.tv_team_name_2.setTextColor(context.resources.getColor(R.color.darkRed, null))
                        holder.tv_team_name_1.setTextColor(context.resources.getColor(R.color.darkRed, null))
                    } else {
                        holder.tv_team_name_2.setTextColor(ContextCompat.getColor(context, R.color.darkRed))
                        holder.tv_team_name_1.setTextColor(ContextCompat.getColor(context, R.color.darkRed))
                    }
                }
            }
        }
        holder.tv_match_date.text = current.date

        // A date header is shown only when this item's date differs from the previous item's. For
        // dates A, A, B, positions 0 and 2 show a header and position 1 hides it. Position 0
        // always shows one.
        if (position > 0) {
            if (current.date!! != listItems[position - 1].date)
                holder.tv_match_date.visibility = View.VISIBLE
            else
                holder.tv_match_date.visibility = View.GONE
        } else if (position == 0) {
            holder.tv_match_date.visibility = View.VISIBLE
        }

        // Fixtures and postponed matches hide the score areas and show the time slot instead.
        // Every other status shows scores.
        if (current.status == Constants.fixture || current.status == Constants.postponed) {
            holder.ll_score.visibility = View.GONE
            holder.rl_score.visibility = View.GONE
            holder.tv_match_time.visibility = View.VISIBLE
            if (current.status == Constants.postponed) {
                // The language code "ar" selects the Arabic text; any other language gets the
                // English word.
                if (ShootApplication.language.equals("ar")) {
                    holder.tv_match_time.text = "مؤجلة"
                } else {
                    holder.tv_match_time.text = "Postponed"
                }
            } else {
                // The local time converted from time_utc is preferred. If it comes back empty, the
                // raw time is used with its last three characters removed, so a value like
                // "18:30:00" becomes "18:30".
                if (UtilsGenerale.getLocalTime(current.time_utc).isNotEmpty()) {
                    holder.tv_match_time.text = UtilsGenerale.getLocalTime(current.time_utc)
                } else if (current.time != null && current.time.toString().isNotEmpty()) {
                    holder.tv_match_time.text = current.time.toString().substring(0, current.time.toString().length - 3)
                }
            }
            holder.tv_team_name_1.text = current.team_a_current_name
            holder.tv_team_name_2.text = current.team_b_current_name
        } else {
            holder.ll_score.visibility = View.VISIBLE
            holder.rl_score.visibility = View.VISIBLE
            holder.tv_match_time.visibility = View.GONE
            // The middle label and the minutes view are reset to defaults first. Then the playing
            // and break statuses swap them, so a recycled row never keeps the previous match's
            // live state.
            holder.tv_midle_not_live.visibility = View.VISIBLE
            holder.tv_minutes.visibility = View.GONE
            holder.tv_team_name_1.text = current.team_a_current_name
            holder.tv_team_name_2.text = current.team_b_current_name
            holder.tv_team_score_1.text = current.score_a
            holder.tv_team_score_2.text = current.score_b
            if (current.status == Constants.playing) {
                holder.tv_midle_not_live.visibility = View.GONE
                holder.tv_minutes.visibility = View.VISIBLE
                holder.tv_minutes.text = current.game_minute
            } else if (current.status == Constants.breake) {
                holder.tv_midle_not_live.visibility = View.GONE
                holder.tv_minutes.visibility = View.VISIBLE
                holder.tv_minutes.text = "ن.ش"
            }
        }
        // Requires status, match_id, both scores and both names to be non-null. The match time is
        // cut the same way as above. Team ids and penalty scores are assigned only when present.
        holder.ll_match_item_cell.setOnClickListener {
            MatchDetailsActivity.typeMatch = current.status!!
            MatchDetailsActivity.matchid = current.match_id!!
            MatchDetailsActivity.team_a_score = current.score_a!!
            MatchDetailsActivity.team_b_score = current.score_b!!
            MatchDetailsActivity.team_a_name = current.team_a_current_name!!
            MatchDetailsActivity.team_b_name = current.team_b_current_name!!
            MatchDetailsActivity.match_time = current.time.toString().substring(0, current.time.toString().length - 3)
            MatchDetailsActivity.team_a_img = url_team_a
            MatchDetailsActivity.team_b_img = url_team_b
            if (current.team_a_id != null)
                MatchDetailsActivity.teamAid = current.team_a_id!!
            if (current.team_b_id != null)
                MatchDetailsActivity.teamBid = current.team_b_id!!
            if (current.score_pen_a != null && current.score_pen_b != null) {
                MatchDetailsActivity.team_a_score_pen = current.score_pen_a!!
                MatchDetailsActivity.team_b_score_pen = current.score_pen_b!!
            }
            val i = Intent(context, MatchDetailsActivity::class.java)
            context.startActivity(i)
        }
        // Penalty texts are filled only when both penalty scores are non-null and non-empty.
        // Otherwise all three views are blanked, so a recycled row does not show another match's
        // shootout.
        if (current.score_pen_a != null && current.score_pen_b != null &&
                current.score_pen_a!!.isNotEmpty() && current.score_pen_b!!.isNotEmpty()) {
            holder.tv_midle_not_live_pen.text = context.resources.getString(R.string.pen)
            holder.tv_team_score_1_pen.text = current.score_pen_a
            holder.tv_team_score_2_pen.text = current.score_pen_b
        } else {
            holder.tv_midle_not_live_pen.text = ""
            holder.tv_team_score_1_pen.text = ""
            holder.tv_team_score_2_pen.text = ""
        }
    }


    override fun getItemCount(): Int {
        return listItems.size
    }

    /**
     * Inner class, so it can reach the adapter's members. Each view is looked up once per holder
     * rather than on every bind.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ll_score: LinearLayout = itemView.findViewById(R.id.ll_score)
        var ll_match_item_cell: LinearLayout = itemView.findViewById(R.id.ll_match_item_cell)
        var tv_match_time: TextView = itemView.findViewById(R.id.tv_match_time)
        var rl_score: RelativeLayout = itemView.findViewById(R.id.rl_score)

        var iv_team_1: ImageView = itemView.findViewById(R.id.iv_team_1)
        var iv_team_2: ImageView = itemView.findViewById(R.id.iv_team_2)

        var tv_team_name_1: TextView = itemView.findViewById(R.id.tv_name_team_1)
        var tv_team_name_2: TextView = itemView.findViewById(R.id.tv_name_team_2)
        /**
         * Captures the layout's default ColorStateList before any bind changes it.
         * onBindViewHolder restores it first thing on each bind.
         */
        var name_colors_1 = tv_team_name_1.textColors
        var name_colors_2 = tv_team_name_2.textColors

        var tv_team_score_1: TextView = itemView.findViewById(R.id.tv_score_team_1)
        var tv_team_score_2: TextView = itemView.findViewById(R.id.tv_score_team_2)

        var tv_midle_not_live: TextView = itemView.findViewById(R.id.tv_midle_not_live)
        var tv_minutes: TextView = itemView.findViewById(R.id.tv_minutes)

        var tv_match_date: TextView = itemView.findViewById(R.id.tv_match_date)

        var tv_team_score_1_pen: TextView = itemView.findViewById(R.id.tv_score_team_1_pen)
        var tv_team_score_2_pen: TextView = itemView.findViewById(R.id.tv_score_team_2_pen)
        var tv_midle_not_live_pen: TextView = itemView.findViewById(R.id.tv_midle_not_live_pen)
    }

    /**
     * A single field shared by every adapter instance, reassigned in each init.
     */
    companion object {
        var ivchecked: RoundedImageView? = null
    }

}
