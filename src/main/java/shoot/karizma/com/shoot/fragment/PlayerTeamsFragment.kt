/*
 * Shows a player's team memberships in a one-column list and switches the screen between a loading
 * panel, that list and a "no teams" label. onViewCreated binds an adapter to the fragment's own
 * teams list. loadTeams later copies memberships from the static people held by
 * PlayerInformationActivity into that same list and refreshes it. loadTeams and stoploading
 * dereference the view with !!, so they must run after onCreateView and before the view is
 * destroyed.
 */
package shoot.karizma.com.shoot.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.activity.PlayerInformationActivity
import shoot.karizma.com.shoot.adapter.PlayerTeamsAdapter
import shoot.karizma.com.shoot.model.MemberModel

class PlayerTeamsFragment : Fragment() {

    var adapter : PlayerTeamsAdapter? = null
    /**
     * The adapter holds this same list instance, so adding to it and then calling
     * notifyDataSetChanged is how new rows appear; assigning a new list here would leave the
     * adapter showing the old one.
     */
    var teams : MutableList<MemberModel> = ArrayList()

    companion object {
        // No arguments bundle is set, so the fragment gets all of its data through loadTeams after
        // creation.
        fun newInstance(): PlayerTeamsFragment {
            val fragment = PlayerTeamsFragment()

            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_player_teams, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The font is read from assets on every view creation and is applied only to the no-teams
        // label.
        val stcRegular : Typeface = Typeface.createFromAsset(context!!.assets,"fonts/stc_regular.ttf")

        getView()!!.findViewById<TextView>(R.id.no_teams_player).typeface = stcRegular

        adapter = PlayerTeamsAdapter(context!!,teams)
        // A GridLayoutManager with span count 1 and vertical orientation lays out one item per
        // row, like a plain vertical list.
        getView()!!.findViewById<RecyclerView>(R.id.rv_player_teams).layoutManager = GridLayoutManager(context,1, GridLayoutManager.VERTICAL,false)
        // Up to 200 off-screen item views are kept bound instead of being recycled.
        getView()!!.findViewById<RecyclerView>(R.id.rv_player_teams).setItemViewCacheSize(200)
        getView()!!.findViewById<RecyclerView>(R.id.rv_player_teams).adapter = adapter

    }

    /**
     * Appends without clearing, so two calls with 3 memberships leave 6 rows. Every null or empty
     * branch ends in the same state as stoploading: loading and list hidden, label shown.
     */
    fun loadTeams(){
        if(PlayerInformationActivity.people != null){
            if(PlayerInformationActivity.people!!.membership != null){
                if(PlayerInformationActivity.people!!.membership!!.size > 0){
                    teams.addAll(PlayerInformationActivity.people!!.membership!!)
                    if(teams.size > 0){
                        // The adapter is null if this runs before onViewCreated; the teams are
                        // still kept, but the label is shown instead of the list.
                        if(adapter != null){
                            adapter!!.notifyDataSetChanged()
                            view!!.findViewById<LinearLayout>(R.id.ll_loading_player_teams).visibility = GONE
                            view!!.findViewById<RecyclerView>(R.id.rv_player_teams).visibility = VISIBLE
                            view!!.findViewById<TextView>(R.id.no_teams_player).visibility = GONE
                        }else{
                            view!!.findViewById<LinearLayout>(R.id.ll_loading_player_teams).visibility = GONE
                            view!!.findViewById<RecyclerView>(R.id.rv_player_teams).visibility = GONE
                            view!!.findViewById<TextView>(R.id.no_teams_player).visibility = VISIBLE
                        }

                    }else{
                        view!!.findViewById<LinearLayout>(R.id.ll_loading_player_teams).visibility = GONE
                        view!!.findViewById<RecyclerView>(R.id.rv_player_teams).visibility = GONE
                        view!!.findViewById<TextView>(R.id.no_teams_player).visibility = VISIBLE
                    }

                }else{
                    view!!.findViewById<LinearLayout>(R.id.ll_loading_player_teams).visibility = GONE
                    view!!.findViewById<RecyclerView>(R.id.rv_player_teams).visibility = GONE
                    view!!.findViewById<TextView>(R.id.no_teams_player).visibility = VISIBLE
                }
            }else{
                view!!.findViewById<LinearLayout>(R.id.ll_loading_player_teams).visibility = GONE
                view!!.findViewById<RecyclerView>(R.id.rv_player_teams).visibility = GONE
                view!!.findViewById<TextView>(R.id.no_teams_player).visibility = VISIBLE
            }
        }else{
            view!!.findViewById<LinearLayout>(R.id.ll_loading_player_teams).visibility = GONE
            view!!.findViewById<RecyclerView>(R.id.rv_player_teams).visibility = GONE
            view!!.findViewById<TextView>(R.id.no_teams_player).visibility = VISIBLE
        }
    }

    /**
     * Ends loading with the empty-state view, matching the failure branches of loadTeams.
     */
    fun stoploading(){
        view!!.findViewById<LinearLayout>(R.id.ll_loading_player_teams).visibility = GONE
        view!!.findViewById<RecyclerView>(R.id.rv_player_teams).visibility = GONE
        view!!.findViewById<TextView>(R.id.no_teams_player).visibility = VISIBLE
    }
}
