/*
 * Creates one image fragment per page, with the page count taken from the size passed to the
 * constructor.
 */
package shoot.karizma.com.shoot.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import shoot.karizma.com.shoot.fragment.NewsImageFragment

class NewsImagesPager(fm: FragmentManager,size:Int) : FragmentStatePagerAdapter(fm) {
    var nb = size
    override fun getItem(position: Int): Fragment {
        var localposition = position
        var fragment = NewsImageFragment.newInstance()
        // Each fragment receives its own page index. For example, page 2 gets local position 2.
        fragment.setLoacalPosition(localposition)
        return fragment
    }

    /**
     * nb is a var, so changing it alters the count the pager reports.
     */
    override fun getCount(): Int = nb

}
