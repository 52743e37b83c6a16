/*
 * Shows a list of knockout matches as rows with two team logos, names, scores and an optional
 * penalty line, and highlights the winning side. When a row's view holder is created, it records
 * the layout's default background, name colour and penalty visibility. onBindViewHolder puts those
 * defaults back before applying the winner's styling, so a reused row drops the look of the match
 * it showed before. Logos load from a URL built from each team id, using shared ImageLoader
 * options from ShootApplication when they are set and local ones otherwise. Tapping a logo opens
 * TeamDetailsActivity for that team.
 */
package shoot.karizma.com.shoot.adapter

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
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

import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.activity.TeamDetailsActivity
import shoot.karizma.com.shoot.model.MatchModel

/**
 * The adapter keeps the list passed in as a reference, and getItemCount reads its size on every
 * call. If the caller changes that list, it must also call the RecyclerView notify methods, or the
 * rows will not update.
 */
class BracketsAdapter(internal var context: Context, internal var listItems: MutableList<MatchModel>):
        RecyclerView.Adapter<BracketsAdapter.MyViewHolder>() {
    private val inflater: LayoutInflater

    /**
     * The inflater is created once here from the adapter's context and reused for every row.
     */
    init {
        inflater = LayoutInflater.from(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = inflater.inflate(R.layout.knockout_match_item, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val current = listItems[position]

        // The font is loaded from assets on every bind and then set on all five text views of the
        // row.
        val stc_typeFace = Typeface.createFromAsset(context.getAssets(),
                "fonts/stc_regular.ttf")

        holder.tv_team_a_name.setTypeface(stc_typeFace)
        holder.tv_team_b_name.setTypeface(stc_typeFace)
        holder.tv_team_a_score.setTypeface(stc_typeFace)
        holder.tv_team_b_score.setTypeface(stc_typeFace)
        holder.tv_pen_score.setTypeface(stc_typeFace)

        // The team id is appended to a fixed path, so team id 42 gives a URL ending in
        // /100x100/42.png. The click listeners below also pass this URL on.
        val url_team_a: String = "http://datasportsgroup.com/images/clubs/100x100/" + current.team_a_id + ".png"

        val url_team_b: String = "http://datasportsgroup.com/images/clubs/100x100/" + current.team_b_id + ".png"


        // The shared options are used when ShootApplication provides them. Otherwise these
        // fallback options are built again on each bind. They use the team placeholder while
        // loading, on failure and for an empty URI, cache in memory and on disk, and decode as
        // RGB_565, which takes 2 bytes per pixel instead of 4.
        if (ShootApplication.options != null) {
            ImageLoader.getInstance().displayImage(url_team_a, holder.iv_team_a_logo_bracket,
                    ShootApplication.options)
            ImageLoader.getInstance().displayImage(url_team_b, holder.iv_team_b_logo_bracket,
                    ShootApplication.options)
        } else {

            val builder = DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true)
                    .showImageOnFail(R.drawable.placeholder_teams)
                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                    .showImageOnLoading(R.drawable.placeholder_teams)
                    .bitmapConfig(Bitmap.Config.RGB_565)

            val options = builder.build()

            ImageLoader.getInstance().displayImage(url_team_a, holder.iv_team_a_logo_bracket, options)
            ImageLoader.getInstance().displayImage(url_team_b, holder.iv_team_b_logo_bracket, options)

        }



        // The name and both scores are set only when they are non-null and non-empty. Otherwise
        // the text view is left as it is.
        if (current.team_a_current_name != null && current.team_a_current_name?.length!=0) {
            holder.tv_team_a_name.setText(current.team_a_current_name)
        }

        if (current.team_b_current_name != null && current.team_b_current_name?.length!=0) {
            holder.tv_team_b_name.setText(current.team_b_current_name)
        }

        if (current.score_a != null && current.score_a?.length!=0) {
            holder.tv_team_a_score.setText(current.score_a)
        }

        if (current.score_b != null && current.score_b?.length!=0) {
            holder.tv_team_b_score.setText(current.score_b)
        }

        // This resets the row to the defaults the holder captured when it was created. Without it,
        // a reused row could keep the highlight from an earlier match.
        ViewCompat.setBackground(holder.ll_team_a, holder.bg_team_a)
        ViewCompat.setBackground(holder.ll_team_b, holder.bg_team_b)
        holder.tv_team_a_name.setTextColor(holder.color_team_a_name)
        holder.tv_team_b_name.setTextColor(holder.color_team_b_name)
        // The winner must match "team_A" or "team_B" exactly. For any other value, or null, both
        // sides keep their defaults.
        if (current.winner != null) {
            if (current.winner.equals("team_A")) {
                holder.ll_team_a.setBackgroundResource(R.drawable.background_brackets)

                // On API 23 and above the theme-aware getColor is used. Below that, ContextCompat
                // resolves the same colour resource.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.tv_team_a_name.setTextColor(context.getResources().getColor(R.color.colorAquaGreen, null))
                } else {
                    holder.tv_team_a_name.setTextColor(ContextCompat.getColor(context, R.color.colorAquaGreen))
                }

            } else if (current.winner.equals("team_B")) {
                holder.ll_team_b.setBackgroundResource(R.drawable.background_brackets)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.tv_team_b_name.setTextColor(context.getResources().getColor(R.color.colorAquaGreen, null))
                } else {
                    holder.tv_team_b_name.setTextColor(ContextCompat.getColor(context, R.color.colorAquaGreen))
                }
            }
        }
        // The penalty line needs both penalty scores to be non-empty. For example, "4" and "3"
        // give the pen string followed by " :4 - 3". In all other cases the view goes back to the
        // visibility it had in the layout.
        if (current.score_pen_b!=null &&current.score_pen_a!=null && current.score_pen_b?.length!=0&& current.score_pen_a?.length!=0) {
            holder.tv_pen_score.setText(context.getString(R.string.pen) +" :"+current.score_pen_a+ " - "+current.score_pen_b)
            holder.tv_pen_score.visibility = View.VISIBLE
        } else {
            holder.tv_pen_score.visibility = holder.pen_visibility
        }

        // Each bind sets a new listener, which replaces the old one. It keeps this bind's match
        // and URL. A tap does nothing when the team id is null or empty.
        holder.iv_team_a_logo_bracket.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (current.team_a_id != null && current.team_a_id?.length != 0) {

                    val intent: Intent = Intent(context, TeamDetailsActivity::class.java)

                    TeamDetailsActivity.teamname = current.team_a_current_name ?: ""

                    // The details screen reads its data from static fields on TeamDetailsActivity,
                    // not Intent extras, so they must be set before startActivity. When this team
                    // has no name, teamname is cleared.
                    TeamDetailsActivity.team_url = url_team_a
                    TeamDetailsActivity.teamid = current.team_a_id!!


                    context.startActivity(intent)

                }
            }
        })

        // This mirrors the team A listener, using team B's id, name and logo URL.
        holder.iv_team_b_logo_bracket.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (current.team_b_id != null && current.team_b_id?.length != 0) {

                    val intent: Intent = Intent(context, TeamDetailsActivity::class.java)


                    TeamDetailsActivity.teamname = current.team_b_current_name ?: ""

                    TeamDetailsActivity.team_url = url_team_b
                    TeamDetailsActivity.teamid = current.team_b_id!!


                    context.startActivity(intent)

                }
            }
        })
    }

    override fun getItemCount(): Int {
        return listItems.size
    }


    /**
     * The holder looks up every view once, when it is created. Every bind then reuses these
     * references.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv_team_a_logo_bracket: ImageView = itemView.findViewById(R.id.iv_team_a_logo_bracket) as ImageView
        var iv_team_b_logo_bracket: ImageView = itemView.findViewById(R.id.iv_team_b_logo_bracket) as ImageView
        var tv_team_a_name: TextView = itemView.findViewById(R.id.tv_team_a_name) as TextView
        var tv_team_b_name: TextView = itemView.findViewById(R.id.tv_team_b_name) as TextView
        var tv_team_a_score: TextView = itemView.findViewById(R.id.tv_team_a_score) as TextView
        var tv_team_b_score: TextView = itemView.findViewById(R.id.tv_team_b_score) as TextView
        var tv_pen_score: TextView = itemView.findViewById(R.id.tv_pen_score) as TextView
        var ll_team_a: LinearLayout = itemView.findViewById(R.id.ll_team_a) as LinearLayout
        var ll_team_b: LinearLayout = itemView.findViewById(R.id.ll_team_b) as LinearLayout
        /**
         * These are read before any bind has changed the views, so they hold the layout's original
         * values. The background can be null, and onBindViewHolder passes it to setBackground as
         * it is.
         */
        val bg_team_a: Drawable? = ll_team_a.background
        val bg_team_b: Drawable? = ll_team_b.background
        val color_team_a_name: ColorStateList = tv_team_a_name.textColors
        val color_team_b_name: ColorStateList = tv_team_b_name.textColors
        val pen_visibility: Int = tv_pen_score.visibility


    }
}
