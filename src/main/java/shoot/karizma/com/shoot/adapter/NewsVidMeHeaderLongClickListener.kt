/*
 * Long-press handler for a comment row: if the shared flag says the header is hidden, it shows
 * ll_comment_header and clears the flag.
 */
package shoot.karizma.com.shoot.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import kotlin.jvm.internal.Ref
import shoot.karizma.com.shoot.adapter.NewsCommentsAdapter.VidMeViewHolder

internal class NewsVidMeHeaderLongClickListener(
        private val headerInVisible: Ref.BooleanRef,
        private val holder: RecyclerView.ViewHolder
) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {

        if (headerInVisible.element) {
            (holder as VidMeViewHolder).ll_comment_header.visibility = View.VISIBLE
            headerInVisible.element = false
        }
        // Returning true consumes the long press, so no click follows it.
        return true
    }
}
