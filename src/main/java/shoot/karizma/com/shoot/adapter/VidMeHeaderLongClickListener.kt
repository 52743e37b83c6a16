/*
 * Shows a video message's comment header again on a long press and clears the shared hidden flag,
 * undoing what a tap does.
 */
package shoot.karizma.com.shoot.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import kotlin.jvm.internal.Ref

internal class VidMeHeaderLongClickListener(private val headerInVisible: Ref.BooleanRef, private val holder: RecyclerView.ViewHolder) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {

        if (headerInVisible.element) {
            (holder as ChatMessagesAdapter.VidMeViewHolder).ll_comment_header.setVisibility(View.VISIBLE)
            headerInVisible.element = false

        }
        // Returning true marks the long press as handled, even when the header was already
        // visible.
        return true
    }

}
