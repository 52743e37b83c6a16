/*
 * Checks the notification pop-up for following teams, matches and players as a signed-in Parse
 * user. follow sets the pop-up's static type and id, launches it, and checks that its window fills
 * the display with single-line labels and a reachable save button. It then ticks the given boxes,
 * saves, waits for the activity to finish with RESULT_OK and reads the user back. The tests
 * inspect which JSON arrays on that user were filled and how repeated follows behave.
 */
package shoot.karizma.com.shoot.activity

import android.app.Activity
import android.content.Intent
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
import org.robolectric.Shadows.shadowOf
import shoot.karizma.com.shoot.MatchTests
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.TestSupport

@RunWith(RobolectricTestRunner::class)
class NotifSettingsPopUpTest {
    @After
    fun out() = ParseUser.logOut()

    /** Opens the pop-up as TeamDetails / FollowMatchClickListener do (statics type and id), ticks, saves; returns the saved user. */
    private fun follow(type: String, id: String, vararg ticks: Int): JSONObject {
        // These statics must be set before the pop-up opens so that it sees them; they stay set
        // for any later open.
        NotifSettingsPopUp.type = type
        NotifSettingsPopUp.id = id
        val popup = TestSupport.open<NotifSettingsPopUp>(Intent(RuntimeEnvironment.getApplication(), NotifSettingsPopUp::class.java))
        // The window keeps the display's size the pop-up sets, with every label on one line and save inside it.
        val window = popup.window.decorView
        val save = popup.findViewById<View>(R.id.tv_save_notif_setting)
        assertEquals(listOf(popup.resources.displayMetrics.widthPixels, popup.resources.displayMetrics.heightPixels), listOf(window.width, window.height))
        assertTrue(MatchTests.all(window).all { it !is TextView || !it.isShown || it.lineCount == 1 })
        // The save button's top in window coordinates plus its height must stay within the window
        // height, so the whole button lies inside it.
        assertTrue(save.height > 0 && IntArray(2).also { save.getLocationInWindow(it) }[1] + save.height <= window.height)
        for (tick in ticks) popup.findViewById<View>(tick).performClick()
        popup.findViewById<View>(R.id.tv_save_notif_setting).performClick()
        // The wait ends only once isFinishing is true, so the result code is read after the pop-up
        // has closed.
        TestSupport.waitFor("the pop-up to save and close") { popup.isFinishing.takeIf { it } }
        assertEquals(Activity.RESULT_OK, shadowOf(popup).resultCode)
        return SignedIn.user(ParseUser.getCurrentUser().objectId)
    }

    @Test
    fun followingATeamSavesItsIdAndTheChosenEvents() {
        SignedIn.newUser()
        val user = follow("team", "101", R.id.iv_check_red_card, R.id.iv_check_yellow_card)
        assertEquals("[\"101\"]", user.getJSONArray("favTeams").toString())
        val events = user.getJSONArray("favTeamsDetails").getJSONObject(0)
        assertEquals("101", events.getString("id"))
        // With only the red and yellow card boxes ticked, keys 9, 12 and 11 must read true and 13
        // false.
        assertEquals(listOf(true, true, true, false), listOf("9", "12", "11", "13").map { events.getBoolean(it) })
    }

    @Test
    fun eachTypeHasItsOwnListsAndFollowingTheSameIdAgainAddsOnlyItsEvents() {
        SignedIn.newUser()
        follow("match", "8110", R.id.iv_check_all)
        val user = follow("player", "10101")
        assertEquals("[\"8110\"]", user.getJSONArray("followedMatches").toString())
        assertEquals(true, user.getJSONArray("followedMatchesDetails").getJSONObject(0).getBoolean("141"))
        assertEquals("[\"10101\"]", user.getJSONArray("favPlayers").toString())
        // Following a match and a player must leave favTeams absent rather than empty.
        assertEquals(false, user.has("favTeams"))
        // A second follow of match 8110 with no boxes ticked must not add a second id or a second
        // details entry.
        val again = follow("match", "8110")
        assertEquals(1, again.getJSONArray("followedMatches").length())
        assertEquals(1, again.getJSONArray("followedMatchesDetails").length())
    }
}
