/*
 * On a long click, shows a TextMeViewHolder's comment header again if the BooleanRef marks it
 * hidden, then clears the flag.
 */
package shoot.karizma.com.shoot.adapter

import android.support.v7.widget.RecyclerView
import android.view.View

import kotlin.jvm.internal.Ref

class TextMeShowHeaderLongClickListener(private val headerInVisible: Ref.BooleanRef, private val holder: RecyclerView.ViewHolder) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {
        if (headerInVisible.element) {
            (holder as MatchCommentsAdpater.TextMeViewHolder).ll_comment_header.visibility = View.VISIBLE
            headerInVisible.element = false
        }
        // Returning true consumes the event, so no ordinary click follows the long click.
        return true
    }
}
