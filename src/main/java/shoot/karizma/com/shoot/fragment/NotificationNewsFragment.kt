/*
 * Shows the current Parse user's news notifications (PushModel records with type 0) in a
 * one-column list, and lets the user hide one by swiping it toward the start edge. onViewCreated
 * builds the adapter over the shared pushs list, attaches the swipe handler and retry listeners,
 * and calls getNotifs when online. getNotifs refills pushs in place and switches between the
 * loading, empty, no-internet and list layouts. A confirmed swipe adds the current user to the
 * push's "deleted" array and saves it; on success the push leaves pushs, and the "deleted" filter
 * in getNotifs keeps it out of later fetches.
 */
package shoot.karizma.com.shoot.fragment

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.parse.FindCallback
import com.parse.ParseException
import com.parse.ParseQuery
import com.parse.ParseUser
import com.parse.SaveCallback
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.adapter.NotificationsAdapter
import shoot.karizma.com.shoot.model.LoaderDialog
import shoot.karizma.com.shoot.model.PushModel
import shoot.karizma.com.shoot.model.UserModel
import shoot.karizma.com.shoot.utils.ConnectionDetector

class NotificationNewsFragment : Fragment() {
    /**
     * Changed in place and never reassigned, so the list object passed to NotificationsAdapter in
     * onViewCreated is the one that changes before each notifyDataSetChanged call.
     */
    var pushs = mutableListOf<PushModel>()
    /**
     * Stays null unless onViewCreated finds a context and a logged-in user; getNotifs checks it
     * and falls back to the empty layout when it is null.
     */
    var adapter: NotificationsAdapter? = null
    /**
     * Created in onViewCreated and used again by the no-internet retry tap, which is why it is
     * kept as a field rather than a local.
     */
    var connectionDetector: ConnectionDetector? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_notification_news, container, false)
    }
    companion object {
        /**
         * Takes no arguments and sets none, so it is the same as calling the constructor.
         */
        fun newInstance(): NotificationNewsFragment{
            return NotificationNewsFragment()
        }
    }

    /**
     * Wires the list only when both a context and a current user exist; the no-user branch and the
     * no-context branch both end in the same empty layout.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context?.let {
            connectionDetector = ConnectionDetector(it)
            if (ParseUser.getCurrentUser() != null){
                adapter = NotificationsAdapter(it, pushs)
                // A GridLayoutManager with span count 1 lays items out as a plain vertical list.
                getView()!!.findViewById<RecyclerView>(R.id.rv_notifs_news).layoutManager = GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false)
                // Keeps up to 200 off-screen item views bound before they are recycled.
                getView()!!.findViewById<RecyclerView>(R.id.rv_notifs_news).setItemViewCacheSize(200)
                getView()!!.findViewById<RecyclerView>(R.id.rv_notifs_news).adapter = adapter
                // Drag flags 0 and swipe flag START allow no dragging and only a swipe toward the
                // start edge (left in left-to-right layouts).
                val callback = object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.START) {
                    // Returning false means a drag never reorders items.
                    override fun onMove(recyclerView: RecyclerView?, viewHolder: RecyclerView.ViewHolder?, target: RecyclerView.ViewHolder?): Boolean {
                        return false
                    }

                    // The swiped row stays animated away until the adapter rebinds it, so every
                    // way out of the dialog calls notifyDataSetChanged to bring the row back
                    // unless the push was removed.
                    override fun onSwiped(viewHolder: RecyclerView.ViewHolder?, direction: Int) {
                        if(viewHolder != null){
                            val builder = AlertDialog.Builder(context)
                            builder.setMessage(context!!.resources.getString(R.string.remove_notif))
                            val confirmLabel = context!!.resources.getString(R.string.confirm)
                            val cancelLabel = context!!.resources.getString(R.string.cancel)
                            builder.setPositiveButton(confirmLabel) { di, i ->
                                val dialogWait = LoaderDialog(context, context!!.resources.getString(R.string.please_wait))
                                dialogWait.show()
                                // The position is read when Confirm is tapped, not at swipe time.
                                val push = pushs[viewHolder.adapterPosition]
                                // Appends the current user to the push's "deleted" array;
                                // getNotifs excludes any push whose "deleted" field matches the
                                // current user.
                                push.add("deleted", ParseUser.getCurrentUser())
                                push.saveInBackground(object:SaveCallback{
                                    override fun done(e: ParseException?) {
                                        // If the save fails, the push stays in pushs, its local
                                        // "deleted" change is reverted and the row is shown again.
                                        if (e == null){
                                            // Removes by objectId, so any entries sharing that id
                                            // are also removed, not just the swiped row.
                                            pushs.removeAll { it.objectId == push.objectId }
                                            adapter!!.notifyDataSetChanged()
                                            // Deleting the last item switches to the empty layout,
                                            // for example when the size goes from 1 to 0.
                                            if (pushs.size == 0) {
                                                getView()!!.findViewById<LinearLayout>(R.id.ll_no_notifs_news).visibility = View.VISIBLE
                                                getView()!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_notif_news)?.visibility = View.GONE
                                                getView()!!.findViewById<LinearLayout>(R.id.ll_loading_notifs_news).visibility = View.GONE

                                            }
                                            dialogWait.dismiss()
                                        }
                                        else {
                                            push.revert("deleted")
                                            adapter!!.notifyDataSetChanged()
                                            dialogWait.dismiss()
                                        }
                                    }
                                })

                            }
                            // Cancel makes no change on the server; it only rebinds so the swiped
                            // row reappears.
                            builder.setNegativeButton(cancelLabel) { di, i ->
                                adapter!!.notifyDataSetChanged()
                                di.dismiss()
                            }
                            // Back-press or an outside tap cancels the dialog without firing the
                            // negative button, so the row is restored here as well.
                            builder.setOnCancelListener {
                                adapter!!.notifyDataSetChanged()
                            }

                            // Create the alert dialog
                            val dialog = builder.create()

                            // Display the alert dialog on interface
                            dialog.show()

                            // AlertDialog creates its buttons only once it is shown, so this
                            // styling has to come after dialog.show().
                            val button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                            button.setTextColor(context!!.resources.getColor(R.color.colorGray))

                            val button1 = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                            button1.setTextColor(context!!.resources.getColor(R.color.colorRed))
                        }
                    }

                }

                val itemTouchHelper = ItemTouchHelper(callback)
                itemTouchHelper.attachToRecyclerView(getView()!!.findViewById<RecyclerView>(R.id.rv_notifs_news))
                // The first load runs only when the device reports a connection; otherwise only
                // the no-internet layout stays visible.
                if (connectionDetector!!.isConnectingToInternet()){
                   getNotifs()
                }
                else{
                    getView()!!.findViewById<LinearLayout>(R.id.ll_no_internet_fragment_notif_news).visibility = View.VISIBLE
                    getView()!!.findViewById<LinearLayout>(R.id.ll_loading_notifs_news).visibility = View.GONE
                    getView()!!.findViewById<LinearLayout>(R.id.ll_no_notifs_news).visibility = View.GONE
                }
                // Tapping the no-internet layout retries: if the device is online it shows loading
                // and fetches, otherwise it leaves the no-internet layout in place.
                getView()!!.findViewById<LinearLayout>(R.id.ll_no_internet_fragment_notif_news).setOnClickListener(object: View.OnClickListener{
                    override fun onClick(view: View?) {
                        if (connectionDetector!!.isConnectingToInternet()){
                            getView()!!.findViewById<LinearLayout>(R.id.ll_no_internet_fragment_notif_news).visibility = View.GONE
                            getView()!!.findViewById<LinearLayout>(R.id.ll_loading_notifs_news).visibility = View.VISIBLE
                            getView()!!.findViewById<LinearLayout>(R.id.ll_no_notifs_news).visibility = View.GONE
                            getNotifs()
                        }
                        else{
                            getView()!!.findViewById<LinearLayout>(R.id.ll_no_internet_fragment_notif_news).visibility = View.VISIBLE
                            getView()!!.findViewById<LinearLayout>(R.id.ll_loading_notifs_news).visibility = View.GONE
                            getView()!!.findViewById<LinearLayout>(R.id.ll_no_notifs_news).visibility = View.GONE
                        }
                    }

                })
                // A pull-to-refresh hides the swipe layout and shows loading; getNotifs shows the
                // swipe layout again and clears isRefreshing only when it gets a non-empty result.
                getView()!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_notif_news).setOnRefreshListener(object: SwipeRefreshLayout.OnRefreshListener{
                    override fun onRefresh() {
                        getView()!!.findViewById<LinearLayout>(R.id.ll_loading_notifs_news).visibility = View.VISIBLE
                        getView()!!.findViewById<LinearLayout>(R.id.ll_no_notifs_news).visibility = View.GONE
                        getView()!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_notif_news)?.visibility = View.GONE
                        getNotifs()
                    }

                })
                // Tapping the empty layout starts a reload but leaves the empty layout visible;
                // getNotifs hides it again only when results arrive.
                getView()!!.findViewById<LinearLayout>(R.id.ll_no_notifs_news).setOnClickListener(object: View.OnClickListener{
                    override fun onClick(p0: View?) {
                        getView()!!.findViewById<LinearLayout>(R.id.ll_loading_notifs_news).visibility = View.VISIBLE
                        getView()!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_notif_news)?.visibility = View.GONE
                        getNotifs()
                    }

                })
            }
            else{
                // With no logged-in user nothing is fetched and no listeners are attached.
                getView()!!.findViewById<LinearLayout>(R.id.ll_no_notifs_news).visibility = View.VISIBLE
                getView()!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_notif_news)?.visibility = View.GONE

                getView()!!.findViewById<LinearLayout>(R.id.ll_loading_notifs_news).visibility = View.GONE
            }

        }
        ?: kotlin.run {
            // Runs when context is null, showing the same empty layout as the no-user case.
            getView()!!.findViewById<LinearLayout>(R.id.ll_no_notifs_news).visibility = View.VISIBLE
            getView()!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_notif_news)?.visibility = View.GONE

            getView()!!.findViewById<LinearLayout>(R.id.ll_loading_notifs_news).visibility = View.GONE
        }
    }
    /**
     * Fetches every type-0 push the current user has not deleted, newest first, and updates pushs
     * and the layouts on the main thread.
     */
    fun getNotifs(){
        // Matches only the current user's row; it serves as the subquery for the "deleted" filter
        // below.
        val queryUser = ParseQuery.getQuery(UserModel::class.java)
        queryUser.whereEqualTo("objectId", ParseUser.getCurrentUser().objectId)

        val query = ParseQuery.getQuery(PushModel::class.java) as ParseQuery<PushModel>
        // Excludes pushes whose "deleted" value matches a row of queryUser, which are the ones
        // this user swiped away.
        query.whereDoesNotMatchQuery("deleted", queryUser)
        query.orderByDescending("createdAt")
        query.whereEqualTo("type", 0)
        // Each include asks the server to return the named pointed-to objects inline, so the news
        // fields arrive with the push in the same response.
        query.include("title")
        query.include("news")
        query.include("news.video")
        query.include("news.thumbnails")
        query.include("news.content")
        query.include("news.contentHtml")
        query.include("news.title")
        query.include("news.comments")
        query.include("news.tags")
        query.include("news.source")
        // No paging is done, so every matching push up to this cap comes back in one result.
        query.limit = 99999
        query.findInBackground(object: FindCallback<PushModel>{
            override fun done(objects: MutableList<PushModel>?, e: ParseException?) {
                context?.let {
                    // The find callback is posted to the main looper before any views are touched.
                    Handler(it.mainLooper).post {
                        // Skips the update if the fragment's view is already gone by the time the
                        // result arrives.
                        if (getView() == null) return@post
                        if (e == null){
                            objects?.let{
                                // Only a non-empty result replaces pushs; an empty list, a null
                                // list or an error leaves pushs as it was and shows the empty
                                // layout.
                                if(it.size > 0){
                                    pushs.clear()
                                    pushs.addAll(it)
                                    // A null adapter means the list was never wired, so the data
                                    // is kept but the empty layout is shown.
                                    if (adapter != null){

                                        adapter!!.notifyDataSetChanged()
                                        getView()!!.findViewById<LinearLayout>(R.id.ll_no_notifs_news).visibility = View.GONE
                                        getView()!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_notif_news)?.let {
                                            it.visibility = View.VISIBLE
                                            // Stops the pull-to-refresh spinner started by
                                            // onRefresh.
                                            it.isRefreshing = false
                                        }

                                        getView()!!.findViewById<LinearLayout>(R.id.ll_loading_notifs_news).visibility = View.GONE
                                    }
                                    else{

                                        getView()!!.findViewById<LinearLayout>(R.id.ll_no_notifs_news).visibility = View.VISIBLE
                                        getView()!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_notif_news)?.visibility = View.GONE

                                        getView()!!.findViewById<LinearLayout>(R.id.ll_loading_notifs_news).visibility = View.GONE

                                    }
                                }
                                else{

                                    getView()!!.findViewById<LinearLayout>(R.id.ll_no_notifs_news).visibility = View.VISIBLE
                                    getView()!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_notif_news)?.visibility = View.GONE

                                    getView()!!.findViewById<LinearLayout>(R.id.ll_loading_notifs_news).visibility = View.GONE

                                }
                            } ?: kotlin.run {

                                getView()!!.findViewById<LinearLayout>(R.id.ll_no_notifs_news).visibility = View.VISIBLE
                                getView()!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_notif_news)?.visibility = View.GONE

                                getView()!!.findViewById<LinearLayout>(R.id.ll_loading_notifs_news).visibility = View.GONE

                            }

                        }
                        else{

                            // A failed query shows the same empty layout as a result with no
                            // pushes; there is no separate error view.
                            getView()!!.findViewById<LinearLayout>(R.id.ll_no_notifs_news).visibility = View.VISIBLE
                            getView()!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_notif_news)?.visibility = View.GONE

                            getView()!!.findViewById<LinearLayout>(R.id.ll_loading_notifs_news).visibility = View.GONE

                        }
                    }
                }
            }
        })
    }
}
