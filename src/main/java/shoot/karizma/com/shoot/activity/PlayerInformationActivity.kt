/*
 * Shows one player's profile screen. The launching code sets the player id, photo URL and other
 * values in the companion object; onCreate shows the photo at once and getplayers fetches the full
 * record to fill the text views and start the competitions and teams fragments held in
 * ShootApplication. When a Parse user is signed in, the user is refreshed to learn whether the
 * player is a favourite. A tap then either removes the favourite, saving in the background and
 * rolling back on failure, or opens NotifSettingsPopUp, whose result is handled in
 * onActivityResult. The favisready flag lets only one fetch, save or popup run at a time.
 */
package shoot.karizma.com.shoot.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.View

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.parse.GetCallback
import com.parse.ParseException
import com.parse.ParseUser
import com.parse.SaveCallback

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_player_information.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.adapter.PlayerInformationPager
import shoot.karizma.com.shoot.model.DataModel
import shoot.karizma.com.shoot.model.People
import shoot.karizma.com.shoot.model.UserModel
import shoot.karizma.com.shoot.services.ServiceClass
import shoot.karizma.com.shoot.utils.ConnectionDetector
import shoot.karizma.com.shoot.utils.MyContextWrapper

class PlayerInformationActivity : AppCompatActivity() {

    /**
     * Player ids sent to the player request; onCreate appends playerid, so a normal launch sends a
     * one-element list.
     */
    var ids: MutableList<String> = ArrayList()
    var connectionDetector: ConnectionDetector? = null
    var mContext: Context? = null
    /**
     * Kept so onDestroy can cancel the request and the callbacks can check isCanceled before
     * touching views.
     */
    var callplayers: Call<DataModel>? = null
    /**
     * Gate for the favourite button. It is false until the user fetch returns, is cleared on each
     * accepted tap, and is set again by the save callback or by onActivityResult.
     */
    var favisready = false
    /**
     * Mirrors the favourite icon: true after fav_gray_light is shown, false after fav_white.
     */
    var isfav: Boolean = false
    var mInterstitialAd: InterstitialAd? = null
    /**
     * Local copies of the user's favourite ids and detail maps. Removing a favourite edits these
     * lists and then assigns them back to the UserModel before saving.
     */
    var favplayers: MutableList<String> = ArrayList()
    var favplayersDetails: MutableList<HashMap<Any,Any>> = ArrayList()
    /**
     * Request code for NotifSettingsPopUp, matched in onActivityResult.
     */
    val REQUEST_FAV: Int = 31

