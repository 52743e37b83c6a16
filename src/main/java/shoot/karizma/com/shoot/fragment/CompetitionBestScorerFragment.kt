/*
 * Shows a season's top goal scorers in a vertical list, fetched with Retrofit. getpeople puts the
 * view into a loading state and binds the adapter to the shared people list when that list is
 * empty. It then enqueues a request keyed by CompetitionDetailsActivity.seasonId, the type
 * "season" and the app language. The callback moves to the main looper and walks the nested
 * response down to goalscorers.people. It copies up to 30 entries into people and refreshes the
 * adapter, or else shows the "no top scorer" panel, which is also the tap target for a retry.
 * onPause and onDestroy cancel the pending call, and onResume sends it again if the cancel
 * interrupted a load. Every view lookup goes through the fragment's view, so getpeople needs
 * onViewCreated to have run first.
 */
package shoot.karizma.com.shoot.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.activity.CompetitionDetailsActivity
import shoot.karizma.com.shoot.adapter.TopScorerAdapter
import shoot.karizma.com.shoot.model.DataModel
import shoot.karizma.com.shoot.model.People
import shoot.karizma.com.shoot.services.ServiceClass

class CompetitionBestScorerFragment : Fragment() {

    companion object {
        /**
         * Takes no arguments; the season to load is read from CompetitionDetailsActivity.seasonId
         * when the request is built, not stored in the fragment.
         */
        fun newInstance(): CompetitionBestScorerFragment = CompetitionBestScorerFragment()
    }

    /**
     * The same list object is handed to the adapter and is cleared and refilled in place.
     * Assigning a new list here would leave the adapter showing the old one.
     */
    var people = mutableListOf<People>()
    /**
     * Stays null until getpeople runs with an empty people list, so the refresh after a response
     * checks it before notifying.
     */
    var adapter: TopScorerAdapter? = null
    /**
     * Holds the most recent request. The lifecycle methods cancel it and onResume checks its
     * isCanceled flag, and each getpeople call overwrites it.
     */
    var call: Call<DataModel>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_competition_best_scorer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // context!! throws if the fragment is not attached. The font is applied only to the three
        // header labels, not to the list rows.
        val typeface : Typeface = Typeface.createFromAsset(context!!.assets, "fonts/stc_regular.ttf")
        this.view!!.findViewById<TextView>(R.id.tv_team_name_top_score).typeface = typeface
        this.view!!.findViewById<TextView>(R.id.tv_player_name_top_score).typeface = typeface
        this.view!!.findViewById<TextView>(R.id.tv_goals_top_score).typeface = typeface

