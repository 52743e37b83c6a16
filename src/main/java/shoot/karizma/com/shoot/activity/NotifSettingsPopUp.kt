/*
 * Shows a dimmed, screen-sized pop-up where the user picks which match events to be notified about
 * for one item, then stores the choice on the current Parse user. The companion fields id and type
 * name the item and pick which pair of user lists is edited, so they must hold their values before
 * save is pressed. The ten event flags and the select-all flag live only in this activity's fields
 * and change only through the image toggles wired in onCreate. saveFav reads the flags after
 * re-fetching the user, writes an id list and a settings-map list for the chosen type, and
 * finishes the activity on every path.
 */
package shoot.karizma.com.shoot.activity

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.parse.GetCallback
import com.parse.ParseException
import com.parse.ParseUser
import com.parse.SaveCallback

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.model.UserModel
import shoot.karizma.com.shoot.utils.MyContextWrapper

class NotifSettingsPopUp : AppCompatActivity() {

    /**
     * Defaults: goal, match start and match end begin on, the other seven events off, and
     * select-all off. onCreate never sets any check icon from these fields, so the icons shown
     * before the first tap come from the layout file alone and must agree with these values by
     * hand.
     */
    var isGoal = true
    var isRedCard = false
    var isYellowCard = false
    var isMatchStart = true
    var isFirstHalf = false
    var isMatchEnd = true
    var isSecondHalf = false
    var isSub = false
    var isAssist = false
    var isMissed = false
    /**
     * Set to true only by the select-all icon. Turning the last unchecked event on by hand does
     * not set it, so it can stay false while all ten events are on.
     */
    var isAllSelected = false

    /**
     * Held in the companion, so every instance of this activity shares them and keeps whatever was
     * last assigned. type is compared against exactly match, player, team and competition; any
     * other value selects no list in saveFav.
     */
    companion object {
        var id = ""
        var type = ""
    }
    /**
     * Working copies used by saveFav. favlis receives the ids from the user list picked by type,
     * and favlisJson receives the matching per-item settings maps. Both start empty for each
     * instance and nothing but saveFav fills them.
     */
    var favlis = mutableListOf<String>()
    var favlisJson = mutableListOf<HashMap<Any,Any>>()

    var mContext:Context? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mContext = this
        // The window is sized to the full display in pixels and given a transparent background and
        // a 0.7 dim. The previous screen therefore shows through, darkened, around the layout's
        // own opaque views.
        var metrics = DisplayMetrics()

        windowManager.defaultDisplay.getMetrics(metrics)

        var width :Int = metrics.widthPixels
        var height: Int = metrics.heightPixels

        window.setLayout(width,height)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        window.attributes.dimAmount = 0.7F
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        setContentView(R.layout.activity_notif_settings_pop_up)

        // The font is loaded from the app assets once and the same Typeface object is shared by
        // all fourteen labels below.
        var tf = Typeface.createFromAsset(this.assets,"fonts/stc_regular.ttf")

        findViewById<TextView>(R.id.tv_slect_all_notif_setting).setTypeface(tf)
        findViewById<TextView>(R.id.tv_events_notif_setting).setTypeface(tf)
        findViewById<TextView>(R.id.tv_goal_notif_setting).setTypeface(tf)
        findViewById<TextView>(R.id.tv_red_card_notif_setting).setTypeface(tf)
        findViewById<TextView>(R.id.tv_yellow_card_notif_setting).setTypeface(tf)
        findViewById<TextView>(R.id.tv_match_events_notif_setting).setTypeface(tf)
        findViewById<TextView>(R.id.tv_match_start_notif_setting).setTypeface(tf)
        findViewById<TextView>(R.id.tv_first_half_notif_setting).setTypeface(tf)
        findViewById<TextView>(R.id.tv_match_end_notif_setting).setTypeface(tf)
        findViewById<TextView>(R.id.tv_save_notif_setting).setTypeface(tf)
        findViewById<TextView>(R.id.tv_missed_notif_setting).setTypeface(tf)
        findViewById<TextView>(R.id.tv_subs_notif_setting).setTypeface(tf)
        findViewById<TextView>(R.id.tv_second_half_notif_setting).setTypeface(tf)
        findViewById<TextView>(R.id.tv_assis_notif_setting).setTypeface(tf)




