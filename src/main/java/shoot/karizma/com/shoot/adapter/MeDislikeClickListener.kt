/*
 * Toggles the logged-in Parse user's dislike on a comment shown in a
 * NewsCommentsAdapter.UrlMeViewHolder row. It saves the change on the comment object and then
 * refreshes the dislike icon and count. A click either withdraws an existing dislike or adds a new
 * one. Adding also removes any like by the same user, and after a successful save it sends a
 * notification to the comment's sender. The only state is the row's commentsModel: it is edited
 * locally, saved with saveInBackground, and its local list is rolled back in the callback if the
 * save fails.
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
 * The holder is cast to NewsCommentsAdapter.UrlMeViewHolder every time a view is touched, so it
 * must be that type.
 */
internal class MeDislikeClickListener(private val current: MessageLoadingModel, private val holder: RecyclerView.ViewHolder) : View.OnClickListener{

    override fun onClick(view: View) {

        // Without a logged-in user or a dislikes list, the click does nothing.
        if (ParseUser.getCurrentUser() != null && current.commentsModel.dislikes != null) {

            // Whether the current user's objectId is already in the list decides the branch:
            // present means undo the dislike, absent means add one.
            if (current.commentsModel.dislikes.contains(ParseUser.getCurrentUser().objectId)) {
                //the user is already in the list, so remove him from it
                if (current.commentsModel.dislikes.size > 0) {
                    // The edited list is assigned back so the model records the change before
                    // saving; the local variable is also captured by the callback, which re-adds
                    // the id if the save fails.
                    val array = current.commentsModel.dislikes
                    array.remove(ParseUser.getCurrentUser().objectId)
                    current.commentsModel.dislikes = array
                    // The icon and count below change only after the save succeeds; on failure
                    // the dislike is put back in the local list.
                    current.commentsModel.saveInBackground(object : SaveCallback {
                        override fun done(e: ParseException?) {
                            if (e == null) {
                                (holder as NewsCommentsAdapter.UrlMeViewHolder).iv_dislike_comment.setImageResource(R.drawable.deslike)
                                holder.tv_nb_dislike_comment.text = current.commentsModel.dislikes.size.toString()
                            } else {
                                array.add(ParseUser.getCurrentUser().objectId)
                                current.commentsModel.dislikes = array
                            }
                        }
                    })
                }
            } else {

                //this remove like if it exist in the list
                if (current.commentsModel.likes.contains(ParseUser.getCurrentUser().objectId)) {
                    // Turning a like into a dislike removes the like first. Its icon and count
                    // change right away, before the save, and the edited likes list goes out in
                    // the same save as the new dislike.
                    val array = current.commentsModel.likes
                    array.remove(ParseUser.getCurrentUser().objectId)
                    current.commentsModel.likes = array
                    (holder as NewsCommentsAdapter.UrlMeViewHolder).iv_like_comment.setImageResource(R.drawable.like_gray)
                    holder.tv_nb_like_comment.text = current.commentsModel.likes.size.toString()
                }
                // addUnique appends the objectId to the dislikes array only when it is absent and
                // queues it for the next save, so repeated clicks cannot store the id twice.
                current.commentsModel.addUnique("dislikes", ParseUser.getCurrentUser().objectId)
                current.commentsModel.saveInBackground(object : SaveCallback {
                    override fun done(e: ParseException?) {
                        // Only after the server accepts the save does the icon turn green and the
                        // count show the new size; for example, 3 dislikes before the click show
                        // as 4.
                        if (e == null) {
                            (holder as NewsCommentsAdapter.UrlMeViewHolder).iv_dislike_comment.setImageResource(R.drawable.deslike_green)
                            holder.tv_nb_dislike_comment.text = current.commentsModel.dislikes.size.toString()
                            /**Send notification to the sender of the comment*/
                            val lesong = ArrayList<HashMap<String, String>>()
                            val lesmapAr = HashMap<String, String>()
                            lesmapAr["key"] = "العربية"
                            lesmapAr["value"] = "عدم اعجاب جديد على تعليقك"
                            lesong.add(lesmapAr)
                            val lesmapEn = HashMap<String, String>()
                            lesmapEn["key"] = "English"
                            lesmapEn["value"] = "new dislike on your comment"
                            lesong.add(lesmapEn)
                            val leuser = ArrayList<HashMap<String, String>>()
                            Gson()
                            // The single recipient is the comment's sender, given by objectId
                            // along with the sender's stored language.
                            val usermap = HashMap<String, String>()
                            usermap["objectId"] = current.commentsModel.sender.objectId
                            usermap["language"] = current.commentsModel.sender.language
                            leuser.add(usermap)
                            // A notification goes out only when the comment is linked to a news
                            // item, whose objectId is sent under the "news_id" key.
                            if (current.commentsModel.news != null) {
                                val id = current.commentsModel.news!!.objectId
                                UtilNotification.sendNotifForUser(lesong, leuser, 60, "news_id", id)
                            }
                        } else {
                            // On a failed save, the id that addUnique put into the local dislikes
                            // list is taken out again.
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
