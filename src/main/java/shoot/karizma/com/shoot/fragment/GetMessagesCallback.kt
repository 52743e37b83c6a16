/*
 * Takes a Parse query result of chat comments and applies it to the chat fragment's views on the
 * main thread. A successful non-empty result is wrapped into MessageLoadingModel entries, appended
 * to the fragment's comments and shown, with the scroll view moved to its bottom. An error or an
 * empty result shows the "no comments" layout instead, as does a loaded result when the fragment
 * has no adapter. Whenever the fragment's view still exists, the loading layout ends up hidden.
 */
package shoot.karizma.com.shoot.fragment

import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView

import com.parse.FindCallback
import com.parse.ParseException
import com.parse.ParseObject

import java.util.ArrayList

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.model.CommentsModel
import shoot.karizma.com.shoot.model.MessageLoadingModel

/**
 * Fills the chat with stored comments, each marked as loaded.
 */
class GetMessagesCallback(private val fragment: MatchChatFragment) : FindCallback<CommentsModel> {

    override fun done(objects: List<CommentsModel>?, e: ParseException?) {
        if (fragment.context != null) {
            // Results are applied on the main looper and skipped once the fragment has no context or view.
            Handler(fragment.context!!.mainLooper).post {
                // This is checked again inside the post because the view can be destroyed between
                // the query finishing and this runnable running. Without the check, requireView
                // below would throw.
                if (fragment.view == null) return@post
                // A success must carry a non-null list. An error and an empty result both lead to
                // the "no comments" state.
                if (e == null && objects!!.isNotEmpty()) {

                    // These are made visible before the adapter check, and the else branch below
                    // hides them again if there is no adapter.
                    val llRvComments = fragment.requireView().findViewById<RecyclerView>(R.id.rv_comments)
                    llRvComments.visibility = View.VISIBLE
                    val llBodyScrollView = fragment.requireView().findViewById<ScrollView>(R.id.sv_body)
                    llBodyScrollView.visibility = View.VISIBLE
                    val llShowNoComments = fragment.requireView().findViewById<LinearLayout>(R.id.ll_no_comments_now)
                    llShowNoComments.visibility = View.GONE
                    val llLoadingComments = fragment.requireView().findViewById<LinearLayout>(R.id.ll_loading_comments)
                    llLoadingComments.visibility = View.GONE
                    // Each result becomes one entry flagged true, in query order, so three results
                    // add three entries.
                    val commentsOnDB = ArrayList<MessageLoadingModel>()
                    for (commentFind in objects) {
                        commentsOnDB.add(MessageLoadingModel(commentFind, true))
                    }
                    // Appended after any entries already present, such as comments sent before
                    // this load finished.
                    fragment.comments.addAll(commentsOnDB)

                    if (fragment.adapter != null) {
                        // A full refresh, because many items arrive at once.
                        fragment.adapter!!.notifyDataSetChanged()
                        val llBodyScrollView = fragment.requireView().findViewById<ScrollView>(R.id.sv_body)
                        // The scroll is posted so it runs in a later main-thread message, not in
                        // the middle of this refresh.
                        llBodyScrollView.post { llBodyScrollView.fullScroll(View.FOCUS_DOWN) }
                    } else {
                        // With no adapter, nothing is told about the new entries, so the empty
                        // state is shown. The loaded comments still stay in fragment.comments.
                        val llRvComments = fragment.requireView().findViewById<RecyclerView>(R.id.rv_comments)
                        llRvComments.visibility = View.GONE
                        val llBodyScrollView1 = fragment.requireView().findViewById<ScrollView>(R.id.sv_body)
                        llBodyScrollView1.visibility = View.GONE
                        val llShowNoComments1 = fragment.requireView().findViewById<LinearLayout>(R.id.ll_no_comments_now)
                        llShowNoComments1.visibility = View.VISIBLE
                        val llLoadingComments1 = fragment.requireView().findViewById<LinearLayout>(R.id.ll_loading_comments)
                        llLoadingComments1.visibility = View.GONE
                    }
                } else {
                    // This is reached on a query error or an empty list. Entries already in
                    // fragment.comments are left as they are.
                    val llRvComments = fragment.requireView().findViewById<RecyclerView>(R.id.rv_comments)
                    llRvComments.visibility = View.GONE
                    val llBodyScrollView = fragment.requireView().findViewById<ScrollView>(R.id.sv_body)
                    llBodyScrollView.visibility = View.GONE
                    val llShowNoComments = fragment.requireView().findViewById<LinearLayout>(R.id.ll_no_comments_now)
                    llShowNoComments.visibility = View.VISIBLE
                    val llLoadingComments = fragment.requireView().findViewById<LinearLayout>(R.id.ll_loading_comments)
                    llLoadingComments.visibility = View.GONE
                }
            }
        }
    }
}
