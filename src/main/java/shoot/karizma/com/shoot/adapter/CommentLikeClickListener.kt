/*
 * Toggles the current user's like on a profile comment and shows the comment's net score, which is
 * likes minus dislikes. An unlike updates the row only after the save succeeds. A new like first
 * drops any dislike by the same user, then updates the icon and count at once.
 */
package shoot.karizma.com.shoot.adapter

import android.view.View
import com.parse.ParseUser
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.model.CommentsModel

class CommentLikeClickListener( private val current: CommentsModel,private val holder: ProfileCommentsAdapter.MyViewHolder) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Nothing happens when no user is signed in or the comment has no likes list.
        if (ParseUser.getCurrentUser() != null && current.likes != null) {

            // The user already likes this comment, so the click removes that like.
            if (current.likes.contains(ParseUser.getCurrentUser().objectId)) {
                if (current.likes.size > 0) {
                    val likes = current.likes
                    likes.remove(ParseUser.getCurrentUser().objectId)
                    current.likes = likes
                    // The icon and count below change only after the save succeeds; on failure
                    // the like is put back in the local list.
                    current.saveInBackground { e ->
                        if (e == null) {
                            holder.iv_like_comment_profile.setImageResource(R.drawable.like_gray)
                            // The count is net, not raw: 4 likes and 1 dislike display 3.
                            holder.tv_nb_like_comment_profile.text = (current.likes.size - current.dislikes.size).toString()
                        } else {
                            likes.add(ParseUser.getCurrentUser().objectId)
                            current.likes = likes
                        }
                    }
                }
            } else {
                // The dislike is dropped locally before the like is added, so the user is not
                // counted on both sides.
                if (current.dislikes.contains(ParseUser.getCurrentUser().objectId)) {
                    val dislikes = current.dislikes
                    dislikes.remove(ParseUser.getCurrentUser().objectId)
                    current.dislikes = dislikes
                }
                // addUnique leaves the list unchanged if the id is already there, so a repeated
                // click cannot add a second like.
                current.addUnique("likes", ParseUser.getCurrentUser().objectId)
                // This save has no callback: the icon and count below change at once, and nothing
                // is undone if the save fails.
                current.saveInBackground()
                holder.iv_like_comment_profile.setImageResource(R.drawable.like_thumb)
                holder.tv_nb_like_comment_profile.text = (current.likes.size - current.dislikes.size).toString()
            }
        }
    }
};
