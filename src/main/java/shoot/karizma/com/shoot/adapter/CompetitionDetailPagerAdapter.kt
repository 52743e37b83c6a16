/*
 * Supplies four competition tabs to a ViewPager, creating a new fragment for each position
 * requested. It stores each fragment in a ShootApplication static field so other code can reach
 * the live instance; CupRoundsAdapter, for example, calls the cup standings fragment through that
 * field.
 */
package shoot.karizma.com.shoot.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.fragment.CompetitionBestScorerFragment
import shoot.karizma.com.shoot.fragment.CompetitionCupStandingsFragment
import shoot.karizma.com.shoot.fragment.CompetitionRoundsFragment
import shoot.karizma.com.shoot.fragment.CompetitionStandingsFragment

class CompetitionDetailPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm)  {

    override fun getItem(position: Int): Fragment {

        var fragment: Fragment

        // Position 0 gives standings, 2 gives rounds and 3 gives best scorers; position 1 falls to
        // the else branch and gets cup standings. Each call replaces the stored reference with the
        // newest instance.
        if (position == 0) {
            fragment = CompetitionStandingsFragment.newInstance()
            ShootApplication.competitionStandingsFragment = fragment
        } else if (position == 2) {
            fragment = CompetitionRoundsFragment.newInstance()
            ShootApplication.competitionRoundsFragment = fragment
        } else if (position == 3) {
            fragment = CompetitionBestScorerFragment.newInstance()
            ShootApplication.competitionBestScorerFragment = fragment
        } else {
            fragment = CompetitionCupStandingsFragment.newInstance()
            ShootApplication.competitionCupStandingsFragment = fragment
        }
        return fragment
    }

    override fun getCount(): Int {
        return 4
    }

}
