/*
 * Shows one match's header (teams, logos, score or start time, minute, venue) and a pager of
 * detail tabs, filled from static companion fields that must hold the wanted match before the
 * activity is created. onCreate sets up the interstitial ad, the Parse follow state, fonts, goal
 * lists and click handlers, then calls loadData. loadData paints the header by match type and,
 * when online, getData requests the detailed match while setUpPager builds the tabs. For live
 * matches setUpPager also registers a socket listener, and updatematch or updatematchgroup apply
 * received records, closing the socket once the match is played. Camera and gallery helpers walk
 * the storage and camera permission chain and hand the chosen picture to the match chat fragment
 * for upload.
 */
package shoot.karizma.com.shoot.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Toast

import com.github.nkzawa.socketio.client.IO
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.parse.GetCallback
import com.parse.ParseException
import com.parse.ParseUser

import kotlinx.android.synthetic.main.activity_match_details.*

import retrofit2.Call

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.adapter.GoalTextListAdapter
import shoot.karizma.com.shoot.adapter.MatchDetailsPagerAdapter
import shoot.karizma.com.shoot.model.DataModel
import shoot.karizma.com.shoot.model.DataSprotsgroup
import shoot.karizma.com.shoot.model.Event
import shoot.karizma.com.shoot.model.MatchGroupModel
import shoot.karizma.com.shoot.model.MatchModel
import shoot.karizma.com.shoot.model.UserModel
import shoot.karizma.com.shoot.services.ServiceClass
import shoot.karizma.com.shoot.utils.ConnectionDetector
import shoot.karizma.com.shoot.utils.Constants
import shoot.karizma.com.shoot.utils.MyContextWrapper

class MatchDetailsActivity : AppCompatActivity() {

    /**
     * Request codes, all distinct, so onActivityResult and onRequestPermissionsResult can tell
     * which flow a result belongs to: camera capture, gallery pick, the two permission prompts,
     * and REQUEST_FAV.
     */
    val CAMERA_REQUEST = 10
    val PICK_IMAGE = 11
    val PERMISSIONS_REQUEST_CAMERA = 20
    val PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 21
    val REQUEST_FAV = 31

    /**
     * Set to this activity in onCreate and used wherever a Context is needed; it is null only
     * before onCreate reaches that assignment.
     */
    var mContext: Context? = null


    /**
     * Created in onCreate; every connectivity check treats a null detector as offline and shows
     * the no-internet panel.
     */
    var connectionDetector: ConnectionDetector? = null

    /**
     * Stays null unless ads are active, the ad type is admob and a full-screen unit id is set;
     * while it is null the back button skips the ad counter entirely.
     */
    var mInterstitialAd: InterstitialAd? = null

    /**
     * Static state shared by every instance of this screen and readable from other classes.
     * loadData reads the team, score, time and image fields during onCreate, so they must already
     * describe the wanted match. An empty string means unknown and leaves the matching view blank
     * or on its placeholder.
     */
    companion object {

        var matchid = ""
        var typeMatch = "Playing"
        var team_a_name = ""
        var team_b_name = ""
        var match_time = ""
        var team_a_score = ""
        var team_b_score = ""
        var team_a_score_pen = ""
        var team_b_score_pen = ""
        var team_a_img = ""
        var team_b_img = ""
        var teamAid = ""
        var teamBid = ""
        /**
         * Picture used by the CAMERA_REQUEST branch of onActivityResult, which uploads it only
         * when the result value is 0 and the bitmap is non-null.
         */
        var bitmap: Bitmap? = null
        /**
         * Makes the back button start MainActivity before finishing; onCreate sets it when the
         * intent carries match_id, and this class only ever sets it to true.
         */
        var isNotif = false
        // The name NotificationsAdapter sets isNotif by (own setter name: isNotif's is setNotif)
        @set:JvmName("setNotifAlias") var notif: Boolean get() = isNotif; set(value) { isNotif = value }
        var dataSprotsgroup: DataSprotsgroup? = null

        /**
         * Live game minute, shown only in loadData's playing branch with an apostrophe appended,
         * so 67 is shown as 67'.
         */
        var minute = ""

        var height: Int = 0

    }

