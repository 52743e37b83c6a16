/*
 * Shows the signed-in user's favorite competitions as a list, switching between loading, empty,
 * no-internet and list panels as requests progress. When online, onViewCreated calls getprofile,
 * which refreshes the Parse user, copies its favCompetitions into ids and then calls
 * getCompetitions. getCompetitions fetches every competition over Retrofit and keeps only those
 * whose competition_id is in ids. The championships list is the same instance the adapter shows,
 * and the adapter also gets a reference to this fragment. The pending request is cancelled on
 * pause and destroy, and every resume after the first reloads from the profile.
 */
package shoot.karizma.com.shoot.fragment

import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.parse.GetCallback
import com.parse.ParseUser

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.adapter.FavoriteCompetitionsAdapter
import shoot.karizma.com.shoot.model.Championship
import shoot.karizma.com.shoot.model.DataModel
import shoot.karizma.com.shoot.model.UserModel
import shoot.karizma.com.shoot.services.ServiceClass
import shoot.karizma.com.shoot.utils.ConnectionDetector

class SettingsFavoriteCompetitionsFragment : Fragment() {


    /**
     * Set only in onViewCreated when a context exists; the later !! uses depend on that branch
     * having run.
     */
    var connectionDetector: ConnectionDetector? = null

    var adapter: FavoriteCompetitionsAdapter? = null

    /**
     * Never reassigned, because the adapter holds this same instance; clearing or adding here
     * changes what the adapter shows once it is notified.
     */
    var championships: MutableList<Championship> = ArrayList()

    /**
     * Favorite competition ids used as the filter in getCompetitions, so they must be filled
     * before that request's response arrives.
     */
    var ids: MutableList<String> = ArrayList()

