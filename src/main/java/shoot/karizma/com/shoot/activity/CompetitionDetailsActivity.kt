/*
 * Shows one competition, read from the companion `championship`, with a season picker, a pager
 * whose positions 0 to 3 are chosen through switchview, and a favourite toggle saved on the Parse
 * user. onCreate reads the competition, decides whether it is a cup, and calls getSeasons_2. The
 * first season returned becomes the companion `seasonId`, and the standings, rounds and scorer
 * fragments held on ShootApplication are then told to reload. The competition must be placed in
 * the companion before the activity starts. `seasonId` is cleared on back and in onDestroy so that
 * a stale season does not carry over to the next launch.
 */
package shoot.karizma.com.shoot.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.LinearLayout

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.parse.ParseUser
import com.parse.SaveCallback

import kotlinx.android.synthetic.main.activity_competition_details.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.adapter.CompetitionDetailPagerAdapter
import shoot.karizma.com.shoot.adapter.SeasonsAdapter
import shoot.karizma.com.shoot.fragment.CompetitionCupStandingsFragment
import shoot.karizma.com.shoot.model.Championship
import shoot.karizma.com.shoot.model.DataModelSeasons
import shoot.karizma.com.shoot.model.SeasonModel
import shoot.karizma.com.shoot.model.UserModel
import shoot.karizma.com.shoot.services.ServiceClass
import shoot.karizma.com.shoot.utils.MyContextWrapper

class CompetitionDetailsActivity : AppCompatActivity() {

    /**
     * Holds this activity once onCreate runs. The network callbacks use it to reach the main
     * looper, and they do nothing while it is still null.
     */
    var mContext: Context? = null
    /**
     * True when the competition uses the cup standings page (pager position 1) instead of the
     * league table (position 0). It also decides which standings fragment reloads after a season
     * is chosen.
     */
    var isworldcup = false

    var editor: SharedPreferences.Editor? = null
    var prefs: SharedPreferences? = null
    var adapter: SeasonsAdapter? = null
    /**
     * Tracks which child of vs_competition_detail is showing. shownext sets it to false when it
     * moves to the season list, and shoeprev sets it back to true when it returns. Each method
     * acts only in its own state, so a repeated tap cannot flip the switcher twice.
     */
    var isfirst = true
    var isfav = false
    var seasons: MutableList<SeasonModel> = ArrayList<SeasonModel>()

    /**
     * Local copy of the user's favourite competition ids. It is filled by the user fetch and
     * edited before it is written back to the Parse user.
     */
    var favvompetitions: MutableList<String> = ArrayList<String>()
    /**
     * Detail maps that match the ids above. An entry is matched for removal by its "id" key,
     * compared as a string.
     */
    var favcompetitionsDetails: MutableList<HashMap<Any, Any>> = ArrayList<HashMap<Any, Any>>()
    /**
     * Starts false, so favourite taps are ignored until the user fetch in onCreate has finished,
     * whether it succeeded or failed.
     */
    var favisready = false
    /**
     * Request code for the notification popup. onActivityResult matches on it.
     */
    val REQUEST_FAV = 31
    var mInterstitialAd: InterstitialAd? = null

    companion object {
        /**
         * Static state, so it outlives this instance. Other screens read and write it, and it is
         * empty until the first season loads.
         */
        var seasonId: String = ""
        var championship: Championship? = null
    }

