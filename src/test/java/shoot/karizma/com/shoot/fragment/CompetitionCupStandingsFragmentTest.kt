/*
 * Opens the competition details screen for two seeded competitions and checks what the cup
 * standings page shows once it has loaded. Each case sets the static championship before starting
 * the activity. It then reads the fragments and lists that the app keeps in static fields on
 * ShootApplication and CompetitionCupStandingsFragment. Loading is asynchronous, so every read is
 * polled with waitFor.
 */
package shoot.karizma.com.shoot.fragment

import android.content.Intent
import android.support.v4.view.ViewPager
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
import shoot.karizma.com.shoot.activity.CompetitionDetailsActivity
import shoot.karizma.com.shoot.activity.NewsData
import shoot.karizma.com.shoot.activity.SportsViews

/** Which tabs a competition's format shows: cups open on their rounds; groups show their tables, knock-out rounds their ties. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class CompetitionCupStandingsFragmentTest {

    /**
     * Runs before each test, so every case starts signed out and with English texts, which the
     * expected round names rely on.
     */
    @Before
    fun english() {
        com.parse.ParseUser.logOut()
        ShootApplication.language = "en"
    }

    private fun open(id: String): CompetitionDetailsActivity {
        // The intent carries no competition id, so this static field must be set before the
        // activity starts.
        CompetitionDetailsActivity.championship = SportsViews.competition(id)
        return TestSupport.open(Intent(RuntimeEnvironment.getApplication(), CompetitionDetailsActivity::class.java))
    }

    /**
     * The cup fragment attaches each round page as a child fragment. firstOrNull gives null until
     * the page at localposition 0 exists, so waitFor keeps polling.
     */
    private fun firstRound(cup: CompetitionCupStandingsFragment) = waitFor("the first round's page") {
        cup.childFragmentManager.fragments.filterIsInstance<CompetitionRoundFragment>().firstOrNull { it.localposition == 0 }
    }

    @Test
    fun cupsOpenOnTheirRoundsWithGroupTablesOrTies() {
        val international = open("300")
        assertEquals(1, international.findViewById<ViewPager>(R.id.vp_compititionDetails).currentItem)
        val cup = ShootApplication.competitionCupStandingsFragment!!
        // rounds is static on the fragment class. The block gives null until it holds the two
        // rounds of competition 300.
        waitFor("the rounds") { if (CompetitionCupStandingsFragment.rounds.size == 2) true else null }
        val groups = firstRound(cup)
        // Competition 300's first round is a group stage, checked below as two groups of four
        // teams each.
        waitFor("the group tables") { if (groups.groups.size == 2) true else null }
        assertEquals(listOf("Group A", "Group B"), groups.groups.map { it.name })
        assertTrue(groups.groups.all { it.total!!.table!!.size == 4 })
        val rounds = ShootApplication.competitionRoundsFragment!!
        waitFor("the rounds by name") { if (rounds.ready) true else null }
        assertEquals(listOf("Group Stage", "Final"), rounds.weeks.map { it.week })
        // Both screens publish their fragments through the same static fields on ShootApplication,
        // so the first one is closed before the second opens.
        international.finish()

        val domestic = open("110")
        assertEquals(1, domestic.findViewById<ViewPager>(R.id.vp_compititionDetails).currentItem)
        val ties = firstRound(ShootApplication.competitionCupStandingsFragment!!)
        // Competition 110's first round is a knock-out round with two semi-final ties and no
        // groups.
        waitFor("the semi-final ties") { if (ties.playoffs.size == 2) true else null }
        assertTrue(ties.groups.isEmpty())
        // Only the semi-final won on penalties (Al Nassr 1-1 Al Ittihad, 4-3) shows a penalty line.
        val semis = waitFor("the semi-finals' rows") { ShootApplication.competitionRoundsFragment!!.view?.let { v ->
            listOf(R.id.tv_name_team_1_rounds, R.id.tv_score_team_1_pen_rounds, R.id.tv_score_team_2_pen_rounds).map { NewsData.texts(v, it).take(2) } }?.takeIf { it[0].size == 2 } }
        // Each inner list is one column of the first two rows. In the first row both penalty
        // columns are empty strings; in the second they hold 4 and 3.
        assertEquals(listOf(listOf("Al Hilal", "Al Nassr"), listOf("", "4"), listOf("", "3")), semis)
    }
}
