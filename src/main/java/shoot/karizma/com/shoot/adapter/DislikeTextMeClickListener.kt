/*
 * Toggles the signed-in user's dislike on one of the user's own text comments and shows the result
 * on a TextMeViewHolder. When a dislike already exists, it is removed and the comment saved. The
 * icon and count reset after a successful save, and the id is restored if the save fails. When
 * there is no dislike, a like by the user is dropped at once, the dislike is added with addUnique,
 * and one background save sends both changes. After a successful save, the green icon and new
 * count appear and the comment's sender is notified. The branches share the lists on
 * current.commentsModel.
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
import shoot.karizma.com.shoot.adapter.MatchCommentsAdpater.TextMeViewHolder
import shoot.karizma.com.shoot.model.MessageLoadingModel
import shoot.karizma.com.shoot.utils.UtilNotification

internal class DislikeTextMeClickListener(private val current: MessageLoadingModel, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(view: View?) {
        // The click is ignored when no one is signed in or the comment has no dislikes list.
        if (ParseUser.getCurrentUser() != null && current.commentsModel.dislikes != null) {
            if (current.commentsModel.dislikes.contains(ParseUser.getCurrentUser().objectId)) {
                if (current.commentsModel.dislikes.size > 0) {
                    // The list is edited in place and assigned back. The callback keeps this
                    // reference so it can put the id back if the save fails.
                    var dislikes: MutableList<String> = current.commentsModel.dislikes
                    dislikes.remove(ParseUser.getCurrentUser().objectId)
                    current.commentsModel.dislikes = dislikes
                    // The icon and count below change only after the save succeeds; on failure
                    // the dislike is put back in the local list.
                    current.commentsModel.saveInBackground(object : SaveCallback {
                        override fun done(e: ParseException?) {
                            if (e == null) {
                                (holder as TextMeViewHolder).iv_dislike_comment!!.setImageResource(R.drawable.deslike)
                                // The count shown is the list size after removal, for example 1
                                // dislike becomes "0".
                                holder.tv_nb_dislike_comment!!.text = current.commentsModel.dislikes.size.toString()
                            } else {
                                dislikes.add(ParseUser.getCurrentUser().objectId)
                                current.commentsModel.dislikes = dislikes
                            }
                        }
                    })
                }
            } else {
                //remove like from list of user like this comment
                if (current.commentsModel.likes.contains(ParseUser.getCurrentUser().objectId)) {
                    // The like disappears from the list and the screen immediately. Its server
                    // update goes with the dislike save below.
                    var likes: MutableList<String> = current.commentsModel.likes
                    likes!!.remove(ParseUser.getCurrentUser().objectId)
                    current.commentsModel.likes = likes
                    (holder as TextMeViewHolder).iv_like_comment!!.setImageResource(R.drawable.like_gray)
                    holder.tv_nb_like_comment.text = current.commentsModel.likes.size.toString()
                }
                //add user to list who dislike this comment
                current.commentsModel.addUnique("dislikes", ParseUser.getCurrentUser().objectId)
                // addUnique adds the id only if it is absent, so the list never holds the user
                // twice. One save covers both the like removal and the new dislike.
                current.commentsModel.saveInBackground(object : SaveCallback {

                    override fun done(e: ParseException?) {
                        if (e == null) {
                            (holder as TextMeViewHolder).iv_dislike_comment!!.setImageResource(R.drawable.deslike_green)
                            holder.tv_nb_dislike_comment!!.text = current.commentsModel.dislikes.size.toString()
                            // The text is given per language: entries with a "key" for the
                            // language name and a "value" for the message, one Arabic and one
                            // English.
                            val non_translated_data = ArrayList<HashMap<String, String>>()
                            var hashMap = HashMap<String, String>()
                            hashMap.put("key", "العربية")
                            hashMap.put("value", "عدم اعجاب جديد على تعليقك")
                            non_translated_data.add(hashMap)
                            hashMap = HashMap<String, String>()
                            hashMap.put("key", "English")
                            hashMap.put("value", "new dislike on your comment")
                            non_translated_data.add(hashMap)


                            // There is a single recipient, the comment's sender, described by
                            // objectId and language.
                            val data = ArrayList<HashMap<String, String>>()
                            hashMap = HashMap<String, String>()
                            hashMap.put("objectId", current.commentsModel.sender.objectId)
                            hashMap.put("language", current.commentsModel.sender.language)
                            data.add(hashMap)
                            // No notification is sent when match_id is null. Otherwise the match
                            // id is passed under the "match_id" key.
                            current.commentsModel.match_id?.let { UtilNotification.sendNotifForUser(non_translated_data, data, 60, "match_id", it) }
                        } else {
                            // A failed save removes the locally added dislike, so the list matches
                            // the server again.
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
