/*
 * Shows, in a one-column grid, the comments sent by the user held in
 * OtherProfileActivity.userModel that have a news field, newest first. onViewCreated builds the
 * adapter over the shared comments list and starts the first fetch, and both pull-to-refresh and a
 * tap on the empty-state view fetch again. getcomments runs a Parse query in the background, then
 * posts to the main looper to refill the list and switch between three views: the empty message,
 * the swipe layout and the loading layout. Without a current Parse user, only the empty message is
 * shown and no query runs.
 */
package shoot.karizma.com.shoot.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.parse.ParseException
import com.parse.ParseQuery
import com.parse.ParseUser

import kotlinx.android.synthetic.main.fragment_other_profile_comments.*

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.activity.OtherProfileActivity
import shoot.karizma.com.shoot.adapter.ProfileCommentsAdapter
import shoot.karizma.com.shoot.model.CommentsModel

class OtherProfileCommentsFragment : Fragment() {
    /**
     * This same list instance is handed to the adapter, so getcomments clears and refills it in
     * place rather than reassigning it; notifyDataSetChanged then shows the new rows.
     */
    var comments: MutableList<CommentsModel> = mutableListOf()
    /**
     * Stays null when there is no current user, which is why getcomments checks it before
     * notifying.
     */
    var adapter: ProfileCommentsAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_other_profile_comments, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val typeface = Typeface.createFromAsset(context!!.assets, "fonts/stc_regular.ttf")
        no_profile_comments_other.typeface = typeface
        if(context != null) {
            if (ParseUser.getCurrentUser() != null) {
                adapter = ProfileCommentsAdapter(context!!, comments)
                val recyclerView = rv_profile_comments_other
                // A grid with span count 1 in vertical orientation lays items out as a single
                // column.
                android.support.v7.widget.GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false).apply {
                    recyclerView.layoutManager = this
                }
                rv_profile_comments_other.setItemViewCacheSize(200)
                rv_profile_comments_other.adapter = adapter
                getcomments()
                swipe_refresh_profile_comments_other.setOnRefreshListener(object :
                        SwipeRefreshLayout.OnRefreshListener {
                    override fun onRefresh() {
                        // Hides the swipe layout and shows the loading layout; only the result
                        // handler in getcomments makes the swipe layout visible again and clears
                        // isRefreshing.
                        ll_loading_profile_comments_other.visibility = View.VISIBLE
                        no_profile_comments_other.visibility = View.GONE
                        if (swipe_refresh_profile_comments_other != null) swipe_refresh_profile_comments_other.visibility = View.GONE
                        getcomments()
                    }
                })
                // The empty-state view acts as a retry control; unlike onRefresh it leaves itself
                // visible until the query result decides what to show.
                no_profile_comments_other.setOnClickListener { view ->
                    ll_loading_profile_comments_other.visibility = View.VISIBLE
                    if (swipe_refresh_profile_comments_other != null) swipe_refresh_profile_comments_other.visibility = View.GONE
                    getcomments()
                }
            } else {
                // No current user: no adapter is attached and no query is made, so the list stays
                // empty.
                no_profile_comments_other.visibility = View.VISIBLE
                if (swipe_refresh_profile_comments_other != null) swipe_refresh_profile_comments_other.visibility = View.GONE
                ll_loading_profile_comments_other.visibility = View.GONE
            }
        }
    }

    companion object {

        fun newInstance(): OtherProfileCommentsFragment {
            return OtherProfileCommentsFragment()
        }
    }

    fun getcomments() {
        // Filters on the sender pointer and on news being present; each include path, nested with
        // dots, asks Parse to return those pointed-to objects in the same response so the adapter
        // can read avatars, the quoted comment and news fields.
        ParseQuery.getQuery(CommentsModel::class.java)
            .whereEqualTo("sender", OtherProfileActivity.userModel)
            .whereExists("news")
            .orderByDescending("createdAt")
            .include("sender")
            .include("sender.avatar")
            .include("quote")
            .include("quote.sender")
            .include("quote.sender.avatar")
            .include("news")
            .include("news.video")
            .include("news.thumbnails")
            .include("news.content")
            .include("news.title")
            .include("news.comments")
            .include("news.tags")
            .include("news.source")
            .findInBackground { comments: MutableList<CommentsModel>?, e: ParseException? ->
                if(context != null) {
                    // views are updated on the main thread
                    Handler(context!!.mainLooper).post {
                        // The query can finish after the fragment's view is gone, and the
                        // synthetic view properties need a live view, so the update is dropped.
                        if (view == null) return@post
                        // Errors, a null result and an empty result all fall to the else branch,
                        // which shows the empty message; previously loaded rows stay in comments
                        // but the list is hidden.
                        if (e == null && comments != null && comments.size > 0) {
                            this.comments.clear()
                            this.comments.addAll(comments)
                            if(adapter != null) {
                                adapter!!.notifyDataSetChanged()
                                no_profile_comments_other.visibility = View.GONE
                                if (swipe_refresh_profile_comments_other != null) {
                                    swipe_refresh_profile_comments_other.visibility = View.VISIBLE
                                    swipe_refresh_profile_comments_other.isRefreshing = false
                                }
                                ll_loading_profile_comments_other.visibility = View.GONE
                            } else {
                                // Rows were copied into comments, but with no adapter nothing can
                                // display them, so the empty state is shown.
                                no_profile_comments_other.visibility = View.VISIBLE
                                if (swipe_refresh_profile_comments_other != null) swipe_refresh_profile_comments_other.visibility = View.GONE
                                ll_loading_profile_comments_other.visibility = View.GONE
                            }
                        } else {
                            no_profile_comments_other.visibility = View.VISIBLE
                            if (swipe_refresh_profile_comments_other != null) swipe_refresh_profile_comments_other.visibility = View.GONE
                            ll_loading_profile_comments_other.visibility = View.GONE
                        }
                    }
                }
            }
    }

}
