/*
 * Shows the matches of one season as pages that the user steps through with left and right
 * controls. getRoundes resets the state, binds a horizontal list to weeks and requests the
 * season's matches using CompetitionDetailsActivity.seasonId. Its callback fills weeks in one of
 * two ways: by game week for league formats, or by round name for the four cup formats. The arrow
 * handlers then move currentweek, a 1-based index into weeks, update the title and scroll the list
 * to the matching position. onPause and onDestroy cancel the pending request, and onResume sends
 * it again if it was cancelled while the loading panel still showed.
 */
package shoot.karizma.com.shoot.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.activity.CompetitionDetailsActivity
import shoot.karizma.com.shoot.adapter.RoundsAdapter
import shoot.karizma.com.shoot.model.DataModel
import shoot.karizma.com.shoot.model.MatchModel
import shoot.karizma.com.shoot.model.WeekModel
import shoot.karizma.com.shoot.services.ServiceClass
import shoot.karizma.com.shoot.utils.NonScrollGridLayoutManager

// Fragments for CompetitionDetailsActivity
class CompetitionRoundsFragment : Fragment() {


    companion object {
        /**
         * Takes no arguments; the season to load is read from CompetitionDetailsActivity.seasonId
         * each time getRoundes runs.
         */
        fun newInstance(): CompetitionRoundsFragment {
            return CompetitionRoundsFragment()
        }
    }


