/*
 * On long click, shows the comment header of a MatchCommentsAdpater.VidOthersViewHolder if the
 * shared BooleanRef marks it hidden, then marks it visible. It returns true to consume the long
 * press.
 */
package shoot.karizma.com.shoot.adapter

import android.support.v7.widget.RecyclerView
import android.view.View

import kotlin.jvm.internal.Ref

class MatchVidOthersShowHeaderLongClickListener(private val headerInVisible: Ref.BooleanRef, private val holder: RecyclerView.ViewHolder) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {
        if (headerInVisible.element) {
            (holder as MatchCommentsAdpater.VidOthersViewHolder).ll_comment_header.visibility = View.VISIBLE
            headerInVisible.element = false
        }
        return true
    }
}
