/*
 * Runs on the main thread after the file upload. On success it links the comment to the uploaded
 * file and saves it. On failure it starts the placeholder removal, shows a toast and hides the
 * sending bar.
 */
package shoot.karizma.com.shoot.activity

import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import com.parse.ParseException
import shoot.karizma.com.shoot.R

internal class UploadPictureCommentRunnable(val callback: UploadPictureCommentCallback, private val e: ParseException?) : Runnable {

    override fun run() {
        if (e == null) {
            callback.comment.url = callback.parseFile.url
            // The bitmap is cleared before the save because the comment now points to the uploaded
            // file through its URL.
            callback.comment.bitmap = null
            callback.comment.saveInBackground(UploadPictureSaveCallback(this))


        } else {
            if (callback.activity.mContext!= null) {
                // The removal is queued for a later loop turn, so the toast and the hidden bar
                // below appear first.
                Handler(callback.activity.mContext!!.mainLooper).post(ShowUploadErrorRunnable(this))
            }
            Toast.makeText(callback.activity.mContext, callback.activity.getString(R.string.error), Toast.LENGTH_SHORT).show()
            val ll_sending_chat = callback.activity.findViewById(R.id.ll_sending_chat) as LinearLayout
            ll_sending_chat.visibility = View.GONE
        }
    }
}
