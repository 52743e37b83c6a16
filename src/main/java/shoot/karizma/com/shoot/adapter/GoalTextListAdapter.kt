/*
 * Turns a list of goal Event records into one-line scorer labels in a RecyclerView.
 * onCreateViewHolder inflates goal_text_item, and MyViewHolder caches its single TextView.
 * onBindViewHolder reads the Event at the position from listItems, applies a font from assets and
 * writes a name plus minute label. The companion ivchecked is one static view shared by every
 * instance and overwritten by each new adapter.
 */
package shoot.karizma.com.shoot.adapter

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.makeramen.roundedimageview.RoundedImageView
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.model.Event

class GoalTextListAdapter(
    internal var context: Context,
    internal var listItems: List<Event>
) : RecyclerView.Adapter<GoalTextListAdapter.MyViewHolder>() {


    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Every new adapter replaces the shared ivchecked with a view built on the application context.
     */
    init {
        ivchecked = RoundedImageView(context.applicationContext)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = inflater.inflate(R.layout.goal_text_item, parent, false)
        var holder = MyViewHolder(view)
        return holder
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val current : Event
        current = listItems.get(position)
        // The font is loaded from assets again on every bind, and nothing caches it between rows.
        val mTypeface_stc_regular = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")
        holder.tv_goal_striker_name.setTypeface(mTypeface_stc_regular)
        // Cleared first because a recycled holder keeps the previous row's text, and rows with no
        // usable name set nothing below.
        holder.tv_goal_striker_name.setText("")


        // The scorer is shown by matchname, else lastname, else firstname; own goals get the "(ض.م)" marker
        if (current.matchname!=null)
        {
            // A non-null but empty matchname leaves the text empty and does not fall back to
            // lastname or firstname.
            if (current.matchname.isNotEmpty()) {
                // game_minute_extra is asserted non-null here, and an empty value picks the plain
                // minute form. For example, matchname X with game_minute 90 and extra 3 gives "X
                // 90+3'،", and an own goal also gets "(ض.م)" appended.
                if (current.game_minute_extra!!.isNotEmpty())
                {
                    if ( current.type.equals("own_goal")) {
                        holder.tv_goal_striker_name.setText(current.matchname+" " + current.game_minute+"+" + current.game_minute_extra + "'،"+"(ض.م)" )
                    } else
                    holder.tv_goal_striker_name.setText(current.matchname+" " + current.game_minute+"+" + current.game_minute_extra + "'،")
                }else {
                    if ( current.type.equals("own_goal")) {
                        holder.tv_goal_striker_name.setText(current.matchname+" " + current.game_minute+ "'،"+"(ض.م)" )
                    } else
                        holder.tv_goal_striker_name.setText(current.matchname+" " + current.game_minute+ "'،" )
                }
            }
        } else if (current.lastname!=null )
        {
            if (current.lastname.isNotEmpty()) {
                // Only the matchname branch checks type, so lastname and firstname labels never
                // get the own-goal marker, even when type is own_goal.
                if (current.game_minute_extra!!.isNotEmpty())
                    holder.tv_goal_striker_name.setText(current.lastname+" " + current.game_minute+"+" + current.game_minute_extra + "'،")
                else
                    holder.tv_goal_striker_name.setText(current.lastname+" " + current.game_minute + "'،")
            }
        }else if (current.firstname!=null ) {
            if (current.firstname.isNotEmpty()) {
                if (current.game_minute_extra!!.isNotEmpty())
                    holder.tv_goal_striker_name.setText(current.firstname + " " + current.game_minute+"+" + current.game_minute_extra + "'،")
                else
                    holder.tv_goal_striker_name.setText(current.firstname + " " + current.game_minute + "'،")
            }
        }

    }


    override fun getItemCount(): Int {
        return listItems.size
    }


    /**
     * Looks up the scorer TextView once per inflated row so each bind can reuse it.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_goal_striker_name: TextView

        init {
            this.tv_goal_striker_name = itemView.findViewById(R.id.tv_goal_striker_name) as TextView
        }
    }

    companion object{
        /**
         * This is static, so every GoalTextListAdapter instance shares one value, and the most
         * recently constructed adapter's view is the one kept.
         */
        var ivchecked: RoundedImageView? = null
    }
}
