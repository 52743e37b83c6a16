/*
 * Tests the results page of the main screen against the test server and its live socket updates.
 * The first test follows today's matches through a live goal, opening a match and coming back, a
 * second goal, changing day by the strip and by the calendar, and closing while a day loads. The
 * second checks the middle of each row for each match status. The third un-stars one competition
 * and checks that the other choices stay saved. Rows are found by a shown team name, walked up to
 * their cell, and read while polling with waitFor.
 */
package shoot.karizma.com.shoot.fragment

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.parse.ParseUser
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import shoot.karizma.com.shoot.MatchTests
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.TestSupport
import shoot.karizma.com.shoot.activity.MainActivity
import shoot.karizma.com.shoot.activity.MatchDetailsActivity
import shoot.karizma.com.shoot.activity.MatchDetailsActivityTest
import shoot.karizma.com.shoot.activity.SignedIn
import shoot.karizma.com.shoot.activity.SportsViews
import shoot.karizma.com.shoot.utils.UtilsGenerale
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Locale

/**
 * Finds the view showing this text, then climbs to its match cell. Either step may give null,
 * which lets waitFor keep polling.
 */
private fun View.text(t: String) = MatchTests.text(this, t)
private fun View.matchRow(teamA: String) = MatchTests.up(text(teamA), R.id.ll_match_item_cell)

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class ResultsFragmentTest {

    @Before @After
    fun visitor() = ParseUser.logOut()

    @Before
    fun english() { ShootApplication.language = "en" } // the language the settings screen sets

    @Test
    fun todaysMatchesLoadTakeLiveGoalsChangeDayAndOpenAMatch() {
        // The screen is built here rather than with TestSupport.open so the test keeps the
        // controller and can pause, resume and destroy it later.
        val screen = Robolectric.buildActivity(MainActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)).setup()
        val main = screen.get()
        val root = main.window.decorView
        val row = TestSupport.waitFor("Liverpool v Arsenal today") { root.matchRow("Liverpool") }
        val scoreA = row.findViewById<TextView>(R.id.tv_score_team_1)
        val before = scoreA.text.toString().toInt()

        // A goal from the socket server changes the shown score and minute in place.
        val minute = 40 + (Math.random() * 40).toInt()
        // Sends a goal for side a of match 8109 through a cloud function; the open page learns of
        // it only through its live connection.
        TestSupport.parse("POST", "functions/liveUpdate", JSONObject("""{"match_id":"8109","goal":"a","minute":$minute}"""))
        TestSupport.waitFor("the live goal") { root.matchRow("Liverpool")?.takeIf {
            it.findViewById<TextView>(R.id.tv_score_team_1).text.toString().toInt() > before } }
        // The server's own list for today, fmt(0), must hold the score now on screen, so the live
        // change matches the saved one.
        val day = JSONObject(TestSupport.parse("POST", "functions/matchesbyday", JSONObject("""{"day":"${fmt(0)}","lang":"en"}""")).toString())
        assertEquals(true, day.toString().contains("\"score_a\":\"${root.matchRow("Liverpool")!!.findViewById<TextView>(R.id.tv_score_team_1).text}\""))

        // A tap opens the match with its statics.
        root.matchRow("Liverpool")!!.performClick()
        assertEquals(MatchDetailsActivity::class.java.name, TestSupport.nextScreen(main).component!!.className)
        // The match id and its status reach the details screen through static fields set before it
        // starts.
        assertEquals("8109", MatchDetailsActivity.matchid)
        assertEquals("Playing", MatchDetailsActivity.typeMatch)

        // Back from the match, whose closing leaves the results' socket on: a later goal still shows.
        screen.pause()
        val details = Robolectric.buildActivity(MatchDetailsActivity::class.java).setup()
        // The details screen pauses, the home resumes, and then details stops and is destroyed.
        // This is the lifecycle order of leaving one activity for the one below it.
        details.pause(); screen.resume(); details.stop().destroy()
        val results = ShootApplication.resultsFragment as ResultsFragment
        // connected() is polled until it is true again after the resume.
        TestSupport.waitFor("the results' socket on again") { results.mSocket.connected().takeIf { it } }
        val shown = root.matchRow("Liverpool")!!.findViewById<TextView>(R.id.tv_score_team_1).text.toString().toInt()
        TestSupport.parse("POST", "functions/liveUpdate", JSONObject("""{"match_id":"8109","goal":"a","minute":$minute}"""))
        TestSupport.waitFor("the goal after the match screen") { root.matchRow("Liverpool")?.takeIf {
            it.findViewById<TextView>(R.id.tv_score_team_1).text.toString().toInt() > shown } }

        // Two days on, by a finger on the strip, where today stands in the middle among whole days beside it:
        // the postponed match 3009 and the fixtures 3010-3012; then a date from the calendar (today again).
        val strip = root.findViewById<RecyclerView>(R.id.rv_days)
        // Position 14 is today. Its cell is centred once left plus right is within 2 pixels of the
        // strip's width, that is, when its midpoint is within 1 pixel of the strip's midpoint.
        TestSupport.waitFor("today in the strip's middle") { strip.findViewHolderForAdapterPosition(14)?.itemView?.takeIf { Math.abs(it.left + it.right - strip.width) <= 2 } }
        assertTrue(SportsViews.wholeRows(strip) >= 4)
        // Position 16 is two days after today.
        SportsViews.touch(main, strip.findViewHolderForAdapterPosition(16)!!.itemView)
        TestSupport.waitFor("the matches in two days") { root.text("Liverpool") == null && MatchTests.all(root).any { it is TextView && it.isShown && it.text.toString() in listOf("Postponed", "مؤجلة") } }
        // The keys are the home sides in list order across the shown competition strips, so this
        // checks both which fixtures appear and their order.
        TestSupport.waitFor("the fixtures in two days") { rows(root) { it }.keys.takeIf { it.toList() == listOf("Arsenal", "Al Hilal", "Liverpool", "Al Nassr") } }
        val cal = Calendar.getInstance()
        main.findViewById<View>(R.id.ll_calendar).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Setting today in the picker means confirming it must bring back today's Liverpool row.
        picker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestSupport.waitFor("today from the calendar") { root.matchRow("Liverpool") }

        // A day still loading when the home closes: its cancelled request leaves the closed page alone.
        SportsViews.touch(main, strip.findViewHolderForAdapterPosition(15)!!.itemView)
        screen.pause().stop().destroy()
        // Advances the main looper in 40 steps of 50 ms, 2 seconds in all, with short real sleeps
        // so that a late response is handled after the destroy.
        repeat(40) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(10) }
    }

    private fun fmt(days: Int): String {
        // Today plus `days`, written as yyyy-MM-dd. The English locale keeps the digits ASCII.
        val c = Calendar.getInstance(); c.add(Calendar.DAY_OF_YEAR, days)
        return SimpleDateFormat("yyyy-MM-dd", Locale("en")).format(c.time)
    }

    /** Reads every match row of the list, swiping each competition's strip of matches to it. */
    private fun <T> rows(root: View, read: (View) -> T): Map<String, T> {
        // LinkedHashMap keeps insertion order, so callers can compare keys with an ordered list.
        val out = LinkedHashMap<String, T>()
        // Only match strips that are currently shown are read, in view-tree order.
        for (strip in MatchTests.all(root).filter { it.id == R.id.rv_league_matches_main && it.isShown }.map { it as RecyclerView }) {
            for (pos in 0 until strip.adapter!!.itemCount) {
                val row = TestSupport.row(strip, pos)
                // A row with no home-side name is skipped by continue; a later row with the same
                // home side overwrites the earlier one.
                out[row.findViewById<TextView>(R.id.tv_name_team_1)?.text?.toString() ?: continue] = read(row)
            }
        }
        return out
    }

    @Test
    fun eachStatusWordShowsItsOwnMiddle() {
        val main = TestSupport.open<MainActivity>(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java))
        val root = main.window.decorView
        TestSupport.waitFor("today's matches") { root.matchRow("Al Hilal") }
        // For each row this reads the minute if shown (else null), then the kick-off time, then
        // the home score if the score block is shown (else null).
        val middle = rows(root) { r -> listOf(r.findViewById<TextView>(R.id.tv_minutes).let { if (it.isShown) it.text.toString() else null },
            r.findViewById<TextView>(R.id.tv_match_time).text.toString(),
            if (r.findViewById<View>(R.id.ll_score).isShown) r.findViewById<TextView>(R.id.tv_score_team_1).text.toString() else null) }
        // The server's data for matches 8109, 8110 and 1003 supplies the expected values.
        val m = listOf("8109", "8110", "1003").map { MatchDetailsActivityTest.match(it) }
        // A match in play shows its game minute followed by an apostrophe, and its score.
        assertEquals(listOf(m[0].getString("game_minute") + "'", m[0].getString("score_a")), middle["Liverpool"]!!.let { listOf(it[0], it[2]) })
        // A match not yet played shows its UTC kick-off converted to local time, and no score.
        assertEquals(listOf(UtilsGenerale.getLocalTime(m[1].getString("time_utc")), null), middle["Manchester City"]!!.drop(1))
        // This match shows its score with no minute.
        assertEquals(listOf(null, m[2].getString("score_a")), middle["Al Hilal"]!!.let { listOf(it[0], it[2]) })
        // The Al Ittihad row shows this fixed text in place of a minute.
        assertEquals("ن.ش", middle["Al Ittihad"]!![0])
    }

    @Test
    fun unStarringACompetitionKeepsTheOtherCompetitionsChoices() {
        // The new user starts with competitions 8 and 100 starred and a details entry for each.
        // The click must therefore remove just one entry from both lists.
        val me = SignedIn.newUser(JSONObject("""{"favCompetitions":["8","100"],"favCompetitionsDetails":[{"id":"8"},{"id":"100"}],"favPlayersDetails":[{"id":"20109"}]}""")).objectId
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Waits until the app has loaded this user's model rather than an earlier one.
        TestSupport.waitFor("the user's choices") { ShootApplication.userModel?.takeIf { it.objectId == me } }
        main.pause().resume() // back in the app, the day is drawn again with the user's stars
        val list = main.get().findViewById<RecyclerView>(R.id.rv_main)
        // The star is taken only once the list is shown with no pending adapter updates and its
        // icon is fav_blue, so the click un-stars rather than stars.
        val star = TestSupport.waitFor("Premier League starred") { list.takeIf { it.isShown && !it.hasPendingAdapterUpdates() }
            ?.let { TestSupport.rowShowing(it, R.id.tv_championship_name_main, "Premier League").findViewById<ImageView>(R.id.iv_fav_championship_main) }
            ?.takeIf { shadowOf(it.drawable).createdFromResId == R.drawable.fav_blue } }
        star.performClick()
        // Un-starring the Premier League, id 8, must leave only 100 in favCompetitions and only
        // its entry in favCompetitionsDetails.
        TestSupport.waitFor("the un-starred competition saved") { SignedIn.user(me).takeIf { it.getJSONArray("favCompetitions").toString() == """["100"]""" } }
        assertEquals("""[{"id":"100"}]""", SignedIn.user(me).getJSONArray("favCompetitionsDetails").toString())
    }
}
