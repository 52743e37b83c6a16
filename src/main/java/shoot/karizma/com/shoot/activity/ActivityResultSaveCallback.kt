/*
 * Finishes sending a video message in ChatActivity once a save of the thumbnail file reports back.
 * On success it saves the video held in ChatActivity.video as a ParseFile. It then builds and
 * saves a CommentsModel of type "video" that links the current user, ChatActivity.chatModel, both
 * file URLs and any quoted comment. Only after that last save does it post to the main looper to
 * clear the quote bar and hide the sending panel. A failure at any of the three saves shows the
 * error toast and hides the sending panel.
 */
package shoot.karizma.com.shoot.activity

import android.os.Handler
import android.support.v7.widget.CardView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.parse.ParseException
import com.parse.ParseFile
import com.parse.ParseUser
import com.parse.SaveCallback
import de.hdodenhof.circleimageview.CircleImageView
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.model.CommentsModel
import shoot.karizma.com.shoot.model.UserModel

class ActivityResultSaveCallback(thread: ChatActivity, thumbnail: ParseFile) : SaveCallback {

    private var activity = thread
    private var thumb = thumbnail

    override fun done(er: ParseException?) {
        if (er == null) {
            // The video comes from the shared static ChatActivity.video, read only now that the
            // thumbnail has saved, not when this callback was built.
            val video: ParseFile = ParseFile(ChatActivity.video)
            video.saveInBackground(object : SaveCallback {
                override fun done(er: ParseException?) {
                    if (er == null) {
                        val comment = CommentsModel()
                        comment.sender = ParseUser.getCurrentUser() as UserModel
                        comment.type = "video"
                        comment.comment = "video"
                        comment.chat = ChatActivity.chatModel
                        // When a quote is pending, the new comment points at the quoted one, and
                        // the current user's objectId is added to that comment's quotes array;
                        // addUnique keeps a single entry per user however often they quote it. The
                        // quoted comment is saved separately and its result is not awaited.
                        if (activity.hasQuote) {
                            comment.quote = activity.quotedComment as CommentsModel
                            if (ParseUser.getCurrentUser() != null) {
                                activity.quotedComment.addUnique("quotes", ParseUser.getCurrentUser().objectId)
                                activity.quotedComment.saveInBackground()
                            }
                        }
                        // thumb.url and video.url are read only after their saves succeeded, which
                        // is when the files have URLs to store.
                        comment.thumbnail = thumb.url
                        // duration is set only when a length was recorded; otherwise it is left
                        // unset.
                        if (ChatActivity.video_time != null)
                            comment.duration = ChatActivity.video_time!!
                        comment.likes = ArrayList()
                        comment.dislikes = ArrayList()
                        comment.url = video.url
                        comment.saveInBackground(object : SaveCallback {
                            override fun done(er: ParseException?) {
                                // The UI work is posted to mContext's main looper; when mContext
                                // is null none of it runs, so hasQuote and the sending panel stay
                                // as they were.
                                if (activity.mContext != null)
                                    Handler(activity.mContext!!.mainLooper).post(object : Runnable {

                                        override fun run() {
                                            if (er == null) {
                                                // Hiding each part of the quote preview, sending the
                                                // quote notification and resetting hasQuote happen
                                                // only after the comment saved, so a failed send
                                                // keeps the quote for another try.
                                                if (activity.hasQuote) {
                                                    activity.findViewById<LinearLayout>(R.id.ll_quote_chat).visibility = View.GONE
                                                    activity.findViewById<CardView>(R.id.cv_quote_chat).visibility = View.GONE
                                                    activity.findViewById<TextView>(R.id.tv_comment_text_quote_chat).visibility = View.GONE
                                                    activity.findViewById<ImageView>(R.id.iv_msg_img_quote_chat).visibility = View.GONE
                                                    activity.findViewById<CircleImageView>(R.id.iv_play_quote_chat).visibility = View.GONE
                                                    activity.findViewById<LinearLayout>(R.id.ll_comment_header_quote_detail_chat).visibility = View.GONE
                                                    activity.findViewById<TextView>(R.id.tv_comment_owner_name_quote_chat).visibility = View.GONE
                                                    activity.sendQuoteNotif()
                                                    activity.hasQuote = false
                                                }
                                                activity.findViewById<LinearLayout>(R.id.ll_sending_chat).visibility = View.GONE
                                            } else {
                                                Toast.makeText(activity.mContext, activity.getString(R.string.error), Toast.LENGTH_SHORT).show()
                                                activity.findViewById<LinearLayout>(R.id.ll_sending_chat).visibility = View.GONE
                                            }
                                        }
                                    })
                            }
                        })
                    } else {
                        Toast.makeText(activity.mContext, activity.getString(R.string.error), Toast.LENGTH_SHORT).show()
                        activity.findViewById<LinearLayout>(R.id.ll_sending_chat).visibility = View.GONE
                    }
                }

            })
        } else {
            Toast.makeText(activity.mContext, activity.getString(R.string.error), Toast.LENGTH_SHORT).show()
            activity.findViewById<LinearLayout>(R.id.ll_sending_chat).visibility = View.GONE
        }
    }

}
