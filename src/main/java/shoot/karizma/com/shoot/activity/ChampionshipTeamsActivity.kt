/*
 * Shows the teams of the championship held in the companion object: its logo and name at the top
 * and a one-column list filled by two chained network requests. onCreate draws the header, binds
 * the adapter to the teams list and calls getSeasonid_2, which looks up the competition's seasons
 * and stores the first season id; gettable then fetches that season's table and appends its rows.
 * Each callback posts its view changes to the main looper and skips them if its own call was
 * cancelled. onPause cancels both requests, and onResume restarts the chain while the loading view
 * is still visible.
 */
package shoot.karizma.com.shoot.activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader

import kotlinx.android.synthetic.main.activity_championship_teams.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.adapter.TeamsListAdapter
import shoot.karizma.com.shoot.model.Championship
import shoot.karizma.com.shoot.model.DataModelSeasons
import shoot.karizma.com.shoot.model.DataModelTables
import shoot.karizma.com.shoot.model.Table
import shoot.karizma.com.shoot.services.ServiceClass
import shoot.karizma.com.shoot.utils.MyContextWrapper

/**
 * Three views stand for the screen's states: rv_teams for the list, no_data_championship_teams for
 * the message and ll_loading_championship_teams for loading; most outcomes either show the list or
 * show the message, and hide the loading view in both cases.
 */
class ChampionshipTeamsActivity : AppCompatActivity() {
    /**
     * Held so that onPause, onDestroy and onResume can cancel or inspect the seasons request; each
     * getSeasonid_2 call replaces it.
     */
    var call: Call<DataModelSeasons>? = null
    /**
     * Held for cancelling the table request that gettable starts.
     */
    var calltables:Call<DataModelTables>?=null
    var adapter:TeamsListAdapter?=null
    /**
     * The same list instance is handed to TeamsListAdapter in onCreate, so rows appended here
     * appear after notifyDataSetChanged; nothing in this class clears it.
     */
    var teams:MutableList<Table> = mutableListOf()
    /**
     * Empty until the seasons response supplies the first season id, which gettable then sends as
     * its id parameter.
     */
    var seasonid:String=""

