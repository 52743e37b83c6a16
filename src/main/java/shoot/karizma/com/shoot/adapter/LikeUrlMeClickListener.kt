/*
 * Toggles the signed-in user's like on one of the user's own link comments and shows the result on
 * a UrlMeViewHolder. A like that already exists is removed and saved. Its icon and count reset on
 * success, and the like is restored on failure. Otherwise any dislike by the user is dropped, the
 * like is added, and one background save sends both. Success updates both icons and counts and
 * notifies the comment's sender. Failure undoes both local changes, driven by the removedDislike
 * flag. Everything reads and writes the likes and dislikes lists on current.commentsModel.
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
import shoot.karizma.com.shoot.adapter.MatchCommentsAdpater.UrlMeViewHolder
import shoot.karizma.com.shoot.model.MessageLoadingModel
import shoot.karizma.com.shoot.utils.UtilNotification

internal class LikeUrlMeClickListener(private val current: MessageLoadingModel, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(view: View?) {
        // The click does nothing without a signed-in user or a likes list.
        if (ParseUser.getCurrentUser() != null && current.commentsModel.likes != null) {
            if (current.commentsModel.likes.contains(ParseUser.getCurrentUser().objectId)) {
                if (current.commentsModel.likes.size > 0) {
                    // The list is edited in place and assigned back. The callback uses the same
                    // reference to re-add the id if saving fails.
                    var likes: MutableList<String> = current.commentsModel.likes
                    likes.remove(ParseUser.getCurrentUser().objectId)
                    current.commentsModel.likes = likes
                    // The icon and count below change only after the save succeeds; on failure
                    // the like is put back in the local list.
                    current.commentsModel.saveInBackground(object : SaveCallback {
                        override fun done(e: ParseException?) {
                            if (e == null) {
                                (holder as UrlMeViewHolder).iv_like_comment!!.setImageResource(R.drawable.like_gray)
                                // The count is taken from the list after removal: 4 likes
                                // including the user's show "3".
                                holder.tv_nb_like_comment!!.text = current.commentsModel.likes.size.toString()
                            } else {
                                likes.add(ParseUser.getCurrentUser().objectId)
                                current.commentsModel.likes = likes
                            }
                        }
                    })
                }
            } else {
                // The id is read once here, so the callback's rollback uses the same value as the
                // edits made now.
                val userId = ParseUser.getCurrentUser().objectId
                // This flag remembers whether a dislike is being dropped. The callback then knows
                // whether to refresh the dislike icon on success and whether to restore the
                // dislike on failure.
                val removedDislike = current.commentsModel.dislikes.contains(userId)
                //remove dislike from list of user dislike this comment
                if (removedDislike) {
                    // Dropping the dislike first keeps the user out of both lists; this change
                    // goes out with the like save below, and its icon changes once that save succeeds.
                    var dislikes: MutableList<String> = current.commentsModel.dislikes
                    // A user cannot both like and dislike a comment, so the dislike goes before
                    // the like is added.
                    dislikes.remove(ParseUser.getCurrentUser().objectId)
                    current.commentsModel.dislikes = dislikes
                }
                //add user to list who like this comment
                current.commentsModel.addUnique("likes", ParseUser.getCurrentUser().objectId)
                // The addUnique above adds the id only if missing. This save sends the like and
                // any dislike removal together.
                current.commentsModel.saveInBackground(object : SaveCallback {

                    override fun done(e: ParseException?) {
                        if (e == null) {
                            // The dislike icon and count are refreshed only when a dislike was
                            // actually removed.
                            if (removedDislike) {
                                (holder as UrlMeViewHolder).iv_dislike_comment!!.setImageResource(R.drawable.deslike)
                                holder.tv_nb_dislike_comment!!.text = current.commentsModel.dislikes.size.toString()
                            }
                            (holder as UrlMeViewHolder).iv_like_comment!!.setImageResource(R.drawable.like_thumb)
                            holder.tv_nb_like_comment!!.text = current.commentsModel.likes.size.toString()
                            // The message is given per language, as "key"/"value" entries for
                            // Arabic and English.
                            val non_translated_data = ArrayList<HashMap<String, String>>()
                            var hashMap = HashMap<String, String>()
                            hashMap.put("key", "العربية")
                            hashMap.put("value", "اعجاب جديد على تعليقك")
                            non_translated_data.add(hashMap)
                            hashMap = HashMap<String, String>()
                            hashMap.put("key", "English")
                            hashMap.put("value", "new like on your comment")
                            non_translated_data.add(hashMap)


                            // There is one recipient: the comment's sender, given by objectId and
                            // language.
                            val data = ArrayList<HashMap<String, String>>()
                            hashMap = HashMap<String, String>()
                            hashMap.put("objectId", current.commentsModel.sender.objectId)
                            hashMap.put("language", current.commentsModel.sender.language)
                            data.add(hashMap)
                            // The notification is skipped when match_id is null.
                            current.commentsModel.match_id?.let { UtilNotification.sendNotifForUser(non_translated_data, data, 60, "match_id", it) }
                        } else {
                            // Rollback example: with likes [a] and dislikes [u], user u's tap
                            // gives likes [a,u] and dislikes []. A failed save brings the lists
                            // back to likes [a] and dislikes [u].
                            val likes: MutableList<String> = current.commentsModel.likes
                            likes.remove(userId)
                            current.commentsModel.likes = likes
                            if (removedDislike) {
                                val dislikes: MutableList<String> = current.commentsModel.dislikes
                                dislikes.add(userId)
                                current.commentsModel.dislikes = dislikes
                            }
                        }
                    }
                })
            }
        }
    }
}
