/*
 * Makes smoothScrollToPosition bring the target item to the middle of the list.
 */
package shoot.karizma.com.shoot.utils

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView

/** smoothScrollToPosition brings the target item to the middle of the list. */
class CenterLayoutManager(context: Context?, orientation: Int, reverseLayout: Boolean) :
        LinearLayoutManager(context, orientation, reverseLayout) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            // Returns the shift that lines up the two centers. For a box from 0 to 1000 and a view
            // from 100 to 300, it gives 500 - 200 = 300.
            override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int =
                    (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}
