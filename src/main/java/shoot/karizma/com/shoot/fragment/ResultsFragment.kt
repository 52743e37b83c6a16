/*
 * Shows the football matches of one chosen day, grouped by competition, with a horizontal strip of
 * days around a centre date and live score updates over Socket.IO. Three loaders (getdaymatch,
 * getdaymatchCalendarBack, getdaymatchCalendar) each cancel the pending Retrofit call and clear
 * championships. They then request matchesbyday with day and lang, refill championships and switch
 * among the loading, list, no-matches and no-internet panels. Socket events go through updatelist,
 * which copies live fields into matches already in championships when they belong to selectedDate.
 * moveChampionshipup and moveChampionshipDown reorder championships in place, using i as the count
 * of pinned rows and each row's postion as its server order.
 */
package shoot.karizma.com.shoot.fragment

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.github.nkzawa.emitter.Emitter
import com.github.nkzawa.socketio.client.IO
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.parse.GetCallback
import com.parse.ParseUser

import java.io.InterruptedIOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.activity.MainActivity
import shoot.karizma.com.shoot.adapter.DaysAdapter
import shoot.karizma.com.shoot.adapter.LeaguesMainAdapter
import shoot.karizma.com.shoot.model.DataModel
import shoot.karizma.com.shoot.model.Days
import shoot.karizma.com.shoot.model.MainChampModel
import shoot.karizma.com.shoot.model.UserModel
import shoot.karizma.com.shoot.services.ServiceClass
import shoot.karizma.com.shoot.utils.CenterLayoutManager
import shoot.karizma.com.shoot.utils.ConnectionDetector
import shoot.karizma.com.shoot.utils.Constants
import shoot.karizma.com.shoot.utils.MyResultObjectAdapterFactory
import shoot.karizma.com.shoot.utils.UtilsGenerale

/**
 * The main list and its handlers exist only after loadviews runs. onPause and onDestroy close the
 * socket, and onResume reopens it through connectSocket.
 */
class ResultsFragment : Fragment() {
    /**
     * i counts the championships moved to the top by moveChampionshipup. They occupy indices 0
     * until i. Each day load refills the list in server order and sets i back to 0.
     */
    var i = 0
    /**
     * Rows of the main list in display order. The same list object is handed to
     * LeaguesMainAdapter, so every change here is made in place and followed by a notify call on
     * adapter. The loaders fill it in server order and store each competition's index as its
     * postion.
     */
    var championships: MutableList<MainChampModel> = mutableListOf()
    /**
     * Days shown in the strip, from two weeks before a centre day to two weeks after. The code
     * treats index 14 as that centre, selecting it and scrolling to it.
     */
    var dates: MutableList<Days> = mutableListOf()
    /**
     * Bound to the main looper. updatelist posts through it so that list edits and adapter
     * notifications caused by socket events run on the main thread.
     */
    var mHandler = Handler(Looper.getMainLooper())
    /**
     * The day currently requested, as yyyy-MM-dd. Each loader sets it before sending its request.
     * updatelist applies only live matches whose date equals it, and the retry, resume and
     * getProfile paths reload it. It stays empty until the first load.
     */
    var selectedDate = ""
    /**
     * Created together with the fragment. connectSocket attaches the listener and connects, and
     * onPause and onDestroy close the connection.
     */
    var mSocket = IO.socket(Constants.engsocketip)
    /**
     * True until the first onResume, which skips the reload and then clears this flag.
     */
    var first = true;

    /**
     * Adapter of the day strip. It is null until onViewCreated builds it, and it stays null if no
     * dates were produced.
     */
    var adapterDays: DaysAdapter? = null
    /**
     * Adapter of the main list. It is null until loadviews creates it, which is why every notify
     * call first checks it.
     */
    var adapter: LeaguesMainAdapter? = null

    /**
     * Set in onViewCreated. When it is null or reports no connection, the loaders show the
     * no-internet panel instead of sending a request.
     */
    var connectionDetector: ConnectionDetector? = null


    /**
     * isScrolling and ready live in the companion, so they are shared by all instances of this
     * fragment rather than held per instance.
     */
    companion object {
        var isScrolling: Boolean = false
        /**
         * Set true at the end of loadviews. Each onResponse and onFailure in the three loaders
         * does nothing while it is false, so no callback touches views that loadviews has not yet
         * set up.
         */
        var ready: Boolean = false
        fun newInstance(): ResultsFragment {
            return ResultsFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_results, container, false)
    }

