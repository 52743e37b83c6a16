/*
 * Sends a text comment typed on the news detail screen. It clears the input and builds a comment
 * tied to the shared news model and the current user, attaching the quoted comment when one is
 * set. It then puts the comment at the top of the activity's list as a pending entry before the
 * background save. When the Parse save finishes, the work is posted to the main looper. On success
 * the entry is replaced by a loaded copy and the news comment count is raised; on failure the
 * entry is removed and an error toast appears.
 */
package shoot.karizma.com.shoot.activity

import android.os.Handler
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import com.parse.ParseException
import com.parse.ParseUser
import com.parse.SaveCallback

import de.hdodenhof.circleimageview.CircleImageView

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.model.CommentsModel
import shoot.karizma.com.shoot.model.MessageLoadingModel
import shoot.karizma.com.shoot.model.UserModel
import shoot.karizma.com.shoot.utils.UtilsGenerale

internal class CommentSendClickListener(private val activity: NewsDetailActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val temp = activity.findViewById(R.id.et_msg_news) as EditText
        val msg = temp.text.toString()
        // Empty text does nothing and leaves the field untouched, but text made only of spaces has
        // a nonzero length and is sent.
        if (msg.length != 0) {
            (activity.findViewById(R.id.et_msg_news) as EditText).setText("")
            val comment: CommentsModel
            comment = CommentsModel()
            comment.comment = msg
            comment.news = NewsDetailActivity.newsModel
            comment.sender = ParseUser.getCurrentUser() as UserModel
            comment.type = "text"
            comment.url = ""
            // hasQuote is copied before the next lines reset it, so the save callback still knows
            // whether this comment quoted another.
            val quoting = activity.hasQuote
            if (activity.hasQuote) {
                activity.hasQuote = false
                val quote = activity.quotedComment as CommentsModel
                comment.quote = quote
                if (ParseUser.getCurrentUser() != null) {
                    val me = ParseUser.getCurrentUser()
                    // Adds the sender's id to the quoted comment's "quotes" array only if it is
                    // not already there, and saves that comment separately from the new one.
                    activity.quotedComment!!.addUnique("quotes", me.objectId)
                    activity.quotedComment!!.saveInBackground()
                }
            }
            comment.thumbnail = ""
            comment.duration = ""
            comment.likes = ArrayList()
            comment.dislikes = ArrayList()
            // With an empty list, the empty-state and loading views are hidden and the list shown,
            // so the first comment becomes visible.
            if (activity.comments.size == 0) {
                (activity.findViewById(R.id.rv_comments_news) as RecyclerView).visibility = View.VISIBLE
                (activity.findViewById(R.id.sv_body_news) as ScrollView).visibility = View.VISIBLE
                (activity.findViewById(R.id.ll_no_comments_now_news) as LinearLayout).visibility = View.GONE
                (activity.findViewById(R.id.ll_loading_comments_news) as LinearLayout).visibility = View.GONE
            }

            // The false flag marks the entry as pending; temp2 is kept so the failure path can
            // find this exact entry again.
            val temp2 = MessageLoadingModel(comment, false)
            // Newest comments go at index 0, so every earlier entry shifts down by one.
            activity.comments.add(0, temp2)
            if (activity.adapter != null) {
                // The scroll is posted so that it runs after the insert notification has been
                // handled.
                activity.adapter!!.notifyItemInserted(0)
                (activity.findViewById(R.id.sv_body_news_detail) as NestedScrollView).post {
                    (activity.findViewById(R.id.sv_body_news_detail) as NestedScrollView)
                            .fullScroll(View.FOCUS_DOWN)
                }
            }

            (activity.findViewById(R.id.ll_quote_news) as LinearLayout).visibility = View.GONE
            (activity.findViewById(R.id.cv_quote_news) as CardView).visibility = View.GONE
            (activity.findViewById(R.id.tv_comment_text_quote_news) as TextView).visibility = View.GONE
            (activity.findViewById(R.id.iv_msg_img_quote_news) as ImageView).visibility = View.GONE
            (activity.findViewById(R.id.iv_play_quote_news) as CircleImageView).visibility = View.GONE
            (activity.findViewById(R.id.ll_comment_header_quote_detail_news) as LinearLayout).visibility = View.GONE
            (activity.findViewById(R.id.tv_comment_owner_name_quote_news) as TextView).visibility = View.GONE

            comment.saveInBackground(object : SaveCallback {
                override fun done(e: ParseException?) {
                    if (activity.mContext != null) {
                        // If mContext is null by the time the save ends, nothing happens at all,
                        // not even the error toast.
                        Handler(activity.mContext!!.mainLooper).post {
                            if (e == null) {
                                // The position is looked up again rather than assumed to be 0,
                                // since later sends also insert at 0; a negative index means the
                                // entry is gone and is skipped.
                                val index = UtilsGenerale.checkExistCommentLoaded(activity.comments, comment)
                                if (index > -1) {
                                    // The pending entry is swapped for one flagged true, marking
                                    // the comment as saved.
                                    activity.comments[index] = MessageLoadingModel(comment, true)
                                    if (activity.adapter != null) {
                                        activity.adapter!!.notifyItemChanged(index, index)
                                    }
                                }
                                // The quote notification is sent only after a successful save.
                                if (quoting) {
                                    activity.sendQuotepush()
                                }

                                (activity.findViewById(R.id.ll_sending_news) as LinearLayout).visibility = View.GONE
                                if (NewsDetailActivity.newsModel != null) {
                                    // Raises the shared news object's "comments" counter and saves
                                    // it on its own; this is skipped when newsModel is null.
                                    NewsDetailActivity.newsModel!!.increment("comments")
                                    NewsDetailActivity.newsModel!!.saveInBackground()
                                }
                            } else {
                                if (activity.mContext != null) {
                                    // Drop the pending comment that could not be saved
                                    Handler(activity.mContext!!.mainLooper).post {
                                        activity.runOnUiThread {
                                            val posi = activity.comments.indexOf(temp2)
                                            // The bounds check skips the removal when the entry
                                            // was not found.
                                            if (posi > -1 && posi < activity.comments.size) {
                                                activity.comments.removeAt(posi)
                                                if (activity.adapter != null) {
                                                    activity.adapter!!.notifyItemRemoved(posi)
                                                    // Entries after the removed one are refreshed so
                                                    // their positions stay right. For example, removing
                                                    // index 1 from 5 entries leaves 4 and refreshes 3
                                                    // items starting at 1.
                                                    if (activity.comments.size > posi) {
                                                        activity.adapter!!.notifyItemRangeChanged(posi, activity.comments.size - posi)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // The toast is shown whether or not the pending entry was found
                                // and removed.
                                Toast.makeText(activity.mContext, R.string.error, Toast.LENGTH_LONG).show()
                            }
                        }
                    }
                }
            })
        }
    }
}
