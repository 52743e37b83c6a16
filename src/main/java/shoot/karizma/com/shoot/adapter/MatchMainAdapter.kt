/*
 * Binds a list of MatchModel entries to rows of a RecyclerView, showing either a kickoff-time
 * layout for fixtures and postponed matches or a score layout for every other status.
 * onCreateViewHolder inflates a row, and MyViewHolder looks up its views once; onBindViewHolder
 * then sets fonts, crest images, texts, visibility, background and click handlers for one
 * position. Clicks pass data to TeamDetailsActivity or MatchDetailsActivity by writing their
 * static fields before calling startActivity, so those writes must come first. Because holders are
 * recycled, each bind resets the visibility and background of the branch it takes, and it sets the
 * penalty texts in both cases.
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
import android.widget.RelativeLayout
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
 * The adapter shows listItems in list order. The constructor context inflates rows, reads font
 * assets and resources, and starts the detail activities.
 */
class MatchMainAdapter(internal var context: Context, internal var listItems: List<MatchModel>) : RecyclerView.Adapter<MatchMainAdapter.MyViewHolder>() {

    /**
     * Created once per adapter from the constructor context and reused for every row that gets
     * inflated.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * One shared slot for all adapter instances. Each new adapter replaces it with a fresh view
     * built on the application context.
     */
    companion object {
        var ivchecked : RoundedImageView ?= null
    }

    init {
        ivchecked = RoundedImageView(context.applicationContext)
    }

