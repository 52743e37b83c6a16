/*
 * A long press on an ImgOthersViewHolder row makes its comment header visible while the shared
 * flag is true. It then sets the flag to false, so later long presses change nothing until the
 * flag is set true again.
 */
package shoot.karizma.com.shoot.adapter

import android.support.v7.widget.RecyclerView
import android.view.View

import kotlin.jvm.internal.Ref

internal class NewsImgOthersHeaderLongClickListener : View.OnLongClickListener {


    private val holder: RecyclerView.ViewHolder
    private val headerInVisible: Ref.BooleanRef

    constructor( headerInVisible: Ref.BooleanRef,holder: RecyclerView.ViewHolder) {
        this.headerInVisible=headerInVisible
        this.holder = holder
    }

    override fun onLongClick(v: View?): Boolean {
        if (headerInVisible.element) {
            (holder as NewsCommentsAdapter.ImgOthersViewHolder).ll_comment_header.setVisibility(View.VISIBLE)
            headerInVisible.element = false
        }
        // Returning true consumes the long press.
        return true
    }
}
