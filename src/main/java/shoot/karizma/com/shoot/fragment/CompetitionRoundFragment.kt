/*
 * Shows one round of a competition as either group standings or a list of matches. The round is
 * picked by localposition from the shared rounds list of CompetitionCupStandingsFragment.
 * onViewCreated checks the round's type: "table" calls gettable, which asks the service for the
 * whole season and shows the groups of the round that UtilsGenerale.checkExistRoundsGroup picks
 * out. Any other non-null type calls getmatches, which asks for that single round and shows either
 * its match list or its playoff list. Both requests are enqueued with Retrofit, and their results
 * are applied on the main looper, where every null or empty level of the response switches to the
 * retry view. onPause and onDestroy cancel any request in flight, onResume resends it through the
 * retry view's click handler, and setlocalposition must run before the view is created because
 * onViewCreated reads rounds at localposition.
 */
package shoot.karizma.com.shoot.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import kotlinx.android.synthetic.main.fragment_competition_round.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.activity.CompetitionDetailsActivity
import shoot.karizma.com.shoot.adapter.BracketsAdapter
import shoot.karizma.com.shoot.adapter.GroupsStandingsAdapter
import shoot.karizma.com.shoot.adapter.HomeAwayMatchAdapter
import shoot.karizma.com.shoot.fragment.CompetitionCupStandingsFragment.Companion.rounds
import shoot.karizma.com.shoot.model.DataModel
import shoot.karizma.com.shoot.model.DataModelTables
import shoot.karizma.com.shoot.model.GroupModel
import shoot.karizma.com.shoot.model.MatchModel
import shoot.karizma.com.shoot.model.PlayOffModel
import shoot.karizma.com.shoot.services.ServiceClass
import shoot.karizma.com.shoot.utils.Constants
import shoot.karizma.com.shoot.utils.UtilsGenerale

/**
 * All three display modes share the single RecyclerView rv_groups and the same three state views:
 * the loading indicator, the retry view and, for standings only, the points header.
 */
