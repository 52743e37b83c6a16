/*
 * Loads a season's standings table from the web service and shows it in a one-column list. The
 * screen switches among three views: a loading indicator, a no-standings panel that retries on
 * tap, and the list. gettable builds the request from CompetitionDetailsActivity.seasonId and
 * ShootApplication.language, then enqueues it. Its callbacks post view changes to the main looper
 * and refill the tables list that the adapter was given. The current request is kept in call, so
 * onPause and onDestroy can cancel it and onResume can resend one that was cancelled mid-load.
 */
package shoot.karizma.com.shoot.fragment

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.fragment_competition_standings.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.activity.CompetitionDetailsActivity
import shoot.karizma.com.shoot.adapter.TeamStandingsAdapter
import shoot.karizma.com.shoot.model.DataModelTables
import shoot.karizma.com.shoot.model.Table
import shoot.karizma.com.shoot.services.ServiceClass

/**
 * A simple [Fragment] subclass.
 */
class CompetitionStandingsFragment : Fragment() {

    /**
     * Most recent request made by gettable. Each run of gettable replaces it, so the lifecycle
     * methods below cancel or test only the last request.
     */
    var call: Call<DataModelTables>? = null
    /**
     * Backing rows for the list. The adapter is built with this same object, and responses refill
     * it in place with clear and addAll instead of assigning a new list. Its size also decides
     * whether gettable builds a new adapter.
     */
    var tables : MutableList<Table> = ArrayList()
    /**
     * Null until gettable first runs with an empty tables list. The success path checks it before
     * notifying.
     */
    var adapter:TeamStandingsAdapter? = null

    /**
     * Creates the fragment with no arguments. Nothing is put in a Bundle, so every request input
     * is a static value read in gettable.
     */
    companion object {

        /**
         * use this method to create a new instance of this fragment.
         */
        fun newInstance()= CompetitionStandingsFragment()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
    }

