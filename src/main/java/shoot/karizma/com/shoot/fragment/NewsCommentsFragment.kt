package shoot.karizma.com.shoot.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.activity.NewsDetailActivity

/**
 * Comments page of NewsDetailPager, hosted by NewsDetailActivity: it shows the activity's own
 * comment adapter, so the thread the activity loads and keeps live appears here too.
 */
class NewsCommentsFragment : Fragment() {

    companion object {
        fun newInstance(): NewsCommentsFragment {
            return NewsCommentsFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_news_comments, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reversed like the activity's list: comments are held newest first and the newest is drawn at the bottom.
        view.findViewById<RecyclerView>(R.id.rv_news_comments_page).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true)
        view.findViewById<RecyclerView>(R.id.rv_news_comments_page).adapter = (activity as NewsDetailActivity).adapter
    }
}
