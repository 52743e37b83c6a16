/*
 * Pages one CompetitionRoundFragment per cup round, with the page count fixed at construction from
 * size. Each page gets its index through both newInstance and setlocalposition.
 */
package shoot.karizma.com.shoot.adapter

import android.os.Parcelable
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import shoot.karizma.com.shoot.fragment.CompetitionRoundFragment

class CupRoundsPagerAdapter(fm: FragmentManager, size: Int ) : FragmentStatePagerAdapter(fm)  {

    var nb: Int = size

    init {
        // Building a new pager adapter resets the shared static position to the first round.
        CompetitionRoundFragment.position = 0
    }

    override fun getItem(position: Int): Fragment {

        var fragment: Fragment?

        fragment = CompetitionRoundFragment.newInstance(position)
        fragment.setlocalposition(position)
        return fragment

  }

    override fun getCount(): Int {
        return nb
    }

    /**
     * Returning null saves no fragment state, and restoreState ignores its input, so the adapter
     * hands back no saved page state after recreation.
     */
    override fun saveState(): Parcelable? {
        return null
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
    }

}
