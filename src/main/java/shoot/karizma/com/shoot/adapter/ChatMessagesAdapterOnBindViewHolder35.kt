package shoot.karizma.com.shoot.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import kotlin.jvm.internal.Ref

internal class ChatMessagesAdapterOnBindViewHolder35(private val headerInVisible: Ref.BooleanRef, private val holder: RecyclerView.ViewHolder) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        // The shared flag limits the header reveal to the first long press.
        if (headerInVisible.element) {
            (holder as ChatMessagesAdapter.ImgOthersViewHolder).ll_comment_header.visibility = View.VISIBLE
            headerInVisible.element = false
        }
        // Returning true consumes the long press, so no click fires after it.
        return true
    }
}
