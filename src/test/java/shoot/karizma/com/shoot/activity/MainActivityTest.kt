/*
 * Checks the home screen under Robolectric by comparing what it shows with what the local backend
 * returns for the same queries. The first test signs in and opens the page named by the intent
 * extra. It then follows the configuration, the three news lists, today's strip, a push broadcast
 * and the search button. The second test creates its own Ads rows, calls the activity's ad loaders
 * directly, and deletes the rows afterwards. Many results land in static fields on
 * ShootApplication, so the assertions read those fields as well as the views.
 */
package shoot.karizma.com.shoot.activity

import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.parse.ParseUser
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.TestSupport
import shoot.karizma.com.shoot.receiver.MyPushBroadcastReceiver
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class MainActivityTest {

    /**
     * Signs out after each test, so the user signed in by the first test is not still signed in
     * when the second test runs.
     */
    @After
    fun logOut() = ParseUser.logOut()

    @Test
    fun theHomeOpensOnThePageTabWithTheConfigurationTheNewsTheStripAndTheBell() {
        ParseUser.logIn("test@shoot.local", "shoot1234")
        val main = TestSupport.open<MainActivity>(
            Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("page", 2))
        // The extra value 2 selects the pager's third page, where the search bar is expected to be
        // visible.
        assertEquals(2, main.findViewById<ViewPager>(R.id.vp_home).currentItem)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.ll_search).visibility)

        // the Configurations row: social links and the texts in the app's language (Arabic)
        val config = TestSupport.parse("GET", "classes/Configurations?include=aboutTheApp,copyrights&limit=1")
            .getJSONArray("results").getJSONObject(0)
        // The configuration loads asynchronously. A non-empty about text is taken as the sign that
        // it has been applied before the other fields are compared.
        TestSupport.waitFor("the configuration") { ShootApplication.about.takeIf { it.isNotEmpty() } }
        assertEquals(config.getJSONObject("aboutTheApp").getString("ar"), ShootApplication.about)
        assertEquals(config.getJSONObject("copyrights").getString("ar"), ShootApplication.copyrights)
        assertEquals(config.getJSONObject("socialLinks").getString("twitter"), ShootApplication.twitter)
        assertEquals(config.getJSONObject("socialLinks").getString("whatsapp"), ShootApplication.whatsApp)

        // each news tab lists its News, newest first, as the backend orders them
        for ((list, where) in listOf(R.id.rv_shoot_news to JSONObject().put("sourceShoot", true),
                R.id.rv_other_news to JSONObject().put("sourceShoot", false),
                R.id.rv_video_news to JSONObject().put("video", JSONObject().put("\$exists", true)))) {
            // Each query repeats its tab's filter, newest first, limited to two rows. Only those
            // leading rows are compared, so older news and the total count do not matter.
            val newest = TestSupport.find("classes/News", where, "&order=-createdAt&limit=2&include=title")
            val shown = TestSupport.waitFor("the list ${main.resources.getResourceEntryName(list)}") {
                // Waits until the list shows at least as many titles as the backend returned, then
                // compares the first ones in order with the Arabic titles. When no rows match,
                // both lists are empty.
                NewsData.texts(main.findViewById<RecyclerView>(list), R.id.tv_news_title_item).takeIf { it.size >= newest.length() } }
            assertEquals((0 until newest.length()).map { newest.getJSONObject(it).getJSONObject("title").getString("ar") }, shown.take(newest.length()))
        }

        // today's matches strip, from matchesbyday
        val today = TestSupport.parse("POST", "functions/matchesbyday",
            JSONObject().put("day", SimpleDateFormat("yyyy-MM-dd").format(Date())).put("lang", "ar"))
            .getJSONObject("result").getJSONObject("datasportsgroup").getJSONArray("competition")
        // Expected in the strip's first row: the first team of the first match of the first
        // competition for today's date. getJSONObject(0) throws if today has no match, which fails
        // the test.
        val first = today.getJSONObject(0).getJSONArray("match").getJSONObject(0).getString("team_a_name")
        // (the strip scrolls itself every 3 s, so its first row is brought back before it is read)
        val strip = main.findViewById<RecyclerView>(R.id.rv_today_matches)
        TestSupport.waitFor("the strip") { strip.adapter?.itemCount?.takeIf { it > 0 } }
        assertEquals(first, TestSupport.row(strip, 0).findViewById<TextView>(R.id.tv_name_team_1_today).text.toString())

        // a push shows the bell
        val bell = main.findViewById<View>(R.id.drawer_bell)
        // Hides the bell first, so the wait below can only pass if the push makes it visible
        // again.
        bell.visibility = View.GONE
        // Calls the receiver directly with the Parse push action and a JSON payload under
        // com.parse.Data. Besides showing the bell, the receiver must set the notif flag in the
        // shared preferences.
        MyPushBroadcastReceiver().onReceive(main, Intent("com.parse.push.intent.RECEIVE").putExtra("com.parse.Data",
            JSONObject().put("alert", "a goal").put("title", "Shoot").put("params", JSONObject().put("type", 0)).toString()))
        TestSupport.waitFor("the bell") { bell.takeIf { it.visibility == View.VISIBLE } }
        assertTrue(ShootApplication.prefs!!.getBoolean("notif", false))

        // the news tab's search button
        main.findViewById<View>(R.id.ll_search).performClick()
        assertEquals(NewsSearchActivity::class.java.name, TestSupport.nextScreen(main).component!!.className)
    }

    @Test
    fun theAdsRowsGiveTheAdMobUnitsOrTheCustomAds() {
        // A unique suffix on this run's unit strings lets the waits below tell them from rows left
        // by other runs.
        val u = TestSupport.unique()
        // An existing image row from Files serves as the custom ad's picture, so the backend must
        // hold at least one such row.
        val picture = TestSupport.find("classes/Files", JSONObject().put("type", "image"), "&limit=1").getJSONObject(0).getString("objectId")
        val rows = listOf(JSONObject().put("type", "admobAndroid").put("url", "banner-$u"),
            JSONObject().put("type", "fullScreenAndroid").put("url", "full-$u"),
            JSONObject().put("type", "custom").put("url", "https://ads.example/$u").put("image", TestSupport.pointer("Files", picture)))
            .map { NewsData.create("Ads", it) }
        // The finally block deletes the three rows and clears the static list even when an
        // assertion fails, so later runs see only their own ads.
        try {
            val main = TestSupport.open<MainActivity>(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java))
            // The ad loaders are called only after the application reports itself ready.
            TestSupport.waitFor("the start") { ShootApplication.pubready.takeIf { it } }
            main.getAdMobId()
            // Waits for this run's banner unit. The full-screen unit is then expected to come from
            // the same load.
            TestSupport.waitFor("the AdMob units") { ShootApplication.unitId.takeIf { it == "banner-$u" } }
            assertEquals("full-$u", ShootApplication.unitIdFullScreen)
            // Clears the shared list first, so the wait below cannot be satisfied by ads kept from
            // an earlier load.
            ShootApplication.customAds.clear()
            main.getCustomAds()
            val ads = TestSupport.waitFor("the custom ads") { ShootApplication.customAds.takeIf { it.isNotEmpty() } }
            // Only the row of type custom may end up in the list. Its included image must carry a
            // medium URL.
            assertEquals(listOf(rows[2]), ads.map { it.objectId })
            assertTrue(ads[0].getParseObject("image")!!.getString("medium")!!.startsWith("http"))
        } finally {
            rows.forEach { TestSupport.parse("DELETE", "classes/Ads/$it") }
            ShootApplication.customAds.clear()
        }
    }
}
