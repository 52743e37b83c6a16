/*
 * Toggles the current user's dislike on a news comment shown in a
 * NewsCommentsAdapter.VidMeViewHolder, saving the Parse comment object and updating the dislike
 * icon and count. Both saves use SaveCallback lambdas. Adding a dislike first clears any like by
 * the same user. On a successful add it notifies the comment's sender about the linked news item,
 * and on a failed add it takes the id out of the local list. A click is ignored without a
 * logged-in user or with a null dislikes list.
 */
package shoot.karizma.com.shoot.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import com.parse.ParseUser
import com.parse.SaveCallback
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.adapter.NewsCommentsAdapter.VidMeViewHolder
import shoot.karizma.com.shoot.model.MessageLoadingModel
import shoot.karizma.com.shoot.utils.UtilNotification

internal class NewsDislikeClickListener(
        private val current: MessageLoadingModel,
        private val holder: RecyclerView.ViewHolder
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (ParseUser.getCurrentUser() != null && current.commentsModel.dislikes != null) {
            // These are declared without values so each branch can assign its own list; each is
            // set at most once on any path.
            val likes: MutableList<String>
            val dislikes: MutableList<String>
            // Example: dislikes ["a","b"] with user "a" takes the removal branch and leaves ["b"],
            // shown as "1" after a successful save.
            if (current.commentsModel.dislikes.contains(ParseUser.getCurrentUser().objectId)) {
                //un dislike
                if (current.commentsModel.dislikes.size > 0) {
                    dislikes = current.commentsModel.dislikes
                    dislikes.remove(ParseUser.getCurrentUser().objectId)
                    current.commentsModel.dislikes = dislikes
                    // The icon and count below change only after the save succeeds; on failure
                    // the dislike is put back in the local list.
                    current.commentsModel.saveInBackground(SaveCallback { e ->
                        if (e == null) {
                            (holder as VidMeViewHolder).iv_dislike_comment.setImageResource(R.drawable.deslike)
                            holder.tv_nb_dislike_comment.setText(current.commentsModel.dislikes.size.toString() + "")
                        } else {
                            dislikes.add(ParseUser.getCurrentUser().objectId)
                            current.commentsModel.dislikes = dislikes
                        }
                    })
                }
            } else {
                //dislike
                if (current.commentsModel.likes.contains(ParseUser.getCurrentUser().objectId)) {
                    // A like by the same user is removed first, with its gray icon and count shown
                    // before the save, so the user is not in both lists.
                    likes = current.commentsModel.likes
                    likes.remove(ParseUser.getCurrentUser().objectId)
                    current.commentsModel.likes = likes
                    (holder as VidMeViewHolder).iv_like_comment.setImageResource(R.drawable.like_gray)
                    holder.tv_nb_like_comment.text = current.commentsModel.likes.size.toString()
                }
                // addUnique adds the id only if it is absent; the like removal and this add go to
                // the server in the same save.
                current.commentsModel.addUnique("dislikes", ParseUser.getCurrentUser().objectId)
                current.commentsModel.saveInBackground(SaveCallback { e ->
                    if (e == null) {
                        (holder as VidMeViewHolder).iv_dislike_comment.setImageResource(R.drawable.deslike_green)
                        holder.tv_nb_dislike_comment.setText(current.commentsModel.dislikes.size.toString() + "")
                        // The notification carries two titles, each a "key" language name with its
                        // "value" message, and one receiver built from the comment sender's
                        // objectId and language.
                        var msg: HashMap<String, String>
                        val messagestitles = ArrayList<HashMap<String, String>>()
                        msg = HashMap()
                        msg.put("key", "العربية")
                        msg.put("value", "عدم اعجاب جديد على تعليقك")
                        messagestitles.add(msg)
                        msg = HashMap()
                        msg.put("key", "English")
                        msg.put("value", "new dislike on your comment")
                        messagestitles.add(msg)
                        val receivers = ArrayList<HashMap<String, String>>()
                        val receiver: HashMap<String, String>
                        receiver = HashMap()
                        receiver.put("objectId", current.commentsModel.sender.objectId)
                        receiver.put("language", current.commentsModel.sender.language)
                        receivers.add(receiver)
                        // Only comments linked to a news object send a notification; the news
                        // objectId goes under "news_id" together with 60.
                        if (current.commentsModel.news != null) {

                            val news = current.commentsModel.news
                            UtilNotification.sendNotifForUser(messagestitles, receivers, 60, "news_id", news!!.objectId)
                        }

                    } else {
                        // On failure this new val shadows the outer dislikes, re-reads the model's
                        // list and takes the user's id back out; the view keeps its old state.
                        val dislikes = current.commentsModel.dislikes
                        dislikes.remove(ParseUser.getCurrentUser().objectId)
                        current.commentsModel.dislikes = dislikes
                    }
                })
            }
        }
    }
}
