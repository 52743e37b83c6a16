/*
 * Lists, refreshes and hides interaction pushes for the signed-in user. onViewCreated sets the
 * adapter over the shared pushs list, the swipe handler and the retry controls, and then getNotifs
 * fills pushs from Parse. showLoading and showEmpty switch between the loading, empty and list
 * panels, and the no-internet panel is handled inline. A hide is saved on the push itself, and
 * only a successful save removes it from pushs. With no signed-in user only the empty panel is
 * shown and nothing is queried.
 */
package shoot.karizma.com.shoot.fragment

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.Fragment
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

/**
 * Fourth notifications tab: the current user's pushes of type 3 (a chat, news or match-chat
 * interaction), with the same panels and swipe-to-hide as NotificationResultsFragment, whose
 * layout it shares.
 */
class NotificationInteractionsFragment : Fragment() {

    /**
     * Stays null when onViewCreated returns early for a signed-out user; the handlers that
     * dereference it with !! are set up only after it is created.
     */
    var adapter: NotificationsAdapter? = null
    var connectionDetector: ConnectionDetector? = null
    /**
     * Backing list the adapter holds by reference: getNotifs replaces its contents and the swipe
     * handler removes from it, and each change is followed by a notify.
     */
    var pushs: MutableList<PushModel> = mutableListOf()

