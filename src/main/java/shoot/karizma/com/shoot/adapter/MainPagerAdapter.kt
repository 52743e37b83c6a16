/*
 * Supplies the five pages of the main pager: results, standings, news, predictions and chat, by
 * position in that order. getItem creates a new fragment on each call. For the results,
 * predictions and chat pages it also stores that fragment in a static field of ShootApplication,
 * where other code can reach it. Because FragmentStatePagerAdapter may destroy and recreate pages,
 * those fields hold the most recently created instance.
 */
package shoot.karizma.com.shoot.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.fragment.ChatFragment
import shoot.karizma.com.shoot.fragment.NewsFragment
import shoot.karizma.com.shoot.fragment.PredictionsFragment
import shoot.karizma.com.shoot.fragment.ResultsFragment
import shoot.karizma.com.shoot.fragment.StandingsFragment

class MainPagerAdapter(fm: FragmentManager): FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        val fragment: Fragment

        if(position == 0){
            fragment = ResultsFragment.newInstance()
            ShootApplication.resultsFragment = fragment
        }else if(position == 1){
            fragment = StandingsFragment.newInstance()
        }else if(position == 2){
            fragment = NewsFragment.newInstance()
        }else if(position == 3){
            fragment = PredictionsFragment.newInstance()
            ShootApplication.predictionsFragment = fragment
        }else{
            fragment = ChatFragment.newInstance()
            ShootApplication.chatFragment = fragment
        }
        return fragment
    }

    override fun getCount(): Int {
        // Must match the branches in getItem; a larger count without new branches would add more
        // chat pages.
        return 5
    }

}