    /**
     * Puts the screen in its loading state, builds the day strip around today and refreshes the
     * signed-in Parse user. The main list is not built here; that waits for loadviews.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        connectionDetector = ConnectionDetector(context!!)
        // The list and the no-matches panel stay hidden until a loader decides which of them to
        // show.
        requireView().findViewById<LinearLayout>(R.id.ll_loading).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.ll_no_matches_main).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rv_main).visibility = View.GONE
        // Two weeks on each side of today, both formatted as yyyy-MM-dd for findDates. For a day
        // D, the strip runs from D minus 14 days to D plus 14 days.
        val c = Calendar.getInstance()
        // two weeks back
        c.add(Calendar.WEEK_OF_MONTH, -2)
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        val prevDayDt = simpleDateFormat.format(c.time).toString()

        val cs = Calendar.getInstance()
        // two weeks ahead
        cs.add(Calendar.WEEK_OF_MONTH, 2)
        val nextDayDt2 = simpleDateFormat.format(cs.time).toString()
        try {
            // If findDates throws ParseException, the empty catch below leaves dates as it was,
            // and neither the strip adapter nor its layout is set.
            dates = UtilsGenerale.findDates(prevDayDt, nextDayDt2)
            if (dates.size > 0) {
                adapterDays = DaysAdapter(context!!, dates)

                // Arabic gets a reversed horizontal layout (third argument true) so the strip
                // reads right to left. The other branch is the same apart from that flag.
                if (ShootApplication.language == "ar") {
                    val layoutManager = CenterLayoutManager(context, LinearLayoutManager.HORIZONTAL, true);
                    requireView().findViewById<RecyclerView>(R.id.rv_days).layoutManager = layoutManager
                    // The large view cache keeps built day cells around rather than rebinding them
                    // as the strip scrolls.
                    requireView().findViewById<RecyclerView>(R.id.rv_days).setItemViewCacheSize(200)
                    requireView().findViewById<RecyclerView>(R.id.rv_days).adapter = adapterDays

                    // The scroll is posted so that it runs after the RecyclerView has been laid
                    // out. Index 14 is the day two weeks after the first date, which here is
                    // today.
                    requireView().findViewById<RecyclerView>(R.id.rv_days).post(object : Runnable {
                        override fun run() {
                            requireView().findViewById<RecyclerView>(R.id.rv_days).smoothScrollToPosition(14)
                        }
                    })
                } else {
                    val layoutManager = CenterLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                    requireView().findViewById<RecyclerView>(R.id.rv_days).layoutManager = layoutManager
                    requireView().findViewById<RecyclerView>(R.id.rv_days).setItemViewCacheSize(200)
                    requireView().findViewById<RecyclerView>(R.id.rv_days).adapter = adapterDays

                    requireView().findViewById<RecyclerView>(R.id.rv_days).post(object : Runnable {
                        override fun run() {
                            requireView().findViewById<RecyclerView>(R.id.rv_days).smoothScrollToPosition(14)
                        }
                    })
                }
            }
        } catch (E: ParseException) {

        }

        // When signed in and online, the current Parse user is fetched again in the background.
        // Only a result with no error and a non-null user replaces ShootApplication.userModel;
        // otherwise the stored model is kept.
        if (ParseUser.getCurrentUser() != null) {
            if (connectionDetector != null) {
                if (connectionDetector!!.isConnectingToInternet()) {
                    if (ParseUser.getCurrentUser() != null) {
                        ParseUser.getCurrentUser().fetchInBackground(GetCallback<UserModel> { userModel, e ->
                            if (e == null && userModel != null) {
                                ShootApplication.userModel = userModel
                            }
                        })
                    }
                }
            }
        }

    }


    /**
     * Builds the main list and starts the data flow: adapter over championships, today's load,
     * socket listener, scroll tracking, retry handlers, and finally ready. It must run after the
     * view exists, since each step goes through requireView(). Without a context it does nothing,
     * and ready stays as it was.
     */
    fun loadviews() {

        var top = false
        if (context != null) {
            // activity is cast to MainActivity, so this fragment must be hosted by that activity
            // or the cast throws.
            adapter = LeaguesMainAdapter(context!!, championships, activity as MainActivity)
            // Span count 1 and the vertical orientation give a plain vertical list. top is false,
            // so it is not reversed.
            requireView().findViewById<RecyclerView>(R.id.rv_main).layoutManager = GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, top)
            // A cache of 200 keeps built competition rows instead of rebinding them while the list
            // scrolls.
            requireView().findViewById<RecyclerView>(R.id.rv_main).setItemViewCacheSize(200)
            requireView().findViewById<RecyclerView>(R.id.rv_main).adapter = adapter
            // Today's date, formatted with an English locale to give the yyyy-MM-dd form used as
            // selectedDate.
            val formatter = SimpleDateFormat("yyyy-MM-dd", Locale("en"))
            var cal = Calendar.getInstance()
            // The request is asynchronous. Its callback runs after this method has returned, and
            // by then ready has been set below, so the response is not dropped.
            getdaymatch(formatter.format(cal.time).toString(), true)
            // onResume also calls connectSocket. Because connectSocket calls off() first, the
            // repeated call does not stack a second listener.
            connectSocket()
            requireView().findViewById<RecyclerView>(R.id.rv_main).addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // live updates are applied only while the list is at rest
                    isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE
                }
            })
            // Tapping the no-matches panel loads the same day again.
            requireView().findViewById<LinearLayout>(R.id.ll_no_matches_main).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    getdaymatch(selectedDate, true)
                }
            })
            // Tapping the no-internet panel hides it and goes through getProfile, which reloads
            // selectedDate in every branch.
            requireView().findViewById<LinearLayout>(R.id.ll_no_internet_fragment_results).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    requireView().findViewById<LinearLayout>(R.id.ll_no_internet_fragment_results).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_loading).visibility = View.VISIBLE
                    getProfile()
                }
            })
            ready = true
        }
    }

    /**
     * Attaches the live-match listener for the current language and opens the connection. off()
     * with no arguments first drops each listener on the socket, so calling this again, as
     * onResume does after onPause closed the socket, leaves one listener. Any exception is printed
     * and ignored.
     */
    fun connectSocket() {
        try {
            mSocket.off()
            if (ShootApplication.language == "ar") {
                // Arabic and the other languages listen for different event names from Constants.
                // Both listeners pass the raw event arguments unchanged to updatelist.
                mSocket.on(Constants.livematchar, object : Emitter.Listener {
                    override fun call(vararg args: Any) {
                        Log.e("Socketio", args.toString())
                        this@ResultsFragment.updatelist(*args)
                    }
                })
                mSocket.connect()
            } else {
                mSocket.on(Constants.livematcheng, object : Emitter.Listener {
                    override fun call(vararg args: Any) {
                        Log.e("Socketio", args.toString())
                        this@ResultsFragment.updatelist(*args)

                    }
                })
                mSocket!!.connect()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Applies one live-score event to matches that are already on screen. Nothing is added or
     * removed. Only a match found in championships by competition_id and match_id, and dated
     * selectedDate, has score_a, score_b, game_minute and status overwritten, and then its
     * competition's row is redrawn.
     */
    fun updatelist(vararg args: Any) {
        // isScrolling is true only while the list moves (the scroll listener in loadviews).
        // Payloads that arrive while the list moves are dropped, not queued.
        if (!isScrolling) {
            // The edit runs later on the main thread. isScrolling is read when the event arrives,
            // not when the posted block runs.
            mHandler.post(object : Runnable {
                override fun run() {
                    try {
                        // A payload of another type, a missing data field or malformed JSON throws.
                        // The exception is caught at the end and the payload is ignored.
                        var parser = JsonParser().parse((args[0] as JSONObject)["data"].toString())
                        // A lenient Gson with MyResultObjectAdapterFactory turns the data element
                        // into DataModel, the same type matchesbyday returns, so live and loaded
                        // data share one shape.
                        val gson = GsonBuilder().registerTypeAdapterFactory(MyResultObjectAdapterFactory()).setLenient().create()

                        // A null result skips the event without any change.
                        val country = gson.fromJson(parser, DataModel::class.java)
                        if (country != null) {

                            // Each competition in the event is handled separately, so one event
                            // can update several competitions.
                            if (country!!.datasportsgroup != null && country.datasportsgroup!!.competition != null && country.datasportsgroup!!.competition!!.size > 0) {
                                for (comp in country.datasportsgroup!!.competition!!) {
                                    var posComp = -1
                                    if (comp.competition_id != null) {
                                        // Only a result above -1 counts as found. The -1 default
                                        // also covers a competition without an id.
                                        posComp = UtilsGenerale.checkExistCometition(championships, comp.competition_id)

                                    }
                                    if (posComp > -1) {
                                        // Matches can sit in one of four places, tried in this
                                        // order: a direct match list, or, under season.rounds[0],
                                        // the first group, the first playoff entry, or the round's
                                        // own match list. Each place reads only its first match,
                                        // so one event updates at most one match per competition.
                                        if (comp.match != null) {
                                            if (comp.match!!.size > 0 && comp.match!!.get(0) != null) {
                                                // Events for any other day are ignored, since
                                                // championships holds only the matches of
                                                // selectedDate.
                                                if (comp.match!!.get(0).date != null && comp.match!!.get(0).date.equals(selectedDate)) {

                                                    // Looks the match up by match_id inside the stored
                                                    // competition. Only a position above -1 leads to an
                                                    // update.
                                                    var posMatch = UtilsGenerale.checkExistMatch(championships.get(posComp).championship.match, comp.match!!.get(0).match_id)
                                                    if (posMatch > -1) {
                                                        // Only these four live fields are copied. All other
                                                        // fields of the stored match stay as they were
                                                        // loaded.
                                                        championships.get(posComp).championship.match!!.get(posMatch).score_a = comp.match!!.get(0).score_a
                                                        championships.get(posComp).championship.match!!.get(posMatch).score_b = comp.match!!.get(0).score_b
                                                        championships.get(posComp).championship.match!!.get(posMatch).game_minute = comp.match!!.get(0).game_minute

                                                        championships.get(posComp).championship.match!!.get(posMatch).status = comp.match!!.get(0).status
                                                        if (adapter != null) {
                                                            // The notification is per competition: the row at
                                                            // posComp is redrawn, whichever of its matches
                                                            // changed.
                                                            adapter!!.notifyItemChanged(posComp)
                                                        }
                                                    }


                                                }
                                            }

                                        } else if (comp.season != null && comp.season!!.rounds != null && comp.season!!.rounds!!.size > 0 && comp.season!!.rounds!!.get(0) != null) {
                                            if (comp.season!!.rounds!!.get(0).group != null) {
                                                if (comp.season!!.rounds!!.get(0).group!!.size > 0 && comp.season!!.rounds!!.get(0).group!!.get(0) != null && comp.season!!.rounds!!.get(0).group!!.get(0).match != null && comp.season!!.rounds!!.get(0).group!!.get(0).match!!.size > 0 && comp.season!!.rounds!!.get(0).group!!.get(0).match!!.get(0) != null) {
                                                    // Same date filter, update and redraw as in the
                                                    // direct case, reading the first match of the first
                                                    // group.
                                                    if (comp.season!!.rounds!!.get(0).group!!.get(0).match!!.get(0).date == selectedDate) {
                                                        var posMatch = UtilsGenerale.checkExistMatch(championships.get(posComp).championship.match, comp.season!!.rounds!!.get(0).group!!.get(0).match!!.get(0).match_id)
                                                        if (posMatch > -1) {
                                                            championships.get(posComp).championship.match!!.get(posMatch).score_a = comp.season!!.rounds!!.get(0).group!!.get(0).match!!.get(0).score_a
                                                            championships.get(posComp).championship.match!!.get(posMatch).score_b = comp.season!!.rounds!!.get(0).group!!.get(0).match!!.get(0).score_b
                                                            championships.get(posComp).championship.match!!.get(posMatch).game_minute = comp.season!!.rounds!!.get(0).group!!.get(0).match!!.get(0).game_minute

                                                            championships.get(posComp).championship.match!!.get(posMatch).status = comp.season!!.rounds!!.get(0).group!!.get(0).match!!.get(0).status
                                                            if (adapter != null) {
                                                                adapter!!.notifyItemChanged(posComp)
                                                            }
                                                        }

                                                    }
                                                }

                                            } else if (comp.season!!.rounds!!.get(0).playoff != null) {
                                                // Playoff place: the first match of the first
                                                // playoff entry, handled like the other places.
                                                if (comp.season!!.rounds!!.get(0).playoff!!.size > 0 && comp.season!!.rounds!!.get(0).playoff!!.get(0) != null) {
                                                    if (comp.season!!.rounds!!.get(0).playoff!!.get(0).match != null && comp.season!!.rounds!!.get(0).playoff!!.get(0).match!!.size > 0 && comp.season!!.rounds!!.get(0).playoff!!.get(0).match!!.get(0) != null) {
                                                        if (comp.season!!.rounds!!.get(0).playoff!!.get(0).match!!.get(0).date == selectedDate) {
                                                            var posMatch = UtilsGenerale.checkExistMatch(championships.get(posComp).championship.match, comp.season!!.rounds!!.get(0).playoff!!.get(0).match!!.get(0).match_id)
                                                            if (posMatch > -1) {
                                                                championships.get(posComp).championship.match!!.get(posMatch).score_a = comp.season!!.rounds!!.get(0).playoff!!.get(0).match!!.get(0).score_a
                                                                championships.get(posComp).championship.match!!.get(posMatch).score_b = comp.season!!.rounds!!.get(0).playoff!!.get(0).match!!.get(0).score_b
                                                                championships.get(posComp).championship.match!!.get(posMatch).game_minute = comp.season!!.rounds!!.get(0).playoff!!.get(0).match!!.get(0).game_minute

                                                                championships.get(posComp).championship.match!!.get(posMatch).status = comp.season!!.rounds!!.get(0).playoff!!.get(0).match!!.get(0).status
                                                                if (adapter != null) {
                                                                    adapter!!.notifyItemChanged(posComp)
                                                                }
                                                            }

                                                        }

                                                    }
                                                }
                                            } else if (comp.season!!.rounds!!.get(0).match != null) {
                                                // Plain round place: the first match listed directly
                                                // on rounds[0].
                                                if (comp.season!!.rounds!!.get(0).match!!.size > 0 && comp.season!!.rounds!!.get(0).match!!.get(0) != null && comp.season!!.rounds!!.get(0).match!!.get(0) != null) {
                                                    if (comp.season!!.rounds!!.get(0).match!!.get(0).date == selectedDate) {
                                                        var posMatch = UtilsGenerale.checkExistMatch(championships.get(posComp).championship.match, comp.season!!.rounds!!.get(0).match!!.get(0).match_id)
                                                        if (posMatch > -1) {
                                                            championships.get(posComp).championship.match!!.get(posMatch).score_a = comp.season!!.rounds!!.get(0).match!!.get(0).score_a
                                                            championships.get(posComp).championship.match!!.get(posMatch).score_b = comp.season!!.rounds!!.get(0).match!!.get(0).score_b
                                                            championships.get(posComp).championship.match!!.get(posMatch).game_minute = comp.season!!.rounds!!.get(0).match!!.get(0).game_minute

                                                            championships.get(posComp).championship.match!!.get(posMatch).status = comp.season!!.rounds!!.get(0).match!!.get(0).status
                                                            if (adapter != null) {
                                                                adapter!!.notifyItemChanged(posComp)
                                                            }
                                                        }

                                                    }
                                                }

                                            }
                                        }

                                    }
                                }

                            }
                        }
                    } catch (e: IllegalStateException) {
                    } catch (e: ClassCastException) {
                    } catch (e: JSONException) {
                    } catch (e: JsonParseException) {
                    }

                }
            })

        }

    }


    /**
     * Reopens the socket that onPause closed. On each resume after the first, it also reloads
     * selectedDate, so that scores missed while the socket was closed are fetched again. The
     * reload is skipped while selectedDate is still empty.
     */
    override fun onResume() {
        super.onResume()
        connectSocket()
        if (!first) {
            if (selectedDate.isNotEmpty()) {
                getdaymatch(selectedDate, true)
            }

        }
        // Cleared after the check, so only the very first resume skips the reload.
        first = false;
    }


    /**
     * Closes the socket and cancels any pending day request. The cancelled call's onFailure sees
     * isCanceled and leaves the views alone.
     */
    override fun onDestroy() {
        super.onDestroy()
        mSocket!!.close()
        if (call != null) {
            call!!.cancel()
        }
    }

    /**
     * Live updates stop while the fragment is paused, and onResume reconnects.
     */
    override fun onPause() {
        super.onPause()
        mSocket!!.close()
    }


    /**
     * The most recent day request. Each loader cancels it before starting another one, so an older
     * request is cancelled rather than left to finish.
     */
    var call: Call<DataModel>? = null
    /**
     * Loads the matches of date (yyyy-MM-dd) into championships. f decides whether the no-matches
     * panel appears when the day is empty or the request fails; the other two loaders show it
     * unconditionally. Without a context it does nothing.
     */
    fun getdaymatch(date: String, f: Boolean) {

        if (context != null) {
            if (call != null) {
                call!!.cancel()

            }
            // Clearing the list and setting i to 0 drops any pinned order, so the new day starts
            // in server order with nothing pinned.
            championships.clear()
            i = 0
            if (adapter != null) {
                adapter!!.notifyDataSetChanged()
            }
            requireView().findViewById<LinearLayout>(R.id.ll_loading).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_no_matches_main).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rv_main).visibility = View.GONE
            val params = HashMap<String, String>()

            // Set before the request, so updatelist, the retry handlers and onResume already refer
            // to the new day while it loads.
            selectedDate = date
            params.put("day", date)
            params.put("lang", ShootApplication.language)
            if (connectionDetector != null) {
                if (connectionDetector!!.isConnectingToInternet()) {
                    // matchesbyday receives the day and the app language as its parameters.
                    call = ServiceClass.connection().matchesbyday(params)
                    requireView().findViewById<LinearLayout>(R.id.ll_loading).visibility = View.VISIBLE
                    call!!.enqueue(object : Callback<DataModel> {


                        override fun onResponse(call: Call<DataModel>, response: Response<DataModel>) {

                            // All panels are hidden first. The branches below then show either the
                            // list or, when f is true, the no-matches panel.
                            if (ready) {
                                requireView().findViewById<LinearLayout>(R.id.ll_no_matches_main).visibility = View.GONE
                                requireView().findViewById<RecyclerView>(R.id.rv_main).visibility = View.GONE
                                requireView().findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE
                                if (response != null) {

                                    if (response.body() != null && response.body()!!.datasportsgroup != null) {
                                        // Only status 1 is treated as success. Any other status, a
                                        // null body or a missing datasportsgroup ends in the same
                                        // empty-day state as a day without competitions.
                                        if (response.body()!!.datasportsgroup!!.status == 1) {

                                            if (response.body()!!.datasportsgroup!!.competition == null || response.body()!!.datasportsgroup!!.competition!!.size < 1) {
                                                championships.clear()
                                                if (adapter != null) {
                                                    adapter!!.notifyDataSetChanged()
                                                }
                                                if (f)
                                                    requireView().findViewById<LinearLayout>(R.id.ll_no_matches_main).visibility = View.VISIBLE
                                            } else {
                                                championships.clear()
                                                // withIndex records each competition's server
                                                // position in MainChampModel. moveChampionshipDown
                                                // later uses that postion to place an unpinned row.
                                                for ((position, competition) in response.body()!!.datasportsgroup!!.competition!!.withIndex()) {
                                                    championships.add(MainChampModel(position, competition))
                                                }
                                                if (adapter != null) {
                                                    adapter!!.notifyDataSetChanged()
                                                }
                                                requireView().findViewById<RecyclerView>(R.id.rv_main).visibility = View.VISIBLE

                                            }
                                        } else {
                                            championships.clear()
                                            if (adapter != null) {
                                                adapter!!.notifyDataSetChanged()
                                            }

                                            if (f)
                                                requireView().findViewById<LinearLayout>(R.id.ll_no_matches_main).visibility = View.VISIBLE

                                        }

                                    } else {
                                        championships.clear()
                                        if (adapter != null) {
                                            adapter!!.notifyDataSetChanged()
                                        }

                                        if (f)
                                            requireView().findViewById<LinearLayout>(R.id.ll_no_matches_main).visibility = View.VISIBLE

                                    }

                                } else {
                                    championships.clear()
                                    if (adapter != null) {
                                        adapter!!.notifyDataSetChanged()
                                    }

                                    if (f)
                                        requireView().findViewById<LinearLayout>(R.id.ll_no_matches_main).visibility = View.VISIBLE

                                }
                            }

                        }

                        override fun onFailure(call: Call<DataModel>, t: Throwable) {
                            if (ready) {
                                // A cancelled call comes from a newer load or from onDestroy.
                                // InterruptedIOException also covers socket timeouts, which take
                                // the same branch.
                                if (call.isCanceled || (t != null && t is InterruptedIOException)) {
                                    // cancelled or interrupted requests leave the current state untouched
                                } else {

                                    // Any other failure is shown like an empty day: the list is
                                    // cleared and, when f is true, the no-matches panel appears.
                                    requireView().findViewById<LinearLayout>(R.id.ll_no_matches_main).visibility = View.GONE
                                    requireView().findViewById<RecyclerView>(R.id.rv_main).visibility = View.GONE
                                    requireView().findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE

                                    championships.clear()
                                    if (adapter != null) {
                                        adapter!!.notifyDataSetChanged()
                                    }


                                    if (f)
                                        requireView().findViewById<LinearLayout>(R.id.ll_no_matches_main).visibility = View.VISIBLE

                                }
                            }
                        }
                    })
                } else {
                    // Offline: no request is sent. The no-internet panel is shown and the list
                    // emptied, and tapping the panel retries through getProfile.
                    requireView().findViewById<LinearLayout>(R.id.ll_no_matches_main).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.rv_main).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_no_internet_fragment_results).visibility = View.VISIBLE
                    championships.clear()
                    if (adapter != null) {
                        adapter!!.notifyDataSetChanged()
                    }

                }
            } else {
                // A missing connectionDetector is handled exactly like having no connection.
                requireView().findViewById<LinearLayout>(R.id.ll_no_matches_main).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rv_main).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_no_internet_fragment_results).visibility = View.VISIBLE
                championships.clear()
                if (adapter != null) {
                    adapter!!.notifyDataSetChanged()
                }

            }

        }
    }


    /**
     * Returns the strip and the list to today. It unhighlights the previously selected day cell,
     * rebuilds dates around today with index 14 selected, and loads today's matches. Unlike
     * getdaymatch it has no f flag and always shows the no-matches panel for an empty or failed
     * day. It does not scroll the strip.
     */
    fun getdaymatchCalendarBack() {
        if (call != null) {
            call!!.cancel()

        }

        // The previously highlighted day cell is held in DaysAdapter's static fields, and it is
        // reset to blueGrey2 text and a transparent background. Both branches apply the same color
        // and differ only in the call, since Resources.getColor with a theme argument needs API
        // 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (DaysAdapter.tv_day_name_static != null) {
                DaysAdapter.tv_day_name_static!!.setTextColor(context!!.resources.getColor(R.color.blueGrey2, null))
            }
            if (DaysAdapter.tv_day_value_static != null) {
                DaysAdapter.tv_day_value_static!!.setTextColor(context!!.resources.getColor(R.color.blueGrey2, null))
            }

        } else {
            if (DaysAdapter.tv_day_name_static != null) {
                DaysAdapter.tv_day_name_static!!.setTextColor((ContextCompat.getColor(context!!, R.color.blueGrey2)))
            }
            if (DaysAdapter.tv_day_value_static != null) {
                DaysAdapter.tv_day_value_static!!.setTextColor((ContextCompat.getColor(context!!, R.color.blueGrey2)))
            }

        }
        if (DaysAdapter.day_cell_static != null) {
            DaysAdapter.day_cell_static!!.setBackgroundResource(R.color.colorTransparent)
        }
        // dates is refilled in place rather than replaced, so the list object given to DaysAdapter
        // in onViewCreated keeps holding the current days.
        dates.clear()
        requireView().findViewById<LinearLayout>(R.id.ll_loading).visibility = View.VISIBLE
        val c = Calendar.getInstance()
        // two weeks back
        c.add(Calendar.WEEK_OF_MONTH, -2)
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        val prevDayDt = simpleDateFormat.format(c.time).toString()

        val cs = Calendar.getInstance()
        // two weeks ahead
        cs.add(Calendar.WEEK_OF_MONTH, 2)
        val nextDayDt = simpleDateFormat.format(cs.time).toString()

        try {
            // If findDates throws, dates stays empty and no selection is made.
            dates.addAll(UtilsGenerale.findDates(prevDayDt, nextDayDt))
            if (dates.size > 0) {
                if (adapterDays != null) {
                    // 14 is the centre of the window: today, two weeks after the first day.
                    adapterDays!!.selectedPosition = 14
                    adapterDays!!.notifyDataSetChanged()
                }
            }
        } catch (E: ParseException) {

        }
        // As in getdaymatch, the list is cleared and the pin count reset before the new day loads.
        championships.clear()
        i = 0

        if (adapter != null) {
            adapter!!.notifyDataSetChanged()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_loading).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.ll_no_matches_main).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rv_main).visibility = View.GONE

        val params = HashMap<String, String>()
        val formatter = SimpleDateFormat("yyyy-MM-dd", Locale("en"))
        var cal = Calendar.getInstance()
        // Today, in an English locale, becomes selectedDate before the request is sent.
        selectedDate = formatter.format(cal.time).toString()
        params.put("day", selectedDate)
        params.put("lang", ShootApplication.language)
        if (connectionDetector != null) {
            if (connectionDetector!!.isConnectingToInternet()) {
                // The callbacks below behave like those of getdaymatch with f fixed to true.
                call = ServiceClass.connection().matchesbyday(params)
                requireView().findViewById<LinearLayout>(R.id.ll_loading).visibility = View.VISIBLE
                call!!.enqueue(object : Callback<DataModel> {


                    override fun onResponse(call: Call<DataModel>, response: Response<DataModel>) {

                        if (ready) {
                            requireView().findViewById<LinearLayout>(R.id.ll_no_matches_main).visibility = View.GONE
                            requireView().findViewById<RecyclerView>(R.id.rv_main).visibility = View.GONE
                            requireView().findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE
                            if (response != null) {

                                if (response.body() != null && response.body()!!.datasportsgroup != null) {
                                    if (response.body()!!.datasportsgroup!!.status == 1) {

                                        if (response.body()!!.datasportsgroup!!.competition == null || response.body()!!.datasportsgroup!!.competition!!.size < 1) {
                                            championships.clear()
                                            if (adapter != null) {
                                                adapter!!.notifyDataSetChanged()
                                            }

                                            requireView().findViewById<LinearLayout>(R.id.ll_no_matches_main).visibility = View.VISIBLE
                                        } else {
                                            championships.clear()
                                            for ((position, competition) in response.body()!!.datasportsgroup!!.competition!!.withIndex()) {
                                                championships.add(MainChampModel(position, competition))
                                            }
                                            if (adapter != null) {
                                                adapter!!.notifyDataSetChanged()
                                            }

                                            requireView().findViewById<RecyclerView>(R.id.rv_main).visibility = View.VISIBLE

                                        }
                                    } else {
                                        championships.clear()
                                        if (adapter != null) {
                                            adapter!!.notifyDataSetChanged()
                                        }

                                        requireView().findViewById<LinearLayout>(R.id.ll_no_matches_main).visibility = View.VISIBLE

                                    }

                                } else {
                                    championships.clear()
                                    if (adapter != null) {
                                        adapter!!.notifyDataSetChanged()
                                    }

                                    requireView().findViewById<LinearLayout>(R.id.ll_no_matches_main).visibility = View.VISIBLE

                                }

                            } else {
                                championships.clear()
                                if (adapter != null) {
                                    adapter!!.notifyDataSetChanged()
                                }

                                requireView().findViewById<LinearLayout>(R.id.ll_no_matches_main).visibility = View.VISIBLE

                            }
                        }

                    }

                    override fun onFailure(call: Call<DataModel>, t: Throwable) {
                        if (ready) {
                            if (call.isCanceled || (t != null && t is InterruptedIOException)) {
                                // cancelled or interrupted requests leave the current state untouched
                            } else {

                                requireView().findViewById<LinearLayout>(R.id.ll_no_matches_main).visibility = View.GONE
                                requireView().findViewById<RecyclerView>(R.id.rv_main).visibility = View.GONE
                                requireView().findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE

                                championships.clear()
                                if (adapter != null) {
                                    adapter!!.notifyDataSetChanged()
                                }


                                requireView().findViewById<LinearLayout>(R.id.ll_no_matches_main).visibility = View.VISIBLE


                            }
                        }
                    }
                })
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_no_matches_main).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rv_main).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_no_internet_fragment_results).visibility = View.VISIBLE
                championships.clear()
                if (adapter != null) {
                    adapter!!.notifyDataSetChanged()
                }

            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_no_matches_main).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rv_main).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_internet_fragment_results).visibility = View.VISIBLE
            championships.clear()
            if (adapter != null) {
                adapter!!.notifyDataSetChanged()
            }

        }
    }

    /**
     * Jumps to a day given as year, month and day, where month counts from 1. It recentres the
     * strip on that day, scrolls to it and loads its matches. Empty and failed days are handled as
     * in getdaymatchCalendarBack.
     */
    fun getdaymatchCalendar(year: Int, month: Int, day: Int) {
        if (call != null) {
            call!!.cancel()

        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (DaysAdapter.tv_day_name_static != null) {
                DaysAdapter.tv_day_name_static!!.setTextColor(context!!.resources.getColor(R.color.blueGrey2, null))
            }
            if (DaysAdapter.tv_day_value_static != null) {
                DaysAdapter.tv_day_value_static!!.setTextColor(context!!.resources.getColor(R.color.blueGrey2, null))
            }

        } else {
            if (DaysAdapter.tv_day_name_static != null) {
                DaysAdapter.tv_day_name_static!!.setTextColor((ContextCompat.getColor(context!!, R.color.blueGrey2)))
            }
            if (DaysAdapter.tv_day_value_static != null) {
                DaysAdapter.tv_day_value_static!!.setTextColor((ContextCompat.getColor(context!!, R.color.blueGrey2)))
            }

        }
        if (DaysAdapter.day_cell_static != null) {
            DaysAdapter.day_cell_static!!.setBackgroundResource(R.color.colorTransparent)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_loading).visibility = View.VISIBLE
        // This Calendar is set to the requested day. c below is the same object, so moving c back
        // two weeks also moves cald. cs is built again from the arguments for the forward end.
        var cald = Calendar.getInstance()
        cald.set(Calendar.YEAR, year)
        // Calendar months count from 0, so month 3 becomes 2 here, while selectedDate below still
        // prints it as 03.
        cald.set(Calendar.MONTH, month - 1)
        cald.set(Calendar.DATE, day)
        dates.clear()
        val c = cald
        // two weeks back
        c.add(Calendar.WEEK_OF_MONTH, -2)
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        val prevDayDt = simpleDateFormat.format(c.time).toString()

        val cs = Calendar.getInstance()
        cs.set(Calendar.YEAR, year)
        cs.set(Calendar.MONTH, month - 1)
        cs.set(Calendar.DATE, day)
        // two weeks ahead
        cs.add(Calendar.WEEK_OF_MONTH, 2)
        val nextDayDt = simpleDateFormat.format(cs.time).toString()

        try {
            dates.addAll(UtilsGenerale.findDates(prevDayDt, nextDayDt))
            if (dates.size > 0) {
                if (adapterDays != null) {
                    adapterDays!!.selectedPosition = 14
                    adapterDays!!.notifyDataSetChanged()
                }
                // Unlike getdaymatchCalendarBack, this also scrolls the strip to the new centre
                // once layout has run.
                requireView().findViewById<RecyclerView>(R.id.rv_days).post(object : Runnable {
                    override fun run() {
                        requireView().findViewById<RecyclerView>(R.id.rv_days).smoothScrollToPosition(14)

                    }
                })
            }
        } catch (E: ParseException) {

        }
        championships.clear()
        // Reset together with the clear, so rows pinned on the previous day do not count for the
        // new one.
        i = 0
        if (adapter != null) {
            adapter!!.notifyDataSetChanged()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_loading).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.ll_no_matches_main).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rv_main).visibility = View.GONE
        val params = HashMap<String, String>()
        // The day is "yyyy-MM-dd" in ASCII digits like the other loaders build it, so updatelist
        // matches the live dates.
        selectedDate = String.format(Locale("en"), "%04d-%02d-%02d", year, month, day)
        params.put("day", selectedDate)
        params.put("lang", ShootApplication.language)
        if (connectionDetector != null) {
            if (connectionDetector!!.isConnectingToInternet()) {
                call = ServiceClass.connection().matchesbyday(params)
                requireView().findViewById<LinearLayout>(R.id.ll_loading).visibility = View.VISIBLE
                call!!.enqueue(object : Callback<DataModel> {


                    override fun onResponse(call: Call<DataModel>, response: Response<DataModel>) {


                        if (ready) {

                            requireView().findViewById<LinearLayout>(R.id.ll_no_matches_main).visibility = View.GONE
                            requireView().findViewById<RecyclerView>(R.id.rv_main).visibility = View.GONE
                            requireView().findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE
                            if (response != null) {

                                if (response.body() != null && response.body()!!.datasportsgroup != null) {
                                    if (response.body()!!.datasportsgroup!!.status == 1) {

                                        if (response.body()!!.datasportsgroup!!.competition == null || response.body()!!.datasportsgroup!!.competition!!.size < 1) {
                                            championships.clear()
                                            if (adapter != null) {
                                                adapter!!.notifyDataSetChanged()
                                            }

                                            requireView().findViewById<LinearLayout>(R.id.ll_no_matches_main).visibility = View.VISIBLE
                                        } else {
                                            championships.clear()
                                            for ((position, competition) in response.body()!!.datasportsgroup!!.competition!!.withIndex()) {
                                                championships.add(MainChampModel(position, competition))
                                            }
                                            if (adapter != null) {
                                                adapter!!.notifyDataSetChanged()
                                            }

                                            requireView().findViewById<RecyclerView>(R.id.rv_main).visibility = View.VISIBLE

                                        }
                                    } else {
                                        championships.clear()
                                        if (adapter != null) {
                                            adapter!!.notifyDataSetChanged()
                                        }

                                        requireView().findViewById<LinearLayout>(R.id.ll_no_matches_main).visibility = View.VISIBLE

                                    }

                                } else {
                                    championships.clear()
                                    if (adapter != null) {
                                        adapter!!.notifyDataSetChanged()
                                    }

                                    requireView().findViewById<LinearLayout>(R.id.ll_no_matches_main).visibility = View.VISIBLE

                                }

                            } else {
                                championships.clear()
                                if (adapter != null) {
                                    adapter!!.notifyDataSetChanged()
                                }

                                requireView().findViewById<LinearLayout>(R.id.ll_no_matches_main).visibility = View.VISIBLE

                            }
                        }


                    }

                    override fun onFailure(call: Call<DataModel>, t: Throwable) {


                        if (ready) {
                            if (call.isCanceled || (t != null && t is InterruptedIOException)) {
                                // cancelled or interrupted requests leave the current state untouched
                            } else {
                                requireView().findViewById<LinearLayout>(R.id.ll_no_matches_main).visibility = View.GONE
                                requireView().findViewById<RecyclerView>(R.id.rv_main).visibility = View.GONE
                                requireView().findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE

                                championships.clear()
                                if (adapter != null) {
                                    adapter!!.notifyDataSetChanged()
                                }


                                requireView().findViewById<LinearLayout>(R.id.ll_no_matches_main).visibility = View.VISIBLE

                            }
                        }

                    }
                })
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_no_matches_main).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rv_main).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_no_internet_fragment_results).visibility = View.VISIBLE
                championships.clear()
                if (adapter != null) {
                    adapter!!.notifyDataSetChanged()
                }

            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_no_matches_main).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rv_main).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_internet_fragment_results).visibility = View.VISIBLE
            championships.clear()
            if (adapter != null) {
                adapter!!.notifyDataSetChanged()
            }

        }
    }


    /**
     * Pins current to the top. Adjacent swaps carry it from its index up to index i, just below
     * the rows pinned earlier, and then i grows by one. Example with rows A,B,C,D and i 0: pinning
     * C (index 2) swaps at k 2 and k 1, giving C,A,B,D and i 1. Nothing happens once i equals the
     * list size.
     */
    fun moveChampionshipup(current: MainChampModel) {
        if (i != championships.size) {
            // indexOf finds current by equality, so the model passed in must be one that is in
            // championships.
            val xx = championships.indexOf(current)
            var yy = i
            for (k in xx downTo i + 1) {
                val b = championships[k]
                championships[k] = championships[k - 1]
                championships[k - 1] = b
            }
            if (adapter != null) {
                // A single move from xx to yy describes the whole chain of swaps, in which each
                // row between them moved one place down.
                adapter!!.notifyItemMoved(xx, yy)
            }
            i++
            requireView().findViewById<RecyclerView>(R.id.rv_main).smoothScrollToPosition(yy)

        }
    }

    /**
     * Refreshes the Parse user when signed in and online, then reloads selectedDate. Every branch,
     * including a fetch error, a null result, being offline or being signed out, ends in
     * getdaymatch(selectedDate, true). On success the refreshed user is stored first.
     */
    fun getProfile() {
        if (ParseUser.getCurrentUser() != null) {
            if (connectionDetector != null) {
                if (connectionDetector!!.isConnectingToInternet()) {
                    ParseUser.getCurrentUser().fetchInBackground(object : GetCallback<UserModel> {
                        override fun done(`object`: UserModel?, e: com.parse.ParseException?) {
                            if (e == null) {
                                if (`object` != null) {
                                    ShootApplication.userModel = (`object`)
                                    getdaymatch(selectedDate, true)
                                } else {
                                    getdaymatch(selectedDate, true)
                                }
                            } else {
                                getdaymatch(selectedDate, true)
                            }
                        }
                    })
                } else {
                    getdaymatch(selectedDate, true)
                }
            } else {
                getdaymatch(selectedDate, true)
            }
        } else {
            getdaymatch(selectedDate, true)
        }
    }

    /**
     * Unpins current and moves it back down. i drops by one, and the target index is
     * current.postion plus the new i. Example: server order A,B,C,D with C pinned gives C,A,B,D
     * and i 1. Unpinning C sets i to 0 and the target to 2, and swaps at k 0 and k 1 restore
     * A,B,C,D.
     */
    fun moveChampionshipDown(current: MainChampModel) {

        // When nothing is pinned, i stays at 0 instead of going negative.
        if (i > 0) {
            i--
        }
        // The move happens only when the target index lies inside the list. i has been lowered in
        // either case.
        if ((current.postion + i) < (championships.size)) {
            val xx = championships.indexOf(current)
            var yy = current.postion + i


            // Each swap moves current one place down, and the row it passes moves one place up
            // toward the top.
            for (k in xx until yy) {

                val b = championships[k]
                championships[k] = championships[k + 1]
                championships[k + 1] = b

            }
            if (adapter != null) {
                // Like moveChampionshipup, one move notification from xx to yy stands for the
                // whole chain of swaps.
                adapter!!.notifyItemMoved(xx, yy)
            }
        }

    }

}
