/*
 * Item animator whose update checks always reuse the existing view holder, with or without
 * payloads, so changed rows are rebound in place.
 */
package shoot.karizma.com.shoot.fragment

import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.RecyclerView

class ViewCreatedAnimator : DefaultItemAnimator() {

    override fun canReuseUpdatedViewHolder(viewHolder: RecyclerView.ViewHolder): Boolean {
        return true
    }

    override fun canReuseUpdatedViewHolder(viewHolder: RecyclerView.ViewHolder, payloads: MutableList<Any>): Boolean {
        return true
    }
}
