/*
 * Posts a MessagesRunnable to the main looper with the activity, the error and a mutable copy of
 * the found comments, or an empty list when the result is null. Nothing is posted without a
 * context.
 */
package shoot.karizma.com.shoot.activity

import android.os.Handler
import com.parse.FindCallback
import com.parse.ParseException
import com.parse.ParseObject
import shoot.karizma.com.shoot.model.CommentsModel

class MessagesFindCallback<T : ParseObject>(activity: ChatActivity) : FindCallback<CommentsModel> {

    private var activity: ChatActivity = activity

    override fun done(commentsModels: List<CommentsModel>?, e: ParseException?) {
        if (activity.mContext != null) {
            Handler(activity.mContext!!.mainLooper).post(MessagesRunnable(activity, e, commentsModels.orEmpty().toMutableList()));
        }
    }
}
