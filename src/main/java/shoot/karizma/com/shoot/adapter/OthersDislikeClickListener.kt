/*
 * Handles the dislike button on a comment row of the NewsCommentsAdapter.UrlOthersViewHolder kind
 * by toggling the current Parse user's objectId in the comment's dislikes array. If the id is
 * there, it is removed and saved; the icon and count change only once the save succeeds. If it is
 * absent, any like by the user is dropped at once and the dislike is added with addUnique. One
 * background save then carries both changes, and on success it updates the view and notifies the
 * comment's sender. Every read and write goes through the shared commentsModel, and each failure
 * callback reverts only the dislikes list.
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
 * Built per row with the row's model and holder; the holder must be a
 * NewsCommentsAdapter.UrlOthersViewHolder because each view update casts it.
 */
internal class OthersDislikeClickListener(private val current: MessageLoadingModel, private val holder: RecyclerView.ViewHolder) : View.OnClickListener{
    override fun onClick(view: View) {

        // The handler returns silently when no one is logged in or the comment has no dislikes
        // list.
        if (ParseUser.getCurrentUser() != null && current.commentsModel.dislikes != null) {

            // The branch follows membership: an id already present means the user is taking the
            // dislike back.
            if (current.commentsModel.dislikes.contains(ParseUser.getCurrentUser().objectId)) {
                //the user is already in the list, so remove him from it
                if (current.commentsModel.dislikes.size>0){
                    // The list is assigned back to the model so the change is saved; the callback
                    // keeps the same local variable to restore the id if the save fails.
                    val ary = current.commentsModel.dislikes
                    ary.remove(ParseUser.getCurrentUser().objectId)
                    current.commentsModel.dislikes=ary
                    // The icon and count below change only after the save succeeds; on failure
                    // the dislike is put back in the local list.
                    current.commentsModel.saveInBackground(object : SaveCallback {
                        override fun done(e: ParseException?) {
                            if (e == null) {
                                (holder as NewsCommentsAdapter.UrlOthersViewHolder).iv_dislike_comment.setImageResource(R.drawable.deslike)
                                holder.tv_nb_dislike_comment.text=current.commentsModel.dislikes.size.toString()
                            } else {
                                ary.add(ParseUser.getCurrentUser().objectId)
                                current.commentsModel.dislikes = ary
                            }
                        }
                    })
                }
            } else {

                //this remove like if it exist in the list
                if (current.commentsModel.likes.contains(ParseUser.getCurrentUser().objectId)){
                    // Disliking a liked comment removes the like and refreshes the like icon and
                    // count immediately, without waiting for the save that follows.
                    val array = current.commentsModel.likes
                    array.remove(ParseUser.getCurrentUser().objectId)
                    current.commentsModel.likes = array
                    (holder as NewsCommentsAdapter.UrlOthersViewHolder).iv_like_comment.setImageResource(R.drawable.like_gray)
                    holder.tv_nb_like_comment.text = current.commentsModel.likes.size.toString()
                }
                // addUnique adds the id only when it is missing and records the operation for the
                // next save, so double taps leave one entry.
                current.commentsModel.addUnique("dislikes", ParseUser.getCurrentUser().objectId)
                current.commentsModel.saveInBackground(object : SaveCallback {
                    override fun done(e: ParseException?) {
                        // After a successful save, the green dislike icon and the new count are
                        // shown; a comment with 0 dislikes shows 1.
                        if (e == null) {
                            (holder as NewsCommentsAdapter.UrlOthersViewHolder).iv_dislike_comment.setImageResource(R.drawable.deslike_green)
                            holder.tv_nb_dislike_comment.text = current.commentsModel.dislikes.size.toString()
                            /**Send notification to the sender of the comment*/
                            val lesong = java.util.ArrayList<HashMap<String, String>>()
                            val lesmapAr = HashMap<String, String>()
                            lesmapAr["key"] = "العربية"
                            lesmapAr["value"] = "عدم اعجاب جديد على تعليقك"
                            lesong.add(lesmapAr)
                            val lesmapEn = HashMap<String, String>()
                            lesmapEn["key"] = "English"
                            lesmapEn["value"] = "new dislike on your comment"
                            lesong.add(lesmapEn)
                            val leuser = java.util.ArrayList<HashMap<String, String>>()
                            Gson()
                            // The recipient entry holds the comment sender's objectId and stored
                            // language.
                            val usermap = HashMap<String, String>()
                            usermap["objectId"] = current.commentsModel.sender.objectId
                            usermap["language"] = current.commentsModel.sender.language
                            leuser.add(usermap)
                            // If the comment is linked to no news item, nothing is sent; otherwise
                            // the news objectId goes under "news_id".
                            if (current.commentsModel.news != null) {
                                val id = current.commentsModel.news!!.objectId
                                UtilNotification.sendNotifForUser(lesong, leuser, 60, "news_id", id)
                            }
                        } else {
                            // When the save fails, the id is removed from the local dislikes list,
                            // undoing the addUnique above.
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
