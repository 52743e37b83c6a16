/*
 * Shows news objects from a Parse query in a vertical RecyclerView and keeps that list current
 * through a Parse LiveQuery subscription. onViewCreated binds the adapter to the shared news list,
 * creates the live query client, and wires the "no news" panel so a tap clears the list and calls
 * getShootNews. getShootNews runs the query in the background and switches between the loading
 * panel, the empty panel and the list on the main thread. It then subscribes the same query, so
 * created objects are prepended and updated ones replaced in place. onDestroyView unsubscribes and
 * disconnects.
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

import com.parse.ParseQuery
import com.parse.livequery.ParseLiveQueryClient
import com.parse.livequery.SubscriptionHandling

import java.net.URI

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.activity.MainActivity
import shoot.karizma.com.shoot.adapter.ShootNewsAdapter
import shoot.karizma.com.shoot.model.NewsModel
import shoot.karizma.com.shoot.utils.UtilsGenerale

class NewsShootFragment : Fragment() {

    /**
     * Backing list handed to the adapter by reference; it is only changed in place (clear, addAll,
     * add, set), so the adapter always sees the current items.
     */
    var news: MutableList<NewsModel> = ArrayList()

    var adapter: ShootNewsAdapter? = null

    var parseLiveQueryClient: ParseLiveQueryClient? = null
    var subscriptionHandlingNews: SubscriptionHandling<NewsModel>? = null
    var handleEventsCallbackNews: SubscriptionHandling.HandleEventsCallback<NewsModel>? = null
    /**
     * A single query instance serves the fetch, the subscription and both unsubscribe calls, so
     * unsubscribe is passed the same object that was subscribed.
     */
    var querynews = ParseQuery.getQuery<NewsModel>(NewsModel::class.java)



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_news_shoot, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // The host activity is cast to MainActivity, so attaching this fragment to any other
        // activity throws a ClassCastException here.
        adapter = ShootNewsAdapter(this.context!!, news, activity as MainActivity)
        // A new client is created each time the view is created, matching the disconnect in
        // onDestroyView.
        parseLiveQueryClient = ParseLiveQueryClient.Factory.getClient(URI(shoot.karizma.com.shoot.ShootApplication.liveQueryUrl))

        val layoutManagerNew = LinearLayoutManager(this.context!!, LinearLayoutManager.VERTICAL, false)
        this.view!!.findViewById<RecyclerView>(R.id.rv_shoot_news).layoutManager = layoutManagerNew
        // Keeps up to 200 off-screen item views alive instead of rebinding them.
        this.view!!.findViewById<RecyclerView>(R.id.rv_shoot_news).setItemViewCacheSize(200)
        // Set adapter on recycler view
        this.view!!.findViewById<RecyclerView>(R.id.rv_shoot_news).adapter = adapter

        // Retry path: the list is cleared before fetching again, because the fetch callback
        // appends with addAll and would otherwise duplicate earlier items.
        this.view!!.findViewById<LinearLayout>(R.id.ll_no_shoot_news_now).setOnClickListener{
            news.clear()
            this.view!!.findViewById<LinearLayout>(R.id.ll_no_shoot_news_now).visibility = View.GONE
            this.view!!.findViewById<LinearLayout>(R.id.ll_loading_shoot_news).visibility = View.VISIBLE
            this.view!!.findViewById<RecyclerView>(R.id.rv_shoot_news).visibility = View.VISIBLE
            getShootNews()
        }


    }



    fun getShootNews() {
        querynews.whereEqualTo("sourceShoot", true)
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
        // Caps the result count at 9999 rows, all delivered in one callback.
        querynews.setLimit(9999)
        // The callback may arrive after the fragment has detached, so it checks for a context,
        // posts to the main looper for the view changes, and returns early if the view is already
        // gone.
        querynews.findInBackground { newss, e ->
            if(this.context != null) {
                Handler(this.context!!.mainLooper).post {
                    if (view == null) return@post
                    if (e == null) {
                        if (newss != null) {
                            // For example, 5 returned objects are appended and the list is shown;
                            // an empty result, a null result and an error (e != null) all end on
                            // the empty panel.
                            if (newss.size > 0) {
                                news.addAll(newss)

                                // If the adapter is null the items are still added, but the empty
                                // panel is shown because nothing can display them.
                                if (adapter != null) {
                                    adapter!!.notifyDataSetChanged()
                                    view!!.findViewById<LinearLayout>(R.id.ll_loading_shoot_news).visibility = View.GONE
                                    view!!.findViewById<LinearLayout>(R.id.ll_no_shoot_news_now).visibility = View.GONE
                                    view!!.findViewById<RecyclerView>(R.id.rv_shoot_news).visibility = View.VISIBLE
                                } else {
                                    view!!.findViewById<LinearLayout>(R.id.ll_loading_shoot_news).visibility = View.GONE
                                    view!!.findViewById<LinearLayout>(R.id.ll_no_shoot_news_now).visibility = View.VISIBLE
                                    view!!.findViewById<RecyclerView>(R.id.rv_shoot_news).visibility = View.GONE

                                }
                            } else {
                                view!!.findViewById<LinearLayout>(R.id.ll_loading_shoot_news).visibility = View.GONE
                                view!!.findViewById<LinearLayout>(R.id.ll_no_shoot_news_now).visibility = View.VISIBLE
                                view!!.findViewById<RecyclerView>(R.id.rv_shoot_news).visibility = View.GONE

                            }
                        } else {
                            view!!.findViewById<LinearLayout>(R.id.ll_loading_shoot_news).visibility = View.GONE
                            view!!.findViewById<LinearLayout>(R.id.ll_no_shoot_news_now).visibility = View.VISIBLE
                            view!!.findViewById<RecyclerView>(R.id.rv_shoot_news).visibility = View.GONE

                        }
                    } else {
                        view!!.findViewById<LinearLayout>(R.id.ll_loading_shoot_news).visibility = View.GONE
                        view!!.findViewById<LinearLayout>(R.id.ll_no_shoot_news_now).visibility = View.VISIBLE
                        view!!.findViewById<RecyclerView>(R.id.rv_shoot_news).visibility = View.GONE

                    }
                }
            }
        }

        // Only CREATE and UPDATE are handled; any other event type matches no branch and is
        // ignored.
        handleEventsCallbackNews = SubscriptionHandling.HandleEventsCallback { query, e, jsonObject ->
            when (e) {
                SubscriptionHandling.Event.CREATE -> if (jsonObject != null) {
                    if (this@NewsShootFragment.context != null) {
                        // The work is posted to the main looper and then again through
                        // runOnUiThread; the null checks stop it from running once the fragment
                        // has lost its context or activity.
                        Handler(this@NewsShootFragment.context!!.getMainLooper()).post {
                            if (activity != null) {
                                activity!!.runOnUiThread {
                                    // Inserting at index 0 keeps the newest-first order set by
                                    // orderByDescending("createdAt"), and notifyItemInserted(0)
                                    // animates just that row.
                                    news.add(0, jsonObject)
                                    if (adapter != null) {
                                        adapter!!.notifyItemInserted(0)

                                    }
                                    if (view != null) {
                                        view!!.findViewById<LinearLayout>(R.id.ll_loading_shoot_news).visibility = View.GONE
                                        view!!.findViewById<LinearLayout>(R.id.ll_no_shoot_news_now).visibility = View.GONE
                                        view!!.findViewById<RecyclerView>(R.id.rv_shoot_news).visibility = View.VISIBLE
                                    }
                                }
                            }
                        }
                    }

                }
                SubscriptionHandling.Event.UPDATE -> if (jsonObject != null) {
                    if (this@NewsShootFragment.context != null) {
                        Handler(this@NewsShootFragment.context!!.getMainLooper()).post {
                            if (activity != null) {
                                activity!!.runOnUiThread {
                                    // The code treats any value above -1 as the position of the
                                    // item with the same objectId. For example, if it is at
                                    // position 3, news[3] is replaced and notifyItemChanged(3, 3)
                                    // rebinds that row with the index as payload. Updates for
                                    // items not in the list are dropped.
                                    val indexNews = UtilsGenerale.checkExistNews(news, jsonObject.getObjectId())
                                    if (indexNews > -1) {
                                        news[indexNews] = jsonObject

                                        if (adapter != null) {
                                            adapter!!.notifyItemChanged(indexNews, indexNews)

                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }
        // Unsubscribing before subscribing means repeated calls, such as several retry taps, leave
        // one active subscription on querynews rather than stacking handlers.
        if (parseLiveQueryClient != null) {
            parseLiveQueryClient!!.unsubscribe(querynews)
            subscriptionHandlingNews = parseLiveQueryClient!!.subscribe(querynews)
            subscriptionHandlingNews!!.handleEvents(handleEventsCallbackNews)
        }

    }

    /**
     * The subscription is released and the connection closed before the view is torn down, so no
     * live events arrive for a destroyed view; the next onViewCreated builds a fresh client.
     */
    override fun onDestroyView() {
        if (parseLiveQueryClient != null) {
            parseLiveQueryClient!!.unsubscribe(querynews)
            parseLiveQueryClient!!.disconnect()
        }
        super.onDestroyView()
    }

    companion object {

        /**
         * Takes no arguments and sets no Bundle, so the fragment has no saved arguments to
         * restore.
         */
        fun newInstance(): NewsShootFragment {

            val fragment = NewsShootFragment()
            return fragment
        }
    }
}
