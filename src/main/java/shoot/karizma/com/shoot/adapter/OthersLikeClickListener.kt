/*
 * Toggles the current Parse user's like on a comment in a NewsCommentsAdapter.UrlOthersViewHolder
 * row and keeps the like and dislike views in step with the comment object. A click on an already
 * liked comment removes the objectId from likes and saves; the icon and count change only after
 * the save succeeds. Otherwise it first drops any dislike by the same user, then adds the like
 * with addUnique. It saves both edits together and, on success, shows the thumb icon and notifies
 * the comment's author. State is shared through commentsModel, edited locally before
 * saveInBackground and partly rolled back in its failure callbacks.
 */
package shoot.karizma.com.shoot.adapter

import android.support.v7.widget.RecyclerView
import android.view.View

import com.google.gson.Gson
import com.parse.ParseException
import com.parse.ParseUser
import com.parse.SaveCallback

import java.util.ArrayList
import java.util.HashMap

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.model.MessageLoadingModel
import shoot.karizma.com.shoot.utils.UtilNotification

/**
 * The holder is cast to NewsCommentsAdapter.UrlOthersViewHolder before each view update, so rows
 * of another type must not use this listener.
 */
internal class OthersLikeClickListener(private val current: MessageLoadingModel, private val holder: RecyclerView.ViewHolder) : View.OnClickListener{

    override fun onClick(view: View) {
        // This branch is skipped when there is no logged-in user or the comment has no likes list.
        if (ParseUser.getCurrentUser()!=null && current.commentsModel.likes!=null){
            // If the user's objectId is already in likes, the click counts as unliking; otherwise
            // it counts as liking.
            if (current.commentsModel.likes.contains(ParseUser.getCurrentUser().objectId)) {
//the user is already in the list, so remove him from it
                if (current.commentsModel.likes.size > 0){
                    // Assigning the edited list back marks it changed on the model; the local
                    // variable is reused by the failure callback to re-add the id.
                    val ary = current.commentsModel.likes
                    ary.remove(ParseUser.getCurrentUser().objectId)
                    current.commentsModel.likes = ary
                    // The icon and count below change only after the save succeeds; on failure
                    // the like is put back in the local list.
                    current.commentsModel.saveInBackground(object : SaveCallback {
                        override fun done(e: ParseException?) {
                            if (e == null) {
                                (holder as NewsCommentsAdapter.UrlOthersViewHolder).iv_like_comment.setImageResource(R.drawable.like_gray)
                                holder.tv_nb_like_comment.text=current.commentsModel.likes.size.toString()
                            } else {
                                ary.add(ParseUser.getCurrentUser().objectId)
                                current.commentsModel.likes = ary
                            }
                        }
                    })
                }
            } else {

//this remove the dislike if it exist
                if (current.commentsModel.dislikes.contains(ParseUser.getCurrentUser().objectId)){
                    // Liking a disliked comment removes the dislike first and resets its icon and
                    // count right away. The dislikes change is saved by the same call as the like.
                    val ary = current.commentsModel.dislikes
                    ary.remove(ParseUser.getCurrentUser().objectId)
                    current.commentsModel.dislikes = ary
                    (holder as NewsCommentsAdapter.UrlOthersViewHolder).iv_dislike_comment.setImageResource(R.drawable.deslike)
                    holder.tv_nb_dislike_comment.text = current.commentsModel.dislikes.size.toString()
                }

                // addUnique appends the id only if it is not already present and queues it for the
                // save below.
                current.commentsModel.addUnique("likes", ParseUser.getCurrentUser().objectId)
                current.commentsModel.saveInBackground(object : SaveCallback {
                    override fun done(e: ParseException?) {
                        // Only a successful save switches to the thumb icon and shows the new
                        // count; for example, 5 likes become 6.
                        if (e == null){
                            (holder as NewsCommentsAdapter.UrlOthersViewHolder).iv_like_comment.setImageResource(R.drawable.like_thumb)
                            holder.tv_nb_like_comment.text=current.commentsModel.likes.size.toString()
                            /**Send notification to the sender of the comment*/
                            val lesong = ArrayList<HashMap<String, String>>()
                            val lesmapAr = HashMap<String, String>()
                            lesmapAr["key"] = "العربية"
                            lesmapAr["value"] = "اعجاب جديد على تعليقك"
                            lesong.add(lesmapAr)
                            val lesmapEn = HashMap<String, String>()
                            lesmapEn["key"] = "English"
                            lesmapEn["value"] = "new like on your comment"
                            lesong.add(lesmapEn)
                            val leuser = ArrayList<HashMap<String, String>>()
                            Gson()
                            // The comment's sender is the only recipient, given by objectId and
                            // stored language.
                            val usermap = HashMap<String, String>()
                            usermap["objectId"] = current.commentsModel.sender.objectId
                            usermap["language"] = current.commentsModel.sender.language
                            leuser.add(usermap)
                            // Sending needs a linked news item; its objectId goes with the
                            // "news_id" key.
                            if (current.commentsModel.news != null) {
                                val id = current.commentsModel.news!!.objectId
                                UtilNotification.sendNotifForUser(lesong, leuser, 60, "news_id", id)
                            }
                        } else {
                            // If the save fails, the id added by addUnique is removed from the
                            // local likes list.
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
