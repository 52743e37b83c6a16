/*
 * A click hides the header of a text row the user sent and marks it hidden in the shared
 * BooleanRef. Further clicks do nothing until something clears the flag.
 */
package shoot.karizma.com.shoot.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import kotlin.jvm.internal.Ref

/**
 * On header click listner when i am the sender
 */
internal class MatchTextMeHeaderClickListener(val headerInVisible: Ref.BooleanRef, val holder: RecyclerView.ViewHolder) : View.OnClickListener {

    override fun onClick(v: View) {
        if (!headerInVisible.element) {
            (holder as MatchCommentsAdpater.TextMeViewHolder).ll_comment_header.visibility = View.GONE
            headerInVisible.element = true
        }
    }
}
