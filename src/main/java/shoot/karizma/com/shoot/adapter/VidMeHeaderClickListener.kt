/*
 * Hides a video message's comment header on a tap, recording the hidden state in a mutable boolean
 * box that other holders of the same Ref also see.
 */
package shoot.karizma.com.shoot.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import kotlin.jvm.internal.Ref

internal class VidMeHeaderClickListener(private val headerInVisible: Ref.BooleanRef, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {

    override fun onClick(view: View) {
        if (!headerInVisible.element) {
            (holder as ChatMessagesAdapter.VidMeViewHolder).ll_comment_header.setVisibility(View.GONE)
            headerInVisible.element = true
        }
    }

}
