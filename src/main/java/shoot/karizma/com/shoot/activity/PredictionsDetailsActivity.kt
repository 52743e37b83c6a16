/*
 * Shows the prediction screen for one football match and lets a signed-in user vote on the result,
 * predict the exact score and follow the match. The match is described by the string fields in the
 * companion object, which are read throughout, and the vote lists come from a shared Predictions
 * object. onCreate fills the static parts of the screen, wires every button and then loads data
 * according to status: a played match builds a winners list through getSimplewinners, then
 * getRealWinners, then refreshlist; any other status loads head-to-head history through
 * getHistory. A fixture also subscribes to live updates of its Predictions object, which redraw
 * the vote count and the three vote bars. Votes and score predictions are saved to Parse in the
 * background, guarded by the voting and issaveready flags. Pending Retrofit calls are cancelled in
 * onPause and onDestroy, and onDestroy also closes the live-query client.
 */
package shoot.karizma.com.shoot.activity

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.parse.CountCallback
import com.parse.FindCallback
import com.parse.GetCallback
import com.parse.ParseException
import com.parse.ParseQuery
import com.parse.ParseUser
import com.parse.SaveCallback
import com.parse.livequery.ParseLiveQueryClient
import com.parse.livequery.SubscriptionHandling

import java.net.URI
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.adapter.MatchHistoryAdapter
import shoot.karizma.com.shoot.adapter.WinnersAdapter
import shoot.karizma.com.shoot.model.DataModel
import shoot.karizma.com.shoot.model.MatchModel
import shoot.karizma.com.shoot.model.Predictions
import shoot.karizma.com.shoot.model.ScorePrediction
import shoot.karizma.com.shoot.model.UserModel
import shoot.karizma.com.shoot.model.WinnerModel
import shoot.karizma.com.shoot.services.ServiceClass
import shoot.karizma.com.shoot.utils.ConnectionDetector
import shoot.karizma.com.shoot.utils.Constants
import shoot.karizma.com.shoot.utils.EditTextBackEvent
import shoot.karizma.com.shoot.utils.EditTextImeBackListener
import shoot.karizma.com.shoot.utils.MyContextWrapper
import shoot.karizma.com.shoot.utils.UtilsGenerale
import shoot.karizma.com.shoot.utils.animation_library.Techniques
import shoot.karizma.com.shoot.utils.animation_library.YoYo

/**
 * The activity keeps per-screen state in instance fields: loading flags, adapters, lists and
 * in-flight calls. Match identity and the latest vote snapshot live in the companion object, so
 * they are shared by every instance and survive between launches.
 */
class PredictionsDetailsActivity : AppCompatActivity() {

    /**
     * Adapter for the head-to-head history. getHistory builds it over the matches list, so
     * refilling matches and calling notifyDataSetChanged is enough to redraw it.
     */
    var adapter: MatchHistoryAdapter? = null
    /**
     * The pending history request from getHistory. It is kept so that onPause and onDestroy can
     * cancel it before a late response touches the views.
     */
    var call: Call<DataModel>? = null
    /**
     * The pending round-name request from getroundname. It is cancelled at the same two points as
     * call.
     */
    var callrounds: Call<DataModel>? = null
    /**
     * Created in onCreate but not read anywhere in this class.
     */
    var connectionDetector: ConnectionDetector? = null
    /**
     * Gate for the follow button. It stays false until the user fetch in onCreate finishes and
     * again while a follow or unfollow save is in flight, so taps in those windows are ignored. It
     * returns to true even when the fetch or save fails, so the button never stays locked.
     */
    var favisready = false
    /**
     * Built in openLiveQuery and attached to the subscription. It handles only ENTER and UPDATE
     * events.
     */
    var handleEventsCallbackPredictions: SubscriptionHandling.HandleEventsCallback<Predictions>? = null
    /**
     * True only after getScorePrediction_2 finds a ScorePrediction that this user already saved
     * for this match. checkprediction uses it to skip the confirmation dialog when the typed score
     * equals the stored one.
     */
    var hasPrediction = false
    /**
     * Whether matchid is in the user's followedMatches. It is set from the fetch in onCreate and
     * flipped only after a follow or unfollow save succeeds, so a failed save leaves both this
     * flag and the icon unchanged.
     */
    var isfav = false
    /**
     * Gate for saveScorePrediction. It is false until getScorePrediction_2's lookup returns (with
     * any outcome) and false while a save is in flight. While it is false, taps and confirmations
     * do nothing at all.
     */
    var issaveready = false
    var mContext: Context? = null
    var mInterstitialAd: InterstitialAd? = null
    /**
     * The live-query connection opened by openLiveQuery for fixtures only. It stays null
     * otherwise, and onDestroy disconnects it only when it was opened.
     */
    var parseLiveQueryClient: ParseLiveQueryClient? = null
    /**
     * The subscription returned by subscribe, kept so its event handler stays attached for the
     * life of the screen.
     */
    var subscriptionHandlingPredictions: SubscriptionHandling<Predictions>? = null
    /**
     * Guards the three vote buttons against a second tap while a vote is being processed. A tap
     * sets it to true, and every exit path of saveprediction sets it back to false after restoring
     * the buttons.
     */
    var voting = false
    /**
     * Built afresh by refreshlist each time it shows a non-empty winners list.
     */
    var winnersAdapter: WinnersAdapter? = null
    /**
     * Backing list for the history adapter. The history response clears it and refills it in
     * place, so the adapter keeps the same list reference.
     */
    var matches: MutableList<MatchModel> = ArrayList()
    var matchesaux: List<MatchModel> = ArrayList()
    /**
     * Winners of a played match. getSimplewinners appends users who voted for the actual result,
     * and getRealWinners marks or appends users whose exact score matched. Nothing in this class
     * clears it.
     */
    var winners: MutableList<WinnerModel> = ArrayList()
    /**
     * Starts as a new, unsaved object. getScorePrediction_2 replaces it with the user's stored one
     * when found, so a later saveScorePrediction updates that Parse object in place instead of
     * creating a second one.
     */
    var scorePrediction: ScorePrediction = ScorePrediction()
    /**
     * Local copy of the user's followed matches. It is filled in onCreate only when this match is
     * already followed, and then kept in step with each successful toggle.
     */
    var favmatches: MutableList<String> = ArrayList()

    /**
     * Match data shared by every instance through the companion. Empty strings are treated as
     * unknown by the checks in onCreate, and getroundname rewrites match_date and utc_time in
     * place.
     */
    companion object {
        // Key for every Parse query and Retrofit call made here, and the value added to or removed
        // from followedMatches. When it is empty, getHistory shows an error toast and getroundname
        // does nothing.
        var matchid = ""
        var team_a_name = ""
        var team_b_name = ""
        // Logo URLs. An empty value leaves both logo views unloaded. They are also passed on to
        // TeamDetailsActivity.
        var team_b_img = ""
        var team_a_img = ""
        // These three strings are tested only for emptiness. Each one decides whether its vote bar
        // is drawn at all, while the percentages come from the predictions lists.
        var team_a_wins = ""
        var team_b_wins = ""
        var draws = ""
        // Compared with Constants.fixture and Constants.played. A fixture can be voted on and gets
        // live updates; a played match shows winners; any other non-empty value makes the score
        // fields read-only and shows history.
        var status = ""
        var utc_time = ""
        // Compared in getSimplewinners with exactly "draw", "team_A" and "team_B". Any other value
        // adds no voting winners.
        var winner = ""
        // The final score. getRealWinners compares it as a string for exact equality with each
        // stored ScorePrediction, so "2" and "02" would not match.
        var score_a = ""
        var score_b = ""
        // Used both as a date filter for the history list and as the date the vote cut-off in
        // isOktovote is checked against.
        var match_date = ""
        // Team ids for opening team details. A logo tap is ignored while its id is empty.
        var teamAid = ""
        var teamBid = ""
        // The latest vote snapshot: users in team_a_wins, team_b_wins and draws. onCreate reads it
        // for the initial counts, and each live ENTER or UPDATE event replaces it.
        var predictions = Predictions()
        // The last values produced by getroundname's conversion. They let it recognise match_date
        // and utc_time as already converted and skip converting them again.
        private var convertedDate: String? = null
        private var convertedTime: String? = null
    }

