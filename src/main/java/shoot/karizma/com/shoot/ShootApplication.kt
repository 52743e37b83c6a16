/*
 * Holds process-wide state in a companion object that activities, fragments and adapters read
 * directly: backend settings, preferences, the chosen language, the signed-in user, image options,
 * ad and text settings, and the fragments the pagers create. onCreate fills this state in a fixed
 * order. It reads the string resources and preferences first. It then registers the Parse
 * subclasses before Parse.initialize, and only after that sets up Facebook and Twitter login.
 * Last, it builds the image options and makes them the default of the shared ImageLoader. The
 * lateinit fields throw if they are read before onCreate has set them.
 */
package shoot.karizma.com.shoot

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Vibrator
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.parse.Parse
import com.parse.ParseObject
import com.parse.facebook.ParseFacebookUtils
import com.parse.twitter.ParseTwitterUtils
import shoot.karizma.com.shoot.fragment.*
import shoot.karizma.com.shoot.model.*

open class ShootApplication : Application() {

    companion object {
        // Backend settings from res/values/settings.xml, set in onCreate.
        lateinit var parseApplicationId: String
        lateinit var parseClientKey: String
        lateinit var liveQueryUrl: String
        lateinit var sportsApiUrl: String
        lateinit var liveSocketUrl: String

        // "ar" or "en"; @JvmField so that getLanguage() below does not clash with a getter.
        @JvmField var language: String = "ar"
        fun getLanguage(): String = language

        /**
         * Both stay null until onCreate runs. The one editor is shared by every caller, and its
         * changes are stored only when some caller runs apply or commit.
         */
        var prefs: SharedPreferences? = null
        var editor: SharedPreferences.Editor? = null
        /**
         * Null until onCreate. The same object becomes the ImageLoader default, so callers may
         * pass it or leave it out.
         */
        var options: DisplayImageOptions? = null
        var ft: Typeface? = null

        @JvmField var userModel: UserModel? = null
        fun setUserModel(u: UserModel?) {
            userModel = u
        }

        var avatarurl = ""
        var favnewslist: MutableList<String> = ArrayList()

        // Ads and texts that MainActivity loads from the Configurations/Ads classes.
        var adsActive = false
        var adType = ""
        var unitId = ""
        var unitIdFullScreen = ""
        /**
         * Starts at 0 on every process start, because it is never read from preferences.
         */
        var adClicksCounter = 0
        var customAds: MutableList<ParseObject> = ArrayList()
        var about = ""
        var privacy = ""
        var terms = ""
        var copyrights = ""
        var email = ""
        var facebook = ""
        var instagram = ""
        var twitter = ""
        var youtube = ""
        var whatsApp = ""

        var chatsready = false
        var pubready = false
        var chatFragments: MutableList<ChatbyCategoryFragment> = ArrayList()

        // Fragments the pager adapters create, reached by their activities and adapters.
        var chatFragment: ChatFragment? = null
        var resultsFragment: ResultsFragment? = null
        var predictionsFragment: PredictionsFragment? = null
        var newsShootFragment: NewsShootFragment? = null
        var newsOthersFragment: NewsOthersFragment? = null
        var newsVideoFragment: NewsVideoFragment? = null
        var newsCommentsFragment: NewsCommentsFragment? = null
        var liveTimeLineFragment: LiveTimeLineFragment? = null
        var matchHistoryFragment: MatchHistoryFragment? = null
        /**
         * Unlike its nullable neighbours, reading this before a pager assigns it throws instead of
         * giving null.
         */
        lateinit var formationFragment: FormationFragment
        var statisticFragment: StatisticFragment? = null
        var competitionStandingsFragment: CompetitionStandingsFragment? = null
        var competitionRoundsFragment: CompetitionRoundsFragment? = null
        var competitionBestScorerFragment: CompetitionBestScorerFragment? = null
        var competitionCupStandingsFragment: CompetitionCupStandingsFragment? = null
        var teamDetailsMatchesFreagment: TeamDetailsMatchesFreagment? = null
        var teamDetailHistoryFragment: TeamDetailHistoryFragment? = null
        var teamDetailPlayersFragment: TeamDetailPlayersFragment? = null
        var teamDetailTrophiesFragment: TeamDetailTrophiesFragment? = null
        var playerCompetitionsFragment: PlayerCompetitionsFragment? = null
        var playerTeamsFragment: PlayerTeamsFragment? = null

        // Platform types (Class.cast): callers test these for null, then call them without !!.
        @JvmField var matchChatFragment = MatchChatFragment::class.java.cast(null)
        fun getMatchChatFragment() = matchChatFragment
        var coachDetailInformationFragment = CoachDetailInformationFragment::class.java.cast(null)
        var coachDetailMatchesFragment = CoachDetailMatchesFragment::class.java.cast(null)

        // Short feedback on a long press.
        @Suppress("DEPRECATION")
        fun vibrate(context: Context) {
            (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(50)
        }
    }

    override fun onCreate() {
        super.onCreate()
        // These settings must be read before Parse.initialize below, which uses the id and key.
        parseApplicationId = getString(R.string.parse_application_id)
        parseClientKey = getString(R.string.parse_client_key)
        liveQueryUrl = getString(R.string.parse_livequery_url)
        sportsApiUrl = getString(R.string.sports_api_url)
        liveSocketUrl = getString(R.string.live_socket_url)

        // A private preferences file for this app. When the key is absent, getString returns the
        // default "ar".
        prefs = getSharedPreferences("shoot.karizma.com.shoot", Context.MODE_PRIVATE)
        editor = prefs!!.edit()
        language = prefs!!.getString("language", "ar")!!

        // Parse requires subclasses to be registered before Parse.initialize, so these calls must
        // stay above it.
        ParseObject.registerSubclass(UserModel::class.java)
        ParseObject.registerSubclass(NewsModel::class.java)
        ParseObject.registerSubclass(CommentsModel::class.java)
        ParseObject.registerSubclass(ChatModel::class.java)
        ParseObject.registerSubclass(ChatCategoryModel::class.java)
        ParseObject.registerSubclass(Configurations::class.java)
        ParseObject.registerSubclass(FileModel::class.java)
        ParseObject.registerSubclass(LanguageModel::class.java)
        ParseObject.registerSubclass(NewsCategory::class.java)
        ParseObject.registerSubclass(Predictions::class.java)
        ParseObject.registerSubclass(PushModel::class.java)
        ParseObject.registerSubclass(ScorePrediction::class.java)
        ParseObject.registerSubclass(Source::class.java)
        ParseObject.registerSubclass(TagsModel::class.java)
        // The server url is read straight from resources and is not kept in the companion like the
        // other settings.
        Parse.initialize(Parse.Configuration.Builder(this)
                .applicationId(parseApplicationId)
                .clientKey(parseClientKey)
                .server(getString(R.string.parse_server_url))
                .build())
        // AccessActivity signs in with both; no Twitter app keys are configured here.
        ParseFacebookUtils.initialize(this)
        ParseTwitterUtils.initialize("", "")

        // RGB_565 stores 2 bytes per pixel instead of 4. For example, a 200×200 logo takes 80,000
        // bytes instead of 160,000. The same team placeholder is shown while loading, for an empty
        // uri, and on failure.
        options = DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .showImageOnFail(R.drawable.placeholder_teams)
                .showImageForEmptyUri(R.drawable.placeholder_teams)
                .showImageOnLoading(R.drawable.placeholder_teams).bitmapConfig(Bitmap.Config.RGB_565).build()
        // ImageLoader is a singleton, and its use elsewhere depends on this init having run. Loads
        // that pass no options of their own get the options above.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(options).build())
    }
}
