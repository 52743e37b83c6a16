/*
 * Hides a chat row's comment header on tap and sets the flag it shares with the long-click
 * listener, so further taps do nothing until a long press shows the header again.
 */
package shoot.karizma.com.shoot.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import kotlin.jvm.internal.Ref

class HeaderClickListener(private val headerInVisible: Ref.BooleanRef, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        if (!headerInVisible.element) {
            (holder as ChatMessagesAdapter.TextOthersViewHolder).ll_comment_header.visibility = View.GONE
            headerInVisible.element = true
        }
    }
}
