/*
 * Supplies a pager with welcome slide fragments, made on demand by getItem for each position.
 */
package shoot.karizma.com.shoot.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import shoot.karizma.com.shoot.fragment.WelcomeSlideFragment

/**
 * The three welcome slides of WelcomeSlidersActivity (changepage accepts 0 to 2).
 */
class SliderPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        // This may run again for the same position after the state adapter has dropped an
        // off-screen fragment.
        return WelcomeSlideFragment.newInstance(position)
    }

    override fun getCount(): Int {
        return 3
    }
}