    /**
     * Passes false so the view is not attached to container here, because the fragment manager
     * adds the returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_competition_standings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // context is non-null here because onViewCreated runs while the fragment is attached. The
        // font file is read from assets each time the view is created.
        val font= Typeface.createFromAsset(context!!.assets,"fonts/stc_regular.ttf")

        // The same typeface goes to the column headers and the two titles. The list rows are not
        // styled here.
        tv_points.typeface=font
        tv_lose.typeface=font
        tv_draw.typeface=font
        tv_win.typeface=font
        tv_all_played.typeface=font

        tv_team.typeface=font
        tv_standings_comp_detail.typeface=font


        // Tapping the no-standings panel starts a new request. The panel appears after a failure
        // or an empty response, and gettable hides it while the request runs.
        ll_no_standings_now.setOnClickListener {
            gettable()
        }
    }

    // get the api for data.
    fun gettable(){

        // The whole load is skipped while the fragment is detached, because building the adapter
        // and layout manager needs a context.
        if(context!=null){
            // Enters the loading state. Exactly one of the three views is visible at a time, and
            // every non-cancelled path through the callbacks below sets all three.
            ll_loading_standings.visibility = View.VISIBLE
            ll_no_standings_now.visibility = View.GONE
            rv_league_standings.visibility = View.GONE

            //set the adaptor for recycler
            if (tables.size==0){
                // Built only while tables is empty, so a retry after a successful load keeps the
                // existing adapter. A retry after a failure with no rows yet builds a fresh
                // adapter over the same tables object.
                adapter= TeamStandingsAdapter(context!!,tables)

                // One vertical span makes this a single-column list.
                rv_league_standings.layoutManager= GridLayoutManager(context!!, 1, GridLayoutManager.VERTICAL, false)
                // Keeps up to 200 off-screen rows as built views instead of rebinding them when
                // they scroll back into view.
                rv_league_standings.setItemViewCacheSize(200)
                rv_league_standings.adapter=adapter

            }

            //define the hashmap
            val map=HashMap<String,String>()
            // Read at request time, so the request uses whatever season id that activity holds
            // when gettable runs.
            map["id"] = CompetitionDetailsActivity.seasonId
            map["type"] = "season"
            map["lang"]= ShootApplication.language

            //make a call
            call=ServiceClass.connection().gettable(map)
            // Runs asynchronously, so the callbacks may arrive after the fragment has been paused
            // or detached. The context and isCanceled checks below handle both cases.
            call!!.enqueue(object :Callback<DataModelTables>{
                // A failed request swaps the loading view for the retry panel. A cancelled one
                // changes nothing and leaves the loading view showing, which is what onResume
                // looks for.
                override fun onFailure(call1: Call<DataModelTables>?, t: Throwable?) {
                    if(context!=null){
                        // A Handler on the context's main looper queues the view changes on the
                        // main thread. If the fragment has been detached, context is null and
                        // nothing is posted.
                        Handler(context!!.mainLooper).post {
                            if(!call1!!.isCanceled){
                                ll_loading_standings.visibility=View.GONE
                                ll_no_standings_now.visibility=View.VISIBLE
                                rv_league_standings.visibility=View.GONE
                            }

                        }
                    }
                }

                override fun onResponse(call1: Call<DataModelTables>?, response: Response<DataModelTables>?) {
                    if(context!=null){
                        Handler(context!!.mainLooper).post {
                            // Uses call1, the request this answers. After onPause or onDestroy
                            // cancels it, its response is dropped here instead of updating views,
                            // even after onResume has sent a new one.
                            if(!call1!!.isCanceled){

                                // Each level of the response is checked in turn, down to
                                // competition[0].season.rounds[0].total.table. The first null or
                                // empty level falls to its own else branch, and every else shows
                                // the retry panel. For example, a body whose competition list has
                                // size 0 ends in the branch that hides the list and shows
                                // ll_no_standings_now.
                                if(response!=null){
                                    if (response.body()!=null){
                                        if (response.body()!!.datasportsgroup!=null){
                                            if (response.body()!!.datasportsgroup!!.competition!=null){
                                                if (response.body()!!.datasportsgroup!!.competition!!.size>0){
                                                    if (response.body()!!.datasportsgroup!!.competition!![0]!=null){
                                                        if (response.body()!!.datasportsgroup!!.competition!![0].season!=null){
                                                            if (response.body()!!.datasportsgroup!!.competition!![0].season!!.rounds!=null){
                                                                if (response.body()!!.datasportsgroup!!.competition!![0].season!!.rounds!!.size>0){
                                                                    if (response.body()!!.datasportsgroup!!.competition!![0].season!!.rounds!![0].total!=null){
                                                                        if (response.body()!!.datasportsgroup!!.competition!![0].season!!.rounds!![0].total!!.table!=null){
                                                                            if (response.body()!!.datasportsgroup!!.competition!![0].season!!.rounds!![0].total!!.table!!.size>0){
                                                                                // Only a table with at least one row reaches here
                                                                                // and shows the list.
                                                                                ll_loading_standings.visibility=View.GONE
                                                                                ll_no_standings_now.visibility=View.GONE
                                                                                rv_league_standings.visibility=View.VISIBLE

                                                                                // Clearing first makes this a replace, not an
                                                                                // append: a reload of 20 rows leaves 20 rows, not
                                                                                // 40.
                                                                                tables.clear()
                                                                                val table = response.body()!!.datasportsgroup!!.competition!![0].season!!.rounds!![0].total!!.table!!
                                                                                tables.addAll(table)

                                                                                // Since tables starts empty, gettable's first run
                                                                                // has already built the adapter by this point.
                                                                                // notifyDataSetChanged rebinds every row rather than
                                                                                // animating individual changes.
                                                                                if (adapter!=null){
                                                                                    adapter!!.notifyDataSetChanged()
                                                                                }

                                                                            }else{
                                                                                // A table list that is present but has no rows
                                                                                // counts as no standings.
                                                                                ll_loading_standings.visibility=View.GONE
                                                                                ll_no_standings_now.visibility=View.VISIBLE
                                                                                rv_league_standings.visibility=View.GONE
                                                                            }
                                                                        }else{
                                                                            ll_loading_standings.visibility=View.GONE
                                                                            ll_no_standings_now.visibility=View.VISIBLE
                                                                            rv_league_standings.visibility=View.GONE
                                                                        }
                                                                    }else{
                                                                        ll_loading_standings.visibility= View.GONE
                                                                        ll_no_standings_now.visibility= View.VISIBLE
                                                                        rv_league_standings.visibility=View.GONE

                                                                    }
                                                                }else {
                                                                    ll_loading_standings.visibility=View.GONE
                                                                    ll_no_standings_now.visibility=View.VISIBLE
                                                                    rv_league_standings.visibility=View.GONE
                                                                }
                                                            }else{
                                                                ll_loading_standings.visibility=View.GONE
                                                                ll_no_standings_now.visibility=View.VISIBLE
                                                                rv_league_standings.visibility=View.GONE
                                                            }
                                                        }else{
                                                            ll_loading_standings.visibility=View.GONE
                                                            ll_no_standings_now.visibility=View.VISIBLE
                                                            rv_league_standings.visibility=View.GONE
                                                        }
                                                    }else{
                                                        ll_loading_standings.visibility=View.GONE
                                                        ll_no_standings_now.visibility=View.VISIBLE
                                                        rv_league_standings.visibility=View.GONE
                                                    }
                                                }
                                                else{
                                                    ll_loading_standings.visibility= View.GONE
                                                    ll_no_standings_now.visibility= View.VISIBLE
                                                    rv_league_standings.visibility= View.GONE
                                                }
                                            }
                                            else{
                                                ll_loading_standings.visibility= View.GONE
                                                ll_no_standings_now.visibility= View.VISIBLE
                                                rv_league_standings.visibility=  View.GONE
                                            }
                                        }
                                        else{
                                            ll_loading_standings.visibility=View.GONE
                                            ll_no_standings_now.visibility=View.VISIBLE
                                            rv_league_standings.visibility=View.GONE
                                        }
                                    }
                                    else{
                                        ll_loading_standings.visibility= View.GONE
                                        ll_no_standings_now.visibility= View.VISIBLE
                                        rv_league_standings.visibility=View.GONE
                                    }
                                }
                                else{
                                    ll_loading_standings.visibility= View.GONE
                                    ll_no_standings_now.visibility= View.VISIBLE
                                    rv_league_standings.visibility=  View.GONE
                                }
                            }


                        }
                    }
                }

            })


        }


    }

    /**
     * A table request cancelled by onPause while still loading is sent again.
     */
    override fun onResume() {
        super.onResume()
        // A request that already finished has hidden the loading view, so it is not resent. Only
        // one cancelled mid-load, whose callback the isCanceled check dropped, is sent again, and
        // the new request replaces call.
        if (call != null && call!!.isCanceled && ll_loading_standings.visibility == View.VISIBLE) {
            gettable()
        }
    }

    override fun onPause() {
        // Cancelling marks call as cancelled, so if its callback still arrives it changes no
        // views. The loading view stays visible for onResume to detect.
        super.onPause()
        if (call!=null){
            call!!.cancel()
        }
    }

    override fun onDestroy() {
        // A final cancel, so no response from the last request is applied after the fragment is
        // destroyed.
        super.onDestroy()
        if (call!=null){
            call!!.cancel()
        }
    }



}
