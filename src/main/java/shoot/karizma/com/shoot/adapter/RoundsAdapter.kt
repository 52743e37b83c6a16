/*
 * Shows a list of weeks, and each row hosts its own nested RecyclerView of matches. Binding a row
 * that has a week builds a fresh RoundsMatchAdapter over that week's matches and passes the
 * activity along. Rows without a week clear the nested adapter instead.
 */
package shoot.karizma.com.shoot.adapter

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.makeramen.roundedimageview.RoundedImageView

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.activity.CompetitionDetailsActivity
import shoot.karizma.com.shoot.model.MatchModel
import shoot.karizma.com.shoot.model.WeekModel

class RoundsAdapter(internal var context: Context, internal var listItems: List<WeekModel>, var activity: CompetitionDetailsActivity) : RecyclerView.Adapter<RoundsAdapter.MyViewHolder>() {
    private val inflater: LayoutInflater
    var matches: List<MatchModel> = ArrayList()
    /**
     * This is reassigned on every bind, so it holds the nested adapter of the most recently bound
     * row, not of any fixed position.
     */
    var adapter: RoundsMatchAdapter? = null

    init {
        inflater = LayoutInflater.from(context)
        // This lives in the companion object, so each new adapter replaces the shared view with a
        // fresh one built on the application context.
        ivchecked = RoundedImageView(context.applicationContext)

    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rv_round_match: RecyclerView

        init {
            rv_round_match = itemView.findViewById(R.id.rv_round_match) as RecyclerView



        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        val view = inflater.inflate(R.layout.round_item, parent, false)
        val holder = MyViewHolder(view)

        return holder

    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val model = listItems[position]


        if (model.week != null) {
            // Whenever week is set, matches must be non-null, or the !! throws.
            adapter = RoundsMatchAdapter(context, model.matches!!, activity)

            holder.rv_round_match.layoutManager = GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false)
            holder.rv_round_match.setItemViewCacheSize(200)
            holder.rv_round_match.adapter = adapter


        } else {
            // This removes any adapter left over on a recycled holder, so a row without a week
            // shows no matches.
            holder.rv_round_match.adapter = null
        }


    }

    override fun getItemCount(): Int {
        return listItems.size
    }

    companion object {
        var ivchecked: RoundedImageView? = null
    }
}
