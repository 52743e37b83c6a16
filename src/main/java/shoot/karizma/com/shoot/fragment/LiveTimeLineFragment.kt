package shoot.karizma.com.shoot.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.activity.MatchDetailsActivity
import shoot.karizma.com.shoot.adapter.TimeLineAdapter
import shoot.karizma.com.shoot.model.Event
import shoot.karizma.com.shoot.model.TimeLineModel
import shoot.karizma.com.shoot.utils.Constants

/**
 * Timeline tab of MatchDetailsActivity: the shown match's events, read from the static
 * MatchDetailsActivity.dataSprotsgroup and sorted by minute, under the "start of game" header.
 */
class LiveTimeLineFragment : Fragment() {
    var timeline: MutableList<TimeLineModel> = ArrayList()
    var adapter: TimeLineAdapter? = null

    /**
     * Player ids that came on or went off, for the line-up icons of SubsTextAdapter.
     */
    var subsIn: MutableSet<String> = HashSet()
    var subsOut: MutableSet<String> = HashSet()

    companion object {
        fun newInstance(): LiveTimeLineFragment {
            return LiveTimeLineFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_live_time_line, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = TimeLineAdapter(context!!, timeline)
        view.findViewById<RecyclerView>(R.id.rv_time_line).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        view.findViewById<RecyclerView>(R.id.rv_time_line).adapter = adapter
        getEvents()
    }

    // The match data may have arrived after the view was built, so the tab reloads when shown.
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && view != null) getEvents()
    }

    /**
     * Rebuilds the whole timeline from the current match data.
     */
    fun getEvents() {
        timeline.clear()
        subsIn.clear()
        subsOut.clear()
        updatetimeline()
    }

    /**
     * Adds the events not shown yet (live pushes replace dataSprotsgroup), then sorts by minute.
     * The match is looked up by MatchDetailsActivity.matchid, in a competition's own match list
     * (socket pushes) or in its first round's matches, playoffs or groups (getmatchs).
     */
    fun updatetimeline() {
        val competitions = MatchDetailsActivity.dataSprotsgroup?.competition ?: return
        for (competition in competitions) {
            val round = competition.season?.rounds?.firstOrNull()
            val match = (competition.match.orEmpty() + round?.match.orEmpty() + round?.playoff.orEmpty().flatMap { it.match.orEmpty() })
                    .firstOrNull { it != null && it.match_id == MatchDetailsActivity.matchid }
            match?.events?.let { addEvents(match?.team_a_id, it.goals?.event, it.assists?.event, it.bookings?.event, it.substitutions?.event, it.others?.event, it.penalty_shootout?.event) }
            val groupMatch = round?.group.orEmpty().flatMap { it.match.orEmpty() }.firstOrNull { it != null && it.match_id == MatchDetailsActivity.matchid }
            groupMatch?.events?.let { addEvents(groupMatch?.team_a_id, it.goals?.event, it.assists?.event, it.bookings?.event, it.substitutions?.event, it.others?.event, it.penalty_shootout?.event) }
        }
        // Minutes compare as numbers; a missing or non-numeric minute falls back to comparing text.
        try {
            timeline.sortWith(TimeLineMinuteAsIntComparator<TimeLineModel>())
        } catch (e: RuntimeException) {
            timeline.sortWith(TimeLineMinuteNullsFirstComparator<TimeLineModel>())
        }
        adapter?.notifyDataSetChanged()
    }

    private fun addEvents(teamAId: String?, goals: List<Event>?, assists: List<Event>?, bookings: List<Event>?,
                          subs: List<Event>?, others: List<Event>?, shootout: List<Event>?) {
        for (sub in subs.orEmpty()) {
            if (sub.player_id != null) {
                if (sub.type == Constants.substitute_in) subsIn.add(sub.player_id) else subsOut.add(sub.player_id)
            }
        }
        // A substitution is one row: the player coming on, with the one going off as its second line.
        val shown = goals.orEmpty() + bookings.orEmpty() + subs.orEmpty().filter { it.type == Constants.substitute_in } + others.orEmpty() + shootout.orEmpty()
        for (event in shown) {
            if (timeline.any { it.event!!.event_id == event.event_id }) continue
            // A goal's assist, or the player replaced, is the event tied to it by related_event_id.
            val partner = (if (event.type == Constants.substitute_in) subs else assists).orEmpty().firstOrNull {
                it !== event && (event.event_id != null && it.related_event_id == event.event_id || event.related_event_id != null && it.event_id == event.related_event_id)
            }
            val team = if (event.team_id != null && event.team_id == teamAId) "a" else "b"
            timeline.add(TimeLineModel(team, event, if (partner == null) null else if (partner.matchname.isNullOrEmpty()) partner.lastname else partner.matchname))
        }
    }

    fun isSubIn(peopleId: String): Boolean {
        return subsIn.contains(peopleId)
    }

    fun isSubout(peopleId: String): Boolean {
        return subsOut.contains(peopleId)
    }
}
