/*
 * Binds a match timeline to a RecyclerView, with one header row placed before the events.
 * getItemCount reports one row more than the list, and getItemViewType picks the header layout or
 * one of two team layouts. onCreateViewHolder inflates the chosen layout, and MyViewHolder looks
 * up its views once. onBindViewHolder resets a recycled row, fills in the icon, name lines and
 * minute text by event type, and may then show a separator. It decides on the separator by
 * comparing the row's minute with the previous row's minute. The list is kept as the same object
 * passed in, so changes the caller makes to it show up in later binds.
 */
package shoot.karizma.com.shoot.adapter

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.model.TimeLineModel
import shoot.karizma.com.shoot.utils.Constants

class TimeLineAdapter(context: Context, listItems: MutableList<TimeLineModel>) : RecyclerView.Adapter<TimeLineAdapter.MyViewHolder>(){
     internal var context:Context
     internal var listItems: MutableList<TimeLineModel>
     /**
      * View type codes returned by getItemViewType. In onCreateViewHolder, any code other than
      * TEAM_A_TYPE and HEADER_TYPE falls through to the team B layout.
      */
     val TEAM_A_TYPE = 1
     val TEAM_B_TYPE = 2
     val HEADER_TYPE = 3
     /**
      * Built once from the constructor's context and reused to inflate every row.
      */
     private val inflater: LayoutInflater;
    companion object {
         /**
          * Reassigned every time an adapter is constructed, so it holds a view built from the
          * application context.
          */
         var ivchecked: RoundedImageView? = null
    }
    init {
        inflater=LayoutInflater.from(context)
        this.context=context;
        this.listItems=listItems;
        ivchecked= RoundedImageView(context.applicationContext)
    }


    /**
     * All three layouts are wrapped in the same MyViewHolder, so each one must contain every id
     * that its init looks up.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        if (viewType == TEAM_A_TYPE) {
            var view = inflater.inflate(R.layout.team_a_timeline_item, parent, false);
            return MyViewHolder(view);
        }
        else if (viewType == HEADER_TYPE) {
            var view = inflater.inflate(R.layout.timeline_header_item, parent, false);
             return MyViewHolder(view);

        } else {
            var view = inflater.inflate(R.layout.team_b_timeline_item, parent, false);
            return MyViewHolder(view);
        }
    }
    /**
     * Item rows read listItems at position - 1, so position 3 reads index 2. The match uses
     * ignoreCase false, so only an exact lowercase "a" gives the team A layout. "A", "b" or any
     * other value gives team B.
     */
    override fun getItemViewType(position: Int): Int {
        if (ispositionheader(position)) {
            return HEADER_TYPE
        } else {
            if (listItems.get(position - 1).team.equals("a", false)) {
                return TEAM_A_TYPE;
            }
            return TEAM_B_TYPE;
        }
    }
    /**
     * Only position 0 is the header. An empty list therefore still yields one row, the header.
     */
    fun ispositionheader(pos: Int): Boolean {
        return pos == 0;

    }
    // Position 0 is the header, so list items are shifted by one.
    fun getItem(pos: Int): TimeLineModel {
        val post: TimeLineModel = listItems.get(pos - 1);
        return post;
    }

