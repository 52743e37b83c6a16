/*
 * Toggles the signed-in user's dislike on a comment whose row is a TextMeViewHolder, updating that
 * row's icons and counts. Removing an existing dislike saves and, on success, resets the dislike
 * icon and count. Adding a dislike first strips the user's like and updates the like icon and
 * count immediately, then saves. On success it turns the dislike icon green, shows the count and
 * notifies the comment's sender. A failed save removes the added dislike, or restores the removed
 * one.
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
 * Both the message and the holder are fixed at construction. The holder must be a
 * TextMeViewHolder, since every UI update casts to it.
 */
internal class ChatTextMeDislikeClickListener(private val current: MessageLoadingModel, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {

    override fun onClick(view: View) {
        // A click does nothing without a signed-in user or a dislikes list. Entries are user
        // objectIds.
        if (ParseUser.getCurrentUser() != null && current.commentsModel.dislikes != null) {
            // For example, with dislikes [B, C] and user C, the click takes the remove branch and
            // leaves [B]. With dislikes [B], it takes the add branch.
            if (current.commentsModel.dislikes.contains(ParseUser.getCurrentUser().objectId)) {
                if (current.commentsModel.dislikes.size > 0) {
                    val dislikes = current.commentsModel.dislikes
                    dislikes.remove(ParseUser.getCurrentUser().objectId)
                    current.commentsModel.dislikes = dislikes
                    // The icon and count below change only after the save succeeds; on failure
                    // the dislike is put back in the local list.
                    current.commentsModel.saveInBackground(object : SaveCallback {
                        override fun done(e: ParseException?) {
                            if (e == null) {
                                (holder as ChatMessagesAdapter.TextMeViewHolder).iv_dislike_comment.setImageResource(R.drawable.deslike)
                                holder.tv_nb_dislike_comment.text = current.commentsModel.dislikes.size.toString() + ""
                            } else {
                                dislikes.add(ParseUser.getCurrentUser().objectId)
                                current.commentsModel.dislikes = dislikes
                            }
                        }
                    })
                }
            } else {
                // A user cannot both like and dislike. The like is dropped locally, and its icon
                // and count change before the save starts.
                if (current.commentsModel.likes.contains(ParseUser.getCurrentUser().objectId)) {
                    val likes = current.commentsModel.likes
                    likes.remove(ParseUser.getCurrentUser().objectId)
                    current.commentsModel.likes = likes
                    (holder as ChatMessagesAdapter.TextMeViewHolder).iv_like_comment.setImageResource(R.drawable.like_gray)
                    holder.tv_nb_like_comment.text = current.commentsModel.likes.size.toString()
                }
                // addUnique leaves the dislikes array unchanged when the id is already present.
                current.commentsModel.addUnique("dislikes", ParseUser.getCurrentUser().objectId)
                current.commentsModel.saveInBackground(object : SaveCallback {
                    override fun done(e: ParseException?) {
                        // The sequence icon, count, then notification runs only after the save
                        // reports no error.
                        if (e == null) {
                            (holder as ChatMessagesAdapter.TextMeViewHolder).iv_dislike_comment.setImageResource(R.drawable.deslike_green)
                            holder.tv_nb_dislike_comment.text = current.commentsModel.dislikes.size.toString() + ""
                            // Each map pairs a language name under key with that language's title
                            // text under value.
                            val notificationTitle = ArrayList<HashMap<String, String>>()
                            var map = HashMap<String, String>()
                            map["key"] = "العربية"
                            map["value"] = "عدم اعجاب جديد على تعليقك"
                            notificationTitle.add(map)
                            map = HashMap<String, String>()
                            map["key"] = "English"
                            map["value"] = "new dislike on your comment"
                            notificationTitle.add(map)

                            // The notification goes to the comment's sender, identified by
                            // objectId and language, not to the user who clicked.
                            val senderA = ArrayList<HashMap<String, String>>()
                            val map1 = HashMap<String, String>()
                            map1["objectId"] = current.commentsModel.sender.objectId
                            map1["language"] = current.commentsModel.sender.language
                            senderA.add(map1)
                            // An empty chatID is sent when the comment has no chat.
                            var chatID = ""
                            if (current.commentsModel.chat != null)
                                chatID = current.commentsModel.chat!!.objectId
                            UtilNotification.sendNotifForUser(notificationTitle, senderA, 60, "chat_id", chatID)
                        } else {
                            // The failed save leaves the icon untouched, and the locally added
                            // dislike is removed again.
                            val dislikes = current.commentsModel.dislikes
                            dislikes.remove(ParseUser.getCurrentUser().objectId)
                            current.commentsModel.dislikes = dislikes
                        }
                    }
                })
            }
        }
    }
}