    /**
     * Becomes false after the first onResume, so the initial resume does not repeat the load that
     * onViewCreated already started.
     */
    var first: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return  inflater.inflate(R.layout.fragment_settings_favorite_competitions, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
         // Without a context, the else branch shows the empty panel and no adapter or listeners
         // are set up.
         if (context != null) {

            this.connectionDetector =  ConnectionDetector(context!!)
            // With no signed-in user, the method returns before creating the adapter or attaching
            // any listener, so adapter stays null.
            if (ParseUser.getCurrentUser() == null) {

                // no user logged in

                (requireView().findViewById(R.id.ll_no_settings_competitions) as LinearLayout).visibility = View.VISIBLE

                // The lookup is made nullable before the cast, so a missing swipe view is skipped
                // instead of failing the cast.
                if (requireView().findViewById<SwipeRefreshLayout?>(R.id.swipe_refresh_settings_competitions) != null) {
                    (requireView().findViewById(R.id.swipe_refresh_settings_competitions) as SwipeRefreshLayout).visibility = View.GONE
                }
                (requireView().findViewById(R.id.ll_loading_settings_competitions) as LinearLayout).visibility = View.GONE
                return
            }
            // The adapter is handed the shared championships list, so later clear/add calls on it
            // show up after notifyDataSetChanged.
            this.adapter =  FavoriteCompetitionsAdapter(context!!,championships,this)

            (requireView().findViewById(R.id.rv_settings_competitions)as RecyclerView).layoutManager =  GridLayoutManager(context, 1, LinearLayoutManager.VERTICAL, false)
            (requireView().findViewById(R.id.rv_settings_competitions)as RecyclerView).setItemViewCacheSize(200)
            (requireView().findViewById(R.id.rv_settings_competitions)as RecyclerView).adapter = this.adapter


            // When offline, only the no-internet panel is shown; the listeners below are still
            // attached so its tap handler can retry.
            if (connectionDetector!!.isConnectingToInternet()) {
                getprofile()

            }
            else {
                (requireView().findViewById(R.id.ll_no_internet_fragment_fav_comp)as LinearLayout).visibility = View.VISIBLE
                (requireView().findViewById(R.id.ll_loading_settings_competitions)as LinearLayout).visibility = View.GONE
                (requireView().findViewById(R.id.ll_no_settings_competitions)as LinearLayout).visibility = View.GONE
            }



            (requireView().findViewById(R.id.swipe_refresh_settings_competitions)as SwipeRefreshLayout).setOnRefreshListener {
                // show loading view
                (requireView().findViewById(R.id.ll_loading_settings_competitions)as LinearLayout).visibility = View.VISIBLE
                // clear and get again ids
                this.ids.clear()
                // The refresh rebuilds ids from the locally cached user without fetching it,
                // unlike getprofile, so favorites changed on the server are not picked up here.
                this.ids.addAll((ParseUser.getCurrentUser() as UserModel).favCompetitions)

                // Clearing and notifying before the request keeps stale rows from showing while
                // the new list loads.
                this.championships.clear()
                this.adapter!!.notifyDataSetChanged()

                (requireView().findViewById(R.id.ll_no_settings_competitions)as LinearLayout).visibility = View.GONE
                if (requireView().findViewById<SwipeRefreshLayout?>(R.id.swipe_refresh_settings_competitions) != null) {
                    (requireView().findViewById(R.id.swipe_refresh_settings_competitions)as SwipeRefreshLayout).visibility = View.GONE
                }
                // The swipe view is hidden here, and its isRefreshing flag is reset only on the
                // non-empty path of getCompetitions.
                getCompetitions()
            }


            (requireView().findViewById<LinearLayout>(R.id.ll_no_settings_competitions)).setOnClickListener {
                (requireView().findViewById(R.id.ll_loading_settings_competitions)as LinearLayout).visibility = View.VISIBLE

                if (requireView().findViewById<SwipeRefreshLayout?>(R.id.swipe_refresh_settings_competitions) != null) {
                    (requireView().findViewById(R.id.swipe_refresh_settings_competitions)as SwipeRefreshLayout).visibility = View.GONE
                }
                // Retries with the ids already held, without refreshing the profile.
                getCompetitions()
            }

            (requireView().findViewById<LinearLayout>(R.id.ll_no_internet_fragment_fav_comp)).setOnClickListener{
               // The connection is checked again at tap time; if online, state is rebuilt and
               // loading goes through getprofile so ids come from the server.
               if (connectionDetector!!.isConnectingToInternet()) {
                   (requireView().findViewById(R.id.ll_no_internet_fragment_fav_comp)as LinearLayout).visibility = View.GONE
                   (requireView().findViewById(R.id.ll_loading_settings_competitions)as LinearLayout).visibility = View.VISIBLE
                   (requireView().findViewById(R.id.ll_no_settings_competitions)as LinearLayout).visibility = View.GONE
                   this.ids.clear()
                   this.ids.addAll((ParseUser.getCurrentUser() as UserModel).favCompetitions)
                   this.championships.clear()
                   this.adapter!!.notifyDataSetChanged()
                   getprofile()
               }
               else {
                   (requireView().findViewById(R.id.ll_no_internet_fragment_fav_comp)as LinearLayout).visibility = View.VISIBLE
                   (requireView().findViewById(R.id.ll_loading_settings_competitions)as LinearLayout).visibility = View.GONE
                   (requireView().findViewById(R.id.ll_no_settings_competitions)as LinearLayout).visibility = View.GONE
               }
            }



        } else {
            (requireView().findViewById(R.id.ll_no_settings_competitions) as LinearLayout).visibility = View.VISIBLE

            if (requireView().findViewById<SwipeRefreshLayout?>(R.id.swipe_refresh_settings_competitions) != null) {
                (requireView().findViewById(R.id.swipe_refresh_settings_competitions) as SwipeRefreshLayout).visibility = View.GONE
            }
            (requireView().findViewById(R.id.ll_loading_settings_competitions) as LinearLayout).visibility = View.GONE
        }
    }