    /**
     * A header row only gets its font. An item row goes through a reset, then one branch per event
     * type, then the two separator checks. iv_event is not reset, so a type matching no branch
     * keeps the icon from the row's previous bind.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        if (ispositionheader(position)) {
            // The typeface is created from assets again on every bind, for header and item rows
            // alike.
            var typeFace = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf");
            holder!!.tv_start_game.typeface = typeFace;
        }
        else {
            val item = getItem(position);
            // A recycled row starts again as its layout: first line shown, no second line, marks or texts.
            holder.ll_event_1.visibility = View.VISIBLE; holder.ll_event_2.visibility = View.GONE; holder.tv_event_2.visibility = View.VISIBLE
            holder.v_extra_time.visibility = View.GONE; holder.tv_start_extra_time.visibility = View.GONE; holder.tv_start_extra_time.text = ""
            holder.iv_change_in.visibility = View.GONE; holder.iv_change_out.visibility = View.GONE
            holder.tv_event_1.text = ""; holder.tv_event_2.text = ""; holder.tv_event_min.text = ""
            var typeFace = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf");
            holder!!.tv_event_1.typeface = typeFace;
            holder!!.tv_event_2.typeface = typeFace;
            holder!!.tv_event_min.typeface = typeFace;
            // Every branch dereferences item.event and matchname with !!, so an item with a null
            // event or a null matchname throws here. Name lines use matchname and fall back to
            // lastname only when matchname is empty.
            if (item.event!!.type.equals(Constants.goal, false) || item.event!!.type.equals(Constants.penalty_goal, false)) {
                holder.iv_event.setImageResource(R.drawable.buteur_blue);
                if(item.event!!.matchname!!.isNotEmpty()){
                    holder.tv_event_1.text=item.event!!.matchname
                }else{
                    holder.tv_event_1.text=item.event!!.lastname
                }
                // game_minute_extra must not be null. With minute "45" and extra "2" the text is
                // "45 + 2'", and with an empty extra it is "45'". A penalty goal then appends the
                // pen_timeline string.
                if(item.event!!.game_minute_extra!!.isEmpty()){
                    if(item.event!!.type.equals(Constants.penalty_goal,false)) {
                        holder.tv_event_min.text = item.event!!.game_minute + "'" + context!!.resources.getString(R.string.pen_timeline)
                    }
                    else holder.tv_event_min.text = item.event!!.game_minute + "'"
                }else{
                    if(item.event!!.type.equals(Constants.penalty_goal,false)) {
                        holder.tv_event_min.text = item.event!!.game_minute + " + " + item.event!!.game_minute_extra + "'" + context!!.resources.getString(R.string.pen_timeline)
                    }
                    else    holder.tv_event_min.text = item.event!!.game_minute + " + " + item.event!!.game_minute_extra + "'"
                }
                // With an assist, the second line is shown with it. Without one, tv_event_2 is
                // hidden inside a line that the reset already left gone.
                if (item.assist != null) {
                    holder.ll_event_2.visibility = View.VISIBLE;
                    holder.tv_event_2.text = item.assist;
                }else{
                    holder.tv_event_2.visibility=View.GONE
                }
            } else if (item.event!!.type.equals("own_goal", false)) {
                holder.iv_event.setImageResource(R.drawable.buteur_blue);
                if(item.event!!.matchname!!.isNotEmpty()){
                    holder.tv_event_1.text=item.event!!.matchname
                }else{
                    holder.tv_event_1.text=item.event!!.lastname
                }
                if(item.event!!.game_minute_extra!!.isEmpty()){
                    holder.tv_event_min.text = item.event!!.game_minute + "'"+context!!.resources.getString(R.string.own_goal)
                }else {
                    holder.tv_event_min.text = item.event!!.game_minute + " + " + item.event!!.game_minute_extra + "'"+context!!.resources.getString(R.string.own_goal)
                }
                if (item.assist != null) {
                    holder.ll_event_2.visibility = View.VISIBLE;
                    holder.tv_event_2.text = item.assist;
                }else{
                    holder.tv_event_2.visibility=View.GONE
                }
            } else if (item.event!!.type.equals(Constants.red_card, false)) {
                holder.iv_event.setImageResource(R.drawable.red2);
                holder.ll_event_2.visibility = View.VISIBLE;
                if(item.event!!.matchname!!.isNotEmpty()){
                    holder.tv_event_2.text=item.event!!.matchname
                }else{
                    holder.tv_event_2.text=item.event!!.lastname
                }
                if(item.event!!.game_minute_extra!!.isEmpty())
                {
                    holder.tv_event_min.text = item.event!!.game_minute + "'"
                }
                else {
                    holder.tv_event_min.text = item.event!!.game_minute + " + " + item.event!!.game_minute_extra + "'"
                }
                holder.ll_event_1.visibility=View.GONE;
            } else if (item.event!!.type.equals(Constants.yellow_card, false)) {
                holder.iv_event.setImageResource(R.drawable.yellow);
                holder.ll_event_2.visibility = View.VISIBLE;
                if(item.event!!.matchname!!.isNotEmpty()){
                    holder.tv_event_2.text=item.event!!.matchname
                }else{
                    holder.tv_event_2.text=item.event!!.lastname
                }
                if(item.event!!.game_minute_extra!!.isEmpty())
                {
                    holder.tv_event_min.text = item.event!!.game_minute + "'"
                }
                else {
                    holder.tv_event_min.text = item.event!!.game_minute + " + " + item.event!!.game_minute_extra + "'"
                }
                holder.ll_event_1.visibility=View.GONE;
            } else if (item.event!!.type.equals(Constants.substitute_in, false)) {
                holder.iv_event.setImageResource(R.drawable.changement);
                holder.iv_change_in.visibility = View.VISIBLE;
                holder.iv_change_out.visibility = View.VISIBLE;
                if(item.event!!.matchname!!.isNotEmpty()){
                    holder.tv_event_1.text=item.event!!.matchname
                }else{
                    holder.tv_event_1.text=item.event!!.lastname
                }
                if(item.event!!.game_minute_extra!!.isEmpty()) {
                    holder.tv_event_min.text = item.event!!.game_minute + "'"
                }
                else {
                    holder.tv_event_min.text = item.event!!.game_minute + " + " + item.event!!.game_minute_extra + "'"
                }
                if (item.assist != null) {
                    holder.ll_event_2.visibility =View.VISIBLE;
                    holder.tv_event_2.text = item.assist;
                }
            } else if (item.event!!.type.equals(Constants.penalty_miss, false)) {
                holder.iv_event.setImageResource(R.drawable.ball2);
                holder.ll_event_2.visibility = View.VISIBLE
                if(item.event!!.matchname!!.isNotEmpty()){
                    holder.tv_event_2.text=item.event!!.matchname
                }else{
                    holder.tv_event_2.text=item.event!!.lastname
                }
                if(item.event!!.game_minute_extra!!.isEmpty())
                {
                    holder.tv_event_min.text = item.event!!.game_minute + "'"
                }
                else {
                    holder.tv_event_min.text = item.event!!.game_minute + " + " + item.event!!.game_minute_extra + "'"
                }
                holder.tv_event_1.text=context.resources.getString(R.string.missed_penalty)
            }else if(item.event!!.type.equals(Constants.penalty_shootout_miss,false)){
                holder.iv_event.setImageResource(R.drawable.ball2)
                if(item.event!!.matchname!!.isNotEmpty()){
                    holder.tv_event_1.text=item.event!!.matchname
                }else{
                    holder.tv_event_1.text=item.event!!.lastname
                }
            }else if(item.event!!.type.equals(Constants.penalty_shootout_goal,false)){
                holder.iv_event.setImageResource(R.drawable.buteur_blue)
                if(item.event!!.matchname!!.isNotEmpty()){
                    holder.tv_event_1.text=item.event!!.matchname
                }else{
                    holder.tv_event_1.text=item.event!!.lastname
                }
            }else if(item.event!!.type.equals("finish",false)){
                holder.iv_event.setImageResource(R.drawable.whistle);
            }
            // Show the extra-time separator once, at the first event past minute 90: the rows are
            // sorted by minute, so it is the one whose previous row is not past it.
            val previous = if (position > 1) getItem(position - 1).event?.game_minute?.toIntOrNull() ?: 0 else 0
            try {
                // A minute that does not parse as an integer is caught and skipped. A null event
                // or minute is skipped before parsing.
                if (item.event != null && item.event!!.game_minute!=null && previous <= 90 && Integer.parseInt(item.event!!.game_minute!!) > 90) {
                    holder.v_extra_time.visibility = View.VISIBLE;
                    holder.tv_start_extra_time.visibility = View.VISIBLE
                }
            }catch(e : NumberFormatException){

            }


            // Penalty shootout events carry minutes of 1000 and above.
            try{
                // With previous 120 and current 1001, the penalty separator shows. A row at 1000
                // after a row at 90 passes both checks; this one runs last, so its penalty text is
                // what the row shows.
                if(item.event!=null && item.event!!.game_minute != null && previous < 1000 && Integer.parseInt(item.event!!.game_minute!!)>=1000)
                {
                    holder.v_extra_time.visibility = View.VISIBLE;
                    holder.tv_start_extra_time.visibility=View.VISIBLE
                    holder.tv_start_extra_time.text=context.resources.getString(R.string.penalty)
                }
            }catch (e:NumberFormatException){

            }
        }

  }

    /**
     * One extra row for the header.
     */
    override fun getItemCount(): Int {
        return listItems.size + 1;
    }
    /**
     * Declared inner, so each holder keeps a reference to its adapter. The header binding touches
     * only tv_start_game, but the other lookups still run for header rows.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_event_min : TextView
        var tv_event_1 : TextView;
        var tv_event_2 : TextView;
        var tv_start_game : TextView;
        var tv_start_extra_time : TextView;
        var v_extra_time : View
        var iv_event : ImageView
        var ll_event_1 : LinearLayout
        var ll_event_2 : LinearLayout

        var iv_change_in : ImageView
        var iv_change_out : ImageView

        /**
         * Views are looked up once when the holder is created, so binds reuse these references.
         * Each cast with as throws if the inflated layout lacks the id, because findViewById then
         * returns null.
         */
        init {
            tv_event_min=itemView.findViewById(R.id.tv_event_min) as TextView;
            tv_event_1=itemView.findViewById(R.id.tv_event_1) as TextView;
            tv_event_2=itemView.findViewById(R.id.tv_event_2) as TextView;
            tv_start_game=itemView.findViewById(R.id.tv_start_game) as TextView;
            tv_start_extra_time=itemView.findViewById(R.id.tv_start_extra_time) as TextView;
            v_extra_time=itemView.findViewById(R.id.v_extra_time) as View;
            iv_event=itemView.findViewById(R.id.iv_event) as ImageView;
            ll_event_1=itemView.findViewById(R.id.ll_event_1) as LinearLayout
            ll_event_2=itemView.findViewById(R.id.ll_event_2) as LinearLayout

            iv_change_in=itemView.findViewById(R.id.iv_change_in) as ImageView;
            iv_change_out=itemView.findViewById(R.id.iv_change_out) as ImageView;



        }
    }
}
