/*
 * Toggles the current user's dislike on a comment in another user's text row, saving through Parse
 * and redrawing the row's dislike and like icons and counts. A click on an already-disliked
 * comment removes the dislike. Otherwise any like by the same user is cleared on screen at once,
 * the dislike is added with addUnique, and after a successful save the comment's sender is
 * notified. Icon changes for the dislike itself wait for the save callback, and a failed save
 * undoes the local list change. Each screen update casts the holder to
 * NewsCommentsAdapter.TextOthersViewHolder.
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
 * Keeps the row's model and view holder so one click can edit commentsModel and redraw the same
 * row's views.
 */
internal class TextOthersDislikeClickListener(val current: MessageLoadingModel, val holder: RecyclerView.ViewHolder) : View.OnClickListener {

    override fun onClick(view: View) {
        // Nothing happens without a signed-in user or without a dislikes list.
        if (ParseUser.getCurrentUser() != null && current.commentsModel.dislikes != null) {
            if (current.commentsModel.dislikes.contains(ParseUser.getCurrentUser().objectId)) {
                if (current.commentsModel.dislikes.size > 0) {
                    // The callback below uses this local reference to put the user's id back if
                    // the save fails.
                    val dislikes = current.commentsModel.dislikes
                    dislikes.remove(ParseUser.getCurrentUser().objectId)
                    current.commentsModel.dislikes = dislikes
                    // The icon and count below change only after the save succeeds; on failure
                    // the dislike is put back in the local list.
                    current.commentsModel.saveInBackground(object : SaveCallback {
                        override fun done(e: ParseException?) {
                            if (e == null) {
                                (holder as NewsCommentsAdapter.TextOthersViewHolder).iv_dislike_comment.setImageResource(R.drawable.deslike)
                                holder.tv_nb_dislike_comment.setText(current.commentsModel.dislikes.size.toString() + "")
                            } else {
                                dislikes.add(ParseUser.getCurrentUser().objectId)
                                current.commentsModel.dislikes = dislikes
                            }
                        }
                    })
                }
            } else {
                // Disliking replaces a like. The like is removed locally and its gray icon and
                // count are shown right away, before any save.
                if (current.commentsModel.likes.contains(ParseUser.getCurrentUser().objectId)) {
                    val likes = current.commentsModel.likes
                    likes.remove(ParseUser.getCurrentUser().objectId)
                    current.commentsModel.likes = likes
                    (holder as NewsCommentsAdapter.TextOthersViewHolder).iv_like_comment.setImageResource(R.drawable.like_gray)
                    holder.tv_nb_like_comment.text = current.commentsModel.likes.size.toString()
                }
                // addUnique adds the user's id to the comment's "dislikes" array only when it is
                // absent, so one user is never counted twice.
                current.commentsModel.addUnique("dislikes", ParseUser.getCurrentUser().objectId)
                current.commentsModel.saveInBackground(object : SaveCallback {
                    override fun done(e: ParseException?) {
                        if (e == null) {
                            (holder as NewsCommentsAdapter.TextOthersViewHolder).iv_dislike_comment.setImageResource(R.drawable.deslike_green)
                            holder.tv_nb_dislike_comment.setText(current.commentsModel.dislikes.size.toString() + "")
                            // Each map pairs a "key" naming a language with the "value"
                            // notification text in that language, one entry per language.
                            val listNotif = ArrayList<HashMap<String, String>>()
                            val dataNotif = HashMap<String, String>()
                            dataNotif.put("key", "العربية")
                            dataNotif.put("value", "عدم اعجاب جديد على تعليقك")
                            listNotif.add(dataNotif)
                            val dataNotif1 = HashMap<String, String>()
                            dataNotif1.put("key", "English")
                            dataNotif1.put("value", "new dislike on your comment")
                            listNotif.add(dataNotif1)

                            // The only recipient is the comment's sender, listed with their
                            // objectId and their language.
                            val listObjectId = ArrayList<HashMap<String, String>>()
                            val data = HashMap<String, String>()
                            data.put("objectId", current.commentsModel.sender.objectId)
                            data.put("language", current.commentsModel.sender.language)
                            listObjectId.add(data)
                            // The notification is sent only when the comment is attached to a news
                            // item, whose objectId travels under "news_id".
                            if (current.commentsModel.news != null) {
                                val id = current.commentsModel.news!!.objectId
                                UtilNotification.sendNotifForUser(listNotif, listObjectId, 60, "news_id", id)
                            }
                        } else {
                            // On a failed save the user's id is removed from the local dislikes
                            // list, so the model stops counting the dislike.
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
