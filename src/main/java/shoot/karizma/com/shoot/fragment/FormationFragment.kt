/*
 * Builds a match's team sheet from the static MatchDetailsActivity.dataSprotsgroup. It picks one
 * match from the first round of the first competition: the direct match, else the first playoff
 * match, else the first group match. It sorts line-ups, injuries, suspensions and captains into
 * side A and side B lists by comparing each team_id with that match's team_a_id. It then calls
 * helpers that collect officials, substitutes and coaches and bind every non-empty list to its
 * RecyclerView and header. All list fields only grow until the retry panel's click handler clears
 * them. Sections without data are left as the layout defines them, and the retry panel appears
 * when no match or no line-up is found.
 */
package shoot.karizma.com.shoot.fragment

import android.content.Context
import android.graphics.Point
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.adapter.CoachesAdapter
import shoot.karizma.com.shoot.adapter.PlayerSuspensionAdapter
import shoot.karizma.com.shoot.adapter.RefereesAdapter
import shoot.karizma.com.shoot.adapter.SubsTextAdapter
import shoot.karizma.com.shoot.model.Event
import shoot.karizma.com.shoot.model.People
import shoot.karizma.com.shoot.model.Suspension
import android.graphics.Bitmap
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import de.hdodenhof.circleimageview.CircleImageView
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.activity.MatchDetailsActivity
import shoot.karizma.com.shoot.model.MOTM

/**
 * Shows the player formations on both teams
 */
class FormationFragment : Fragment() {
    /**
     * Adapter behind rv_refereeses. getRefereeses_2 replaces it with a new RefereesAdapter only
     * when it found at least one official, so after a load with no officials it keeps whatever it
     * held before.
     */
    var adapter: RefereesAdapter? = null
    /**
     * Coach adapters for the two sides. getCoaches builds them from coachA with flag 1 and from
     * coachB with flag 2, each only when its list is non-empty.
     */
    var adapterCoachA: CoachesAdapter? = null
    /**
     * Side B coach adapter. It is assigned in the same branch that makes rv_coach_b visible, and
     * is never set back to null in this class.
     */
    var adapterCoachB: CoachesAdapter? = null
    /**
     * Bench adapters built by getSubs. Like the line-up and injury adapters below, they are
     * SubsTextAdapter instances, given 1 for side A, 2 for side B and the host
     * MatchDetailsActivity.
     */
    var adapterSubsA: SubsTextAdapter? = null
    var adapterSubsB: SubsTextAdapter? = null
    /**
     * Line-up adapters, created by getFormationList from mainsA and mainsB once getformation has
     * filled those lists.
     */
    var adapterMainsA: SubsTextAdapter? = null
    var adapterMainsB: SubsTextAdapter? = null
    /**
     * Injury adapters, created by getInjuries. They use SubsTextAdapter because injury entries are
     * kept in People lists, just like substitutes and line-ups.
     */
    var adapterInjuriesA: SubsTextAdapter? = null
    var adapterInjuriesB: SubsTextAdapter? = null
    /**
     * Suspension adapters, created by getSuspension. Unlike the other per-side adapters, they take
     * Suspension items and are PlayerSuspensionAdapter instances.
     */
    var adapterSuspensionA: PlayerSuspensionAdapter? = null
    var adapterSuspensionB: PlayerSuspensionAdapter? = null


    /**
     * Display width in pixels, read from the default display in onViewCreated. It stays 0 until
     * then.
     */
    var width: Int = 0
    /**
     * Display height in pixels, taken in the same step as width. Both are raw pixels, not
     * density-independent units, so a 1080-pixel-wide window stores 1080 whatever the screen
     * density.
     */
    var height: Int = 0

    /**
     * Match officials in fixed order: main referee, first assistant, second assistant, fourth
     * official, with absent slots skipped. Every list field from here down is filled by appending.
     * Only the retry click handler empties them, so each load must start from empty lists or
     * entries appear twice.
     */
    var refereeses: MutableList<People> = ArrayList<People>()
    /**
     * Bench players split by side. subsA gets entries whose team_id equals the selected match's
     * team_a_id; subsB gets every other entry that has a team_id.
     */
    var subsA: MutableList<People>  = ArrayList<People>()
    /**
     * Side B bench. Because the split is "equal to team_a_id or not", any non-null team_id that
     * differs from team_a_id lands here, including when team_a_id itself is null.
     */
    var subsB: MutableList<People>  = ArrayList<People>()
    /**
     * Starting line-up of side A, filled by getformation from the lineups events of the selected
     * match or group match.
     */
    var mainsA: MutableList<People> = ArrayList<People>()
    /**
     * Starting line-up of side B, filled in the same loop as mainsA. getFormationList binds both
     * lists afterwards.
     */
    var mainsB: MutableList<People> = ArrayList<People>()
    /**
     * Injury entries per side. getformation adds them unchanged from the feed, split by the same
     * team_id rule as line-ups; entries without team_id are skipped.
     */
    var injuriesA: MutableList<People> = ArrayList<People>()
    /**
     * Side B injuries, including any entry whose team_id is set but differs from team_a_id.
     */
    var injuriesB: MutableList<People> = ArrayList<People>()

    /**
     * Suspensions per side. Unlike the other splits, entries are not skipped for a null team_id:
     * such an entry goes to suspensionB whenever team_a_id is non-null.
     */
    var suspensionA: MutableList<Suspension> = ArrayList<Suspension>()
    /**
     * Side B suspensions, bound by getSuspension with flag 2.
     */
    var suspensionB: MutableList<Suspension> = ArrayList<Suspension>()
    /**
     * Coaches per side, filled by getCoaches with the same team_id rule as substitutes: a null
     * team_id skips the entry, and a match with team_a_id selects side A.
     */
    var coachA: MutableList<People> = ArrayList<People>()
    /**
     * Side B coaches. Any coach whose non-null team_id differs from team_a_id is placed here.
     */
    var coachB: MutableList<People> = ArrayList<People>()

