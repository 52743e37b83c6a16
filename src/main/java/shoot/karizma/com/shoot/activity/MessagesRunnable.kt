/*
 * Applies the result of a message query to the chat screen, and is meant to run as a Runnable
 * given the query's error and its result list. On success with at least one row, it wraps each row
 * as a loaded MessageLoadingModel, appends them to the activity's shared comments list and
 * refreshes the adapter. Otherwise it switches the screen to the empty-state panel. The loading
 * panel is hidden in every branch.
 */
package shoot.karizma.com.shoot.activity

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import com.parse.ParseException
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.model.CommentsModel
import shoot.karizma.com.shoot.model.MessageLoadingModel

/**
 * objects must hold CommentsModel instances, because run casts the whole list to that type before
 * reading it.
 */
internal class MessagesRunnable(private val activity: ChatActivity, private val e: ParseException?, private val objects: MutableList<out Any?>) : Runnable {

    override fun run() {
        with(activity) {
        // An error and an empty result both land in the empty-state branch, so a failed query
        // looks the same as a chat with no messages.
        if (e == null && objects.size > 0) {
            findViewById<RecyclerView>(R.id.rv_comments_chat).setVisibility(View.VISIBLE)
            findViewById<ScrollView>(R.id.sv_body_chat).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.ll_no_comments_now_chat).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.ll_loading_comments_chat).setVisibility(View.GONE)

            val commentsModels:MutableList<MessageLoadingModel> = ArrayList();
            for (comment in (objects  as MutableList<CommentsModel>)) {
                // The true flag marks each fetched message as already stored, unlike the false
                // flag that a freshly sent message gets in SendClickListener.
                commentsModels.add(MessageLoadingModel(comment,true));
            }
            comments.addAll(commentsModels);
            if(adapter!=null){
                adapter!!.notifyDataSetChanged();
                // The scroll is posted so it runs after the view lays out the new rows.
                findViewById<ScrollView>(R.id.sv_body_chat).post(Runnable {
                    findViewById<ScrollView>(R.id.sv_body_chat).fullScroll(ScrollView.FOCUS_DOWN)
                })
            }else{
                // Without an adapter the rows are still added to comments, but the screen shows
                // the empty-state panel instead.
                findViewById<RecyclerView>(R.id.rv_comments_chat).setVisibility(View.GONE);
                findViewById<ScrollView>(R.id.sv_body_chat).setVisibility(View.GONE);
                findViewById<LinearLayout>(R.id.ll_no_comments_now_chat).setVisibility(View.VISIBLE);
                findViewById<LinearLayout>(R.id.ll_loading_comments_chat).setVisibility(View.GONE);
            }

        } else {
            findViewById<RecyclerView>(R.id.rv_comments_chat).setVisibility(View.GONE);
            findViewById<ScrollView>(R.id.sv_body_chat).setVisibility(View.GONE);
            findViewById<LinearLayout>(R.id.ll_no_comments_now_chat).setVisibility(View.VISIBLE);
            findViewById<LinearLayout>(R.id.ll_loading_comments_chat).setVisibility(View.GONE);
        }
        }
    }
}
