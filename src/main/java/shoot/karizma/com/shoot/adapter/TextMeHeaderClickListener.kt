/*
 * Hides a text message's comment header on a tap and records the hidden state in a mutable boolean
 * box that other holders of the same Ref also see.
 */
package shoot.karizma.com.shoot.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import kotlin.jvm.internal.Ref

internal class TextMeHeaderClickListener(private val headerInVisible: Ref.BooleanRef, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {

    override fun onClick(view: View) {
        // The header is hidden only while it is shown, so later taps do nothing.
        if (!headerInVisible.element) {
            (holder as ChatMessagesAdapter.TextMeViewHolder).ll_comment_header.setVisibility(View.GONE)
            headerInVisible.element = true
        }
    }

}