    /**
     * Order matters here: the layout must be set before any findViewById. The follow-state fetch
     * and the ad load start early, then views are filled from the companion fields, the vote bars
     * are posted for after layout, and finally the data loads chosen by status are started.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_predictions_details)
        this.connectionDetector = ConnectionDetector(this)
        this.mContext = this
        // An interstitial is created only when ads are active, the type is "admob" and a
        // full-screen unit id is configured. Otherwise mInterstitialAd stays null and the back
        // button never counts toward an ad.
        if (ShootApplication.adsActive && ShootApplication.adType == "admob") {
            if (!ShootApplication.unitIdFullScreen.isEmpty()) {
                this.mInterstitialAd = InterstitialAd(this)
                this.mInterstitialAd!!.setAdUnitId(ShootApplication.unitIdFullScreen)
                this.mInterstitialAd!!.loadAd(AdRequest.Builder().build())
            }
        }
        if (ParseUser.getCurrentUser() != null) {
            // Refreshes the current user so followedMatches reflects the server before the follow
            // button is used.
            ParseUser.getCurrentUser().fetchInBackground(object : GetCallback<UserModel> {
                override fun done(model: UserModel?, e: ParseException?) {
                    // Set before the error check, so the follow button unlocks even when the fetch
                    // fails; isfav then stays false.
                    favisready = true
                    if (e == null && model != null) {
                        if (model.followedMatches.contains(matchid)) {
                            val img = findViewById<ImageView>(R.id.iv_fav_match_prediction_detail)
                            img.setImageResource(R.drawable.fav_gray_light)
                            isfav = true
                            favmatches.clear()
                            favmatches.addAll(model.followedMatches)
                        }
                    }
                }
            })
        }
        // The layout's original drawable is captured here so that unfollowing can put it back;
        // only the followed state has a named resource.
        val iv_fav = findViewById<ImageView>(R.id.iv_fav_match_prediction_detail)
        val favDefaultIcon = iv_fav.drawable
        val ll_fav = findViewById<LinearLayout>(R.id.ll_fav_prediction_detail)
        ll_fav.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Follows or unfollows this match once the user's followed matches are known
                if (ParseUser.getCurrentUser() == null) {
                    Toast.makeText(this@PredictionsDetailsActivity, R.string.please_login, Toast.LENGTH_LONG).show()
                } else if (favisready) {
                    favisready = false
                    val user = ParseUser.getCurrentUser()
                    if (isfav) {
                        // removeAll drops every occurrence of matchid from the array, and
                        // addUnique adds it only if it is absent, so the server list never holds
                        // the id twice.
                        user.removeAll("followedMatches", listOf(matchid))
                    } else {
                        user.addUnique("followedMatches", matchid)
                    }
                    // Toggles are applied to the local user object, and only the callback of this
                    // save updates isfav, favmatches and the icon.
                    user.saveInBackground(object : SaveCallback {
                        override fun done(e: ParseException?) {
                            favisready = true
                            if (e == null) {
                                isfav = !isfav
                                if (isfav) {
                                    favmatches.add(matchid)
                                    iv_fav.setImageResource(R.drawable.fav_gray_light)
                                } else {
                                    favmatches.remove(matchid)
                                    iv_fav.setImageDrawable(favDefaultIcon)
                                }
                            } else {
                                // On failure isfav, favmatches and the icon all stay as they were.
                                Toast.makeText(this@PredictionsDetailsActivity, R.string.error, Toast.LENGTH_LONG).show()
                            }
                        }
                    })
                }
            }
        })
        // One typeface is loaded from assets and applied to each text view and score field below.
        val sans = Typeface.createFromAsset(this.getAssets(), "fonts/stc_regular.ttf")
        val tv_predictions_header = findViewById<TextView>(R.id.match_prediction_header_text)
        tv_predictions_header.setTypeface(sans)
        val tv_team_b_name_top = findViewById<TextView>(R.id.tv_team_b_name_prediction_detail)
        tv_team_b_name_top.setTypeface(sans)
        val tv_round_name_prediction_detail = findViewById<TextView>(R.id.tv_round_name_prediction_detail)
        tv_round_name_prediction_detail.setTypeface(sans)
        val tv_wins_team_b_prediction_detail = findViewById<TextView>(R.id.tv_wins_team_b_prediction_detail)
        tv_wins_team_b_prediction_detail.setTypeface(sans)
        val tv_draws_prediction_detail = findViewById<TextView>(R.id.tv_draws_prediction_detail)
        tv_draws_prediction_detail.setTypeface(sans)
        val tv_wins_team_a_prediction_detail = findViewById<TextView>(R.id.tv_wins_team_a_prediction_detail)
        tv_wins_team_a_prediction_detail.setTypeface(sans)
        val tv_venu_name = findViewById<TextView>(R.id.tv_venu_name_prediction_detail)
        tv_venu_name.setTypeface(sans)
        val tv_team_a_name = findViewById<TextView>(R.id.tv_team_a_name_prediction_detail)
        tv_team_a_name.setTypeface(sans)
        val tv_nb_predictions = findViewById<TextView>(R.id.tv_nb_predictions)
        tv_nb_predictions.setTypeface(sans)
        val tv_team_b_wins_big = findViewById<TextView>(R.id.tv_team_b_wins_big)
        tv_team_b_wins_big.setTypeface(sans)
        val tv_vote_team_b_wins = findViewById<TextView>(R.id.tv_vote_team_b_wins)
        tv_vote_team_b_wins.setTypeface(sans)
        val et_score_team_1_prediction_detail = findViewById<EditTextBackEvent>(R.id.et_score_team_1_prediction_detail)
        et_score_team_1_prediction_detail.setTypeface(sans)
        val et_score_team_2_prediction_detail = findViewById<EditTextBackEvent>(R.id.et_score_team_2_prediction_detail)
        et_score_team_2_prediction_detail.setTypeface(sans)
        val tv_team_b_name_big = findViewById<TextView>(R.id.tv_team_b_name_big)
        tv_team_b_name_big.setTypeface(sans)
        val tv_draws_big = findViewById<TextView>(R.id.tv_draws_big)
        tv_draws_big.setTypeface(sans)
        val tv_vote_draws = findViewById<TextView>(R.id.tv_vote_draws)
        tv_vote_draws.setTypeface(sans)
        val tv_draw_big = findViewById<TextView>(R.id.tv_draw_big)
        tv_draw_big.setTypeface(sans)
        val tv_team_a_wins_big = findViewById<TextView>(R.id.tv_team_a_wins_big)
        tv_team_a_wins_big.setTypeface(sans)
        val tv_vote_team_a_wins = findViewById<TextView>(R.id.tv_vote_team_a_wins)
        tv_vote_team_a_wins.setTypeface(sans)
        val tv_team_a_name_big = findViewById<TextView>(R.id.tv_team_a_name_big)
        tv_team_a_name_big.setTypeface(sans)
        val tv_face_to_face_predictions = findViewById<TextView>(R.id.tv_face_to_face_predictions)
        tv_face_to_face_predictions.setTypeface(sans)

        val tv_score_prediction_header = findViewById<TextView>(R.id.tv_score_prediction_header)
        tv_score_prediction_header.setTypeface(sans)

        val ll_back = findViewById<LinearLayout>(R.id.ll_back_prediction_detail)
        ll_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Back taps are counted in ShootApplication.adClicksCounter, which is shared
                // across the app. On the fifth counted tap the ad shows if it has finished
                // loading, and the counter resets to 0 either way. Example: counter 4, tap,
                // counter 5, ad shown if loaded, counter 0. If the ad was not loaded, the next
                // chance comes five taps later.
                if (mInterstitialAd != null) {
                    ShootApplication.adClicksCounter = ShootApplication.adClicksCounter + 1
                    if (ShootApplication.adClicksCounter == 5) {
                        if (mInterstitialAd!!.isLoaded) {
                            mInterstitialAd!!.show()
                        }
                        ShootApplication.adClicksCounter = 0
                    }
                }
                // The screen closes whether or not an ad was shown.
                finish()
            }
        })
        val iv_team_b_logo_top = findViewById<ImageView>(R.id.iv_logo_team_b_prediction_detail)
        iv_team_b_logo_top.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Nothing happens while the team id is empty. The name, logo and id are written
                // into TeamDetailsActivity's companion fields before it is started.
                if (teamBid.isNotEmpty()) {
                    val intent_team_details = Intent(mContext, TeamDetailsActivity::class.java)
                    TeamDetailsActivity.teamname = team_b_name
                    TeamDetailsActivity.team_url = team_b_img
                    TeamDetailsActivity.teamid = teamBid
                    startActivity(intent_team_details)
                }
            }
        })
        val iv_team_a_logo_top = findViewById<ImageView>(R.id.iv_logo_team_a_prediction_detail)
        iv_team_a_logo_top.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (teamAid.isNotEmpty()) {
                    val intent_team_details = Intent(mContext, TeamDetailsActivity::class.java)
                    TeamDetailsActivity.teamname = team_a_name
                    TeamDetailsActivity.team_url = team_a_img
                    TeamDetailsActivity.teamid = teamAid
                    startActivity(intent_team_details)
                }
            }
        })
        // When the keyboard is dismissed with back, each score field runs checkprediction, so
        // leaving either field can offer to save the score.
        val et_score2 = findViewById<EditTextBackEvent>(R.id.et_score_team_2_prediction_detail)
        et_score2.setOnEditTextImeBackListener(object : EditTextImeBackListener {
            override fun onImeBack(ctrl: EditTextBackEvent?, text: String?) {
                checkprediction()
            }
        })
        val et_score1 = findViewById<EditTextBackEvent>(R.id.et_score_team_1_prediction_detail)
        et_score1.setOnEditTextImeBackListener(object : EditTextImeBackListener {
            override fun onImeBack(ctrl: EditTextBackEvent?, text: String?) {
                checkprediction()
            }
        })
        // The shared display options are used when the application has built them. Otherwise local
        // options cache in memory and on disk, show the team placeholder while loading, on failure
        // and for an empty URI, and decode as RGB_565. The same logo goes to the top bar and to
        // the large team view.
        if (!team_a_img.isEmpty()) {
            if (ShootApplication.options != null) {
                ImageLoader.getInstance().displayImage(team_a_img, iv_team_a_logo_top, ShootApplication.options)
                ImageLoader.getInstance().displayImage(team_a_img, findViewById<ImageView>(R.id.iv_team_1_prediction_detail), ShootApplication.options)
            } else {
                val options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams).showImageForEmptyUri(R.drawable.placeholder_teams).showImageOnLoading(R.drawable.placeholder_teams).bitmapConfig(Bitmap.Config.RGB_565).build()
                ImageLoader.getInstance().displayImage(team_a_img, iv_team_a_logo_top, options)
                ImageLoader.getInstance().displayImage(team_a_img, findViewById<ImageView>(R.id.iv_team_1_prediction_detail), options)
            }
        }
        // Removing the key listener makes both score fields read-only for any known status other
        // than a fixture. An empty status leaves them editable.
        if (!status.isEmpty() && status != Constants.fixture) {
            et_score_team_2_prediction_detail.setKeyListener(null)
            et_score_team_1_prediction_detail.setKeyListener(null)
        }
        if (!team_b_img.isEmpty()) {
            if (ShootApplication.options != null) {
                ImageLoader.getInstance().displayImage(team_b_img, iv_team_b_logo_top, ShootApplication.options)
                ImageLoader.getInstance().displayImage(team_b_img, findViewById<ImageView>(R.id.iv_team_2_prediction_detail), ShootApplication.options)
            } else {
                val options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams).showImageForEmptyUri(R.drawable.placeholder_teams).showImageOnLoading(R.drawable.placeholder_teams).bitmapConfig(Bitmap.Config.RGB_565).build()
                ImageLoader.getInstance().displayImage(team_b_img, iv_team_b_logo_top, options)
                ImageLoader.getInstance().displayImage(team_b_img, findViewById<ImageView>(R.id.iv_team_2_prediction_detail), options)
            }
        }
        // Names are written only when known, so an empty name keeps the layout's default text.
        if (!team_b_name.isEmpty()) {
            tv_team_b_name_top.setText(team_b_name)
            tv_team_b_name_big.setText(team_b_name)
        }
        if (!team_a_name.isEmpty()) {
            tv_team_a_name.setText(team_a_name)
            tv_team_a_name_big.setText(team_a_name)
        }
        // Total votes at launch. It is captured by the three bar runnables below; live updates
        // compute their own total instead.
        val sum = predictions.team_a_wins.size + predictions.team_b_wins.size + predictions.draws.size
        val str = sum.toString()
        // The count is shown with a fixed label appended after it.
        tv_nb_predictions.setText("$str توقعات")
        // The team name of the side the user voted for is coloured colorAquaGreen and the other
        // two blueGrey2. The lists are checked in the order team A, team B, draw, and the first
        // one containing the user's object id wins. A user in none of them, or a signed-out user,
        // leaves the layout colours unchanged.
        if (ParseUser.getCurrentUser() != null && mContext != null) {
            if (UtilsGenerale.checkUserExist(predictions.team_a_wins, ParseUser.getCurrentUser().getObjectId()) > -1) {
                // From API 23 the resource colour is resolved with a null theme; older versions go
                // through ContextCompat. Both branches set the same three colours.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    tv_team_a_name_big.setTextColor(getResources().getColor(R.color.colorAquaGreen, null))
                    tv_team_b_name_big.setTextColor(getResources().getColor(R.color.blueGrey2, null))
                    tv_draw_big.setTextColor(getResources().getColor(R.color.blueGrey2, null))
                } else {
                    tv_team_a_name_big.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorAquaGreen))
                    tv_team_b_name_big.setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                    tv_draw_big.setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                }
            } else if (UtilsGenerale.checkUserExist(predictions.team_b_wins, ParseUser.getCurrentUser().getObjectId()) > -1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    tv_team_a_name_big.setTextColor(getResources().getColor(R.color.blueGrey2, null))
                    tv_team_b_name_big.setTextColor(getResources().getColor(R.color.colorAquaGreen, null))
                    tv_draw_big.setTextColor(getResources().getColor(R.color.blueGrey2, null))
                } else {
                    tv_team_a_name_big.setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                    tv_team_b_name_big.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorAquaGreen))
                    tv_draw_big.setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                }
            } else if (UtilsGenerale.checkUserExist(predictions.draws, ParseUser.getCurrentUser().getObjectId()) > -1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    tv_team_a_name_big.setTextColor(getResources().getColor(R.color.blueGrey2, null))
                    tv_team_b_name_big.setTextColor(getResources().getColor(R.color.blueGrey2, null))
                    tv_draw_big.setTextColor(getResources().getColor(R.color.colorAquaGreen, null))
                } else {
                    tv_team_a_name_big.setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                    tv_team_b_name_big.setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                    tv_draw_big.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorAquaGreen))
                }
            }
        }
        // The bar work is posted so it runs after the views have been laid out. Until then the
        // container's height reads 0 and every bar would get height 0.
        val ll_percent_a = findViewById<LinearLayout>(R.id.ll_percent_a)
        ll_percent_a.post(object : Runnable {
            override fun run() {
                // The bar is drawn only when the companion team_a_wins string is non-empty;
                // otherwise the big view keeps its layout size and text.
                if (!team_a_wins.isEmpty()) {
                    // Bar height is the vote share plus 0.2 of the container, so even small shares
                    // stay visible, capped at 1.0 so the bar never exceeds the container. Example:
                    // 3 of 10 votes shows "30%" with a bar at 0.5 of the height; 9 or 10 of 10 show
                    // a full-height bar; no votes shows "0%" at 0.2 of the height.
                    if (sum > 0) {
                        val percentAue = (predictions.team_a_wins.size.toDouble() / sum.toDouble())
                        // The percentage is truncated, not rounded: 1 vote of 3 shows "33%", so
                        // three equal shares add up to 99%. The same text is written to the small
                        // counter and to the bar.
                        findViewById<TextView>(R.id.tv_wins_team_a_prediction_detail).setText(("" + ((predictions.team_a_wins.size.toDouble() / sum.toDouble()) * 100.0).toInt()) + "%")
                        findViewById<TextView>(R.id.tv_team_a_wins_big).setText(("" + ((predictions.team_a_wins.size.toDouble() / sum.toDouble()) * 100.0).toInt()) + "%")
                        // At a share of exactly 1.0 the bar takes the full container height, the
                        // same value the capped formula in the other branch would give.
                        if (percentAue == 1.0) {
                            val ll_percent_a = findViewById<LinearLayout>(R.id.ll_percent_a);
                            val l = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (percentAue * ll_percent_a.height.toDouble()).toInt())
                            findViewById<TextView>(R.id.tv_team_a_wins_big).setLayoutParams(l)
                        } else {
                            val ll_percent_a = findViewById<LinearLayout>(R.id.ll_percent_a);
                            val l = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (minOf(percentAue + 0.2, 1.0) * ll_percent_a.height.toDouble()).toInt())
                            findViewById<TextView>(R.id.tv_team_a_wins_big).setLayoutParams(l)
                        }
                    } else {
                        val ll_percent_a = findViewById<LinearLayout>(R.id.ll_percent_a);
                        val l = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (0.2 * ll_percent_a.height.toDouble()).toInt())
                        findViewById<TextView>(R.id.tv_team_a_wins_big).setLayoutParams(l)
                        findViewById<TextView>(R.id.tv_wins_team_a_prediction_detail).setText("0%")
                        findViewById<TextView>(R.id.tv_team_a_wins_big).setText("0%")
                    }
                }
            }
        })
        // Same drawing as team A's bar, using team_b_wins and its own container height.
        val ll_percent_b = findViewById<LinearLayout>(R.id.ll_percent_b)
        ll_percent_b.post(object : Runnable {
            override fun run() {
                if (!team_b_wins.isEmpty()) {
                    if (sum > 0) {
                        val percentBue = (predictions.team_b_wins.size.toDouble() / sum.toDouble())
                        findViewById<TextView>(R.id.tv_wins_team_b_prediction_detail).setText(("" + ((predictions.team_b_wins.size.toDouble() / sum.toDouble()) * 100.0).toInt()) + "%")
                        findViewById<TextView>(R.id.tv_team_b_wins_big).setText(("" + ((predictions.team_b_wins.size.toDouble() / sum.toDouble()) * 100.0).toInt()) + "%")
                        if (percentBue == 1.0) {
                            val ll_percent_a = findViewById<LinearLayout>(R.id.ll_percent_b);
                            val l = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (percentBue * ll_percent_a.height.toDouble()).toInt())
                            findViewById<TextView>(R.id.tv_team_b_wins_big).setLayoutParams(l)
                        } else {
                            val ll_percent_a = findViewById<LinearLayout>(R.id.ll_percent_b);
                            val l = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (minOf(percentBue + 0.2, 1.0) * ll_percent_a.height.toDouble()).toInt())
                            findViewById<TextView>(R.id.tv_team_b_wins_big).setLayoutParams(l)
                        }
                    } else {
                        val ll_percent_a = findViewById<LinearLayout>(R.id.ll_percent_b);
                        val l = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (0.2 * ll_percent_a.height.toDouble()).toInt())
                        findViewById<TextView>(R.id.tv_team_b_wins_big).setLayoutParams(l)
                        findViewById<TextView>(R.id.tv_wins_team_b_prediction_detail).setText("0%")
                        findViewById<TextView>(R.id.tv_team_b_wins_big).setText("0%")
                    }
                }
            }
        })
        // Same drawing again for draws, gated on the companion draws string.
        val ll_percent_draw = findViewById<LinearLayout>(R.id.ll_percent_draw)
        ll_percent_draw.post(object : Runnable {
            override fun run() {
                if (!draws.isEmpty()) {
                    if (sum > 0) {
                        val percentDrawue = (predictions.draws.size.toDouble() / sum.toDouble())
                        findViewById<TextView>(R.id.tv_draws_prediction_detail).setText(("" + ((predictions.draws.size.toDouble() / sum.toDouble()) * 100.0).toInt()) + "%")
                        findViewById<TextView>(R.id.tv_draws_big).setText(("" + ((predictions.draws.size.toDouble() / sum.toDouble()) * 100.0).toInt()) + "%")
                        if (percentDrawue == 1.0) {
                            val ll_percent_a = findViewById<LinearLayout>(R.id.ll_percent_draw);
                            val l = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (percentDrawue * ll_percent_a.height.toDouble()).toInt())
                            findViewById<TextView>(R.id.tv_draws_big).setLayoutParams(l)
                        } else {
                            val ll_percent_a = findViewById<LinearLayout>(R.id.ll_percent_draw);
                            val l = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (minOf(percentDrawue + 0.2, 1.0) * ll_percent_a.height.toDouble()).toInt())
                            findViewById<TextView>(R.id.tv_draws_big).setLayoutParams(l)
                        }
                    } else {
                        val ll_percent_a = findViewById<LinearLayout>(R.id.ll_percent_draw);
                        val l = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (0.2 * ll_percent_a.height.toDouble()).toInt())
                        findViewById<TextView>(R.id.tv_draws_big).setLayoutParams(l)
                        findViewById<TextView>(R.id.tv_draws_prediction_detail).setText("0%")
                        findViewById<TextView>(R.id.tv_draws_big).setText("0%")
                    }
                }
            }
        })
        // Each vote button hides itself, shows its spinner and passes its code to saveprediction:
        // 1 for team A, 2 for team B, 3 for a draw. The shared voting flag blocks all three
        // buttons until the attempt finishes.
        findViewById<LinearLayout>(R.id.ll_vote_team_a).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!voting) {
                    voting = true
                    findViewById<LinearLayout>(R.id.ll_loading_vote_team_a).setVisibility(View.VISIBLE)
                    findViewById<LinearLayout>(R.id.ll_vote_team_a).setVisibility(View.GONE)
                    saveprediction(1)
                }
            }
        })
        findViewById<LinearLayout>(R.id.ll_vote_team_b).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!voting) {
                    voting = true
                    findViewById<LinearLayout>(R.id.ll_loading_vote_team_b).setVisibility(View.VISIBLE)
                    findViewById<LinearLayout>(R.id.ll_vote_team_b).setVisibility(View.GONE)
                    saveprediction(2)
                }
            }
        })
        findViewById<LinearLayout>(R.id.ll_vote_draw).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!voting) {
                    voting = true
                    findViewById<LinearLayout>(R.id.ll_loading_vote_draw).setVisibility(View.VISIBLE)
                    findViewById<LinearLayout>(R.id.ll_vote_draw).setVisibility(View.GONE)
                    saveprediction(3)
                }
            }
        })
        // The same RecyclerView serves two purposes: winners for a played match, head-to-head
        // history otherwise. For played matches the header text becomes the winners title.
        if (status == Constants.played) {
            tv_face_to_face_predictions.setText(getResources().getString(R.string.winners))
            getSimplewinners()
        } else {
            getHistory()
        }
        // The round label is loaded for every status.
        getroundname()
        // Live updates are opened only for fixtures, the only status on which votes are accepted.
        if (status == Constants.fixture) {
            openLiveQuery()
        }
        // Loads the user's own score prediction and the match's prediction count. It also unlocks
        // issaveready.
        getScorePrediction_2()
    }

    /**
     * Loads the head-to-head history into matches. When mContext is null nothing happens at all;
     * when matchid is empty only an error toast is shown. Each outcome hides the loading view and
     * shows either the list or the no-stats view.
     */
    fun getHistory() {
        val args = HashMap<String, String>()
        if (mContext != null) {
            if (!matchid.isEmpty()) {
                // The adapter is attached before the request is sent, so the list is bound to the
                // same matches instance that the response later refills.
                this.adapter = MatchHistoryAdapter(mContext!!, this.matches)
                // A one-column vertical grid lays the history out as a plain list.
                findViewById<RecyclerView>(R.id.rv_head_to_head_predictions).setLayoutManager(GridLayoutManager(mContext, 1, GridLayoutManager.VERTICAL, false))
                findViewById<RecyclerView>(R.id.rv_head_to_head_predictions).setItemViewCacheSize(200)
                findViewById<RecyclerView>(R.id.rv_head_to_head_predictions).setAdapter(this.adapter)
                // The request carries the match id and the app language.
                args.put("id", matchid)
                args.put("lang", ShootApplication.language)
                this.call = ServiceClass.connection().getmatchuphistory(args)
                this.call!!.enqueue(object : Callback<DataModel> {
                    override fun onResponse(call: Call<DataModel>, response: Response<DataModel>) {
                        // A missing body or missing data is shown as "no stats", the same as an
                        // empty result.
                        val data = response.body()?.data
                        if (data != null) {
                            findViewById<LinearLayout>(R.id.ll_loading_history_predictions).setVisibility(View.GONE)
                            matches.clear()
                            // A null matches list counts as empty, and null entries are skipped.
                            for (match in data.matches.orEmpty()) {
                                if (match != null) {
                                    // match_date is also rewritten by getroundname's response
                                    // (to the local date). When it is empty, every history match
                                    // is kept. Otherwise only matches for which
                                    // isBefore(match_date, sortable date of the match) holds are
                                    // kept: those played before this match's day.
                                    if (match_date.isEmpty()) {
                                        // The date and time are converted from the match's UTC
                                        // date and time.
                                        match.match_date = UtilsGenerale.getdate_Time("${match.match_date} ${match.utc_time}")[0]
                                        match.utc_time = UtilsGenerale.getdate_Time("${match.match_date} ${match.utc_time}")[1]
                                        matches.add(match)
                                    } else {
                                        // Matches that fail the date test are dropped and never
                                        // converted.
                                        if (UtilsGenerale.isBefore(match_date, UtilsGenerale.getDateSortable(match.match_date, match.utc_time))) {
                                            match.match_date = UtilsGenerale.getdate_Time("${match.match_date} ${match.utc_time}")[0]
                                            match.utc_time = UtilsGenerale.getdate_Time("${match.match_date} ${match.utc_time}")[1]
                                            matches.add(match)
                                        }
                                    }
                                }
                            }
                            // The adapter is notified once after the whole refill, not after each
                            // match.
                            adapter!!.notifyDataSetChanged()
                            // An empty list after filtering also shows the no-stats view, even
                            // when the server returned matches.
                            if (matches.size > 0) {
                                findViewById<LinearLayout>(R.id.ll_no_stats_now_predictions).setVisibility(View.GONE)
                                findViewById<RecyclerView>(R.id.rv_head_to_head_predictions).setVisibility(View.VISIBLE)
                            } else {
                                findViewById<LinearLayout>(R.id.ll_no_stats_now_predictions).setVisibility(View.VISIBLE)
                                findViewById<RecyclerView>(R.id.rv_head_to_head_predictions).setVisibility(View.GONE)
                                findViewById<LinearLayout>(R.id.ll_loading_history_predictions).setVisibility(View.GONE)
                            }
                        } else {
                            findViewById<LinearLayout>(R.id.ll_no_stats_now_predictions).setVisibility(View.VISIBLE)
                            findViewById<RecyclerView>(R.id.rv_head_to_head_predictions).setVisibility(View.GONE)
                            findViewById<LinearLayout>(R.id.ll_loading_history_predictions).setVisibility(View.GONE)
                        }
                    }

                    override fun onFailure(call: Call<DataModel>, t: Throwable) {
                        // A call cancelled in onPause or onDestroy also ends here. It skips the
                        // toast but still switches the views.
                        if (!call.isCanceled()) {
                            Toast.makeText(mContext, R.string.error, Toast.LENGTH_LONG).show()
                        }
                        findViewById<LinearLayout>(R.id.ll_no_stats_now_predictions).setVisibility(View.VISIBLE)
                        findViewById<RecyclerView>(R.id.rv_head_to_head_predictions).setVisibility(View.GONE)
                        findViewById<LinearLayout>(R.id.ll_loading_history_predictions).setVisibility(View.GONE)
                    }
                })
                // Returning here skips the error toast below, which is reached only when matchid
                // is empty.
                return
            }
            Toast.makeText(mContext, R.string.error, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Fetches the detailed match to find its round name and then writes the round label: the
     * round, the local date and the local kickoff time. It does nothing when matchid is empty.
     */
    fun getroundname() {
        if (!matchid.isEmpty()) {
            val args = HashMap<String, String>()
            args.put(Constants.detailed, "true")
            args.put(Constants.type, Constants.typematch)
            args.put(Constants.id, matchid)
            args.put("lang", ShootApplication.language)
            this.callrounds = ServiceClass.connection().getmatchs(args)
            this.callrounds!!.enqueue(object : Callback<DataModel> {
                override fun onResponse(call: Call<DataModel>, response: Response<DataModel>) {
                    var round_name = ""
                    val data = response.body()?.data
                    if (data != null) {
                        // Every league entry is scanned and the last one whose ligue_id is exactly
                        // "WC18" supplies round_name. With no such entry round_name stays empty.
                        for (league in data.leagues.orEmpty()) {
                            if (league != null && league.ligue_id.contentEquals("WC18")) {
                                round_name = league.round_name
                            }
                        }
                    }
                    // Rewrites the shared match_date and utc_time in place from the UTC date and
                    // time. After this runs once, both hold the converted values, which are
                    // remembered so a later call does not convert them again. This runs even when
                    // the response has no data.
                    if (!(match_date == convertedDate && utc_time == convertedTime)) {
                        val dateTime = UtilsGenerale.getdate_Time("$match_date $utc_time")
                        match_date = dateTime[0]
                        utc_time = dateTime[1]
                        convertedDate = match_date
                        convertedTime = utc_time
                    }
                    // The label is chosen by exact round name. Each of the three group-stage
                    // rounds gets its own fixed label, and any other name, including an empty one,
                    // gets a fourth label. The converted date and getLocalTime of utc_time follow
                    // after " - ".
                    if (round_name.contentEquals("Group Stage - Round 1")) {
                        findViewById<TextView>(R.id.tv_round_name_prediction_detail).setText((("الجوله الاولى " + " - ") + match_date) + " " + UtilsGenerale.getLocalTime(utc_time))
                    } else if (round_name.contentEquals("Group Stage - Round 2")) {
                        findViewById<TextView>(R.id.tv_round_name_prediction_detail).setText((("الجوله الثانيه " + " - ") + match_date) + " " + UtilsGenerale.getLocalTime(utc_time))
                    } else if (round_name.contentEquals("Group Stage - Round 3")) {
                        findViewById<TextView>(R.id.tv_round_name_prediction_detail).setText((("الجوله الثالثه " + " - ") + match_date) + " " + UtilsGenerale.getLocalTime(utc_time))
                    } else {
                        findViewById<TextView>(R.id.tv_round_name_prediction_detail).setText((("لم تحدد بعد " + " - ") + match_date) + " " + UtilsGenerale.getLocalTime(utc_time))
                    }
                }

                override fun onFailure(call: Call<DataModel>, t: Throwable) {
                    // On failure the label uses an English text with match_date and utc_time as
                    // they currently are; they are unconverted if no response has converted them
                    // yet.
                    findViewById<TextView>(R.id.tv_round_name_prediction_detail).setText("not defined yet" + " - " + match_date + " " + UtilsGenerale.getLocalTime(utc_time))
                }
            })
        }
    }

    /**
     * Records the current user's vote on the match result. type 1 means team A, 2 team B and 3 a
     * draw. Votes are refused unless status is a fixture and isOktovote allows it, and the user
     * must be signed in. The counts on screen are not changed here; a fixture's live subscription
     * redraws them after the save.
     */
    fun saveprediction(type: Int) {
        // Checked before the sign-in test, so a started or non-fixture match shows the
        // match-started message even to a signed-out user.
        if (!(status == Constants.fixture && isOktovote())) {
            Toast.makeText(this, R.string.match_started, Toast.LENGTH_LONG).show()
            findViewById<LinearLayout>(R.id.ll_loading_vote_team_b).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.ll_vote_team_b).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.ll_loading_vote_team_a).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.ll_vote_team_a).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.ll_loading_vote_draw).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.ll_vote_draw).setVisibility(View.VISIBLE)
            voting = false
        } else if (ParseUser.getCurrentUser() != null) {
            // All three branches follow the same steps. Fetch the first Predictions object with
            // this match_id. If the user is already in the chosen list, restore the buttons
            // without saving. If the user is in another list, remove them from it, add them to the
            // chosen list and save with an "updated" toast. If they are in no list, add and save
            // with a "saved" toast. If no object exists, create one.
            when (type) {
                1 -> {
                    val query = ParseQuery.getQuery(Predictions::class.java)
                    query.whereEqualTo("match_id", matchid)
                    query.getFirstInBackground(object : GetCallback<Predictions> {
                        override fun done(predictions: Predictions?, e: ParseException?) {
                            // getFirstInBackground reports "no object for this match" as
                            // OBJECT_NOT_FOUND, which is not an error here and falls through to
                            // creating a new object. Any other error restores the buttons.
                            if (e != null && e.code != ParseException.OBJECT_NOT_FOUND) {
                                Toast.makeText(this@PredictionsDetailsActivity, R.string.error, Toast.LENGTH_LONG).show()
                                showVoteButtons()
                                return
                            }
                            if (predictions != null) {
                                // Voting for the list the user is already in changes nothing and
                                // shows no message.
                                if (UtilsGenerale.checkUserExist(predictions.team_a_wins, ParseUser.getCurrentUser().getObjectId()) > -1) {
                                    findViewById<LinearLayout>(R.id.ll_loading_vote_team_b).setVisibility(View.GONE)
                                    findViewById<LinearLayout>(R.id.ll_vote_team_b).setVisibility(View.VISIBLE)
                                    findViewById<LinearLayout>(R.id.ll_loading_vote_team_a).setVisibility(View.GONE)
                                    findViewById<LinearLayout>(R.id.ll_vote_team_a).setVisibility(View.VISIBLE)
                                    findViewById<LinearLayout>(R.id.ll_loading_vote_draw).setVisibility(View.GONE)
                                    findViewById<LinearLayout>(R.id.ll_vote_draw).setVisibility(View.VISIBLE)
                                    voting = false
                                    return
                                } else if (UtilsGenerale.checkUserExist(predictions.team_b_wins, ParseUser.getCurrentUser().getObjectId()) > -1) {
                                    val pred = predictions
                                    // checkUserExist gives the user's index in team_b_wins, and
                                    // that index is removed with list code 2 before the user is
                                    // added to team_a_wins. Both changes go out in the single save
                                    // below.
                                    pred.deleteElementpredictionsAtIndexTeamBandDraws(UtilsGenerale.checkUserExist(predictions.team_b_wins, ParseUser.getCurrentUser().getObjectId()), 2)
                                    pred.add_team_a_wins(ParseUser.getCurrentUser() as UserModel)

                                    pred.saveInBackground(object : SaveCallback {
                                        override fun done(e: ParseException?) {
                                            if (e == null) {
                                                Toast.makeText(this@PredictionsDetailsActivity, R.string.prediction_update, Toast.LENGTH_LONG).show()
                                                findViewById<LinearLayout>(R.id.ll_loading_vote_team_b).setVisibility(View.GONE)
                                                findViewById<LinearLayout>(R.id.ll_vote_team_b).setVisibility(View.VISIBLE)
                                                findViewById<LinearLayout>(R.id.ll_loading_vote_team_a).setVisibility(View.GONE)
                                                findViewById<LinearLayout>(R.id.ll_vote_team_a).setVisibility(View.VISIBLE)
                                                findViewById<LinearLayout>(R.id.ll_loading_vote_draw).setVisibility(View.GONE)
                                                findViewById<LinearLayout>(R.id.ll_vote_draw).setVisibility(View.VISIBLE)
                                                voting = false
                                                return
                                            }
                                            Toast.makeText(this@PredictionsDetailsActivity, R.string.error, Toast.LENGTH_LONG).show()
                                            findViewById<LinearLayout>(R.id.ll_loading_vote_team_b).setVisibility(View.GONE)
                                            findViewById<LinearLayout>(R.id.ll_vote_team_b).setVisibility(View.VISIBLE)
                                            findViewById<LinearLayout>(R.id.ll_loading_vote_team_a).setVisibility(View.GONE)
                                            findViewById<LinearLayout>(R.id.ll_vote_team_a).setVisibility(View.VISIBLE)
                                            findViewById<LinearLayout>(R.id.ll_loading_vote_draw).setVisibility(View.GONE)
                                            findViewById<LinearLayout>(R.id.ll_vote_draw).setVisibility(View.VISIBLE)
                                            voting = false
                                        }
                                    })
                                    return
                                } else if (UtilsGenerale.checkUserExist(predictions.draws, ParseUser.getCurrentUser().getObjectId()) > -1) {
                                    val pred2 = predictions
                                    // Same move from the draws list, removed with list code 3.
                                    pred2.deleteElementpredictionsAtIndexTeamBandDraws(UtilsGenerale.checkUserExist(predictions.draws, ParseUser.getCurrentUser().getObjectId()), 3)
                                    pred2.add_team_a_wins(ParseUser.getCurrentUser() as UserModel)
                                    pred2.saveInBackground(object : SaveCallback {
                                        override fun done(e: ParseException?) {
                                            if (e == null) {
                                                Toast.makeText(this@PredictionsDetailsActivity, R.string.prediction_update, Toast.LENGTH_LONG).show()
                                                findViewById<LinearLayout>(R.id.ll_loading_vote_team_b).setVisibility(View.GONE)
                                                findViewById<LinearLayout>(R.id.ll_vote_team_b).setVisibility(View.VISIBLE)
                                                findViewById<LinearLayout>(R.id.ll_loading_vote_team_a).setVisibility(View.GONE)
                                                findViewById<LinearLayout>(R.id.ll_vote_team_a).setVisibility(View.VISIBLE)
                                                findViewById<LinearLayout>(R.id.ll_loading_vote_draw).setVisibility(View.GONE)
                                                findViewById<LinearLayout>(R.id.ll_vote_draw).setVisibility(View.VISIBLE)
                                                voting = false
                                                return
                                            }
                                            Toast.makeText(this@PredictionsDetailsActivity, R.string.error, Toast.LENGTH_LONG).show()
                                            findViewById<LinearLayout>(R.id.ll_loading_vote_team_b).setVisibility(View.GONE)
                                            findViewById<LinearLayout>(R.id.ll_vote_team_b).setVisibility(View.VISIBLE)
                                            findViewById<LinearLayout>(R.id.ll_loading_vote_team_a).setVisibility(View.GONE)
                                            findViewById<LinearLayout>(R.id.ll_vote_team_a).setVisibility(View.VISIBLE)
                                            findViewById<LinearLayout>(R.id.ll_loading_vote_draw).setVisibility(View.GONE)
                                            findViewById<LinearLayout>(R.id.ll_vote_draw).setVisibility(View.VISIBLE)
                                            voting = false
                                        }
                                    })
                                    return
                                } else {
                                    // A user found in no list is simply added to team_a_wins.
                                    predictions.add_team_a_wins(ParseUser.getCurrentUser() as UserModel)
                                    predictions.saveInBackground(object : SaveCallback {
                                        override fun done(e: ParseException?) {
                                            if (e == null) {
                                                Toast.makeText(this@PredictionsDetailsActivity, R.string.prediction_save, Toast.LENGTH_LONG).show()
                                                findViewById<LinearLayout>(R.id.ll_loading_vote_team_b).setVisibility(View.GONE)
                                                findViewById<LinearLayout>(R.id.ll_vote_team_b).setVisibility(View.VISIBLE)
                                                findViewById<LinearLayout>(R.id.ll_loading_vote_team_a).setVisibility(View.GONE)
                                                findViewById<LinearLayout>(R.id.ll_vote_team_a).setVisibility(View.VISIBLE)
                                                findViewById<LinearLayout>(R.id.ll_loading_vote_draw).setVisibility(View.GONE)
                                                findViewById<LinearLayout>(R.id.ll_vote_draw).setVisibility(View.VISIBLE)
                                                voting = false
                                                return
                                            }
                                            Toast.makeText(this@PredictionsDetailsActivity, R.string.error, Toast.LENGTH_LONG).show()
                                            findViewById<LinearLayout>(R.id.ll_loading_vote_team_b).setVisibility(View.GONE)
                                            findViewById<LinearLayout>(R.id.ll_vote_team_b).setVisibility(View.VISIBLE)
                                            findViewById<LinearLayout>(R.id.ll_loading_vote_team_a).setVisibility(View.GONE)
                                            findViewById<LinearLayout>(R.id.ll_vote_team_a).setVisibility(View.VISIBLE)
                                            findViewById<LinearLayout>(R.id.ll_loading_vote_draw).setVisibility(View.GONE)
                                            findViewById<LinearLayout>(R.id.ll_vote_draw).setVisibility(View.VISIBLE)
                                            voting = false
                                        }
                                    })
                                    return
                                }
                            }
                            // No predictions stored for this match yet
                            val newPredictions = Predictions()
                            // The new object is tied to this match, so later queries and the live
                            // subscription on match_id find it.
                            newPredictions.match_id = matchid
                            newPredictions.add_team_a_wins(ParseUser.getCurrentUser() as UserModel)
                            newPredictions.saveInBackground(object : SaveCallback {
                                override fun done(e: ParseException?) {
                                    if (e == null) {
                                        Toast.makeText(this@PredictionsDetailsActivity, R.string.prediction_save, Toast.LENGTH_LONG).show()
                                        findViewById<LinearLayout>(R.id.ll_loading_vote_team_b).setVisibility(View.GONE)
                                        findViewById<LinearLayout>(R.id.ll_vote_team_b).setVisibility(View.VISIBLE)
                                        findViewById<LinearLayout>(R.id.ll_loading_vote_team_a).setVisibility(View.GONE)
                                        findViewById<LinearLayout>(R.id.ll_vote_team_a).setVisibility(View.VISIBLE)
                                        findViewById<LinearLayout>(R.id.ll_loading_vote_draw).setVisibility(View.GONE)
                                        findViewById<LinearLayout>(R.id.ll_vote_draw).setVisibility(View.VISIBLE)
                                        voting = false
                                        return
                                    }
                                    Toast.makeText(this@PredictionsDetailsActivity, R.string.error, Toast.LENGTH_LONG).show()
                                    findViewById<LinearLayout>(R.id.ll_loading_vote_team_b).setVisibility(View.GONE)
                                    findViewById<LinearLayout>(R.id.ll_vote_team_b).setVisibility(View.VISIBLE)
                                    findViewById<LinearLayout>(R.id.ll_loading_vote_team_a).setVisibility(View.GONE)
                                    findViewById<LinearLayout>(R.id.ll_vote_team_a).setVisibility(View.VISIBLE)
                                    findViewById<LinearLayout>(R.id.ll_loading_vote_draw).setVisibility(View.GONE)
                                    findViewById<LinearLayout>(R.id.ll_vote_draw).setVisibility(View.VISIBLE)
                                    voting = false
                                }
                            })
                        }
                    })
                }
                // The team B vote mirrors the team A one. It stops if the user is already in
                // team_b_wins and otherwise moves them from team_a_wins (code 1) or draws (code
                // 3).
                2 -> {
                    val query2 = ParseQuery.getQuery(Predictions::class.java)
                    query2.whereEqualTo("match_id", matchid)
                    query2.getFirstInBackground(object : GetCallback<Predictions> {
                        override fun done(predictions: Predictions?, e: ParseException?) {
                            if (e != null && e.code != ParseException.OBJECT_NOT_FOUND) {
                                Toast.makeText(this@PredictionsDetailsActivity, R.string.error, Toast.LENGTH_LONG).show()
                                showVoteButtons()
                                return
                            }
                            if (predictions != null) {
                                if (UtilsGenerale.checkUserExist(predictions.team_b_wins, ParseUser.getCurrentUser().getObjectId()) > -1) {
                                    findViewById<LinearLayout>(R.id.ll_loading_vote_team_b).setVisibility(View.GONE)
                                    findViewById<LinearLayout>(R.id.ll_vote_team_b).setVisibility(View.VISIBLE)
                                    findViewById<LinearLayout>(R.id.ll_loading_vote_team_a).setVisibility(View.GONE)
                                    findViewById<LinearLayout>(R.id.ll_vote_team_a).setVisibility(View.VISIBLE)
                                    findViewById<LinearLayout>(R.id.ll_loading_vote_draw).setVisibility(View.GONE)
                                    findViewById<LinearLayout>(R.id.ll_vote_draw).setVisibility(View.VISIBLE)
                                    voting = false
                                    return
                                } else if (UtilsGenerale.checkUserExist(predictions.team_a_wins, ParseUser.getCurrentUser().getObjectId()) > -1) {
                                    val pred = predictions
                                    // Removes the user's entry from team_a_wins by index, with
                                    // list code 1, before adding them to team_b_wins.
                                    pred.deleteElementpredictionsAtIndexTeamBandDraws(UtilsGenerale.checkUserExist(predictions.team_a_wins, ParseUser.getCurrentUser().getObjectId()), 1)
                                    pred.add_team_b_wins(ParseUser.getCurrentUser() as UserModel)
                                    pred.saveInBackground(object : SaveCallback {
                                        override fun done(e: ParseException?) {
                                            if (e == null) {
                                                Toast.makeText(this@PredictionsDetailsActivity, R.string.prediction_update, Toast.LENGTH_LONG).show()
                                                findViewById<LinearLayout>(R.id.ll_loading_vote_team_b).setVisibility(View.GONE)
                                                findViewById<LinearLayout>(R.id.ll_vote_team_b).setVisibility(View.VISIBLE)
                                                findViewById<LinearLayout>(R.id.ll_loading_vote_team_a).setVisibility(View.GONE)
                                                findViewById<LinearLayout>(R.id.ll_vote_team_a).setVisibility(View.VISIBLE)
                                                findViewById<LinearLayout>(R.id.ll_loading_vote_draw).setVisibility(View.GONE)
                                                findViewById<LinearLayout>(R.id.ll_vote_draw).setVisibility(View.VISIBLE)
                                                voting = false
                                                return
                                            }
                                            Toast.makeText(this@PredictionsDetailsActivity, R.string.error, Toast.LENGTH_LONG).show()
                                            findViewById<LinearLayout>(R.id.ll_loading_vote_team_b).setVisibility(View.GONE)
                                            findViewById<LinearLayout>(R.id.ll_vote_team_b).setVisibility(View.VISIBLE)
                                            findViewById<LinearLayout>(R.id.ll_loading_vote_team_a).setVisibility(View.GONE)
                                            findViewById<LinearLayout>(R.id.ll_vote_team_a).setVisibility(View.VISIBLE)
                                            findViewById<LinearLayout>(R.id.ll_loading_vote_draw).setVisibility(View.GONE)
                                            findViewById<LinearLayout>(R.id.ll_vote_draw).setVisibility(View.VISIBLE)
                                            voting = false
                                        }
                                    })
                                    return
                                } else if (UtilsGenerale.checkUserExist(predictions.draws, ParseUser.getCurrentUser().getObjectId()) > -1) {
                                    val pred2 = predictions
                                    pred2.deleteElementpredictionsAtIndexTeamBandDraws(UtilsGenerale.checkUserExist(predictions.draws, ParseUser.getCurrentUser().getObjectId()), 3)
                                    pred2.add_team_b_wins(ParseUser.getCurrentUser() as UserModel)
                                    pred2.saveInBackground(object : SaveCallback {
                                        override fun done(e: ParseException?) {
                                            if (e == null) {
                                                Toast.makeText(this@PredictionsDetailsActivity, R.string.prediction_update, Toast.LENGTH_LONG).show()
                                                findViewById<LinearLayout>(R.id.ll_loading_vote_team_b).setVisibility(View.GONE)
                                                findViewById<LinearLayout>(R.id.ll_vote_team_b).setVisibility(View.VISIBLE)
                                                findViewById<LinearLayout>(R.id.ll_loading_vote_team_a).setVisibility(View.GONE)
                                                findViewById<LinearLayout>(R.id.ll_vote_team_a).setVisibility(View.VISIBLE)
                                                findViewById<LinearLayout>(R.id.ll_loading_vote_draw).setVisibility(View.GONE)
                                                findViewById<LinearLayout>(R.id.ll_vote_draw).setVisibility(View.VISIBLE)
                                                voting = false
                                                return
                                            }
                                            Toast.makeText(this@PredictionsDetailsActivity, R.string.error, Toast.LENGTH_LONG).show()
                                            findViewById<LinearLayout>(R.id.ll_loading_vote_team_b).setVisibility(View.GONE)
                                            findViewById<LinearLayout>(R.id.ll_vote_team_b).setVisibility(View.VISIBLE)
                                            findViewById<LinearLayout>(R.id.ll_loading_vote_team_a).setVisibility(View.GONE)
                                            findViewById<LinearLayout>(R.id.ll_vote_team_a).setVisibility(View.VISIBLE)
                                            findViewById<LinearLayout>(R.id.ll_loading_vote_draw).setVisibility(View.GONE)
                                            findViewById<LinearLayout>(R.id.ll_vote_draw).setVisibility(View.VISIBLE)
                                            voting = false
                                        }
                                    })
                                    return
                                } else {
                                    predictions.add_team_b_wins(ParseUser.getCurrentUser() as UserModel)
                                    predictions.saveInBackground(object : SaveCallback {
                                        override fun done(e: ParseException?) {
                                            if (e == null) {
                                                Toast.makeText(this@PredictionsDetailsActivity, R.string.prediction_save, Toast.LENGTH_LONG).show()
                                                findViewById<LinearLayout>(R.id.ll_loading_vote_team_b).setVisibility(View.GONE)
                                                findViewById<LinearLayout>(R.id.ll_vote_team_b).setVisibility(View.VISIBLE)
                                                findViewById<LinearLayout>(R.id.ll_loading_vote_team_a).setVisibility(View.GONE)
                                                findViewById<LinearLayout>(R.id.ll_vote_team_a).setVisibility(View.VISIBLE)
                                                findViewById<LinearLayout>(R.id.ll_loading_vote_draw).setVisibility(View.GONE)
                                                findViewById<LinearLayout>(R.id.ll_vote_draw).setVisibility(View.VISIBLE)
                                                voting = false
                                                return
                                            }
                                            Toast.makeText(this@PredictionsDetailsActivity, R.string.error, Toast.LENGTH_LONG).show()
                                            findViewById<LinearLayout>(R.id.ll_loading_vote_team_b).setVisibility(View.GONE)
                                            findViewById<LinearLayout>(R.id.ll_vote_team_b).setVisibility(View.VISIBLE)
                                            findViewById<LinearLayout>(R.id.ll_loading_vote_team_a).setVisibility(View.GONE)
                                            findViewById<LinearLayout>(R.id.ll_vote_team_a).setVisibility(View.VISIBLE)
                                            findViewById<LinearLayout>(R.id.ll_loading_vote_draw).setVisibility(View.GONE)
                                            findViewById<LinearLayout>(R.id.ll_vote_draw).setVisibility(View.VISIBLE)
                                            voting = false
                                        }
                                    })
                                    return
                                }
                            }
                            // No predictions stored for this match yet
                            val newPredictions = Predictions()
                            newPredictions.match_id = matchid
                            // A first vote for team B creates the match's Predictions object with
                            // this user as its only entry.
                            newPredictions.add_team_b_wins(ParseUser.getCurrentUser() as UserModel)
                            newPredictions.saveInBackground(object : SaveCallback {
                                override fun done(e: ParseException?) {
                                    if (e == null) {
                                        Toast.makeText(this@PredictionsDetailsActivity, R.string.prediction_save, Toast.LENGTH_LONG).show()
                                        findViewById<LinearLayout>(R.id.ll_loading_vote_team_b).setVisibility(View.GONE)
                                        findViewById<LinearLayout>(R.id.ll_vote_team_b).setVisibility(View.VISIBLE)
                                        findViewById<LinearLayout>(R.id.ll_loading_vote_team_a).setVisibility(View.GONE)
                                        findViewById<LinearLayout>(R.id.ll_vote_team_a).setVisibility(View.VISIBLE)
                                        findViewById<LinearLayout>(R.id.ll_loading_vote_draw).setVisibility(View.GONE)
                                        findViewById<LinearLayout>(R.id.ll_vote_draw).setVisibility(View.VISIBLE)
                                        voting = false
                                        return
                                    }
                                    Toast.makeText(this@PredictionsDetailsActivity, R.string.error, Toast.LENGTH_LONG).show()
                                    findViewById<LinearLayout>(R.id.ll_loading_vote_team_b).setVisibility(View.GONE)
                                    findViewById<LinearLayout>(R.id.ll_vote_team_b).setVisibility(View.VISIBLE)
                                    findViewById<LinearLayout>(R.id.ll_loading_vote_team_a).setVisibility(View.GONE)
                                    findViewById<LinearLayout>(R.id.ll_vote_team_a).setVisibility(View.VISIBLE)
                                    findViewById<LinearLayout>(R.id.ll_loading_vote_draw).setVisibility(View.GONE)
                                    findViewById<LinearLayout>(R.id.ll_vote_draw).setVisibility(View.VISIBLE)
                                    voting = false
                                }
                            })
                        }
                    })
                }
                // The draw vote mirrors the others. It stops if the user is already in draws and
                // otherwise moves them from team_a_wins (code 1) or team_b_wins (code 2).
                3 -> {
                    val query3 = ParseQuery.getQuery(Predictions::class.java)
                    query3.whereEqualTo("match_id", matchid)
                    query3.getFirstInBackground(object : GetCallback<Predictions> {
                        override fun done(predictions: Predictions?, e: ParseException?) {
                            if (e != null && e.code != ParseException.OBJECT_NOT_FOUND) {
                                Toast.makeText(this@PredictionsDetailsActivity, R.string.error, Toast.LENGTH_LONG).show()
                                showVoteButtons()
                                return
                            }
                            if (predictions != null) {
                                if (UtilsGenerale.checkUserExist(predictions.draws, ParseUser.getCurrentUser().getObjectId()) > -1) {
                                    findViewById<LinearLayout>(R.id.ll_loading_vote_team_b).setVisibility(View.GONE)
                                    findViewById<LinearLayout>(R.id.ll_vote_team_b).setVisibility(View.VISIBLE)
                                    findViewById<LinearLayout>(R.id.ll_loading_vote_team_a).setVisibility(View.GONE)
                                    findViewById<LinearLayout>(R.id.ll_vote_team_a).setVisibility(View.VISIBLE)
                                    findViewById<LinearLayout>(R.id.ll_loading_vote_draw).setVisibility(View.GONE)
                                    findViewById<LinearLayout>(R.id.ll_vote_draw).setVisibility(View.VISIBLE)
                                    voting = false
                                    return
                                } else if (UtilsGenerale.checkUserExist(predictions.team_a_wins, ParseUser.getCurrentUser().getObjectId()) > -1) {
                                    val pred = predictions
                                    pred.deleteElementpredictionsAtIndexTeamBandDraws(UtilsGenerale.checkUserExist(predictions.team_a_wins, ParseUser.getCurrentUser().getObjectId()), 1)
                                    pred.add_draw(ParseUser.getCurrentUser() as UserModel)
                                    pred.saveInBackground(object : SaveCallback {
                                        override fun done(e: ParseException?) {
                                            if (e == null) {
                                                Toast.makeText(this@PredictionsDetailsActivity, R.string.prediction_update, Toast.LENGTH_LONG).show()
                                                findViewById<LinearLayout>(R.id.ll_loading_vote_team_b).setVisibility(View.GONE)
                                                findViewById<LinearLayout>(R.id.ll_vote_team_b).setVisibility(View.VISIBLE)
                                                findViewById<LinearLayout>(R.id.ll_loading_vote_team_a).setVisibility(View.GONE)
                                                findViewById<LinearLayout>(R.id.ll_vote_team_a).setVisibility(View.VISIBLE)
                                                findViewById<LinearLayout>(R.id.ll_loading_vote_draw).setVisibility(View.GONE)
                                                findViewById<LinearLayout>(R.id.ll_vote_draw).setVisibility(View.VISIBLE)
                                                voting = false
                                                return
                                            }
                                            Toast.makeText(this@PredictionsDetailsActivity, R.string.error, Toast.LENGTH_LONG).show()
                                            findViewById<LinearLayout>(R.id.ll_loading_vote_team_b).setVisibility(View.GONE)
                                            findViewById<LinearLayout>(R.id.ll_vote_team_b).setVisibility(View.VISIBLE)
                                            findViewById<LinearLayout>(R.id.ll_loading_vote_team_a).setVisibility(View.GONE)
                                            findViewById<LinearLayout>(R.id.ll_vote_team_a).setVisibility(View.VISIBLE)
                                            findViewById<LinearLayout>(R.id.ll_loading_vote_draw).setVisibility(View.GONE)
                                            findViewById<LinearLayout>(R.id.ll_vote_draw).setVisibility(View.VISIBLE)
                                            voting = false
                                        }
                                    })
                                    return
                                } else if (UtilsGenerale.checkUserExist(predictions.team_b_wins, ParseUser.getCurrentUser().getObjectId()) > -1) {
                                    val pred2 = predictions
                                    // Removes the user from team_b_wins with list code 2, then
                                    // adds them to draws.
                                    pred2.deleteElementpredictionsAtIndexTeamBandDraws(UtilsGenerale.checkUserExist(predictions.team_b_wins, ParseUser.getCurrentUser().getObjectId()), 2)
                                    pred2.add_draw(ParseUser.getCurrentUser() as UserModel)
                                    pred2.saveInBackground(object : SaveCallback {
                                        override fun done(e: ParseException?) {
                                            if (e == null) {
                                                Toast.makeText(this@PredictionsDetailsActivity, R.string.prediction_update, Toast.LENGTH_LONG).show()
                                                findViewById<LinearLayout>(R.id.ll_loading_vote_team_b).setVisibility(View.GONE)
                                                findViewById<LinearLayout>(R.id.ll_vote_team_b).setVisibility(View.VISIBLE)
                                                findViewById<LinearLayout>(R.id.ll_loading_vote_team_a).setVisibility(View.GONE)
                                                findViewById<LinearLayout>(R.id.ll_vote_team_a).setVisibility(View.VISIBLE)
                                                findViewById<LinearLayout>(R.id.ll_loading_vote_draw).setVisibility(View.GONE)
                                                findViewById<LinearLayout>(R.id.ll_vote_draw).setVisibility(View.VISIBLE)
                                                voting = false
                                                return
                                            }
                                            Toast.makeText(this@PredictionsDetailsActivity, R.string.error, Toast.LENGTH_LONG).show()
                                            findViewById<LinearLayout>(R.id.ll_loading_vote_team_b).setVisibility(View.GONE)
                                            findViewById<LinearLayout>(R.id.ll_vote_team_b).setVisibility(View.VISIBLE)
                                            findViewById<LinearLayout>(R.id.ll_loading_vote_team_a).setVisibility(View.GONE)
                                            findViewById<LinearLayout>(R.id.ll_vote_team_a).setVisibility(View.VISIBLE)
                                            findViewById<LinearLayout>(R.id.ll_loading_vote_draw).setVisibility(View.GONE)
                                            findViewById<LinearLayout>(R.id.ll_vote_draw).setVisibility(View.VISIBLE)
                                            voting = false
                                        }
                                    })
                                    return
                                } else {
                                    predictions.add_draw(ParseUser.getCurrentUser() as UserModel)
                                    predictions.saveInBackground(object : SaveCallback {
                                        override fun done(e: ParseException?) {
                                            if (e == null) {
                                                Toast.makeText(this@PredictionsDetailsActivity, R.string.prediction_save, Toast.LENGTH_LONG).show()
                                                findViewById<LinearLayout>(R.id.ll_loading_vote_team_b).setVisibility(View.GONE)
                                                findViewById<LinearLayout>(R.id.ll_vote_team_b).setVisibility(View.VISIBLE)
                                                findViewById<LinearLayout>(R.id.ll_loading_vote_team_a).setVisibility(View.GONE)
                                                findViewById<LinearLayout>(R.id.ll_vote_team_a).setVisibility(View.VISIBLE)
                                                findViewById<LinearLayout>(R.id.ll_loading_vote_draw).setVisibility(View.GONE)
                                                findViewById<LinearLayout>(R.id.ll_vote_draw).setVisibility(View.VISIBLE)
                                                voting = false
                                                return
                                            }
                                            Toast.makeText(this@PredictionsDetailsActivity, R.string.error, Toast.LENGTH_LONG).show()
                                            findViewById<LinearLayout>(R.id.ll_loading_vote_team_b).setVisibility(View.GONE)
                                            findViewById<LinearLayout>(R.id.ll_vote_team_b).setVisibility(View.VISIBLE)
                                            findViewById<LinearLayout>(R.id.ll_loading_vote_team_a).setVisibility(View.GONE)
                                            findViewById<LinearLayout>(R.id.ll_vote_team_a).setVisibility(View.VISIBLE)
                                            findViewById<LinearLayout>(R.id.ll_loading_vote_draw).setVisibility(View.GONE)
                                            findViewById<LinearLayout>(R.id.ll_vote_draw).setVisibility(View.VISIBLE)
                                            voting = false
                                        }
                                    })
                                    return
                                }
                            }
                            // No predictions stored for this match yet
                            val newPredictions = Predictions()
                            newPredictions.match_id = matchid
                            newPredictions.add_draw(ParseUser.getCurrentUser() as UserModel)
                            newPredictions.saveInBackground(object : SaveCallback {
                                override fun done(e: ParseException?) {
                                    if (e == null) {
                                        Toast.makeText(this@PredictionsDetailsActivity, R.string.prediction_save, Toast.LENGTH_LONG).show()
                                        findViewById<LinearLayout>(R.id.ll_loading_vote_team_b).setVisibility(View.GONE)
                                        findViewById<LinearLayout>(R.id.ll_vote_team_b).setVisibility(View.VISIBLE)
                                        findViewById<LinearLayout>(R.id.ll_loading_vote_team_a).setVisibility(View.GONE)
                                        findViewById<LinearLayout>(R.id.ll_vote_team_a).setVisibility(View.VISIBLE)
                                        findViewById<LinearLayout>(R.id.ll_loading_vote_draw).setVisibility(View.GONE)
                                        findViewById<LinearLayout>(R.id.ll_vote_draw).setVisibility(View.VISIBLE)
                                        voting = false
                                        return
                                    }
                                    Toast.makeText(this@PredictionsDetailsActivity, R.string.error, Toast.LENGTH_LONG).show()
                                    findViewById<LinearLayout>(R.id.ll_loading_vote_team_b).setVisibility(View.GONE)
                                    findViewById<LinearLayout>(R.id.ll_vote_team_b).setVisibility(View.VISIBLE)
                                    findViewById<LinearLayout>(R.id.ll_loading_vote_team_a).setVisibility(View.GONE)
                                    findViewById<LinearLayout>(R.id.ll_vote_team_a).setVisibility(View.VISIBLE)
                                    findViewById<LinearLayout>(R.id.ll_loading_vote_draw).setVisibility(View.GONE)
                                    findViewById<LinearLayout>(R.id.ll_vote_draw).setVisibility(View.VISIBLE)
                                    voting = false
                                }
                            })
                        }
                    })
                }
            }
        } else {
            // A signed-out user gets a login prompt and the buttons come back, so voting can be
            // retried after signing in.
            Toast.makeText(this, R.string.please_login, Toast.LENGTH_LONG).show()
            findViewById<LinearLayout>(R.id.ll_loading_vote_team_b).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.ll_vote_team_b).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.ll_loading_vote_team_a).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.ll_vote_team_a).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.ll_loading_vote_draw).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.ll_vote_draw).setVisibility(View.VISIBLE)
            voting = false
        }
    }

    /**
     * Puts back the three vote buttons, hides their spinners and releases the voting flag. This is
     * the same reset that the other exit paths of saveprediction write out inline.
     */
    private fun showVoteButtons() {
        findViewById<LinearLayout>(R.id.ll_loading_vote_team_b).setVisibility(View.GONE)
        findViewById<LinearLayout>(R.id.ll_vote_team_b).setVisibility(View.VISIBLE)
        findViewById<LinearLayout>(R.id.ll_loading_vote_team_a).setVisibility(View.GONE)
        findViewById<LinearLayout>(R.id.ll_vote_team_a).setVisibility(View.VISIBLE)
        findViewById<LinearLayout>(R.id.ll_loading_vote_draw).setVisibility(View.GONE)
        findViewById<LinearLayout>(R.id.ll_vote_draw).setVisibility(View.VISIBLE)
        voting = false
    }

    /**
     * Subscribes to changes of this match's Predictions object through Parse LiveQuery at
     * ShootApplication.liveQueryUrl. The subscription keeps the companion predictions current and
     * redraws the count, the highlight and the three bars on each event.
     */
    fun openLiveQuery() {
        parseLiveQueryClient = ParseLiveQueryClient.Factory.getClient(URI(ShootApplication.liveQueryUrl))
        val query = ParseQuery.getQuery(Predictions::class.java)
        query.whereEqualTo("match_id", matchid)
        handleEventsCallbackPredictions = object : SubscriptionHandling.HandleEventsCallback<Predictions> {
            override fun onEvents(query: ParseQuery<Predictions>, event: SubscriptionHandling.Event, `object`: Predictions) {
                // Only ENTER and UPDATE redraw the screen; every other event is ignored.
                when (event) {
                    SubscriptionHandling.Event.ENTER, SubscriptionHandling.Event.UPDATE -> runOnUiThread {
                        // Live events arrive off the main thread; refresh the vote counters on it
                        predictions = `object`
                        // Totals are recomputed from the new object, and the bars below capture
                        // total_predictions rather than onCreate's sum.
                        val total_predictions = ((predictions.team_a_wins.size + predictions.team_b_wins.size) + predictions.draws.size)
                        val str = Integer.toString(total_predictions)
                        findViewById<TextView>(R.id.tv_nb_predictions).setText("$str توقعات")
                        // The highlight rules match onCreate's. A user in none of the lists keeps
                        // whatever colours were last set.
                        if (ParseUser.getCurrentUser() != null) {
                            if (UtilsGenerale.checkUserExist(predictions.team_a_wins, ParseUser.getCurrentUser().getObjectId()) > -1) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    findViewById<TextView>(R.id.tv_team_a_name_big).setTextColor(getResources().getColor(R.color.colorAquaGreen, null))
                                    findViewById<TextView>(R.id.tv_team_b_name_big).setTextColor(getResources().getColor(R.color.blueGrey2, null))
                                    findViewById<TextView>(R.id.tv_draw_big).setTextColor(getResources().getColor(R.color.blueGrey2, null))
                                } else {
                                    findViewById<TextView>(R.id.tv_team_a_name_big).setTextColor(ContextCompat.getColor(mContext!!, R.color.colorAquaGreen))
                                    findViewById<TextView>(R.id.tv_team_b_name_big).setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                                    findViewById<TextView>(R.id.tv_draw_big).setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                                }
                            } else if (UtilsGenerale.checkUserExist(predictions.team_b_wins, ParseUser.getCurrentUser().getObjectId()) > -1) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    findViewById<TextView>(R.id.tv_team_a_name_big).setTextColor(getResources().getColor(R.color.blueGrey2, null))
                                    findViewById<TextView>(R.id.tv_team_b_name_big).setTextColor(getResources().getColor(R.color.colorAquaGreen, null))
                                    findViewById<TextView>(R.id.tv_draw_big).setTextColor(getResources().getColor(R.color.blueGrey2, null))
                                } else {
                                    findViewById<TextView>(R.id.tv_team_a_name_big).setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                                    findViewById<TextView>(R.id.tv_team_b_name_big).setTextColor(ContextCompat.getColor(mContext!!, R.color.colorAquaGreen))
                                    findViewById<TextView>(R.id.tv_draw_big).setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                                }
                            } else if (UtilsGenerale.checkUserExist(predictions.draws, ParseUser.getCurrentUser().getObjectId()) > -1) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    findViewById<TextView>(R.id.tv_team_a_name_big).setTextColor(getResources().getColor(R.color.blueGrey2, null))
                                    findViewById<TextView>(R.id.tv_team_b_name_big).setTextColor(getResources().getColor(R.color.blueGrey2, null))
                                    findViewById<TextView>(R.id.tv_draw_big).setTextColor(getResources().getColor(R.color.colorAquaGreen, null))
                                } else {
                                    findViewById<TextView>(R.id.tv_team_a_name_big).setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                                    findViewById<TextView>(R.id.tv_team_b_name_big).setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                                    findViewById<TextView>(R.id.tv_draw_big).setTextColor(ContextCompat.getColor(mContext!!, R.color.colorAquaGreen))
                                }
                            }
                        }
                        // The same truncated percentages and capped bar heights as in onCreate.
                        // Example with 2, 1 and 1 votes: team A shows "50%" with a bar at 0.7 of
                        // its container, and team B and the draw show "25%" with bars at 0.45.
                        val ll_percent_a = findViewById<LinearLayout>(R.id.ll_percent_a)
                        ll_percent_a.post(object : Runnable {
                            override fun run() {
                                if (!team_a_wins.isEmpty()) {
                                    if (total_predictions > 0) {
                                        val percentAue = (predictions.team_a_wins.size.toDouble() / total_predictions.toDouble())
                                        findViewById<TextView>(R.id.tv_wins_team_a_prediction_detail).setText(("" + ((predictions.team_a_wins.size.toDouble() / total_predictions.toDouble()) * 100.0).toInt()) + "%")
                                        findViewById<TextView>(R.id.tv_team_a_wins_big).setText(("" + ((predictions.team_a_wins.size.toDouble() / total_predictions.toDouble()) * 100.0).toInt()) + "%")
                                        if (percentAue == 1.0) {
                                            val ll_percent_a = findViewById<LinearLayout>(R.id.ll_percent_a);
                                            val l = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (percentAue * ll_percent_a.height.toDouble()).toInt())
                                            findViewById<TextView>(R.id.tv_team_a_wins_big).setLayoutParams(l)
                                        } else {
                                            val ll_percent_a = findViewById<LinearLayout>(R.id.ll_percent_a);
                                            val l = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (minOf(percentAue + 0.2, 1.0) * ll_percent_a.height.toDouble()).toInt())
                                            findViewById<TextView>(R.id.tv_team_a_wins_big).setLayoutParams(l)
                                        }
                                    } else {
                                        val ll_percent_a = findViewById<LinearLayout>(R.id.ll_percent_a);
                                        val l = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (0.2 * ll_percent_a.height.toDouble()).toInt())
                                        findViewById<TextView>(R.id.tv_team_a_wins_big).setLayoutParams(l)
                                        findViewById<TextView>(R.id.tv_wins_team_a_prediction_detail).setText("0%")
                                        findViewById<TextView>(R.id.tv_team_a_wins_big).setText("0%")
                                    }
                                }
                            }
                        })
                        val ll_percent_b = findViewById<LinearLayout>(R.id.ll_percent_b)
                        ll_percent_b.post(object : Runnable {
                            override fun run() {
                                if (!team_b_wins.isEmpty()) {
                                    if (total_predictions > 0) {
                                        val percentBue = (predictions.team_b_wins.size.toDouble() / total_predictions.toDouble())
                                        findViewById<TextView>(R.id.tv_wins_team_b_prediction_detail).setText(("" + ((predictions.team_b_wins.size.toDouble() / total_predictions.toDouble()) * 100.0).toInt()) + "%")
                                        findViewById<TextView>(R.id.tv_team_b_wins_big).setText(("" + ((predictions.team_b_wins.size.toDouble() / total_predictions.toDouble()) * 100.0).toInt()) + "%")
                                        if (percentBue == 1.0) {
                                            val ll_percent_a = findViewById<LinearLayout>(R.id.ll_percent_b);
                                            val l = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (percentBue * ll_percent_a.height.toDouble()).toInt())
                                            findViewById<TextView>(R.id.tv_team_b_wins_big).setLayoutParams(l)
                                        } else {
                                            val ll_percent_a = findViewById<LinearLayout>(R.id.ll_percent_b);
                                            val l = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (minOf(percentBue + 0.2, 1.0) * ll_percent_a.height.toDouble()).toInt())
                                            findViewById<TextView>(R.id.tv_team_b_wins_big).setLayoutParams(l)
                                        }
                                    } else {
                                        val ll_percent_a = findViewById<LinearLayout>(R.id.ll_percent_b);
                                        val l = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (0.2 * ll_percent_a.height.toDouble()).toInt())
                                        findViewById<TextView>(R.id.tv_team_b_wins_big).setLayoutParams(l)
                                        findViewById<TextView>(R.id.tv_wins_team_b_prediction_detail).setText("0%")
                                        findViewById<TextView>(R.id.tv_team_b_wins_big).setText("0%")
                                    }
                                }
                            }
                        })
                        val ll_percent_draw = findViewById<LinearLayout>(R.id.ll_percent_draw)
                        ll_percent_draw.post(object : Runnable {
                            override fun run() {
                                if (!draws.isEmpty()) {
                                    if (total_predictions > 0) {
                                        val percentDrawue = (predictions.draws.size.toDouble() / total_predictions.toDouble())
                                        findViewById<TextView>(R.id.tv_draws_prediction_detail).setText(("" + ((predictions.draws.size.toDouble() / total_predictions.toDouble()) * 100.0).toInt()) + "%")
                                        findViewById<TextView>(R.id.tv_draws_big).setText(("" + ((predictions.draws.size.toDouble() / total_predictions.toDouble()) * 100.0).toInt()) + "%")
                                        if (percentDrawue == 1.0) {
                                            val ll_percent_a = findViewById<LinearLayout>(R.id.ll_percent_draw);
                                            val l = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (percentDrawue * ll_percent_a.height.toDouble()).toInt())
                                            findViewById<TextView>(R.id.tv_draws_big).setLayoutParams(l)
                                        } else {
                                            val ll_percent_a = findViewById<LinearLayout>(R.id.ll_percent_draw);
                                            val l = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (minOf(percentDrawue + 0.2, 1.0) * ll_percent_a.height.toDouble()).toInt())
                                            findViewById<TextView>(R.id.tv_draws_big).setLayoutParams(l)
                                        }
                                    } else {
                                        val ll_percent_a = findViewById<LinearLayout>(R.id.ll_percent_draw);
                                        val l = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (0.2 * ll_percent_a.height.toDouble()).toInt())
                                        findViewById<TextView>(R.id.tv_draws_big).setLayoutParams(l)
                                        findViewById<TextView>(R.id.tv_draws_prediction_detail).setText("0%")
                                        findViewById<TextView>(R.id.tv_draws_big).setText("0%")
                                    }
                                }
                            }
                        })
                    }
                    else -> {
                    }
                }
            }
        }
        // The handler is attached right after subscribing, so events from the first change onward
        // are delivered to it.
        if (parseLiveQueryClient != null) {
            subscriptionHandlingPredictions = parseLiveQueryClient!!.subscribe(query)
            subscriptionHandlingPredictions!!.handleEvents(handleEventsCallbackPredictions)
        }
    }

    /**
     * Cancels both Retrofit calls whenever the screen leaves the foreground. Their callbacks then
     * arrive through onFailure, so getHistory shows its no-stats view without a toast. The calls
     * are not restarted on resume.
     */
    override fun onPause() {
        super.onPause()
        if (this.call != null) {
            this.call!!.cancel()
        }
        if (this.callrounds != null) {
            this.callrounds!!.cancel()
        }
    }

    /**
     * Closes the live-query connection if one was opened and cancels the two Retrofit calls.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (parseLiveQueryClient != null) {
            parseLiveQueryClient!!.disconnect()
        }
        if (this.call != null) {
            this.call!!.cancel()
        }
        if (this.callrounds != null) {
            this.callrounds!!.cancel()
        }
    }

    /**
     * "HH" runs the hour 00 to 23, as getLocalTime does, so the two compare in isOktovote. The
     * English locale keeps the digits ASCII so the string comparison stays meaningful.
     */
    fun getlocaltimenow(): String {
        return SimpleDateFormat("HH:mm", Locale("en")).format(Calendar.getInstance().getTime())
    }

    /**
     * Today's local date as "yyyy-MM-dd" in an English locale. isOktovote compares it to
     * match_date by exact string equality, so the two are equal only when match_date uses the same
     * pattern.
     */
    fun getlocaldatenow(): String {
        return SimpleDateFormat("yyyy-MM-dd", Locale("en")).format(Calendar.getInstance().getTime())
    }

    /**
     * Returns true whenever today's date differs from match_date, for earlier and later dates
     * alike. On the match day it compares the current "HH:mm" string with the local kickoff time
     * from getLocalTime as plain strings. This works only because both are zero-padded two-digit
     * hours and minutes. Example: now "14:05", kickoff "15:00" gives "14:05" < "15:00", so voting
     * is allowed; from "15:00" on it returns false.
     */
    fun isOktovote(): Boolean {
        if (!getlocaldatenow().contentEquals(match_date)) {
            return true
        }
        // On the match day the current time is compared with the kickoff time converted by
        // getLocalTime, and voting stops from kickoff onward.
        return if (getlocaltimenow().compareTo(UtilsGenerale.getLocalTime(utc_time)) >= 0) {
            false
        } else true
    }

    /**
     * Saves the score typed in the two fields as this user's ScorePrediction for the match. It
     * does nothing while issaveready is false. It refuses once the match is no longer a fixture or
     * isOktovote says it has started, shakes the first empty field, and asks signed-out users to
     * log in.
     */
    fun saveScorePrediction() {
        if (this.issaveready) {
            if (status == Constants.fixture && isOktovote()) {
                // Only the first empty field is shaken; the second is checked only when the first
                // has a value.
                if (findViewById<EditTextBackEvent>(R.id.et_score_team_1_prediction_detail).getText().toString().isEmpty()) {
                    YoYo.with(Techniques.Shake).playOn(findViewById<EditTextBackEvent>(R.id.et_score_team_1_prediction_detail))
                } else if (findViewById<EditTextBackEvent>(R.id.et_score_team_2_prediction_detail).getText().toString().isEmpty()) {
                    YoYo.with(Techniques.Shake).playOn(findViewById<EditTextBackEvent>(R.id.et_score_team_2_prediction_detail))
                } else if (ParseUser.getCurrentUser() != null) {
                    // issaveready is cleared before the save starts, so a second confirmation
                    // cannot start a parallel save. The callback sets it back in both outcomes.
                    this.issaveready = false
                    this.scorePrediction.match_id = matchid
                    // The scores are stored exactly as typed; no number check is made here.
                    this.scorePrediction.score_a = findViewById<EditTextBackEvent>(R.id.et_score_team_1_prediction_detail).getText().toString()
                    this.scorePrediction.score_b = findViewById<EditTextBackEvent>(R.id.et_score_team_2_prediction_detail).getText().toString()
                    this.scorePrediction.user = ParseUser.getCurrentUser() as UserModel
                    this.scorePrediction.saveInBackground(object : SaveCallback {
                        override fun done(e: ParseException?) {
                            if (e == null) {
                                Toast.makeText(this@PredictionsDetailsActivity, R.string.save_done, Toast.LENGTH_LONG).show()
                                this@PredictionsDetailsActivity.issaveready = true
                                return
                            }
                            Toast.makeText(this@PredictionsDetailsActivity, R.string.error, Toast.LENGTH_LONG).show()
                            this@PredictionsDetailsActivity.issaveready = true
                        }
                    })
                } else {
                    Toast.makeText(this, R.string.please_login, Toast.LENGTH_LONG).show()
                }
            } else {
                Toast.makeText(this, R.string.match_started, Toast.LENGTH_LONG).show()
                // The refusal path also clears voting, the flag that belongs to the result vote
                // buttons.
                voting = false
            }
        }
    }

    /**
     * Runs two independent queries. The first looks for this user's ScorePrediction for the match,
     * fills the fields and sets hasPrediction when one exists. The second counts every
     * ScorePrediction for the match for the header. issaveready becomes true whatever the first
     * query returns, including errors and no result.
     */
    fun getScorePrediction_2() {
        val queryScorePrediction = ParseQuery.getQuery(ScorePrediction::class.java)
        queryScorePrediction.whereEqualTo("user", ParseUser.getCurrentUser())
        queryScorePrediction.whereEqualTo("match_id", matchid)
        queryScorePrediction.getFirstInBackground(object : GetCallback<ScorePrediction> {
            override fun done(predictionModel: ScorePrediction?, e: ParseException?) {
                // A missing prediction comes back as an error from getFirstInBackground, so this
                // branch also covers a user who has not predicted yet.
                if (e != null) {
                    issaveready = true
                } else if (predictionModel != null) {
                    issaveready = true
                    hasPrediction = true
                    // Keeping the fetched object means later saves update it, and checkprediction
                    // compares the typed text against its score_a and score_b.
                    scorePrediction = predictionModel
                    findViewById<EditTextBackEvent>(R.id.et_score_team_1_prediction_detail).setText(scorePrediction.score_a)
                    findViewById<EditTextBackEvent>(R.id.et_score_team_2_prediction_detail).setText(scorePrediction.score_b)
                } else {
                    issaveready = true
                }
            }
        })
        val queryScorePredictionCount = ParseQuery.getQuery(ScorePrediction::class.java)
        queryScorePredictionCount.whereEqualTo("match_id", matchid)
        queryScorePredictionCount.countInBackground(object : CountCallback {
            override fun done(nb: Int, e: ParseException?) {
                if (e == null) {
                    // The header reads "<count> <label>". Example: 12 predictions give "12 "
                    // followed by the label. A failed count shows 0.
                    findViewById<TextView>(R.id.tv_score_prediction_header).setText(Integer.toString(nb) + " " + getResources().getString(R.string.score_prediction))
                } else {
                    findViewById<TextView>(R.id.tv_score_prediction_header).setText("0 " + getResources().getString(R.string.score_prediction))
                }
            }
        })
    }

    /**
     * Collects result winners for a played match. It fetches the match's Predictions with the
     * users and their avatars included, so the adapter can show them without further fetches, then
     * adds each user from the list that matches winner. Control always passes to getRealWinners,
     * even on error or when nothing is found.
     */
    fun getSimplewinners() {
        val queryWinners = ParseQuery.getQuery(Predictions::class.java)
        queryWinners.whereEqualTo("match_id", matchid)
        queryWinners.include("draws")
        queryWinners.include("draws.avatar")
        queryWinners.include("team_a_wins")
        queryWinners.include("team_a_wins.avatar")
        queryWinners.include("team_b_wins")
        queryWinners.include("team_b_wins.avatar")
        queryWinners.getFirstInBackground(object : GetCallback<Predictions> {
            override fun done(predictions: Predictions?, e: ParseException?) {
                if (e != null) {
                    getRealWinners()
                } else if (predictions != null) {
                    if (winner == "draw") {
                        for (i in predictions.draws!!.indices) {
                            // WinnerModel is built with true and false for users who got the
                            // result right, the reverse of the flags getRealWinners uses for
                            // exact-score matches.
                            winners.add(WinnerModel(predictions.draws!!.get(i), true, false))
                        }
                        getRealWinners()
                    } else if (winner == "team_A") {
                        for (i in predictions.team_a_wins!!.indices) {
                            winners.add(WinnerModel(predictions.team_a_wins!!.get(i), true, false))
                        }
                        getRealWinners()
                    } else if (winner == "team_B") {
                        for (i in predictions.team_b_wins!!.indices) {
                            winners.add(WinnerModel(predictions.team_b_wins!!.get(i), true, false))
                        }
                        getRealWinners()
                    } else {
                        getRealWinners()
                    }
                } else {
                    getRealWinners()
                }
            }
        })
    }

    /**
     * Adds exact-score winners. Every ScorePrediction for the match is loaded with its user and
     * avatar, and each one whose score_a and score_b equal the companion's final score is merged
     * into winners. Control always ends in refreshlist.
     */
    fun getRealWinners() {
        val queryRealWinners = ParseQuery.getQuery(ScorePrediction::class.java)
        queryRealWinners.whereEqualTo("match_id", matchid)
        queryRealWinners.include("user")
        queryRealWinners.include("user.avatar")
        queryRealWinners.findInBackground(object : FindCallback<ScorePrediction> {
            override fun done(predictionsScore: List<ScorePrediction>?, e: ParseException?) {
                if (e != null) {
                    refreshlist()
                } else if (predictionsScore != null) {
                    if (predictionsScore.size > 0) {
                        for (j in predictionsScore.indices) {
                            // A user already listed for the right result has their real flag set;
                            // anyone else is appended with only that flag. Example: a final of
                            // "2"-"1" and winner "team_A". A user who voted team A and predicted
                            // 2-1 ends as one entry with both flags, while a user who voted draw
                            // but predicted 2-1 is added as a new entry.
                            if (score_a == predictionsScore[j].score_a && score_b == predictionsScore[j].score_b) {
                                val checkExistSimpleWinner = UtilsGenerale.checkExistWinner(winners, predictionsScore[j].user.getObjectId())
                                if (checkExistSimpleWinner > -1) {
                                    winners[checkExistSimpleWinner].real = true
                                } else {
                                    winners.add(WinnerModel(predictionsScore[j].user, false, true))
                                }
                            }
                        }
                        refreshlist()
                    } else {
                        refreshlist()
                    }
                } else {
                    refreshlist()
                }
            }
        })
    }

    /**
     * Shows winners if there are any, otherwise a no-winner image chosen by language: the "ar"
     * image for "ar", the other image for every other language. A new adapter is set each time,
     * and nothing happens when mContext is null.
     */
    fun refreshlist() {
        if (mContext != null) {
            if (winners.size > 0) {
                winnersAdapter = WinnersAdapter(mContext!!, winners)
                findViewById<RecyclerView>(R.id.rv_head_to_head_predictions).setLayoutManager(GridLayoutManager(mContext, 1, GridLayoutManager.VERTICAL, false))
                findViewById<RecyclerView>(R.id.rv_head_to_head_predictions).setItemViewCacheSize(200)
                findViewById<RecyclerView>(R.id.rv_head_to_head_predictions).setAdapter(winnersAdapter)
                winnersAdapter!!.notifyDataSetChanged()
                findViewById<LinearLayout>(R.id.ll_no_stats_now_predictions).setVisibility(View.GONE)
                findViewById<RecyclerView>(R.id.rv_head_to_head_predictions).setVisibility(View.VISIBLE)
                findViewById<LinearLayout>(R.id.ll_loading_history_predictions).setVisibility(View.GONE)
            } else {
                // The loading view is hidden in both branches, which ends the loading state for
                // played matches.
                if (ShootApplication.language.equals("ar")) {
                    findViewById<ImageView>(R.id.no_stats_now_predictions).setImageResource(R.drawable.no_winner_ar)
                } else {
                    findViewById<ImageView>(R.id.no_stats_now_predictions).setImageResource(R.drawable.no_winner_en)
                }
                findViewById<LinearLayout>(R.id.ll_no_stats_now_predictions).setVisibility(View.VISIBLE)
                findViewById<RecyclerView>(R.id.rv_head_to_head_predictions).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.ll_loading_history_predictions).setVisibility(View.GONE)
            }
        }
    }

    /**
     * Wraps the base context with ShootApplication.language before any resources are read, so
     * layouts, strings and the dialog below follow the app language rather than the device
     * language.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(MyContextWrapper.wrap(newBase, ShootApplication.language))
    }

    /**
     * Offers to save the score only when both fields hold text. When a stored prediction exists,
     * the dialog appears only if the text differs from it. Example: stored "2" and "1"; fields "2"
     * and "1" show nothing, while "3" and "1" open the dialog.
     */
    fun checkprediction() {
        if (findViewById<EditTextBackEvent>(R.id.et_score_team_1_prediction_detail).getText().toString().isNotEmpty() &&
                findViewById<EditTextBackEvent>(R.id.et_score_team_2_prediction_detail).getText().toString().isNotEmpty()) {
            if (hasPrediction) {
                if (!(findViewById<EditTextBackEvent>(R.id.et_score_team_2_prediction_detail).getText().toString() == scorePrediction.score_b &&
                        findViewById<EditTextBackEvent>(R.id.et_score_team_1_prediction_detail).getText().toString() == scorePrediction.score_a)) {
                    showPopUp()
                }
            } else {
                showPopUp()
            }
        }
    }

    /**
     * Asks the user to confirm saving the typed score. Confirming calls saveScorePrediction, which
     * re-checks every condition; cancelling just dismisses the dialog. Nothing is shown when
     * mContext is null.
     */
    fun showPopUp() {
        if (mContext != null) {
            val alertDialog = AlertDialog.Builder(mContext!!)
            val yes = getString(R.string.confirm)
            val no = getString(R.string.cancel)
            alertDialog.setMessage(getString(R.string.save_prediction))
            alertDialog.setPositiveButton(yes) { dialog, which -> saveScorePrediction() }
            alertDialog.setNegativeButton(no, object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    dialog.dismiss()
                }
            })
            val alertD = alertDialog.create()

            // Any exception from showing the dialog is caught and ignored, so a failure here
            // leaves the screen as it was without a crash or message.
            try {
                alertD.show()
                val window = alertD.getWindow()
                window.getAttributes()
            } catch (e: Exception) {
            }

        }
    }

    /**
     * Only key code 66 is handled here: it runs checkprediction, hides the keyboard and consumes
     * the event. Every other key goes to the default handling.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode != 66) {
            return super.onKeyUp(keyCode, event)
        }
        checkprediction()
        hideKeyboard(this)
        return true
    }

    /**
     * Hides the soft keyboard using the focused view's window token. When nothing has focus, a new
     * View stands in so getWindowToken has an object to be called on.
     */
    fun hideKeyboard(activity: Activity) {
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow((if (activity.getCurrentFocus() == null) View(activity) else activity.getCurrentFocus()).getWindowToken(), 0)
    }


}