    /**
     * Passing the parent with attachToRoot false lets the row use the parent's layout params,
     * while RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = inflater.inflate(R.layout.match_main_item, parent, false)
        return MyViewHolder(view)
    }

    /**
     * Fills the recycled holder for one match and wires its click handlers. Every value a handler
     * reads is captured from this position's model.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val current = listItems[position]

        // Loaded from the app's assets on each bind and applied to the seven text views below.
        val typeFaceView : Typeface = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")
        holder.tv_team_name_1.typeface = typeFaceView
        holder.tv_team_name_2.typeface = typeFaceView
        holder.tv_team_score_1.typeface = typeFaceView
        holder.tv_team_score_2.typeface = typeFaceView
        holder.tv_midle_not_live.typeface = typeFaceView
        holder.tv_minutes.typeface = typeFaceView
        holder.tv_match_time.typeface = typeFaceView

        // Crest URLs are built from team ids, so id 123 gives a path ending in 100x100/123.png.
        // The same strings are later passed to the detail screens.
        val url_team_a = "http://datasportsgroup.com/images/clubs/100x100/" + current.team_a_id + ".png"
        val url_team_b = "http://datasportsgroup.com/images/clubs/100x100/" + current.team_b_id + ".png"

        // Uses the application-wide options when they exist. Otherwise it builds local ones that
        // cache in memory and on disk, show the team placeholder while loading, on failure or for
        // an empty URI, and decode as RGB_565 at two bytes per pixel.
        if (ShootApplication.options != null) {
            ImageLoader.getInstance().displayImage(url_team_a, holder.iv_team_1, ShootApplication.options)
            ImageLoader.getInstance().displayImage(url_team_b, holder.iv_team_2, ShootApplication.options)
        } else {
            var options: DisplayImageOptions
            options = DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnFail(R.drawable.placeholder_teams)
                .showImageForEmptyUri(R.drawable.placeholder_teams) // resource or drawable
                .showImageOnLoading(R.drawable.placeholder_teams)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build()
            ImageLoader.getInstance().displayImage(url_team_a, holder.iv_team_1, options)
            ImageLoader.getInstance().displayImage(url_team_b, holder.iv_team_2, options)
        }

        // A tap on the first crest opens team details only when team_a_id is non-empty. The !!
        // below relies on that check.
        holder.iv_team_1.setOnClickListener {
            if (!current.team_a_id.isNullOrEmpty()) {
                val intent = Intent(context, TeamDetailsActivity::class.java)
                val name = current.team_a_name
                // Static fields are written before startActivity so the new screen can read them,
                // and a null name is stored as an empty string.
                TeamDetailsActivity.teamname = name ?: ""
                TeamDetailsActivity.team_url = url_team_a
                TeamDetailsActivity.teamid = current.team_a_id!!
                context.startActivity(intent)
            }
        }

        // Same flow as the first crest, but using the team B id, name and URL.
        holder.iv_team_2.setOnClickListener {
            if (!current.team_b_id.isNullOrEmpty()) {
                val intent = Intent(context, TeamDetailsActivity::class.java)
                val name = current.team_b_name
                TeamDetailsActivity.teamname = name ?: ""
                TeamDetailsActivity.team_url = url_team_b
                TeamDetailsActivity.teamid = current.team_b_id!!
                context.startActivity(intent)
            }
        }

        // Rows that have not been played hide both score containers and show the time text instead
        // of live minutes.
        if (current?.status == Constants.fixture || current?.status == Constants.postponed) {
            holder.ll_score.visibility = View.GONE
            holder.rl_score.visibility = View.GONE
            holder.tv_match_time.visibility = View.VISIBLE
            holder.tv_minutes.visibility = View.GONE

            // Any language value other than "ar" gets the English label.
            if (current?.status == Constants.postponed) {
                var language = ShootApplication.language
                if (language == "ar") {
                    holder.tv_match_time.text = "مؤجلة"
                } else {
                    holder.tv_match_time.text = "Postponed"
                }
            } else {

                // Prefers the local time converted from time_utc. Otherwise it drops the last
                // three characters of the raw time, so "18:30:00" becomes "18:30".
                if (UtilsGenerale.getLocalTime(current.time_utc).isNotEmpty()) {
                    holder.tv_match_time.text = UtilsGenerale.getLocalTime(current.time_utc)
                } else if (current?.time.toString().isNotEmpty()) {
                    holder.tv_match_time.text = current?.time.toString().substring(0, current?.time.toString().length - 3)
                }
            }

            holder.tv_team_name_1.text = current.team_a_name
            holder.tv_team_name_2.text = current.team_b_name


            // API 23 and later use the theme-aware getColor overload, and older versions go
            // through ContextCompat. Both paths apply the same color to mark unplayed rows.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.ll_match_item_cell.setBackgroundColor(context.getResources().getColor(R.color.selectedCalendarBackround, null));
            } else
                (holder.ll_match_item_cell).setBackgroundColor(ContextCompat.getColor(context, R.color.selectedCalendarBackround));

        } else {
            // Played, live and other statuses show the score containers and hide the time text.
            holder.ll_score.visibility = View.VISIBLE
            holder.rl_score.visibility = View.VISIBLE
            holder.tv_match_time.visibility = View.GONE
            // Restores the layout's own background, because a recycled holder may still carry the
            // fixture color from an earlier bind. newDrawable gives this row its own drawable
            // instance, and a null state clears the background.
            ViewCompat.setBackground(holder.ll_match_item_cell, holder.default_background?.newDrawable())
            holder.tv_team_name_1.text = current.team_a_name
            holder.tv_team_name_2.text = current.team_b_name
            holder.tv_team_score_1.text = current.score_a
            holder.tv_team_score_2.text = current.score_b

            // Playing and break statuses show the minutes view. Other finished states show the
            // layout's default middle text.
            if (current?.status == Constants.playing) {
                holder.tv_midle_not_live.visibility = View.GONE
                holder.tv_minutes.visibility = View.VISIBLE
                // Appends an apostrophe to the minute, so "67" is shown as "67'".
                holder.tv_minutes.text  =  current.game_minute + '\''
            } else if (current?.status == Constants.breake) {
                holder.tv_midle_not_live.visibility = View.GONE
                holder.tv_minutes.visibility = View.VISIBLE
                // The break status shows this fixed text in the minutes view instead of a number.
                holder.tv_minutes.text  =  "ن.ش"
            } else {
                holder.tv_midle_not_live.visibility = View.VISIBLE
                holder.tv_minutes.visibility = View.GONE
            }
        }


        // A tap on the row copies match data into MatchDetailsActivity's static fields and then
        // opens it.
        holder.ll_match_item_cell.setOnClickListener {

            // These six model values must be non-null, or the !! throws when the row is tapped.
            MatchDetailsActivity.typeMatch = current.status!!
            MatchDetailsActivity.matchid = current.match_id!!
            MatchDetailsActivity.team_a_score = current.score_a!!
            MatchDetailsActivity.team_b_score = current.score_b!!
            MatchDetailsActivity.team_a_name = current.team_a_name!!
            MatchDetailsActivity.team_b_name = current.team_b_name!!

            // The penalty, minute and team id fields are written only when the model value is
            // non-null. If it is null, they keep whatever an earlier tap stored.
            if(current.score_pen_a!=null &&  current.score_pen_b!=null){


                MatchDetailsActivity.team_a_score_pen = current.score_pen_a!!
                MatchDetailsActivity.team_b_score_pen = current.score_pen_b!!

            }
            // Applies the same rule as the row (local time first, then the raw value minus three
            // characters), but reads from time.
            if (UtilsGenerale.getLocalTime(current.time).isNotEmpty()) {
                MatchDetailsActivity.match_time = UtilsGenerale.getLocalTime(current.time)
            } else if (current?.time.toString().isNotEmpty()) {
                MatchDetailsActivity.match_time = current?.time.toString().substring(0, current?.time.toString().length - 3)
            }
            MatchDetailsActivity.team_a_img = url_team_a
            MatchDetailsActivity.team_b_img = url_team_b
            if(current.game_minute !=null){
                MatchDetailsActivity.minute = current.game_minute!!

            }
            if(current.team_a_id !=null){
                MatchDetailsActivity.teamAid  =  current.team_a_id!!

            }
            if(current.team_b_id !=null) {

                MatchDetailsActivity.teamBid  =  current.team_b_id!!

            }

            val intent = Intent(context, MatchDetailsActivity::class.java)
            context.startActivity(intent)
        }

        // The penalty line is filled only when both penalty scores are non-null and non-empty.
        // Otherwise it is cleared, so a recycled holder never shows another match's shootout.
        if(current.score_pen_a!=null && current.score_pen_a!!.isNotEmpty() &&  current.score_pen_b!=null && current.score_pen_b!!.isNotEmpty())
        {
            holder.tv_midle_not_live_pen.text = context.resources.getString(R.string.pen)
            holder.tv_team_score_1_pen.text = current.score_pen_a
            holder.tv_team_score_2_pen.text = current.score_pen_b

        }
        else
        {
            holder.tv_midle_not_live_pen.text = ""
            holder.tv_team_score_1_pen.text = ""
            holder.tv_team_score_2_pen.text = ""
        }


    }

    /**
     * One row for each model in listItems.
     */
    override fun getItemCount(): Int {
        return listItems.size
    }

