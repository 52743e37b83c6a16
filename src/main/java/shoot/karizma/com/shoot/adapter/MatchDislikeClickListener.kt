/*
 * Toggles the current user's dislike on a match comment shown in a MatchCommentsAdpater
 * video-from-others row, saves the comment in the background, and sends the comment's sender a
 * push on a new dislike. A tap either withdraws an existing dislike, swaps an existing like for a
 * dislike, or adds a fresh dislike. In each case the local lists change first, and the dislike
 * icon and count follow the save result. Switching to a dislike always removes the user's like, so
 * the user does not hold both reactions.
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

class MatchDislikeClickListener(private val current: MessageLoadingModel, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {

    override fun onClick(view: View) {
        // Nothing happens when no user is signed in or the comment has no dislikes list. The
        // user's objectId is the entry stored in both the likes and dislikes lists.
        if (ParseUser.getCurrentUser() != null && current.commentsModel.dislikes != null) {
            if (current.commentsModel.dislikes.contains(ParseUser.getCurrentUser().objectId)) {
                if (current.commentsModel.dislikes.size > 0) {
                    current.commentsModel.dislikes.remove(ParseUser.getCurrentUser().objectId)
                    // The list is changed in place and then passed back to the dislikes property
                    // before the save.
                    current.commentsModel.dislikes = current.commentsModel.dislikes
                    // The icon and count below change only after the save succeeds; on failure
                    // the dislike is put back in the local list.
                    current.commentsModel.saveInBackground(object : SaveCallback {
                        override fun done(e: ParseException?) {
                            if (e == null) {
                                (holder as MatchCommentsAdpater.VidOthersViewHolder).iv_dislike_comment.setImageResource(R.drawable.deslike)
                                // The count shown is the size of the local list after the removal;
                                // for example, 3 dislikes become 2.
                                holder.tv_nb_dislike_comment.text = current.commentsModel.dislikes.size.toString()
                            } else {
                                current.commentsModel.dislikes.add(ParseUser.getCurrentUser().objectId)
                                current.commentsModel.dislikes = current.commentsModel.dislikes
                            }
                        }
                    })
                }
            } else if (current.commentsModel.likes.contains(ParseUser.getCurrentUser().objectId)) {
                current.commentsModel.likes.remove(ParseUser.getCurrentUser().objectId)
                current.commentsModel.likes = current.commentsModel.likes
                (holder as MatchCommentsAdpater.VidOthersViewHolder).iv_like_comment.setImageResource(R.drawable.like_gray)
                holder.tv_nb_like_comment.text = current.commentsModel.likes.size.toString()
                // addUnique adds the id to the "dislikes" array only if it is not already there,
                // so repeated taps cannot count the user twice.
                current.commentsModel.addUnique("dislikes", ParseUser.getCurrentUser().objectId)
                current.commentsModel.saveInBackground(object : SaveCallback {
                    override fun done(e: ParseException?) {
                        if (e == null) {
                            holder.iv_dislike_comment.setImageResource(R.drawable.deslike_green)
                            holder.tv_nb_dislike_comment.text = current.commentsModel.dislikes.size.toString()
                            // The push holds two headings, each a map with the language name under
                            // "key" and the text under "value", plus one recipient map with the
                            // comment sender's objectId and language.
                            val headings = ArrayList<HashMap<String, String>>()
                            var translate: HashMap<String, String> = HashMap()
                            translate.put("key", "العربية")
                            translate.put("value", "عدم اعجاب جديد على تعليقك")
                            headings.add(translate)
                            translate = HashMap()
                            translate.put("key", "English")
                            translate.put("value", "new dislike on your comment")
                            headings.add(translate)
                            val messages = ArrayList<HashMap<String, String>>()
                            translate = HashMap()
                            translate.put("objectId",current.commentsModel.sender.objectId)
                            translate.put("language",current.commentsModel.sender.language)
                            messages.add(translate)
                            // No push is sent when the comment has no match_id. Otherwise the
                            // match_id is passed under the key "match_id", along with the fixed
                            // value 60.
                            if (current.commentsModel.match_id != null)
                                UtilNotification.sendNotifForUser(headings, messages, 60, "match_id", current.commentsModel.match_id!!)

                        } else {
                            // A failed save takes the id that addUnique added back out of the
                            // local dislikes list.
                            val dislikes = current.commentsModel.dislikes
                            dislikes.remove(ParseUser.getCurrentUser().objectId)
                            current.commentsModel.dislikes = dislikes
                        }
                    }
                })

            } else {
                // Fresh dislike: the same save, push and rollback as the swap branch, but there is
                // no like to clear first.
                current.commentsModel.addUnique("dislikes", ParseUser.getCurrentUser().objectId)
                current.commentsModel.saveInBackground(object : SaveCallback {
                    override fun done(e: ParseException?) {
                        if (e == null) {
                            (holder as MatchCommentsAdpater.VidOthersViewHolder).iv_dislike_comment.setImageResource(R.drawable.deslike_green)
                            holder.tv_nb_dislike_comment.text = current.commentsModel.dislikes.size.toString()
                            val headings = ArrayList<HashMap<String, String>>()
                            var translate: HashMap<String, String> = HashMap()
                            translate.put("key", "العربية")
                            translate.put("value", "عدم اعجاب جديد على تعليقك")
                            headings.add(translate)
                            translate = HashMap()
                            translate.put("key", "English")
                            translate.put("value", "new dislike on your comment")
                            headings.add(translate)
                            val messages = ArrayList<HashMap<String, String>>()
                            translate = HashMap()
                            translate.put("objectId",current.commentsModel.sender.objectId)
                            translate.put("language",current.commentsModel.sender.language)
                            messages.add(translate)
                            if (current.commentsModel.match_id != null)
                                UtilNotification.sendNotifForUser(headings, messages, 60, "match_id", current.commentsModel.match_id!!)

                        } else {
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
