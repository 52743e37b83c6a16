/*
 * Shows the competitions of one area as a single-column list and reports back to its caller with
 * RESULT_OK (save) or RESULT_CANCELED (back). The area comes from the companion field
 * subareaModel, which the caller sets before starting the activity. onCreate builds the adapter
 * over the shared subAreasCompetitions list, sets the header and calls getLeagues. getLeagues
 * sends a Retrofit request and posts its result to the main looper, where it fills the list and
 * switches between the loading, empty and list views. onPause and onDestroy cancel the request,
 * the posted runnables then do nothing, and onResume sends it again while the loading layout is
 * still visible.
 */
package shoot.karizma.com.shoot.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.adapter.IntrestsChampionshipsAdapter
import shoot.karizma.com.shoot.model.AreaModel
import shoot.karizma.com.shoot.model.Championship
import shoot.karizma.com.shoot.model.DataModel
import shoot.karizma.com.shoot.services.ServiceClass
import shoot.karizma.com.shoot.utils.MyContextWrapper

class IntrestChampionshipActivity: AppCompatActivity() {
    /**
     * Set once in onCreate; the network callbacks use its main looper to get back onto the UI
     * thread and skip their work if it is null.
     */
    var mContext: Context? = null
    /**
     * The adapter holds this same list, so getLeagues appends to it and then calls
     * notifyDataSetChanged instead of handing the adapter a new list.
     */
    var subAreasCompetitions: MutableList<Championship> = java.util.ArrayList()
    var adapter: IntrestsChampionshipsAdapter? = null
    /**
     * The request currently in flight, kept so the lifecycle methods can cancel it and onResume
     * can ask whether it was cancelled.
     */
    var call : Call<DataModel>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intrest_championship)

        mContext = this

        // One font loaded from assets is applied to the header, the empty-state text and the save
        // button.
        val typeface: Typeface = Typeface.createFromAsset(
            assets,
            "fonts/stc_regular.ttf"
        )

            findViewById<TextView>(R.id.intrests_area_header_text_championship).setTypeface(typeface)
            findViewById<TextView>(R.id.no_data_sub_areas_intrest_championship).setTypeface(typeface)
            findViewById<TextView>(R.id.tv_save_intrests_sub_areas_championship).setTypeface(typeface)

        // Back leaves without saving, so the caller receives RESULT_CANCELED.
        findViewById<LinearLayout>(R.id.ll_back_intrest_area_championship).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        })
        // Save only sets RESULT_OK and finishes; nothing is sent from here.
        findViewById<TextView>(R.id.tv_save_intrests_sub_areas_championship).setOnClickListener(
            object :
                View.OnClickListener {
                override fun onClick(view: View?) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            })

        // mContext was assigned a few lines above, so the adapter is created here; the activity
        // itself is passed as the adapter's third argument.
        if (mContext != null) {
            adapter = IntrestsChampionshipsAdapter(
                mContext!!, subAreasCompetitions,this
            )

        }

        // A GridLayoutManager with a span count of 1 lays the items out as a plain vertical list.
        findViewById<RecyclerView>(R.id.rv_sub_areas_intrest_championship).layoutManager =
            GridLayoutManager(
                mContext,
                1,
                RecyclerView.VERTICAL,
                false
            )
        // Keeps up to 200 off-screen item views bound, so scrolling back does not rebind them.
        findViewById<RecyclerView>(R.id.rv_sub_areas_intrest_championship).setItemViewCacheSize(200)
        findViewById<RecyclerView>(R.id.rv_sub_areas_intrest_championship).adapter = adapter
        // With no area set, no request is made and the loading, empty and list views keep whatever
        // state the layout gives them.
        if (subareaModel != null) {
            findViewById<TextView>(R.id.intrests_area_header_text_championship).setText(
                    subareaModel!!.name)

            getLeagues()

        }
    }
    /**
     * Sends the competitions request with the app language and the area id; subareaModel.area_id
     * must be non-null or the !! throws before anything is sent.
     */
    fun getLeagues() {
        if (subareaModel != null) {

            val params = java.util.HashMap<String, String>()
            params["lang"] = ShootApplication.language
            params["area_id"] = subareaModel!!.area_id!!
            // Replaces any earlier call, so onPause, onResume and onDestroy work on this newest
            // request.
            call = ServiceClass.connection().getcompetitions(params)
            call!!.enqueue(object : Callback<DataModel> {
                override fun onResponse(
                    call1: Call<DataModel>?,
                    response: Response<DataModel>?
                ) {
                    if (mContext != null) {
                        // The UI work is posted to the main looper because it touches views.
                        Handler(mContext!!.mainLooper).post(object : Runnable {
                            override fun run() {
                                // Skip UI updates once the request has been cancelled
                                if (call != null && !call1!!.isCanceled) {
                                    // Each level of the body is checked in turn: datasportsgroup,
                                    // area, competition, then non-empty. Only when all four pass
                                    // are results shown. For example, if area is present but
                                    // competition is an empty list, the else at the non-empty
                                    // check hides the loading layout and the list and shows the
                                    // empty-state text.
                                    if (response != null && response.body() != null && response.body()!!.datasportsgroup != null) {
                                        if (response.body()!!.datasportsgroup!!.area != null) {
                                            if (response.body()!!.datasportsgroup!!.area!!.competition != null) {
                                                if (response.body()!!.datasportsgroup!!.area!!.competition!!.isNotEmpty()) {
                                                    // Appends rather than replaces. getLeagues runs again
                                                    // only while nothing was shown, so the list is filled
                                                    // once per activity instance.
                                                    subAreasCompetitions.addAll(response.body()!!.datasportsgroup!!.area!!.competition!!)
                                                    // If the adapter is missing, the empty-state text is
                                                    // shown even though the competitions were already
                                                    // added to the list.
                                                    if (adapter != null) {
                                                        adapter!!.notifyDataSetChanged()
                                                        findViewById<LinearLayout>(R.id.ll_loading_sub_areas_intrest_championship).visibility =
                                                            View.GONE
                                                        findViewById<TextView>(R.id.no_data_sub_areas_intrest_championship).visibility =
                                                            View.GONE
                                                        findViewById<RecyclerView>(R.id.rv_sub_areas_intrest_championship).visibility =
                                                            View.VISIBLE

                                                    } else {
                                                        findViewById<LinearLayout>(R.id.ll_loading_sub_areas_intrest_championship).visibility =
                                                            View.GONE
                                                        findViewById<TextView>(R.id.no_data_sub_areas_intrest_championship).visibility =
                                                            View.VISIBLE
                                                        findViewById<RecyclerView>(R.id.rv_sub_areas_intrest_championship).visibility =
                                                            View.GONE

                                                    }
                                                } else {
                                                    findViewById<LinearLayout>(R.id.ll_loading_sub_areas_intrest_championship).visibility =
                                                        View.GONE
                                                    findViewById<TextView>(R.id.no_data_sub_areas_intrest_championship).visibility =
                                                        View.VISIBLE
                                                    findViewById<RecyclerView>(R.id.rv_sub_areas_intrest_championship).visibility =
                                                        View.GONE

                                                }
                                            } else {
                                                findViewById<LinearLayout>(R.id.ll_loading_sub_areas_intrest_championship).visibility =
                                                    View.GONE
                                                findViewById<TextView>(R.id.no_data_sub_areas_intrest_championship).visibility =
                                                    View.VISIBLE
                                                findViewById<RecyclerView>(R.id.rv_sub_areas_intrest_championship).visibility =
                                                    View.GONE

                                            }
                                        } else {
                                            findViewById<LinearLayout>(R.id.ll_loading_sub_areas_intrest_championship).visibility =
                                                View.GONE
                                            findViewById<TextView>(R.id.no_data_sub_areas_intrest_championship).visibility =
                                                View.VISIBLE
                                            findViewById<RecyclerView>(R.id.rv_sub_areas_intrest_championship).visibility =
                                                View.GONE

                                        }
                                    } else {
                                        findViewById<LinearLayout>(R.id.ll_loading_sub_areas_intrest_championship).visibility =
                                            View.GONE
                                        findViewById<TextView>(R.id.no_data_sub_areas_intrest_championship).visibility =
                                            View.VISIBLE
                                        findViewById<RecyclerView>(R.id.rv_sub_areas_intrest_championship).visibility =
                                            View.GONE

                                    }
                                }
                            }
                        })
                    }
                }

                // A network or parsing failure shows the same empty state. A failure caused by
                // cancellation is skipped, so the loading layout stays visible for onResume to
                // see.
                override fun onFailure(call1: Call<DataModel>?, t: Throwable?) {
                    if (mContext != null) {
                        Handler(mContext!!.mainLooper).post(object : Runnable {
                            override fun run() {
                                if (call != null && !call1!!.isCanceled) {
                                    findViewById<LinearLayout>(R.id.ll_loading_sub_areas_intrest_championship).visibility =
                                        View.GONE
                                    findViewById<TextView>(R.id.no_data_sub_areas_intrest_championship).visibility =
                                        View.VISIBLE
                                    findViewById<RecyclerView>(R.id.rv_sub_areas_intrest_championship).visibility =
                                        View.GONE

                                }
                            }
                        })
                    }
                }
            })
        } else {
            // Without an area there is nothing to request, so the empty state is shown at once.
            findViewById<LinearLayout>(R.id.ll_loading_sub_areas_intrest_championship).visibility =
                View.GONE
            findViewById<TextView>(R.id.no_data_sub_areas_intrest_championship).visibility =
                View.VISIBLE
            findViewById<RecyclerView>(R.id.rv_sub_areas_intrest_championship).visibility =
                View.GONE
        }

    }

    /**
     * When a child activity started with request code 6785 returns RESULT_OK, this activity also
     * finishes with RESULT_OK, passing the success up to its own caller. Other codes and results
     * are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == 6785) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Cancelling here makes the posted runnables skip their UI updates. onResume sends the
        // request again if it was cancelled before any result was shown.
        if (call != null) {
            call!!.cancel()
        }
    }

    override fun onResume() {
        super.onResume()
        // All three tests together mean a request was cancelled before either callback changed the
        // views. Example: the user leaves while loading, onPause cancels, the posted runnable is
        // skipped, the loading layout stays visible, and on return a fresh request is sent.
        if (call != null && call!!.isCanceled && findViewById<LinearLayout>(R.id.ll_loading_sub_areas_intrest_championship).visibility == View.VISIBLE) {
            getLeagues()
        }
    }

    /**
     * Cancels again so no posted runnable touches the views of a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (call != null) {
            call!!.cancel()
        }
    }

    /**
     * Wraps the base context with the app's chosen language, so resources and layouts of this
     * screen load in that language.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(MyContextWrapper.wrap(newBase, ShootApplication.language))
    }

    companion object {
        /**
         * Companion storage lives beyond any single instance and is shared by all of them. It is
         * read in onCreate and in getLeagues, so it has to be assigned before the activity starts.
         */
        var subareaModel: AreaModel? = null

    }
}
