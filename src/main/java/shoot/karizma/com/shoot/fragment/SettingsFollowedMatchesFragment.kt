/*
 * Shows the signed-in Parse user's followed matches as a single-column list, with separate
 * loading, empty and no-internet panels and a pull-to-refresh layout. onViewCreated builds the
 * adapter over the matches list and, when online, calls getProfile. ProfileCallback receives the
 * background fetch, and ProfileRunnable copies the user's followedMatches ids and calls
 * getmatches. getmatches cancels pending calls, clears the lists and sends one Retrofit request
 * per id, each with its own MatchesCallback whose runnable adds at most one match in ascending
 * date order. Both callback types post to the main looper before touching views, and the match
 * runnables skip calls cancelled by onPause, onDestroy or a newer load.
 */
package shoot.karizma.com.shoot.fragment

import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.parse.GetCallback
import com.parse.ParseException
import com.parse.ParseUser

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.activity.SettingsIntrestsActivity
import shoot.karizma.com.shoot.adapter.SettingsMachesAdapter
import shoot.karizma.com.shoot.model.DataModel
import shoot.karizma.com.shoot.model.MatchModel
import shoot.karizma.com.shoot.model.Predictions
import shoot.karizma.com.shoot.model.UserModel
import shoot.karizma.com.shoot.services.ServiceClass
import shoot.karizma.com.shoot.utils.ConnectionDetector
import shoot.karizma.com.shoot.utils.Constants
import shoot.karizma.com.shoot.utils.UtilsGenerale

class SettingsFollowedMatchesFragment : Fragment() {
    /**
     * Built in onViewCreated only when a user is signed in, so it stays null otherwise and the
     * load paths check it before notifying. It is given the same matches list this fragment
     * mutates, so each change to matches must be followed by a notify call for the rows to match.
     */
    var adapter: SettingsMachesAdapter? = null
    /**
     * Pending match requests of the current load. getmatches cancels and clears them before
     * sending new ones; onPause and onDestroy only cancel, leaving the cancelled calls in the list
     * until the next getmatches.
     */
    private val calls: MutableList<Call<DataModel>> = ArrayList()
    /**
     * Created in onViewCreated once a context is available, and queried again by the no-internet
     * retry tap to decide between reloading and showing that panel again.
     */
    var connectionDetector: ConnectionDetector? = null
    /**
     * Match ids copied from the profile's followedMatches on each successful fetch. getmatches
     * sends one request per entry, so swipe refresh and the empty-panel tap reuse these ids
     * without refetching the profile.
     */
    var ids: MutableList<String> = ArrayList()
    /**
     * True until the end of the first onResume. onViewCreated runs before that resume and already
     * starts a load, so onResume skips loading once and refetches on later resumes.
     */
    var first = true
    /**
     * Rows shown by the adapter. Entries are inserted at positions computed from matchesaux2,
     * which keeps them in ascending date order even though replies arrive in any order.
     */
    var matches: MutableList<MatchModel> = ArrayList()
    /**
     * Every match accepted during the current load, in arrival order. getmatches clears it so
     * matches from an earlier load never shift the positions of the new ones.
     */
    var matchesaux: MutableList<MatchModel> = ArrayList()
    /**
     * Date-sorted copy of matchesaux, rebuilt from scratch on each accepted match and used only to
     * find where that match goes in matches.
     */
    var matchesaux2: MutableList<MatchModel> = ArrayList()

