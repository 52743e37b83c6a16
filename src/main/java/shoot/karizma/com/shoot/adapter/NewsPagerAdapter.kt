/*
 * Backs three news tabs: position 0 gets a shoot fragment, position 1 gets an others fragment, and
 * any other position gets a video fragment. Each fragment built is also written into the matching
 * static field on ShootApplication.
 */
package shoot.karizma.com.shoot.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.fragment.NewsOthersFragment
import shoot.karizma.com.shoot.fragment.NewsShootFragment
import shoot.karizma.com.shoot.fragment.NewsVideoFragment

class NewsPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        var fragment: Fragment
        if (position == 0) {
            fragment = NewsShootFragment.newInstance()
            // The pager can call getItem again for a position it has already built. When it does,
            // the field is replaced by the new instance, so it always points at the latest one.
            ShootApplication.newsShootFragment = fragment
        } else if (position == 1) {
            fragment = NewsOthersFragment.newInstance()
            ShootApplication.newsOthersFragment = fragment
        } else {
            fragment = NewsVideoFragment.newInstance()
            ShootApplication.newsVideoFragment = fragment
        }
        return fragment
    }

    /**
     * With a count of 3, the else branch only ever sees position 2.
     */
    override fun getCount(): Int = 3

}
