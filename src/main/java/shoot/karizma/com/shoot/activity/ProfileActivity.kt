/*
 * Shows the signed-in Parse user's profile: an avatar, a name, country, points and join date in a
 * header, above a pager whose two tabs are picked by tapping labels. After the first layout pass,
 * onCreate halves the header and grows its container. A vertical swipe of more than MIN_DISTANCE
 * then collapses or expands the header: a scale animation runs on the header while the bottom
 * section slides by the header's height. The flags isloading, isdown and is_up gate those swipes
 * and change only when a slide ends. Returning from EditProfileActivity with RESULT_OK refetches
 * the user and refreshes the country, name and avatar.
 */
package shoot.karizma.com.shoot.activity

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.parse.GetCallback
import com.parse.ParseQuery
import com.parse.ParseUser

import de.hdodenhof.circleimageview.CircleImageView

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.adapter.ProfilePagerAdapter
import shoot.karizma.com.shoot.model.UserModel
import shoot.karizma.com.shoot.utils.ConnectionDetector
import shoot.karizma.com.shoot.utils.MyContextWrapper
import shoot.karizma.com.shoot.utils.NonSwipeableViewPager

/**
 * Profile Activity
 */
class ProfileActivity : AppCompatActivity() {
    /**
     * Set to this activity in onCreate. switchview does nothing while it is still null.
     */
    var mContext: Context? = null
    /**
     * True from the start of a header slide until its onAnimationEnd, so swipes made during a
     * slide are ignored.
     */
    var isloading: Boolean = false
    /**
     * x1 holds the y coordinate of the last ACTION_DOWN and x2 the y of the matching ACTION_UP.
     */
    var x1: Float = 0.toFloat()
    var x2: Float = 0.toFloat()
    /**
     * The least vertical travel in pixels, in either direction, that counts as a swipe. A travel
     * of exactly 200 is ignored.
     */
    val MIN_DISTANCE = 200
    /**
     * Played on the header when it collapses; zerosizeanimreverse is played when it expands.
     * onCreate sets fillAfter on both so the header keeps the animation's final state.
     */
    var zerosizeanim: Animation? = null
    var zerosizeanimreverse: Animation? = null
    var connectionDetector: ConnectionDetector? = null
    /**
     * isdown means the header is expanded and is_up that it is collapsed. They start as expanded
     * and are swapped only in the slide listeners.
     */
    var isdown = true
    var is_up: Boolean = false

