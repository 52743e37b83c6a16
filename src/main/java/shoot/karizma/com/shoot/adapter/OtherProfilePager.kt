/*
 * Backs a two-page pager with a predictions fragment on position 0 and a comments fragment on any
 * other position.
 */
package shoot.karizma.com.shoot.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import shoot.karizma.com.shoot.fragment.OtherProfileCommentsFragment
import shoot.karizma.com.shoot.fragment.OtherProfilePredictionsFragment

class OtherProfilePager(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        var fragment: Fragment
        if (position == 0) {
            fragment = OtherProfilePredictionsFragment.newInstance()
        } else {
            fragment = OtherProfileCommentsFragment.newInstance()
        }
        return fragment
    }

    override fun getCount(): Int = 2

}
