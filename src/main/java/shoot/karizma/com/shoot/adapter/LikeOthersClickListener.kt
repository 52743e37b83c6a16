/*
 * Toggles the current user's like on another user's text comment in a chat row and keeps the row's
 * like and dislike views matching the model. A tap either removes the user's like or adds one.
 * Adding first clears any dislike by that user, so the two reactions never both stand. The comment
 * is saved through Parse in the background. Like icon and count changes wait for the save
 * callback, a failed save reverts the local list, and a successful new like sends a notification
 * to the comment's sender.
 */
package shoot.karizma.com.shoot.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import com.parse.ParseException
import com.parse.ParseUser
import com.parse.SaveCallback
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.model.MessageLoadingModel
import shoot.karizma.com.shoot.utils.UtilNotification

/**
 * The holder must be a TextOthersViewHolder, as every view update below casts it to that type.
 */
class LikeOthersClickListener(private val current: MessageLoadingModel, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {

    override fun onClick(view: View) {
        // Without a signed-in user or a likes list the tap is ignored, so the branches can use
        // objectId and the list directly.
        if (ParseUser.getCurrentUser() != null && current.commentsModel.likes != null) {
            if (current.commentsModel.likes.contains(ParseUser.getCurrentUser().objectId)) {
                if (current.commentsModel.likes.size > 0) {
                    // The list is edited in place and assigned back before saving. Example: likes
                    // [A] with user A becomes [], and after the save the count shows 0.
                    val likes = current.commentsModel.likes
                    likes.remove(ParseUser.getCurrentUser().objectId)
                    current.commentsModel.likes = likes
                    // The icon and count below change only after the save succeeds; on failure
                    // the like is put back in the local list.
                    current.commentsModel.saveInBackground(object : SaveCallback {
                        override fun done(e: ParseException?) {
                            if (e == null) {
                                (holder as ChatMessagesAdapter.TextOthersViewHolder).iv_like_comment.setImageResource(R.drawable.like_gray)
                                holder.tv_nb_like_comment.text = current.commentsModel.likes.size.toString()
                            } else {
                                likes.add(ParseUser.getCurrentUser().objectId)
                                current.commentsModel.likes = likes
                            }
                        }
                    })
                }
            } else {
                // Any dislike by this user is dropped first, and the dislike icon and count change
                // immediately rather than after the save.
                if (current.commentsModel.dislikes.contains(ParseUser.getCurrentUser().objectId)) {
                    val dislikes = current.commentsModel.dislikes
                    dislikes.remove(ParseUser.getCurrentUser().objectId)
                    current.commentsModel.dislikes = dislikes
                    (holder as ChatMessagesAdapter.TextOthersViewHolder).iv_dislike_comment.setImageResource(R.drawable.deslike)
                    holder.tv_nb_dislike_comment.text = current.commentsModel.dislikes.size.toString()
                }
                // addUnique adds the user's id to the likes array only if it is not already
                // present.
                current.commentsModel.addUnique("likes", ParseUser.getCurrentUser().objectId)

                current.commentsModel.saveInBackground(object : SaveCallback {
                    override fun done(e: ParseException?) {
                        if (e == null) {
                            (holder as ChatMessagesAdapter.TextOthersViewHolder).iv_like_comment.setImageResource(R.drawable.like_thumb)
                            holder.tv_nb_like_comment.text = current.commentsModel.likes.size.toString()
                            // Send Notification for this comment.
                            val toMessages = java.util.ArrayList<HashMap<String, String>>()

                            val self_a = HashMap<String, String>()
                            self_a["key"] = "العربية"
                            self_a["value"] = "اعجاب جديد على تعليقك"
                            toMessages.add(self_a)

                            val self_b = HashMap<String, String>()
                            self_b["key"] = "English"
                            self_b["value"] = "new like on your comment"
                            toMessages.add(self_b)

                            val toReceivers = java.util.ArrayList<HashMap<String, String>>()
                            val sender = HashMap<String, String>()
                            sender["objectId"] = current.commentsModel.sender.objectId
                            sender["language"] = current.commentsModel.sender.language
                            toReceivers.add(sender)
                            // chat_id is sent empty when the comment has no chat.
                            var objId = ""
                            if (current.commentsModel.chat != null) {
                                objId = current.commentsModel.chat!!.objectId
                            }
                            UtilNotification.sendNotifForUser(toMessages, toReceivers, 60, "chat_id", objId)
                        } else {
                            // After a failed save the added like is removed again; the like views
                            // were never updated, so only the list is restored.
                            val likes = current.commentsModel.likes
                            likes.remove(ParseUser.getCurrentUser().objectId)
                            current.commentsModel.likes = likes
                        }
                    }
                })
            }
        }
    }
}
