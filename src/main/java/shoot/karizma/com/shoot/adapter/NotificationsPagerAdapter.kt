/*
 * Maps four notification tabs to new fragment instances: news, video, results, and interactions
 * for any position outside 0 to 2. Unlike the news pagers, it stores nothing on ShootApplication.
 */
package shoot.karizma.com.shoot.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import shoot.karizma.com.shoot.fragment.NotificationInteractionsFragment
import shoot.karizma.com.shoot.fragment.NotificationNewsFragment
import shoot.karizma.com.shoot.fragment.NotificationResultsFragment
import shoot.karizma.com.shoot.fragment.NotificationVideoFragment

class NotificationsPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        var fragment: Fragment
        // getCount returns 4, so position 3 is the only one that reaches the else branch.
        fragment = when(position) {
            0 ->  NotificationNewsFragment.newInstance()
            1 ->  NotificationVideoFragment.newInstance()
            2 -> NotificationResultsFragment.newInstance()
            else -> NotificationInteractionsFragment.newInstance()
        }
        return fragment
    }

    override fun getCount(): Int = 4

}
