/*
 * Exercises the match details screen under Robolectric against the backend's matchesbyday answer
 * and its liveUpdate function. The companion opens a match the way the match list does: it fills
 * MatchDetailsActivity's static fields from that day's match record, then starts a plain intent.
 * Each open therefore depends on those statics, not on the intent. The tests read the tab
 * fragments from the fragment manager and wait for the asynchronous loads. They check the live
 * goal, timeline rows bound from hand-made events, the head-to-head history, and the follow star,
 * which needs a signed-in user and a settings pop-up.
 */
package shoot.karizma.com.shoot.activity

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.parse.ParseUser
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import shoot.karizma.com.shoot.MatchTests
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.TestSupport
import shoot.karizma.com.shoot.adapter.TimeLineAdapter
import shoot.karizma.com.shoot.fragment.FormationFragment
import shoot.karizma.com.shoot.fragment.LiveTimeLineFragment
import shoot.karizma.com.shoot.fragment.MatchHistoryFragment
import shoot.karizma.com.shoot.fragment.StatisticFragment
import shoot.karizma.com.shoot.model.Event
import shoot.karizma.com.shoot.model.TimeLineModel
import shoot.karizma.com.shoot.utils.Constants

@RunWith(RobolectricTestRunner::class)
class MatchDetailsActivityTest {

    /**
     * Signs out before and after each test, so every test starts as a visitor.
     */
    @Before @After
    fun visitor() = ParseUser.logOut()

    /**
     * The matchesbyday requests below also ask for English, so the names and labels on screen can
     * be compared with that answer.
     */
    @Before
    fun english() { ShootApplication.language = "en" } // the language the settings screen sets

    companion object {
        /** Today's match as matchesbyday gives it. */
        fun match(id: String): JSONObject {
            // Requests the day's matches in English and scans each competition's match array for
            // the id. If the id is not found, error fails the test with a message naming it.
            val comps = TestSupport.parse("POST", "functions/matchesbyday", JSONObject(mapOf("lang" to "en")))
                    .getJSONObject("result").getJSONObject("datasportsgroup").getJSONArray("competition")
            for (c in 0 until comps.length()) {
                val ms = comps.getJSONObject(c).getJSONArray("match")
                for (i in 0 until ms.length()) if (ms.getJSONObject(i).getString("match_id") == id) return ms.getJSONObject(i)
            }
            error("no match $id today")
        }

        /** Opens the match as MatchMainAdapter does: its statics, then a plain intent. */
        fun open(id: String): MatchDetailsActivity {
            // Every static field is set before the activity starts, because the screen reads the
            // match from them. The time is cut to its first five characters: a time such as
            // 20:45:00 becomes 20:45.
            val m = match(id)
            MatchDetailsActivity.typeMatch = m.getString("status")
            MatchDetailsActivity.matchid = id
            MatchDetailsActivity.team_a_score = m.getString("score_a")
            MatchDetailsActivity.team_b_score = m.getString("score_b")
            MatchDetailsActivity.team_a_name = m.getString("team_a_name")
            MatchDetailsActivity.team_b_name = m.getString("team_b_name")
            MatchDetailsActivity.match_time = m.getString("time").substring(0, 5)
            MatchDetailsActivity.minute = m.getString("game_minute")
            MatchDetailsActivity.teamAid = m.getString("team_a_id")
            MatchDetailsActivity.teamBid = m.getString("team_b_id")
            return TestSupport.open(Intent(RuntimeEnvironment.getApplication(), MatchDetailsActivity::class.java))
        }

        /**
         * Returns the first attached fragment of type F. reified lets the filter check F at run
         * time, and first() throws if no such fragment is attached yet.
         */
        inline fun <reified F> MatchDetailsActivity.tab(): F = supportFragmentManager.fragments.filterIsInstance<F>().first()
    }

