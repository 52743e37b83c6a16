/*
 * Shows a team's contact and club details as a vertical list of label/value rows, with a loading
 * view and a tappable empty view. The host calls loaddata with a TeamExtra; it turns each non-null
 * field into a row in history. history is the list handed to TeamHistoryAdapter, so the adapter is
 * refreshed after rows are added. loaddata and stoploading switch the views' visibility, so they
 * expect onViewCreated to have run. teamE and teamloaded keep the last delivered team, so a tap on
 * the empty view can rebuild the list from it.
 */
package shoot.karizma.com.shoot.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.fragment_team_detail_history.*
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.adapter.TeamHistoryAdapter
import shoot.karizma.com.shoot.model.TeamExtra

class TeamDetailHistoryFragment : Fragment() {

    /**
     * Rows for the adapter; loaddata gives each map a "title" label and a "value" taken from the
     * team.
     */
    var history : MutableList<HashMap<String,String>> = ArrayList()
    var adapter: TeamHistoryAdapter? = null
    /**
     * Set by the first loaddata call even when the team passed is null; until then the empty view
     * ignores taps.
     */
    var teamloaded = false
    var teamE :TeamExtra?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_team_detail_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter gets the history list itself; loaddata adds to this list and then calls
        // notifyDataSetChanged.
        adapter = TeamHistoryAdapter(context!!, history)

        var llmanger = LinearLayoutManager(context!!, LinearLayoutManager.VERTICAL, false)
        rv_team_history.layoutManager = llmanger
        // At most ten rows can be built (one per checked TeamExtra field), so this cache is well
        // above the list's size.
        rv_team_history.setItemViewCacheSize(200)
        rv_team_history.adapter = adapter


        // Retry loading once the team data has been delivered
        ll_no_team_history_now.setOnClickListener {
            // Shows the loading view and hides the list and empty view before rebuilding from the
            // stored team.
            if (teamloaded) {
                ll_loading_team_history.visibility = View.VISIBLE
                rv_team_history.visibility = View.GONE
                ll_no_team_history_now.visibility = View.GONE
                loaddata(teamE)

            }
        }
    }

    /**
     * Keeps the team for later retries, then adds one row per non-null field, always in the same
     * order: address, city, phone, fax, website, email, official name, founded, colors, venue.
     */
    fun loaddata(team: TeamExtra?) {
        teamE = team
        teamloaded = true

        // With a null team no rows are built and no visibility changes, so whatever view is
        // showing stays visible.
        if (teamE != null) {

            if (teamE!!.adress != null) {
                var map = HashMap<String, String>()
                // Each label is chosen by this same check: "ar" gives the Arabic label, and any
                // other language gives the English one.
                if (ShootApplication.language == "ar") {
                    map.put("title", "العنوان :")
                } else {
                    map.put("title", "Adress" )
                }
                map.put("value", teamE!!.adress!!)
                history.add(map)
            }
            if (teamE!!.adress_city != null) {
                var map = HashMap<String, String>()
                if (ShootApplication.language == "ar") {
                    map.put("title", "المدينة :")
                } else {
                    map.put("title", "City :" )
                }
                map.put("value", teamE!!.adress_city!!)
                history.add(map)
            }
            if (teamE!!.tel != null) {
                var map = HashMap<String, String>()
                if (ShootApplication.language == "ar") {
                    map.put("title", "الهاتف :")
                } else {
                    map.put("title", "Phone Number :" )
                }
                map.put("value", teamE!!.tel!!)
                history.add(map)
            }
            if (teamE!!.fax != null) {
                var map = HashMap<String, String>()
                if (ShootApplication.language == "ar") {
                    map.put("title", "رقم الفاكس :")
                } else {
                    map.put("title", "Fax :" )
                }
                map.put("value", teamE!!.fax!!)
                history.add(map)
            }
            if (teamE!!.website != null) {
                var map = HashMap<String, String>()
                if (ShootApplication.language == "ar") {
                    map.put("title", "الموقع الالكتروني :")
                } else {
                    map.put("title", "Website :" )
                }
                map.put("value", teamE!!.website!!)
                history.add(map)
            }


            if (teamE!!.email != null) {
                var map = HashMap<String, String>()
                if (ShootApplication.language == "ar") {
                    map.put("title", "الايميل :")
                } else {
                    map.put("title", "Email :" )
                }
                map.put("value", teamE!!.email!!)
                history.add(map)
            }

            if (teamE!!.official_name != null) {
                var map = HashMap<String, String>()
                if (ShootApplication.language == "ar") {
                    map.put("title", "الاسم الرسمي")
                } else {
                    map.put("title", "Official Name :" )
                }
                map.put("value", teamE!!.official_name!!)
                history.add(map)
            }


            if (teamE!!.founded != null) {
                var map = HashMap<String, String>()
                if (ShootApplication.language == "ar") {
                    map.put("title", "سنة التأسيس :")
                } else {
                    map.put("title", "Founded :" )
                }
                map.put("value", teamE!!.founded!!)
                history.add(map)
            }
            if (teamE!!.club_colors != null) {
                var map = HashMap<String, String>()
                if (ShootApplication.language == "ar") {
                    map.put("title", "ألوان الفريق :")
                } else {
                    map.put("title", "Club Colors :")
                }
                map.put("value", teamE!!.club_colors!!)
                history.add(map)
            }
            if (teamE!!.primary_venue_name != null) {
                var map = HashMap<String, String>()
                if (ShootApplication.language == "ar") {
                    map.put("title", "إسم الملعب :")
                } else {
                    map.put("title", "Venue Name :")
                }
                map.put("value", teamE!!.primary_venue_name!!)
                history.add(map)
            }
            // Example: a team with only tel and email set yields two rows ("Phone Number :" then
            // "Email :"), so the list is shown. A team with all ten fields null yields none, so
            // the empty view appears.
            if (this.history.size > 0) {
                ll_loading_team_history.visibility = View.GONE
                ll_no_team_history_now.visibility = View.GONE
                rv_team_history.visibility = View.VISIBLE
                if (adapter != null) {
                    adapter!!.notifyDataSetChanged()
                }
            }else{
                stoploading()
            }

        }
    }

    /**
     * Shows the empty view, which also serves as the retry button wired in onViewCreated.
     */
    fun stoploading() {
        ll_loading_team_history.visibility = View.GONE
        ll_no_team_history_now.visibility = View.VISIBLE
        rv_team_history.visibility = View.GONE

    }

    companion object {

        /**
         * Takes no arguments: the team data reaches the fragment later through loaddata.
         */
        fun newInstance(): TeamDetailHistoryFragment {
            return TeamDetailHistoryFragment()
        }
    }


}
