/*
 * Shows chat categories as a horizontal strip (a RecyclerView) above a non-swipeable pager that
 * has one page per category. onViewCreated wires the strip's adapter to the shared categories list
 * and, when online, calls getCategories. getCategories loads categories from Parse and refills the
 * list in place, then rebuilds the pager and sets ShootApplication.chatsready. If
 * ShootApplication.pubready is also set, it asks each registered chat fragment to load its chats.
 * When offline or on a query error, an offline panel replaces the strip and pager, and tapping
 * that panel retries the load.
 */
package shoot.karizma.com.shoot.fragment

import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v4.view.PagerAdapter
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.parse.FindCallback
import com.parse.ParseException
import com.parse.ParseQuery

import java.util.ArrayList

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.adapter.ChatCategoriesAdapter
import shoot.karizma.com.shoot.adapter.ChatCategoriesPager
import shoot.karizma.com.shoot.model.ChatCategoryModel
import shoot.karizma.com.shoot.utils.ConnectionDetector
import shoot.karizma.com.shoot.utils.NonSwipeableViewPager

class ChatFragment : Fragment() {

    /**
     * Null until onViewCreated, so the query callback checks it before notifying.
     */
    var adapter: ChatCategoriesAdapter? = null
    var connectionDetector: ConnectionDetector? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_chat, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        connectionDetector = ConnectionDetector(context!!)
        // The adapter wraps the companion categories list itself, so the clear and addAll in
        // getCategories become visible through it after notifyDataSetChanged.
        adapter = ChatCategoriesAdapter(context!!, categories)

        // For Arabic the layout manager is reversed, so the first category sits at the right edge.
        // The item view cache of 200 keeps up to 200 off-screen category views without rebinding.
        if (ShootApplication.language == "ar") {
            val linearLayoutManager = LinearLayoutManager(context!!, LinearLayoutManager.HORIZONTAL, true)
            this.view!!.findViewById<RecyclerView>(R.id.rv_chat_categories).layoutManager = linearLayoutManager
            this.view!!.findViewById<RecyclerView>(R.id.rv_chat_categories).setItemViewCacheSize(200)
            this.view!!.findViewById<RecyclerView>(R.id.rv_chat_categories).adapter = adapter
        } else {
            val linearLayoutManager = LinearLayoutManager(context!!, LinearLayoutManager.HORIZONTAL, false)
            this.view!!.findViewById<RecyclerView>(R.id.rv_chat_categories).layoutManager = linearLayoutManager
            this.view!!.findViewById<RecyclerView>(R.id.rv_chat_categories).setItemViewCacheSize(200)
            this.view!!.findViewById<RecyclerView>(R.id.rv_chat_categories).adapter = adapter
        }
        // A missing detector is treated the same as having no connection.
        if (connectionDetector != null) {
            if (connectionDetector!!.isConnectingToInternet) {

            getCategories()
            } else {
                this.view!!.findViewById<RecyclerView>(R.id.rv_chat_categories).visibility = View.GONE
                this.view!!.findViewById<NonSwipeableViewPager>(R.id.vp_chat_category).visibility = View.GONE
                this.view!!.findViewById<LinearLayout>(R.id.ll_no_internet_fragment_chat).visibility = View.VISIBLE

            }
        } else {
            this.view!!.findViewById<RecyclerView>(R.id.rv_chat_categories).visibility = View.GONE
            this.view!!.findViewById<NonSwipeableViewPager>(R.id.vp_chat_category).visibility = View.GONE
            this.view!!.findViewById<LinearLayout>(R.id.ll_no_internet_fragment_chat).visibility = View.VISIBLE

        }

        // The retry shows the strip and pager before the query runs, without checking the
        // connection first; if the query then fails, the callback hides them again.
        this.view!!.findViewById<LinearLayout>(R.id.ll_no_internet_fragment_chat).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@ChatFragment.view!!.findViewById<RecyclerView>(R.id.rv_chat_categories).visibility = View.VISIBLE
                this@ChatFragment.view!!.findViewById<NonSwipeableViewPager>(R.id.vp_chat_category).visibility = View.VISIBLE

