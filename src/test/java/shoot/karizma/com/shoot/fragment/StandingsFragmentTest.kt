/*
 * Drives the main screen under Robolectric to its standings tab. It checks that the fragment there
 * lists every competition the sports backend returns, in the backend's order, along with the
 * areas. It then follows a tap on an area down through the area list, a country's competitions and
 * one competition. Each screen is found with TestSupport.nextScreen from the one before and
 * launched with TestSupport.open, so the steps must run in this order. A last tap on the main
 * screen's areas checks that the international area shows cups and not a domestic league.
 */
package shoot.karizma.com.shoot.fragment

import android.content.Intent
import android.support.v7.widget.RecyclerView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.TestSupport
import shoot.karizma.com.shoot.activity.AreasListActivity
import shoot.karizma.com.shoot.activity.CompetitionByAreaActivity
import shoot.karizma.com.shoot.activity.CompetitionDetailsActivity
import shoot.karizma.com.shoot.activity.MainActivity
import shoot.karizma.com.shoot.activity.SportsViews
import shoot.karizma.com.shoot.activity.SportsViews.count
import shoot.karizma.com.shoot.activity.SportsViews.tap
import shoot.karizma.com.shoot.activity.SportsViews.listed

/** A tall screen, so that the areas below the competitions are laid out too. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class StandingsFragmentTest {

    /**
     * Runs before each test: logs out of Parse so no signed-in user carries over, and sets the app
     * language to English, which the expected names and the lang sent below assume.
     */
    @Before
    fun english() {
        com.parse.ParseUser.logOut()
        ShootApplication.language = "en"
    }

    @Test
    fun theStandingsTabListsCompetitionsAndAreasAndAnAreaLeadsToItsCompetitions() {
        val main = TestSupport.open<MainActivity>(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java))
        main.findViewById<android.view.View>(R.id.ll_standings).performClick()
        val standings = main.supportFragmentManager.fragments.filterIsInstance<StandingsFragment>().single()
        val leagues = standings.requireView().findViewById<RecyclerView>(R.id.rv_all_leagues)
        val areas = standings.requireView().findViewById<RecyclerView>(R.id.rv_areas)
        // Asks the sports backend directly in the same language, so the expected competitions come
        // from its data and not from a list fixed in the test.
        val all = SportsViews.sports("getcompetitions", JSONObject("{\"lang\":\"en\"}")).getJSONArray("competition")
        // Polls until both lists have loaded: the leagues list must hold exactly as many rows as
        // the backend returned, and the areas list at least one, while null means not yet.
        TestSupport.waitFor("the competitions and areas") { if (count(leagues) == all.length() && count(areas) > 0) true else null }
        // The inactive area (Africa) is left out of the world's children.
        assertEquals(listOf("International", "Europe", "Asia"), listed(areas))
        assertEquals((0 until all.length()).map { all.getJSONObject(it).getString("name") }, listed(leagues))

        tap(areas, "Europe")
        // The intent the tap started on main is launched here, so the sub-areas are checked on a
        // running activity.
        val europe = TestSupport.open<AreasListActivity>(TestSupport.nextScreen(main))
        assertEquals(listOf("England"), listed(europe.findViewById<RecyclerView>(R.id.rv_sub_areas)))
        tap(europe, "England")
        val england = TestSupport.open<CompetitionByAreaActivity>(TestSupport.nextScreen(europe))
        SportsViews.waitShows(england, "England", "Premier League")
        tap(england, "Premier League")
        // The competition screen is not launched: only its intent and the static championship the
        // tap set are checked, 8 being the id the backend gives Premier League.
        val next = TestSupport.nextScreen(england)
        assertEquals(CompetitionDetailsActivity::class.java.name, next.component!!.className)
        assertEquals("8", CompetitionDetailsActivity.championship!!.competition_id)

        // Back on the main screen's areas list, which still holds the rows loaded above.
        tap(areas, "International")
        val international = TestSupport.open<CompetitionByAreaActivity>(TestSupport.nextScreen(main))
        // waitShows returns the names shown, so the same list is used to check that the English
        // league is absent.
        val cups = SportsViews.waitShows(international, "Club Champions Cup")
        assertFalse(cups.contains("Premier League"))
    }
}
