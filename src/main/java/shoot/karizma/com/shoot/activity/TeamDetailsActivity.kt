/*
 * Shows one team's detail screen: name, photo, a four-page pager with tab labels, a favourite
 * toggle stored on the Parse user, and a back button that may show an interstitial ad. The caller
 * fills the companion fields teamname, team_url and teamid before starting the activity, and
 * onCreate reads them. onCreate wires all listeners and, when teamid is non-empty, calls
 * getTeamDetail, whose response is pushed on the main thread to the two fragment references held
 * in ShootApplication. Favourite state comes from a background user fetch, then changes through a
 * background save (removing) or the NotifSettingsPopUp result (adding), with favisready blocking
 * clicks in between. onDestroy cancels the pending call, and both callbacks check isCanceled
 * before touching the fragments.
 */
package shoot.karizma.com.shoot.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.View

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.parse.GetCallback
import com.parse.ParseException
import com.parse.ParseUser
import com.parse.SaveCallback

import kotlinx.android.synthetic.main.activity_team_details.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.adapter.TeamDetailsPager
import shoot.karizma.com.shoot.model.DataModel
import shoot.karizma.com.shoot.model.MatchModel
import shoot.karizma.com.shoot.model.Team
import shoot.karizma.com.shoot.model.UserModel
import shoot.karizma.com.shoot.services.ServiceClass
import shoot.karizma.com.shoot.utils.ConnectionDetector
import shoot.karizma.com.shoot.utils.MyContextWrapper

class TeamDetailsActivity : AppCompatActivity() {
    /**
     * Set to this in onCreate; the network callbacks and switchView test it for null before using
     * it.
     */
    var mContext: Context? = null
    /**
     * Holds the pending team request so onDestroy can cancel it and the callbacks can see it was
     * cancelled.
     */
    var call: Call<DataModel>? = null
    var connectionDetector: ConnectionDetector? = null
    /**
     * Starts false, so taps on the favourite button do nothing until the user fetch in onCreate
     * has returned.
     */
    var favisready: Boolean = false
    /**
     * Chooses the click branch: true removes the team through a save, false opens the popup to add
     * it.
     */
    var isfav = false
    var ids: MutableList<String> = ArrayList()
    /**
     * Filled by getTeamDetail with the last matches followed by the next matches, then handed to
     * the matches fragment.
     */
    var matches: MutableList<MatchModel> = ArrayList()
    /**
     * Working copy of the user's favTeams; on removal it is written back to the current user
     * before saving.
     */
    var favteam: MutableList<String> = ArrayList()
    /**
     * Working copy of the user's favTeamsDetails maps; on removal, maps whose "id" equals teamid
     * are dropped before it is written back.
     */
    var favteamsDetails: MutableList<HashMap<Any,Any>> = ArrayList()
    /**
     * Static fields shared by every instance, so a caller must set them before each launch;
     * otherwise a new screen shows the previous team.
     */
    companion object {
        var teamname: String = ""
        var team_url: String = ""
        var teamid: String = ""
    }
    /**
     * Request code for the NotifSettingsPopUp launch; onActivityResult matches only this code.
     */
    val REQUEST_FAV = 31

