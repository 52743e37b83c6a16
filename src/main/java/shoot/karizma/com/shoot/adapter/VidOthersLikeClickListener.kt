/*
 * Handles taps on the like button of a video comment shown in a VidOthers row, editing the
 * comment's likes and dislikes lists and saving it to Parse in the background. Taking a like back
 * shortens the local list first and changes the icon and count only in the save callback. A new
 * like first clears any dislike, adds the user and, after a successful save, shows the thumb icon
 * and notifies the comment's sender in two languages. Every UI update casts the holder to
 * ChatMessagesAdapter.VidOthersViewHolder.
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

internal class VidOthersLikeClickListener(private val current: MessageLoadingModel, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {

    // Toggles the current user's like; a new like clears any dislike and notifies the comment's sender
    override fun onClick(view: View) {

        // Without a logged-in user or with a null likes list the tap is ignored; this unbraced if
        // governs the whole if/else below.
        if (ParseUser.getCurrentUser() != null && current.commentsModel.likes != null)

            if (current.commentsModel.likes.contains(ParseUser.getCurrentUser().objectId)) {
                if (current.commentsModel.likes.size > 0) {
                    val list = current.commentsModel.likes
                    list.remove(ParseUser.getCurrentUser().objectId)
                    // The shortened list is assigned back through the likes setter, so the model
                    // carries it into the save.
                    current.commentsModel.likes = list
                    // The icon and count below change only after the save succeeds; on failure
                    // the like is put back in the local list.
                    current.commentsModel.saveInBackground(object : SaveCallback {
                        override fun done(e: ParseException?) {
                            if (e == null) {
                                (holder as ChatMessagesAdapter.VidOthersViewHolder).iv_like_comment.setImageResource(R.drawable.like_gray)
                                holder.tv_nb_like_comment.setText(current.commentsModel.likes.size.toString() + "")
                            } else {
                                list.add(ParseUser.getCurrentUser().objectId)
                                current.commentsModel.likes = list
                            }
                        }
                    })
                }
            } else {
                // A user keeps only one reaction: an existing dislike is removed locally, and its
                // icon and count change at once, before any save.
                if (current.commentsModel.dislikes.contains(ParseUser.getCurrentUser().objectId)) {
                    val list = current.commentsModel.dislikes
                    list.remove(ParseUser.getCurrentUser().objectId)
                    current.commentsModel.dislikes = list
                    (holder as ChatMessagesAdapter.VidOthersViewHolder).iv_dislike_comment.setImageResource(R.drawable.deslike)
                    holder.tv_nb_dislike_comment.text = current.commentsModel.dislikes.size.toString()

                }
                // addUnique adds the id only if it is not already in the likes array, so one user
                // is never counted twice.
                current.commentsModel.addUnique("likes", ParseUser.getCurrentUser().objectId)
                current.commentsModel.saveInBackground(object : SaveCallback {
                    override fun done(e: ParseException?) {

                        if (e == null) {
                            (holder as ChatMessagesAdapter.VidOthersViewHolder).iv_like_comment.setImageResource(R.drawable.like_thumb)
                            holder.tv_nb_like_comment.setText(current.commentsModel.likes.size.toString() + "")

                            // Notification text is built as one map per language, with a language
                            // label under key and the message under value.
                            val arrayLangSer = mutableListOf<HashMap<String, String>>()
                            val arItem = hashMapOf<String, String>("key" to "العربية", "value" to "اعجاب جديد على تعليقك")
                            arrayLangSer.add(arItem)
                            val enItem = hashMapOf<String, String>("key" to "English", "value" to "new like on your comment")
                            arrayLangSer.add(enItem)

                            val userIds = mutableListOf<HashMap<String, String>>()
                            userIds.add(hashMapOf<String, String>("objectId" to current.commentsModel.sender.objectId, "language" to current.commentsModel.sender.language))

                            // chatId stays empty when the comment has no chat, and is still sent
                            // as the chat_id value.
                            var chatId = ""
                            if (current.commentsModel.chat != null)
                                chatId = current.commentsModel.chat!!.objectId
                            UtilNotification.sendNotifForUser(arrayLangSer, userIds, 60, "chat_id", chatId)
                        } else {
                            // On a failed save only the new like is taken out of the local list; a
                            // dislike removed above stays removed.
                            val likes = current.commentsModel.likes
                            likes.remove(ParseUser.getCurrentUser().objectId)
                            current.commentsModel.likes = likes
                        }
                    }
                })
            }
    }

}
