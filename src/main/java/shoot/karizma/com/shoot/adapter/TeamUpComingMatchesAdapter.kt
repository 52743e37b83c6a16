/*
 * Binds a list of MatchModel items to match rows in a RecyclerView and opens MatchDetailsActivity
 * when a row or its score area is tapped. onCreateViewHolder inflates team_matches_item, and
 * MyViewHolder looks up every child view once. onBindViewHolder then applies a font, loads the
 * competition and team logos with Universal Image Loader, and picks which views show from the
 * match status. The two click listeners hand match data to MatchDetailsActivity by writing its
 * class-level fields before starting it. The coach flag decides whether the competition logo is
 * shown.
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
import android.widget.RelativeLayout
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.activity.MatchDetailsActivity
import shoot.karizma.com.shoot.model.MatchModel
import shoot.karizma.com.shoot.utils.Constants
import shoot.karizma.com.shoot.utils.UtilsGenerale

/**
 * The adapter keeps the caller's list reference, and getItemCount reads its size on each call.
 * coach is read on every bind: when true, the competition logo is hidden and never loaded.
 */
class TeamUpComingMatchesAdapter(context: Context, listItems: List<MatchModel>, var coach: Boolean) : RecyclerView.Adapter<TeamUpComingMatchesAdapter.MyViewHolder>() {

    internal var listItems: List<MatchModel>
    internal var context: Context
    private val inflater: LayoutInflater
    init {
        this.inflater = LayoutInflater.from(context)
        // ivchecked lives in the companion, so every new adapter replaces the one shared instance,
        // built with the application context of that adapter's context.
        Companion.ivchecked = RoundedImageView(context.applicationContext)
        this.context = context
        this.listItems = listItems

    }


