/*
 * Shows the signed-in user's favourite players as a one-column list, swapping between a loading
 * view, an empty or error view and a no-internet view. onViewCreated binds an adapter to the
 * shared players list and starts the load. getprofile refetches the user and copies its favPlayers
 * into ids, then getPlayers_2 sends ids and the language to the player service and refills
 * players. Swipe refresh, the empty view and the no-internet view each restart part of that chain.
 * The call field lets onPause and onDestroy cancel the request, and the first flag stops onResume
 * from repeating the load onViewCreated already began.
 */
package shoot.karizma.com.shoot.fragment

import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.parse.GetCallback
import com.parse.ParseException
import com.parse.ParseUser

import kotlinx.android.synthetic.main.fragment_settings_favorite_players.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.adapter.FavoritePlayersAdapter
import shoot.karizma.com.shoot.model.DataModel
import shoot.karizma.com.shoot.model.People
import shoot.karizma.com.shoot.model.UserModel
import shoot.karizma.com.shoot.services.ServiceClass
import shoot.karizma.com.shoot.utils.ConnectionDetector

class SettingsFavoritePlayersFragment : Fragment() {

    /**
     * Holds the latest player request and is replaced on every getPlayers_2; both response
     * handlers read this field's isCanceled, not their own call parameter, before changing any
     * view.
     */
    var call: Call<DataModel>? = null
    var connectionDetector: ConnectionDetector? = null
    /**
     * The adapter holds this same list object, so it is only cleared and refilled in place, and
     * each change is followed by notifyDataSetChanged.
     */
    var players: MutableList<People> = mutableListOf()
    /**
     * Player ids sent as the "ids" entry of the request map; reloaded from the user's favPlayers
     * by getprofile, swipe refresh and the no-internet retry.
     */
    var ids: MutableList<String> = mutableListOf()
    var adapter: FavoritePlayersAdapter? = null
    /**
     * True until the first onResume finishes; onResume and getprofile both read it to tell the
     * initial load from later reloads.
     */
    var first = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_settings_favorite_players, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)




        // With no context, neither the adapter nor the connection detector can be built, so only
        // the empty view is shown and no request starts.
        if (context == null) {
            ll_no_settings_players.visibility = View.VISIBLE
            // The swipe layout is reached through ?.let, so a null reference simply skips hiding
            // it while the other views still update.
            swipe_refresh_settings_players?.let {
                swipe_refresh_settings_players.visibility = View.GONE
            }
            ll_loading_settings_players.visibility = View.GONE

        } else {
            // Stored in a field because the no-internet click listener checks the connection again
            // later.
            connectionDetector = ConnectionDetector(context!!)

            // With no signed-in user there is no favourites list to load, so the empty view is
            // shown and no listeners are set.
            if (ParseUser.getCurrentUser() == null) {

                ll_no_settings_players.visibility = View.VISIBLE
                swipe_refresh_settings_players?.let {
                    swipe_refresh_settings_players.visibility = View.GONE
                }
                ll_loading_settings_players.visibility = View.GONE

            } else {




                // The adapter is built once over the players list and is also given this fragment.
                adapter = FavoritePlayersAdapter(context!!,players,this)
                // A grid with span count 1 in vertical orientation lays the players out in a
                // single column.
                rv_settings_players.layoutManager = GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false)
                // Keeps up to 200 off-screen item views cached before they must be rebound.
                rv_settings_players.setItemViewCacheSize(200)
                rv_settings_players.adapter = adapter


                // The first load goes through getprofile, so ids come from a fresh server copy of
                // the user rather than the cached one.
                if (connectionDetector!!.isConnectingToInternet()) {
                    getprofile()
                } else {
                    ll_no_internet_fragment_fav_players.visibility = View.VISIBLE
                    ll_loading_settings_players.visibility = View.GONE
                    ll_no_settings_players.visibility = View.GONE
                }

                // Refresh takes favPlayers from the locally cached current user and skips the
                // profile fetch, going straight to getPlayers_2; the list is emptied and notified
                // first so stale rows vanish while loading.
                swipe_refresh_settings_players.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                    override fun onRefresh() {
                        ll_loading_settings_players.visibility = View.VISIBLE
                        ids.clear()
                        ids.addAll((ParseUser.getCurrentUser() as UserModel).favPlayers)
                        players.clear()
                        adapter!!.notifyDataSetChanged()
                        ll_no_settings_players.visibility = View.GONE
                        swipe_refresh_settings_players?.let {
                            swipe_refresh_settings_players.visibility = View.GONE
                        }
                        getPlayers_2()
                    }
                })

                // Retries only the player request with whatever ids already holds; ids is not
                // reloaded here, so an empty ids list is sent as is.
                ll_no_settings_players.setOnClickListener(object : View.OnClickListener {

                    override fun onClick(p0: View?) {
                        ll_loading_settings_players.visibility = View.VISIBLE
                        swipe_refresh_settings_players?.let {
                            swipe_refresh_settings_players.visibility = View.GONE
                        }
                        getPlayers_2()
                    }

                })

                // Checks the connection again on tap; when online it seeds ids from the cached
                // user, then getprofile replaces them with the fetched favPlayers if that list is
                // non-empty.
                ll_no_internet_fragment_fav_players.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {

                        if (connectionDetector!!.isConnectingToInternet()) {

                            ll_no_internet_fragment_fav_players.visibility = View.GONE
                            ll_loading_settings_players.visibility = View.VISIBLE
                            ll_no_settings_players.visibility = View.GONE

                            ids.clear()
                            ids.addAll((ParseUser.getCurrentUser() as UserModel).favPlayers)
                            players.clear()
                            adapter!!.notifyDataSetChanged()

                            getprofile()

                        } else {
                            ll_no_internet_fragment_fav_players.visibility = View.VISIBLE
                            ll_loading_settings_players.visibility = View.GONE
                            ll_no_settings_players.visibility = View.GONE
                        }
                    }

                })
            }
        }

    }

    /**
     * Builds a map of "ids" to the ids list itself and "lang" to a one-element list, passes it to
     * getplayer and enqueues the call; each callback posts to the main looper before touching any
     * view.
     */
    fun getPlayers_2() {

        var headerReq = HashMap<String, MutableList<String>>()
        headerReq.put("ids", ids)

        headerReq.put("lang", mutableListOf(ShootApplication.getLanguage()))

        call = ServiceClass.connection().getplayer(headerReq)
        call!!.enqueue(object : Callback<DataModel> {
            // Any failure that is not a cancellation, such as the one onPause causes, ends on the
            // empty view with loading hidden.
            override fun onFailure(p0: Call<DataModel>?, p1: Throwable?) {
                // A null context means the fragment is detached, so the result is dropped without
                // a Handler or view access.
                if (context != null) {
                    var mainHandler = Handler(context!!.mainLooper)
                    mainHandler.post {
                        if (!call!!.isCanceled) {
                            ll_no_settings_players.visibility = View.VISIBLE
                            swipe_refresh_settings_players?.let {
                                swipe_refresh_settings_players.visibility = View.GONE
                            }
                            ll_loading_settings_players.visibility = View.GONE
                        }
                    }
                }
            }

            // A null response, body, datasportsgroup or people list, or an empty people list, each
            // falls through to the same empty view.
            override fun onResponse(p0: Call<DataModel>?, response: Response<DataModel>?) {


                if (context != null) {
                    var mainHandler = Handler(context!!.mainLooper)
                    mainHandler.post {
                        if (!call!!.isCanceled) {

                            if (response != null) {

                                if (response.body() != null) {

                                    if (response.body()!!.datasportsgroup != null) {
                                        if (response.body()!!.datasportsgroup!!.people != null) {

                                            if (response.body()!!.datasportsgroup!!.people!!.size > 0) {

                                                // Emptied and notified before addAll so the adapter
                                                // never sees old and new players together.
                                                players.clear()

                                                if (adapter != null) {
                                                    adapter!!.notifyDataSetChanged()
                                                }


                                                players.addAll(response.body()!!.datasportsgroup!!.people!!)

                                                if (players.size > 0) {
                                                    ll_no_settings_players.visibility = View.GONE
                                                    swipe_refresh_settings_players?.let {
                                                        swipe_refresh_settings_players.visibility = View.VISIBLE
                                                        // Stops the swipe spinner only on success; the other
                                                        // outcomes hide the whole swipe layout instead.
                                                        swipe_refresh_settings_players.isRefreshing = false
                                                    }
                                                    ll_loading_settings_players.visibility = View.GONE
                                                    if (adapter != null)
                                                        adapter!!.notifyDataSetChanged()
                                                } else {
                                                    ll_no_settings_players.visibility = View.VISIBLE
                                                    swipe_refresh_settings_players?.let {
                                                        swipe_refresh_settings_players.visibility = View.GONE
                                                    }
                                                    ll_loading_settings_players.visibility = View.GONE
                                                }

                                            } else {
                                                ll_no_settings_players.visibility = View.VISIBLE
                                                swipe_refresh_settings_players?.let {
                                                    swipe_refresh_settings_players.visibility = View.GONE
                                                }
                                                ll_loading_settings_players.visibility = View.GONE
                                            }

                                        } else {
                                            ll_no_settings_players.visibility = View.VISIBLE
                                            swipe_refresh_settings_players?.let {
                                                swipe_refresh_settings_players.visibility = View.GONE
                                            }
                                            ll_loading_settings_players.visibility = View.GONE
                                        }

                                    } else {
                                        ll_no_settings_players.visibility = View.VISIBLE
                                        swipe_refresh_settings_players?.let {
                                            swipe_refresh_settings_players.visibility = View.GONE
                                        }
                                        ll_loading_settings_players.visibility = View.GONE
                                    }

                                } else {
                                    ll_no_settings_players.visibility = View.VISIBLE
                                    swipe_refresh_settings_players?.let {
                                        swipe_refresh_settings_players.visibility = View.GONE
                                    }
                                    ll_loading_settings_players.visibility = View.GONE
                                }


                            } else {
                                ll_no_settings_players.visibility = View.VISIBLE
                                swipe_refresh_settings_players?.let {
                                    swipe_refresh_settings_players.visibility = View.GONE
                                }
                                ll_loading_settings_players.visibility = View.GONE
                            }


                        }
                    }
                }

            }
        })
    }

    /**
     * Fetches the current user from the server in the background; its callback posts to the main
     * looper and either starts getPlayers_2 or shows the empty view.
     */
    fun getprofile() {

        ParseUser.getCurrentUser().fetchInBackground<UserModel>(object : GetCallback<UserModel> {
            override fun done(`object`: UserModel?, e: ParseException?) {

                // the fragment may already be detached when the fetch completes
                if (context == null)
                    return

                var mainHandler = Handler(context!!.mainLooper)
                mainHandler.post {

                    // Once the screen has been left, onResume fetches again, so this result is dropped.
                    if (!first && !isResumed)
                        return@post

                    // A fetch error, a null user and an empty favPlayers list all end on the empty
                    // view without a player request.
                    if (e == null) {

                        if (`object` != null) {

                            if (`object`.favPlayers.size > 0) {

                                // Replaced in place because the request map in getPlayers_2 stores
                                // this same list object.
                                ids.clear()
                                ids.addAll(`object`.favPlayers)

                                getPlayers_2()
                            } else {
                                ll_no_settings_players.visibility = View.VISIBLE
                                swipe_refresh_settings_players?.let {
                                    swipe_refresh_settings_players.visibility = View.GONE
                                }
                                ll_loading_settings_players.visibility = View.GONE
                            }

                        } else {
                            ll_no_settings_players.visibility = View.VISIBLE
                            swipe_refresh_settings_players?.let {
                                swipe_refresh_settings_players.visibility = View.GONE
                            }
                            ll_loading_settings_players.visibility = View.GONE
                        }


                    } else {
                        ll_no_settings_players.visibility = View.VISIBLE
                        swipe_refresh_settings_players?.let {
                            swipe_refresh_settings_players.visibility = View.GONE
                        }
                        ll_loading_settings_players.visibility = View.GONE
                    }


                }
            }


        })

    }


    /**
     * Shows the empty view and hides the list, without changing the loading view.
     */
    fun emptyList() {
        ll_no_settings_players.visibility = View.VISIBLE
        swipe_refresh_settings_players.visibility = View.GONE
    }

    companion object {
        fun newInstance(): SettingsFavoritePlayersFragment {
            return SettingsFavoritePlayersFragment()
        }
    }

    /**
     * Cancelling here makes any pending callback skip its view updates, and onResume starts a
     * fresh load on return.
     */
    override fun onPause() {
        super.onPause()
        if (call != null)
            call!!.cancel()
    }

    /**
     * Cancels again in case a request started after the last onPause.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (call != null)
            call!!.cancel()
    }

    /**
     * Drops one occurrence of id from ids and does nothing if it is absent; players and the
     * adapter are untouched, and the removal lasts until ids is next reloaded, so it affects the
     * empty-view retry but not swipe refresh, which reseeds ids.
     */
    fun removeId(id:String) {
        if (ids.contains(id))
            ids.remove(id)

    }

    /**
     * On first opening, onViewCreated has already called getprofile, so the first resume skips
     * this block; on returning later, for example after the request was cancelled in onPause, it
     * shows loading and fetches the profile again.
     */
    override fun onResume() {
        super.onResume()

        if (!first && ParseUser.getCurrentUser() != null){
            ll_loading_settings_players.visibility = View.VISIBLE
            ll_no_settings_players.visibility = View.GONE
            swipe_refresh_settings_players?.let {
                swipe_refresh_settings_players.visibility = View.GONE
            }

            getprofile()

        }

        // Cleared after the check so that only the first resume is skipped, and from then on
        // getprofile drops results that arrive while the fragment is not resumed.
        first = false
    }
}
