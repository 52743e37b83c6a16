/*
 * Toggles the signed-in user's dislike on the comment held by a chat message, then updates the
 * video message's dislike icon and count. If the user already dislikes the comment, the dislike is
 * removed and saved. Otherwise any like by the user is removed first, the dislike is added and
 * saved, and on success the comment's sender is sent a notification in two languages. Nothing
 * happens when no user is signed in or the comment's dislikes list is null.
 */
package shoot.karizma.com.shoot.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import com.parse.ParseException
import com.parse.ParseUser
import com.parse.SaveCallback
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.adapter.ChatMessagesAdapter.VidOthersViewHolder
import shoot.karizma.com.shoot.model.MessageLoadingModel
import shoot.karizma.com.shoot.utils.UtilNotification

/**
 * The holder is always cast to VidOthersViewHolder, so any other holder type throws
 * ClassCastException on a click that reaches a cast.
 */
internal class DislikeClickListener(private val current: MessageLoadingModel, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ParseUser.getCurrentUser() != null) {
            // With a null dislikes list, a dislike is neither removed nor added, so the click does
            // nothing.
            if (current.commentsModel.dislikes != null) {
                if (current.commentsModel.dislikes.contains(ParseUser.getCurrentUser().objectId)) {
                    if (current.commentsModel.dislikes.size > 0) {
                        // The list is changed and then assigned back through the model's setter
                        // before the save.
                        val dislikes = current.commentsModel.dislikes
                        dislikes.remove(ParseUser.getCurrentUser().objectId)
                        current.commentsModel.dislikes =dislikes
                        // The icon and count below change only after the save succeeds; on failure
                        // the dislike is put back in the local list.
                        current.commentsModel.saveInBackground(object : SaveCallback {
                            override fun done(e: ParseException?) {
                                // A null exception means the background save succeeded.
                                if (e == null) {
                                    (holder as VidOthersViewHolder).iv_dislike_comment.setImageResource(R.drawable.deslike)
                                    holder.tv_nb_dislike_comment.setText(current.commentsModel.dislikes.size.toString())
                                } else {
                                    dislikes.add(ParseUser.getCurrentUser().objectId)
                                    current.commentsModel.dislikes = dislikes
                                }
                            }
                        })
                    }
                } else {
                    // A like and a dislike by the same user are not kept together. An existing
                    // like is dropped, and its icon and count change right away, before the save
                    // starts.
                    if (current.commentsModel.likes.contains(ParseUser.getCurrentUser().objectId)) {
                        val likes = current.commentsModel.likes
                        likes.remove(ParseUser.getCurrentUser().objectId)
                        current.commentsModel.likes=(likes)
                        (holder as VidOthersViewHolder).iv_like_comment.setImageResource(R.drawable.like_gray)
                        holder.tv_nb_like_comment.text = current.commentsModel.likes.size.toString()
                    }
                    // addUnique adds the user's id only if it is not already in the array, so a
                    // repeated click cannot add it twice.
                    current.commentsModel.addUnique("dislikes", ParseUser.getCurrentUser().objectId)
                    current.commentsModel.saveInBackground(object : SaveCallback {
                        override fun done(e: ParseException?) {
                            // Only on a successful save is the icon turned green, the count shown
                            // and the sender notified.
                            if (e == null) {
                                (holder as VidOthersViewHolder).iv_dislike_comment.setImageResource(R.drawable.deslike_green)
                                holder.tv_nb_dislike_comment.setText(current.commentsModel.dislikes.size.toString())
                                // Each entry pairs a language name under "key" with the message
                                // text in that language under "value".
                                val languages_msgs = ArrayList<HashMap<String, String>>()
                                val msg_ar = HashMap<String, String>()
                                msg_ar["key"] = "العربية"
                                msg_ar["value"] = "عدم اعجاب جديد على تعليقك"
                                languages_msgs.add(msg_ar)
                                val msg_en = HashMap<String, String>()
                                msg_en["key"] = "English"
                                msg_en["value"] = "new dislike on your comment"
                                languages_msgs.add(msg_en)
                                // There is a single receiver: the comment's sender, with their
                                // stored language.
                                val receivers = ArrayList<HashMap<String, String>>()
                                val receiver = HashMap<String, String>()
                                receiver["objectId"] = current.commentsModel.sender.objectId
                                receiver["language"] = current.commentsModel.sender.language
                                receivers.add(receiver)
                                // When the comment has no chat, an empty chat id is passed.
                                var chatId = ""
                                if (current.commentsModel.chat != null)
                                    chatId = current.commentsModel.chat!!.objectId
                                // The value 60 and the "chat_id" extra are passed through
                                // unchanged.
                                UtilNotification.sendNotifForUser(languages_msgs, receivers, 60, "chat_id", chatId)
                            } else {
                                // If the save fails, the user's id is taken back out of the local
                                // dislikes list. The icon was never changed, so it needs no reset.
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
}
