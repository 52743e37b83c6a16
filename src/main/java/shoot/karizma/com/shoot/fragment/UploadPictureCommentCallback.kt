/*
 * Handles the end of a chat picture upload and passes the outcome to the main looper of the
 * fragment's context. On success it copies the file's URL onto the comment, drops the bitmap and
 * saves the comment. When that save also succeeds, it marks the matching entry in the fragment's
 * shared comments list as loaded, refreshes that row, sends any pending quote notification and
 * hides the sending bar. If the upload or the save fails, it removes the placeholder loading
 * entry, updates the adapter, shows an error toast and hides the bar.
 */
package shoot.karizma.com.shoot.fragment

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

/**
 * Callback calle after upload picture for the chat
 */
internal class UploadPictureCommentCallback(
        private val fragment: MatchChatFragment,
        private val comment: CommentsModel,
        private val parseFile: ParseFile,
        private val messageLoadingModel: MessageLoadingModel
) : SaveCallback {

    override fun done(e: ParseException?) {
        // When the fragment has no context, nothing happens at all: the placeholder stays in the
        // list and the sending bar stays visible.
        if (fragment.context != null) {
            Handler(fragment.context!!.mainLooper).post {
                if (e == null) {
                    comment.url = parseFile.url
                    // The bitmap is cleared only after the URL is set, so the entry always has a
                    // source for its picture.
                    comment.bitmap = null
                    comment.saveInBackground(object : SaveCallback {
                        override fun done(e: ParseException?) {
                            if (e == null) {
                                // A negative result means no matching entry, so only the quote and
                                // sending-bar steps run.
                                val index = UtilsGenerale.checkExistCommentLoaded(fragment.comments, comment)
                                if (index > -1) {
                                    // In place, so the row's handlers, which hold this entry, accept taps.
                                    fragment.comments[index].loaded = true
                                    if (fragment.adapter != null) {
                                        // The index is passed as both position and payload, so the
                                        // adapter can rebind only part of that row.
                                        fragment.adapter!!.notifyItemChanged(index, index)
                                    }
                                }
                                if (fragment.hasQuote) {
                                    fragment.sendQuoteNotif()
                                    // Resetting the flag after sending keeps the next upload from
                                    // sending the same quote notification again.
                                    fragment.hasQuote = false
                                }
                                fragment.view?.findViewById<LinearLayout>(R.id.ll_sending)?.visibility = View.GONE
                            } else {
                                if (fragment.context != null && fragment.activity != null) {
                                    Handler(fragment.context!!.mainLooper).post {
                                        fragment.activity!!.runOnUiThread {
                                            // Failure removes the placeholder model, not the
                                            // comment. For example, with five rows and the
                                            // placeholder at 2, the list drops to four and rows 2
                                            // and 3 are rebound. If the placeholder was last, at
                                            // 4, no range update is needed.
                                            val indexOf = fragment.comments.indexOf(messageLoadingModel)
                                            if (indexOf > -1 && indexOf < fragment.comments.size) {
                                                fragment.comments.removeAt(indexOf)
                                                if (fragment.adapter != null) {
                                                    fragment.adapter!!.notifyItemRemoved(indexOf)
                                                    if (fragment.comments.size > indexOf) {
                                                        fragment.adapter!!.notifyItemRangeChanged(indexOf, fragment.comments.size - indexOf)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // The toast and the hidden bar take effect before the queued
                                    // removal runs.
                                    Toast.makeText(fragment.context!!, fragment.getString(R.string.error), Toast.LENGTH_SHORT).show()
                                    fragment.view?.findViewById<LinearLayout>(R.id.ll_sending)?.visibility = View.GONE
                                }
                            }
                        }
                    })
                } else {
                    // Without an activity this branch does nothing, so no toast appears and the
                    // placeholder stays in the list.
                    if (fragment.context != null && fragment.activity != null) {
                        Handler(fragment.context!!.mainLooper).post {
                            fragment.activity!!.runOnUiThread {
                                val indexOf = fragment.comments.indexOf(messageLoadingModel)
                                if (indexOf > -1 && indexOf < fragment.comments.size) {
                                    fragment.comments.removeAt(indexOf)
                                    if (fragment.adapter != null) {
                                        fragment.adapter!!.notifyItemRemoved(indexOf)
                                        if (fragment.comments.size > indexOf) {
                                            fragment.adapter!!.notifyItemRangeChanged(indexOf, fragment.comments.size - indexOf)
                                        }
                                    }
                                }

                            }
                        }

                        Toast.makeText(fragment.context, fragment.getString(R.string.error), Toast.LENGTH_SHORT).show()
                        fragment.view?.findViewById<LinearLayout>(R.id.ll_sending)?.visibility = View.GONE
                    }
                }
            }
        }
    }
}
