/*
 * Shows the details of one venue: its address, capacity, city, surface, nicknames, status, opening
 * and name, plus a map marker. onCreate applies a shared font to the labels, writes the header
 * from the companion's venue_name and asks the MapView for its map. Only when onMapReady fires
 * does loaddata send a Retrofit request built from the app language and the companion's venue_id.
 * The response is applied on the main looper: it either fills the body and places a marker, or
 * calls stoploading to show the empty panel. The `call` field ties the request to the lifecycle,
 * so a cancelled request leaves the views untouched.
 */
package shoot.karizma.com.shoot.activity

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.model.DataModel
import shoot.karizma.com.shoot.services.ServiceClass
import shoot.karizma.com.shoot.utils.ConnectionDetector
import shoot.karizma.com.shoot.utils.MyContextWrapper

/**
 * Implementing OnMapReadyCallback lets getMapAsync(this) in onCreate deliver the map to onMapReady
 * below.
 */
class VenueDetailsActivity : AppCompatActivity(), OnMapReadyCallback {
    /**
     * Stays null until a successful venue response arrives with a non-null map; it is assigned
     * only inside the response handler.
     */
    var mMap: GoogleMap? = null
    override fun onMapReady(googleMap: GoogleMap?) {
        // The venue request starts here, not in onCreate, so nothing is fetched until the map
        // reports ready.
        loaddata(googleMap)
    }
    /**
     * Created in onCreate; loaddata treats a null detector the same as having no connection.
     */
    var connectionDetector: ConnectionDetector? = null

    /**
     * Companion values act as statics shared by every instance and keep their values across
     * launches until overwritten, so callers set them before starting this activity.
     */
    companion object {
        var venue_name = ""
        var venue_id = ""
    }

