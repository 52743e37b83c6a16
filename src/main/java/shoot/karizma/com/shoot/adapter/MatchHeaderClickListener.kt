/*
 * A click hides the comment header of a text-from-others match row and sets the BooleanRef it
 * shares with MatchHeaderLongClickListener. Clicks while the header is hidden do nothing.
 */
package shoot.karizma.com.shoot.adapter

import android.support.v7.widget.RecyclerView
import android.view.View

import kotlin.jvm.internal.Ref

internal class MatchHeaderClickListener(private val headerInVisible: Ref.BooleanRef, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {

    override fun onClick(v: View?) {

        if (!headerInVisible.element) {
            (holder as MatchCommentsAdpater.TextOthersViewHolder).ll_comment_header.visibility = View.GONE
            headerInVisible.element = true

        }
    }

}
