/*
 * Shows one coach's detail screen, with a photo, a name and a two-page pager for last matches and
 * information, and a vertical swipe that folds the header up or unfolds it. onCreate sets up
 * views, fonts and animations, then calls getCoach. getCoach queries the service with the
 * companion's coachid and the app language. The reply is posted to the main looper and handed to
 * two fragments held on ShootApplication, or turns off their loading state. dispatchTouchEvent
 * turns vertical swipes into animateup or animatedown, and the flags isloading, isdown and is_up
 * make the two folds alternate and never overlap.
 */
package shoot.karizma.com.shoot.activity

import android.animation.Animator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.MotionEvent
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout

import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader

import kotlinx.android.synthetic.main.activity_coach_detail.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.adapter.CoachDetailPager
import shoot.karizma.com.shoot.model.DataModel
import shoot.karizma.com.shoot.model.MatchModel
import shoot.karizma.com.shoot.services.ServiceClass
import shoot.karizma.com.shoot.utils.ConnectionDetector
import shoot.karizma.com.shoot.utils.MyContextWrapper
import shoot.karizma.com.shoot.utils.NonSwipeableViewPager

/**
 * The companion fields are read in onCreate and getCoach, so the caller must set them before
 * starting this activity.
 */
class CoachDetailActivity : AppCompatActivity() {
    var mContext: Context? = null
    var call: Call<DataModel>? = null
    /**
     * Holds the in-flight coach request; onDestroy cancels it, and both callbacks check isCanceled
     * before touching any fragment.
     */
    var callplayers: Call<DataModel>? = null
    var callplayersinit = false
    var connectionDetector: ConnectionDetector? = null
    /**
     * Each animation below is loaded once in onCreate with fillAfter set, so a view keeps its last
     * frame after the animation ends instead of snapping back.
     */
    var halfsizeanim: Animation? = null
    var zerosizeanim: Animation? = null
    var halfsizeanimreverse: Animation? = null
    var zerosizeanimreverse: Animation? = null
    var halfheightanim: Animation? = null
    var halfheightanimreverse: Animation? = null
    var biggeranim:Animation? = null
    var biggeranimreverse:Animation? = null
    var widthscale:Animation? = null
    var widthscalereverse:Animation? = null
    var toobig:Animation? = null
    var toobigreverse:Animation? = null
    /**
     * Despite the names, x1 and x2 store the y coordinate of the touch-down and touch-up events.
     */
    var x1:Float = 0F
    var x2:Float = 0F
    /**
     * True from the start of a fold until the body's property animator ends; while set, new swipes
     * are ignored.
     */
    var isloading = false
    /**
     * is_up and isdown record the fold state; the screen starts unfolded, so only an upward swipe
     * is accepted first.
     */
    var is_up = false
    var ids:List<String> = ArrayList()
    var matches:List<MatchModel> = ArrayList()
    /**
     * Compared against raw differences in event y, so the threshold is in pixels and does not
     * scale with screen density.
     */
    val MIN_DISTANCE = 200 /// The min distance to know if it is a scroll event or a swipe event
    var isdown = true
    /**
     * setContentView has to run before any synthetic view property is read, or those lookups find
     * no views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coach_detail)

        mContext = this@CoachDetailActivity


        // Loaded once from assets and applied to the three text views further down.
        val typeface:Typeface = Typeface.createFromAsset(assets, "fonts/stc_regular.ttf")



        // mContext was just set to this activity, so the detector is created here.
        if(mContext != null)
            connectionDetector = ConnectionDetector(mContext!!)

            // Runs after the first layout pass, when the heights are measured and no longer zero.
            // Example: a container height of 600 px and a top bar of 40 px give 600 + 40*2.5 = 700
            // px, the 100 px that the body slides up, so the folded body ends at the window's bottom.
            ll_coach_information.post(object :Runnable {
                override fun run() {

                    val params: FrameLayout.LayoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (ll_coach_information.height + (ll_coach_information_top.height * 2.5)).toInt())

                    ll_coach_information.layoutParams = params

                }

            })

            // Forward animations, used by animateup; the reverse set below is used by animatedown.
            halfsizeanim = AnimationUtils.loadAnimation(mContext, R.anim.scale)
            halfheightanim = AnimationUtils.loadAnimation(mContext, R.anim.scale_height)
            biggeranim = AnimationUtils.loadAnimation(mContext, R.anim.scale_100_170)
            widthscale = AnimationUtils.loadAnimation(mContext, R.anim.scale_width)
            toobig = AnimationUtils.loadAnimation(mContext, R.anim.scale_too_big)
            zerosizeanim = AnimationUtils.loadAnimation(mContext, R.anim.scale_100_0)
            halfsizeanim!!.fillAfter = true
            zerosizeanim!!.fillAfter = true
            halfheightanim!!.fillAfter = true
            biggeranim!!.fillAfter = true
            widthscale!!.fillAfter = true
            toobig!!.fillAfter = true
            halfsizeanimreverse = AnimationUtils.loadAnimation(mContext, R.anim.scale_reverse)
            halfheightanimreverse = AnimationUtils.loadAnimation(mContext, R.anim.scale_height_reverse)
            biggeranimreverse = AnimationUtils.loadAnimation(mContext, R.anim.scale_100_170_reverse)
            widthscalereverse = AnimationUtils.loadAnimation(mContext, R.anim.scale_width)
            toobigreverse = AnimationUtils.loadAnimation(mContext, R.anim.scale_too_big_reverse)
            zerosizeanimreverse = AnimationUtils.loadAnimation(mContext, R.anim.scale_100_0_reverse)
            halfsizeanimreverse!!.fillAfter = true
            zerosizeanimreverse!!.fillAfter = true
            halfheightanimreverse!!.fillAfter = true
            biggeranimreverse!!.fillAfter = true
            widthscalereverse!!.fillAfter = true
            toobigreverse!!.fillAfter = true
            tv_coach_name_info.typeface = typeface
            tv_coach_last_matches.typeface = typeface

            tv_coach_information.typeface = typeface

        // An empty name keeps whatever text the layout defines.
        if (coachname.length != 0)
            tv_coach_name_info.text = coachname



        ll_back_coach_info.setOnClickListener {
            finish()
        }


        // Uses the app-wide display options when they exist. Otherwise it builds local ones that
        // cache in memory and on disk and show the team placeholder while loading, on failure and
        // for an empty coach_url. RGB_565 stores 2 bytes per pixel instead of 4.
        if(ShootApplication.options != null){
            ImageLoader.getInstance().displayImage(coach_url,iv_coach_photo, ShootApplication.options)
        }else{
            val options:DisplayImageOptions = DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true)
                    .showImageOnFail(R.drawable.placeholder_teams)
                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                    .showImageOnLoading(R.drawable.placeholder_teams)

                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build()


            ImageLoader.getInstance().displayImage(coach_url,iv_coach_photo,options)
        }

        val coachdetailpager: android.support.v4.view.PagerAdapter = CoachDetailPager(supportFragmentManager)

        vp_coach_info.adapter = coachdetailpager
        // Keeps neighbouring pages alive, so switching tabs does not recreate their fragments and
        // lose data already loaded into them.
        vp_coach_info.offscreenPageLimit = 2


        // The two tab labels map to pager index 0 (last matches) and 1 (information) through
        // switchView.
        tv_coach_last_matches.setOnClickListener{
            switchView(0)
        }

        tv_coach_information.setOnClickListener{
            switchView(1)
        }

        // Started last, after the pager exists, because the result is delivered to the pager's
        // fragments through ShootApplication.
        getCoach()


    }


    /**
     * Moves the pager to the chosen page with smooth scrolling and colours the active tab's label
     * with the primary colour and the other one blueGrey2. Any pos other than 0 or 1 does nothing.
     */
    fun switchView(pos:Int){
        when(pos){
            //Last matches
            0->{if(mContext!=null){
                vp_coach_info.setCurrentItem(0,true)
                // Resources.getColor with a theme argument exists from API 23; older devices get
                // the same colour through ContextCompat.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    tv_coach_last_matches.setTextColor(resources.getColor(R.color.colorPrimary,null))
                    tv_coach_information.setTextColor(resources.getColor(R.color.blueGrey2,null))
                }else{
                    tv_coach_last_matches.setTextColor(ContextCompat.getColor(mContext!!,R.color.colorPrimary))
                    tv_coach_information.setTextColor(ContextCompat.getColor(mContext!!,R.color.blueGrey2))
                }

            }}



            //Information
            1->{  if(mContext!=null){
                vp_coach_info.setCurrentItem(1,true)
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    tv_coach_last_matches.setTextColor(resources.getColor(R.color.blueGrey2,null))
                    tv_coach_information.setTextColor(resources.getColor(R.color.colorPrimary,null))
                }else{
                    tv_coach_last_matches.setTextColor(ContextCompat.getColor(mContext!!,R.color.blueGrey2))
                    tv_coach_information.setTextColor(ContextCompat.getColor(mContext!!,R.color.colorPrimary))
                }
            }}
        }
    }

    /**
     * Runs before onCreate, so every resource lookup in this activity, including strings and
     * layout direction, follows ShootApplication.language.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(MyContextWrapper.wrap(newBase,ShootApplication.language))

    }

    /**
     * Cancelling first means a reply arriving after destruction fails the isCanceled check and
     * never reaches the fragments.
     */
    override fun onDestroy() {
        if (callplayers != null) callplayers!!.cancel()
        super.onDestroy()
    }

    /**
     * Watching touches at the activity level catches a swipe anywhere on screen before child views
     * see it. The event is always passed on to super, so the pager and click listeners still work.
     * Example: down at y=900 and up at y=600 give deltaX = -300; its size exceeds 200, so
     * animateup runs if the screen is unfolded.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        when (event!!.action) {
            MotionEvent.ACTION_DOWN -> {
                x1 = event.y

            }
            MotionEvent.ACTION_UP -> {
                x2 = event.y
                val deltaX = x2 - x1
                // A swipe during a running fold is dropped, not queued. A short move such as 300
                // to 450 (150 px) is below MIN_DISTANCE and does nothing either way.
                if(!isloading) {
                    if (deltaX < 0 && Math.abs(deltaX) > MIN_DISTANCE) {
                        if (isdown) {
                            animateup()

                            isloading = true
                        }

                    }
                    else if (deltaX > 0 && deltaX > MIN_DISTANCE) {
                        if (is_up) {
                            animatedown()

                            isloading = true
                        }
                    }
                }

                // Logs the vertical distance of every completed touch, whether or not it triggered
                // a fold.
                Log.e("scrollvalue", "======" + deltaX)
            }

        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * Plays the reverse view animations and brings every property translation back to 0 over 1000
     * ms. The listener sits only on the body's animator, so the flags reset when the body
     * finishes, whatever the other views are doing.
     */
    fun animatedown(){
        ll_coach_information_header.startAnimation(halfsizeanimreverse)

        ll_coach_name_info.startAnimation(toobigreverse)
        rl_coach_photo.startAnimation(halfheightanimreverse)



        ll_coach_name_info.animate().translationY(0F).setDuration(1000L)
        // animate() returns the same animator for a view, so the translationY and translationX
        // calls on the photo run together as one animation.
        rl_coach_photo.animate().translationY(0F).setDuration(1000L)
        rl_coach_photo.animate().translationX(0F).setDuration(1000L)
        ll_coach_information_header.animate().translationY(0F).setDuration(1000L)
        // Setting the listener here replaces the one left by animateup on this view's reused
        // animator, so only the down-state handler fires.
        ll_coach_information_body.animate().translationY(0F).setDuration(1000L).setListener(object: Animator.AnimatorListener{
            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                isloading = false
                isdown = true
                is_up = false

            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {

            }

        })


    }

    /**
     * Offsets are computed from the views' current measured sizes, so the same swipe moves things
     * by different amounts on different screens. The body's listener flips the fold state once it
     * ends.
     */
    fun animateup(){
        ll_coach_information_header.startAnimation(halfsizeanim)

        ll_coach_name_info.startAnimation(toobig)
        rl_coach_photo.startAnimation(halfheightanim)



        // A second translationY call on the name view below sets a new target for the same
        // property, so the later value is the one that takes effect.
        ll_coach_name_info.animate().translationY(-ll_coach_name_info.height.toFloat()).setDuration(1000L)
        // English moves the photo left by half the name's width, and other languages move it
        // right. Example: a name 300 px wide gives -150 for English and +150 otherwise.
        if(ShootApplication.language=="en")
            rl_coach_photo.animate().translationX(-(tv_coach_name_info.width.toFloat()/2)).setDuration(1000L)
        else
            rl_coach_photo.animate().translationX((tv_coach_name_info.width.toFloat()/2)).setDuration(1000L)

        // The division by 10 is integer division before toFloat. Example: a 205 px photo and a 40
        // px top bar give -20 + 72 = 52, so the photo moves down 52 px.
        rl_coach_photo.animate().translationY(-(rl_coach_photo.height / 10).toFloat() + (ll_coach_information_top.height * 1.8).toFloat()).setDuration(1000L)
        // Example: a 60 px name row and a 40 px top bar give -60 + 40 - 8 = -28 px.
        ll_coach_name_info.animate().translationY(-ll_coach_name_info.height.toFloat() + ll_coach_information_top.height - (ll_coach_information_top.height * 0.2).toFloat()).setDuration(1000L)
        // Example: a 100 px header and a 40 px top bar give -50 - 120 = -170 px.
        ll_coach_information_header.animate().translationY((ll_coach_information_header.height * -0.5).toFloat() - (ll_coach_information_top.height * 3)).setDuration(1000L)
        // Uses the same 2.5 factor as the height added to the container in onCreate. Changing one
        // without the other leaves a gap below the body or cuts it off.
        ll_coach_information_body.animate().translationY((-ll_coach_information_top.height * 2.5).toFloat()).setDuration(1000L).setListener(object: Animator.AnimatorListener{
            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                isloading = false
                isdown = false
                is_up = true

            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {

            }

        })

    }


    /**
     * Sends two single-item lists, "ids" holding coachid and "lang" holding the app language. The
     * one request feeds both fragments.
     */
    fun getCoach() {
        val params = HashMap<String, List<String>>()
        val ids:MutableList<String> = ArrayList()
        ids.add(coachid)
        params.put("ids",ids)
        val lang:MutableList<String> = ArrayList()
        lang.add(ShootApplication.language)
        params.put("lang",lang)



    // Stored in the field so onDestroy can cancel it and the callbacks can check whether it was
    // cancelled.
    callplayers = ServiceClass.connection().getplayer(params)
        callplayersinit = true
        // Runs asynchronously; both callbacks post their work through a Handler on the main
        // looper, so fragment calls happen on the UI thread.
        callplayers!!.enqueue(object : Callback<DataModel> {
            override fun onResponse(call: Call<DataModel>?, response: Response<DataModel>?) {
                if(mContext!=null) {
                    val mainLooperPlayers = mContext!!.mainLooper

                    Handler(mainLooperPlayers).post(object : Runnable {
                        override fun run() {
                            // A cancelled request gives no reply to the fragments, not even
                            // stoploading.
                            if (callplayers != null && !callplayers!!.isCanceled) {
                                if (response != null) {
                                    if (response!!.body() != null) {
                                        if (response!!.body()!!.datasportsgroup != null) {
                                            if (response!!.body()!!.datasportsgroup!!.people != null) {
                                                // Only the first person in the list is used; an
                                                // empty list stops loading in both fragments.
                                                if (response!!.body()!!.datasportsgroup!!.people!!.size > 0) {

                                                    // The information fragment gets the person even when
                                                    // that person has no match data.
                                                    if(ShootApplication.coachDetailInformationFragment!=null){
                                                        ShootApplication.coachDetailInformationFragment.loaddata(response!!.body()!!.datasportsgroup!!.people!![0])
                                                    }
                                                    // Matches are delivered only as a non-empty list. A
                                                    // null last_matches, a null match list or an empty
                                                    // one calls stoploading on the matches fragment
                                                    // only.
                                                    if(response!!.body()!!.datasportsgroup!!.people!!.get(0).last_matches!=null){
                                                        if(response!!.body()!!.datasportsgroup!!.people!!.get(0).last_matches!!.match!=null){
                                                            if(response!!.body()!!.datasportsgroup!!.people!!.get(0).last_matches!!.match!!.size>0){
                                                                if(ShootApplication.coachDetailMatchesFragment!=null){
                                                                    ShootApplication.coachDetailMatchesFragment.loaddata(response!!.body()!!.datasportsgroup!!.people!!.get(0).last_matches!!.match!!)
                                                                }
                                                            }else{
                                                                if(ShootApplication.coachDetailMatchesFragment!=null){
                                                                    ShootApplication.coachDetailMatchesFragment.stoploading()
                                                                }
                                                            }
                                                        }else{
                                                            if(ShootApplication.coachDetailMatchesFragment!=null){
                                                                ShootApplication.coachDetailMatchesFragment.stoploading()
                                                            }
                                                        }
                                                    }else{
                                                        if(ShootApplication.coachDetailMatchesFragment!=null){
                                                            ShootApplication.coachDetailMatchesFragment.stoploading()
                                                        }
                                                    }

                                                } else {
                                                    // Each missing layer from here outward (an empty
                                                    // people list, null people, null datasportsgroup,
                                                    // null body, null response) stops loading in both
                                                    // fragments.
                                                    if(ShootApplication.coachDetailMatchesFragment!=null){
                                                        ShootApplication.coachDetailMatchesFragment.stoploading()
                                                    }
                                                    if(ShootApplication.coachDetailInformationFragment!=null){
                                                        ShootApplication.coachDetailInformationFragment.stoploading()
                                                    }
                                                }
                                            } else {
                                                if(ShootApplication.coachDetailMatchesFragment!=null){
                                                    ShootApplication.coachDetailMatchesFragment.stoploading()
                                                }
                                                if(ShootApplication.coachDetailInformationFragment!=null){
                                                    ShootApplication.coachDetailInformationFragment.stoploading()
                                                }

                                            }
                                        } else {
                                            if(ShootApplication.coachDetailMatchesFragment!=null){
                                                ShootApplication.coachDetailMatchesFragment.stoploading()
                                            }
                                            if(ShootApplication.coachDetailInformationFragment!=null){
                                                ShootApplication.coachDetailInformationFragment.stoploading()
                                            }

                                        }
                                    } else {
                                        if(ShootApplication.coachDetailMatchesFragment!=null){
                                            ShootApplication.coachDetailMatchesFragment.stoploading()
                                        }
                                        if(ShootApplication.coachDetailInformationFragment!=null){
                                            ShootApplication.coachDetailInformationFragment.stoploading()
                                        }

                                    }
                                } else {
                                    if(ShootApplication.coachDetailMatchesFragment!=null){
                                        ShootApplication.coachDetailMatchesFragment.stoploading()
                                    }
                                    if(ShootApplication.coachDetailInformationFragment!=null){
                                        ShootApplication.coachDetailInformationFragment.stoploading()
                                    }

                                }
                            }

                        }
                    })
                }


            }

            // Covers network and conversion errors, and also a cancelled call, which the
            // isCanceled check below filters out so nothing reaches the fragments.
            override fun onFailure(call: Call<DataModel>?, t: Throwable?) {
                if(mContext!=null) {
                    val mainLooperPlayers = mContext!!.mainLooper

                    Handler(mainLooperPlayers).post(object : Runnable {
                        override fun run() {
                            if (callplayers != null && !callplayers!!.isCanceled) {
                                if(ShootApplication.coachDetailMatchesFragment!=null){
                                    ShootApplication.coachDetailMatchesFragment.stoploading()
                                }
                                if(ShootApplication.coachDetailInformationFragment!=null){
                                    ShootApplication.coachDetailInformationFragment.stoploading()
                                }

                            }

                        }
                    })
                }

            }

        })
    }


    /**
     * These fields live beyond one activity instance, so a later launch that does not reset them
     * shows the previous coach's values.
     */
    companion object {
        var coach_url = ""
        var coachname = ""
        var coachid = ""
    }

}
