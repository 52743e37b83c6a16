package shoot.karizma.com.shoot.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import kotlin.jvm.internal.Ref

/**
 * Shows the header once. Clearing the shared flag makes later long presses do nothing.
 */
internal class ImgMeHeaderLongClickListenerTwo(private val headerInVisible: Ref.BooleanRef, private val holder: RecyclerView.ViewHolder) : View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        if(headerInVisible.element){
            (holder as ChatMessagesAdapter.ImgMeViewHolder).ll_comment_header.visibility = View.VISIBLE
            headerInVisible.element = false
        }
        // Returning true consumes the long press even when nothing changed.
        return true
    }
}