    /**
     * Starts empty, so the venue label ignores taps until this holds an id.
     */
    var venue_id = ""
    /**
     * Order matters here: the layout must be set before any view is touched, and the companion
     * fields and match_id extra must be settled before loadData paints the header at the end.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The tabs read this match's data only, not the one a previous match screen left.
        dataSprotsgroup = null
        setContentView(R.layout.activity_match_details)



        // An explicit match_id extra overrides the companion matchid and sets isNotif, so back
        // starts MainActivity instead of just finishing.
        if (intent != null && intent.hasExtra("match_id")) {
            matchid = intent.getStringExtra("match_id")
            isNotif = true
        }

        // The interstitial is requested now so it has time to load before the back button tries to
        // show it; an empty unit id leaves mInterstitialAd null.
        if (ShootApplication.adsActive && ShootApplication.adType == "admob") {
            if (!ShootApplication.unitIdFullScreen.isEmpty()) {
                val adRequest: AdRequest

                mInterstitialAd = InterstitialAd(this)

                mInterstitialAd!!.adUnitId = ShootApplication.unitIdFullScreen

                adRequest = AdRequest.Builder().build()

                mInterstitialAd!!.loadAd(adRequest)
            }
        }

        // Follow state is loaded only for a signed-in Parse user, and the follow button gets its
        // listener only in that case, so for a guest tapping it does nothing.
        if (ParseUser.getCurrentUser() != null) {
            // The fetch runs in the background and its callback fires later, after the rest of
            // onCreate has run; favisready turns true whether the fetch failed or not.
            ParseUser.getCurrentUser().fetchInBackground<UserModel>(object : GetCallback<UserModel> {
                override fun done(model: UserModel?, e: ParseException?) {

                    favisready = true
                    if (e == null && model != null) {
                        // If this match is already followed, the follow icon switches to the light
                        // drawable and isfav is set; the id list is also cleared before being
                        // refilled from followedMatches below.
                        if (model.followedMatches.contains(matchid)) {
                            iv_follow_match.setImageResource(R.drawable.fav_gray_light)
                            isfav = true
                            favmatches.clear()
                        }

                        // Copies the fetched ids and detail maps into the activity's lists; a
                        // failed fetch or a null model leaves both lists as they were.
                        favmatches.addAll(model.followedMatches)

                        favmatchesDetails.addAll(model.favMatchesDetails)

                    }

                }
            })
            ll_follow_match.setOnClickListener(FollowMatchClickListener(this))
        }

        mContext = this
        connectionDetector = ConnectionDetector(mContext!!)

        // Every header text view uses this one font loaded from assets; createFromAsset throws if
        // the asset cannot be read.
        val myCustomFont = Typeface.createFromAsset(assets, "fonts/stc_regular.ttf")

        match_detail_header_text.typeface = myCustomFont
        tv_team_b_name.typeface = myCustomFont
        tv_round_name.typeface = myCustomFont
        tv_score_team_a_detail.typeface = myCustomFont
        tv_midle_not_live_detail.typeface = myCustomFont
        tv_match_time_detail.typeface = myCustomFont
        tv_score_team_b_detail.typeface = myCustomFont
        tv_venu_name.typeface = myCustomFont
        tv_team_a_name.typeface = myCustomFont


        // Both adapters wrap the very list objects held in goalsTeamA and goalsTeamB, so changing
        // those lists changes what the rows show once the adapter is notified.
        adapterGoalsTeamA = GoalTextListAdapter(mContext!!, goalsTeamA)

        // Team A's goals scroll horizontally in a one-row grid laid out from the start edge; the
        // item view cache keeps up to 200 off-screen rows bound instead of rebinding them while
        // scrolling.
        rv_goals_team_a.layoutManager = GridLayoutManager(mContext, 1, GridLayoutManager.HORIZONTAL, false)
        rv_goals_team_a.setItemViewCacheSize(200)
        rv_goals_team_a.adapter = adapterGoalsTeamA

        adapterGoalsTeamB = GoalTextListAdapter(mContext!!, goalsTeamB)
        val layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        // stackFromEnd aligns team B's horizontal list to its end edge, so its goals sit on the
        // opposite side from team A's.
        layoutManager.stackFromEnd = true
        rv_goals_team_b.layoutManager = layoutManager
        rv_goals_team_b.setItemViewCacheSize(200)
        rv_goals_team_b.adapter = adapterGoalsTeamB


        // Logo taps pass the team through TeamDetailsActivity's static fields, which are set
        // before startActivity; an empty team id makes the tap do nothing.
        ll_img_b.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                if (!teamBid.isEmpty()) {


                    val intent = Intent(mContext, TeamDetailsActivity::class.java)
                    TeamDetailsActivity.teamname = team_b_name
                    TeamDetailsActivity.team_url = team_b_img
                    TeamDetailsActivity.teamid = teamBid
                    startActivity(intent)
                }
            }
        })

        ll_img_a.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                if (!teamAid.isEmpty()) {

                    val intent = Intent(mContext, TeamDetailsActivity::class.java)
                    TeamDetailsActivity.teamname = team_a_name
                    TeamDetailsActivity.team_url = team_a_img
                    TeamDetailsActivity.teamid = teamAid
                    startActivity(intent)
                }

            }
        })

        // Opens the venue screen only when both a venue id and a non-empty venue label exist,
        // passing them through VenueDetailsActivity's static fields.
        tv_venu_name.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                if (venue_id.length > 0) {

                    if (tv_venu_name.text != null && tv_venu_name.text.toString().length > 0) {
                        val intent = Intent(mContext, VenueDetailsActivity::class.java)
                        VenueDetailsActivity.venue_name = tv_venu_name.text.toString()
                        VenueDetailsActivity.venue_id = venue_id

                        startActivity(intent)
                    }

                }

            }
        })

        // Called last so every view, font and adapter above is ready; loadData also installs the
        // back handler and starts the network load.
        loadData()

    }

    /**
     * Each flag turns true once that piece of the header has been put on screen by loadData or a
     * live update; they start false for every new instance.
     */
    var match_time_loaded = false
    var team_a_img_loaded = false
    var team_b_img_loaded = false
    var team_a_score_loaded = false
    var team_b_score_loaded = false
    var team_a_name_loaded = false
    var team_b_name_loaded = false

