package shoot.karizma.com.shoot.activity

import android.os.Handler
import android.view.View
import android.widget.TextView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.fragment.FormationFragment
import shoot.karizma.com.shoot.fragment.LiveTimeLineFragment
import shoot.karizma.com.shoot.model.DataModel

/**
 * Answer of MatchDetailsActivity.getData (getmatchs, detailed). Fills the header fields still
 * empty, then applies the payload as a live one (dataSprotsgroup, score, minute, goals, timeline).
 * A failure shows the retry panel. Both run on the main looper, and not for a cancelled call.
 */
class GetDataCallback(private val activity: MatchDetailsActivity) : Callback<DataModel> {

    override fun onResponse(call: Call<DataModel>?, response: Response<DataModel>?) {
        if (activity.mContext == null) return
        Handler(activity.mContext!!.mainLooper).post {
            val body = response?.body()
            if (call?.isCanceled != true && body?.datasportsgroup != null) {
                // The match is looked up where SocketCallRunnable looks for it.
                val id = MatchDetailsActivity.matchid
                val competition = body.datasportsgroup!!.competition?.firstOrNull()
                val round = competition?.season?.rounds?.firstOrNull()
                val match = (competition?.match ?: round?.match ?: round?.playoff?.firstOrNull()?.match)?.firstOrNull { it?.match_id == id }
                val groupMatch = round?.group?.firstOrNull()?.match?.firstOrNull { it?.match_id == id }
                if (match != null)
                    showHeader(competition?.name, match.gameweek, match.team_a_id, match.team_b_id, match.team_a_name, match.team_b_name, match.venue_id, match.venue_name)
                else if (groupMatch != null)
                    showHeader(competition?.name, groupMatch.gameweek, groupMatch.team_a_id, groupMatch.team_b_id, groupMatch.team_a_name, groupMatch.team_b_name, groupMatch.venue_id, groupMatch.venue_name)
                SocketCallRunnable(activity, arrayOf()).update(body)
                // The timeline and formation tabs were built before the data came: the timeline reloads as when
                // shown, the formation as its retry panel does.
                activity.supportFragmentManager.fragments.filterIsInstance<LiveTimeLineFragment>().forEach { it.getEvents() }
                activity.supportFragmentManager.fragments.filterIsInstance<FormationFragment>().forEach { it.view?.findViewById<View>(R.id.ll_no_formation_now)?.performClick() }
            }
        }
    }

    override fun onFailure(call: Call<DataModel>?, t: Throwable?) {
        if (activity.mContext == null) return
        Handler(activity.mContext!!.mainLooper).post {
            if (call?.isCanceled != true) {
                activity.findViewById<View>(R.id.vp_details).visibility = View.GONE
                activity.findViewById<View>(R.id.ll_no_internet_match_detail).visibility = View.VISIBLE
            }
        }
    }

    // Team ids (needed for the goal strips), names not given by the caller, round and venue.
    private fun showHeader(competition: String?, gameweek: String?, teamA: String?, teamB: String?, nameA: String?, nameB: String?, venueId: String?, venueName: String?) {
        if (teamA != null) MatchDetailsActivity.teamAid = teamA
        if (teamB != null) MatchDetailsActivity.teamBid = teamB
        if (!activity.team_a_name_loaded && nameA != null) {
            activity.findViewById<TextView>(R.id.tv_team_a_name).text = nameA
            activity.team_a_name_loaded = true
        }
        if (!activity.team_b_name_loaded && nameB != null) {
            activity.findViewById<TextView>(R.id.tv_team_b_name).text = nameB
            activity.team_b_name_loaded = true
        }
        if (competition != null)
            activity.findViewById<TextView>(R.id.tv_round_name).text = if (gameweek.isNullOrEmpty()) competition else "$competition - الجولة $gameweek"
        if (venueId != null && venueName != null) {
            activity.venue_id = venueId
            activity.findViewById<TextView>(R.id.tv_venu_name).text = venueName
        }
    }
}
