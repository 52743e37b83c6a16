/*
 * Robolectric tests of signing in through the access screen's Twitter and Facebook buttons against
 * the local backend. Each test first deletes the fixed identity's user. It then signs in once and
 * checks that the new user is sent to IntrestsActivity with the expected profile and one
 * installation. Finally it signs out and signs in again, and checks that the same objectId is sent
 * to MainActivity. The order matters: the returning-user half relies on the row the first sign-in
 * created.
 */
package shoot.karizma.com.shoot.activity

import android.content.Intent
import android.view.View
import com.parse.ParseUser
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.TestSupport

/** Facebook and Twitter sign-in through the stand-ins, which sign in fixed local identities. */
@RunWith(RobolectricTestRunner::class)
class AccessActivityTest {

    @Before
    fun signOut() {
        // Clears any cached user, so the access screen is never skipped for a test left signed in.
        ParseUser.logOut()
    }

    private fun access() = TestSupport.open<AccessActivity>(Intent(RuntimeEnvironment.getApplication(), AccessActivity::class.java))

    /**
     * Matches on the provider's id inside authData, where Parse keeps linked sign-in identities.
     * The master key lets users be queried.
     */
    private fun users(provider: String, id: String) = TestSupport.find("users", JSONObject().put("authData.$provider.id", id))

    /** Deletes the local identity's user, so that the next sign-in makes a new one. */
    private fun forget(provider: String, id: String) {
        val users = users(provider, id)
        // No match means nothing to delete. Any earlier user is removed, so the first sign-in must
        // create one.
        for (i in 0 until users.length()) TestSupport.parse("DELETE", "users/" + users.getJSONObject(i).getString("objectId"))
    }

    @Test
    fun aNewTwitterUserGoesToTheInterestsAndAReturningOneToTheMainScreen() {
        forget("twitter", "local-twitter-user")
        val first = access()
        first.findViewById<View>(R.id.ll_twitter).performClick()
        // A new user is routed to the interests screen, not straight to the main screen.
        assertEquals(IntrestsActivity::class.java.name, TestSupport.nextScreen(first).component!!.className)
        // Polls until the screen finishes, which gives the installation save time to reach the
        // backend before the count below.
        TestSupport.waitFor("the installation to be saved") { first.isFinishing.takeIf { it } }
        val user = users("twitter", "local-twitter-user").getJSONObject(0)
        assertEquals("local_twitter_user", user.getString("pseudoName"))
        assertEquals("local_twitter_user", user.getString("fullName"))
        assertEquals("English", user.getString("language"))
        // A Twitter sign-in here stores country as an empty string, not leaving it unset.
        assertEquals("", user.getString("country"))
        val id = user.getString("objectId")
        // Exactly one installation must point at the new user.
        assertEquals(1, TestSupport.find("installations", JSONObject().put("userId", id)).length())

        ParseUser.logOut()
        val again = access()
        again.findViewById<View>(R.id.ll_twitter).performClick()
        // The second sign-in finds the existing authData user. It goes to MainActivity and reuses
        // the same objectId instead of making a duplicate.
        assertEquals(MainActivity::class.java.name, TestSupport.nextScreen(again).component!!.className)
        assertEquals(id, ParseUser.getCurrentUser().objectId)
    }

    @Test
    fun aNewFacebookUserGoesToTheInterestsWithTheProfileFromTheGraphAndAReturningOneToTheMainScreen() {
        forget("facebook", "local-facebook-user")
        val first = access()
        first.findViewById<View>(R.id.ll_facebook).performClick()
        // The Graph's /me of the stand-in's token is answered by the local backend with the local identity.
        assertEquals(IntrestsActivity::class.java.name, TestSupport.nextScreen(first, 60).component!!.className)
        val user = users("facebook", "local-facebook-user").getJSONObject(0)
        assertEquals("Local Facebook User", user.getString("fullName"))
        assertEquals("Local Facebook User", user.getString("pseudoName"))
        assertEquals("local.facebook.user@shoot.local", user.getString("email"))
        assertEquals("local.facebook.user@shoot.local", user.getString("username"))
        // These profile fields come from the Graph answer for the identity, not from defaults like
        // Twitter's.
        assertEquals("Saudi Arabia", user.getString("country"))
        // avatar is a pointer to a Files row, so it is fetched separately to read its large
        // picture address.
        val avatar = TestSupport.parse("GET", "classes/Files/" + user.getJSONObject("avatar").getString("objectId"))
        assertEquals("https://graph.facebook.com/local-facebook-user/picture?type=large", avatar.getString("large"))
        assertEquals(user.getString("objectId"), ParseUser.getCurrentUser().objectId)

        ParseUser.logOut()
        val again = access()
        again.findViewById<View>(R.id.ll_facebook).performClick()
        assertEquals(MainActivity::class.java.name, TestSupport.nextScreen(again).component!!.className)
        assertEquals(user.getString("objectId"), ParseUser.getCurrentUser().objectId)
        // Signing in again must not add a second installation for the same user, so the count
        // stays 1 once the save has landed.
        TestSupport.waitFor("the installation to be saved") { again.isFinishing.takeIf { it } }
        assertEquals(1, TestSupport.find("installations", JSONObject().put("userId", user.getString("objectId"))).length())
    }
}
