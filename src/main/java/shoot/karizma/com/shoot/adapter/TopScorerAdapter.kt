/*
 * Shows a ranked list of People as alternating light and dark rows. getItemViewType picks a type
 * from the row's position parity, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills in goals, name, rank and a team crest loaded from a URL built from
 * team_id. Tapping a row copies the player's details into static fields on
 * PlayerInformationActivity and then starts it, so those fields are already set when that screen
 * opens. Crest loading uses the shared options from ShootApplication when present, otherwise a
 * local set of options with a placeholder image.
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

class TopScorerAdapter(internal var context: Context, internal var listItems: List<People>) : RecyclerView.Adapter<TopScorerAdapter.MyViewHolder>() {
    /**
     * These two values are mutable, and both getItemViewType and onCreateViewHolder compare
     * against them, so they must stay distinct for the light and dark layouts to differ.
     */
    var TYPE_NORMAL = 1
    var TYPE_DARK = 2
    private val inflater: LayoutInflater

    // Alternate light and dark rows
    override fun getItemViewType(position: Int): Int {
        var view_type = 0
        // Even positions get the normal type and odd positions the dark one, so position 0 gives 1
        // and position 3 gives 2.
        view_type = if (position % 2 == 0) {
            TYPE_NORMAL
        } else {
            TYPE_DARK
        }
        return view_type
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_goals_item: TextView
        var tv_position_top_score_item: TextView
        var tv_player_name__top_score_item: TextView
        var iv_team_item_top_score: ImageView
        var ll_scorer: LinearLayout

        /**
         * Each view is cast without a null check, so both row layouts must contain all five ids.
         */
        init {
            tv_goals_item = itemView.findViewById<View>(R.id.tv_goals_item) as TextView
            tv_position_top_score_item = itemView.findViewById<View>(R.id.tv_position_top_score_item) as TextView
            tv_player_name__top_score_item = itemView.findViewById<View>(R.id.tv_player_name__top_score_item) as TextView
            iv_team_item_top_score = itemView.findViewById<View>(R.id.iv_team_item_top_score) as ImageView
            ll_scorer = itemView.findViewById<View>(R.id.ll_scorer) as LinearLayout
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // Any view type other than TYPE_NORMAL falls through to the dark layout.
        return if (viewType == TYPE_NORMAL) {
            val view = inflater.inflate(R.layout.goal_list_item, parent, false)
            MyViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.goal_list_item_dark, parent, false)
            MyViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val current: People = listItems[position]
        val typeface: Typeface = Typeface.createFromAsset(context.getAssets(), "fonts/stc_regular.ttf")
        holder.tv_goals_item!!.setTypeface(typeface)
        holder.tv_position_top_score_item!!.setTypeface(typeface)
        holder.tv_player_name__top_score_item!!.setTypeface(typeface)
        holder.tv_goals_item!!.setText(current.count)
        holder.tv_player_name__top_score_item!!.setText(current.match_name)
        // The rank is the one-based list position, so item 0 shows "1"; it follows the order of
        // listItems, not the goal counts.
        holder.tv_position_top_score_item!!.setText((position + 1).toString())
        // The crest URL is the team_id followed by ".png"; the same string is passed on as
        // playerurl when the row is tapped.
        var url_team_A: String = "http://datasportsgroup.com/images/clubs/100x100/" + current.team_id + ".png"


        // When the shared options exist they take precedence over the fallback below.
        if (ShootApplication.Companion.options != null) {
            ImageLoader.getInstance().displayImage(url_team_A, holder.iv_team_item_top_score, ShootApplication.Companion.options)
        } else {
            // These fallback options are built again on every bind; they cache in memory and on
            // disk and show the team placeholder while loading, on failure and for an empty URI.
            val options: DisplayImageOptions? = DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .showImageOnFail(R.drawable.placeholder_teams)
                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                    .showImageOnLoading(R.drawable.placeholder_teams)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build()
            ImageLoader.getInstance().displayImage(url_team_A, holder.iv_team_item_top_score, options)
        }

        // The listener captures this bind's current item and URL, and a later bind replaces it, so
        // a recycled row opens the player it now shows.
        holder.ll_scorer!!.setOnClickListener(View.OnClickListener {
            val intent: Intent = Intent(context, PlayerInformationActivity::class.java)
            // A null people id throws here when the row is tapped; a null common name falls back
            // to the first and last names.
            PlayerInformationActivity.playername = current.common_name ?: (current.first_name + " " + current.last_name)
            PlayerInformationActivity.playerid = (current.people_id!!)
            // The place of birth and the country are joined with an Arabic comma.
            PlayerInformationActivity.countryname = (current.place_of_birth + "، " + current.country_of_birth)
            PlayerInformationActivity.playerurl = (url_team_A)
            PlayerInformationActivity.people = (current)
            PlayerInformationActivity.profile = (true)
            context.startActivity(intent)
        })
    }

    override fun getItemCount(): Int {
        return listItems.size
    }

    companion object {
        var ivchecked: RoundedImageView? = null
    }

    init {
        inflater = LayoutInflater.from(context)
        // ivchecked lives in the companion, so it is shared by every adapter instance and replaced
        // each time an adapter is constructed.
        ivchecked = RoundedImageView(context.applicationContext)
    }
}