    @Test
    fun aPlayingMatchShowsHeaderTimelineFormationStatsAndTakesLiveGoals() {
        // Match 8109 must be among today's matches. The header's first team name comes straight
        // from the statics set by open.
        val details = open("8109")
        assertEquals("Liverpool", details.findViewById<TextView>(R.id.tv_team_a_name).text.toString())
        // The round label arrives from a separate request, so the test waits until it starts with
        // the expected competition name.
        TestSupport.waitFor("the round from getmatchs") { details.findViewById<TextView>(R.id.tv_round_name).text.toString().takeIf { it.startsWith("Premier League") } }
        val timeline = details.tab<LiveTimeLineFragment>().view!!.findViewById<RecyclerView>(R.id.rv_time_line)
        // Keeps the timeline's first row count as the baseline for the live goal further down.
        val events = TestSupport.waitFor("the timeline") { timeline.adapter!!.itemCount.takeIf { it > 0 } }

        // The formation tab, built before the match data came, shows the line-ups.
        details.findViewById<View>(R.id.ll_formation).performClick()
        val formation = details.tab<FormationFragment>()
        // Eleven starters per side are expected once the line-ups load, and the no-formation panel
        // must then be gone.
        TestSupport.waitFor("the starters") { formation.mainsA.size == 11 && formation.mainsB.size == 11 }
        assertEquals(View.GONE, formation.view!!.findViewById<View>(R.id.ll_no_formation_now).visibility)
        assertEquals(11, formation.view!!.findViewById<RecyclerView>(R.id.rv_mains_a).adapter!!.itemCount)
        assertTrue(formation.coachA.isNotEmpty() && formation.refereeses.isNotEmpty() && formation.captains.isNotEmpty())
        // each starter's name has the room to read whole on one line, beside only the icons of its own events
        val names = TestSupport.waitFor("the starters' names") { listOf(R.id.rv_mains_a, R.id.rv_mains_b)
            .flatMap { MatchTests.all(formation.view!!.findViewById(it)) }.filterIsInstance<TextView>().filter { it.id == R.id.tv_player_name_profile && it.isShown }.takeIf { it.size == 22 } }
        // Collects every name whose text is wider than the room left inside its padding. An empty
        // list means all 22 names fit on one line; otherwise the assertion message lists the names
        // that do not.
        assertEquals(listOf<String>(), names.filter { it.width - it.totalPaddingLeft - it.totalPaddingRight < it.paint.measureText(it.text.toString()) }.map { "${it.text}" })

        details.findViewById<View>(R.id.ll_stats).performClick()
        val stats = details.tab<StatisticFragment>()
        TestSupport.waitFor("the statistics") { stats.view!!.findViewById<RecyclerView>(R.id.rv_team_stats).adapter!!.itemCount.takeIf { it > 0 } }
        assertEquals(View.GONE, stats.view!!.findViewById<View>(R.id.tv_no_stats).visibility)

        // A goal for Arsenal from the socket server: header score, minute and timeline.
        val scoreB = details.findViewById<TextView>(R.id.tv_score_team_b_detail)
        // Waits until the second team's score parses as an integer and keeps it as the baseline.
        val before = TestSupport.waitFor("the score") { scoreB.text.toString().toIntOrNull() }
        // Posts a live goal for the second team at minute 61 through a cloud function. The screen
        // must pick the goal up by itself, with no further call from the test.
        TestSupport.parse("POST", "functions/liveUpdate", JSONObject("""{"match_id":"8109","goal":"b","minute":61}"""))
        TestSupport.waitFor("the live goal") { scoreB.text.toString().takeIf { it.toInt() > before } }
        // The new header score must equal what matchesbyday now reports for the match.
        assertEquals(match("8109").getString("score_b"), scoreB.text.toString())
        TestSupport.waitFor("the goal in the timeline") { timeline.adapter!!.itemCount.takeIf { it > events } }
        // Arsenal's two scorers read side by side, both in view in their strip of the header
        val scorers = details.findViewById<RecyclerView>(R.id.rv_goals_team_b)
        TestSupport.waitFor("both scorers in view") { SportsViews.wholeRows(scorers).takeIf { it >= 2 } }

        // Back, then a half-time match: its timeline, built before the data came, takes its two events (20', 38').
        details.finish()
        // open rewrites the same static fields, so this screen shows the half-time match and not
        // the previous one.
        val halfTime = open("1004")
        val halfTimeline = halfTime.tab<LiveTimeLineFragment>().view!!.findViewById<RecyclerView>(R.id.rv_time_line)
        // An exact count of three, rather than at least three, also shows that no event is added
        // twice when the data arrives after the tab was built.
        TestSupport.waitFor("the half-time events") { halfTimeline.adapter!!.itemCount.takeIf { it == 3 } } // under the "start of game" row
        // the first row reads the kick-off; the 20' card (team A) shows its card, on the start side, and the 38' goal (team B) the end side, each minute beside its names
        assertEquals(listOf("Kick-off"), SportsViews.texts(TestSupport.row(halfTimeline, 0)))
        assertTrue(TestSupport.row(halfTimeline, 1).findViewById<View>(R.id.iv_event).isShown)
        // x gives a view's horizontal centre in window coordinates. side compares that centre with
        // the timeline's centre, so a view left of the middle counts as start.
        val x = { v: View -> IntArray(2).also { v.getLocationInWindow(it) }[0] + v.width / 2 }
        val side = { row: Int, id: Int -> if (x(TestSupport.row(halfTimeline, row).findViewById(id)) < x(halfTimeline)) "start" else "end" }
        // Row 1 is the card: its event text and minute must be on the start side. Row 2 is the
        // goal: its text and minute must be on the end side.
        assertEquals(listOf("start", "start", "end", "end"), listOf(side(1, R.id.tv_event_2), side(1, R.id.tv_event_min), side(2, R.id.tv_event_1), side(2, R.id.tv_event_min)))

        // Back, then the played 1003, scrolled row by row: the final whistle's row reads none of a scrolled-off row's names.
        halfTime.finish()
        val played = open("1003")
        val playedTimeline = played.tab<LiveTimeLineFragment>().view!!.findViewById<RecyclerView>(R.id.rv_time_line)
        // Each of rows 1 to 10 is fetched in turn, as scrolling would bind them. The last, row 10,
        // must show two empty texts and no name left over from an earlier row.
        TestSupport.waitFor("the played events") { playedTimeline.adapter!!.itemCount.takeIf { it == 11 } }
        assertEquals(listOf("", ""), SportsViews.texts((1..10).map { TestSupport.row(playedTimeline, it) }.last()))

        // Back, then a match without line-ups yet: its formation tab shows its "no data" panel, none of 8109's players.
        played.finish()
        val next = open("8110")
        next.findViewById<View>(R.id.ll_formation).performClick()
        val none = next.tab<FormationFragment>().view!!
        // Once the no-data panel is visible, the starters list must show no text, so nothing from
        // 8109's line-ups remains.
        TestSupport.waitFor("the no-data panel") { none.findViewById<View>(R.id.ll_no_formation_now).visibility.takeIf { it == View.VISIBLE } }
        assertEquals(listOf<String>(), SportsViews.texts(none.findViewById<View>(R.id.rv_mains_a)))
    }

