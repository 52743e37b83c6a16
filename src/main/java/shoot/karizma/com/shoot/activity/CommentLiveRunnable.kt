/*
 * Adds a comment that arrived while the news screen is open to the top of the activity's comment
 * list, unless the current user sent it. The work is posted with runOnUiThread, so run may be
 * called from any thread. Both the list and the adapter belong to the activity.
 */
package shoot.karizma.com.shoot.activity

import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import com.parse.ParseUser
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.model.CommentsModel
import shoot.karizma.com.shoot.model.MessageLoadingModel

class CommentLiveRunnable(private val activity: NewsDetailActivity, private val parseObject: CommentsModel) : Runnable {

    override fun run() {

        activity.runOnUiThread {
            // When nobody is logged in, the first check fails and the incoming comment is dropped.
            if (ParseUser.getCurrentUser() != null && ParseUser.getCurrentUser().objectId != parseObject.sender.objectId) {// to check if You are the sender to don't add your comment again

                // An empty list means the empty and loading placeholders are still showing, so
                // they are hidden and the list is revealed before the first insert.
                if (activity.comments.size == 0) {
                    val rt = activity.findViewById(R.id.rv_comments_news) as RecyclerView
                    rt.visibility = View.VISIBLE
                    val sc = activity.findViewById(R.id.sv_body_news) as ScrollView
                    sc.visibility = View.VISIBLE
                    (activity.findViewById(R.id.ll_no_comments_now_news) as LinearLayout).visibility = View.GONE
                    (activity.findViewById(R.id.ll_loading_comments_news) as LinearLayout).visibility = View.GONE
                }
                // Index 0 puts the newest comment first, and notifyItemInserted(0) on the next
                // line must match that index.
                activity.comments.add(0, MessageLoadingModel(parseObject, true))
                // With no adapter yet, only the backing list grows.
                if (activity.adapter != null) activity.adapter!!.notifyItemInserted(0)

                (activity.findViewById(R.id.sv_body_news_detail) as NestedScrollView).post(Runnable { (activity.findViewById(R.id.sv_body_news_detail) as NestedScrollView).fullScroll(View.FOCUS_DOWN) })
            }
        }
    }
}