    /**
     * Looks up every view once when the holder is created. Each as-cast requires the layout view
     * with that id to be of the stated type.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ll_score = itemView.findViewById<View>(R.id.ll_score) as LinearLayout

        var ll_match_item_cell = itemView.findViewById<View>(R.id.ll_match_item_cell) as LinearLayout
        /**
         * Captured at creation, before any bind can change the background, so it keeps the
         * layout's original. It is null when the layout sets no background.
         */
        var default_background = ll_match_item_cell.background?.constantState

        var tv_match_time = itemView.findViewById<View>(R.id.tv_match_time) as TextView
        var iv_team_1 = itemView.findViewById<View>(R.id.iv_team_1) as ImageView
        var iv_team_2 = itemView.findViewById<View>(R.id.iv_team_2) as ImageView
        var tv_team_name_1 = itemView.findViewById<View>(R.id.tv_name_team_1) as TextView
        var tv_team_name_2 = itemView.findViewById<View>(R.id.tv_name_team_2) as TextView
        var tv_team_score_1 = itemView.findViewById<View>(R.id.tv_score_team_1) as TextView
        var tv_team_score_2 = itemView.findViewById<View>(R.id.tv_score_team_2) as TextView
        var tv_midle_not_live = itemView.findViewById<View>(R.id.tv_midle_not_live) as TextView
        var tv_minutes = itemView.findViewById<View>(R.id.tv_minutes) as TextView
        var tv_team_score_1_pen = itemView.findViewById<View>(R.id.tv_score_team_1_pen) as TextView
        var tv_team_score_2_pen = itemView.findViewById<View>(R.id.tv_score_team_2_pen) as TextView
        var tv_midle_not_live_pen = itemView.findViewById<View>(R.id.tv_midle_not_live_pen) as TextView
        var rl_score = itemView.findViewById<View>(R.id.rl_score) as RelativeLayout

    }
}
