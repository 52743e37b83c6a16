/*
 * Shows one news image full screen in a zoomable GestureImageView and animates it growing out of
 * the tapped thumbnail. A caller uses start or startwithoutMessage, which put the thumbnail's
 * screen position and size into the intent. onCreate reads those bounds and picks an image URL
 * from NewsDetailActivity.newsModel at the companion's position, then loads it with Universal
 * Image Loader. After the first layout pass, a one-shot pre-draw listener turns the bounds into
 * offsets and scale factors kept in fields, and startEnterAnimation uses them to run the zoom-in.
 */
package shoot.karizma.com.shoot.activity

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.view.animation.FastOutSlowInInterpolator
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewTreeObserver
import com.alexvasilkov.gestures.views.GestureImageView
import com.nineoldandroids.view.ViewPropertyAnimator
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.model.FileModel
import shoot.karizma.com.shoot.model.NewsModel
import shoot.karizma.com.shoot.utils.MyContextWrapper

class ImageViewer : AppCompatActivity() {

    var imgMsgView: GestureImageView? = null
    /**
     * Pixel offsets from the full view's screen position to the thumbnail's, plus
     * thumbnail-to-view size ratios; written in onPreDraw and read by startEnterAnimation.
     */
    private var leftDelta: Int = 0
    private var topDelta: Int = 0
    private var widthScale: Float = 0.toFloat()
    private var heightScale: Float = 0.toFloat()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_viewer)

        // All four bounds come from extras put by start or startwithoutMessage, and a launch
        // without extras fails on the non-null assertion.
        val thumbnailTop = intent.extras!!.getInt(EXTRA_TOP)
        val thumbnailLeft = intent.extras!!.getInt(EXTRA_LEFT)
        val thumbnailWidth = intent.extras!!.getInt(EXTRA_WIDTH)
        val thumbnailHeight = intent.extras!!.getInt(EXTRA_HEIGHT)

        val message = intent.extras!!.getParcelable<Parcelable>("Message") as NewsModel?

        imgMsgView = findViewById(R.id.imgMsgView) as GestureImageView?
        var imgUrl: String? = ""

            // Tries the medium size first, then large, then small, for the thumbnail at position;
            // if newsModel is null, imgUrl keeps its initial value.
            if (NewsDetailActivity.newsModel != null) {
                imgUrl = if (NewsDetailActivity.newsModel!!.thumbnail[position]!!.has("medium")) {
                    NewsDetailActivity.newsModel!!.thumbnail[position]!!.medium
                } else if (NewsDetailActivity.newsModel!!.thumbnail[position]!!.has("large")) {
                    NewsDetailActivity.newsModel!!.thumbnail[position]!!.large
                } else if (NewsDetailActivity.newsModel!!.thumbnail[position]!!.has("small")) {
                    NewsDetailActivity.newsModel!!.thumbnail[position]!!.small
                } else {
                    ""
                }
            }

        // Uses the app-wide display options when set. Otherwise it builds local ones that cache in
        // memory and on disk, honour EXIF orientation, and show the placeholder while loading, on
        // failure or for an empty URI. They also decode to RGB_565, at two bytes per pixel.
        if (ShootApplication.options != null) {
            ImageLoader.getInstance().displayImage(imgUrl, imgMsgView, ShootApplication.options)
        } else {
            val options = DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .showImageOnFail(R.drawable.placeholder_teams)
                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                    .showImageOnLoading(R.drawable.placeholder_teams)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build()
            ImageLoader.getInstance().displayImage(imgUrl, imgMsgView, options)
        }

        if (imgMsgView != null) {
            imgMsgView!!.viewTreeObserver.addOnPreDrawListener(
                    object : ViewTreeObserver.OnPreDrawListener {
                        override fun onPreDraw(): Boolean {
                            // Removing the listener at once means the bounds are computed and the
                            // animation started only on the first draw, when the view already has
                            // its laid-out size and position.
                            imgMsgView!!.viewTreeObserver.removeOnPreDrawListener(this)

                            // Figure out where the thumbnail and full size versions are, relative
                            // to the screen and each other
                            val screenLocation = intArrayOf(0, 0)
                            imgMsgView!!.getLocationOnScreen(screenLocation)
                            // Example: a thumbnail at (100, 300) sized 200x150 and a full view at
                            // (0, 80) sized 1080x810 give leftDelta 100, topDelta 220 and both
                            // scales about 0.185.
                            leftDelta = thumbnailLeft - screenLocation[0]
                            topDelta = thumbnailTop - screenLocation[1]

                            // Scale factors to make the large version the same size as the thumbnail
                            widthScale = thumbnailWidth.toFloat() / imgMsgView?.getWidth()!!
                            heightScale = thumbnailHeight.toFloat() / imgMsgView?.getHeight()!!

                            startEnterAnimation()

                            // Returning true lets this frame draw, and the view is already shrunk
                            // onto the thumbnail by then.
                            return true
                        }
                    }
            )
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Places the view exactly over the thumbnail, pivoting on its top-left corner so scale and
     * translation match the screen offsets. It then animates scale back to 1 and translation to 0
     * over 450 ms with a fast-out slow-in curve.
     */
    fun startEnterAnimation() {
        if (imgMsgView != null) {

            imgMsgView?.setPivotX(0f)
            imgMsgView?.setPivotY(0f)
            imgMsgView?.setScaleX(widthScale)
            imgMsgView?.setScaleY(heightScale)
            imgMsgView?.setTranslationX(leftDelta.toFloat())
            imgMsgView?.setTranslationY(topDelta.toFloat())
            ViewPropertyAnimator.animate(imgMsgView).setDuration(ANIMATION_DURATION).scaleX(1f).scaleY(
                    1f).translationX(0f).translationY(0f).setInterpolator(INTERPOLATOR)
        }
    }

    /**
     * Wraps the base context with MyContextWrapper for ShootApplication.language before the
     * activity uses it.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(MyContextWrapper.wrap(newBase, ShootApplication.language))
    }

    companion object {

        private var EXTRA_LEFT = "extra_left"
        private var EXTRA_TOP = "extra_top"
        private var EXTRA_WIDTH = "extra_width"
        private var EXTRA_HEIGHT = "extra_height"

        private var ANIMATION_DURATION: Long = 450

        private val INTERPOLATOR = FastOutSlowInInterpolator()

        /**
         * Index into the thumbnail list of NewsDetailActivity.newsModel; it is read in onCreate,
         * so it must be set before the activity starts.
         */
        var position = 0

        /**
         * Records the transition view's screen position and size as extras and starts the viewer,
         * with a scene transition on Lollipop and later. It then sets no enter animation for the
         * viewer and a fade-out for the caller.
         */
        fun start(activity: Activity, transitionView: View, message: NewsModel) {
            val intent = Intent(activity, ImageViewer::class.java)
            intent.putExtra("Message", message)

            val screenLocation = IntArray(2)
            transitionView.getLocationOnScreen(screenLocation)
            intent.putExtra(EXTRA_LEFT, screenLocation[0])
            intent.putExtra(EXTRA_TOP, screenLocation[1])
            intent.putExtra(EXTRA_WIDTH, transitionView.getWidth())
            intent.putExtra(EXTRA_HEIGHT, transitionView.getHeight())

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.startActivity(intent,
                        ActivityOptions.makeSceneTransitionAnimation(activity).toBundle())
            } else {
                activity.startActivity(intent)
            }
            activity.overridePendingTransition(0, R.anim.activity_fade_out)
        }

        /**
         * Same launch as start but without the Message extra, so onCreate reads a null message.
         */
        fun startwithoutMessage(activity: NewsDetailActivity, transitionView: View) {
            val intent = Intent(activity, ImageViewer::class.java)

            val screenLocation = IntArray(2)
            transitionView.getLocationOnScreen(screenLocation)
            intent.putExtra(EXTRA_LEFT, screenLocation[0])
            intent.putExtra(EXTRA_TOP, screenLocation[1])
            intent.putExtra(EXTRA_WIDTH, transitionView.getWidth())
            intent.putExtra(EXTRA_HEIGHT, transitionView.getHeight())

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.startActivity(intent,
                        ActivityOptions.makeSceneTransitionAnimation(activity).toBundle())
            } else {
                activity.startActivity(intent)
            }
            activity.overridePendingTransition(0, R.anim.activity_fade_out)
        }
    }

}
