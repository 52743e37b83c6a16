/*
 * Lets RecyclerView keep the same ViewHolder when an item changes, in both overloads, so a changed
 * comment is rebound in place rather than cross-faded between two holders.
 */
package shoot.karizma.com.shoot.activity

import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.RecyclerView

class CommentsItemAnimator : DefaultItemAnimator() {

    override fun canReuseUpdatedViewHolder(viewHolder: RecyclerView.ViewHolder): Boolean {
        return true
    }

    override fun canReuseUpdatedViewHolder(viewHolder: RecyclerView.ViewHolder, payloads: MutableList<Any>): Boolean {
        return true
    }
}
