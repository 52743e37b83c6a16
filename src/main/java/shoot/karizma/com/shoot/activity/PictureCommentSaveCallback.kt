/*
 * Finishes sending a picture comment once its file upload completes, handling the result on the
 * main looper of the activity's context. After a successful upload the comment takes the file's
 * url, drops its bitmap and is saved. When that save succeeds, the loading placeholder is replaced
 * with a finished entry, a pending quote push is sent, the sending bar is hidden and the news
 * object's comments counter is incremented and saved. If the upload or the comment save fails, the
 * placeholder messageLoadingModel is removed, an error toast is shown and the sending bar is
 * hidden. Nothing runs when mContext is null.
 */
package shoot.karizma.com.shoot.activity

import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import com.parse.ParseException
import com.parse.ParseFile
import com.parse.SaveCallback
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.model.CommentsModel
import shoot.karizma.com.shoot.model.MessageLoadingModel
import shoot.karizma.com.shoot.utils.UtilsGenerale

// Called once the picture file is uploaded; saves the comment or drops its placeholder on failure
class PictureCommentSaveCallback(val activity: NewsDetailActivity, val comment:CommentsModel, val parseFile: ParseFile, val  messageLoadingModel:MessageLoadingModel) : SaveCallback {
    /**
     * e is the result of the file upload, and null means it succeeded.
     */
    override fun done(e: ParseException?) {
        if (activity.mContext != null)
            activity.mContext!!.mainLooper.let { Handler(it) }.post {
                if (e == null) {
                    // The saved comment points to the uploaded file's url, and the local bitmap is
                    // cleared before the save.
                    comment.url = parseFile.url
                    comment.bitmap = null
                    comment.saveInBackground(object : SaveCallback {
                        override fun done(e: ParseException?) {
                            if (e == null) {
                                val checkExistCommentLoaded = UtilsGenerale.checkExistCommentLoaded(activity.comments, comment)
                                // A result of -1 means the placeholder is no longer in the list,
                                // and then the list is left unchanged.
                                if (checkExistCommentLoaded > -1) {

                                    activity.comments.set(checkExistCommentLoaded, MessageLoadingModel(comment, true))
                                    activity.adapter?.notifyItemChanged(checkExistCommentLoaded, checkExistCommentLoaded)
                                }

                                // hasQuote is cleared after the push, so a later comment does not
                                // send the quote again.
                                if(activity.hasQuote) {
                                    activity.sendQuotepush()
                                    activity.hasQuote=false
                                }
                                activity.findViewById<LinearLayout>(R.id.ll_sending_news).visibility = View.GONE
                                // newsModel is shared through the companion object, and its
                                // comments count grows by one only after the comment itself is
                                // saved.
                                if (NewsDetailActivity.newsModel != null) {
                                    NewsDetailActivity.newsModel?.increment("comments")
                                    NewsDetailActivity.newsModel?.saveInBackground()
                                }

                            } else {
                                if (activity.mContext != null) {
                                    activity.mContext!!.mainLooper.let { Handler(it) }.post {
                                        activity.runOnUiThread {
                                            // The placeholder is found with indexOf, which matches
                                            // by equals against the messageLoadingModel given to
                                            // this callback, not through the comment lookup.
                                            val indexOf = activity.comments.indexOf(messageLoadingModel)
                                            if (indexOf > -1 && indexOf < activity.comments.size) {
                                                activity.comments.removeAt(indexOf)
                                                if (activity.adapter != null) {
                                                    activity.adapter?.notifyItemRemoved(indexOf)
                                                    if (activity.comments.size > indexOf)
                                                        activity.adapter?.notifyItemRangeChanged(indexOf, activity.comments.size - indexOf)
                                                }
                                            }
                                        }
                                    }
                                }
                                // The toast and the hiding of the bar run at once, while the
                                // removal posted above runs afterward from the looper queue.
                                Toast.makeText(activity.mContext, activity.getString(R.string.error), Toast.LENGTH_SHORT).show()
                                activity.findViewById<LinearLayout>(R.id.ll_sending_news).visibility = View.GONE
                            }
                        }
                    })
                } else {
                    // A failed upload takes the same cleanup path as a failed comment save, and
                    // the comment is never saved.
                    if (activity.mContext != null) {
                        activity.mContext!!.mainLooper.let { Handler(it) }.post {
                            activity.runOnUiThread {
                                val indexOf = activity.comments.indexOf(messageLoadingModel)
                                if (indexOf > -1 && indexOf < activity.comments.size) {
                                    activity.comments.removeAt(indexOf)
                                    if (activity.adapter != null) {
                                        activity.adapter?.notifyItemRemoved(indexOf)
                                        if (activity.comments.size > indexOf)
                                            activity.adapter?.notifyItemRangeChanged(indexOf, activity.comments.size - indexOf)
                                    }
                                }
                            }
                        }
                    }
                    Toast.makeText(activity.mContext, activity.getString(R.string.error), Toast.LENGTH_SHORT).show()
                    activity.findViewById<LinearLayout>(R.id.ll_sending_news).visibility = View.GONE
                }
            }
    }
}
