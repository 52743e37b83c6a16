/*
 * Binds a list of MatchModel past matches to RecyclerView rows that show team logos, names,
 * scores, penalty scores, date and venue. onCreateViewHolder inflates the row layout, and
 * MyViewHolder looks up the row's child views once. onBindViewHolder then fills those views for
 * each position. Logos load through the universal image loader, using the application-wide display
 * options when they exist and a locally built set with placeholders otherwise. Tapping a logo
 * copies that team's id, name and logo URL into TeamDetailsActivity's static fields and then
 * starts the activity.
 */
package shoot.karizma.com.shoot.adapter

import android.annotation.SuppressLint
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
import shoot.karizma.com.shoot.activity.TeamDetailsActivity
import shoot.karizma.com.shoot.model.MatchModel

/**
 * Rows are read from listItems by position, and the row count is its size. context inflates rows,
 * loads the font asset, resolves string resources and starts the details activity.
 */
class MatchHistoryAdapter(internal var context: Context, internal var listItems: List<MatchModel>) : RecyclerView.Adapter<MatchHistoryAdapter.MyViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    @SuppressLint("StaticFieldLeak")
    companion object {
        var ivchecked: RoundedImageView? = null
    }

    init {
            // Every new adapter replaces the shared ivchecked with a view tied to the application
            // context.
            ivchecked = RoundedImageView(context.applicationContext)
        }



    /**
     * attachToRoot is false because RecyclerView attaches the returned row itself. Inflating with
     * the parent still lets the layout's own parameters apply.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MatchHistoryAdapter.MyViewHolder {
        val view = inflater.inflate(R.layout.match_history_item, parent, false)
        return MyViewHolder(view)
    }

    /**
     * Holders are recycled, so every view that a bind may change is set or cleared on each call.
     * Otherwise a row would show leftover values from the match it held earlier.
     */
    override fun onBindViewHolder(holder: MatchHistoryAdapter.MyViewHolder, position: Int) {
        val current = listItems[position]
        // The font is applied only to the names, the main scores and the middle text. The date,
        // venue and penalty views keep the font from the layout.
        val typeface =  Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")
        holder.tv_team_name_1.typeface=typeface
        holder.tv_team_name_2.typeface=typeface
        holder.tv_team_score_1.typeface=typeface
        holder.tv_team_score_2.typeface=typeface
        holder.tv_midle_not_live.typeface=typeface

        // Each logo URL is the fixed prefix plus the team id plus ".png". A null id is
        // concatenated as the text "null".
        val urlTeamA = "http://datasportsgroup.com/images/clubs/100x100/"+current.team_a_id+".png"
        val urlTeamB = "http://datasportsgroup.com/images/clubs/100x100/"+current.team_b_id+".png"
        // Shared options from ShootApplication are used when present, so rows share one image
        // configuration.
        if(ShootApplication.options != null){
            ImageLoader.getInstance().displayImage(urlTeamA,holder.iv_team_1, ShootApplication.options)
            ImageLoader.getInstance().displayImage(urlTeamB,holder.iv_team_2, ShootApplication.options)

        }else{
            // The fallback caches in memory and on disk and uses the team placeholder while
            // loading, on failure and for an empty URI. RGB_565 stores 2 bytes per pixel and drops
            // alpha.
            val options = DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .showImageOnFail(R.drawable.placeholder_teams)
                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                    .showImageOnLoading(R.drawable.placeholder_teams)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build()
            ImageLoader.getInstance().displayImage(urlTeamA,holder.iv_team_1, options)
            ImageLoader.getInstance().displayImage(urlTeamB,holder.iv_team_2, options)

        }


        // The listener captures this bind's current and urlTeamA, and it is replaced on every
        // bind, so a recycled row opens the team it now shows. A null or empty team_a_id makes the
        // tap do nothing.
        holder.iv_team_1.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                val teamAId = current.team_a_id
                if (teamAId != null) {
                    if (teamAId.isNotEmpty()) {
                        val intent = Intent(context, TeamDetailsActivity::class.java)
                        val teamAName = current.team_a_current_name
                        // TeamDetailsActivity receives the team through its static fields, not
                        // intent extras, so they are set before startActivity. A null name clears
                        // teamname.
                        TeamDetailsActivity.teamname = teamAName ?: ""
                        TeamDetailsActivity.team_url = urlTeamA
                        TeamDetailsActivity.teamid = teamAId
                        context.startActivity(intent)
                    }
                }
            }
        })
        // Mirrors the first logo's listener for team B, using team_b_id, its name and urlTeamB.
        holder.iv_team_2.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                val teamBId = current.team_b_id
                if (teamBId != null) {
                    if (teamBId.isNotEmpty()) {
                        val intent = Intent(context, TeamDetailsActivity::class.java)
                        val teamBName = current.team_b_current_name
                        TeamDetailsActivity.teamname = teamBName ?: ""
                        TeamDetailsActivity.team_url = urlTeamB
                        TeamDetailsActivity.teamid = teamBId
                        context.startActivity(intent)
                    }
                }
            }
        })


        holder.tv_team_name_1.text = current.team_a_current_name
        holder.tv_team_name_2.text = current.team_b_current_name

        holder.tv_team_score_1.text = current.score_a
        holder.tv_team_score_2.text = current.score_b
        holder.tv_date_history.text = current.date
        val score_pen_a = current.score_pen_a
        val score_pen_b = current.score_pen_b
        // The three penalty views are cleared before the check, so rows without penalties show
        // nothing there.
        holder.tv_midle_not_live_pen.text = ""
        holder.tv_team_score_1_pen.text = ""
        holder.tv_team_score_2_pen.text = ""
        // Penalties appear only when both values are non-null and non-empty. For example,
        // score_pen_a "4" with score_pen_b "" leaves all three views blank.
        if (score_pen_a != null && score_pen_b != null) {
            if (score_pen_a.isNotEmpty() && score_pen_b.isNotEmpty()) {
                holder.tv_midle_not_live_pen.text = context.resources.getString(R.string.pen)
                holder.tv_team_score_1_pen.text = current.score_pen_a
                holder.tv_team_score_2_pen.text = current.score_pen_b
            }
        }
        // The venue text shows the model's venue name, or is cleared when there is none.
        if(current.venue_name != null){
            holder.tv_match_venu_history.text=current.venue_name
        } else {
            holder.tv_match_venu_history.text = ""
        }

    }

    override fun getItemCount(): Int {
        return listItems.size
    }

    /**
     * Each findViewById result is cast with "as". A missing id, which returns null, or a view of
     * another type throws when the holder is created.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ll_match_item_cell = itemView.findViewById(R.id.ll_match_item_cell_history) as LinearLayout
        var tv_date_history = itemView.findViewById(R.id.tv_match_date_history) as TextView
        var tv_match_venu_history = itemView.findViewById(R.id.tv_match_venu_history) as TextView
        var iv_team_1 = itemView.findViewById(R.id.iv_team_1_history) as ImageView
        var iv_team_2 = itemView.findViewById(R.id.iv_team_2_history) as ImageView
        var tv_team_name_1 = itemView.findViewById(R.id.tv_name_team_1_history) as TextView
        var tv_team_name_2 = itemView.findViewById(R.id.tv_name_team_2_history) as TextView
        var tv_team_score_1 = itemView.findViewById(R.id.tv_score_team_1_history) as TextView
        var tv_team_score_2 = itemView.findViewById(R.id.tv_score_team_2_history) as TextView
        var tv_midle_not_live = itemView.findViewById(R.id.tv_midle_not_live_history) as TextView
        var tv_team_score_1_pen = itemView.findViewById(R.id.tv_score_team_1_history_pen) as TextView
        var tv_team_score_2_pen = itemView.findViewById(R.id.tv_score_team_2_history_pen) as TextView
        var tv_midle_not_live_pen = itemView.findViewById(R.id.tv_midle_not_live_history_pen) as TextView
    }
}
