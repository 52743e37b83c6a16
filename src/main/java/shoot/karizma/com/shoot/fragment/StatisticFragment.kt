/*
 * Lists the team stats of the match shown by MatchDetailsActivity, read from that activity's
 * static data. onViewCreated builds the adapter over the fragment's own stats list and then calls
 * getStats, which clears and refills that same list. setUserVisibleHint calls getStats again
 * whenever the tab becomes visible. When nothing is found, the tv_no_stats text is shown instead.
 */
package shoot.karizma.com.shoot.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.activity.MatchDetailsActivity
import shoot.karizma.com.shoot.adapter.TeamsStatsAdapter
import shoot.karizma.com.shoot.model.StatsModel

/**
 * Statistics tab of MatchDetailsActivity: the shown match's team_stats, read from the static
 * MatchDetailsActivity.dataSprotsgroup, one row per stat the match reports.
 */
class StatisticFragment : Fragment() {
    /**
     * The adapter keeps this list object, so getStats clears and refills it in place; assigning a
     * new list would leave the adapter showing the old rows.
     */
    var stats: MutableList<StatsModel> = ArrayList()
    /**
     * Stays null until onViewCreated; getStats reaches it through ?. so a call made before then
     * does not throw.
     */
    var adapter: TeamsStatsAdapter? = null

    companion object {
        fun newInstance(): StatisticFragment {
            return StatisticFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_statistic, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // context!! throws if the fragment is not attached when its view is created.
        view.findViewById<TextView>(R.id.tv_no_stats).typeface = Typeface.createFromAsset(context!!.assets, "fonts/stc_regular.ttf")
        // The adapter is created before getStats runs, so the notifyDataSetChanged at the end of
        // getStats reaches it.
        adapter = TeamsStatsAdapter(context!!, stats)
        view.findViewById<RecyclerView>(R.id.rv_team_stats).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        view.findViewById<RecyclerView>(R.id.rv_team_stats).adapter = adapter
        getStats()
    }

    // The match data may have arrived after the view was built, so the tab reloads when shown.
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && view != null) getStats()
    }

    /**
     * Finds the match by MatchDetailsActivity.matchid (competition matches, or the first round's
     * matches, playoffs or groups) and lists its stats.
     */
    fun getStats() {
        // The list is cleared first, so calling this again (after view creation and on each
        // visible hint) does not duplicate rows.
        stats.clear()
        // A null dataSprotsgroup or competition list yields an empty loop, which leaves stats
        // empty and shows tv_no_stats.
        for (competition in MatchDetailsActivity.dataSprotsgroup?.competition.orEmpty()) {
            val round = competition.season?.rounds?.firstOrNull()
            // The competition's matches are searched first, then the first round's matches, then
            // its playoff matches. If the first hit has null team_stats, the round's groups are
            // searched next. If neither search gives stats, the loop moves to the next
            // competition.
            val teamStats = (competition.match.orEmpty() + round?.match.orEmpty() + round?.playoff.orEmpty().flatMap { it.match.orEmpty() })
                    .firstOrNull { it != null && it.match_id == MatchDetailsActivity.matchid }?.team_stats
                    ?: round?.group.orEmpty().flatMap { it.match.orEmpty() }.firstOrNull { it != null && it.match_id == MatchDetailsActivity.matchid }?.team_stats
                    ?: continue
            // The pairs are in display order. Null values are skipped below, so a match reporting
            // only possession and corners gives two rows.
            val rows = listOf(R.string.stat_possession to teamStats.possession, R.string.stat_shots_total to teamStats.shots_total,
                    R.string.stat_shots_on_target to teamStats.shots_on_target, R.string.stat_corners to teamStats.corners,
                    R.string.stat_fouls to teamStats.fouls, R.string.stat_offsides to teamStats.offsides,
                    R.string.stat_passes to teamStats.passes, R.string.stat_passes_completed to teamStats.passes_completed,
                    R.string.stat_crosses to teamStats.crosses, R.string.stat_saves to teamStats.saves,
                    R.string.stat_yellow_cards to teamStats.yellow_cards, R.string.stat_red_cards to teamStats.red_cards)
            for ((title, value) in rows) {
                if (value != null) stats.add(StatsModel(getString(title), value))
            }
            // Only the first competition that yields team_stats is used.
            break
        }
        // The adapter is notified even when the list is empty, so stale rows from an earlier call
        // disappear.
        adapter?.notifyDataSetChanged()
        view?.findViewById<TextView>(R.id.tv_no_stats)?.visibility = if (stats.isEmpty()) View.VISIBLE else View.GONE
    }
}
