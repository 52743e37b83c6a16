/*
 * Shows a cup competition's rounds as a horizontal list of rounds above a pager with one page per
 * round. Once the view exists, it requests the current season's data, copies the first
 * competition's season rounds into the shared companion list, refreshes the list adapter and
 * builds a pager adapter sized to that list. The response and failure callbacks post their work to
 * the main looper and skip it if the callback's call has been cancelled. onPause cancels the
 * request, and onResume sends it again if the rounds were never shown.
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
import android.widget.ImageView
import android.widget.LinearLayout

import java.util.ArrayList

import retrofit2.Call
import retrofit2.Response

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.activity.CompetitionDetailsActivity
import shoot.karizma.com.shoot.adapter.CupRoundsAdapter
import shoot.karizma.com.shoot.adapter.CupRoundsPagerAdapter
import shoot.karizma.com.shoot.model.DataModel
import shoot.karizma.com.shoot.model.RoundsModel
import shoot.karizma.com.shoot.services.ServiceClass
import shoot.karizma.com.shoot.utils.NonSwipeableViewPager

class CompetitionCupStandingsFragment : Fragment() {
    //this fragment will be responsible for displaying cup standings for the competition
    var adapter: CupRoundsAdapter? = null
    /**
     * Kept so onPause and onDestroy can cancel the request and onResume can see whether it was
     * cancelled.
     */
    var call: Call<DataModel>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_competition_cup_standings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
