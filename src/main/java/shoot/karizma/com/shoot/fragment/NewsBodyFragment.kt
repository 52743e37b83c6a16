/*
 * Fills one news page from the static NewsDetailActivity.newsModel rather than from fragment
 * arguments, so the page shows whatever that field holds when onViewCreated runs. Each text goes
 * through UtilsGenerale.getlanguage before it is shown, and the title and plain body share the
 * stc_regular asset font.
 */
package shoot.karizma.com.shoot.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.activity.NewsDetailActivity
import shoot.karizma.com.shoot.utils.UtilsGenerale

/**
 * Body page of NewsDetailPager: the title and text of NewsDetailActivity.newsModel, the HTML
 * content when there is one (as NewsDetailActivity shows it), else the plain content.
 */
class NewsBodyFragment : Fragment() {

    companion object {
        fun newInstance(): NewsBodyFragment {
            return NewsBodyFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_news_body, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no news model, onViewCreated returns before any view is filled or shown, so the
        // page keeps the layout exactly as inflated.
        val news = NewsDetailActivity.newsModel ?: return
        val font = Typeface.createFromAsset(context!!.assets, "fonts/stc_regular.ttf")
        view.findViewById<TextView>(R.id.tv_news_body_title).typeface = font
        view.findViewById<TextView>(R.id.tv_news_body_title).text = UtilsGenerale.getlanguage(news.title)
        // Exactly one body view is made visible: an empty contentHtml string still takes the
        // WebView path, because only null falls back to the plain content text.
        if (news.contentHtml != null) {
            view.findViewById<WebView>(R.id.wv_news_body).loadDataWithBaseURL(null, UtilsGenerale.getlanguage(news.contentHtml), "text/html", "UTF-8", null)
            view.findViewById<WebView>(R.id.wv_news_body).visibility = View.VISIBLE
        } else {
            view.findViewById<TextView>(R.id.tv_news_body_content).typeface = font
            view.findViewById<TextView>(R.id.tv_news_body_content).text = UtilsGenerale.getlanguage(news.content)
            view.findViewById<TextView>(R.id.tv_news_body_content).visibility = View.VISIBLE
        }
    }
}
