/*
 * A long press shows the text-from-others row's header again and clears the shared flag. Returning
 * true keeps the press from also firing the click that would hide it.
 */
package shoot.karizma.com.shoot.adapter

import android.support.v7.widget.RecyclerView
import android.view.View

import kotlin.jvm.internal.Ref

internal class MatchHeaderLongClickListener(private val headerInVisible: Ref.BooleanRef, private val holder: RecyclerView.ViewHolder) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {

        if (headerInVisible.element) {
            (holder as MatchCommentsAdpater.TextOthersViewHolder).ll_comment_header.visibility = View.VISIBLE
            headerInVisible.element = false

        }
        return true
    }
}
