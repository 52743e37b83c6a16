/*
 * Toggles the current user's dislike on a news comment shown in a
 * NewsCommentsAdapter.ImgMeViewHolder, through anonymous SaveCallback objects. If the user's
 * objectId is already in dislikes, it is removed and saved. Otherwise any like by the user is
 * cleared, the dislike is added, and a successful save updates the view and notifies the comment's
 * sender about the linked news item. A failed add removes the id locally again.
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

class NewsImgMeDislikeClickListener(private val current: MessageLoadingModel,private val holder: RecyclerView.ViewHolder) : View.OnClickListener
{
    override fun onClick(v: View?)
    {
        // Requires a logged-in user and a non-null dislikes list; otherwise the click does
        // nothing.
        if (ParseUser.getCurrentUser() != null && current.commentsModel.dislikes != null) {
            if (current.commentsModel.dislikes.contains(ParseUser.getCurrentUser().objectId)) {
                if (current.commentsModel.dislikes.size > 0) {
                    // Example: dislikes ["a","b"] with user "b" becomes ["a"]; the count shows "1"
                    // once the save succeeds, and "b" is re-added if it fails.
                    val list: MutableList<String> = current.commentsModel.dislikes
                    list.remove(ParseUser.getCurrentUser().objectId)
                    current.commentsModel.dislikes = list
                    // The icon and count below change only after the save succeeds; on failure
                    // the dislike is put back in the local list.
                    current.commentsModel.saveInBackground(object : SaveCallback {
                        override fun done(e: ParseException?) {
                            if (e == null) {
                                (holder as NewsCommentsAdapter.ImgMeViewHolder).iv_dislike_comment.setImageResource(R.drawable.deslike)
                                holder.tv_nb_dislike_comment.setText(current.commentsModel.dislikes.size.toString())
                            } else {
                                list.add(ParseUser.getCurrentUser().objectId)
                                current.commentsModel.dislikes = list
                            }
                        }
                    })
                }
            } else {
                // A like by the same user is removed at once, in both the model and the view, so
                // the user is not counted in both lists.
                if (current.commentsModel.likes.contains(ParseUser.getCurrentUser().objectId)) {
                    val listLikes: MutableList<String> = current.commentsModel.likes
                    listLikes.remove(ParseUser.getCurrentUser().objectId)
                    current.commentsModel.likes = listLikes
                    (holder as NewsCommentsAdapter.ImgMeViewHolder).iv_like_comment.setImageResource(R.drawable.like_gray)
                    holder.tv_nb_like_comment.text = current.commentsModel.likes.size.toString()
                }
                // addUnique adds the id only if it is missing; the like removal above is sent in
                // the same save.
                current.commentsModel.addUnique("dislikes", ParseUser.getCurrentUser().objectId)

                current.commentsModel.saveInBackground(object : SaveCallback {
                    override fun done(e: ParseException?)
                    {
                        if (e == null) {
                            (holder as NewsCommentsAdapter.ImgMeViewHolder).iv_dislike_comment.setImageResource(R.drawable.deslike_green)
                            holder.tv_nb_dislike_comment.setText(current.commentsModel.dislikes.size.toString())
                            //send notification to user
                            val title = java.util.ArrayList<HashMap<String,String>>()
                            // Two title maps, one per language key, each with its message under
                            // "value"; they are added to the list in this order.
                            val mapEn = HashMap<String,String>()
                            mapEn.put("key","العربية")
                            mapEn.put("value", "عدم اعجاب جديد على تعليقك")
                            title.add(mapEn)
                            val mapAr = HashMap<String,String>()
                            mapAr.put("key","English")
                            mapAr.put("value", "new dislike on your comment")
                            title.add(mapAr)

                            // This list holds the single receiver, the comment's sender by
                            // objectId and language, and is separate from the dislikes list used
                            // in the other branch.
                            val list = java.util.ArrayList<HashMap<String,String>>()
                            val map = HashMap<String,String>()
                            map.put("objectId",current.commentsModel.sender.objectId)
                            map.put("language",current.commentsModel.sender.language)
                            list.add(map)
                            // Only comments with a linked news object notify; its objectId is sent
                            // under "news_id" together with 60.
                            if (current.commentsModel.news != null) {
                                val id = current.commentsModel.news!!.objectId
                                UtilNotification.sendNotifForUser(title, list, 60, "news_id",id)
                            }
                        } else {
                            // On failure the user's id is taken back out of the model's dislikes,
                            // and the icon and count are not changed.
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