    /**
     * Searched by match_id when a match is inserted. The first entry with the same id is attached
     * to the row, and a new Predictions is attached when none matches.
     */
    var predictions: MutableList<Predictions> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Inflates without attaching, since the fragment manager adds the returned view to the
     * container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_settings_followed_matches, container, false)
    }

    /**
     * Sets up the list and the panel listeners, then picks the first panel to show: the
     * no-internet panel when offline, the empty panel when there is no context, activity or
     * signed-in user, and otherwise starts the profile fetch.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both are needed below: the detector takes the context, and the adapter takes the
        // activity cast to SettingsIntrestsActivity.
        if (context != null && activity != null) {
            connectionDetector = ConnectionDetector(context!!)
            if (ParseUser.getCurrentUser() != null) {
                // The cast throws ClassCastException if the fragment is hosted by any other
                // activity type. The adapter receives the matches list that the load code later
                // mutates and then notifies about.
                adapter = SettingsMachesAdapter(context!!, matches, activity!! as SettingsIntrestsActivity)
                // A GridLayoutManager with span count 1 and vertical orientation lays the rows out
                // as a single column.
                view!!.findViewById<RecyclerView>(R.id.rv_settings_matches)
                        .layoutManager = GridLayoutManager(context, 1, RecyclerView.VERTICAL, false)
                // Lets RecyclerView keep up to 200 off-screen row views that can come back on
                // screen without rebinding.
                view!!.findViewById<RecyclerView>(R.id.rv_settings_matches).setItemViewCacheSize(200)
                view!!.findViewById<RecyclerView>(R.id.rv_settings_matches).adapter = adapter

                // The connection is checked before any request. Offline, the no-internet panel
                // replaces both the loading and empty panels, and nothing is fetched until that
                // panel is tapped.
                if (connectionDetector!!.isConnectingToInternet) {
                    getProfile()
                } else {
                    view!!.findViewById<LinearLayout>(R.id.ll_no_internet_fragment_fav_matches)
                            .visibility = View.VISIBLE
                    view!!.findViewById<LinearLayout>(R.id.ll_loading_settings_matches).visibility = View.GONE
                    view!!.findViewById<LinearLayout>(R.id.ll_no_settings_matches).visibility = View.GONE
                }

                // Retry tap. When online again it clears the rows and notifies the adapter before
                // getProfile, so rows from the previous load are gone while the new one runs; when
                // still offline it applies the same three visibilities again.
                view!!.findViewById<LinearLayout>(R.id.ll_no_internet_fragment_fav_matches).setOnClickListener {
                    if (connectionDetector!!.isConnectingToInternet) {
                        view!!.findViewById<LinearLayout>(R.id.ll_no_internet_fragment_fav_matches).visibility = View.GONE
                        view!!.findViewById<LinearLayout>(R.id.ll_loading_settings_matches).visibility = View.VISIBLE
                        view!!.findViewById<LinearLayout>(R.id.ll_no_settings_matches).visibility = View.GONE

                        matches.clear()
                        adapter!!.notifyDataSetChanged()

                        getProfile()
                    } else {
                        view!!.findViewById<LinearLayout>(R.id.ll_no_internet_fragment_fav_matches).visibility = View.VISIBLE
                        view!!.findViewById<LinearLayout>(R.id.ll_loading_settings_matches).visibility = View.GONE
                        view!!.findViewById<LinearLayout>(R.id.ll_no_settings_matches).visibility = View.GONE
                    }
                }

                // Pull-to-refresh reloads from the ids already held, without fetching the profile
                // again. The swipe layout is hidden for the load and made visible again, with its
                // spinner stopped, by the first reply whose call was not cancelled.
                view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_matches)
                        .setOnRefreshListener {
                            view!!.findViewById<LinearLayout>(R.id.ll_loading_settings_matches).visibility = View.VISIBLE
                            matches.clear()
                            adapter!!.notifyDataSetChanged()

                            view!!.findViewById<LinearLayout>(R.id.ll_no_settings_matches).visibility = View.GONE

                            // findViewById returns null when the inflated layout has no view with
                            // this id, so the hide only runs when the swipe layout exists.
                            if (view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_matches) != null)
                                view!!.findViewById<SwipeRefreshLayout>(
                                        R.id.swipe_refresh_settings_matches).visibility = View.GONE
                            getmatches()
                        }

                // Tapping the empty panel retries the match requests with the current ids. The
                // panels change again only when a reply or failure for one of those requests
                // reaches its runnable.
                view!!.findViewById<LinearLayout>(R.id.ll_no_settings_matches).setOnClickListener {
                    view!!.findViewById<LinearLayout>(R.id.ll_loading_settings_matches).visibility = View.VISIBLE
                    if (view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_matches) != null)
                        view!!.findViewById<SwipeRefreshLayout>(
                                R.id.swipe_refresh_settings_matches).visibility = View.GONE
                    getmatches()
                }
            } else {
                // Reached with no signed-in user: no adapter or listener is set up in this view,
                // and the empty panel is shown.
                view!!.findViewById<LinearLayout>(R.id.ll_no_settings_matches).visibility = View.VISIBLE
                if (view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_matches) != null)
                    view!!.findViewById<SwipeRefreshLayout>(
                            R.id.swipe_refresh_settings_matches).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.ll_loading_settings_matches).visibility = View.GONE
            }
        } else {
            // Without a context or activity neither the detector nor the adapter can be built, so
            // only the empty panel is shown.
            view!!.findViewById<LinearLayout>(R.id.ll_no_settings_matches).visibility = View.VISIBLE
            if (view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_matches) != null)
                view!!.findViewById<SwipeRefreshLayout>(
                        R.id.swipe_refresh_settings_matches).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.ll_loading_settings_matches).visibility = View.GONE
        }
    }

    /**
     * The fetch is called directly on getCurrentUser, so it needs a signed-in user; onViewCreated
     * and onResume check for one before reaching here. The result goes to ProfileCallback, which
     * leads either to getmatches or to the empty panel.
     */
    fun getProfile(){
        ParseUser.getCurrentUser().fetchInBackground(ProfileCallback())
    }

    /**
     * Starts a fresh load of every followed match. The three lists are emptied and the pending
     * calls cancelled first, so after this point an older reply cannot add a row or skew the
     * positions, because a cancelled call's runnable returns without touching anything.
     */
    fun getmatches() {
        matches.clear()
        matchesaux.clear()
        matchesaux2.clear()
        // Cancel comes before clear, because clearing alone would drop the references while those
        // requests still run and later insert rows.
        for (c in calls) c.cancel()
        calls.clear()
        if (adapter != null)
            adapter!!.notifyDataSetChanged()
        for (s in ids) {

            // Request parameters: detailed set to "true", the match type constant, the followed id
            // and the app's current language.
            val map = HashMap<String, String>()
            map[Constants.detailed] = "true"
            map[Constants.type] = Constants.typematch
            map[Constants.id] = s
            map["lang"] = ShootApplication.language

            // Every request is kept in calls, which onPause, onDestroy and the next load cancel.
            val call = ServiceClass.connection().getmatchs(map)
            calls.add(call)
            // A new MatchesCallback for each call keeps its answered field tied to that one call,
            // which is what the cancel checks in its runnables read.
            call.enqueue(MatchesCallback())
        }
    }

    /**
     * Cancels pending requests without clearing calls or the rows already listed. The cancelled
     * calls' runnables leave the views as they are, and a later onResume reloads when a user is
     * signed in.
     */
    override fun onPause() {
        super.onPause()
        for (c in calls) c.cancel()
    }

    /**
     * A profile result arriving after onPause can still call getmatches and send new requests, so
     * the calls are cancelled again here.
     */
    override fun onDestroy() {
        super.onDestroy()
        for (c in calls) c.cancel()
    }

    /**
     * Skipped on the first resume, which follows the load started in onViewCreated. On later
     * resumes with a signed-in user it shows the loading panel, hides the empty panel and swipe
     * layout and refetches the profile; the old rows stay until getmatches clears them.
     */
    override fun onResume() {
        super.onResume()
        if (!first && ParseUser.getCurrentUser() != null) {
            view!!.findViewById<LinearLayout>(R.id.ll_loading_settings_matches).visibility = View.VISIBLE
            view!!.findViewById<LinearLayout>(R.id.ll_no_settings_matches).visibility = View.GONE

            if (view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_matches) != null)
                view!!.findViewById<SwipeRefreshLayout>(
                        R.id.swipe_refresh_settings_matches).visibility = View.GONE
            getProfile()
        }
        // Set after the check so that only the very first resume is skipped.
        first = false
    }

    /**
     * Receives the background fetch result and posts it to a Handler on the context's main looper,
     * where views may be touched. When the fragment no longer has a context the result is dropped
     * and the panels stay as they were.
     */
    internal inner class ProfileCallback : GetCallback<UserModel> {
        override fun done(`object`: UserModel?, e: ParseException?) {
            if(context != null) {
                Handler(context!!.mainLooper).post(ProfileRunnable(e, `object`))
            }
        }

        /**
         * Carries the fetch error and the fetched user to the main thread unchanged.
         */
        internal inner class ProfileRunnable(
            private val e: ParseException?,
            private val `object`: UserModel?
        ) : Runnable {

            override fun run() {
                // A fetch error and a null user end in the same panel state as the list cases
                // below: empty panel shown, swipe layout and loading panel hidden.
                if (e == null) {
                    if (`object` != null) {
                        ids.clear()
                        if (`object`.has("followedMatches")) {
                            // ids was emptied above and is refilled only when the profile lists
                            // at least one followed match. An absent or empty list shows the
                            // empty state.
                            if (`object`.followedMatches.size > 0) {
                                // ids now hold exactly the profile's list, so the requests go out
                                // in that list's order; the rows are still ordered by date, not by
                                // this order.
                                ids.addAll(`object`.followedMatches)

                                getmatches()
                            } else {
                                view!!.findViewById<LinearLayout>(R.id.ll_no_settings_matches).visibility = View.VISIBLE
                                if (view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_matches) != null)
                                    view!!.findViewById<SwipeRefreshLayout>(
                                            R.id.swipe_refresh_settings_matches).visibility = View.GONE
                                view!!.findViewById<LinearLayout>(R.id.ll_loading_settings_matches).visibility = View.GONE
                            }
                        } else {
                            view!!.findViewById<LinearLayout>(R.id.ll_no_settings_matches).visibility = View.VISIBLE
                            if (view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_matches) != null)
                                view!!.findViewById<SwipeRefreshLayout>(
                                        R.id.swipe_refresh_settings_matches).visibility = View.GONE
                            view!!.findViewById<LinearLayout>(R.id.ll_loading_settings_matches).visibility = View.GONE
                        }
                    } else {
                        view!!.findViewById<LinearLayout>(R.id.ll_no_settings_matches).visibility = View.VISIBLE
                        if (view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_matches) != null)
                            view!!.findViewById<SwipeRefreshLayout>(
                                    R.id.swipe_refresh_settings_matches).visibility = View.GONE
                        view!!.findViewById<LinearLayout>(R.id.ll_loading_settings_matches).visibility = View.GONE
                    }
                } else {
                    //error
                    view!!.findViewById<LinearLayout>(R.id.ll_no_settings_matches).visibility = View.VISIBLE
                    if (view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_matches) != null)
                        view!!.findViewById<SwipeRefreshLayout>(
                                R.id.swipe_refresh_settings_matches).visibility = View.GONE
                    view!!.findViewById<LinearLayout>(R.id.ll_loading_settings_matches).visibility = View.GONE
                }
            }
        }
    }

    /**
     * Handles the reply for one match request. Both methods record the call and post a runnable to
     * the main looper; when the fragment has lost its context the reply is dropped.
     */
    internal inner class MatchesCallback : Callback<DataModel> {
        /**
         * The call that replied, set before each post so the runnable can read it with !! and
         * check whether it was cancelled in the meantime.
         */
        private var answered: Call<DataModel>? = null

        override fun onFailure(call: Call<DataModel>?, t: Throwable?) {
            answered = call
            if(context != null) {
                Handler(context!!.mainLooper).post(MatchesFailureRunnable())
            }
        }

        /**
         * Retrofit calls this for any HTTP reply, including error statuses, whose body() is then
         * null and leads to the null-body branch of the runnable.
         */
        override fun onResponse(call: Call<DataModel>?, response: Response<DataModel>?) {
            answered = call
            if(context != null) {
                Handler(context!!.mainLooper).post(MatchesResponseRunnable(response))
            }
        }

        /**
         * When every request fails, the first failure to run shows the empty panel and the later
         * ones find it already showing.
         */
        internal inner class MatchesFailureRunnable : Runnable {

            override fun run() {
                // Retrofit reports a cancelled call through onFailure, so this check keeps a
                // cancel from turning on the empty state, as it keeps matches already listed.
                if (!answered!!.isCanceled && this@MatchesCallback != null && matches.isEmpty()) {
                    view!!.findViewById<LinearLayout>(R.id.ll_no_settings_matches).visibility = View.VISIBLE
                    if (view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_matches) != null)
                        view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_matches).visibility = View.GONE
                    view!!.findViewById<LinearLayout>(R.id.ll_loading_settings_matches).visibility = View.GONE
                }
            }
        }

        /**
         * Parses one reply and adds at most one row: the first match of the first round of the
         * first competition or, when that round has no match list, the first match of its first
         * playoff. Each check that fails shows the empty panel only while matches is empty.
         */
        internal inner class MatchesResponseRunnable(private val response: Response<DataModel>?) : Runnable {


            override fun run() {
                // The test reads the call answering here. Once that call is cancelled, its
                // response still arriving leaves the views alone.
                if (!answered!!.isCanceled) {
                    // Any response that was not cancelled first hides the loading and empty views
                    // and restores the swipe layout. A body that fails the checks below turns the
                    // empty state back on, unless other followed matches are already listed.
                    view!!.findViewById<LinearLayout>(R.id.ll_no_settings_matches).visibility = View.GONE
                    if (view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_matches) != null) {
                        view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_matches).visibility = View.VISIBLE
                        view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_matches).isRefreshing = false
                    }
                    view!!.findViewById<LinearLayout>(R.id.ll_loading_settings_matches).visibility = View.GONE

                    // Retrofit's body() is null for a reply with an error status, and that case
                    // reaches the last else of this chain.
                    if (response!!.body() != null) {
                        if (response.body()!!.datasportsgroup != null) {
                            // The ?: 0 lets a null competition list count as empty, so both null
                            // and empty take the else branch at the end.
                            if ((response.body()!!.datasportsgroup!!.competition?.size ?: 0) > 0) {
                                Log.e("callback", response.body()!!.datasportsgroup.toString())
                                if (response.body()!!.datasportsgroup!!.competition != null) {
                                    if (response.body()!!.datasportsgroup!!.competition!!.size > 0) {
                                        if (response.body()!!.datasportsgroup!!.competition!![0] != null) {
                                            if (response.body()!!.datasportsgroup!!.competition!![0].name != null) {
                                                if (response.body()!!.datasportsgroup!!.competition!![0].season != null) {
                                                    val season = response.body()!!.datasportsgroup!!.competition!![0].season
                                                    if (season!!.rounds != null) {
                                                        if (season.rounds!!.size > 0) {
                                                            val rounds = season.rounds
                                                            // A null match list in the first round switches to
                                                            // the playoff path below. An empty but non-null list
                                                            // takes no branch at all, leaving the panels as set
                                                            // above with no row added.
                                                            if (rounds!![0].match != null) {
                                                                if (rounds[0].match!!.size > 0) {
                                                                    // Defaults to a new Predictions so every inserted
                                                                    // row gets one; the loop replaces it with the first
                                                                    // entry of the fragment's predictions list whose
                                                                    // match_id equals this match's.
                                                                    var predictions = Predictions()

                                                                    for (p in this@SettingsFollowedMatchesFragment.predictions) {
                                                                        if (p.match_id == rounds[0].match!![0].match_id) {
                                                                            predictions = p
                                                                            break
                                                                        }
                                                                    }
                                                                    // Worked example, taking pos as the match's index in
                                                                    // the sorted copy: replies arrive with dates 10, 5,
                                                                    // 7. After 10, matchesaux2 is [10] and pos 0 gives
                                                                    // matches [10]; after 5 it is [5, 10] and pos 0
                                                                    // gives [5, 10]; after 7 it is [5, 7, 10] and pos 1
                                                                    // gives [5, 7, 10]. This holds as long as each
                                                                    // earlier accepted match was inserted, so matches
                                                                    // mirrors matchesaux2 minus the new entry.
                                                                    val model = rounds[0].match!![0]
                                                                    matchesaux.add(model)
                                                                    // The copy is rebuilt whole, so its order comes only
                                                                    // from the sort. compareBy uses the natural ordering
                                                                    // of date, and equal dates keep arrival order
                                                                    // because sortedWith is stable.
                                                                    matchesaux2.clear()
                                                                    matchesaux2.addAll(matchesaux.sortedWith(compareBy(MatchModel::date)))
                                                                    // insert the match where it falls in the date-sorted list
                                                                    val pos = UtilsGenerale.checkExistMatch(matchesaux2, model.match_id)
                                                                    if (pos > -1) {
                                                                        matches.add(pos, model)
                                                                        this@SettingsFollowedMatchesFragment.matches[pos].prediction = predictions
                                                                    }
                                                                    if (adapter != null)
                                                                        adapter!!.notifyItemInserted(pos)
                                                                    if (view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_prediction) != null)
                                                                        view!!.findViewById<SwipeRefreshLayout>(
                                                                                R.id.swipe_refresh_prediction).isRefreshing = false
                                                                }
                                                            } else {
                                                                // Playoff path, reached only when the first round's
                                                                // match list is null. It takes the first match of
                                                                // the first playoff entry and places it the same
                                                                // way.
                                                                if (rounds[0].playoff != null) {
                                                                    if (rounds[0].playoff!!.size > 0) {
                                                                        if (rounds[0].playoff!![0].match != null) {
                                                                            // As in the round path, an empty but non-null match
                                                                            // list here takes no branch and adds nothing.
                                                                            if (rounds[0].playoff!![0].match!!.size > 0) {

                                                                                var predictions = Predictions()

                                                                                for (p in this@SettingsFollowedMatchesFragment.predictions) {
                                                                                    if (p.match_id == rounds[0].playoff!![0].match!![0].match_id) {
                                                                                        predictions = p
                                                                                        break
                                                                                    }
                                                                                }

                                                                                val model = rounds[0].playoff!![0].match!![0]
                                                                                matchesaux.add(model)
                                                                                matchesaux2.clear()
                                                                                // The playoff branch orders matchesaux2 oldest
                                                                                // first, so playoff matches are placed by ascending
                                                                                // date, like matches taken from the round list.
                                                                                matchesaux2.addAll(matchesaux.sortedWith(compareBy(
                                                                                        MatchModel::date)))

                                                                                // Uses the same matchesaux and matchesaux2 as the
                                                                                // round path, so round and playoff matches from
                                                                                // different replies interleave by date in one list.
                                                                                val pos = UtilsGenerale.checkExistMatch(matchesaux2, model.match_id)
                                                                                if (pos > -1) {
                                                                                    matches.add(pos, model)
                                                                                    this@SettingsFollowedMatchesFragment.matches[pos].prediction = predictions
                                                                                }
                                                                                if (adapter != null)
                                                                                    adapter!!.notifyItemInserted(pos)
                                                                                if (view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_prediction) != null)
                                                                                    view!!.findViewById<SwipeRefreshLayout>(
                                                                                            R.id.swipe_refresh_prediction).isRefreshing = false
                                                                            }
                                                                        } else if (matches.isEmpty()) {
                                                                            // This and the later else branches share one rule: a
                                                                            // malformed reply shows the empty panel only while
                                                                            // matches is empty, so one bad reply cannot cover
                                                                            // matches that other replies already listed.
                                                                            view!!.findViewById<LinearLayout>(R.id.ll_no_settings_matches).visibility = View.VISIBLE
                                                                            if (view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_matches) != null)
                                                                                view!!.findViewById<SwipeRefreshLayout>(
                                                                                        R.id.swipe_refresh_settings_matches).visibility = View.GONE
                                                                            view!!.findViewById<LinearLayout>(R.id.ll_loading_settings_matches).visibility = View.GONE
                                                                        }
                                                                    } else if (matches.isEmpty()) {
                                                                        view!!.findViewById<LinearLayout>(R.id.ll_no_settings_matches).visibility = View.VISIBLE
                                                                        if (view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_matches) != null)
                                                                            view!!.findViewById<SwipeRefreshLayout>(
                                                                                    R.id.swipe_refresh_settings_matches).visibility = View.GONE
                                                                        view!!.findViewById<LinearLayout>(R.id.ll_loading_settings_matches).visibility = View.GONE
                                                                    }

                                                                } else if (matches.isEmpty()) {
                                                                    view!!.findViewById<LinearLayout>(R.id.ll_no_settings_matches).visibility = View.VISIBLE
                                                                    if (view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_matches) != null)
                                                                        view!!.findViewById<SwipeRefreshLayout>(
                                                                                R.id.swipe_refresh_settings_matches).visibility = View.GONE
                                                                    view!!.findViewById<LinearLayout>(R.id.ll_loading_settings_matches).visibility = View.GONE
                                                                }
                                                            }
                                                        } else if (matches.isEmpty()) {
                                                            view!!.findViewById<LinearLayout>(R.id.ll_no_settings_matches).visibility = View.VISIBLE
                                                            if (view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_matches) != null)
                                                                view!!.findViewById<SwipeRefreshLayout>(
                                                                        R.id.swipe_refresh_settings_matches).visibility = View.GONE
                                                            view!!.findViewById<LinearLayout>(R.id.ll_loading_settings_matches).visibility = View.GONE
                                                        }
                                                    } else if (matches.isEmpty()) {
                                                        view!!.findViewById<LinearLayout>(R.id.ll_no_settings_matches).visibility = View.VISIBLE
                                                        if (view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_matches) != null)
                                                            view!!.findViewById<SwipeRefreshLayout>(
                                                                    R.id.swipe_refresh_settings_matches).visibility = View.GONE
                                                        view!!.findViewById<LinearLayout>(R.id.ll_loading_settings_matches).visibility = View.GONE
                                                    }
                                                } else if (matches.isEmpty()) {
                                                    view!!.findViewById<LinearLayout>(R.id.ll_no_settings_matches).visibility = View.VISIBLE
                                                    if (view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_matches) != null)
                                                        view!!.findViewById<SwipeRefreshLayout>(
                                                                R.id.swipe_refresh_settings_matches).visibility = View.GONE
                                                    view!!.findViewById<LinearLayout>(R.id.ll_loading_settings_matches).visibility = View.GONE
                                                }
                                            } else if (matches.isEmpty()) {
                                                view!!.findViewById<LinearLayout>(R.id.ll_no_settings_matches).visibility = View.VISIBLE
                                                if (view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_matches) != null)
                                                    view!!.findViewById<SwipeRefreshLayout>(
                                                            R.id.swipe_refresh_settings_matches).visibility = View.GONE
                                                view!!.findViewById<LinearLayout>(R.id.ll_loading_settings_matches).visibility = View.GONE
                                            }
                                        } else if (matches.isEmpty()) {
                                            view!!.findViewById<LinearLayout>(R.id.ll_no_settings_matches).visibility = View.VISIBLE
                                            if (view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_matches) != null)
                                                view!!.findViewById<SwipeRefreshLayout>(
                                                        R.id.swipe_refresh_settings_matches).visibility = View.GONE
                                            view!!.findViewById<LinearLayout>(R.id.ll_loading_settings_matches).visibility = View.GONE
                                        }
                                    } else if (matches.isEmpty()) {
                                        view!!.findViewById<LinearLayout>(R.id.ll_no_settings_matches).visibility = View.VISIBLE
                                        if (view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_matches) != null)
                                            view!!.findViewById<SwipeRefreshLayout>(
                                                    R.id.swipe_refresh_settings_matches).visibility = View.GONE
                                        view!!.findViewById<LinearLayout>(R.id.ll_loading_settings_matches).visibility = View.GONE
                                    }
                                } else if (matches.isEmpty()) {
                                    view!!.findViewById<LinearLayout>(R.id.ll_no_settings_matches).visibility = View.VISIBLE
                                    if (view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_matches) != null)
                                        view!!.findViewById<SwipeRefreshLayout>(
                                                R.id.swipe_refresh_settings_matches).visibility = View.GONE
                                    view!!.findViewById<LinearLayout>(R.id.ll_loading_settings_matches).visibility = View.GONE
                                }
                            } else if (matches.isEmpty()) {
                                view!!.findViewById<LinearLayout>(R.id.ll_no_settings_matches).visibility = View.VISIBLE
                                if (view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_matches) != null)
                                    view!!.findViewById<SwipeRefreshLayout>(
                                            R.id.swipe_refresh_settings_matches).visibility = View.GONE
                                view!!.findViewById<LinearLayout>(R.id.ll_loading_settings_matches).visibility = View.GONE
                            }
                        } else if (matches.isEmpty()) {
                            view!!.findViewById<LinearLayout>(R.id.ll_no_settings_matches).visibility = View.VISIBLE
                            if (view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_matches) != null)
                                view!!.findViewById<SwipeRefreshLayout>(
                                        R.id.swipe_refresh_settings_matches).visibility = View.GONE
                            view!!.findViewById<LinearLayout>(R.id.ll_loading_settings_matches).visibility = View.GONE
                        }
                    } else if (matches.isEmpty()) {
                        // Reached when body() is null, such as for an error status. With rows
                        // already listed nothing changes here, since the empty and loading panels
                        // were already hidden at the top of run.
                        view!!.findViewById<LinearLayout>(R.id.ll_no_settings_matches).visibility = View.VISIBLE
                        if (view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_matches) != null)
                            view!!.findViewById<SwipeRefreshLayout>(
                                    R.id.swipe_refresh_settings_matches).visibility = View.GONE
                        view!!.findViewById<LinearLayout>(R.id.ll_loading_settings_matches).visibility = View.GONE
                    }
                }

            }

        }
    }

    companion object {

        /**
         * Passes no arguments, so it matches calling the constructor directly.
         */
        fun newInstance(): SettingsFollowedMatchesFragment =
                SettingsFollowedMatchesFragment()
    }
}
