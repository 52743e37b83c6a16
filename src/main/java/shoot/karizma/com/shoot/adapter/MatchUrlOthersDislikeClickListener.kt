/*
 * Toggles the signed-in user's dislike on a comment shown in a UrlOthers row of the match comments
 * list, and saves it through Parse. Each click tests whether the user's objectId is in the
 * comment's dislikes list. When it is, the id is removed and saved, and the dislike icon and count
 * change only after the save succeeds. When it is not, a like by the same user is removed
 * immediately, the id is added to "dislikes", and a successful save turns the icon green,
 * refreshes the count and notifies the comment's sender in Arabic and English. A missing user or a
 * null dislikes list makes the click do nothing.
 */
package shoot.karizma.com.shoot.adapter

import android.support.v7.widget.RecyclerView
import android.view.View

import com.google.gson.Gson
import com.parse.ParseException
import com.parse.ParseUser
import com.parse.SaveCallback

import java.util.HashMap

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.model.MessageLoadingModel
import shoot.karizma.com.shoot.utils.UtilNotification

class MatchUrlOthersDislikeClickListener : View.OnClickListener{

    /**
     * Model of the clicked row; its commentsModel is changed in place on each click.
     */
    private lateinit var current : MessageLoadingModel
    /**
     * Cast to MatchCommentsAdpater.UrlOthersViewHolder before each UI change, so the adapter must
     * pass a holder of that type.
     */
    private lateinit var holder : RecyclerView.ViewHolder

    constructor(current: MessageLoadingModel, holder: RecyclerView.ViewHolder){
        this.current = current
        this.holder = holder
    }

    override fun onClick(view: View?) {
        // Taken when the user's id is already in dislikes, making the click an undo. Example:
        // ["x","y"] with user "x" becomes ["y"], and the count shows 1.
        if(ParseUser.getCurrentUser() != null && current.commentsModel.dislikes != null && current.commentsModel.dislikes!!.contains(ParseUser.getCurrentUser().getObjectId())){
            if(current.commentsModel.dislikes!!.size > 0) {
                // A new list without the user's id replaces the old one so the save sends the
                // reduced list.
                current.commentsModel.dislikes = current.commentsModel.dislikes!!.minus(ParseUser.getCurrentUser().getObjectId()).toMutableList()

                // The icon and count below change only after the save succeeds; on failure
                // the dislike is put back in the local list.
                current.commentsModel.saveInBackground(object : SaveCallback {
                    override fun done(e: ParseException?) {
                        if (e == null) {
                            (holder as MatchCommentsAdpater.UrlOthersViewHolder).iv_dislike_comment.setImageResource(R.drawable.deslike)
                            (holder as MatchCommentsAdpater.UrlOthersViewHolder).tv_nb_dislike_comment.text = current.commentsModel.dislikes!!.size.toString()
                        } else {
                            current.commentsModel.dislikes = current.commentsModel.dislikes!!.plus(ParseUser.getCurrentUser().getObjectId()).toMutableList()
                        }
                    }
                })
            }

        }
        else if(ParseUser.getCurrentUser() != null && current.commentsModel.dislikes != null ) {

            // Before disliking, the user's like (if any) is removed and the like icon goes gray at
            // once, so a comment never holds both from one user.
            if(current.commentsModel.likes!!.contains(ParseUser.getCurrentUser().getObjectId())){
                current.commentsModel.likes = current.commentsModel.likes!!.minus(ParseUser.getCurrentUser().getObjectId()).toMutableList()

                (holder as MatchCommentsAdpater.UrlOthersViewHolder).iv_like_comment.setImageResource(R.drawable.like_gray)
            }
            // The id is added to the "dislikes" array only if absent, and the save below sends it.
            current.commentsModel.addUnique("dislikes",ParseUser.getCurrentUser().getObjectId())

            current.commentsModel.saveInBackground(object : SaveCallback {
                override fun done(e: ParseException?) {
                    // Success: green dislike icon, count taken from the dislikes list, then a
                    // notification to the sender.
                    if (e == null) {
                        (holder as MatchCommentsAdpater.UrlOthersViewHolder).iv_dislike_comment.setImageResource(R.drawable.deslike_green)
                        (holder as MatchCommentsAdpater.UrlOthersViewHolder).tv_nb_dislike_comment.text = current.commentsModel.dislikes!!.size.toString()

                        // Notification title as a list of maps, each pairing a language name
                        // ("key") with its text ("value").
                        var listNotif_title: MutableList<HashMap<String,String>> = arrayListOf()
                        var hm_arb: HashMap<String,String> = hashMapOf("key" to "العربية","value" to "عدم اعجاب جديد على تعليقك")
                        var hm_en: HashMap<String,String> = hashMapOf("key" to "English","value" to "new dislike on your comment")
                        listNotif_title.add(hm_arb)
                        listNotif_title.add(hm_en)

                        Gson()
                        var listParseUser: MutableList<HashMap<String, String>> = arrayListOf()
                        // Recipient entry built from the comment's sender, whose objectId and
                        // language are read with sender non-null.
                        var hm: HashMap<String, String> = hashMapOf("objectId" to current.commentsModel.sender!!.getObjectId(),"language" to current.commentsModel.sender!!.language)
                        listParseUser.add(hm)

                        // The notification goes out only when the comment has a match_id; the
                        // other arguments are passed to UtilNotification unchanged.
                        if(current.commentsModel.match_id != null)
                            UtilNotification.sendNotifForUser(listNotif_title,listParseUser,60,"match_id",current.commentsModel.match_id!!)

                    } else {
                        // A failed save removes the id from the local dislikes list again.
                        val dislikes = current.commentsModel.dislikes
                        dislikes.remove(ParseUser.getCurrentUser().objectId)
                        current.commentsModel.dislikes = dislikes
                    }
                }
            })
        }
    }
}
