/*
 * Robolectric tests for signing up. One test runs the full flow: picking an avatar, a country and
 * a language, saving, landing on the interests screen, and checking the user, avatar file and
 * installation rows on the server. The other makes one bad entry at a time and checks that each is
 * refused with its own message. Results from the avatar screen are handed back to sign-up by hand
 * through the shadow, and each test starts logged out.
 */
package shoot.karizma.com.shoot.activity

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.parse.ParseUser
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.TestSupport
import shoot.karizma.com.shoot.model.CountryModel

@RunWith(RobolectricTestRunner::class)
class SignUpActivityTest {

    @Before
    fun signOut() {
        ParseUser.logOut()
    }

    /**
     * All five fields are set on every call, so each case starts from a complete form and no
     * earlier value carries over.
     */
    private fun fill(signUp: SignUpActivity, name: String, pseudo: String, email: String, password: String, confirm: String) {
        signUp.findViewById<EditText>(R.id.et_full_name).setText(name)
        signUp.findViewById<EditText>(R.id.et_pseudo).setText(pseudo)
        signUp.findViewById<EditText>(R.id.et_email_sign_up).setText(email)
        signUp.findViewById<EditText>(R.id.et_password_sign_up).setText(password)
        signUp.findViewById<EditText>(R.id.et_confirm_password).setText(confirm)
    }

    @Test
    fun aNewUserSignsUpWithAvatarCountryAndLanguageAndIsLedToTheInterests() {
        val app = RuntimeEnvironment.getApplication()
        val access = TestSupport.open<AccessActivity>(Intent(app, AccessActivity::class.java))
        access.findViewById<View>(R.id.tv_sign_up).performClick()
        val signUp = TestSupport.open<SignUpActivity>(TestSupport.nextScreen(access))

        // avatar: the third built-in one
        signUp.findViewById<View>(R.id.ll_change_photo).performClick()
        // The avatar screen is started for a result, and its intent is kept to pass that result
        // back.
        val forAvatar = shadowOf(signUp).nextStartedActivityForResult
        val avatars = TestSupport.open<AvatarSelectActivity>(forAvatar.intent)
        TestSupport.row(avatars.findViewById<RecyclerView>(R.id.rv_avatars), 2).findViewById<View>(R.id.avatar).performClick()
        avatars.findViewById<View>(R.id.tv_save_avatar).performClick()
        // Saving an avatar finishes the avatar screen.
        assertTrue(avatars.isFinishing)
        // Robolectric does not return the result on its own, so it is handed to sign-up here.
        shadowOf(signUp).receiveResult(forAvatar.intent, shadowOf(avatars).resultCode, shadowOf(avatars).resultIntent)
        // reopened with that pick checked, another tile moves the one check
        signUp.findViewById<View>(R.id.ll_change_photo).performClick()
        val again = TestSupport.open<AvatarSelectActivity>(shadowOf(signUp).nextStartedActivityForResult.intent)
        val tiles = again.findViewById<RecyclerView>(R.id.rv_avatars)
        TestSupport.row(tiles, 5).findViewById<View>(R.id.avatar).performClick()
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(2, 5).map { TestSupport.row(tiles, it).findViewById<View>(R.id.check).visibility })
        GettingIn.forgetStarted(signUp)

