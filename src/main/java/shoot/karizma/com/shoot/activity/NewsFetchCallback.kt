/*
 * Handles the result of fetching a news item. On the main thread, a non-null model is stored in
 * the shared static NewsDetailActivity.newsModel and then rendered by activity.getNews. A fetch
 * error or a null model shows the no-data text and hides the scroll body, title bar and bottom
 * bar, and both failure paths produce the same screen. Work is posted through mContext's main
 * looper; if mContext is null, the result is ignored.
 */
package shoot.karizma.com.shoot.activity

import android.graphics.Typeface
import android.os.Handler
import android.support.v4.widget.NestedScrollView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.parse.GetCallback
import com.parse.ParseException
import com.parse.ParseObject
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.model.NewsModel

class NewsFetchCallback<T : ParseObject>(private val activity: NewsDetailActivity, private val typeface: Typeface?) : GetCallback<NewsModel> {


    override fun done(model: NewsModel?, e: ParseException?) {


        if (activity.mContext != null) {
            Handler(activity.mContext!!.mainLooper)
                    .post {
                        // Both a failure and a successful fetch that found nothing fall through to
                        // the no-data views.
                        if (e == null) {
                            if (model != null) {
                                // This is stored before rendering, because other code, such as
                                // ThumbnailSaveCallback, reads it later to attach comments and
                                // bump the comment counter.
                                NewsDetailActivity.newsModel = model
                                // When a model arrives, the typeface given to the constructor must
                                // be non-null, since it is asserted here.
                                activity.getNews(model, typeface!!)
                            } else {
                                (activity.findViewById(R.id.tv_no_news_data) as TextView).visibility = View.VISIBLE
                                (activity.findViewById(R.id.sv_body_news_detail) as NestedScrollView).visibility = View.GONE
                                (activity.findViewById(R.id.ll_news_title) as LinearLayout).visibility = View.GONE
                                (activity.findViewById(R.id.ll_news_detail_bottom) as LinearLayout).visibility = View.GONE
                            }
                        } else {
                            (activity.findViewById(R.id.tv_no_news_data) as TextView).visibility = View.VISIBLE
                            (activity.findViewById(R.id.sv_body_news_detail) as NestedScrollView).visibility = View.GONE
                            (activity.findViewById(R.id.ll_news_title) as LinearLayout).visibility = View.GONE
                            (activity.findViewById(R.id.ll_news_detail_bottom) as LinearLayout).visibility = View.GONE
                        }
                    }
        }
    }

}
