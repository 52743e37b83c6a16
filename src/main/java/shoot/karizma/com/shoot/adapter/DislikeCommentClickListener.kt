/*
 * Handles a tap on a comment row by editing the comment model's dislikes list, and where needed
 * its likes list, with the signed-in user's objectId, then saving the model in the background. The
 * local list changes first, and the save callback either redraws the row's dislike icon and count
 * or takes the change back out of the local list. A new dislike first drops any like by the same
 * user. After a new dislike is saved, a message in two languages is sent to the comment's sender.
 */
package shoot.karizma.com.shoot.adapter

import android.support.v7.widget.RecyclerView
import android.view.View

import com.parse.ParseUser

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.model.MessageLoadingModel
import shoot.karizma.com.shoot.utils.UtilNotification

// Toggles the current user's dislike on a comment and notifies the comment's sender of a new dislike.
internal class DislikeCommentClickListener(private val current: MessageLoadingModel, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {

    override fun onClick(v: View?) {


        // With no signed-in user or a null dislikes list, the tap does nothing.
        if (ParseUser.getCurrentUser() != null && current.commentsModel.dislikes != null) {
            if (current.commentsModel.dislikes.contains(ParseUser.getCurrentUser().objectId)) {
                if (current.commentsModel.dislikes.size > 0) {
                    val dislikes = current.commentsModel.dislikes
                    dislikes.remove(ParseUser.getCurrentUser().objectId)
                    current.commentsModel.dislikes = dislikes
                    // The icon and count below change only after the save succeeds; on failure
                    // the dislike is put back in the local list.
                    current.commentsModel.saveInBackground { e ->
                        if (e == null) {
                            (holder as MatchCommentsAdpater.TextOthersViewHolder).iv_dislike_comment.setImageResource(R.drawable.deslike)
                            holder.tv_nb_dislike_comment.text = current.commentsModel.dislikes.size.toString() + ""
                        } else {
                            dislikes.add(ParseUser.getCurrentUser().objectId)
                            current.commentsModel.dislikes = dislikes
                        }
                    }
                }

            } else {
                // The like is removed and its icon and count are redrawn at once, before the save;
                // the single save below sends both list changes.
                if (current.commentsModel.likes.contains(ParseUser.getCurrentUser().objectId)) {
                    val likes = current.commentsModel.likes

                    likes.remove(ParseUser.getCurrentUser().objectId)
                    current.commentsModel.likes = likes

                    (holder as MatchCommentsAdpater.TextOthersViewHolder).iv_like_comment.setImageResource(R.drawable.like_gray)
                    holder.tv_nb_like_comment.text = current.commentsModel.likes.size.toString()

                }
                // addUnique adds the id only if it is not already in the list. Example: user C
                // with likes [C] and dislikes [A, B] gets likes [], shown as 0, then dislikes [A,
                // B, C], shown as 3 once saved.
                current.commentsModel.addUnique("dislikes", ParseUser.getCurrentUser().objectId)
                current.commentsModel.saveInBackground { e ->
                    if (e == null) {
                        (holder as MatchCommentsAdpater.TextOthersViewHolder).iv_dislike_comment.setImageResource(R.drawable.deslike_green)
                        holder.tv_nb_dislike_comment.text = current.commentsModel.dislikes.size.toString() + ""
                        // There is one map per language, each holding the language name under key
                        // and the message text under value.
                        val listContents = ArrayList<HashMap<String, String>>()
                        var contents = HashMap<String, String>()
                        contents.put("key", "العربية")
                        contents.put("value", "عدم اعجاب جديد على تعليقك")
                        listContents.add(contents)

                        contents = HashMap<String, String>()
                        contents.put("key", "English")
                        contents.put("value", "new dislike on your comment")
                        listContents.add(contents)


                        // The only recipient is the comment's sender, given by objectId and
                        // language.
                        val listOneUsers = ArrayList<HashMap<String, String>>()


                        val map = HashMap<String, String>()
                        map.put("objectId", current.commentsModel.sender.objectId)
                        map.put("language", current.commentsModel.sender.language)
                        listOneUsers.add(map)

                        // Without a match_id no notification is sent; the 60 and the match_id pair
                        // are passed to sendNotifForUser as given.
                        if (current.commentsModel.match_id != null)
                            UtilNotification.sendNotifForUser(listContents, listOneUsers, 60, "match_id", current.commentsModel.match_id!!)
                    } else {
                        // The save failed: the id just added is taken back out of the local
                        // dislikes list, and the dislike icon is left as it was.
                        val dislikes = current.commentsModel.dislikes
                        dislikes.remove(ParseUser.getCurrentUser().objectId)
                        current.commentsModel.dislikes = dislikes
                    }
                }
            }
        }
    }


}
