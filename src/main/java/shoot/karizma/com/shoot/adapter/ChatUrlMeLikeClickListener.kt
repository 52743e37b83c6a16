/*
 * Toggles the signed-in user's like on a comment whose row is a UrlMeViewHolder, mirroring the
 * dislike listeners with the roles of the two lists swapped. An existing like is removed, saved
 * and, on success, shown with the gray icon and new count. Otherwise any dislike by the user is
 * removed with its icon and count updated at once. The like is then added and saved. On success
 * the thumb icon and count are shown and the comment's sender is notified. A failed save reverses
 * the like change in the local list.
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
 * The holder must be a UrlMeViewHolder, and the listener stays tied to the message given at
 * construction.
 */
internal class ChatUrlMeLikeClickListener(private val current: MessageLoadingModel, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {

    override fun onClick(view: View) {
        // A click is ignored when no user is signed in or the likes list is null. The dislikes
        // list is not null-checked here.
        if (ParseUser.getCurrentUser() != null && current.commentsModel.likes != null) {
            // For example, with likes [A, C] and user C, the like is removed, leaving [A], and on
            // success the label shows the size read from the model.
            if (current.commentsModel.likes.contains(ParseUser.getCurrentUser().objectId)) {
                if (current.commentsModel.likes.size > 0) {
                    val likes = current.commentsModel.likes
                    likes.remove(ParseUser.getCurrentUser().objectId)
                    current.commentsModel.likes = likes
                    // The icon and count below change only after the save succeeds; on failure
                    // the like is put back in the local list.
                    current.commentsModel.saveInBackground(object : SaveCallback {
                        override fun done(e: ParseException?) {
                            if (e == null) {
                                (holder as ChatMessagesAdapter.UrlMeViewHolder).iv_like_comment.setImageResource(R.drawable.like_gray)
                                holder.tv_nb_like_comment.text = current.commentsModel.likes.size.toString() + ""
                            } else {
                                likes.add(ParseUser.getCurrentUser().objectId)
                                current.commentsModel.likes = likes
                            }
                        }
                    })
                }
            } else {
                // Liking clears a prior dislike. The dislike icon resets and its count is shown
                // immediately, before the save result is known.
                if (current.commentsModel.dislikes.contains(ParseUser.getCurrentUser().objectId)) {
                    val dislikes = current.commentsModel.dislikes
                    dislikes.remove(ParseUser.getCurrentUser().objectId)
                    current.commentsModel.dislikes = dislikes
                    (holder as ChatMessagesAdapter.UrlMeViewHolder).iv_dislike_comment.setImageResource(R.drawable.deslike)
                    holder.tv_nb_dislike_comment.text = current.commentsModel.dislikes.size.toString()
                }
                // addUnique adds the user's id to the likes array only if it is missing, so no
                // duplicate like is stored.
                current.commentsModel.addUnique("likes", ParseUser.getCurrentUser().objectId)
                current.commentsModel.saveInBackground(object : SaveCallback {
                    override fun done(e: ParseException?) {
                        if (e == null) {
                            (holder as ChatMessagesAdapter.UrlMeViewHolder).iv_like_comment.setImageResource(R.drawable.like_thumb)
                            holder.tv_nb_like_comment.text = current.commentsModel.likes.size.toString() + ""
                            // The title list holds one entry per language, keyed by language name,
                            // with that language's text as the value.
                            val notificationTitle = ArrayList<HashMap<String, String>>()
                            var map = HashMap<String, String>()
                            map["key"] = "العربية"
                            map["value"] = "اعجاب جديد على تعليقك"
                            notificationTitle.add(map)
                            map = HashMap<String, String>()
                            map["key"] = "English"
                            map["value"] = "new like on your comment"
                            notificationTitle.add(map)

                            val senderA = ArrayList<HashMap<String, String>>()
                            val map1 = HashMap<String, String>()
                            // The recipient is the comment's author, identified by objectId and
                            // language.
                            map1["objectId"] = current.commentsModel.sender.objectId
                            map1["language"] = current.commentsModel.sender.language
                            senderA.add(map1)
                            // chatID is empty unless the comment has a chat.
                            var chatID = ""
                            if (current.commentsModel.chat != null)
                                chatID = current.commentsModel.chat!!.objectId
                            UtilNotification.sendNotifForUser(notificationTitle, senderA, 60, "chat_id", chatID)

                        } else {
                            // On failure, the id added by addUnique is removed again from the
                            // local likes list.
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
