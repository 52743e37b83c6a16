/*
 * On a long press, shows the VidMe holder's comment header again if the flag says it is hidden,
 * then sets the flag back to false.
 */
package shoot.karizma.com.shoot.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import kotlin.jvm.internal.Ref

class HeaderShowLongClickListener (private val headerInVisible: Ref.BooleanRef, private val holder: RecyclerView.ViewHolder) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        if (headerInVisible.element == true) {

            (holder as NewsCommentsAdapter.VidMeViewHolder).ll_comment_header.visibility = View.VISIBLE
            headerInVisible.element = false

        }
        // Returning true consumes the long press, so no click follows it, even when the header was
        // already showing.
        return true

    }
}
