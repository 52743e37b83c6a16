/*
 * Supplies the four tabs of a team's detail screen by position. Each time a tab fragment is
 * created, it is also stored in a matching static field on ShootApplication, so that field holds
 * the most recent instance. FragmentStatePagerAdapter can call getItem again for a position whose
 * fragment was destroyed, and each call overwrites the field.
 */
package shoot.karizma.com.shoot.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.fragment.TeamDetailHistoryFragment
import shoot.karizma.com.shoot.fragment.TeamDetailPlayersFragment
import shoot.karizma.com.shoot.fragment.TeamDetailTrophiesFragment
import shoot.karizma.com.shoot.fragment.TeamDetailsMatchesFreagment

class TeamDetailsPager(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        val frag : Fragment
        if (position ==0){
           frag = TeamDetailsMatchesFreagment.newInstance()
            ShootApplication.teamDetailsMatchesFreagment = frag
        }
        else if (position ==1){
            frag = TeamDetailHistoryFragment.newInstance()
            ShootApplication.teamDetailHistoryFragment = frag
        }
        else if (position ==2){
            frag = TeamDetailPlayersFragment.newInstance()
            ShootApplication.teamDetailPlayersFragment = frag
        }
        else{
            frag = TeamDetailTrophiesFragment.newInstance()
            ShootApplication.teamDetailTrophiesFragment = frag
        }
        return frag

    }

    override fun getCount(): Int {

        // This must match the branches in getItem, since any extra position would fall into the
        // else branch and repeat the trophies tab.
        return 4
    }
}
