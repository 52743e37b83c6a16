/*
 * Reports every updated view holder as reusable, with or without payloads, so change animations
 * rebind the existing holder.
 */
package shoot.karizma.com.shoot.activity

import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.RecyclerView

class NewsItemAnimator : DefaultItemAnimator() {

    override fun canReuseUpdatedViewHolder(viewHolder: RecyclerView.ViewHolder): Boolean {
        return true
    }

    override fun canReuseUpdatedViewHolder(viewHolder: RecyclerView.ViewHolder, payloads: MutableList<Any>): Boolean {
        return true
    }
}