    var call: Call<DataModelSeasons>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_competition_details)
        mContext = this
        // The interstitial is created only when ads are on, the type is "admob" and a full-screen
        // unit id exists. Otherwise mInterstitialAd stays null and the back button never counts
        // clicks.
        if (ShootApplication.adsActive && ShootApplication.adType == "admob" && ShootApplication.unitIdFullScreen.length != 0) {
            mInterstitialAd = InterstitialAd(mContext)
            mInterstitialAd!!.adUnitId = ShootApplication.unitIdFullScreen
            mInterstitialAd!!.loadAd(AdRequest.Builder().build())
        }

        val font = Typeface.createFromAsset(assets, "fonts/stc_regular.ttf")

        tv_league_name.typeface = font
        tv_league_season.typeface = font

        ll_back_league_detail.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (mInterstitialAd != null) {
                    // The counter lives on ShootApplication, so it is shared beyond this screen.
                    // On the fifth counted back tap the ad is shown if it has loaded, and the
                    // counter is reset to 0 either way.
                    ShootApplication.adClicksCounter++
                    if (ShootApplication.adClicksCounter == 5) {
                        if (mInterstitialAd!!.isLoaded) {
                            mInterstitialAd!!.show()
                        }
                        ShootApplication.adClicksCounter = 0
                    }
                }
                // Clears the static cup rounds and season id, as onDestroy does, so the next
                // competition opened starts empty.
                CompetitionCupStandingsFragment.rounds.clear()
                seasonId = ""
                this@CompetitionDetailsActivity.finish()
            }
        })

        ll_venues_league.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The venues screen opens only after a season has loaded. Its season and
                // competition are handed over through its own static fields.
                if (seasonId.length != 0) {
                    val intent = Intent(mContext, CompetitionVenuesActivity::class.java)
                    CompetitionVenuesActivity.seasonId = seasonId
                    CompetitionVenuesActivity.championship = championship
                    startActivity(intent)
                }
            }
        })

        // Without a signed-in user, no fetch runs and no favourite listener is attached, so the
        // favourite button does nothing.
        if (ParseUser.getCurrentUser() != null) {
            ParseUser.getCurrentUser().fetchInBackground(object : com.parse.GetCallback<UserModel> {
                override fun done(`object`: UserModel?, e: com.parse.ParseException?) {
                    favisready = true
                    if (e == null && `object` != null) {
                        ShootApplication.userModel = `object`
                        if (championship != null) {
                            // Marks the star as filled only if this competition's id is already
                            // among the fetched favourites.
                            if (`object`.favCompetitions.contains(championship!!.competition_id)) {
                                iv_fav_league.setImageResource(R.drawable.fav_gray_light)
                                isfav = true
                            }
                        }
                        favvompetitions.clear()
                        favvompetitions.addAll(`object`.favCompetitions)
                        favcompetitionsDetails.addAll(`object`.favCompetitionsDetails)
                    }

                }
            })

            ll_fav_league.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // favisready works as a lock. A tap clears it, and it is set again by the save
                    // callback or when the popup returns.
                    if (championship != null && favisready) {
                        favisready = false
                        if (isfav) {
                            if (favvompetitions.contains(championship!!.competition_id)) {
                                favvompetitions.remove(championship!!.competition_id)
                            }
                            (ParseUser.getCurrentUser() as UserModel).favCompetitions = (favvompetitions)

                            try {
                                // Loops over a copy so that entries can be removed from the live
                                // list without breaking the iteration. Any exception while reading
                                // a map is swallowed.
                                for (h in ArrayList(favcompetitionsDetails)) {
                                    if (h.containsKey("id")) {
                                        val temp = h["id"].toString()
                                        if (temp == championship!!.competition_id) {
                                            favcompetitionsDetails.remove(h)
                                        }

                                    }
                                }
                            } catch (e: Exception) {
                            }

                            (ParseUser.getCurrentUser() as UserModel).favCompetitionsDetails = (favcompetitionsDetails)
                            (ParseUser.getCurrentUser() as UserModel).saveInBackground(object : SaveCallback {
                                // Only a successful save clears the star and isfav. The lock is
                                // released whether the save succeeds or fails.
                                override fun done(e: com.parse.ParseException?) {
                                    if (e == null) {
                                        iv_fav_league.setImageResource(R.drawable.fav_white)
                                        isfav = false
                                    }
                                    favisready = true
                                }

                            })

                        } else {
                            // Adding a favourite goes through the popup, which receives its type
                            // and the competition id through static fields. The star is filled in
                            // onActivityResult only when the popup returns RESULT_OK.
                            val intent = Intent(this@CompetitionDetailsActivity, NotifSettingsPopUp::class.java)
                            NotifSettingsPopUp.type = "competition"
                            NotifSettingsPopUp.id = championship!!.competition_id!!
                            startActivityForResult(intent, REQUEST_FAV)
                        }
                    }
                }
            })
        }

        if (championship != null) {


            tv_league_name.text = championship!!.name

            val url = "http://datasportsgroup.com/images/comps/100x100/" + championship!!.competition_id + ".png"
            // The shared display options are used when the application has them. Otherwise local
            // options cache in memory and on disk and show placeholders while loading, on failure
            // and for an empty uri.
            if (ShootApplication.options != null) {
                ImageLoader.getInstance().displayImage(url, iv_league, ShootApplication.options)
            } else {
                val options = DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .showImageOnFail(R.drawable.placeholder_teams)
                        .showImageForEmptyUri(R.drawable.placeholder_teams)
                        .showImageOnLoading(R.drawable.football)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build()
                ImageLoader.getInstance().displayImage(url, iv_league, options)
            }

            // Cup formats (and competition 417) show the cup standings page
            when (championship!!.format) {
                "international_cup" -> isworldcup = true
                "domestic_cup" -> isworldcup = true
                "domestic_league_cup" -> isworldcup = true
                "international_super_cup" -> isworldcup = true
                else -> {
                    if (championship!!.competition_id == "417") {
                        isworldcup = true
                    }
                }

            }


            // The adapter receives this activity along with the shared list, which getSeasons_2
            // fills later in place.
            adapter = SeasonsAdapter(mContext!!, seasons, this@CompetitionDetailsActivity)

            rv_seasons.layoutManager = GridLayoutManager(mContext, 1, LinearLayoutManager.VERTICAL, false)
            // Keeps up to 200 season rows alive instead of rebinding them while scrolling.
            rv_seasons.setItemViewCacheSize(200)
            rv_seasons.adapter = adapter

            tv_league_season.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    shownext()
                }
            })


            val pagerAdapter = CompetitionDetailPagerAdapter(supportFragmentManager)
            vp_compititionDetails.adapter = pagerAdapter
            // Keeps up to four pages on each side of the current one attached, so the fragments
            // that get reload calls stay in place.
            vp_compititionDetails.offscreenPageLimit = 4
            if (isworldcup) {
                vp_compititionDetails.setCurrentItem(1, true)
            }

            ll_top_scorer.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    switchview(3)
                }
            })

            ll_classement.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The standings tab maps to position 1 for cups and to position 0 for leagues,
                    // matching the page set on launch.
                    if (isworldcup) {
                        switchview(1)
                    } else {
                        switchview(0)
                    }

                }
            })

            ll_rounds.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    switchview(2)
                }
            })
            // Seasons are requested only when a competition is present. Tapping the no-data view
            // sends the same request again.
            getSeasons_2()

            ll_no_data_season.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    getSeasons_2()
                }
            })

        }
    }

    /**
     * Builds the query from the competition id and the app language, and keeps the Call in `call`
     * so that onPause and onDestroy can cancel it. Both callbacks post their view updates to the
     * main looper. They change nothing if the activity's call is null or if the request they
     * belong to was cancelled.
     */
    fun getSeasons_2() {
        if (championship != null) {
            val map = HashMap<String, String>()
            map.put("comp_id", championship!!.competition_id!!)
            map.put("lang", ShootApplication.language)
            call = ServiceClass.connection().getseasonsbycompitition(map)
            call!!.enqueue(object : Callback<DataModelSeasons> {
                override fun onFailure(call: Call<DataModelSeasons>?, t: Throwable?) {
                    if (mContext != null) {
                        val mainHandler = Handler(mContext!!.mainLooper)

                        val myRunnable = object : Runnable {
                            override fun run() {
                                if (this@CompetitionDetailsActivity.call != null) {
                                    if (!call!!.isCanceled) {
                                        rv_seasons.visibility = LinearLayout.GONE
                                        ll_no_data_season.visibility = LinearLayout.VISIBLE
                                        ll_loading_seasons.visibility = LinearLayout.GONE
                                    }
                                }
                            }
                        }

                        mainHandler.post(myRunnable)
                    }
                }

                override fun onResponse(call: Call<DataModelSeasons>?, response: Response<DataModelSeasons>?) {
                    if (mContext != null) {
                        val mainHandler = Handler(mContext!!.mainLooper)

                        val myRunnable = object : Runnable {
                            override fun run() {
                                if (this@CompetitionDetailsActivity.call != null) {
                                    if (!call!!.isCanceled) {
                                        // The response is accepted only if each level down to the
                                        // first competition's season list and name is present. A
                                        // missing level shows the no-data view instead of the
                                        // list.
                                        if (response != null && response.body() != null && response.body()!!.datasportsgroup != null
                                                && response.body()!!.datasportsgroup!!.competition != null
                                                && response.body()!!.datasportsgroup!!.competition!!.getOrNull(0)?.season != null
                                                && response.body()!!.datasportsgroup!!.competition!!.getOrNull(0)?.name != null) {
                                            val seasonss = response.body()!!.datasportsgroup!!.competition!![0].season
                                            if (seasonss != null && seasonss.size > 0) {

                                                rv_seasons.visibility = LinearLayout.VISIBLE
                                                ll_no_data_season.visibility = LinearLayout.GONE
                                                ll_loading_seasons.visibility = LinearLayout.GONE

                                                // Appends to the list without clearing it first.
                                                // Since seasonId is set in the same step, onResume
                                                // will not send the request again after a success.
                                                seasons.addAll(seasonss)
                                                if (adapter != null) {
                                                    adapter!!.notifyDataSetChanged()
                                                }

                                                // The first season becomes the current one. For
                                                // example, with three seasons returned, index 0
                                                // supplies the id used by every fragment reload and
                                                // the title shown in the header.
                                                seasonId = seasonss[0].season_id!!
                                                if (isworldcup) {
                                                    ShootApplication.competitionCupStandingsFragment?.getRoundes()
                                                } else {
                                                    ShootApplication.competitionStandingsFragment?.gettable()
                                                }

                                                ShootApplication.competitionRoundsFragment?.getRoundes()
                                                ShootApplication.competitionBestScorerFragment?.getpeople()

                                                tv_league_season.text = seasonss[0].title
                                            } else {
                                                rv_seasons.visibility = LinearLayout.GONE
                                                ll_no_data_season.visibility = LinearLayout.VISIBLE
                                                ll_loading_seasons.visibility = LinearLayout.GONE
                                            }
                                        } else {
                                            rv_seasons.visibility = LinearLayout.GONE
                                            ll_no_data_season.visibility = LinearLayout.VISIBLE
                                            ll_loading_seasons.visibility = LinearLayout.GONE
                                        }
                                    }
                                }
                            }
                        }

                        mainHandler.post(myRunnable)
                    }
                }
            })
        }
    }

    /**
     * Applies a season picked from the list. It acts only while the list is showing (isfirst is
     * false): it stores the id, flips back to the detail view and reloads the fragments held on
     * ShootApplication. Only "international_cup" sets isworldcup here, and nothing here resets it
     * to false.
     */
    fun shoeprev(season_id: String, season_title: String) {
        if (championship != null && !isfirst) {
            if (championship!!.format == "international_cup") {
                isworldcup = true
            }
            seasonId = season_id
            isfirst = !isfirst
            tv_league_season.text = season_title
            vs_competition_detail.showNext()
            if (isworldcup) {
                ShootApplication.competitionCupStandingsFragment?.getRoundes()
            } else {
                ShootApplication.competitionStandingsFragment?.gettable()
            }

            ShootApplication.competitionRoundsFragment?.getRoundes()
            ShootApplication.competitionBestScorerFragment?.getpeople()
        }

    }

    /**
     * Moves to the season list, but only from the detail view. A second tap while the list is
     * already showing does nothing.
     */
    fun shownext() {
        if (isfirst) {
            isfirst = !isfirst
            vs_competition_detail.showPrevious()
        }
    }

    /**
     * Moves the pager and sets the three tab icons. Positions 0 and 1 give the same icons, since
     * both are the standings tab. Position 2 switches standings and rounds to their alternate
     * drawables, and position 3 switches standings and top scorer. Any other value moves the pager
     * but leaves the icons as they are.
     */
    fun switchview(position: Int) {
        vp_compititionDetails.setCurrentItem(position, true)

        when (position) {
            0 -> {
                iv_classement.setImageResource(R.drawable.rank_copie)
                iv_rounds.setImageResource(R.drawable.matchs)
                iv_top_scorer.setImageResource(R.drawable.buteur)
            }

            1 -> {
                iv_classement.setImageResource(R.drawable.rank_copie)
                iv_rounds.setImageResource(R.drawable.matchs)
                iv_top_scorer.setImageResource(R.drawable.buteur)
            }

            2 -> {
                iv_classement.setImageResource(R.drawable.rank_copie_copy)
                iv_rounds.setImageResource(R.drawable.matchs_copy)
                iv_top_scorer.setImageResource(R.drawable.buteur)
            }

            3 -> {
                iv_classement.setImageResource(R.drawable.rank_copie_copy)
                iv_rounds.setImageResource(R.drawable.matchs)
                iv_top_scorer.setImageResource(R.drawable.buteur_blue)
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // A season request cancelled by onPause before any season was loaded is sent again.
        if (call != null && call!!.isCanceled && seasonId.length == 0) {
            getSeasons_2()
        }
    }

    override fun onPause() {
        super.onPause()
        // Cancelling makes any pending callback skip its view updates. The fragments held on
        // ShootApplication get onPause forwarded here; each may be null.
        if (call != null) {
            call!!.cancel()
        }
        ShootApplication.competitionCupStandingsFragment?.onPause()
        ShootApplication.competitionBestScorerFragment?.onPause()
        ShootApplication.competitionRoundsFragment?.onPause()
        ShootApplication.competitionStandingsFragment?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()

        CompetitionCupStandingsFragment.rounds.clear()
        seasonId = ""
        // Cancels any request still in flight so that its callback does not update views after
        // destruction.
        if (call != null) {
            call!!.cancel()
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        // Wraps the base context with the app language, so resources for this screen resolve in
        // that language.
        super.attachBaseContext(MyContextWrapper.wrap(newBase, ShootApplication.language))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // RESULT_OK from the popup fills the star and marks this competition as a favourite. Any
        // other result for the same request code only releases the favisready lock, which was
        // cleared when the button was tapped.
        if (requestCode == REQUEST_FAV && resultCode == Activity.RESULT_OK) {
            iv_fav_league.setImageResource(R.drawable.fav_gray_light)
            isfav = true
            favisready = true

        } else if (requestCode == REQUEST_FAV) {
            favisready = true
        }
    }
}