    /**
     * Holds the latest request; onDestroy and the next loaddata cancel it, and the posted
     * runnables check its isCanceled flag before changing any view.
     */
    var call: Call<DataModel>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_venue_details)
        connectionDetector = ConnectionDetector(this)
        // The font is loaded from assets once and reused for every label and value view below.
        val tf = Typeface.createFromAsset(assets, "fonts/stc_regular.ttf")
        findViewById<TextView>(R.id.tv_venue_adresse).typeface = tf
        findViewById<TextView>(R.id.tv_venue_adresse_value).typeface = tf
        findViewById<TextView>(R.id.tv_venue_capacity).typeface = tf
        findViewById<TextView>(R.id.tv_venue_capacity_value).typeface = tf
        findViewById<TextView>(R.id.tv_venue_city).typeface = tf
        findViewById<TextView>(R.id.tv_venue_city_value).typeface = tf
        findViewById<TextView>(R.id.tv_venue_grass).typeface = tf
        findViewById<TextView>(R.id.tv_venue_grass_value).typeface = tf
        findViewById<TextView>(R.id.tv_venue_opening).typeface = tf
        findViewById<TextView>(R.id.tv_venue_opening_value).typeface = tf
        findViewById<TextView>(R.id.tv_venue_known_names).typeface = tf
        findViewById<TextView>(R.id.tv_venue_known_names_value).typeface = tf
        findViewById<TextView>(R.id.tv_venue_state).typeface = tf
        findViewById<TextView>(R.id.tv_venue_state_value).typeface = tf
        findViewById<TextView>(R.id.tv_venue_name).typeface = tf
        findViewById<TextView>(R.id.tv_venue_name_value).typeface = tf
        findViewById<TextView>(R.id.tv_venue_name_header).typeface = tf
        // The header comes from the companion's venue_name, not from the response, so it shows
        // before any data loads.
        findViewById<TextView>(R.id.tv_venue_name_header).text = venue_name
        findViewById<LinearLayout>(R.id.ll_back_venue).setOnClickListener({
            finish()
        })
        // MapView needs onCreate forwarded with the saved state before getMapAsync; onResume in
        // the activity's onResume lets it start drawing.
        findViewById<MapView>(R.id.map_view).onCreate(savedInstanceState)
        findViewById<MapView>(R.id.map_view).getMapAsync(this)


    }

    /**
     * Wraps the base context with the app language before resources are resolved, so the layout
     * strings match the "lang" value sent in loaddata.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(MyContextWrapper.wrap(newBase, ShootApplication.Companion.language))
    }

    fun loaddata(googleMap: GoogleMap?) {
        // Cancelling any earlier request stops it from calling back, so only the newest request's
        // result is applied.
        call?.cancel()
        // The request parameters are "lang" from the application and "id" from the companion's
        // venue_id.
        val hashMap = HashMap<String, String>()
        hashMap.put("lang", ShootApplication.Companion.language)
        hashMap.put("id", venue_id)
        // A missing detector or no connectivity both skip the request and go straight to the empty
        // panel.
        if (connectionDetector != null) {
            if (connectionDetector!!.isConnectingToInternet()) {
                call = ServiceClass.connection().getvenue(hashMap)
                call?.enqueue(object : Callback<DataModel> {
                    override fun onFailure(call1: Call<DataModel>?, t: Throwable?) {
                        // Posting to mainLooper makes sure the view updates below run on the UI
                        // thread, whatever thread Retrofit uses for the callback.
                        Handler(mainLooper).post(object : Runnable {
                            override fun run() {
                                // Skips the empty panel when the request was cancelled, for
                                // example by onDestroy.
                                if (call != null && !call!!.isCanceled) {
                                    Log.e("callback", t.toString())
                                    stoploading()
                                }
                            }
                        })
                    }

                    override fun onResponse(call1: Call<DataModel>?, response: Response<DataModel>?) {
                        Handler(mainLooper).post(object : Runnable {
                            override fun run() {
                                if (call != null && !call!!.isCanceled) {
                                    // A response without a body, such as a non-2xx reply, ends in
                                    // the empty panel.
                                    if (response?.body() != null) {
                                        Log.e("callback", response.body().datasportsgroup.toString())
                                        // Only the first venue in the list is used; a null list,
                                        // an empty list or a null first entry all end in
                                        // stoploading.
                                        if (response.body().datasportsgroup?.venue != null && response.body().datasportsgroup?.venue!!.size > 0 && response.body().datasportsgroup?.venue!!.get(0) != null) {
                                            val it = response.body().datasportsgroup?.venue!!.get(0)
                                            // Kotlin string concatenation renders null fields as
                                            // "null", so adress "Main St" with a null adress_zip
                                            // shows "Main St, null".
                                            findViewById<TextView>(R.id.tv_venue_adresse_value).text = it.adress + ", " + it.adress_zip
                                            findViewById<TextView>(R.id.tv_venue_capacity_value).text = it.capacity
                                            findViewById<TextView>(R.id.tv_venue_city_value).text = it.city + ", " + it.area
                                            findViewById<TextView>(R.id.tv_venue_grass_value).text = it.surface
                                            findViewById<TextView>(R.id.tv_venue_known_names_value).text = it.nicknames
                                            findViewById<TextView>(R.id.tv_venue_state_value).text = it.status
                                            findViewById<TextView>(R.id.tv_venue_opening_value).text = it.opened
                                            findViewById<TextView>(R.id.tv_venue_name_value).text = it.name
                                            // With a null map the text fields are still filled and
                                            // the body is shown, but no marker is placed.
                                            if (googleMap != null) {
                                                try {
                                                    if (it.geo_latitude != null && it.geo_longtitude != null) {
                                                        val sydney: LatLng
                                                        mMap = googleMap;
                                                        sydney = LatLng(it.geo_latitude!!.toDouble(), it.geo_longtitude!!.toDouble());
                                                        mMap?.addMarker(MarkerOptions().position(sydney).title(venue_name));
                                                        // Zoom 15 centres on the marker, and the next lines
                                                        // turn off all gestures so the map stays a fixed
                                                        // preview.
                                                        val cameraPosition = CameraPosition.Builder().target(sydney).zoom(15.toFloat()).build()
                                                        mMap?.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
                                                        mMap?.getUiSettings()?.setAllGesturesEnabled(false)
                                                    } else {
                                                        // No coordinates for the venue: fall back to a fixed default position
                                                        val sydney: LatLng
                                                        mMap = googleMap;
                                                        // The same fixed coordinates appear in the catch
                                                        // branch, so changing one place means changing both.
                                                        sydney = LatLng(51.55507461369272, -0.10845780372619629);
                                                        mMap?.addMarker(MarkerOptions().position(sydney).title(venue_name));
                                                        val cameraPosition = CameraPosition.Builder().target(sydney).zoom(15.toFloat()).build()
                                                        mMap?.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
                                                        mMap?.getUiSettings()?.setAllGesturesEnabled(false)
                                                    }
                                                } catch (e: NumberFormatException) {
                                                    // Unparsable coordinates: use the same default position
                                                    val sydney: LatLng
                                                    mMap = googleMap;
                                                    sydney = LatLng(51.55507461369272, -0.10845780372619629);
                                                    mMap?.addMarker(MarkerOptions().position(sydney).title(venue_name));
                                                    val cameraPosition = CameraPosition.Builder().target(sydney).zoom(15.toFloat()).build()
                                                    mMap?.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
                                                    mMap?.getUiSettings()?.setAllGesturesEnabled(false)
                                                }
                                            }


                                            // On success, the loading and empty panels are hidden
                                            // and the body is shown, the exact reverse of
                                            // stoploading.
                                            findViewById<LinearLayout>(R.id.ll_loading_venue).visibility = View.GONE
                                            findViewById<LinearLayout>(R.id.ll_no_team_venue_now).visibility = View.GONE
                                            findViewById<LinearLayout>(R.id.ll_venue_body).visibility = View.VISIBLE
                                        } else {
                                            stoploading()
                                        }


                                    } else {
                                        stoploading()
                                    }
                                }
                            }
                        })
                    }
                })
            } else {
                stoploading()
            }

        } else {
            stoploading()
        }
    }

    /**
     * The MapView is destroyed with the activity as the MapView lifecycle requires, and the
     * pending request is cancelled so queued runnables do nothing.
     */
    override fun onDestroy() {
        findViewById<MapView>(R.id.map_view).onDestroy()
        super.onDestroy()
        call?.cancel()
    }

    /**
     * Forwarding onResume lets the MapView start drawing, matching the onCreate forwarded in
     * onCreate.
     */
    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.map_view).onResume()
    }

    /**
     * onPause is forwarded to the MapView before the activity pauses.
     */
    override fun onPause() {
        findViewById<MapView>(R.id.map_view).onPause()
        super.onPause()
    }

    /**
     * Shared by every failure path (no detector, offline, network failure, null body, missing
     * venue): it hides loading and the body and shows the no-data panel.
     */
    fun stoploading() {
        findViewById<LinearLayout>(R.id.ll_loading_venue).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_no_team_venue_now).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_venue_body).visibility = View.GONE
    }
}
