/*
 * Fetches a team's trophies and shows them in a vertical list. onViewCreated builds the adapter
 * around the shared championships list, wires a retry tap and calls loaddata. loaddata cancels any
 * pending call, clears the list and enqueues a request. Its callbacks post back to the main
 * looper, refill the list and switch between three views: a loading panel, an empty panel and the
 * RecyclerView. The stored call is checked for cancellation before any result is applied, and it
 * is cancelled when the view or the fragment is destroyed.
 */
package shoot.karizma.com.shoot.fragment

import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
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
import shoot.karizma.com.shoot.adapter.TeamTrophiesAdapter
import shoot.karizma.com.shoot.model.Championship
import shoot.karizma.com.shoot.model.DataModel
import shoot.karizma.com.shoot.services.ServiceClass
import shoot.karizma.com.shoot.utils.ConnectionDetector

class TeamDetailTrophiesFragment : Fragment() {

    /**
     * Holds the latest request; loaddata replaces it, and the callbacks read this field's
     * isCanceled flag rather than their own call1 argument.
     */
    var call: Call<DataModel>? = null
    var connectionDetector: ConnectionDetector? = null
    /**
     * The adapter receives this same list object, so it is changed in place and followed by
     * notifyDataSetChanged rather than reassigned.
     */
    var championships = mutableListOf<Championship>()
    var adapter: TeamTrophiesAdapter? = null


    companion object {
        fun newInstance(): TeamDetailTrophiesFragment {
            val fragment = TeamDetailTrophiesFragment()
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_team_detail_trophies, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // context!! throws if the fragment is detached; onViewCreated runs while it is attached.
        connectionDetector = ConnectionDetector(context!!)
        adapter = TeamTrophiesAdapter(context!!, championships)

        val layoutManager = LinearLayoutManager(context!!, LinearLayoutManager.VERTICAL, false)
        this.view!!.findViewById<RecyclerView>(R.id.rv_team_trophies).layoutManager = layoutManager
        // Keeps up to 200 offscreen rows bound instead of recycling them.
        this.view!!.findViewById<RecyclerView>(R.id.rv_team_trophies).setItemViewCacheSize(200)
        this.view!!.findViewById<RecyclerView>(R.id.rv_team_trophies).adapter = adapter

        // Tapping the "no trophies" view retries the request
        this.view!!.findViewById<LinearLayout>(R.id.ll_no_team_trophies_now).setOnClickListener {
            this.view!!.findViewById<LinearLayout>(R.id.ll_loading_team_trophies).visibility = View.VISIBLE
            this.view!!.findViewById<RecyclerView>(R.id.rv_team_trophies).visibility = View.GONE
            this.view!!.findViewById<LinearLayout>(R.id.ll_no_team_trophies_now).visibility = View.GONE
            loaddata()
        }
        loaddata()
    }

    /**
     * Hides the loading panel and list and shows the empty panel, which is the view whose tap
     * triggers a retry; used for failures, empty results and no connectivity.
     */
    fun stoploading(){
        view!!.findViewById<LinearLayout>(R.id.ll_loading_team_trophies).visibility = View.GONE
        view!!.findViewById<LinearLayout>(R.id.ll_no_team_trophies_now).visibility = View.VISIBLE
        view!!.findViewById<RecyclerView>(R.id.rv_team_trophies).visibility = View.GONE
    }

    fun loaddata() {
        // Stops any request still in flight before the list is cleared and a new request is
        // started.
        call?.cancel()
        championships.clear()
        var parameters = HashMap<String, String>()
        // Both ShootApplication.language and TeamDetailsActivity.teamid must already be set, since
        // !! throws on null.
        parameters.put("lang", ShootApplication.language!!)
        parameters.put("id", TeamDetailsActivity.teamid!!)
        parameters.put("type", "team")
        // With no detector or no connection, no request is made and the empty panel is shown at
        // once.
        if (connectionDetector != null && connectionDetector!!.isConnectingToInternet) {
            call = ServiceClass.connection().gettrophies(parameters)
            call!!.enqueue(object : Callback<DataModel> {
                override fun onFailure(call1: Call<DataModel>?, t: Throwable?) {
                    if (context != null) {
                        // Updates are posted to the main looper so view changes run on the main
                        // thread; when context is null the fragment is detached and the result is
                        // dropped.
                        val mainHandler = Handler(context!!.mainLooper)
                        mainHandler.post {
                            // Once the stored call has been cancelled, for example in
                            // onDestroyView, the failure is ignored and the views are left as they
                            // are.
                            if (!call!!.isCanceled) {
                                Log.e("callback", "${t}")
                                stoploading()
                                championships.clear()
                                adapter?.notifyDataSetChanged()
                            }
                        }
                    }
                }

                override fun onResponse(call1: Call<DataModel>?, response: Response<DataModel>?) {
                    if (context != null) {
                        val mainHandler = Handler(context!!.mainLooper)
                        mainHandler.post {
                            if (!call!!.isCanceled) {
                                var res = response?.body()
                                if (res != null) {
                                    Log.e("callback", "${res!!.datasportsgroup}")
                                }
                                // A null body, a missing datasportsgroup or an empty competition
                                // list all lead to the else branch and the empty panel.
                                var nbets = res?.datasportsgroup?.competition
                                if (nbets != null && nbets!!.size > 0) {
                                    championships.clear()
                                    // Only championships the team has actually won are listed
                                    for (i in 0 until nbets!!.size) {
                                        val item = nbets!!.get(i)
                                        val winner = item.winner
                                        if (winner != null) {
                                            val wins = winner.wins
                                            // wins is compared as a string, so "3" is kept, while
                                            // "0" and a null value are dropped.
                                            if (wins != null && !wins.equals("0")) {
                                                championships.add(item)
                                            }
                                        }
                                    }
                                    view!!.findViewById<LinearLayout>(R.id.ll_loading_team_trophies).visibility = View.GONE
                                    view!!.findViewById<LinearLayout>(R.id.ll_no_team_trophies_now).visibility = View.GONE
                                    view!!.findViewById<RecyclerView>(R.id.rv_team_trophies).visibility = View.VISIBLE
                                    adapter?.notifyDataSetChanged()
                                } else {
                                    stoploading()
                                    championships.clear()
                                    adapter?.notifyDataSetChanged()
                                }

                            }
                        }
                    }
                }
            })
        } else {
            stoploading()
            championships.clear()
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Cancelling before the view is torn down means the posted callbacks, which check isCanceled,
     * do not reach the view!! calls once the view is gone.
     */
    override fun onDestroyView() {
        call?.cancel()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        call?.cancel()
    }
}