        // country from the dialog, language from its dialog
        signUp.findViewById<View>(R.id.ll_country).performClick()
        val countries = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.list_country)
        // Polls until the country list has loaded and returns France's position; until then the
        // search yields null.
        val france = TestSupport.waitFor("the countries") {
            (0 until countries.adapter.count).firstOrNull { (countries.adapter.getItem(it) as CountryModel).nameEN == "France" }
        }
        // Builds France's row view with no recycled view and clicks it, as a tap on that row
        // would.
        countries.adapter.getView(france, null, countries).performClick()
        assertEquals("France", signUp.findViewById<TextView>(R.id.tv_country_2).text.toString())
        signUp.findViewById<View>(R.id.tv_language).performClick()
        // The first language entry is Arabic, as the label read back shows.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_lng_name1).performClick()
        assertEquals("العربية", signUp.findViewById<TextView>(R.id.tv_language_2).text.toString())

        // One unique suffix makes the name, pseudo-name and e-mail all new.
        val s = TestSupport.unique()
        val email = "up-$s@shoot.local"
        fill(signUp, "Up $s", "up$s", email, GettingIn.PASSWORD, GettingIn.PASSWORD)
        signUp.findViewById<View>(R.id.tv_save_profile).performClick()
        assertEquals(IntrestsActivity::class.java.name, TestSupport.nextScreen(signUp).component!!.className)
        TestSupport.waitFor("the installation to be saved") { signUp.isFinishing.takeIf { it } }

        val user = TestSupport.find("users", JSONObject().put("email", email)).getJSONObject(0)
        // The e-mail is also stored as the username.
        assertEquals(email, user.getString("username"))
        assertEquals("Up $s", user.getString("fullName"))
        assertEquals("up$s", user.getString("pseudoName"))
        assertEquals("France", user.getString("country"))
        assertEquals("العربية", user.getString("language"))
        // A new user starts with zero points.
        assertEquals(0, user.getInt("points"))
        val avatar = TestSupport.parse("GET", "classes/Files/" + user.getJSONObject("avatar").getString("objectId"))
        assertEquals("image", avatar.getString("type"))
        assertTrue(avatar.getString("large").contains("/files/"))
        // The large and small urls are the same file.
        assertEquals(avatar.getString("large"), avatar.getString("small"))
        val installation = TestSupport.find("installations", JSONObject().put("userId", user.getString("objectId")))
        assertEquals(1, installation.length())
        // Sign-up turns push on in the user's installation.
        assertTrue(installation.getJSONObject(0).getBoolean("pushActivated"))
        assertEquals(user.getString("objectId"), ParseUser.getCurrentUser().objectId)
    }

    @Test
    fun anEmptyFieldAMismatchATakenPseudoNameOrATakenEmailIsRefusedWithItsMessage() {
        val app = RuntimeEnvironment.getApplication()
        // Sign-up is opened directly here, since only the form checks are tested.
        val signUp = TestSupport.open<SignUpActivity>(Intent(app, SignUpActivity::class.java))
        val save = signUp.findViewById<View>(R.id.tv_save_profile)
        val s = TestSupport.unique()
        // An existing user whose pseudo-name and e-mail the later cases reuse.
        val taken = GettingIn.newUser()

        // The full name is left empty while every other field is valid, so only the name check can
        // refuse.
        fill(signUp, "", "up$s", "up-$s@shoot.local", "a", "a")
        save.performClick()
        assertEquals(signUp.getString(R.string.enter_full_name), signUp.findViewById<EditText>(R.id.et_full_name).error)

        // Passwords a and b differ, so the confirmation field gets the mismatch error.
        fill(signUp, "Up", "up$s", "up-$s@shoot.local", "a", "b")
        save.performClick()
        assertEquals(signUp.getString(R.string.match_pass), signUp.findViewById<EditText>(R.id.et_confirm_password).error)

        // A taken pseudo-name is only found by asking the server, so its error appears after a
        // wait.
        fill(signUp, "Up", taken.pseudo, "up-$s@shoot.local", "a", "a")
        save.performClick()
        TestSupport.waitFor("the pseudo-name to be refused") { signUp.findViewById<EditText>(R.id.et_pseudo).error }
        assertEquals(signUp.getString(R.string.used_pseudo), signUp.findViewById<EditText>(R.id.et_pseudo).error)

        // The taken e-mail is checked only after the pseudo-name passes, and it is also refused by
        // the server.
        fill(signUp, "Up", "up$s", taken.email, "a", "a")
        save.performClick()
        TestSupport.waitFor("the e-mail to be refused") { signUp.findViewById<EditText>(R.id.et_email_sign_up).error }
        assertEquals(signUp.getString(R.string.error_email), signUp.findViewById<EditText>(R.id.et_email_sign_up).error)

        // No attempt created a user with the fresh pseudo-name or started another screen.
        assertEquals(0, TestSupport.find("users", JSONObject().put("pseudoName", "up$s")).length())
        assertEquals(null, shadowOf(signUp).nextStartedActivity)
    }
}
