/*
 * Clicking hides the comment header of a video-from-others chat row and records that in a
 * BooleanRef shared with the matching long-click listener, which shows the header again.
 */
package shoot.karizma.com.shoot.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import kotlin.jvm.internal.Ref
import shoot.karizma.com.shoot.adapter.ChatMessagesAdapter.VidOthersViewHolder

internal class ChatVidOthersHeaderClickListener(private val headerInVisible: Ref.BooleanRef, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        if (!headerInVisible.element) {
            (holder as VidOthersViewHolder).ll_comment_header.visibility = View.GONE
            headerInVisible.element = true
        }
    }
}
