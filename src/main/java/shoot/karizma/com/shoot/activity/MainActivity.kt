/*
 * Runs the app's main screen: a five-page pager driven by a bottom bar, a date toggle for the
 * results page, and buttons that open settings, notifications and news search. onCreate caches the
 * signed-in Parse user in ShootApplication, shows the notification bell from shared preferences,
 * subscribes to EventBus and picks the start page from the "page" extra. getConfig then loads a
 * Configurations row in the background and copies its social links, texts and ad settings into
 * ShootApplication fields. Depending on those ad settings it goes through getAdMobId, getCustomAds
 * or straight to setUpView, and each of these paths ends in setUpView. setUpView tells the
 * fragments registered in ShootApplication to load their data and sets pubready.
 */
package shoot.karizma.com.shoot.activity

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.DatePicker

import com.parse.GetCallback
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser

import java.util.Calendar

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.adapter.MainPagerAdapter
import shoot.karizma.com.shoot.fragment.ResultsFragment
import shoot.karizma.com.shoot.model.Configurations
import shoot.karizma.com.shoot.model.UserModel
import shoot.karizma.com.shoot.utils.MyContextWrapper
import shoot.karizma.com.shoot.utils.UtilsGenerale

/**
 * Lives for the whole main screen; several methods here write into ShootApplication fields that
 * other screens and fragments read afterwards.
 */
class MainActivity : AppCompatActivity(){

    /**
     * Opened in onCreate and null until then; initnotif reads it, so it must be assigned before
     * initnotif runs.
     */
    var prefs: SharedPreferences? = null
    /**
     * Created once from prefs in onCreate; the notification button uses it to clear the "notif"
     * flag.
     */
    var editor: SharedPreferences.Editor? = null
    /**
     * Set to this in onCreate. It is the EventBus subscriber, the context for dialogs and intents,
     * and switchview does nothing while it is null.
     */
    var mContext: Context? = null
    /**
     * Start tab index taken from the "page" extra, 0 when absent. Only 0 to 4 match a branch in
     * switchview; any other value leaves the pager and the bar as they are.
     */
    var page=0;
    /**
     * True while the results page shows a day picked in the calendar. It decides whether the next
     * calendar press opens the picker or goes back, and which calendar icon is shown.
     */
    var calendarPressed=false


