/*
 * Shows the head-to-head history of the current match's two teams. onViewCreated styles the views
 * and wires a one-column list to matches, then calls getHistory when
 * MatchDetailsActivity.typeMatch equals Constants.fixture. getHistory sends
 * MatchDetailsActivity.matchid and the app language through ServiceClass. Its callback, posted to
 * the main looper, either shows the retry panel or fills the list with played matches and sets the
 * win percentages. The panels ll_loading_history, ll_no_stats_now, ll_no_previous_match,
 * rv_match_history, ll_percent and tv_face_to_face form one shared screen state, switched by the
 * callback, the two retry click handlers and onResume, while call holds the pending request that
 * onPause and onDestroy cancel.
 */
package shoot.karizma.com.shoot.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import at.grabner.circleprogress.CircleProgressView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.activity.MatchDetailsActivity
import shoot.karizma.com.shoot.adapter.MatchHistoryAdapter
import shoot.karizma.com.shoot.model.DataModel
import shoot.karizma.com.shoot.model.MatchModel
import shoot.karizma.com.shoot.services.ServiceClass
import shoot.karizma.com.shoot.utils.Constants

class MatchHistoryFragment : Fragment() {
    /**
     * Tallies rebuilt on each successful response; draws go to nbDraws but are left out of
     * totalmatches, which is the divisor for both percentages.
     */
    var nbDraws:Int=0
    var teamAWins:Int=0
    var teamBWins:Int=0
    var totalmatches:Int=0
    /**
     * The latest request, kept so onPause and onDestroy can cancel it and onResume can tell from
     * isCanceled whether to send it again.
     */
    var call:Call<DataModel>?=null
    /**
     * Set from head2head.team_1_id; the win count compares each match's team ids against teamAId
     * only, and it keeps its previous value when a response has no head2head.
     */
    var teamAId=""
    var teamBId=""
    var adapter: MatchHistoryAdapter?=null
    /**
     * The list passed to MatchHistoryAdapter when the view is created; getHistory adds to it in
     * place and then calls notifyDataSetChanged.
     */
    var matches:MutableList<MatchModel> = ArrayList()
    /**
     * Collects the matches whose status equals Constants.played before they are copied into
     * matches; only the two retry handlers clear it.
     */
    var matchesaux:MutableList<MatchModel> = ArrayList()

