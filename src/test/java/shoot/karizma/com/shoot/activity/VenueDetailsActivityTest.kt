/*
 * Opens competition 8's details, waits for its season and opens the season's venues. The venue
 * list must match the count from getseasonvenues for that same season. Tapping Anfield opens a
 * venue card whose capacity and name must match the backend row with venue_id "503". Its map must
 * hold a single marker with the same title and coordinates, read by reflection from the map's
 * private markers list.
 */
package shoot.karizma.com.shoot.activity

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.google.android.gms.maps.model.MarkerOptions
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
@Config(qualifiers = "w360dp-h1600dp")
class VenueDetailsActivityTest {

    @Before
    fun english() {
        com.parse.ParseUser.logOut()
        ShootApplication.language = "en"
    }

    @Test
    fun aSeasonsVenuesLeadToAVenueCardWithItsPlaceOnTheMap() {
        // SportsViews.competition first resets seasonId to "", so the wait below ends only when
        // this screen has chosen its own season.
        CompetitionDetailsActivity.championship = SportsViews.competition("8")
        val details = TestSupport.open<CompetitionDetailsActivity>(Intent(RuntimeEnvironment.getApplication(), CompetitionDetailsActivity::class.java))
        waitFor("the season") { CompetitionDetailsActivity.seasonId.takeIf { it.isNotEmpty() } }
        details.findViewById<android.view.View>(R.id.ll_venues_league).performClick()
        val venuesScreen = TestSupport.open<CompetitionVenuesActivity>(TestSupport.nextScreen(details))
        // The season id the screen chose is used, so the backend answer and the list describe the
        // same season.
        val venues = SportsViews.sports("getseasonvenues", JSONObject("{\"id\":\"${CompetitionDetailsActivity.seasonId}\",\"lang\":\"en\"}"))
            .getJSONArray("venue")
        val list = venuesScreen.findViewById<RecyclerView>(R.id.rv_league_venues)
        waitFor("the venues") { if (count(list) == venues.length()) true else null }
        val anfield = (0 until venues.length()).map { venues.getJSONObject(it) }.first { it.getString("venue_id") == "503" }
        SportsViews.tap(venuesScreen, "Anfield")

        val venue = TestSupport.open<VenueDetailsActivity>(TestSupport.nextScreen(venuesScreen))
        val capacity = venue.findViewById<TextView>(R.id.tv_venue_capacity_value)
        // Capacity text stays empty until the venue loads, which marks when the card is ready.
        waitFor("the venue card") { capacity.text.toString().takeIf { it.isNotEmpty() } }
        assertEquals(anfield.getString("capacity"), capacity.text.toString())
        assertEquals("Anfield", venue.findViewById<TextView>(R.id.tv_venue_name_header).text.toString())
        // The map object's own class holds a private field "markers", made accessible and read as
        // an untyped list.
        val markers = venue.mMap!!.javaClass.getDeclaredField("markers").apply { isAccessible = true }.get(venue.mMap) as List<*>
        val marker = markers.single() as MarkerOptions
        assertEquals("Anfield", marker.title)
        assertEquals(anfield.getString("geo_latitude").toDouble(), marker.position.latitude, 1e-6)
        // geo_longtitude is the backend's field name as it stands. Both coordinates are strings
        // parsed to Double and compared within 1e-6.
        assertEquals(anfield.getString("geo_longtitude").toDouble(), marker.position.longitude, 1e-6)
    }
}
