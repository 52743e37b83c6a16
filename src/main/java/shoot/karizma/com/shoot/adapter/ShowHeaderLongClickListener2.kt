package shoot.karizma.com.shoot.adapter

import android.support.v7.widget.RecyclerView
import android.view.View

import kotlin.jvm.internal.Ref

/**
 * Shows the header on the first long press, then clears the shared flag the owner reads.
 */
internal class ShowHeaderLongClickListener2(private val headerInVisible: Ref.BooleanRef, private val holder: RecyclerView.ViewHolder) : View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        if (headerInVisible.element) {
            (holder as MatchCommentsAdpater.ImgOthersViewHolder).ll_comment_header!!.visibility = View.VISIBLE
            headerInVisible.element = false
        }
        // True consumes the long press, so no ordinary click follows.
        return true
    }
}
