/*
 * Hides the comment header of a text row on a tap, sharing a boolean flag with the long-click
 * listener that shows the header again.
 */
package shoot.karizma.com.shoot.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import kotlin.jvm.internal.Ref

internal class TextOthersHeaderClickListener(val headerInVisible: Ref.BooleanRef, val holder: RecyclerView.ViewHolder) : View.OnClickListener {

    override fun onClick(view: View) {
        // The shared flag makes a tap on an already hidden header do nothing.
        if (!headerInVisible.element) {
            (holder as NewsCommentsAdapter.TextOthersViewHolder).ll_comment_header.setVisibility(View.GONE)
            headerInVisible.element = true
        }
    }
}
