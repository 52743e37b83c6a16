/*
 * Final step of the chain: once the comment object is saved, the placeholder entry is replaced
 * with a loaded model, a pending quote notification is sent, and the sending bar is hidden. If the
 * save fails, the cleanup moves to UploadErrorCallbackRunnable, a toast is shown and the bar is
 * hidden.
 */
package shoot.karizma.com.shoot.activity

import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import com.parse.ParseException
import com.parse.SaveCallback
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.model.MessageLoadingModel
import shoot.karizma.com.shoot.utils.UtilsGenerale

internal class UploadPictureSaveCallback(val runnable: UploadPictureCommentRunnable) : SaveCallback {

    override fun done(e: ParseException?) {
        if (e == null) {
            // A result of -1 means the comment is not in the list, so the row is left unchanged.
            val position = UtilsGenerale.checkExistCommentLoaded(runnable.callback.activity.comments, runnable.callback.comment)
            if (position > -1) {
                runnable.callback.activity.comments[position] = MessageLoadingModel(runnable.callback.comment, true)
                if (runnable.callback.activity.adapter != null) {
                    // The position is passed as the payload, so adapters that handle payloads can
                    // update the row partially.
                    runnable.callback.activity.adapter!!.notifyItemChanged(position, position)
                }
            }

            // The flag is cleared right after sending, so one quote triggers one notification.
            if (runnable.callback.activity.hasQuote) {


                runnable.callback.activity.sendQuoteNotif()
                runnable.callback.activity.hasQuote = false

            }

            val ll_sending_chat = runnable.callback.activity.findViewById(R.id.ll_sending_chat) as LinearLayout
            ll_sending_chat.visibility = View.GONE
        } else {
            if (runnable.callback.activity.mContext != null) {
                // The row removal is posted to the main looper, while the toast and the hidden bar
                // happen right away.
                Handler(runnable.callback.activity.mContext!!.mainLooper).post(UploadErrorCallbackRunnable(this))
            }
            Toast.makeText(runnable.callback.activity.mContext, runnable.callback.activity.getString(R.string.error), Toast.LENGTH_SHORT).show()
            val ll_sending_chat = runnable.callback.activity.findViewById(R.id.ll_sending_chat) as LinearLayout
            ll_sending_chat.visibility = View.GONE
        }
    }
}
