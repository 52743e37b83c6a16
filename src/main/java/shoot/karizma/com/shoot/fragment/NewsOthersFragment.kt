/*
 * Shows news items whose sourceShoot field is false in a vertical list, filling it from one
 * background Parse query and keeping it current through a Parse LiveQuery subscription on that
 * same query object. onViewCreated builds the adapter over the shared news list and creates the
 * live query client, but it does not fetch anything itself. Tapping the empty-state panel clears
 * the list and calls getOtherNews. getOtherNews runs the fetch, posts the result to the main
 * thread and switches between three views: the loading panel, the empty panel and the list. Live
 * CREATE events prepend items and UPDATE events replace matching ones; onDestroyView unsubscribes
 * and disconnects.
 */
package shoot.karizma.com.shoot.fragment

import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.parse.FindCallback
import com.parse.ParseException
import com.parse.ParseQuery
import com.parse.livequery.ParseLiveQueryClient
import com.parse.livequery.SubscriptionHandling
import java.net.URI
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.activity.MainActivity
import shoot.karizma.com.shoot.adapter.ShootNewsAdapter
import shoot.karizma.com.shoot.model.NewsModel
import shoot.karizma.com.shoot.utils.UtilsGenerale

class NewsOthersFragment: Fragment()
{
    //region variables
    var news: MutableList<NewsModel> = mutableListOf()
    var adapter: ShootNewsAdapter? = null
    var parseLiveQueryClient: ParseLiveQueryClient? = null
    var subscriptionHandlingNews: SubscriptionHandling<NewsModel>? = null
    var handleEventsCallbackNews: SubscriptionHandling.HandleEventsCallback<NewsModel>? = null
    /**
     * Created once per fragment instance. getOtherNews re-applies its constraints on every call,
     * and the same object is passed to unsubscribe and subscribe.
     */
    var querynews = ParseQuery.getQuery(NewsModel::class.java)
    //endregion

    //region parts of fragment

