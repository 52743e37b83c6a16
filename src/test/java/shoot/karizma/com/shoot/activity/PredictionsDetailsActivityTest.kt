/*
 * Tests the match prediction screen by way of its statics. open copies a match's fields from
 * MatchDetailsActivityTest.match into PredictionsDetailsActivity, makes sure a Predictions row
 * exists, loads it and launches the screen. has looks through every row of a match for a user id
 * in a list, and vote adds a user pointer to a list in every row with AddUnique. The tests cover a
 * visitor's refused vote, moving a vote, saving an exact score once, refusal after kick-off, the
 * voting window and who counts as a winner.
 */
package shoot.karizma.com.shoot.activity

import android.content.DialogInterface
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.parse.ParseQuery
import com.parse.ParseUser
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import shoot.karizma.com.shoot.MatchTests
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.TestSupport
import shoot.karizma.com.shoot.model.Predictions
import shoot.karizma.com.shoot.utils.EditTextBackEvent
import shoot.karizma.com.shoot.utils.UtilsGenerale

@RunWith(RobolectricTestRunner::class)
class PredictionsDetailsActivityTest {

    /**
     * Logging out both before and after makes each test start as a visitor, whatever ran before
     * it.
     */
    @Before @After
    fun out() = ParseUser.logOut()

    @Before
    fun english() { ShootApplication.language = "en" } // the language the settings screen sets

    companion object {
        /** Opens the match as MatchMainPredictionAdapter does: its statics (and its Predictions row), then a plain intent. */
        fun open(id: String, winner: String? = null): PredictionsDetailsActivity {
            val m = MatchDetailsActivityTest.match(id)
            PredictionsDetailsActivity.matchid = id
            PredictionsDetailsActivity.status = m.getString("status")
            PredictionsDetailsActivity.team_a_name = m.getString("team_a_name")
            PredictionsDetailsActivity.team_b_name = m.getString("team_b_name")
            PredictionsDetailsActivity.utc_time = m.getString("time_utc")
            PredictionsDetailsActivity.match_date = m.getString("date")
            // A winner passed in replaces the match's own, so one test can read the winners for a
            // result the match does not have.
            PredictionsDetailsActivity.winner = winner ?: m.getString("winner")
            PredictionsDetailsActivity.score_a = m.getString("score_a")
            PredictionsDetailsActivity.score_b = m.getString("score_b")
            PredictionsDetailsActivity.teamAid = m.getString("team_a_id")
            PredictionsDetailsActivity.teamBid = m.getString("team_b_id")
            // When the match has no Predictions row, rows posts one with three empty lists and
            // reads again, so the query below finds a row.
            rows(id)
            PredictionsDetailsActivity.predictions = ParseQuery.getQuery(Predictions::class.java).whereEqualTo("match_id", id).first ?: Predictions()
            return TestSupport.open(Intent(RuntimeEnvironment.getApplication(), PredictionsDetailsActivity::class.java))
        }

        /** The match's Predictions rows (other tests may add rows for the same match; the app reads the first or the last). */
        fun rows(id: String): List<JSONObject> = TestSupport.find("classes/Predictions", JSONObject().put("match_id", id))
            .let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
            .ifEmpty { TestSupport.parse("POST", "classes/Predictions", JSONObject("""{"match_id":"$id","team_a_wins":[],"team_b_wins":[],"draws":[]}""")); rows(id) }
        /**
         * The id is matched with its quotes inside the list's JSON text, so a pointer to this user
         * in any row counts.
         */
        fun has(id: String, list: String, me: String) = rows(id).any { it.getJSONArray(list).toString().contains("\"$me\"") }
        /** A vote of this user put (master key) in every row of the match. */
        fun vote(id: String, list: String, user: String) = rows(id).forEach { TestSupport.parse("PUT", "classes/Predictions/${it.getString("objectId")}",
            JSONObject("""{"$list":{"__op":"AddUnique","objects":[{"__type":"Pointer","className":"_User","objectId":"$user"}]}}""")) }
    }

