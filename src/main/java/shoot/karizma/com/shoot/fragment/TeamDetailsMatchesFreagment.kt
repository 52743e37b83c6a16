/*
 * Shows a team's matches in a vertical RecyclerView and switches among three views: a loading
 * panel, an empty panel and the list. The fragment keeps one mutable match list that the adapter
 * is built with. loaddata appends to that list and notifies the adapter. stoploading shows the
 * empty panel, and tapping that panel reloads from the fragment's own list.
 */
package shoot.karizma.com.shoot.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.adapter.TeamUpComingMatchesAdapter
import shoot.karizma.com.shoot.model.MatchModel

class TeamDetailsMatchesFreagment : Fragment() {

    companion object {
        fun newInstance():TeamDetailsMatchesFreagment{
            return TeamDetailsMatchesFreagment()
        }
    }

    /**
     * loaddata only appends with addAll and never clears, so entries from earlier calls stay.
     */
    var matches:MutableList<MatchModel> = ArrayList()
    /**
     * Null until onViewCreated runs, which is why loaddata checks it before notifying.
     */
    var adapter : TeamUpComingMatchesAdapter?= null
    var localposition=0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView( inflater: LayoutInflater ,  container: ViewGroup?,  savedInstanceState: Bundle?):
            View? {
        return inflater.inflate(R.layout.fragment_team_details_matches_freagment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Built once with matches, so loaddata refreshes with notifyDataSetChanged instead of
        // creating a new adapter.
        adapter= TeamUpComingMatchesAdapter(context!!, matches,false)
        val mLayoutManager = LinearLayoutManager(context!!, LinearLayoutManager.VERTICAL, false)
        this.view!!.findViewById<RecyclerView>(R.id.rv_team_matches).apply {
            layoutManager = mLayoutManager
        }
        // Keeps up to 200 off-screen item views instead of rebinding them on scroll.
        this.view!!.findViewById<RecyclerView>(R.id.rv_team_matches).setItemViewCacheSize(200)
        this.view!!.findViewById<RecyclerView>(R.id.rv_team_matches).adapter= adapter
        this.view!!.findViewById<LinearLayout>(R.id.ll_no_team_matches_now).setOnClickListener(View.OnClickListener {
            this.view!!.findViewById<LinearLayout>(R.id.ll_loading_team_matches).visibility=View.VISIBLE
            this.view!!.findViewById<RecyclerView>(R.id.rv_team_matches).visibility=View.GONE
            this.view!!.findViewById<LinearLayout>(R.id.ll_no_team_matches_now).visibility=View.GONE
            loaddata(matches)
        }) }

    /**
     * Requires the view to exist, because view!! throws before onCreateView or after the view is
     * destroyed.
     */
    fun loaddata(objects: List<MatchModel>){
        view!!.findViewById<LinearLayout>(R.id.ll_loading_team_matches).visibility=View.GONE
        view!!.findViewById<LinearLayout>(R.id.ll_no_team_matches_now).visibility=View.GONE
        view!!.findViewById<RecyclerView>(R.id.rv_team_matches).visibility=View.VISIBLE
        matches.addAll(objects)
        // Data may arrive before onViewCreated has built the adapter; the rows then appear when it
        // is created.
        if (adapter!=null)
            adapter!!.notifyDataSetChanged()
    }



    /**
     * Unlike loaddata, this does nothing once the fragment has no context, such as after detach.
     */
    fun stoploading(){
        if (context!=null) {
            view!!.findViewById<LinearLayout>(R.id.ll_loading_team_matches).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.ll_no_team_matches_now).visibility = View.VISIBLE
            view!!.findViewById<RecyclerView>(R.id.rv_team_matches).visibility = View.GONE
        }
    }
}
