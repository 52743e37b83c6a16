/*
 * Toggles the current user's like on a comment in a TextMeViewHolder row and saves it to Parse in
 * the background. Unliking removes the user from likes; liking clears any dislike by the user and
 * adds them to likes. The row's icons and counts change only after a save succeeds. A failed save
 * puts likes and dislikes back as they were before the tap, adding ids only when they are missing.
 * A successful like also notifies the comment's sender when the comment has a news item.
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

class NewsTextMeLikeClickListener(private val current: MessageLoadingModel,private val holder: RecyclerView.ViewHolder) : View.OnClickListener
{
    override fun onClick(v: View?)
    {
        if (ParseUser.getCurrentUser() != null && current.commentsModel.likes != null) {
            if (current.commentsModel.likes.contains(ParseUser.getCurrentUser().objectId)) {
                if (current.commentsModel.likes.size > 0) {
                    // For instance, likes [a, b, c] tapped by b becomes [a, c], and a successful
                    // save shows 2 with the gray icon.
                    val list: MutableList<String> = current.commentsModel.likes
                    list.remove(ParseUser.getCurrentUser().objectId)
                    current.commentsModel.likes = list
                    // The icon and count change only once the save succeeds; on failure the like
                    // is put back in the local model.
                    val userId = ParseUser.getCurrentUser().objectId
                    current.commentsModel.saveInBackground(object : SaveCallback
                    {
                        override fun done(e: ParseException?)
                        {
                            if (e == null) {
                                (holder as NewsCommentsAdapter.TextMeViewHolder).iv_like_comment.setImageResource(R.drawable.like_gray)
                                holder.tv_nb_like_comment.setText(current.commentsModel.likes.size.toString())
                            } else {
                                val restored: MutableList<String> = current.commentsModel.likes
                                // The contains check keeps a failed unlike from leaving two copies
                                // of the id in likes.
                                if (!restored.contains(userId)) restored.add(userId)
                                current.commentsModel.likes = restored
                            }
                        }
                    })
                }
            } else {
                val userId = ParseUser.getCurrentUser().objectId
                // hadDislike records the state before the removal below; the callback needs it to
                // restore the dislike on failure and to refresh the dislike view on success.
                val hadDislike = current.commentsModel.dislikes.contains(userId)
                if (current.commentsModel.dislikes.contains(ParseUser.getCurrentUser().objectId)) {
                    val listDislikes: MutableList<String> = current.commentsModel.dislikes
                    listDislikes.remove(ParseUser.getCurrentUser().objectId)
                    current.commentsModel.dislikes = listDislikes
                }

                current.commentsModel.addUnique("likes", ParseUser.getCurrentUser().objectId)
                current.commentsModel.saveInBackground(object : SaveCallback
                {
                    override fun done(e: ParseException?)
                    {
                        // Example: a user in dislikes [u] taps like, so locally dislikes becomes
                        // [] and likes gains u; a failed save then removes u from likes and puts u
                        // back in dislikes.
                        if (e != null) {
                            val likes: MutableList<String> = current.commentsModel.likes
                            likes.remove(userId)
                            current.commentsModel.likes = likes
                            if (hadDislike) {
                                val dislikes: MutableList<String> = current.commentsModel.dislikes
                                if (!dislikes.contains(userId)) dislikes.add(userId)
                                current.commentsModel.dislikes = dislikes
                            }
                        }
                        if (e == null) {
                            // The dislike icon and count are refreshed only if a dislike was
                            // removed, and they show the count after that removal.
                            if (hadDislike) {
                                (holder as NewsCommentsAdapter.TextMeViewHolder).iv_dislike_comment.setImageResource(R.drawable.deslike)
                                holder.tv_nb_dislike_comment.setText(current.commentsModel.dislikes.size.toString())
                            }
                            (holder as NewsCommentsAdapter.TextMeViewHolder).iv_like_comment.setImageResource(R.drawable.like_thumb)
                            holder.tv_nb_like_comment.setText(current.commentsModel.likes.size.toString())

                            //send notification to user
                            val title = java.util.ArrayList<HashMap<String,String>>()
                            val mapEn = HashMap<String,String>()
                            mapEn.put("key","العربية")
                            mapEn.put("value", "اعجاب جديد على تعليقك")
                            title.add(mapEn)
                            val mapAr = HashMap<String,String>()
                            mapAr.put("key","English")
                            mapAr.put("value", "new like on your comment")
                            title.add(mapAr)

                            val list = java.util.ArrayList<HashMap<String,String>>()
                            val map = HashMap<String,String>()
                            map.put("objectId",current.commentsModel.sender.objectId)
                            map.put("language",current.commentsModel.sender.language)
                            list.add(map)
                            // The sender is notified only when the comment is tied to a news item,
                            // whose objectId goes under news_id.
                            if (current.commentsModel.news != null) {
                                val id = current.commentsModel.news!!.objectId
                                UtilNotification.sendNotifForUser(title, list, 60, "news_id",id)
                            }
                        }
                    }
                })
            }
        }
    }

}
