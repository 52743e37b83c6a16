package shoot.karizma.com.shoot.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.fragment.CoachDetailInformationFragment
import shoot.karizma.com.shoot.fragment.CoachDetailMatchesFragment

/**
 * Position 0 is the coach's last matches and every other position is his information, as in
 * CoachDetailActivity.switchView. Each fragment made is also stored in ShootApplication, where
 * CoachDetailActivity hands it the loaded coach.
 */
class CoachDetailPager(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return if (position == 0) {
            val fragment = CoachDetailMatchesFragment.newInstance()
            ShootApplication.coachDetailMatchesFragment = fragment
            fragment
        } else {
            val fragment = CoachDetailInformationFragment.newInstance()
            ShootApplication.coachDetailInformationFragment = fragment
            fragment
        }
    }

    override fun getCount(): Int {
        return 2
    }
}
