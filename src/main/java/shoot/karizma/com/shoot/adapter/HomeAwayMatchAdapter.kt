/*
 * Binds a list of PlayOffModel rows, each a two-legged home-and-away tie, into RecyclerView rows
 * that show both clubs' logos and names, the scores of each leg, an optional aggregate and penalty
 * line, and a marking for the side that went through. onCreateViewHolder inflates the row, and the
 * inner MyViewHolder looks up its views once. When the holder is built, it also saves the default
 * backgrounds and name colours from the inflated layout. onBindViewHolder first resets the parts
 * of a recycled row that it may change later, and then fills them from the first leg (index 0) and
 * the second leg (index 1). Tapping a logo opens TeamDetailsActivity by setting that activity's
 * static fields just before startActivity.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.activity.TeamDetailsActivity
import shoot.karizma.com.shoot.model.PlayOffModel
import shoot.karizma.com.shoot.utils.Constants

/**
 * Holds the context it is given for inflating rows, loading the font, reading resources and
 * starting activities. The list is only read, so the adapter sees the contents of whatever list it
 * is passed.
 */
class HomeAwayMatchAdapter(internal var context: Context, internal var listItems: List<PlayOffModel>) :
        RecyclerView.Adapter<HomeAwayMatchAdapter.MyViewHolder>() {

    /**
     * Created once from the constructor's context and reused for every row that onCreateViewHolder
     * inflates.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getItemCount(): Int {
        return listItems.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeAwayMatchAdapter.MyViewHolder {

        // attachToRoot is false because the RecyclerView adds the row to the parent itself, and
        // attaching it here as well would make it a child twice.
        val view = inflater.inflate(R.layout.home_away_item, parent, false)

        return MyViewHolder(view)
    }

    /**
     * Works in two steps: a reset that runs on every bind, then a fill that runs only as far as
     * the nested null and size checks allow. The order matters because holders are recycled, so
     * the reset has to come before any step that may set a listener, show the aggregate or mark a
     * winner.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val current: PlayOffModel = listItems[position]
        // The typeface is created from the asset path on every bind and then applied to all seven
        // text views below.
        val typeface = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")

        holder.tv_team_a_name_home_away.typeface = typeface
        holder.tv_team_b_name_home_away.typeface = typeface
        holder.tv_team_a_score_home_away_first.typeface = typeface
        holder.tv_team_b_score_home_away_first.typeface = typeface
        holder.tv_team_a_score_home_away_second.typeface = typeface
        holder.tv_team_b_score_home_away_second.typeface = typeface
        holder.tv_agg_score.typeface = typeface


        // This reset block puts back the holder's saved default backgrounds and name colours and
        // removes the old listeners. Without it, a recycled row could keep the previous tie's
        // winner highlight, its aggregate text or a click that opens the wrong club.
        holder.iv_team_a_logo_bracket_home_away.setOnClickListener(null)
        holder.iv_team_b_logo_bracket_home_away.setOnClickListener(null)
        holder.tv_agg_score.text = ""
        holder.tv_agg_score.visibility = View.GONE
        ViewCompat.setBackground(holder.ll_team_a_home_away, holder.bg_team_a_home_away)
        ViewCompat.setBackground(holder.ll_team_b_home_away, holder.bg_team_b_home_away)
        holder.tv_team_a_name_home_away.setTextColor(holder.color_team_a_name_home_away)
        holder.tv_team_b_name_home_away.setTextColor(holder.color_team_b_name_home_away)

        // A null or empty match list leaves every view except the typeface, the listeners, the
        // aggregate and the winner marking untouched.
        if (current.match != null) {
            if (current.match!!.size > 0) {
                if (current.match!!.get(0) != null) {
                    // Each logo URL is built from a fixed prefix, the club's team id and ".png".
                    // Each click listener below captures these variables and passes them on as the
                    // team image URL.
                    var urlTeamA = "http://datasportsgroup.com/images/clubs/100x100/" + current.match!!.get(0).team_a_id + ".png"
                    var urlTeamB = "http://datasportsgroup.com/images/clubs/100x100/" + current.match!!.get(0).team_b_id + ".png"
                    // A shared options object on ShootApplication is used when one is set.
                    // Otherwise a local one is built for each bind that caches in memory and on
                    // disk, shows the team placeholder while loading, on failure and for an empty
                    // URI, and decodes as RGB_565, which uses two bytes per pixel instead of four.
                    if (ShootApplication.options != null) {
                        ImageLoader.getInstance().displayImage(urlTeamA, holder.iv_team_a_logo_bracket_home_away, ShootApplication.options)

                        ImageLoader.getInstance().displayImage(urlTeamB, holder.iv_team_b_logo_bracket_home_away, ShootApplication.options)
                    } else {
                        var options: DisplayImageOptions = DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .considerExifParams(true)
                                .showImageOnFail(R.drawable.placeholder_teams)
                                .showImageForEmptyUri(R.drawable.placeholder_teams)
                                .showImageOnLoading(R.drawable.placeholder_teams)
                                .bitmapConfig(Bitmap.Config.RGB_565)
                                .build()
                        ImageLoader.getInstance().displayImage(urlTeamA, holder.iv_team_a_logo_bracket_home_away, options)

                        ImageLoader.getInstance().displayImage(urlTeamB, holder.iv_team_b_logo_bracket_home_away, options)
                    }


                    // A name or score is written only when it is non-empty, so a null or empty
                    // value leaves whatever text the view already holds.
                    if (current.match!!.get(0).team_a_current_name != null) {
                        if (!current.match!!.get(0).team_a_current_name!!.isEmpty()) {
                            holder.tv_team_a_name_home_away.text = current.match!!.get(0).team_a_current_name
                        }
                    }
                    if (current.match!!.get(0).team_b_current_name != null) {
                        if (!current.match!!.get(0).team_b_current_name!!.isEmpty()) {
                            holder.tv_team_b_name_home_away.text = current.match!!.get(0).team_b_current_name
                        }
                    }

                    if (current.match!!.get(0).score_a != null) {
                        if (!current.match!!.get(0).score_a!!.isEmpty()) {
                            holder.tv_team_a_score_home_away_first.text = current.match!!.get(0).score_a
                        }
                    }

                    if (current.match!!.get(0).score_b != null) {
                        if (!current.match!!.get(0).score_b!!.isEmpty()) {
                            holder.tv_team_b_score_home_away_first.text = current.match!!.get(0).score_b
                        }
                    }

                    // The listener reads the captured current item when it is clicked, not when it
                    // is bound. If the first leg has no team_a_id, or an empty one, the click does
                    // nothing.
                    holder.iv_team_a_logo_bracket_home_away.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (current.match!!.get(0).team_a_id != null) {
                                if (!current.match!!.get(0).team_a_id!!.isEmpty()) {
                                    // Data goes to TeamDetailsActivity through its static fields
                                    // rather than intent extras, so all three fields have to be
                                    // set before startActivity. A missing name is passed as an
                                    // empty string.
                                    val intent = Intent(context, TeamDetailsActivity::class.java)
                                    TeamDetailsActivity.teamname = current.match!!.get(0).team_a_current_name ?: ""
                                    TeamDetailsActivity.team_url = urlTeamA
                                    TeamDetailsActivity.teamid = current.match!!.get(0).team_a_id!!
                                    context.startActivity(intent)
                                }
                            }
                        }
                    })


                    holder.iv_team_b_logo_bracket_home_away.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (current.match!!.get(0).team_b_id != null) {
                                if (!current.match!!.get(0).team_b_id!!.isEmpty()) {
                                    val intent = Intent(context, TeamDetailsActivity::class.java)
                                    TeamDetailsActivity.teamname = current.match!!.get(0).team_b_current_name ?: ""
                                    TeamDetailsActivity.team_url = urlTeamB
                                    TeamDetailsActivity.teamid = current.match!!.get(0).team_b_id!!
                                    context.startActivity(intent)
                                }
                            }
                        }
                    })
                }


                // Everything from here on needs a second leg, so a single-leg tie never shows an
                // aggregate and never gets a winner marking.
                if (current.match!!.size > 1) {
                    if (current.match!!.get(1) != null) {
                        if (current.match!!.get(1).score_a != null) {
                            if (!current.match!!.get(1).score_a!!.isEmpty()) {
                                holder.tv_team_a_score_home_away_second.text = current.match!!.get(1).score_a
                            }
                        }
                        if (current.match!!.get(1).score_b != null) {
                            if (!current.match!!.get(1).score_b!!.isEmpty()) {
                                holder.tv_team_b_score_home_away_second.text = current.match!!.get(1).score_b
                            }
                        }
                    }

                    // The aggregate is shown only when the row has a second leg and both playoff
                    // scores are non-empty. Otherwise it stays hidden.
                    if (current.playoff_score_b != null && current.playoff_score_a != null) {
                        if (!current.playoff_score_b!!.isEmpty() && !current.playoff_score_a!!.isEmpty()) {

                            // For example, playoff_score_a "3" and playoff_score_b "2" give the
                            // text of R.string.agg followed by " : 3 - 2".
                            holder.tv_agg_score.setText(context.resources.getString(R.string.agg) + " : " + current.playoff_score_a + " - " + current.playoff_score_b)
                            holder.tv_agg_score.visibility = View.VISIBLE
                        }
                    }

                    // Penalties and winner marking are handled only once the second leg's status
                    // equals Constants.played. Before that, only the two leg scores and any
                    // aggregate are shown.
                    if (current.match!!.get(1) != null) {
                        if (current.match!!.get(1).status != null) {
                            if (current.match!!.get(1).status.equals(Constants.played)) {
                                if (current.match!!.get(1).score_pen_a != null && current.match!!.get(1).score_pen_b != null) {
                                    if (!current.match!!.get(1).score_pen_a!!.isEmpty() && !current.match!!.get(1).score_pen_b!!.isEmpty()) {
                                        // The penalty part is added to whatever the aggregate line
                                        // already holds. With an aggregate of 3 - 3 and penalties
                                        // of 4 - 2, it becomes "<agg> : 3 - 3( <pen> : 4 - 2)".
                                        // With no aggregate, the text starts with "( ".
                                        holder.tv_agg_score.setText(holder.tv_agg_score.text.toString() + "( " + context.resources.getString(R.string.pen) + " : " + current.match!!.get(1).score_pen_a + " - " + current.match!!.get(1).score_pen_b + ")")
                                        holder.tv_agg_score.visibility = View.VISIBLE
                                    }
                                }

                                // An explicit winner id takes precedence over any score count. It
                                // is compared with the first leg's team ids, and an id that
                                // matches neither side leaves both sides unmarked.
                                if (current.winner_team_id != null && !current.winner_team_id!!.isEmpty()) {
                                    if (current.winner_team_id == current.match!!.get(0).team_a_id) {

                                        holder.ll_team_a_home_away.setBackgroundResource(R.drawable.background_brackets)
                                        // On API 23 and above, the winner's name is coloured
                                        // colorAquaGreen through the theme-aware getColor. Below
                                        // that, it gets colorPrimary through ContextCompat, so the
                                        // highlight colour differs between versions.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                            holder.tv_team_a_name_home_away.setTextColor(context.getResources().getColor(R.color.colorAquaGreen, null))
                                        else
                                            holder.tv_team_a_name_home_away.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
                                    } else if (current.winner_team_id == current.match!!.get(0).team_b_id) {
                                        holder.ll_team_b_home_away.setBackgroundResource(R.drawable.background_brackets)
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                            holder.tv_team_b_name_home_away.setTextColor(context.resources.getColor(R.color.colorAquaGreen, null))
                                        else
                                            holder.tv_team_b_name_home_away.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))

                                    }


                                } else {
                                    // No winner given: the side with the higher total of goals and penalties over both legs is marked
                                    var team_a_score: Int = 0
                                    // Each of the eight values is parsed on its own. A value that
                                    // is null, empty or not a number adds 0, because its
                                    // NumberFormatException is caught and ignored. Example: leg
                                    // scores of 2-1 and 0-1 give totals of 2 and 2, so neither
                                    // side is marked. Adding leg-two penalties of "4" and "3"
                                    // gives totals of 6 and 5, so team A is marked.
                                    var team_b_score: Int = 0
                                    if (current.match!!.get(0).score_a != null) {
                                        try {
                                            team_a_score = team_a_score + current.match!!.get(0).score_a!!.toInt()
                                        } catch (e: NumberFormatException) {

                                        }

                                    }
                                    if (current.match!!.get(0).score_pen_a != null) {
                                        try {
                                            team_a_score = team_a_score + current.match!!.get(0).score_pen_a!!.toInt()
                                        } catch (e: NumberFormatException) {

                                        }

                                    }

                                    // Reading the second leg here without a null check depends on
                                    // the match!!.get(1) != null check in the enclosing branch.
                                    if (current.match!!.get(1).score_a != null) {
                                        try {
                                            team_a_score = team_a_score + current.match!!.get(1).score_a!!.toInt()
                                        } catch (e: NumberFormatException) {

                                        }

                                    }

                                    if (current.match!!.get(1).score_pen_a != null) {
                                        try {
                                            team_a_score = team_a_score + current.match!!.get(1).score_pen_a!!.toInt()
                                        } catch (e: NumberFormatException) {

                                        }

                                    }


                                    if (current.match!!.get(0).score_b != null) {
                                        try {
                                            team_b_score = team_b_score + current.match!!.get(0).score_b!!.toInt()
                                        } catch (e: NumberFormatException) {

                                        }

                                    }
                                    if (current.match!!.get(0).score_pen_b != null) {
                                        try {
                                            team_b_score = team_b_score + current.match!!.get(0).score_pen_b!!.toInt()
                                        } catch (e: NumberFormatException) {

                                        }

                                    }

                                    if (current.match!!.get(1).score_b != null) {
                                        try {
                                            team_b_score = team_b_score + current.match!!.get(1).score_b!!.toInt()
                                        } catch (e: NumberFormatException) {

                                        }

                                    }

                                    if (current.match!!.get(1).score_pen_b != null) {
                                        try {
                                            team_b_score = team_b_score + current.match!!.get(1).score_pen_b!!.toInt()
                                        } catch (e: NumberFormatException) {

                                        }

                                    }


                                    // Equal totals mark neither side.
                                    if (team_a_score > team_b_score) {
                                        holder.ll_team_a_home_away.setBackgroundResource(R.drawable.background_brackets)
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                            holder.tv_team_a_name_home_away.setTextColor(context.getResources().getColor(R.color.colorAquaGreen, null))
                                        else
                                            holder.tv_team_a_name_home_away.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
                                    } else if (team_b_score > team_a_score) {
                                        holder.ll_team_b_home_away.setBackgroundResource(R.drawable.background_brackets)
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                            holder.tv_team_b_name_home_away.setTextColor(context.getResources().getColor(R.color.colorAquaGreen, null))
                                        else
                                            holder.tv_team_b_name_home_away.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
                                    }


                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Marked inner, although the code shown never uses the outer adapter from inside it. The views
     * are looked up once per inflated row, so binding reads fields instead of calling findViewById
     * again.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv_team_a_logo_bracket_home_away: ImageView
        var iv_team_b_logo_bracket_home_away: ImageView
        var tv_team_a_name_home_away: TextView
        var tv_team_b_name_home_away: TextView
        var tv_team_a_score_home_away_first: TextView
        var tv_team_b_score_home_away_first: TextView
        var tv_team_b_score_home_away_second: TextView
        var tv_team_a_score_home_away_second: TextView
        var tv_agg_score: TextView
        var ll_team_a_home_away: LinearLayout
        var ll_team_b_home_away: LinearLayout

        init {
            // Each cast assumes that R.layout.home_away_item contains a view of exactly this type
            // with this id. A missing id or a different type fails here, when the holder is
            // created.
            iv_team_a_logo_bracket_home_away = itemView.findViewById(R.id.iv_team_a_logo_bracket_home_away) as ImageView
            iv_team_b_logo_bracket_home_away = itemView.findViewById(R.id.iv_team_b_logo_bracket_home_away) as ImageView
            tv_team_a_name_home_away = itemView.findViewById(R.id.tv_team_a_name_home_away) as TextView
            tv_team_b_name_home_away = itemView.findViewById(R.id.tv_team_b_name_home_away) as TextView
            tv_team_a_score_home_away_first = itemView.findViewById(R.id.tv_team_a_score_home_away_first) as TextView
            tv_team_b_score_home_away_first = itemView.findViewById(R.id.tv_team_b_score_home_away_first) as TextView
            tv_team_b_score_home_away_second = itemView.findViewById(R.id.tv_team_b_score_home_away_second) as TextView
            tv_team_a_score_home_away_second = itemView.findViewById(R.id.tv_team_a_score_home_away_second) as TextView
            tv_agg_score = itemView.findViewById(R.id.tv_agg_score) as TextView
            ll_team_a_home_away = itemView.findViewById(R.id.ll_team_a_home_away) as LinearLayout
            ll_team_b_home_away = itemView.findViewById(R.id.ll_team_b_home_away) as LinearLayout

        }

        /**
         * Kotlin runs property initializers and init blocks in the order they are written, so
         * these lines read the views only after the init block has assigned them, and they must
         * stay below it. They save the layout's default background drawables and name colour
         * lists, which onBindViewHolder puts back at the start of every bind.
         */
        val bg_team_a_home_away = ll_team_a_home_away.background
        val bg_team_b_home_away = ll_team_b_home_away.background
        val color_team_a_name_home_away = tv_team_a_name_home_away.textColors
        val color_team_b_name_home_away = tv_team_b_name_home_away.textColors
    }

}
