/*
 * Shows the hidden comment header of a MatchCommentsAdpater.VidMeViewHolder on long click and
 * clears the shared BooleanRef flag; it does nothing when the header is already visible.
 */
package shoot.karizma.com.shoot.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import kotlin.jvm.internal.Ref

/**
 * *On header long click listner when i am the sender
 */
internal class MatchVidMeHeaderLongClickListener(val headerInVisible: Ref.BooleanRef, val holder: RecyclerView.ViewHolder) : View.OnLongClickListener {

    override fun onLongClick(v: View?): Boolean {
        if (headerInVisible.element) {
            (holder as MatchCommentsAdpater.VidMeViewHolder).ll_comment_header.visibility = View.VISIBLE
            headerInVisible.element = false
        }
        // Returning true consumes the long press, so no click is delivered for the same touch.
        return true
    }

}
