/*
 * Shows a vertical list of news items that have a video, loaded once through a Parse query and
 * then kept current by a Parse LiveQuery subscription on that same query. Once the view exists,
 * onViewCreated builds the adapter and the LiveQuery client and calls getVideoNews, which starts
 * the background fetch and the subscription. Fetch results and live events are applied on the main
 * thread: news is changed first, then the adapter is notified, and the loading, empty and list
 * views are toggled. The empty panel doubles as a retry control, and onDestroyView tears the
 * subscription and connection down.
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
import com.parse.livequery.SubscriptionHandling.Event
import com.parse.livequery.SubscriptionHandling.HandleEventsCallback

import java.net.URI

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.activity.MainActivity
import shoot.karizma.com.shoot.adapter.ShootVideosAdapter
import shoot.karizma.com.shoot.model.NewsModel
import shoot.karizma.com.shoot.utils.UtilsGenerale

class NewsVideoFragment : Fragment() {

    companion object {

        /**
         * Takes no arguments and reads nothing from a Bundle, so it is equivalent to calling the
         * constructor.
         */
        fun newInstance(): NewsVideoFragment {
            return NewsVideoFragment()
        }
    }

    /**
     * Backing data for the list; it starts empty, grows by addAll after a fetch and by insertion
     * at position 0 on a live CREATE, changes in place on UPDATE, and is cleared only by the retry
     * tap.
     */
    var news: MutableList<NewsModel> = mutableListOf()
    /**
     * Null until onViewCreated; every callback checks it before notifying, so data that arrives
     * earlier still lands in news.
     */
    var adapter: ShootVideosAdapter? = null

    /**
     * Built in onViewCreated from the application's liveQueryUrl and disconnected in
     * onDestroyView.
     */
    var parseLiveQueryClient: ParseLiveQueryClient? = null
    var subscriptionHandlingNews: SubscriptionHandling<NewsModel>? = null
    var handleEventsCallbackNews: HandleEventsCallback<NewsModel>? = null


    /**
     * One query object serves both the one-off fetch and the live subscription, so subscribe and
     * unsubscribe must receive this same instance.
     */
    var querynews: ParseQuery<NewsModel> = ParseQuery.getQuery(NewsModel::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_news_video, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // getContext()!! and the cast to MainActivity throw if the fragment is detached or hosted
        // by a different activity.
        adapter = ShootVideosAdapter(context = getContext()!!, listItems = news, activity = getActivity() as MainActivity )
        // The URI constructor throws on a malformed string, which would stop the rest of this
        // setup.
        parseLiveQueryClient = ParseLiveQueryClient.Factory.getClient(URI(shoot.karizma.com.shoot.ShootApplication.liveQueryUrl))

        // Vertical with reverseLayout false, so index 0 of news is drawn at the top.
        val linearLayoutManager = LinearLayoutManager(getContext()!!, LinearLayoutManager.VERTICAL, false)

        getView()!!.findViewById<RecyclerView>(R.id.rv_video_news).layoutManager = linearLayoutManager
        // Keeps up to 200 off-screen item views before they go to the recycled pool.
        getView()!!.findViewById<RecyclerView>(R.id.rv_video_news).setItemViewCacheSize(200)
        getView()!!.findViewById<RecyclerView>(R.id.rv_video_news).adapter = adapter
        getVideoNews()

        // Retry: empties news, shows the loading panel and hides the list, then fetches again, so
        // the new results are added to an empty list instead of duplicating earlier items.
        getView()!!.findViewById<LinearLayout>(R.id.ll_no_video_news_now).setOnClickListener {
            news.clear()
            getView()!!.findViewById<LinearLayout>(R.id.ll_no_video_news_now).visibility = View.GONE
            getView()!!.findViewById<LinearLayout>(R.id.ll_loading_video_news).visibility =View.VISIBLE
            getView()!!.findViewById<RecyclerView>(R.id.rv_video_news).visibility = View.GONE
            getVideoNews()
        }
    }


    fun getVideoNews()
    {
        // Only records with a video field match; newest createdAt first, so after addAll index 0
        // holds the most recent item.
        querynews.whereExists("video")
        querynews.orderByDescending("createdAt")
        // include asks the server to embed pointed-to objects in each result; dotted paths reach
        // one level deeper into a pointer.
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

        // All matching items arrive in a single batch; there is no paging.
        querynews.limit = 9999
        querynews.findInBackground(object : FindCallback<NewsModel> {
            override fun done(list: List<NewsModel>?, e: ParseException?) {
                // If the fragment is detached when the fetch completes, the result is dropped and
                // news is left unchanged.
                if(getContext()!=null)
                    Handler(getContext()!!.getMainLooper()!!).post(object : Runnable {
                        override fun run() {
                            // Checked again inside the posted runnable, because the view can be
                            // destroyed between posting and running.
                            if (getView() == null) return
                            if (e == null) {
                                if (list != null) {
                                    // Only a non-empty list reaches news; for example, 12 rows are
                                    // appended after any existing items and the whole list is
                                    // redrawn.
                                    if (list!!.size > 0) {
                                        news!!.addAll(list)
                                        if(adapter!=null)
                                        {
                                            adapter!!.notifyDataSetChanged()
                                            getView()!!.findViewById<LinearLayout>(R.id.ll_loading_video_news).visibility = View.GONE
                                            getView()!!.findViewById<LinearLayout>(R.id.ll_no_video_news_now).visibility = View.GONE
                                            getView()!!.findViewById<RecyclerView>(R.id.rv_video_news).visibility = View.VISIBLE
                                        }
                                        else
                                        {
                                            // Items are already in news here, but with no adapter
                                            // to show them the empty panel is displayed instead.
                                            getView()!!.findViewById<LinearLayout>(R.id.ll_loading_video_news).visibility = View.GONE
                                            getView()!!.findViewById<LinearLayout>(R.id.ll_no_video_news_now).visibility = View.VISIBLE
                                            getView()!!.findViewById<RecyclerView>(R.id.rv_video_news).visibility = View.GONE
                                        }

                                    } else {
                                        // A successful but empty result shows the empty panel,
                                        // which the user can tap to retry.
                                        getView()!!.findViewById<LinearLayout>(R.id.ll_loading_video_news).visibility = View.GONE
                                        getView()!!.findViewById<LinearLayout>(R.id.ll_no_video_news_now).visibility = View.VISIBLE
                                        getView()!!.findViewById<RecyclerView>(R.id.rv_video_news).visibility = View.GONE
                                    }
                                } else {
                                    // A null list is handled the same way as an empty one.
                                    getView()!!.findViewById<LinearLayout>(R.id.ll_loading_video_news).visibility = View.GONE
                                    getView()!!.findViewById<LinearLayout>(R.id.ll_no_video_news_now).visibility = View.VISIBLE
                                    getView()!!.findViewById<RecyclerView>(R.id.rv_video_news).visibility = View.GONE
                                }
                            } else {
                                // A ParseException is not inspected; it ends the same way as an
                                // empty result.
                                getView()!!.findViewById<LinearLayout>(R.id.ll_loading_video_news).visibility = View.GONE
                                getView()!!.findViewById<LinearLayout>(R.id.ll_no_video_news_now).visibility = View.VISIBLE
                                getView()!!.findViewById<RecyclerView>(R.id.rv_video_news).visibility = View.GONE
                            }

                        }
                    })
            }
        })


        // Live query events: created news are prepended, updated ones replaced in place
        handleEventsCallbackNews = object : HandleEventsCallback<NewsModel> {
            // Called by the LiveQuery client for each event on querynews; the object may be null
            // and is checked per branch.
            override fun onEvents(query: ParseQuery<NewsModel>, event: Event, `object`: NewsModel?) {
                when (event) {
                    Event.CREATE -> if (`object` != null) {
                        if(getContext()!=null)
                            // Posted to the main looper and then passed through runOnUiThread,
                            // which runs it at once when already on the UI thread; a null activity
                            // drops the event.
                            Handler(getContext()!!.getMainLooper()!!).post(object : Runnable {
                                override fun run() {
                                    if (getActivity() != null) getActivity()!!.runOnUiThread(object : Runnable {
                                        override fun run() {
                                            // Inserting at 0 keeps newest first: with 3 items, the
                                            // new one takes position 0 and the others shift to
                                            // 1–3, which notifyItemInserted(0) reports.
                                            news!!.add(0, `object`!!)
                                            if(adapter!=null)
                                            {
                                                adapter!!.notifyItemInserted(0)
                                            }
                                            // With at least one item now in news, the list is
                                            // shown even if the empty panel was visible.
                                            if (getView() != null) {
                                                getView()!!.findViewById<LinearLayout>(R.id.ll_loading_video_news).visibility = View.GONE
                                                getView()!!.findViewById<LinearLayout>(R.id.ll_no_video_news_now).visibility = View.GONE
                                                getView()!!.findViewById<RecyclerView>(R.id.rv_video_news).visibility = View.VISIBLE
                                            }
                                        }
                                    })
                                }
                            })
                    }
                    // Items not already in news are ignored, so an update never adds a row.
                    Event.UPDATE ->

                        if (`object` != null){
                            if(getContext()!=null)
                                Handler(getContext()!!.getMainLooper()!!).post(object : Runnable {
                                    override fun run() {
                                        if (getActivity() != null) getActivity()!!.runOnUiThread(object : Runnable {
                                            override fun run() {
                                                val index = UtilsGenerale.checkExistNews(news, `object`!!.getObjectId())
                                                // The result of checkExistNews is used as an index,
                                                // with anything below 0 meaning no match.
                                                if (index > -1) {
                                                    news!!.set(index, `object`!!)
                                                    if(adapter!=null)
                                                    {
                                                        // A match at index 2, for example, redraws only
                                                        // position 2 and also passes 2 as the change
                                                        // payload.
                                                        adapter!!.notifyItemChanged(index, index)
                                                    }
                                                }
                                            }
                                        })
                                    }
                                })

                        }

                    else -> {
                    }
                }
            }
        }
        // Null only if client creation in onViewCreated did not produce a client; then the fetch
        // still runs but no live events arrive.
        if(parseLiveQueryClient!=null)
        {
            // Drops any earlier subscription on querynews before subscribing again, so repeated
            // calls from retry leave one handler rather than applying each event twice.
            parseLiveQueryClient!!.unsubscribe(querynews)
            subscriptionHandlingNews = parseLiveQueryClient!!.subscribe(querynews)
            subscriptionHandlingNews!!.handleEvents(handleEventsCallbackNews)
        }


    }

    /**
     * Stops live events before the view goes away, so callbacks no longer touch this view; the
     * client is rebuilt on the next onViewCreated.
     */
    override fun onDestroyView() {
        if (parseLiveQueryClient != null) {
            parseLiveQueryClient!!.unsubscribe(querynews)
            parseLiveQueryClient!!.disconnect()
        }
        super.onDestroyView()
    }




}
