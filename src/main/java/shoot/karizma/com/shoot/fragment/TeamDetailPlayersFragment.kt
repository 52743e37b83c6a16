/*
 * Shows one team's players in a three-column grid and loads them over Retrofit when the view is
 * created and each time the user taps the empty-state panel. loaddata cancels any request still
 * running, clears the shared players list, builds a query from TeamDetailsActivity.teamid and
 * ShootApplication.language, and enqueues the squad call. Both callbacks post their work to the
 * main looper and act only if the view still exists and the call is still the current, uncancelled
 * one. A valid response fills players and shows the grid; every other outcome goes through
 * stoploading to the empty panel.
 */
package shoot.karizma.com.shoot.fragment

import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.activity.TeamDetailsActivity
import shoot.karizma.com.shoot.adapter.TeamPlayersAdapter
import shoot.karizma.com.shoot.model.DataModel
import shoot.karizma.com.shoot.model.People
import shoot.karizma.com.shoot.services.ServiceClass
import shoot.karizma.com.shoot.utils.ConnectionDetector

class TeamDetailPlayersFragment : Fragment() {
    /**
     * Created in onViewCreated before the first loaddata. While it is null, loaddata skips the
     * request and shows the empty state.
     */
    var connectionDetector: ConnectionDetector? = null
    /**
     * The adapter holds this same instance, so it is only changed in place with clear and addAll
     * followed by notifyDataSetChanged. Assigning a new list here would leave the adapter showing
     * the old one.
     */
    var players: MutableList<People> = arrayListOf<People>()
    var adapter: TeamPlayersAdapter? = null
    /**
     * Holds the most recent request. Callbacks compare their own call to it by identity to drop
     * results from replaced requests, and loaddata and onDestroy cancel it.
     */
    var call: Call<DataModel>? = null

