/*
 * Runs a competition screen through a full session in English on a 360x1600 dp screen. The current
 * season loads even after a pause. The table, game weeks and scorers match the backend, and
 * picking another season reloads the table. The follow star then saves the competition to the
 * user's favourites and removes it again. Expected values come from the sports backend through the
 * season helpers. The competition is set on CompetitionDetailsActivity before opening, seasonId is
 * read back after loading, and each tab is reached through its fragment stored on
 * ShootApplication.
 */
package shoot.karizma.com.shoot.activity

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.parse.ParseUser
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.TestSupport
import shoot.karizma.com.shoot.TestSupport.waitFor
import shoot.karizma.com.shoot.activity.SportsViews.count
import shoot.karizma.com.shoot.activity.SportsViews.sports
import shoot.karizma.com.shoot.activity.SportsViews.texts

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class CompetitionDetailsActivityTest {

    @Before
    fun english() {
        // Each test asks in English, so titles and team names match the English backend answers.
        ShootApplication.language = "en"
    }

    @After
    fun out() = ParseUser.logOut()

    private fun open(id: String): CompetitionDetailsActivity {
        // The competition is looked up and stored on the static field before the screen is
        // started.
        CompetitionDetailsActivity.championship = SportsViews.competition(id)
        return TestSupport.open(Intent(RuntimeEnvironment.getApplication(), CompetitionDetailsActivity::class.java))
    }

    /**
     * Lists the competition's seasons; the test then expects the screen to open on the first
     * entry.
     */
    private fun seasons(id: String) = sports("getseasonsbycompitition", JSONObject("{\"comp_id\":\"$id\",\"lang\":\"en\"}"))
        .getJSONArray("competition").getJSONObject(0).getJSONArray("season")

    /**
     * Calls a backend function for one season by id and returns that season's object; gettable,
     * getmatchs and getPeople are each read through this shape.
     */
    private fun season(function: String, id: String) =
        sports(function, JSONObject("{\"id\":\"$id\",\"type\":\"season\",\"lang\":\"en\"}")).getJSONArray("competition").getJSONObject(0).getJSONObject("season")

    /** The season's whole-table rows, as the backend ranks them. */
    private fun table(id: String) = season("gettable", id).getJSONArray("rounds").getJSONObject(0).getJSONObject("total").getJSONArray("table")

    @Test
    fun aLeagueShowsItsTableRoundsAndScorersAnotherSeasonAndIsFollowedWithItsEventChoices() {
        val userId = SignedIn.newUser().objectId
        // paused while the season loads (the screen goes off), it loads the season once resumed
        CompetitionDetailsActivity.championship = SportsViews.competition("8")
        val details = Robolectric.buildActivity(CompetitionDetailsActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), CompetitionDetailsActivity::class.java)).create().start().resume().pause().resume().visible().get()
        val seasons = seasons("8")
        val title = details.findViewById<TextView>(R.id.tv_league_season)
        waitFor("the season") { title.text.toString().takeIf { it == seasons.getJSONObject(0).getString("title") } }
        assertEquals(seasons.getJSONObject(0).getString("season_id"), CompetitionDetailsActivity.seasonId)

        val table = table(CompetitionDetailsActivity.seasonId)
        val standings = ShootApplication.competitionStandingsFragment!!.view!!.findViewById<RecyclerView>(R.id.rv_league_standings)
        // The standings must have one row per backend table row, so a table of 18 teams needs 18
        // rows.
        waitFor("the table") { if (count(standings) == table.length()) true else null }
        SportsViews.waitShows(details, table.getJSONObject(0).getString("current_team_name"))

        details.findViewById<android.view.View>(R.id.ll_rounds).performClick()
        val rounds = ShootApplication.competitionRoundsFragment!!
        // The wait needs the fragment ready and at least one week, so an empty list read too early
        // does not pass.
        waitFor("the game weeks") { if (rounds.ready && rounds.weeks.size > 0) true else null }
        val matches = season("getmatchs", CompetitionDetailsActivity.seasonId).getJSONArray("rounds").getJSONObject(0).getJSONArray("match")
        // Weeks are the distinct gameweek values across the season's matches, so matches in weeks
        // 1, 1 and 2 give 2 weeks.
        assertEquals((0 until matches.length()).map { matches.getJSONObject(it).getString("gameweek") }.distinct().size, rounds.weeks.size)

        details.findViewById<android.view.View>(R.id.ll_top_scorer).performClick()
        val scorers = season("getPeople", CompetitionDetailsActivity.seasonId).getJSONObject("goalscorers").getJSONArray("people")
        val scorerList = ShootApplication.competitionBestScorerFragment!!.view!!.findViewById<RecyclerView>(R.id.rv_league__scorer)
        waitFor("the scorers") { if (count(scorerList) == scorers.length()) true else null }
        SportsViews.waitShows(details, scorers.getJSONObject(0).getString("match_name"))

        // Another season, touched where the header draws them: the season line opens the season list, a season reloads the tabs.
        SportsViews.touch(details, title)
        // Row 1 of the season list is the second season, whose id and title must then replace the
        // first's.
        SportsViews.touch(details, TestSupport.row(details.findViewById(R.id.rv_seasons), 1))
        assertEquals(seasons.getJSONObject(1).getString("season_id"), CompetitionDetailsActivity.seasonId)
        assertEquals(seasons.getJSONObject(1).getString("title"), title.text.toString())
        assertNotEquals(seasons.getJSONObject(0).getString("title"), title.text.toString())
        val other = table(CompetitionDetailsActivity.seasonId)
        val order = (0 until other.length()).map { other.getJSONObject(it).getString("current_team_name") }
        // The reload is confirmed by the team names, in order, matching the other season's table.
        waitFor("that season's table") { NewsData.texts(standings, R.id.tv_team_name_item).takeIf { it == order } }

        // Following: the star opens the event choices, saving them follows the competition.
        waitFor("the user's favourites") { if (details.favisready) true else null }
        details.findViewById<android.view.View>(R.id.ll_fav_league).performClick()
        val choices = TestSupport.nextScreen(details)
        // Tapping the star opens the choices screen with NotifSettingsPopUp.type set to
        // competition.
        assertEquals("competition", NotifSettingsPopUp.type)
        val popup = TestSupport.open<NotifSettingsPopUp>(choices)
        popup.findViewById<android.view.View>(R.id.iv_check_goal).performClick()
        popup.findViewById<android.view.View>(R.id.tv_save_notif_setting).performClick()
        waitFor("the choices to be saved") { if (popup.isFinishing) true else null }
        // Only the pop-up's result code is handed back, with no data intent, and the screen must
        // then count itself as followed.
        shadowOf(details).receiveResult(choices, shadowOf(popup).resultCode, null)
        assertTrue(details.isfav)
        val followed = SportsViews.user(userId)
        // The user record holds both an id list and a details list, and both must name this
        // competition after saving.
        assertEquals("8", followed.getJSONArray("favCompetitions").getString(0))
        assertEquals("8", followed.getJSONArray("favCompetitionsDetails").getJSONObject(0).getString("id"))

        // A second tap on the star unfollows with no choices screen, and favisready signals when
        // that save is done.
        details.findViewById<android.view.View>(R.id.ll_fav_league).performClick()
        waitFor("the unfollow to be saved") { if (details.favisready) true else null }
        assertFalse(details.isfav)
        val unfollowed = SportsViews.user(userId)
        assertEquals(0, unfollowed.getJSONArray("favCompetitions").length())
        // Both favourite lists end empty, not just the id list.
        assertEquals(0, unfollowed.getJSONArray("favCompetitionsDetails").length())
    }
}
