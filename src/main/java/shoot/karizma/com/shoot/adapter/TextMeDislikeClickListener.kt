/*
 * Lets the logged-in Parse user add or remove their dislike on a comment in a text row of the news
 * comments list, then saves the comment and updates the row's dislike icon and count. The handler
 * works on the dislikes and likes lists of the comment model held by the MessageLoadingModel
 * passed in. An existing dislike is removed, and the UI changes only after a successful save. A
 * new dislike first drops any like from the list and the UI, then saves. On success it shows the
 * dislike and notifies the comment's sender.
 */
package shoot.karizma.com.shoot.adapter

import android.support.v7.widget.RecyclerView
import android.view.View

import com.parse.ParseUser
import com.parse.SaveCallback

import java.util.ArrayList
import java.util.HashMap

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.model.MessageLoadingModel
import shoot.karizma.com.shoot.utils.UtilNotification

internal class TextMeDislikeClickListener : View.OnClickListener {


    /**
     * Its comment model is changed in place, so other holders of this object see the new lists.
     */
    private val current: MessageLoadingModel
    /**
     * Must be a TextMeViewHolder, because each UI update casts it; after the cast, the following
     * line uses its fields directly.
     */
    private val holder: RecyclerView.ViewHolder

    constructor(messageLoadingModel: MessageLoadingModel, holder: RecyclerView.ViewHolder) {
        this.current = messageLoadingModel
        this.holder = holder
    }


    override fun onClick(v: View) {
        // Does nothing without a logged-in user or with a null dislikes list; likes is used below
        // without a null check.
        if (ParseUser.getCurrentUser() != null && this.current.commentsModel.dislikes != null) {

            if (this.current.commentsModel.dislikes.contains(ParseUser.getCurrentUser().objectId)) {

                if (this.current.commentsModel.dislikes.size > 0) {
                    val copyOfLastNames = this.current.commentsModel.dislikes
                    copyOfLastNames.remove(ParseUser.getCurrentUser().objectId)
                    this.current.commentsModel.dislikes = copyOfLastNames
                    // The icon and count below change only after the save succeeds; on failure
                    // the dislike is put back in the local list.
                    this.current.commentsModel.saveInBackground(SaveCallback {
                        // Example: dislikes is [x, y] and user x taps, so the list becomes [y] and
                        // a successful save shows 1 with the grey icon; if the save fails, x is
                        // appended again as [y, x] and the row is not changed.
                        if (it == null) {
                            (this.holder as NewsCommentsAdapter.TextMeViewHolder).iv_dislike_comment.setImageResource(R.drawable.deslike)
                            this.holder.tv_nb_dislike_comment.text = this.current.commentsModel.dislikes.size.toString()
                        } else {
                            copyOfLastNames.add(ParseUser.getCurrentUser().objectId)
                            this.current.commentsModel.dislikes = copyOfLastNames
                        }
                    })
                }

            } else {
                // When the user had liked the comment, the like is removed and its icon and count
                // change immediately, before the save below.
                if (this.current.commentsModel.likes.contains(ParseUser.getCurrentUser().objectId)) {
                    val copyOfLastNames2 = this.current.commentsModel.likes
                    copyOfLastNames2.remove(ParseUser.getCurrentUser().objectId)
                    this.current.commentsModel.likes = copyOfLastNames2
                    (this.holder as NewsCommentsAdapter.TextMeViewHolder).iv_like_comment.setImageResource(R.drawable.like_gray)
                    this.holder.tv_nb_like_comment.text = this.current.commentsModel.likes.size.toString()
                }
                // Parse's addUnique leaves the array unchanged if the id is already in it.
                this.current.commentsModel.addUnique("dislikes", ParseUser.getCurrentUser().objectId)

                this.current.commentsModel.saveInBackground(SaveCallback {
                    // The count shown is the list size after the add, so it includes this user.
                    if (it == null) {
                        (this.holder as NewsCommentsAdapter.TextMeViewHolder).iv_dislike_comment.setImageResource(R.drawable.deslike_green)
                        this.holder.tv_nb_dislike_comment.text = this.current.commentsModel.dislikes.size.toString()

                        //notification
                        val obrp = ArrayList<HashMap<String, String>>()
                        // One map per language carries the message text; the only recipient is the
                        // comment's sender, described by id and language.
                        val model = HashMap<String, String>()
                        model.put("key", "العربية")
                        model.put("value", "عدم اعجاب جديد على تعليقك")
                        obrp.add(model)
                        val model2 = HashMap<String, String>()
                        model2.put("key", "English")
                        model2.put("value", "new dislike on your comment")
                        obrp.add(model2)
                        val users_ids = ArrayList<HashMap<String, String>>()
                        val hashUserModel = HashMap<String, String>()
                        hashUserModel["objectId"] = this.current.commentsModel.sender.objectId
                        hashUserModel["language"] = this.current.commentsModel.sender.language
                        users_ids.add(hashUserModel)
                        // Skips the notification when the comment has no news item; otherwise that
                        // item's id is sent under news_id.
                        if (this.current.commentsModel.news != null) {
                            UtilNotification.sendNotifForUser(obrp, users_ids, 60, "news_id", this.current.commentsModel.news!!.objectId)

                        }

                    } else {
                        // On failure the id added by addUnique is removed locally; the dislike
                        // icon and count were never changed.
                        val dislikes = this.current.commentsModel.dislikes
                        dislikes.remove(ParseUser.getCurrentUser().objectId)
                        this.current.commentsModel.dislikes = dislikes
                    }
                })
            }


        }
    }
}
