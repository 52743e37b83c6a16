/*
 * Turns a socket message into a DataModel and merges it into the open match details screen. run()
 * takes the "data" field from the first socket argument, parses it with Gson and passes the result
 * to update(). update() stores the group data in a static field of MatchDetailsActivity, finds the
 * match whose id equals MatchDetailsActivity.matchid and pushes it to the activity. Goal events
 * from that match are appended to goalsTeamA or goalsTeamB when their event id is not yet listed,
 * and the adapters are told how many rows were added at the end. Because it changes views and
 * adapter-backed lists, it has to run on the UI thread.
 */
package shoot.karizma.com.shoot.activity

import android.view.View
import android.widget.LinearLayout
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import org.json.JSONObject
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.model.DataModel
import shoot.karizma.com.shoot.utils.MyResultObjectAdapterFactory
import shoot.karizma.com.shoot.utils.UtilsGenerale

// Applies a live socket update to the match details screen (run on the UI thread)
class SocketCallRunnable(private val activity: MatchDetailsActivity, private val args: Array<out Any?>) : Runnable {
    /**
     * Precondition: args must hold at least one element, and args[0] must be a JSONObject with a
     * "data" key. Otherwise the cast or org.json's get throws, and the screen is not updated.
     */
    override fun run() {
        val jsonParser = JsonParser()
        // The "data" value is turned back into text and parsed again by Gson's JsonParser, so Gson
        // works on a JsonElement tree rather than on org.json objects.
        val jsonElement = jsonParser.parse((args[0] as JSONObject).get("data").toString())
        // The adapter factory is registered so that Gson uses it for the types it handles while
        // building the DataModel. setLenient lets Gson accept JSON that strict parsing would
        // reject.
        val gson = GsonBuilder().registerTypeAdapterFactory(MyResultObjectAdapterFactory()).setLenient().create()
        val datamodel: DataModel = gson.fromJson<DataModel>(jsonElement, DataModel::class.java)
        // Parsing and applying are split so that an already parsed DataModel can be passed
        // straight to update() without going through the socket arguments.
        update(datamodel)
    }

