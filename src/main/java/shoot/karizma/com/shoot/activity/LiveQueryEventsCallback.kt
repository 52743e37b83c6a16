/*
 * Applies live-query comment events to the list of comments held by ChatActivity. Each event that
 * passes its checks is posted to the context's main looper and then run through runOnUiThread, so
 * every change to activity.comments and every adapter notification happens on the UI thread.
 * Created comments from other senders are inserted at position 0. Deletes and updates locate the
 * comment by index through UtilsGenerale.checkExistCommentLoaded. Event types other than CREATE,
 * DELETE and UPDATE are ignored.
 */
package shoot.karizma.com.shoot.activity

import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser
import com.parse.livequery.SubscriptionHandling
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.model.CommentsModel
import shoot.karizma.com.shoot.model.MessageLoadingModel
import shoot.karizma.com.shoot.utils.UtilsGenerale

class LiveQueryEventsCallback<T : ParseObject>(activity: ChatActivity) :
        SubscriptionHandling.HandleEventsCallback<CommentsModel> {

    private var activity: ChatActivity = activity

    override fun onEvents(query: ParseQuery<CommentsModel>, event: SubscriptionHandling.Event, commentResponse: CommentsModel?) {
        when (event) {

            SubscriptionHandling.Event.CREATE -> {
                // The event is dropped if there is no comment or no context, since the Handler
                // needs the context's main looper.
                if (commentResponse != null && activity.mContext != null) {
                    Handler(activity.mContext!!.mainLooper).post(object : Runnable {
                        override fun run() {
                            activity.runOnUiThread(object : Runnable {
                                override fun run() {
                                    // Nothing is inserted when no user is signed in or when the
                                    // sender is the current user.
                                    if (ParseUser.getCurrentUser() != null && ParseUser.getCurrentUser().objectId != commentResponse.sender.objectId) {
                                        // When the list was empty, the empty-state and loading
                                        // layouts are hidden and the list and scroll view are
                                        // shown, so the first live comment is visible.
                                        if (activity.comments.size == 0) {
                                            activity.findViewById<RecyclerView>(R.id.rv_comments_chat).visibility = View.VISIBLE
                                            activity.findViewById<ScrollView>(R.id.sv_body_chat).visibility = View.VISIBLE
                                            activity.findViewById<LinearLayout>(R.id.ll_no_comments_now_chat).visibility = View.GONE
                                            activity.findViewById<LinearLayout>(R.id.ll_loading_comments_chat).visibility = View.GONE
                                        }
                                        activity.comments.add(0, MessageLoadingModel(commentResponse, true))
                                        if (activity.adapter != null) {
                                            activity.adapter!!.notifyItemInserted(0)
                                            // The scroll is posted to the ScrollView's own queue
                                            // so that it runs after the inserted row is laid out,
                                            // and FOCUS_DOWN then reaches the bottom.
                                            activity.findViewById<ScrollView>(R.id.sv_body_chat).post(object : Runnable {
                                                override fun run() {
                                                    activity.findViewById<ScrollView>(R.id.sv_body_chat).fullScroll(ScrollView.FOCUS_DOWN)
                                                }
                                            })
                                        }

                                    }
                                }
                            })
                        }
                    })
                }
            }
            SubscriptionHandling.Event.DELETE -> {
                if (commentResponse != null) {
                    // The index is looked up when the event arrives and again on the main thread. A
                    // value of -1 means the comment is not loaded, and the event is ignored.
                    val index = UtilsGenerale.checkExistCommentLoaded(activity.comments, commentResponse)
                    if (index > -1 && index < activity.comments.size && activity.mContext != null) {
                        Handler(activity.mContext!!.mainLooper).post(object : Runnable {
                            override fun run() {
                                activity.runOnUiThread(object : Runnable {
                                    override fun run() {
                                        // Between posting and running, earlier events may have
                                        // changed the list. For example, if an item before this
                                        // comment was removed first, a comment found at 5 now sits
                                        // at 4.
                                        val index = UtilsGenerale.checkExistCommentLoaded(activity.comments, commentResponse)
                                        if (index < 0 || index >= activity.comments.size) return
                                        activity.comments.removeAt(index)
                                        if (activity.adapter != null) {
                                            activity.adapter!!.notifyItemRemoved(index)
                                            // Rows after the removed one shift down by one. With
                                            // 10 items and index 3 removed, 9 remain and rows 3 to
                                            // 8 (6 items) are rebound. This step is skipped when
                                            // the last row was removed.
                                            if (activity.comments.size > index)
                                                activity.adapter!!.notifyItemRangeChanged(index, activity.comments.size - index)
                                        }
                                    }
                                })
                            }
                        })
                    }
                }
            }
            SubscriptionHandling.Event.UPDATE -> {
                if (commentResponse != null) {
                    // This first lookup only decides whether to post. The list is searched again
                    // on the main thread because it may change in between.
                    val index = UtilsGenerale.checkExistCommentLoaded(activity.comments, commentResponse)
                    if (index > -1 && index < activity.comments.size && activity.mContext != null) {
                        Handler(activity.mContext!!.mainLooper).post(object : Runnable {
                            override fun run() {
                                activity.runOnUiThread(object : Runnable {
                                    override fun run() {
                                        val index = UtilsGenerale.checkExistCommentLoaded(activity.comments, commentResponse)
                                        if (index < 0 || index >= activity.comments.size) return
                                        // A new model that wraps the updated comment replaces the
                                        // old entry at the same position.
                                        activity.comments[index] = MessageLoadingModel(commentResponse, true)
                                        if (activity.adapter != null) {
                                            // The index is also passed as the change payload.
                                            activity.adapter!!.notifyItemChanged(index, index)
                                        }
                                    }
                                })
                            }
                        })
                    }
                }
            }
            else -> {
            }
        }
    }

}
