/*
 * Supplies the two profile tabs: position 0 is a new ProfilePredictionsFragment, and any other
 * position is a ProfileCommentsFragment. As a FragmentStatePagerAdapter it can destroy off-screen
 * pages and call getItem again, so each call builds a fresh instance.
 */
package shoot.karizma.com.shoot.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import shoot.karizma.com.shoot.fragment.ProfileCommentsFragment
import shoot.karizma.com.shoot.fragment.ProfilePredictionsFragment

class ProfilePagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return if(position == 0)
            ProfilePredictionsFragment.newInstance()
        else
            ProfileCommentsFragment.newInstance()
    }

    override fun getCount(): Int {
        // Fixed at two, so positions above 1 never reach getItem.
        return 2
    }
}
