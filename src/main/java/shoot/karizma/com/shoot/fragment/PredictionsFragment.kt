/*
 * Shows one day's matches grouped by competition, with any stored predictions attached to each
 * match, and keeps those predictions current through a Parse live query. onViewCreated builds a
 * day picker that runs from two weeks before today to two weeks after, then loads today. The
 * picker is a RecyclerView of days in Arabic and a HorizontalCalendar otherwise. Picking a day,
 * tapping the empty view and retrying after a lost connection all end in todaypredictions. That
 * method fetches matches over Retrofit, queries Predictions for their ids, rebuilds the shared
 * championships list behind LeaguePredictionAdapter and then calls openlivequery to follow matches
 * still at fixture status. The field call marks the current request, results for any other request
 * are dropped, and onDestroy cancels the request and closes the live query client.
 */
package shoot.karizma.com.shoot.fragment

import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.parse.FindCallback
import com.parse.GetCallback
import com.parse.ParseException
import com.parse.ParseQuery
import com.parse.ParseUser
import com.parse.livequery.ParseLiveQueryClient
import com.parse.livequery.SubscriptionHandling

import devs.mulham.horizontalcalendar.HorizontalCalendar
import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener

import java.net.URI
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.fragment_predictions.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.activity.MainActivity
import shoot.karizma.com.shoot.adapter.AdapterDaysPredictions
import shoot.karizma.com.shoot.adapter.LeaguePredictionAdapter
import shoot.karizma.com.shoot.model.Days
import shoot.karizma.com.shoot.model.DataModel
import shoot.karizma.com.shoot.model.MainChampModel
import shoot.karizma.com.shoot.model.MatchModel
import shoot.karizma.com.shoot.model.Predictions
import shoot.karizma.com.shoot.model.UserModel
import shoot.karizma.com.shoot.services.ServiceClass
import shoot.karizma.com.shoot.utils.CenterLayoutManager
import shoot.karizma.com.shoot.utils.ConnectionDetector
import shoot.karizma.com.shoot.utils.Constants
import shoot.karizma.com.shoot.utils.UtilsGenerale

class PredictionsFragment : Fragment() {


    /**
     * Built once in onViewCreated over the championships list object itself, so later loads change
     * that list in place and only notify the adapter.
     */
    var adapter: LeaguePredictionAdapter? = null
    /**
     * Only attached to the view in the Arabic layout. Elsewhere the HorizontalCalendar replaces
     * the day list.
     */
    var adapterDays: AdapterDaysPredictions? = null
    /**
     * Created in onViewCreated from ShootApplication.liveQueryUrl. openlivequery does nothing
     * while it is still null.
     */
    var parseLiveQueryClient: ParseLiveQueryClient? = null
    /**
     * The query that is currently subscribed. openlivequery and onDestroy unsubscribe by this
     * reference, so it must be the same object that was last passed to subscribe.
     */
    var queryperdictionslive = ParseQuery.getQuery(Predictions::class.java)
    /**
     * Backing list shared with adapter. It is cleared at the start of every load and refilled only
     * when the prediction query for that load finishes.
     */
    var championships= mutableListOf<MainChampModel>()
    /**
     * The latest matchesbyday request. Each load cancels it and replaces it, and every callback
     * compares its own request against this field.
     */
    var call: Call<DataModel>? = null
    var connectionDetector: ConnectionDetector? = null
    /**
     * Ids of the matches in the latest response whose status equals Constants.fixture.
     * openlivequery subscribes to these ids.
     */
    var matchfixtureid= mutableListOf<String>()
    /**
     * Size of the block of championships pinned to the top of the list. The favourites reorder
     * sets it, and moveChampionshipup and moveChampionshipDown grow and shrink it.
     */
    var i = 0
    var subscriptionHandlingPredictions: SubscriptionHandling<Predictions>? = null
    var handleEventsCallbackPredictions: SubscriptionHandling.HandleEventsCallback<Predictions>? = null
    /**
     * The "yyyy-MM-dd" day most recently requested. The retry handlers reload this day.
     */
    var selectedDate: String = ""
    var dates:MutableList<Days>  = ArrayList()
    /**
     * Index of the last date picked in the HorizontalCalendar. It is only written in this file.
     */
    var calendarposition: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_predictions, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // context!! holds here because onViewCreated runs while the fragment is attached.
        connectionDetector = ConnectionDetector(context!!)

