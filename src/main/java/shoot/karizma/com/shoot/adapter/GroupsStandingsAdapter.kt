/*
 * Shows a list of groups, each as a titled row that holds its own nested standings list.
 * onBindViewHolder sets the group name with a font from assets. It then builds a fresh
 * TeamStandingsAdapter from the group's total table and attaches it to the row's inner
 * RecyclerView with a new single-column GridLayoutManager. MyViewHolder caches the title TextView
 * and the inner RecyclerView, and every new instance replaces the companion ivchecked.
 */
package shoot.karizma.com.shoot.adapter

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.makeramen.roundedimageview.RoundedImageView
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.model.GroupModel

class GroupsStandingsAdapter(
    internal var context: Context,
    internal var listItems: List<GroupModel>
) : RecyclerView.Adapter<GroupsStandingsAdapter.MyViewHolder>() {

    var adapters: List<MatchMainPredictionAdapter> = ArrayList()

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Every new adapter replaces the shared ivchecked with a view built on the application context.
     */
    init {
        ivchecked = RoundedImageView(context.applicationContext)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = inflater.inflate(R.layout.group_table_item, parent, false)
        var holder = MyViewHolder(view)
        return holder
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val current : GroupModel
        current = listItems.get(position)
        val mTypeface_stc_regular = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")
        holder.tv_group_name_item.setTypeface(mTypeface_stc_regular)
        // A null name skips the assignment, so the view keeps whatever text it already had.
        if (current.name != null) {
            holder.tv_group_name_item.text = current.name
        }

        // When total or its table is null, the nested list gets no new layout manager and its adapter is cleared.
        if (current.total != null && current.total!!.table != null) {
            var data = current.total!!.table

            var adapter: TeamStandingsAdapter? = null

            if (data != null) {
                // A new inner adapter is created on every bind, so a group scrolled back into view
                // rebuilds its standings from scratch.
                adapter = TeamStandingsAdapter(context, data!!)
            }
            // A span count of 1 with VERTICAL orientation lays the standings out as a plain
            // vertical list, and a new manager replaces the old one on each bind.
            holder.rv_group_standings_item.setLayoutManager(GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false))
            // Keeps up to 200 off-screen inner rows cached in this RecyclerView instead of
            // rebinding them.
            holder.rv_group_standings_item.setItemViewCacheSize(200)
            holder.rv_group_standings_item.setAdapter(adapter)
        } else {
            holder.rv_group_standings_item.setAdapter(null)
        }

    }


    override fun getItemCount(): Int {
        return listItems.size
    }


    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_group_name_item: TextView
        var rv_group_standings_item: RecyclerView

        init {
            this.tv_group_name_item = itemView.findViewById(R.id.tv_group_name_item) as TextView
            this.rv_group_standings_item =itemView.findViewById(R.id.rv_group_standings_item) as RecyclerView
        }
    }

    companion object{
        /**
         * This is static and shared by all GroupsStandingsAdapter instances, and the constructor
         * overwrites it each time.
         */
        var ivchecked: RoundedImageView? = null
    }
}
