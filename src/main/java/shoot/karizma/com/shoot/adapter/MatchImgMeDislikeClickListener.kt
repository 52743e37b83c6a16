/*
 * Toggles the current user's dislike on a match comment in an image row the user sent, working on
 * the comment's likes and dislikes lists and saving in the background. An existing dislike is
 * withdrawn. Otherwise any like is dropped at once, a dislike is added with addUnique, and the
 * sender gets a push when that save succeeds. The holder must be a
 * MatchCommentsAdpater.ImgMeViewHolder, or the casts throw.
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

internal class MatchImgMeDislikeClickListener(private val current: MessageLoadingModel, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {

    override fun onClick(view: View) {
        // The tap is ignored when no user is signed in or the comment has no dislikes list.
        if (ParseUser.getCurrentUser() != null && current.commentsModel.dislikes != null) {
            // Already disliked: the tap withdraws the dislike.
            if (current.commentsModel.dislikes!!.contains(ParseUser.getCurrentUser().objectId)) {
                if (current.commentsModel.dislikes!!.size > 0) {
                    // The same list reference is kept in dislikes so the failure callback can add
                    // the id back to it and reassign it.
                    val dislikes = current.commentsModel.dislikes!!
                    dislikes.remove(ParseUser.getCurrentUser().objectId)
                    current.commentsModel.dislikes = dislikes
                    // The icon and count below change only after the save succeeds; on failure
                    // the dislike is put back in the local list.
                    current.commentsModel.saveInBackground(object : SaveCallback {
                        override fun done(e: ParseException?) {
                            if (e == null) {
                                (holder as MatchCommentsAdpater.ImgMeViewHolder).iv_dislike_comment
                                        .setImageResource(R.drawable.deslike)
                                // The count shown is the list size after the removal; for example,
                                // 1 dislike becomes 0.
                                holder.tv_nb_dislike_comment.text = current.commentsModel.dislikes!!.size.toString()
                            } else {
                                dislikes.add(ParseUser.getCurrentUser().objectId)
                                current.commentsModel.dislikes = dislikes
                            }
                        }
                    })
                }
            } else {
                // A like by the same user is cleared first, with its icon and count updated right
                // away rather than after the save, so a like and a dislike are not shown together.
                if (current.commentsModel.likes!!.contains(ParseUser.getCurrentUser().objectId)) {
                    val likes = current.commentsModel.likes!!
                    likes.remove(ParseUser.getCurrentUser().objectId)
                    current.commentsModel.likes = likes
                    (holder as MatchCommentsAdpater.ImgMeViewHolder).iv_like_comment
                            .setImageResource(R.drawable.like_gray)
                    holder.tv_nb_like_comment.text = current.commentsModel.likes.size.toString()

                }
                // addUnique leaves the array unchanged if the id is already present.
                current.commentsModel.addUnique("dislikes", ParseUser.getCurrentUser().objectId)
                current.commentsModel.saveInBackground(object : SaveCallback {
                    override fun done(e: ParseException?) {
                        if (e == null) {
                            (holder as MatchCommentsAdpater.ImgMeViewHolder).iv_dislike_comment
                                    .setImageResource(R.drawable.deslike_green)
                            holder.tv_nb_dislike_comment.text = current.commentsModel.dislikes!!.size.toString()
                            // Push payload: Arabic and English headings as key/value maps, and a
                            // single recipient entry with the comment sender's objectId and
                            // language.
                            val array = ArrayList<HashMap<String, String>>()
                            val valueAr = HashMap<String, String>()
                            valueAr["key"] = "العربية"
                            valueAr["value"] = "عدم اعجاب جديد على تعليقك"
                            array.add(valueAr)
                            val valueEn = HashMap<String, String>()
                            valueEn["key"] = "English"
                            valueEn["value"] = "new dislike on your comment"
                            array.add(valueEn)
                            val requesterArray = ArrayList<HashMap<String, String>>()
                            val valueRequester = HashMap<String, String>()
                            valueRequester["objectId"] = current.commentsModel.sender.objectId
                            valueRequester["language"] = current.commentsModel.sender.language
                            requesterArray.add(valueRequester)
                            // The push is skipped when the comment has no match_id. The value 60
                            // is passed through unchanged.
                            if (current.commentsModel.match_id != null) {
                                UtilNotification.sendNotifForUser(array, requesterArray, 60, "match_id", current.commentsModel.match_id!!)
                            }
                        } else {
                            // On failure, the id added by addUnique is removed again from the
                            // local dislikes list.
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
