/*
 * Toggles the current user's like on a match comment in an image row sent by someone else; it
 * mirrors the dislike listeners. An existing like is withdrawn after a successful save. Otherwise
 * any dislike is dropped at once, and a like is added and saved. A successful new like sends the
 * comment's sender an Arabic and English push. The holder must be a
 * MatchCommentsAdpater.ImgOthersViewHolder.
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

internal class MatchImgOthersLikeClickListener(private val current: MessageLoadingModel, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {

    override fun onClick(view: View) {
        // No signed-in user or no likes list means the tap does nothing. The user is identified by
        // objectId in both lists.
        if (ParseUser.getCurrentUser() != null && current.commentsModel.likes != null) {
            // Already liked: the tap withdraws the like.
            if (current.commentsModel.likes!!.contains(ParseUser.getCurrentUser().objectId)) {
                if (current.commentsModel.likes!!.size > 0) {
                    // The list reference is held in likes so the failure callback can put the id
                    // back and reassign the same list.
                    val likes = current.commentsModel.likes!!
                    likes.remove(ParseUser.getCurrentUser().objectId)
                    current.commentsModel.likes = likes
                    // The icon and count below change only after the save succeeds; on failure
                    // the like is put back in the local list.
                    current.commentsModel.saveInBackground(object : SaveCallback {
                        override fun done(e: ParseException?) {
                            if (e == null) {
                                (holder as MatchCommentsAdpater.ImgOthersViewHolder).iv_like_comment
                                        .setImageResource(R.drawable.like_gray)
                                // The count shown is the list size after the removal; for example,
                                // 5 likes become 4.
                                holder.tv_nb_like_comment.text = current.commentsModel.likes!!.size.toString()
                            } else {
                                likes.add(ParseUser.getCurrentUser().objectId)
                                current.commentsModel.likes = likes
                            }
                        }
                    })
                }
            } else {
                // An earlier dislike is cleared first, with its icon set to the plain one and its
                // count updated immediately, not after the save.
                if (current.commentsModel.dislikes!!.contains(ParseUser.getCurrentUser().objectId)) {
                    val dislikes = current.commentsModel.dislikes!!
                    dislikes.remove(ParseUser.getCurrentUser().objectId)
                    current.commentsModel.dislikes = dislikes
                    (holder as MatchCommentsAdpater.ImgOthersViewHolder).iv_dislike_comment
                            .setImageResource(R.drawable.deslike)
                    holder.tv_nb_dislike_comment.text = current.commentsModel.dislikes.size.toString()

                }
                // addUnique keeps the user from appearing twice in "likes".
                current.commentsModel.addUnique("likes", ParseUser.getCurrentUser().objectId)
                current.commentsModel.saveInBackground(object : SaveCallback {
                    override fun done(e: ParseException?) {
                        if (e == null) {
                            (holder as MatchCommentsAdpater.ImgOthersViewHolder).iv_like_comment
                                    .setImageResource(R.drawable.like_thumb)
                            holder.tv_nb_like_comment.text = current.commentsModel.likes!!.size.toString()
                            // The push goes to the comment's sender: two headings keyed by
                            // language name, and one recipient map with objectId and language.
                            val array = ArrayList<HashMap<String, String>>()
                            val valueAr = HashMap<String, String>()
                            valueAr["key"] = "العربية"
                            valueAr["value"] = "اعجاب جديد على تعليقك"
                            array.add(valueAr)
                            val valueEn = HashMap<String, String>()
                            valueEn["key"] = "English"
                            valueEn["value"] = "new like on your comment"
                            array.add(valueEn)
                            val requesterArray = ArrayList<HashMap<String, String>>()
                            val valueRequester = HashMap<String, String>()
                            valueRequester["objectId"] = current.commentsModel.sender.objectId
                            valueRequester["language"] = current.commentsModel.sender.language
                            requesterArray.add(valueRequester)
                            // The push is sent only when the comment has a match_id, passed under
                            // the key "match_id" with the fixed value 60.
                            if (current.commentsModel.match_id != null) {
                                UtilNotification.sendNotifForUser(array, requesterArray, 60, "match_id", current.commentsModel.match_id!!)
                            }
                        } else {
                            // A failed save removes the added id from the local likes list again.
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
