/*
 * Supplies four settings pages in a fixed order: favourite players, favourite teams, favourite
 * competitions and followed matches. FragmentStatePagerAdapter asks getItem for each page as it is
 * needed, and each call builds a new fragment.
 */
package shoot.karizma.com.shoot.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import shoot.karizma.com.shoot.fragment.SettingsFavoriteCompetitionsFragment
import shoot.karizma.com.shoot.fragment.SettingsFavoritePlayersFragment
import shoot.karizma.com.shoot.fragment.SettingsFavoriteTeamsFragment
import shoot.karizma.com.shoot.fragment.SettingsFollowedMatchesFragment

class SettingsIntrestsPager(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return if (position == 0) {

            SettingsFavoritePlayersFragment.newInstance()
        } else if (position == 1) {
            SettingsFavoriteTeamsFragment.newInstance()
        } else if (position == 2) {
            SettingsFavoriteCompetitionsFragment.newInstance()
        } else {

            // Any position other than 0, 1 or 2 ends up here. Since getCount returns 4, that means
            // position 3.
            SettingsFollowedMatchesFragment.newInstance()
        }
    }

    override fun getCount(): Int {
        return 4
    }

}
