/*
 * Supplies a ViewPager with one ChatbyCategoryFragment per category page, with the page count
 * fixed at nb. Each fragment is told its position and added to ShootApplication.chatFragments when
 * it is created.
 */
package shoot.karizma.com.shoot.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.fragment.ChatbyCategoryFragment

class ChatCategoriesPager(fm: FragmentManager, var nb: Int) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        var fragment = ChatbyCategoryFragment.newInstance(position)
        fragment.setlocalposition(position)
        ShootApplication.chatFragments.add(fragment)
        return fragment
    }

    override fun getCount(): Int {
        return nb
    }
}
