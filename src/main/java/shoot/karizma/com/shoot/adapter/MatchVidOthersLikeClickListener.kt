/*
 * Toggles the current user's like on a match comment shown in a
 * MatchCommentsAdpater.VidOthersViewHolder; the casts fail for any other holder type. A click
 * decides by whether the user's objectId is in likes. An existing like is removed and saved
 * through an inline callback. Otherwise the like is added and saved with this object as the
 * SaveCallback, whose done updates the view and notifies the comment's sender. Clicks are ignored
 * without a logged-in user or with a null likes list.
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
 * Like Listner
 */
internal class MatchVidOthersLikeClickListener(val current: MessageLoadingModel, val holder: RecyclerView.ViewHolder) : View.OnClickListener, SaveCallback {

    /**
     * Called only for the add path. Success shows the thumb icon and the count, then sends a
     * two-language title list to a single receiver, the comment's sender.
     */
    override fun done(e: ParseException?) {
        if (e == null) {

            (holder as MatchCommentsAdpater.VidOthersViewHolder).iv_like_comment?.setImageResource(R.drawable.like_thumb)
            holder.tv_nb_like_comment?.text = current.commentsModel.likes!!.size.toString()

            val data : MutableList<HashMap<String, String>> = ArrayList<HashMap<String, String>>()
            val data_item : HashMap<String,String> = HashMap()
            data_item.put("key", "العربية");
            data_item.put("value","اعجاب جديد على تعليقك");
            data.add(data_item);

            val data2_item : HashMap<String,String> = HashMap()
            data2_item.put("key", "English");
            data2_item.put("value","new like on your comment");
            data.add(data2_item);

            val users : MutableList<HashMap<String, String>> = ArrayList<HashMap<String, String>>()

            val user_item : HashMap<String,String> = HashMap()
            user_item.put("objectId", current.commentsModel.sender!!.objectId);
            user_item.put("language", current.commentsModel.sender!!.language);
            users.add(user_item);

            // A comment without a match_id sends no notification.
            current.commentsModel.match_id?.let { UtilNotification.sendNotifForUser(data, users, 60, "match_id", it) };


        } else {
            // On failure the id is removed locally again, undoing the addUnique in the model only;
            // the view is not touched.
            val likes = current.commentsModel.likes
            likes.remove(ParseUser.getCurrentUser().objectId)
            current.commentsModel.likes = likes
        }

    }

    override fun onClick(v: View?) {
        if(ParseUser.getCurrentUser()!=null&&current.commentsModel.likes!=null) {
            // Removal example: likes ["u"] with user "u" becomes [], and once saved the count
            // shows "0" with the gray icon.
            if (current.commentsModel.likes!!.contains(ParseUser.getCurrentUser().objectId)) {
                if (current.commentsModel.likes!!.size > 0) {
                    val likes = current.commentsModel.likes
                    likes!!.remove(ParseUser.getCurrentUser().objectId)
                    current.commentsModel.likes = likes
                    // The icon and count below change only after the save succeeds; on failure
                    // the like is put back in the local list.
                    current.commentsModel.saveInBackground(object : SaveCallback {
                        override fun done(e: ParseException?) {
                            if (e == null) {
                                (holder as MatchCommentsAdpater.VidOthersViewHolder).iv_like_comment?.setImageResource(R.drawable.like_gray)
                                holder.tv_nb_like_comment?.text = current.commentsModel.likes!!.size.toString()
                            } else {
                                likes!!.add(ParseUser.getCurrentUser().objectId)
                                current.commentsModel.likes = likes
                            }
                        }
                    })
                }
            } else {
                // Switching from dislike to like: the dislike is removed in the model and the view
                // right away, then sent along with the like in the single save below.
                if (current.commentsModel.dislikes!!.contains(ParseUser.getCurrentUser().objectId)) {
                    val dislikes = current.commentsModel.dislikes
                    dislikes!!.remove(ParseUser.getCurrentUser().objectId)
                    current.commentsModel.dislikes = dislikes
                    (holder as MatchCommentsAdpater.VidOthersViewHolder).iv_dislike_comment?.setImageResource(R.drawable.deslike)
                    holder.tv_nb_dislike_comment?.text = current.commentsModel.dislikes!!.size.toString()

                }
                // addUnique leaves the "likes" array unchanged if the id is already in it.
                current.commentsModel.addUnique("likes", ParseUser.getCurrentUser().objectId)
                current.commentsModel.saveInBackground(this)

            }
        }
    }


}