    companion object {
        // Creates the fragment with no arguments; the match it shows comes from the static matchid
        // and typeMatch on MatchDetailsActivity.
        fun newInstance(): MatchHistoryFragment {
            return MatchHistoryFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_match_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val circleView = requireView().findViewById<CircleProgressView>(R.id.percentage_circle_history)
        // A text size of zero keeps the circle from drawing its own value, and the percentages are
        // written to tv_percent_team_a and tv_percent_team_b instead.
        circleView.setTextSize(0)

        // Loads the bundled font from assets each time the view is created and applies it to the
        // two percentage labels and the face-to-face title.
        val face = Typeface.createFromAsset(requireContext().assets, "fonts/stc_regular.ttf")
        requireView().findViewById<TextView>(R.id.tv_percent_team_b).typeface=face
        requireView().findViewById<TextView>(R.id.tv_percent_team_a).typeface=face
        requireView().findViewById<TextView>(R.id.tv_face_to_face).typeface=face


        adapter = MatchHistoryAdapter(requireContext(), matches)
        // A grid with one span in vertical orientation lays the items out as a single-column list.
        val mLayoutManager = GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_match_history).layoutManager = mLayoutManager
        // Keeps up to 200 off-screen item views cached, so scrolling back through a long history
        // reuses rows without binding them again.
        requireView().findViewById<RecyclerView>(R.id.rv_match_history).setItemViewCacheSize(200)
        requireView().findViewById<RecyclerView>(R.id.rv_match_history).adapter = adapter
        // History is requested only for matches of type Constants.fixture; for any other type no
        // request is sent and the panels keep their layout state.
        if(MatchDetailsActivity.typeMatch.isNotEmpty()&&MatchDetailsActivity.typeMatch== Constants.fixture)
            getHistory()
        // Tapping the no-stats panel acts as a retry. It switches the screen back to the loading
        // state and empties both lists so the new response does not append to old rows, then
        // requests again for fixtures.
        requireView().findViewById<LinearLayout>(R.id.ll_no_stats_now).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                requireView().findViewById<LinearLayout>(R.id.ll_no_stats_now).visibility=View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_loading_history).visibility=View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_no_previous_match).visibility=View.GONE
                requireView().findViewById<RecyclerView>(R.id.rv_match_history).visibility=View.GONE
                requireView().findViewById<TextView>(R.id.tv_face_to_face).visibility=View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_percent).visibility=View.GONE
                matches.clear()
                matchesaux.clear()
                if(MatchDetailsActivity.typeMatch== Constants.fixture)
                    getHistory()

            }
        })
        // Same retry as the no-stats panel, reached by tapping the no-previous-match message.
        requireView().findViewById<LinearLayout>(R.id.ll_no_previous_match).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                requireView().findViewById<LinearLayout>(R.id.ll_no_stats_now).visibility=View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_loading_history).visibility=View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_no_previous_match).visibility=View.GONE
                requireView().findViewById<RecyclerView>(R.id.rv_match_history).visibility=View.GONE
                requireView().findViewById<TextView>(R.id.tv_face_to_face).visibility=View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_percent).visibility=View.GONE
                matches.clear()
                matchesaux.clear()
                if(MatchDetailsActivity.typeMatch== Constants.fixture)
                    getHistory()

            }
        })

    }


    /**
     * Sends the matchup-history request and, on the main looper, turns the response into the list
     * and the win split. With an empty matchid it only shows an error toast and leaves the loading
     * panel as it was.
     */
    fun getHistory(){
        val map:HashMap<String,String> = HashMap()
        if(MatchDetailsActivity.matchid.isNotEmpty()) {
            map["id"] = MatchDetailsActivity.matchid
            map["lang"] = ShootApplication.language
            call= ServiceClass.connection().getmatchuphistory(map)
            // enqueue runs the request asynchronously, and call has been replaced just before, so
            // a later cancel targets this newest request.
            call!!.enqueue(object :Callback<DataModel>{
                override fun onFailure(call: Call<DataModel>?, t: Throwable?) {
                    // The callback can arrive after the fragment has been detached, when context
                    // is null and requireContext would throw, so the result is then dropped.
                    if(context!=null){
                        Handler(requireContext().mainLooper).post(object : Runnable{
                            override fun run() {
                                // This reads the call that produced this callback, so a request
                                // cancelled in onPause or onDestroy leaves its UI updates out, even
                                // after onResume has sent a new one.
                                if(!call!!.isCanceled){

                                    Toast.makeText(requireContext(), R.string.error, Toast.LENGTH_LONG).show()
                                    requireView().findViewById<LinearLayout>(R.id.ll_loading_history).visibility=View.GONE
                                    requireView().findViewById<LinearLayout>(R.id.ll_no_stats_now).visibility=View.VISIBLE

                                }

                            }
                        })
                    }
                }

                // Each missing level of the body, from the response itself down to an empty match
                // list, ends the same way: the loading panel is hidden and the retry panel
                // ll_no_stats_now is shown.
                override fun onResponse(call: Call<DataModel>?, response: Response<DataModel>?) {
                    if(context!=null){
                        Handler(requireContext().mainLooper).post(object : Runnable{
                            override fun run() {
                                if(!call!!.isCanceled){

                                    if(response!=null){
                                        if(response.body()!=null){
                                            if(response.body()!!.datasportsgroup!=null){
                                                if(response.body()!!.datasportsgroup!!.head2head!=null){

                                                    // team_1_id becomes the reference team for the win
                                                    // count further down.
                                                    if(response.body()!!.datasportsgroup!!.head2head!!.team_1_id!=null)
                                                        teamAId=response.body()!!.datasportsgroup!!.head2head!!.team_1_id!!
                                                    if(response.body()!!.datasportsgroup!!.head2head!!.team_2_id!=null)
                                                        teamBId=response.body()!!.datasportsgroup!!.head2head!!.team_2_id!!

                                                }
                                                if(response.body()!!.datasportsgroup!!.head2head_matches!=null){
                                                    if(response.body()!!.datasportsgroup!!.head2head_matches!!.match!=null){
                                                        if(response.body()!!.datasportsgroup!!.head2head_matches!!.match.size>0){

                                                            // A non-empty match list switches the screen to the
                                                            // results layout even if none of its matches turns
                                                            // out to be played.
                                                            requireView().findViewById<LinearLayout>(R.id.ll_loading_history).visibility=View.GONE
                                                            requireView().findViewById<RecyclerView>(R.id.rv_match_history).visibility=View.VISIBLE
                                                            requireView().findViewById<LinearLayout>(R.id.ll_percent).visibility=View.VISIBLE
                                                            requireView().findViewById<TextView>(R.id.tv_face_to_face).visibility=View.VISIBLE

                                                            for(x in response.body()!!.datasportsgroup!!.head2head_matches!!.match){
                                                                if(x.status!=null){
                                                                    if(x.status.equals(Constants.played)){
                                                                        matchesaux.add(x)
                                                                    }
                                                                }
                                                            }

                                                            // With no played matches the list is hidden and
                                                            // ll_no_previous_match is shown, and that message
                                                            // can also be tapped to retry.
                                                            if(matchesaux.size>0){
                                                                requireView().findViewById<RecyclerView>(R.id.rv_match_history).visibility=View.VISIBLE
                                                                requireView().findViewById<LinearLayout>(R.id.ll_no_previous_match).visibility=View.GONE
                                                                matches.addAll(matchesaux)
                                                                if(adapter!=null)
                                                                    adapter!!.notifyDataSetChanged()
                                                            }
                                                            else{
                                                                requireView().findViewById<RecyclerView>(R.id.rv_match_history).visibility=View.GONE
                                                                requireView().findViewById<LinearLayout>(R.id.ll_no_previous_match).visibility=View.VISIBLE
                                                            }

                                                            // Counters are reset so a repeated response does not
                                                            // add onto earlier totals. The count runs over every
                                                            // returned match, not only the played ones kept for
                                                            // the list, and a match where neither team id equals
                                                            // teamAId is skipped.
                                                            nbDraws=0
                                                            teamAWins=0
                                                            teamBWins=0
                                                            totalmatches=0
                                                            for(x in response.body()!!.datasportsgroup!!.head2head_matches!!.match){
                                                                // Here the reference team is team A of the match, so
                                                                // the winner labels map directly; a winner value
                                                                // other than team_A, team_B or draw adds nothing.
                                                                if(x.team_a_id.equals(teamAId)){
                                                                    if(x.winner.equals("team_A")){
                                                                        teamAWins++
                                                                        totalmatches++
                                                                    }
                                                                    else if(x.winner.equals("team_B")){
                                                                        teamBWins++
                                                                        totalmatches++
                                                                    }
                                                                    else if(x.winner.equals("draw")){
                                                                        nbDraws++
                                                                    }
                                                                }
                                                                else if(x.team_b_id.equals(teamAId)){
                                                                    // Here the reference team played as team B, so the
                                                                    // labels are swapped and a team_A win counts against
                                                                    // it.
                                                                    if(x.winner.equals("team_A")){
                                                                        teamBWins++
                                                                        totalmatches++
                                                                    }
                                                                    else if(x.winner.equals("team_B")){
                                                                        teamAWins++
                                                                        totalmatches++
                                                                    }
                                                                    else if(x.winner.equals("draw")){
                                                                        nbDraws++
                                                                    }

                                                                }
                                                            }
                                                            // Percentages use whole-number division over
                                                            // decisive matches only. Example: 2 wins for A, 1
                                                            // for B and 1 draw give totalmatches 3, so A shows
                                                            // 200/3 = 66% and B shows 100/3 = 33%, and the
                                                            // circle animates to 66 over 1200 ms; truncation can
                                                            // leave the two labels short of 100.
                                                            if(totalmatches>0){
                                                                val teamAPercent:Int=teamAWins*100/totalmatches
                                                                val teamBPercent:Int=teamBWins*100/totalmatches

                                                                requireView().findViewById<TextView>(R.id.tv_percent_team_b).text=teamBPercent.toString()+"%"
                                                                requireView().findViewById<TextView>(R.id.tv_percent_team_a).text=teamAPercent.toString()+"%"
                                                                requireView().findViewById<CircleProgressView>(R.id.percentage_circle_history).setValueAnimated(teamAPercent.toFloat(),1200)

                                                            }
                                                            else{
                                                                // With no decisive results both labels read 0% and
                                                                // the circle rests at the midpoint, 50.
                                                                requireView().findViewById<TextView>(R.id.tv_percent_team_b).text="0%"
                                                                requireView().findViewById<TextView>(R.id.tv_percent_team_a).text="0%"
                                                                requireView().findViewById<CircleProgressView>(R.id.percentage_circle_history).setValueAnimated(50F,1200)

                                                            }
                                                        }
                                                        else{
                                                            requireView().findViewById<LinearLayout>(R.id.ll_loading_history).visibility=View.GONE
                                                            requireView().findViewById<LinearLayout>(R.id.ll_no_stats_now).visibility=View.VISIBLE
                                                        }
                                                    }
                                                    else{
                                                        requireView().findViewById<LinearLayout>(R.id.ll_loading_history).visibility=View.GONE
                                                        requireView().findViewById<LinearLayout>(R.id.ll_no_stats_now).visibility=View.VISIBLE
                                                    }

                                                }
                                                else{
                                                    requireView().findViewById<LinearLayout>(R.id.ll_loading_history).visibility=View.GONE
                                                    requireView().findViewById<LinearLayout>(R.id.ll_no_stats_now).visibility=View.VISIBLE
                                                }
                                            }
                                            else{
                                                requireView().findViewById<LinearLayout>(R.id.ll_loading_history).visibility=View.GONE
                                                requireView().findViewById<LinearLayout>(R.id.ll_no_stats_now).visibility=View.VISIBLE
                                            }
                                        }
                                        else{
                                            requireView().findViewById<LinearLayout>(R.id.ll_loading_history).visibility=View.GONE
                                            requireView().findViewById<LinearLayout>(R.id.ll_no_stats_now).visibility=View.VISIBLE
                                        }
                                    }
                                    else{
                                        requireView().findViewById<LinearLayout>(R.id.ll_loading_history).visibility=View.GONE
                                        requireView().findViewById<LinearLayout>(R.id.ll_no_stats_now).visibility=View.VISIBLE
                                    }

                                }

                            }
                        })
                    }
                }
            })
        }
        else
            Toast.makeText(requireContext(), R.string.error, Toast.LENGTH_LONG).show()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any request still pending as the fragment is destroyed.
        call?.cancel()
    }

    override fun onResume() {
        super.onResume()
        // A request cancelled by onPause while still loading is sent again.
        if (call != null && call!!.isCanceled && requireView().findViewById<LinearLayout>(R.id.ll_loading_history).visibility == View.VISIBLE)
            // The loading-panel check means a request that had already been answered before the
            // pause is not sent again.
            getHistory()
    }

    override fun onPause() {
        super.onPause()
        // Pausing cancels the request; onResume sends it again if it was still loading.
        call?.cancel()
    }
}
