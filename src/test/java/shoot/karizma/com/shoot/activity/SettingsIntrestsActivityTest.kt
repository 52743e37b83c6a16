/*
 * Robolectric tests for the interests settings screen, which lists the user's favourite players,
 * competitions, followed matches and teams in tabs. The user rows are set up on the server with
 * SignedIn.newUser, and names are resolved from the sports data. Removing a team is confirmed in a
 * dialog and saved to the user, while adding goes through IntrestsActivity in profile mode. Rows
 * are read with ProfileActivityTest.rows, which waits for items and lays the list out.
 */
package shoot.karizma.com.shoot.activity

import android.content.DialogInterface
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.parse.ParseUser
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import shoot.karizma.com.shoot.MatchTests
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.TestSupport

@RunWith(RobolectricTestRunner::class)
class SettingsIntrestsActivityTest {
    @After
    fun out() = ParseUser.logOut()

    @Test
    fun theFavouritesComeFromTheSportsDataAndRemovingOneSavesTheUser() {
        // Favourites: team 101, player 10101, competition 8, and followed matches 1003 and "0".
        // The server has no match "0", and favTeamsDetails holds an entry for team 101 that must
        // be removed along with it.
        val user = SignedIn.newUser(JSONObject().put("favTeams", JSONArray().put("101")).put("favPlayers", JSONArray().put("10101"))
            .put("favCompetitions", JSONArray().put("8")).put("followedMatches", JSONArray().put("1003").put("0"))
            .put("favTeamsDetails", JSONArray().put(JSONObject().put("id", "101").put("9", true))))
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.tv_intrests).performClick()
        val screen = TestSupport.open<SettingsIntrestsActivity>(TestSupport.nextScreen(settings))
        // Returns the first row of a list, waiting until that list has rows.
        fun name(list: Int) = ProfileActivityTest.rows(screen, list).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("D. Ruiz", name(R.id.rv_settings_players).findViewById<TextView>(R.id.tv_championship_name_fav).text.toString())
        screen.findViewById<View>(R.id.ll_settings_intrests_competitions).performClick()
        // The competition name is shown in Arabic.
        assertEquals("الدوري الإنجليزي الممتاز", name(R.id.rv_settings_competitions).findViewById<TextView>(R.id.tv_championship_name_fav).text.toString())
        // The loading layout's parent is the competitions tab, and once its rows are shown no
        // progress bar inside it may still be visible.
        val competitions = screen.findViewById<View>(R.id.ll_loading_settings_competitions).parent as View
        assertTrue(MatchTests.all(competitions).none { it is ProgressBar && it.isShown })
        screen.findViewById<View>(R.id.ll_settings_intrests_matches).performClick()
        // Two matches are followed but one row is listed, because the match the server lacks is
        // left out.
        assertEquals(1, ProfileActivityTest.rows(screen, R.id.rv_settings_matches).adapter!!.itemCount)
        // a followed match the server no longer has leaves the others listed
        val answered = System.nanoTime() + 2_000_000_000L
        TestSupport.waitFor("both answers") { true.takeIf { System.nanoTime() > answered } }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.ll_no_settings_matches).visibility)

        screen.findViewById<View>(R.id.ll_settings_intrests_teams).performClick()
        val team = name(R.id.rv_settings_teams)
        assertEquals("آرسنال", team.findViewById<TextView>(R.id.tv_championship_name_fav).text.toString())
        team.findViewById<View>(R.id.ll_remove).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Polls until the removal empties the teams list.
        TestSupport.waitFor("the team's row to go") { screen.findViewById<android.support.v7.widget.RecyclerView>(R.id.rv_settings_teams).adapter!!.itemCount.takeIf { it == 0 } }
        val saved = SignedIn.user(user.objectId)
        // The sum is 0 only if both favTeams and favTeamsDetails are empty, so the team's details
        // go with its id.
        assertEquals(0, saved.getJSONArray("favTeams").length() + saved.getJSONArray("favTeamsDetails").length())
        // Removing a team leaves the other favourites as they were.
        assertEquals("[\"10101\"]", saved.getJSONArray("favPlayers").toString())
    }

    @Test
    fun addingGoesThroughTheInterestsInProfileModeAndKeepsTheCurrentOnes() {
        // Team 101 and competition 8 are already favourites before the add.
        val user = SignedIn.newUser(JSONObject().put("favTeams", JSONArray().put("101")).put("favCompetitions", JSONArray().put("8")))
        val screen = Robolectric.buildActivity(SettingsIntrestsActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.tv_settings_intrests_add).performClick()
        val intrests = TestSupport.open<IntrestsActivity>(TestSupport.nextScreen(screen))
        // In profile mode the interests screen shows a back control.
        assertEquals(View.VISIBLE, intrests.findViewById<View>(R.id.ll_back_intrest).visibility)
        val popular = intrests.findViewById<android.support.v7.widget.RecyclerView>(R.id.rv_popular_teams)
        TestSupport.waitFor("the popular teams") { popular.adapter?.itemCount?.takeIf { it > 0 } }
        // Finds the popular-team row for team 103 and taps its favourite icon.
        TestSupport.row(popular, intrests.teams.indexOfFirst { it.team_id == "103" }).findViewById<View>(R.id.iv_fav).performClick()
        intrests.findViewById<View>(R.id.tv_save_intrests).performClick()
        // Polls until the user holds two teams, the existing one and the one just added.
        val saved = TestSupport.waitFor("the picked team saved") { SignedIn.user(user.objectId).takeIf { it.getJSONArray("favTeams").length() == 2 } }
        // The existing team stays first and the new one is appended, and the competitions are
        // kept.
        assertEquals("[\"101\",\"103\"]", saved.getJSONArray("favTeams").toString())
        assertEquals("[\"8\"]", saved.getJSONArray("favCompetitions").toString())
    }
}
