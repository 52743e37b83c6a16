/*
 * On long press, shows the image row's comment header while the shared flag is true, then clears
 * the flag so its creator sees the change, and consumes the press by returning true.
 */
package shoot.karizma.com.shoot.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import kotlin.jvm.internal.Ref

internal class ChatImgOthersHeaderLongClickListener(private val headerInVisible: Ref.BooleanRef, private val holder: RecyclerView.ViewHolder) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        if (headerInVisible.element) {
            (holder as ChatMessagesAdapter.ImgOthersViewHolder).ll_comment_header.visibility = View.VISIBLE
            headerInVisible.element = false
        }
        return true
    }
}