    /**
     * attachToRoot is false because RecyclerView adds the returned row to the parent itself, while
     * parent still supplies layout params for the inflated root.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = inflater.inflate(R.layout.team_matches_item, parent, false)

        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val current = listItems[position]

        // The font is loaded from assets on each bind and applied to eight text views; the three
        // penalty text views keep their layout font.
        val typeface = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")
        holder.match_date_team_detail.typeface = typeface
        holder.tv_name_team_1_team_detail.typeface = typeface
        holder.tv_name_team_2_team_detail.typeface = typeface
        holder.tv_score_team_1_team_detail.typeface = typeface
        holder.tv_score_team_2_team_detail.typeface = typeface
        holder.tv_midle_not_live_team_detail.typeface = typeface
        holder.tv_minutes_team_detail.typeface = typeface
        holder.tv_match_time_team_detail.typeface = typeface
        if (current.date != null)
            holder.match_date_team_detail.text = current.date

        // Coach mode sets the logo view to GONE, and no branch in this adapter sets it back, which
        // matches coach being fixed for the adapter's lifetime.
        if (!coach) {
            val urlComp = "http://datasportsgroup.com/images/comps/100x100/" + current.competition_id + ".png"
            // Shared application-wide display options are used when they exist. Otherwise local
            // options are built with the same placeholder for loading, empty URI and failure, with
            // memory and disk caching and RGB_565 bitmaps.
            if (ShootApplication.options != null) {
                ImageLoader.getInstance().displayImage(urlComp, holder.iv_competition_logo_team_detail, ShootApplication.options)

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
                ImageLoader.getInstance().displayImage(urlComp, holder.iv_competition_logo_team_detail, options)


            }
        } else {
            holder.iv_competition_logo_team_detail.visibility = View.GONE
        }

        // Logo URLs are formed by appending the team id and ".png" to a fixed image path. The
        // listeners below capture these same strings to pass to the details screen.
        val urlTeamA = "http://datasportsgroup.com/images/clubs/100x100/" + current.team_a_id + ".png"
        val urlTeamB = "http://datasportsgroup.com/images/clubs/100x100/" + current.team_b_id + ".png"


        if (ShootApplication.options != null) {
            ImageLoader.getInstance().displayImage(urlTeamA, holder.iv_team_1_team_detail, ShootApplication.options)
            ImageLoader.getInstance().displayImage(urlTeamB, holder.iv_team_2_team_detail, ShootApplication.options)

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
            ImageLoader.getInstance().displayImage(urlTeamA, holder.iv_team_1_team_detail, options)
            ImageLoader.getInstance().displayImage(urlTeamB, holder.iv_team_2_team_detail, options)


        }


        // Matches not yet played, or postponed, show no score: both score containers and the
        // minute view are hidden, and the time label and middle label are shown instead.
        if (current.status == Constants.fixture || current.status == Constants.postponed) {
            holder.ll_score_team_detail.visibility = View.GONE
            holder.rl_score_team_detail.visibility = View.GONE
            holder.tv_match_time_team_detail.visibility = View.VISIBLE
            holder.tv_midle_not_live_team_detail.visibility = View.VISIBLE
            holder.tv_minutes_team_detail.visibility = View.GONE
            // Only the exact language code "ar" gets the Arabic label; any other value, including
            // null, shows "Postponed".
            if (current.status == Constants.postponed) {
                if (ShootApplication.language == "ar") {

                    holder.tv_match_time_team_detail.text = "مؤجلة"
                } else {
                    holder.tv_match_time_team_detail.text = "Postponed"

                }
            } else if (current.time_utc.toString().length > 0) {
                // A non-empty time_utc string is converted to a local display time by
                // UtilsGenerale.getLocalTime; an empty one shows "--".
                holder.tv_match_time_team_detail.text = UtilsGenerale.getLocalTime(current.time_utc)
            } else {
                holder.tv_match_time_team_detail.text = "--"

            }

            holder.tv_name_team_1_team_detail.text = current.team_a_name
            holder.tv_name_team_2_team_detail.text = current.team_b_name

        } else {
            // Every other status shows both score containers with score_a and score_b and hides
            // the kickoff time label.
            holder.ll_score_team_detail.visibility = View.VISIBLE
            holder.rl_score_team_detail.visibility = View.VISIBLE
            holder.tv_match_time_team_detail.visibility = View.GONE
            holder.tv_name_team_1_team_detail.text = current.team_a_name
            holder.tv_name_team_2_team_detail.text = current.team_b_name
            holder.tv_score_team_1_team_detail.text = current.score_a
            holder.tv_score_team_2_team_detail.text = current.score_b

            // Only playing and break replace the middle label with a minute view. Playing shows
            // game_minute, and break shows a fixed label. Any other non-fixture status shows the
            // middle label and hides the minute view.
            if (current.status == Constants.playing) {
                holder.tv_midle_not_live_team_detail.visibility = View.GONE
                holder.tv_minutes_team_detail.visibility = View.VISIBLE
                holder.tv_minutes_team_detail.text = current.game_minute
            } else if (current.status == Constants.breake) {
                holder.tv_midle_not_live_team_detail.visibility = View.GONE
                holder.tv_minutes_team_detail.visibility = View.VISIBLE
                holder.tv_minutes_team_detail.text = "ن.ش"
            } else {
                holder.tv_midle_not_live_team_detail.visibility = View.VISIBLE
                holder.tv_minutes_team_detail.visibility = View.GONE
            }

        }

        // Tapping the score area copies the match into MatchDetailsActivity's class-level fields.
        // The !! operators require status, match_id, both scores and both names to be non-null, or
        // the tap throws a NullPointerException.
        holder.ll_score_team_detail.setOnClickListener(View.OnClickListener {
            MatchDetailsActivity.typeMatch = current.status!!
            MatchDetailsActivity.matchid = current.match_id!!
            MatchDetailsActivity.team_a_score = current.score_a!!
            MatchDetailsActivity.team_b_score = current.score_b!!
            MatchDetailsActivity.team_a_name = current.team_a_name!!
            MatchDetailsActivity.team_b_name = current.team_b_name!!
            // Drops the last three characters of the time string; for example "1500000000000"
            // becomes "1500000000". Here the raw text is passed on, not a formatted local time.
            val longTime = current.time.toString().substring(0, current.time.toString().length - 3)

            MatchDetailsActivity.match_time = longTime
            MatchDetailsActivity.team_a_img = urlTeamA
            MatchDetailsActivity.team_b_img = urlTeamB

            // A null team id leaves teamAid or teamBid as it was set by an earlier tap.
            if (current.team_a_id != null) {
                MatchDetailsActivity.teamAid = current.team_a_id!!
            }
            if (current.team_b_id != null) {
                MatchDetailsActivity.teamBid = current.team_b_id!!
            }

            // Penalty scores are copied when both are non-null, even if empty, which is looser
            // than the display check further down.
            if (current.score_pen_a != null && current.score_pen_b != null) {
                MatchDetailsActivity.team_a_score_pen = current.score_pen_a!!
                MatchDetailsActivity.team_b_score_pen = current.score_pen_b!!
            }

            // The intent carries no extras, so MatchDetailsActivity depends on the fields above.
            // They must all be assigned before startActivity.
            val intent = Intent(context, MatchDetailsActivity::class.java)
            context.startActivity(intent)


        })


        // Penalty text is shown only when both penalty scores are non-null and non-empty.
        // Otherwise the three penalty views are cleared, so a recycled holder does not keep the
        // penalties of a row bound earlier.
        if (current.score_pen_a != null && current.score_pen_b != null && !current.score_pen_a!!.isEmpty() &&
                !current.score_pen_b!!.isEmpty()) {

            holder.tv_midle_not_live_pen_team_detail.text = context.resources.getString(R.string.pen)
            holder.tv_score_team_1_pen_team_detail.text = current.score_pen_a
            holder.tv_score_team_2_pen_team_detail.text = current.score_pen_b
        } else {
            holder.tv_midle_not_live_pen_team_detail.text = ""
            holder.tv_score_team_1_pen_team_detail.text = ""
            holder.tv_score_team_2_pen_team_detail.text = ""
        }


        // Tapping anywhere in the cell sends the same match data as the score-area listener. It
        // differs in two ways: it formats the time through getLocalTime first, and it also passes
        // game_minute.
        holder.ll_match_item_cell_team_detail.setOnClickListener(View.OnClickListener {
            MatchDetailsActivity.typeMatch = current.status!!
            MatchDetailsActivity.matchid = current.match_id!!
            MatchDetailsActivity.team_a_score = current.score_a!!
            MatchDetailsActivity.team_b_score = current.score_b!!
            MatchDetailsActivity.team_a_name = current.team_a_name!!
            MatchDetailsActivity.team_b_name = current.team_b_name!!
            if (current.score_pen_a != null && current.score_pen_b != null) {

                MatchDetailsActivity.team_a_score_pen = current.score_pen_a!!
                MatchDetailsActivity.team_b_score_pen = current.score_pen_b!!

            }


            // getLocalTime is called twice on the same value and its result is used when
            // non-empty. Otherwise a non-empty time string is trimmed by three characters, as in
            // the score-area listener. If the time string is empty, match_time keeps its earlier
            // value.
            if (UtilsGenerale.getLocalTime(current.time).isNotEmpty()) {
                MatchDetailsActivity.match_time = UtilsGenerale.getLocalTime(current.time)

            } else if (current.time.toString().length > 0) {
                val longTime = current.time.toString().substring(0, current.time.toString().length - 3)

                MatchDetailsActivity.match_time = longTime
            }
            if (current.team_a_id != null) {
                MatchDetailsActivity.teamAid = current.team_a_id!!
            }
            if (current.team_b_id != null) {
                MatchDetailsActivity.teamBid = current.team_b_id!!
            }
            MatchDetailsActivity.team_a_img = urlTeamA
            MatchDetailsActivity.team_b_img = urlTeamB
            // minute is assigned only from this listener and only when game_minute is non-null, so
            // a tap on the score area leaves it unchanged.
            if (current.game_minute != null)
                MatchDetailsActivity.minute = current.game_minute!!
            val intent = Intent(context, MatchDetailsActivity::class.java)
            context.startActivity(intent)

        })

    }

    override fun getItemCount(): Int {

        return listItems.size
    }

    /**
     * Each holder resolves its views once when created, so onBindViewHolder only assigns text,
     * visibility, images and listeners. The casts throw if the inflated layout has a view of
     * another type under one of these ids.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var match_date_team_detail: TextView = itemView.findViewById(R.id.match_date_team_detail) as TextView
        var ll_score_team_detail: LinearLayout = itemView.findViewById(R.id.ll_score_team_detail) as LinearLayout
        var ll_match_item_cell_team_detail: LinearLayout = itemView.findViewById(R.id.ll_match_item_cell_team_detail) as LinearLayout
        var tv_match_time_team_detail: TextView = itemView.findViewById(R.id.tv_match_time_team_detail) as TextView
        var iv_team_1_team_detail: ImageView = itemView.findViewById(R.id.iv_team_1_team_detail) as ImageView
        var iv_team_2_team_detail: ImageView = itemView.findViewById(R.id.iv_team_2_team_detail) as ImageView
        var iv_competition_logo_team_detail: ImageView = itemView.findViewById(R.id.iv_competition_logo_team_detail) as ImageView
        var tv_name_team_1_team_detail: TextView = itemView.findViewById(R.id.tv_name_team_1_team_detail) as TextView
        var tv_name_team_2_team_detail: TextView = itemView.findViewById(R.id.tv_name_team_2_team_detail) as TextView
        var tv_score_team_1_team_detail: TextView = itemView.findViewById(R.id.tv_score_team_1_team_detail) as TextView
        var tv_score_team_2_team_detail: TextView = itemView.findViewById(R.id.tv_score_team_2_team_detail) as TextView
        var tv_midle_not_live_team_detail: TextView = itemView.findViewById(R.id.tv_midle_not_live_team_detail) as TextView
        var tv_minutes_team_detail: TextView = itemView.findViewById(R.id.tv_minutes_team_detail) as TextView
        var tv_score_team_1_pen_team_detail: TextView = itemView.findViewById(R.id.tv_score_team_1_pen_team_detail) as TextView
        var tv_score_team_2_pen_team_detail: TextView = itemView.findViewById(R.id.tv_score_team_2_pen_team_detail) as TextView
        var tv_midle_not_live_pen_team_detail: TextView = itemView.findViewById(R.id.tv_midle_not_live_pen_team_detail) as TextView

        /**
         * rl_score_team_detail is a second score container whose visibility always moves together
         * with ll_score_team_detail in onBindViewHolder.
         */
        var rl_score_team_detail: RelativeLayout = itemView.findViewById(R.id.rl_score_team_detail) as RelativeLayout

    }

    companion object {
        var ivchecked: RoundedImageView? = null
    }
}