    @Test
    fun aTimelineRowShowsItsOwnSeparatorAndNamesHoweverItsViewWasUsedBefore() {
        // Builds each Event from JSON with Gson, so its fields are filled the way parsing a server
        // answer fills them. The player name includes the minute, which keeps the rows apart.
        val event = { type: String, minute: String -> Gson().fromJson("""{"type":"$type","matchname":"P. $minute","game_minute":"$minute","game_minute_extra":""}""", Event::class.java) }
        // Three team-A rows: a missed penalty at 60, a goal at 95 and a shootout goal at 1001.
        val rows = mutableListOf(TimeLineModel("a", event(Constants.penalty_miss, "60"), null),
            TimeLineModel("a", event(Constants.goal, "95"), null), TimeLineModel("a", event(Constants.penalty_shootout_goal, "1001"), null))
        val app = RuntimeEnvironment.getApplication()
        val adapter = TimeLineAdapter(app, rows)
        // one recycled view, bound in turn as the rows scroll past
        val holder = adapter.onCreateViewHolder(FrameLayout(app), adapter.TEAM_A_TYPE)
        // Positions run one past the list because row 0 is the start-of-game row. Position 3 binds
        // the shootout goal, position 2 the goal at 95, and position 1 the missed penalty.
        val separator = { position: Int -> adapter.onBindViewHolder(holder, position); holder.v_extra_time.visibility }
        // The shootout goal shows a separator labelled with the penalty string.
        assertEquals(View.VISIBLE, separator(3))
        assertEquals(app.getString(R.string.penalty), holder.tv_start_extra_time.text.toString())
        // The goal at 95 shows a separator too, but with an empty label, so the penalty label from
        // the previous bind must be cleared.
        assertEquals(View.VISIBLE, separator(2))
        assertEquals("", holder.tv_start_extra_time.text.toString())
        assertEquals(View.GONE, separator(1))
        // the missed penalty reads its taker
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(holder.ll_event_2.visibility, holder.tv_event_2.visibility))
        assertEquals("P. 60", holder.tv_event_2.text.toString())
        // Binding position 2 after the hidden state must bring the separator back.
        assertEquals(View.VISIBLE, separator(2))
    }

    @Test
    fun aFixtureOpensOnItsHeadToHead() {
        val details = open("8110")
        // A fixture opens on pager page 1, where the head-to-head tab is expected.
        assertEquals(1, details.findViewById<android.support.v4.view.ViewPager>(R.id.vp_details).currentItem)
        val history = details.tab<MatchHistoryFragment>()
        TestSupport.waitFor("the head-to-head") { history.matches.takeIf { it.isNotEmpty() } }
        // Every past match must be between the two teams. The set comparison accepts either team
        // as team A.
        assertTrue(history.matches.all { setOf(it.team_a_name, it.team_b_name) == setOf("Manchester City", "Chelsea") })
    }

    @Test
    fun theStarFollowsAMatchWithItsEventsAndAVisitorHasNone() {
        // As a visitor, the follow button has no click listener at all.
        assertTrue(!open("8110").findViewById<View>(R.id.ll_follow_match).hasOnClickListeners())
        // A brand-new user has no follows, so the star starts empty and the followed arrays start
        // from nothing.
        val me = SignedIn.newUser().objectId
        val details = open("8110")
        // Waits until the screen has loaded the user's follows. After that the star must show the
        // not-followed drawable.
        TestSupport.waitFor("the user's follows") { details.favisready.takeIf { it } }
        assertEquals(R.drawable.fav_white, shadowOf(details.findViewById<ImageView>(R.id.iv_follow_match).drawable).createdFromResId)
        details.findViewById<View>(R.id.ll_follow_match).performClick()
        // Following goes through a notification settings pop-up. Its intent is kept so the result
        // can be returned by hand.
        val popupIntent = TestSupport.nextScreen(details)
        val popup = TestSupport.open<NotifSettingsPopUp>(popupIntent)
        popup.findViewById<View>(R.id.iv_check_goal).performClick()
        popup.findViewById<View>(R.id.tv_save_notif_setting).performClick()
        // Saving finishes the pop-up with OK. The server must then hold the match id in
        // followedMatches and a details object with the same id in followedMatchesDetails.
        TestSupport.waitFor("the pop-up to save") { popup.isFinishing.takeIf { it } }
        assertEquals(Activity.RESULT_OK, shadowOf(popup).resultCode)
        val user = TestSupport.parse("GET", "users/$me")
        assertEquals("8110", user.getJSONArray("followedMatches").getString(0))
        assertEquals("8110", user.getJSONArray("followedMatchesDetails").getJSONObject(0).getString("id"))

        // Hands the pop-up's OK result to the match screen by hand, after which the screen must
        // mark the match as followed.
        shadowOf(details).receiveResult(popupIntent, Activity.RESULT_OK, null)
        assertTrue(details.isfav)
        // A click on the followed star unfollows it. The wait and the emptied array show that the
        // change reached the server.
        details.findViewById<View>(R.id.ll_follow_match).performClick()
        TestSupport.waitFor("the unfollow") { details.isfav.takeIf { !it } }
        assertEquals(0, TestSupport.parse("GET", "users/$me").getJSONArray("followedMatches").length())
    }
}