    /*-------------------------Override functions---------------------*/

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)

        mContext = this@ProfileActivity
        connectionDetector = ConnectionDetector(mContext!!)
        // Posted so it runs after the first layout pass. Before that, both heights read as 0. The
        // container is grown by the half of the header that it keeps, the height the bottom section
        // slides up, so that collapsed, the bottom section ends at the window's bottom.
        findViewById<LinearLayout>(R.id.layout_profil).post(Runnable {
            // For example, a 1600 px container with a 400 px header is set to 1800 px.
            val is_parent_height = findViewById<View>(R.id.layout_profil).height + findViewById<View>(R.id.ll_profile_top).height / 2
            val startparams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, is_parent_height)
            findViewById<View>(R.id.layout_profil).setLayoutParams(startparams)
            // Posted again on the header, so its height is read after the container's new size has
            // been requested.
            findViewById<LinearLayout>(R.id.ll_profile_top).post {
                // The header is cut to half its measured height, for example 400 px to 200 px.
                val starttheight = findViewById<View>(R.id.ll_profile_top).height / 2
                val startparams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, starttheight)
                findViewById<View>(R.id.ll_profile_top).setLayoutParams(startparams)

            }
        })
        zerosizeanim = AnimationUtils.loadAnimation(mContext, R.anim.scale_100_0)
        zerosizeanim!!.fillAfter = true
        zerosizeanimreverse = AnimationUtils.loadAnimation(mContext, R.anim.scale_100_0_reverse)
        zerosizeanimreverse!!.fillAfter = true
        // The same asset font is applied to the six profile labels below.
        val face = Typeface.createFromAsset(assets,
                "fonts/stc_regular.ttf")
        (findViewById<View>(R.id.tv_profile_pseudo) as TextView).typeface = face
        (findViewById<View>(R.id.tv_profile_page_country) as TextView).typeface = face
        (findViewById<View>(R.id.tv_register_date) as TextView).typeface = face
        (findViewById<View>(R.id.tv_points) as TextView).typeface = face
        (findViewById<View>(R.id.tv_profile_comment) as TextView).typeface = face
        (findViewById<View>(R.id.tv_profile_predictions) as TextView).typeface = face
        findViewById<View>(R.id.ll_back_profile).setOnClickListener { finish() }

        // Profile fields, the pager, the retry panel and the tab and edit listeners are all set up
        // only when a Parse user is signed in. Without one, only the back button works.
        if (ParseUser.getCurrentUser() != null) {
            getAvatar()
            (findViewById<View>(R.id.tv_profile_page_country) as TextView).text = ParseUser.getCurrentUser().getString("country")
            (findViewById<View>(R.id.tv_profile_pseudo) as TextView).text = ParseUser.getCurrentUser().getString("pseudoName")
            (findViewById<View>(R.id.tv_head_profile_name) as TextView).text = ParseUser.getCurrentUser().getString("pseudoName")
            (findViewById<View>(R.id.tv_points) as TextView).text = resources.getString(R.string.score) + ParseUser.getCurrentUser().getInt("points").toString()
            (findViewById<View>(R.id.tv_register_date) as TextView).text = resources.getString(R.string.SUDate) + getDateString(mContext!!, ParseUser.getCurrentUser().getCreatedAt())
            // The pager gets an adapter only when a connection is found. Otherwise the no-internet
            // panel replaces it.
            if (connectionDetector != null) {
                if (connectionDetector!!.isConnectingToInternet()) {
                    val pagerAdapter = ProfilePagerAdapter(supportFragmentManager)
                    (findViewById<View>(R.id.vp_profile_page) as NonSwipeableViewPager).adapter = pagerAdapter
                    (findViewById<View>(R.id.vp_profile_page) as NonSwipeableViewPager).offscreenPageLimit = 3
                } else {
                    (findViewById<View>(R.id.ll_no_internet_profile) as LinearLayout).visibility = View.VISIBLE
                    (findViewById<View>(R.id.vp_profile_page) as NonSwipeableViewPager).visibility = View.GONE
                }
            } else {
                (findViewById<View>(R.id.ll_no_internet_profile) as LinearLayout).visibility = View.VISIBLE
                (findViewById<View>(R.id.vp_profile_page) as NonSwipeableViewPager).visibility = View.GONE
            }
            (findViewById<View>(R.id.ll_no_internet_profile) as LinearLayout).setOnClickListener(
                    {
                        // A tap on the no-internet panel retries. If a connection is now found,
                        // the panel is hidden, the pager is shown and a new adapter is attached.
                        // Otherwise the panel stays.
                        if (connectionDetector!!.isConnectingToInternet()) {
                            if (connectionDetector!!.isConnectingToInternet()) {
                                (findViewById<View>(R.id.ll_no_internet_profile) as LinearLayout).visibility = View.GONE
                                (findViewById<View>(R.id.vp_profile_page) as NonSwipeableViewPager).visibility = View.VISIBLE
                                val pagerAdapter = ProfilePagerAdapter(supportFragmentManager)
                                (findViewById<View>(R.id.vp_profile_page) as NonSwipeableViewPager).adapter = pagerAdapter
                                (findViewById<View>(R.id.vp_profile_page) as NonSwipeableViewPager).offscreenPageLimit = 3
                            } else {
                                (findViewById<View>(R.id.ll_no_internet_profile) as LinearLayout).visibility = View.VISIBLE
                                (findViewById<View>(R.id.vp_profile_page) as NonSwipeableViewPager).visibility = View.GONE
                            }

                        } else {
                            (findViewById<View>(R.id.ll_no_internet_profile) as LinearLayout).visibility = View.VISIBLE
                            (findViewById<View>(R.id.vp_profile_page) as NonSwipeableViewPager).visibility = View.GONE
                        }
                    })


            (findViewById<View>(R.id.ll_profile_comment) as LinearLayout).setOnClickListener { switchview(1) }
            (findViewById<View>(R.id.ll_profile_predictions) as LinearLayout).setOnClickListener { switchview(0) }
            // The request code 1392 must match the one checked in onActivityResult, or the profile
            // is not refreshed after an edit.
            findViewById<RelativeLayout>(R.id.rl_edit_profil).setOnClickListener {
                val intent = Intent(mContext, EditProfileActivity::class.java)
                startActivityForResult(intent, 1392)
            }
        }
    }

    /**
     * function to get avatar and set it to view
     */
    fun getAvatar() {
        // Loads ShootApplication.avatarurl into the round avatar view. It uses the shared options
        // when ShootApplication.options has been set, and otherwise builds local ones. It runs in
        // onCreate and again after a successful edit.
        if (ShootApplication.options != null) {
            ImageLoader.getInstance().displayImage(ShootApplication.avatarurl, (findViewById<View>(R.id.iv_avatar_profile) as CircleImageView), ShootApplication.options)
        } else {
            val options: DisplayImageOptions
            // Caches in memory and on disk and shows the team placeholder while loading, on
            // failure and for an empty URL. RGB_565 uses two bytes per pixel instead of four, with
            // no alpha.
            options = DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .showImageOnFail(R.drawable.placeholder_teams)
                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                    .showImageOnLoading(R.drawable.placeholder_teams)
                    .bitmapConfig(Bitmap.Config.RGB_565).build()
            ImageLoader.getInstance().displayImage(ShootApplication.avatarurl, (findViewById<View>(R.id.iv_avatar_profile) as CircleImageView), options)
        }
    }

    /**
     * to get formatted date as day-month-year
     */
    fun getDateString(context: Context, date: Date): String {
        // The day comes zero-padded and the year four-digit. The month is taken from Date.month,
        // which counts from 0, so 1 is added and it is not padded. 5 March 2017 gives "05-3-2017".
        var local_day = SimpleDateFormat("dd", Locale.getDefault()).format(date)
        val local_year = SimpleDateFormat("yyyy", Locale.getDefault()).format(date)

        return local_day + "-" + (date.month + 1) + "-" + local_year
    }

    /**
     * to switch betweene comment and predictions view
     * @param i 0 for predictions, 1 for comments
     */
    fun switchview(i: Int) {
        if (mContext != null) {
            // 0 shows page 0 and colours the predictions label, 1 shows page 1 and colours the
            // comments label. Any other value changes nothing.
            when (i) {
                0 -> {
                    (findViewById<View>(R.id.vp_profile_page) as NonSwipeableViewPager).setCurrentItem(0, true)
                    // From API 23, the two-argument getColor is called with a null theme; older
                    // versions read the colour through ContextCompat.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        (findViewById<View>(R.id.tv_profile_predictions) as TextView).setTextColor(resources.getColor(R.color.colorPrimary, null))
                        (findViewById<View>(R.id.tv_profile_comment) as TextView).setTextColor(resources.getColor(R.color.blueGrey2, null))
                    } else {
                        (findViewById<View>(R.id.tv_profile_predictions) as TextView).setTextColor(ContextCompat.getColor(mContext!!, R.color.colorPrimary))
                        (findViewById<View>(R.id.tv_profile_comment) as TextView).setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                    }
                }
                1 -> {
                    (findViewById<View>(R.id.vp_profile_page) as NonSwipeableViewPager).setCurrentItem(1, true)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        (findViewById<View>(R.id.tv_profile_predictions) as TextView).setTextColor(resources.getColor(R.color.blueGrey2, null))
                        (findViewById<View>(R.id.tv_profile_comment) as TextView).setTextColor(resources.getColor(R.color.colorPrimary, null))
                    } else {
                        (findViewById<View>(R.id.tv_profile_predictions) as TextView).setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                        (findViewById<View>(R.id.tv_profile_comment) as TextView).setTextColor(ContextCompat.getColor(mContext!!, R.color.colorPrimary))
                    }
                }
            }
        }
    }

    /*------------------------------data members----------------*/

    companion object {
        var avatarurl: String = ""

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result from EditProfileActivity, launched with request code 1392 and ending with
        // RESULT_OK, triggers a refetch. Points, the join date and the header title are not
        // refreshed.
        if (requestCode == 1392 && resultCode == Activity.RESULT_OK) {
            val query = ParseQuery.getQuery<UserModel>(UserModel::class.java)
            query.whereEqualTo("objectId", ParseUser.getCurrentUser().objectId)
            // Fetches the pointed-to avatar object with the user, so its "medium" field can be
            // read without another query.
            query.include("avatar")
            query.getFirstInBackground(GetCallback<UserModel> { user, e ->
                if (e == null) {
                    if (user != null) {
                        // The user may have no avatar object or no "medium" URL. The stored URL is
                        // then left as it is.
                        val avatar = user.getParseObject("avatar")
                        val url = avatar?.getString("medium")
                        if (url != null) ShootApplication.avatarurl = url
                        (findViewById<View>(R.id.tv_profile_page_country) as TextView).text = user.getString("country")
                        (findViewById<View>(R.id.tv_profile_pseudo) as TextView).text = user.getString("pseudoName")
                        getAvatar()
                    }
                }
            })
        }

    }

    /**
     * Compares the y position at ACTION_DOWN and ACTION_UP. Moving from y=900 to y=600 gives -300:
     * that is past 200 upward, so the header collapses if it is expanded. Moving from 600 to 900
     * gives +300, which expands it if it is collapsed. Every event still goes to super, so child
     * views receive their touches as usual.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> x1 = event.y

            MotionEvent.ACTION_UP -> {
                x2 = event.y
                val deltaXTot = x2 - x1
                if (!isloading) {
                    if (deltaXTot < 0) {
                        // swipe up: collapse the profile header
                        if (-deltaXTot > MIN_DISTANCE) {
                            if (isdown) {
                                animateup()
                                // Set right after the slide starts and cleared only in its
                                // onAnimationEnd.
                                isloading = true
                            }
                        }
                    } else if (deltaXTot > 0) {
                        // swipe down: expand the profile header
                        if (deltaXTot > MIN_DISTANCE) {
                            if (is_up) {
                                animatedown()
                                isloading = true
                            }
                        }
                    }
                }

                // Logs the vertical travel on every ACTION_UP, whether or not it triggers a slide.
                Log.e("scrollvalue", "======" + deltaXTot)
            }
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * Plays the shrink animation on the header and slides the bottom section up by the header's
     * current height over 1000 ms. After onCreate's halving, that height is for example 200 px.
     */
    fun animateup() {
        findViewById<View>(R.id.ll_profile_top).startAnimation(zerosizeanim)
        findViewById<LinearLayout>(R.id.ll_profile_bottom).animate()
                .translationY((0 - findViewById<View>(R.id.ll_profile_top).height).toFloat())
                .setDuration(1000)
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {

                    }

                    // Only at the end is the header marked collapsed and the heading name shown,
                    // which lets the next downward swipe expand it.
                    override fun onAnimationEnd(animator: Animator) {
                        isloading = false
                        isdown = false
                        is_up=true
                        findViewById<View>(R.id.tv_head_profile_name).visibility = View.VISIBLE
                    }

                    override fun onAnimationCancel(animator: Animator) {

                    }

                    override fun onAnimationRepeat(animator: Animator) {

                    }
                })
    }


    /**
     * Reverses animateup: plays the reverse scale on the header and slides the bottom section back
     * to translation 0 over 1000 ms.
     */
    fun animatedown() {
        findViewById<View>(R.id.ll_profile_top).startAnimation(zerosizeanimreverse)
        findViewById<LinearLayout>(R.id.ll_profile_bottom).animate().translationY(0f).setDuration(1000).setListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(p0: Animator?) {

            }

            // Marks the header expanded and hides the heading name, which lets the next upward
            // swipe collapse it again.
            override fun onAnimationEnd(p0: Animator?) {
                isloading = false
                isdown = true
                is_up=false
                findViewById<View>(R.id.tv_head_profile_name).visibility = View.INVISIBLE
            }

            override fun onAnimationCancel(p0: Animator?) {

            }

            override fun onAnimationRepeat(p0: Animator?) {

            }


        })
    }

    override fun attachBaseContext(newBase: Context?) {
        // Replaces the base context with the one MyContextWrapper.wrap returns for
        // ShootApplication.language. This runs before onCreate, so the resources read there come
        // from the wrapped context.
        super.attachBaseContext(MyContextWrapper.wrap(newBase, ShootApplication.language))
    }
}