    companion object {

        /**
         * Takes no arguments, because the team is read from TeamDetailsActivity.teamid each time
         * loaddata runs rather than from fragment arguments.
         */
        fun newInstance(): TeamDetailPlayersFragment {

            val fragment = TeamDetailPlayersFragment()

            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_team_detail_players, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The detector must exist before loaddata runs, or loaddata falls into its null branch and
        // shows the empty state without trying the network.
        connectionDetector = ConnectionDetector(context!!)
        adapter = TeamPlayersAdapter(context!!, players)
        val mLayoutManager = GridLayoutManager(context!!, 3, GridLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_team_players).layoutManager = mLayoutManager
        // Keeps up to 200 off-screen item views attached and bound before they go to the recycled
        // pool, so scrolling back through a squad of that size does not rebind items.
        requireView().findViewById<RecyclerView>(R.id.rv_team_players).setItemViewCacheSize(200)
        requireView().findViewById<RecyclerView>(R.id.rv_team_players).adapter = adapter
        // The empty-state panel also serves as the retry button. A tap switches to the loading
        // view, hides both the grid and the panel, then reloads.
        requireView().findViewById<LinearLayout>(R.id.ll_no_team__players_now).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                    requireView().findViewById<LinearLayout>(R.id.ll_loading_team_players).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.rv_team_players).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_no_team__players_now).visibility = View.GONE
                    loaddata()

            }
        })

        loaddata()
    }

    /**
     * Only switches visibility. Every caller also clears players and notifies the adapter so the
     * hidden grid holds no rows.
     */
    fun stoploading() {

            requireView().findViewById<LinearLayout>(R.id.ll_loading_team_players).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_team__players_now).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rv_team_players).visibility = View.GONE


    }

    fun loaddata() {
        // Cancelling the old request makes its late callbacks fail both the identity check and the
        // isCanceled check, so they cannot overwrite the newer result.
        if (call != null) {
            call!!.cancel()
        }

        players.clear()
        val ids = arrayListOf<String>()
        ids.add(TeamDetailsActivity.teamid)
        // Every key maps to a one-element list, for example ids to [teamid] and lang to
        // [language]. How getsquad turns this map into the request is set by that method.
        val map = HashMap<String, List<String>>()
        map.put("ids", ids)
        val lang = arrayListOf<String>()
        lang.add(ShootApplication.language)
        map.put("lang", lang)
        if (connectionDetector != null) {
            if (connectionDetector!!.isConnectingToInternet) {
                // Stored before enqueue so the callbacks can compare against the field when they
                // run.
                call = ServiceClass.connection().getsquad(map)
                call!!.enqueue(object : Callback<DataModel> {

                    override fun onFailure(call: Call<DataModel>?, t: Throwable?) {
                        if (context != null) {
                            // The Handler posts the work to the main thread, where the view
                            // changes must happen. The checks inside run are made when the posted
                            // task executes, not when the callback arrives.
                            val mainHandler = Handler(context!!.mainLooper)
                            mainHandler.post(object : Runnable {
                                override fun run() {
                                    // Ignore results of a request that has since been replaced or cancelled
                                    if (view != null && call === this@TeamDetailPlayersFragment.call && !call!!.isCanceled) {
                                        Log.e("callback", t.toString())

                                        // A network or conversion failure ends in the same empty
                                        // state as an empty squad, so the user can tap to retry.
                                        stoploading()
                                        players.clear()
                                        if (adapter != null) {
                                            adapter!!.notifyDataSetChanged()
                                        }

                                    }
                                }
                            })
                        }
                    }

                    // Retrofit also calls this for non-2xx responses, where body() is null, so
                    // those responses reach the empty state through the null-body branch.
                    override fun onResponse(call: Call<DataModel>?, response: Response<DataModel>?) {
                        if (context != null) {
                            val mainHandler = Handler(context!!.mainLooper)
                            mainHandler.post(object : Runnable {
                                override fun run() {
                                    // Ignore results of a request that has since been replaced or cancelled
                                    if (view != null && call === this@TeamDetailPlayersFragment.call && !call!!.isCanceled) {
                                        if (response != null) {
                                            if (response.body() != null) {
                                                Log.e("callback", response.body()!!.datasportsgroup.toString())

                                                // The grid is shown only when the body,
                                                // datasportsgroup, team and the first team's people
                                                // are all non-null, team is non-empty and people is
                                                // non-empty. Each failed check has its own else
                                                // branch that shows the empty state. Only team[0] is
                                                // read, and any further teams are ignored.
                                                if (response.body()!!.datasportsgroup != null) {
                                                    if (response.body()!!.datasportsgroup!!.team != null) {
                                                        if (response.body()!!.datasportsgroup!!.team!!.size > 0) {
                                                            if (response.body()!!.datasportsgroup!!.team!!.get(0).people != null) {
                                                                if (response.body()!!.datasportsgroup!!.team!!.get(0).people!!.size > 0) {
                                                                    // Cleared again before addAll so the list holds
                                                                    // exactly this response's people and nothing left
                                                                    // from before.
                                                                    players.clear()
                                                                    players.addAll(response.body()!!.datasportsgroup!!.team!!.get(0).people!!)

                                                                        // Hides both the loading view and the empty panel so
                                                                        // only the grid is visible once rows exist.
                                                                        requireView().findViewById<LinearLayout>(R.id.ll_loading_team_players).visibility = View.GONE
                                                                        requireView().findViewById<LinearLayout>(R.id.ll_no_team__players_now).visibility = View.GONE
                                                                        requireView().findViewById<RecyclerView>(R.id.rv_team_players).visibility = View.VISIBLE
                                                                        if (adapter != null) {
                                                                            adapter!!.notifyDataSetChanged()
                                                                        }

                                                                } else {
                                                                    // A team whose people list is present but empty is
                                                                    // treated the same as missing data.
                                                                    stoploading()
                                                                    players.clear()
                                                                    if (adapter != null) {
                                                                        adapter!!.notifyDataSetChanged()
                                                                    }
                                                                }
                                                            } else {
                                                                stoploading()

                                                                players.clear()
                                                                if (adapter != null) {
                                                                    adapter!!.notifyDataSetChanged()
                                                                }

                                                            }
                                                        } else {
                                                            stoploading()

                                                            players.clear()
                                                            if (adapter != null) {
                                                                adapter!!.notifyDataSetChanged()
                                                            }

                                                        }
                                                    } else {
                                                        stoploading()

                                                        players.clear()
                                                        if (adapter != null) {
                                                            adapter!!.notifyDataSetChanged()
                                                        }

                                                    }


                                                } else {
                                                    stoploading()

                                                    players.clear()
                                                    if (adapter != null) {
                                                        adapter!!.notifyDataSetChanged()
                                                    }

                                                }
                                            } else {
                                                stoploading()

                                                players.clear()
                                                if (adapter != null) {
                                                    adapter!!.notifyDataSetChanged()
                                                }

                                            }
                                        } else {
                                            stoploading()

                                            players.clear()
                                            if (adapter != null) {
                                                adapter!!.notifyDataSetChanged()
                                            }

                                        }

                                    }
                                }
                            })
                        }
                    }


                })


            } else {
                // Offline, no request is made and the empty panel appears at once. Tapping it runs
                // loaddata again, which checks the connection again.
                stoploading()

                players.clear()
                if (adapter != null) {
                    adapter!!.notifyDataSetChanged()
                }

            }
        } else {
            // Reached if loaddata is called before onViewCreated has created the detector.
            stoploading()

            players.clear()
            if (adapter != null) {
                adapter!!.notifyDataSetChanged()
            }

        }


    }

    /**
     * Cancels the last request so that its callback's isCanceled check drops any result. The view
     * != null check in the callbacks covers results that arrive after the view is gone but before
     * this runs.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (call != null) {
            call!!.cancel()
        }
    }


}