                this@ChatFragment.view!!.findViewById<LinearLayout>(R.id.ll_no_internet_fragment_chat).visibility = View.GONE
                getCategories()
            }
        })

    }

    companion object {
        /**
         * Held in the companion object, so the loaded categories are shared by every ChatFragment
         * instance and outlive a recreated fragment's view.
         */
        var categories: MutableList<ChatCategoryModel> = ArrayList()

        /**
         * Returns a fragment with no arguments; all of its state comes from the companion list and
         * ShootApplication.
         */
        fun newInstance(): ChatFragment {
            return ChatFragment().apply {

            }
        }
    }

    //get all chat categories
    fun getCategories() {

        // include("title") fetches the object behind the title field together with each category,
        // and ascending range sets the tab order.
        val allcategories: ParseQuery<ChatCategoryModel> = ParseQuery.getQuery(ChatCategoryModel::class.java)
        allcategories!!.include("title")
        allcategories.orderByAscending("range");
        allcategories!!.findInBackground(object : FindCallback<ChatCategoryModel> {
            override fun done(list: MutableList<ChatCategoryModel>?, e: ParseException?) {
                // Work is skipped once the fragment is detached. Otherwise it is posted to the
                // main looper so that every view change runs on the UI thread.
                if (context != null) {
                    val mainHandler = Handler(context!!.mainLooper)

                    mainHandler.post(object : Runnable {
                        override fun run() {
                            // Without a view there is nothing to update.
                            if (view == null) return

                            // On an error the offline panel is shown again. On a null list nothing
                            // changes, so the previous categories and pager stay as they were.
                            if (e == null) {
                                if (list != null) {
                                    // The list is refilled in place rather than replaced, because
                                    // the adapter keeps a reference to this same object.
                                    categories.clear()
                                    categories.addAll(list)
                                    if (adapter != null) {
                                        adapter!!.notifyDataSetChanged()
                                    }

                                    // A fresh pager adapter is built for each result. With
                                    // offscreenPageLimit equal to the category count, for example
                                    // 5, all 5 category pages stay alive while switching between
                                    // tabs.
                                    val vp_chat_categories: PagerAdapter = ChatCategoriesPager(childFragmentManager, categories.size)

                                    view!!.findViewById<NonSwipeableViewPager>(R.id.vp_chat_category).adapter = vp_chat_categories
                                    view!!.findViewById<NonSwipeableViewPager>(R.id.vp_chat_category).offscreenPageLimit = categories.size
                                    view!!.findViewById<NonSwipeableViewPager>(R.id.vp_chat_category).currentItem = 0
                                    // chatsready is set before the pubready check. Here, getchats
                                    // runs on registered chat fragments only when pubready is
                                    // already true.
                                    ShootApplication.chatsready = true

                                    if (ShootApplication.pubready && ShootApplication.chatFragments.size > 0) {
                                        for (chatFragment in ShootApplication.chatFragments) {
                                            chatFragment.getchats()

                                        }
                                    }
                                }
                            } else {
                                view!!.findViewById<RecyclerView>(R.id.rv_chat_categories).visibility = View.GONE
                                view!!.findViewById<NonSwipeableViewPager>(R.id.vp_chat_category).visibility = View.GONE
                                view!!.findViewById<LinearLayout>(R.id.ll_no_internet_fragment_chat).visibility = View.VISIBLE
                            }
                        }
                    })
                }

            }

        })
    }

    /**
     * Moves the pager to the page at pos; for example, 2 shows the third category. This does
     * nothing while the fragment has no context.
     */
    fun SwitchView(pos: Int) {
        if (context != null) {
                if (view!!.findViewById<NonSwipeableViewPager>(R.id.vp_chat_category) != null) {
                    view!!.findViewById<NonSwipeableViewPager>(R.id.vp_chat_category).currentItem = pos
                }
        }
    }

}
