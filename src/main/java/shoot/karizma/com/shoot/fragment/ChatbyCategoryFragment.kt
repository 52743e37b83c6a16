/*
 * Shows one category's chats in a RecyclerView, loading them once with a Parse query and then
 * keeping them current through a Parse LiveQuery subscription on that same query. onViewCreated
 * builds the adapter over the shared chats list and creates the live query client, so getchats
 * must run after it: getchats reads the views and subscribes through that client. Query results
 * and live events are posted to the main looper, where chats is changed and the adapter notified.
 * onDestroyView drops the subscription and disconnects the client.
 */
package shoot.karizma.com.shoot.fragment

import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.parse.ParseQuery
import com.parse.livequery.ParseLiveQueryClient
import com.parse.livequery.SubscriptionHandling

import java.net.URI

import kotlinx.android.synthetic.main.fragment_chatby_category.*

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.adapter.ChatAdapter
import shoot.karizma.com.shoot.model.ChatCategoryModel
import shoot.karizma.com.shoot.model.ChatModel
import shoot.karizma.com.shoot.utils.UtilsGenerale

class ChatbyCategoryFragment : Fragment() {

    /**
     * The adapter is built over this same list, so every change to it is followed by a notify call
     * on the adapter.
     */
    var chats:MutableList<ChatModel> =  mutableListOf()
    var adapter: ChatAdapter?=null

    var parseLiveQueryClient: ParseLiveQueryClient? = null
    var subscriptionHandlingChats: SubscriptionHandling<ChatModel>? = null
    private var liveQuery: ParseQuery<ChatModel>? = null
    var handleEventsCallbackChats: SubscriptionHandling.HandleEventsCallback<ChatModel>? = null

