/*
 * On a click, hides the comment header of a VidOthersViewHolder and records that in the
 * BooleanRef, so anyone holding the same reference sees it hidden.
 */
package shoot.karizma.com.shoot.adapter

import android.support.v7.widget.RecyclerView
import android.view.View

import kotlin.jvm.internal.Ref

class HideHeaderClickListener(private val headerInVisible: Ref.BooleanRef, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {

    override fun onClick(view: View) {
        // Acts only while the header is visible, so repeated clicks change nothing; the cast
        // throws ClassCastException for any other holder type.
        if (!headerInVisible.element) {
            (holder as MatchCommentsAdpater.VidOthersViewHolder).ll_comment_header.visibility = View.GONE
            headerInVisible.element = true
        }
    }
}
