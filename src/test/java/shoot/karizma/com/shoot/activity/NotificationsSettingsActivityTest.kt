/*
 * Checks that the notification settings screen saves its switches on the current Parse
 * installation. The test starts with three flags true. Turning the general switch off also unticks
 * the news switch and saves all three flags off. Turning on the breaking-news switch then saves
 * chatpushActivated while pushActivated stays off.
 */
package shoot.karizma.com.shoot.activity

import android.widget.Switch
import com.parse.ParseUser
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.TestSupport

@RunWith(RobolectricTestRunner::class)
class NotificationsSettingsActivityTest {
    @After
    fun out() = ParseUser.logOut()

    @Test
    fun theSwitchesAreSavedOnTheInstallation() {
        SignedIn.newUser()
        // The flags are saved before the screen is built, so it reads them as its starting state
        // and the general switch starts checked.
        com.parse.ParseInstallation.getCurrentInstallation().apply { put("pushActivated", true); put("newspushActivated", true); put("goalspushActivated", true); save() }
        val screen = Robolectric.buildActivity(NotificationsSettingsActivity::class.java).setup().get()
        val general = screen.findViewById<Switch>(R.id.sw_notif_general)
        assertTrue(general.isChecked)
        general.performClick()
        // The news switch is read at once, while the saved values are only awaited below.
        assertFalse(screen.findViewById<Switch>(R.id.sw_notif_news).isChecked)
        TestSupport.waitFor("the master switch to be saved off") {
            SignedIn.installation().takeIf { !it.optBoolean("pushActivated") && !it.optBoolean("newspushActivated") && !it.optBoolean("goalspushActivated") }
        }
        // As the wait expects, this switch writes chatpushActivated and leaves the master flag
        // off.
        screen.findViewById<Switch>(R.id.sw_notif_breaking_news).performClick()
        TestSupport.waitFor("the breaking-news switch to be saved on") {
            SignedIn.installation().takeIf { it.optBoolean("chatpushActivated") && !it.optBoolean("pushActivated") }
        }
    }
}
