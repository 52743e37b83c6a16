/*
 * Toggles the current user's like on a comment in an image row, saving the change through Parse
 * and redrawing that row's like and dislike icons and counts. A click on an already-liked comment
 * removes the like. Otherwise any dislike by the same user is cleared on screen at once, the like
 * is added with addUnique, and after a successful save the comment's sender is notified. Icon
 * changes for the like itself wait for the save callback, and a failed save undoes the local list
 * change. Each screen update casts the holder to NewsCommentsAdapter.ImgMeViewHolder.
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
internal class ImgMeLikeClickListener(val current: MessageLoadingModel, val holder: RecyclerView.ViewHolder) : View.OnClickListener {

    override fun onClick(view: View) {
        // Nothing happens without a signed-in user or without a likes list.
        if (ParseUser.getCurrentUser() != null && current.commentsModel.likes != null) {
            if (current.commentsModel.likes.contains(ParseUser.getCurrentUser().objectId)) {
                if (current.commentsModel.likes.size > 0) {
                    // The callback below uses this local reference to put the user's id back if
                    // the save fails.
                    val likes = current.commentsModel.likes
                    likes.remove(ParseUser.getCurrentUser().objectId)
                    current.commentsModel.likes = likes
                    // The icon and count below change only after the save succeeds; on failure
                    // the like is put back in the local list.
                    current.commentsModel.saveInBackground(object : SaveCallback {
                        override fun done(e: ParseException?) {
                            if (e == null) {
                                (holder as NewsCommentsAdapter.ImgMeViewHolder).iv_like_comment.setImageResource(R.drawable.like_gray)
                                holder.tv_nb_like_comment.setText(current.commentsModel.likes.size.toString() + "")
                            } else {
                                likes.add(ParseUser.getCurrentUser().objectId)
                                current.commentsModel.likes = likes
                            }
                        }
                    })
                }
            } else {
                // Liking replaces a dislike. The dislike is removed locally and its icon and count
                // are reset right away, without waiting for any save.
                if (current.commentsModel.dislikes.contains(ParseUser.getCurrentUser().objectId)) {
                    val dislikes = current.commentsModel.dislikes
                    dislikes.remove(ParseUser.getCurrentUser().objectId)
                    current.commentsModel.dislikes = dislikes
                    (holder as NewsCommentsAdapter.ImgMeViewHolder).iv_dislike_comment.setImageResource(R.drawable.deslike)
                    holder.tv_nb_dislike_comment.text = current.commentsModel.dislikes.size.toString()
                }
                // addUnique adds the user's id to the comment's "likes" array only if it is not
                // already there, so repeated clicks cannot count one user twice.
                current.commentsModel.addUnique("likes", ParseUser.getCurrentUser().objectId)
                current.commentsModel.saveInBackground(object : SaveCallback {
                    override fun done(e: ParseException?) {
                        // On success the thumb icon is turned on and the count shown is read back
                        // from the model's likes list.
                        if (e == null) {
                            (holder as NewsCommentsAdapter.ImgMeViewHolder).iv_like_comment.setImageResource(R.drawable.like_thumb)
                            holder.tv_nb_like_comment.setText(current.commentsModel.likes.size.toString() + "")

                            // The notification text is given per language. Each map pairs a "key"
                            // naming the language with the "value" text for that language.
                            val listNotif = ArrayList<HashMap<String, String>>()
                            val dataNotif = HashMap<String, String>()
                            dataNotif.put("key", "العربية")
                            dataNotif.put("value", "اعجاب جديد على تعليقك")
                            listNotif.add(dataNotif)
                            val dataNotif1 = HashMap<String, String>()
                            dataNotif1.put("key", "English")
                            dataNotif1.put("value", "new like on your comment")
                            listNotif.add(dataNotif1)

                            // The only recipient is the comment's sender, listed with their
                            // objectId and their language.
                            val listObjectId = ArrayList<HashMap<String, String>>()
                            val data = HashMap<String, String>()
                            data.put("objectId", current.commentsModel.sender.objectId)
                            data.put("language", current.commentsModel.sender.language)
                            listObjectId.add(data)
                            // The notification is sent only when the comment belongs to a news
                            // item, whose objectId travels under "news_id".
                            if (current.commentsModel.news != null) {
                                val id = current.commentsModel.news!!.objectId
                                UtilNotification.sendNotifForUser(listNotif, listObjectId, 60, "news_id", id)
                            }
                        } else {
                            // On a failed save the user's id is taken back out of the local likes
                            // list, so the model stops counting the like.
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