    /**
     * Fetches the current user in the background, then applies the result on the main looper. The
     * result is dropped if the fragment has lost its context or its view, because requireView
     * would throw after onDestroyView.
     */
    fun getprofile() {

        ParseUser.getCurrentUser().fetchInBackground(GetCallback<UserModel> { `object`, e ->
            val ctx = context ?: return@GetCallback
            Handler(ctx.mainLooper).post {
                        if (view == null) return@post

                        if (e == null) {

                            if (`object` != null) {
                                    // An empty favorites list shows the empty panel directly and
                                    // makes no competitions request.
                                    if (`object`.favCompetitions.size  > 0) {

                                        // Replaces ids rather than appending, so repeated loads do
                                        // not pile up entries.
                                        this.ids.clear()
                                        this.ids.addAll(`object`.favCompetitions)
                                        getCompetitions()
                                    } else {
                                        (requireView().findViewById(R.id.ll_no_settings_competitions) as LinearLayout).visibility = View.VISIBLE
                                        if (requireView().findViewById<SwipeRefreshLayout?>(R.id.swipe_refresh_settings_competitions) != null) {
                                            (requireView().findViewById(R.id.swipe_refresh_settings_competitions) as SwipeRefreshLayout).visibility = View.GONE
                                        }
                                        (requireView().findViewById(R.id.ll_loading_settings_competitions) as LinearLayout).visibility = View.GONE
                                    }
                            } else {
                                (requireView().findViewById(R.id.ll_no_settings_competitions) as LinearLayout).visibility = View.VISIBLE
                                if (requireView().findViewById<SwipeRefreshLayout?>(R.id.swipe_refresh_settings_competitions) != null) {
                                    (requireView().findViewById(R.id.swipe_refresh_settings_competitions) as SwipeRefreshLayout).visibility = View.GONE
                                }
                                (requireView().findViewById(R.id.ll_loading_settings_competitions) as LinearLayout).visibility = View.GONE
                            }
                        } else {

                            (requireView().findViewById(R.id.ll_no_settings_competitions) as LinearLayout).visibility = View.VISIBLE
                            if (requireView().findViewById<SwipeRefreshLayout?>(R.id.swipe_refresh_settings_competitions) != null) {
                                (requireView().findViewById(R.id.swipe_refresh_settings_competitions) as SwipeRefreshLayout).visibility = View.GONE
                            }
                            (requireView().findViewById(R.id.ll_loading_settings_competitions) as LinearLayout).visibility = View.GONE
                        }
                    }
        })

    }




