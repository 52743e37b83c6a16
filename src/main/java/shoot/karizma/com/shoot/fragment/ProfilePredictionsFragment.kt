/*
 * Loads the signed-in user's votes in two stages. getpredictions runs one Parse query for
 * Predictions that name the user in any of three vote arrays, then getmatches asks the match
 * service for each distinct match_id. Replies land in matches, which the adapter shows and which
 * is re-sorted by date on every insert. pending counts the replies still due, so the empty state
 * waits for the last one. Pull-to-refresh cancels the outstanding calls and clears both lists
 * before starting over, and onDestroy cancels whatever remains.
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

import com.parse.FindCallback
import com.parse.ParseQuery
import com.parse.ParseUser

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.adapter.ProfilePredictionsAdapter
import shoot.karizma.com.shoot.model.DataModel
import shoot.karizma.com.shoot.model.MatchModel
import shoot.karizma.com.shoot.model.Predictions
import shoot.karizma.com.shoot.model.UserModel
import shoot.karizma.com.shoot.services.ServiceClass
import shoot.karizma.com.shoot.utils.Constants

/**
 * Predictions tab of the signed-in user's ProfileActivity, the own-profile twin of
 * OtherProfilePredictionsFragment (whose layout it shares): the Predictions rows the user voted in,
 * each shown with its match, by date.
 */
class ProfilePredictionsFragment : Fragment() {
    /**
     * The adapter's backing list: it is filled only in getmatches and cleared only on refresh.
     */
    var matches: MutableList<MatchModel> = ArrayList()
    /**
     * Kept so that each arriving match can find its own prediction by match_id.
     */
    var predictions: MutableList<Predictions> = ArrayList()
    var adapter: ProfilePredictionsAdapter? = null
    /**
     * Every call made since the last refresh, so that a refresh or onDestroy can cancel them.
     */
    var calls: MutableList<Call<DataModel>> = ArrayList()
    /**
     * Match requests still unanswered; the empty state is decided after the last one.
     */
    var pending = 0

    companion object {
        fun newInstance(): ProfilePredictionsFragment {
            return ProfilePredictionsFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_other_profile_predictions, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.no_prediction_now_other).typeface = Typeface.createFromAsset(context!!.assets, "fonts/stc_regular.ttf")
        // When signed out, only the empty state is shown; no adapter is set and no query runs.
        if (ParseUser.getCurrentUser() == null) {
            showEmpty()
            return
        }
        adapter = ProfilePredictionsAdapter(context!!, matches)
        view.findViewById<RecyclerView>(R.id.rv_profile_predictions_other).layoutManager = GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false)
        view.findViewById<RecyclerView>(R.id.rv_profile_predictions_other).setItemViewCacheSize(200)
        view.findViewById<RecyclerView>(R.id.rv_profile_predictions_other).adapter = adapter
        getpredictions()
        view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_prediction_other).setOnRefreshListener {
            // Cancelled calls are skipped in both callbacks, so stale replies neither add matches
            // nor count down pending, which getmatches then resets for the new round.
            for (call in calls) call.cancel()
            calls.clear()
            matches.clear()
            predictions.clear()
            adapter!!.notifyDataSetChanged()
            getpredictions()
        }
    }

    /**
     * Predictions where the current user is in team_a_wins, team_b_wins or draws.
     */
    fun getpredictions() {
        val queryuser = ParseQuery.getQuery(UserModel::class.java)
        queryuser.whereEqualTo("objectId", ParseUser.getCurrentUser().objectId)
        val queries = ArrayList<ParseQuery<Predictions>>()
        // One sub-query per vote field, joined with or, so a prediction matches if the user is in
        // any one of the three arrays.
        for (field in listOf("team_a_wins", "team_b_wins", "draws")) {
            queries.add(ParseQuery.getQuery(Predictions::class.java).whereMatchesQuery(field, queryuser))
        }
        ParseQuery.or(queries).findInBackground(FindCallback<Predictions> { list, e ->
            // Parse answers on the main thread; a detached fragment drops the result.
            if (view == null) return@FindCallback
            // On a hit, the list is shown and the loading panel hidden before any match arrives;
            // rows then fill in as replies come back.
            if (e == null && list != null && list.size > 0) {
                predictions.addAll(list)
                view!!.findViewById<TextView>(R.id.no_prediction_now_other).visibility = View.GONE
                view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_prediction_other)?.visibility = View.VISIBLE
                view!!.findViewById<LinearLayout>(R.id.ll_loading_profile_predictions_other).visibility = View.GONE
                // distinct() gives one request per match. For example, three predictions over two
                // matches produce two calls and a pending of 2.
                getmatches(list.map { it.match_id }.distinct())
            } else {
                showEmpty()
            }
        })
    }

    /**
     * One detailed match request per id; each match found is inserted in date order with its
     * prediction attached.
     */
    fun getmatches(ids: List<String>) {
        // Counts down in answered as each reply or failure arrives.
        pending = ids.size
        for (id in ids) {
            val mapdata = HashMap<String, String>()
            mapdata[Constants.detailed] = "true"
            mapdata[Constants.type] = Constants.typematch
            mapdata[Constants.id] = id
            mapdata["lang"] = ShootApplication.language
            val call = ServiceClass.connection().getmatchs(mapdata)
            calls.add(call)
            call.enqueue(object : Callback<DataModel> {
                override fun onResponse(call: Call<DataModel>, response: Response<DataModel>) {
                    // A call cancelled by refresh or onDestroy ends here without adding a match or
                    // counting down pending.
                    if (call.isCanceled) return
                    // The match is the first of the first round, or else of its first playoff.
                    val round = response.body()?.datasportsgroup?.competition?.firstOrNull()?.season?.rounds?.firstOrNull()
                    val match = round?.match?.firstOrNull() ?: round?.playoff?.firstOrNull()?.match?.firstOrNull()
                    if (match != null) {
                        // A match with no stored prediction gets an empty Predictions, so every
                        // match added here carries one.
                        match.prediction = predictions.firstOrNull { it.match_id == match.match_id } ?: Predictions()
                        matches.add(match)
                        // Re-sorted after each insert because replies arrive in any order; dates
                        // compare with nulls first.
                        matches.sortWith(MatchDateComparator<MatchModel>())
                        adapter?.notifyDataSetChanged()
                    }
                    answered()
                }

                override fun onFailure(call: Call<DataModel>, t: Throwable) {
                    // A failed request still counts down, so the empty state can still be decided;
                    // the match that failed is simply absent from the list.
                    if (!call.isCanceled) answered()
                }
            })
        }
    }

    /**
     * Stops the refresh spinner on every reply, and shows the empty state only when the last reply
     * leaves matches empty. For example, with two ids where neither reply holds a match, pending
     * goes 2, 1, 0 and the empty state appears.
     */
    private fun answered() {
        pending--
        if (view == null) return
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_prediction_other)?.isRefreshing = false
        if (pending == 0 && matches.isEmpty()) showEmpty()
    }

    /**
     * Stops the refresh spinner and swaps the list for the no-predictions text. It reads view!!,
     * so its callers reach it only while a view exists.
     */
    private fun showEmpty() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_prediction_other)?.isRefreshing = false
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_prediction_other)?.visibility = View.GONE
        view!!.findViewById<TextView>(R.id.no_prediction_now_other).visibility = View.VISIBLE
        view!!.findViewById<LinearLayout>(R.id.ll_loading_profile_predictions_other).visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Calls still in flight are cancelled, so their callbacks return early instead of touching
        // the destroyed fragment's lists.
        for (call in calls) call.cancel()
    }
}
