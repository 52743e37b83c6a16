/*
 * Shows a text row's comment header again on a long press, using the same BooleanRef that the tap
 * listener sets when it hides the header.
 */
package shoot.karizma.com.shoot.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import kotlin.jvm.internal.Ref

internal class TextOthersHeaderLongClickListener(val headerInVisible: Ref.BooleanRef, val holder: RecyclerView.ViewHolder) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {
        if (headerInVisible.element) {
            (holder as NewsCommentsAdapter.TextOthersViewHolder).ll_comment_header.setVisibility(View.VISIBLE)
            headerInVisible.element = false
        }
        // Returning true consumes the long press, so a plain click is not also dispatched after
        // it.
        return true
    }
}
