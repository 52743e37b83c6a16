/*
 * Handles a tap on the dislike control of a link comment sent by the current user. It toggles that
 * user's id in the comment's dislikes list and saves the comment through Parse. If the id is
 * already there it is removed. Otherwise any like from the same user is dropped first and the id
 * is added; once the save succeeds, the icon and count update and the comment's sender is
 * notified. The listener keeps the bound model and view holder, and every UI update casts the
 * holder to ChatMessagesAdapter.UrlMeViewHolder, so it must be attached to that kind of row.
 */
package shoot.karizma.com.shoot.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import com.parse.ParseUser
import java.util.ArrayList
import java.util.HashMap
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.model.MessageLoadingModel
import shoot.karizma.com.shoot.utils.UtilNotification

internal class ChatUrlMeDislikeClickListener(private val current: MessageLoadingModel,
                                                     private val holder: RecyclerView.ViewHolder) : View.OnClickListener {

    /**
     * Nothing happens when no user is logged in or the comment has no dislikes list.
     */
    override fun onClick(view: View?) {
        if (ParseUser.getCurrentUser() != null && current.commentsModel.dislikes != null) {
            // Whether the current user's id is in the list decides the direction: present means
            // undo the dislike, absent means add one.
            if (current.commentsModel.dislikes!!.contains(ParseUser.getCurrentUser().objectId)) {//dislike
                if (current.commentsModel.dislikes!!.size > 0) {
                    val dislikes = current.commentsModel.dislikes!!
                    // The list is edited in place and assigned back so the model holds the new
                    // value before saving. For example, dislikes [A, B] with current user A
                    // becomes [B], and the count later shows 1.
                    dislikes.remove(ParseUser.getCurrentUser().objectId)
                    current.commentsModel.dislikes = dislikes
                    // The icon and count below change only after the save succeeds; on failure
                    // the dislike is put back in the local list.
                    current.commentsModel.saveInBackground { e ->
                        if (e == null) {
                            (holder as ChatMessagesAdapter.UrlMeViewHolder).iv_dislike_comment.setImageResource(R.drawable.deslike)
                            holder.tv_nb_dislike_comment.text = current.commentsModel.dislikes!!.size.toString()
                        } else {
                            dislikes.add(ParseUser.getCurrentUser().objectId)
                            current.commentsModel.dislikes = dislikes
                        }
                    }
                }

            } else {
                // Likes and dislikes are kept exclusive. A like from the same user is removed
                // locally and its icon and count change at once, before any save. The removal is
                // persisted by the save below, together with the new dislike.
                if (current.commentsModel.likes!!.contains(ParseUser.getCurrentUser().objectId)) {//like
                    val likes = current.commentsModel.likes!!
                    likes.remove(ParseUser.getCurrentUser().objectId)
                    current.commentsModel.likes = likes
                    (holder as ChatMessagesAdapter.UrlMeViewHolder).iv_like_comment.setImageResource(R.drawable.like_gray)
                    holder.tv_nb_like_comment.text = current.commentsModel.likes!!.size.toString()
                }

                // Parse's addUnique puts the id into the dislikes array only if it is not already
                // there, so the same user is never counted twice.
                current.commentsModel.addUnique("dislikes", ParseUser.getCurrentUser().objectId)

                // In this path the dislike icon and count appear only after the save succeeds. The
                // count is read from the model, which already includes the id added above.
                current.commentsModel.saveInBackground { e ->
                    if (e == null) {
                        (holder as ChatMessagesAdapter.UrlMeViewHolder).iv_dislike_comment.setImageResource(R.drawable.deslike_green)
                        holder.tv_nb_dislike_comment.text = current.commentsModel.dislikes!!.size.toString()


                        // The notification text is built as a list of entries, each keyed by a
                        // language name, one Arabic and one English. The recipient entry carries
                        // the comment sender's id and language.
                        val notifData = ArrayList<HashMap<String, String>>()
                        val notifData1 = HashMap<String, String>()
                        notifData1["key"] = "العربية"
                        notifData1["value"] = "عدم اعجاب جديد على تعليقك"
                        notifData.add(notifData1)
                        val notifData2 = HashMap<String, String>()
                        notifData2["key"] = "English"
                        notifData2["value"] = "new dislike on your comment"
                        notifData.add(notifData2)
                        val dataUser = ArrayList<HashMap<String, String>>()
                        val data = HashMap<String, String>()
                        // The sender is force-unwrapped here, so the comment must have one for the
                        // notification to be built.
                        data["objectId"] = current.commentsModel.sender!!.objectId
                        data["language"] = current.commentsModel.sender!!.language
                        dataUser.add(data)
                        // A comment with no chat sends an empty chat id.
                        var chatId = ""
                        if (current.commentsModel.chat != null)
                            chatId = current.commentsModel.chat!!.objectId
                        UtilNotification.sendNotifForUser(notifData, dataUser, 60, "chat_id", chatId)
                    } else {
                        // On a failed save, the id added by addUnique is taken back out of the
                        // local list.
                        val dislikes = current.commentsModel.dislikes
                        dislikes.remove(ParseUser.getCurrentUser().objectId)
                        current.commentsModel.dislikes = dislikes
                    }
                }
            }
        }
    }
}
