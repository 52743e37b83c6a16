/*
 * On a long press, shows the text message's comment header once, tracked by a shared boolean flag.
 */
package shoot.karizma.com.shoot.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import kotlin.jvm.internal.Ref
import shoot.karizma.com.shoot.adapter.ChatMessagesAdapter.TextMeViewHolder

internal class TextMeHeaderLongClickListener(private val headerInVisible: Ref.BooleanRef, private val holder: RecyclerView.ViewHolder) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        // The Ref is shared, so clearing it is seen by every holder of it. Returning true consumes
        // the press.
        if (headerInVisible.element) {
            (holder as TextMeViewHolder).ll_comment_header.visibility = View.VISIBLE
            headerInVisible.element = false
        }
        return true
    }
}
