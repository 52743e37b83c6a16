/*
 * Receives the comments loaded for NewsDetailActivity and, on mContext's main looper, shows either
 * the comment list or the no-comments panel, hiding the loading panel in every case that runs. A
 * non-empty result is wrapped in MessageLoadingModel items appended to activity.comments. The
 * adapter is then told to redraw and the page scrolls to the bottom. An error, an empty list or a
 * missing adapter all end in the no-comments panel.
 */
package shoot.karizma.com.shoot.activity

import android.os.Handler
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView

import com.parse.FindCallback
import com.parse.ParseException
import com.parse.ParseObject

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.model.CommentsModel
import shoot.karizma.com.shoot.model.MessageLoadingModel

internal class NewsMessagesFindCallback<T : ParseObject>(private val activity: NewsDetailActivity) : FindCallback<CommentsModel> {
    override fun done(objects: List<CommentsModel>?, e: ParseException?) {
        if (activity.mContext != null) {
            Handler(activity.mContext!!.mainLooper).post {
                if (e == null && objects!!.size > 0) {
                    (activity.findViewById(R.id.rv_comments_news) as RecyclerView).visibility = View.VISIBLE
                    (activity.findViewById(R.id.sv_body_news) as ScrollView).visibility = View.VISIBLE
                    (activity.findViewById(R.id.ll_no_comments_now_news) as LinearLayout).visibility = View.GONE
                    (activity.findViewById(R.id.ll_loading_comments_news) as LinearLayout).visibility = View.GONE

                    // Each comment is wrapped with the flag true, and the items go after whatever
                    // activity.comments already holds; the list is appended to, not replaced, so a
                    // reload has to clear it first.
                    val arrayTemp = ArrayList<MessageLoadingModel>()
                    for (item in objects) {
                        val temp2 = MessageLoadingModel(item, true)
                        arrayTemp.add(temp2)
                    }
                    activity.comments.addAll(arrayTemp)
                    // With no adapter the new items stay in activity.comments, but the no-comments
                    // panel is what the user sees.
                    if (activity.adapter != null) {
                        // The scroll is queued on the NestedScrollView rather than run at once,
                        // letting the list update first so that fullScroll(FOCUS_DOWN) reaches the
                        // newest comment.
                        activity.adapter!!.notifyDataSetChanged()
                        (activity.findViewById(R.id.sv_body_news_detail) as NestedScrollView).post {
                            (activity.findViewById(R.id.sv_body_news_detail) as NestedScrollView)
                                    .fullScroll(View.FOCUS_DOWN)
                        }
                    } else {
                        (activity.findViewById(R.id.rv_comments_news) as RecyclerView).visibility = View.GONE
                        (activity.findViewById(R.id.sv_body_news) as ScrollView).visibility = View.GONE
                        (activity.findViewById(R.id.ll_no_comments_now_news) as LinearLayout).visibility = View.VISIBLE
                        (activity.findViewById(R.id.ll_loading_comments_news) as LinearLayout).visibility = View.GONE
                    }
                } else {
                    (activity.findViewById(R.id.rv_comments_news) as RecyclerView).visibility = View.GONE
                    (activity.findViewById(R.id.sv_body_news) as ScrollView).visibility = View.GONE
                    (activity.findViewById(R.id.ll_no_comments_now_news) as LinearLayout).visibility = View.VISIBLE
                    (activity.findViewById(R.id.ll_loading_comments_news) as LinearLayout).visibility = View.GONE
                }
            }
        }
    }
}
