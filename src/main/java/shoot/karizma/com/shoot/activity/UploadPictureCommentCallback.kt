/*
 * First step of the picture-comment chain: Parse calls done when the ParseFile upload ends, and
 * the result is forwarded to the main looper.
 */
package shoot.karizma.com.shoot.activity

import android.os.Handler
import com.parse.ParseException
import com.parse.ParseFile
import com.parse.SaveCallback
import shoot.karizma.com.shoot.model.CommentsModel
import shoot.karizma.com.shoot.model.MessageLoadingModel

internal class UploadPictureCommentCallback(val activity: ChatActivity, val comment: CommentsModel, val parseFile: ParseFile, val messageLoadingModel: MessageLoadingModel) : SaveCallback {

    override fun done(e: ParseException?) {
        if (activity.mContext != null) {
            // When mContext is null, nothing is posted and the chain ends here, leaving the
            // placeholder row in place.
            Handler(activity.mContext!!.mainLooper).post(UploadPictureCommentRunnable(this,e))
        }

    }
}
