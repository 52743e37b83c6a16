/*
 * Loads the signed-in user's own comments that are attached to a news item, newest first, and
 * shows them in a single-column list with pull-to-refresh. onViewCreated builds the adapter over
 * the shared comments list, hooks both pull-to-refresh and a tap on the empty panel to
 * getcomments, and starts the first load. When no user is signed in, no query runs and the empty
 * panel is shown at once. getcomments runs a background Parse query and posts the result to the
 * main looper. There it replaces the list contents and switches between three views: the loading
 * panel, the empty panel and the swipe-refresh container.
 */
package shoot.karizma.com.shoot.fragment

import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.parse.FindCallback
import com.parse.ParseException
import com.parse.ParseQuery
import com.parse.ParseUser

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.adapter.ProfileCommentsAdapter
import shoot.karizma.com.shoot.model.CommentsModel

class ProfileCommentsFragment : Fragment(){
    /**
     * The same list object is handed to the adapter, and getcomments refills it with clear and
     * addAll rather than assigning a new list.
     */
    var comments: MutableList<CommentsModel> = mutableListOf()
    /**
     * Stays null until onViewCreated runs with a context and a signed-in user. If it is still null
     * when a non-empty result arrives, the rows are stored in comments but the empty panel is
     * shown.
     */
    var adapter: ProfileCommentsAdapter? = null


