/*
 * On click, hides the comment header of a NewsCommentsAdapter.VidMeViewHolder and sets the shared
 * BooleanRef to true. When the flag is already true the click does nothing, so the header stays
 * hidden until the flag is set back to false.
 */
package shoot.karizma.com.shoot.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import kotlin.jvm.internal.Ref
import shoot.karizma.com.shoot.adapter.NewsCommentsAdapter.VidMeViewHolder

internal class NewsHeaderClickListener(
        private val headerInVisible: Ref.BooleanRef,
        private val holder: RecyclerView.ViewHolder
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (!headerInVisible.element) {
            (holder as VidMeViewHolder).ll_comment_header.visibility = View.GONE
            headerInVisible.element = true
        }
    }
}
