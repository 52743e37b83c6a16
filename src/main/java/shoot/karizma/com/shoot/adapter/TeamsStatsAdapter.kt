/*
 * Binds a list of StatsModel entries into rows that show a stat title, each team's value as text,
 * and one progress bar per team scaled against the sum of both values. onCreateViewHolder inflates
 * the same row layout for every position. onBindViewHolder first resets every view, then fills
 * them only when the model has complete data. The companion's ivchecked is shared by all instances
 * of this adapter.
 */
package shoot.karizma.com.shoot.adapter

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar
import com.makeramen.roundedimageview.RoundedImageView

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.model.StatsModel

class TeamsStatsAdapter(internal var context: Context, internal var listItems: List<StatsModel>) : RecyclerView.Adapter<TeamsStatsAdapter.MyViewHolder>() {
    private val inflater: LayoutInflater

    init {
        inflater = LayoutInflater.from(context)
        // Each new adapter replaces the shared ivchecked with a fresh view on the application
        // context.
        ivchecked = RoundedImageView(context.applicationContext)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = inflater.inflate(R.layout.teams_stats_item, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        val model = listItems[position]

        // The font is loaded from assets again on every bind rather than once per adapter.
        val typeface = Typeface.createFromAsset(context.getAssets(), "fonts/stc_regular.ttf")
        holder.team_b_stat.typeface = typeface
        holder.tv_stat_title.typeface = typeface
        holder.team_a_stat.typeface = typeface

        // A recycled holder still carries the previous row's text and bar fill, so everything is
        // reset before the checks below can skip binding.
        holder.team_a_stat.text = ""
        holder.team_b_stat.text = ""
        holder.tv_stat_title.text = ""
        holder.progress_stat_team_a.progress = 0f
        holder.progress_stat_team_b.progress = 0f

        if (model.stats != null && model.title != null) {

            // Binding happens only when the title and both values are non-null and non-empty;
            // otherwise the holder stays cleared.
            if (model.stats!!.team_a != null && model.stats!!.team_b != null && !model.title!!.isEmpty() && !model.stats!!.team_a!!.isEmpty() && !model.stats!!.team_b!!.isEmpty()) {
                holder.team_a_stat.text = model.stats!!.team_a
                holder.team_b_stat.text = model.stats!!.team_b
                holder.tv_stat_title.text = model.title

                // Both values are parsed as plain integers, so each must be a whole-number string.
                val team_a_stats_value = model.stats!!.team_a!!.toInt()
                val team_b_stats_value = model.stats!!.team_b!!.toInt()

                // Both bars use the same max, the sum of the two values, so their fills add up to
                // a full bar. For example, team_a "3" and team_b "1" give max 4, with bar A at 3/4
                // and bar B at 1/4.
                holder.progress_stat_team_a.max = (team_a_stats_value + team_b_stats_value).toFloat()
                holder.progress_stat_team_a.progress = team_a_stats_value.toFloat()

                holder.progress_stat_team_b.max = (team_a_stats_value + team_b_stats_value).toFloat()
                holder.progress_stat_team_b.progress = team_b_stats_value.toFloat()
            }
        }

    }
    override fun getItemCount(): Int {
        return listItems.size
    }

    /**
     * Caches the row's views so each lookup by id happens once per inflated row, not once per
     * bind.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var team_b_stat: TextView
        var tv_stat_title: TextView
        var team_a_stat: TextView
        var progress_stat_team_a: RoundCornerProgressBar
        var progress_stat_team_b: RoundCornerProgressBar

        init {

            this.team_b_stat = itemView.findViewById(R.id.team_b_stat) as TextView
            this.tv_stat_title = itemView.findViewById(R.id.tv_stat_title) as TextView
            this.team_a_stat = itemView.findViewById(R.id.team_a_stat) as TextView
            this.progress_stat_team_a = itemView.findViewById(R.id.progress_stat_team_a) as RoundCornerProgressBar
            this.progress_stat_team_b = itemView.findViewById(R.id.progress_stat_team_b) as RoundCornerProgressBar

        }
    }

    companion object {
        var ivchecked: RoundedImageView? = null
    }
}