    companion object {
        /**
         * Static, so it must be set before this activity starts; when it is null the header keeps
         * its layout defaults, no request is sent and the no-data message shows at once.
         */
        var championship: Championship? = null
    }
    var editor: SharedPreferences.Editor? = null
    var prefs: SharedPreferences? = null
    var mContext: Context? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_championship_teams)
        // Kept so that the request callbacks can build a Handler on its main looper; they do
        // nothing while it is null.
        mContext = this@ChampionshipTeamsActivity
        // The font is read from assets on every onCreate and applied to the championship name, the
        // save button and the no-data message.
        var typeface: Typeface = Typeface.createFromAsset(assets, "fonts/stc_regular.ttf")
        tv_championship_name.setTypeface(typeface)
        tv_save_intrests_2.setTypeface(typeface)
        no_data_championship_teams.setTypeface(typeface)

        if (championship!=null){
            // The image file name is the competition id followed by .png.
            var url ="http://datasportsgroup.com/images/comps/100x100/"+ championship!!.competition_id.toString()+".png"

            // Display options shared through ShootApplication are preferred when they exist;
            // otherwise an equivalent set is built for this one call.
            if (ShootApplication.options!=null){
                ImageLoader.getInstance().displayImage(url, iv_championship_logo, ShootApplication.options)

            }
            else {
                // Caches in memory and on disk, shows the teams placeholder on failure or an empty
                // address and the football drawable while loading; RGB_565 stores 2 bytes per
                // pixel instead of the 4 of ARGB_8888.
                var options:DisplayImageOptions?=null
                options = DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .showImageOnFail(R.drawable.placeholder_teams)
                        .showImageForEmptyUri(R.drawable.placeholder_teams)
                        .showImageOnLoading(R.drawable.football)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build()
                ImageLoader.getInstance().displayImage(url, iv_championship_logo, options)
            }
            tv_championship_name.text=championship!!.name

        }

        adapter= TeamsListAdapter(this, teams)
        // A span count of 1 puts one team on each row, so the grid behaves as a vertical list.
        rv_teams.layoutManager = GridLayoutManager(this, 1, GridLayoutManager.VERTICAL,false)
        // Up to 200 off-screen item views are kept bound before they go to the shared recycled
        // pool.
        rv_teams.setItemViewCacheSize(200)
        rv_teams.adapter = adapter

        tv_save_intrests_2.setOnClickListener {
            // PlayersTeamActivity.teams is a static collection of the players screen; when it is
            // empty this screen returns RESULT_OK straight away without opening that screen.
            if (PlayersTeamActivity.teams.size==0){
                setResult(RESULT_OK)
                finish()

            }
            else {
                // the players screen reports back through onActivityResult with request code 9874
                val myIntent = Intent(this, PlayersTeamActivity::class.java)
                this.startActivityForResult(myIntent, 9874)
            }

        }
        ll_back_intrest_teams.setOnClickListener {
            // Leaving through the back view always reports RESULT_CANCELED to the caller.
            setResult(RESULT_CANCELED)
            finish()
        }


        // The request chain starts only after the adapter is attached, so the rows gettable
        // appends always have an adapter to notify.
        getSeasonid_2()

    }

    /**
     * Requests the seasons of the current championship with its competition id and the app
     * language; a usable reply hands the first season id to gettable, and any gap ends in the
     * no-data state.
     */
    fun getSeasonid_2(){
        if (championship!=null){
            val map:HashMap<String,String> = HashMap<String,String>()
            // The !! throws NullPointerException if competition_id is null, before any request is
            // built.
            map.put("comp_id", championship!!.competition_id!!)
            // The same language value is used by attachBaseContext, so the returned names match
            // the screen's locale.
            map.put("lang",ShootApplication.language)
            call = ServiceClass.connection().getseasonsbycompitition(map)
            // A null call from the connection leaves nothing to wait for, so the no-data state is
            // shown at once.
            if (call!=null) {
                call!!.enqueue(object: Callback<DataModelSeasons> {
                    override fun onFailure(call: Call<DataModelSeasons>?, t: Throwable?) {
                        if (mContext != null) {
                            // Posting to a Handler on the main looper makes the view changes run
                            // on the main thread, whichever thread invokes the callback.
                            val mainHandler = Handler(mContext!!.mainLooper)
                            val myRunnable = Runnable {
                                // The cancel check reads the callback's own call, so a request
                                // cancelled by onPause or onDestroy leaves every view untouched,
                                // even after onResume has sent a new one.
                                if (!call!!.isCanceled) {

                                    // A failed request hides both the list and the loading view
                                    // and shows the no-data message.
                                    rv_teams.visibility = View.GONE
                                    no_data_championship_teams.visibility = View.VISIBLE
                                    ll_loading_championship_teams.visibility = View.GONE
                                }

                            }
                            mainHandler.post(myRunnable)
                        }


                    }

                    override fun onResponse(call: Call<DataModelSeasons>?, response: Response<DataModelSeasons>?) {
                        if (mContext != null) {
                            val mainHandler = Handler(mContext!!.mainLooper)
                            val myRunnable = Runnable {
                                if (!call!!.isCanceled) {

                                    // Each level from the response body down to the first
                                    // competition's season list is checked in turn; a missing
                                    // level or an empty list always leads to the same no-data
                                    // triple.
                                    if (response != null && response.body() != null && response.body()!!.datasportsgroup!=null)
                                    {
                                        if (response.body()!!.datasportsgroup!!.competition != null && response.body()!!.datasportsgroup!!.competition!!.size> 0)
                                        {
                                            // Logs the whole datasportsgroup object at error level
                                            // under the tag callback.
                                            Log.e("callback", response.body()!!.datasportsgroup.toString())
                                            if (response.body()!!.datasportsgroup!!.competition!=null){
                                                if (response.body()!!.datasportsgroup!!.competition!!.size> 0){
                                                    if (response.body()!!.datasportsgroup!!.competition!![0]!=null){
                                                        if (response.body()!!.datasportsgroup!!.competition!![0].name!=null){
                                                            if (response.body()!!.datasportsgroup!!.competition!![0].season!=null){
                                                                if (response.body()!!.datasportsgroup!!.competition!![0].season!!.size> 0){

                                                                    // the first season of the competition is used to load the table
                                                                    seasonid= response.body()!!.datasportsgroup!!.competition!![0].season!![0].season_id!!
                                                                    // Called from the main-thread runnable; the loading
                                                                    // view stays visible until the table callback
                                                                    // decides what to show.
                                                                    gettable()

                                                                }
                                                                else {
                                                                    rv_teams.visibility = View.GONE
                                                                    no_data_championship_teams.visibility = View.VISIBLE
                                                                    ll_loading_championship_teams.visibility = View.GONE
                                                                }
                                                            }
                                                            else {
                                                                rv_teams.visibility = View.GONE
                                                                no_data_championship_teams.visibility = View.VISIBLE
                                                                ll_loading_championship_teams.visibility = View.GONE
                                                            }
                                                        }
                                                        else {
                                                            rv_teams.visibility = View.GONE
                                                            no_data_championship_teams.visibility = View.VISIBLE
                                                            ll_loading_championship_teams.visibility = View.GONE
                                                        }
                                                    }
                                                    else {
                                                        rv_teams.visibility = View.GONE
                                                        no_data_championship_teams.visibility = View.VISIBLE
                                                        ll_loading_championship_teams.visibility = View.GONE
                                                    }
                                                }
                                                else {
                                                    rv_teams.visibility = View.GONE
                                                    no_data_championship_teams.visibility = View.VISIBLE
                                                    ll_loading_championship_teams.visibility = View.GONE
                                                }
                                            }
                                            else {
                                                rv_teams.visibility = View.GONE
                                                no_data_championship_teams.visibility = View.VISIBLE
                                                ll_loading_championship_teams.visibility = View.GONE
                                            }
                                        }
                                        else {
                                            rv_teams.visibility = View.GONE
                                            no_data_championship_teams.visibility = View.VISIBLE
                                            ll_loading_championship_teams.visibility = View.GONE
                                        }
                                    }
                                    else {
                                        rv_teams.visibility = View.GONE
                                        no_data_championship_teams.visibility = View.VISIBLE
                                        ll_loading_championship_teams.visibility = View.GONE
                                    }



                                }

                            }
                            mainHandler.post(myRunnable)
                        }
                    }

                })
            }
            else {
                // Without a call to enqueue, the screen shows the no-data message.
                rv_teams.visibility = View.GONE
                no_data_championship_teams.visibility = View.VISIBLE
                ll_loading_championship_teams.visibility = View.GONE
            }
        }
        else {
            // With no championship there is nothing to ask for, so the no-data state is shown
            // without a request.
            rv_teams.visibility = View.GONE
            no_data_championship_teams.visibility = View.VISIBLE
            ll_loading_championship_teams.visibility = View.GONE
        }


    }


    /**
     * Fetches the league table of the season stored in seasonid and appends its first round's
     * total rows to teams; it does nothing when mContext is null, leaving the loading view as it
     * is.
     */
    fun gettable(){
        if (mContext!=null) {
            val map: HashMap<String, String> = HashMap<String, String>()
            // The id parameter is the season id, and type tells the service that the id names a
            // season.
            map.put("id", seasonid)
            map.put("type","season")
            map.put("lang", ShootApplication.language)

            calltables = ServiceClass.connection().gettable(map)
            if (calltables != null) {
                calltables!!.enqueue(object: Callback<DataModelTables> {
                    override fun onFailure(call: Call<DataModelTables>?, t: Throwable?) {
                        if (mContext != null) {
                            val mainHandler = Handler(mContext!!.mainLooper)
                            val myRunnable = Runnable {
                                // As for the seasons request, a cancelled call leaves the views
                                // untouched.
                                if (!call!!.isCanceled) {

                                    rv_teams.visibility = View.GONE
                                    no_data_championship_teams.visibility = View.VISIBLE
                                    ll_loading_championship_teams.visibility = View.GONE
                                }

                            }
                            mainHandler.post(myRunnable)
                        }


                    }

                    override fun onResponse(call: Call<DataModelTables>?, response: Response<DataModelTables>?) {
                        if (mContext != null) {
                            val mainHandler = Handler(mContext!!.mainLooper)
                            val myRunnable = Runnable {
                                if (!call!!.isCanceled) {


                                    // The && chain short-circuits, so each later !! runs only
                                    // after every earlier level has been found non-null.
                                    if (response != null && response.body() != null &&
                                            response.body()!!.datasportsgroup != null &&
                                            response.body()!!.datasportsgroup!!.competition   != null   &&
                                            response.body()!!.datasportsgroup!!.competition!!.size>0   &&
                                            response.body()!!.datasportsgroup!!.competition!![0]  !=null  &&
                                            response.body()!!.datasportsgroup!!.competition!![0].season !=null &&
                                            response.body()!!.datasportsgroup!!.competition!![0].season!!.rounds !=null
                                    )
                                    {
                                        // with no rounds or an empty table the loading state is left as it is
                                        if (response.body()!!.datasportsgroup!!.competition!![0].season!!.rounds!!.size>0)
                                        {
                                            // A first round without a total or without a table
                                            // falls to the no-data state.
                                            if (response.body()!!.datasportsgroup!!.competition!![0].season!!.rounds!![0].total !=null &&
                                                    response.body()!!.datasportsgroup!!.competition!![0].season!!.rounds!![0].total!!.table !=null
                                            )
                                            {
                                                if (response.body()!!.datasportsgroup!!.competition!![0].season!!.rounds!![0].total!!.table!!.size>0)
                                                {
                                                    // Rows are appended, not replaced: a table of 20
                                                    // entries added to an empty list leaves teams with
                                                    // 20 items, and the adapter sees them through the
                                                    // shared list.
                                                    teams.addAll(response!!.body()!!.datasportsgroup!!.competition!![0].season!!.rounds!![0].total!!.table!!)

                                                    // The adapter is assigned in onCreate before any
                                                    // request starts, so this branch reaches the list
                                                    // view whenever onCreate has run.
                                                    if (adapter!=null)
                                                    {
                                                        adapter!!.notifyDataSetChanged()

                                                        rv_teams.visibility = View.VISIBLE
                                                        no_data_championship_teams.visibility = View.GONE
                                                        ll_loading_championship_teams.visibility = View.GONE

                                                    }
                                                    else {
                                                        // Without an adapter the rows cannot be shown, so
                                                        // the no-data message is used instead.
                                                        rv_teams.visibility = View.GONE
                                                        no_data_championship_teams.visibility = View.VISIBLE
                                                        ll_loading_championship_teams.visibility = View.GONE

                                                    }
                                                }
                                            }
                                            else {
                                                rv_teams.visibility = View.GONE
                                                no_data_championship_teams.visibility = View.VISIBLE
                                                ll_loading_championship_teams.visibility = View.GONE
                                            }
                                        }
                                    }
                                    else {
                                        // A missing body, competition, season or rounds list ends
                                        // in the no-data state.
                                        rv_teams.visibility = View.GONE
                                        no_data_championship_teams.visibility = View.VISIBLE
                                        ll_loading_championship_teams.visibility = View.GONE
                                    }
                                }

                            }
                            mainHandler.post(myRunnable)
                        }
                    }
                })
            }
            else {
                // Without a table call the no-data message is shown.
                rv_teams.visibility = View.GONE
                no_data_championship_teams.visibility = View.VISIBLE
                ll_loading_championship_teams.visibility = View.GONE
            }
        }

    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK under request code 9874 closes this screen with RESULT_OK; any other
        // result from the players screen leaves it open.
        if (requestCode==9874 &&resultCode== RESULT_OK )
        {
            setResult(RESULT_OK)
            finish()


        }

    }

    override fun onPause() {
        super.onPause()

        // Cancelling marks each call so that its pending callbacks skip the view updates through
        // the isCanceled check.
        if (call!=null){
            call!!.cancel()
        }
        if (calltables!=null){
            calltables!!.cancel()
        }
    }

    override fun onResume() {
        super.onResume()
        // The first onResume after onCreate finds the seasons call running and not cancelled, so
        // nothing is sent twice; after an onPause that cancelled it while the loading view was
        // still visible, the whole chain starts again from the seasons request.
        if (call != null && call!!.isCanceled && ll_loading_championship_teams.visibility == View.VISIBLE) {
            getSeasonid_2()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both calls are cancelled again on destroy, so callbacks arriving after this point change
        // no views.
        if (calltables!=null){
            calltables!!.cancel()
        }
        if (call!=null){
            call!!.cancel()
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        // The base context is wrapped with the application language before the activity uses it,
        // so resources load in that language.
        var wrapped = MyContextWrapper.wrap(newBase,ShootApplication.language)
        super.attachBaseContext(wrapped)
    }

}