    /**
     * These values live in the companion object, so they outlive any one activity instance. people
     * is set from the first entry of the player response.
     */
    companion object {
        var people: People? =null
        var profile= false
        var playername :String =""
        var playerurl :String =""
        var playerid :String =""
        var countryname :String =""
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player_information)
        mContext = this
        // The interstitial is created only when ads are on, the type is admob and a unit id
        // exists. Otherwise mInterstitialAd stays null and the back button skips all ad counting.
        if (ShootApplication.adsActive && ShootApplication.adType == "admob" && ShootApplication.unitIdFullScreen.isNotEmpty()) {
            mInterstitialAd = InterstitialAd(this)
            mInterstitialAd!!.adUnitId = ShootApplication.unitIdFullScreen
            mInterstitialAd!!.loadAd(AdRequest.Builder().build())
        }
        var typeface = Typeface.createFromAsset(assets,"fonts/stc_regular.ttf")
        connectionDetector = ConnectionDetector(mContext!!)
        // Favourite handling is wired only for a signed-in user. Without one, ll_fav_player gets
        // no click listener.
        if (ParseUser.getCurrentUser()!=null){
            ParseUser.getCurrentUser().fetchInBackground(object : GetCallback<UserModel>{
                override fun done(model: UserModel?, e: ParseException?) {
                    // Set before the error check, so the button also works when the fetch fails,
                    // using whatever the local lists already hold.
                    favisready = true
                    if (e==null&&model!=null){
                        ShootApplication.userModel = model
                        // The user fetch and the player request race. If people is still null
                        // here, the same check runs later in onResponse against favplayers.
                        if (people!=null){
                            if (model.favPlayers.contains(people!!.people_id)){
                                iv_fav_player.setImageResource(R.drawable.fav_gray_light)
                                isfav = true
                            }
                        }
                        favplayers.clear()
                        favplayers.addAll(model.favPlayers)
                        favplayersDetails.addAll(model.favPlayersDetails)
                    }
                }
            })
            ll_fav_player.setOnClickListener(object: View.OnClickListener{
                override fun onClick(view: View?) {
                    // Taps are ignored until the player is loaded and no favourite operation is
                    // pending. Clearing the flag straight away blocks double taps while the save
                    // or popup is in flight.
                    if (people!=null&&favisready) {
                        favisready = false
                        if (isfav) {
                            // favId and hadId are captured before the list changes, so the failure
                            // path can put back exactly what was removed.
                            val favId = people!!.people_id
                            val hadId = favplayers.contains(favId)
                            if (favplayers.contains(people!!.people_id)) {
                                favplayers.remove(people!!.people_id)
                            }
                            var currentUser = ParseUser.getCurrentUser() as UserModel

                            currentUser.favPlayers = this@PlayerInformationActivity.favplayers

                            // Collects the detail maps taken out, so a failed save can append them
                            // again.
                            val removedDetails = ArrayList<HashMap<Any,Any>>()
                            try {
                                // The loop runs over a copy, so removing from favplayersDetails
                                // inside it does not disturb the iteration. A map matches when the
                                // string form of its "id" value equals people_id.
                                for (map in ArrayList(favplayersDetails)) {
                                    if (map.containsKey("id")){
                                        if (map.get("id").toString()==people!!.people_id){
                                            removedDetails.add(map)
                                            this@PlayerInformationActivity.favplayersDetails.remove(map)
                                        }
                                    }

                                }
                            }catch (e: Exception){

                            }


                            var currentUser2 = ParseUser.getCurrentUser() as UserModel

                            currentUser2.favPlayersDetails = this@PlayerInformationActivity.favplayersDetails

                            (ParseUser.getCurrentUser()as UserModel).saveInBackground(object : SaveCallback {
                                // On success the icon returns to the unfavourited state. On error
                                // the local lists are restored and the player stays favourited.
                                override fun done(e: ParseException?) {
                                    // On a failed save the id is re-added only if it was present
                                    // before.
                                    if (e != null) {
                                        if (hadId && favId != null) {
                                            favplayers.add(favId)
                                        }
                                        favplayersDetails.addAll(removedDetails)
                                        favisready = true
                                        return
                                    }
                                    iv_fav_player.setImageResource(R.drawable.fav_white)
                                    isfav = false
                                    favisready = true
                                }
                            })
                        }else{
                            // Adding a favourite goes through the popup. The type and id reach it
                            // through NotifSettingsPopUp's static fields, not intent extras.
                            // favisready stays false until onActivityResult.
                            val intent: Intent = Intent(this@PlayerInformationActivity, NotifSettingsPopUp::class.java);
                            NotifSettingsPopUp.type ="player"
                            NotifSettingsPopUp.id = people!!.people_id!!;
                            this@PlayerInformationActivity.startActivityForResult(intent,REQUEST_FAV);
                        }
                    }

                }
            })

        }

        tv_player_name_info.typeface = typeface
        tv_player_country.typeface = typeface
        tv_gender_value.typeface = typeface
        tv_gender.typeface = typeface
        tv_foot.typeface = typeface
        tv_foot_value.typeface = typeface
        tv_position_value.typeface = typeface
        tv_position.typeface = typeface
        tv_weight.typeface = typeface
        tv_weight_value.typeface = typeface
        tv_height.typeface = typeface
        tv_height_value.typeface = typeface
        tv_player_competitions.typeface = typeface
        tv_player_teams.typeface = typeface


        // offscreenPageLimit 2 keeps pages next to the current one alive, so switching between the
        // competitions and teams tabs does not recreate them.
        var pager = PlayerInformationPager(supportFragmentManager)
        vp_player_info.adapter = pager
        vp_player_info.offscreenPageLimit = 2

