package shoot.karizma.com.shoot.fragment

import android.graphics.Bitmap
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader

import de.hdodenhof.circleimageview.CircleImageView

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.activity.MatchDetailsActivity
import shoot.karizma.com.shoot.adapter.PlayerSuspensionAdapter
import shoot.karizma.com.shoot.adapter.SubsTextAdapter
import shoot.karizma.com.shoot.model.Event
import shoot.karizma.com.shoot.model.MOTM
import shoot.karizma.com.shoot.model.People
import shoot.karizma.com.shoot.model.Suspension

/**
 * Shows the player formations on both teams
 */
class FormationFragment : Fragment() {

    private var adapterMainsA: SubsTextAdapter? = null
    private var adapterMainsB: SubsTextAdapter? = null
    private var adapterInjuriesA: SubsTextAdapter? = null
    private var adapterInjuriesB: SubsTextAdapter? = null
    private var adapterSuspensionA: PlayerSuspensionAdapter? = null
    private var adapterSuspensionB: PlayerSuspensionAdapter? = null

    private var mainsA: MutableList<People> = ArrayList()
    private var mainsB: MutableList<People> = ArrayList()

    private var injuriesA: MutableList<People> = ArrayList()
    private var injuriesB: MutableList<People> = ArrayList()

    private var suspensionA: MutableList<Suspension> = ArrayList()
    private var suspensionB: MutableList<Suspension> = ArrayList()

    private var captains: MutableList<Event> = ArrayList()

