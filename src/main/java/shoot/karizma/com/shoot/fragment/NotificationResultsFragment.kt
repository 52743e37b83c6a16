/*
 * Lists the current Parse user's "results" notifications (PushModel objects with type 2) and lets
 * the user swipe a row away to hide it. onViewCreated sets up the RecyclerView, the swipe handler
 * and the retry and refresh listeners, then calls getNotifs. getNotifs refills the shared pushs
 * list and decides which of the loading, empty, no-internet and list views is visible. Hiding does
 * not delete the server object: it adds the current user to the object's "deleted" field, and
 * getNotifs leaves out objects whose "deleted" field matches that user.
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

import com.parse.FindCallback
import com.parse.ParseException
import com.parse.ParseQuery
import com.parse.ParseUser
import com.parse.SaveCallback

import kotlinx.android.synthetic.main.fragment_notification_results.*

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.adapter.NotificationsAdapter
import shoot.karizma.com.shoot.model.LoaderDialog
import shoot.karizma.com.shoot.model.PushModel
import shoot.karizma.com.shoot.model.UserModel
import shoot.karizma.com.shoot.utils.ConnectionDetector

class NotificationResultsFragment : Fragment() {

    /**
     * Built in onViewCreated only after the context and login checks pass, so it stays null if
     * either fails; getNotifs checks it before notifying.
     */
    var adapter: NotificationsAdapter?=null
    var connectionDetector: ConnectionDetector?=null
    /**
     * The same list instance is handed to the adapter, so it is changed in place (clear, addAll,
     * removeAll) and never reassigned; each change is followed by notifyDataSetChanged.
     */
    var pushs: MutableList<PushModel> = mutableListOf()

    companion object {
        // Takes no arguments and sets no Bundle, because the fragment gets all its data from the
        // current Parse user.
        fun newInstance() : NotificationResultsFragment {
            val fragment = NotificationResultsFragment()
            return fragment
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_notification_results, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Returning here leaves the layout in its inflated default state with no listeners
        // attached.
        if(context==null){
            return
        }

        connectionDetector = ConnectionDetector(context!!)
        val me = ParseUser.getCurrentUser()


        // Stopping here also keeps getNotifs from running, since getNotifs reads me.objectId
        // without a null check.
        if(me==null){ // user not logged in
            return
        }

        adapter = NotificationsAdapter(context!!, pushs)
        // A GridLayoutManager with a span count of 1 and vertical orientation lays the rows out as
        // a single column.
        rv_notifs_results.layoutManager=GridLayoutManager(context,1,GridLayoutManager.VERTICAL,false)
        // Keeps up to 200 scrolled-off row views in the view cache before they go to the recycled
        // pool.
        rv_notifs_results.setItemViewCacheSize(200)
        rv_notifs_results.adapter=adapter

        // Drag flags of 0 mean rows cannot be reordered. Only START swipes are accepted, which is
        // leftward in left-to-right layouts.
        val callback = object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.START) {
            override fun onMove(p0: RecyclerView?, p1: RecyclerView.ViewHolder?, p2: RecyclerView.ViewHolder?): Boolean {
                return false
            }
            // A swipe moves the row off screen but does not touch pushs. That is why cancel,
            // back-press and failed-save paths all call notifyDataSetChanged to draw the row back.
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder?, p1: Int) {
                if(viewHolder==null){
                    // do nothing
                }else{
                    // show dialog to delete message
                    val builder = AlertDialog.Builder(context)
                    builder.setMessage(context!!.resources.getString(R.string.remove_notif))
                    val btn_confirm = context!!.resources.getString(R.string.confirm)
                    val btn_cancel = context!!.resources.getString(R.string.cancel)

                    builder.setPositiveButton(btn_confirm) { di, i ->
                        val loaderDialog = LoaderDialog(context, context!!.resources.getString(R.string.please_wait))
                        loaderDialog.show()

                        // adapterPosition indexes pushs directly because the adapter was built on
                        // this same list; swiping the third row gives position 2, which selects
                        // pushs[2].
                        val push = pushs.get(viewHolder.adapterPosition)
                        // Appends the current user to the push's "deleted" array, the field that
                        // getNotifs' whereDoesNotMatchQuery checks.
                        push.add("deleted",ParseUser.getCurrentUser())
                        push.saveInBackground(object: SaveCallback{
                            override fun done(e: ParseException?) {
                                if(e == null){
                                    // Runs only after the server save succeeds. The push picked
                                    // when Confirm was tapped is removed by its object id.
                                    pushs.removeAll { it.objectId == push.objectId }
                                    adapter!!.notifyDataSetChanged()
                                    // When the last push is removed, the empty view takes the
                                    // list's place, the same state getNotifs shows for an empty
                                    // result.
                                    if(pushs.size == 0) {
                                        ll_no_notifs_results.visibility = View.VISIBLE
                                        if(swipe_refresh_notif_results!=null){
                                            swipe_refresh_notif_results.visibility = View.GONE
                                        }
                                        ll_loading_notifs_results.visibility = View.GONE
                                    }
                                    loaderDialog.dismiss()
                                }else{
                                    // If the save fails, the list and the server object keep the
                                    // push. The row is shown again and the wait dialog is closed.
                                    push.revert("deleted")
                                    adapter!!.notifyDataSetChanged()
                                    loaderDialog.dismiss()
                                }
                            }
                        })
                    }

                    builder.setNegativeButton(btn_cancel) { di, i ->
                        adapter!!.notifyDataSetChanged()
                        di.dismiss()
                    }

                    val dialog = builder.create()
                    // Back-press or a tap outside the dialog cancels it without going through the
                    // negative button, so this listener also puts the swiped row back.
                    dialog.setOnCancelListener { adapter!!.notifyDataSetChanged() }
                    dialog.show()
                    // getButton returns the buttons only after the dialog is shown, so the colours
                    // are set after show().
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context!!.resources.getColor(R.color.colorGray))
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context!!.resources.getColor(R.color.colorRed))
                }
            }
        }

        val itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(rv_notifs_results)

        // Notifications are only fetched when connected at start; otherwise only the no-internet
        // view is visible.
        if(connectionDetector!!.isConnectingToInternet){
            getNotifs()
        }else{
            ll_no_internet_fragment_notif_results.visibility = View.VISIBLE
            ll_loading_notifs_results.visibility = View.GONE
            ll_no_notifs_results.visibility = View.GONE
        }

        // Tapping the no-internet view re-checks connectivity, then either shows loading and
        // fetches again or keeps the no-internet view.
        ll_no_internet_fragment_notif_results.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                if(connectionDetector!!.isConnectingToInternet){
                    ll_no_internet_fragment_notif_results.visibility = View.GONE
                    ll_loading_notifs_results.visibility = View.VISIBLE
                    ll_no_notifs_results.visibility = View.GONE
                    getNotifs()
                }else {
                    ll_no_internet_fragment_notif_results.visibility = View.VISIBLE
                    ll_loading_notifs_results.visibility = View.GONE
                    ll_no_notifs_results.visibility = View.GONE
                }
            }
        })

        // Hides the list while reloading; getNotifs makes the list visible again only when the
        // fetch returns at least one push.
        swipe_refresh_notif_results.setOnRefreshListener(object: SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                ll_loading_notifs_results.visibility = View.VISIBLE
                ll_no_notifs_results.visibility = View.GONE
                if(swipe_refresh_notif_results!=null){
                    swipe_refresh_notif_results.visibility = View.GONE
                }
                getNotifs()
            }
        })

        // Tapping the empty view starts a new fetch with the loading view shown.
        ll_no_notifs_results.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                ll_loading_notifs_results.visibility = View.VISIBLE
                if(swipe_refresh_notif_results!=null){
                    swipe_refresh_notif_results.visibility = View.GONE
                }
                getNotifs()
            }
        })

    }


    /**
     * Builds a user query for the current user's objectId and uses it as a subquery. The result
     * keeps type 2 pushes whose "users" field matches that user and whose "deleted" field does
     * not, newest first, with "title" fetched along. The results are posted to the main looper so
     * that views and the adapter are only touched on the UI thread.
     */
    fun getNotifs(){
        val query_users = ParseQuery.getQuery(UserModel::class.java)
        // A logged-in user is required here; onViewCreated only wires the calls to this method
        // after its login check.
        val me = ParseUser.getCurrentUser()
        query_users.whereEqualTo("objectId",me.objectId)

        val query_notifications = ParseQuery.getQuery(PushModel::class.java)
        query_notifications.orderByDescending("createdAt")
        query_notifications.whereEqualTo("type",2) // for results
        query_notifications.whereMatchesQuery("users",query_users)
        query_notifications.whereDoesNotMatchQuery("deleted",query_users) // not deleted
        query_notifications.include("title")
        // Sets the maximum number of rows requested, so all matching notifications are asked for
        // in a single fetch.
        query_notifications.setLimit(99999)

        query_notifications.findInBackground(object : FindCallback<PushModel>{
            override fun done(objects: MutableList<PushModel>?, e: ParseException?) {
                // The callback can arrive after the fragment has lost its context; in that case
                // the result is dropped and no view is touched.
                if(context!=null){
                    Handler(context!!.getMainLooper()).post(Runnable {
                        if(e==null){
                            if(objects!=null){
                                if(objects.size>0){
                                    // Only a non-empty result replaces the list contents. For
                                    // example, 3 fetched pushes clear pushs and refill it with
                                    // those 3 in descending createdAt order.
                                    pushs!!.clear()
                                    pushs!!.addAll(objects)

                                    if(adapter!=null){
                                        adapter!!.notifyDataSetChanged()
                                        ll_no_notifs_results.visibility = View.GONE
                                        if(swipe_refresh_notif_results!=null){
                                            swipe_refresh_notif_results.visibility = View.VISIBLE
                                            // Stops the pull-to-refresh spinner now that the new
                                            // data is in place.
                                            swipe_refresh_notif_results.isRefreshing = false
                                        }
                                        ll_loading_notifs_results.visibility = View.GONE
                                    }else{
                                        ll_no_notifs_results.visibility = View.VISIBLE
                                        if(swipe_refresh_notif_results!=null){
                                            swipe_refresh_notif_results.visibility = View.GONE
                                        }
                                        ll_loading_notifs_results.visibility = View.GONE
                                    }

                                }else{
                                    // An empty result falls through to the empty view, which can
                                    // be tapped to try again.
                                    ll_no_notifs_results.visibility = View.VISIBLE
                                    if(swipe_refresh_notif_results!=null){
                                        swipe_refresh_notif_results.visibility = View.GONE
                                    }
                                    ll_loading_notifs_results.visibility = View.GONE
                                }
                            }else{
                                ll_no_notifs_results.visibility = View.VISIBLE
                                if(swipe_refresh_notif_results!=null){
                                    swipe_refresh_notif_results.visibility = View.GONE
                                }
                                ll_loading_notifs_results.visibility = View.GONE
                            }
                        }else{
                            // A query error leads to the same empty view as no results; the error
                            // itself is not shown.
                            ll_no_notifs_results.visibility = View.VISIBLE
                            if(swipe_refresh_notif_results!=null){
                                swipe_refresh_notif_results.visibility = View.GONE
                            }
                            ll_loading_notifs_results.visibility = View.GONE
                        }
                    })
                }
            }
        })

    }
}