        // The loading view stays up until a load finishes or the offline branch below hides it.
        ll_loading_prediction.visibility = View.VISIBLE
        parseLiveQueryClient = ParseLiveQueryClient.Factory.getClient(URI(ShootApplication.liveQueryUrl))

        val calendarstart: Calendar = Calendar.getInstance()
        // Adding -2 to WEEK_OF_MONTH moves the date back 14 days, so day 20 of a month gives day
        // 6. The end calendar below moves 14 days forward the same way.
        calendarstart.add(Calendar.WEEK_OF_MONTH, -2)
        // The English locale keeps the digits Latin whatever the device language is, so the string
        // always has the form "yyyy-MM-dd".
        val sdfstart = SimpleDateFormat("yyyy-MM-dd", Locale("en"))
        val start_datestart = sdfstart.format(calendarstart.time).toString()

        val calendarend = Calendar.getInstance()
        calendarend.add(Calendar.WEEK_OF_MONTH, 2)
        val sdfend = SimpleDateFormat("yyyy-MM-dd", Locale("en"))
        val end_date = sdfend.format(calendarend.time).toString()
        // A ParseException from findDates is swallowed. No picker is set up in that case, but the
        // match list below still loads.
        try {
            dates =
                UtilsGenerale.findDates(
                    start_datestart,
                    end_date
                )

            // If the day list is empty, neither picker is configured.
            if (dates.size > 0) {

                adapterDays = AdapterDaysPredictions(
                    context!!,
                    dates
                )
                if (ShootApplication.language == "ar") {
                    // The third argument, true, reverses the layout, so the days run right to left
                    // for Arabic.
                    val layoutManagerbottom: CenterLayoutManager =
                        CenterLayoutManager(
                            context,
                            LinearLayoutManager.HORIZONTAL,
                            true
                        )
                    rv_days_prediction.layoutManager = layoutManagerbottom
                    // A cache of 200 item views keeps every day of the roughly 29-day strip built
                    // instead of rebinding it while scrolling.
                    rv_days_prediction.setItemViewCacheSize(200)
                    rv_days_prediction.adapter = adapterDays
                    // post waits until the list has been laid out. Position 14 is fourteen entries
                    // after the first, which is today when the list holds one entry per day from
                    // the start date.
                    rv_days_prediction.post { rv_days_prediction.smoothScrollToPosition(14) }
                }else{
                    calendarView_predictions.visibility = View.VISIBLE
                    rv_days_prediction.visibility = View.GONE

                    // Uses the same start and end calendars as the day list and shows seven dates
                    // at a time. The middle text is the weekday name ("EEEE") and the bottom text
                    // is the day of the month ("d").
                    val horicontal: HorizontalCalendar =
                        HorizontalCalendar.Builder(
                            activity,
                            R.id.calendarView_predictions
                        )
                            .range(
                                calendarstart,
                                calendarend
                            )
                            .datesNumberOnScreen(7)
                            .configure()
                            .showTopText(false)
                            .formatMiddleText("EEEE")
                            .formatBottomText("d")
                            .end()
                            .build()

                    horicontal.calendarListener = object : HorizontalCalendarListener() {
                        // Reloads the picked day. Passing true only matters for the Arabic day
                        // strip, which this branch hides.
                        override fun onDateSelected(date: Calendar, position: Int) {

                            calendarposition = position
                            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale("en"))
                            val start_date = sdf.format(date.time).toString()
                            todaypredictions(start_date, true)
                        }
                    }

                }
            }

        } catch (e: java.text.ParseException) {
        }


        // Both the list and the empty view stay hidden until the first load decides which one to
        // show.
        ll_no_predictions_main.visibility = View.GONE
        rv_main_prediction.visibility = View.GONE
        // The cast throws unless the host activity is a MainActivity.
        adapter = LeaguePredictionAdapter(
            context!!,
            championships
            , activity as MainActivity
        )

        // A grid with a single span lays the items out as a plain vertical list.
        rv_main_prediction.layoutManager =
            GridLayoutManager(context, 1, RecyclerView.VERTICAL, false)
        rv_main_prediction.setItemViewCacheSize(200)
        rv_main_prediction.adapter = adapter

        // Scroll state is published through the companion's isScrolling, which is shared by every
        // instance of this fragment. Any state other than idle counts as scrolling.
        rv_main_prediction.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isScrolling = false
                } else {
                    isScrolling = true
                }
            }
        })

        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale("en"))
        val currentDate: Calendar = Calendar.getInstance()
        selectedDate = sdf.format(currentDate.time).toString()
        // When offline, no request is made and the no-internet view stays up until the user taps
        // it.
        if (connectionDetector!!.isConnectingToInternet) {
            todaypredictions(selectedDate, true)
        } else {
            ll_no_internet_fragment_prediction.visibility = View.VISIBLE
            ll_loading_prediction.visibility = View.GONE
        }



        // Tapping the empty view reloads the last requested day.
        ll_no_predictions_main.setOnClickListener {
            todaypredictions(selectedDate,true)
        }

        // The retry first refreshes the user profile, so the favourites order uses a fresh
        // userModel. Every branch of getProfile then reloads selectedDate.
        ll_no_internet_fragment_prediction.setOnClickListener {
            ll_no_internet_fragment_prediction.visibility = View.GONE
            ll_loading_prediction.visibility = View.VISIBLE
            getProfile()
        }
    }


    /**
     * Loads the matches for date ("yyyy-MM-dd") and rebuilds the competition list with any
     * predictions attached. The parameter f only controls whether the Arabic day strip scrolls
     * back to position 14 after the load.
     */
    fun todaypredictions(date: String, f: Boolean) {
        championships.clear()
        ll_loading_prediction.visibility = View.VISIBLE
        ll_no_predictions_main.visibility = View.GONE
        rv_main_prediction.visibility = View.GONE
        // The server receives the day and the app language.
        val params: MutableMap<String, String> = HashMap()
        params["day"] = date
        params["lang"] = ShootApplication.language
        // Cancelling the previous request makes its callbacks fail the identity check below, so a
        // slow answer for an older day cannot overwrite a newer one.
        if (call != null)
            call!!.cancel()
        call = ServiceClass.connection().matchesbyday(params)
        // The day is recorded when the request is sent, not when it succeeds, so the retry
        // handlers ask for this day again even after a failure.
        selectedDate = date
        call!!.enqueue(object : Callback<DataModel> {
            override fun onFailure(call1: Call<DataModel>?, t: Throwable?) {
                if (context != null) {
                    // The callback is reposted to the main looper before any view is touched.
                    Handler(context!!.mainLooper).post(Runnable {
                        // This reads the field `call`, which holds the latest request, and skips
                        // an older `call1`. After onDestroy cancels it, the views are left untouched.
                        if (!call!!.isCanceled && call1 === call) {
                            Log.e("callback", t.toString())
                            // Any failure, network or parsing, shows the empty state with the
                            // image for the current language.
                            ll_no_predictions_main.visibility = View.VISIBLE
                            if (ShootApplication.language == "ar") {
                                no_predictions_main.setImageResource(R.drawable.nothing_empty)
                            } else {
                                no_predictions_main.setImageResource(R.drawable.nothing_empty_en)
                            }
                            rv_main_prediction.visibility = View.GONE
                            ll_loading_prediction.visibility = View.GONE
                        }
                    })

                }
            }

            override fun onResponse(call1: Call<DataModel>?, response: Response<DataModel>?) {
                if (context != null) {
                    Handler(context!!.mainLooper).post(Runnable {
                        // Five nested checks follow: a response, a body, datasportsgroup, at least
                        // one competition and at least one match id. If any of them fails, the
                        // empty state is shown.
                        if (!call!!.isCanceled && call1 === call) {
                            if (response != null) {
                                if (response.body() != null) {

                                    Log.e("callback", response.body()!!.datasportsgroup.toString())
                                    if (response.body()!!.datasportsgroup != null) {
                                        if (response.body()!!.datasportsgroup?.competition != null
                                            && response.body()!!.datasportsgroup?.competition!!.size > 0
                                        ) {

                                            // Flattens the matches of every competition into one
                                            // list, skipping null competitions and competitions
                                            // with no matches.
                                            var allCompetitionsmatches: ArrayList<MatchModel> =
                                                ArrayList()
                                            if (response.body()!!.datasportsgroup?.competition != null) {
                                                var itercompetition =
                                                    response.body()!!.datasportsgroup?.competition!!
                                                        .iterator()
                                                for (item in itercompetition) {
                                                    if (item != null) {
                                                        if (item.match != null && item.match!!.size > 0) {
                                                            var iterMatch = item.match!!.iterator()
                                                            for (matchmodel in iterMatch) {
                                                                allCompetitionsmatches.add(matchmodel)
                                                            }
                                                        }

                                                    }
                                                }
                                            }


                                            // For example, matches A (fixture), B (finished) and C
                                            // (null id) give allmatchesId [A, B] and
                                            // matchfixtureid [A].
                                            var allmatchesId = ArrayList<String>()
                                            matchfixtureid.clear()
                                            if (allCompetitionsmatches.size > 0) {
                                                var iterallmatches =
                                                    allCompetitionsmatches.iterator()
                                                for (item in iterallmatches) {
                                                    if (item.match_id != null){
                                                        allmatchesId.add(item.match_id!!)
                                                        if (item.status == Constants.fixture) {
                                                            matchfixtureid.add(item.match_id!!)
                                                        }
                                                }}
                                            }
                                            // Predictions are only queried when at least one match
                                            // has an id.
                                            if (allmatchesId.size>0){
                                                val predictionquery = ParseQuery.getQuery(Predictions::class.java)

                                                predictionquery.whereContainedIn("match_id", allmatchesId)
                                                // All three outcomes below rebuild championships
                                                // from the response and finish with openlivequery.
                                                // Only the branch with predictions reorders
                                                // favourites and attaches predictions.
                                                predictionquery.findInBackground(object :FindCallback<Predictions>{
                                                    override fun done(
                                                        predictionsList: MutableList<Predictions>?,
                                                        e: ParseException?
                                                    ) {
                                                        // A detached fragment has no views left, so a late result is dropped.
                                                        if (context == null || call1 !== call) return
                                                        // A query error is handled the same way as finding
                                                        // no predictions, except that it goes through its
                                                        // own branch.
                                                        if (e == null && predictionsList!= null){
                                                            if (predictionsList.size > 0){
                                                                ll_no_predictions_main.visibility = View.GONE
                                                                rv_main_prediction.visibility = View.VISIBLE
                                                                ll_loading_prediction.visibility = View.GONE
                                                                // Each non-null competition is wrapped with a
                                                                // running index that counts only non-null entries,
                                                                // so [X, null, Y] gives (0, X) and (1, Y).
                                                                // moveChampionshipDown uses this stored index to
                                                                // send an entry back to its place.
                                                                response.body()!!.datasportsgroup?.competition?.let {
                                                                    var it = it.iterator()
                                                                    var i = 0
                                                                    for (item in it) {
                                                                        if (item != null) {
                                                                            championships.add(
                                                                                MainChampModel(
                                                                                    i,
                                                                                    item
                                                                                )
                                                                            )
                                                                            i += 1
                                                                        }
                                                                    }
                                                                }
                                                                // The favourites reorder needs a logged-in user with
                                                                // a loaded userModel and at least two championships.
                                                                if (ParseUser.getCurrentUser() != null && ShootApplication.userModel != null) {
                                                                    if (championships.size > 1) {
                                                                        i = 0
                                                                        // Each favourite is swapped into slot i, which then
                                                                        // grows by one. For [A, B, C] with C as the
                                                                        // favourite, C is swapped with A to give [C, B, A]
                                                                        // and i ends at 1. The entry that a swap displaces
                                                                        // takes the favourite's old slot.
                                                                        for (item in championships) {
                                                                            if (item != null) {
                                                                                var fav = ShootApplication.userModel!!.favCompetitions
                                                                                if (fav.contains(item.championship.competition_id)) {
                                                                                    if (i != championships.size){
                                                                                        var elementatpostion= championships.get(championships.indexOf(item))
                                                                                        championships.set(championships.indexOf(item),championships.get(i))
                                                                                        championships.set(i,elementatpostion)
                                                                                        i += 1

                                                                                    }

                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }

                                                                // Each prediction is copied onto the MatchModel with
                                                                // the same match_id. Both helpers return -1 when
                                                                // nothing matches, and predictions for matches not
                                                                // in the list are skipped.
                                                                for (item in predictionsList) {
                                                                    var positioncompetition = UtilsGenerale.checkmatchexistincompetitions(championships,item.match_id)
                                                                    if (positioncompetition > -1){
                                                                    var postition = UtilsGenerale.checkmatchexistincompetition(championships.get(positioncompetition),item.match_id)
                                                                    if (postition > -1){
                                                                        championships.get(positioncompetition).championship.match!!.get(postition).prediction = item

                                                                    }

                                                                }}
                                                                // The adapter's shared static collection is emptied
                                                                // before the full rebind.
                                                                LeaguePredictionAdapter.adapters
                                                                    .clear()
                                                                if (adapter != null)
                                                                    adapter!!.notifyDataSetChanged()


                                                                // When f is true, the Arabic day strip scrolls back
                                                                // to position 14 once the list is shown.
                                                                if (ShootApplication.language == "ar" && f == true) {
                                                                    rv_days_prediction.post {
                                                                        rv_days_prediction.smoothScrollToPosition(
                                                                            14
                                                                        )
                                                                    }
                                                                }
                                                                // The subscription follows matchfixtureid, which
                                                                // this load filled, so only upcoming fixtures get
                                                                // live updates.
                                                                openlivequery(allmatchesId)

                                                            }else{

                                                                // No predictions exist for these matches, so the
                                                                // list is built from the matches alone, in server
                                                                // order.
                                                                response.body()!!.datasportsgroup?.competition?.let {
                                                                    var it = it.iterator()
                                                                    var i = 0
                                                                    for (item in it) {
                                                                        if (item != null) {
                                                                            championships.add(
                                                                                MainChampModel(
                                                                                    i,
                                                                                    item
                                                                                )
                                                                            )
                                                                            i += 1
                                                                        }
                                                                    }
                                                                }

                                                                ll_no_predictions_main.visibility = View.GONE
                                                                rv_main_prediction.visibility = View.VISIBLE
                                                                ll_loading_prediction.visibility = View.GONE
                                                                LeaguePredictionAdapter.adapters
                                                                    .clear()
                                                                if (adapter != null)
                                                                    adapter!!.notifyDataSetChanged()

                                                                if (ShootApplication.language == "ar" && f == true) {
                                                                    rv_days_prediction.post {
                                                                        rv_days_prediction.smoothScrollToPosition(
                                                                            14
                                                                        )
                                                                    }
                                                                }
                                                                openlivequery(allmatchesId)
                                                            }

                                                        }else{

                                                            // The prediction query failed, so the list is built
                                                            // from the matches alone, without predictions.
                                                            response.body()!!.datasportsgroup?.competition?.let {
                                                                var it = it.iterator()
                                                                var i = 0
                                                                for (item in it) {
                                                                    if (item != null) {
                                                                        championships.add(
                                                                            MainChampModel(
                                                                                i,
                                                                                item
                                                                            )
                                                                        )
                                                                        i += 1
                                                                    }
                                                                }
                                                            }

                                                            ll_no_predictions_main.visibility = View.GONE
                                                            rv_main_prediction.visibility = View.VISIBLE
                                                            ll_loading_prediction.visibility = View.GONE
                                                            LeaguePredictionAdapter.adapters
                                                                .clear()
                                                            if (adapter != null)
                                                                adapter!!.notifyDataSetChanged()

                                                            if (ShootApplication.language == "ar" && f == true) {
                                                                rv_days_prediction.post {
                                                                    rv_days_prediction.smoothScrollToPosition(
                                                                        14
                                                                    )
                                                                }
                                                            }
                                                            openlivequery(allmatchesId)

                                                        }
                                                    }

                                                })
                                            } else {
                                                // No match carried an id. openlivequery is not
                                                // called, so the previous live subscription remains
                                                // in place.
                                                ll_no_predictions_main.visibility = View.VISIBLE
                                                rv_main_prediction.visibility = View.GONE
                                                ll_loading_prediction.visibility = View.GONE
                                            }
                                        }
                                        else {

                                            // The response had no competitions, or an empty
                                            // competition list.
                                            ll_no_predictions_main.visibility = View.VISIBLE
                                            rv_main_prediction.visibility = View.GONE
                                            ll_loading_prediction.visibility = View.GONE
                                        }
                                    }
                                    else {

                                        ll_no_predictions_main.visibility = View.VISIBLE
                                        rv_main_prediction.visibility = View.GONE
                                        ll_loading_prediction.visibility = View.GONE
                                    }
                                }
                                else {

                                    ll_no_predictions_main.visibility = View.VISIBLE
                                    rv_main_prediction.visibility = View.GONE
                                    ll_loading_prediction.visibility = View.GONE
                                }
                            }else {

                                ll_no_predictions_main.visibility = View.VISIBLE
                                rv_main_prediction.visibility = View.GONE
                                ll_loading_prediction.visibility = View.GONE
                            }
                        }
                    })

                }

            }
        })
    }


    /**
     * Replaces the live subscription: it drops the old query, subscribes a new one for the ids in
     * matchfixtureid, and patches one match in place on each UPDATE event.
     */
    fun openlivequery(idlist:List<String>){
        if (parseLiveQueryClient!= null){
            // Unsubscribing before the field is replaced matters. Afterwards no reference would
            // remain to remove the old subscription, and onDestroy only unsubscribes the current
            // one.
            parseLiveQueryClient!!.unsubscribe(queryperdictionslive)

            // only upcoming fixtures are followed live
            queryperdictionslive = ParseQuery.getQuery(Predictions::class.java)
            // The limit is set far above the default so that every followed match fits in one
            // query.
            queryperdictionslive.limit = 99999
            queryperdictionslive.whereContainedIn("match_id", matchfixtureid)

            // Only UPDATE events are handled. Other event names fall through the when and change
            // nothing.
            handleEventsCallbackPredictions =
                SubscriptionHandling.HandleEventsCallback<Predictions> { query, event, `object` ->
                    when (event.name) {
                        "UPDATE" -> {


                            if (`object` != null){
                                if (context != null)
                                // Requires the fragment to be attached and to have an activity
                                // before it touches the list and the adapter.
                                Handler(context!!.mainLooper).post {
                                    if (activity != null)
                                    activity!!.runOnUiThread {
                                        // Finds the competition and then the match for the updated
                                        // prediction. A match that is no longer listed, for
                                        // example after another day was loaded, is ignored.
                                        var positioncompetition = UtilsGenerale.checkmatchexistincompetitions(championships,`object`.match_id)
                                        if (positioncompetition > -1){
                                            var postition = UtilsGenerale.checkmatchexistincompetition(championships.get(positioncompetition),`object`.match_id)
                                            if (postition > -1){
                                                championships.get(positioncompetition).championship.match!!.get(postition).prediction = `object`
                                                if (adapter != null){
                                                    // The prediction is written both into championships
                                                    // and into the adapter's listItems, so the row is
                                                    // correct whichever list the adapter reads.
                                                    adapter!!.listItems.get(positioncompetition).championship.match!!.get(postition).prediction = `object`
                                                    // The match index is passed as the change payload,
                                                    // so the adapter can rebind just that match inside
                                                    // the competition row.
                                                    adapter!!.notifyItemChanged(positioncompetition,postition)
                                                }
                                            }

                                        }

                                    }}
                            }
                        }
                    }
                }
            // Events are only delivered once handleEvents has attached the callback to the new
            // handle.
            subscriptionHandlingPredictions = parseLiveQueryClient!!.subscribe(queryperdictionslive)
            subscriptionHandlingPredictions!!.handleEvents(handleEventsCallbackPredictions)
        }
    }

    override fun onPause() {
        super.onPause()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Cancelling makes any pending Retrofit callback fail its isCanceled check, so no view is
        // touched after this point.
        if (call != null)
            call!!.cancel()
        if (parseLiveQueryClient != null) {
            // Unsubscribing comes before disconnecting, so the server stops sending events for
            // this query.
            parseLiveQueryClient!!.unsubscribe(queryperdictionslive)
            parseLiveQueryClient!!.disconnect()
        }
    }


    companion object {
        /**
         * Lives in the companion, so it is a single flag shared by every instance of the fragment
         * and readable without one.
         */
        var isScrolling: Boolean = false
        fun newInstance(): PredictionsFragment {
            return PredictionsFragment()
        }
    }

    /**
     * Pins current to the end of the pinned block by bubbling it up with adjacent swaps, then
     * reports a single move. For [P, A, B, C] with i at 1, moving C swaps 3↔2 and 2↔1 to give [P,
     * C, A, B], reports a move from 3 to 1, sets i to 2 and scrolls to position 1. Nothing happens
     * once every championship is pinned.
     */
    fun moveChampionshipup(current: MainChampModel) {
        if (i != championships.size) {
            val startpostion = championships.indexOf(current)
            for (positionelement in startpostion downTo i + 1) {
                var elementatpostion =  championships.get(positionelement)
                championships.set(positionelement,championships.get(positionelement-1))
                championships.set(positionelement-1,elementatpostion)
            }
            if (adapter != null)
            adapter!!.notifyItemMoved(startpostion,i)
            i += 1
            rv_main_prediction.smoothScrollToPosition(i-1)
        }
    }
    /**
     * Unpins current by shrinking the pinned block and bubbling the entry down to its stored index
     * plus the new block size. For [A, B, C] pinned to [C, A, B] with i at 1, C has index 2, so i
     * becomes 0 and the target is 2. Swaps 0↔1 and 1↔2 restore [A, B, C] and report a move from 0
     * to 2.
     */
    fun moveChampionshipDown(current: MainChampModel) {
        if (i > 0){
            i -= 1
        }
        // The move is only made when the target position is inside the list.
        if (current.postion + i < championships.size) {
            val startpostion = championships.indexOf(current)
            for (positionelement in startpostion..current.postion + i-1) {
                var elementatpostion =  championships.get(positionelement)
                championships.set(positionelement,championships.get(positionelement+1))
                championships.set(positionelement+1,elementatpostion)
            }


            if (adapter != null)
            adapter!!.notifyItemMoved(startpostion,current.postion + i)

        }
    }

    /**
     * Refreshes the current Parse user into ShootApplication.userModel when someone is logged in
     * and online. Every branch, including failures, then reloads selectedDate.
     */
    fun getProfile() {
        if (ParseUser.getCurrentUser() != null) {
            if (connectionDetector!= null){
                if (connectionDetector!!.isConnectingToInternet){
                    ParseUser.getCurrentUser().fetchInBackground(object : GetCallback<UserModel>{
                        override fun done(obj: UserModel?, e: ParseException?) {
                            // A detached fragment has no views left, so a late result is dropped.
                            if (context == null) return
                            if (e == null) {
                                if (obj != null) {

                                    // The stored profile is only replaced after a successful fetch
                                    // that returns a user. Otherwise the reload uses the profile
                                    // already held.
                                    ShootApplication.userModel = obj
                                    todaypredictions(selectedDate,true)
                                } else {

                                    todaypredictions(selectedDate,true)
                                }
                            } else {

                                todaypredictions(selectedDate,true)
                            }
                        }

                    })
                }else{
                    todaypredictions(selectedDate,true)

                }
            }else{
                todaypredictions(selectedDate,true)

            }
        } else {
            todaypredictions(selectedDate,true)
        }
    }
}