    companion object {
        fun newInstance(): NotificationInteractionsFragment {
            return NotificationInteractionsFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_notification_results, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (context == null) return
        connectionDetector = ConnectionDetector(context!!)
        if (ParseUser.getCurrentUser() == null) {
            showEmpty()
            return
        }

        adapter = NotificationsAdapter(context!!, pushs)
        rv_notifs_results.layoutManager = GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false)
        // Keeps up to 200 offscreen rows bound instead of handing them back for recycling.
        rv_notifs_results.setItemViewCacheSize(200)
        rv_notifs_results.adapter = adapter

        // A swipe toward the start hides the push for this user only (the "deleted" array).
        val callback = object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.START) {
            override fun onMove(p0: RecyclerView?, p1: RecyclerView.ViewHolder?, p2: RecyclerView.ViewHolder?): Boolean {
                return false
            }

            // The row has already slid out when this runs, so every outcome except a successful
            // save calls notifyDataSetChanged to draw it back in place.
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder?, p1: Int) {
                if (viewHolder == null) return
                val builder = AlertDialog.Builder(context)
                builder.setMessage(context!!.resources.getString(R.string.remove_notif))
                builder.setPositiveButton(context!!.resources.getString(R.string.confirm)) { di, i ->
                    val loaderDialog = LoaderDialog(context, context!!.resources.getString(R.string.please_wait))
                    loaderDialog.show()
                    // The position is read when Confirm is pressed, not at swipe time, and it
                    // indexes pushs directly.
                    val push = pushs[viewHolder.adapterPosition]
                    // This adds the user to the push's deleted array. getNotifs excludes pushes
                    // whose deleted array matches the current user, so once saved the push stays
                    // hidden on every reload.
                    push.add("deleted", ParseUser.getCurrentUser())
                    push.saveInBackground(SaveCallback { e ->
                        if (e == null) {
                            // The push is removed by objectId, which drops every entry for that
                            // push. When the last one goes, the empty panel replaces the list.
                            pushs.removeAll { it.objectId == push.objectId }
                            adapter!!.notifyDataSetChanged()
                            if (pushs.size == 0) showEmpty()
                        } else {
                            // The save failed: drop the unsaved change and put the swiped row back.
                            push.revert("deleted")
                            adapter!!.notifyDataSetChanged()
                        }
                        loaderDialog.dismiss()
                    })
                }
                // Cancel puts the swiped row back.
                builder.setNegativeButton(context!!.resources.getString(R.string.cancel)) { di, i ->
                    adapter!!.notifyDataSetChanged()
                    di.dismiss()
                }
                val dialog = builder.create()
                // Closing the dialog with back or an outside tap also puts the row back.
                dialog.setOnCancelListener { adapter!!.notifyDataSetChanged() }
                dialog.show()
                // getButton returns the dialog's buttons only once it has been shown, so the
                // colours are set after show().
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context!!.resources.getColor(R.color.colorGray))
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context!!.resources.getColor(R.color.colorRed))
            }
        }
        ItemTouchHelper(callback).attachToRecyclerView(rv_notifs_results)

        // When offline, only the no-internet panel is shown, and no query runs until that panel is
        // tapped with a connection available.
        if (connectionDetector!!.isConnectingToInternet) {
            getNotifs()
        } else {
            ll_no_internet_fragment_notif_results.visibility = View.VISIBLE
            ll_loading_notifs_results.visibility = View.GONE
            ll_no_notifs_results.visibility = View.GONE
        }

        // A tap retries only if a connection now exists; otherwise the panel stays as it is.
        ll_no_internet_fragment_notif_results.setOnClickListener {
            if (connectionDetector!!.isConnectingToInternet) {
                ll_no_internet_fragment_notif_results.visibility = View.GONE
                showLoading()
            }
        }
        // Pull-to-refresh and a tap on the empty panel both reload through showLoading.
        swipe_refresh_notif_results.setOnRefreshListener { showLoading() }
        ll_no_notifs_results.setOnClickListener { showLoading() }
    }

    /**
     * Covers the list and empty panels with the loading panel before querying; the getNotifs
     * callback sets the panels again when the result arrives.
     */
    private fun showLoading() {
        ll_loading_notifs_results.visibility = View.VISIBLE
        ll_no_notifs_results.visibility = View.GONE
        swipe_refresh_notif_results?.visibility = View.GONE
        getNotifs()
    }

    private fun showEmpty() {
        ll_no_notifs_results.visibility = View.VISIBLE
        swipe_refresh_notif_results?.visibility = View.GONE
        ll_loading_notifs_results.visibility = View.GONE
    }

    /**
     * Newest first: the type 3 pushes sent to the current user that this user has not hidden, with
     * the chat and news rows the adapter shows and opens.
     */
    fun getNotifs() {
        // This query matches only the current user, and it is used twice: as a required member of
        // users and as an excluded member of deleted.
        val queryUsers = ParseQuery.getQuery(UserModel::class.java)
        queryUsers.whereEqualTo("objectId", ParseUser.getCurrentUser().objectId)

        val query = ParseQuery.getQuery(PushModel::class.java)
        query.orderByDescending("createdAt")
        query.whereEqualTo("type", 3)
        query.whereMatchesQuery("users", queryUsers)
        query.whereDoesNotMatchQuery("deleted", queryUsers)
        // include fetches these pointed-to objects together with the pushes, so the adapter can
        // read chat and news fields without further queries.
        query.include("title")
        query.include("chat")
        query.include("chat.avatar")
        query.include("chat.name")
        query.include("news")
        query.include("news.thumbnails")
        query.include("news.content")
        query.include("news.contentHtml")
        query.include("news.title")
        query.include("news.tags")
        query.include("news.source")
        // The limit is raised so the whole matching set comes back in one response instead of
        // Parse's default page size.
        query.limit = 99999
        query.findInBackground(FindCallback<PushModel> { objects, e: ParseException? ->
            // Parse answers on the main thread; a detached fragment drops the result.
            if (view == null) return@FindCallback
            // An error, a null list and an empty list all lead to the empty panel. On success the
            // old pushes are replaced wholesale and the refresh spinner stops.
            if (e == null && objects != null && objects.size > 0) {
                pushs.clear()
                pushs.addAll(objects)
                adapter?.notifyDataSetChanged()
                ll_no_notifs_results.visibility = View.GONE
                swipe_refresh_notif_results?.visibility = View.VISIBLE
                swipe_refresh_notif_results?.isRefreshing = false
                ll_loading_notifs_results.visibility = View.GONE
            } else {
                showEmpty()
            }
        })
    }
}
