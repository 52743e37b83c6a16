/*
 * Shows a list of People as RecyclerView rows, using one of two row layouts depending on teamside.
 * Each bind fills in a display name, loads a player image through the shared ImageLoader and shows
 * up to four status icons. The icons come from ShootApplication's liveTimeLineFragment and
 * formationFragment, from the hosting MatchDetailsActivity and from the player's position. A tap
 * copies the row's player data into PlayerInformationActivity's static fields and then starts that
 * activity, so those fields must be written before startActivity.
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
import android.widget.LinearLayout
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader

import de.hdodenhof.circleimageview.CircleImageView

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.activity.MatchDetailsActivity
import shoot.karizma.com.shoot.activity.PlayerInformationActivity
import shoot.karizma.com.shoot.model.People

class SubsTextAdapter(
    internal var context: Context,
    internal var listItems: List<People>,
    var teamside: Int,
    var activity: MatchDetailsActivity
) : RecyclerView.Adapter<SubsTextAdapter.MyViewHolder>() {
    /**
     * Created once in init from the constructor context and reused for every row this adapter
     * inflates.
     */
    private val inflater: LayoutInflater

    init {
        inflater = LayoutInflater.from(context)
        // Replaces the class-wide ivchecked with a new view each time any SubsTextAdapter is
        // constructed. Nothing in this file reads it afterwards.
        ivchecked = RoundedImageView(context.applicationContext)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // A teamside of exactly 1 selects player_team_text_item, and any other value, such as 0 or
        // 2, selects the ltr layout. Both layouts go through the same MyViewHolder, so each must
        // define every id that MyViewHolder looks up.
        if (teamside == 1) {

            val view = inflater.inflate(R.layout.player_team_text_item, parent, false)

            val viewHolder = MyViewHolder(view)
            return viewHolder
        } else {

            val view = inflater.inflate(R.layout.ltr_player_team_text_item, parent, false)

            val viewHolder = MyViewHolder(view)
            return viewHolder

        }
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val current = listItems[position]

        // The font is loaded from assets again on every bind, not cached.
        val custom_font = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")
        // The divider is hidden on every row, whatever the position.
        holder!!.v_line.visibility = View.GONE
        holder!!.tv_player_name_profile.typeface = custom_font


        // A non-empty injury_type is added in parentheses, so "Ali" with "knee" becomes "Ali
        // (knee)". The name comes from match_name, then first_name, then last_name; if all are
        // null, the text is cleared.
        holder.tv_player_name_profile.text = ""
        if (current.injury_type != null&&!current.injury_type.isEmpty()) {
            if (current!!.match_name != null) {
                holder.tv_player_name_profile.text = current.match_name + " (" + current.injury_type + ")"
            } else if (current!!.match_name != null) {
                holder.tv_player_name_profile.text = current.match_name + " (" + current.injury_type + ")"
            } else if (current!!.first_name != null) {
                holder.tv_player_name_profile.text = current.first_name + " (" + current.injury_type + ")"
            } else if (current!!.last_name != null) {
                holder.tv_player_name_profile.text = current.last_name + " (" + current.injury_type + ")"
            }
        } else {
            if (current!!.match_name !=null) {
                holder.tv_player_name_profile.text = current.match_name
            } else if (current!!.match_name !=null) {
                holder.tv_player_name_profile.text = current.match_name
            } else if (current!!.first_name !=null) {
                holder.tv_player_name_profile.text = current.first_name
            } else if (current!!.last_name !=null) {
                holder.tv_player_name_profile.text = current.last_name
            }
        }


        // A non-empty player_picture is used as it is. A null or empty one falls back to a fixed
        // image path built from people_id, so people_id 123 gives a URL ending in "123.png".
        var url_team_a: String? = ""

        if (current.player_picture != null) {
            if (current.player_picture!!.isEmpty())
                url_team_a = "http://datasportsgroup.com/images/players/50x50/" + current.people_id + ".png"
            else

                url_team_a = current.player_picture
        } else {
            url_team_a = "http://datasportsgroup.com/images/players/50x50/" + current.people_id + ".png"


        }
        // Shared options from ShootApplication take priority. Without them, each bind builds its
        // own options that use placeholder_teams while loading, for an empty URI and on failure,
        // and decode in RGB_565.
        if (ShootApplication.options != null) {
            ImageLoader.getInstance().displayImage(url_team_a, holder.iv_player_team, ShootApplication.options)
        } else {
            val options: DisplayImageOptions
            options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .showImageOnFail(R.drawable.placeholder_teams)
                .showImageForEmptyUri(R.drawable.placeholder_teams).showImageOnLoading(R.drawable.placeholder_teams)
                .bitmapConfig(Bitmap.Config.RGB_565).build()

            ImageLoader.getInstance().displayImage(url_team_a, holder!!.iv_player_team, options)
        }
        // The lambda captures this bind's current and url_team_a. Rebinding a recycled holder sets
        // a new listener that replaces the old one.
        holder.ll_favorite_player_cell.setOnClickListener {
            var intent = Intent(context, PlayerInformationActivity::class.java)

            // Opening the player screen needs people_id to be non-null; the !! throws a
            // NullPointerException on click otherwise. A null common_name falls back to the first
            // and last names.
            PlayerInformationActivity.playername = current.common_name ?: (current.first_name + " " + current.last_name)
            PlayerInformationActivity.playerid = current.people_id!!
            // The place and the country are joined with an Arabic comma and a space.
            PlayerInformationActivity.countryname = current.place_of_birth + "، " + current.country_of_birth
            PlayerInformationActivity.playerurl = url_team_a!!
            PlayerInformationActivity.people = current
            PlayerInformationActivity.profile = true
            context.startActivity(intent)

        }
        // All four slots are hidden first, so a recycled row never keeps icons from the player it
        // showed before.
        val iv_icons = ArrayList<CircleImageView>()
        iv_icons.add(holder.iv_1)
        iv_icons.add(holder.iv_2)
        iv_icons.add(holder.iv_3)
        iv_icons.add(holder.iv_4)
        for (icon in iv_icons) icon.visibility = View.GONE

        // Status icons fill the slots in order: sub in, sub out, goal, captain, goalkeeper
        var i = 0
        // With a null people_id, the sub, goal and captain checks are all skipped, but the
        // goalkeeper check below still runs.
        if (current.people_id != null) {
            // Sub-in and sub-out icons appear only while liveTimeLineFragment is set. The goal and
            // captain checks do not depend on it.
            if(ShootApplication.Companion.liveTimeLineFragment!=null) {
                if (ShootApplication.liveTimeLineFragment!!.isSubIn(current.people_id!!)) {
                    iv_icons[i].visibility = View.VISIBLE
                    iv_icons[i].setImageResource(R.drawable.substitutes_in)
                    i++
                }
                if (ShootApplication.liveTimeLineFragment!!.isSubout(current.people_id!!)) {
                    iv_icons[i].visibility = View.VISIBLE
                    iv_icons[i].setImageResource(R.drawable.sub_out)
                    i++
                }
            }
                if (activity.isGoal(current.people_id!!)) {
                    iv_icons[i].visibility = View.VISIBLE
                    iv_icons[i].setImageResource(R.drawable.buteur_blue)
                    i++
                }
                if (ShootApplication.formationFragment.isCaptain(current.people_id!!)) {
                    iv_icons[i].visibility = View.VISIBLE
                    iv_icons[i].setImageResource(R.drawable.captain)
                    i++
                }


        }
        // The goalkeeper match is exact string equality with the localized R.string.goalkeeper, so
        // the position text must be in that same language. For example, a subbed-in goalkeeper
        // gets substitutes_in in slot 1 and goalkeeper in slot 2, and slots 3 and 4 stay hidden.
        if (current.position != null) {
            if (current.position!! == context.resources.getString(R.string.goalkeeper)) {
                iv_icons[i].visibility = View.VISIBLE
                iv_icons.get(i).setImageResource(R.drawable.goalkeeper)
                i++
            }
        }

    }

    override fun getItemCount(): Int {
        // listItems is read directly, so changes to it appear only after the adapter is notified.
        return listItems.size
    }

    /**
     * Views are looked up once when a row is created and then reused on every bind of that row.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_player_name_profile: TextView
        var tv_sub_position: TextView

        var iv_player_team: CircleImageView
        var iv_2: CircleImageView
        var iv_1: CircleImageView
        var iv_3: CircleImageView
        var iv_4: CircleImageView

        var ll_favorite_player_cell: LinearLayout
        var v_line: View

        init {
            tv_player_name_profile = itemView.findViewById(R.id.tv_player_name_profile) as TextView
            tv_sub_position = itemView.findViewById(R.id.tv_sub_position) as TextView
            iv_player_team = itemView.findViewById(R.id.iv_player_team) as CircleImageView
            ll_favorite_player_cell = itemView.findViewById(R.id.ll_favorite_player_cell) as LinearLayout
            iv_2 = itemView.findViewById(R.id.iv_2) as CircleImageView
            iv_1 = itemView.findViewById(R.id.iv_1) as CircleImageView
            iv_3 = itemView.findViewById(R.id.iv_3) as CircleImageView
            iv_4 = itemView.findViewById(R.id.iv_4) as CircleImageView
            v_line = itemView.findViewById(R.id.v_line) as View
        }
    }

    /**
     * A single ivchecked is shared by every SubsTextAdapter instance and set by each constructor.
     */
    companion object {
        var ivchecked: RoundedImageView? = null
    }
}
