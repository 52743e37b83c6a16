/*
 * Shows two lists on one screen: leagues (championships) and active areas, each fetched by its own
 * Retrofit request with the app language as the "lang" parameter. onViewCreated wires both
 * RecyclerViews to adapters built over the fragment's mutable lists, then starts both requests if
 * online, or shows the no-internet panel. Each callback posts its work to the main looper and
 * checks that the view still exists and the request was not cancelled. It then appends into the
 * shared list and notifies the adapter, or hides the list and shows an empty state. Retry clicks
 * clear both lists and restart both requests, and onDestroy cancels whichever calls are stored.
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

import kotlinx.android.synthetic.main.fragment_standings.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.adapter.AreasStandingsAdapter
import shoot.karizma.com.shoot.adapter.LeaguesStandingsAdapter
import shoot.karizma.com.shoot.model.AreaModel
import shoot.karizma.com.shoot.model.Championship
import shoot.karizma.com.shoot.model.DataModel
import shoot.karizma.com.shoot.services.ServiceClass
import shoot.karizma.com.shoot.utils.ConnectionDetector
import shoot.karizma.com.shoot.utils.NonScrollGridLayoutManager

class StandingsFragment : Fragment() {
    var adapter: LeaguesStandingsAdapter? = null
    var adapterArea: AreasStandingsAdapter? = null
    /**
     * Latest leagues request, kept so onDestroy can cancel it and the callbacks can check its
     * cancellation.
     */
    var call: Call<DataModel>?=null
    /**
     * Latest areas request; the areas callbacks act only when their call is still this one.
     */
    var callareas: Call<DataModel>?=null
    var connectionDetector: ConnectionDetector? = null
    /**
     * Passed to the adapters once in onViewCreated and afterwards filled with addAll/add plus
     * notifyDataSetChanged, so these lists are mutated in place, never reassigned.
     */
    var championships: MutableList<Championship> = ArrayList()
    var areas: MutableList<AreaModel> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_standings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // context!! assumes the fragment is attached, which holds while its view is being created.
        val typeface = Typeface.createFromAsset(context!!.assets, "fonts/stc_regular.ttf")
        tv_leagues!!.typeface = typeface
        connectionDetector = ConnectionDetector(context!!)

        adapter = LeaguesStandingsAdapter(context!!, championships)
        // One span with vertical orientation lays the leagues out as a single-column list.
        rv_all_leagues!!.layoutManager = GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false)
        // Lets the RecyclerView keep up to 200 off-screen item views without rebinding them.
        rv_all_leagues.setItemViewCacheSize(200)
        rv_all_leagues!!.adapter = adapter

        adapterArea = AreasStandingsAdapter(context!!, areas)
        rv_areas!!.layoutManager = NonScrollGridLayoutManager(context, GridLayoutManager.VERTICAL, false)
        rv_areas.setItemViewCacheSize(200)
        rv_areas!!.adapter = adapterArea
        rv_areas!!.isNestedScrollingEnabled = true

        // Requests start only when a connection is detected; offline, the no-internet panel
        // replaces the leagues title and nothing is fetched until that panel is tapped.
        if (connectionDetector!!.isConnectingToInternet) {
            getLeagues()
            getAreas_2()
        }else {
            ll_no_internet_fragment_standings.visibility = View.VISIBLE
            tv_leagues!!.visibility = View.GONE
        }

        // Retry from the empty/failed leagues state. Both lists are cleared first because the
        // callbacks append rather than replace, so without clearing a second load would duplicate
        // every row.
        ll_no_leagues_standings.setOnClickListener {
            ll_no_leagues_standings.visibility = View.GONE
            tv_leagues!!.visibility = View.GONE
            rv_areas.visibility = View.GONE
            rv_all_leagues.visibility = View.GONE
            ll_loading_standings.visibility = View.VISIBLE
            areas.clear()
            championships.clear()
            getLeagues()
            getAreas_2()
        }
        // Tapping the no-internet panel does nothing while still offline, so the panel stays
        // visible and can be tapped again.
        ll_no_internet_fragment_standings!!.setOnClickListener {
            if (connectionDetector!!.isConnectingToInternet) {
                ll_no_leagues_standings.visibility = View.GONE
                tv_leagues!!.visibility = View.GONE
                rv_areas.visibility = View.GONE
                rv_all_leagues.visibility = View.GONE
                ll_loading_standings.visibility = View.VISIBLE
                ll_no_internet_fragment_standings.visibility = View.GONE
                areas.clear()
                championships.clear()
                getLeagues()
                getAreas_2()
            }
        }
    }

    /**
     * Sends the competitions request and stores it in call. Success with at least one competition
     * hides the loading and empty views and shows the list. A null response, body, datasportsgroup
     * or competition, an empty list, or a network failure all lead to the same no-leagues panel,
     * whose click handler retries.
     */
    fun getLeagues(){
        val params=HashMap<String,String>()
        params["lang"]=ShootApplication.language
        call= ServiceClass.connection().getcompetitions(params)
        call!!.enqueue(object : Callback<DataModel> {
            override fun onResponse(call: Call<DataModel>?, response: Response<DataModel>?) {
                // A detached fragment has no context, so the result is dropped; the Handler on the
                // main looper keeps the view changes on the UI thread.
                if(context!=null) {
                    val mainHandler = Handler(context!!.mainLooper)
                    val myRunnable = Runnable {
                        // getView() is null once the fragment's view is gone, and the synthetic
                        // view properties need it. Cancellation by onDestroy also stops the update
                        // here.
                        if (view != null && !this@StandingsFragment.call!!.isCanceled) {
                            if (response != null) {
                                if (response.body() != null) {
                                    val data = response.body()!!
                                    if (data.datasportsgroup != null) {
                                        val value = data.datasportsgroup
                                        if (value!!.competition != null) {
                                            val datacompetition = value.competition
                                            // Example: a body whose competition list has 0 entries
                                            // reaches the else below and shows the no-leagues
                                            // panel instead of an empty list.
                                            if (datacompetition!!.size > 0) {
                                                ll_no_leagues_standings!!.visibility = View.GONE
                                                ll_loading_standings.visibility = View.GONE
                                                rv_all_leagues.visibility = View.VISIBLE
                                                tv_leagues!!.visibility = View.VISIBLE
                                                // Appends to the list the adapter was built with;
                                                // notifyDataSetChanged then makes it redraw the new
                                                // rows.
                                                championships.addAll(datacompetition)
                                                if (adapter != null) {
                                                    adapter!!.notifyDataSetChanged()
                                                }else{
                                                    ll_no_leagues_standings!!.visibility = View.VISIBLE
                                                    ll_loading_standings.visibility = View.GONE
                                                    rv_all_leagues.visibility = View.GONE
                                                    tv_leagues!!.visibility = View.GONE
                                                }
                                            } else {
                                                ll_no_leagues_standings!!.visibility = View.VISIBLE
                                                ll_loading_standings.visibility = View.GONE
                                                rv_all_leagues.visibility = View.GONE
                                                tv_leagues!!.visibility = View.GONE
                                            }
                                        } else {
                                            ll_no_leagues_standings!!.visibility = View.VISIBLE
                                            ll_loading_standings.visibility = View.GONE
                                            rv_all_leagues.visibility = View.GONE
                                            tv_leagues!!.visibility = View.GONE
                                        }
                                    } else {
                                        ll_no_leagues_standings!!.visibility = View.VISIBLE
                                        ll_loading_standings.visibility = View.GONE
                                        rv_all_leagues.visibility = View.GONE
                                        tv_leagues!!.visibility = View.GONE
                                    }
                                } else {
                                    ll_no_leagues_standings!!.visibility = View.VISIBLE
                                    ll_loading_standings.visibility = View.GONE
                                    rv_all_leagues.visibility = View.GONE
                                    tv_leagues!!.visibility = View.GONE
                                }
                            } else {
                                ll_no_leagues_standings!!.visibility = View.VISIBLE
                                ll_loading_standings.visibility = View.GONE
                                rv_all_leagues.visibility = View.GONE
                                tv_leagues!!.visibility = View.GONE
                            }
                        }
                    }
                    mainHandler.post(myRunnable)
                }
            }
            // Network or parsing failures show the same no-leagues panel as an empty result, so
            // one retry path covers both.
            override fun onFailure(call: Call<DataModel>?, t: Throwable?) {
                if(context!=null) {
                    val mainHandler = Handler(context!!.mainLooper)
                    val myRunnable = Runnable {
                        if (view != null && !this@StandingsFragment.call!!.isCanceled) {
                            ll_no_leagues_standings!!.visibility = View.VISIBLE
                            ll_loading_standings.visibility = View.GONE
                            rv_all_leagues.visibility = View.GONE
                            tv_leagues!!.visibility = View.GONE
                        }
                    }
                    mainHandler.post(myRunnable)
                }
            }
        })
    }

    /**
     * Fetches areas and keeps only children whose active flag is true. Unlike leagues, there is no
     * loading or empty panel here: any missing level or failure just hides rv_areas.
     */
    fun getAreas_2(){
        val params=HashMap<String,String>()
        params["lang"]=ShootApplication.language
        // Replacing callareas here is what lets the identity check in the callbacks ignore
        // responses from an earlier request.
        callareas= ServiceClass.connection().getareas(params)
        callareas!!.enqueue(object : Callback<DataModel> {
            override fun onResponse(call: Call<DataModel>?, response: Response<DataModel>?) {
                if(context!=null) {
                    val mainHandler = Handler(context!!.mainLooper)
                    val myRunnable = Runnable {
                        // Only the latest callareas is used, and not once onDestroy has
                        // cancelled it; a replaced request's late response is ignored.
                        if (view != null && call == this@StandingsFragment.callareas && !this@StandingsFragment.callareas!!.isCanceled) {
                            if (response != null) {
                                if (response.body() != null) {
                                    val data = response.body()!!
                                    if (data.datasportsgroup != null) {
                                        val value = data.datasportsgroup
                                        if (value!!.area != null) {
                                            val datacompetition = value.area
                                            // rv_areas is made visible whenever childs is
                                            // non-empty, even if none pass the active filter
                                            // below, in which case the list is shown with no rows.
                                            if (datacompetition!!.childs !=null && datacompetition.childs!!.size>0) {
                                                rv_areas!!.visibility = View.VISIBLE
                                                datacompetition.childs?.forEach {
                                                    // active is nullable, so null counts as inactive.
                                                    // Example: children with active true, null and false
                                                    // add only the first to areas.
                                                    if (it.active !=null && it.active!!) {
                                                        areas.add(it)
                                                    }
                                                }
                                                if (adapterArea!=null) {
                                                    adapterArea!!.notifyDataSetChanged()
                                                }
                                            }else{
                                                rv_areas!!.visibility = View.GONE
                                            }
                                        } else {
                                            rv_areas!!.visibility = View.GONE
                                        }
                                    } else {
                                        rv_areas!!.visibility = View.GONE
                                    }
                                } else {
                                    rv_areas!!.visibility = View.GONE
                                }
                            } else {
                                rv_areas!!.visibility = View.GONE
                            }
                        }
                    }
                    mainHandler.post(myRunnable)
                }
            }
            override fun onFailure(call: Call<DataModel>?, t: Throwable?) {
                if(context!=null) {
                    val mainHandler = Handler(context!!.mainLooper)
                    val myRunnable = Runnable {
                        // A failed areas request only hides the areas list; the leagues section
                        // and its panels are left as they are.
                        if (view != null && call == this@StandingsFragment.callareas && !this@StandingsFragment.callareas!!.isCanceled) {
                            rv_areas!!.visibility = View.GONE
                        }
                    }
                    mainHandler.post(myRunnable)
                }
            }
        })
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Cancelling both stored calls makes any response or failure that arrives later skip its UI
     * update through the isCanceled checks in the posted runnables.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (call != null) {
            call!!.cancel()
        }
        if (callareas != null) {
            callareas!!.cancel()
        }
    }

    companion object {
        /**
         * Takes no arguments and sets none, so the fragment needs no Bundle to start.
         */
        fun newInstance(): StandingsFragment =
                StandingsFragment()
    }
}