    /**
     * Holds the most recent request. Each getCompetitions call overwrites it, so onPause/onDestroy
     * cancel only the newest one. The callbacks test this field rather than call1, so they see the
     * cancel state of the latest request.
     */
    var call: Call<DataModel>? = null
    fun getCompetitions()
    {
        val postParam = HashMap<String, String>()
        // The only request parameter is the app-wide language.
        postParam["lang"] = ShootApplication.language
        call =  ServiceClass.connection().getcompetitions(postParam)
        call!!.enqueue(object : Callback<DataModel> {
            override fun onResponse(call1: Call<DataModel>?, response: Response<DataModel>?) {
                // Results are posted to the main looper and dropped when the fragment has no
                // context or the current call was cancelled.
                if (context != null) { Handler(context!!.mainLooper).post { if (!call!!.isCanceled) {
                    // A missing body, group or competition list, or an empty list, all lead to the
                    // empty panel.
                    if (response != null && response.body() != null && response.body()!!.datasportsgroup != null && response.body()!!.datasportsgroup!!.competition != null && response.body()!!.datasportsgroup!!.competition!!.size > 0)
                    {
                        // Rebuilt from scratch on each response, so an earlier result is never
                        // merged with this one.
                        championships.clear()
                        if (adapter != null)
                        {
                            adapter!!.notifyDataSetChanged()
                        }
                        // Keeps response order and filters by membership. Example: response ids
                        // "1","2","3" and ids holding "2","9" leave only competition "2"; "9" is
                        // ignored, and a repeated "2" in ids still yields one row.
                        for (championship in  response.body()!!.datasportsgroup!!.competition!!)
                        {
                            if (ids.contains(championship.competition_id))
                            {
                                championships.add(championship)

                            }
                        }
                        // A non-empty result shows the list and stops the swipe spinner; an empty
                        // one shows the empty panel.
                        if  (championships.size > 0)
                        {
                            (requireView().findViewById(R.id.ll_no_settings_competitions)as LinearLayout).visibility = View.GONE
                            if (requireView().findViewById<SwipeRefreshLayout?>(R.id.swipe_refresh_settings_competitions) != null) {
                                (requireView().findViewById(R.id.swipe_refresh_settings_competitions) as SwipeRefreshLayout).visibility = View.VISIBLE
                                (requireView().findViewById(R.id.swipe_refresh_settings_competitions) as SwipeRefreshLayout).isRefreshing = false
                            }
                            (requireView().findViewById(R.id.ll_loading_settings_competitions)as LinearLayout).visibility = View.GONE
                            if (adapter != null) {
                                adapter!!.notifyDataSetChanged()
                            }
                        }
                        else
                        {
                            (requireView().findViewById(R.id.ll_no_settings_competitions) as LinearLayout).visibility = View.VISIBLE

                            if (requireView().findViewById<SwipeRefreshLayout?>(R.id.swipe_refresh_settings_competitions) != null) {
                                (requireView().findViewById(R.id.swipe_refresh_settings_competitions) as SwipeRefreshLayout).visibility = View.GONE
                            }
                            (requireView().findViewById(R.id.ll_loading_settings_competitions) as LinearLayout).visibility = View.GONE
                        }

                    }
                    else
                    {
                        (requireView().findViewById(R.id.ll_no_settings_competitions) as LinearLayout).visibility = View.VISIBLE

                        if (requireView().findViewById<SwipeRefreshLayout?>(R.id.swipe_refresh_settings_competitions) != null) {
                            (requireView().findViewById(R.id.swipe_refresh_settings_competitions) as SwipeRefreshLayout).visibility = View.GONE
                        }
                        (requireView().findViewById(R.id.ll_loading_settings_competitions) as LinearLayout).visibility = View.GONE
                    }
                } } }
            }

            // A failed request shows the same empty panel as an empty result; there is no separate
            // error view.
            override fun onFailure(call1: Call<DataModel>?, t: Throwable?) {
                if (context != null) { Handler(context!!.mainLooper).post { if (!call!!.isCanceled) {
                    (requireView().findViewById(R.id.ll_no_settings_competitions) as LinearLayout).visibility = View.VISIBLE
                    if (requireView().findViewById<SwipeRefreshLayout?>(R.id.swipe_refresh_settings_competitions) != null) {
                        (requireView().findViewById(R.id.swipe_refresh_settings_competitions) as SwipeRefreshLayout).visibility = View.GONE
                    }
                    (requireView().findViewById(R.id.ll_loading_settings_competitions) as LinearLayout).visibility = View.GONE

                } } }
            }
        })
    }
    /**
     * Shows the empty panel and hides the list. Unlike the other paths, it does not guard the
     * swipe view lookup and leaves the loading panel as it is.
     */
    fun emptyList()
    {
        (requireView().findViewById(R.id.ll_no_settings_competitions)as LinearLayout).visibility = View.VISIBLE
        (requireView().findViewById(R.id.swipe_refresh_settings_competitions)as SwipeRefreshLayout).visibility = View.GONE
    }
    /**
     * Removes one occurrence from ids, so a later getCompetitions response no longer keeps that
     * competition. It does not touch championships, the adapter or the user record.
     */
    fun removeId(id: String)
    {
        if (ids.contains(id))
        {
            ids.remove(id)
        }
    }

    /**
     * Cancelling makes any late response skip its UI work through the isCanceled check.
     */
    override fun onPause() {
        super.onPause()
        if (call != null)
        {
            call!!.cancel()
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        if (call != null)
        {
            call!!.cancel()
        }
    }
    /**
     * Skips the first resume, because onViewCreated already loads. Later resumes with a signed-in
     * user show the loader and reload through getprofile, without checking connectivity first.
     */
    override fun onResume() {
        super.onResume()
        if (!first && ParseUser.getCurrentUser() != null)
        {
            (requireView().findViewById(R.id.ll_loading_settings_competitions)as LinearLayout).visibility = View.VISIBLE
            (requireView().findViewById(R.id.ll_no_settings_competitions)as LinearLayout).visibility = View.GONE
            if (requireView().findViewById<SwipeRefreshLayout?>(R.id.swipe_refresh_settings_competitions) != null) {
                (requireView().findViewById(R.id.swipe_refresh_settings_competitions)as SwipeRefreshLayout).visibility = View.GONE
            }
            getprofile()

        }
        // Set after the check, so only the very first resume is skipped.
        first = false
    }
    companion object {

        /**
         * Creates the fragment with no arguments; all of its state comes from the current Parse
         * user.
         */
        fun newInstance(): SettingsFavoriteCompetitionsFragment {
            return SettingsFavoriteCompetitionsFragment()
        }
    }
}