    /**
     * Set to true when the first competition's format is one of the cup formats, which picks round
     * names over numbered titles. No code here sets it back to false.
     */
    var isworldcup: Boolean = false
    /**
     * The request started by the last getRoundes call. onPause and onDestroy read it to cancel
     * loading, and onResume reads it to decide on a reload.
     */
    var call: Call<DataModel>? = null
    /**
     * 1-based position of the shown page in weeks. The title and the scroll position both use
     * currentweek - 1 as the list index.
     */
    var currentweek: Int = 1
    /**
     * Pages shown by the list, one WeekModel per game week or cup round, in the order built in
     * onResponse. It is cleared at the start of each load and then filled in place.
     */
    var weeks = mutableListOf<WeekModel>()
    /**
     * Becomes true once a response has filled weeks, and the arrow handlers do nothing before
     * that. Nothing here sets it back to false.
     */
    var ready: Boolean = false
    /**
     * Rebuilt over weeks on each load and notified after weeks has been filled.
     */
    var adapter: RoundsAdapter? = null
    /**
     * Marks that getRoundes has created a request, so onPause and onDestroy only try to cancel
     * after that.
     */
    var callinit = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    /**
     * Inflates the layout without attaching it to container, since the fragment manager adds the
     * returned view itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_competition_rounds, container, false)
        return view
    }


    /**
     * Sets the title font from the app's assets and wires the retry tap. Loading itself does not
     * start in this method.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val font = Typeface.createFromAsset(context!!.assets, "fonts/stc_regular.ttf")
        this@CompetitionRoundsFragment.requireView().findViewById<TextView>(R.id.tv_round_name_comp_detail).typeface = font
        // The empty-state panel doubles as a retry button: every failure path below shows it, and
        // a tap starts a full reload.
        this@CompetitionRoundsFragment.requireView().findViewById<LinearLayout>(R.id.ll_no_rounds_now).setOnClickListener {
            getRoundes()
        }

    }


    /**
     * Starts a fresh load. It clears weeks, resets currentweek to 1, shows only the loading panel,
     * binds a new adapter, sends the season request and installs the arrow handlers. Calling it
     * again repeats all of this and replaces the handlers and the stored call.
     */
    fun getRoundes() {
        // Returns early when the fragment is detached. The steps below also need the fragment's
        // view, since requireView throws when there is none.
        if (context == null || activity == null) {
            return
        }
        // Both resets come before the request, so a reload starts at the first page, and neither
        // arrow can move currentweek while weeks is empty.
        weeks.clear()
        currentweek = 1
        // Only the loading panel stays visible until the callback chooses between the list and the
        // empty-state panel.
        this@CompetitionRoundsFragment.requireView().findViewById<LinearLayout>(R.id.ll_loading_rounds).visibility = View.VISIBLE
        this@CompetitionRoundsFragment.requireView().findViewById<RecyclerView>(R.id.rv_competition_rounds).visibility = View.GONE
        this@CompetitionRoundsFragment.requireView().findViewById<LinearLayout>(R.id.ll_round_title).visibility = View.GONE
        this@CompetitionRoundsFragment.requireView().findViewById<LinearLayout>(R.id.ll_no_rounds_now).visibility = View.GONE

        // weeks was just cleared, so this branch runs on every call and the list gets a new
        // adapter each time.
        if (weeks.size == 0) {
            // The cast requires the host activity to be CompetitionDetailsActivity; any other host
            // throws ClassCastException here.
            adapter = RoundsAdapter(context!!, weeks, activity as CompetitionDetailsActivity)

            // The arrow handlers move through this horizontal list with
            // scrollToPosition(currentweek - 1), so a list position equals a page index in weeks.
            val linearLayoutManager = NonScrollGridLayoutManager(context!!, LinearLayoutManager.HORIZONTAL, false)
            this@CompetitionRoundsFragment.requireView().findViewById<RecyclerView>(R.id.rv_competition_rounds).layoutManager = linearLayoutManager
            // Keeps up to 200 off-screen item views attached to the list instead of recycling
            // them.
            this@CompetitionRoundsFragment.requireView().findViewById<RecyclerView>(R.id.rv_competition_rounds).setItemViewCacheSize(200)
            this@CompetitionRoundsFragment.requireView().findViewById<RecyclerView>(R.id.rv_competition_rounds).adapter = adapter
            this@CompetitionRoundsFragment.requireView().findViewById<RecyclerView>(R.id.rv_competition_rounds).isNestedScrollingEnabled = true
        }

        // The query asks for the whole season: its id, the fixed type season and the app language.
        val hmap = HashMap<String, String>()
        hmap.put("id", CompetitionDetailsActivity.seasonId)
        hmap.put("type", "season")
        hmap.put("lang", ShootApplication.language)
        // Each load overwrites the previous reference, so the lifecycle methods only ever cancel
        // or check the latest request.
        call = ServiceClass.connection().getmatchs(hmap)

        // Set before enqueue, so a pause right after this point still cancels the request.
        callinit = true
        call!!.enqueue(object : Callback<DataModel> {

            // Walks the body down to competition[0].season.rounds and shows the empty-state panel
            // when any level is null or empty. Otherwise the format of competition[0] picks one of
            // two ways to fill weeks, after which the list and title become visible and ready is
            // set.
            override fun onResponse(call: Call<DataModel>?, response: Response<DataModel>) {
                // Checks the call parameter, the request this answers. onPause and onDestroy
                // cancel it, and Retrofit then reports the cancellation through onFailure. Both
                // callbacks return early so no view is touched after the fragment has paused.
                if (call!!.isCanceled) {
                    return
                }

                // A response without a body, as Retrofit gives for a non-success HTTP status, ends
                // in the empty-state panel.
                if (response.body() == null) {
                    this@CompetitionRoundsFragment.requireView().findViewById<LinearLayout>(R.id.ll_loading_rounds).visibility = View.GONE
                    this@CompetitionRoundsFragment.requireView().findViewById<RecyclerView>(R.id.rv_competition_rounds).visibility = View.GONE
                    this@CompetitionRoundsFragment.requireView().findViewById<LinearLayout>(R.id.ll_round_title).visibility = View.GONE
                    this@CompetitionRoundsFragment.requireView().findViewById<LinearLayout>(R.id.ll_no_rounds_now).visibility = View.VISIBLE
                } else {
                    // A payload without datasportsgroup gives the same empty-state result.
                    if (response.body()!!.datasportsgroup == null) {
                        this@CompetitionRoundsFragment.requireView().findViewById<LinearLayout>(R.id.ll_loading_rounds).visibility = View.GONE
                        this@CompetitionRoundsFragment.requireView().findViewById<RecyclerView>(R.id.rv_competition_rounds).visibility = View.GONE
                        this@CompetitionRoundsFragment.requireView().findViewById<LinearLayout>(R.id.ll_round_title).visibility = View.GONE
                        this@CompetitionRoundsFragment.requireView().findViewById<LinearLayout>(R.id.ll_no_rounds_now).visibility = View.VISIBLE
                    } else {
                        // Only the first competition in the list is read below; any others are
                        // ignored.
                        if (response.body()!!.datasportsgroup!!.competition != null && response.body()!!.datasportsgroup!!.competition!!.size > 0
                        ) {
                            // Logs the payload at error level on every response that has
                            // competitions.
                            Log.e("callback", response.body()!!.datasportsgroup.toString())
                            // Repeats the outer test and also requires the first entry to be
                            // non-null before its fields are read.
                            if (response.body()!!.datasportsgroup!!.competition != null && response.body()!!.datasportsgroup!!.competition!!.size > 0 &&
                                response.body()!!.datasportsgroup!!.competition!![0] != null) {

                                // Cup formats are shown by round name instead of by game week
                                if (response.body()!!.datasportsgroup!!.competition!![0].format.equals("international_cup")) {
                                    // Any of the four cup formats sets the flag; any other format
                                    // leaves the current value unchanged.
                                    this@CompetitionRoundsFragment.isworldcup = true
                                }else if (response.body()!!.datasportsgroup!!.competition!![0].format.equals("international_super_cup")) {
                                    this@CompetitionRoundsFragment.isworldcup = true
                                }else if (response.body()!!.datasportsgroup!!.competition!![0].format.equals("domestic_cup")) {
                                    this@CompetitionRoundsFragment.isworldcup = true
                                }else if (response.body()!!.datasportsgroup!!.competition!![0].format.equals("domestic_league_cup")) {
                                    this@CompetitionRoundsFragment.isworldcup = true
                                }



                                // A first competition without a name, a season or at least one
                                // round leads to the empty-state panel in the else branch below.
                                if (response.body()!!.datasportsgroup!!.competition!![0].name != null && response.body()!!.datasportsgroup!!.competition!![0].season != null
                                    && response.body()!!.datasportsgroup!!.competition!![0].season!!.rounds != null && response.body()!!.datasportsgroup!!.competition!![0].season!!.rounds!!.size > 0
                                ) {

                                    // League path: only rounds[0] is read, and its matches are
                                    // split into pages by their gameweek field.
                                    if (!this@CompetitionRoundsFragment.isworldcup) {
                                        // If the first round has no matches, the empty-state panel
                                        // is shown instead.
                                        if (response.body()!!.datasportsgroup!!.competition!![0].season!!.rounds!![0].match != null && response.body()!!.datasportsgroup!!.competition!![0].season!!.rounds!![0].match!!.size > 0) {
                                            val matches = mutableListOf<MatchModel>()
                                            val weeksGrouped = mutableListOf<WeekModel>()

                                            // The sort compares gameweek as text, so "10" comes
                                            // before "2". Equal values still end up next to each
                                            // other, which is all the grouping loop needs, and
                                            // numeric order is restored by the final sort.
                                            matches.addAll(response.body()!!.datasportsgroup!!.competition!![0].season!!.rounds!![0].match!!.sortedWith(compareBy { it.gameweek!! }))
                                            // Working list for the current page, holding the
                                            // matches seen since the last change of gameweek.
                                            val matchOfWeek = mutableListOf<MatchModel>()
                                            // Worked example: sorted gameweeks 1, 1, 10, 2 close
                                            // page 1 with two matches and page 10 with one inside
                                            // the loop. The page for 2 is still open in
                                            // matchOfWeek when the loop ends.
                                            for ((index, match) in matches.withIndex()) {
                                                // From index 1 on, a match whose own or
                                                // predecessor's gameweek does not parse as an
                                                // integer throws NumberFormatException. That match
                                                // is left out of every page and the loop goes on.
                                                try {
                                                    if (index != 0) {
                                                        if (Integer.parseInt(match.gameweek!!) == 9) {
                                                            Log.e("", "")
                                                        }
                                                        // A change of gameweek closes the previous page. Its
                                                        // matches are copied into a new list, because
                                                        // matchOfWeek is cleared and reused for the next
                                                        // page.
                                                        if (Integer.parseInt(match.gameweek!!) == Integer.parseInt(matches.get(index - 1).gameweek!!)) {
                                                            matchOfWeek.add(match)
                                                        } else {
                                                            val weekMatches = mutableListOf<MatchModel>()
                                                            weekMatches.addAll(matchOfWeek)
                                                            weeksGrouped.add(WeekModel(matches.get(index - 1).gameweek!!, weekMatches))
                                                            matchOfWeek.clear()
                                                            matchOfWeek.add(match)
                                                        }
                                                    } else {
                                                        matchOfWeek.add(match)
                                                    }
                                                } catch (e: NumberFormatException) {

                                                }
                                            }
                                            // Closes the last page, handing over the working list
                                            // itself since the loop no longer changes it. The page
                                            // is dropped if its first match has an empty gameweek.
                                            if (matchOfWeek.get(0).gameweek!!.length != 0)
                                                weeksGrouped.add(WeekModel(matchOfWeek.get(0).gameweek!!, matchOfWeek))
                                            // Sorts the pages numerically, turning the example
                                            // order 1, 10, 2 into 1, 2, 10, before appending them
                                            // to weeks.
                                            weeks.addAll(weeksGrouped.sortedWith(compareBy { it.week!!.toInt() }))
                                            if (adapter != null) {
                                                adapter!!.notifyDataSetChanged()
                                            }
                                            // Swaps the loading panel for the list and its title
                                            // row.
                                            this@CompetitionRoundsFragment.requireView().findViewById<LinearLayout>(R.id.ll_loading_rounds).visibility = View.GONE
                                            this@CompetitionRoundsFragment.requireView().findViewById<RecyclerView>(R.id.rv_competition_rounds).visibility = View.VISIBLE
                                            this@CompetitionRoundsFragment.requireView().findViewById<LinearLayout>(R.id.ll_round_title).visibility = View.VISIBLE
                                            this@CompetitionRoundsFragment.requireView().findViewById<LinearLayout>(R.id.ll_no_rounds_now).visibility = View.GONE
                                            // From here on, the arrow handlers may move between
                                            // pages.
                                            ready = true
                                            // isworldcup is false on this path, so the title
                                            // becomes the fixed prefix followed by currentweek,
                                            // which is still 1 from the reset in getRoundes.
                                            if (isworldcup) {
                                                this@CompetitionRoundsFragment.requireView().findViewById<TextView>(R.id.tv_round_name_comp_detail).text = weeks.get(currentweek - 1).week
                                            } else {
                                                this@CompetitionRoundsFragment.requireView().findViewById<TextView>(R.id.tv_round_name_comp_detail).text = " الجولة " + currentweek
                                            }
                                        } else {
                                            // The first round has no matches, so the empty-state
                                            // panel replaces the loading panel.
                                            this@CompetitionRoundsFragment.requireView().findViewById<LinearLayout>(R.id.ll_loading_rounds).visibility = View.GONE
                                            this@CompetitionRoundsFragment.requireView().findViewById<RecyclerView>(R.id.rv_competition_rounds).visibility = View.GONE
                                            this@CompetitionRoundsFragment.requireView().findViewById<LinearLayout>(R.id.ll_round_title).visibility = View.GONE
                                            this@CompetitionRoundsFragment.requireView().findViewById<LinearLayout>(R.id.ll_no_rounds_now).visibility = View.VISIBLE
                                        }
                                    } else {

                                        // Cup path: each round becomes at most one page, named
                                        // after the round. Its matches come from the round itself,
                                        // else from all its groups, else from all its playoff
                                        // entries, in that order of preference. Rounds without
                                        // matches add no page, so page indices need not match
                                        // round indices.
                                        for (round in response.body()!!.datasportsgroup!!.competition!![0].season!!.rounds!!) {
                                            // A fresh list for each round, so group or playoff
                                            // matches never mix across rounds.
                                            val matches = mutableListOf<MatchModel>()
                                            if (round!!.match != null) {
                                                if (round!!.match!!.size > 0) {
                                                    // The round's own match list is given to WeekModel
                                                    // as is, without sorting.
                                                    weeks.add(WeekModel(round!!.name, round!!.match!!))
                                                }

                                            }else if (round!!.group != null) {
                                                if (round!!.group!!.size > 0) {
                                                    for (group in round!!.group!!) {
                                                        if (group!!.match != null && group!!.match!!.size > 0) {
                                                            for (match in group!!.match!!) {
                                                                // Each group match is rebuilt as a MatchModel with
                                                                // two constructor slots passed as null; every other
                                                                // field is taken from the source match.
                                                                matches.add(
                                                                    MatchModel(
                                                                        match!!.match_id,
                                                                        match!!.date,
                                                                        match!!.time,
                                                                        null,
                                                                        match!!.time_utc,
                                                                        match!!.team_a_id,
                                                                        match!!.team_a_current_name,
                                                                        match!!.team_b_id,
                                                                        match!!.team_b_current_name,
                                                                        match!!.status,
                                                                        match!!.gameweek,
                                                                        match!!.winner,
                                                                        match!!.score_a,
                                                                        match!!.score_b,
                                                                        match!!.score_pen_a,
                                                                        match!!.score_pen_b,
                                                                        match!!.game_minute,
                                                                        match!!.venue_id,
                                                                        match!!.venue_name,
                                                                        match!!.injuries,
                                                                        match!!.suspensions,
                                                                        match!!.referees,
                                                                        match!!.coaches,
                                                                        match!!.captains,
                                                                        match!!.man_of_the_match,
                                                                        null,
                                                                        match!!.team_stats,
                                                                        match!!.team_a_name,
                                                                        match!!.team_b_name,
                                                                        match!!.competition_id
                                                                    )
                                                                )
                                                            }
                                                        }
                                                    }
                                                    if (matches.size > 0) {
                                                        // One page for all matches of the round's groups,
                                                        // sorted by the date field as text, so the order
                                                        // follows the string form of the dates.
                                                        weeks.add(WeekModel(round!!.name, matches!!.sortedWith(compareBy { it.date!! }) as MutableList<MatchModel>))
                                                    }
                                                }
                                            } else if (round!!.playoff != null && round!!.playoff!!.size > 0) {
                                                // This loop variable shadows the outer round only
                                                // inside the loop; the round name used at the end
                                                // belongs to the outer round.
                                                for (round in round!!.playoff!!) {
                                                    if (round!!.match != null && round!!.match!!.size > 0) {
                                                        for (match in round!!.match!!) {
                                                            matches.add(
                                                                MatchModel(
                                                                    match!!.match_id,
                                                                    match!!.date,
                                                                    match!!.time,
                                                                    null,
                                                                    match!!.time_utc,
                                                                    match!!.team_a_id,
                                                                    match!!.team_a_current_name,
                                                                    match!!.team_b_id,
                                                                    match!!.team_b_current_name,
                                                                    match!!.status,
                                                                    match!!.gameweek,
                                                                    match!!.winner,
                                                                    match!!.score_a,
                                                                    match!!.score_b,
                                                                    match!!.score_pen_a,
                                                                    match!!.score_pen_b,
                                                                    match!!.game_minute,
                                                                    match!!.venue_id,
                                                                    match!!.venue_name,
                                                                    match!!.injuries,
                                                                    match!!.suspensions,
                                                                    match!!.referees,
                                                                    match!!.coaches,
                                                                    match!!.captains,
                                                                    match!!.man_of_the_match,
                                                                    null,
                                                                    match!!.team_stats,
                                                                    match!!.team_a_name,
                                                                    match!!.team_b_name,
                                                                    match!!.competition_id
                                                                )

                                                            )
                                                        }
                                                    }
                                                }

                                                // One page for all matches of the round's playoff
                                                // entries, sorted by date text as in the group case.
                                                if (matches.size > 0) {
                                                    weeks.add(WeekModel(round!!.name, matches!!.sortedWith(compareBy { it.date!! }) as MutableList<MatchModel>))
                                                }
                                            }
                                        }

                                        // If no round produced a page, none of the panels change
                                        // and the loading panel set by getRoundes stays visible.
                                        if (weeks.size > 0) {
                                            if (adapter != null) {
                                                adapter!!.notifyDataSetChanged()
                                            }
                                            this@CompetitionRoundsFragment.requireView().findViewById<LinearLayout>(R.id.ll_loading_rounds).visibility = View.GONE
                                            this@CompetitionRoundsFragment.requireView().findViewById<RecyclerView>(R.id.rv_competition_rounds).visibility = View.VISIBLE
                                            this@CompetitionRoundsFragment.requireView().findViewById<LinearLayout>(R.id.ll_round_title).visibility = View.VISIBLE
                                            this@CompetitionRoundsFragment.requireView().findViewById<LinearLayout>(R.id.ll_no_rounds_now).visibility = View.GONE
                                            ready = true
                                            if (isworldcup) {
                                                // On this path, the title is the name of the first
                                                // round that produced a page.
                                                this@CompetitionRoundsFragment.requireView().findViewById<TextView>(R.id.tv_round_name_comp_detail).text = weeks.get(currentweek - 1).week
                                            } else {
                                                this@CompetitionRoundsFragment.requireView().findViewById<TextView>(R.id.tv_round_name_comp_detail).text = " الجولة " + currentweek
                                            }
                                        }

                                    }
                                } else {
                                    // Reached when the first competition lacks a name, a season or
                                    // any rounds.
                                    this@CompetitionRoundsFragment.requireView().findViewById<LinearLayout>(R.id.ll_loading_rounds).visibility = View.GONE
                                    this@CompetitionRoundsFragment.requireView().findViewById<RecyclerView>(R.id.rv_competition_rounds).visibility = View.GONE
                                    this@CompetitionRoundsFragment.requireView().findViewById<LinearLayout>(R.id.ll_round_title).visibility = View.GONE
                                    this@CompetitionRoundsFragment.requireView().findViewById<LinearLayout>(R.id.ll_no_rounds_now).visibility = View.VISIBLE
                                }
                            } else {
                                // Reached when the first competition entry is null.
                                this@CompetitionRoundsFragment.requireView().findViewById<LinearLayout>(R.id.ll_loading_rounds).visibility = View.GONE
                                this@CompetitionRoundsFragment.requireView().findViewById<RecyclerView>(R.id.rv_competition_rounds).visibility = View.GONE
                                this@CompetitionRoundsFragment.requireView().findViewById<LinearLayout>(R.id.ll_round_title).visibility = View.GONE
                                this@CompetitionRoundsFragment.requireView().findViewById<LinearLayout>(R.id.ll_no_rounds_now).visibility = View.VISIBLE
                            }
                        } else {
                            // Reached when competition is null or empty.
                            this@CompetitionRoundsFragment.requireView().findViewById<LinearLayout>(R.id.ll_loading_rounds).visibility = View.GONE
                            this@CompetitionRoundsFragment.requireView().findViewById<RecyclerView>(R.id.rv_competition_rounds).visibility = View.GONE
                            this@CompetitionRoundsFragment.requireView().findViewById<LinearLayout>(R.id.ll_round_title).visibility = View.GONE
                            this@CompetitionRoundsFragment.requireView().findViewById<LinearLayout>(R.id.ll_no_rounds_now).visibility = View.VISIBLE
                        }


                    }
                }
            }

            // A request that failed without being cancelled, such as on a network error, ends in
            // the empty-state panel.
            override fun onFailure(call: Call<DataModel>?, t: Throwable?) {
                if (call!!.isCanceled) {
                    return
                }
                this@CompetitionRoundsFragment.requireView().findViewById<LinearLayout>(R.id.ll_loading_rounds).visibility = View.GONE
                this@CompetitionRoundsFragment.requireView().findViewById<RecyclerView>(R.id.rv_competition_rounds).visibility = View.GONE
                this@CompetitionRoundsFragment.requireView().findViewById<LinearLayout>(R.id.ll_round_title).visibility = View.GONE
                this@CompetitionRoundsFragment.requireView().findViewById<LinearLayout>(R.id.ll_no_rounds_now).visibility = View.VISIBLE
            }
        })

        // Nothing lies left of the first page, so its arrow icon starts hidden.
        this@CompetitionRoundsFragment.requireView().findViewById<ImageView>(R.id.iv_left).visibility = View.GONE
        // Installed on every load, replacing the previous handler. A move needs ready and at least
        // two pages.
        requireView().findViewById<LinearLayout>(R.id.ll_right).setOnClickListener {

            if (weeks.size > 1) {

                if (ready) {

                    this@CompetitionRoundsFragment.requireView().findViewById<ImageView>(R.id.iv_left).visibility = View.VISIBLE
                    this@CompetitionRoundsFragment.requireView().findViewById<LinearLayout>(R.id.ll_left).isClickable = true
                    // Worked example with three pages: from 1, a tap gives 2, sets the title and
                    // scrolls to position 1. The next tap gives 3, which equals weeks.size, so the
                    // right control is hidden and disabled.
                    currentweek++
                    if (isworldcup) {
                        this@CompetitionRoundsFragment.requireView().findViewById<TextView>(R.id.tv_round_name_comp_detail).text = weeks.get(currentweek - 1).week
                    } else {
                        this@CompetitionRoundsFragment.requireView().findViewById<TextView>(R.id.tv_round_name_comp_detail).text = " الجولة " + currentweek
                    }
                    // Disabling the control at the last page keeps currentweek at or below
                    // weeks.size, so weeks.get(currentweek - 1) stays in range.
                    if (currentweek == weeks.size) {
                        this@CompetitionRoundsFragment.requireView().findViewById<ImageView>(R.id.iv_right).visibility = View.GONE
                        this@CompetitionRoundsFragment.requireView().findViewById<LinearLayout>(R.id.ll_right).isClickable = false
                    }

                    this@CompetitionRoundsFragment.requireView().findViewById<RecyclerView>(R.id.rv_competition_rounds).scrollToPosition(currentweek - 1)


                }
            }else{

                // With one page or none, a tap hides the right control instead of moving.
                this@CompetitionRoundsFragment.requireView().findViewById<LinearLayout>(R.id.ll_right).visibility = View.GONE
            }


        }
        // The handler does nothing at the first entry, which keeps currentweek at 1 or above, so
        // that weeks.get(currentweek - 1) stays in range.
        requireView().findViewById<LinearLayout>(R.id.ll_left).setOnClickListener {
            // Worked example: from page 2, a tap gives 1, shows the first title, scrolls to
            // position 0 and hides and disables the left control. A later right tap enables it
            // again.
            if (ready && currentweek > 1) {
                this@CompetitionRoundsFragment.requireView().findViewById<ImageView>(R.id.iv_right).visibility = View.VISIBLE
                this@CompetitionRoundsFragment.requireView().findViewById<LinearLayout>(R.id.ll_right).isClickable = true
                currentweek--
                if (isworldcup) {
                    this@CompetitionRoundsFragment.requireView().findViewById<TextView>(R.id.tv_round_name_comp_detail).text = weeks.get(currentweek - 1).week
                } else {
                    this@CompetitionRoundsFragment.requireView().findViewById<TextView>(R.id.tv_round_name_comp_detail).text = " الجولة " + currentweek
                }
                if (currentweek == 1) {
                    this@CompetitionRoundsFragment.requireView().findViewById<ImageView>(R.id.iv_left).visibility = View.GONE
                    this@CompetitionRoundsFragment.requireView().findViewById<LinearLayout>(R.id.ll_left).isClickable = false
                }


                this@CompetitionRoundsFragment.requireView().findViewById<RecyclerView>(R.id.rv_competition_rounds).scrollToPosition(currentweek - 1)
            }
        }

    }

    // A rounds request cancelled by onPause while still loading is sent again.
    override fun onResume() {
        super.onResume()
        // isCanceled is also true for a request that had already finished before onPause cancelled
        // it. The loading panel test limits the reload to a request that had not yet shown a
        // result.
        if (call != null && call!!.isCanceled && this@CompetitionRoundsFragment.requireView().findViewById<LinearLayout>(R.id.ll_loading_rounds).visibility == View.VISIBLE) {
            getRoundes()
        }
    }

    /**
     * Cancels the pending request so its callbacks return early. callinit and the null test skip
     * this before any load has started.
     */
    override fun onPause() {
        super.onPause()
        if (callinit) {
            if (call != null) {
                call!!.cancel()
            }
        }
    }

    /**
     * Repeats the cancellation from onPause when the fragment is destroyed, so the callbacks
     * return early instead of touching the view.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (callinit) {
            if (call != null) {
                call!!.cancel()
            }
        }

    }

}
