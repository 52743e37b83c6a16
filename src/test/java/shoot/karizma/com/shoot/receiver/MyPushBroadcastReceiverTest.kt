/*
 * Checks under Robolectric which screen a tap on a push notification opens. Each delivery
 * broadcasts the Parse push action with the data, runs the main looper, and reads back the
 * notification posted under id 1. The first test has the backend send a news push through
 * UtilNotification, polls its push log for that push, delivers the logged data and follows the tap
 * into the news screen. The second feeds hand-built params and checks the intent each type and
 * action maps to. Each test starts logged out of Parse.
 */
package shoot.karizma.com.shoot.receiver

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import com.parse.ParseUser
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.TestSupport
import shoot.karizma.com.shoot.activity.ChatActivity
import shoot.karizma.com.shoot.activity.MainActivity
import shoot.karizma.com.shoot.activity.MatchDetailsActivity
import shoot.karizma.com.shoot.activity.NewsData
import shoot.karizma.com.shoot.activity.NewsDetailActivity
import shoot.karizma.com.shoot.activity.SplashScreen
import shoot.karizma.com.shoot.utils.UtilNotification

@RunWith(RobolectricTestRunner::class)
class MyPushBroadcastReceiverTest {
    private val app: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun visitor() {
        ParseUser.logOut()
    }

    /** Delivers the data as Parse does and returns what a tap on the posted notification opens (null: none posted). */
    private fun deliver(data: JSONObject): Intent? {
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Clears earlier notifications, so that when nothing is posted, id 1 gives null and not
        // one left from a previous delivery.
        nm.cancelAll()
        // Limited to this package, with the push JSON as a string in com.parse.Data, the extra
        // Parse's push receiver reads.
        app.sendBroadcast(Intent("com.parse.push.intent.RECEIVE").setPackage(app.packageName)
            .putExtra("com.parse.Data", data.toString()))
        // The receiver runs on the main looper; idling it makes the broadcast handled before the
        // notification is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val notification = shadowOf(nm).getNotification(1) ?: return null
        // The intent saved in the notification's PendingIntent is what a tap would start.
        return shadowOf(notification.contentIntent).savedIntent
    }

    /**
     * Wraps the params in a full push with alert and title; the last case below leaves the title
     * out.
     */
    private fun push(params: JSONObject) = JSONObject().put("alert", "a").put("title", "t").put("params", params)

    @Test
    fun aPushTheBackendSendsShowsANotificationThatOpensTheNewsAndTurnsTheBellOn() {
        // nanoTime makes the alert unique, so the log search below finds this push and not one
        // from another run.
        val text = "news push " + System.nanoTime()
        val news = NewsData.news(text, text)
        UtilNotification.sendNotifForUser(listOf(mapOf("key" to "English", "value" to text)),
            listOf(mapOf("objectId" to shoot.karizma.com.shoot.activity.SignedIn.seeded("_User", JSONObject().put("email", "sara@shoot.local")), "language" to "English")), 60, "news_id", news)
        // Polls the backend's push log until an entry whose alert is this text appears; that
        // entry's data is then delivered as Parse would.
        val sent = TestSupport.waitFor("the backend to send the push") {
            val log = TestSupport.parse("POST", "functions/getPushLog").getJSONArray("result")
            (0 until log.length()).map { log.getJSONObject(it).getJSONObject("data") }.firstOrNull { it.optString("alert") == text }
        }
        val tap = deliver(sent)!!
        assertEquals(NewsDetailActivity::class.java.name, tap.component!!.className)
        assertEquals(news, tap.getStringExtra("news_id"))
        // Launches the tapped intent and hands the running screen to NewsData.body with the news
        // id.
        NewsData.body(TestSupport.open(tap), news)
        val notification = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotification(1)
        assertEquals(text, shadowOf(notification).contentText)

        // the home sets its bell when created; it is not shown, so its tabs' loads don't answer into the next test
        val home = Robolectric.buildActivity(MainActivity::class.java).create().get()
        // The home is only created, never shown; its bell being visible is the push's lasting
        // effect beyond the notification.
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.drawer_bell).visibility)
    }

    @Test
    fun eachTypeOpensTheScreenItNames() {
        // Every case through this helper expects a notification; !! fails the test when none was
        // posted.
        fun target(params: JSONObject) = deliver(push(params))!!
        assertEquals(MainActivity::class.java.name, target(JSONObject().put("type", 0)).component!!.className)
        target(JSONObject().put("type", 2).put("chat_id", "c1")).let {
            assertEquals(ChatActivity::class.java.name, it.component!!.className); assertEquals("c1", it.getStringExtra("chat_id"))
        }
        target(JSONObject().put("type", 18).put("news_id", "n2")).let {
            assertEquals(NewsDetailActivity::class.java.name, it.component!!.className); assertEquals("n2", it.getStringExtra("news_id"))
        }
        assertEquals(SplashScreen::class.java.name, target(JSONObject().put("type", 7)).component!!.className)
        // Types 9, 141 and 151 all open the match screen, each passing its own match id on.
        for (type in listOf(9, 141, 151)) target(JSONObject().put("type", type).put("match_id", "m$type")).let {
            assertEquals(MatchDetailsActivity::class.java.name, it.component!!.className); assertEquals("m$type", it.getStringExtra("match_id"))
        }
        // Type 60 opens the chat when a chat id is given, even alongside a news id, and the main
        // screen when no id is given.
        assertEquals(ChatActivity::class.java.name, target(JSONObject().put("type", 60).put("chat_id", "c").put("news_id", "n")).component!!.className)
        assertEquals(MainActivity::class.java.name, target(JSONObject().put("type", 60)).component!!.className)
        assertEquals(3, target(JSONObject().put("type", 17).put("action", "204")).getIntExtra("page", -1))
        assertEquals("http://example.org", target(JSONObject().put("type", 17).put("action", "200").put("url", "example.org")).dataString)
        assertNull(deliver(push(JSONObject().put("type", 17).put("action", "999"))))
        // A push without a title still posts a notification that opens the main screen for type 0.
        assertEquals(MainActivity::class.java.name, deliver(JSONObject().put("alert", "a").put("params", JSONObject().put("type", 0)))!!.component!!.className)
    }
}