        tv_player_competitions.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                switchView(0)
            }
        })

        tv_player_teams.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                switchView(1)
            }
        })

        ll_back_player_info.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                // The interstitial is shown on every fifth back press
                if (mInterstitialAd!=null){
                    // The counter lives in ShootApplication, so presses on other screens that use
                    // it count as well. It resets to 0 on the fifth press even when no ad is
                    // loaded, so that turn is skipped.
                    ShootApplication.adClicksCounter = ShootApplication.adClicksCounter +1
                    if (ShootApplication.adClicksCounter==5){
                        if (mInterstitialAd!!.isLoaded){
                            mInterstitialAd!!.show()
                        }
                        ShootApplication.adClicksCounter = 0
                    }
                }
                finish()

            }
        })




        // Shows the photo from the launch URL at once. The fallback options use the team
        // placeholder while loading, on failure and for an empty URI. RGB_565 stores two bytes per
        // pixel instead of four.
        if (ShootApplication.options!=null){
            var imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(playerurl,iv_player_photo,ShootApplication.options)
        }else{
            var options = DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true)
                    .showImageOnFail(R.drawable.placeholder_teams)
                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                    .showImageOnLoading(R.drawable.placeholder_teams).bitmapConfig(Bitmap.Config.RGB_565).build();
            var imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(playerurl,iv_player_photo,options)
        }

        if (profile){


        }else{

        }
        // Starts the player request. Its result replaces this first photo with
        // people.player_picture.
        ids.add(playerid!!)
        getplayers(ids)


    }

    /**
     * Builds the request body {"ids": ids, "lang": [ShootApplication.language]} and enqueues it.
     * Both callbacks post their work through a Handler on the main looper.
     */
    fun getplayers(ids: List<String>) {
        var idarray= HashMap<String,List<String>>()
        idarray["ids"] = ids
        var lang = ArrayList<String>()
        lang.add(ShootApplication.language)
        idarray["lang"] = lang
        callplayers = ServiceClass.connection().getplayer(idarray)

        callplayers!!.enqueue(object : Callback<DataModel> {
            override fun onFailure(call: Call<DataModel>?, t: Throwable?) {
                if (mContext != null) {
                    var mainHandler = Handler(mContext!!.mainLooper)
                    mainHandler.post(object : Runnable {
                        override fun run() {
                            // A cancelled call, for example after onDestroy, does nothing here.
                            // Otherwise the fragments are told to stop their loading state, if
                            // they exist.
                            if (callplayers != null && !callplayers!!.isCanceled()) {
                                ShootApplication.playerCompetitionsFragment?.stoploading()
                                ShootApplication.playerTeamsFragment?.stoploading()
                            }
                        }
                    })
                }

            }

            override fun onResponse(call: Call<DataModel>?, response: Response<DataModel>?) {
                if (mContext != null) {
                    var mainHandler = Handler(mContext!!.mainLooper)
                    mainHandler.post(object : Runnable {
                        override fun run() {
                            // Every null level of the response (response, body, datasportsgroup,
                            // people) falls through to stoploading on both fragments.
                            if (callplayers != null && !callplayers!!.isCanceled()) {
                                if (response != null) {
                                    if (response.body() != null) {
                                        if (response.body()!!.datasportsgroup!=null) {
                                            if (response.body()!!.datasportsgroup!!.people!=null) {
                                                var data = response.body()!!.datasportsgroup!!.people
                                            // Only the first entry of the returned list is used.
                                            if (data!!.size > 0) {
                                                people = data!![0]
                                                // Both fragments are told to load only after people
                                                // has been assigned.
                                                ShootApplication.playerCompetitionsFragment?.getcompetitions()
                                                ShootApplication.playerTeamsFragment?.loadTeams()
                                                tv_player_name_info.text = people!!.common_name
                                                tv_player_country.text = people!!.country_of_birth
                                                tv_weight_value.text = people!!.weight
                                                tv_height_value.text = people!!.height
                                                tv_position_value.text = people!!.position
                                                // Covers the case where the user fetch finished
                                                // before this response, when people was still null
                                                // during the first check.
                                                if (favplayers.contains(people!!.people_id)) {
                                                    iv_fav_player.setImageResource(R.drawable.fav_gray_light)
                                                    isfav = true
                                                }

                                                if (ShootApplication.options != null) {
                                                    var imageLoader = ImageLoader.getInstance();
                                                    imageLoader.displayImage(people!!.player_picture, iv_player_photo, ShootApplication.options)
                                                } else {
                                                    var options = DisplayImageOptions.Builder().cacheInMemory(true)
                                                            .cacheOnDisk(true).considerExifParams(true)
                                                            .showImageOnFail(R.drawable.placeholder_teams)
                                                            .showImageForEmptyUri(R.drawable.placeholder_teams)
                                                            .showImageOnLoading(R.drawable.placeholder_teams).bitmapConfig(Bitmap.Config.RGB_565).build();
                                                    var imageLoader = ImageLoader.getInstance();
                                                    imageLoader.displayImage(people!!.player_picture, iv_player_photo, options)
                                                }

                                                // In Arabic, "left" becomes the Arabic word for
                                                // left. Any other value, including null, becomes the
                                                // word for right. Other languages show the raw
                                                // value.
                                                if (ShootApplication.language == "ar") {
                                                    if (people!!.foot == "left") {
                                                        tv_foot_value.text = "يسار"
                                                    } else {
                                                        tv_foot_value.text = "يمين"
                                                    }
                                                } else {
                                                    tv_foot_value.text = people!!.foot
                                                }
                                                // The age is shown in the tv_gender_value view. An
                                                // empty result from getAge leaves the existing text
                                                // in place.
                                                if (people!!.date_of_birth!=null){
                                                    if (!getAge(people!!.date_of_birth!!).isEmpty()){
                                                        tv_gender_value.text = getAge(people!!.date_of_birth!!)
                                                    }
                                                }

                                            }
                                            }else{
                                                ShootApplication.playerCompetitionsFragment?.stoploading()
                                                ShootApplication.playerTeamsFragment?.stoploading()
                                            }
                                        }else{
                                            ShootApplication.playerCompetitionsFragment?.stoploading()
                                            ShootApplication.playerTeamsFragment?.stoploading()
                                        }
                                    }else{
                                        ShootApplication.playerCompetitionsFragment?.stoploading()
                                        ShootApplication.playerTeamsFragment?.stoploading()
                                    }
                                }else{
                                    ShootApplication.playerCompetitionsFragment?.stoploading()
                                    ShootApplication.playerTeamsFragment?.stoploading()
                                }
                            }
                        }
                    })
                }
            }
        })
    }


    /**
     * Pages 0 and 1 select competitions and teams. The active tab gets colorPrimary and the other
     * gets blueGrey2. API 23 and up uses the theme-aware getColor, older versions use
     * ContextCompat. Any other pos does nothing.
     */
    fun switchView(pos: Int) {
        if (mContext != null) {
            when (pos) {
                0 -> {
                    vp_player_info.setCurrentItem(0,true)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        tv_player_competitions.setTextColor(resources.getColor(R.color.colorPrimary, null))
                        tv_player_teams.setTextColor(resources.getColor(R.color.blueGrey2, null))
                    }else {
                        tv_player_competitions.setTextColor(ContextCompat.getColor(mContext!!,R.color.colorPrimary))
                        tv_player_teams.setTextColor(ContextCompat.getColor(mContext!!,R.color.blueGrey2))
                    }
                }

                1 -> {
                    vp_player_info.setCurrentItem(1,true)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        tv_player_competitions.setTextColor(resources.getColor(R.color.blueGrey2, null))
                        tv_player_teams.setTextColor(resources.getColor(R.color.colorPrimary, null))
                    }else {
                        tv_player_competitions.setTextColor(ContextCompat.getColor(mContext!!,R.color.blueGrey2))
                        tv_player_teams.setTextColor(ContextCompat.getColor(mContext!!,R.color.colorPrimary))
                    }
                }
            }
        }
    }
    /**
     * The base context is passed through MyContextWrapper.wrap with ShootApplication.language
     * before the activity's resources are used.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(MyContextWrapper.wrap(newBase, ShootApplication.language))
    }

    override fun onDestroy() {
        // Cancelling before super.onDestroy makes any posted callback see isCanceled and skip view
        // updates.
        if (callplayers != null) callplayers!!.cancel()
        super.onDestroy()
    }

    /**
     * Whole years between date (yyyy-MM-dd) and today. One year is taken off while today's
     * month and day are still before the birth month and day. Example: a year difference of 24,
     * birthday in July, today in May gives "23". SimpleDateFormat.parse reads from the start of the
     * string, so trailing text after the date is ignored. Any parse failure returns "".
     */
    fun getAge(date: String): String{
        try {
            val dob = Calendar.getInstance()
            val today = Calendar.getInstance()
            val sdf = SimpleDateFormat("yyyy-MM-dd");

            // SimpleDateFormat is lenient by default, so an out-of-range field such as month 13
            // rolls into the next year instead of failing.
            dob.setTime(sdf.parse(date));

            var age = (today.get(Calendar.YEAR)- dob.get(Calendar.YEAR))
            // Month is compared first, then day. Example: born on 29 Feb, today 28 Feb. The months
            // are equal and 28 < 29, so one year is taken off.
            if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH) || (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH) && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH))){
                age = age - 1;
            }
            val ageS = age.toString()
            return ageS
        }catch (e: Exception){
            return ""
        }

    }

    /**
     * RESULT_OK marks the player as a favourite. Any other result, such as backing out of the
     * popup, leaves it unfavourited. favisready is restored in both cases so the button works
     * again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            this.REQUEST_FAV -> {
                if (resultCode == Activity.RESULT_OK) {
                    iv_fav_player.setImageResource(R.drawable.fav_gray_light)
                    this.isfav = true
                }
                this.favisready = true
            }
            else -> {
            }
        }

    }

}