    companion object {
        @JvmStatic
        fun newInstance() =
                ProfileCommentsFragment()
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_profile_comments, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without a context, nothing is set up and the layout keeps its inflated visibility.
        if (context!=null){
            if (ParseUser.getCurrentUser()!=null){


                adapter = ProfileCommentsAdapter(context!!, comments)
                // A grid with a span count of 1 in vertical orientation lays out one item per row,
                // like a plain vertical list.
                requireView().findViewById<RecyclerView>(R.id.rv_profile_comments).layoutManager = GridLayoutManager(context,1,LinearLayoutManager.VERTICAL,false)
                // Keeps up to 200 off-screen item views before they are recycled.
                requireView().findViewById<RecyclerView>(R.id.rv_profile_comments).setItemViewCacheSize(200)
                requireView().findViewById<RecyclerView>(R.id.rv_profile_comments).setAdapter(adapter)

                getcomments()
                // Pull-to-refresh shows the loading panel and hides both the empty panel and the
                // refresh container. The container is shown again, with its spinner stopped, only
                // when a non-empty result arrives.
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_profile_comments).setOnRefreshListener {
                    requireView().findViewById<LinearLayout>(R.id.ll_loading_profile_comments).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.ll_no_profile_comments).visibility = View.GONE
                    if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_profile_comments)!=null){
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_profile_comments).visibility = View.GONE


                    }


                    getcomments()

                }


                // Tapping the empty panel retries the load. Unlike pull-to-refresh, it leaves the
                // empty panel visible, so the panel stays up until a non-empty result hides it.
                requireView().findViewById<LinearLayout>(R.id.ll_no_profile_comments).setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(view: View?) {

                        requireView().findViewById<LinearLayout>(R.id.ll_loading_profile_comments).visibility = View.VISIBLE


                        if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_profile_comments)!=null){
                            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_profile_comments).visibility = View.GONE


                        }


                        getcomments()
                    }


                })





            }else{

                // No signed-in user: show the empty panel and hide the list and loading panel.
                requireView().findViewById<LinearLayout>(R.id.ll_no_profile_comments).visibility = View.VISIBLE

                if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_profile_comments)!=null){
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_profile_comments).visibility = View.GONE


                }


                requireView().findViewById<LinearLayout>(R.id.ll_loading_profile_comments).visibility = View.GONE

            }

        }



    }
    fun getcomments(){



        // Matches only comments whose sender is the current user and whose news field is set.
        var commentsQuery = ParseQuery.getQuery(CommentsModel::class.java)
        commentsQuery.whereEqualTo("sender", ParseUser.getCurrentUser())
        commentsQuery.whereExists("news")

        commentsQuery.orderByDescending("createdAt")
        // Each include asks the server to return the pointed-to object inside the same response.
        // That gives the rows the sender and avatar, the quoted comment with its sender, and the
        // news item's fields without separate fetches.
        commentsQuery.include("sender")
        commentsQuery.include("sender.avatar")
        commentsQuery.include("quote")
        commentsQuery.include("quote.sender")
        commentsQuery.include("quote.sender.avatar")
        commentsQuery.include("news")
        commentsQuery.include("news.video")
        commentsQuery.include("news.thumbnails")
        commentsQuery.include("news.content")
        commentsQuery.include("news.title")
        commentsQuery.include("news.comments")
        commentsQuery.include("news.tags")
        commentsQuery.include("news.source")

        commentsQuery.findInBackground(object : FindCallback<CommentsModel> {
            override fun done(objects: MutableList<CommentsModel>?, e: ParseException?) {
                // If the fragment has lost its context by the time the query finishes, the result
                // is dropped.
                if (context!=null){
                    Handler(context!!.mainLooper).post(object : Runnable {

                            override fun run() {
                                // A null view means the view was destroyed after the query
                                // started. Returning here keeps the requireView calls below from
                                // throwing.
                                if (view == null) return
                                if (e == null) {
                                    if (objects != null) {
                                        // Only a non-empty result replaces the list. Zero rows go
                                        // to the empty-panel branch and leave comments as it was.
                                        if (objects.size > 0) {

                                            comments.clear()
                                            comments.addAll(objects)
                                            if (adapter != null) {
                                                adapter!!.notifyDataSetChanged()
                                                requireView().findViewById<LinearLayout>(R.id.ll_no_profile_comments).visibility = View.GONE
                                                if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_profile_comments) != null) {
                                                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_profile_comments).visibility = View.VISIBLE
                                                    // The spinner is cleared only on this path. The
                                                    // other branches hide the whole container instead.
                                                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_profile_comments).isRefreshing = false


                                                }

                                                requireView().findViewById<LinearLayout>(R.id.ll_loading_profile_comments).visibility = View.GONE
                                            } else {

                                                // Rows were stored, but with no adapter nothing can
                                                // display them, so the empty panel is shown.
                                                requireView().findViewById<LinearLayout>(R.id.ll_no_profile_comments).visibility = View.VISIBLE

                                                if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_profile_comments) != null) {
                                                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_profile_comments).visibility = View.GONE


                                                }


                                                requireView().findViewById<LinearLayout>(R.id.ll_loading_profile_comments).visibility = View.GONE
                                            }


                                        } else {

                                            // The query succeeded with zero matching comments.
                                            requireView().findViewById<LinearLayout>(R.id.ll_no_profile_comments).visibility = View.VISIBLE

                                            if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_profile_comments) != null) {
                                                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_profile_comments).visibility = View.GONE


                                            }


                                            requireView().findViewById<LinearLayout>(R.id.ll_loading_profile_comments).visibility = View.GONE
                                        }

                                    } else {

                                        // A successful callback with a null list is treated the
                                        // same as zero results.
                                        requireView().findViewById<LinearLayout>(R.id.ll_no_profile_comments).visibility = View.VISIBLE

                                        if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_profile_comments) != null) {
                                            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_profile_comments).visibility = View.GONE


                                        }


                                        requireView().findViewById<LinearLayout>(R.id.ll_loading_profile_comments).visibility = View.GONE


                                    }

                                } else {
                                    // A ParseException is shown as the empty panel too, with no
                                    // error message. Tapping that panel runs the query again.
                                    requireView().findViewById<LinearLayout>(R.id.ll_no_profile_comments).visibility = View.VISIBLE

                                    if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_profile_comments) != null) {
                                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_profile_comments).visibility = View.GONE


                                    }


                                    requireView().findViewById<LinearLayout>(R.id.ll_loading_profile_comments).visibility = View.GONE

                                }
                            }

                    })

                }


            }

        })

    }







}