        // Tapping the empty-state panel starts the fetch again, so a failed or empty load can be
        // retried by hand.
        this.view!!.findViewById<LinearLayout>(R.id.ll_tv_no_top_scorer_now).setOnClickListener {
            getpeople()
        }

    }

    /**
     * Starts one scorers request and sets up the list on first use. If the fragment has no context
     * it does nothing, leaving the visibilities unchanged.
     */
    fun getpeople() {
        if (context != null) {
            // Loading state: the spinner shows and both the empty panel and the list are hidden
            // until a callback picks the final state.
            view!!.findViewById<LinearLayout>(R.id.ll_loading_scorer).visibility = View.VISIBLE
            view!!.findViewById<LinearLayout>(R.id.ll_tv_no_top_scorer_now).visibility = View.GONE
            view!!.findViewById<RecyclerView>(R.id.rv_league__scorer).visibility = View.GONE
            // Setup runs while people is empty, which means before any successful response. After
            // a success the list is non-empty, so later calls keep the existing adapter and layout
            // manager.
            if (people.size ==  0) {

                adapter = TopScorerAdapter(context!!, people)
                // A span count of 1, vertical and not reversed, lays the grid
                // out as a plain vertical list.
                view!!.findViewById<RecyclerView>(R.id.rv_league__scorer).layoutManager = GridLayoutManager(context!!, 1, GridLayoutManager.VERTICAL, false)
                // Keeps up to 200 off-screen item views without rebinding. With at most 30 rows,
                // every row can stay cached.
                view!!.findViewById<RecyclerView>(R.id.rv_league__scorer).setItemViewCacheSize(200)
                view!!.findViewById<RecyclerView>(R.id.rv_league__scorer).adapter = adapter
            }

            // Query parameters for getPeople: id is the season id, type is the fixed value
            // "season", and lang is the app-wide language.
            val map = hashMapOf<String, String>()
            map["id"] = CompetitionDetailsActivity.seasonId
            map["type"] = "season"
            map["lang"] = ShootApplication.language

            // The field is replaced before enqueueing, so a cancel from onPause or onDestroy
            // targets this newest request.
            call = ServiceClass.connection().getPeople(map)
            call!!.enqueue(object : Callback<DataModel> {
                // Retrofit also calls onResponse for HTTP error codes; those usually carry a null
                // body and end in the empty-state branch below.
                override fun onResponse(call: Call<DataModel>?, response: Response<DataModel>?) {
                    if (context != null) {
                        // The views are touched only on the main looper. context is checked again
                        // first because the fragment can detach while the request is in flight.
                        Handler(context!!.mainLooper).post {
                            // The call in !call!!.isCanceled is the callback's own parameter, the
                            // request that produced this response. A request cancelled by onPause
                            // changes nothing here, so the spinner stays visible and onResume can
                            // detect the interrupted load.
                            if (this@CompetitionBestScorerFragment.call != null && !call!!.isCanceled) {
                                if (response != null) {
                                    if (response.body() != null) {
                                        if (response.body()!!.datasportsgroup != null) {
                                            if (response.body()!!.datasportsgroup!!.competition != null) {
                                                // Each level of the chain is checked for null or
                                                // emptiness; any miss falls through to a matching
                                                // else branch that shows the empty panel. Only the
                                                // first competition's season is read.
                                                if (response.body()!!.datasportsgroup!!.competition!!.size > 0) {
                                                    if (response.body()!!.datasportsgroup!!.competition!![0] != null) {
                                                        if (response.body()!!.datasportsgroup!!.competition!![0].season != null) {
                                                            if (response.body()!!.datasportsgroup!!.competition!![0].season!!.goalscorers!= null) {
                                                                if (response.body()!!.datasportsgroup!!.competition!![0].season!!.goalscorers!!.people != null) {
                                                                    if (response.body()!!.datasportsgroup!!.competition!![0].season!!.goalscorers!!.people!!.size > 0) {
                                                                        // Success state: the list and the header row become
                                                                        // visible, and the spinner and empty panel are
                                                                        // hidden.
                                                                        view!!.findViewById<LinearLayout>(R.id.ll_loading_scorer).visibility = View.GONE
                                                                        view!!.findViewById<LinearLayout>(R.id.ll_tv_no_top_scorer_now).visibility = View.GONE
                                                                        view!!.findViewById<RecyclerView>(R.id.rv_league__scorer).visibility = View.VISIBLE
                                                                        view!!.findViewById<LinearLayout>(R.id.ll_best_scorer_top).visibility = View.VISIBLE
                                                                        // Clearing first makes a repeated fetch replace the
                                                                        // rows instead of appending to them.
                                                                        people.clear()
                                                                        // Show at most 30 scorers
                                                                        if (response.body()!!.datasportsgroup!!.competition!![0].season!!.goalscorers!!.people!!.size > 30) {
                                                                            people.addAll(response.body()!!.datasportsgroup!!.competition!![0].season!!.goalscorers!!.people!!.subList(0, 30))
                                                                        } else {
                                                                            people.addAll(response.body()!!.datasportsgroup!!.competition!![0].season!!.goalscorers!!.people!!)
                                                                        }
                                                                        // The adapter wraps the same people list, so
                                                                        // notifying it is enough for the new rows to show.
                                                                        if (adapter != null) {
                                                                            adapter!!.notifyDataSetChanged()
                                                                        }

                                                                    } else {
                                                                        // Empty-state layout: the spinner and list are
                                                                        // hidden and the retry panel is shown. The same four
                                                                        // settings repeat in every else branch and in
                                                                        // onFailure.
                                                                        view!!.findViewById<LinearLayout>(R.id.ll_loading_scorer).visibility = View.GONE
                                                                        view!!.findViewById<LinearLayout>(R.id.ll_tv_no_top_scorer_now).visibility = View.VISIBLE
                                                                        view!!.findViewById<LinearLayout>(R.id.ll_best_scorer_top).visibility = View.GONE
                                                                        view!!.findViewById<RecyclerView>(R.id.rv_league__scorer).visibility = View.GONE
                                                                    }
                                                                } else {
                                                                    view!!.findViewById<LinearLayout>(R.id.ll_loading_scorer).visibility = View.GONE
                                                                    view!!.findViewById<LinearLayout>(R.id.ll_tv_no_top_scorer_now).visibility = View.VISIBLE
                                                                    view!!.findViewById<LinearLayout>(R.id.ll_best_scorer_top).visibility = View.GONE
                                                                    view!!.findViewById<RecyclerView>(R.id.rv_league__scorer).visibility = View.GONE
                                                                }
                                                            } else {
                                                                view!!.findViewById<LinearLayout>(R.id.ll_loading_scorer).visibility = View.GONE
                                                                view!!.findViewById<LinearLayout>(R.id.ll_tv_no_top_scorer_now).visibility = View.VISIBLE
                                                                view!!.findViewById<LinearLayout>(R.id.ll_best_scorer_top).visibility = View.GONE
                                                                view!!.findViewById<RecyclerView>(R.id.rv_league__scorer).visibility = View.GONE
                                                            }
                                                        } else {
                                                            view!!.findViewById<LinearLayout>(R.id.ll_loading_scorer).visibility = View.GONE
                                                            view!!.findViewById<LinearLayout>(R.id.ll_tv_no_top_scorer_now).visibility = View.VISIBLE
                                                            view!!.findViewById<LinearLayout>(R.id.ll_best_scorer_top).visibility = View.GONE
                                                            view!!.findViewById<RecyclerView>(R.id.rv_league__scorer).visibility = View.GONE
                                                        }
                                                    } else {
                                                        view!!.findViewById<LinearLayout>(R.id.ll_loading_scorer).visibility = View.GONE
                                                        view!!.findViewById<LinearLayout>(R.id.ll_tv_no_top_scorer_now).visibility = View.VISIBLE
                                                        view!!.findViewById<LinearLayout>(R.id.ll_best_scorer_top).visibility = View.GONE
                                                        view!!.findViewById<RecyclerView>(R.id.rv_league__scorer).visibility = View.GONE
                                                    }
                                                } else {
                                                    view!!.findViewById<LinearLayout>(R.id.ll_loading_scorer).visibility = View.GONE
                                                    view!!.findViewById<LinearLayout>(R.id.ll_tv_no_top_scorer_now).visibility = View.VISIBLE
                                                    view!!.findViewById<LinearLayout>(R.id.ll_best_scorer_top).visibility = View.GONE
                                                    view!!.findViewById<RecyclerView>(R.id.rv_league__scorer).visibility = View.GONE
                                                }
                                            } else {
                                                view!!.findViewById<LinearLayout>(R.id.ll_loading_scorer).visibility = View.GONE
                                                view!!.findViewById<LinearLayout>(R.id.ll_tv_no_top_scorer_now).visibility = View.VISIBLE
                                                view!!.findViewById<LinearLayout>(R.id.ll_best_scorer_top).visibility = View.GONE
                                                view!!.findViewById<RecyclerView>(R.id.rv_league__scorer).visibility = View.GONE
                                            }
                                        } else {
                                            view!!.findViewById<LinearLayout>(R.id.ll_loading_scorer).visibility = View.GONE
                                            view!!.findViewById<LinearLayout>(R.id.ll_tv_no_top_scorer_now).visibility = View.VISIBLE
                                            view!!.findViewById<LinearLayout>(R.id.ll_best_scorer_top).visibility = View.GONE
                                            view!!.findViewById<RecyclerView>(R.id.rv_league__scorer).visibility = View.GONE
                                        }
                                    } else {
                                        view!!.findViewById<LinearLayout>(R.id.ll_loading_scorer).visibility = View.GONE
                                        view!!.findViewById<LinearLayout>(R.id.ll_tv_no_top_scorer_now).visibility = View.VISIBLE
                                        view!!.findViewById<LinearLayout>(R.id.ll_best_scorer_top).visibility = View.GONE
                                        view!!.findViewById<RecyclerView>(R.id.rv_league__scorer).visibility = View.GONE
                                    }
                                } else {
                                    view!!.findViewById<LinearLayout>(R.id.ll_loading_scorer).visibility = View.GONE
                                    view!!.findViewById<LinearLayout>(R.id.ll_tv_no_top_scorer_now).visibility = View.VISIBLE
                                    view!!.findViewById<LinearLayout>(R.id.ll_best_scorer_top).visibility = View.GONE
                                    view!!.findViewById<RecyclerView>(R.id.rv_league__scorer).visibility = View.GONE
                                }
                            }
                        }
                    }
                }

                // Called for network or conversion errors. With Retrofit, a request cancelled
                // through cancel() also ends up here.
                override fun onFailure(call: Call<DataModel>?, t: Throwable?) {
                    if (context != null) {
                        Handler(context!!.mainLooper).post {
                            // The same cancel check as in onResponse: a cancelled request is not
                            // logged and does not change the views, which leaves the loading state
                            // in place for onResume.
                            if (this@CompetitionBestScorerFragment.call != null && !call!!.isCanceled) {
                                Log.e("callback", t.toString())
                                view!!.findViewById<LinearLayout>(R.id.ll_loading_scorer).visibility = View.GONE
                                view!!.findViewById<LinearLayout>(R.id.ll_tv_no_top_scorer_now).visibility = View.VISIBLE
                                view!!.findViewById<LinearLayout>(R.id.ll_best_scorer_top).visibility = View.GONE
                                view!!.findViewById<RecyclerView>(R.id.rv_league__scorer).visibility = View.GONE
                            }
                        }
                    }
                }
            })

        }
    }

    /**
     * A scorers request cancelled by onPause while still loading is sent again.
     */
    override fun onResume() {
        super.onResume()
        // The spinner's visibility tells a cancel that interrupted loading apart from one that
        // came after the views were already set. Only the first case sends a new request. view!!
        // assumes the view still exists.
        if (call != null && call!!.isCanceled && view!!.findViewById<LinearLayout>(R.id.ll_loading_scorer).visibility == View.VISIBLE) {
            getpeople()
        }
    }

    override fun onPause() {
        super.onPause()
        // Cancelling here stops the callbacks from updating the views while the fragment is in the
        // background. The on-screen state is left unchanged.
        if (call != null) {
            call!!.cancel()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a request still pending when the fragment is destroyed. A call already cancelled
        // in onPause stays cancelled.
        if (call != null) {
            call!!.cancel()
        }
    }


}
