package shoot.karizma.com.shoot.fragment

import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.activity.MatchDetailsActivity
import shoot.karizma.com.shoot.adapter.SubsTextAdapter
import shoot.karizma.com.shoot.model.People

/**
 * This fragment lists the bench substitutes of both teams of one match. It reads the data from the
 * static MatchDetailsActivity.dataSprotsgroup rather than from fragment arguments.
 */
class FormationFragment : Fragment() {

    /**
     * getSubs only appends to these lists and nothing in this class removes entries. Each call
     * adds the current bench events on top of whatever is already there.
     */
    private lateinit var subsA : MutableList<People>
    /**
     * This list holds every bench event whose team_id is non-null and differs from the match's
     * team_a_id.
     */
    private lateinit var subsB : MutableList<People>

    /**
     * These adapters stay null until getSubs finds at least one substitute for that side. Each is
     * replaced, not reused, on every call that finds one.
     */
    private var adapterSubsA: SubsTextAdapter? = null
    private var adapterSubsB: SubsTextAdapter? = null

    /**
     * The lists are created here at construction, so the lateinit fields are always set before
     * getSubs can read them.
     */
    init {
        subsA = ArrayList()
        subsB = ArrayList()
    }

    // Fills the substitute lists for the two teams from the match data and sets up their recycler views.
    fun getSubs(){

            // The match is looked up in one of three places, in this order: the first round's
            // match list, then the first round's first playoff, then its first group. The next
            // source is tried only when the previous list is null. A match list that is present
            // but empty ends the method without adding anything.
            if (MatchDetailsActivity.dataSprotsgroup != null){
                if (MatchDetailsActivity.dataSprotsgroup!!.competition != null){
                    if (MatchDetailsActivity.dataSprotsgroup!!.competition!!.size > 0){
                        if (MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0) != null){
                            if (MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season != null){
                                if (MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds != null){
                                    if (MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).match != null){
                                        if (MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).match!!.size > 0){
                                            if (MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).match!!.get(0) != null){
                                                if (MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).match!!.get(0).events != null){
                                                    if (MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).match!!.get(0).events!!.subs_on_bench != null){
                                                        if (MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).match!!.get(0).events!!.subs_on_bench!!.event != null){
                                                            if (MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).match!!.get(0).events!!.subs_on_bench!!.event!!.size > 0){
                                                                // Bench events keep their source order within each
                                                                // side.
                                                                for (model in MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).match!!.get(0).events!!.subs_on_bench!!.event!!){
                                                                    // Events with a null team_id are dropped entirely
                                                                    // and appear in neither list.
                                                                    if (model.team_id != null){
                                                                        // An event goes to side A only when its team_id
                                                                        // equals this match's team_a_id. Every other team_id
                                                                        // goes to side B, whatever its value. If team_a_id
                                                                        // is null, no event matches and every event with a
                                                                        // team_id lands in subsB.
                                                                        if (model.team_id!!.equals(MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).match!!.get(0).team_a_id)){
                                                                            // Only the first seven People arguments come from
                                                                            // the event: position, player_id, firstname,
                                                                            // lastname, matchname, common_name and nationality.
                                                                            // The remaining fifteen are null. The arguments are
                                                                            // positional, so changing the People constructor
                                                                            // order would silently shift these values.
                                                                            subsA.add(
                                                                                People(
                                                                            model.position,
                                                                            model.player_id,
                                                                            model.firstname,
                                                                            model.lastname,
                                                                            model.matchname,
                                                                            model.common_name,
                                                                            model.nationality,
                                                                            null,
                                                                            null,
                                                                            null,
                                                                            null,
                                                                            null,
                                                                            null,
                                                                            null,
                                                                            null,
                                                                            null,
                                                                            null,
                                                                            null,
                                                                            null,
                                                                            null,
                                                                            null,
                                                                            null
                                                                            ))
                                                                        } else {
                                                                            // This builds the same seven-field People as side A
                                                                            // but stores it for the other side. It also catches
                                                                            // any team_id that is not team_a_id.
                                                                            subsB.add(
                                                                                People(
                                                                                    model.position,
                                                                                    model.player_id,
                                                                                    model.firstname,
                                                                                    model.lastname,
                                                                                    model.matchname,
                                                                                    model.common_name,
                                                                                    model.nationality,
                                                                                    null,
                                                                                    null,
                                                                                    null,
                                                                                    null,
                                                                                    null,
                                                                                    null,
                                                                                    null,
                                                                                    null,
                                                                                    null,
                                                                                    null,
                                                                                    null,
                                                                                    null,
                                                                                    null,
                                                                                    null,
                                                                                    null))
                                                                        }
                                                                    }
                                                                }
                                                                // A side's list is set up only when it has at least
                                                                // one substitute. With no entries, its adapter field
                                                                // stays null and its recycler view's visibility is
                                                                // left untouched.
                                                                if (subsA.size>0) {
                                                                    // SubsTextAdapter gets 1 for side A and 2 for side
                                                                    // B. The same pairing is used in all three branches.
                                                                    // The adapter holds subsA itself, so later appends
                                                                    // change what it shows once it is notified or
                                                                    // rebound.
                                                                    adapterSubsA = SubsTextAdapter(
                                                                        context!!,
                                                                        subsA,
                                                                        1,
                                                                        activity as MatchDetailsActivity
                                                                    )
                                                                    // Each side gets its own LinearLayoutManager. A
                                                                    // layout manager can be attached to only one
                                                                    // RecyclerView at a time.
                                                                    val lm =
                                                                        LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                                                                    // With a vertical, non-reversed layout, stackFromEnd
                                                                    // makes the items fill from the bottom of the view.
                                                                    // A bench list shorter than the view therefore sits
                                                                    // against its lower edge.
                                                                    lm.stackFromEnd = true
                                                                    // This requires the fragment's view to exist, so it
                                                                    // must be called after onCreateView and before
                                                                    // onDestroyView. Otherwise view!! throws.
                                                                    view!!.findViewById<RecyclerView>(R.id.rv_sub_a).layoutManager =
                                                                        lm
                                                                    // This keeps up to 200 off-screen item views cached
                                                                    // before they go to the shared pool. Rows scrolled
                                                                    // out and back are reattached without rebinding.
                                                                    view!!.findViewById<RecyclerView>(R.id.rv_sub_a).setItemViewCacheSize(
                                                                        200
                                                                    )
                                                                    // The adapter is attached after the layout manager
                                                                    // and cache size are set.
                                                                    view!!.findViewById<RecyclerView>(R.id.rv_sub_a).adapter =
                                                                        adapterSubsA
                                                                    // The list is made visible only once its adapter
                                                                    // holds at least one entry.
                                                                    view!!.findViewById<RecyclerView>(R.id.rv_sub_a).visibility = View.VISIBLE
                                                                    // The shared heading is shown as soon as either side
                                                                    // has a substitute. A match with subs only for side
                                                                    // B still shows it.
                                                                    view!!.findViewById<TextView>(R.id.tv_subs).visibility = View.VISIBLE
                                                                }
                                                                // This mirrors the side A setup, using rv_sub_b,
                                                                // adapter flag 2 and subsB.
                                                                if (subsB.size>0) {
                                                                    // The side B adapter is created from subsB and
                                                                    // replaces any earlier adapter for that side.
                                                                    adapterSubsB = SubsTextAdapter(
                                                                        context!!,
                                                                        subsB,
                                                                        2,
                                                                        activity as MatchDetailsActivity
                                                                    )
                                                                    val lm =
                                                                        LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                                                                    // This has the same bottom-anchored stacking as side
                                                                    // A.
                                                                    lm.stackFromEnd = true
                                                                    view!!.findViewById<RecyclerView>(R.id.rv_sub_b).layoutManager =
                                                                        lm
                                                                    // This has the same 200-view cache as side A.
                                                                    view!!.findViewById<RecyclerView>(R.id.rv_sub_b).setItemViewCacheSize(
                                                                        200
                                                                    )
                                                                    view!!.findViewById<RecyclerView>(R.id.rv_sub_b).adapter =
                                                                        adapterSubsB
                                                                    view!!.findViewById<RecyclerView>(R.id.rv_sub_b).visibility = View.VISIBLE
                                                                    // The heading is set visible again here in case side
                                                                    // A had no entries.
                                                                    view!!.findViewById<TextView>(R.id.tv_subs).visibility = View.VISIBLE
                                                                }

                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // This branch runs only when the first round's match list
                                        // is null. It takes the first match of the first playoff
                                        // entry and handles its bench events the same way as the
                                        // round-match branch.
                                        if (MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).playoff != null){
                                            if (MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).playoff!!.size > 0){
                                                    if (MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).playoff!!.get(0).match!!.size > 0){
                                                        if (MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).playoff!!.get(0).match!!.get(0) != null){
                                                            if (MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).playoff!!.get(0).match!!.get(0).events != null){
                                                                if (MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).playoff!!.get(0).match!!.get(0).events!!.subs_on_bench != null){
                                                                    if (MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).playoff!!.get(0).match!!.get(0).events!!.subs_on_bench!!.event != null){
                                                                        if (MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).playoff!!.get(0).match!!.get(0).events!!.subs_on_bench!!.event!!.size > 0){
                                                                            // This uses the same split as the round-match
                                                                            // branch. team_a_id is read from the playoff's first
                                                                            // match.
                                                                            for (model in MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).playoff!!.get(0).match!!.get(0).events!!.subs_on_bench!!.event!!){
                                                                                if (model.team_id != null){
                                                                                    // The comparison against team_a_id follows the same
                                                                                    // rules as the round-match branch, including when
                                                                                    // team_a_id is null.
                                                                                    if (model.team_id!!.equals(MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).playoff!!.get(0).match!!.get(0).team_a_id)){
                                                                                        // People gets the same seven event fields followed
                                                                                        // by fifteen nulls.
                                                                                        subsA.add(
                                                                                            People(
                                                                                                model.position,
                                                                                                model.player_id,
                                                                                                model.firstname,
                                                                                                model.lastname,
                                                                                                model.matchname,
                                                                                                model.common_name,
                                                                                                model.nationality,
                                                                                                null,
                                                                                                null,
                                                                                                null,
                                                                                                null,
                                                                                                null,
                                                                                                null,
                                                                                                null,
                                                                                                null,
                                                                                                null,
                                                                                                null,
                                                                                                null,
                                                                                                null,
                                                                                                null,
                                                                                                null,
                                                                                                null
                                                                                            ))
                                                                                    } else {
                                                                                        // Any team_id that is not team_a_id goes to side B
                                                                                        // here too.
                                                                                        subsB.add(
                                                                                            People(
                                                                                                model.position,
                                                                                                model.player_id,
                                                                                                model.firstname,
                                                                                                model.lastname,
                                                                                                model.matchname,
                                                                                                model.common_name,
                                                                                                model.nationality,
                                                                                                null,
                                                                                                null,
                                                                                                null,
                                                                                                null,
                                                                                                null,
                                                                                                null,
                                                                                                null,
                                                                                                null,
                                                                                                null,
                                                                                                null,
                                                                                                null,
                                                                                                null,
                                                                                                null,
                                                                                                null,
                                                                                                null))
                                                                                    }
                                                                                }
                                                                            }
                                                                            // Side A is set up with flag 1 only when it has
                                                                            // entries, as in the round-match branch.
                                                                            if (subsA.size>0) {
                                                                                adapterSubsA =
                                                                                    SubsTextAdapter(
                                                                                        context!!,
                                                                                        subsA,
                                                                                        1,
                                                                                        activity as MatchDetailsActivity
                                                                                    )
                                                                                val lm =
                                                                                    LinearLayoutManager(
                                                                                        context,
                                                                                        LinearLayoutManager.VERTICAL,
                                                                                        false
                                                                                    )
                                                                                // Items are bottom-anchored as in the other
                                                                                // branches.
                                                                                lm.stackFromEnd = true
                                                                                view!!.findViewById<RecyclerView>(
                                                                                    R.id.rv_sub_a
                                                                                ).layoutManager =
                                                                                    lm
                                                                                // The same 200-view cache applies here.
                                                                                view!!.findViewById<RecyclerView>(
                                                                                    R.id.rv_sub_a
                                                                                ).setItemViewCacheSize(200)
                                                                                view!!.findViewById<RecyclerView>(
                                                                                    R.id.rv_sub_a
                                                                                ).adapter =
                                                                                    adapterSubsA
                                                                                view!!.findViewById<RecyclerView>(
                                                                                    R.id.rv_sub_a
                                                                                ).visibility =
                                                                                    View.VISIBLE
                                                                                view!!.findViewById<TextView>(
                                                                                    R.id.tv_subs
                                                                                ).visibility =
                                                                                    View.VISIBLE
                                                                            }
                                                                            // Side B is set up with flag 2 only when it has
                                                                            // entries.
                                                                            if (subsB.size>0) {
                                                                                adapterSubsB =
                                                                                    SubsTextAdapter(
                                                                                        context!!,
                                                                                        subsB,
                                                                                        2,
                                                                                        activity as MatchDetailsActivity
                                                                                    )
                                                                                val lm =
                                                                                    LinearLayoutManager(
                                                                                        context,
                                                                                        LinearLayoutManager.VERTICAL,
                                                                                        false
                                                                                    )
                                                                                // Items are bottom-anchored as in the other
                                                                                // branches.
                                                                                lm.stackFromEnd = true
                                                                                view!!.findViewById<RecyclerView>(
                                                                                    R.id.rv_sub_b
                                                                                ).layoutManager =
                                                                                    lm
                                                                                view!!.findViewById<RecyclerView>(
                                                                                    R.id.rv_sub_b
                                                                                ).setItemViewCacheSize(200)
                                                                                view!!.findViewById<RecyclerView>(
                                                                                    R.id.rv_sub_b
                                                                                ).adapter =
                                                                                    adapterSubsB
                                                                                view!!.findViewById<RecyclerView>(
                                                                                    R.id.rv_sub_b
                                                                                ).visibility =
                                                                                    View.VISIBLE
                                                                                // The heading is shown if either side has entries.
                                                                                view!!.findViewById<TextView>(
                                                                                    R.id.tv_subs
                                                                                ).visibility =
                                                                                    View.VISIBLE
                                                                            }

                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                            }
                                        } else {
                                            // This branch runs only when both the first round's
                                            // match list and its playoff list are null. It takes
                                            // the first match of the first group entry and handles
                                            // it like the other two branches.
                                            if (MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).group != null){
                                                if (MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).group!!.size > 0){
                                                        if (MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).group!!.get(0).match!!.size > 0){
                                                            if (MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).group!!.get(0).match!!.get(0) != null){
                                                                if (MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).group!!.get(0).match!!.get(0) != null){
                                                                    if (MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).group!!.get(0).match!!.get(0).events != null){
                                                                        if (MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).group!!.get(0).match!!.get(0).events!!.subs_on_bench != null){
                                                                            if (MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).group!!.get(0).match!!.get(0).events!!.subs_on_bench!!.event != null){
                                                                                if (MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).group!!.get(0).match!!.get(0).events!!.subs_on_bench!!.event!!.size > 0){
                                                                                    // This uses the same split as the round-match
                                                                                    // branch. team_a_id is read from the group's first
                                                                                    // match.
                                                                                    for (model in MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).group!!.get(0).match!!.get(0).events!!.subs_on_bench!!.event!!){
                                                                                        if (model.team_id != null){
                                                                                            // Events with a team_id other than team_a_id fall
                                                                                            // through to side B.
                                                                                            if (model.team_id!!.equals(MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).group!!.get(0).match!!.get(0).team_a_id)){
                                                                                                // People gets the same seven event fields followed
                                                                                                // by fifteen nulls.
                                                                                                subsA.add(
                                                                                                    People(
                                                                                                        model.position,
                                                                                                        model.player_id,
                                                                                                        model.firstname,
                                                                                                        model.lastname,
                                                                                                        model.matchname,
                                                                                                        model.common_name,
                                                                                                        model.nationality,
                                                                                                        null,
                                                                                                        null,
                                                                                                        null,
                                                                                                        null,
                                                                                                        null,
                                                                                                        null,
                                                                                                        null,
                                                                                                        null,
                                                                                                        null,
                                                                                                        null,
                                                                                                        null,
                                                                                                        null,
                                                                                                        null,
                                                                                                        null,
                                                                                                        null
                                                                                                    ))
                                                                                            } else {
                                                                                                // This is the side B entry, built the same way as
                                                                                                // side A.
                                                                                                subsB.add(
                                                                                                    People(
                                                                                                        model.position,
                                                                                                        model.player_id,
                                                                                                        model.firstname,
                                                                                                        model.lastname,
                                                                                                        model.matchname,
                                                                                                        model.common_name,
                                                                                                        model.nationality,
                                                                                                        null,
                                                                                                        null,
                                                                                                        null,
                                                                                                        null,
                                                                                                        null,
                                                                                                        null,
                                                                                                        null,
                                                                                                        null,
                                                                                                        null,
                                                                                                        null,
                                                                                                        null,
                                                                                                        null,
                                                                                                        null,
                                                                                                        null,
                                                                                                        null))
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                    // Side A is set up with flag 1 only when it has
                                                                                    // entries.
                                                                                    if (subsA.size>0) {
                                                                                        adapterSubsA =
                                                                                            SubsTextAdapter(
                                                                                                context!!,
                                                                                                subsA,
                                                                                                1,
                                                                                                activity as MatchDetailsActivity
                                                                                            )
                                                                                        val lm =
                                                                                            LinearLayoutManager(
                                                                                                context,
                                                                                                LinearLayoutManager.VERTICAL,
                                                                                                false
                                                                                            )
                                                                                        // Items are bottom-anchored as in the other
                                                                                        // branches.
                                                                                        lm.stackFromEnd =
                                                                                            true
                                                                                        view!!.findViewById<RecyclerView>(
                                                                                            R.id.rv_sub_a
                                                                                        ).layoutManager =
                                                                                            lm
                                                                                        // The same 200-view cache applies here.
                                                                                        view!!.findViewById<RecyclerView>(
                                                                                            R.id.rv_sub_a
                                                                                        ).setItemViewCacheSize(
                                                                                            200
                                                                                        )
                                                                                        view!!.findViewById<RecyclerView>(
                                                                                            R.id.rv_sub_a
                                                                                        ).adapter =
                                                                                            adapterSubsA
                                                                                        view!!.findViewById<RecyclerView>(
                                                                                            R.id.rv_sub_a
                                                                                        ).visibility =
                                                                                            View.VISIBLE
                                                                                        view!!.findViewById<TextView>(
                                                                                            R.id.tv_subs
                                                                                        ).visibility =
                                                                                            View.VISIBLE
                                                                                    }
                                                                                    // Side B is set up with flag 2 only when it has
                                                                                    // entries.
                                                                                    if (subsB.size>0) {
                                                                                        adapterSubsB =
                                                                                            SubsTextAdapter(
                                                                                                context!!,
                                                                                                subsB,
                                                                                                2,
                                                                                                activity as MatchDetailsActivity
                                                                                            )
                                                                                        val lm =
                                                                                            LinearLayoutManager(
                                                                                                context,
                                                                                                LinearLayoutManager.VERTICAL,
                                                                                                false
                                                                                            )
                                                                                        // Items are bottom-anchored as in the other
                                                                                        // branches.
                                                                                        lm.stackFromEnd =
                                                                                            true
                                                                                        view!!.findViewById<RecyclerView>(
                                                                                            R.id.rv_sub_b
                                                                                        ).layoutManager =
                                                                                            lm
                                                                                        view!!.findViewById<RecyclerView>(
                                                                                            R.id.rv_sub_b
                                                                                        ).setItemViewCacheSize(
                                                                                            200
                                                                                        )
                                                                                        view!!.findViewById<RecyclerView>(
                                                                                            R.id.rv_sub_b
                                                                                        ).adapter =
                                                                                            adapterSubsB
                                                                                        view!!.findViewById<RecyclerView>(
                                                                                            R.id.rv_sub_b
                                                                                        ).visibility =
                                                                                            View.VISIBLE
                                                                                        // The heading is shown if either side has entries.
                                                                                        view!!.findViewById<TextView>(
                                                                                            R.id.tv_subs
                                                                                        ).visibility =
                                                                                            View.VISIBLE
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
