/*
 * Shows the current user's type-1 push notifications from Parse in a one-column list, and lets the
 * user hide one by swiping it toward the start edge and confirming. onViewCreated links the
 * RecyclerView to an adapter built over the shared `pushs` list, attaches the swipe handler, and
 * then either calls getNotifs or shows the no-internet panel. getNotifs runs its query in the
 * background and posts the result to the main thread, where it refills `pushs` and switches
 * between the empty, loading and list views. A swipe deletion saves the user into the
 * notification's "deleted" field and, once the save succeeds, drops it from `pushs`; retry taps
 * and pull-to-refresh call getNotifs again.
 */
package shoot.karizma.com.shoot.fragment

import android.app.AlertDialog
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
import android.widget.Button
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

class NotificationVideoFragment: Fragment() {
  /**
   * Only getNotifs fills this list and only a confirmed swipe deletion shrinks it; each of them
   * then calls notifyDataSetChanged on the adapter that was built from it.
   */
  var pushs: MutableList<PushModel> = ArrayList()
  /**
   * Stays null unless onViewCreated ran with a context and a logged-in user; getNotifs checks it
   * for null, but the swipe callbacks dereference it with !!.
   */
  var adapter: NotificationsAdapter? = null
  var connectionDetector: ConnectionDetector? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_notification_video, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // With no context, the fallback at the end shows only the empty panel and attaches no
    // listeners.
    context?.let { notNullContext ->
      connectionDetector = ConnectionDetector(notNullContext)
      // Without a logged-in user, no listener is wired and getNotifs is never reached, which
      // matters because getNotifs reads the current user's objectId without a null check.
      if (ParseUser.getCurrentUser() != null) {
        adapter = NotificationsAdapter(notNullContext, pushs)
        getView()!!.findViewById<RecyclerView>(R.id.rv_notifs_video).layoutManager = GridLayoutManager(notNullContext, 1, GridLayoutManager.VERTICAL, false)
        getView()!!.findViewById<RecyclerView>(R.id.rv_notifs_video).setItemViewCacheSize(200)
        getView()!!.findViewById<RecyclerView>(R.id.rv_notifs_video).adapter = adapter

        // Drag flags 0 and swipe flag START: rows cannot be dragged and can be swiped only toward
        // the start edge.
        val itemTouchHelperCallback: ItemTouchHelper.SimpleCallback = object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.START) {
          override fun onMove(recyclerView: RecyclerView?, viewHolder: RecyclerView.ViewHolder?, target: RecyclerView.ViewHolder?): Boolean {
            // Returning false rejects every move, so reordering never changes `pushs`.
            return false
          }

          // The swiped row stays displaced until the adapter redraws it, so each way out of the
          // dialog (confirm result, cancel button, back or outside tap) calls
          // notifyDataSetChanged.
          override fun onSwiped(viewHolder: RecyclerView.ViewHolder?, direction: Int) {
            viewHolder?.let { notNullViewHolder ->
              val builder = AlertDialog.Builder(context)
              builder.setMessage(context!!.resources.getString(R.string.remove_notif))
              val titleResponse: String = context!!.resources.getString(R.string.confirm)
              val titleCancel: String = context!!.resources.getString(R.string.cancel)

              builder.setPositiveButton(titleResponse) { dialog, which ->
                val dialogWait = LoaderDialog(context, context!!.resources.getString(R.string.please_wait))
                dialogWait.show()
                // Hide the notification for the current user by adding them to its "deleted" list
                val push = pushs[notNullViewHolder.adapterPosition]
                push.add("deleted", ParseUser.getCurrentUser())
                push.saveInBackground(object : SaveCallback {
                  override fun done(e: ParseException?) {
                    if (e == null) {
                      // Removal matches on objectId rather than position, so every entry with that
                      // id is removed.
                      pushs.removeAll { it.objectId == push.objectId }
                      adapter!!.notifyDataSetChanged()
                      // When the last notification is removed, the list is hidden and the empty
                      // panel is shown instead.
                      if (pushs.size == 0) {
                        getView()!!.findViewById<LinearLayout>(R.id.ll_no_notifs_video).visibility = View.VISIBLE
                        getView()!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_notif_video)?.visibility = View.GONE
                        getView()!!.findViewById<LinearLayout>(R.id.ll_loading_notifs_video).visibility = View.GONE
                      }
                      dialogWait.dismiss()
                    } else {
                      // Undoes the local, unsaved add to "deleted" so the object in `pushs` does
                      // not keep the user; the redraw then puts the swiped row back in place.
                      push.revert("deleted")
                      adapter!!.notifyDataSetChanged()
                      dialogWait.dismiss()
                    }
                  }

                })
              }
              // Covers dismissal by back press or an outside tap, which skips both buttons but
              // must still restore the swiped row.
              builder.setOnCancelListener {
                adapter!!.notifyDataSetChanged()
              }
              builder.setNegativeButton(titleCancel) { dialog, _ ->
                adapter!!.notifyDataSetChanged()
                dialog.dismiss()
              }
              val dialog: AlertDialog = builder.create()
              dialog.show()
              // The buttons are fetched only after show(), because AlertDialog creates its button
              // views when it is shown.
              val nbutton: Button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
              nbutton.setTextColor(context!!.resources.getColor(R.color.colorGray))
              val pbutton: Button = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
              pbutton.setTextColor(context!!.resources.getColor(R.color.colorRed))             }
          }
        }
        val swipeHelper: ItemTouchHelper = ItemTouchHelper(itemTouchHelperCallback)
        swipeHelper.attachToRecyclerView(getView()!!.findViewById<RecyclerView>(R.id.rv_notifs_video))

