/*
 * Shows a news screen with three tabs in a non-swipeable pager, plus a horizontal strip of today's
 * matches that is fetched from the match service and then scrolled automatically. onViewCreated
 * sets up fonts, the match list and the tab clicks, which go to switchview. If the device is
 * online it installs the pager adapter and calls getTodayMatches; otherwise it shows a no-internet
 * panel that retries when tapped. A successful response fills `matches`, shows the strip, sets
 * `ready` and starts a runnable that calls autoScroll every 3 seconds. onDestroyView stops that
 * runnable and onDestroy cancels the pending call.
 */
package shoot.karizma.com.shoot.fragment

import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.adapter.NewsPagerAdapter
import shoot.karizma.com.shoot.adapter.TodayMatchesAdapter
import shoot.karizma.com.shoot.model.DataModel
import shoot.karizma.com.shoot.model.MatchModel
import shoot.karizma.com.shoot.services.ServiceClass
import shoot.karizma.com.shoot.utils.ConnectionDetector
import shoot.karizma.com.shoot.utils.NonScrollGridLayoutManager
import shoot.karizma.com.shoot.utils.NonSwipeableViewPager

class NewsFragment : Fragment() {
    /**
     * Created in onViewCreated; every later `!!` on it assumes that has already run.
     */
    var connectionDetector: ConnectionDetector? =null
    /**
     * Position in the today-matches list that autoScroll last scrolled to; it starts at 0 and
     * moves one step per tick.
     */
    var currentweek=0
    /**
     * Handed to TodayMatchesAdapter when the view is created; getTodayMatches appends to it and
     * then notifies the adapter.
     */
    var matches= mutableListOf<MatchModel>()
    /**
     * True while autoScroll is stepping toward the end of the list, false while it steps back
     * toward 0.
     */
    var directionforward: Boolean = true
    var adapterrv: TodayMatchesAdapter? = null
    /**
     * Holds the most recent request. The callbacks check it for cancellation and onDestroy cancels
     * it. Each getTodayMatches call overwrites it.
     */
    var call: Call<DataModel>? =null
    /**
     * Set to true only after a successful, non-empty response; autoScroll does nothing until then.
     */
    var ready:Boolean =false
    /**
     * Main-looper handler that owns the repeating scroll runnable; it is replaced on each
     * successful response.
     */
    private var scrollHandler: Handler? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_news, container, false)

    }
    /**
     * All view lookups go through this.view, which is set only once onCreateView has returned, so
     * the setup starts here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The font is loaded once from assets and applied to the three tab labels.
        val tf = Typeface.createFromAsset(context!!.assets, "fonts/stc_regular.ttf")
        connectionDetector =  ConnectionDetector(context!!)
        this.view!!.findViewById<TextView>(R.id.tv_shoot_video).typeface=tf
        this.view!!.findViewById<TextView>(R.id.tv_other_news).typeface=tf
        this.view!!.findViewById<TextView>(R.id.tv_shoot_news).typeface=tf
        adapterrv= TodayMatchesAdapter(context!!,matches)
        // Horizontal and not reversed, so autoScroll's position 0 is the first match.
        val llm = NonScrollGridLayoutManager(context!!, LinearLayoutManager.HORIZONTAL, false)
        this.view!!.findViewById<RecyclerView>(R.id.rv_today_matches)!!.setLayoutManager(llm)
        // Keeps up to 200 off-screen item views bound, so autoScroll's jumps back and forth do not
        // rebind items that were already shown.
        this.view!!.findViewById<RecyclerView>(R.id.rv_today_matches)!!.setItemViewCacheSize(200)
        this.view!!.findViewById<RecyclerView>(R.id.rv_today_matches).adapter=adapterrv
        // Tab mapping used with switchview: ll_shoot_news opens page 0, ll_shoot_video opens page
        // 2 and ll_other_news opens page 1.
        this.view!!.findViewById<LinearLayout>(R.id.ll_shoot_news).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                switchview(0)
            }
        })
        this.view!!.findViewById<LinearLayout>(R.id.ll_shoot_video).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                switchview(2)
            }
        })
        this.view!!.findViewById<LinearLayout>(R.id.ll_other_news).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                switchview(1)
            }
        })
// Connectivity is checked only here and on a tap of the no-internet panel. While offline the pager
// gets no adapter and no match fetch is issued.
if (connectionDetector!!.isConnectingToInternet){
    this.view!!.findViewById<NonSwipeableViewPager>(R.id.vp_news).setAdapter(NewsPagerAdapter(childFragmentManager))
    // Keeps up to 3 pages on each side of the current one alive, so switching tabs does not
    // recreate those pages.
    this.view!!.findViewById<NonSwipeableViewPager>(R.id.vp_news).setOffscreenPageLimit(3)
    getTodayMatches()
}else{
    this.view!!.findViewById<LinearLayout>(R.id.ll_no_internet_news).visibility=LinearLayout.VISIBLE
    this.view!!.findViewById<NonSwipeableViewPager>(R.id.vp_news).visibility= LinearLayout.GONE
}

        // Retry: on each tap connectivity is checked again. When online, the tap repeats the setup
        // above, swaps the two visibilities back and issues another fetch; when offline, the panel
        // stays shown.
        this.view!!.findViewById<LinearLayout>(R.id.ll_no_internet_news).setOnClickListener{
            if (connectionDetector!!.isConnectingToInternet){
                this.view!!.findViewById<NonSwipeableViewPager>(R.id.vp_news).setAdapter(NewsPagerAdapter(childFragmentManager))
                this.view!!.findViewById<NonSwipeableViewPager>(R.id.vp_news).setOffscreenPageLimit(3)
                this.view!!.findViewById<LinearLayout>(R.id.ll_no_internet_news).visibility=LinearLayout.GONE
                this.view!!.findViewById<NonSwipeableViewPager>(R.id.vp_news).visibility= LinearLayout.VISIBLE
                getTodayMatches()
            }
            else{
                this.view!!.findViewById<LinearLayout>(R.id.ll_no_internet_news).visibility=LinearLayout.VISIBLE
                this.view!!.findViewById<NonSwipeableViewPager>(R.id.vp_news).visibility= LinearLayout.GONE
            }

        }
    }
    companion object {
        /**
         * Takes no arguments and sets nothing beyond the plain constructor.
         */
        fun newInstance(): NewsFragment {
            return NewsFragment()
        }
    }

    /**
     * Moves the pager to page `pos` without checking the current page. The selected tab's label is
     * colored colorPrimary and the other labels blueGrey2. A `pos` other than 0, 1 or 2 matches no
     * branch and changes nothing.
     */
    fun switchview(pos: Int) {
        when (pos) {
            0->{
                view!!.findViewById<NonSwipeableViewPager>(R.id.vp_news).setCurrentItem(0,true)
                // From API 23 the color comes from resources.getColor with a null theme; older
                // devices use ContextCompat.getColor instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    view!!.findViewById<TextView>(R.id.tv_shoot_news).setTextColor(resources.getColor(R.color.colorPrimary, null))
                    view!!.findViewById<TextView>(R.id.tv_shoot_video).setTextColor(resources.getColor(R.color.blueGrey2, null))
                    view!!.findViewById<TextView>(R.id.tv_other_news).setTextColor(resources.getColor(R.color.blueGrey2, null))
                } else{
                    view!!.findViewById<TextView>(R.id.tv_shoot_news).setTextColor(ContextCompat.getColor(context!!, R.color.colorPrimary))
                    view!!.findViewById<TextView>(R.id.tv_shoot_video).setTextColor(ContextCompat.getColor(context!!, R.color.blueGrey2))
                    view!!.findViewById<TextView>(R.id.tv_other_news).setTextColor(ContextCompat.getColor(context!!, R.color.blueGrey2))
                }
                // Icon pairs per page: 0 shows news_shoot and other_news, 1 shows both _copy
                // drawables, and 2 shows news_shoot_copy with other_news. The video tab has no
                // icon set here.
                view!!.findViewById<ImageView>(R.id.iv_shoot_news).setImageResource(R.drawable.news_shoot);
                view!!.findViewById<ImageView>(R.id.iv_other_news).setImageResource(R.drawable.other_news);
            }
            1->{
                view!!.findViewById<NonSwipeableViewPager>(R.id.vp_news).setCurrentItem(1,true)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    view!!.findViewById<TextView>(R.id.tv_shoot_news).setTextColor(resources.getColor(R.color.blueGrey2, null))
                    view!!.findViewById<TextView>(R.id.tv_shoot_video).setTextColor(resources.getColor(R.color.blueGrey2, null))
                    view!!.findViewById<TextView>(R.id.tv_other_news).setTextColor(resources.getColor(R.color.colorPrimary, null))
                } else{
                    view!!.findViewById<TextView>(R.id.tv_shoot_news).setTextColor(ContextCompat.getColor(context!!, R.color.blueGrey2))
                    view!!.findViewById<TextView>(R.id.tv_shoot_video).setTextColor(ContextCompat.getColor(context!!, R.color.blueGrey2))
                    view!!.findViewById<TextView>(R.id.tv_other_news).setTextColor(ContextCompat.getColor(context!!, R.color.colorPrimary))
                }
                view!!.findViewById<ImageView>(R.id.iv_shoot_news).setImageResource(R.drawable.news_shoot_copy);
                view!!.findViewById<ImageView>(R.id.iv_other_news).setImageResource(R.drawable.other_news_copy);
            }
            2->{
                view!!.findViewById<NonSwipeableViewPager>(R.id.vp_news).setCurrentItem(2,true)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    view!!.findViewById<TextView>(R.id.tv_shoot_news).setTextColor(resources.getColor(R.color.blueGrey2, null))
                    view!!.findViewById<TextView>(R.id.tv_shoot_video).setTextColor(resources.getColor(R.color.colorPrimary, null))
                    view!!.findViewById<TextView>(R.id.tv_other_news).setTextColor(resources.getColor(R.color.blueGrey2, null))
                } else{
                    view!!.findViewById<TextView>(R.id.tv_shoot_news).setTextColor(ContextCompat.getColor(context!!, R.color.blueGrey2))
                    view!!.findViewById<TextView>(R.id.tv_shoot_video).setTextColor(ContextCompat.getColor(context!!, R.color.colorPrimary))
                    view!!.findViewById<TextView>(R.id.tv_other_news).setTextColor(ContextCompat.getColor(context!!, R.color.blueGrey2))
                }

                view!!.findViewById<ImageView>(R.id.iv_shoot_news).setImageResource(R.drawable.news_shoot_copy);
                view!!.findViewById<ImageView>(R.id.iv_other_news).setImageResource(R.drawable.other_news);
            }
        }

    }
    /**
     * Requests today's matches. `day` is the current date in the device's default time zone,
     * formatted as a four-digit year, a two-digit month and a two-digit day joined by dashes.
     * `lang` comes from ShootApplication.
     */
    fun getTodayMatches(){
        val parameters = HashMap<String, String>()
        val format = SimpleDateFormat("yyyy-MM-dd")
        val calendar = Calendar.getInstance()
        parameters["day"] = format.format(calendar.time).toString()
        parameters["lang"] = ShootApplication.getLanguage()
        // Stored before enqueue, so the callbacks and onDestroy can reach the same call object.
        call =ServiceClass.connection().matchesbyday(parameters)
        call!!.enqueue(object:Callback<DataModel> {
            // On failure the error is logged and the matches strip is hidden. This happens only if
            // the fragment still has a context and a view and the call was not cancelled.
            override fun onFailure(call1: Call<DataModel>?, t: Throwable?) {
                if (context!=null){
                    // UI work is posted to the context's main looper. The context null check skips
                    // everything once the fragment is detached.
                    Handler(context!!.mainLooper).post {
                        // `view` is null after onDestroyView, and isCanceled is true after
                        // onDestroy. Either case drops the result without touching views.
                        if (!call!!.isCanceled && view != null) {
                            Log.e(
                                "callback",
                                t.toString()
                            )
                            (view!!.findViewById(R.id.ll_today_matches) as LinearLayout).visibility =
                                LinearLayout.GONE

                        }
                    }
                }
            }
            // Each missing level hides the strip through the matching else branch: the response,
            // its body, datasportsgroup, competition, or an empty competition list.
            override fun onResponse(call1: Call<DataModel>?, response: Response<DataModel>?) {
                if (context!=null){
                    Handler(context!!.mainLooper).post {
                        if (!call!!.isCanceled && view != null) {
                            if (response!=null){
                                if (response!!.body()!=null){
                                    Log.e(
                                        "callback",
                                        response!!.body()!!.datasportsgroup.toString()
                                    )
                                    if (response!!.body()!!.datasportsgroup!=null){
                                        if (response!!.body()!!.datasportsgroup!!.competition!=null){
                                            // An empty competition list counts as no matches and
                                            // falls to the else branch that hides the strip.
                                            if (response!!.body()!!.datasportsgroup!!.competition!!.size>0){

                                                response.body()!!.datasportsgroup!!.competition!!.forEach { element ->
                                                    if (element!=null){
                                                        // Appends each competition's matches without
                                                        // clearing the list first. A competition whose match
                                                        // list is null is skipped.
                                                        element.match?.let { matches.addAll(it) }
                                                    }}
                                                    // A null adapter also hides the strip. Matches
                                                    // already appended above stay in the list.
                                                    if (adapterrv!=null){
                                                        adapterrv!!.notifyDataSetChanged()
                                                        (view!!.findViewById(R.id.ll_today_matches) as LinearLayout).visibility =
                                                            LinearLayout.VISIBLE
                                                        // Enables autoScroll. The flag is never reset, so
                                                        // later ticks keep scrolling even if a later
                                                        // response hides the strip.
                                                        ready=true
                                                        // Each successful response stops the previous
                                                        // self-reposting runnable and starts its own.
                                                        // onDestroyView removes it.
                                                        scrollHandler?.removeCallbacksAndMessages(null)
                                                        // Both the handler and the runnable are local to
                                                        // this response. The runnable captures `handler`, so
                                                        // it reposts through its own handler even after
                                                        // scrollHandler is replaced.
                                                        val handler = Handler(Looper.getMainLooper())
                                                        scrollHandler = handler
                                                        // scrolls the today-matches list again every 3 seconds
                                                        val scrollRunnable: Runnable = object : Runnable {
                                                            override fun run() {
                                                                autoScroll()
                                                                // Reposting itself makes the runnable repeat every
                                                                // 3000 ms until removeCallbacksAndMessages clears
                                                                // the handler.
                                                                handler.postDelayed(this, 3000)
                                                            }
                                                        }
                                                        // The first tick runs 3 seconds after the response,
                                                        // not at once.
                                                        handler.postDelayed(scrollRunnable, 3000)
                                                    }else{
                                                        (view!!.findViewById(R.id.ll_today_matches) as LinearLayout).visibility =
                                                            LinearLayout.GONE
                                                    }
                                                }else{
                                                    (view!!.findViewById(R.id.ll_today_matches) as LinearLayout).visibility =
                                                        LinearLayout.GONE
                                                }
                                            }else{
                                                (view!!.findViewById(R.id.ll_today_matches) as LinearLayout).visibility =
                                                    LinearLayout.GONE
                                            }
                                        }else{
                                            (view!!.findViewById(R.id.ll_today_matches) as LinearLayout).visibility =
                                                LinearLayout.GONE
                                        }
                                }else{
                                    (view!!.findViewById(R.id.ll_today_matches) as LinearLayout).visibility =
                                        LinearLayout.GONE
                                }
                            }else{
                                (view!!.findViewById(R.id.ll_today_matches) as LinearLayout).visibility =
                                    LinearLayout.GONE
                            }
                        }
                    }
                }
            }
        }
        )
    }
    /**
     * Moves one position per call and reverses at the ends. For example, with 4 matches it visits
     * 1, 2, 3 (3 >= 3 flips the direction), then 2, 1, 0 (0 <= 0 flips it back), then 1 again.
     */
    fun autoScroll(){
        if (context!=null){
            // The step runs as a message posted to the context's main looper and is skipped
            // entirely once the context is gone.
            Handler(context!!.mainLooper).post {
                if (ready){
                    if(directionforward){
                        currentweek++
                        if (currentweek>=(matches.size-1)){
                            directionforward=false
                        }
                        // The null-safe lookup skips the jump if the view was destroyed between
                        // ticks. scrollToPosition jumps to the position without animating.
                        if (view?.findViewById<RecyclerView>(R.id.rv_today_matches)!=null){
                            view!!.findViewById<RecyclerView>(R.id.rv_today_matches).scrollToPosition(currentweek)

                        }
                    }
                    else{

                        // Decrements first and only then checks the lower end, so the last
                        // backward step lands exactly on 0 before the direction flips.
                        currentweek--
                        if (currentweek<=0){
                            directionforward=true
                        }
                        if (view?.findViewById<RecyclerView>(R.id.rv_today_matches)!=null){
                            view!!.findViewById<RecyclerView>(R.id.rv_today_matches).scrollToPosition(currentweek)

                        }
                    }
                }

            }
        }
    }
    /**
     * Nothing is stopped here, so the scroll runnable keeps posting while the fragment is paused.
     */
    override fun onPause() {
        super.onPause()
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // A null token removes every pending callback and message on the current handler, which
        // stops the repeating runnable before the view goes away.
        scrollHandler?.removeCallbacksAndMessages(null)
    }
    override fun onDestroy() {
        super.onDestroy()
        // Cancelling makes any callback still queued see isCanceled and skip its UI work. The null
        // check covers the case where no fetch was ever started, such as when the device was
        // offline.
        if (call!=null){
            call!!.cancel()
        }
    }
}
