/*
 * Supplies a two-page pager in which position 0 gives a PlayerCompetitionsFragment and any other
 * position gives a PlayerTeamsFragment. Each new fragment is also stored in ShootApplication.
 */
package shoot.karizma.com.shoot.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.fragment.PlayerCompetitionsFragment
import shoot.karizma.com.shoot.fragment.PlayerTeamsFragment

class PlayerInformationPager (fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    /**
     * A state pager may call this again after destroying a page, which overwrites the stored
     * reference.
     */
    override fun getItem(position: Int):Fragment {
        return if (position == 0) {
            val fragment = PlayerCompetitionsFragment.newInstance()
            ShootApplication.playerCompetitionsFragment = fragment
            fragment
        } else {
            val fragment = PlayerTeamsFragment.newInstance()
            ShootApplication.playerTeamsFragment = fragment
            fragment
        }
    }

    override fun getCount(): Int {
        return 2
    }
}