adapter=CupRoundsAdapter(context!!,rounds)

        //        this adapter will hold a list of the rounds that exist in a season
        if (ShootApplication.language=="ar") {
            // Rounds run horizontally; reverseLayout true lays them out right to left for
            // Arabic.
            val manager = LinearLayoutManager(context!!, LinearLayoutManager.HORIZONTAL, true)
            // The two branches differ only in reverseLayout. Both give the list the same cache
            // size and adapter.
            this.view!!.findViewById<RecyclerView>(R.id.rv_cup_rounds).layoutManager=manager
            this.view!!.findViewById<RecyclerView>(R.id.rv_cup_rounds).setItemViewCacheSize(200)
            this.view!!.findViewById<RecyclerView>(R.id.rv_cup_rounds).adapter=adapter
        }else {
            val manager = LinearLayoutManager(context!!, LinearLayoutManager.HORIZONTAL, false)
            this.view!!.findViewById<RecyclerView>(R.id.rv_cup_rounds).layoutManager=manager
            this.view!!.findViewById<RecyclerView>(R.id.rv_cup_rounds).setItemViewCacheSize(200)
            this.view!!.findViewById<RecyclerView>(R.id.rv_cup_rounds).adapter=adapter
        }


        // The request starts only after the list has its layout manager and adapter, because the
        // response handler refreshes that adapter.
        getRoundes()
    }


    fun getRoundes(){
// The request reads the view and context, so it is not sent while the fragment is detached.
if (context==null|| activity==null) return
        // The list stays hidden until rounds arrive, and onResume treats GONE as the sign that the
        // rounds were never shown.
        view!!.findViewById<RecyclerView>(R.id.rv_cup_rounds).visibility=View.GONE

        // The request parameters are the season id from CompetitionDetailsActivity, the fixed type
        // "season" and the app language.
        val map = HashMap<String,String>()
        map["id"] = CompetitionDetailsActivity.seasonId
        map["type"] = "season"
        map["lang"] = ShootApplication.language
        call= ServiceClass.connection().getmatchs(map)
        call!!.enqueue(object : retrofit2.Callback<DataModel> {
            override fun onResponse(call: Call<DataModel>?, response: Response<DataModel>?) {
            if (context!=null) {
                val mainHandler = Handler(context!!.mainLooper)
                   mainHandler.post(object : Runnable {
                        override fun run() {
                        // The request may be cancelled by onPause after the response arrives but
                        // before this posted block runs. In that case nothing is updated.
                        if (this@CompetitionCupStandingsFragment.call!=null) {
                        if (!call!!.isCanceled()) {
                            if (response!!.body() != null && response.body()!!.datasportsgroup != null && response.body()!!.datasportsgroup!!.competition != null && response.body()!!.datasportsgroup!!.competition!!.size > 0) {
//                    this section is for the case when the feed data not null and the list of competitions is not empty
                                Log.e("callback", response.body()!!.datasportsgroup.toString())

                                // This check repeats the outer one and adds checks on the first
                                // competition, its name, its season and its rounds. Only
                                // competition 0 is used, and a season without rounds leaves the
                                // list hidden.
                                if (response.body()!!.datasportsgroup!!.competition != null && response.body()!!.datasportsgroup!!.competition!!.size > 0 && response.body()!!.datasportsgroup!!.competition!!.get(0) != null && response!!.body()!!.datasportsgroup!!.competition!!.get(0).name != null && response.body()!!.datasportsgroup!!.competition!!.get(0)!!.season != null && response.body()!!.datasportsgroup!!.competition!!.get(0)!!.season!!.rounds != null && response.body()!!.datasportsgroup!!.competition!!.get(0)!!.season!!.rounds.size > 0) {
//                        these conditions avoid null exceptions: the competitions, the first competition, its name, its season and the season's rounds
        rounds.clear()

                        // The list's contents are replaced in place so the adapter keeps pointing
                        // at the same list.
                        rounds.addAll(response.body()!!.datasportsgroup!!.competition!!.get(0)!!.season!!.rounds!!)
                        if (adapter != null) {
                        // The pager goes back to round 0 below, so the highlight does too.
                        adapter!!.selectedPosition = 0
                        adapter!!.notifyDataSetChanged()

                        }
                            // One page per round, so five rounds give pages 0 to 4. A new pager
                            // adapter is built on each successful response.
                            val pagerAdapter = CupRoundsPagerAdapter(childFragmentManager,rounds.size)
                            view!!.findViewById<NonSwipeableViewPager>(R.id.vp_rounds).adapter=pagerAdapter
                            view!!.findViewById<NonSwipeableViewPager>(R.id.vp_rounds).offscreenPageLimit=0
                            view!!.findViewById<NonSwipeableViewPager>(R.id.vp_rounds).currentItem=0
                      // The list is shown only on this path. An empty or incomplete response
                      // leaves it GONE, so onResume may request again.
                      view!!.findViewById<RecyclerView>(R.id.rv_cup_rounds).visibility=View.VISIBLE
                        }
                }
            }
        }
                        }
                    })
            }
            }

            // On failure, each loading or rounds view is hidden only if findViewById finds it, and
            // the no_rounds_now image is shown. The list stays GONE.
            override fun onFailure(call: Call<DataModel>?, t: Throwable?) {
            if (context!=null) {
                val mainHandler = Handler(context!!.mainLooper)
                mainHandler.post(object : Runnable {
                        override fun run() {
                        if (this@CompetitionCupStandingsFragment.call!=null) {
                        if (!call!!.isCanceled()) {
                            if (view!!.findViewById<LinearLayout>(R.id.ll_loading_rounds) != null) {
                            view!!.findViewById<LinearLayout>(R.id.ll_loading_rounds).visibility = View.GONE
                        }
                        if (view!!.findViewById<RecyclerView>(R.id.rv_competition_rounds) != null) {
                            view!!.findViewById<RecyclerView>(R.id.rv_competition_rounds).visibility = View.GONE
                        }
                        if (view!!.findViewById<LinearLayout>(R.id.ll_round_title) != null) {
                            view!!.findViewById<LinearLayout>(R.id.ll_round_title).visibility = View.GONE
                        }
                        if (view!!.findViewById<ImageView>(R.id.no_rounds_now) != null) {
                            view!!.findViewById<ImageView>(R.id.no_rounds_now).visibility = View.VISIBLE
                        }
                        }}

                        }})

            }
            }
        })
    }

    /**
     * A rounds request cancelled by onPause before the rounds were shown is sent again.
     */
    override fun onResume() {
        super.onResume()
        // The request is sent again only when a request exists, was cancelled, and the rounds list
        // is still hidden.
        if (call!=null && call!!.isCanceled() && view!!.findViewById<RecyclerView>(R.id.rv_cup_rounds).visibility==View.GONE) getRoundes()
    }

    override fun onPause() {
        super.onPause()
        // Cancelling makes both posted callbacks skip their view updates.
        if (call!=null)call!!.cancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (call!=null)call!!.cancel()
        // The rounds list is shared through the companion object, so it is emptied when this
        // fragment is destroyed.
        rounds.clear()
    }

    companion object {
        fun newInstance(): CompetitionCupStandingsFragment {
        return CompetitionCupStandingsFragment()
    }
        /**
         * Lives in the companion object, so every instance of this fragment and any code reaching
         * the class share one list.
         */
        var rounds: MutableList<RoundsModel> = ArrayList<RoundsModel>()

    }

    /**
     * Moves the pager to round pos. pos must be from 0 to rounds.size minus 1 to match a page.
     */
    fun SwitchView(pos:Int){
            view!!.findViewById<NonSwipeableViewPager>(R.id.vp_rounds).setCurrentItem(pos)

    }
}