    // Applies one payload; GetDataCallback also uses it for the first, requested one.
    fun update(datamodel: DataModel?) {
        // A null model or a missing datasportsgroup makes the whole update a no-op, and the static
        // field keeps its earlier value.
        if (datamodel != null && datamodel.datasportsgroup != null) {
            // The static group data is replaced before any competition or match is checked. A
            // payload that holds no matching match still overwrites it.
            MatchDetailsActivity.dataSprotsgroup = datamodel.datasportsgroup!!
            // Each competition item is handled in one of four ways. If the item has its own match
            // list, only that list is used. Otherwise the code looks at the first round of the
            // season: its first group, else its first playoff, else the round's own match list.
            // Only index 0 of rounds, group and playoff is read, so matches in later rounds or
            // groups are never reached.
            if (datamodel.datasportsgroup!!.competition != null && datamodel.datasportsgroup!!.competition!!.size > 0) {

                for (item in datamodel.datasportsgroup!!.competition!!) {

                    // The season lookup in the else branch runs only when item.match is null. An
                    // item with an empty, non-null match list is skipped entirely.
                    if (item.match != null) {
                        if (item.match!!.size > 0)
                            for (match in item.match!!)

                                // If several entries share the same match id, each one triggers
                                // its own activity update and goal merge, in list order.
                                if (match != null && match.match_id != null && match.match_id.equals(MatchDetailsActivity.matchid)) {
                                    // The match is pushed to the activity before its goals are
                                    // merged, so the header can change even when the payload has
                                    // no goal events.
                                    activity.updatematch(match)
                                    // Without at least one goal event, this block is skipped
                                    // entirely, so the lists, the logo row visibility and the
                                    // adapters stay as they were.
                                    if (match.events != null && match.events!!.goals != null && match.events!!.goals!!.event != null && match.events!!.goals!!.event!!.size > 0) {
                                        // These counters count only the events appended during
                                        // this call. They are needed later to tell each adapter
                                        // where the new rows start.
                                        var nbaddedelementa = 0
                                        var nbaddedelementb = 0

                                        for (event in match.events!!.goals!!.event!!) {
                                            // No goal is placed until both team ids are known. An
                                            // event whose team_id matches neither team is dropped.
                                            if (event.team_id != null && MatchDetailsActivity.teamAid.isNotEmpty() && MatchDetailsActivity.teamBid.isNotEmpty()) {
                                                if (event.team_id == MatchDetailsActivity.teamAid) {
                                                    // A result of -1 is read as "this event id is not in
                                                    // the list yet". Any other result means the goal was
                                                    // already added by an earlier payload, so it is not
                                                    // added twice.
                                                    val id = UtilsGenerale.checkExistGoal(activity.goalsTeamA, event.event_id)
                                                    if (id == -1) {
                                                        activity.goalsTeamA.add(event)
                                                        nbaddedelementa++
                                                    }
                                                } else if (event.team_id == MatchDetailsActivity.teamBid) {
                                                    // Team B goes through the same duplicate check
                                                    // against its own list. Here the counter is raised
                                                    // before the add, but within this loop the order
                                                    // makes no difference.
                                                    val id = UtilsGenerale.checkExistGoal(activity.goalsTeamB, event.event_id)
                                                    if (id == -1) {
                                                        nbaddedelementb++
                                                        activity.goalsTeamB.add(event)
                                                    }
                                                }
                                            }
                                        }
                                        // Visibility is set from the whole list, not only from
                                        // this call's additions. A row that already has goals
                                        // stays visible even when nothing new arrived.
                                        if (activity.goalsTeamA.size == 0) {
                                            activity.findViewById<LinearLayout>(R.id.ll_logo_goal_team_a).visibility = View.GONE
                                        } else {
                                            activity.findViewById<LinearLayout>(R.id.ll_logo_goal_team_a).visibility = View.VISIBLE
                                            // If the adapter does not exist yet, the events are
                                            // still kept in the list, but no adapter is told about
                                            // them.
                                            if (nbaddedelementa > 0 && activity.adapterGoalsTeamA != null)
                                                // New rows are always at the end. For example, a
                                                // list of 2 goals plus 2 new ones has size 4, so the
                                                // call becomes notifyItemRangeInserted(4 - 2, 2),
                                                // which means 2 rows inserted at position 2.
                                                activity.adapterGoalsTeamA!!.notifyItemRangeInserted(activity.goalsTeamA.size - nbaddedelementa, nbaddedelementa)

                                        }
                                        // Team B's logo row follows the same rule: hidden only
                                        // when its list is empty.
                                        if (activity.goalsTeamB.size == 0) {
                                            activity.findViewById<LinearLayout>(R.id.ll_logo_goal_team_b).visibility = View.GONE
                                        } else {
                                            activity.findViewById<LinearLayout>(R.id.ll_logo_goal_team_b).visibility = View.VISIBLE
                                            // The insert range for team B uses the same formula,
                                            // starting at size minus the number of goals added in
                                            // this call.
                                            if (nbaddedelementb > 0 && activity.adapterGoalsTeamB != null)
                                                activity.adapterGoalsTeamB!!.notifyItemRangeInserted(activity.goalsTeamB.size - nbaddedelementb, nbaddedelementb)
                                        }
                                    }
                                }

                    } else if (item.season != null && item.season!!.rounds != null && item.season!!.rounds!!.size > 0 && item.season!!.rounds!![0] != null) {

                        // A non-null group list on round 0 takes priority, even if it is empty. In
                        // that case neither the playoff list nor the round's own match list is
                        // checked.
                        if (item.season!!.rounds!![0].group != null) {

                            // Only matches in the first group are scanned. Each guard has to pass
                            // before the loop starts, so a missing or empty first group applies
                            // nothing.
                            if (item.season!!.rounds!![0].group!!.size > 0 && item.season!!.rounds!![0].group!![0] != null && item.season!!.rounds!![0].group!![0].match != null && item.season!!.rounds!![0].group!![0].match!!.size > 0)
                                for (match in item.season!!.rounds!![0].group!![0].match!!)
                                    // In this branch only the match itself is checked for null
                                    // before its id is compared, unlike the competition-level
                                    // branch above.
                                    if (match != null && match.match_id.equals(MatchDetailsActivity.matchid)) {
                                        // Group matches are passed to updatematchgroup, while the
                                        // other three branches call updatematch. The goal merge
                                        // that follows is the same.
                                        activity.updatematchgroup(match)
                                        // The goal merge here matches the competition-level
                                        // branch: skip duplicates by event id, count the new rows
                                        // per team, then refresh visibility and notify the
                                        // adapters.
                                        if (match.events != null && match.events!!.goals != null && match.events!!.goals!!.event != null && match.events!!.goals!!.event!!.size > 0) {
                                            var nbaddedelementa = 0
                                            var nbaddedelementb = 0

                                            for (event in match.events!!.goals!!.event!!) {
                                                // Goals are only sorted into teams once both team
                                                // ids have been filled in. Until then, group-match
                                                // events are ignored.
                                                if (event.team_id != null && MatchDetailsActivity.teamAid.isNotEmpty() && MatchDetailsActivity.teamBid.isNotEmpty()) {
                                                    if (event.team_id == MatchDetailsActivity.teamAid) {
                                                        val id = UtilsGenerale.checkExistGoal(activity.goalsTeamA, event.event_id)
                                                        if (id == -1) {
                                                            activity.goalsTeamA.add(event)
                                                            nbaddedelementa++
                                                        }
                                                    } else if (event.team_id == MatchDetailsActivity.teamBid) {
                                                        val id = UtilsGenerale.checkExistGoal(activity.goalsTeamB, event.event_id)
                                                        if (id == -1) {
                                                            nbaddedelementb++
                                                            activity.goalsTeamB.add(event)
                                                        }
                                                    }
                                                }
                                            }
                                            // Team A's logo row is hidden only when it has no
                                            // goals at all. Otherwise it is shown, and the adapter
                                            // is told about this call's additions.
                                            if (activity.goalsTeamA.size == 0) {
                                                activity.findViewById<LinearLayout>(R.id.ll_logo_goal_team_a).visibility = View.GONE
                                            } else {
                                                activity.findViewById<LinearLayout>(R.id.ll_logo_goal_team_a).visibility = View.VISIBLE
                                                if (nbaddedelementa > 0 && activity.adapterGoalsTeamA != null)
                                                    activity.adapterGoalsTeamA!!.notifyItemRangeInserted(activity.goalsTeamA.size - nbaddedelementa, nbaddedelementa)

                                            }
                                            // Team B's logo row visibility and the insert
                                            // notification for group matches follow the same rules
                                            // as for team A.
                                            if (activity.goalsTeamB.size == 0) {
                                                activity.findViewById<LinearLayout>(R.id.ll_logo_goal_team_b).visibility = View.GONE
                                            } else {
                                                activity.findViewById<LinearLayout>(R.id.ll_logo_goal_team_b).visibility = View.VISIBLE
                                                if (nbaddedelementb > 0 && activity.adapterGoalsTeamB != null)
                                                    activity.adapterGoalsTeamB!!.notifyItemRangeInserted(activity.goalsTeamB.size - nbaddedelementb, nbaddedelementb)
                                            }
                                        }
                                    }
                        } else if (item.season!!.rounds!![0].playoff != null) {

                            // The playoff list is reached only when round 0 has no group list. As
                            // with groups, only the first playoff entry's matches are scanned.
                            if (item.season!!.rounds!![0].playoff!!.size > 0 && item.season!!.rounds!![0].playoff!![0] != null && item.season!!.rounds!![0].playoff!![0].match != null && item.season!!.rounds!![0].playoff!![0].match!!.size > 0)
                                for (match in item.season!!.rounds!![0].playoff!![0].match!!)

                                    // Playoff matches use the same id check against
                                    // MatchDetailsActivity.matchid as group matches.
                                    if (match != null && match.match_id.equals(MatchDetailsActivity.matchid)) {
                                        // Playoff matches are passed to updatematch, not
                                        // updatematchgroup.
                                        activity.updatematch(match)
                                        // Goals for the playoff match are merged into the same two
                                        // lists, so goals already shown from an earlier payload
                                        // are not inserted again.
                                        if (match.events != null && match.events!!.goals != null && match.events!!.goals!!.event != null && match.events!!.goals!!.event!!.size > 0) {
                                            var nbaddedelementa = 0
                                            var nbaddedelementb = 0

                                            for (event in match.events!!.goals!!.event!!) {
                                                // The same rules apply here as in the other
                                                // branches: the event needs a team_id, and both team
                                                // ids must be non-empty before the event can go into
                                                // a list.
                                                if (event.team_id != null && MatchDetailsActivity.teamAid.isNotEmpty() && MatchDetailsActivity.teamBid.isNotEmpty()) {
                                                    if (event.team_id == MatchDetailsActivity.teamAid) {
                                                        val id = UtilsGenerale.checkExistGoal(activity.goalsTeamA, event.event_id)
                                                        if (id == -1) {
                                                            activity.goalsTeamA.add(event)
                                                            nbaddedelementa++
                                                        }
                                                    } else if (event.team_id == MatchDetailsActivity.teamBid) {
                                                        val id = UtilsGenerale.checkExistGoal(activity.goalsTeamB, event.event_id)
                                                        if (id == -1) {
                                                            nbaddedelementb++
                                                            activity.goalsTeamB.add(event)
                                                        }
                                                    }
                                                }
                                            }
                                            // Team A's row visibility depends on the total list
                                            // size after the merge.
                                            if (activity.goalsTeamA.size == 0) {
                                                activity.findViewById<LinearLayout>(R.id.ll_logo_goal_team_a).visibility = View.GONE
                                            } else {
                                                activity.findViewById<LinearLayout>(R.id.ll_logo_goal_team_a).visibility = View.VISIBLE
                                                if (nbaddedelementa > 0 && activity.adapterGoalsTeamA != null)
                                                    activity.adapterGoalsTeamA!!.notifyItemRangeInserted(activity.goalsTeamA.size - nbaddedelementa, nbaddedelementa)

                                            }
                                            // Team B's row is shown once any goal has been
                                            // collected for it. The adapter is notified only when
                                            // this call added rows and the adapter exists.
                                            if (activity.goalsTeamB.size == 0) {
                                                activity.findViewById<LinearLayout>(R.id.ll_logo_goal_team_b).visibility = View.GONE
                                            } else {
                                                activity.findViewById<LinearLayout>(R.id.ll_logo_goal_team_b).visibility = View.VISIBLE
                                                if (nbaddedelementb > 0 && activity.adapterGoalsTeamB != null)
                                                    activity.adapterGoalsTeamB!!.notifyItemRangeInserted(activity.goalsTeamB.size - nbaddedelementb, nbaddedelementb)
                                            }
                                        }
                                    }
                        } else if (item.season!!.rounds!![0].match != null && item.season!!.rounds!![0].match!!.size > 0) {

                            // This last fallback is used only when round 0 has neither a group
                            // list nor a playoff list, and it scans the round's own matches.
                            for (match in item.season!!.rounds!![0].match!!)


                                // The match is picked by the same static match id that the other
                                // three branches use.
                                if (match != null && match.match_id.equals(MatchDetailsActivity.matchid)) {
                                    activity.updatematch(match)
                                    // Goal merging for round-level matches repeats the steps of
                                    // the other branches, so a change to one branch has to be made
                                    // in all four to keep them consistent.
                                    if (match.events != null && match.events!!.goals != null && match.events!!.goals!!.event != null && match.events!!.goals!!.event!!.size > 0) {
                                        var nbaddedelementa = 0
                                        var nbaddedelementb = 0

                                        for (event in match.events!!.goals!!.event!!) {
                                            if (event.team_id != null && MatchDetailsActivity.teamAid.isNotEmpty() && MatchDetailsActivity.teamBid.isNotEmpty()) {
                                                if (event.team_id == MatchDetailsActivity.teamAid) {
                                                    val id = UtilsGenerale.checkExistGoal(activity.goalsTeamA, event.event_id)
                                                    if (id == -1) {
                                                        activity.goalsTeamA.add(event)
                                                        nbaddedelementa++
                                                    }
                                                } else if (event.team_id == MatchDetailsActivity.teamBid) {
                                                    val id = UtilsGenerale.checkExistGoal(activity.goalsTeamB, event.event_id)
                                                    if (id == -1) {
                                                        nbaddedelementb++
                                                        activity.goalsTeamB.add(event)
                                                    }
                                                }
                                            }
                                        }
                                        // Team A's logo row visibility is updated here in the same
                                        // way as in the other branches.
                                        if (activity.goalsTeamA.size == 0) {
                                            activity.findViewById<LinearLayout>(R.id.ll_logo_goal_team_a).visibility = View.GONE
                                        } else {
                                            activity.findViewById<LinearLayout>(R.id.ll_logo_goal_team_a).visibility = View.VISIBLE
                                            if (nbaddedelementa > 0 && activity.adapterGoalsTeamA != null)
                                                activity.adapterGoalsTeamA!!.notifyItemRangeInserted(activity.goalsTeamA.size - nbaddedelementa, nbaddedelementa)

                                        }
                                        // This is the last step of the final branch. Team B's row
                                        // and adapter are refreshed from the list size and the
                                        // number of rows just added.
                                        if (activity.goalsTeamB.size == 0) {
                                            activity.findViewById<LinearLayout>(R.id.ll_logo_goal_team_b).visibility = View.GONE
                                        } else {
                                            activity.findViewById<LinearLayout>(R.id.ll_logo_goal_team_b).visibility = View.VISIBLE
                                            if (nbaddedelementb > 0 && activity.adapterGoalsTeamB != null)
                                                activity.adapterGoalsTeamB!!.notifyItemRangeInserted(activity.goalsTeamB.size - nbaddedelementb, nbaddedelementb)
                                        }
                                    }
                                }


                        }
                    }
                }
            }
        }
    }
}