    /**
     * Unregisters the same object that onCreate registered, so EventBus stops delivering to this
     * destroyed screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(mContext)
    }

    override fun onStop() {
        super.onStop()
    }
    /**
     * Wraps the base context with ShootApplication.language before any resource is resolved, so
     * strings and layouts follow that language.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(MyContextWrapper.wrap(newBase, ShootApplication.language))
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The cast assumes the current Parse user is a UserModel instance; any other type throws
        // ClassCastException here.
        if (ParseUser.getCurrentUser() != null) {
            val user = ParseUser.getCurrentUser() as UserModel
            ShootApplication.userModel=user

        }
        mContext = this
        // A private preferences file shared by every screen that opens the same name.
        prefs = this.getSharedPreferences("shoot.karizma.com.shoot", Context.MODE_PRIVATE)
        if (prefs != null) {
            editor = prefs!!.edit()
        }
        // Must run after prefs is assigned; with prefs still null it would return without showing
        // the bell.
        initnotif()
        // The check avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(mContext)) {
            EventBus.getDefault().register(mContext);
        }
        if (intent!=null){
            if (intent.hasExtra("page")){
                page=intent.getIntExtra("page",0)

            }
        }


        // The font is loaded once from assets and applied to all five bottom bar labels.
        val font: Typeface = Typeface.createFromAsset(getAssets(), "fonts/stc_regular.ttf")
        //bottumbar title
        tv_results.setTypeface(font)
        tv_standings.setTypeface(font)
        tv_news.setTypeface(font)
        tv_prediction.setTypeface(font)
        tv_chat.setTypeface(font)
        // getAvatar queries by the current user's objectId, so it only runs when someone is signed
        // in.
        if (ParseUser.getCurrentUser() != null) {
            getAvatar()
        }
        val adapter = MainPagerAdapter(supportFragmentManager)
        vp_home.setAdapter(adapter)

        // Keeps pages up to five positions from the current one alive, so switching tabs does not
        // destroy neighbouring pages.
        vp_home.setOffscreenPageLimit(5)
        // Styles the bar and moves the pager before getConfig starts, so the chosen tab shows
        // while the config is still loading.
        switchview(page)
        getConfig()
        ll_results.setOnClickListener(View.OnClickListener {
            switchview(0)
        })
        ll_standings.setOnClickListener(View.OnClickListener {
            switchview(1)
        })
        ll_news.setOnClickListener(View.OnClickListener {
            switchview(2)
        })
        ll_prediction.setOnClickListener(View.OnClickListener {
            switchview(3)
        })
        ll_chat.setOnClickListener(View.OnClickListener {
            switchview(4)
        })
      // Captured once when the screen is created; the picker always opens on this date, not on the
      // last day picked.
      val c = Calendar.getInstance()

        ll_calendar.setOnClickListener(View.OnClickListener {
            // Calendar presses are ignored until ResultsFragment.ready is true.
            if (ResultsFragment.ready){
                if (!calendarPressed) {
                    // DatePicker months are zero-based, so the listener adds one: picking March
                    // gives mMonth 2 and sends 3.
                    val dpd = DatePickerDialog(mContext, DatePickerDialog.OnDateSetListener() { view: DatePicker?, mYear: Int, mMonth: Int, mDay: Int ->
                        if (ShootApplication.resultsFragment!=null){
                            ShootApplication.resultsFragment!!.getdaymatchCalendar(mYear, mMonth + 1, mDay)
                            // Set only after a date is actually chosen; cancelling the dialog
                            // leaves calendarPressed false and the icon unchanged.
                            calendarPressed = true
                            iv_calendar.setImageResource(R.drawable.calendar_pressed)

                        }

                    }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))
                    dpd.show()
                } else {
                    // Second press: asks the results fragment to return from the picked day, then
                    // restores the normal calendar icon.
                    if (ShootApplication.resultsFragment!=null) {
                        ShootApplication.resultsFragment!!.getdaymatchCalendarBack()
                        calendarPressed = false
                        iv_calendar.setImageResource(R.drawable.calendar)
                    }
                }
            }

        })

        ll_settings.setOnClickListener(View.OnClickListener {
            val i = Intent(mContext, SettingsActivity::class.java)
            startActivity(i)
        })
        // The bell is made visible first and then hidden once "notif" is cleared. commit writes
        // synchronously, so the flag is stored before NotificationsActivity opens.
        ll_notif.setOnClickListener(View.OnClickListener {
            drawer_bell.setVisibility(View.VISIBLE)
            if (editor!=null){
                editor!!.putBoolean("notif",false)
                editor!!.commit()
                drawer_bell.setVisibility(View.GONE)
            }


            val i = Intent(mContext, NotificationsActivity::class.java)
            startActivity(i)
        })
        ll_search.setOnClickListener(View.OnClickListener {
            val i = Intent(mContext, NewsSearchActivity::class.java)
            startActivity(i)
        })
    }
    /**
     * Common end point of getConfig, getAdMobId and getCustomAds. It only reaches fragments
     * already stored in ShootApplication, so fragments created later have to load their data by
     * other means.
     */
    fun setUpView(){
        if (ShootApplication.newsShootFragment!=null){
            ShootApplication.newsShootFragment!!.getShootNews()
        }
        if (ShootApplication.newsOthersFragment!=null){
            ShootApplication.newsOthersFragment!!.getOtherNews()
        }
        if (ShootApplication.resultsFragment!=null){
            ShootApplication.resultsFragment!!.loadviews()
        }
        // pubready is set before the chat check. Chat fragments are fetched here only if
        // chatsready is already true and at least one is registered.
        ShootApplication.pubready=true
        if (ShootApplication.chatsready && ShootApplication.chatFragments.size>0){
            for (fragment in ShootApplication.chatFragments){
                fragment.getchats()

            }
        }
    }
    /**
     * Reads "notif", default false. It can only show the bell; a stored false leaves the bell as
     * the layout defines it.
     */
    fun initnotif(){
        if (prefs != null) {
            val notifpref = prefs!!.getBoolean("notif", false)
            if (notifpref){
                drawer_bell.setVisibility(View.VISIBLE)

            }
        }
    }
    /**
     * Each branch scrolls the pager smoothly to its index, colours its own label darkishBlue and
     * the other four blueGrey2, and swaps in the matching icons. The calendar button appears only
     * on tab 0 and search only on tab 2. Resources.getColor with a theme exists from API 23 (M),
     * so older devices use ContextCompat instead.
     */
    fun switchview(position: Int){
        if (mContext!=null){
            when(position){
                0 -> {
                    vp_home.setCurrentItem(0, true)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        tv_results.setTextColor(resources.getColor(R.color.darkishBlue, null))
                        tv_standings.setTextColor(resources.getColor(R.color.blueGrey2, null))
                        tv_news.setTextColor(resources.getColor(R.color.blueGrey2, null))
                        tv_prediction.setTextColor(resources.getColor(R.color.blueGrey2, null))
                        tv_chat.setTextColor(resources.getColor(R.color.blueGrey2, null))

                    } else {
                        tv_results.setTextColor(ContextCompat.getColor(mContext!!, R.color.darkishBlue))
                        tv_standings.setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                        tv_news.setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                        tv_prediction.setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                        tv_chat.setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                    }
                    iv_results.setImageResource(R.drawable.stade_bleu_96)
                    iv_standings.setImageResource(R.drawable.rank_copie_copy)
                    iv_news.setImageResource(R.drawable.other_news)
                    iv_prediction.setImageResource(R.drawable.stats_gray)
                    iv_chat.setImageResource(R.drawable.chat_gray)
                    ll_calendar.setVisibility(View.VISIBLE)
                    ll_search.setVisibility(View.GONE)
                }
                1-> {
                    vp_home.setCurrentItem(1, true)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        tv_standings.setTextColor(resources.getColor(R.color.darkishBlue, null))
                        tv_results.setTextColor(resources.getColor(R.color.blueGrey2, null))
                        tv_news.setTextColor(resources.getColor(R.color.blueGrey2, null))
                        tv_prediction.setTextColor(resources.getColor(R.color.blueGrey2, null))
                        tv_chat.setTextColor(resources.getColor(R.color.blueGrey2, null))

                    } else {
                        tv_standings.setTextColor(ContextCompat.getColor(mContext!!, R.color.darkishBlue))
                        tv_results.setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                        tv_news.setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                        tv_prediction.setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                        tv_chat.setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                    }
                    iv_standings.setImageResource(R.drawable.rank_copie)
                    iv_results.setImageResource(R.drawable.match)
                    iv_news.setImageResource(R.drawable.other_news)
                    iv_prediction.setImageResource(R.drawable.stats_gray)
                    iv_chat.setImageResource(R.drawable.chat_gray)
                    ll_calendar.setVisibility(View.GONE)
                    ll_search.setVisibility(View.GONE)
                }
                2-> {
                    vp_home.setCurrentItem(2, true)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        tv_news.setTextColor(resources.getColor(R.color.darkishBlue, null))
                        tv_results.setTextColor(resources.getColor(R.color.blueGrey2, null))
                        tv_standings.setTextColor(resources.getColor(R.color.blueGrey2, null))
                        tv_prediction.setTextColor(resources.getColor(R.color.blueGrey2, null))
                        tv_chat.setTextColor(resources.getColor(R.color.blueGrey2, null))

                    } else {
                        tv_news.setTextColor(ContextCompat.getColor(mContext!!, R.color.darkishBlue))
                        tv_results.setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                        tv_standings.setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                        tv_prediction.setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                        tv_chat.setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                    }
                    iv_news.setImageResource(R.drawable.news_copy)
                    iv_results.setImageResource(R.drawable.match)
                    iv_standings.setImageResource(R.drawable.rank_copie_copy)
                    iv_prediction.setImageResource(R.drawable.stats_gray)
                    iv_chat.setImageResource(R.drawable.chat_gray)
                    ll_calendar.setVisibility(View.GONE)
                    ll_search.setVisibility(View.VISIBLE)
                }
                3-> {
                    vp_home.setCurrentItem(3, true)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        tv_prediction.setTextColor(resources.getColor(R.color.darkishBlue, null))
                        tv_results.setTextColor(resources.getColor(R.color.blueGrey2, null))
                        tv_standings.setTextColor(resources.getColor(R.color.blueGrey2, null))
                        tv_news.setTextColor(resources.getColor(R.color.blueGrey2, null))
                        tv_chat.setTextColor(resources.getColor(R.color.blueGrey2, null))

                    } else {
                        tv_prediction.setTextColor(ContextCompat.getColor(mContext!!, R.color.darkishBlue))
                        tv_results.setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                        tv_standings.setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                        tv_news.setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                        tv_chat.setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                    }
                    iv_prediction.setImageResource(R.drawable.stats_copy)
                    iv_results.setImageResource(R.drawable.match)
                    iv_standings.setImageResource(R.drawable.rank_copie_copy)
                    iv_news.setImageResource(R.drawable.other_news)
                    iv_chat.setImageResource(R.drawable.chat_gray)
                    ll_calendar.setVisibility(View.GONE)
                    ll_search.setVisibility(View.GONE)
                }
                4-> {
                    vp_home.setCurrentItem(4, true)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        tv_chat.setTextColor(resources.getColor(R.color.darkishBlue, null))
                        tv_results.setTextColor(resources.getColor(R.color.blueGrey2, null))
                        tv_standings.setTextColor(resources.getColor(R.color.blueGrey2, null))
                        tv_news.setTextColor(resources.getColor(R.color.blueGrey2, null))
                        tv_prediction.setTextColor(resources.getColor(R.color.blueGrey2, null))

                    } else {
                        tv_chat.setTextColor(ContextCompat.getColor(mContext!!, R.color.darkishBlue))
                        tv_results.setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                        tv_standings.setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                        tv_news.setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                        tv_prediction.setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                    }
                    iv_chat.setImageResource(R.drawable.chat)
                    iv_results.setImageResource(R.drawable.match)
                    iv_standings.setImageResource(R.drawable.rank_copie_copy)
                    iv_news.setImageResource(R.drawable.other_news)
                    iv_prediction.setImageResource(R.drawable.stats_gray)
                    ll_calendar.setVisibility(View.GONE)
                    ll_search.setVisibility(View.GONE)
                }

            }
        }
    }
    /**
     * Fetches the current user again with the avatar pointer included and stores one avatar URL in
     * ShootApplication.avatarurl. If the query fails or returns nothing, avatarurl keeps its
     * earlier value.
     */
    fun getAvatar(){
        val query = ParseQuery.getQuery<UserModel>(UserModel::class.java)
        val currentUser = ParseUser.getCurrentUser()
        query.whereEqualTo("objectId", currentUser.objectId)
        // Without include, the avatar pointer would arrive without its fields, and the has checks
        // below would not find the size keys.
        query.include("avatar")
        query.getFirstInBackground(object : GetCallback<UserModel> {
            override fun done(userModel: UserModel?, e: ParseException?) {
                if (e == null) {
                    if (userModel!=null) {
                        if (userModel.has("avatar")){
                            // Size preference is medium, then large, then small. An avatar with
                            // only "small" and "large" gives the large URL; one with none of them
                            // gives an empty string.
                            if (userModel.getParseObject("avatar").has("medium")){
                                ShootApplication.avatarurl=userModel.getParseObject("avatar").getString("medium")!!

                            }else{
                                if (userModel.getParseObject("avatar").has("large")){
                                    ShootApplication.avatarurl=userModel.getParseObject("avatar").getString("large")!!

                                }else{
                                    if (userModel.getParseObject("avatar").has("small")){
                                        ShootApplication.avatarurl=userModel.getParseObject("avatar").getString("small")!!

                                    }else{
                                        ShootApplication.avatarurl=""
                                    }
                                }
                            }
                        }else{
                            ShootApplication.avatarurl=""
                        }
                    }
                }
            }
        })
    }
    /**
     * Loads the first Configurations row with its four text pointers included. The callback is
     * posted to the main looper, so the ShootApplication updates and setUpView run on the UI
     * thread.
     */
    fun getConfig(){
        val query = ParseQuery.getQuery<Configurations>(Configurations::class.java)
        query.include("privacyPolicy")
        query.include("aboutTheApp")
        query.include("termsOfUse")
        query.include("copyrights")
        query.getFirstInBackground(object : GetCallback<Configurations> {
            override fun done(`object`: Configurations?, e: ParseException?) {
                // When mContext is null, nothing below runs, not even setUpView.
                if (mContext != null) {
                    val mainLooper = mContext!!.mainLooper
                    Handler(mainLooper).post(object : Runnable {
                        override fun run() {
                            if (e == null) {
                                if (`object` != null) {
                                    if (`object`.socialLinks != null) {
                                        // Any exception from these lookups is swallowed.
                                        // Assignments before the failing one keep their new
                                        // values, later ones are skipped, and the rest of the
                                        // config is still applied.
                                        try {
                                            ShootApplication.twitter = `object`.socialLinks!!.getString("twitter")
                                            ShootApplication.instagram = `object`.socialLinks!!.getString("instagram")
                                            ShootApplication.youtube = `object`.socialLinks!!.getString("youtube")
                                            ShootApplication.email = `object`.socialLinks!!.getString("email")
                                            ShootApplication.whatsApp = `object`.socialLinks!!.getString("whatsapp")
                                            ShootApplication.facebook = `object`.socialLinks!!.getString("facebook")

                                        } catch (e1: Exception) {

                                        }
                                    }

                                        // Only keys present in the row overwrite the stored texts.
                                        // Each one goes through UtilsGenerale.getlanguage before
                                        // it is stored.
                                        if (`object`.has("aboutTheApp")) {
                                            ShootApplication.about = UtilsGenerale.getlanguage(`object`.aboutTheApp)
                                        }
                                        if (`object`.has("privacyPolicy")) {
                                            ShootApplication.privacy = UtilsGenerale.getlanguage(`object`.privacyPolicy)
                                        }
                                        if (`object`.has("termsOfUse")) {
                                            ShootApplication.terms = UtilsGenerale.getlanguage(`object`.termsOfUse)
                                        }
                                        if (`object`.has("copyrights")) {
                                            ShootApplication.copyrights = UtilsGenerale.getlanguage(`object`.copyrights)
                                        }
                                    // Routing: adsActive with adType "admob" goes to getAdMobId,
                                    // and any other non-blank adType (such as "custom") goes to
                                    // getCustomAds. The "admob" match is case-sensitive, so
                                    // "AdMob" takes the custom path. Inactive ads or a blank type
                                    // go straight to setUpView.
                                    ShootApplication.adsActive = `object`.adsActive
                                    ShootApplication.adType = `object`.adType
                                    if (ShootApplication.adsActive) {
                                        if (!ShootApplication.adType.equals("", ignoreCase = true)) {
                                            if (ShootApplication.adType.equals("admob")) {
                                                getAdMobId()

                                            } else {
                                                getCustomAds()
                                            }
                                        } else {
                                            setUpView()
                                        }
                                    } else {
                                        setUpView()
                                    }
                                } else {
                                    setUpView()
                                }

                            } else {
                                // A failed query still calls setUpView, so the fragments load
                                // without the config.
                                setUpView()
                            }
                        }
                    })
                }
            }


        })
    }
    /**
     * Receives any String posted on the default EventBus, on the main thread. It shows the bell
     * and removes the string as a sticky event, so it is not delivered again when a subscriber
     * registers later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: String) {
        Log.d("lll","onMessageEvent(Match event)")
        val mainLooper = mContext!!.mainLooper
        Handler(mainLooper).post(object : Runnable {
            override fun run() {
                drawer_bell.setVisibility(View.VISIBLE)
            }
        })

        EventBus.getDefault().removeStickyEvent(event)
    }
    /**
     * Reads every Ads row. Rows typed "admobAndroid" set unitId and rows typed "fullScreenAndroid"
     * set unitIdFullScreen; when there are duplicates, the last row returned wins. setUpView runs
     * afterwards whether or not the query failed.
     */
    fun getAdMobId() {
        val query = ParseQuery.getQuery<ParseObject>("Ads")

        query.findInBackground { ads, e ->
            if (e == null) {
                if (ads != null) {
                    if (ads.size > 0) {
                        for (ad in ads) {
                            if (ad.has("type")) {
                                if (ad.getString("type")!!.equals("admobAndroid")) {
                                    ShootApplication.unitId = ad.getString("url")!!

                                }
                                if (ad.getString("type")!!.equals("fullScreenAndroid")) {
                                    ShootApplication.unitIdFullScreen = ad.getString("url")!!

                                }
                            }
                        }
                    }
                }
            }
            setUpView()
        }
    }
    /**
     * Loads the rows typed "custom" with their image pointer included, with the limit raised so
     * that a small default cap does not cut the list short.
     */
    fun getCustomAds() {
        val query = ParseQuery.getQuery<ParseObject>("Ads")
        query.whereEqualTo("type", "custom")
                .include("image")
                .setLimit(9999)
        query.findInBackground { ads, e ->
            if (e == null) {
                if (ads != null) {
                    // An empty or failed result leaves the previous customAds entries in place.
                    if (ads.size > 0) {
                        // Replaces the contents of customAds with the returned rows.
                        ShootApplication.customAds.clear()
                        ShootApplication.customAds.addAll(ads)

                    }
                }
            }
            // Called after customAds is updated, so the fragments that setUpView reloads see the
            // new ads.
            setUpView()
        }

    }

}
