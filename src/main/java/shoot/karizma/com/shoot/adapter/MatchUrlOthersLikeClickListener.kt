/*
 * Toggles the signed-in user's like on a comment shown in a UrlOthers row of the match comments
 * list, and saves it through Parse. A click checks whether the user's objectId is already in the
 * comment's likes list. If so, the id is removed and saved, and the gray icon and new count appear
 * only after the save succeeds. If not, a dislike by the same user is dropped at once, the id is
 * added to "likes", and a successful save shows the thumb icon, updates the count and notifies the
 * comment's sender in two languages. No signed-in user or a null likes list means the click does
 * nothing.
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

class MatchUrlOthersLikeClickListener : View.OnClickListener{

    /**
     * Row model holding the comment whose likes are toggled; set once by the constructor.
     */
    private lateinit var current : MessageLoadingModel
    /**
     * Each UI change casts this to MatchCommentsAdpater.UrlOthersViewHolder, which throws if the
     * holder is of another type.
     */
    private lateinit var holder : RecyclerView.ViewHolder

    constructor(current: MessageLoadingModel, holder: RecyclerView.ViewHolder){
        this.current = current
        this.holder = holder
    }

    override fun onClick(view: View?) {
        // Unlike path, taken when the user already likes the comment. Example: likes ["p","q","r"]
        // with user "q" gives ["p","r"], and the count shows 2.
        if(ParseUser.getCurrentUser() != null && current.commentsModel.likes != null && current.commentsModel.likes!!.contains(ParseUser.getCurrentUser().getObjectId())){
            if(current.commentsModel.likes!!.size > 0) {
                // minus returns a copy without the id, assigned back so the save writes the
                // shorter list.
                current.commentsModel.likes = current.commentsModel.likes!!.minus(ParseUser.getCurrentUser().getObjectId()).toMutableList()

                // The icon and count below change only after the save succeeds; on failure
                // the like is put back in the local list.
                current.commentsModel.saveInBackground(object : SaveCallback {
                    override fun done(e: ParseException?) {
                        if (e == null) {
                            (holder as MatchCommentsAdpater.UrlOthersViewHolder).iv_like_comment.setImageResource(R.drawable.like_gray)
                            (holder as MatchCommentsAdpater.UrlOthersViewHolder).tv_nb_like_comment.text = current.commentsModel.likes!!.size.toString()
                        } else {
                            current.commentsModel.likes = current.commentsModel.likes!!.plus(ParseUser.getCurrentUser().getObjectId()).toMutableList()
                        }
                    }
                })
            }

        }
        else if(ParseUser.getCurrentUser() != null && current.commentsModel.likes != null ) {

            // Like path: the user's dislike is removed first and its icon reset at once, so the
            // comment keeps at most one reaction from this user.
            if(current.commentsModel.dislikes!!.contains(ParseUser.getCurrentUser().getObjectId())){
                current.commentsModel.dislikes = current.commentsModel.dislikes!!.minus(ParseUser.getCurrentUser().getObjectId()).toMutableList()
                (holder as MatchCommentsAdpater.UrlOthersViewHolder).iv_dislike_comment.setImageResource(R.drawable.deslike)
            }
            // addUnique puts the id into the "likes" array only if it is not there yet; the change
            // travels with the save below.
            current.commentsModel.addUnique("likes",ParseUser.getCurrentUser().getObjectId())

            current.commentsModel.saveInBackground(object : SaveCallback {
                override fun done(e: ParseException?) {
                    // Once saved, the thumb icon and the count from the likes list are shown, then
                    // the sender is notified.
                    if (e == null) {
                        (holder as MatchCommentsAdpater.UrlOthersViewHolder).iv_like_comment.setImageResource(R.drawable.like_thumb)
                        (holder as MatchCommentsAdpater.UrlOthersViewHolder).tv_nb_like_comment.text = current.commentsModel.likes!!.size.toString()

                        // Title maps, one per language, each with the language name under "key"
                        // and the message under "value".
                        var listNotif_title: MutableList<HashMap<String,String>> = arrayListOf()
                        var hm_arb: HashMap<String,String> = hashMapOf("key" to "العربية","value" to "اعجاب جديد على تعليقك")
                        var hm_en: HashMap<String,String> = hashMapOf("key" to "English","value" to "new like on your comment")
                        listNotif_title.add(hm_arb)
                        listNotif_title.add(hm_en)

                        Gson()
                        var listParseUser: MutableList<HashMap<String, String>> = arrayListOf()
                        // The comment's sender is the single recipient, identified by objectId and
                        // language; sender must be non-null.
                        var hm: HashMap<String, String> = hashMapOf("objectId" to current.commentsModel.sender!!.getObjectId(),"language" to current.commentsModel.sender!!.language)
                        listParseUser.add(hm)

                        // A comment without a match_id gets no notification.
                        if(current.commentsModel.match_id != null)
                            UtilNotification.sendNotifForUser(listNotif_title,listParseUser,60,"match_id",current.commentsModel.match_id!!)

                    } else {
                        // When the save fails, the id is removed from the local likes list again.
                        val likes = current.commentsModel.likes
                        likes.remove(ParseUser.getCurrentUser().objectId)
                        current.commentsModel.likes = likes
                    }
                }
            })
        }
    }
}
