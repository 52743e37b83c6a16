/*
 * Shows the signed-in Parse user's favourite teams in a RecyclerView and switches between four
 * views: the list inside a swipe-refresh container, a loading panel, a no-teams panel and a
 * no-internet panel. Loading runs in two steps: getprofile re-fetches the current user and copies
 * its favTeams into ids, then getTeams_2 sends those ids with the app language through
 * ServiceClass and refills teams in place. The teams list is the one handed to
 * FavoriteTeamsAdapter, so every change to it is followed by notifyDataSetChanged. The call field
 * holds the latest request; lifecycle methods cancel it and the response callbacks skip their work
 * once it is cancelled.
 */
package shoot.karizma.com.shoot.fragment

import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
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
import shoot.karizma.com.shoot.adapter.FavoriteTeamsAdapter
import shoot.karizma.com.shoot.model.DataModel
import shoot.karizma.com.shoot.model.Team
import shoot.karizma.com.shoot.model.UserModel
import shoot.karizma.com.shoot.services.ServiceClass
import shoot.karizma.com.shoot.utils.ConnectionDetector

class SettingsFavoriteTeamsFragment : Fragment() {
    /**
     * Built once and given to the adapter in onViewCreated; the code only clears and refills this
     * same object and never reassigns it.
     */
    var teams: MutableList<Team> = mutableListOf()
    var adapter: FavoriteTeamsAdapter? = null
    /**
     * Team ids sent as the "ids" request parameter. They are filled from the user's favTeams by
     * getprofile, the swipe refresh and the no-internet retry, and trimmed by removeId.
     */
    var ids : MutableList<String> = mutableListOf()
    var connectionDetector: ConnectionDetector? = null
    /**
     * The most recent team request. The callbacks test this field rather than their own call
     * argument, so each check reflects whatever request was started last.
     */
    var call: Call<DataModel>? = null
    /**
     * Stays true until the first onResume ends, so that first resume does not start a second load
     * on top of the one onViewCreated began.
     */
    var first: Boolean = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * attachToRoot is false because the fragment manager attaches the returned view to the
     * container itself.
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_settings_favorite_teams, container, false)
    }

   override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The context is null when the fragment is not attached; the else branch at the end then
        // shows only the no-teams panel.
        val context = context
        if (context != null) {
            connectionDetector = ConnectionDetector(context)
            // Only a logged-in user gets the adapter, listeners and load. Without one, the
            // no-teams panel is shown and nothing is requested.
            if (ParseUser.getCurrentUser() != null) {
               adapter = FavoriteTeamsAdapter(context, teams, this)
                // A vertical grid with a span count of 1 lays items out as a single-column list.
                val linearLayoutManager = GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false)
                requireView().findViewById<RecyclerView>(R.id.rv_settings_teams).setLayoutManager(linearLayoutManager)
                // Keeps up to 200 off-screen item views bound, so scrolling back does not rebind
                // them.
                requireView().findViewById<RecyclerView>(R.id.rv_settings_teams).setItemViewCacheSize(200)
                requireView().findViewById<RecyclerView>(R.id.rv_settings_teams).setAdapter(adapter)
                // When offline, no request is made: the no-internet panel is shown and the loading
                // and no-teams panels are hidden.
                if (connectionDetector!!.isConnectingToInternet) {
                   getprofile()
                } else {
                    requireView().findViewById<LinearLayout>(R.id.ll_no_internet_fragment_fav_teams).visibility = LinearLayout.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.ll_loading_settings_teams).visibility = LinearLayout.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_no_settings_teams).visibility = LinearLayout.GONE
                }

                // Swipe refresh skips the profile fetch. It takes favTeams from the locally cached
                // current user, which the cast assumes is a UserModel, empties the list and hides
                // the swipe container while loading. It then calls getTeams_2 directly.
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_teams).setOnRefreshListener {
                    requireView().findViewById<LinearLayout>(R.id.ll_loading_settings_teams).visibility = LinearLayout.VISIBLE
                    ids.clear()
                    ids.addAll((ParseUser.getCurrentUser() as UserModel).favTeams)
                    teams.clear()
                    adapter!!.notifyDataSetChanged()
                    requireView().findViewById<LinearLayout>(R.id.ll_no_settings_teams).visibility = LinearLayout.GONE
                   if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_teams) != null) {
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_teams).visibility = LinearLayout.GONE
                    }
                    getTeams_2()
                }
                // Tapping the no-teams panel retries getTeams_2 with ids as they stand, without
                // re-reading the profile or clearing the current list.
                requireView().findViewById<LinearLayout>(R.id.ll_no_settings_teams).setOnClickListener {
                    requireView().findViewById<LinearLayout>(R.id.ll_loading_settings_teams).visibility = LinearLayout.VISIBLE
                    if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_teams) != null) {
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_teams).visibility = LinearLayout.GONE
                    }
                    getTeams_2()
                }
                // The no-internet panel retries only if connectivity is back. It then resets the
                // list and takes the full path through getprofile; otherwise it keeps the offline
                // state.
                requireView().findViewById<LinearLayout>(R.id.ll_no_internet_fragment_fav_teams).setOnClickListener {
                    if (connectionDetector!!.isConnectingToInternet) {
                        requireView().findViewById<LinearLayout>(R.id.ll_no_internet_fragment_fav_teams).visibility = LinearLayout.GONE
                        requireView().findViewById<LinearLayout>(R.id.ll_loading_settings_teams).visibility = LinearLayout.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.ll_no_settings_teams).visibility = LinearLayout.GONE
                        // ids are seeded from the cached user first. getprofile replaces them with
                        // the freshly fetched favTeams when that list is non-empty.
                        ids.clear()
                        ids.addAll((ParseUser.getCurrentUser() as UserModel).favTeams)
                        teams.clear()
                        adapter!!.notifyDataSetChanged()
                        getprofile()
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.ll_no_internet_fragment_fav_teams).visibility = LinearLayout.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.ll_loading_settings_teams).visibility = LinearLayout.GONE
                        requireView().findViewById<LinearLayout>(R.id.ll_no_settings_teams).visibility = LinearLayout.GONE

                    }
                }
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_no_settings_teams).visibility = LinearLayout.VISIBLE
                if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_teams) != null) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_teams).visibility = LinearLayout.GONE
                }
                requireView().findViewById<LinearLayout>(R.id.ll_loading_settings_teams).visibility = LinearLayout.GONE
            }
        }else{
            requireView().findViewById<LinearLayout>(R.id.ll_no_settings_teams).visibility = LinearLayout.VISIBLE
            if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_teams) != null) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_teams).visibility = LinearLayout.GONE
            }
            requireView().findViewById<LinearLayout>(R.id.ll_loading_settings_teams).visibility = LinearLayout.GONE
        }
    }

    /**
     * Builds the request body as a map of string lists. For example, ids ["a","b"] with language
     * "en" gives {"ids":["a","b"], "lang":["en"]}. The map holds the ids list itself, not a
     * snapshot.
     */
    fun getTeams_2() {
        val map = HashMap<String, List<String>>()
        map["ids"]= ids
        val list = mutableListOf<String>()
        list.add(ShootApplication.language)
        map["lang"] =  list
        // Stored before enqueue so that onPause/onDestroy cancel this request and the callbacks'
        // isCanceled check refers to it. A later call to getTeams_2 replaces it.
        call = ServiceClass.connection().getteam(map)
        call!!.enqueue(object : Callback<shoot.karizma.com.shoot.model.DataModel> {
            override fun onResponse(call: Call<shoot.karizma.com.shoot.model.DataModel>?, response: Response<shoot.karizma.com.shoot.model.DataModel>?) {
                // A detached fragment has no context, and then the response is dropped without
                // touching any view.
                val context = context
                if (context != null) {
                    // The UI update is posted to the main looper so that all view changes run on
                    // the main thread.
                    Handler(context.mainLooper).post {
                        // A request cancelled in onPause or onDestroy leaves the views as they
                        // are, so the loading panel stays visible until onResume reloads.
                        if (!this@SettingsFavoriteTeamsFragment.call!!.isCanceled) {
                            // Each missing level is handled the same way: a null response, body,
                            // datasportsgroup or team list, or an empty team list. In every case
                            // the no-teams panel is shown and the swipe container and loading
                            // panel are hidden.
                            if (response != null) {
                                if (response.body() != null) {
                                    if (response.body()!!.datasportsgroup != null) {
                                        if (response.body()!!.datasportsgroup!!.team != null) {
                                            if (response.body()!!.datasportsgroup!!.team!!.size > 0) {
                                                // The list is emptied and the adapter notified
                                                // before the new teams are added. A second
                                                // notification follows once the panels are switched.
                                                teams.clear()
                                                if (adapter != null) {
                                                    adapter!!.notifyDataSetChanged()
                                                }
                                                teams.addAll(response.body()!!.datasportsgroup!!.team!!)
                                                if (teams.size > 0) {
                                                    requireView().findViewById<LinearLayout>(R.id.ll_no_settings_teams).visibility = LinearLayout.GONE
                                                    if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_teams) != null) {
                                                        requireView().findViewById<android.support.v4.widget.SwipeRefreshLayout>(R.id.swipe_refresh_settings_teams).visibility = LinearLayout.VISIBLE
                                                        // Stops the swipe-refresh spinner when this load was
                                                        // started by a pull gesture.
                                                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_teams).isRefreshing = false
                                                    }
                                                    requireView().findViewById<LinearLayout>(R.id.ll_loading_settings_teams).visibility = LinearLayout.GONE
                                                    if (adapter != null) {
                                                        adapter!!.notifyDataSetChanged()
                                                    }

                                                } else {
                                                    requireView().findViewById<LinearLayout>(R.id.ll_no_settings_teams).visibility = LinearLayout.VISIBLE
                                                    if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_teams) != null) {
                                                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_teams).visibility = LinearLayout.GONE
                                                    }
                                                    requireView().findViewById<LinearLayout>(R.id.ll_loading_settings_teams).visibility = LinearLayout.GONE
                                                }
                                            } else {
                                                requireView().findViewById<LinearLayout>(R.id.ll_no_settings_teams).visibility = LinearLayout.VISIBLE
                                                if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_teams) != null) {
                                                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_teams).visibility = LinearLayout.GONE
                                                }
                                                requireView().findViewById<LinearLayout>(R.id.ll_loading_settings_teams).visibility = LinearLayout.GONE
                                            }
                                        } else {
                                            requireView().findViewById<LinearLayout>(R.id.ll_no_settings_teams).visibility = LinearLayout.VISIBLE
                                            if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_teams) != null) {
                                                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_teams).visibility = LinearLayout.GONE
                                            }
                                            requireView().findViewById<LinearLayout>(R.id.ll_loading_settings_teams).visibility = LinearLayout.GONE
                                        }
                                    } else {
                                        requireView().findViewById<LinearLayout>(R.id.ll_no_settings_teams).visibility = LinearLayout.VISIBLE
                                        if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_teams) != null) {
                                            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_teams).visibility = LinearLayout.GONE
                                        }
                                        requireView().findViewById<LinearLayout>(R.id.ll_loading_settings_teams).visibility = LinearLayout.GONE
                                    }
                                } else {
                                    requireView().findViewById<LinearLayout>(R.id.ll_no_settings_teams).visibility = LinearLayout.VISIBLE
                                    if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_teams) != null) {
                                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_teams).visibility = LinearLayout.GONE
                                    }
                                    requireView().findViewById<LinearLayout>(R.id.ll_loading_settings_teams).visibility = LinearLayout.GONE
                                }
                            } else {
                                requireView().findViewById<LinearLayout>(R.id.ll_no_settings_teams).visibility = LinearLayout.VISIBLE
                                if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_teams) != null) {
                                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_teams).visibility = LinearLayout.GONE
                                }
                                requireView().findViewById<LinearLayout>(R.id.ll_loading_settings_teams).visibility = LinearLayout.GONE
                            }

                        }
                    }
                }
            }

            // Network or conversion failures end in the same no-teams state as an empty response;
            // the no-internet panel is not used here.
            override fun onFailure(call: Call<shoot.karizma.com.shoot.model.DataModel>?, t: Throwable?) {
                val context = context
                if (context != null) {
                    Handler(context.mainLooper).post {
                        if (!this@SettingsFavoriteTeamsFragment.call!!.isCanceled) {
                            requireView().findViewById<LinearLayout>(R.id.ll_no_settings_teams).visibility = LinearLayout.VISIBLE
                            if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_teams) != null) {
                                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_teams).visibility = LinearLayout.GONE
                            }
                            requireView().findViewById<LinearLayout>(R.id.ll_loading_settings_teams).visibility = LinearLayout.GONE
                        }
                    }
                }
            }

        })


    }

    /**
     * Shows the no-teams panel and hides the swipe container. Unlike the other empty-state paths
     * it neither hides the loading panel nor checks the container for null.
     */
    fun emptyList() {
        requireView().findViewById<LinearLayout>(R.id.ll_no_settings_teams).visibility = LinearLayout.VISIBLE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_teams).visibility = LinearLayout.GONE
    }

    /**
     * Cancelling here makes any pending response skip its UI update; onResume then starts a fresh
     * load for a logged-in user.
     */
    override fun onPause() {
        super.onPause()
        if (call != null) {
            call!!.cancel()
        }
    }

    /**
     * Cancels again in case a request was started after the last pause.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (call != null) {
            call!!.cancel()
        }
    }

    /**
     * Removes the first matching entry from ids only. teams and the adapter are left unchanged, so
     * the removal only shapes the next getTeams_2 request. The swipe refresh and no-internet retry
     * rebuild ids from the user's favTeams and overwrite it.
     */
    fun removeId(id: String) {
        if(ids.contains(id))
        ids.remove(id)
    }

    /**
     * Refreshes the current Parse user from the server before any team request. The callers only
     * reach it after checking for a logged-in user at view creation or resume.
     */
    fun getprofile() {
        ParseUser.getCurrentUser().fetchInBackground(GetCallback<UserModel>{ userModel, e ->
            // The fragment may have been detached while the profile was loading
            val context = context ?: return@GetCallback
            Handler(context.mainLooper).post {
                // The view can be destroyed between posting and running, so the update is dropped
                // rather than letting requireView throw.
                if (view == null) return@post
                // Any fetch error shows the no-teams panel; the cached favTeams are not used as a
                // fallback.
                if (e == null) {
                    if (userModel != null) {
                        // A non-empty favTeams list, for example ["x"], replaces ids with ["x"]
                        // and triggers getTeams_2. An empty list shows the no-teams panel with no
                        // network request.
                        if (userModel!!.favTeams.size > 0) {
                            ids.clear()
                            ids.addAll(userModel!!.favTeams)
                          getTeams_2()
                        } else {
                            requireView().findViewById<LinearLayout>(R.id.ll_no_settings_teams).visibility = LinearLayout.VISIBLE
                            if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_teams) != null) {
                                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_teams).visibility = LinearLayout.GONE
                            }
                            requireView().findViewById<LinearLayout>(R.id.ll_loading_settings_teams).visibility = LinearLayout.GONE
                        }
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.ll_no_settings_teams).visibility = LinearLayout.VISIBLE
                        if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_teams) != null) {
                            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_teams).visibility = LinearLayout.GONE
                        }
                        requireView().findViewById<LinearLayout>(R.id.ll_loading_settings_teams).visibility = LinearLayout.GONE
                    }

                } else {
                   requireView().findViewById<LinearLayout>(R.id.ll_no_settings_teams).visibility = LinearLayout.VISIBLE
                    if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_teams) != null) {
                        requireView().findViewById<android.support.v4.widget.SwipeRefreshLayout>(R.id.swipe_refresh_settings_teams).visibility = LinearLayout.GONE
                    }
                    requireView().findViewById<LinearLayout>(R.id.ll_loading_settings_teams).visibility = LinearLayout.GONE
                }
            }
        })

    }


    /**
     * Later resumes, such as returning after onPause cancelled a request, show the loading panel,
     * hide the other views and re-run the full profile-then-teams load. first is cleared even when
     * no user is logged in.
     */
    override fun onResume() {
        super.onResume()

        if (!first && ParseUser.getCurrentUser() != null) {
            requireView().findViewById<LinearLayout>(R.id.ll_loading_settings_teams).visibility = LinearLayout.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_no_settings_teams).visibility = LinearLayout.GONE
            if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_teams) != null) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_settings_teams).visibility = LinearLayout.GONE
            }
            getprofile()
        }
        first = false
    }

    companion object {

        /**
         * Creates the fragment without an arguments bundle; all data is loaded after the view is
         * created.
         */
        fun newInstance(): SettingsFavoriteTeamsFragment {
            return SettingsFavoriteTeamsFragment()
        }
    }

}
