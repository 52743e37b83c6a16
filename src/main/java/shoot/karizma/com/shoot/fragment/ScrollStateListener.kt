/*
 * Mirrors a RecyclerView's scroll state into the shared static flag ResultsFragment.isScrolling:
 * false once scrolling is idle, true while dragging or settling.
 */
package shoot.karizma.com.shoot.fragment

import android.support.v7.widget.RecyclerView

/**
 * [android.support.v7.widget.RecyclerView.OnScrollListener] that records whether the list is being scrolled.
 */
class ScrollStateListener : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            ResultsFragment.isScrolling = false
        } else {
            ResultsFragment.isScrolling = true
        }
    }
}
