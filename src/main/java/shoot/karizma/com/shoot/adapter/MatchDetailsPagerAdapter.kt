/*
 * Supplies the five pages of a match-details ViewPager, creating a new fragment for each position
 * and storing it in a static field on ShootApplication so other code can reach that page instance.
 * FragmentStatePagerAdapter may destroy pages and call getItem again later, and each call
 * overwrites the matching static field with the newest instance.
 */
package shoot.karizma.com.shoot.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.fragment.FormationFragment
import shoot.karizma.com.shoot.fragment.LiveTimeLineFragment
import shoot.karizma.com.shoot.fragment.MatchChatFragment
import shoot.karizma.com.shoot.fragment.MatchHistoryFragment
import shoot.karizma.com.shoot.fragment.StatisticFragment

class MatchDetailsPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    /**
     * Positions 0 to 3 give the timeline, history, formation and statistics pages; any other
     * position, in practice 4, gives the chat page.
     */
    override fun getItem(position: Int): Fragment {

        val fragment: Fragment

        if (position == 0) {
            fragment = LiveTimeLineFragment.newInstance()
            ShootApplication.liveTimeLineFragment = fragment
        } else if (position == 1) {
            fragment = MatchHistoryFragment.newInstance()
            ShootApplication.matchHistoryFragment = fragment
        } else if (position == 2) {
            fragment = FormationFragment.newInstance()
            ShootApplication.formationFragment = fragment
        } else if (position == 3) {
            fragment = StatisticFragment.newInstance()
            ShootApplication.statisticFragment = fragment
        } else {
            fragment = MatchChatFragment.newInstance()
            ShootApplication.matchChatFragment = fragment
        }

        return fragment
    }

    override fun getCount(): Int {
        return 5
    }
}
