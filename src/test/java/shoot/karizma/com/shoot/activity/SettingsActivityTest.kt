/*
 * Robolectric tests for the settings screen: switching the language, signing out, and what a
 * visitor sees and can open. Each screen is reached by clicking through from the home screen, or
 * by building settings directly, and every started screen is read from the shadow's started
 * intents. The tests log out after each run, and the visitor test also logs out first so no user
 * is current.
 */
package shoot.karizma.com.shoot.activity

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.parse.ParseUser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.TestSupport

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    @After
    fun out() = ParseUser.logOut()

    private fun settingsFromHome(): SettingsActivity {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.findViewById<View>(R.id.ll_settings).performClick()
        // nextStartedActivity is the intent the home screen fired for the settings row, and open
        // launches SettingsActivity from it.
        return TestSupport.open(shadowOf(home).nextStartedActivity)
    }

    @Test
    fun switchingToEnglishRestartsTheHomeInEnglishAndSavesItOnTheUser() {
        val user = SignedIn.newUser()
        val settings = settingsFromHome()
        settings.findViewById<View>(R.id.ll_language).performClick()
        // The second language entry is English, as the Results label on the restarted home screen
        // confirms.
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.tv_lng_name2).performClick()
        // Changing the language restarts the home screen rather than only refreshing settings.
        val restart = shadowOf(settings).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
        val home = TestSupport.open<MainActivity>(restart)
        assertEquals("Results", home.findViewById<TextView>(R.id.tv_results).text.toString())
        // The user row stores the language name, English, while the local prefs store its code,
        // en; both are checked.
        TestSupport.waitFor("the language to be saved") { SignedIn.user(user.objectId).takeIf { it.optString("language") == "English" } }
        assertEquals("en", ShootApplication.prefs!!.getString("language", ""))
    }

    @Test
    fun signingOutClearsTheInstallationsUserAndLogsOut() {
        SignedIn.newUser()
        val settings = settingsFromHome()
        settings.findViewById<View>(R.id.tv_sign_out).performClick()
        // Signing out asks for confirmation first, and the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(AccessActivity::class.java.name, TestSupport.nextScreen(settings).component!!.className)
        assertNull(ParseUser.getCurrentUser())
        // Sign-out blanks the installation's userId, so pushes no longer go to this user.
        assertEquals("", SignedIn.installation().getString("userId"))
    }

    @Test
    fun aVisitorSeesTheSignInLinkAndTheRowsDoTheirPart() {
        ParseUser.logOut()
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The social links come from the server configuration asynchronously; waiting for them
        // first keeps the Facebook intent from carrying an empty link.
        TestSupport.waitFor("the social links from the configuration") { ShootApplication.facebook.takeIf { it.isNotEmpty() } }
        home.findViewById<View>(R.id.ll_settings).performClick()
        val settings = TestSupport.open<SettingsActivity>(shadowOf(home).nextStartedActivity)
        // Clicks a row and returns the intent it started.
        fun tap(id: Int): Intent { settings.findViewById<View>(id).performClick(); return TestSupport.nextScreen(settings) }
        assertEquals(ShootApplication.facebook, tap(R.id.ll_fb).dataString)
        assertEquals(AboutAppActivity::class.java.name, tap(R.id.tv_copy_rights).component!!.className)
        assertEquals(3, AboutAppActivity.typepage)
        assertEquals(ContactUsActivity::class.java.name, tap(R.id.tv_concact_us).component!!.className)
        // Sharing first asks for the storage its picture is written to (Robolectric's media store keeps no picture).
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", tap(R.id.ll_share_app).action)
        settings.findViewById<View>(R.id.ll_clear).performClick()
        // The cache icon becomes visible once clearing has finished.
        TestSupport.waitFor("the cache to be cleared") { settings.findViewById<View>(R.id.iv_cache).takeIf { it.visibility == View.VISIBLE } }
        val connect = settings.findViewById<View>(R.id.tv_connect)
        // For a visitor the connect row is shown, and it leads to the access screen.
        assertEquals(View.VISIBLE, connect.visibility)
        assertEquals(AccessActivity::class.java.name, tap(R.id.tv_connect).component!!.className)
    }
}