    /**
     * Captain events copied whole from the selected match by getformation and never split by side.
     * isCaptain scans them by id.
     */
    var captains: MutableList<Event> = ArrayList<Event>()
    /**
     * Only defers to the superclass. All setup waits for onViewCreated, when the inflated layout
     * exists and findViewById can resolve its ids.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    /**
     * Returns the inflated layout for the fragment manager to place in container. attachToRoot is
     * false because the manager adds the view itself; attaching here too would give the view a
     * parent twice and the second add would fail.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_formation, container, false)

        return view
    }
    /**
     * Runs after onCreateView has returned the layout, so getView() is non-null for the
     * findViewById calls below. The steps are: apply the asset font to the section headers, record
     * the display size, wire the retry panel, then load the match data once.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // context!! needs the fragment to be attached, which holds during onViewCreated. One
        // Typeface object is created and shared by all six headers below rather than being loaded
        // once per view.
        val packageCustomFont = Typeface.createFromAsset(context!!.assets, "fonts/stc_regular.ttf")

        // The loaders further down only ever switch these headers to VISIBLE and nothing in this
        // class sets them back to GONE. A header shown by one load therefore stays visible through
        // later reloads.
        getView()!!.findViewById<TextView>(R.id.tv_refferees).typeface = packageCustomFont
        getView()!!.findViewById<TextView>(R.id.tv_subs).typeface = packageCustomFont
        getView()!!.findViewById<TextView>(R.id.tv_man_of_the_match).typeface = packageCustomFont
        getView()!!.findViewById<TextView>(R.id.tv_injuries).typeface = packageCustomFont
        getView()!!.findViewById<TextView>(R.id.tv_coach).typeface = packageCustomFont
        getView()!!.findViewById<TextView>(R.id.tv_suspensions).typeface = packageCustomFont
        // The system service is cast to WindowManager to reach its default display. getSize then
        // reports the area available to the app, which can be smaller than the physical panel when
        // system bars take space.
        val wm = context!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        // initializing a variable for default display.
        val display = wm.defaultDisplay

        // point that receives the display size
        val size :Point = Point()
        // getting the size of the window
        display.getSize(size)
        // Copied into fields so the values outlive this method. For example, a window 1080 pixels
        // wide and 1920 tall gives width 1080 and height 1920.
        width = size.x
        height = size.y


        // The retry panel doubles as a button. Tapping it swaps it for the loading panel, empties
        // every list and runs getformation again over MatchDetailsActivity.dataSprotsgroup as it
        // stands at that moment.
        getView()!!.findViewById<LinearLayout>(R.id.ll_no_formation_now).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // Hidden up front. getformation shows it again if the reload still finds no match
                // or no line-up entries, so this hiding is undone only in those two cases.
                getView()!!.findViewById<LinearLayout>(R.id.ll_no_formation_now).visibility = View.GONE
                // Visible only briefly. getformation runs synchronously inside this click and
                // hides the loading panel as its first view change, before any list is bound.
                getView()!!.findViewById<LinearLayout>(R.id.ll_loading_formation).visibility =
                        View.VISIBLE
                // All loaders append, so every list must be emptied before the reload. Without
                // this, two side A substitutes would become four after one retry, and the same
                // doubling would hit officials, coaches, line-ups, injuries, suspensions and
                // captains.
                refereeses.clear()
                subsA.clear()
                subsB.clear()
                mainsA.clear()
                mainsB.clear()
                injuriesA.clear()
                injuriesB.clear()
                suspensionA.clear()
                suspensionB.clear()
                coachA.clear()
                coachB.clear()
                // captains is cleared with the others so that isCaptain sees only the captains of
                // the data loaded by this retry.
                captains.clear()
                // Adapters and view visibility from the previous load are not reset here. A
                // section is rebound only when its refilled list is non-empty, so visibility set
                // earlier stays as it was.
                getformation()
            }

        })
        // First load, run synchronously on the main thread as soon as the view exists. It only
        // reads data already stored in MatchDetailsActivity.dataSprotsgroup and starts no fetch of
        // its own.
        getformation()
    }
    /**
     * Factory for the fragment, kept in the companion so callers write
     * FormationFragment.newInstance().
     */
    companion object{
        /**
         * Creates the fragment with no arguments bundle. Everything it shows comes from
         * MatchDetailsActivity's static data rather than from fragment arguments.
         */
        fun newInstance(): FormationFragment{
            return FormationFragment()
        }
    }


