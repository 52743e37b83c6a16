/*
 * Send button of the match chat. A non-empty draft becomes a text CommentsModel for the current
 * match, is shown at once as a pending entry at the top of fragment.comments, and is saved in the
 * background. If a quote was pending, the quoted comment records the sender in its quotes list,
 * and the quote notification is sent only after the save succeeds. On success the pending entry is
 * marked loaded; on failure it is removed and an error toast is shown. All list and adapter
 * changes after the save are posted to the main looper.
 */
package shoot.karizma.com.shoot.fragment

import android.os.Handler
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import com.parse.ParseUser

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.activity.MatchDetailsActivity
import shoot.karizma.com.shoot.model.CommentsModel
import shoot.karizma.com.shoot.model.MessageLoadingModel
import shoot.karizma.com.shoot.model.UserModel
import shoot.karizma.com.shoot.utils.UtilsGenerale

class SendMessageClickListener(private val fragment: MatchChatFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val comment = fragment.requireView().findViewById<EditText>(R.id.et_msg)
        val strComment = comment.text.toString()
        // An empty draft does nothing, but whitespace-only text is still sent.
        if (strComment.isNotEmpty()) {
            fragment.requireView().findViewById<EditText>(R.id.et_msg).setText("")
            val commentsModel = CommentsModel()
            commentsModel.comment = strComment
            commentsModel.match_id = MatchDetailsActivity.matchid
            // This requires a signed-in user whose ParseUser is a UserModel; otherwise the cast
            // throws.
            commentsModel.sender = ParseUser.getCurrentUser() as UserModel
            commentsModel.type = "text"
            commentsModel.url = ""
            // Captured before hasQuote is reset, so the save callback still knows this message
            // quoted something.
            val quoting = fragment.hasQuote
            if (fragment.hasQuote) {
                fragment.hasQuote = false
                commentsModel.quote = fragment.quotedComment as CommentsModel
                if (ParseUser.getCurrentUser() != null) {
                    // addUnique keeps each user id at most once in the quoted comment's quotes
                    // array.
                    fragment.quotedComment!!.addUnique("quotes", ParseUser.getCurrentUser()!!.objectId)
                    fragment.quotedComment!!.saveInBackground()
                }
            }
            commentsModel.thumbnail = ""
            commentsModel.duration = ""
            commentsModel.likes = ArrayList()
            commentsModel.dislikes = ArrayList()
            // Every part of the quote preview is hidden, whether or not a quote was sent.
            val llQuote = fragment.requireView().findViewById<LinearLayout>(R.id.ll_quote)
            llQuote.visibility = View.GONE
            val cvQuote = fragment.requireView().findViewById<CardView>(R.id.cv_quote)
            cvQuote.visibility = View.GONE
            val tvQuoteComment = fragment.requireView().findViewById<TextView>(R.id.tv_comment_text_quote)
            tvQuoteComment.visibility = View.GONE
            val quoteThumbMedia = fragment.requireView().findViewById<ImageView>(R.id.iv_msg_img_quote)
            quoteThumbMedia.visibility = View.GONE
            val vPlayQuote = fragment.requireView().findViewById<CircleImageView>(R.id.iv_play_quote)
            vPlayQuote.visibility = View.GONE
            val llHeaderDetailQuote = fragment.requireView().findViewById<LinearLayout>(R.id.ll_comment_header_quote_detail)
            llHeaderDetailQuote.visibility = View.GONE
            val tvQuoteOwnerName = fragment.requireView().findViewById<TextView>(R.id.tv_comment_owner_name_quote)
            tvQuoteOwnerName.visibility = View.GONE
            // For the first comment in an empty chat, the list is shown in place of the empty and
            // loading panels.
            if (fragment.comments.size == 0) {
                val llRvComments = fragment.requireView().findViewById<RecyclerView>(R.id.rv_comments)
                llRvComments.visibility = View.VISIBLE
                val llBodyScrollView = fragment.requireView().findViewById<ScrollView>(R.id.sv_body)
                llBodyScrollView.visibility = View.VISIBLE
                val llShowNoComments = fragment.requireView().findViewById<LinearLayout>(R.id.ll_no_comments_now)
                llShowNoComments.visibility = View.GONE
                val llLoadingComments = fragment.requireView().findViewById<LinearLayout>(R.id.ll_loading_comments)
                llLoadingComments.visibility = View.GONE
            }
            // Show the comment right away as pending until the save completes
            val addComment = MessageLoadingModel(commentsModel, false)
            // Inserted at index 0, where the newest comment is held, then the scroll view is
            // scrolled to its end on a later main-loop pass.
            fragment.comments.add(0, addComment)
            if (fragment.adapter != null) {
                fragment.adapter!!.notifyItemInserted(0)
                val llBodyScrollView = fragment.requireView().findViewById<ScrollView>(R.id.sv_body)
                llBodyScrollView.post { llBodyScrollView.fullScroll(View.FOCUS_DOWN) }
            }
            commentsModel.saveInBackground { e ->
                if (fragment.context != null) {
                    Handler(fragment.context!!.mainLooper).post {
                        if (e == null) {
                            // The entry is looked up again because the list may have changed while
                            // saving; a position of -1 skips the update.
                            val pos = UtilsGenerale.checkExistCommentLoaded(fragment.comments, commentsModel)
                            if (pos > -1) {
                                // Marks the pending entry loaded in place: its row's handlers hold
                                // this entry, so they accept taps now.
                                fragment.comments[pos].loaded = true
                                if (fragment.adapter != null) {
                                    // The position is also passed as the change payload.
                                    fragment.adapter!!.notifyItemChanged(pos, pos)
                                }
                            }
                            // The quote notification happens only after a successful save.
                            if (quoting) {
                                fragment.sendQuoteNotif()
                            }
                            // ll_sending is hidden only on success; the failure path leaves it as
                            // it is.
                            fragment.view?.findViewById<LinearLayout>(R.id.ll_sending)?.visibility = View.GONE
                        } else {
                            // Drop the pending comment that could not be saved
                            if (fragment.context != null) {
                                // Removal is skipped if the fragment has lost its activity by the
                                // time this runs.
                                Handler(fragment.context!!.mainLooper).post(Runnable Runnable@{
                                    if (fragment.activity == null) return@Runnable
                                    fragment.activity!!.runOnUiThread {
                                        // Located by indexOf of the pending entry, so inserts or
                                        // removals made while saving do not matter.
                                        val pos = fragment.comments.indexOf(addComment)
                                        if (pos > -1 && pos < fragment.comments.size) {
                                            fragment.comments.removeAt(pos)
                                            if (fragment.adapter != null) {
                                                fragment.adapter!!.notifyItemRemoved(pos)
                                                // Rows after the removed one are rebound. For
                                                // example, removing index 1 from a list now 4 long
                                                // rebinds rows 1 to 3.
                                                if (fragment.comments.size > pos) {
                                                    fragment.adapter!!.notifyItemRangeChanged(pos, fragment.comments.size - pos)
                                                }
                                            }
                                        }
                                    }
                                })
                            }
                            // The toast needs a context and is skipped without one.
                            fragment.context?.let { Toast.makeText(it, R.string.error, Toast.LENGTH_LONG).show() }
                        }
                    }
                }
            }
        }
    }
}
