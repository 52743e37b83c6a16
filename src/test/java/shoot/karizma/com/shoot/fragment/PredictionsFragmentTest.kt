/*
 * Tests the predictions tab of the main screen against the test server. The first test checks that
 * match 8110's row shows the same split as the server's prediction rows, and that a vote saved
 * elsewhere changes the row live. The second checks that a user's favourite competition is listed
 * first. percent rebuilds the expected text from a prediction row's three vote arrays, and
 * competitions reads the competition order from the views shown.
 */
package shoot.karizma.com.shoot.fragment

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.parse.ParseUser
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import shoot.karizma.com.shoot.MatchTests
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.TestSupport
import shoot.karizma.com.shoot.activity.SignedIn
import shoot.karizma.com.shoot.activity.MainActivity
import shoot.karizma.com.shoot.activity.PredictionsDetailsActivity
import shoot.karizma.com.shoot.activity.PredictionsDetailsActivityTest.Companion.rows
import shoot.karizma.com.shoot.activity.PredictionsDetailsActivityTest.Companion.vote

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class PredictionsFragmentTest {

    /**
     * Logging out before and after keeps the first test a visitor and stops the second test's user
     * from leaking on.
     */
    @Before @After
    fun visitor() = ParseUser.logOut()

    @Before
    fun english() { ShootApplication.language = "en" } // the language the settings screen sets

    private fun percent(row: JSONObject, list: String): String {
        // The share is the list's length times 100 over all votes, with integer division. For
        // example, 1 vote of 3 gives 33%. With no votes at all it gives 0% instead of dividing by
        // zero.
        val total = listOf("team_a_wins", "team_b_wins", "draws").sumOf { row.getJSONArray(it).length() }
        return if (total == 0) "0%" else "${row.getJSONArray(list).length() * 100 / total}%"
    }

    @Test
    fun theDaysMatchesShowTheirSplitAndAVoteElsewhereUpdatesItLive() {
        val main = TestSupport.open<MainActivity>(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java))
        main.findViewById<View>(R.id.ll_prediction).performClick()
        val root = main.supportFragmentManager.fragments.filterIsInstance<PredictionsFragment>().first().view!!
        fun row() = MatchTests.up(MatchTests.text(root, "Manchester City"), R.id.ll_match_item_cell_predictions)
        // shown gives the row's text only when it equals the percent of some server row for 8110,
        // so waitFor polls until the screen agrees with the server.
        val shown = { list: String, id: Int -> row()?.findViewById<TextView>(id)?.text?.toString()?.takeIf { t -> rows("8110").any { percent(it, list) == t } } }
        TestSupport.waitFor("the split of Manchester City v Chelsea") { shown("team_a_wins", R.id.tv_wins_team_a) }
        assertEquals(listOf("Premier League", "Saudi Pro League"), competitions(root))

        // Another fan votes for Chelsea (a new user, saved with the master key).
        val email = "p13-${System.nanoTime()}@shoot.local"
        val fan = TestSupport.parse("POST", "users", JSONObject(mapOf("username" to email, "email" to email, "password" to "shoot1234"))).getString("objectId")
        Thread.sleep(1000) // the live subscription follows the list's load
        // The Chelsea split is read before the vote, so the wait below can demand a change and not
        // just any value the server agrees with.
        val before = row()!!.findViewById<TextView>(R.id.tv_wins_team_b).text.toString()
        vote("8110", "team_b_wins", fan)
        TestSupport.waitFor("the live split") { shown("team_b_wins", R.id.tv_wins_team_b)?.takeIf { it != before } }

        row()!!.performClick()
        assertEquals(PredictionsDetailsActivity::class.java.name, TestSupport.nextScreen(main).component!!.className)
        assertEquals("8110", PredictionsDetailsActivity.matchid)
        // The details screen gets its match and prediction row through static fields, and that row
        // must be one of the server's rows for 8110.
        assertTrue(rows("8110").any { it.getString("objectId") == PredictionsDetailsActivity.predictions.objectId })
    }

    /** The competitions in the order shown, known by their first matches' home sides. */
    private fun competitions(root: View) = MatchTests.all(root).filter { it is TextView && it.isShown && it.text.toString() in setOf("Liverpool", "Al Hilal") }
        .map { if ((it as TextView).text.toString() == "Liverpool") "Premier League" else "Saudi Pro League" }.distinct()

    @Test
    fun theUsersFavouriteCompetitionsArePinnedFirst() {
        val me = SignedIn.newUser().objectId
        // The favourite is written on the server by REST, so the current user is fetched again to
        // see it before the screen opens.
        TestSupport.parse("PUT", "users/$me", JSONObject("""{"favCompetitions":["100"]}"""))
        ParseUser.getCurrentUser().fetch()
        val main = TestSupport.open<MainActivity>(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java))
        main.findViewById<View>(R.id.ll_prediction).performClick()
        val root = main.supportFragmentManager.fragments.filterIsInstance<PredictionsFragment>().first().view!!
        TestSupport.waitFor("both competitions") { competitions(root).takeIf { it.size == 2 } }
        // With favCompetitions set to 100, the Saudi Pro League is listed above the Premier
        // League, the reverse of the order the first test sees.
        assertEquals(listOf("Saudi Pro League", "Premier League"), competitions(root))
    }
}
