/*
 * Checks the coach screen in English at 360x640 dp, comparing what its two tabs list with the
 * sports backend's own answer for the same coach. Inputs go in through static fields of
 * CoachDetailActivity set before the screen opens. Each tab is reached through the fragment the
 * activity stores on ShootApplication. A second case gives an id with no data and expects both
 * tabs to end on their no-data views.
 */
package shoot.karizma.com.shoot.activity

import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import org.json.JSONObject
import org.junit.Assert.assertEquals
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

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class CoachDetailActivityTest {

    @Before
    fun english() {
        // Each test starts signed out and in English, so the backend is asked in English and no
        // earlier user carries over.
        com.parse.ParseUser.logOut()
        ShootApplication.language = "en"
    }

    @Test
    fun aCoachShowsHisTeamAndLastMatches() {
        CoachDetailActivity.coachid = "10399"
        CoachDetailActivity.coachname = "Arne Slott"
        CoachDetailActivity.coach_url = ""
        val coach = TestSupport.open<CoachDetailActivity>(Intent(RuntimeEnvironment.getApplication(), CoachDetailActivity::class.java))
        // The expected counts come from asking the backend directly for the same id in English.
        val people = SportsViews.sports("getplayer", JSONObject("{\"ids\":[\"10399\"],\"lang\":[\"en\"]}")).getJSONArray("people").getJSONObject(0)
        val last = people.getJSONObject("last_matches").getJSONArray("match")
        val matches = ShootApplication.coachDetailMatchesFragment!!.view!!.findViewById<RecyclerView>(R.id.rv_coach_matches)
        // The block returns null until the tab's row count equals the backend's number of last
        // matches.
        waitFor("the coach's matches") { if (count(matches) == last.length()) true else null }
        // folded, the list ends in the window and scrolls its last match whole into it
        SportsViews.swipe(coach, 500f, 100f)
        waitFor("the header to fold") { if (coach.is_up) true else null }
        // With the header folded, the last match row has to be scrolled wholly inside the window.
        SportsViews.lastRowInWindow(coach, matches)
        SportsViews.touch(coach, coach.findViewById(R.id.tv_coach_information)) // the tabs slide up with the list, in sight
        // Touching the information label moves the pager to its second page, index 1.
        assertEquals(1, coach.findViewById<ViewPager>(R.id.vp_coach_info).currentItem)
        val teams = ShootApplication.coachDetailInformationFragment!!.view!!.findViewById<RecyclerView>(R.id.rv_coach_teams)
        // The team count must equal the membership entries the backend returned for this coach.
        waitFor("the coach's team") { if (count(teams) == people.getJSONArray("membership").length()) true else null }
        SportsViews.waitShows(coach, "Arne Slott", "Liverpool")
    }

    @Test
    fun aCoachTheDataDoesNotKnowShowsNoDataInsteadOfLoading() {
        CoachDetailActivity.coachid = "999999"
        TestSupport.open<CoachDetailActivity>(Intent(RuntimeEnvironment.getApplication(), CoachDetailActivity::class.java))
        val matches = ShootApplication.coachDetailMatchesFragment!!.view!!
        val info = ShootApplication.coachDetailInformationFragment!!.view!!
        // Both no-data views must be visible in the same poll, so neither tab is left half
        // finished.
        waitFor("both tabs to stop loading") {
            if (matches.findViewById<View>(R.id.ll_no_coach_matches_now).visibility == View.VISIBLE &&
                info.findViewById<View>(R.id.ll_no_coach_info_now).visibility == View.VISIBLE) true else null
        }
        // The loading views must be gone too, so neither tab is left spinning beside its no-data
        // view.
        assertEquals(View.GONE, matches.findViewById<View>(R.id.ll_loading_coach_matches).visibility)
        assertEquals(View.GONE, info.findViewById<View>(R.id.ll_loading_coach_info).visibility)
    }
}
