package shoot.karizma.com.shoot.fragment

import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.activity.MatchDetailsActivity
import shoot.karizma.com.shoot.adapter.CoachesAdapter
import shoot.karizma.com.shoot.model.People

/**
 * Fragment holding the two coach lists for the match shown by MatchDetailsActivity. Its data is
 * read from the activity's static dataSprotsgroup, not passed in.
 */
class FormationFragment  : Fragment() {


    /**
     * Holds coaches whose team_id equals the match's team_a_id. Items are only appended, and
     * nothing here empties these lists, so each getCoaches call adds to the entries from earlier
     * calls.
     */
    private var coachA: MutableList<People> = ArrayList()
    /**
     * Holds every other coach that has a non-null team_id. It is not matched against a team B id.
     */
    private var coachB: MutableList<People> = ArrayList()

    /**
     * Created anew on each successful fill and kept as a field so the bound adapter stays
     * reachable from the fragment.
     */
    private var adapterCoachA: CoachesAdapter? = null
    private var adapterCoachB: CoachesAdapter? = null

    // Fills the team A and team B coach lists from the first match of the current
    // competition's first round (plain, playoff or group layout) and binds them to the
    // two coach recycler views.
    fun getCoaches() {
        // Only the first competition and its first round are ever examined. A null anywhere along
        // this chain means nothing is shown and both lists stay unchanged.
        if (MatchDetailsActivity.dataSprotsgroup != null
            && MatchDetailsActivity.dataSprotsgroup?.competition != null
            && MatchDetailsActivity.dataSprotsgroup?.competition!!.size > 0
            && MatchDetailsActivity.dataSprotsgroup?.competition!![0] != null
            && MatchDetailsActivity.dataSprotsgroup?.competition!![0].season != null
            && MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds != null
            && MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds != null) {
            // Layouts are tried in order: plain match list, then playoff, then group. A later
            // layout is used only when the earlier field is null. A non-null but empty match list
            // stops here and shows nothing, without falling back to playoff or group.
            if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds!![0].match != null) {
                if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds!![0].match!!.size > 0
                    && MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds!![0].match!![0] != null
                    && MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds!![0].match!![0].coaches != null
                    && MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds!![0].match!![0].coaches!!.coach != null
                    && MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds!![0].match!![0].coaches!!.coach!!.size > 0) {
                    // Only the first match of the chosen layout supplies coaches.
                    for (item in MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds!![0].match!![0].coaches!!.coach!!) {
                        // Coaches without a team_id are dropped, so they appear in neither list.
                        if (item.team_id != null) {
                            // The side is decided only against team_a_id. If team_a_id is null, no
                            // id equals it and every coach with a team_id lands in coachB.
                            if (item.team_id!!
                                    .equals(MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds!![0].match!![0].team_a_id)
                            ) {
                                // Only the id, names and nationality are copied into People; every
                                // other field is left null.
                                coachA.add(
                                    People(
                                        null, item.people_id, item.firstname,
                                        item.lastname, item.matchname,
                                        item.common_name, item.nationality,
                                        null, null, null, null, null, null, null, null,
                                        null, null, null, null, null, null, null
                                    )
                                )
                            } else {
                                coachB.add(
                                    People(
                                        null, item.people_id, item.firstname,
                                        item.lastname, item.matchname,
                                        item.common_name, item.nationality,
                                        null, null, null, null, null, null, null, null,
                                        null, null, null, null, null, null, null
                                    )
                                )
                            }
                        }
                    }
                    // Each side is bound only if it got at least one coach. An empty side leaves
                    // its recycler view's visibility as it was. context!! and view!! throw if the
                    // fragment is detached or its view is not yet created, so this must run after
                    // onCreateView while the fragment is attached.
                    if (coachA.size > 0) {
                        // The third argument is 1 for the team A list and 2 for the team B list.
                        adapterCoachA = CoachesAdapter(context!!, coachA, 1)
                        val layoutManager = LinearLayoutManager(context!!, LinearLayoutManager.VERTICAL, false)
                        // Items are stacked from the bottom of the recycler view, so a short list
                        // sits against its lower edge.
                        layoutManager.stackFromEnd = true
                        view!!.findViewById<RecyclerView>(R.id.rv_coach_a).layoutManager = layoutManager
                        // Keeps up to 200 off-screen item views ready without rebinding them.
                        view!!.findViewById<RecyclerView>(R.id.rv_coach_a).setItemViewCacheSize(200)
                        view!!.findViewById<RecyclerView>(R.id.rv_coach_a).adapter = adapterCoachA
                        view!!.findViewById<RecyclerView>(R.id.rv_coach_a).visibility = View.VISIBLE
                        // The shared coach heading is shown if either side has coaches, and it is
                        // never hidden here.
                        view!!.findViewById<TextView>(R.id.tv_coach).visibility = View.VISIBLE
                    }
                    if (coachB.size > 0) {
                        adapterCoachB = CoachesAdapter(context!!, coachB, 2)
                        val layoutManager = LinearLayoutManager(context!!, LinearLayoutManager.VERTICAL, false)
                        layoutManager.stackFromEnd = true
                        view!!.findViewById<RecyclerView>(R.id.rv_coach_b).layoutManager = layoutManager
                        view!!.findViewById<RecyclerView>(R.id.rv_coach_b).setItemViewCacheSize(200)
                        view!!.findViewById<RecyclerView>(R.id.rv_coach_b).adapter = adapterCoachB
                        view!!.findViewById<RecyclerView>(R.id.rv_coach_b).visibility = View.VISIBLE
                        view!!.findViewById<TextView>(R.id.tv_coach).visibility = View.VISIBLE
                    }
                }
            } else if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds!![0].playoff != null) {
                // Uses the same side-splitting and binding as the plain match case, applied to the
                // first match of the first playoff entry.
                if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds!![0].playoff!!.size > 0
                    && MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds!![0].playoff!![0].match!!.size > 0
                    && MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds!![0].playoff!![0].match!![0] != null
                    && MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds!![0].playoff!![0].match!![0].coaches != null
                    && MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds!![0].playoff!![0].match!![0].coaches!!.coach != null
                    && MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds!![0].playoff!![0].match!![0].coaches!!.coach!!.size > 0) {
                    for (item in MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds!![0].playoff!![0].match!![0].coaches!!.coach!!) {

                        if (item.team_id != null) {
                            if (item.team_id!!
                                    .equals(MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds!![0].playoff!![0].match!![0].team_a_id)
                            ) {
                                coachA.add(
                                    People(
                                        null, item.people_id, item.firstname,
                                        item.lastname, item.matchname,
                                        item.common_name, item.nationality,
                                        null, null, null, null, null, null, null, null,
                                        null, null, null, null, null, null, null
                                    )
                                )
                            } else {
                                coachB.add(
                                    People(
                                        null, item.people_id, item.firstname,
                                        item.lastname, item.matchname,
                                        item.common_name, item.nationality,
                                        null, null, null, null, null, null, null, null,
                                        null, null, null, null, null, null, null
                                    )
                                )
                            }
                        }
                    }
                    if (coachA.size > 0) {
                        adapterCoachA = CoachesAdapter(context!!, coachA, 1)
                        val layoutManager = LinearLayoutManager(context!!, LinearLayoutManager.VERTICAL, false)
                        layoutManager.stackFromEnd = true
                        view!!.findViewById<RecyclerView>(R.id.rv_coach_a).layoutManager = layoutManager
                        view!!.findViewById<RecyclerView>(R.id.rv_coach_a).setItemViewCacheSize(200)
                        view!!.findViewById<RecyclerView>(R.id.rv_coach_a).adapter = adapterCoachA
                        view!!.findViewById<RecyclerView>(R.id.rv_coach_a).visibility = View.VISIBLE
                        view!!.findViewById<TextView>(R.id.tv_coach).visibility = View.VISIBLE
                    }
                    if (coachB.size > 0) {
                        adapterCoachB = CoachesAdapter(context!!, coachB, 2)
                        val layoutManager = LinearLayoutManager(context!!, LinearLayoutManager.VERTICAL, false)
                        layoutManager.stackFromEnd = true
                        view!!.findViewById<RecyclerView>(R.id.rv_coach_b).layoutManager = layoutManager
                        view!!.findViewById<RecyclerView>(R.id.rv_coach_b).setItemViewCacheSize(200)
                        view!!.findViewById<RecyclerView>(R.id.rv_coach_b).adapter = adapterCoachB
                        view!!.findViewById<RecyclerView>(R.id.rv_coach_b).visibility = View.VISIBLE
                        view!!.findViewById<TextView>(R.id.tv_coach).visibility = View.VISIBLE
                    }
                }
            } else if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds!![0].group != null) {
                // Uses the same side-splitting and binding as the plain match case, applied to the
                // first match of the first group.
                if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds!![0].group!!.size > 0
                    && MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds!![0].group!![0].match!!.size > 0
                    && MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds!![0].group!![0].match!![0] != null
                    && MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds!![0].group!![0].match!![0] != null
                    && MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds!![0].group!![0].match!![0].coaches != null
                    && MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds!![0].group!![0].match!![0].coaches!!.coach != null
                    && MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds!![0].group!![0].match!![0].coaches!!.coach!!.size > 0) {
                    for (item in MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds!![0].group!![0].match!![0].coaches!!.coach!!) {

                        if (item.team_id != null) {
                            if (item.team_id!!
                                    .equals(MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds!![0].group!![0].match!![0].team_a_id)
                            ) {
                                coachA.add(
                                    People(
                                        null, item.people_id, item.firstname,
                                        item.lastname, item.matchname,
                                        item.common_name, item.nationality,
                                        null, null, null, null, null, null, null, null,
                                        null, null, null, null, null, null, null
                                    )
                                )
                            } else {
                                coachB.add(
                                    People(
                                        null, item.people_id, item.firstname,
                                        item.lastname, item.matchname,
                                        item.common_name, item.nationality,
                                        null, null, null, null, null, null, null, null,
                                        null, null, null, null, null, null, null
                                    )
                                )
                            }
                        }
                    }
                    if (coachA.size > 0) {
                        adapterCoachA = CoachesAdapter(context!!, coachA, 1)
                        val layoutManager = LinearLayoutManager(context!!, LinearLayoutManager.VERTICAL, false)
                        layoutManager.stackFromEnd = true
                        view!!.findViewById<RecyclerView>(R.id.rv_coach_a).layoutManager = layoutManager
                        view!!.findViewById<RecyclerView>(R.id.rv_coach_a).setItemViewCacheSize(200)
                        view!!.findViewById<RecyclerView>(R.id.rv_coach_a).adapter = adapterCoachA
                        view!!.findViewById<RecyclerView>(R.id.rv_coach_a).visibility = View.VISIBLE
                        view!!.findViewById<TextView>(R.id.tv_coach).visibility = View.VISIBLE
                    }
                    if (coachB.size > 0) {
                        adapterCoachB = CoachesAdapter(context!!, coachB, 2)
                        val layoutManager = LinearLayoutManager(context!!, LinearLayoutManager.VERTICAL, false)
                        layoutManager.stackFromEnd = true
                        view!!.findViewById<RecyclerView>(R.id.rv_coach_b).layoutManager = layoutManager
                        view!!.findViewById<RecyclerView>(R.id.rv_coach_b).setItemViewCacheSize(200)
                        view!!.findViewById<RecyclerView>(R.id.rv_coach_b).adapter = adapterCoachB
                        view!!.findViewById<RecyclerView>(R.id.rv_coach_b).visibility = View.VISIBLE
                        view!!.findViewById<TextView>(R.id.tv_coach).visibility = View.VISIBLE
                    }
                }
            }
        }

    }





}
