/*
 * Signs in with a blocked account, follows it to the blocked screen, then signs out, checking the
 * installation record on the Parse server at each step. The installation must be linked to the
 * blocked user before the sign-out can be shown to clear that link. The test waits for this
 * through the sign-in screen finishing. The installation id read in between is reused for both
 * server reads.
 */
package shoot.karizma.com.shoot.activity

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.parse.ParseInstallation
import com.parse.ParseUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.TestSupport

@RunWith(RobolectricTestRunner::class)
class BlockedUserActivityTest {

    @Before
    fun signOut() {
        // Every run starts with no current Parse user, so the sign-in screen begins signed out
        // even if an earlier test left someone signed in.
        ParseUser.logOut()
    }

    @Test
    fun aBlockedUserSignsOutWhichClearsTheInstallationsUserAndLeadsBackToTheAccessChoice() {
        val app = RuntimeEnvironment.getApplication()
        val blocked = GettingIn.newUser(blocked = true)
        val signIn = TestSupport.open<SignInActivity>(Intent(app, SignInActivity::class.java))
        signIn.findViewById<EditText>(R.id.et_email).setText(blocked.email)
        signIn.findViewById<EditText>(R.id.et_password).setText(GettingIn.PASSWORD)
        signIn.findViewById<View>(R.id.tv_sign_in_action).performClick()
        val toBlocked = TestSupport.nextScreen(signIn)
        assertEquals(BlockedUserActivity::class.java.name, toBlocked.component!!.className)
        // The block returns null until isFinishing is true, so the wait only ends once the sign-in
        // screen has closed.
        TestSupport.waitFor("the installation to be linked") { signIn.isFinishing.takeIf { it } }
        val installation = ParseInstallation.getCurrentInstallation().objectId
        assertEquals(blocked.id, TestSupport.parse("GET", "installations/$installation").getString("userId"))

        val screen = TestSupport.open<BlockedUserActivity>(toBlocked)
        // A blocked user cannot leave by the back key, so the screen must still be open
        // afterwards.
        screen.onBackPressed()
        assertTrue(!screen.isFinishing)
        screen.findViewById<View>(R.id.tv_sign_out_block).performClick()
        val confirm = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(screen.getString(R.string.logout_confirm_message), shadowOf(confirm).message.toString())
        // Only the dialog's positive button signs out; the message check before it confirms the
        // dialog is the logout confirmation and not some other dialog.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(AccessActivity::class.java.name, TestSupport.nextScreen(screen).component!!.className)
        assertNull(ParseUser.getCurrentUser())
        // The same installation read again must no longer carry the blocked user's id in userId.
        assertEquals("", TestSupport.parse("GET", "installations/$installation").getString("userId"))
    }
}