    // Collects the officials of the first match of the first round (regular, playoff or group) and shows them.
    fun getRefereeses_2() {
        // Each level of competition[0].season.rounds[0] is tested for null or emptiness before
        // going deeper, so missing data ends the method with nothing added and no view changed.
        // The three layouts are tried in order: rounds[0].match, then rounds[0].playoff[0].match,
        // then rounds[0].group[0].match. A later layout is used only when the earlier container is
        // null, not when it is merely empty.
        if (MatchDetailsActivity.dataSprotsgroup != null) {
            if (MatchDetailsActivity.dataSprotsgroup?.competition != null) {
                // The null test on the line above is what lets size!! be read here. An empty
                // competition list stops the method.
                if (MatchDetailsActivity.dataSprotsgroup?.competition?.size!! > 0) {
                    if (MatchDetailsActivity.dataSprotsgroup?.competition!![0] != null) {
                        if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season != null) {
                            if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season?.rounds != null) {
                                // Repeats the rounds null test from the line above, so it never
                                // changes the outcome.
                                if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season?.rounds != null) {
                                    // Picks the direct-match layout whenever rounds[0].match is
                                    // non-null. The else-if branches further down are reached only
                                    // when it is null.
                                    if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season?.rounds?.get(0)?.match != null) {
                                        // An empty direct match list ends the method here. The
                                        // playoff and group branches are not tried, because they
                                        // hang off the null test one level up rather than off this
                                        // size test.
                                        if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season?.rounds?.get(0)?.match!!.size > 0) {
                                            if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season?.rounds?.get(0)?.match!![0] != null) {
                                                if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season?.rounds?.get(0)?.match!![0].referees != null) {
                                                    if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season?.rounds?.get(0)?.match!![0].referees?.main_referee != null) {
                                                        // Each official slot becomes a People object. Its
                                                        // first argument, which receives position for
                                                        // players elsewhere, is null; then come people_id,
                                                        // firstname, lastname, matchname, common_name and
                                                        // nationality, then fifteen nulls. Example: main
                                                        // referee and fourth official present, both
                                                        // assistants null, gives the two-item list [main,
                                                        // fourth].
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
                                                    // First assistant. Every slot is tested on its own,
                                                    // so any subset of the four officials can appear,
                                                    // always in the order main, assistant one, assistant
                                                    // two, fourth.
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
                                                    // Second assistant. It is appended after the first
                                                    // assistant when both exist, and directly after the
                                                    // main referee when the first assistant is missing.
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
                                                    // The fourth official is appended last, so with all
                                                    // four present the list holds exactly four entries
                                                    // in slot order.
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
                                                    // The officials row is bound only when at least one
                                                    // official was found. With none, rv_refereeses, its
                                                    // header and the adapter field keep their previous
                                                    // state.
                                                    if (refereeses.size > 0) {
                                                        // Receives the refereeses field itself, the same
                                                        // list the retry handler later clears. context!!
                                                        // again needs the fragment to be attached.
                                                        adapter = RefereesAdapter(context!!, refereeses)
                                                        // Horizontal and not reversed. stackFromEnd = true
                                                        // makes the row fill from its end edge, so a short
                                                        // row of officials sits against that side instead of
                                                        // the start.
                                                        val linearLayoutManager = LinearLayoutManager(context!!, LinearLayoutManager.HORIZONTAL, false)
                                                        linearLayoutManager.stackFromEnd = true
                                                        view!!.findViewById<RecyclerView>(R.id.rv_refereeses).setLayoutManager(linearLayoutManager)
                                                        // Up to 200 off-screen item views are kept bound
                                                        // before any go to the recycled pool. With at most
                                                        // four officials, no row here is ever recycled.
                                                        view!!.findViewById<RecyclerView>(R.id.rv_refereeses).setItemViewCacheSize(200)
                                                        view!!.findViewById<RecyclerView>(R.id.rv_refereeses).setAdapter(adapter)
                                                        // List and header are made visible together. The
                                                        // same five-step binding is repeated in the playoff
                                                        // and group branches below.
                                                        view!!.findViewById<RecyclerView>(R.id.rv_refereeses).visibility=View.VISIBLE
                                                        view!!.findViewById<TextView>(R.id.tv_refferees).visibility=View.VISIBLE
                                                    }

                                                }


                                            }

                                        }
                                    }else if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season?.rounds?.get(0)?.playoff != null) {
                                        // A null playoff list never reaches here because of the
                                        // else-if test; an empty one ends the method with no
                                        // officials.
                                        if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season?.rounds?.get(0)?.playoff!!.size > 0) {
                                            // Expects playoff[0] to carry a non-null match list,
                                            // read with !!. An empty list ends the method at this
                                            // point.
                                            if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season?.rounds?.get(0)?.playoff!![0].match!!.size > 0) {
                                                if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season?.rounds?.get(0)?.playoff!![0].match!![0] != null) {
                                                    if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season?.rounds?.get(0)?.playoff!![0].match!![0].referees != null) {
                                                        if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season?.rounds?.get(0)?.playoff!![0].match!![0].referees?.main_referee != null) {
                                                            // Same People layout as the direct branch, with the
                                                            // path switched to playoff[0].match[0].referees.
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
                                                        // Each assistant slot and the fourth official are
                                                        // checked separately, so a playoff match that lists
                                                        // only a main referee yields a one-item row.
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
                                                        // Second assistant of the playoff match, appended
                                                        // after the first when both exist.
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
                                                        // Fourth official of the playoff match, always
                                                        // appended last among the present slots.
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
                                                        // Binding identical to the direct-match case. Only
                                                        // one of the three binding blocks can run per call,
                                                        // because the three layouts sit in one if/else-if
                                                        // chain.
                                                        if (refereeses.size > 0) {
                                                            adapter = RefereesAdapter(context!!, refereeses)
                                                            val linearLayoutManager = LinearLayoutManager(context!!, LinearLayoutManager.HORIZONTAL, false)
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
                                    }else if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season?.rounds?.get(0)?.group != null) {
                                        if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season?.rounds?.get(0)?.group!!.size > 0) {
                                            // Like the playoff branch, expects group[0].match to
                                            // be non-null. An empty group list or an empty match
                                            // list ends the method with no officials.
                                            if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season?.rounds?.get(0)?.group!![0].match!!.size > 0) {
                                                if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season?.rounds?.get(0)?.group!![0].match!![0] != null) {
                                                    if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season?.rounds?.get(0)?.group!![0].match!![0].referees != null) {
                                                        // People built the same way as in the other
                                                        // branches, from group[0].match[0].referees.
                                                        if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season?.rounds?.get(0)?.group!![0].match!![0].referees?.main_referee != null) {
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
                                                        // Assistants and the fourth official of the group
                                                        // match follow, each added only when present, in the
                                                        // same fixed slot order.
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
                                                        // Binding step for the group layout. rv_refereeses
                                                        // receives a fresh adapter and layout manager each
                                                        // time this runs.
                                                        if (refereeses.size > 0) {
                                                            adapter = RefereesAdapter(context!!, refereeses)
                                                            val linearLayoutManager = LinearLayoutManager(context!!, LinearLayoutManager.HORIZONTAL, false)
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

    // Fills the substitute lists for the two teams from the match data and sets up their recycler views.
    fun getSubs(){

            // Follows competition[0].season.rounds[0] down to events.subs_on_bench.event of the
            // selected match. The method stops silently at the first null or empty level, adding
            // nothing and touching no view.
            if (MatchDetailsActivity.dataSprotsgroup != null){
                if (MatchDetailsActivity.dataSprotsgroup!!.competition != null){
                    if (MatchDetailsActivity.dataSprotsgroup!!.competition!!.size > 0){
                        if (MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0) != null){
                            if (MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season != null){
                                if (MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds != null){
                                    // Direct matches take priority. The playoff block below runs
                                    // only when rounds[0].match is null, and the group block only
                                    // when playoff is null too, the same order used for officials
                                    // and by getformation.
                                    if (MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).match != null){
                                        // An empty direct match list ends the method. Playoff and
                                        // group data are not consulted, because the fallbacks hang
                                        // off the null test above.
                                        if (MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).match!!.size > 0){
                                            if (MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).match!!.get(0) != null){
                                                if (MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).match!!.get(0).events != null){
                                                    if (MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).match!!.get(0).events!!.subs_on_bench != null){
                                                        if (MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).match!!.get(0).events!!.subs_on_bench!!.event != null){
                                                            if (MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).match!!.get(0).events!!.subs_on_bench!!.event!!.size > 0){
                                                                // Entries are appended in feed order, so subsA and
                                                                // subsB each keep the bench order of the source
                                                                // list.
                                                                for (model in MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).match!!.get(0).events!!.subs_on_bench!!.event!!){
                                                                    // A bench entry without team_id is dropped and
                                                                    // belongs to neither side.
                                                                    if (model.team_id != null){
                                                                        // equals against team_a_id decides the side, and a
                                                                        // null team_a_id makes every test false. Example:
                                                                        // team_a_id "10" with entries "10", "20", "10" gives
                                                                        // subsA two players and subsB one.
                                                                        if (model.team_id!!.equals(MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).match!!.get(0).team_a_id)){
                                                                            // Players keep position as the first argument and
                                                                            // player_id as the second. The name fields and
                                                                            // nationality follow, then fifteen nulls, the same
                                                                            // 22-argument shape used for officials and coaches.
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
                                                                            // Any other non-null team_id counts as side B. An
                                                                            // entry carrying a third team's id would therefore
                                                                            // also be listed under side B.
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
                                                                // Each side is bound independently. An empty side
                                                                // leaves its RecyclerView untouched while the other
                                                                // side may still appear.
                                                                if (subsA.size>0) {
                                                                    // The third argument marks the side: 1 here, 2 for
                                                                    // subsB. The host is cast to MatchDetailsActivity,
                                                                    // so the fragment must be attached to that activity
                                                                    // type or the cast throws ClassCastException.
                                                                    adapterSubsA = SubsTextAdapter(
                                                                        context!!,
                                                                        subsA,
                                                                        1,
                                                                        activity as MatchDetailsActivity
                                                                    )
                                                                    // A vertical list with stackFromEnd, so a short
                                                                    // bench list is anchored to the bottom of rv_sub_a
                                                                    // rather than its top.
                                                                    val lm =
                                                                        LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                                                                    lm.stackFromEnd = true
                                                                    view!!.findViewById<RecyclerView>(R.id.rv_sub_a).layoutManager =
                                                                        lm
                                                                    // Holds up to 200 bound rows off screen before
                                                                    // recycling, the same cache size used by every list
                                                                    // in this fragment.
                                                                    view!!.findViewById<RecyclerView>(R.id.rv_sub_a).setItemViewCacheSize(
                                                                        200
                                                                    )
                                                                    view!!.findViewById<RecyclerView>(R.id.rv_sub_a).adapter =
                                                                        adapterSubsA
                                                                    view!!.findViewById<RecyclerView>(R.id.rv_sub_a).visibility = View.VISIBLE
                                                                    // tv_subs is shared by both sides. It becomes
                                                                    // visible as soon as either bench list is non-empty.
                                                                    view!!.findViewById<TextView>(R.id.tv_subs).visibility = View.VISIBLE
                                                                }
                                                                // Side B mirrors side A, with flag 2 and rv_sub_b.
                                                                if (subsB.size>0) {
                                                                    adapterSubsB = SubsTextAdapter(
                                                                        context!!,
                                                                        subsB,
                                                                        2,
                                                                        activity as MatchDetailsActivity
                                                                    )
                                                                    val lm =
                                                                        LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                                                                    lm.stackFromEnd = true
                                                                    view!!.findViewById<RecyclerView>(R.id.rv_sub_b).layoutManager =
                                                                        lm
                                                                    view!!.findViewById<RecyclerView>(R.id.rv_sub_b).setItemViewCacheSize(
                                                                        200
                                                                    )
                                                                    view!!.findViewById<RecyclerView>(R.id.rv_sub_b).adapter =
                                                                        adapterSubsB
                                                                    view!!.findViewById<RecyclerView>(R.id.rv_sub_b).visibility = View.VISIBLE
                                                                    view!!.findViewById<TextView>(R.id.tv_subs).visibility = View.VISIBLE
                                                                }

                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // Playoff fallback. The bench is read from
                                        // playoff[0].match[0] and split against that match's own
                                        // team_a_id.
                                        if (MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).playoff != null){
                                            if (MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).playoff!!.size > 0){
                                                    // Expects playoff[0].match to be non-null. An empty
                                                    // playoff list or an empty match list ends the
                                                    // method with nothing added.
                                                    if (MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).playoff!!.get(0).match!!.size > 0){
                                                        if (MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).playoff!!.get(0).match!!.get(0) != null){
                                                            if (MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).playoff!!.get(0).match!!.get(0).events != null){
                                                                if (MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).playoff!!.get(0).match!!.get(0).events!!.subs_on_bench != null){
                                                                    if (MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).playoff!!.get(0).match!!.get(0).events!!.subs_on_bench!!.event != null){
                                                                        if (MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).playoff!!.get(0).match!!.get(0).events!!.subs_on_bench!!.event!!.size > 0){
                                                                            // Same loop and split as the direct branch; only the
                                                                            // source path differs.
                                                                            for (model in MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).playoff!!.get(0).match!!.get(0).events!!.subs_on_bench!!.event!!){
                                                                                if (model.team_id != null){
                                                                                    // Side A is decided against the playoff match's
                                                                                    // team_a_id, not against any direct-match field.
                                                                                    if (model.team_id!!.equals(MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).playoff!!.get(0).match!!.get(0).team_a_id)){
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
                                                                            // Binding identical to the direct branch, applied to
                                                                            // lists filled from the playoff match.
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
                                                                                lm.stackFromEnd = true
                                                                                view!!.findViewById<RecyclerView>(
                                                                                    R.id.rv_sub_a
                                                                                ).layoutManager =
                                                                                    lm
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
                                                                            // Side B binding for the playoff layout, with flag 2
                                                                            // and rv_sub_b.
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
                                            // Group fallback, reached only when rounds[0].match
                                            // and rounds[0].playoff are both null.
                                            if (MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).group != null){
                                                if (MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).group!!.size > 0){
                                                        // Expects group[0].match to be non-null. An empty
                                                        // group list or an empty match list stops here.
                                                        if (MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).group!!.get(0).match!!.size > 0){
                                                            if (MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).group!!.get(0).match!!.get(0) != null){
                                                                // Repeats the test on the line above, so it never
                                                                // changes the outcome.
                                                                if (MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).group!!.get(0).match!!.get(0) != null){
                                                                    if (MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).group!!.get(0).match!!.get(0).events != null){
                                                                        if (MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).group!!.get(0).match!!.get(0).events!!.subs_on_bench != null){
                                                                            if (MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).group!!.get(0).match!!.get(0).events!!.subs_on_bench!!.event != null){
                                                                                if (MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).group!!.get(0).match!!.get(0).events!!.subs_on_bench!!.event!!.size > 0){
                                                                                    // Same split rule, measured against
                                                                                    // group[0].match[0].team_a_id.
                                                                                    for (model in MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).group!!.get(0).match!!.get(0).events!!.subs_on_bench!!.event!!){
                                                                                        if (model.team_id != null){
                                                                                            if (model.team_id!!.equals(MatchDetailsActivity.dataSprotsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).group!!.get(0).match!!.get(0).team_a_id)){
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
                                                                                    // Binding for the group layout, with the same views,
                                                                                    // flags and header as the other two branches.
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
                                                                                        lm.stackFromEnd =
                                                                                            true
                                                                                        view!!.findViewById<RecyclerView>(
                                                                                            R.id.rv_sub_a
                                                                                        ).layoutManager =
                                                                                            lm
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
                                                                                    // Side B of the group layout, bound only when it has
                                                                                    // at least one bench entry.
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


    // Fills the team A and team B coach lists from the first match of the current
    // competition's first round (plain, playoff or group layout) and binds them to the
    // two coach recycler views.
    fun getCoaches() {
        // Guard chain for competition[0].season.rounds. Because && short-circuits, each !! on the
        // right runs only after every test to its left has passed.
        if (MatchDetailsActivity.dataSprotsgroup != null
            && MatchDetailsActivity.dataSprotsgroup?.competition != null
            && MatchDetailsActivity.dataSprotsgroup?.competition!!.size > 0
            && MatchDetailsActivity.dataSprotsgroup?.competition!![0] != null
            && MatchDetailsActivity.dataSprotsgroup?.competition!![0].season != null
            && MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds != null
            && MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds != null) {
            // The direct match is tried first. Playoff and then group are tried only when
            // rounds[0].match is null, the same order getSubs and getRefereeses_2 use.
            if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds!![0].match != null) {
                // All remaining checks are folded into one condition: a non-empty match list, a
                // non-null first match, a coaches block, a coach list, and at least one coach. Any
                // failure leaves coachA and coachB untouched and changes no view.
                if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds!![0].match!!.size > 0
                    && MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds!![0].match!![0] != null
                    && MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds!![0].match!![0].coaches != null
                    && MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds!![0].match!![0].coaches!!.coach != null
                    && MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds!![0].match!![0].coaches!!.coach!!.size > 0) {
                    // Coaches are split like substitutes: entries without team_id are skipped, a
                    // team_id equal to team_a_id goes to side A, and any other goes to side B.
                    for (item in MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds!![0].match!![0].coaches!!.coach!!) {
                        if (item.team_id != null) {
                            if (item.team_id!!
                                    .equals(MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds!![0].match!![0].team_a_id)
                            ) {
                                // Coach People start with null, as officials do, then people_id,
                                // firstname, lastname, matchname, common_name and nationality.
                                // Example: one coach per team plus one with no team_id gives
                                // exactly one entry on each side.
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
                    // CoachesAdapter gets 1 for side A. The vertical, end-stacked list and the
                    // shared tv_coach header follow the same pattern as the bench lists.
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
                    // Side B, with flag 2. tv_coach is set visible again, which changes nothing
                    // when side A already showed it.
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
                if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds!![0].playoff!!.size > 0
                    && MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds!![0].playoff!![0].match!!.size > 0
                    && MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds!![0].playoff!![0].match!![0] != null
                    && MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds!![0].playoff!![0].match!![0].coaches != null
                    && MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds!![0].playoff!![0].match!![0].coaches!!.coach != null
                    && MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds!![0].playoff!![0].match!![0].coaches!!.coach!!.size > 0) {
                    // Split and conversion as in the direct case, measured against the playoff
                    // match's team_a_id.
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
                    // Binding for coaches taken from the playoff match, identical to the direct
                    // branch.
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
                if (MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds!![0].group!!.size > 0
                    && MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds!![0].group!![0].match!!.size > 0
                    && MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds!![0].group!![0].match!![0] != null
                    && MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds!![0].group!![0].match!![0] != null
                    && MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds!![0].group!![0].match!![0].coaches != null
                    && MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds!![0].group!![0].match!![0].coaches!!.coach != null
                    && MatchDetailsActivity.dataSprotsgroup?.competition!![0].season!!.rounds!![0].group!![0].match!![0].coaches!!.coach!!.size > 0) {
                    // Same split, measured against group[0].match[0].team_a_id.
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
                    // Binding for coaches taken from the group match, identical in views and flags
                    // to the other branches.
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


    /**
     * Binds the starting line-ups that getformation put into mainsA and mainsB. It reads no match
     * data itself, so a call made before those lists are filled binds nothing.
     */
    fun getFormationList() {

        // Each side is bound only when it has players. An empty side keeps its RecyclerView as the
        // layout defined it.
        if (mainsA.size > 0) {

            // activity!! must be a MatchDetailsActivity. The flag 1 marks side A for
            // SubsTextAdapter, and side B below uses 2.
            adapterMainsA = SubsTextAdapter(context!!, mainsA, 1, (activity!! as MatchDetailsActivity))

            val layoutManager = LinearLayoutManager(context!!,
                    LinearLayoutManager.VERTICAL, false)

            // End-stacked vertical list, so a short line-up sits at the bottom of rv_mains_a.
            layoutManager.stackFromEnd = true

            view!!.findViewById<RecyclerView>(R.id.rv_mains_a).layoutManager = layoutManager
            // Up to 200 off-screen rows stay bound before any are handed to the recycled pool.
            view!!.findViewById<RecyclerView>(R.id.rv_mains_a).setItemViewCacheSize(200)
            view!!.findViewById<RecyclerView>(R.id.rv_mains_a).adapter = adapterMainsA
            view!!.findViewById<RecyclerView>(R.id.rv_mains_a).visibility = View.VISIBLE
            // tv_mains is shared by both sides and becomes visible once either side has players.
            view!!.findViewById<TextView>(R.id.tv_mains).visibility = View.VISIBLE

        }

        // Side B, bound to rv_mains_b with flag 2 under the same rules as side A.
        if (mainsB.size > 0) {

            adapterMainsB = SubsTextAdapter(context!!, mainsB, 2, (activity!! as MatchDetailsActivity))

            val layoutManager = LinearLayoutManager(context!!,
                    LinearLayoutManager.VERTICAL, false)

            layoutManager.stackFromEnd = true

            view!!.findViewById<RecyclerView>(R.id.rv_mains_b).layoutManager = layoutManager
            view!!.findViewById<RecyclerView>(R.id.rv_mains_b).setItemViewCacheSize(200)
            view!!.findViewById<RecyclerView>(R.id.rv_mains_b).adapter = adapterMainsB
            view!!.findViewById<RecyclerView>(R.id.rv_mains_b).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_mains).visibility = View.VISIBLE

        }

    }

    // An event is matched by its people_id when it has one, otherwise by its player_id
    fun isCaptain(id: String): Boolean {
        // A linear scan that returns on the first hit; an empty captains list returns false at
        // once. Example: one captain with people_id "7" and player_id "9" makes isCaptain("9")
        // false, because player_id is never compared when people_id is present.
        if (captains.size > 0) {

            for (i in captains) {

                if (i.people_id != null) {

                    // Kotlin's == calls equals, so ids are compared by string value, not by
                    // reference.
                    if (i.people_id == id)
                        return true

                } else if (i.player_id != null) {

                    // Reached only for events whose people_id is null.
                    if (i.player_id == id)
                        return true

                }

            }

        }

        // Reached when no event matches, including when every captain event has both ids null.
        return false
    }

    /**
     * Fills the man-of-the-match panel with the player photo, the club crest when a team id
     * exists, and the match name, then shows the panel and its header. The caller must ensure
     * people_id is non-null, because the photo path is built with people_id!!.
     */
    fun showManOfTheMatch(people: MOTM) {

        // The photo address is a fixed 50x50 player image path with people_id inserted. Nothing
        // checks that such an image exists before loading it.
        val playerImageUrl = "http://datasportsgroup.com/images/players/50x50/${people.people_id!!}.png"

        // Prefers the app-wide options in ShootApplication.options. When those are null, a local
        // configuration is built on every call.
        if (ShootApplication.options != null)
            // Universal Image Loader loads asynchronously and sets the bitmap on
            // iv_player_team_motm when it is ready, so this method returns before the photo
            // appears.
            ImageLoader.getInstance()
                    .displayImage(playerImageUrl, view!!.findViewById<CircleImageView>(R.id.iv_player_team_motm), ShootApplication.options)
        else {

            // Caches in memory and on disk and honours EXIF orientation. It shows
            // placeholder_teams while loading, on failure and for an empty URI, and decodes to
            // RGB_565, which uses two bytes per pixel and has no alpha channel.
            val defaultOptions: DisplayImageOptions = DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .showImageOnFail(R.drawable.placeholder_teams)
                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                    .showImageOnLoading(R.drawable.placeholder_teams)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build()

            // Same asynchronous load as above, using the local options instead of the shared ones.
            ImageLoader.getInstance()
                    .displayImage(playerImageUrl, view!!.findViewById<CircleImageView>(R.id.iv_player_team_motm), defaultOptions)
        }

        // The crest is loaded only when team_id is present. Otherwise iv_team_motm keeps whatever
        // it showed before.
        if (people.team_id != null) {

            // The crest path uses the 100x100 club image size with team_id inserted.
            val teamImageUrl = "http://datasportsgroup.com/images/clubs/100x100/${people.team_id!!}.png"

            if (ShootApplication.options != null)
                ImageLoader.getInstance()
                        .displayImage(teamImageUrl, view!!.findViewById<CircleImageView>(R.id.iv_team_motm), ShootApplication.options)
            else {

                // Built separately from the player options, with the same settings and
                // placeholder, because the two configurations are local to their own branches.
                val defaultOptions: DisplayImageOptions = DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .showImageOnFail(R.drawable.placeholder_teams)
                        .showImageForEmptyUri(R.drawable.placeholder_teams)
                        .showImageOnLoading(R.drawable.placeholder_teams)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build()

                ImageLoader.getInstance()
                        .displayImage(teamImageUrl, view!!.findViewById<CircleImageView>(R.id.iv_team_motm), defaultOptions)

            }

        }

        // A null matchname leaves tv_player_name_motm with its earlier or layout text. No other
        // name field is used as a fallback.
        if (people.matchname != null) {
            view!!.findViewById<TextView>(R.id.tv_player_name_motm).text = people.matchname!!
        }

        // The panel and its header are shown unconditionally, even when only the photo was set.
        view!!.findViewById<LinearLayout>(R.id.ll_motm).visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.tv_man_of_the_match).visibility = View.VISIBLE

    }

    /**
     * Binds injuriesA and injuriesB, which getformation fills by team_id. Like getFormationList,
     * it reads nothing from the match data itself.
     */
    fun getInjuries() {
        if (injuriesA.size > 0) {

            // Injury entries are shown through SubsTextAdapter, with the same side flags 1 and 2
            // used for substitutes and line-ups.
            adapterInjuriesA = SubsTextAdapter(context!!, injuriesA, 1, (activity!! as MatchDetailsActivity))

            val layoutManager = LinearLayoutManager(context!!,
                    LinearLayoutManager.VERTICAL, false)

            // End-stacked, so a single injury sits at the bottom of rv_injuries_a.
            layoutManager.stackFromEnd = true

            view!!.findViewById<RecyclerView>(R.id.rv_injuries_a).layoutManager = layoutManager
            view!!.findViewById<RecyclerView>(R.id.rv_injuries_a).setItemViewCacheSize(200)
            view!!.findViewById<RecyclerView>(R.id.rv_injuries_a).adapter = adapterInjuriesA
            view!!.findViewById<RecyclerView>(R.id.rv_injuries_a).visibility = View.VISIBLE
            // tv_injuries is shared and becomes visible once either side has an entry.
            view!!.findViewById<TextView>(R.id.tv_injuries).visibility = View.VISIBLE

        }

        // Side B, bound to rv_injuries_b with flag 2.
        if (injuriesB.size > 0) {

            adapterInjuriesB = SubsTextAdapter(context!!, injuriesB, 2, (activity!! as MatchDetailsActivity))

            val layoutManager = LinearLayoutManager(context!!,
                    LinearLayoutManager.VERTICAL, false)

            layoutManager.stackFromEnd = true

            view!!.findViewById<RecyclerView>(R.id.rv_injuries_b).layoutManager = layoutManager
            view!!.findViewById<RecyclerView>(R.id.rv_injuries_b).setItemViewCacheSize(200)
            view!!.findViewById<RecyclerView>(R.id.rv_injuries_b).adapter = adapterInjuriesB
            view!!.findViewById<RecyclerView>(R.id.rv_injuries_b).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_injuries).visibility = View.VISIBLE

        }

    }

    /**
     * Binds the suspension lists with PlayerSuspensionAdapter. Side A uses flag 1 and
     * rv_suspensions_a; side B uses flag 2 and rv_suspensions_b.
     */
    fun getSuspension() {
        if (suspensionA.size > 0) {

            // Casts the host to MatchDetailsActivity, as the other binders do, so a different host
            // activity makes this throw.
            adapterSuspensionA = PlayerSuspensionAdapter(context!!, suspensionA, 1, (activity!! as MatchDetailsActivity))

            val layoutManager = LinearLayoutManager(context!!,
                    LinearLayoutManager.VERTICAL, false)

            // End-stacked vertical list, like every per-side list in this fragment.
            layoutManager.stackFromEnd = true

            view!!.findViewById<RecyclerView>(R.id.rv_suspensions_a).layoutManager = layoutManager
            view!!.findViewById<RecyclerView>(R.id.rv_suspensions_a).setItemViewCacheSize(200)
            view!!.findViewById<RecyclerView>(R.id.rv_suspensions_a).adapter = adapterSuspensionA
            view!!.findViewById<RecyclerView>(R.id.rv_suspensions_a).visibility = View.VISIBLE
            // tv_suspensions is shared by both sides and becomes visible once either has a
            // suspension.
            view!!.findViewById<TextView>(R.id.tv_suspensions).visibility = View.VISIBLE

        }

        // Side B, bound only when suspensionB is non-empty, whatever side A held.
        if (suspensionB.size > 0) {

            adapterSuspensionB = PlayerSuspensionAdapter(context!!, suspensionB, 2, (activity!! as MatchDetailsActivity))

            val layoutManager = LinearLayoutManager(context!!,
                    LinearLayoutManager.VERTICAL, false)

            layoutManager.stackFromEnd = true

            view!!.findViewById<RecyclerView>(R.id.rv_suspensions_b).layoutManager = layoutManager
            view!!.findViewById<RecyclerView>(R.id.rv_suspensions_b).setItemViewCacheSize(200)
            view!!.findViewById<RecyclerView>(R.id.rv_suspensions_b).adapter = adapterSuspensionB
            view!!.findViewById<RecyclerView>(R.id.rv_suspensions_b).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_suspensions).visibility = View.VISIBLE

        }

    }

    // Loads the whole tab from MatchDetailsActivity.dataSprotsgroup, from the same match as getSubs:
    // the first round's match[0], else its playoff[0].match[0], else its group[0].match[0].
    fun getformation() {
        // getOrNull(0) returns null instead of throwing on an empty list, so an empty competition
        // or rounds list simply leads to the no-formation panel.
        val round = MatchDetailsActivity.dataSprotsgroup?.competition?.getOrNull(0)?.season?.rounds?.getOrNull(0)
        // If rounds[0].match exists, match is its first element, or null when that list is empty;
        // otherwise it is the first match of the first playoff entry, or null. Example: a round
        // with match = [] and playoff data still gives match = null.
        val match = if (round?.match != null) round.match?.getOrNull(0) else round?.playoff?.getOrNull(0)?.match?.getOrNull(0)
        // group is computed only when both match and playoff are null on the round, so match and
        // group are never both non-null. Every ?: chain below therefore reads from whichever one
        // exists.
        val group = if (round?.match == null && round?.playoff == null) round?.group?.getOrNull(0)?.match?.getOrNull(0) else null
        // The loading panel is hidden before anything else, so it is gone on both the early return
        // and the normal path.
        view!!.findViewById<LinearLayout>(R.id.ll_loading_formation).visibility = View.GONE
        // Neither layout produced a match. The retry panel is shown and the method stops, leaving
        // all lists and views as they were.
        if (match == null && group == null) {
            view!!.findViewById<LinearLayout>(R.id.ll_no_formation_now).visibility = View.VISIBLE
            return
        }
        // As in getSubs, side A takes the entries whose team_id is the match's team_a_id, side B the rest.
        val teamA = match?.team_a_id ?: group?.team_a_id
        // Line-up events become People with position first and fifteen trailing nulls, and events
        // with a null team_id are skipped. A missing events or lineups block makes the loop run
        // over an empty list.
        for (e in match?.events?.lineups?.event ?: group?.events?.lineups?.event ?: listOf()) {
            if (e.team_id != null) {
                val p = People(e.position, e.player_id, e.firstname, e.lastname, e.matchname, e.common_name, e.nationality,
                        null, null, null, null, null, null, null, null, null, null, null, null, null, null, null)
                // Plain equality decides the side. Example: teamA "10" with events for "10" and
                // "20" adds one player to each line-up.
                if (e.team_id == teamA) mainsA.add(p) else mainsB.add(p)
            }
        }
        // Injury entries are added unchanged, without conversion to new People objects, and split
        // by the same team_id rule.
        for (p in match?.injuries?.injury ?: group?.injuries?.injury ?: listOf()) {
            if (p.team_id != null) {
                if (p.team_id == teamA) injuriesA.add(p) else injuriesB.add(p)
            }
        }
        // Suspensions are not filtered on a null team_id. With a non-null teamA, such entries
        // compare unequal and go to suspensionB.
        for (s in match?.suspensions?.suspension ?: group?.suspensions?.suspension ?: listOf()) {
            if (s.team_id == teamA) suspensionA.add(s) else suspensionB.add(s)
        }
        // Captains are kept whole rather than split by side. isCaptain later scans them by id.
        captains.addAll(match?.captains?.captain ?: group?.captains?.captain ?: listOf())
        // Officials, substitutes and coaches re-read MatchDetailsActivity.dataSprotsgroup
        // themselves rather than using match or group computed here. Their own fallbacks test the
        // same containers in the same order.
        getRefereeses_2()
        getSubs()
        getCoaches()
        // These three bind only the lists filled above, so they must run after the loops, not
        // before.
        getFormationList()
        getInjuries()
        getSuspension()
        // Man of the match comes from the same match or group. It is shown only when people_id is
        // non-null, the precondition showManOfTheMatch relies on.
        val motm = match?.man_of_the_match?.people ?: group?.man_of_the_match?.people
        if (motm?.people_id != null) showManOfTheMatch(motm)
        // No line-up yet: the retry panel stays in view.
        if (mainsA.isEmpty() && mainsB.isEmpty())
            // This runs after every other section has been bound, so officials, bench or coaches
            // can be visible alongside the retry panel.
            view!!.findViewById<LinearLayout>(R.id.ll_no_formation_now).visibility = View.VISIBLE
    }
}