        // The connection is checked once at start-up to choose between loading and the no-internet
        // panel; later retries go through the listeners below.
        if (connectionDetector!!.isConnectingToInternet) {
          getNotifs()
        } else {
          getView()!!.findViewById<LinearLayout>(R.id.ll_no_internet_fragment_video).visibility = View.VISIBLE
          getView()!!.findViewById<LinearLayout>(R.id.ll_loading_notifs_video).visibility = View.GONE
          getView()!!.findViewById<LinearLayout>(R.id.ll_no_notifs_video).visibility = View.GONE
        }

        // Tapping the no-internet panel checks again and either starts loading or leaves the panel
        // shown.
        getView()!!.findViewById<LinearLayout>(R.id.ll_no_internet_fragment_video).setOnClickListener(object : View.OnClickListener {
          override fun onClick(v: View?) {
            if (connectionDetector!!.isConnectingToInternet) {
              getView()!!.findViewById<LinearLayout>(R.id.ll_no_internet_fragment_video).visibility = View.GONE
              getView()!!.findViewById<LinearLayout>(R.id.ll_loading_notifs_video).visibility = View.VISIBLE
              getView()!!.findViewById<LinearLayout>(R.id.ll_no_notifs_video).visibility = View.GONE
              getNotifs()
            } else {
              getView()!!.findViewById<LinearLayout>(R.id.ll_no_internet_fragment_video).visibility = View.VISIBLE
              getView()!!.findViewById<LinearLayout>(R.id.ll_loading_notifs_video).visibility = View.GONE
              getView()!!.findViewById<LinearLayout>(R.id.ll_no_notifs_video).visibility = View.GONE
            }
          }

        })

