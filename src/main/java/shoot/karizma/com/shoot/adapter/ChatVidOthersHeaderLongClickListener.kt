/*
 * A long press shows the video row's comment header again and clears the hidden flag it shares
 * with the click listener.
 */
package shoot.karizma.com.shoot.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import kotlin.jvm.internal.Ref
import shoot.karizma.com.shoot.adapter.ChatMessagesAdapter.VidOthersViewHolder

internal class ChatVidOthersHeaderLongClickListener(private val headerInVisible: Ref.BooleanRef, private val holder: RecyclerView.ViewHolder) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        if (headerInVisible.element) {
            (holder as VidOthersViewHolder).ll_comment_header.visibility = View.VISIBLE
            headerInVisible.element = false
        }
        // Returning true consumes the long press, so no click fires on release to hide the header
        // again.
        return true
    }
}
