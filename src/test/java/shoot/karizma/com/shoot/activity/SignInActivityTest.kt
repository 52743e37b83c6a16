/*
 * Robolectric tests for signing in from the access screen: a correct login reaches the home screen
 * and registers one installation, and a wrong password or an unknown e-mail is refused with the
 * login error toast. A blocked user is sent to the blocked screen. Users come from
 * GettingIn.newUser with the shared GettingIn.PASSWORD, and each test starts logged out.
 */
package shoot.karizma.com.shoot.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.parse.ParseUser
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.TestSupport

@RunWith(RobolectricTestRunner::class)
class SignInActivityTest {

    @Before
    fun signOut() {
        ParseUser.logOut()
    }

    /**
     * Walks from the access screen to sign-in, fills both fields and taps sign-in. It returns
     * without waiting, so callers wait for the outcome themselves.
     */
    private fun signIn(email: String, password: String): SignInActivity {
        val app = RuntimeEnvironment.getApplication()
        val access = TestSupport.open<AccessActivity>(Intent(app, AccessActivity::class.java))
        access.findViewById<View>(R.id.tv_sign_in).performClick()
        val signIn = TestSupport.open<SignInActivity>(TestSupport.nextScreen(access))
        signIn.findViewById<EditText>(R.id.et_email).setText(email)
        signIn.findViewById<EditText>(R.id.et_password).setText(password)
        signIn.findViewById<View>(R.id.tv_sign_in_action).performClick()
        return signIn
    }

    @Test
    fun theRightEmailAndPasswordEnterTheMainScreen() {
        val user = GettingIn.newUser()
        val signIn = signIn(user.email, GettingIn.PASSWORD)
        val next = TestSupport.nextScreen(signIn)
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals(user.id, ParseUser.getCurrentUser().objectId)
        // The sign-in screen finishes only after the installation is saved, so its finishing marks
        // that the row can be read.
        TestSupport.waitFor("the installation to be saved") { signIn.isFinishing.takeIf { it } }
        val installation = TestSupport.find("installations", JSONObject().put("userId", user.id))
        // Exactly one installation row refers to the user.
        assertEquals(1, installation.length())
        assertEquals(true, installation.getJSONObject(0).getBoolean("newspushActivated"))
        // Launching the home screen from the intent checks that it starts for the signed-in user.
        TestSupport.open<MainActivity>(next)
    }

    @Test
    fun aWrongPasswordOrAnUnknownEmailIsRefusedAndABlockedUserIsLedToTheBlockedScreen() {
        val user = GettingIn.newUser()
        val wrong = signIn(user.email, "not-" + GettingIn.PASSWORD)
        // Polls until a toast appears.
        TestSupport.waitFor("the refusal") { ShadowToast.getTextOfLatestToast() }
        assertEquals(wrong.getString(R.string.login_error), ShadowToast.getTextOfLatestToast())
        // A refused login starts no screen and leaves no current user.
        assertNull(shadowOf(wrong).nextStartedActivity)
        assertNull(ParseUser.getCurrentUser())

        // Clearing the toasts keeps the next wait from seeing the first refusal's toast.
        ShadowToast.reset()
        // A unique address on a local domain belongs to no user.
        val unknown = signIn("nobody-" + TestSupport.unique() + "@shoot.local", GettingIn.PASSWORD)
        TestSupport.waitFor("the refusal") { ShadowToast.getTextOfLatestToast() }
        assertEquals(unknown.getString(R.string.login_error), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(unknown).nextStartedActivity)

        val blocked = GettingIn.newUser(blocked = true)
        val signIn = signIn(blocked.email, GettingIn.PASSWORD)
        assertEquals(BlockedUserActivity::class.java.name, TestSupport.nextScreen(signIn).component!!.className)
        // A blocked user is still signed in; only the next screen differs.
        assertEquals(blocked.id, ParseUser.getCurrentUser().objectId)
    }
}
