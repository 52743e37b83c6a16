/*
 * Drives the first-run interests flow end to end under Robolectric against the local backend, then
 * checks what it saved. A fresh user signs in, ticks a popular team, walks Europe, then England,
 * then a competition and its teams, and saves. The results are handed back up the chain by hand, a
 * player is picked on the squads screen, and the user row is read back over REST to check the
 * three favourite arrays. The screens share static pick lists on PlayersTeamActivity and one
 * started-activity queue, so both are reset or drained before the checks that depend on them.
 */
package shoot.karizma.com.shoot.activity

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.parse.ParseUser
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.TestSupport

/** Interests on first run: popular teams, areas, competitions, their teams and squads from the sports-data API. */
@RunWith(RobolectricTestRunner::class)
class IntrestsActivityTest {

    /**
     * Runs both before and after each test, so neither a signed-in user nor the static pick lists
     * on PlayersTeamActivity carry over from one test, or from a failed run, into the next.
     */
    @Before
    @After
    fun freshPicks() {
        ParseUser.logOut()
        PlayersTeamActivity.teams.clear()
        PlayersTeamActivity.champs.clear()
        PlayersTeamActivity.players.clear()
    }

    /**
     * Finds the RecyclerView and waits until its adapter reports at least one row, since these
     * lists fill from network answers after the screen opens. The what text names the wait. It
     * returns the list itself so callers can pick rows by position.
     */
    private fun list(activity: Activity, id: Int, what: String): RecyclerView {
        val list = activity.findViewById<RecyclerView>(id)
        TestSupport.waitFor(what) { list.adapter?.itemCount?.takeIf { it > 0 } }
        return list
    }

    @Test
    fun theTickedTeamsCompetitionAndPlayerAreSavedOnTheNewUser() {
        val app = RuntimeEnvironment.getApplication()
        // A user of its own starts with no favourites, so the exact-array assertions at the end
        // see only this test's picks.
        val user = GettingIn.newUser()
        ParseUser.logIn(user.email, GettingIn.PASSWORD)

        // as sign-up leaves it: a popular team ticked
        val intrests = TestSupport.open<IntrestsActivity>(Intent(app, IntrestsActivity::class.java))
        val popular = list(intrests, R.id.rv_popular_teams, "the popular teams")
        // Exactly five popular teams are expected. The first row's title must match the activity's
        // backing list, so the star clicked below belongs to the team whose id was just
        // remembered.
        assertEquals(5, popular.adapter!!.itemCount)
        val popularTeam = intrests.teams[0].team_id!!
        assertEquals(intrests.teams[0].current_team_name, TestSupport.row(popular, 0).findViewById<TextView>(R.id.tv_team_name).text.toString())
        TestSupport.row(popular, 0).findViewById<View>(R.id.iv_fav).performClick()

        // Europe, then England, then its competition and one of its teams
        list(intrests, R.id.rv_areas_intrest, "the areas")
        // Rows are located by area id in the activity's own list rather than by a fixed position,
        // so the order the areas come back in does not matter.
        TestSupport.row(intrests.findViewById(R.id.rv_areas_intrest), intrests.areas.indexOfFirst { it.area_id == "2" })
                .findViewById<View>(R.id.ll_go).performClick()
        // The screen was started for a result. The returned record keeps the intent that is needed
        // later to hand the result back.
        val toEurope = shadowOf(intrests).nextStartedActivityForResult
        val europe = TestSupport.open<IntrestAreasListActivity>(toEurope.intent)
        TestSupport.row(list(europe, R.id.rv_sub_areas_intrest, "Europe's countries"), europe.subAreas.indexOfFirst { it.area_id == "10" })
                .findViewById<View>(R.id.ll_go).performClick()
        val toEngland = shadowOf(europe).nextStartedActivityForResult
        val england = TestSupport.open<IntrestChampionshipActivity>(toEngland.intent)
        // The first competition must have id 8, the value the last assertion expects in
        // favCompetitions. That row is both ticked and opened.
        val competitions = list(england, R.id.rv_sub_areas_intrest_championship, "England's competitions")
        assertEquals("8", england.subAreasCompetitions[0].competition_id)
        TestSupport.row(competitions, 0).findViewById<View>(R.id.ll_fav_champ).performClick()
        TestSupport.row(competitions, 0).findViewById<View>(R.id.ll_go_fav).performClick()
        val leagueTeams = TestSupport.open<ChampionshipTeamsActivity>(shadowOf(england).nextStartedActivityForResult.intent)
        val table = list(leagueTeams, R.id.rv_teams, "the league's teams")
        // Takes the first league team whose id differs from the popular team, so two distinct ids
        // are saved and the expected team array has two entries.
        val other = leagueTeams.teams.indexOfFirst { it.team_id != popularTeam }
        val otherTeam = leagueTeams.teams[other].team_id
        TestSupport.row(table, other).findViewById<View>(R.id.iv_fav).performClick()
        leagueTeams.findViewById<View>(R.id.ll_back_intrest_teams).performClick()

        // saving hands the result back up to the interests, which lead on to the squads
        england.findViewById<View>(R.id.tv_save_intrests_sub_areas_championship).performClick()
        // Empties the shared started-activity queue, so nextScreen below sees only what the
        // interests screen starts after the hand-back, not the screens opened earlier.
        GettingIn.forgetStarted(intrests)
        // Results are passed up one level at a time by hand, England to Europe, then Europe to the
        // interests, in the order a real back stack would return them.
        shadowOf(europe).receiveResult(toEngland.intent, shadowOf(england).resultCode, null)
        shadowOf(intrests).receiveResult(toEurope.intent, shadowOf(europe).resultCode, null)
        val toSquads = TestSupport.nextScreen(intrests)
        assertEquals(PlayersTeamActivity::class.java.name, toSquads.component!!.className)

        val squads = TestSupport.open<PlayersTeamActivity>(toSquads)
        val squadTeams = list(squads, R.id.rv_players_teams, "the squads")
        // Two squads are expected, one for each ticked team.
        assertEquals(2, squadTeams.adapter!!.itemCount)
        // Remembers the first player of the first squad, the one whose star is clicked on the next
        // line.
        val player = squads.data[0].players!![0].people_id
        TestSupport.row(TestSupport.row(squadTeams, 0).findViewById(R.id.rv_players), 0).findViewById<View>(R.id.iv_fav).performClick()
        // Drained again so that the only screen found after saving is the one that save starts.
        GettingIn.forgetStarted(squads)
        squads.findViewById<View>(R.id.tv_save_intrests_3).performClick()
        assertEquals(MainActivity::class.java.name, TestSupport.nextScreen(squads).component!!.className)

        // The arrays must hold exactly the ticked ids, and the team array must list the popular
        // team first, then the league team.
        val saved = TestSupport.parse("GET", "users/${user.id}")
        assertEquals("[\"$popularTeam\",\"$otherTeam\"]", saved.getJSONArray("favTeams").toString())
        assertEquals("[\"8\"]", saved.getJSONArray("favCompetitions").toString())
        assertEquals("[\"$player\"]", saved.getJSONArray("favPlayers").toString())
    }
}