    /**
     * Resets the header to blank text and placeholder logos, then refills it from the companion
     * fields according to typeMatch: playing, played and breake show scores, fixture shows the
     * start time instead, and any other value leaves the header blank. It then installs the back
     * handler and, depending on connectivity, either fetches the match and builds the pager or
     * shows the no-internet panel.
     */
    fun loadData() {

        // Scores and goal icons are made visible first because an earlier fixture paint may have
        // hidden them; each branch below then hides only what its own data calls for.
        tv_score_team_a_detail.visibility = View.VISIBLE
        tv_score_team_b_detail.visibility = View.VISIBLE

        ll_logo_goal_team_b.visibility = View.VISIBLE
        ll_logo_goal_team_a.visibility = View.VISIBLE

        tv_team_b_name.text = ""
        tv_round_name.text = ""
        tv_score_team_a_detail.text = ""

        tv_match_time_detail.text = ""
        tv_score_team_b_detail.text = ""
        tv_venu_name.text = ""
        tv_team_a_name.text = ""

        iv_logo_team_a.setImageResource(R.drawable.placeholder_teams)
        iv_logo_team_b.setImageResource(R.drawable.placeholder_teams)

        // An empty typeMatch, or one equal to none of the four constants, skips every branch,
        // leaving blank names and placeholder logos.
        if (!typeMatch.isEmpty()) {

            if (typeMatch == Constants.playing) {

                match_detail_header_text.text = resources.getString(R.string.live_match_detail)

                if (!team_a_name.isEmpty()) {
                    tv_team_a_name.text = team_a_name
                    team_a_name_loaded = true
                }
                if (!team_b_name.isEmpty()) {
                    tv_team_b_name.text = team_b_name
                    team_b_name_loaded = true
                }

                if (!team_a_score.isEmpty()) {
                    tv_score_team_a_detail.text = team_a_score
                    team_a_score_loaded = true

                    // The goal icon hides only for the exact string "0"; a score of "2" shows it.
                    if (team_a_score.equals("0"))
                        ll_logo_goal_team_a.visibility = View.GONE
                    else
                        ll_logo_goal_team_a.visibility = View.VISIBLE

                }
                if (!team_b_score.isEmpty()) {
                    tv_score_team_b_detail.text = team_b_score
                    team_b_score_loaded = true

                    if (team_b_score.equals("0"))
                        ll_logo_goal_team_b.visibility = View.GONE
                    else
                        ll_logo_goal_team_b.visibility = View.VISIBLE

                }

                // Uses the app-wide display options when present; otherwise builds local ones that
                // cache in memory and on disk, show the team placeholder while loading, on failure
                // and for an empty URI, and decode as RGB_565, which takes two bytes per pixel
                // instead of four.
                if (!team_a_img.isEmpty()) {

                    if (ShootApplication.options != null)
                        ImageLoader.getInstance().displayImage(team_a_img, iv_logo_team_a, ShootApplication.options)
                    else {
                        val options: DisplayImageOptions

                        options = DisplayImageOptions.Builder().cacheInMemory(true)
                                .cacheOnDisk(true).considerExifParams(true)
                                .showImageOnFail(R.drawable.placeholder_teams)
                                .showImageForEmptyUri(R.drawable.placeholder_teams)
                                .showImageOnLoading(R.drawable.placeholder_teams).bitmapConfig(Bitmap.Config.RGB_565).build()
                        ImageLoader.getInstance().displayImage(team_a_img, iv_logo_team_a, options)

                    }
                    team_a_img_loaded = true

                }
                if (!team_b_img.isEmpty()) {

                    if (ShootApplication.options != null)
                        ImageLoader.getInstance().displayImage(team_b_img, iv_logo_team_b, ShootApplication.options)
                    else {
                        val options: DisplayImageOptions

                        options = DisplayImageOptions.Builder().cacheInMemory(true)
                                .cacheOnDisk(true).considerExifParams(true)
                                .showImageOnFail(R.drawable.placeholder_teams)
                                .showImageForEmptyUri(R.drawable.placeholder_teams)
                                .showImageOnLoading(R.drawable.placeholder_teams).bitmapConfig(Bitmap.Config.RGB_565).build()
                        ImageLoader.getInstance().displayImage(team_b_img, iv_logo_team_b, options)
                    }

                    team_b_img_loaded = true
                }

                // Only the live branch shows the minute: "67" becomes 67' in aqua green, and an
                // empty minute leaves the middle slot blank.
                if (!minute.isEmpty()) {

                    tv_midle_not_live_detail.text = minute + "'"
                    // Resources.getColor with a theme argument exists only from API 23 (M), so
                    // older devices take the color through ContextCompat.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        tv_midle_not_live_detail.setTextColor(resources.getColor(R.color.colorAquaGreen, null))
                    else
                        tv_midle_not_live_detail.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorAquaGreen))
                }

            } else if (typeMatch == Constants.fixture) {
                match_detail_header_text.text = resources.getString(R.string.fixture_match_detail)

                if (!team_a_name.isEmpty()) {
                    tv_team_a_name.text = team_a_name
                    team_a_name_loaded = true
                }
                if (!team_b_name.isEmpty()) {
                    tv_team_b_name.text = team_b_name
                    team_b_name_loaded = true
                }
                // With a known start time the score views and goal icons are hidden and the time
                // takes the middle slot; without it they stay visible but empty.
                if (!match_time.isEmpty()) {
                    tv_score_team_a_detail.visibility = View.GONE
                    tv_score_team_b_detail.visibility = View.GONE
                    ll_logo_goal_team_b.visibility = View.GONE
                    ll_logo_goal_team_a.visibility = View.GONE
                    tv_midle_not_live_detail.text = match_time
                    match_time_loaded = true
                }

                if (!team_a_img.isEmpty()) {


                    if (ShootApplication.options != null)
                        ImageLoader.getInstance().displayImage(team_a_img, iv_logo_team_a, ShootApplication.options)
                    else {
                        val options: DisplayImageOptions

                        options = DisplayImageOptions.Builder().cacheInMemory(true)
                                .cacheOnDisk(true).considerExifParams(true)
                                .showImageOnFail(R.drawable.placeholder_teams)
                                .showImageForEmptyUri(R.drawable.placeholder_teams)
                                .showImageOnLoading(R.drawable.placeholder_teams).bitmapConfig(Bitmap.Config.RGB_565).build()
                        ImageLoader.getInstance().displayImage(team_a_img, iv_logo_team_a, options)

                    }

                    team_a_img_loaded = true

                }
                if (!team_b_img.isEmpty()) {

                    if (ShootApplication.options != null)
                        ImageLoader.getInstance().displayImage(team_b_img, iv_logo_team_b, ShootApplication.options)
                    else {
                        val options: DisplayImageOptions

                        options = DisplayImageOptions.Builder().cacheInMemory(true)
                                .cacheOnDisk(true).considerExifParams(true)
                                .showImageOnFail(R.drawable.placeholder_teams)
                                .showImageForEmptyUri(R.drawable.placeholder_teams)
                                .showImageOnLoading(R.drawable.placeholder_teams).bitmapConfig(Bitmap.Config.RGB_565).build()
                        ImageLoader.getInstance().displayImage(team_b_img, iv_logo_team_b, options)
                    }

                    team_b_img_loaded = true
                }

            } else if (typeMatch == Constants.played) {
                match_detail_header_text.text = resources.getString(R.string.played_match_detail)

                if (!team_a_name.isEmpty()) {
                    tv_team_a_name.text = team_a_name
                    team_a_name_loaded = true
                }
                if (!team_b_name.isEmpty()) {
                    tv_team_b_name.text = team_b_name
                    team_b_name_loaded = true
                }

                if (!team_a_score.isEmpty()) {
                    tv_score_team_a_detail.text = team_a_score
                    team_a_score_loaded = true

                    if (team_a_score.equals("0"))
                        ll_logo_goal_team_a.visibility = View.GONE
                    else
                        ll_logo_goal_team_a.visibility = View.VISIBLE
                }
                if (!team_b_score.isEmpty()) {
                    tv_score_team_b_detail.text = team_b_score
                    team_b_score_loaded = true

                    if (team_b_score.equals("0"))
                        ll_logo_goal_team_b.visibility = View.GONE
                    else
                        ll_logo_goal_team_b.visibility = View.VISIBLE

                }

                if (!team_a_img.isEmpty()) {

                    if (ShootApplication.options != null)
                        ImageLoader.getInstance().displayImage(team_a_img, iv_logo_team_a, ShootApplication.options)
                    else {
                        val options: DisplayImageOptions

                        options = DisplayImageOptions.Builder().cacheInMemory(true)
                                .cacheOnDisk(true).considerExifParams(true)
                                .showImageOnFail(R.drawable.placeholder_teams)
                                .showImageForEmptyUri(R.drawable.placeholder_teams)
                                .showImageOnLoading(R.drawable.placeholder_teams).bitmapConfig(Bitmap.Config.RGB_565).build()
                        ImageLoader.getInstance().displayImage(team_a_img, iv_logo_team_a, options)

                    }

                    team_a_img_loaded = true

                }
                if (!team_b_img.isEmpty()) {

                    if (ShootApplication.options != null)
                        ImageLoader.getInstance().displayImage(team_b_img, iv_logo_team_b, ShootApplication.options)
                    else {
                        val options: DisplayImageOptions

                        options = DisplayImageOptions.Builder().cacheInMemory(true)
                                .cacheOnDisk(true).considerExifParams(true)
                                .showImageOnFail(R.drawable.placeholder_teams)
                                .showImageForEmptyUri(R.drawable.placeholder_teams)
                                .showImageOnLoading(R.drawable.placeholder_teams).bitmapConfig(Bitmap.Config.RGB_565).build()
                        ImageLoader.getInstance().displayImage(team_b_img, iv_logo_team_b, options)
                    }
                    team_b_img_loaded = true
                }

                // The penalty label and scores appear only when both sides have a penalty score,
                // such as "4" and "3"; if either is empty the penalty views keep whatever text
                // they already had.
                if (!team_a_score_pen.isEmpty() && !team_b_score_pen.isEmpty()) {
                    tv_midle_not_live_detail_pen.text = resources.getString(R.string.pen)
                    tv_score_team_b_detail_pen.text = team_b_score_pen
                    tv_score_team_a_detail_pen.text = team_a_score_pen
                }

            } else if (typeMatch == Constants.breake) {
                // A match at the break gets the first_half header and a fixed aqua green middle
                // label in place of a minute.
                match_detail_header_text.text = resources.getString(R.string.first_half)

                if (!team_a_name.isEmpty()) {
                    tv_team_a_name.text = team_a_name
                    team_a_name_loaded = true
                }
                if (!team_b_name.isEmpty()) {
                    tv_team_b_name.text = team_b_name
                    team_b_name_loaded = true
                }

                if (!team_a_score.isEmpty()) {
                    tv_score_team_a_detail.text = team_a_score
                    team_a_score_loaded = true

                    if (team_a_score.equals("0"))
                        ll_logo_goal_team_a.visibility = View.GONE
                    else
                        ll_logo_goal_team_a.visibility = View.VISIBLE

                }
                if (!team_b_score.isEmpty()) {
                    tv_score_team_b_detail.text = team_b_score
                    team_b_score_loaded = true

                    if (team_b_score.equals("0"))
                        ll_logo_goal_team_b.visibility = View.GONE
                    else
                        ll_logo_goal_team_b.visibility = View.VISIBLE
                }

                if (!team_a_img.isEmpty()) {

                    if (ShootApplication.options != null)
                        ImageLoader.getInstance().displayImage(team_a_img, iv_logo_team_a, ShootApplication.options)
                    else {
                        val options: DisplayImageOptions

                        options = DisplayImageOptions.Builder().cacheInMemory(true)
                                .cacheOnDisk(true).considerExifParams(true)
                                .showImageOnFail(R.drawable.placeholder_teams)
                                .showImageForEmptyUri(R.drawable.placeholder_teams)
                                .showImageOnLoading(R.drawable.placeholder_teams).bitmapConfig(Bitmap.Config.RGB_565).build()
                        ImageLoader.getInstance().displayImage(team_a_img, iv_logo_team_a, options)

                    }

                    team_a_img_loaded = true

                }
                if (!team_b_img.isEmpty()) {

                    if (ShootApplication.options != null)
                        ImageLoader.getInstance().displayImage(team_b_img, iv_logo_team_b, ShootApplication.options)
                    else {
                        val options: DisplayImageOptions

                        options = DisplayImageOptions.Builder().cacheInMemory(true)
                                .cacheOnDisk(true).considerExifParams(true)
                                .showImageOnFail(R.drawable.placeholder_teams)
                                .showImageForEmptyUri(R.drawable.placeholder_teams)
                                .showImageOnLoading(R.drawable.placeholder_teams).bitmapConfig(Bitmap.Config.RGB_565).build()
                        ImageLoader.getInstance().displayImage(team_b_img, iv_logo_team_b, options)
                    }

                    team_b_img_loaded = true
                }

                tv_midle_not_live_detail.text = "ن.ش"

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    tv_midle_not_live_detail.setTextColor(resources.getColor(R.color.colorAquaGreen, null))
                else
                    tv_midle_not_live_detail.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorAquaGreen))

            }


        }


        // Reinstalled on each loadData call, replacing any earlier listener. adClicksCounter lives
        // in ShootApplication, so its count outlives this activity, and it returns to zero at five
        // whether or not the ad had finished loading.
        ll_back_detail.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                // The interstitial is shown on every fifth back press
                if (mInterstitialAd != null) {
                    ShootApplication.adClicksCounter += 1

                    if (ShootApplication.adClicksCounter == 5) {
                        if (mInterstitialAd!!.isLoaded)
                            mInterstitialAd!!.show()

                        ShootApplication.adClicksCounter = 0
                    }
                }


                // The in-flight match request is cancelled before the screen closes; Retrofit
                // reports a cancelled call to its callback as a failure.
                if (call != null)
                    call!!.cancel()

                // MainActivity is started before finishing, so leaving this screen lands there
                // rather than on whatever was below it.
                if (isNotif) {
                    val intent = Intent(mContext!!, MainActivity::class.java)


                    startActivity(intent)
                    finish()
                } else
                    finish()
            }
        })


        // Data and tabs load only when online; otherwise the pager is hidden and the no-internet
        // panel shown, with a null detector counting as offline.
        if (connectionDetector != null) {
            if (connectionDetector!!.isConnectingToInternet) {
                getData()

                setUpPager()
            } else {
                vp_details.visibility = View.GONE
                ll_no_internet_match_detail.visibility = View.VISIBLE
            }
        } else {
            vp_details.visibility = View.GONE
            ll_no_internet_match_detail.visibility = View.VISIBLE
        }



        // Tapping the no-internet panel repeats the same check; on success it restores the pager
        // and runs getData and setUpPager just as the online path above does.
        ll_no_internet_match_detail.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (connectionDetector != null) {
                    if (connectionDetector!!.isConnectingToInternet) {
                        vp_details.visibility = View.VISIBLE
                        ll_no_internet_match_detail.visibility = View.GONE


                        getData()
                        setUpPager()
                    } else {
                        vp_details.visibility = View.GONE
                        ll_no_internet_match_detail.visibility = View.VISIBLE
                    }
                } else {
                    vp_details.visibility = View.GONE
                    ll_no_internet_match_detail.visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * Latest match request, kept so back, onPause and onDestroy can cancel it; each getData call
     * overwrites it.
     */
    var call: Call<DataModel>? = null

    /**
     * Requests the detailed record for matchid and hands the response to GetDataCallback; with an
     * empty matchid nothing is sent and call keeps its previous value.
     */
    fun getData() {

        if (!matchid.isEmpty()) {

            val params = HashMap<String, String>()
            params.put(Constants.detailed, "true")
            params.put(Constants.type, Constants.typematch)
            params.put(Constants.id, matchid)
            params.put("lang", ShootApplication.language)
            // detailed, type and id select the full record of this one match, and lang asks for it
            // in the app language.
            call = ServiceClass.connection().getmatchs(params)
            call!!.enqueue(GetDataCallback(this))


        }
    }


    /**
     * Builds a fresh pager adapter on each call, so a retry rebuilds the tabs. offscreenPageLimit
     * 5 keeps pages up to five positions from the current one alive, so moving among tabs 0 to 4
     * does not recreate them.
     */
    fun setUpPager() {

        val adapter: MatchDetailsPagerAdapter

        adapter = MatchDetailsPagerAdapter(supportFragmentManager)
        vp_details.adapter = adapter
        vp_details.offscreenPageLimit = 5
        // Listeners are cleared before one is added, so repeated calls after a retry do not stack
        // page-change handlers.
        vp_details.clearOnPageChangeListeners()
        vp_details.addOnPageChangeListener(SetUpPagerPageChangeListener())

        if (!typeMatch.isEmpty()) {
            // Fixtures open on page 1 and show the history tab in place of the timeline; every
            // other type opens on page 0 with the timeline tab. Each tab's click calls switchView
            // with its page index.
            if (typeMatch == Constants.fixture) {

                vp_details.setCurrentItem(1, true)

                ll_history.visibility = View.VISIBLE
                ll_details_timeline.visibility = View.GONE

                iv_match_history.setImageResource(R.drawable.info_blue)
                iv_match_formation.setImageResource(R.drawable.player)
                iv_match_stats.setImageResource(R.drawable.stats2)
                iv_match_chat.setImageResource(R.drawable.chat_gray)

                ll_history.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        switchView(1)
                    }
                })

                ll_formation.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        switchView(2)
                    }
                })

                ll_stats.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        switchView(3)
                    }
                })

                ll_match_chat.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        switchView(4)
                    }
                })
            } else {

                vp_details.setCurrentItem(0, true)

                ll_history.visibility = View.GONE
                ll_details_timeline.visibility = View.VISIBLE

                iv_match_time_line.setImageResource(R.drawable.live_blue)
                iv_match_formation.setImageResource(R.drawable.player)
                iv_match_stats.setImageResource(R.drawable.stats2)
                iv_match_chat.setImageResource(R.drawable.chat_gray)



                ll_details_timeline.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        switchView(0)
                    }
                })

                ll_formation.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        switchView(2)
                    }
                })

                ll_stats.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        switchView(3)
                    }
                })

                ll_match_chat.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        switchView(4)
                    }
                })
            }
        }

        // Only live matches register the socket listener; played, fixture and break screens get no
        // live updates here.
        if (!typeMatch.isEmpty() && typeMatch == Constants.playing)
            connectSocket()
    }

    /**
     * Moves the pager to pos, highlights that tab's icon and resets the others. Fixtures handle 1
     * to 4 and other types 0, 2, 3 and 4, so page 1 outside fixture mode matches no case and
     * changes nothing. Because this also runs from onPageSelected, ViewPager's setCurrentItem on
     * the page that is already current returns without firing onPageSelected again, so the two
     * never loop.
     */
    fun switchView(pos: Int) {

        if (!typeMatch.isEmpty()) {
            if (typeMatch == Constants.fixture) {
                when (pos) {
                    1 -> {
                        vp_details.setCurrentItem(1, true)
                        iv_match_history.setImageResource(R.drawable.info_blue)
                        iv_match_formation.setImageResource(R.drawable.player)
                        iv_match_stats.setImageResource(R.drawable.stats2)
                        iv_match_chat.setImageResource(R.drawable.chat_gray)
                    }
                    2 -> {
                        vp_details.setCurrentItem(2, true)
                        iv_match_history.setImageResource(R.drawable.info)
                        iv_match_formation.setImageResource(R.drawable.player_copy)
                        iv_match_stats.setImageResource(R.drawable.stats2)
                        iv_match_chat.setImageResource(R.drawable.chat_gray)

                    }
                    3 -> {
                        vp_details.setCurrentItem(3, true)

                        iv_match_history.setImageResource(R.drawable.info)
                        iv_match_formation.setImageResource(R.drawable.player)
                        iv_match_stats.setImageResource(R.drawable.stats2_copy)

                        iv_match_chat.setImageResource(R.drawable.chat_gray)
                    }

                    4 -> {
                        vp_details.setCurrentItem(4, true)


                        iv_match_history.setImageResource(R.drawable.info)
                        iv_match_formation.setImageResource(R.drawable.player)
                        iv_match_stats.setImageResource(R.drawable.stats2)
                        iv_match_chat.setImageResource(R.drawable.comment_blue)
                    }

                }
            } else {
                when (pos) {
                    0 -> {
                        vp_details.setCurrentItem(0, true)

                        iv_match_time_line.setImageResource(R.drawable.live_blue)
                        iv_match_formation.setImageResource(R.drawable.player)
                        iv_match_stats.setImageResource(R.drawable.stats2)
                        iv_match_chat.setImageResource(R.drawable.chat_gray)
                    }
                    2 -> {
                        vp_details.setCurrentItem(2, true)

                        iv_match_time_line.setImageResource(R.drawable.live)
                        iv_match_formation.setImageResource(R.drawable.player_copy)
                        iv_match_stats.setImageResource(R.drawable.stats2)
                        iv_match_chat.setImageResource(R.drawable.chat_gray)
                    }
                    3 -> {
                        vp_details.setCurrentItem(3, true)

                        iv_match_time_line.setImageResource(R.drawable.live)
                        iv_match_formation.setImageResource(R.drawable.player)
                        iv_match_stats.setImageResource(R.drawable.stats2_copy)

                        iv_match_chat.setImageResource(R.drawable.chat_gray)
                    }

                    4 -> {
                        vp_details.setCurrentItem(4, true)


                        iv_match_time_line.setImageResource(R.drawable.live)
                        iv_match_formation.setImageResource(R.drawable.player)
                        iv_match_stats.setImageResource(R.drawable.stats2)
                        iv_match_chat.setImageResource(R.drawable.comment_blue)
                    }
                }
            }
        }
    }

    // Swiping the pager highlights the matching tab, as a tap does.
    inner class SetUpPagerPageChangeListener : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) = switchView(position)
    }

    /**
     * Continues the picture flow after a permission prompt. Storage granted with typeImage 0 goes
     * on to the camera, asking for the camera permission next if it is missing; with typeImage 1
     * it opens the gallery picker. Camera granted opens the camera screen. A denial or an empty
     * result array does nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE == requestCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if (typeImage == 0) {

                    var mGranted = ContextCompat.checkSelfPermission(this@MatchDetailsActivity,
                            Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    if (mGranted) {
                        // The capture intent is only used to check that some camera app exists;
                        // the screen actually started is CameraActivity, with its news and chat
                        // flags cleared first.
                        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        if (takePictureIntent.resolveActivity(packageManager) != null) {
                            CameraActivity.news = false
                            CameraActivity.chat = false
                            val intent = Intent(this@MatchDetailsActivity, CameraActivity::class.java)
                            startActivityForResult(intent, CAMERA_REQUEST)
                        }

                    } else
                        ActivityCompat.requestPermissions(this@MatchDetailsActivity, arrayOf(Manifest.permission.CAMERA), PERMISSIONS_REQUEST_CAMERA)

                } else {
                    val intent = Intent()
                    intent.type = "image/*"
                    intent.action = Intent.ACTION_GET_CONTENT
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE)
                }

            }

        } else if (PERMISSIONS_REQUEST_CAMERA == requestCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                if (takePictureIntent.resolveActivity(packageManager) != null) {
                    CameraActivity.news = false
                    CameraActivity.chat = false
                    val intent = Intent(this@MatchDetailsActivity, CameraActivity::class.java)
                    startActivityForResult(intent, CAMERA_REQUEST)
                }

            }

        }

    }

    /**
     * Handles three results: REQUEST_FAV marks the match as followed, PICK_IMAGE decodes the
     * chosen picture, and CAMERA_REQUEST uses the shared companion bitmap. A picture reaches the
     * match chat fragment only when online; otherwise an error toast is shown.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        if (requestCode == REQUEST_FAV) {
            if (resultCode == Activity.RESULT_OK) {
                iv_follow_match.setImageResource(R.drawable.fav_gray_light)
                isfav = true

                favisready = true

            }
        } else if (requestCode == PICK_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                val uri = data!!.data
                try {
                    // use closes the stream after decoding; any exception from opening or decoding
                    // is caught below and nothing is shown to the user.
                    val bitmap = contentResolver.openInputStream(uri!!).use { BitmapFactory.decodeStream(it) }
                    if (connectionDetector != null) {
                        if (connectionDetector!!.isConnectingToInternet) {

                            if (ShootApplication.matchChatFragment != null)
                                ShootApplication.matchChatFragment!!.uploadPictureComment(bitmap)

                        } else
                            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show()
                    } else
                        Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show()

                } catch (io: Throwable) {

                }

            }
        } else if (requestCode == CAMERA_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                // The camera screen reports its outcome in the data extra; a missing extra reads
                // as 3, and only 0 leads to an upload.
                val resultValue = data!!.getIntExtra("data", 3)


                if (resultValue == 0) {
                    if (connectionDetector != null) {
                        if (connectionDetector!!.isConnectingToInternet) {
                            if (bitmap != null)
                                ShootApplication.matchChatFragment!!.uploadPictureComment(bitmap!!)
                            else
                                Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show()


                        } else
                            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show()
                    } else
                        Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread.
     */
    var mHandler = Handler(Looper.getMainLooper())

    /**
     * Created when the activity is constructed, but it only connects in connectSocket. forceNew
     * keeps it apart from the results' socket on the same address, which onDestroy must not close.
     */
    var mSocket = IO.socket(Constants.engsocketip, IO.Options().apply { forceNew = true })

    /**
     * Removes any earlier listener for the live-match event before adding a new one, so repeated
     * calls leave one listener for that event. Any exception is printed and the screen carries on
     * without live updates.
     */
    fun connectSocket() {
        try {

            mSocket.off(Constants.livematchar)
            mSocket.on(Constants.livematchar, ConnectSocketListener(this@MatchDetailsActivity))

            mSocket.connect()

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    var status = ""
    /**
     * Applies a live match record; records for another match id are ignored. By status it updates
     * the header, scores and goal icons with the same exact "0" rule as loadData: playing shows
     * the minute and refreshes the timeline fragment, played shows "-" in white, refreshes the
     * timeline and closes the socket, and breake shows the break label.
     */
    fun updatematch(match: MatchModel) {

        if (match.match_id != null && match.match_id!! == matchid) {


            // status, score_a and score_b must be non-null here, since each !! assertion throws on
            // null; an empty status skips every branch.
            if (!match.status!!.isEmpty()) {

                if (match.status == Constants.playing) {

                    match_detail_header_text.text = resources.getString(R.string.live_match_detail)

                    if (!match.score_a!!.isEmpty()) {

                        tv_score_team_a_detail.text = match.score_a!!
                        team_a_score_loaded = true

                        if (match.score_a!!.equals("0"))
                            ll_logo_goal_team_a.visibility = View.GONE
                        else
                            ll_logo_goal_team_a.visibility = View.VISIBLE
                    }
                    if (!match.score_b!!.isEmpty()) {
                        tv_score_team_b_detail.text = match.score_b
                        team_b_score_loaded = true

                        if (match.score_b.equals("0"))
                            ll_logo_goal_team_b.visibility = View.GONE
                        else
                            ll_logo_goal_team_b.visibility = View.VISIBLE

                    }

                    tv_midle_not_live_detail.text = match.game_minute + "'"
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        tv_midle_not_live_detail.setTextColor(resources.getColor(R.color.colorAquaGreen, null))
                    else {
                        if (mContext != null)
                            tv_midle_not_live_detail.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorAquaGreen))
                    }

                    if (ShootApplication.liveTimeLineFragment != null)
                        ShootApplication.liveTimeLineFragment!!.updatetimeline()
                } else if (match.status == Constants.played) {
                    match_detail_header_text.text = resources.getString(R.string.played_match_detail)


                    if (!match.score_a!!.isEmpty()) {

                        tv_score_team_a_detail.text = match.score_a!!
                        team_a_score_loaded = true

                        if (match.score_a!!.equals("0"))
                            ll_logo_goal_team_a.visibility = View.GONE
                        else
                            ll_logo_goal_team_a.visibility = View.VISIBLE


                    }
                    if (!match.score_b!!.isEmpty()) {
                        tv_score_team_b_detail.text = match.score_b
                        team_b_score_loaded = true

                        if (match.score_b.equals("0"))
                            ll_logo_goal_team_b.visibility = View.GONE
                        else
                            ll_logo_goal_team_b.visibility = View.VISIBLE

                    }

                    tv_midle_not_live_detail.text = "-"

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        tv_midle_not_live_detail.setTextColor(resources.getColor(R.color.colorWhite, null))
                    else {
                        if (mContext != null)
                            tv_midle_not_live_detail.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorWhite))
                    }

                    if (ShootApplication.liveTimeLineFragment != null)
                        ShootApplication.liveTimeLineFragment!!.updatetimeline()

                    // Once the match is played the socket is closed, so no further live records
                    // reach this screen unless connectSocket runs again.
                    mSocket.close()

                    mSocket.disconnect()
                } else if (match.status == Constants.breake) {
                    match_detail_header_text.text = resources.getString(R.string.first_half)


                    if (!match.score_a!!.isEmpty()) {

                        tv_score_team_a_detail.text = match.score_a!!
                        team_a_score_loaded = true

                        if (match.score_a!!.equals("0"))
                            ll_logo_goal_team_a.visibility = View.GONE
                        else
                            ll_logo_goal_team_a.visibility = View.VISIBLE

                    }
                    if (!match.score_b!!.isEmpty()) {
                        tv_score_team_b_detail.text = match.score_b
                        team_b_score_loaded = true

                        if (match.score_b.equals("0"))
                            ll_logo_goal_team_b.visibility = View.GONE
                        else
                            ll_logo_goal_team_b.visibility = View.VISIBLE
                    }

                    tv_midle_not_live_detail.text = "ن.ش"

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        tv_midle_not_live_detail.setTextColor(resources.getColor(R.color.colorAquaGreen, null))
                    else {
                        if (mContext != null)
                            tv_midle_not_live_detail.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorAquaGreen))
                    }
                }


            }
        }
    }


    /**
     * MatchGroupModel version of updatematch, with the same id filter, status branches, score
     * rules and socket close on played.
     */
    fun updatematchgroup(match: MatchGroupModel) {

        if (match.match_id != null && match.match_id!! == matchid) {


            if (!match.status!!.isEmpty()) {
                if (match.status == Constants.playing) {

                    match_detail_header_text.text = resources.getString(R.string.live_match_detail)

                    if (!match.score_a!!.isEmpty()) {

                        tv_score_team_a_detail.text = match.score_a!!
                        team_a_score_loaded = true

                        if (match.score_a!!.equals("0"))
                            ll_logo_goal_team_a.visibility = View.GONE
                        else
                            ll_logo_goal_team_a.visibility = View.VISIBLE

                    }
                    if (!match.score_b!!.isEmpty()) {
                        tv_score_team_b_detail.text = match.score_b
                        team_b_score_loaded = true

                        if (match.score_b!!.equals("0"))
                            ll_logo_goal_team_b.visibility = View.GONE
                        else
                            ll_logo_goal_team_b.visibility = View.VISIBLE

                    }

                    tv_midle_not_live_detail.text = match.game_minute + "'"
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        tv_midle_not_live_detail.setTextColor(resources.getColor(R.color.colorAquaGreen, null))
                    else {
                        if (mContext != null)
                            tv_midle_not_live_detail.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorAquaGreen))
                    }

                    if (ShootApplication.liveTimeLineFragment != null)
                        ShootApplication.liveTimeLineFragment!!.updatetimeline()
                } else if (match.status == Constants.played) {
                    match_detail_header_text.text = resources.getString(R.string.played_match_detail)


                    if (!match.score_a!!.isEmpty()) {

                        tv_score_team_a_detail.text = match.score_a!!
                        team_a_score_loaded = true

                        if (match.score_a!!.equals("0"))
                            ll_logo_goal_team_a.visibility = View.GONE
                        else
                            ll_logo_goal_team_a.visibility = View.VISIBLE


                    }
                    if (!match.score_b!!.isEmpty()) {
                        tv_score_team_b_detail.text = match.score_b
                        team_b_score_loaded = true

                        if (match.score_b!!.equals("0"))
                            ll_logo_goal_team_b.visibility = View.GONE
                        else
                            ll_logo_goal_team_b.visibility = View.VISIBLE

                    }

                    tv_midle_not_live_detail.text = "-"

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        tv_midle_not_live_detail.setTextColor(resources.getColor(R.color.colorWhite, null))
                    else {
                        if (mContext != null)
                            tv_midle_not_live_detail.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorWhite))
                    }

                    if (ShootApplication.liveTimeLineFragment != null)
                        ShootApplication.liveTimeLineFragment!!.updatetimeline()

                    mSocket.close()

                    mSocket.disconnect()
                } else if (match.status == Constants.breake) {
                    match_detail_header_text.text = resources.getString(R.string.first_half)


                    if (!match.score_a!!.isEmpty()) {

                        tv_score_team_a_detail.text = match.score_a!!
                        team_a_score_loaded = true

                        if (match.score_a!!.equals("0"))
                            ll_logo_goal_team_a.visibility = View.GONE
                        else
                            ll_logo_goal_team_a.visibility = View.VISIBLE

                    }
                    if (!match.score_b!!.isEmpty()) {
                        tv_score_team_b_detail.text = match.score_b
                        team_b_score_loaded = true

                        if (match.score_b!!.equals("0"))
                            ll_logo_goal_team_b.visibility = View.GONE
                        else
                            ll_logo_goal_team_b.visibility = View.VISIBLE
                    }

                    tv_midle_not_live_detail.text = "ن.ش"

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        tv_midle_not_live_detail.setTextColor(resources.getColor(R.color.colorAquaGreen, null))
                    else {
                        if (mContext != null)
                            tv_midle_not_live_detail.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorAquaGreen))
                    }
                }


            }
        }
    }

    /**
     * Followed match ids and their detail maps, filled from the Parse user fetched in onCreate.
     */
    var favmatches = mutableListOf<String>()
    var favmatchesDetails = mutableListOf<HashMap<Any, Any>>()
    var prefs: SharedPreferences? = null
    var editor: SharedPreferences.Editor? = null

    /**
     * isfav turns true when the fetched user already follows this match or REQUEST_FAV returns OK;
     * favisready turns true once the fetch has returned or that result arrives.
     */
    var isfav = false
    var favisready = false


    /**
     * Refreshes only the middle slot: breake shows the fixed label, otherwise a non-null
     * game_minute is shown with an apostrophe, so 45 appears as 45'. A null minute outside a break
     * leaves the slot unchanged, and the header and scores are untouched.
     */
    fun showLiveTime(match: MatchModel) {

        if (match.status == Constants.breake) {
            tv_midle_not_live_detail.text = "ن.ش"
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                tv_midle_not_live_detail.setTextColor(resources.getColor(R.color.colorAquaGreen, null))
            else {
                tv_midle_not_live_detail.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorAquaGreen))
            }
        } else if (match.game_minute != null) {
            tv_midle_not_live_detail.text = match.game_minute + "'"
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                tv_midle_not_live_detail.setTextColor(resources.getColor(R.color.colorAquaGreen, null))
            else {
                if (mContext != null)
                    tv_midle_not_live_detail.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorAquaGreen))
            }
        }
    }

    /**
     * MatchGroupModel version of showLiveTime, following the same rules.
     */
    fun showLiveTimeGroup(match: MatchGroupModel) {


        if (match.status == Constants.breake) {
            tv_midle_not_live_detail.text = "ن.ش"
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                tv_midle_not_live_detail.setTextColor(resources.getColor(R.color.colorAquaGreen, null))
            else {
                tv_midle_not_live_detail.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorAquaGreen))
            }
        } else if (match.game_minute != null) {
            tv_midle_not_live_detail.text = match.game_minute + "'"
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                tv_midle_not_live_detail.setTextColor(resources.getColor(R.color.colorAquaGreen, null))
            else {
                if (mContext != null)
                    tv_midle_not_live_detail.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorAquaGreen))
            }
        }

    }

    var adapterGoalsTeamA: GoalTextListAdapter? = null
    var adapterGoalsTeamB: GoalTextListAdapter? = null


    /**
     * Goal events for each team, shown by the two goal adapters and searched together by isGoal.
     */
    var goalsTeamA = mutableListOf<Event>()
    var goalsTeamB = mutableListOf<Event>()


    /**
     * True when any goal event of either team has player_id equal to id; events with a null
     * player_id are skipped and empty lists give false. With goalsTeamA holding a goal by player
     * "17", isGoal("17") is true and isGoal("9") is false.
     */
    fun isGoal(id: String): Boolean {
        val list = arrayListOf<Event>()
        list.addAll(goalsTeamA)
        list.addAll(goalsTeamB)
        if (list.size > 0) {
            for (item in list) {
                if (item.player_id != null && item.player_id!!.equals(id)) {
                    return true
                }
            }

        }
        return false
    }

    /**
     * The first onResume follows onCreate, which already loaded the data, so it is skipped; later
     * resumes fetch again because onPause cancelled any request in flight. The pager is not
     * rebuilt here.
     */
    var first = true
    override fun onResume() {
        super.onResume()

        if (!first) {
            if (connectionDetector != null) {
                if (connectionDetector!!.isConnectingToInternet) {
                    vp_details.visibility = View.VISIBLE
                    ll_no_internet_match_detail.visibility = View.GONE

                    getData()
                } else {
                    vp_details.visibility = View.GONE
                    ll_no_internet_match_detail.visibility = View.VISIBLE
                }
            } else {
                vp_details.visibility = View.GONE
                ll_no_internet_match_detail.visibility = View.VISIBLE
            }
        }
        first = false

    }

    /**
     * Cancels the pending request whenever the screen leaves the foreground; the next onResume
     * requests it again.
     */
    override fun onPause() {
        super.onPause()
        if (call != null)
            call!!.cancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (call != null)
            call!!.cancel()
        // off with no arguments removes every listener on this screen's socket before
        // disconnecting, so no late event reaches the destroyed views.
        mSocket.off()
        mSocket.disconnect()
    }

    /**
     * Wraps the base context for ShootApplication.language before resources are created, so every
     * string this screen loads comes in that language.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(MyContextWrapper.wrap(newBase, ShootApplication.language))
    }

    /**
     * 0 for the camera flow and 1 for the gallery flow; kept so onRequestPermissionsResult knows
     * which flow to continue after the storage prompt.
     */
    var typeImage = 0

    /**
     * Starts the camera path, which needs storage permission first and then camera. Missing
     * permissions are requested one at a time, and onRequestPermissionsResult resumes the chain
     * when each is granted.
     */
    fun startActivityCamera() {

        typeImage = 0

        val hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(this@MatchDetailsActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (hasWriteExternalStoragePermission == PackageManager.PERMISSION_GRANTED) {

            val hasCameraPermission = ContextCompat.checkSelfPermission(this@MatchDetailsActivity,
                    Manifest.permission.CAMERA)
            if (hasCameraPermission == PackageManager.PERMISSION_GRANTED) {

                val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                if (takePictureIntent.resolveActivity(packageManager) != null) {
                    CameraActivity.news = false
                    CameraActivity.chat = false
                    val intent = Intent(this@MatchDetailsActivity, CameraActivity::class.java)
                    startActivityForResult(intent, CAMERA_REQUEST)
                }

            } else
                ActivityCompat.requestPermissions(this@MatchDetailsActivity, arrayOf(Manifest.permission.CAMERA), PERMISSIONS_REQUEST_CAMERA)
        } else
            ActivityCompat.requestPermissions(this@MatchDetailsActivity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE)

    }

    /**
     * Gallery path: needs only storage permission, then opens a chooser for any image, whose pick
     * comes back to onActivityResult as PICK_IMAGE.
     */
    fun startActivityGallery() {

        typeImage = 1

        val hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(this@MatchDetailsActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (hasWriteExternalStoragePermission == PackageManager.PERMISSION_GRANTED) {

            val intent = Intent()
            intent.type = "image/*"
            intent.action = Intent.ACTION_GET_CONTENT
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE)

        } else {
            ActivityCompat.requestPermissions(this@MatchDetailsActivity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE)


        }

    }

}
