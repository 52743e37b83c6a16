/*
 * Shows the predictions of the user held in OtherProfileActivity.userModel. onViewCreated sets up
 * the list and the refresh gesture, then getpredictions runs a Parse OR query whose results go to
 * GetPredictionsCallback. getmatches sends one Retrofit request per match id, each answered by a
 * GetMatchesCallback that reads matches and call from this fragment. A swipe-refresh clears every
 * list and queries again. onDestroy cancels every match request still kept.
 */
package shoot.karizma.com.shoot.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.parse.ParseQuery

import retrofit2.Call

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.activity.OtherProfileActivity
import shoot.karizma.com.shoot.adapter.ProfilePredictionsAdapter
import shoot.karizma.com.shoot.model.DataModel
import shoot.karizma.com.shoot.model.MatchModel
import shoot.karizma.com.shoot.model.Predictions
import shoot.karizma.com.shoot.model.UserModel
import shoot.karizma.com.shoot.services.ServiceClass
import shoot.karizma.com.shoot.utils.Constants

class OtherProfilePredictionsFragment : Fragment() {
    /**
     * A swipe-refresh clears all five lists together. In this class, only matches is read: it goes
     * to the adapter, and GetMatchesCallback checks its size.
     */
    var matchsId: MutableList<String> = ArrayList()
    var matches: MutableList<MatchModel> = ArrayList()
    var matchesaux: MutableList<MatchModel> = ArrayList()
    var matchesaux2: MutableList<MatchModel> = ArrayList()
    var predictions: MutableList<Predictions> = ArrayList()
    var adapter: ProfilePredictionsAdapter? =null
    /**
     * Holds only the request most recently enqueued by getmatches. GetMatchesCallback checks
     * just this one; onDestroy cancels every request kept in calls.
     */
    var call: Call<DataModel>? = null
    /**
     * This gets one entry per request that getmatches enqueues. Refresh does not clear it, so it
     * keeps growing until onDestroy cancels and empties it.
     */
    private val calls: MutableList<Call<DataModel>> = ArrayList()
    companion object {
        // There are no arguments; the user shown comes from the static
        // OtherProfileActivity.userModel.
        fun newInstance(): OtherProfilePredictionsFragment =
                OtherProfilePredictionsFragment()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    override fun onCreateView(inflater: LayoutInflater,container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_other_profile_predictions, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The font goes on the empty-state text before branching, so every branch below shows it
        // with this typeface.
        val font = Typeface.createFromAsset(context!!.assets, "fonts/stc_regular.ttf")
        requireView().findViewById<TextView>(R.id.no_prediction_now_other).typeface = font
        if (context!=null){
            // Without a user, no query runs and the empty state is shown straight away.
            if (OtherProfileActivity.userModel!=null){
                adapter =   ProfilePredictionsAdapter(context!!, matches)
                // One span, vertical, not reversed, so this is a single-column
                // list.
                requireView().findViewById<RecyclerView>(R.id.rv_profile_predictions_other).layoutManager = GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false)
                // Up to 200 off-screen item views are kept bound instead of being recycled.
                requireView().findViewById<RecyclerView>(R.id.rv_profile_predictions_other).setItemViewCacheSize(200)
                requireView().findViewById<RecyclerView>(R.id.rv_profile_predictions_other).adapter = adapter
                getpredictions()
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_prediction_other).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                    override fun onRefresh() {
                        // Emptying the lists and notifying before the new query keeps old rows
                        // from showing while the reload is pending.
                        matchsId.clear()
                        matches.clear()
                        matchesaux.clear()
                        matchesaux2.clear()
                        predictions.clear()
                        adapter!!.notifyDataSetChanged()
                        requireView().findViewById<TextView>(R.id.no_prediction_now_other).visibility = View.GONE
                        if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_prediction_other)!=null)
                            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_prediction_other).visibility = View.GONE
                        getpredictions()
                    }
                })
            }else{
                requireView().findViewById<TextView>(R.id.no_prediction_now_other).visibility = View.VISIBLE
                if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_prediction_other)!=null)
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_prediction_other).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_loading_profile_predictions_other).visibility = View.GONE
            }
        }else{
            requireView().findViewById<TextView>(R.id.no_prediction_now_other).visibility = View.VISIBLE
            if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_prediction_other)!=null)
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_prediction_other).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_loading_profile_predictions_other).visibility = View.GONE
        }
    }



    fun getpredictions(){


        // This is checked again on each call, because refresh can call this long after
        // onViewCreated checked it.
        if (OtherProfileActivity.userModel!=null){
            // Predictions where the user appears in team_a_wins, team_b_wins or draws
            val queryteama = ParseQuery.getQuery<Predictions>(Predictions::class.java)
            // The inner query matches the one user by objectId, and all three relation queries
            // reuse it.
            val queryuser = ParseQuery.getQuery<UserModel>(UserModel::class.java)
            queryuser.whereEqualTo("objectId",OtherProfileActivity.userModel!!.objectId)
            queryteama.whereMatchesQuery("team_a_wins", queryuser)

            val queryteamb = ParseQuery.getQuery<Predictions>(Predictions::class.java)
            queryteamb.whereMatchesQuery("team_b_wins", queryuser)

            val querydraws = ParseQuery.getQuery<Predictions>(Predictions::class.java)
            querydraws.whereMatchesQuery("draws", queryuser)

            val queries = ArrayList<ParseQuery<Predictions>>()
            queries.add(queryteama)
            queries.add(queryteamb)
            queries.add(querydraws)

            // Parse returns the predictions that match any of the three queries, so a prediction
            // listing the user under more than one field still appears once.
            val mainQuery = ParseQuery.or(queries)
            // The query runs off the main thread, and its results are delivered to
            // GetPredictionsCallback with this fragment.
            mainQuery.findInBackground(GetPredictionsCallback(this))

        }
        else{
            if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_prediction_other)!=null) {
                // Setting isRefreshing to false stops the spinner a pull-to-refresh started, since
                // no query will end it.
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_prediction_other).isRefreshing = false
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_prediction_other).visibility = View.GONE
            }
            requireView().findViewById<TextView>(R.id.no_prediction_now_other).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_loading_profile_predictions_other).visibility = View.GONE
        }
    }

    /**
     * All requests are sent at once, and responses may arrive in any order. Each callback gets the
     * full list to judge whether its id is last in the list, not whether it is the last to finish.
     * With ids [x, y], a failure for y can show the empty state while x is still pending.
     */
    fun getmatches(ids:List<String>) {
        for (id in ids) {
            val mapdata = HashMap<String, String>()
            mapdata[Constants.detailed] = "true"
            mapdata[Constants.type] = Constants.typematch
            mapdata[Constants.id] = id
            mapdata["lang"] = ShootApplication.language
            // Each pass overwrites call, so after the loop it holds only the request for the last
            // id.
            call = ServiceClass.connection().getmatchs(mapdata)
            calls.add(call!!)
            call!!.enqueue(GetMatchesCallback(this,ids,id))
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // call is also the newest entry in calls, so it gets cancelled here and again in the loop.
        if (call!=null)
            call!!.cancel()
        for (c in calls)
            c.cancel()
        // The list is emptied so it no longer holds references to the cancelled requests.
        calls.clear()
    }

    /**
     * Nothing is stopped on pause, so match requests keep running and their callbacks still post.
     */
    override fun onPause() {
        super.onPause()

    }
}
