/*
 * Shows one vertical list of the competitions for the area in the companion field subareaModel,
 * which has to be set before the activity starts. onCreate binds the adapter to
 * subAreasCompetitions and checks connectivity. It then either calls getLeagues or shows the
 * no-internet panel. Tapping the no-competition or no-internet panel starts another load.
 * getLeagues sends a request with lang and area_id, and its callbacks post to the main looper,
 * where they choose which of four views is visible: loading, list, no-competition or no-internet.
 * The call field is shared: onPause and onDestroy cancel it, onResume restarts it while loading is
 * still showing, and the callbacks ignore cancelled calls.
 */
package shoot.karizma.com.shoot.activity

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.view.View

import kotlinx.android.synthetic.main.activity_competition_by_area.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.adapter.LeaguesStandingsAdapter
import shoot.karizma.com.shoot.model.AreaModel
import shoot.karizma.com.shoot.model.Championship
import shoot.karizma.com.shoot.model.DataModel
import shoot.karizma.com.shoot.services.ServiceClass
import shoot.karizma.com.shoot.utils.ConnectionDetector
import shoot.karizma.com.shoot.utils.MyContextWrapper

class CompetitionByAreaActivity : AppCompatActivity() {
    /**
     * Holds the most recent request. getLeagues replaces it on every load, so cancel here only
     * reaches the latest call, not any earlier one still in flight.
     */
    var call: Call<DataModel>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_competition_by_area)
        // mContext is the activity itself, so the mContext null checks below and in the callbacks
        // pass once this line has run.
        mContext=this@CompetitionByAreaActivity
        if(mContext!=null) {
            connectionDetector = ConnectionDetector(mContext!!)
            // The adapter keeps a reference to subAreasCompetitions itself. getLeagues appends to
            // that same list and then calls notifyDataSetChanged, so the list must be changed in
            // place and never reassigned.
            adapter = LeaguesStandingsAdapter(mContext!!, subAreasCompetitions)
        }
        var font_stc_reg = Typeface.createFromAsset(assets, "fonts/stc_regular.ttf")
        tv_sub_area_title.typeface = font_stc_reg
        ll_back_sub_area.setOnClickListener(
            object:View.OnClickListener{
                override fun onClick(v: View?) {
                    finish()

                }

            }
        )
        // A span count of 1 makes the grid a single-column list.
        rv_competitions_sub_areas.layoutManager = GridLayoutManager(mContext, 1, GridLayoutManager.VERTICAL, false)
        // Keeps up to 200 off-screen item views bound, so scrolling back does not rebind them, at
        // the cost of memory.
        rv_competitions_sub_areas.setItemViewCacheSize(200)
        rv_competitions_sub_areas.adapter=adapter
        if(connectionDetector!=null) {
            if (connectionDetector!!.isConnectingToInternet()) {
                // When online but no area is set, nothing is requested and the panels keep the
                // visibility the layout gives them.
                if (subareaModel != null) {
                    tv_sub_area_title.text = subareaModel!!.name
                    getLeagues()
                }
            } else {
                if (subareaModel != null) {
                    tv_sub_area_title.text = subareaModel!!.name

                }
                // Offline, only the no-internet panel is shown. The title is still filled in so
                // the header is not blank.
                ll_no_internet_fragment_comp_by_area.visibility = View.VISIBLE
                ll_loading_competitions_sub_areas.visibility = View.GONE
                rv_competitions_sub_areas.visibility = View.GONE
                ll_no_competition_by_area_now.visibility = View.GONE
            }
        }
        else{
            if (subareaModel != null) {
                tv_sub_area_title.text = subareaModel!!.name

            }
            ll_no_internet_fragment_comp_by_area.visibility = View.VISIBLE
            ll_loading_competitions_sub_areas.visibility = View.GONE
            rv_competitions_sub_areas.visibility = View.GONE
            ll_no_competition_by_area_now.visibility = View.GONE
        }
        ll_no_competition_by_area_now.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    ll_loading_competitions_sub_areas.visibility = View.VISIBLE
                    rv_competitions_sub_areas.visibility = View.GONE
                    ll_no_competition_by_area_now.visibility = View.GONE
                    // Clearing is needed because onResponse appends with addAll. A retry without
                    // it would list every competition twice.
                    subAreasCompetitions.clear()
                    getLeagues()

                }


            }
        )
        // Connectivity is checked again at tap time. If still offline, the same no-internet state
        // is set once more and nothing is requested.
        ll_no_internet_fragment_comp_by_area.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if(connectionDetector!=null) {
                    if (connectionDetector!!.isConnectingToInternet()) {
                        ll_loading_competitions_sub_areas.visibility = View.VISIBLE
                        rv_competitions_sub_areas.visibility = View.GONE
                        ll_no_competition_by_area_now.visibility = View.GONE
                        ll_no_internet_fragment_comp_by_area.visibility = View.GONE
                        subAreasCompetitions.clear()
                        getLeagues()
                    } else {
                        ll_no_internet_fragment_comp_by_area.visibility = View.VISIBLE
                        ll_loading_competitions_sub_areas.visibility = View.GONE
                        rv_competitions_sub_areas.visibility = View.GONE
                        ll_no_competition_by_area_now.visibility = View.GONE
                    }
                }
                else{

                    ll_no_internet_fragment_comp_by_area.visibility = View.VISIBLE
                    ll_loading_competitions_sub_areas.visibility = View.GONE
                    rv_competitions_sub_areas.visibility = View.GONE
                    ll_no_competition_by_area_now.visibility = View.GONE
                }
            }


        })

    }

    /**
     * Loading starts from onCreate and the retry taps. A request cancelled here while still
     * loading is restarted when the activity resumes.
     */
    override fun onResume() {
        super.onResume()
        // A restart needs both conditions. A call that finished before the pause has already
        // hidden the loading panel, so it is not fetched again. A call cut off mid-load leaves
        // loading visible and is reissued; for example, pause during loading, cancel, resume, then
        // a new request.
        if (call != null && call!!.isCanceled() && ll_loading_competitions_sub_areas.visibility == View.VISIBLE) {
            getLeagues()
        }
    }

    override fun onPause() {
        super.onPause()
        if (call != null) {
            // After the cancel, the callbacks see isCanceled and leave the views alone while the
            // activity is not in the foreground.
            call!!.cancel()
        }

    }

    var connectionDetector: ConnectionDetector? = null
    var mContext: Context? = null

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any request reissued by onResume, so its callback makes no view changes after
        // the activity is gone.
        if (call != null) {
            call!!.cancel()
        }
    }

    // Loads the competitions of the selected area; results are applied on the main thread
    fun getLeagues() {
        if (subareaModel != null) {

            var mapLeagues: MutableMap<String, String> = HashMap()
            mapLeagues.put("lang", ShootApplication.language)
            // The !! throws if the area has no area_id. lang is the same language value passed to
            // attachBaseContext.
            mapLeagues["area_id"] = subareaModel!!.area_id!!
            // A fresh Call is created and stored for each load. The previous one is not cancelled
            // here.
            call = ServiceClass.connection().getcompetitions(mapLeagues)
            call!!.enqueue(object : Callback<DataModel> {
                override fun onResponse(call1: Call<DataModel>?, response: Response<DataModel>?) {

                    if(mContext!=null)
                        // Posting to the main looper makes every view change below run on the UI
                        // thread.
                        Handler(mContext!!.getMainLooper()).post(object : Runnable {
                        override fun run() {
                            if (call != null) {
                                // The check reads call1, the call this callback belongs to. A
                                // cancelled call changes nothing, so loading stays visible for
                                // onResume to pick up.
                                if (!call1!!.isCanceled()) {
                                    if (response != null) {
                                        if (response.body() != null) {
                                            if (response.body()!!.datasportsgroup != null) {

                                                if (response.body()!!.datasportsgroup!!.area != null) {
                                                    if (response.body()!!.datasportsgroup!!.area!!.competition != null) {
                                                        // Only a non-empty competition list shows the list.
                                                        // A null at any level or a size of 0 ends on the
                                                        // no-competition panel, which can be tapped to
                                                        // retry. For example, 3 competitions hides loading,
                                                        // shows the list and appends 3 rows.
                                                        if (response.body()!!.datasportsgroup!!.area!!.competition!!.size > 0) {
                                                            ll_no_competition_by_area_now.visibility =
                                                                View.GONE
                                                            ll_loading_competitions_sub_areas.visibility =
                                                                    View.GONE
                                                            rv_competitions_sub_areas.visibility =
                                                                    View.VISIBLE
                                                            subAreasCompetitions.addAll(response.body()!!.datasportsgroup!!.area!!.competition!!)
                                                            if (adapter != null) {
                                                                adapter!!.notifyDataSetChanged()
                                                            } else {
                                                                ll_no_competition_by_area_now.visibility =
                                                                    View.VISIBLE
                                                                ll_loading_competitions_sub_areas.visibility =
                                                                    View.GONE
                                                                rv_competitions_sub_areas.visibility =
                                                                    View.GONE
                                                            }
                                                        } else {
                                                            ll_no_competition_by_area_now.visibility =
                                                                    View.VISIBLE
                                                            ll_loading_competitions_sub_areas.visibility =
                                                                    View.GONE
                                                            rv_competitions_sub_areas.visibility =
                                                                    View.GONE
                                                        }
                                                    } else {
                                                        ll_no_competition_by_area_now.visibility =
                                                                View.VISIBLE
                                                        ll_loading_competitions_sub_areas.visibility =
                                                                View.GONE
                                                        rv_competitions_sub_areas.visibility = View.GONE
                                                    }
                                                } else {
                                                    ll_no_competition_by_area_now.visibility =
                                                            View.VISIBLE
                                                    ll_loading_competitions_sub_areas.visibility =
                                                            View.GONE
                                                    rv_competitions_sub_areas.visibility = View.GONE
                                                }
                                            } else {
                                                ll_no_competition_by_area_now.visibility = View.VISIBLE
                                                ll_loading_competitions_sub_areas.visibility = View.GONE
                                                rv_competitions_sub_areas.visibility = View.GONE
                                            }
                                        } else {
                                            ll_no_competition_by_area_now.visibility = View.VISIBLE
                                            ll_loading_competitions_sub_areas.visibility = View.GONE
                                            rv_competitions_sub_areas.visibility = View.GONE
                                        }
                                    } else {
                                        ll_no_competition_by_area_now.visibility = View.VISIBLE
                                        ll_loading_competitions_sub_areas.visibility = View.GONE
                                        rv_competitions_sub_areas.visibility = View.GONE
                                    }
                                }
                            }
                        }
                    })
                }

                // Failures show the no-competition panel, not the no-internet one, so a tap there
                // retries the request. A cancelled call is filtered out by the isCanceled check,
                // which leaves the loading state for onResume.
                override fun onFailure(call1: Call<DataModel>?, t: Throwable?) {
                    if(mContext!=null)
                        Handler(mContext!!.getMainLooper()).post(object : Runnable {
                        override fun run() {
                            if (call != null) {
                                if (!call1!!.isCanceled()) {
                                    ll_no_competition_by_area_now.visibility = View.VISIBLE
                                    ll_loading_competitions_sub_areas.visibility = View.GONE
                                    rv_competitions_sub_areas.visibility = View.GONE
                                }
                            }

                        }
                    })
                }
            })
        }
        else{

            // Without an area there is nothing to request, so the empty panel is shown directly.
            ll_no_competition_by_area_now.visibility = View.VISIBLE
            ll_loading_competitions_sub_areas.visibility = View.GONE
            rv_competitions_sub_areas.visibility = View.GONE
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        // The base context becomes MyContextWrapper.wrap of ShootApplication.language. This runs
        // before onCreate, so the layout and fonts loaded there come through the wrapped context.
        super.attachBaseContext(MyContextWrapper.wrap(newBase, ShootApplication.language))
    }

    companion object {
        /**
         * A static field shared by every instance. The caller sets it before launch; onCreate
         * reads it for the title and getLeagues for area_id. It stays set after the activity
         * finishes.
         */
        var subareaModel:AreaModel?=null

    }

    /**
     * Filled only by onResponse and emptied only by the retry taps. The adapter built in onCreate
     * reads from it.
     */
    var subAreasCompetitions:MutableList<Championship> = ArrayList()
    var adapter:LeaguesStandingsAdapter?=null
}
