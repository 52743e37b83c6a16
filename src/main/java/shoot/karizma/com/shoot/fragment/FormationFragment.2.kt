package shoot.karizma.com.shoot.fragment

import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.activity.MatchDetailsActivity
import shoot.karizma.com.shoot.adapter.RefereesAdapter
import shoot.karizma.com.shoot.model.People

/**
 * Fragment whose getRefereeses_2 fills a horizontal list of match officials. It reads whatever
 * MatchDetailsActivity.dataSprotsgroup holds at the moment of the call, so that static field must
 * already be filled.
 */
class FormationFragment : Fragment(){
    /**
     * Backing list for RefereesAdapter. Officials are appended in a fixed order: main referee,
     * assistant_n1, assistant_n2, fourth_official. Any that are null are skipped, so a match with
     * only a main referee and a fourth official gives two entries, at index 0 and 1. This class
     * never clears the list, so a second call appends after the entries left by the first.
     */
    private var refereeses: MutableList<People> = ArrayList()
    /**
     * Stays null until a call finds at least one official. Each such call replaces it with a new
     * RefereesAdapter over refereeses.
     */
    private var adapter: RefereesAdapter? = null

    // Collects the officials of the first match of the first round (regular, playoff or group) and shows them.
    fun getRefereeses_2() {
        // Every level below is guarded. If dataSprotsgroup is null or any checked level is
        // missing, the method returns without touching the views, and the heading and list keep
        // whatever visibility they had.
        if (MatchDetailsActivity.dataSprotsgroup != null) {
            if (MatchDetailsActivity.dataSprotsgroup?.competition != null) {
                // Only the first competition is read and any further entries are ignored. An empty
                // competition list ends the method here.
                if (MatchDetailsActivity.dataSprotsgroup?.competition?.size!! > 0) {
                    // The list may hold a null element, so the first entry is checked on its own,
                    // separately from the size.
                    if (MatchDetailsActivity.dataSprotsgroup?.competition!![0] != null) {
                        if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season != null) {
                            // From the next steps on, rounds.get(0) is called with no size check.
                            // So rounds must hold at least one entry, or get(0) throws
                            // IndexOutOfBoundsException.
                            if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season?.rounds != null) {
                                if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season?.rounds != null) {
                                    // The shape of the first round picks the branch. match is
                                    // tried first, playoff only when match is null, and group only
                                    // when both match and playoff are null. A non-null but empty
                                    // match list stays in this branch and shows nothing, without
                                    // consulting playoff or group.
                                    if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season?.rounds?.get(0)?.match != null) {
                                        // Only match[0] is used, so the officials of later matches
                                        // in the round are not shown.
                                        if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season?.rounds?.get(0)?.match!!.size > 0) {
                                            if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season?.rounds?.get(0)?.match!![0] != null) {
                                                // Each of the four officials below is optional on
                                                // its own. A missing one is skipped rather than
                                                // added as a blank entry, so this call adds between
                                                // zero and four entries.
                                                if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season?.rounds?.get(0)?.match!![0].referees != null) {
                                                    // The main referee is tested first, so when present
                                                    // it comes first among the entries this call adds.
                                                    if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season?.rounds?.get(0)?.match!![0].referees?.main_referee != null) {
                                                        // After a leading null, this People takes the
                                                        // official's people_id, firstname, lastname,
                                                        // matchname, common_name and nationality in that
                                                        // order. Fifteen nulls then fill the remaining
                                                        // parameters, 22 arguments in all. Every People
                                                        // built in this method uses the same layout.
                                                        refereeses.add(
                                                            People(
                                                                null,
                                                                MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                    ?.get(0)?.match!![0].referees!!.main_referee!!.people_id,
                                                                MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                    ?.get(0)?.match!![0].referees!!.main_referee!!.firstname,
                                                                MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                    ?.get(0)?.match!![0].referees!!.main_referee!!.lastname,
                                                                MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                    ?.get(0)?.match!![0].referees!!.main_referee!!.matchname,
                                                                MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                    ?.get(0)?.match!![0].referees!!.main_referee!!.common_name,
                                                                MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                    ?.get(0)?.match!![0].referees!!.main_referee!!.nationality,
                                                                null, null, null, null, null, null, null, null,
                                                                null, null, null, null, null, null, null
                                                            )
                                                        )
                                                    }
                                                    // Checked independently of the main referee, so an
                                                    // assistant is still listed when main_referee is
                                                    // null.
                                                    if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season?.rounds?.get(0)?.match!![0].referees?.assistant_n1 != null) {
                                                        refereeses.add(
                                                            People(
                                                                null,
                                                                MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                    ?.get(0)?.match!![0].referees!!.assistant_n1!!.people_id,
                                                                MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                    ?.get(0)?.match!![0].referees!!.assistant_n1!!.firstname,
                                                                MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                    ?.get(0)?.match!![0].referees!!.assistant_n1!!.lastname,
                                                                MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                    ?.get(0)?.match!![0].referees!!.assistant_n1!!.matchname,
                                                                MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                    ?.get(0)?.match!![0].referees!!.assistant_n1!!.common_name,
                                                                MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                    ?.get(0)?.match!![0].referees!!.assistant_n1!!.nationality,
                                                                null, null, null, null, null, null, null, null,
                                                                null, null, null, null, null, null, null
                                                            )
                                                        )
                                                    }
                                                    // Same rule as assistant_n1. Its place after
                                                    // assistant_n1 comes only from the order of these
                                                    // blocks.
                                                    if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season?.rounds?.get(0)?.match!![0].referees?.assistant_n2 != null) {
                                                        refereeses.add(
                                                            People(
                                                                null,
                                                                MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                    ?.get(0)?.match!![0].referees!!.assistant_n2!!.people_id,
                                                                MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                    ?.get(0)?.match!![0].referees!!.assistant_n2!!.firstname,
                                                                MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                    ?.get(0)?.match!![0].referees!!.assistant_n2!!.lastname,
                                                                MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                    ?.get(0)?.match!![0].referees!!.assistant_n2!!.matchname,
                                                                MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                    ?.get(0)?.match!![0].referees!!.assistant_n2!!.common_name,
                                                                MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                    ?.get(0)?.match!![0].referees!!.assistant_n2!!.nationality,
                                                                null, null, null, null, null, null, null, null,
                                                                null, null, null, null, null, null, null
                                                            )
                                                        )
                                                    }
                                                    // Added last, so when all four officials are present
                                                    // it sits at index 3 of the entries from this call.
                                                    if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season?.rounds?.get(0)?.match!![0].referees?.fourth_official != null) {
                                                        refereeses.add(
                                                            People(
                                                                null,
                                                                MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                    ?.get(0)?.match!![0].referees!!.fourth_official!!.people_id,
                                                                MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                    ?.get(0)?.match!![0].referees!!.fourth_official!!.firstname,
                                                                MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                    ?.get(0)?.match!![0].referees!!.fourth_official!!.lastname,
                                                                MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                    ?.get(0)?.match!![0].referees!!.fourth_official!!.matchname,
                                                                MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                    ?.get(0)?.match!![0].referees!!.fourth_official!!.common_name,
                                                                MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                    ?.get(0)?.match!![0].referees!!.fourth_official!!.nationality,
                                                                null, null, null, null, null, null, null, null,
                                                                null, null, null, null, null, null, null
                                                            )
                                                        )
                                                    }
                                                    // Counts every entry in refereeses, including any
                                                    // left by an earlier call. The views can therefore
                                                    // be rebuilt even when this call added nothing.
                                                    if (refereeses.size > 0) {
                                                        // context!! throws when the fragment is not
                                                        // attached, so this method may only run while the
                                                        // fragment is attached to its activity.
                                                        adapter = RefereesAdapter(context!!, refereeses)
                                                        // HORIZONTAL with reverseLayout false keeps
                                                        // insertion order reading from start to end, with
                                                        // the main referee first.
                                                        val linearLayoutManager = LinearLayoutManager(context!!, LinearLayoutManager.HORIZONTAL, false)
                                                        // With stackFromEnd the items are laid out against
                                                        // the end edge of the row. A short list of one to
                                                        // four officials therefore sits at the end side
                                                        // rather than the start.
                                                        linearLayoutManager.stackFromEnd = true
                                                        // view!! needs the fragment's view to exist, after
                                                        // onCreateView and before it is destroyed; otherwise
                                                        // it throws NullPointerException. The layout manager
                                                        // is set before the adapter because a RecyclerView
                                                        // lays out no items without one.
                                                        view!!.findViewById<RecyclerView>(R.id.rv_refereeses).setLayoutManager(linearLayoutManager)
                                                        // Up to 200 off-screen item views are kept without
                                                        // rebinding. A call adds at most four entries, so
                                                        // scrolled-away officials stay cached instead of
                                                        // being recycled.
                                                        view!!.findViewById<RecyclerView>(R.id.rv_refereeses).setItemViewCacheSize(200)
                                                        // A new adapter replaces any earlier one on every
                                                        // call that reaches this point.
                                                        view!!.findViewById<RecyclerView>(R.id.rv_refereeses).setAdapter(adapter)
                                                        // This method only ever sets these views to VISIBLE
                                                        // and never hides them, so once shown they stay
                                                        // shown while the view lives.
                                                        view!!.findViewById<RecyclerView>(R.id.rv_refereeses).visibility=View.VISIBLE
                                                        // The tv_refferees heading is shown together with
                                                        // the list, so it never appears without at least one
                                                        // official.
                                                        view!!.findViewById<TextView>(R.id.tv_refferees).visibility=View.VISIBLE
                                                    }

                                                }


                                            }

                                        }
                                    }else if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season?.rounds?.get(0)?.playoff != null) {
                                        // A non-null but empty playoff list ends the method here,
                                        // without trying group.
                                        if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season?.rounds?.get(0)?.playoff!!.size > 0) {
                                            // The first playoff entry's match is read with !!, so
                                            // it must be non-null here or this throws. An empty
                                            // match list ends the method.
                                            if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season?.rounds?.get(0)?.playoff!![0].match!!.size > 0) {
                                                // Only playoff[0].match[0] is used; later playoff
                                                // entries and matches are ignored.
                                                if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season?.rounds?.get(0)?.playoff!![0].match!![0] != null) {
                                                    // Same four-official rule as the regular-match
                                                    // branch: each is added only when present, in the
                                                    // order main referee, assistant_n1, assistant_n2,
                                                    // fourth_official.
                                                    if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season?.rounds?.get(0)?.playoff!![0].match!![0].referees != null) {
                                                        if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season?.rounds?.get(0)?.playoff!![0].match!![0].referees?.main_referee != null) {
                                                            // Same 22-argument People layout as above, taken
                                                            // from playoff[0].match[0].
                                                            refereeses.add(
                                                                People(
                                                                    null,
                                                                    MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                        ?.get(0)?.playoff!![0].match!![0].referees!!.main_referee!!.people_id,
                                                                    MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                        ?.get(0)?.playoff!![0].match!![0].referees!!.main_referee!!.firstname,
                                                                    MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                        ?.get(0)?.playoff!![0].match!![0].referees!!.main_referee!!.lastname,
                                                                    MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                        ?.get(0)?.playoff!![0].match!![0].referees!!.main_referee!!.matchname,
                                                                    MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                        ?.get(0)?.playoff!![0].match!![0].referees!!.main_referee!!.common_name,
                                                                    MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                        ?.get(0)?.playoff!![0].match!![0].referees!!.main_referee!!.nationality,
                                                                    null, null, null, null, null, null, null, null,
                                                                    null, null, null, null, null, null, null
                                                                )
                                                            )
                                                        }
                                                        // Checked independently of main_referee, as in the
                                                        // regular-match branch.
                                                        if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season?.rounds?.get(
                                                                0
                                                            )?.playoff!![0].match!![0].referees?.assistant_n1 != null
                                                        ) {
                                                            refereeses.add(
                                                                People(
                                                                    null,
                                                                    MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                        ?.get(0)?.playoff!![0].match!![0].referees!!.assistant_n1!!.people_id,
                                                                    MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                        ?.get(0)?.playoff!![0].match!![0].referees!!.assistant_n1!!.firstname,
                                                                    MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                        ?.get(0)?.playoff!![0].match!![0].referees!!.assistant_n1!!.lastname,
                                                                    MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                        ?.get(0)?.playoff!![0].match!![0].referees!!.assistant_n1!!.matchname,
                                                                    MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                        ?.get(0)?.playoff!![0].match!![0].referees!!.assistant_n1!!.common_name,
                                                                    MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                        ?.get(0)?.playoff!![0].match!![0].referees!!.assistant_n1!!.nationality,
                                                                    null, null, null, null, null, null, null, null,
                                                                    null, null, null, null, null, null, null
                                                                )
                                                            )
                                                        }
                                                        if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season?.rounds?.get(
                                                                0
                                                            )?.playoff!![0].match!![0].referees?.assistant_n2 != null
                                                        ) {
                                                            refereeses.add(
                                                                People(
                                                                    null,
                                                                    MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                        ?.get(0)?.playoff!![0].match!![0].referees!!.assistant_n2!!.people_id,
                                                                    MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                        ?.get(0)?.playoff!![0].match!![0].referees!!.assistant_n2!!.firstname,
                                                                    MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                        ?.get(0)?.playoff!![0].match!![0].referees!!.assistant_n2!!.lastname,
                                                                    MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                        ?.get(0)?.playoff!![0].match!![0].referees!!.assistant_n2!!.matchname,
                                                                    MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                        ?.get(0)?.playoff!![0].match!![0].referees!!.assistant_n2!!.common_name,
                                                                    MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                        ?.get(0)?.playoff!![0].match!![0].referees!!.assistant_n2!!.nationality,
                                                                    null, null, null, null, null, null, null, null,
                                                                    null, null, null, null, null, null, null
                                                                )
                                                            )
                                                        }
                                                        // Added last, after both assistants, so it ends up
                                                        // as the final entry this call adds.
                                                        if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season?.rounds?.get(
                                                                0
                                                            )?.playoff!![0].match!![0].referees?.fourth_official != null
                                                        ) {
                                                            refereeses.add(
                                                                People(
                                                                    null,
                                                                    MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                        ?.get(0)?.playoff!![0].match!![0].referees!!.fourth_official!!.people_id,
                                                                    MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                        ?.get(0)?.playoff!![0].match!![0].referees!!.fourth_official!!.firstname,
                                                                    MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                        ?.get(0)?.playoff!![0].match!![0].referees!!.fourth_official!!.lastname,
                                                                    MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                        ?.get(0)?.playoff!![0].match!![0].referees!!.fourth_official!!.matchname,
                                                                    MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                        ?.get(0)?.playoff!![0].match!![0].referees!!.fourth_official!!.common_name,
                                                                    MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                        ?.get(0)?.playoff!![0].match!![0].referees!!.fourth_official!!.nationality,
                                                                    null, null, null, null, null, null, null, null,
                                                                    null, null, null, null, null, null, null
                                                                )
                                                            )
                                                        }
                                                        // Same view setup as for regular matches, with the
                                                        // same need for an attached context and an existing
                                                        // view.
                                                        if (refereeses.size > 0) {
                                                            adapter = RefereesAdapter(context!!, refereeses)
                                                            val linearLayoutManager = LinearLayoutManager(context!!, LinearLayoutManager.HORIZONTAL, false)
                                                            linearLayoutManager.stackFromEnd = true
                                                            view!!.findViewById<RecyclerView>(R.id.rv_refereeses).setLayoutManager(linearLayoutManager)
                                                            // Same 200-view cache as the regular-match branch;
                                                            // the three branches share these settings only by
                                                            // repetition.
                                                            view!!.findViewById<RecyclerView>(R.id.rv_refereeses).setItemViewCacheSize(200)
                                                            view!!.findViewById<RecyclerView>(R.id.rv_refereeses).setAdapter(adapter)
                                                            view!!.findViewById<RecyclerView>(R.id.rv_refereeses).visibility=View.VISIBLE
                                                            view!!.findViewById<TextView>(R.id.tv_refferees).visibility=View.VISIBLE
                                                        }

                                                    }


                                                }

                                            }
                                        }
                                    }else if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season?.rounds?.get(0)?.group != null) {
                                        // Reached only when the first round has neither match nor
                                        // playoff. An empty group list ends the method here.
                                        if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season?.rounds?.get(0)?.group!!.size > 0) {
                                            // As in the playoff branch, group[0].match is read
                                            // with !! and must be non-null. An empty match list
                                            // ends the method.
                                            if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season?.rounds?.get(0)?.group!![0].match!!.size > 0) {
                                                if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season?.rounds?.get(0)?.group!![0].match!![0] != null) {
                                                    // Officials come from group[0].match[0] only; other
                                                    // groups, and other matches in this group, are
                                                    // ignored.
                                                    if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season?.rounds?.get(0)?.group!![0].match!![0].referees != null) {
                                                        if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season?.rounds?.get(0)?.group!![0].match!![0].referees?.main_referee != null) {
                                                            // Same 22-argument People layout, taken from
                                                            // group[0].match[0].
                                                            refereeses.add(
                                                                People(
                                                                    null,
                                                                    MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                        ?.get(0)?.group!![0].match!![0].referees!!.main_referee!!.people_id,
                                                                    MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                        ?.get(0)?.group!![0].match!![0].referees!!.main_referee!!.firstname,
                                                                    MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                        ?.get(0)?.group!![0].match!![0].referees!!.main_referee!!.lastname,
                                                                    MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                        ?.get(0)?.group!![0].match!![0].referees!!.main_referee!!.matchname,
                                                                    MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                        ?.get(0)?.group!![0].match!![0].referees!!.main_referee!!.common_name,
                                                                    MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                        ?.get(0)?.group!![0].match!![0].referees!!.main_referee!!.nationality,
                                                                    null, null, null, null, null, null, null, null,
                                                                    null, null, null, null, null, null, null
                                                                )
                                                            )
                                                        }
                                                        // Optional like the other officials; a null
                                                        // assistant_n1 is skipped and the remaining ones
                                                        // still get added.
                                                        if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season?.rounds?.get(
                                                                0
                                                            )?.group!![0].match!![0].referees?.assistant_n1 != null
                                                        ) {
                                                            refereeses.add(
                                                                People(
                                                                    null,
                                                                    MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                        ?.get(0)?.group!![0].match!![0].referees!!.assistant_n1!!.people_id,
                                                                    MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                        ?.get(0)?.group!![0].match!![0].referees!!.assistant_n1!!.firstname,
                                                                    MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                        ?.get(0)?.group!![0].match!![0].referees!!.assistant_n1!!.lastname,
                                                                    MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                        ?.get(0)?.group!![0].match!![0].referees!!.assistant_n1!!.matchname,
                                                                    MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                        ?.get(0)?.group!![0].match!![0].referees!!.assistant_n1!!.common_name,
                                                                    MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                        ?.get(0)?.group!![0].match!![0].referees!!.assistant_n1!!.nationality,
                                                                    null, null, null, null, null, null, null, null,
                                                                    null, null, null, null, null, null, null
                                                                )
                                                            )
                                                        }
                                                        if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season?.rounds?.get(
                                                                0
                                                            )?.group!![0].match!![0].referees?.assistant_n2 != null
                                                        ) {
                                                            refereeses.add(
                                                                People(
                                                                    null,
                                                                    MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                        ?.get(0)?.group!![0].match!![0].referees!!.assistant_n2!!.people_id,
                                                                    MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                        ?.get(0)?.group!![0].match!![0].referees!!.assistant_n2!!.firstname,
                                                                    MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                        ?.get(0)?.group!![0].match!![0].referees!!.assistant_n2!!.lastname,
                                                                    MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                        ?.get(0)?.group!![0].match!![0].referees!!.assistant_n2!!.matchname,
                                                                    MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                        ?.get(0)?.group!![0].match!![0].referees!!.assistant_n2!!.common_name,
                                                                    MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                        ?.get(0)?.group!![0].match!![0].referees!!.assistant_n2!!.nationality,
                                                                    null, null, null, null, null, null, null, null,
                                                                    null, null, null, null, null, null, null
                                                                )
                                                            )
                                                        }
                                                        // Added last, so with all four present it is the
                                                        // fourth entry this call adds.
                                                        if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season?.rounds?.get(
                                                                0
                                                            )?.group!![0].match!![0].referees?.fourth_official != null
                                                        ) {
                                                            refereeses.add(
                                                                People(
                                                                    null,
                                                                    MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                        ?.get(0)?.group!![0].match!![0].referees!!.fourth_official!!.people_id,
                                                                    MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                        ?.get(0)?.group!![0].match!![0].referees!!.fourth_official!!.firstname,
                                                                    MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                        ?.get(0)?.group!![0].match!![0].referees!!.fourth_official!!.lastname,
                                                                    MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                        ?.get(0)?.group!![0].match!![0].referees!!.fourth_official!!.matchname,
                                                                    MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                        ?.get(0)?.group!![0].match!![0].referees!!.fourth_official!!.common_name,
                                                                    MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds
                                                                        ?.get(0)?.group!![0].match!![0].referees!!.fourth_official!!.nationality,
                                                                    null, null, null, null, null, null, null, null,
                                                                    null, null, null, null, null, null, null
                                                                )
                                                            )
                                                        }
                                                        // Identical to the setup in the other two branches.
                                                        // A change to orientation, stacking, cache size or
                                                        // visibility has to be made in all three places, or
                                                        // the list looks different depending on the round's
                                                        // shape.
                                                        if (refereeses.size > 0) {
                                                            adapter = RefereesAdapter(context!!, refereeses)
                                                            val linearLayoutManager = LinearLayoutManager(context!!, LinearLayoutManager.HORIZONTAL, false)
                                                            // stackFromEnd is set here as in the other branches,
                                                            // so group officials sit at the same edge as regular
                                                            // or playoff ones.
                                                            linearLayoutManager.stackFromEnd = true
                                                            view!!.findViewById<RecyclerView>(R.id.rv_refereeses).setLayoutManager(linearLayoutManager)
                                                            view!!.findViewById<RecyclerView>(R.id.rv_refereeses).setItemViewCacheSize(200)
                                                            view!!.findViewById<RecyclerView>(R.id.rv_refereeses).setAdapter(adapter)
                                                            view!!.findViewById<RecyclerView>(R.id.rv_refereeses).visibility=View.VISIBLE
                                                            view!!.findViewById<TextView>(R.id.tv_refferees).visibility=View.VISIBLE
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
