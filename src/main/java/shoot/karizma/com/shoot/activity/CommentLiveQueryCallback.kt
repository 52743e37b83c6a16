/*
 * Turns live query events on comment objects into changes to the activity's comments list and its
 * adapter. Each create, delete or update event that carries a model is posted to the main looper
 * of the activity's context, so the list is only changed on the main thread. Create hands the work
 * to CommentLiveRunnable, while delete and update find the comment with
 * UtilsGenerale.checkExistCommentLoaded. Other events are ignored, and nothing happens when the
 * model or mContext is null.
 */
package shoot.karizma.com.shoot.activity

import android.os.Handler
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.livequery.SubscriptionHandling
import shoot.karizma.com.shoot.model.CommentsModel
import shoot.karizma.com.shoot.model.MessageLoadingModel
import shoot.karizma.com.shoot.utils.UtilsGenerale

// Applies live query events on comments to the activity's comment list
class CommentLiveQueryCallback<T : ParseObject>(val activity: NewsDetailActivity) : SubscriptionHandling.HandleEventsCallback<CommentsModel> {
    override fun onEvents(query: ParseQuery<CommentsModel>, event: SubscriptionHandling.Event, model: CommentsModel?) {
        when (event) {
            SubscriptionHandling.Event.CREATE -> if (model != null && activity.mContext != null) {
                // mContext is checked for null just above, so the !! here cannot fail;
                // CommentLiveRunnable does the insertion itself.
                activity.mContext!!.mainLooper.let { Handler(it) }.post(CommentLiveRunnable(activity, model))
            }
            SubscriptionHandling.Event.DELETE -> {
                if (model != null) {
                    // The index is looked up and checked when the removal runs on the main thread.
                    // A negative index means the comment is not in the list, so nothing changes.
                    if (activity.mContext != null)
                        activity.mContext!!.mainLooper.let { Handler(it) }.post {
                            activity.runOnUiThread {
                                val index = UtilsGenerale.checkExistCommentLoaded(activity.comments, model)
                                // Both bounds are checked so removeAt is never called with an
                                // index outside the list.
                                if (index > -1 && index < activity.comments.size) {
                                    activity.comments.removeAt(index)
                                    activity.adapter?.notifyItemRemoved(index)
                                    // Rows after the removed one are rebound: removing index 2
                                    // from 5 items leaves 4, so a range of 4 - 2 = 2 rows, 2 and
                                    // 3, is refreshed.
                                    if (activity.comments.size > index && activity.adapter != null) activity.adapter?.notifyItemRangeChanged(index, activity.comments.size - index)
                                }
                            }
                        }
                }
            }
            SubscriptionHandling.Event.UPDATE -> {
                 if (model != null) {
                    if (activity.mContext != null)
                        activity.mContext!!.mainLooper.let { Handler(it) }.post {
                            activity.runOnUiThread {
                                val index = UtilsGenerale.checkExistCommentLoaded(activity.comments, model)
                                if (index > -1 && index < activity.comments.size) {
                                    // The old entry is replaced by the updated model wrapped as
                                    // finished (true), and the index is passed as the change
                                    // payload.
                                    activity.comments[index] = MessageLoadingModel(model, true)
                                    activity.adapter?.notifyItemChanged(index, index)
                                }
                            }
                        }
                }
            }
            else -> {
            }
        }
    }
}
