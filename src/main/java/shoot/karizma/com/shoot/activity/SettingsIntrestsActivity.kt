/*
 * Shows the signed-in user's interests on four tabs (players, teams, competitions and matches)
 * that sit over a pager the user cannot swipe. onCreate builds the screen: it sets the fonts,
 * attaches SettingsIntrestsPager and wires each tab label to switchView. switchView moves the
 * pager and gives the chosen label the accent colour. The add button fills PlayersTeamActivity's
 * shared teams and champs lists from the user, then opens IntrestsActivity. attachBaseContext runs
 * before onCreate, so every resource this screen loads uses the language in
 * ShootApplication.language.
 */
package shoot.karizma.com.shoot.activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v4.content.ContextCompat
import android.widget.LinearLayout
import android.widget.TextView
import com.parse.ParseUser
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.adapter.SettingsIntrestsPager
import shoot.karizma.com.shoot.model.Championship
import shoot.karizma.com.shoot.model.Team
import shoot.karizma.com.shoot.model.UserModel
import shoot.karizma.com.shoot.utils.MyContextWrapper
import shoot.karizma.com.shoot.utils.NonSwipeableViewPager

class SettingsIntrestsActivity : AppCompatActivity() {
    /**
     * Holds this activity once onCreate assigns it and is null before that. switchView skips all
     * recolouring while it is null. Pre-M devices use it as the Context for ContextCompat.
     */
    var mContext: Context? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_intrests)

        mContext = this

        // Loads one Typeface and shares it among the header and the four tab labels. The path must
        // name a file under assets, or loading fails and onCreate stops here.
        val stcRegular = Typeface.createFromAsset(assets, "fonts/stc_regular.ttf")

        val headerText = findViewById<TextView>(R.id.tv_settings_intrests_header)
        headerText.typeface = stcRegular

        val matchesText = findViewById<TextView>(R.id.tv_settings_intrests_matches)
        matchesText.typeface = stcRegular

        val competoitionText = findViewById<TextView>(R.id.tv_settings_intrests_competitions)
        competoitionText.typeface = stcRegular

        val teamsText = findViewById<TextView>(R.id.tv_settings_intrests_teams)
        teamsText.typeface = stcRegular

        val playersText = findViewById<TextView>(R.id.tv_settings_intrests_players)
        playersText.typeface = stcRegular

        // The page indices that switchView receives come from the tab listeners below: 0 players,
        // 1 teams, 2 competitions, 3 matches. The adapter's page order must match these, or a tab
        // will open the wrong page.
        val pagerAdapter = SettingsIntrestsPager(supportFragmentManager)

        val pager = findViewById<NonSwipeableViewPager>(R.id.vp_settings_intrests_page)
        pager.adapter = pagerAdapter

        // Looks up the same pager view a second time. A limit of 1 keeps only the pages next to
        // the current one alive. Jumping from tab 0 to tab 3 can therefore rebuild that page's
        // view.
        val intrestsPager = findViewById<NonSwipeableViewPager>(R.id.vp_settings_intrests_page)
        intrestsPager.offscreenPageLimit = 1

        // Closes the screen with no result, so any change made under IntrestsActivity has already
        // been saved there.
        findViewById<LinearLayout>(R.id.ll_back_settings_intrests).setOnClickListener {
            finish()
        }

        // Adding goes through IntrestsActivity in profile mode. Its save rewrites favTeams and
        // favCompetitions with the picks, so the user's current ones are handed on as picks. The
        // pages reload the user when this screen resumes.
        findViewById<TextView>(R.id.tv_settings_intrests_add).setOnClickListener {
            // The cast needs a signed-in user whose object is a UserModel. If no one is signed in,
            // getCurrentUser gives null and the cast throws.
            val user = ParseUser.getCurrentUser() as UserModel
            // Builds a new mutable list, so user.favTeams itself is not edited. Each entry becomes
            // a Team with only its second constructor argument set and all others null. For
            // example, two stored entries give two such Teams.
            PlayersTeamActivity.teams = user.favTeams.mapTo(mutableListOf()) { Team(null, it, null, null, null, null, null, null, null, null, null, null, null, null, null) }
            // Each favCompetitions entry becomes a Championship with only its first constructor
            // argument set. This replaces whatever the shared champs list held before.
            PlayersTeamActivity.champs = user.favCompetitions.mapTo(mutableListOf()) { Championship(it, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null) }
            // The boolean extra "profile" set to true tells IntrestsActivity to run in profile
            // mode.
            startActivity(Intent(this, IntrestsActivity::class.java).putExtra("profile", true))
        }

        // Each tab passes a fixed index. The label-to-index mapping here and in switchView must
        // stay in step.
        findViewById<LinearLayout>(R.id.ll_settings_intrests_players).setOnClickListener {
            switchView(0)
        }

        findViewById<LinearLayout>(R.id.ll_settings_intrests_teams).setOnClickListener {
            switchView(1)
        }

        findViewById<LinearLayout>(R.id.ll_settings_intrests_competitions).setOnClickListener {
            switchView(2)
        }

        findViewById<LinearLayout>(R.id.ll_settings_intrests_matches).setOnClickListener {
            switchView(3)
        }
    }

    /**
     * First scrolls the pager to pos with animation. Then it paints the matching label
     * colorPrimary and the other three blueGrey2. A pos outside 0 to 3 matches no branch of the
     * when, so the label colours are left as they were.
     */
    public fun switchView(pos : Int){
        val intrestsPager = findViewById<NonSwipeableViewPager>(R.id.vp_settings_intrests_page)
        intrestsPager.setCurrentItem(pos, true)

        if (mContext != null){
            when(pos){
                0 ->{
                    // From API 23 the colour comes from Resources.getColor with a null theme;
                    // before that it comes from ContextCompat. Both paths give the same colour
                    // resource, so every branch looks the same on any version.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        findViewById<TextView>(R.id.tv_settings_intrests_players).setTextColor(resources.getColor(R.color.colorPrimary, null))
                        findViewById<TextView>(R.id.tv_settings_intrests_competitions).setTextColor(resources.getColor(R.color.blueGrey2, null))
                        findViewById<TextView>(R.id.tv_settings_intrests_matches).setTextColor(resources.getColor(R.color.blueGrey2, null))
                        findViewById<TextView>(R.id.tv_settings_intrests_teams).setTextColor(resources.getColor(R.color.blueGrey2, null))
                    } else {
                        findViewById<TextView>(R.id.tv_settings_intrests_players).setTextColor(ContextCompat.getColor(mContext!!, R.color.colorPrimary))
                        findViewById<TextView>(R.id.tv_settings_intrests_competitions).setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                        findViewById<TextView>(R.id.tv_settings_intrests_matches).setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                        findViewById<TextView>(R.id.tv_settings_intrests_teams).setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                    }
                }
                // Teams tab: teams is the accent colour, the rest grey.
                1 ->{
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        findViewById<TextView>(R.id.tv_settings_intrests_teams).setTextColor(resources.getColor(R.color.colorPrimary, null))
                        findViewById<TextView>(R.id.tv_settings_intrests_competitions).setTextColor(resources.getColor(R.color.blueGrey2, null))
                        findViewById<TextView>(R.id.tv_settings_intrests_matches).setTextColor(resources.getColor(R.color.blueGrey2, null))
                        findViewById<TextView>(R.id.tv_settings_intrests_players).setTextColor(resources.getColor(R.color.blueGrey2, null))
                    } else {
                        findViewById<TextView>(R.id.tv_settings_intrests_teams).setTextColor(ContextCompat.getColor(mContext!!, R.color.colorPrimary))
                        findViewById<TextView>(R.id.tv_settings_intrests_competitions).setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                        findViewById<TextView>(R.id.tv_settings_intrests_matches).setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                        findViewById<TextView>(R.id.tv_settings_intrests_players).setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                    }
                }
                // Competitions tab: competitions is the accent colour, the rest grey.
                2 ->{
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        findViewById<TextView>(R.id.tv_settings_intrests_competitions).setTextColor(resources.getColor(R.color.colorPrimary, null))
                        findViewById<TextView>(R.id.tv_settings_intrests_matches).setTextColor(resources.getColor(R.color.blueGrey2, null))
                        findViewById<TextView>(R.id.tv_settings_intrests_players).setTextColor(resources.getColor(R.color.blueGrey2, null))
                        findViewById<TextView>(R.id.tv_settings_intrests_teams).setTextColor(resources.getColor(R.color.blueGrey2, null))
                    } else {
                        findViewById<TextView>(R.id.tv_settings_intrests_competitions).setTextColor(ContextCompat.getColor(mContext!!, R.color.colorPrimary))
                        findViewById<TextView>(R.id.tv_settings_intrests_matches).setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                        findViewById<TextView>(R.id.tv_settings_intrests_players).setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                        findViewById<TextView>(R.id.tv_settings_intrests_teams).setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                    }
                }
                // Matches tab: the lines run in a different order, but only matches gets
                // colorPrimary.
                3 ->{
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        findViewById<TextView>(R.id.tv_settings_intrests_competitions).setTextColor(resources.getColor(R.color.blueGrey2, null))
                        findViewById<TextView>(R.id.tv_settings_intrests_matches).setTextColor(resources.getColor(R.color.colorPrimary, null))
                        findViewById<TextView>(R.id.tv_settings_intrests_players).setTextColor(resources.getColor(R.color.blueGrey2, null))
                        findViewById<TextView>(R.id.tv_settings_intrests_teams).setTextColor(resources.getColor(R.color.blueGrey2, null))
                    } else {
                        findViewById<TextView>(R.id.tv_settings_intrests_competitions).setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                        findViewById<TextView>(R.id.tv_settings_intrests_matches).setTextColor(ContextCompat.getColor(mContext!!, R.color.colorPrimary))
                        findViewById<TextView>(R.id.tv_settings_intrests_players).setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                        findViewById<TextView>(R.id.tv_settings_intrests_teams).setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                    }
                }
            }
        }
    }

    /**
     * The base context is attached once, before onCreate. A change to ShootApplication.language
     * therefore shows only in activities created after the change, not in this one while it lives.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(MyContextWrapper.wrap(newBase, ShootApplication.language))
    }
}
