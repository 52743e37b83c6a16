/*
 * A long press on a TextMeViewHolder row shows its comment header once while the shared flag is
 * true, then clears the flag so repeat presses do nothing.
 */
package shoot.karizma.com.shoot.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import kotlin.jvm.internal.Ref
import shoot.karizma.com.shoot.adapter.NewsCommentsAdapter.TextMeViewHolder

internal class NewsTextMeHeaderLongClickListener(
        private val headerInVisible: Ref.BooleanRef,
        private val holder: RecyclerView.ViewHolder
) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {

        if (headerInVisible.element) {
            (holder as TextMeViewHolder).ll_comment_header.visibility = View.VISIBLE
            headerInVisible.element = false
        }
        // True consumes the long press.
        return true
    }
}