    @Test
    fun aVoteMovesTheUserBetweenListsAndTheExactScoreIsSavedOnce() {
        // A visitor is asked to sign in.
        open("8110").findViewById<View>(R.id.ll_vote_team_a).performClick()
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.please_login), ShadowToast.getTextOfLatestToast())

        // Signing in only after the visitor's open means the next open sees the user.
        val me = SignedIn.newUser().objectId
        val prediction = open("8110")
        prediction.findViewById<View>(R.id.ll_vote_team_a).performClick()
        TestSupport.waitFor("the vote for team A") { has("8110", "team_a_wins", me).takeIf { it } }
        // The next click waits for voting to turn false, so the first vote has finished before the
        // second begins.
        TestSupport.waitFor("the vote ends") { prediction.voting.takeIf { !it } }
        prediction.findViewById<View>(R.id.ll_vote_draw).performClick()
        TestSupport.waitFor("the move to draws") { has("8110", "draws", me).takeIf { it } }
        // A vote moves the user: the row holding them in draws must no longer list them under
        // either team.
        val row = rows("8110").first { it.getJSONArray("draws").toString().contains(me) }
        assertTrue(!row.getJSONArray("team_a_wins").toString().contains(me) && !row.getJSONArray("team_b_wins").toString().contains(me))
        val total = row.getJSONArray("team_a_wins").length() + row.getJSONArray("team_b_wins").length() + row.getJSONArray("draws").length()
        // The count is that row's three list sizes summed, then a space; for example, 3, 1 and 2
        // must show as text starting with 6 and a space.
        TestSupport.waitFor("the count on screen") { prediction.findViewById<TextView>(R.id.tv_nb_predictions).text.toString().takeIf { it.startsWith("$total ") } }

        // The exact score, confirmed on leaving the keyboard; a second one updates the same row.
        TestSupport.waitFor("the score form") { prediction.issaveready.takeIf { it } }
        for ((a, b) in listOf("2" to "1", "3" to "3")) {
            val one = prediction.findViewById<EditTextBackEvent>(R.id.et_score_team_1_prediction_detail)
            one.setText(a)
            prediction.findViewById<EditTextBackEvent>(R.id.et_score_team_2_prediction_detail).setText(b)
            // A back key released on the first field raises the confirm dialog, whose positive
            // button saves.
            one.onKeyPreIme(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // Exactly one row per user and match must hold the latest score, so 3-3 replaces 2-1
            // rather than adding a row.
            TestSupport.waitFor("the score $a-$b") {
                TestSupport.find("classes/ScorePrediction", JSONObject().put("match_id", "8110").put("user", TestSupport.pointer("_User", me)))
                    .takeIf { it.length() == 1 && it.getJSONObject(0).getString("score_a") == a && it.getJSONObject(0).getString("score_b") == b } }
            TestSupport.waitFor("the save to end") { prediction.issaveready.takeIf { it } }
        }
    }

    @Test
    fun afterKickOffVotingIsRefusedAndAPlayedMatchListsItsWinners() {
        val me = SignedIn.newUser().objectId
        // Voting on match 8109 is expected to be refused with the match_started toast, and the
        // user must be in no list.
        open("8109").findViewById<View>(R.id.ll_vote_team_b).performClick()
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.match_started), ShadowToast.getTextOfLatestToast())
        assertTrue(!has("8109", "team_b_wins", me))

        // 1003 is played: a right 1/X/2 vote and a right exact score make the user a winner.
        val m = MatchDetailsActivityTest.match("1003")
        // The match's winner word picks the list: team_A, team_B or draw. Any other word makes
        // getValue throw.
        val list = mapOf("team_A" to "team_a_wins", "team_B" to "team_b_wins", "draw" to "draws").getValue(m.getString("winner"))
        val pointer = """{"__type":"Pointer","className":"_User","objectId":"$me"}"""
        vote("1003", list, me)
        // The score row copies the played score, so the exact prediction is right.
        TestSupport.parse("POST", "classes/ScorePrediction", JSONObject("""{"match_id":"1003","score_a":"${m.getString("score_a")}","score_b":"${m.getString("score_b")}","user":$pointer}"""))
        val played = open("1003")
        val winners = played.findViewById<RecyclerView>(R.id.rv_head_to_head_predictions)
        // The winners list is searched for the signed-in user's pseudoName.
        TestSupport.waitFor("the winners") { MatchTests.text(winners, me.let { ParseUser.getCurrentUser().getString("pseudoName")!! }) }
        assertTrue(played.winners.first { it.userModel!!.objectId == me }.real)
    }

    @Test
    fun theVotingWindowClosesAtKickOffOnTheMatchDay() {
        // Kick-off as the list hands it on (UTC date and time apart); the round label keeps the date.
        val fixture = open("8110")
        TestSupport.waitFor("the round label") { fixture.findViewById<TextView>(R.id.tv_round_name_prediction_detail).text.toString().takeIf { it.isNotEmpty() } }
        // Loading the screen leaves the static date equal to the match's own.
        assertEquals(MatchDetailsActivityTest.match("8110").getString("date"), PredictionsDetailsActivity.match_date)
        val utc = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ENGLISH).apply { timeZone = java.util.TimeZone.getTimeZone("UTC") }
        // window moves kick-off to now plus the given minutes, in UTC, split into date and time by
        // getdate_Time, and asks isOktovote. At 30 minutes it is open, at 0 closed and two days
        // ahead open.
        fun window(minutes: Int): Boolean {
            val at = utc.format(java.util.Date(System.currentTimeMillis() + minutes * 60000L)).split(" ")
            PredictionsDetailsActivity.match_date = UtilsGenerale.getdate_Time("${at[0]} ${at[1]}")[0]
            PredictionsDetailsActivity.utc_time = UtilsGenerale.getdate_Time("${at[0]} ${at[1]}")[1]
            return fixture.isOktovote()
        }
        // The current minute stays on today at any hour (five minutes back is yesterday just after midnight).
        assertEquals(listOf(true, false, true), listOf(window(30), window(0), window(60 * 48)))
    }

    @Test
    fun theWinnersAreTheVotersOfTheListTheWinnerWordNames() {
        val me = SignedIn.newUser().objectId
        // The user votes draw in every row of 1003; the screen then opens once with the winner
        // word draw and once with team_A.
        vote("1003", "draws", me)
        val shown = listOf("draw", "team_A").map { word ->
            val played = open("1003", word)
            // winners is read only once the loading view is GONE, so the list is complete.
            TestSupport.waitFor("the winners for $word") { played.findViewById<View>(R.id.ll_loading_history_predictions).visibility.takeIf { it == View.GONE } }
            played.winners.any { it.userModel.objectId == me }
        }
        assertEquals(listOf(true, false), shown)
    }
}