        // Pull-to-refresh hides its own layout and shows the loading panel; getNotifs brings the
        // layout back and stops the spinner only when the result is non-empty.
        getView()!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_notif_video).setOnRefreshListener {
          getView()!!.findViewById<LinearLayout>(R.id.ll_loading_notifs_video).visibility = View.VISIBLE
          getView()!!.findViewById<LinearLayout>(R.id.ll_no_notifs_video).visibility = View.GONE
          getView()!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_notif_video)?.visibility = View.GONE
          getNotifs()
        }

        // Tapping the empty panel acts as a retry: it shows loading and fetches again.
        getView()!!.findViewById<LinearLayout>(R.id.ll_no_notifs_video).setOnClickListener(object : View.OnClickListener {
          override fun onClick(v: View?) {
            getView()!!.findViewById<LinearLayout>(R.id.ll_loading_notifs_video).visibility = View.VISIBLE
            getView()!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_notif_video)?.visibility = View.GONE
            getNotifs()

          }

        })

      } else {
        getView()!!.findViewById<LinearLayout>(R.id.ll_no_notifs_video).visibility = View.VISIBLE
        getView()!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_notif_video)?.visibility = View.GONE
        getView()!!.findViewById<LinearLayout>(R.id.ll_loading_notifs_video).visibility = View.GONE
      }

    } ?: run {
      getView()!!.findViewById<LinearLayout>(R.id.ll_no_notifs_video).visibility = View.VISIBLE
      getView()!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_notif_video)?.visibility = View.GONE
      getView()!!.findViewById<LinearLayout>(R.id.ll_loading_notifs_video).visibility = View.GONE
    }

  }

  /**
   * Builds a query for type-1 notifications, newest first, excluding those whose "deleted" field
   * matches a subquery on the current user's objectId; the results land in `pushs` on the main
   * thread.
   */
  fun getNotifs() {
    val queryUsers = ParseQuery.getQuery(UserModel::class.java)
    // Assumes a logged-in user; the only callers are wired after that check in onViewCreated.
    queryUsers.whereEqualTo("objectId", ParseUser.getCurrentUser().objectId)
    val notifsQuery = ParseQuery.getQuery(PushModel::class.java)
    notifsQuery.orderByDescending("createdAt")
    notifsQuery.whereEqualTo("type", 1)

    // Skip notifications the current user has already deleted
    notifsQuery.whereDoesNotMatchQuery("deleted", queryUsers)
    // Each include asks Parse to return the pointed-to objects in the same response, so nested
    // news fields are loaded together with each notification.
    notifsQuery.include("title")
    notifsQuery.include("news")
    notifsQuery.include("news.video")
    notifsQuery.include("news.thumbnails")
    notifsQuery.include("news.content")
    notifsQuery.include("news.contentHtml")
    notifsQuery.include("news.title")
    notifsQuery.include("news.comments")
    notifsQuery.include("news.tags")
    notifsQuery.include("news.source")
    // A very large limit so the query returns as many matching notifications as the server allows
    // rather than a small default page.
    notifsQuery.setLimit(99999)
    notifsQuery.findInBackground(object : FindCallback<PushModel> {
      override fun done(objects: MutableList<PushModel>?, e: ParseException?) {
        // The result is posted to the main looper before any view is touched; if the fragment has
        // lost its context by then, the result is dropped.
        context?.let { notNullContext ->
          Handler(notNullContext.mainLooper).post(object : Runnable {
            override fun run() {
              // The view can be destroyed while the request is in flight; this early return keeps
              // the getView()!! calls below from failing.
              if (getView() == null) return
              if (e == null) {
                objects?.let { notNullObjects ->
                  if (notNullObjects.size  > 0) {

                    pushs.clear()
                    pushs.addAll(notNullObjects)
                    adapter?.let { notNullAdapter ->
                      notNullAdapter.notifyDataSetChanged()
                      getView()!!.findViewById<LinearLayout>(R.id.ll_no_notifs_video).visibility = View.GONE
                      getView()!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_notif_video)?.let { notNullSwipeRefresh ->
                        notNullSwipeRefresh.visibility = View.VISIBLE
                        // This is the only place the refresh spinner is stopped; the other
                        // branches hide the whole swipe layout instead.
                        notNullSwipeRefresh.isRefreshing = false
                      }
                      getView()!!.findViewById<LinearLayout>(R.id.ll_loading_notifs_video).visibility = View.GONE

                    } ?: run {
                      getView()!!.findViewById<LinearLayout>(R.id.ll_no_notifs_video).visibility = View.VISIBLE
                      getView()!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_notif_video)?.visibility = View.GONE
                      getView()!!.findViewById<LinearLayout>(R.id.ll_loading_notifs_video).visibility = View.GONE
                    }
                  } else {
                    getView()!!.findViewById<LinearLayout>(R.id.ll_no_notifs_video).visibility = View.VISIBLE
                    getView()!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_notif_video)?.visibility = View.GONE
                    getView()!!.findViewById<LinearLayout>(R.id.ll_loading_notifs_video).visibility = View.GONE
                  }
                } ?: run {
                  getView()!!.findViewById<LinearLayout>(R.id.ll_no_notifs_video).visibility = View.VISIBLE
                  getView()!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_notif_video)?.visibility = View.GONE
                  getView()!!.findViewById<LinearLayout>(R.id.ll_loading_notifs_video).visibility = View.GONE
                }
              } else {
                getView()!!.findViewById<LinearLayout>(R.id.ll_no_notifs_video).visibility = View.VISIBLE
                getView()!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_notif_video)?.visibility = View.GONE
                getView()!!.findViewById<LinearLayout>(R.id.ll_loading_notifs_video).visibility = View.GONE
              }
            }
          })
        }
      }
    })
  }

  companion object {
    /**
     * Takes no arguments, so every instance starts from the same empty state.
     */
    fun newInstance(): NotificationVideoFragment {
      return NotificationVideoFragment()
    }
  }

}
