/*
 * Robolectric tests that start SplashScreen and check which screen it sends the user to next. With
 * no user it goes to the welcome slides, and with a signed-in user to the main screen. A user
 * whose isBlocked is set on the server, or in the cached user when offline, goes to the blocked
 * screen. An installed versionName below the server config's android_latest_version goes to the
 * upgrade screen. Each test reads the intent the splash started through TestSupport.nextScreen,
 * and most then open it to check that the next screen starts too.
 */
package shoot.karizma.com.shoot.activity

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import com.parse.ParseUser
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.TestSupport

@RunWith(RobolectricTestRunner::class)
class SplashScreenTest {

    /**
     * Logging out both before and after each test means a user signed in by one test, or by an
     * earlier test class, does not decide another test's route.
     */
    @Before
    @After
    fun signOut() {
        ParseUser.logOut()
    }

    /**
     * Builds a fresh splash through its whole lifecycle with setup() and keeps only the class name
     * of the activity it starts, so one test can check several routes in a row.
     */
    private fun route(): String =
            TestSupport.nextScreen(Robolectric.buildActivity(SplashScreen::class.java).setup().get()).component!!.className

    /**
     * Users made by GettingIn.newUser share the password GettingIn.PASSWORD, so logging in needs
     * only the user's e-mail.
     */
    private fun signIn(user: GettingIn.User) = ParseUser.logIn(user.email, GettingIn.PASSWORD)

    @Test
    fun aNewVisitorIsLedFromTheSplashToTheWelcomeSlides() {
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        val next = TestSupport.nextScreen(splash)
        assertEquals(WelcomeSlidersActivity::class.java.name, next.component!!.className)
        TestSupport.open<Activity>(next)
    }

    @Test
    fun aSignedInUserIsLedFromTheSplashToTheMainScreen() {
        val user = GettingIn.newUser()
        signIn(user)
        // The where clause matches a pointer field with a Pointer object (className _User plus
        // objectId). One _Session row shows the sign-in left exactly one server session before the
        // splash runs.
        assertEquals(1, TestSupport.find("classes/_Session", JSONObject().put("user",
                JSONObject().put("__type", "Pointer").put("className", "_User").put("objectId", user.id))).length())
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        val next = TestSupport.nextScreen(splash)
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // The splash finishes itself once it has started the main screen.
        assertTrue(splash.isFinishing)
        TestSupport.open<Activity>(next)
        // After the main screen opens, the current user is still the one signed in before the
        // splash.
        assertEquals(user.id, ParseUser.getCurrentUser().objectId)
    }

    @Test
    fun aUserBlockedOnTheServerIsLedFromTheSplashToTheBlockedScreen() {
        val user = GettingIn.newUser()
        signIn(user)
        // Blocking through the REST API changes only the server row; the locally cached user still
        // lacks isBlocked. The blocked route can therefore come only from a refresh, which the
        // assertion after it confirms.
        TestSupport.parse("PUT", "users/${user.id}", JSONObject().put("isBlocked", true))
        assertEquals(BlockedUserActivity::class.java.name, route())
        // the splash refreshed the signed-in user from the server before routing
        assertTrue(ParseUser.getCurrentUser().getBoolean("isBlocked"))
    }

    @Test
    fun offlineTheCachedUserDecides() {
        val app = RuntimeEnvironment.getApplication()
        signIn(GettingIn.newUser(blocked = true))
        // A null active network makes the device look offline, so the splash must route from the
        // locally cached ParseUser alone. In order: isBlocked true gives the blocked screen, false
        // gives main, a removed key also gives main, and no user gives the welcome slides.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        assertEquals(BlockedUserActivity::class.java.name, route())
        ParseUser.getCurrentUser().put("isBlocked", false)
        assertEquals(MainActivity::class.java.name, route())
        ParseUser.getCurrentUser().remove("isBlocked")
        assertEquals(MainActivity::class.java.name, route())
        ParseUser.logOut()
        assertEquals(WelcomeSlidersActivity::class.java.name, route())
    }

    @Test
    fun theSplashRoutesTheSameWhicheverOfAnimationAndSessionEndsFirst() {
        signIn(GettingIn.newUser())

        // animation first: the session lookup is held back until the animation has ended
        val held = mutableListOf<Runnable>()
        val controller = Robolectric.buildActivity(SplashScreen::class.java)
        // The handler is swapped in before setup(). Every message sent to it, including posts, is
        // caught in sendMessageAtTime, which stores its Runnable in held instead of queuing it.
        // The session result is therefore held back until the test runs the stored runnables after
        // the animation has ended.
        controller.get().mainHandler1 = object : Handler(Looper.getMainLooper()) {
            override fun sendMessageAtTime(msg: Message, uptimeMillis: Long): Boolean = held.add(msg.callback)
        }
        val first = controller.setup().get()
        TestSupport.waitFor("the animation to end") { first.animend.takeIf { it } }
        assertNull(shadowOf(first).nextStartedActivity)
        held.forEach { it.run() }
        assertEquals(MainActivity::class.java.name, TestSupport.nextScreen(first).component!!.className)

        // session first: the animation only plays once the splash is shown, after the session has come
        val shown = Robolectric.buildActivity(SplashScreen::class.java).create()
        val second = shown.get()
        TestSupport.waitFor("the session") { second.getend.takeIf { it } }
        assertFalse(second.animend)
        assertNull(shadowOf(second).nextStartedActivity)
        shown.start().resume().visible()
        assertEquals(MainActivity::class.java.name, TestSupport.nextScreen(second).component!!.className)
    }

    @Test
    fun anAppBelowTheServersLatestVersionIsHeldAtTheUpgradeScreenWhoseButtonOpensTheStore() {
        val app = RuntimeEnvironment.getApplication()
        signIn(GettingIn.newUser())
        // The test depends on the server config holding "1.0" as the latest Android version.
        assertEquals("1.0", TestSupport.parse("GET", "config").getJSONObject("params").getString("android_latest_version"))
        // this run's installed version only, below the server's
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "0.9"
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        val next = TestSupport.nextScreen(splash)
        assertEquals(UpgradeActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)
        // nextScreen already took the upgrade intent; a null here shows the splash started nothing
        // else after it.
        assertNull(shadowOf(splash).nextStartedActivity)
        val upgrade = TestSupport.open<UpgradeActivity>(next)
        upgrade.findViewById<View>(R.id.tv_validate).performClick()
        // The button opens this package's store page through a market: URI and then closes the
        // upgrade screen.
        assertEquals("market://details?id=shoot.karizma.com.shoot", shadowOf(upgrade).nextStartedActivity.dataString)
        assertTrue(upgrade.isFinishing)
        // the same version written without its last ".0" is not below the server's
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1"
        val current = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, TestSupport.nextScreen(current).component!!.className)
    }
}
