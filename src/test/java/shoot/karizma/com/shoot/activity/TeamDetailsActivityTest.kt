/*
 * A single test covers team 103 from start to end, using a freshly signed-in user. The expected
 * numbers come from the same cloud functions called straight on the backend: the squad size, the
 * trophy count, player 9's competitions and goals, and his membership role. The player tapped is
 * row 9 of both the list and the squad answer. The test then follows the team and the player
 * through the star and its event pop-up, and checks the user's favourite fields on the server.
 * Last, unfollowing the player empties those fields.
 */
package shoot.karizma.com.shoot.activity

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import org.json.JSONObject
import com.parse.ParseUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.TestSupport
import shoot.karizma.com.shoot.TestSupport.waitFor
import shoot.karizma.com.shoot.activity.SportsViews.count
import shoot.karizma.com.shoot.activity.SportsViews.sports

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class TeamDetailsActivityTest {

    /**
     * Each test starts signed out and in English, matching the "lang":"en" of the direct cloud
     * calls so that the screen and the backend answers agree.
     */
    @Before
    fun english() {
        com.parse.ParseUser.logOut()
        ShootApplication.language = "en"
    }

    @Test
    fun aTeamShowsItsSquadAndTrophiesAndAPlayerOpensWithHisCompetitionsBothFollowed() {
        val userId = SignedIn.newUser().objectId
        // TeamDetailsActivity takes its team from these static fields, so they must be set before
        // the screen opens.
        TeamDetailsActivity.teamid = "103"
        TeamDetailsActivity.teamname = "Liverpool"
        TeamDetailsActivity.team_url = ""
        val team = TestSupport.open<TeamDetailsActivity>(Intent(RuntimeEnvironment.getApplication(), TeamDetailsActivity::class.java))
        val squad = sports("getsquad", JSONObject("{\"ids\":[\"103\"],\"lang\":[\"en\"]}")).getJSONArray("team").getJSONObject(0).getJSONArray("people")
        val trophies = sports("gettrophies", JSONObject("{\"id\":\"103\",\"type\":\"team\",\"lang\":\"en\"}")).getJSONArray("competition")

        team.findViewById<android.view.View>(R.id.tv_team_players).performClick()
        // The tab's fragment is reached through ShootApplication's static reference once the tab
        // click has shown it.
        val players = ShootApplication.teamDetailPlayersFragment!!.view!!.findViewById<RecyclerView>(R.id.rv_team_players)
        waitFor("the squad") { if (count(players) == squad.length()) true else null }
        team.findViewById<android.view.View>(R.id.tv_team_awards).performClick()
        val awards = ShootApplication.teamDetailTrophiesFragment!!.view!!.findViewById<RecyclerView>(R.id.rv_team_trophies)
        waitFor("the trophies") { if (count(awards) == trophies.length()) true else null }
        TestSupport.rowShowing(awards, R.id.tv_trophy_name, "Premier League")

        // The players tab is brought back first because the trophies tab is showing.
        team.findViewById<android.view.View>(R.id.tv_team_players).performClick()
        // Row 9 and squad index 9 must be the same player; the name check below holds only if the
        // list keeps the backend's order.
        SportsViews.tapRow(players, 9)
        val player = TestSupport.open<PlayerInformationActivity>(TestSupport.nextScreen(team))
        val scorer = squad.getJSONObject(9)
        val name = player.findViewById<TextView>(R.id.tv_player_name_info)
        waitFor("the player") { name.text.toString().takeIf { it == scorer.getString("common_name") } }
        // The player's first membership gives the expected role, and its season statistics give
        // the competition count and the first row's goals.
        val membership = sports("getplayer", JSONObject("{\"ids\":[\"${scorer.getString("people_id")}\"],\"lang\":[\"en\"]}"))
            .getJSONArray("people").getJSONObject(0).getJSONArray("membership").getJSONObject(0)
        val stats = membership.getJSONArray("season_statistic")
        val comps = ShootApplication.playerCompetitionsFragment!!.view!!.findViewById<RecyclerView>(R.id.rv_player_comps)
        waitFor("the player's competitions") { if (count(comps) == stats.length()) true else null }
        player.findViewById<android.view.View>(R.id.tv_player_teams).performClick()
        val teams = ShootApplication.playerTeamsFragment!!.view!!.findViewById<RecyclerView>(R.id.rv_player_teams)
        waitFor("the player's teams") { if (count(teams) == 1) true else null }
        SportsViews.waitShows(player, "Liverpool")
        SportsViews.tapRow(teams, 0)
        val membershipCard = TestSupport.open<PlayerTeamDetailsActivity>(TestSupport.nextScreen(player))
        assertEquals(membership.getString("role"), membershipCard.findViewById<TextView>(R.id.tv_role_value).text.toString())
        player.findViewById<android.view.View>(R.id.tv_player_competitions).performClick()
        SportsViews.tapRow(comps, 0)
        val season = TestSupport.open<PlayerCompetitionDetails>(TestSupport.nextScreen(player))
        assertEquals(stats.getJSONObject(0).getString("goals"), season.findViewById<TextView>(R.id.tv_goals_nb).text.toString())

        // follow waits for favisready, taps the star, saves the pop-up and passes its result back.
        // NotifSettingsPopUp.type records which kind of favourite the pop-up was opened for.
        SportsViews.follow(team, R.id.ll_fav_team) { team.favisready }
        assertEquals("team", NotifSettingsPopUp.type)
        SportsViews.follow(player, R.id.ll_fav_player) { player.favisready }
        assertEquals("player", NotifSettingsPopUp.type)
        assertTrue(team.isfav && player.isfav)
        val both = SportsViews.user(userId)
        // The server-side user must now list team 103 in favTeams and favTeamsDetails, and the
        // player's people_id first in favPlayersDetails.
        assertEquals("103", both.getJSONArray("favTeams").getString(0))
        assertEquals("103", both.getJSONArray("favTeamsDetails").getJSONObject(0).getString("id"))
        assertEquals(scorer.getString("people_id"), both.getJSONArray("favPlayersDetails").getJSONObject(0).getString("id"))

        // Unfollowing the player drops him and his event choices, and leaves the followed matches alone.
        player.findViewById<android.view.View>(R.id.ll_fav_player).performClick()
        // favisready going back to true is taken as the sign that the unfollow has been written.
        waitFor("the unfollow to be saved") { if (player.favisready) true else null }
        val after = SportsViews.user(userId)
        assertEquals(0, after.getJSONArray("favPlayers").length())
        assertEquals(0, after.getJSONArray("favPlayersDetails").length())
        assertTrue(!after.has("followedMatchesDetails"))
        ParseUser.logOut()
    }
}
