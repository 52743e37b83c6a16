/*
 * Runs after the thumbnail upload and chains three saves: the video file, then a video comment
 * that references both file URLs, the news item and an optional quoted comment. thumb.url and
 * video.url are read only after their own saves succeed. If the comment is saved, the quote
 * preview is hidden, a quote push is sent, hasQuote is cleared, the sending indicator is hidden
 * and the news comment counter is incremented. A failure at any stage shows an error toast and
 * hides the sending indicator.
 */
package shoot.karizma.com.shoot.activity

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

internal class ThumbnailSaveCallback(private val activity: NewsDetailActivity, private val thumb: ParseFile) : SaveCallback {

    override fun done(e: ParseException?) {
        if (e == null) {
            // The video file is built from the static NewsDetailActivity.video, which must already
            // hold the recorded data.
            val video = ParseFile(NewsDetailActivity.video)
            video.saveInBackground { e: ParseException? ->
                if (e == null) {
                    val model = CommentsModel()
                    // The current user is cast to UserModel, so a logged-in user is required at
                    // this point.
                    model.sender = ParseUser.getCurrentUser() as UserModel
                    model.type = "video"
                    model.comment = "video"
                    model.news = NewsDetailActivity.newsModel
                    if (activity.hasQuote) {
                        model.quote = activity.quotedComment as CommentsModel
                        if (ParseUser.getCurrentUser() != null) {
                            // The quoting user's id is recorded once in the quoted comment. That
                            // save has no callback, so its outcome does not affect the new
                            // comment.
                            activity.quotedComment.addUnique("quotes", ParseUser.getCurrentUser().objectId)
                            activity.quotedComment.saveInBackground()
                        }
                    }
                    val url = thumb.url
                    model.thumbnail = url
                    // A missing duration is stored as an empty string rather than left unset.
                    if (NewsDetailActivity.video_time != null) model.duration = NewsDetailActivity.video_time!! else model.duration = ""
                    // A new comment starts with empty like and dislike lists.
                    model.likes = ArrayList<String>()
                    model.dislikes = ArrayList<String>()
                    val url1 = video.url
                    model.url = url1
                    model.saveInBackground { e ->
                        if (e == null) {
                            // Every view of the quote preview is hidden before the push is sent
                            // and hasQuote is reset, so the next comment is not quoted.
                            if (activity.hasQuote) {
                                (activity.findViewById(R.id.ll_quote_news) as LinearLayout).visibility = View.GONE
                                (activity.findViewById(R.id.cv_quote_news) as CardView).visibility = View.GONE
                                (activity.findViewById(R.id.tv_comment_text_quote_news) as TextView).visibility = View.GONE
                                (activity.findViewById(R.id.iv_msg_img_quote_news) as ImageView).visibility = View.GONE
                                (activity.findViewById(R.id.iv_play_quote_news) as CircleImageView).visibility = View.GONE
                                (activity.findViewById(R.id.ll_comment_header_quote_detail_news) as LinearLayout).visibility = View.GONE
                                (activity.findViewById(R.id.tv_comment_owner_name_quote_news) as TextView).visibility = View.GONE
                                activity.sendQuotepush()
                                activity.hasQuote = false
                            }

                            (activity.findViewById(R.id.ll_sending_news) as LinearLayout).visibility = View.GONE
                            // This relies on newsModel set by NewsFetchCallback. The counter is
                            // saved with no callback, so a failure there leaves the comment saved
                            // but the count unchanged.
                            NewsDetailActivity.newsModel!!.increment("comments")
                            NewsDetailActivity.newsModel!!.saveInBackground()// update News comments number
                        } else {
                            // This is the error path for the comment save, the middle stage.
                            Toast.makeText(activity.mContext, activity.getString(R.string.error), Toast.LENGTH_SHORT).show()
                            (activity.findViewById(R.id.ll_sending_news) as LinearLayout).visibility = View.GONE
                        }
                    }

                } else {
                    // This is the error path for the video upload, the second stage.
                    Toast.makeText(activity.mContext, activity.getString(R.string.error), Toast.LENGTH_SHORT).show()
                    (activity.findViewById(R.id.ll_sending_news) as LinearLayout).visibility = View.GONE
                }
            }

        } else {
            // This is the error path for the thumbnail upload, the first stage, before the video
            // is touched.
            Toast.makeText(activity.mContext, activity.getString(R.string.error), Toast.LENGTH_SHORT).show()
            (activity.findViewById(R.id.ll_sending_news) as LinearLayout).visibility = View.GONE
        }
    }

}
