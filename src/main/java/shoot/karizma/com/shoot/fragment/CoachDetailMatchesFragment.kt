/*
 * Lists a coach's matches in a RecyclerView backed by the matches list, switching between loading,
 * empty and list panels. onViewCreated binds a TeamUpComingMatchesAdapter to that list and makes
 * the empty panel clickable. The host calls loaddata to append matches and show the list, or
 * stoploading to show the empty panel.
 */
package shoot.karizma.com.shoot.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.fragment_coach_detail_matches.*

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.adapter.TeamUpComingMatchesAdapter
import shoot.karizma.com.shoot.model.MatchModel

class CoachDetailMatchesFragment : Fragment() {
    var adapter: TeamUpComingMatchesAdapter?=null
    /**
     * Shared by reference with the adapter; loaddata appends to it and notifies.
     */
    var matches:MutableList<MatchModel> = ArrayList()
    var localposition=0
    companion object {
        fun newInstance(): CoachDetailMatchesFragment {
            return CoachDetailMatchesFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_coach_detail_matches, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        adapter=TeamUpComingMatchesAdapter(context!!,matches,true)
        rv_coach_matches.layoutManager=LinearLayoutManager(context!!,LinearLayoutManager.VERTICAL,false)
        rv_coach_matches.setItemViewCacheSize(200)
        rv_coach_matches.adapter=adapter

        // Tapping the empty panel shows the loading panel, then passes the fragment's own list
        // back through loaddata.
        ll_no_coach_matches_now.setOnClickListener{
            ll_loading_coach_matches.visibility=View.VISIBLE
            rv_coach_matches.visibility=View.GONE
            ll_no_coach_matches_now.visibility=View.GONE
            loaddata(matches)
        }


    }

    /**
     * Shows the list even when objects is empty, which leaves an empty list with no empty-state
     * panel; each call appends to the rows already present.
     */
    fun loaddata(objects:List<MatchModel>){
        ll_loading_coach_matches.visibility=View.GONE
        ll_no_coach_matches_now.visibility=View.GONE
        rv_coach_matches.visibility=View.VISIBLE
        matches.addAll(objects)
        if (adapter!=null){
            adapter!!.notifyDataSetChanged()
        }
    }
    /**
     * Hides the loading panel and the list, leaving only the empty panel, which the click handler
     * above can reload from.
     */
    fun stoploading(){
        ll_loading_coach_matches.visibility=View.GONE
        ll_no_coach_matches_now.visibility=View.VISIBLE
        rv_coach_matches.visibility=View.GONE
    }

}
