/*
 * Shows another user's profile, taken from the static userModel in the companion object, which the
 * caller sets before starting the activity. onCreate fills the header texts and avatar and sets up
 * a two-page pager whose tabs are selected through switchview. Vertical swipes caught in
 * dispatchTouchEvent collapse or restore the header through animateup and animatedown, which share
 * the isdown, is_up and isloading flags. onActivityResult fetches the user again from Parse for
 * request code 1392 and redraws the avatar.
 */
package shoot.karizma.com.shoot.activity

import android.animation.Animator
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
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.parse.GetCallback
import com.parse.ParseException
import com.parse.ParseQuery

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.activity_other_profile.*

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.adapter.OtherProfilePager
import shoot.karizma.com.shoot.model.UserModel
import shoot.karizma.com.shoot.utils.MyContextWrapper
import shoot.karizma.com.shoot.utils.NonSwipeableViewPager

class OtherProfileActivity : AppCompatActivity() {

    var mContext: Context? = null

    /**
     * Becomes true only in animateup's end listener, and a downward swipe needs it before
     * animatedown can run.
     */
    var is_up: Boolean = false
    /**
     * Set when a swipe starts an animation and cleared in that animation's end listener, so swipes
     * made meanwhile are ignored.
     */
    var isloading: Boolean = false
    /**
     * Despite the names, x1 and x2 hold the Y coordinates of the touch-down and touch-up events.
     */
    var x1: Float = 0f
    var x2: Float = 0f
    /**
     * Smallest vertical travel in pixels that counts as a swipe: down at 800 and up at 550 gives a
     * delta of -250, which passes.
     */
    val MIN_DISTANCE: Int = 200

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView (R.layout.activity_other_profile)
        mContext = this