    /**
     * Stays null unless ads are active, the type is "admob" and a full-screen unit id exists; when
     * null the back button skips the ad counter.
     */
    var mInterstitialAd: InterstitialAd? = null
    var x2: Float = 0.toFloat()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_team_details)

        mContext = this
        if (ShootApplication.adsActive && ShootApplication.adType == "admob") {
            if (ShootApplication.unitIdFullScreen.isNotEmpty()) {
                mInterstitialAd = InterstitialAd(this)
                mInterstitialAd!!.setAdUnitId(ShootApplication.unitIdFullScreen)
                val adRequest = AdRequest.Builder().build()
                mInterstitialAd!!.loadAd(adRequest)
            }
        }

        ////// font
        val stcfont = Typeface.createFromAsset(assets, "fonts/stc_regular.ttf")
        connectionDetector = mContext?.let { ConnectionDetector(it) }

        // The fetch and the favourite listener are set up only for a logged-in user; without one,
        // ll_fav_team gets no click listener.
        if(ParseUser.getCurrentUser() != null){
            ParseUser.getCurrentUser().fetchInBackground(object : GetCallback<UserModel> {
                override fun done(user: UserModel?, e: ParseException?) {
                    // Set before the error check, so a failed fetch still unlocks the button, with
                    // isfav left false so the next tap opens the popup.
                    favisready = true
                    if (e == null && user != null) {
                        ShootApplication.userModel = user
                        // Example: if favTeams is ["12","7"] and teamid is "7", the icon turns
                        // gray and a tap will remove the team.
                        if (user.favTeams.contains(teamid)) {
                            iv_fav_team.setImageResource(R.drawable.fav_gray_light)
                            isfav = true
                        }
                        // The casts assume favTeams holds strings and favTeamsDetails holds maps;
                        // the elements are copied into local lists that later edits work on.
                        favteam.clear()
                        favteam.addAll(user.favTeams as Collection<String>)
                        favteamsDetails.addAll(user.favTeamsDetails as Collection<HashMap<Any, Any>>)
                    }
                }
            })
            /// fav listener
            ll_fav_team.setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    // favisready works as a lock. It is cleared before the async save or the
                    // popup, and set again in the save callback or in onActivityResult when
                    // the popup returns.
                    if(favisready) {
                        favisready = false
                        // Removing is a direct save on the user; adding goes through the popup,
                        // which stores the favourite itself and reports back through
                        // onActivityResult.
                        if (isfav) {
                            // remove deletes only the first match, so a duplicated teamid would
                            // leave one copy behind.
                            if (favteam.contains(teamid)) {
                                favteam.remove(teamid)
                            }
                            (ParseUser.getCurrentUser() as UserModel).favTeams = favteam
                            // Iterating over an ArrayList copy lets favteamsDetails.remove run
                            // inside the loop without a concurrent-modification error. Example:
                            // [{id=12},{id=7}] with teamid "7" keeps only {id=12}.
                            try {
                                for ( i  in ArrayList(favteamsDetails))
                                {
                                    if (i.containsKey("id"))
                                    {
                                        // Comparing through toString lets an integer id 7 match
                                        // the string teamid "7".
                                        if (i["id"].toString() == teamid)
                                        {
                                            favteamsDetails.remove(i)
                                        }
                                    }
                                }
                            } catch(e: Exception) {

                            }

                            (ParseUser.getCurrentUser() as UserModel).favTeamsDetails = favteamsDetails
                            (ParseUser.getCurrentUser() as UserModel).saveInBackground(object :
                                SaveCallback {
                                // Runs whether or not e is null. The icon and isfav switch to
                                // "not favourite" only when the save succeeded.
                                override fun done(e: ParseException?) {
                                    if (e == null) {
                                        iv_fav_team.setImageResource(R.drawable.fav_white)
                                        isfav = false
                                    }
                                    favisready = true
                                }
                            })
                        } else {
                            // NotifSettingsPopUp is configured through its static type and id
                            // fields, which must be set before startActivityForResult.
                            val i = Intent(this@TeamDetailsActivity, NotifSettingsPopUp::class.java)
                            // set type and id
                            NotifSettingsPopUp.type = "team"
                            NotifSettingsPopUp.id = teamid
                            startActivityForResult(i, REQUEST_FAV)

                        }
                    }
                }
            })
        }

        // Applies the asset font to the title and the four tab labels.
        tv_team_name_info.typeface = stcfont
        tv_team_last_matches.typeface = stcfont
        tv_team_history.typeface = stcfont
        tv_team_players.typeface = stcfont
        tv_team_awards.typeface = stcfont

        // An empty teamname leaves whatever text the layout gives the title.
        if (teamname.isNotEmpty()) {
            tv_team_name_info.text = teamname
        }
        ll_back_team_info.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The counter lives in ShootApplication, so back presses on other screens count
                // too. Example: on the fifth press the ad shows if it has loaded, and the counter
                // resets to 0 either way; the activity finishes on every press.
                if (mInterstitialAd != null) {
                    ShootApplication.adClicksCounter++
                    if (ShootApplication.adClicksCounter == 5) {
                        if (mInterstitialAd!!.isLoaded()) {
                            mInterstitialAd!!.show()
                        }
                        ShootApplication.adClicksCounter = 0
                    }
                }
                finish()
            }
        })

        // Uses the app-wide display options when they exist; otherwise builds local ones with the
        // team placeholder for loading, failure and empty URI, cached in memory and on disk,
        // decoded as RGB_565.
        if (ShootApplication.options != null) {
            ImageLoader.getInstance()
                .displayImage(team_url, iv_team_photo, ShootApplication.options)
        } else {
            val options = DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnFail(R.drawable.placeholder_teams)
                .showImageForEmptyUri(R.drawable.placeholder_teams)
                .showImageOnLoading(R.drawable.placeholder_teams)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build()
            ImageLoader.getInstance().displayImage(team_url, iv_team_photo, options)
        }

        val pager = TeamDetailsPager(supportFragmentManager)
        vp_team_info.adapter = pager
        // A limit of 4 keeps all four pages alive, so the fragments that getTeamDetail updates are
        // not destroyed while the user is on another tab.
        vp_team_info.setOffscreenPageLimit(4)

        // Each tab label moves the pager to its page through switchView: 0 last matches, 1
        // history, 2 players, 3 awards.
        tv_team_last_matches.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                switchView(0)
            }
        })

        tv_team_history.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                switchView(1)
            }
        })

        tv_team_players.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                switchView(2)
            }
        })

        tv_team_awards.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                switchView(3)
            }
        })

        // With an empty teamid no request is made and the fragments get neither data nor a
        // stoploading call from this activity.
        if (teamid.isNotEmpty()) {
            getTeamDetail(teamid)
        }
    }

    /**
     * Sends a team request whose params map each key to a list: ids=[id] and
     * lang=[ShootApplication.language]. Both callbacks post their work to the main looper, because
     * they update views in the fragments.
     */
    fun getTeamDetail(id: String) {
        val params = HashMap<String, List<String>>()

        val ids: MutableList<String> = ArrayList()
        ids.add(id)
        params["ids"] = ids

        val lang: MutableList<String> = ArrayList()
        lang.add(ShootApplication.language)
        params["lang"] = lang

        // Stored in the field before enqueue so onDestroy can cancel it even while the request is
        // in flight.
        call = ServiceClass.connection().getteam(params)
        call!!.enqueue(object : Callback<DataModel> {
            override fun onFailure(call: Call<DataModel>?, t: Throwable?) {
                if (mContext != null) {
                    Handler(mContext!!.mainLooper).post(object : Runnable {
                        override fun run() {
                            // After onDestroy has cancelled the call this is skipped, so a closed
                            // screen's fragments are not told to stop loading.
                            if (this@TeamDetailsActivity.call != null && !this@TeamDetailsActivity.call!!.isCanceled) {
                                ShootApplication.teamDetailsMatchesFreagment?.stoploading()
                                ShootApplication.teamDetailHistoryFragment?.stoploading()
                            }
                        }
                    })
                }
            }

            override fun onResponse(call: Call<DataModel>?, response: Response<DataModel>?) {
                if (mContext != null) {
                    Handler(mContext!!.mainLooper).post(object : Runnable {
                        override fun run() {
                            // Same cancel check as onFailure, so a late response from a destroyed
                            // activity is dropped.
                            if(this@TeamDetailsActivity.call != null && !this@TeamDetailsActivity.call!!.isCanceled)
                            {
                                // The safe-call chain turns a null body or missing datasportsgroup
                                // into null, which falls through to the stoploading branch; only
                                // the first team is used.
                                val teams: List<Team>? = response?.body()?.datasportsgroup?.team
                                if (teams != null && teams.size > 0)
                                {
                                    val team: Team? = teams.get(0)
                                    if (team != null) {

                                        // Example: 3 last matches and 2 next matches give 5
                                        // entries, last matches first, and the matches fragment
                                        // loads them; 0 of each sends stoploading instead.
                                        if (team.last_matches != null && team.last_matches!!.match != null && team.last_matches!!.match.size > 0){
                                            matches.addAll(team.last_matches!!.match)
                                        }
                                        if (team.next_matches != null && team.next_matches!!.match != null && team.next_matches!!.match.size > 0){
                                            matches.addAll(team.next_matches!!.match)
                                        }
                                        if (matches.size > 0) {
                                            ShootApplication.teamDetailsMatchesFreagment?.loaddata(matches)
                                        } else {
                                            ShootApplication.teamDetailsMatchesFreagment?.stoploading()
                                        }

                                        // History gets team_extra when present; otherwise its
                                        // loader is stopped, so each outcome ends the loading
                                        // state of both fragments.
                                        if(team.team_extra != null)
                                        {
                                            ShootApplication.teamDetailHistoryFragment?.loaddata(team.team_extra!!)
                                        }
                                        else{
                                            ShootApplication.teamDetailHistoryFragment?.stoploading()
                                        }

                                    } else {
                                        // A null first team ends both loading states.
                                        ShootApplication.teamDetailsMatchesFreagment?.stoploading()
                                        ShootApplication.teamDetailHistoryFragment?.stoploading()
                                    }
                                }
                                else {
                                    // A missing team list or an empty one ends both loading
                                    // states.
                                    ShootApplication.teamDetailsMatchesFreagment?.stoploading()
                                    ShootApplication.teamDetailHistoryFragment?.stoploading()
                                }
                            }

                        }
                    })
                }
            }
        })
    }

    /**
     * Moves the pager to pos with a smooth scroll and colours that tab's label colorPrimary and
     * the other three blueGrey2. API 23 and up reads colours through resources.getColor with a
     * null theme; older versions go through ContextCompat. Values outside 0 to 3, or a null
     * mContext, change nothing.
     */
    fun switchView(pos: Int) {
        if (mContext != null) {
            if (pos == 0) {
                vp_team_info.setCurrentItem(0, true)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    tv_team_last_matches.setTextColor(
                        resources.getColor(
                            R.color.colorPrimary,
                            null
                        )
                    )
                    tv_team_history.setTextColor(resources.getColor(R.color.blueGrey2, null))
                    tv_team_players.setTextColor(resources.getColor(R.color.blueGrey2, null))
                    tv_team_awards.setTextColor(resources.getColor(R.color.blueGrey2, null))
                } else {
                    tv_team_last_matches.setTextColor(
                        ContextCompat.getColor(
                            mContext!!,
                            R.color.colorPrimary
                        )
                    )
                    tv_team_history.setTextColor(
                        ContextCompat.getColor(
                            mContext!!,
                            R.color.blueGrey2
                        )
                    )
                    tv_team_players.setTextColor(
                        ContextCompat.getColor(
                            mContext!!,
                            R.color.blueGrey2
                        )
                    )
                    tv_team_awards.setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                }
            } else if (pos == 1) {
                vp_team_info.setCurrentItem(1, true)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    tv_team_last_matches.setTextColor(
                        resources.getColor(
                            R.color.blueGrey2,
                            null
                        )
                    )
                    tv_team_history.setTextColor(resources.getColor(R.color.colorPrimary, null))
                    tv_team_players.setTextColor(resources.getColor(R.color.blueGrey2, null))
                    tv_team_awards.setTextColor(resources.getColor(R.color.blueGrey2, null))
                } else {
                    tv_team_last_matches.setTextColor(
                        ContextCompat.getColor(
                            mContext!!,
                            R.color.blueGrey2
                        )
                    )
                    tv_team_history.setTextColor(
                        ContextCompat.getColor(
                            mContext!!,
                            R.color.colorPrimary
                        )
                    )
                    tv_team_players.setTextColor(
                        ContextCompat.getColor(
                            mContext!!,
                            R.color.blueGrey2
                        )
                    )
                    tv_team_awards.setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                }
            } else if (pos == 2) {
                vp_team_info.setCurrentItem(2, true)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    tv_team_last_matches.setTextColor(
                        resources.getColor(
                            R.color.blueGrey2,
                            null
                        )
                    )
                    tv_team_history.setTextColor(resources.getColor(R.color.blueGrey2, null))
                    tv_team_players.setTextColor(resources.getColor(R.color.colorPrimary, null))
                    tv_team_awards.setTextColor(resources.getColor(R.color.blueGrey2, null))
                } else {
                    tv_team_last_matches.setTextColor(
                        ContextCompat.getColor(
                            mContext!!,
                            R.color.blueGrey2
                        )
                    )
                    tv_team_history.setTextColor(
                        ContextCompat.getColor(
                            mContext!!,
                            R.color.blueGrey2
                        )
                    )
                    tv_team_players.setTextColor(
                        ContextCompat.getColor(
                            mContext!!,
                            R.color.colorPrimary
                        )
                    )
                    tv_team_awards.setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                }
            } else if (pos == 3) {
                vp_team_info.setCurrentItem(3, true)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    tv_team_last_matches.setTextColor(
                        resources.getColor(
                            R.color.blueGrey2,
                            null
                        )
                    )
                    tv_team_history.setTextColor(resources.getColor(R.color.blueGrey2, null))
                    tv_team_players.setTextColor(resources.getColor(R.color.blueGrey2, null))
                    tv_team_awards.setTextColor(resources.getColor(R.color.colorPrimary, null))
                } else {
                    tv_team_last_matches.setTextColor(
                        ContextCompat.getColor(
                            mContext!!,
                            R.color.blueGrey2
                        )
                    )
                    tv_team_history.setTextColor(
                        ContextCompat.getColor(
                            mContext!!,
                            R.color.blueGrey2
                        )
                    )
                    tv_team_players.setTextColor(
                        ContextCompat.getColor(
                            mContext!!,
                            R.color.blueGrey2
                        )
                    )
                    tv_team_awards.setTextColor(
                        ContextCompat.getColor(
                            mContext!!,
                            R.color.colorPrimary
                        )
                    )
                }
            }
        }
    }

    /**
     * Cancelling before super.onDestroy lets the callbacks see isCanceled and skip the fragment
     * updates.
     */
    override fun onDestroy() {
        if (call != null) call!!.cancel()
        super.onDestroy()
    }

    /**
     * Wraps the base context with ShootApplication.language before onCreate runs, so this screen's
     * resources follow the app's chosen language.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(MyContextWrapper.wrap(newBase, ShootApplication.language))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any return from the popup unlocks the button, including back or cancel, so the user can
        // try again.
        if (requestCode == REQUEST_FAV) {
            favisready = true
        }
        // Only RESULT_OK marks the team as a favourite. Example: cancelling the popup leaves isfav
        // false and the white icon, and the next tap opens the popup again.
        if (requestCode == REQUEST_FAV && resultCode == RESULT_OK) {
            iv_fav_team.setImageResource(R.drawable.fav_gray_light)
            isfav = true
            favisready = true
        }
    }
}