    /**
     * Index into ChatFragment.categories that getchats uses to choose the filter; only
     * setlocalposition changes it.
     */
    var localposition = 0;
    companion object {
        var position = 0
        /**
         * Stores pos in the companion's position, which is shared by every instance, and leaves
         * localposition at 0.
         */
        fun newInstance(pos:Int): ChatbyCategoryFragment {
            val fragment = ChatbyCategoryFragment()
            position = pos

            return fragment
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_chatby_category, container, false)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = ChatAdapter(context!!, chats )
        // A new client is created each time the view is created, matching the disconnect in
        // onDestroyView.
        parseLiveQueryClient = ParseLiveQueryClient.Factory.getClient(URI(shoot.karizma.com.shoot.ShootApplication.liveQueryUrl))
        val layoutManager = LinearLayoutManager(context!!, LinearLayoutManager.VERTICAL, false)
        rv_chats.layoutManager = layoutManager
        // Keeps up to 200 off-screen item views before they are recycled.
        rv_chats.setItemViewCacheSize(200)
        rv_chats.adapter=adapter


         // Tapping the empty-state view shows the loader and runs getchats again, which also
         // replaces the live subscription.
         ll_no_chats_now.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ll_loading_chats.visibility = View.VISIBLE
                rv_chats.visibility = View.GONE
                ll_no_chats_now.visibility = View.GONE
               getchats()
            }

        })    }


    fun getchats(){
        val queryR = ParseQuery.getQuery(ChatModel::class.java!!)
        // A category with range 0 is not used as a filter
         if(localposition>=0 && localposition< ChatFragment.categories.size){
             val category=ChatFragment.categories.get(localposition)
             if(category.range!=0){
                 // Compares the "type" field with the category object itself.
                 queryR.whereEqualTo("type", ChatFragment.categories.get(localposition))

             }
         }
        // Fetches these related objects in the same response, so the adapter can read them without
        // further fetches.
        queryR.include("name")
        queryR.include("subName")
        queryR.include("avatar")
        queryR.include("type")
        // The callback may arrive off the main thread and after the fragment has detached, hence
        // the context check and the post to the main looper.
        queryR.findInBackground { resultR, e ->
            if (context != null) {
                val mainHandler = Handler(context!!.mainLooper)

                val myRunnable = Runnable {
                    // The view can be destroyed between posting and running, and touching the
                    // synthetic views then would fail.
                    if (view == null) return@Runnable
                    if (e == null) {
                        if (resultR != null) {
                            if (resultR.size > 0) {
                                ll_loading_chats.visibility = View.GONE
                                ll_no_chats_now.visibility = View.GONE
                                rv_chats.visibility = View.VISIBLE

                                if (adapter != null) {
                                    // The list is cleared and refilled, so a repeated load
                                    // replaces the old rows rather than appending to them.
                                    chats.clear()
                                    adapter!!.notifyDataSetChanged()
                                    chats.addAll(resultR)
                                    adapter!!.notifyDataSetChanged()
                                } else {
                                    ll_loading_chats.visibility = View.GONE
                                    ll_no_chats_now.visibility = View.VISIBLE
                                    rv_chats.visibility = View.GONE
                                }

                            } else {
                                // An empty list, a null result and a query error all end in this
                                // same empty state.
                                ll_loading_chats.visibility = View.GONE
                                ll_no_chats_now.visibility = View.VISIBLE
                                rv_chats.visibility = View.GONE
                            }
                        } else {
                            ll_loading_chats.visibility = View.GONE
                            ll_no_chats_now.visibility = View.VISIBLE
                            rv_chats.visibility = View.GONE
                        }
                    } else {
                        ll_loading_chats.visibility = View.GONE
                        ll_no_chats_now.visibility = View.VISIBLE
                        rv_chats.visibility = View.GONE
                    }
                }
                mainHandler.post(myRunnable)
            }
        }

        // Live updates: new chats go on top, changed chats are replaced in place
        handleEventsCallbackChats = SubscriptionHandling.HandleEventsCallback<ChatModel> { query, event, `object` ->
            if (`object` != null) {
                // Only CREATE and UPDATE change the list; other event kinds fall through and are
                // ignored.
                when (event) {
                    SubscriptionHandling.Event.CREATE -> if (context != null) {
                        val mainHandler = Handler(context!!.mainLooper)
                        val myRunnable = Runnable {
                            if (`object` != null) {
                                if (activity != null) {
                                    activity!!.runOnUiThread {
                                        // New chats go to index 0, so inserting at 0 keeps the
                                        // adapter in step with the list.
                                        chats.add(0, `object`)
                                        if (adapter != null) {
                                            adapter!!.notifyItemInserted(0)
                                        }
                                    }
                                }
                            }
                        }
                        mainHandler.post(myRunnable)
                    }
                    SubscriptionHandling.Event.UPDATE -> if (context != null) {
                        val mainHandler = Handler(context!!.mainLooper)
                        val myRunnable = Runnable {
                            if (`object` != null) {
                                if (activity != null) {
                                    activity!!.runOnUiThread {

                                        // Finds the chat by objectId; any result below 0 means it
                                        // is not shown, and the update is dropped.
                                        val positionChat: Int = UtilsGenerale.checkExistChats(chats, `object`.objectId)
                                        if (positionChat > -1) {
                                            chats[positionChat] = `object`
                                            if (adapter != null) {
                                                adapter!!.notifyItemChanged(positionChat)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        mainHandler.post(myRunnable)
                    }
                }
            }
        }

        if (parseLiveQueryClient != null) {
            // Unsubscribes the previous query so that repeated calls do not stack subscriptions,
            // each delivering the same events.
            if (liveQuery != null) parseLiveQueryClient!!.unsubscribe(liveQuery!!)
            liveQuery = queryR
            subscriptionHandlingChats = parseLiveQueryClient!!.subscribe(queryR)

            // The callback is attached to the subscription just created; it reads chats and
            // adapter, not state captured at creation.
            subscriptionHandlingChats!!.handleEvents(handleEventsCallbackChats)
        }


    }

    override fun onDestroyView() {
        // Unsubscribes before disconnecting, and both happen before super so the client is
        // released while the view is still known.
        if (parseLiveQueryClient != null && liveQuery != null) {
            parseLiveQueryClient!!.unsubscribe(liveQuery!!)
        }
        parseLiveQueryClient?.disconnect()
        super.onDestroyView()
    }

    /**
     * Call before getchats, since getchats reads localposition when it builds the filter.
     */
    fun setlocalposition(pos:Int){
        localposition=pos
    }
}
