/*
 * Toggles the current Parse user's like on a comment shown in a
 * ChatMessagesAdapter.TextMeViewHolder. A repeat tap on a liked comment removes the user's id and
 * saves. Any other tap clears an earlier dislike locally and on screen, adds the id with addUnique
 * and saves. The like icon and count change only after the save reports back, and only a
 * successful new like sends the comment's sender a two-language notification through
 * UtilNotification.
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
 * Every UI update casts holder to TextMeViewHolder, so attaching this listener to any other holder
 * type throws ClassCastException.
 */
internal class TextMeLikeClickListener(private val current: MessageLoadingModel, private val holder: RecyclerView.ViewHolder) : View.OnClickListener  {
    override fun onClick(view: View?) {
        // The tap is ignored unless a Parse user is logged in.
        if(ParseUser.getCurrentUser() != null) {
            // A null likes list ends the tap, so neither liking nor unliking happens.
            if (current.commentsModel.likes != null) {
                // Already liked, so undo it; no notification is sent for an unlike.
                if(current.commentsModel.likes.contains(ParseUser.getCurrentUser().objectId)){
                    if (current.commentsModel.likes.size > 0) {
                        var likes: MutableList<String> = current.commentsModel.likes
                        // The id is removed by value: likes [x, u] for user u becomes [x], and the
                        // count reads 1 once the save succeeds.
                        likes.remove(ParseUser.getCurrentUser().objectId)
                        current.commentsModel.likes = likes
                        // The icon and count below change only after the save succeeds; on failure
                        // the like is put back in the local list.
                        current.commentsModel.saveInBackground(object : SaveCallback {
                            override fun done(e: ParseException?) {
                                if (e == null) {
                                    (holder as ChatMessagesAdapter.TextMeViewHolder).iv_like_comment.setImageResource(R.drawable.like_gray)
                                    holder.tv_nb_like_comment.setText("" + current.commentsModel.likes.size)
                                } else {
                                    likes.add(ParseUser.getCurrentUser().objectId)
                                    current.commentsModel.likes = likes
                                }
                            }
                        })
                    }
                } else{
                    //check if i did a dislike to the comment before
                    if(current.commentsModel.dislikes.contains(ParseUser.getCurrentUser().objectId)){
                        // Likes and dislikes are exclusive. This removal is not saved separately;
                        // the like save below carries it to the server.
                        var dislikes: MutableList<String> = current.commentsModel.dislikes
                        dislikes.remove(ParseUser.getCurrentUser().objectId)
                        current.commentsModel.dislikes = dislikes
                        (holder as ChatMessagesAdapter.TextMeViewHolder).iv_dislike_comment.setImageResource(R.drawable.deslike)
                        holder.tv_nb_dislike_comment.text = current.commentsModel.dislikes.size.toString()
                    }

                    // addUnique appends the id only if the array does not already hold it.
                    current.commentsModel.addUnique("likes", ParseUser.getCurrentUser().objectId)
                    current.commentsModel.saveInBackground(object : SaveCallback {
                        override fun done(e: ParseException?) {
                            if (e == null) {
                                (holder as ChatMessagesAdapter.TextMeViewHolder).iv_like_comment.setImageResource(R.drawable.like_thumb)
                                // The count is read after saving, so three earlier likes plus this
                                // one show 4.
                                holder.tv_nb_like_comment.setText("" + current.commentsModel.likes.size)

                                //send notification to user
                                var bodyArray = ArrayList<HashMap<String, String>>()
                                var arObj = HashMap<String, String>()
                                arObj.put("key", "العربية")
                                arObj.put("value", "اعجاب جديد على تعليقك")

                                bodyArray.add(arObj)
                                arObj = HashMap<String, String>()
                                arObj.put("key", "English")
                                arObj.put("value", "new like on your comment")
                                bodyArray.add(arObj)

                                //objectId and language
                                val userList = ArrayList<HashMap<String, String>>()
                                val theUser = HashMap<String, String>()
                                // The comment's sender is the only recipient and is sent with
                                // their language.
                                theUser.put("objectId", current.commentsModel.sender.objectId)
                                theUser.put("language", current.commentsModel.sender.language)
                                userList.add(theUser)

                                // Remains empty when the comment has no chat.
                                var chatObjId: String = ""
                                if(current.commentsModel.chat != null){
                                    chatObjId = current.commentsModel.chat!!.objectId
                                }

                                UtilNotification.sendNotifForUser(bodyArray, userList, 60, "chat_id", chatObjId)

                            } else {
                                // If the save fails, the id just added is removed again from the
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
}