    companion object {
        fun newInstance(): NewsOthersFragment {
            return NewsOthersFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_news_others, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Throws if the fragment has no context or its activity is not a MainActivity.
        adapter = ShootNewsAdapter(this.context!!, news, this.activity as MainActivity)

        // A new client is created each time the view is created; onDestroyView disconnects it.
        parseLiveQueryClient = ParseLiveQueryClient.Factory.getClient(URI(shoot.karizma.com.shoot.ShootApplication.liveQueryUrl))

        val layoutManager = LinearLayoutManager(context!!, LinearLayoutManager.VERTICAL, false)
        this.view!!.findViewById<RecyclerView>(R.id.rv_other_news).setLayoutManager(layoutManager)
        // Keeps up to 200 off-screen rows bound, so scrolling back to them does not rebind.
        this.view!!.findViewById<RecyclerView>(R.id.rv_other_news).setItemViewCacheSize(200)
        this.view!!.findViewById<RecyclerView>(R.id.rv_other_news).adapter = adapter

        // Retry path. The list is cleared first because results are appended with addAll, so a
        // second fetch would otherwise duplicate rows. The list stays hidden until the fetch
        // result calls notifyDataSetChanged.
        this.view!!.findViewById<LinearLayout>(R.id.ll_no_others_news_now).setOnClickListener {
            news.clear()
            this.view!!.findViewById<LinearLayout>(R.id.ll_loading_other_news).visibility = View.VISIBLE
            this.view!!.findViewById<RecyclerView>(R.id.rv_other_news).visibility = View.GONE
            this.view!!.findViewById<LinearLayout>(R.id.ll_no_others_news_now).visibility = View.GONE
            getOtherNews()
        }
    }

    //endregion

    fun getOtherNews()
    {
        querynews.whereEqualTo("sourceShoot", false)
        querynews.orderByDescending("createdAt")
        querynews.include("video")
        querynews.include("thumbnails")
        querynews.include("content")
        querynews.include("contentHtml")
        querynews.include("title")
        querynews.include("comments")
        querynews.include("tags")
        querynews.include("source")
        querynews.include("category")
        querynews.include("category.name")
        querynews.include("source")
        querynews.include("source.image")
        querynews.include("source.name")
        querynews.limit = 9999
        querynews.findInBackground(object : FindCallback<NewsModel> {
            override fun done(objects: MutableList<NewsModel>?, e: ParseException?) {
                // The result can arrive after the fragment has detached, so context is checked
                // before using its looper. The view is checked again inside the post because it
                // may be destroyed in between.
                if (context == null) return

                Handler(context!!.mainLooper).post {
                    if (view == null) return@post

                    // An error, a null result and an empty result all end the same way: loading is
                    // hidden, the tappable empty panel is shown and the list is hidden.
                    if (e == null) {
                        if (objects != null) {
                            if (objects!!.size > 0) {

                                news.addAll(objects)

                                if (adapter != null) {

                                    adapter!!.notifyDataSetChanged()

                                    view!!.findViewById<LinearLayout>(R.id.ll_loading_other_news).visibility = View.GONE
                                    view!!.findViewById<LinearLayout>(R.id.ll_no_others_news_now).visibility = View.GONE
                                    view!!.findViewById<RecyclerView>(R.id.rv_other_news).visibility = View.VISIBLE
                                } else {
                                    view!!.findViewById<LinearLayout>(R.id.ll_loading_other_news).visibility = View.GONE
                                    view!!.findViewById<LinearLayout>(R.id.ll_no_others_news_now).visibility = View.VISIBLE
                                    view!!.findViewById<RecyclerView>(R.id.rv_other_news).visibility = View.GONE
                                }

                            } else {
                                view!!.findViewById<LinearLayout>(R.id.ll_loading_other_news).visibility = View.GONE
                                view!!.findViewById<LinearLayout>(R.id.ll_no_others_news_now).visibility = View.VISIBLE
                                view!!.findViewById<RecyclerView>(R.id.rv_other_news).visibility = View.GONE
                            }
                        } else {
                            view!!.findViewById<LinearLayout>(R.id.ll_loading_other_news).visibility = View.GONE
                            view!!.findViewById<LinearLayout>(R.id.ll_no_others_news_now).visibility = View.VISIBLE
                            view!!.findViewById<RecyclerView>(R.id.rv_other_news).visibility = View.GONE
                        }
                    } else {
                        view!!.findViewById<LinearLayout>(R.id.ll_loading_other_news).visibility = View.GONE
                        view!!.findViewById<LinearLayout>(R.id.ll_no_others_news_now).visibility = View.VISIBLE
                        view!!.findViewById<RecyclerView>(R.id.rv_other_news).visibility = View.GONE
                    }
                }
            }

        })

        // The callback is rebuilt on every call. Each branch posts its work to the main looper
        // before touching the list, the adapter or the views.
        handleEventsCallbackNews = object : SubscriptionHandling.HandleEventsCallback<NewsModel> {
            override fun onEvents(query: ParseQuery<NewsModel>,
                                  event: SubscriptionHandling.Event, model: NewsModel?) {

                when (event) {
                    SubscriptionHandling.Event.CREATE -> {
                        // This return leaves onEvents only, so the event is dropped.
                        if (model == null || context == null) return
                        Handler(context!!.mainLooper).post {
                            // If the activity is gone by the time this runs, the block does not
                            // run and the event is lost.
                            activity?.runOnUiThread {
                                // Inserting at index 0 keeps the newest-first order that the
                                // query's descending createdAt sort produced.
                                news.add(0,model!!)
                                if (adapter != null) {
                                    adapter!!.notifyItemInserted(0)
                                }
                                if (view != null) {
                                    view!!.findViewById<LinearLayout>(R.id.ll_loading_other_news).visibility = View.GONE
                                    view!!.findViewById<LinearLayout>(R.id.ll_no_others_news_now).visibility = View.GONE
                                    view!!.findViewById<RecyclerView>(R.id.rv_other_news).visibility = View.VISIBLE
                                }
                            }
                        }
                    }
                    SubscriptionHandling.Event.UPDATE -> {
                        if (model == null || context == null) return
                        Handler(context!!.mainLooper).post {
                            activity?.runOnUiThread {

                                // A result of -1 means the item is not in the list, so the update
                                // is ignored. For example, a match at index 3 replaces element 3
                                // and redraws item 3.
                                val pos = UtilsGenerale.checkExistNews(news!!, model!!.getObjectId())
                                if (pos > -1) {
                                    news.set(pos,model)
                                    if (adapter != null) {
                                        // The second argument is passed to the adapter as a bind
                                        // payload.
                                        adapter!!.notifyItemChanged(pos,pos)
                                    }
                                }
                            }
                        }
                    }
                    else -> {}
                }
            }

        }

        // Unsubscribing first keeps repeated taps from stacking several subscriptions on the same
        // query object.
        if (parseLiveQueryClient != null) {
            parseLiveQueryClient!!.unsubscribe(querynews)
            subscriptionHandlingNews = parseLiveQueryClient!!.subscribe(querynews)
            subscriptionHandlingNews!!.handleEvents(handleEventsCallbackNews)
        }
    }

    override fun onDestroyView() {
        // The subscription is dropped before the client disconnects, so no event reaches a
        // fragment without a view; the next onViewCreated builds a new client.
        if (parseLiveQueryClient != null) {
            parseLiveQueryClient!!.unsubscribe(querynews)
            parseLiveQueryClient!!.disconnect()
        }
        super.onDestroyView()
    }

}
