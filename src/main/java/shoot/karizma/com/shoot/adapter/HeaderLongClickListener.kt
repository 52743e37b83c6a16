/*
 * Shows a hidden comment header again on long press and clears the flag it shares with the tap
 * listener; returning true consumes the press, so no tap also fires.
 */
package shoot.karizma.com.shoot.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import kotlin.jvm.internal.Ref

class HeaderLongClickListener(private val headerInVisible: Ref.BooleanRef, private val holder: RecyclerView.ViewHolder) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        if (headerInVisible.element) {
            (holder as ChatMessagesAdapter.TextOthersViewHolder).ll_comment_header.visibility = View.VISIBLE
            headerInVisible.element = false
        }
        return true
    }
}