        // Grow the profile layout by half the header height, then halve the header once it is laid out
        findViewById<LinearLayout>(R.id.layout_profil_other).post(object : Runnable {
            override fun run() {
                // Heights are only known after layout, hence the post. With a profile of 1000 and
                // a header of 400, the profile becomes 1200 and the header then 200.
                val lp = FrameLayout.LayoutParams (
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        findViewById<LinearLayout>(R.id.layout_profil_other).height + ll_profile_top_other.height / 2
                )
                findViewById<LinearLayout>(R.id.layout_profil_other).layoutParams = lp
                // Posted again so the header is resized on a later pass, after the parent's new
                // params are set.
                ll_profile_top_other.post(object : Runnable {
                    override fun run() {
                        ll_profile_top_other.layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT
                                , ll_profile_top_other.height / 2
                        )
                    }
                })
            }
        })

        // fillAfter keeps the header in its final animated state instead of letting it snap back
        // when the animation ends.
        zerosizeanim = AnimationUtils.loadAnimation(mContext, R.anim.scale_100_0)
        zerosizeanim!!.setFillAfter(true)

        zerosizeanimreverse = AnimationUtils.loadAnimation(mContext, R.anim.scale_100_0_reverse)
        zerosizeanimreverse!!.setFillAfter(true)

        // The font is loaded once from assets and shared by the six text views below.
        val tf = Typeface.createFromAsset(assets, "fonts/stc_regular.ttf")

        tv_profile_pseudo_other.typeface = tf
        tv_profile_page_country_other.typeface = tf
        tv_register_date_other.typeface = tf
        tv_points_other.typeface = tf
        tv_profile_comment_other.typeface = tf
        tv_profile_predictions_other.typeface = tf

        ll_back_profile_other.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
              finish()
            }
        })

        // When userModel is null the texts keep their layout defaults and the pager gets no
        // adapter, so the tab clicks below are never set.
        if (OtherProfileActivity.userModel != null) {
            getAvatar()

            tv_profile_page_country_other.setText(OtherProfileActivity.userModel!!.getString("country"))

            tv_profile_pseudo_other.setText(OtherProfileActivity.userModel!!.getString("pseudoName"))

            tv_head_profile_name_other.setText(OtherProfileActivity.userModel!!.getString("pseudoName"))

            tv_points_other.setText(resources.getString(R.string.score) + OtherProfileActivity.userModel!!.getInt("points").toString())

            if (mContext != null) {
                tv_register_date_other.setText(resources.getString(R.string.SUDate) + getDateString(mContext!!, OtherProfileActivity.userModel!!.createdAt))
            }

            var pagerAdapter = OtherProfilePager(supportFragmentManager)
            vp_profile_page_other.adapter = pagerAdapter
            // A limit of 2 keeps both pages alive while the user switches between them.
            vp_profile_page_other.offscreenPageLimit = 2
            // The comments tab is page 1 and predictions is page 0, matching the cases in
            // switchview.
            ll_profile_comment_other.setOnClickListener{ switchview(1) }
            ll_profile_predictions_other.setOnClickListener{ switchview(0) }
        }

    }



    /**
     * Uses the largest avatar size present, trying large, then medium, then small. If none is
     * present, url stays empty and is still handed to ImageLoader.
     */
    fun getAvatar(){
        var url: String = ""
        if (OtherProfileActivity.userModel != null) {
            if (OtherProfileActivity.userModel!!.avatar.has("large"))
                url = OtherProfileActivity.userModel!!.avatar.large
            else if (OtherProfileActivity.userModel!!.avatar.has("medium"))
                url = OtherProfileActivity.userModel!!.avatar.medium
            else if (OtherProfileActivity.userModel!!.avatar.has("small"))
                url = OtherProfileActivity.userModel!!.avatar.small
        }

        // The shared options win. Otherwise local options show the placeholder while loading, on
        // failure and for an empty URI, and they decode in RGB_565 to use two bytes per pixel.
        if (ShootApplication.options != null)
            ImageLoader.getInstance().displayImage(url, iv_avatar_profile_other, ShootApplication.options)
        else {
            var options = DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .showImageOnFail(R.drawable.placeholder_teams)
                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                    .showImageOnLoading(R.drawable.placeholder_teams)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build()

            ImageLoader.getInstance().displayImage(url.toString()+"", iv_avatar_profile_other, options)
        }
    }

    /**
     * Gives a zero-padded day, the month number without padding and a four-digit year. Date.month
     * is zero-based, so a day of 5 with month index 2 yields "05-3-" followed by the year.
     */
    fun getDateString(context: Context, date: Date): String {
        var SDF_HH = SimpleDateFormat("dd", Locale.getDefault())
        var date_year = SimpleDateFormat("yyyy", Locale.getDefault())
        context.resources.getStringArray(R.array.time_month)

        return  SDF_HH.format(date) + "-" + (date.month + 1) + "-"+ date_year.format(date) ;
    }

    /**
     * Scrolls the pager smoothly to the page and colors the chosen tab colorPrimary and the other
     * blueGrey2. Positions other than 0 and 1 move the pager but leave the colors unchanged.
     */
    fun switchview(position: Int) {
        vp_profile_page_other.setCurrentItem(position, true)

        if (mContext != null)
            when (position) {
                0 -> {
                    // Resources.getColor with a theme argument exists from API 23 on; older
                    // versions go through ContextCompat.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        tv_profile_predictions_other.setTextColor(resources.getColor(R.color.colorPrimary, null));
                        tv_profile_comment_other.setTextColor(resources.getColor(R.color.blueGrey2, null));
                    }
                    else {
                        tv_profile_predictions_other.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorPrimary));
                        tv_profile_comment_other.setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2));
                    }

                }
                1 -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        tv_profile_predictions_other.setTextColor(resources.getColor(R.color.blueGrey2, null));
                        tv_profile_comment_other.setTextColor(resources.getColor(R.color.colorPrimary, null));
                    }
                    else {
                        tv_profile_predictions_other.setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2));
                        tv_profile_comment_other.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorPrimary));
                    }
                }
            }
    }

    /**
     * Acts only for request code 1392 with RESULT_OK. It queries the user by objectId, and
     * include("avatar") makes the avatar pointer come back with its fields loaded.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (OtherProfileActivity.userModel !=null){
            if (requestCode == 1392 && resultCode == RESULT_OK) {
                var query = ParseQuery.getQuery<UserModel>(UserModel::class.java)
                query.whereEqualTo("objectId", OtherProfileActivity.userModel!!.objectId)
                query.include("avatar")
                query.getFirstInBackground(object : GetCallback<UserModel> {
                    override fun done(user: UserModel?, e: ParseException?) {
                        if (e == null && user != null){
                            val PO = user!!.getParseObject("avatar")
                            val ul = PO?.getString("medium")
                            // The medium URL is stored app-wide in ShootApplication.avatarurl, and
                            // only when one exists.
                            if (ul != null) ShootApplication.avatarurl = ul

                            findViewById<TextView>(R.id.tv_profile_page_country).setText(user!!.getString("country"))
                            findViewById<TextView>(R.id.tv_profile_pseudo).setText(user!!.getString("pseudoName"))

                            // getAvatar reads the static userModel, not the user object fetched
                            // here.
                            getAvatar()
                        }
                    }
                })
            }
        }
    }

    /**
     * True while the header is fully shown; it starts true, so the first accepted swipe has to be
     * upward.
     */
    var isdown: Boolean = true
    var zerosizeanim: Animation? = null
    var zerosizeanimreverse: Animation? = null


    /**
     * Looks at every touch before the child views do and always passes it on to super, so taps and
     * pager swipes still work. For example, down at 900 and up at 650 gives a delta of -250; with
     * isdown set, this starts animateup.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {

        when (ev!!.getAction()) {
            MotionEvent.ACTION_DOWN -> {
                x1 = ev.getY()
            }
            MotionEvent.ACTION_UP -> {
                x2 = ev.getY()
                var deltaX: Float = x2 - x1

                if (!isloading) {
                    if (deltaX < 0 && -deltaX > MIN_DISTANCE) {
                        if (isdown) {
                            animateup()
                            isloading = true
                        }
                    } else if (deltaX > 0 && deltaX > MIN_DISTANCE && is_up ) {
                        animatedown()
                        isloading = true
                    }
                }

                Log.e("scrollvalue", "======" + deltaX)
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Starts the header's shrink animation and slides the bottom section up by the header's
     * laid-out height over one second. The view animation does not change that height, so h is the
     * full header height. When it ends, the flags flip and the name appears in the top bar.
     */
    fun animateup() {

        ll_profile_top_other.startAnimation(zerosizeanim)


        var h: Float = ll_profile_top_other.height.toFloat()
        ll_profile_bottom_other.animate()
                .translationY(-h)
                .setDuration(1000)
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator?) {
                        isloading = false
                        isdown = false
                        is_up = true
                        tv_head_profile_name_other.visibility = View.VISIBLE
                    }

                    override fun onAnimationCancel(animation: Animator?) {}
                    override fun onAnimationRepeat(animation: Animator?) {}
                    override fun onAnimationStart(animation: Animator?) {}

                })
    }

    /**
     * Reverses both motions: the header plays the reverse scale and the bottom section returns to
     * zero translation. At the end the flags flip back and the top-bar name is hidden. INVISIBLE
     * keeps the name's space in the layout.
     */
    fun animatedown() {

        ll_profile_top_other.startAnimation(zerosizeanimreverse)

        ll_profile_bottom_other.animate()
                .translationY(0F)
                .setDuration(1000)
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator?) {
                        isloading = false
                        isdown = true
                        is_up = false
                        tv_head_profile_name_other.visibility = View.INVISIBLE

                    }

                    override fun onAnimationCancel(animation: Animator?) {}
                    override fun onAnimationRepeat(animation: Animator?) {}
                    override fun onAnimationStart(animation: Animator?) {}

                })
    }

    /**
     * The base context is wrapped through MyContextWrapper with ShootApplication.language before
     * any resources of this activity are read.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(MyContextWrapper.wrap(newBase, ShootApplication.language))
    }

    companion object {
        /**
         * Static, so it is shared by all instances and still holds the last user after the
         * activity finishes. It must be set before the activity is started.
         */
        var userModel: UserModel? = null
    }
}
