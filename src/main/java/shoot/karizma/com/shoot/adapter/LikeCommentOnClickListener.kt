/*
 * Toggles the signed-in user's like on a comment and keeps the row's icons and counts in step with
 * the saved model. A tap on a comment the user already likes removes the like. A tap on any other
 * comment drops the user's dislike, if there is one, and adds a like. After a successful like
 * save, the comment's sender is sent a notification with an Arabic and an English title. Icon and
 * count changes for likes wait for the background save callback, while the dislike change shows at
 * once.
 */
package shoot.karizma.com.shoot.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import com.parse.ParseException
import com.parse.ParseUser
import com.parse.SaveCallback
import java.util.ArrayList
import java.util.HashMap
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.model.MessageLoadingModel
import shoot.karizma.com.shoot.utils.UtilNotification

class LikeCommentOnClickListener(private val current: MessageLoadingModel, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Nothing happens when no user is signed in or when the likes list is null, so such a
        // comment cannot be liked at all.
        if (ParseUser.getCurrentUser() != null) if (current.commentsModel.likes != null) {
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
                                (holder as NewsCommentsAdapter.VidMeViewHolder).iv_like_comment.setImageResource(R.drawable.like_gray)
                                holder.tv_nb_like_comment.text = current.commentsModel.likes.size.toString()
                            } else {
                                likes.add(ParseUser.getCurrentUser().objectId)
                                current.commentsModel.likes = likes
                            }
                        }
                    })
                }
            } else {
                // A user's like and dislike are not kept together. The dislike is removed and its
                // icon and count are updated before any save, and it goes out with the like save
                // below.
                if (current.commentsModel.dislikes.contains(ParseUser.getCurrentUser().objectId)) {
                    val dislikes = current.commentsModel.dislikes
                    dislikes.remove(ParseUser.getCurrentUser().objectId)
                    current.commentsModel.dislikes = dislikes
                    (holder as NewsCommentsAdapter.VidMeViewHolder).iv_dislike_comment.setImageResource(R.drawable.deslike)
                    holder.tv_nb_dislike_comment.text = current.commentsModel.dislikes.size.toString()
                }
                // addUnique adds the id only when it is absent. For example, likes [a, b] plus c
                // gives three entries, while a repeated c still leaves three.
                current.commentsModel.addUnique("likes",  ParseUser.getCurrentUser().objectId)
                current.commentsModel.saveInBackground(object : SaveCallback {
                    override fun done(e: ParseException?) {
                        if (e == null) {
                            (holder as NewsCommentsAdapter.VidMeViewHolder).iv_like_comment.setImageResource(R.drawable.like_thumb)
                            // The count shown is the size of the model's likes list after the
                            // save, not a local increment.
                            holder.tv_nb_like_comment.text = current.commentsModel.likes.size.toString()

                            // Each title is a map with a key naming the language and a value
                            // holding the text in that language.
                            var titles: MutableList<HashMap<String, String>> = ArrayList<HashMap<String, String>>()
                            var comment_title_Ar = HashMap<String, String>()
                            comment_title_Ar.put("key", "العربية")
                            comment_title_Ar.put("value", "اعجاب جديد على تعليقك")

                            titles.add(comment_title_Ar)



                            var comment_title_En = HashMap<String, String>()
                            comment_title_En.put("key", "English")
                            comment_title_En.put("value", "new like on your comment")
                            titles.add(comment_title_En)

                            // The only recipient is the comment's sender, passed with their object
                            // id and language.
                            val userNotifies = ArrayList<HashMap<String, String>>()
                            val userNotify = HashMap<String, String>()
                            userNotify.put("objectId", current.commentsModel.sender.objectId)
                            userNotify.put("language", current.commentsModel.sender.language)
                            userNotifies.add(userNotify)
                            // No notification is sent when the comment has no news object. The 60
                            // and news_id arguments are passed to UtilNotification as they are.
                            if (current.commentsModel.news != null)
                                UtilNotification.sendNotifForUser(titles, userNotifies, 60, "news_id", current.commentsModel.news?.objectId as String)
                        } else {
                            // On a failed save, the id is taken back out of the local list,
                            // matching the icon, which was never switched.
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