        // Select-all toggles on isAllSelected alone and sets all ten flags and their icons
        // together. Turning any single event off below clears isAllSelected and its icon, so the
        // next press of this icon selects everything again.
        findViewById<ImageView>(R.id.iv_check_all).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The branch is chosen by isAllSelected alone, not by the ten flags. Example: with
                // all ten events checked by hand, the first press takes this branch and sets
                // everything again with no visible change; only the second press clears them.
                if (!isAllSelected){
                    isAllSelected = true
                    isGoal = true
                    isRedCard = true
                    isYellowCard = true
                    isMatchStart = true
                    isFirstHalf = true
                    isMatchEnd = true
                    isSecondHalf = true
                    isSub = true
                    isAssist = true
                    isMissed = true
                    // The view ids used here must stay the same as the ids each event's own toggle
                    // updates, or the two handlers would drive different icons for the same flag.
                    findViewById<ImageView>(R.id.iv_check_all).setImageResource(R.drawable.ic_checked)
                    findViewById<ImageView>(R.id.iv_check_goal).setImageResource(R.drawable.ic_checked)
                    findViewById<ImageView>(R.id.iv_check_red_card).setImageResource(R.drawable.ic_checked)
                    findViewById<ImageView>(R.id.iv_check_yellow_card).setImageResource(R.drawable.ic_checked)
                    findViewById<ImageView>(R.id.iv_check_match_start).setImageResource(R.drawable.ic_checked)
                    findViewById<ImageView>(R.id.iv_check_first_half).setImageResource(R.drawable.ic_checked)
                    findViewById<ImageView>(R.id.iv_check_match_end).setImageResource(R.drawable.ic_checked)
                    findViewById<ImageView>(R.id.iv_check_second).setImageResource(R.drawable.ic_checked)
                    findViewById<ImageView>(R.id.iv_check_subs).setImageResource(R.drawable.ic_checked)
                    findViewById<ImageView>(R.id.iv_check_assist).setImageResource(R.drawable.ic_checked)
                    findViewById<ImageView>(R.id.iv_check_missed).setImageResource(R.drawable.ic_checked)
                }else{
                    isAllSelected = false
                    isGoal = false
                    isRedCard = false
                    isYellowCard = false
                    isMatchStart = false
                    isFirstHalf = false
                    isMatchEnd = false
                    isSecondHalf = false
                    isSub = false
                    isAssist = false
                    isMissed = false
                    findViewById<ImageView>(R.id.iv_check_all).setImageResource(R.drawable.ic_unchecked)
                    findViewById<ImageView>(R.id.iv_check_goal).setImageResource(R.drawable.ic_unchecked)
                    findViewById<ImageView>(R.id.iv_check_red_card).setImageResource(R.drawable.ic_unchecked)
                    findViewById<ImageView>(R.id.iv_check_yellow_card).setImageResource(R.drawable.ic_unchecked)
                    findViewById<ImageView>(R.id.iv_check_match_start).setImageResource(R.drawable.ic_unchecked)
                    findViewById<ImageView>(R.id.iv_check_first_half).setImageResource(R.drawable.ic_unchecked)
                    findViewById<ImageView>(R.id.iv_check_match_end).setImageResource(R.drawable.ic_unchecked)
                    findViewById<ImageView>(R.id.iv_check_second).setImageResource(R.drawable.ic_unchecked)
                    findViewById<ImageView>(R.id.iv_check_subs).setImageResource(R.drawable.ic_unchecked)
                    findViewById<ImageView>(R.id.iv_check_assist).setImageResource(R.drawable.ic_unchecked)
                    findViewById<ImageView>(R.id.iv_check_missed).setImageResource(R.drawable.ic_unchecked)
                }
            }
        })

        // Each per-event toggle below follows this pattern: a tap flips its own flag and icon.
        // Turning an event on touches nothing else.
        findViewById<ImageView>(R.id.iv_check_goal).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (!isGoal){
                    isGoal = true
                    // The field, not the icon, is what the next tap and saveFav read, so both must
                    // change together. Updating only the icon would make the next tap go the wrong
                    // way.
                    findViewById<ImageView>(R.id.iv_check_goal).setImageResource(R.drawable.ic_checked)
                }else{
                    isGoal = false
                    isAllSelected = false
                    findViewById<ImageView>(R.id.iv_check_all).setImageResource(R.drawable.ic_unchecked)
                    findViewById<ImageView>(R.id.iv_check_goal).setImageResource(R.drawable.ic_unchecked)
                }
            }
        })

        findViewById<ImageView>(R.id.iv_check_red_card).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (!isRedCard){
                    isRedCard = true
                    findViewById<ImageView>(R.id.iv_check_red_card).setImageResource(R.drawable.ic_checked)
                }else{
                    isRedCard = false
                    isAllSelected = false
                    findViewById<ImageView>(R.id.iv_check_all).setImageResource(R.drawable.ic_unchecked)
                    findViewById<ImageView>(R.id.iv_check_red_card).setImageResource(R.drawable.ic_unchecked)
                }
            }
        })

        findViewById<ImageView>(R.id.iv_check_yellow_card).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (!isYellowCard){
                    isYellowCard = true
                    findViewById<ImageView>(R.id.iv_check_yellow_card).setImageResource(R.drawable.ic_checked)
                }else{
                    isYellowCard = false
                    isAllSelected = false
                    findViewById<ImageView>(R.id.iv_check_all).setImageResource(R.drawable.ic_unchecked)
                    findViewById<ImageView>(R.id.iv_check_yellow_card).setImageResource(R.drawable.ic_unchecked)
                }
            }
        })

        findViewById<ImageView>(R.id.iv_check_match_start).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (!isMatchStart){
                    isMatchStart = true
                    findViewById<ImageView>(R.id.iv_check_match_start).setImageResource(R.drawable.ic_checked)
                }else{
                    isMatchStart = false
                    isAllSelected = false
                    findViewById<ImageView>(R.id.iv_check_all).setImageResource(R.drawable.ic_unchecked)
                    findViewById<ImageView>(R.id.iv_check_match_start).setImageResource(R.drawable.ic_unchecked)
                }
            }
        })

        findViewById<ImageView>(R.id.iv_check_first_half).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (!isFirstHalf){
                    isFirstHalf = true
                    findViewById<ImageView>(R.id.iv_check_first_half).setImageResource(R.drawable.ic_checked)
                }else{
                    isFirstHalf = false
                    isAllSelected = false
                    findViewById<ImageView>(R.id.iv_check_all).setImageResource(R.drawable.ic_unchecked)
                    findViewById<ImageView>(R.id.iv_check_first_half).setImageResource(R.drawable.ic_unchecked)
                }
            }
        })

        findViewById<ImageView>(R.id.iv_check_match_end).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (!isMatchEnd){
                    isMatchEnd = true
                    findViewById<ImageView>(R.id.iv_check_match_end).setImageResource(R.drawable.ic_checked)
                }else{
                    isMatchEnd = false
                    isAllSelected = false
                    findViewById<ImageView>(R.id.iv_check_all).setImageResource(R.drawable.ic_unchecked)
                    findViewById<ImageView>(R.id.iv_check_match_end).setImageResource(R.drawable.ic_unchecked)
                }
            }
        })

        // This toggle drives isSecondHalf through the view id iv_check_second. The select-all
        // handler updates the same id for this event.
        findViewById<ImageView>(R.id.iv_check_second).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (!isSecondHalf){
                    isSecondHalf = true
                    findViewById<ImageView>(R.id.iv_check_second).setImageResource(R.drawable.ic_checked)
                }else{
                    isSecondHalf = false
                    isAllSelected = false
                    findViewById<ImageView>(R.id.iv_check_all).setImageResource(R.drawable.ic_unchecked)
                    findViewById<ImageView>(R.id.iv_check_second).setImageResource(R.drawable.ic_unchecked)
                }
            }
        })

        findViewById<ImageView>(R.id.iv_check_subs).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (!isSub){
                    isSub = true
                    findViewById<ImageView>(R.id.iv_check_subs).setImageResource(R.drawable.ic_checked)
                }else{
                    isSub = false
                    isAllSelected = false
                    findViewById<ImageView>(R.id.iv_check_all).setImageResource(R.drawable.ic_unchecked)
                    findViewById<ImageView>(R.id.iv_check_subs).setImageResource(R.drawable.ic_unchecked)
                }
            }
        })

        findViewById<ImageView>(R.id.iv_check_assist).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (!isAssist){
                    isAssist = true
                    findViewById<ImageView>(R.id.iv_check_assist).setImageResource(R.drawable.ic_checked)
                }else{
                    isAssist = false
                    isAllSelected = false
                    findViewById<ImageView>(R.id.iv_check_all).setImageResource(R.drawable.ic_unchecked)
                    findViewById<ImageView>(R.id.iv_check_assist).setImageResource(R.drawable.ic_unchecked)
                }
            }
        })

        // isMissed is the last of the ten flags. A new event flag would need its own toggle like
        // this one, lines in both select-all branches, and an entry in both settings maps built in
        // saveFav.
        findViewById<ImageView>(R.id.iv_check_missed).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (!isMissed){
                    isMissed = true
                    findViewById<ImageView>(R.id.iv_check_missed).setImageResource(R.drawable.ic_checked)
                }else{
                    isMissed = false
                    isAllSelected = false
                    findViewById<ImageView>(R.id.iv_check_all).setImageResource(R.drawable.ic_unchecked)
                    findViewById<ImageView>(R.id.iv_check_missed).setImageResource(R.drawable.ic_unchecked)
                }
            }
        })

        // Only this button starts a server write. The toggles change fields in memory only, so
        // leaving the pop-up any other way discards the choices.
        findViewById<TextView>(R.id.tv_save_notif_setting).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                saveFav()
            }
        })

    }

    /**
     * Shows the loading overlay, then refreshes the user from the server before reading its lists.
     * A fetch error or a null user hides the overlay and closes without setting a result. When the
     * last save finishes, the activity returns RESULT_OK only when that save succeeds.
     */
    fun saveFav() {
        // The overlay stays visible for the whole round trip, and every branch below hides it
        // again just before finish.
        val loading = findViewById<LinearLayout>(R.id.ll_loading_fav)
            loading.visibility = View.VISIBLE

            // The user is re-fetched first so the lists merged below reflect the server copy. The
            // fetched object u is only read. Every write goes to the object returned by
            // ParseUser.getCurrentUser() cast to UserModel, and that call is dereferenced without
            // a check, so saveFav needs a logged-in user.
            ParseUser.getCurrentUser().fetchInBackground(object : GetCallback<UserModel>{
                override fun done(u: UserModel?, e: ParseException?) {
                    if (e == null && u != null){
                        // Exactly one pair of lists is copied in, picked by type. Example: for
                        // type "team", favTeams goes into favlis and favTeamsDetails into
                        // favlisJson. For any other type nothing is copied, so the id counts as
                        // new below, no user field is assigned, and the saves still run.
                        if (type == "match"){
                            favlis.addAll(u.followedMatches)
                            favlisJson.addAll(u.favMatchesDetails)
                        } else if (type == "player"){
                            favlis.addAll(u.favPlayers)
                            favlisJson.addAll(u.favPlayersDetails)
                        } else if (type == "team"){
                            favlis.addAll(u.favTeams)
                            favlisJson.addAll(u.favTeamsDetails)
                        } else if (type == "competition"){
                            favlis.addAll(u.favCompetitions)
                            favlisJson.addAll(u.favCompetitionsDetails)
                        }

                        if (id != null){
                            // The id list is changed and saved only when the id is new. For an id
                            // already followed, only its settings map is replaced.
                            if (!favlis.contains(id)){
                                favlis.add(id)
                                // The whole working list, the copied ids plus the new one at the
                                // end, replaces the user field for this type before the first
                                // save.
                                if (type == "match"){
                                    (ParseUser.getCurrentUser() as UserModel).followedMatches = favlis
                                } else if (type == "player"){
                                    (ParseUser.getCurrentUser() as UserModel).favPlayers = favlis
                                } else if (type == "team"){
                                    (ParseUser.getCurrentUser() as UserModel).favTeams = favlis
                                } else if (type == "competition"){
                                    (ParseUser.getCurrentUser() as UserModel).favCompetitions = favlis
                                }

                                (ParseUser.getCurrentUser() as UserModel).saveInBackground(object :SaveCallback{
                                    // For a new id, two saves run in sequence. The first stores
                                    // the id list. Only if it succeeds is the settings map built
                                    // and the second save started. If it fails, the activity
                                    // finishes without setting a result and without saving the
                                    // details list.
                                    override fun done(e: ParseException?) {
                                        if (e == null){
                                            // The flags are read when this callback runs, not when
                                            // save was tapped. Each flag goes under a fixed string
                                            // key next to the item's id. The existing-id branch
                                            // below writes the same keys, so any key change must
                                            // be made in both places.
                                            var settingMap = HashMap<Any,Any>()
                                            settingMap.put("id",id)
                                            settingMap.put("9",isGoal)
                                            settingMap.put("91",isMissed)
                                            settingMap.put("10",isAssist)
                                            settingMap.put("11",isYellowCard)
                                            settingMap.put("12",isRedCard)
                                            settingMap.put("13",isSub)
                                            settingMap.put("14",isMatchStart)
                                            settingMap.put("15",isMatchEnd)
                                            settingMap.put("151",isFirstHalf)
                                            settingMap.put("141",isSecondHalf)

                                            // On this path no earlier map is removed. The new map
                                            // is simply appended after the maps copied from the
                                            // user.
                                            favlisJson.add(settingMap)
                                            if (type == "match"){

                                                (ParseUser.getCurrentUser() as UserModel).favMatchesDetails = favlisJson

                                            } else if (type == "player"){

                                                (ParseUser.getCurrentUser() as UserModel).favPlayersDetails = favlisJson

                                            } else if (type == "team"){

                                                (ParseUser.getCurrentUser() as UserModel).favTeamsDetails = favlisJson

                                            } else if (type == "competition"){

                                                (ParseUser.getCurrentUser() as UserModel).favCompetitionsDetails = favlisJson
                                            }
                                            (ParseUser.getCurrentUser() as UserModel).saveInBackground(object : SaveCallback{
                                                override fun done(e: ParseException?) {

                                                    // A failed second save still hides the overlay and
                                                    // finishes, but it skips setResult, so the caller
                                                    // receives the default cancelled result.
                                                    if (e == null) setResult(Activity.RESULT_OK)
                                                    loading.visibility = View.GONE
                                                    finish()
                                                }
                                            })
                                        }else{
                                            loading.visibility = View.GONE
                                            finish()
                                        }
                                    }
                                })
                            }else{
                                // For an id that is already followed, only the details list
                                // changes. One save is needed here instead of the two on the
                                // new-id path.
                                var settingMap = HashMap<Any,Any>()
                                settingMap.put("id",id)
                                settingMap.put("9",isGoal)
                                settingMap.put("91",isMissed)
                                settingMap.put("10",isAssist)
                                settingMap.put("11",isYellowCard)
                                settingMap.put("12",isRedCard)
                                settingMap.put("13",isSub)
                                settingMap.put("14",isMatchStart)
                                settingMap.put("15",isMatchEnd)
                                settingMap.put("151",isFirstHalf)
                                settingMap.put("141",isSecondHalf)

                                // Every map whose id, as text, equals id is dropped before the new
                                // one is added. Example: with maps for ids 42 and 7 and id "42",
                                // only the 7 map is left, then the new 42 map is appended, so an
                                // edited item moves to the end. toString lets an id stored as a
                                // number still match.
                                favlisJson.removeAll { it["id"].toString() == id }
                                favlisJson.add(settingMap)
                                if (type == "match"){

                                    (ParseUser.getCurrentUser() as UserModel).favMatchesDetails = favlisJson

                                } else if (type == "player"){

                                    (ParseUser.getCurrentUser() as UserModel).favPlayersDetails = favlisJson

                                } else if (type == "team"){

                                    (ParseUser.getCurrentUser() as UserModel).favTeamsDetails = favlisJson

                                } else if (type == "competition"){

                                    (ParseUser.getCurrentUser() as UserModel).favCompetitionsDetails = favlisJson
                                }
                                (ParseUser.getCurrentUser() as UserModel).saveInBackground(object : SaveCallback{
                                    override fun done(e: ParseException?) {

                                        // The ending matches the new-id path: RESULT_OK is set
                                        // only on success, and the overlay is hidden and the
                                        // activity finished either way.
                                        if (e == null) setResult(Activity.RESULT_OK)
                                        loading.visibility = View.GONE
                                        finish()
                                    }
                                })
                            }

                        }else{
                            loading.visibility = View.GONE

                            finish()
                        }
                    }else{
                        loading.visibility = View.GONE
                        finish()
                    }
                }
            })

    }

    /**
     * attachBaseContext runs before onCreate, so setContentView, the font load and every resource
     * lookup in this activity go through the context returned by MyContextWrapper.wrap for
     * ShootApplication.language.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(MyContextWrapper.wrap(newBase, ShootApplication.language))

    }
}
