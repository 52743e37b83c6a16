/*
 * A long press shows the header of an image row the user sent and clears the shared hidden flag,
 * so a later click can hide it again.
 */
package shoot.karizma.com.shoot.adapter

import android.support.v7.widget.RecyclerView
import android.view.View

import kotlin.jvm.internal.Ref

internal class MatchImgMeHeaderLongClickListener(private val headerInVisible: Ref.BooleanRef, private val holder: RecyclerView.ViewHolder) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {
        if (headerInVisible.element) {
            (holder as MatchCommentsAdpater.ImgMeViewHolder).ll_comment_header.visibility = View.VISIBLE
            headerInVisible.element = false
        }
        // True marks the long press as consumed, so no click follows it.
        return true//todo should comment the true if need one click
    }
}