    /**
     * Needs the fragment's view to be created and the fragment attached to a MatchDetailsActivity.
     * Otherwise the !! or the cast throws. An empty list leaves its RecyclerView and the tv_mains
     * header as they were, not hidden.
     */
    fun getFormationList() {

        if (mainsA.size > 0) {

            // The third argument is 1 for team A and 2 for team B. Each call builds a new adapter
            // over the current list.
            adapterMainsA = SubsTextAdapter(context!!, mainsA, 1, (activity!! as MatchDetailsActivity))

            val layoutManager = LinearLayoutManager(context!!,
                    LinearLayoutManager.VERTICAL, false)

            // Rows are laid out from the bottom edge, so a list shorter than the view sits at the
            // bottom and opens scrolled to its last row.
            layoutManager.stackFromEnd = true

            view!!.findViewById<RecyclerView>(R.id.rv_mains_a).layoutManager = layoutManager
            // Keeps up to 200 off-screen rows bound rather than recycled, so scrolling back does
            // not rebind them.
            view!!.findViewById<RecyclerView>(R.id.rv_mains_a).setItemViewCacheSize(200)
            view!!.findViewById<RecyclerView>(R.id.rv_mains_a).adapter = adapterMainsA
            view!!.findViewById<RecyclerView>(R.id.rv_mains_a).visibility = View.VISIBLE
            // tv_mains is shared by both teams, so it shows when either team has entries.
            view!!.findViewById<TextView>(R.id.tv_mains).visibility = View.VISIBLE

        }

        if (mainsB.size > 0) {

            adapterMainsB = SubsTextAdapter(context!!, mainsB, 2, (activity!! as MatchDetailsActivity))

            val layoutManager = LinearLayoutManager(context!!,
                    LinearLayoutManager.VERTICAL, false)

            layoutManager.stackFromEnd = true

            view!!.findViewById<RecyclerView>(R.id.rv_mains_b).layoutManager = layoutManager
            view!!.findViewById<RecyclerView>(R.id.rv_mains_b).setItemViewCacheSize(200)
            view!!.findViewById<RecyclerView>(R.id.rv_mains_b).adapter = adapterMainsB
            view!!.findViewById<RecyclerView>(R.id.rv_mains_b).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_mains).visibility = View.VISIBLE

        }

    }

    // An event is matched by its people_id when it has one, otherwise by its player_id
    fun isCaptain(id: String): Boolean {
        // A non-null people_id decides the match by itself, so that event's player_id is never
        // compared, even when people_id differs. The first match returns true, and an empty list
        // gives false.
        if (captains.size > 0) {

            for (i in captains) {

                if (i.people_id != null) {

                    if (i.people_id == id)
                        return true

                } else if (i.player_id != null) {

                    if (i.player_id == id)
                        return true

                }

            }

        }

        return false
    }

    fun showManOfTheMatch(people: MOTM) {

        // people_id!! throws when the id is null, before any image or name is set.
        val playerImageUrl = "http://datasportsgroup.com/images/players/50x50/${people.people_id!!}.png "

        if (ShootApplication.options != null)
            ImageLoader.getInstance()
                    .displayImage(playerImageUrl, view!!.findViewById<CircleImageView>(R.id.iv_player_team_motm), ShootApplication.options)
        else {

            // Fallback when no shared options exist. Images are cached in memory and on disk, and
            // the team placeholder shows while loading, on failure and for an empty URI. RGB_565
            // uses 2 bytes per pixel instead of 4 for ARGB_8888, so a 50x50 image takes 5,000
            // bytes.
            val defaultOptions: DisplayImageOptions = DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .showImageOnFail(R.drawable.placeholder_teams)
                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                    .showImageOnLoading(R.drawable.placeholder_teams)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build()

            ImageLoader.getInstance()
                    .displayImage(playerImageUrl, view!!.findViewById<CircleImageView>(R.id.iv_player_team_motm), defaultOptions)
        }

        // Without a team_id, iv_team_motm keeps whatever it showed before.
        if (people.team_id != null) {

            val teamImageUrl = "http://datasportsgroup.com/images/clubs/100x100/${people.team_id!!}.png "

            if (ShootApplication.options != null)
                ImageLoader.getInstance()
                        .displayImage(teamImageUrl, view!!.findViewById<CircleImageView>(R.id.iv_team_motm), ShootApplication.options)
            else {

                val defaultOptions: DisplayImageOptions = DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .showImageOnFail(R.drawable.placeholder_teams)
                        .showImageForEmptyUri(R.drawable.placeholder_teams)
                        .showImageOnLoading(R.drawable.placeholder_teams)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build()

                ImageLoader.getInstance()
                        .displayImage(teamImageUrl, view!!.findViewById<CircleImageView>(R.id.iv_team_motm), defaultOptions)

            }

        }

        // A null name leaves the previous text in place. The block below is shown either way.
        if (people.matchname != null) {
            view!!.findViewById<TextView>(R.id.tv_player_name_motm).text = people.matchname!!
        }

        view!!.findViewById<LinearLayout>(R.id.ll_motm).visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.tv_man_of_the_match).visibility = View.VISIBLE

    }

    /**
     * Same preconditions and empty-list behaviour as getFormationList. tv_injuries is shared by
     * both teams.
     */
    fun getInjuries() {
        if (injuriesA.size > 0) {

            adapterInjuriesA = SubsTextAdapter(context!!, injuriesA, 1, (activity!! as MatchDetailsActivity))

            val layoutManager = LinearLayoutManager(context!!,
                    LinearLayoutManager.VERTICAL, false)

            layoutManager.stackFromEnd = true

            view!!.findViewById<RecyclerView>(R.id.rv_injuries_a).layoutManager = layoutManager
            view!!.findViewById<RecyclerView>(R.id.rv_injuries_a).setItemViewCacheSize(200)
            view!!.findViewById<RecyclerView>(R.id.rv_injuries_a).adapter = adapterInjuriesA
            view!!.findViewById<RecyclerView>(R.id.rv_injuries_a).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_injuries).visibility = View.VISIBLE

        }

        if (injuriesB.size > 0) {

            adapterInjuriesB = SubsTextAdapter(context!!, injuriesB, 2, (activity!! as MatchDetailsActivity))

            val layoutManager = LinearLayoutManager(context!!,
                    LinearLayoutManager.VERTICAL, false)

            layoutManager.stackFromEnd = true

            view!!.findViewById<RecyclerView>(R.id.rv_injuries_b).layoutManager = layoutManager
            view!!.findViewById<RecyclerView>(R.id.rv_injuries_b).setItemViewCacheSize(200)
            view!!.findViewById<RecyclerView>(R.id.rv_injuries_b).adapter = adapterInjuriesB
            view!!.findViewById<RecyclerView>(R.id.rv_injuries_b).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_injuries).visibility = View.VISIBLE

        }

    }

    /**
     * Same preconditions and empty-list behaviour as getFormationList. tv_suspensions is shared by
     * both teams.
     */
    fun getSuspension() {
        if (suspensionA.size > 0) {

            adapterSuspensionA = PlayerSuspensionAdapter(context!!, suspensionA, 1, (activity!! as MatchDetailsActivity))

            val layoutManager = LinearLayoutManager(context!!,
                    LinearLayoutManager.VERTICAL, false)

            layoutManager.stackFromEnd = true

            view!!.findViewById<RecyclerView>(R.id.rv_suspensions_a).layoutManager = layoutManager
            view!!.findViewById<RecyclerView>(R.id.rv_suspensions_a).setItemViewCacheSize(200)
            view!!.findViewById<RecyclerView>(R.id.rv_suspensions_a).adapter = adapterSuspensionA
            view!!.findViewById<RecyclerView>(R.id.rv_suspensions_a).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_suspensions).visibility = View.VISIBLE

        }

        if (suspensionB.size > 0) {

            adapterSuspensionB = PlayerSuspensionAdapter(context!!, suspensionB, 1, (activity!! as MatchDetailsActivity))

            val layoutManager = LinearLayoutManager(context!!,
                    LinearLayoutManager.VERTICAL, false)

            layoutManager.stackFromEnd = true

            view!!.findViewById<RecyclerView>(R.id.rv_suspensions_b).layoutManager = layoutManager
            view!!.findViewById<RecyclerView>(R.id.rv_suspensions_b).setItemViewCacheSize(200)
            view!!.findViewById<RecyclerView>(R.id.rv_suspensions_b).adapter = adapterSuspensionB
            view!!.findViewById<RecyclerView>(R.id.rv_suspensions_b).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_suspensions).visibility = View.VISIBLE

        }

    }

    companion object {
        /**
         * Creates the fragment with no arguments bundle. All lists start empty until filled.
         */
        fun newInstance(): FormationFragment {
            return FormationFragment()
        }
    }

}
