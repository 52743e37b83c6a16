package shoot.karizma.com.shoot.utils

import android.content.Context
import android.support.v7.widget.LinearLayoutManager

/** A list that never scrolls itself, for lists inside a scroll view. */
class NonScrollGridLayoutManager(context: Context?, orientation: Int, reverseLayout: Boolean) :
        LinearLayoutManager(context, orientation, reverseLayout) {

    override fun canScrollVertically(): Boolean = false

    override fun canScrollHorizontally(): Boolean = false
}
