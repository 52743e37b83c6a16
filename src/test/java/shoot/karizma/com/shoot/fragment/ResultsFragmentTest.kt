package shoot.karizma.com.shoot.fragment

import android.content.Intent
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.parse.ParseUser
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import shoot.karizma.com.shoot.MatchTests
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.TestSupport
import shoot.karizma.com.shoot.activity.MainActivity
import shoot.karizma.com.shoot.activity.MatchDetailsActivity
import shoot.karizma.com.shoot.activity.MatchDetailsActivityTest
import shoot.karizma.com.shoot.utils.UtilsGenerale
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

private fun View.text(t: String) = MatchTests.text(this, t)
private fun View.matchRow(teamA: String) = MatchTests.up(text(teamA), R.id.ll_match_item_cell)

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class ResultsFragmentTest {

    @Before
    fun visitor() = ParseUser.logOut()

    @Before
    fun english() { ShootApplication.language = "en" } // the language the settings screen sets

    @Test
    fun todaysMatchesLoadTakeLiveGoalsChangeDayAndOpenAMatch() {
        val main = TestSupport.open<MainActivity>(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java))
        val root = main.window.decorView
        val row = TestSupport.waitFor("Liverpool v Arsenal today") { root.matchRow("Liverpool") }
        val scoreA = row.findViewById<TextView>(R.id.tv_score_team_1)
        val before = scoreA.text.toString().toInt()

        // A goal from the socket server changes the shown score and minute in place.
        val minute = 40 + (Math.random() * 40).toInt()
        TestSupport.parse("POST", "functions/liveUpdate", JSONObject("""{"match_id":"8109","goal":"a","minute":$minute}"""))
        TestSupport.waitFor("the live goal") { root.matchRow("Liverpool")?.takeIf {
            it.findViewById<TextView>(R.id.tv_score_team_1).text.toString().toInt() > before } }
        val day = JSONObject(TestSupport.parse("POST", "functions/matchesbyday", JSONObject("""{"day":"${fmt(0)}","lang":"en"}""")).toString())
        assertEquals(true, day.toString().contains("\"score_a\":\"${root.matchRow("Liverpool")!!.findViewById<TextView>(R.id.tv_score_team_1).text}\""))

        // A tap opens the match with its statics.
        root.matchRow("Liverpool")!!.performClick()
        assertEquals(MatchDetailsActivity::class.java.name, TestSupport.nextScreen(main).component!!.className)
        assertEquals("8109", MatchDetailsActivity.matchid)
        assertEquals("Playing", MatchDetailsActivity.typeMatch)

        // Two days on, from the strip: the postponed match 3009; then a date from the calendar (today again).
        val strip = root.findViewById<android.support.v7.widget.RecyclerView>(R.id.rv_days)
        val cell = TestSupport.waitFor("the day strip") { strip.findViewHolderForAdapterPosition(16)?.itemView }
        cell.findViewById<View>(R.id.day_cell).performClick()
        TestSupport.waitFor("the matches in two days") { root.text("Liverpool") == null && MatchTests.all(root).any { it is TextView && it.isShown && it.text.toString() in listOf("Postponed", "مؤجلة") } }
        val cal = Calendar.getInstance()
        ShootApplication.resultsFragment!!.getdaymatchCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH))
        TestSupport.waitFor("today from the calendar") { root.matchRow("Liverpool") }
    }

    private fun fmt(days: Int): String {
        val c = Calendar.getInstance(); c.add(Calendar.DAY_OF_YEAR, days)
        return SimpleDateFormat("yyyy-MM-dd", Locale("en")).format(c.time)
    }

    @Test
    fun eachStatusWordShowsItsOwnMiddle() {
        val main = TestSupport.open<MainActivity>(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java))
        val root = main.window.decorView
        val rows = listOf("Liverpool", "Al Ittihad", "Manchester City", "Al Hilal").map { a -> TestSupport.waitFor("the row of $a") { root.matchRow(a) } }
        val minutes = rows.map { r -> r.findViewById<TextView>(R.id.tv_minutes).let { if (it.isShown) it.text.toString() else null } }
        assertEquals(listOf(MatchDetailsActivityTest.match("8109").getString("game_minute") + "'", "ن.ش", null, null), minutes)
        assertEquals(View.GONE, rows[2].findViewById<View>(R.id.ll_score).visibility)
        assertEquals(UtilsGenerale.getLocalTime(MatchDetailsActivityTest.match("8110").getString("time_utc")), rows[2].findViewById<TextView>(R.id.tv_match_time).text.toString())
        assertEquals(MatchDetailsActivityTest.match("1003").getString("score_a"), rows[3].findViewById<TextView>(R.id.tv_score_team_1).text.toString())
    }
}
