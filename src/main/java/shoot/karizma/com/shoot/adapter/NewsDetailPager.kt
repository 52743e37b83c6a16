/*
 * Backs a two-page pager: position 0 gets a news body fragment and any other position gets a
 * comments fragment. Each comments fragment it creates is also written into a static field on
 * ShootApplication.
 */
package shoot.karizma.com.shoot.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.fragment.NewsBodyFragment
import shoot.karizma.com.shoot.fragment.NewsCommentsFragment

class NewsDetailPager(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        var fragment: Fragment
        if (position == 0) {
            fragment = NewsBodyFragment.newInstance()
        } else {
            fragment = NewsCommentsFragment.newInstance()
            // getItem can run again for this page, so the field is overwritten each time and holds
            // only the newest comments instance.
            ShootApplication.newsCommentsFragment = fragment
        }
        return fragment
    }

    override fun getCount(): Int = 2

}
