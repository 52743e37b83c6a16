/*
 * Flips a shared open/closed flag for a comment's menu and fades the menu in or out over 500 ms to
 * match. The BooleanRef lets the caller see the new state.
 */
package shoot.karizma.com.shoot.adapter

import android.view.View
import kotlin.jvm.internal.Ref

class CommentMenuToggleListener(private val optionon: Ref.BooleanRef, private val holder: ProfileCommentsAdapter.MyViewHolder) : View.OnClickListener {
    override fun onClick(view: View?) {
        optionon.element = !optionon.element
        if (optionon.element) {
            holder.ll_menu_news_profile.animate().alpha(1.0f).setDuration(500L)
        } else {
            holder.ll_menu_news_profile.animate().alpha(0.0f).setDuration(500L)
        }
    }
};
