package shoot.karizma.com.shoot.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import kotlin.jvm.internal.Ref

/**
 * Shows the comment header on the first long press only. The shared flag then stays false.
 */
class MeHeaderLongClickListenerAlt(private val headerInVisible : Ref.BooleanRef,private val holder: RecyclerView.ViewHolder) : View.OnLongClickListener
{
    override fun onLongClick(v: View?): Boolean
    {
        if(headerInVisible.element)
        {
            (holder as NewsCommentsAdapter.ImgMeViewHolder).ll_comment_header.visibility = View.VISIBLE
            headerInVisible.element = false
        }
        // Returning true consumes the long press, so no click follows it.
        return true
    }
}
