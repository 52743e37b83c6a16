/*
 * Toggles the current Parse user's dislike on a comment shown in a
 * ChatMessagesAdapter.ImgMeViewHolder, and keeps the comment's likes and dislikes apart. Tapping a
 * comment the user already disliked removes their id and saves. Any other tap first clears an
 * earlier like from the local list and the screen, then adds the id to dislikes and saves. The
 * dislike icon and count change only in the save callback, and only a successful new dislike
 * notifies the comment's sender through UtilNotification.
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

/**
 * Each UI update casts holder to ImgMeViewHolder, so attaching this listener to another holder
 * type throws ClassCastException at the first update.
 */
internal class ImgMeDislikeClickListener(private val current: MessageLoadingModel, private val holder: RecyclerView.ViewHolder) : View.OnClickListener  {
    override fun onClick(view: View?) {
        // With no logged-in user there is no id to toggle, so the tap does nothing.
        if(ParseUser.getCurrentUser() != null) {
            // A null dislikes list ends the tap here, so neither branch below runs.
            if (current.commentsModel.dislikes != null) {
                // Already disliked, so undo it; no notification is sent.
                if(current.commentsModel.dislikes.contains(ParseUser.getCurrentUser().objectId)){
                    if (current.commentsModel.dislikes.size > 0) {
                        var dislikes: MutableList<String> = current.commentsModel.dislikes
                        // Removal is by value: with dislikes [a, u] and current user u the list
                        // becomes [a], and the count shown after the save is 1.
                        dislikes.remove(ParseUser.getCurrentUser().objectId)
                        current.commentsModel.dislikes = dislikes
                        // The icon and count below change only after the save succeeds; on failure
                        // the dislike is put back in the local list.
                        current.commentsModel.saveInBackground(object : SaveCallback {
                            override fun done(e: ParseException?) {
                                if (e == null) {
                                    (holder as ChatMessagesAdapter.ImgMeViewHolder).iv_dislike_comment.setImageResource(R.drawable.deslike)
                                    holder.tv_nb_dislike_comment.setText("" + current.commentsModel.dislikes.size)
                                } else {
                                    dislikes.add(ParseUser.getCurrentUser().objectId)
                                    current.commentsModel.dislikes = dislikes
                                }
                            }
                        })
                    }
                } else{
                    //check if i did a like to the comment before
                    if(current.commentsModel.likes.contains(ParseUser.getCurrentUser().objectId)){
                        // Like and dislike exclude each other. This removal is not saved on its
                        // own; it reaches the server with the dislike save below.
                        var likes: MutableList<String> = current.commentsModel.likes
                        likes.remove(ParseUser.getCurrentUser().objectId)
                        current.commentsModel.likes = likes
                        (holder as ChatMessagesAdapter.ImgMeViewHolder).iv_like_comment.setImageResource(R.drawable.like_gray)
                        holder.tv_nb_like_comment.text = current.commentsModel.likes.size.toString()
                    }

                    // addUnique adds the id to the array only when it is not already present.
                    current.commentsModel.addUnique("dislikes", ParseUser.getCurrentUser().objectId)
                    current.commentsModel.saveInBackground(object : SaveCallback {
                        override fun done(e: ParseException?) {
                            if (e == null) {
                                (holder as ChatMessagesAdapter.ImgMeViewHolder).iv_dislike_comment.setImageResource(R.drawable.deslike_green)
                                // The count is read after the save, so two earlier dislikes plus
                                // this one show 3.
                                holder.tv_nb_dislike_comment.setText("" + current.commentsModel.dislikes.size)

                                //send notification to user
                                var bodyArray = ArrayList<HashMap<String, String>>()
                                var arObj = HashMap<String, String>()
                                arObj.put("key", "العربية")
                                arObj.put("value", "عدم اعجاب جديد على تعليقك")

                                bodyArray.add(arObj)
                                arObj = HashMap<String, String>()
                                arObj.put("key", "English")
                                arObj.put("value", "new dislike on your comment")
                                bodyArray.add(arObj)

                                //objectId and language
                                val userList = ArrayList<HashMap<String, String>>()
                                val theUser = HashMap<String, String>()
                                // The only recipient is the comment's sender, passed together with
                                // the sender's language.
                                theUser.put("objectId", current.commentsModel.sender.objectId)
                                theUser.put("language", current.commentsModel.sender.language)
                                userList.add(theUser)

                                // Stays empty when the comment has no chat attached.
                                var chatObjId: String = ""
                                if(current.commentsModel.chat != null){
                                    chatObjId = current.commentsModel.chat!!.objectId
                                }

                                UtilNotification.sendNotifForUser(bodyArray, userList, 60, "chat_id", chatObjId)
                            } else {
                                // When the save fails, the id that addUnique added is taken back
                                // out of the local list.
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
}
