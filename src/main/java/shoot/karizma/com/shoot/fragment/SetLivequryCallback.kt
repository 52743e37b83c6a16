/*
 * Keeps a MatchChatFragment's comment list in step with a live query subscription: comments
 * created by other users go on top, deleted ones are removed and updated ones are replaced. Each
 * change is posted to the context's main looper and then run through runOnUiThread, so
 * fragment.comments and the adapter change only on the UI thread. Every step checks again that
 * context, activity and view still exist, because the fragment can be detached while an event is
 * in flight. Rows are MessageLoadingModel(model, true) and are found with
 * UtilsGenerale.checkExistCommentLoaded.
 */
package shoot.karizma.com.shoot.fragment

import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser
import com.parse.livequery.SubscriptionHandling
import com.parse.livequery.SubscriptionHandling.Event
import com.parse.livequery.SubscriptionHandling.HandleEventsCallback
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.model.CommentsModel
import shoot.karizma.com.shoot.model.MessageLoadingModel
import shoot.karizma.com.shoot.utils.UtilsGenerale

/**
 * Callback for live query
 */
internal class SetLivequryCallback(private val fragment: MatchChatFragment) : HandleEventsCallback<CommentsModel> {

    /**
     * A null model is ignored for every event, and event kinds other than CREATE, DELETE and
     * UPDATE fall through to the empty else branch.
     */
    override fun onEvents(query: ParseQuery<CommentsModel>,
                          event: SubscriptionHandling.Event, model: CommentsModel?) {
        when (event) {
            Event.CREATE -> {
                // A null context means the fragment is no longer attached, so no Handler can be
                // built and the event is dropped.
                if (model != null && fragment.context != null) {
                    Handler(fragment.context!!.mainLooper).post {
                        if (fragment.activity != null) {
                            fragment.activity!!.runOnUiThread(object : Runnable {
                                override fun run() {
                                    // The view can be destroyed between posting and running; every
                                    // findViewById below relies on this check.
                                    if (fragment.view == null) return
                                    if (ParseUser.getCurrentUser() != null) {
                                        val currentUser = ParseUser.getCurrentUser()
                                        // Comments whose sender is the current user are not added
                                        // here.
                                        if (currentUser.objectId != model.sender.objectId) {
                                            // Only the first comment switches the screen from the
                                            // empty or loading layouts to the list; later inserts
                                            // leave visibility alone.
                                            if (fragment.comments.size == 0) {
                                                fragment.view!!.findViewById<RecyclerView>(R.id.rv_comments).visibility = View.VISIBLE
                                                fragment.view!!.findViewById<ScrollView>(R.id.sv_body).visibility = View.VISIBLE
                                                fragment.view!!.findViewById<LinearLayout>(R.id.ll_no_comments_now).visibility = View.GONE
                                                fragment.view!!.findViewById<LinearLayout>(R.id.ll_loading_comments).visibility = View.GONE
                                            }
                                            // The row goes in at position 0, which is the position
                                            // that notifyItemInserted reports next.
                                            fragment.comments.add(0, MessageLoadingModel(model, true))
                                            if (fragment.adapter != null) {
                                                fragment.adapter!!.notifyItemInserted(0)
                                            }
                                            // new comments are inserted at the top, so scroll back up
                                            fragment.view!!.findViewById<ScrollView>(R.id.sv_body).post {
                                                fragment.view?.findViewById<ScrollView>(R.id.sv_body)?.smoothScrollTo(0, 0)
                                            }
                                        }
                                    }
                                }
                            })
                        }
                    }
                }
            }

            Event.DELETE -> {
                if (model != null) {
                    // The lookup returns -1 when the comment is not loaded, and nothing is removed
                    // then. It is made again on the main thread, where the list is changed.
                    val index = UtilsGenerale.checkExistCommentLoaded(fragment.comments, model)
                    // This check only decides whether posting is worth doing; the real removal
                    // trusts the second lookup on the UI thread.
                    if (index > -1 && index < fragment.comments.size)
                        if (fragment.context != null) {
                            Handler(fragment.context!!.mainLooper).post {
                                if (fragment.activity != null) {
                                    fragment.activity!!.runOnUiThread {
                                        val index = UtilsGenerale.checkExistCommentLoaded(fragment.comments, model)
                                        if (index < 0 || index >= fragment.comments.size) return@runOnUiThread
                                        fragment.comments.removeAt(index)
                                        if (fragment.adapter != null) {
                                            fragment.adapter!!.notifyItemRemoved(index)
                                        }
                                        // Rows below the removed one shift up, so they are
                                        // rebound: with 5 rows and index 1 removed, size is 4 and
                                        // the range is 1 to 3, count 3.
                                        if (fragment.comments.size > index) {
                                            if (fragment.adapter != null) {
                                                fragment.adapter!!.notifyItemRangeChanged(index, fragment.comments.size - index)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                }
            }
            Event.UPDATE -> {
                if (model != null) {
                    val index = UtilsGenerale.checkExistCommentLoaded(fragment.comments, model)
                    if (index > -1 && index < fragment.comments.size)
                        if (fragment.context != null) {
                            Handler(fragment.context!!.mainLooper).post {
                                if (fragment.activity != null) {
                                    fragment.activity!!.runOnUiThread {
                                        val index = UtilsGenerale.checkExistCommentLoaded(fragment.comments, model)
                                        if (index < 0 || index >= fragment.comments.size) return@runOnUiThread
                                        // A new MessageLoadingModel replaces the row instead of
                                        // changing the old row's model.
                                        fragment.comments[index] = MessageLoadingModel(model, true)
                                        if (fragment.adapter != null) {
                                            // The index is passed as a non-null payload; together
                                            // with ViewCreatedAnimator this can rebind the
                                            // existing holder instead of swapping it.
                                            fragment.adapter!!.notifyItemChanged(index, index)
                                        }
                                    }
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
