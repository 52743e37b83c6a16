/*
 * On a click, hides the comment header row of a TextMe view holder and sets the flag to true; any
 * later click while it is true does nothing.
 */
package shoot.karizma.com.shoot.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import kotlin.jvm.internal.Ref

class TextMeHeaderHideClickListener(private val headerInVisible: Ref.BooleanRef, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (headerInVisible.element == false) {
            (holder as NewsCommentsAdapter.TextMeViewHolder).ll_comment_header.visibility = View.GONE
            headerInVisible.element = true
        }
    }
}
