/*
 * Shows one championship's venues in a one-column list, under a header with the championship name
 * and logo and a favourite toggle. The championship and season id are read from the companion
 * object, which callers fill before starting the activity. onCreate sets up the header, fetches
 * the current Parse user to learn its favourites, and then calls loaddata. loaddata requests the
 * season's venues over Retrofit and then either appends them to the list the adapter shows or
 * switches to the no-data panel. The favourite handler uses favisready as a lock, so only one save
 * runs at a time, and it rolls the local list back when a save fails.
 */
package shoot.karizma.com.shoot.activity

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View

import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.parse.GetCallback
import com.parse.ParseException
import com.parse.ParseUser
import com.parse.SaveCallback

import kotlinx.android.synthetic.main.activity_competition_venues.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.adapter.VenuesAdapter
import shoot.karizma.com.shoot.model.Championship
import shoot.karizma.com.shoot.model.DataModel
import shoot.karizma.com.shoot.model.UserModel
import shoot.karizma.com.shoot.model.Venue
import shoot.karizma.com.shoot.services.ServiceClass
import shoot.karizma.com.shoot.utils.ConnectionDetector
import shoot.karizma.com.shoot.utils.MyContextWrapper

class CompetitionVenuesActivity : AppCompatActivity() {
    /**
     * These fields are shared by every instance of the activity; onCreate and loaddata only read
     * them, and loaddata sends seasonId as the id parameter.
     */
    companion object {
        var championship:Championship?=null
        var seasonId=""
    }
    var prefs: SharedPreferences?=null
    var editor: SharedPreferences.Editor?=null
    var mContext:Context?=null
    /**
     * The request in flight is kept so a new loaddata can cancel it, and so callbacks can tell
     * when their request was cancelled.
     */
    var call: Call<DataModel>?= null
    /**
     * The same list instance is handed to VenuesAdapter, so adding to it and calling
     * notifyDataSetChanged is enough to show new rows.
     */
    var venues:MutableList<Venue> = ArrayList()
    /**
     * favisready stays false until the user fetch succeeds, and it is cleared while a save runs,
     * so taps in those windows are ignored.
     */
    var favisready=false
    /**
     * isfav tracks the icon: fav_gray_light means favourite and fav_white means not.
     */
    var isfav=false
    var adapter:VenuesAdapter?=null
    /**
     * This is a local copy of the user's favourite competition ids; edits are assigned back to the
     * user object before each save.
     */
    var favvompetitions:MutableList<String> = ArrayList()
    var connectionDetector: ConnectionDetector?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_competition_venues)

        connectionDetector= ConnectionDetector(this)
        mContext=this


        val tf = Typeface.createFromAsset(this.assets, "fonts/stc_regular.ttf")
        tv_league_name_venues.typeface=tf
        tv_league_season_venues.typeface=tf


        ll_back_league_venues.setOnClickListener {
            finish()
        }
        // Without a signed-in user favisready never becomes true, so the favourite button does
        // nothing.
        if (ParseUser.getCurrentUser()!=null){
            ParseUser.getCurrentUser().fetchInBackground<UserModel>(GetCallback<UserModel> { data: UserModel?, e: ParseException? ->
                if (e==null&&data!=null){
                    favisready=true
                    ShootApplication.userModel=data
                    // favourite state is taken from the championship opened in CompetitionDetailsActivity
                    if (CompetitionDetailsActivity.championship!=null&&data.favCompetitions.contains(CompetitionDetailsActivity.championship!!.competition_id)){
                        iv_fav_league_venues.setImageResource(R.drawable.fav_gray_light)
                        isfav=true
                    }
                    favvompetitions.clear()
                    favvompetitions.addAll(data.favCompetitions)
                }
            })
        }

        ll_fav_league_venues.setOnClickListener {
            if (championship!=null&&favisready){
                favisready=false
                if (isfav) {
                    // If the id is in the list it is removed and saved; if not, only the icon and
                    // flag flip, with no server call.
                    if (favvompetitions.contains(championship!!.competition_id)) {
                        favvompetitions.remove(championship!!.competition_id)
                        val user = ParseUser.getCurrentUser() as UserModel
                        user.favCompetitions = favvompetitions
                        val user1 = ParseUser.getCurrentUser() as UserModel
                        // On failure the id is added back so the local list matches what is
                        // stored. favisready is restored in both cases so the button works again.
                        user1.saveInBackground(SaveCallback { e: ParseException? ->
                            if (e == null) {
                                iv_fav_league_venues.setImageResource(R.drawable.fav_white)
                                isfav = false
                            } else {
                                favvompetitions.add(championship!!.competition_id!!)
                                user1.favCompetitions = favvompetitions
                            }
                            favisready = true
                        })
                    }else{
                        iv_fav_league_venues.setImageResource(R.drawable.fav_white)
                        isfav = false
                        favisready = true
                    }
                }else{
                    // A null competition_id has nothing to add, so the handler only re-enables the
                    // button.
                    if (championship!!.competition_id!=null) {
                        if (!favvompetitions.contains(championship!!.competition_id!!)) {
                            favvompetitions.add(championship!!.competition_id!!)
                            val user = ParseUser.getCurrentUser() as UserModel
                            user.favCompetitions = favvompetitions
                            // The app-wide userModel is updated before the save finishes so other
                            // screens see the change at once; it is reverted if the save fails.
                            if (ShootApplication.userModel!=null)
                                ShootApplication.userModel!!.favCompetitions = favvompetitions
                            val user1 = ParseUser.getCurrentUser() as UserModel
                            user1.saveInBackground(SaveCallback { e: ParseException? ->
                                if (e == null) {
                                    iv_fav_league_venues.setImageResource(R.drawable.fav_gray_light)
                                    isfav = true
                                } else {
                                    favvompetitions.remove(championship!!.competition_id!!)
                                    user1.favCompetitions = favvompetitions
                                    if (ShootApplication.userModel!=null)
                                        ShootApplication.userModel!!.favCompetitions = favvompetitions
                                }
                                favisready = true
                            })
                        }
                        else{
                            iv_fav_league_venues.setImageResource(R.drawable.fav_gray_light)
                            isfav = true
                            favisready = true
                        }
                    }else{
                        favisready = true
                    }
                }

            }
        }
        // With no championship the header stays empty and no adapter is created, so any response
        // later takes the stoploading path.
        if (championship!=null){
            tv_league_name_venues.text=championship!!.name
            val url ="http://datasportsgroup.com/images/comps/100x100/"+championship!!.competition_id+".png"
            if(ShootApplication.options!=null){
                ImageLoader.getInstance().displayImage(url, iv_league_venues, ShootApplication.options)
            }else{
                val options =  DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .showImageOnFail(R.drawable.placeholder_teams)
                        .showImageForEmptyUri(R.drawable.placeholder_teams)
                        .showImageOnLoading(R.drawable.football)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build()
                ImageLoader.getInstance().displayImage(url, iv_league_venues, options)
            }
            championship!!.format

            // A GridLayoutManager with span 1 gives a single vertical column.
            adapter= VenuesAdapter(mContext!!,venues)
            rv_league_venues.layoutManager = GridLayoutManager(mContext, 1, GridLayoutManager.VERTICAL, false)
            // With a cache of 200 views, rows scrolled off screen are kept rather than rebound.
            rv_league_venues.setItemViewCacheSize(200)
            rv_league_venues.adapter=adapter

        }
        loaddata()
    }

    fun loaddata() {
        // The previous request is cancelled so its late callback fails the isCanceled check and
        // cannot add a second batch of venues.
        if (this@CompetitionVenuesActivity.call != null) {

            this@CompetitionVenuesActivity.call!!.cancel()
        }
        val map = HashMap<String, String>()
        map["lang"] = ShootApplication.language
        map["id"] = seasonId

        // When offline, no request is made and the no-data panel shows at once.
        if (connectionDetector!=null &&connectionDetector!!.isConnectingToInternet() ) {

            this@CompetitionVenuesActivity.call = ServiceClass.connection().getseasonvenues(map)

            this@CompetitionVenuesActivity.call!!.enqueue(object : Callback<DataModel> {
                override fun onFailure(call: Call<DataModel>?, t: Throwable?) {
                    // The work is posted to the main looper because it changes views. The
                    // isCanceled check drops results from a request that a newer loaddata
                    // replaced.
                    Handler(mainLooper).post {
                        if (this@CompetitionVenuesActivity.call != null && !this@CompetitionVenuesActivity.call!!.isCanceled) {
                            Log.e("callback", t.toString())
                            stoploading()
                        }
                    }

                }

                override fun onResponse(call: Call<DataModel>?, response: Response<DataModel>?) {
                    Handler(mainLooper).post {
                        if (this@CompetitionVenuesActivity.call != null && !this@CompetitionVenuesActivity.call!!.isCanceled) {
                            if (response != null && response.body() != null) {
                                Log.e("callback", response.body()!!.datasportsgroup.toString())
                                val infoData = response.body()!!.datasportsgroup
                                // For example, a null or empty venue list leads to stoploading,
                                // while a list of three venues is appended and the list view is
                                // shown.
                                if (infoData != null && infoData.venue!=null && infoData.venue!!.size>0){
                                    venues.addAll(infoData.venue!!)

                                    if (adapter != null) {
                                        adapter!!.notifyDataSetChanged()
                                        ll_loading_venues.visibility=View.GONE
                                        ll_no_team_venues_now.visibility=View.GONE
                                        rv_league_venues.visibility=View.VISIBLE

                                    } else {
                                        stoploading()
                                    }
                                }

                                else {
                                    stoploading()
                                }
                            } else {
                                stoploading()
                            }
                        }
                    }
                }
            })
        }
        else {
            stoploading()

        }

    }

    /**
     * The same panel is shown for network errors, empty results and offline starts, so the user
     * cannot tell these cases apart.
     */
    fun stoploading() {
        ll_loading_venues.visibility=View.GONE
        ll_no_team_venues_now.visibility=View.VISIBLE
        rv_league_venues.visibility=View.GONE

    }




    /**
     * attachBaseContext runs before onCreate, so wrapping here makes every resource lookup use
     * ShootApplication.language.
     */
    override fun attachBaseContext(newBase: Context?) {

        super.attachBaseContext(MyContextWrapper.wrap(newBase, ShootApplication.language))
    }


}