class CompetitionRoundFragment : Fragment() {
    /**
     * Latest standings request, kept so onPause and onDestroy can cancel it and onResume can see
     * whether it was cancelled.
     */
    var call: Call<DataModelTables>? = null
    /**
     * Latest matches request, kept for the same cancel and resume checks as call.
     */
    var callmatches: Call<DataModel>? = null
    /**
     * Index into the shared rounds list; it is set only through setlocalposition and stays 0 until
     * then, so the first round is read.
     */
    var localposition: Int = 0
    /**
     * Backing list of GroupsStandingsAdapter; gettable refills it in place so the adapter built on
     * it shows the new rows after notifyDataSetChanged.
     */
    var groups: MutableList<GroupModel> = ArrayList()
    /**
     * Backing list of BracketsAdapter; getmatches only appends to it, so the retry handler's clear
     * is what keeps a second load from showing each match twice.
     */
    var matches: MutableList<MatchModel> = ArrayList()
    /**
     * Backing list of HomeAwayMatchAdapter, appended to and cleared on the same terms as matches.
     */
    var playoffs: MutableList<PlayOffModel> = ArrayList()
    /**
     * Created once per empty groups list in gettable and then reused across responses.
     */
    var adapter: GroupsStandingsAdapter? = null
    /**
     * Replaced by a fresh adapter on every successful matches response that has a match list.
     */
    var adaptermatches: BracketsAdapter? = null
    /**
     * Replaced by a fresh adapter on every successful matches response that falls through to the
     * playoff list.
     */
    var adapterplayofff: HomeAwayMatchAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_competition_round, container, false)
    }

    /**
     * Applies the bundled font to the standings header labels, then starts loading the round. Only
     * the exact, case-sensitive type "table" loads standings. Any other non-null type loads
     * matches with the points header hidden, and a null type starts no request at all.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The typeface is read from the app's assets on every view creation and needs a non-null
        // context here.
        val myfonts = Typeface.createFromAsset(context!!.assets, "fonts/stc_regular.ttf")
        tv_all_played_item.typeface = myfonts
        tv_all_played_item.typeface = myfonts
        tv_draw_item.typeface = myfonts
        tv_lose_item.typeface = myfonts
        tv_standings_comp_detail_item.typeface = myfonts
        tv_team_item.typeface = myfonts
        tv_win_item.typeface = myfonts
        // rounds is the shared list from CompetitionCupStandingsFragment, so localposition must be
        // a valid index into it at this point or this line throws.
        if (rounds[localposition].type != null) {
            if (rounds[localposition].type.equals("table") == true) {
                gettable()

            } else {
                // Match rounds have no points columns, so the header is hidden before the request
                // starts.
                ll_points_header.visibility = View.GONE
                getmatches()
            }

        }

        //ui
        ll_no_rounds_standings.setOnClickListener(object : View.OnClickListener {
            // Resets the view to the loading state and empties all three lists before asking
            // again. Clearing matters for two reasons: getmatches appends instead of replacing,
            // and gettable builds a new adapter only when groups is empty. onResume also runs this
            // handler through performClick.
            override fun onClick(v: View?) {
                ll_points_header.visibility = View.GONE
                rv_groups.visibility = View.GONE
                ll_no_rounds_standings.visibility = View.GONE
                ll_loading_standings_round.visibility = View.VISIBLE
                groups.clear()
                matches.clear()
                playoffs.clear()

                // Dispatches on the round's type exactly as onViewCreated does, so a retry always
                // repeats the same kind of request.
                if (rounds[localposition].type != null) {
                    if (rounds[localposition].type.equals("table") == true) {
                        gettable()

                    } else {
                        ll_points_header.visibility = View.GONE
                        getmatches()
                    }

                }
            }
        })
    }

    /**
     * Must be called before onViewCreated, since the type check and getmatches both index rounds
     * with this value.
     */
    fun setlocalposition(pos: Int) {
        localposition = pos
    }

    /**
     * Loads the season standings and shows the group round found in them, and does nothing while
     * the fragment has no context or activity. The adapter and layout manager are attached only
     * while groups is empty, which is the first load or a load after the retry handler cleared it.
     * A later response reuses the same adapter because groups is filled in place.
     */
    fun gettable() {
        if (context != null && activity != null) {
            if (groups.size == 0) {
                adapter = GroupsStandingsAdapter(context!!, groups)
                // A vertical grid with one span lays the rows out like a plain list.
                rv_groups.layoutManager = GridLayoutManager(context!!, 1, GridLayoutManager.VERTICAL, false)
                // Keeps up to 200 off-screen row views built, so they are not rebound while
                // scrolling back and forth.
                rv_groups.setItemViewCacheSize(200)
                rv_groups.adapter = adapter
            }

            //Services
            val params = HashMap<String, String>()
            // The id sent is the season from CompetitionDetailsActivity, not the round id, so the
            // response lists all the season's rounds and the group round is chosen from them
            // below.
            params["id"] = CompetitionDetailsActivity.seasonId
            params["type"] = "season"
            params["lang"] = ShootApplication.language


            // Each new Call replaces the field, so onPause and onDestroy can cancel only the most
            // recent standings request.
            call = ServiceClass.connection().gettable(params)



            call!!.enqueue(object : Callback<DataModelTables> {

                // Retrofit delivers this callback on the main thread on Android; posting to the
                // main looper moves the UI change to a later loop pass. A request cancelled by
                // onPause is skipped here, which leaves the loading indicator showing so that
                // onResume can tell the request must be sent again.
                override fun onFailure(call: Call<DataModelTables>?, t: Throwable?) {

                    if (context != null) {
                        val handler = Handler(context!!.mainLooper)
                        handler.post(object : Runnable {
                            override fun run() {
                                // Checks the fragment's field, while the next line checks the call
                                // handed to this callback, which shadows the field inside these
                                // runnables.
                                if (this@CompetitionRoundFragment.call != null) {
                                    if (!call!!.isCanceled()) {
                                        // The handler already runs on the main thread, so
                                        // runOnUiThread runs this block at once rather than
                                        // queueing it.
                                        activity!!.runOnUiThread(object : Runnable {
                                            override fun run() {

                                                //UI
                                                ll_points_header.visibility = View.GONE
                                                rv_groups.visibility = View.GONE
                                                ll_loading_standings_round.visibility = View.GONE
                                                ll_no_rounds_standings.visibility = View.VISIBLE

                                            }
                                        })


                                    }
                                }
                            }
                        })

                    }

                }

                // Walks the response from the body down to the group list of the chosen round.
                // Every level that is null or empty ends in the same state: header and list
                // hidden, loading hidden, retry view shown. A cancelled request changes nothing,
                // just as in onFailure.
                override fun onResponse(call: Call<DataModelTables>?, response: Response<DataModelTables>?) {

                    if (context != null) {
                        val handler = Handler(context!!.mainLooper)
                        handler.post(object : Runnable {
                            override fun run() {
                                if (this@CompetitionRoundFragment.call != null) {
                                    if (!call!!.isCanceled()) {
                                        if (response != null) {
                                            if (response.body() != null) {
                                                if (response.body()!!.datasportsgroup != null) {
                                                    if (response.body()!!.datasportsgroup!!.competition != null) {

                                                        if (response.body()!!.datasportsgroup!!.competition!!.size > 0) {
                                                            if (response.body()!!.datasportsgroup!!.competition!!.get(0) != null) {
                                                                if (response.body()!!.datasportsgroup!!.competition!!.get(0).season != null) {
                                                                    if (response.body()!!.datasportsgroup!!.competition!!.get(0).season!!.rounds != null) {
                                                                        // When rounds is empty the retry view is shown in
                                                                        // place of the loading indicator.
                                                                        if (response.body()!!.datasportsgroup!!.competition!!.get(0).season!!.rounds!!.size > 0) {
                                                                            // Index of the round whose groups are shown, or a
                                                                            // negative value when the helper finds none. For
                                                                            // example, a result of 2 shows the groups of the
                                                                            // third round in the response, while -1 leads to the
                                                                            // retry view.
                                                                            val checkindex = UtilsGenerale.checkExistRoundsGroup(response.body()!!.datasportsgroup!!.competition!!.get(0).season!!.rounds!!)
                                                                            if (checkindex > -1) {

                                                                                if (response.body()!!.datasportsgroup!!.competition!!.get(0).season!!.rounds!!.get(checkindex).group != null) {
                                                                                    if (response.body()!!.datasportsgroup!!.competition!!.get(0).season!!.rounds!!.get(checkindex).group!!.size > 0) {

                                                                                        // Clearing before adding keeps a repeated response
                                                                                        // from listing each group twice in the shared list
                                                                                        // the adapter reads.
                                                                                        groups.clear()
                                                                                        groups.addAll(response.body()!!.datasportsgroup!!.competition!!.get(0).season!!.rounds!!.get(checkindex).group!!)

                                                                                        if (adapter != null) {
                                                                                            adapter!!.notifyDataSetChanged()
                                                                                        }

                                                                                        //ui
                                                                                        ll_points_header.visibility = View.VISIBLE
                                                                                        rv_groups.visibility = View.VISIBLE
                                                                                        ll_loading_standings_round.visibility = View.GONE
                                                                                        ll_no_rounds_standings.visibility = View.GONE

                                                                                    } else {
                                                                                        //ui
                                                                                        ll_points_header.visibility = View.GONE
                                                                                        rv_groups.visibility = View.GONE
                                                                                        ll_loading_standings_round.visibility = View.GONE
                                                                                        ll_no_rounds_standings.visibility = View.VISIBLE


                                                                                    }
                                                                                } else {
                                                                                    //ui
                                                                                    ll_points_header.visibility = View.GONE
                                                                                    rv_groups.visibility = View.GONE
                                                                                    ll_loading_standings_round.visibility = View.GONE
                                                                                    ll_no_rounds_standings.visibility = View.VISIBLE


                                                                                }
                                                                            } else {
                                                                                //ui
                                                                                ll_points_header.visibility = View.GONE
                                                                                rv_groups.visibility = View.GONE
                                                                                ll_loading_standings_round.visibility = View.GONE
                                                                                ll_no_rounds_standings.visibility = View.VISIBLE

                                                                            }

                                                                        } else {
                                                                            //ui
                                                                            ll_points_header.visibility = View.GONE
                                                                            rv_groups.visibility = View.GONE
                                                                            ll_loading_standings_round.visibility = View.GONE
                                                                            ll_no_rounds_standings.visibility = View.VISIBLE
                                                                        }
                                                                    } else {

                                                                        //ui
                                                                        ll_points_header.visibility = View.GONE
                                                                        rv_groups.visibility = View.GONE
                                                                        ll_loading_standings_round.visibility = View.GONE
                                                                        ll_no_rounds_standings.visibility = View.VISIBLE

                                                                    }

                                                                } else {

                                                                    //ui
                                                                    ll_points_header.visibility = View.GONE
                                                                    rv_groups.visibility = View.GONE
                                                                    ll_loading_standings_round.visibility = View.GONE
                                                                    ll_no_rounds_standings.visibility = View.VISIBLE

                                                                }

                                                            } else {

                                                                //ui
                                                                ll_points_header.visibility = View.GONE
                                                                rv_groups.visibility = View.GONE
                                                                ll_loading_standings_round.visibility = View.GONE
                                                                ll_no_rounds_standings.visibility = View.VISIBLE

                                                            }

                                                        } else {

                                                            //ui
                                                            ll_points_header.visibility = View.GONE
                                                            rv_groups.visibility = View.GONE
                                                            ll_loading_standings_round.visibility = View.GONE
                                                            ll_no_rounds_standings.visibility = View.VISIBLE


                                                        }

                                                    } else {


                                                        //ui
                                                        ll_points_header.visibility = View.GONE
                                                        rv_groups.visibility = View.GONE
                                                        ll_loading_standings_round.visibility = View.GONE
                                                        ll_no_rounds_standings.visibility = View.VISIBLE


                                                    }

                                                } else {

                                                    //ui
                                                    ll_points_header.visibility = View.GONE
                                                    rv_groups.visibility = View.GONE
                                                    ll_loading_standings_round.visibility = View.GONE
                                                    ll_no_rounds_standings.visibility = View.VISIBLE


                                                }

                                            } else {
                                                //ui
                                                ll_points_header.visibility = View.GONE
                                                rv_groups.visibility = View.GONE
                                                ll_loading_standings_round.visibility = View.GONE
                                                ll_no_rounds_standings.visibility = View.VISIBLE


                                            }

                                        } else {
                                            //ui
                                            ll_points_header.visibility = View.GONE
                                            rv_groups.visibility = View.GONE
                                            ll_loading_standings_round.visibility = View.GONE
                                            ll_no_rounds_standings.visibility = View.VISIBLE


                                        }
                                    }
                                }
                            }
                        })
                    }

                }
            })
        }

    }

    /**
     * Loads the matches of the current round by its round_id and shows them, either as regular
     * matches with BracketsAdapter or as playoff entries with HomeAwayMatchAdapter. Unlike
     * gettable, it attaches a new adapter and layout manager on every successful response. Does
     * nothing while the fragment has no context or activity.
     */
    fun getmatches() {
        if (context != null && activity != null) {
            //Services

            val params = HashMap<String, String>()
            // Keys come from Constants; with type "round" the id names a single round rather than
            // a season.
            params[Constants.detailed] = "true"
            params[Constants.type] = "round"
            // round_id is asserted non-null, so a round without one throws here before any request
            // is made.
            params[Constants.id] = rounds[localposition].round_id!!
            params["lang"] = ShootApplication.language

            // Replaces the field, so only the latest matches request is cancelled by onPause or
            // onDestroy.
            callmatches = ServiceClass.connection().getmatchs(params)

            callmatches!!.enqueue(object : Callback<DataModel> {

                // Follows the same pattern as in gettable: a cancelled request is skipped so the
                // loading indicator stays for onResume. The points header is not touched because
                // onViewCreated and the retry handler already hid it for match rounds.
                override fun onFailure(call: Call<DataModel>?, t: Throwable?) {

                    if (context != null) {
                        val handler = Handler(context!!.mainLooper)
                        handler.post(object : Runnable {
                            override fun run() {
                                if (this@CompetitionRoundFragment.callmatches != null) {
                                    if (!call!!.isCanceled()) {

                                        // here we should change the UI
                                        rv_groups.visibility = View.GONE
                                        ll_loading_standings_round.visibility = View.GONE
                                        ll_no_rounds_standings.visibility = View.VISIBLE

                                    }
                                }
                            }
                        })


                    }

                }

                // Only the first round in the response is read, since the request names one round
                // by id.
                override fun onResponse(call: Call<DataModel>?, response: Response<DataModel>?) {

                    if (context != null) {
                        val handler = Handler(context!!.mainLooper)
                        handler.post(object : Runnable {
                            override fun run() {
                                if (this@CompetitionRoundFragment.callmatches != null) {
                                    if (!call!!.isCanceled()) {
                                        if (response != null) {
                                            if (response.body() != null) {
                                                if (response.body()!!.datasportsgroup != null) {
                                                    if (response.body()!!.datasportsgroup!!.competition != null) {

                                                        if (response.body()!!.datasportsgroup!!.competition!!.size > 0) {
                                                            if (response.body()!!.datasportsgroup!!.competition!!.get(0) != null) {
                                                                if (response.body()!!.datasportsgroup!!.competition!!.get(0).season != null) {
                                                                    if (response.body()!!.datasportsgroup!!.competition!!.get(0).season!!.rounds != null) {
                                                                        if (response.body()!!.datasportsgroup!!.competition!!.get(0).season!!.rounds!!.size > 0) {

                                                                            // A non-null match list takes priority, and playoff
                                                                            // is read only when match is null. For example, a
                                                                            // round with match empty and three playoff entries
                                                                            // shows the retry view, not the three entries.
                                                                            if (response.body()!!.datasportsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).match != null) {

                                                                                if (response.body()!!.datasportsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).match!!.size > 0) {

                                                                                    // Appends to matches; the list is empty beforehand
                                                                                    // only on a fresh fragment or after the retry
                                                                                    // handler cleared it.
                                                                                    matches.addAll(response.body()!!.datasportsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).match!!)

                                                                                    if (matches.size > 0) {

                                                                                        // A new adapter and layout manager are set on each
                                                                                        // response, which also switches rv_groups away from
                                                                                        // any adapter set before.
                                                                                        adaptermatches = BracketsAdapter(context!!, matches)
                                                                                        rv_groups.layoutManager = GridLayoutManager(context!!, 1, GridLayoutManager.VERTICAL, false)
                                                                                        rv_groups.setItemViewCacheSize(200)
                                                                                        rv_groups.adapter = adaptermatches
                                                                                        adaptermatches!!.notifyDataSetChanged()


                                                                                    }

                                                                                    // here we change the UI
                                                                                    rv_groups.visibility = View.VISIBLE
                                                                                    ll_loading_standings_round.visibility = View.GONE
                                                                                    ll_no_rounds_standings.visibility = View.GONE


                                                                                } else {
                                                                                    //ui
                                                                                    rv_groups.visibility = View.GONE
                                                                                    ll_loading_standings_round.visibility = View.GONE
                                                                                    ll_no_rounds_standings.visibility = View.VISIBLE

                                                                                }
                                                                            } else {
                                                                                // If playoff is null or empty, the retry view is
                                                                                // shown in place of the loading indicator.
                                                                                if (response.body()!!.datasportsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).playoff != null) {
                                                                                    if (response.body()!!.datasportsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).playoff!!.size > 0) {


                                                                                        // Appends like the match branch, relying on the
                                                                                        // retry handler to clear playoffs before a repeat
                                                                                        // request.
                                                                                        playoffs.addAll(response.body()!!.datasportsgroup!!.competition!!.get(0).season!!.rounds!!.get(0).playoff!!)

                                                                                        if (playoffs.size > 0) {

                                                                                            // Playoff entries use HomeAwayMatchAdapter instead
                                                                                            // of the brackets adapter, in the same single-column
                                                                                            // layout.
                                                                                            adapterplayofff = HomeAwayMatchAdapter(context!!, playoffs)
                                                                                            rv_groups.layoutManager = GridLayoutManager(context!!, 1, GridLayoutManager.VERTICAL, false)
                                                                                            rv_groups.setItemViewCacheSize(200)
                                                                                            rv_groups.adapter = adapterplayofff
                                                                                            adapterplayofff!!.notifyDataSetChanged()


                                                                                        }

                                                                                        // here we change the UI
                                                                                        rv_groups.visibility = View.VISIBLE
                                                                                        ll_loading_standings_round.visibility = View.GONE
                                                                                        ll_no_rounds_standings.visibility = View.GONE

                                                                                    } else {
                                                                                        //ui
                                                                                        rv_groups.visibility = View.GONE
                                                                                        ll_loading_standings_round.visibility = View.GONE
                                                                                        ll_no_rounds_standings.visibility = View.VISIBLE
                                                                                    }


                                                                                } else {
                                                                                    //ui
                                                                                    rv_groups.visibility = View.GONE
                                                                                    ll_loading_standings_round.visibility = View.GONE
                                                                                    ll_no_rounds_standings.visibility = View.VISIBLE
                                                                                }


                                                                            }


                                                                        } else {
                                                                            //ui
                                                                            rv_groups.visibility = View.GONE
                                                                            ll_loading_standings_round.visibility = View.GONE
                                                                            ll_no_rounds_standings.visibility = View.VISIBLE

                                                                        }
                                                                    } else {
                                                                        //ui
                                                                        rv_groups.visibility = View.GONE
                                                                        ll_loading_standings_round.visibility = View.GONE
                                                                        ll_no_rounds_standings.visibility = View.VISIBLE

                                                                    }
                                                                } else {
                                                                    //ui
                                                                    rv_groups.visibility = View.GONE
                                                                    ll_loading_standings_round.visibility = View.GONE
                                                                    ll_no_rounds_standings.visibility = View.VISIBLE

                                                                }
                                                            } else {
                                                                //ui
                                                                rv_groups.visibility = View.GONE
                                                                ll_loading_standings_round.visibility = View.GONE
                                                                ll_no_rounds_standings.visibility = View.VISIBLE

                                                            }
                                                        } else {
                                                            //ui
                                                            rv_groups.visibility = View.GONE
                                                            ll_loading_standings_round.visibility = View.GONE
                                                            ll_no_rounds_standings.visibility = View.VISIBLE

                                                        }


                                                    } else {

                                                        //ui
                                                        rv_groups.visibility = View.GONE
                                                        ll_loading_standings_round.visibility = View.GONE
                                                        ll_no_rounds_standings.visibility = View.VISIBLE

                                                    }

                                                } else {
                                                    //ui
                                                    rv_groups.visibility = View.GONE
                                                    ll_loading_standings_round.visibility = View.GONE
                                                    ll_no_rounds_standings.visibility = View.VISIBLE

                                                }

                                            } else {
                                                //ui
                                                rv_groups.visibility = View.GONE
                                                ll_loading_standings_round.visibility = View.GONE
                                                ll_no_rounds_standings.visibility = View.VISIBLE

                                            }

                                        } else {
                                            //ui
                                            rv_groups.visibility = View.GONE
                                            ll_loading_standings_round.visibility = View.GONE
                                            ll_no_rounds_standings.visibility = View.VISIBLE

                                        }

                                    }
                                }
                            }
                        })

                    }

                }
            })
        }


    }

    /**
     * A request cancelled by onPause while still loading is sent again, as the retry tap does.
     */
    override fun onResume() {
        super.onResume()
        // onPause cancels both calls whether or not they have finished, so a cancelled call on its
        // own does not mean its result is missing. The still-visible loading indicator marks the
        // case to resend: pausing mid-load cancels call, the callback skips the UI, loading stays
        // visible, and resuming runs the retry handler.
        if (((call != null && call!!.isCanceled()) || (callmatches != null && callmatches!!.isCanceled())) && ll_loading_standings_round.visibility == View.VISIBLE) {
            ll_no_rounds_standings.performClick()
        }
    }

    /**
     * Cancels both requests; their callbacks then skip all UI work, which keeps the loading state
     * in place for onResume to detect.
     */
    override fun onPause() {
        super.onPause()
        if (call != null) {
            call!!.cancel()
        }
        if (callmatches != null) {
            callmatches!!.cancel()
        }
    }

    /**
     * Cancels again for a request started after the last pause, so its callback's cancel check
     * skips touching this fragment's views.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (call != null) {
            call!!.cancel()
        }
        if (callmatches != null) {
            callmatches!!.cancel()
        }
    }

    companion object {
        var position: Int = 0

        /**
         * Stores pos in the companion's shared position field rather than in the returned
         * fragment; that fragment's localposition is set only through setlocalposition.
         */
        fun newInstance(pos: Int): CompetitionRoundFragment {
            val fragment = CompetitionRoundFragment()
            position = pos
            return fragment
        }
    }
}
