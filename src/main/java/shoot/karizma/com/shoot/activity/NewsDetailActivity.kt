/*
 * Shows one news item and its comment thread, backed by Parse. onCreate either fetches the news by
 * the "news_id" extra or takes the companion newsModel set before launch; getNews then fills the
 * body, the image pager or video poster, the counters, and the like, favorite and share controls,
 * builds the comments adapter and LiveQuery client, and calls getData last. getData loads existing
 * comments through getMessages, and setlivequery then subscribes to the same query, so later
 * CREATE and UPDATE events edit the shared comments list the adapter displays. Picture comments
 * pass through permission requests, the camera or gallery and onActivityResult into
 * uploadPictureComment, with typeImage and the companion bitmap and videothumb carrying state
 * between these steps. A ViewSwitcher flips between body and comments by tap or horizontal swipe,
 * and onDestroy unsubscribes and disconnects the LiveQuery client.
 */
package shoot.karizma.com.shoot.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v4.widget.NestedScrollView
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.CardView
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewSwitcher

import com.github.rtoshiro.view.video.FullscreenVideoLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.parse.ParseException
import com.parse.ParseFile
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser
import com.parse.livequery.ParseLiveQueryClient
import com.parse.livequery.SubscriptionHandling

import de.hdodenhof.circleimageview.CircleImageView

import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URI
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashSet
import java.util.Locale

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.adapter.NewsCommentsAdapter
import shoot.karizma.com.shoot.adapter.NewsImagesPager
import shoot.karizma.com.shoot.adapter.TagsAdapter
import shoot.karizma.com.shoot.model.CommentsModel
import shoot.karizma.com.shoot.model.FileModel
import shoot.karizma.com.shoot.model.MessageLoadingModel
import shoot.karizma.com.shoot.model.NewsModel
import shoot.karizma.com.shoot.model.TagsModel
import shoot.karizma.com.shoot.model.UserModel
import shoot.karizma.com.shoot.utils.ConnectionDetector
import shoot.karizma.com.shoot.utils.MyContextWrapper
import shoot.karizma.com.shoot.utils.UtilNotification
import shoot.karizma.com.shoot.utils.UtilsGenerale

/**
 * Per-screen state lives in instance fields, many declared between the methods that use them,
 * while state shared with other screens lives in the companion object at the end.
 */
class NewsDetailActivity : AppCompatActivity() {
    /**
     * Request code for the storage permission asked before sharing. It differs from 21 (picture
     * comments) and 20 (camera), so onRequestPermissionsResult can tell which flow to resume.
     */
    private val PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_SHARE = 212
    /**
     * Built in getNews and used by setlivequery and onDestroy. It stays null until a news item has
     * been bound.
     */
    var parseLiveQueryClient: ParseLiveQueryClient? = null
    /**
     * x1 is the horizontal position at ACTION_DOWN and x2 the one at ACTION_UP; dispatchTouchEvent
     * subtracts them to get the swipe direction and length.
     */
    var x1: Float = 0.toFloat()
    var x2: Float = 0.toFloat()
    /**
     * Swipe threshold compared with MotionEvent x values, which are raw pixels, so the same
     * distance applies on every screen density.
     */
    val MIN_DISTANCE = 400

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_detail)
        if (intent != null) {
            // The extra marks a launch by id only, for example from a notification. isNotif then
            // makes onCreate fetch the news itself and makes the back button return to
            // MainActivity.
            if (intent.hasExtra("news_id")) {
                id_news = intent.getStringExtra("news_id")
                isNotif = true
            }
        }
        // Set before anything else uses it; most methods below guard their work with a mContext
        // null check.
        this.mContext = this
        // The same asset typeface is handed to getNews so the fetched content can use it as well.
        val tf: Typeface = Typeface.createFromAsset(assets, "fonts/stc_regular.ttf")
        (findViewById<TextView>(R.id.tv_go_back_news) as TextView).typeface = tf
        (findViewById<TextView>(R.id.tv_news_title_detail) as TextView).typeface = tf
        (findViewById<TextView>(R.id.tv_nb_likes_news_details) as TextView).typeface = tf
        (findViewById<TextView>(R.id.tv_nb_views_news_details) as TextView).typeface = tf
        (findViewById<TextView>(R.id.tv_nb_comments_news_details) as TextView).typeface = tf
        (findViewById<TextView>(R.id.tv_date_news_details) as TextView).typeface = tf
        (findViewById<TextView>(R.id.tv_no_news_data) as TextView).typeface = tf
        // The banner needs ads active, type "admob" and a non-empty banner unit id. The
        // interstitial is set up separately, only when its own full-screen unit id is non-empty.
        if (ShootApplication.adsActive) {
            if (ShootApplication.adType == "admob") {
                if (ShootApplication.unitId.length != 0) {
                    val adView: AdView = AdView(mContext)
                    adView.adUnitId = ShootApplication.unitId;
                    // The request registers one device as a test device before it is built.
                    val adRequest = AdRequest.Builder()
                            .addTestDevice("875528305E9D703D43C6F011E1E72916")
                            .build()
                    adView.adSize = AdSize.BANNER
                    adView.loadAd(adRequest)
                    // MATCH_PARENT makes the banner fill the ad_google_news container, which is
                    // made visible only after the view has been added.
                    val lp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
                    adView.resume()
                    val adlinear = findViewById<RelativeLayout>(R.id.ad_google_news) as RelativeLayout
                    adlinear.addView(adView, lp)
                    (findViewById<RelativeLayout>(R.id.ad_google_news) as RelativeLayout).setVisibility(View.VISIBLE)
                }
                if (ShootApplication.unitIdFullScreen.length != 0) {
                    // Loaded now but shown only later from the back button, once the shared click
                    // counter reaches 5.
                    mInterstitialAd = InterstitialAd(mContext)
                    mInterstitialAd!!.adUnitId = ShootApplication.unitIdFullScreen
                    mInterstitialAd!!.loadAd(AdRequest.Builder().build())
                }
            }
        }

        (findViewById<LinearLayout>(R.id.ll_back_profile) as LinearLayout).setOnClickListener {
            // The counter lives in ShootApplication, so back presses on every screen using it add
            // up. Example: on the press that takes it from 4 to 5 the ad shows if loaded, and the
            // counter goes back to 0 whether or not it was shown.
            if (mInterstitialAd != null) {
                ShootApplication.adClicksCounter++
                if (ShootApplication.adClicksCounter == 5) {
                    if (mInterstitialAd!!.isLoaded()) {
                        mInterstitialAd!!.show()
                    }
                    ShootApplication.adClicksCounter = 0
                }
            }
            // When opened by id there may be no main screen beneath this one, so MainActivity is
            // started before finishing; otherwise finishing returns to the caller.
            if (NewsDetailActivity.isNotif) {
                val i: Intent = Intent(mContext, MainActivity::class.java)
                startActivity(i)
                finish()
            } else {
                finish()
            }
        }
        if (NewsDetailActivity.isNotif) {
            // Looks up a single news by objectId and asks Parse to fetch the listed related fields
            // with it, so getNews can read them without further queries.
            val query: ParseQuery<NewsModel> = ParseQuery.getQuery(NewsModel::class.java);
            query.whereEqualTo("objectId", id_news);
            query.include("video");
            query.include("thumbnails");
            query.include("content");
            query.include("contentHtml");
            query.include("title");
            query.include("comments");
            query.include("tags");
            query.include("source");

            // A lookup error and an empty result both end in the same empty state: the no-data
            // text is shown and the title, body and bottom bar are hidden.
            query.getFirstInBackground(fun(news: NewsModel?, e: ParseException?) {
                if (e == null) {
                    if (news != null) {
                        // Stored in the companion because getMessages and setlivequery filter
                        // comments on newsModel; it must be set before getNews reaches getData.
                        newsModel = news;
                        getNews(news, tf);
                    } else {
                        (findViewById<TextView>(R.id.tv_no_news_data) as TextView).visibility = View.VISIBLE;
                        (findViewById<NestedScrollView>(R.id.sv_body_news_detail) as NestedScrollView).visibility = View.GONE;
                        (findViewById<LinearLayout>(R.id.ll_news_title) as LinearLayout).visibility = View.GONE;
                        (findViewById<LinearLayout>(R.id.ll_news_detail_bottom) as LinearLayout).visibility = View.GONE;
                    }
                } else {
                    (findViewById<TextView>(R.id.tv_no_news_data) as TextView).visibility = View.VISIBLE;
                    (findViewById<NestedScrollView>(R.id.sv_body_news_detail) as NestedScrollView).visibility = View.GONE;
                    (findViewById<LinearLayout>(R.id.ll_news_title) as LinearLayout).visibility = View.GONE;
                    (findViewById<LinearLayout>(R.id.ll_news_detail_bottom) as LinearLayout).visibility = View.GONE;
                }
            })
        } else {
            // Without the extra, the caller must have set NewsDetailActivity.newsModel before
            // starting this screen; null falls through to the empty state.
            if (newsModel != null) {
                getNews(newsModel as NewsModel, tf)
            } else {
                (findViewById<TextView>(R.id.tv_no_news_data) as TextView).visibility = View.VISIBLE;
                (findViewById<NestedScrollView>(R.id.sv_body_news_detail) as NestedScrollView).visibility = View.GONE;
                (findViewById<LinearLayout>(R.id.ll_news_title) as LinearLayout).visibility = View.GONE;
                (findViewById<LinearLayout>(R.id.ll_news_detail_bottom) as LinearLayout).visibility = View.GONE;
            }

        }

    }

    /**
     * Builds "day-month-year" with a two-digit day, an unpadded month and a four-digit year.
     * Example: 5 March 2019 gives "05-3-2019". Day and year come from SimpleDateFormat in the
     * default locale; the month comes from Date.month.
     */
    fun getDateString(context: Context, date: Date): String {
        var dateString: String = ""
        val days = SimpleDateFormat("dd", Locale.getDefault())
        val years = SimpleDateFormat("yyyy", Locale.getDefault())
        // Date.month counts from 0, so 1 is added below: March is 2 here and prints as 3.
        var month = date.month
        dateString = days.format(date) + "-" + (month + 1) + "-" + years.format(date)
        // Only for the Arabic app language, SimpleDateFormat output may use Arabic-Indic digits.
        // Each of the ten is mapped to its Western digit, so "٠٥-3-٢٠١٩" becomes "05-3-2019".
        if (ShootApplication.language == "ar") {
            dateString = dateString.replace("٠", "0")
            dateString = dateString.replace("١", "1")
            dateString = dateString.replace("٢", "2")
            dateString = dateString.replace("٣", "3")
            dateString = dateString.replace("٤", "4")
            dateString = dateString.replace("٥", "5")
            dateString = dateString.replace("٦", "6")
            dateString = dateString.replace("٧", "7")
            dateString = dateString.replace("٨", "8")
            dateString = dateString.replace("٩", "9")
        }
        return dateString
    }

    /**
     * Shares a screenshot of the whole screen plus a fixed Arabic caption. Without storage
     * permission it only asks for it with code 212; onRequestPermissionsResult calls sharepost
     * again once that is granted.
     */
    fun sharepost() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            val viewshare = findViewById<LinearLayout>(R.id.activity_wrapper) as LinearLayout
            // Captures activity_wrapper as it is drawn at this moment, so the shared image shows
            // whichever page, body or comments, is on screen.
            val bitmap = takeScreenShot(viewshare)
            val bytes = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
            // insertImage writes the bitmap to the shared image store and returns its content URI
            // as a string, or null if the insert fails, which ends in the error toast.
            val path = MediaStore.Images.Media.insertImage(contentResolver, bitmap, "shareTW", null)
            if (path == null) {
                Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show()
                return
            }
            val bmpUri = Uri.parse(path)
            val sharingIntent = Intent()
            sharingIntent.action = Intent.ACTION_SEND
            // The wildcard type accepts both the text extra and the image stream. The intent is
            // started directly, without a chooser.
            sharingIntent.type = "*/*"
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "أعجبني هذا الخبر من تطبيق شووت ")
            sharingIntent.putExtra(Intent.EXTRA_STREAM, bmpUri)
            startActivity(sharingIntent)
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE), PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_SHARE)
        }
    }

    /**
     * Reads the view's rendering through the drawing cache and returns it as a new bitmap.
     */
    fun takeScreenShot(view: View): Bitmap {
        view.isDrawingCacheEnabled = true
        // The copy is needed because turning the cache off on the next line releases the cached
        // bitmap.
        val b = Bitmap.createBitmap(view.drawingCache)
        view.isDrawingCacheEnabled = false
        return b
    }

    /**
     * Marks only the dot passed in as selected and clears all the others; the dots' selector
     * background draws the selected state.
     */
    private fun refreshIndicator(v: View) {
        for (view: View in viewlist) {
            view.isSelected = view == v;
        }
    }

    /**
     * Resumes whichever flow asked for the permission: 21 continues a picture comment by camera or
     * gallery according to typeImage, 20 opens the camera, and 212 retries the share. Denials and
     * empty results do nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (mContext != null && grantResults.isNotEmpty()) {
            if (PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE == requestCode) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // After storage is granted, the camera path still needs the camera permission,
                    // so it may chain a second request with code 20 that lands back in this
                    // method.
                    if (typeImage == 0) {
                        if (ContextCompat.checkSelfPermission(mContext!!, android.Manifest.permission.CAMERA)
                                == PackageManager.PERMISSION_GRANTED) {
                            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            if (takePictureIntent.resolveActivity(mContext!!.packageManager) != null) {
                                // Both companion flags on CameraActivity are set before each
                                // launch from this screen.
                                CameraActivity.news = true
                                CameraActivity.chat = false
                                val i: Intent = Intent(mContext, CameraActivity::class.java)
                                startActivityForResult(i, NewsDetailActivity.CAMERA_REQUEST)
                            }
                        } else {
                            ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.CAMERA), NewsDetailActivity.PERMISSIONS_REQUEST_CAMERA)
                        }
                    } else {
                        // typeImage 1: opens a picker for any image type, wrapped in a chooser.
                        val intent = Intent()
                        intent.type = "image/*"
                        intent.action = Intent.ACTION_GET_CONTENT
                        startActivityForResult(Intent.createChooser(intent, "Select Picture"), NewsDetailActivity.PICK_IMAGE);
                    }
                }
            } else if (NewsDetailActivity.PERMISSIONS_REQUEST_CAMERA == requestCode) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    if (takePictureIntent.resolveActivity(mContext!!.packageManager) != null) {
                        CameraActivity.news = true
                        CameraActivity.chat = false
                        val i: Intent = Intent(mContext, CameraActivity::class.java)
                        startActivityForResult(i, NewsDetailActivity.CAMERA_REQUEST)
                    }
                }
            } else if (PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_SHARE == requestCode) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    sharepost()
                }
            }
        }
    }

    /**
     * Turns a gallery pick or a camera result into a comment upload. Every failure, including no
     * connection detector yet, ends in the same error toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (mContext != null) {
            if (requestCode == NewsDetailActivity.PICK_IMAGE) {
                if (resultCode == Activity.RESULT_OK) {
                    // The gallery returns the chosen image as a content URI in the result data.
                    var selectedImage = data!!.getData()
                    try {
                        // Any exception from opening or decoding the stream is caught below and
                        // reported with an error message.
                        val bitmap = mContext!!.contentResolver.openInputStream(selectedImage!!).use { BitmapFactory.decodeStream(it) }
                        // connectionDetector is created in getNews, so a result that arrives
                        // before a news is bound takes the error branch.
                        if (connectionDetector != null) {
                            if (connectionDetector!!.isConnectingToInternet()) {
                                uploadPictureComment(bitmap)

                            } else {
                                Toast.makeText(mContext, getString(R.string.error), Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            Toast.makeText(mContext, getString(R.string.error), Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Throwable) {
                        Toast.makeText(mContext, getString(R.string.error), Toast.LENGTH_SHORT).show()
                    }
                }
            } else if (requestCode == NewsDetailActivity.CAMERA_REQUEST) {
                if (resultCode == Activity.RESULT_OK) {
                    // The camera screen returns a kind code in the "data" int extra: 0 uploads the
                    // companion bitmap as a picture comment, 1 takes the video branch with the
                    // companion videothumb. The default 3 matches neither, so nothing happens.
                    val b = data!!.getIntExtra("data", 3)
                    if (b == 0) {
                        if (connectionDetector != null) {
                            if (connectionDetector!!.isConnectingToInternet()) {
                                if (NewsDetailActivity.bitmap != null) {
                                    uploadPictureComment(NewsDetailActivity.bitmap!!)
                                } else {
                                    Toast.makeText(mContext, getString(R.string.error), Toast.LENGTH_SHORT).show()
                                }
                            } else {
                                Toast.makeText(mContext, getString(R.string.error), Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            Toast.makeText(mContext, getString(R.string.error), Toast.LENGTH_SHORT).show()
                        }
                    } else if (b == 1) {

                        (findViewById<LinearLayout>(R.id.ll_sending_news) as LinearLayout).visibility = View.VISIBLE
                        // Encodes the video thumbnail as PNG in memory; if videothumb is null the
                        // safe call skips compress and the byte array stays empty.
                        val bs = ByteArrayOutputStream()
                        videothumb?.compress(Bitmap.CompressFormat.PNG, 100, bs)
                        var thumb = bs.toByteArray()
                        // The file name is the current time in milliseconds, for example
                        // "1552000000000".
                        val filethumb = ParseFile(Date().time.toString(), thumb, "image/png")
                        // ll_sending_news was made visible just above and stays visible while this
                        // save runs in the background.
                        filethumb.saveInBackground(ThumbnailSaveCallback(this, filethumb))
                    }
                }
            }
        }
    }


    /**
     * Whether the attachment menu (camera and library buttons) is open; each tap on the plus
     * button flips it.
     */
    var libraryopen = false;

    /**
     * Assigned in onCreate; most methods check it before using it as a context.
     */
    var mContext: Context? = null
    /**
     * Created in getNews and checked by onActivityResult before any upload.
     */
    var connectionDetector: ConnectionDetector? = null


    /**
     * Wires the comment area. Signed-in users get the composer, attachments and quote controls;
     * guests get read-only comments, a hidden composer and a sign-in link. Both paths load
     * comments and then subscribe to live updates.
     */
    fun getData() {

        if (ParseUser.getCurrentUser() != null) {
            getAvatar()

            (findViewById<LinearLayout>(R.id.ll_plus_news) as LinearLayout).setOnClickListener {
                // Opening shows the camera and library buttons and swaps the plus icon for a
                // minus; closing reverses both.
                libraryopen = !libraryopen
                if (libraryopen) {
                    (findViewById<LinearLayout>(R.id.ll_camera_news) as LinearLayout).visibility = View.VISIBLE
                    (findViewById<LinearLayout>(R.id.ll_library_news) as LinearLayout).visibility = View.VISIBLE
                    (findViewById<ImageView>(R.id.iv_plus_news) as ImageView).setImageResource(R.drawable.minus_bluegray)

                } else {
                    (findViewById<LinearLayout>(R.id.ll_camera_news) as LinearLayout).visibility = View.GONE
                    (findViewById<LinearLayout>(R.id.ll_library_news) as LinearLayout).visibility = View.GONE
                    (findViewById<ImageView>(R.id.iv_plus_news) as ImageView).setImageResource(R.drawable.plus_bluegray)

                }
            }

            (findViewById<EditText>(R.id.et_msg_news) as EditText).addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun afterTextChanged(s: Editable?) {

                    // An empty field shows the user's avatar in the send slot, and any text swaps
                    // it for the send button.
                    if (s.toString().isEmpty()) {
                        (findViewById<CircleImageView>(R.id.iv_my_avatar_match_chat_news) as CircleImageView).visibility = View.VISIBLE
                        (findViewById<ImageView>(R.id.iv_send_message_news) as ImageView).visibility = View.GONE
                    } else {
                        (findViewById<CircleImageView>(R.id.iv_my_avatar_match_chat_news) as CircleImageView).visibility = View.GONE
                        (findViewById<ImageView>(R.id.iv_send_message_news) as ImageView).visibility = View.VISIBLE
                    }
                }
            })


            // Sends the typed comment and counts it on the news once saved.
            (findViewById<ImageView>(R.id.iv_send_message_news) as ImageView).setOnClickListener(CommentSendClickListener(this))

            // Loads first, then subscribes. A live CREATE for a comment that is already loaded is
            // skipped by objectId, so overlap between the two does not duplicate rows.
            getMessages()
            setlivequery()
            (findViewById<LinearLayout>(R.id.ll_camera_news) as LinearLayout).setOnClickListener {
                // Recorded before any permission request so that onRequestPermissionsResult knows,
                // after a grant, whether to resume the camera (0) or the gallery (1).
                typeImage = 0
                if (mContext != null) {
                    // Storage is checked first and the camera second. Each missing permission is
                    // asked for separately, and the grant callback chains to the next step.
                    if (ContextCompat.checkSelfPermission(mContext!!, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        if (ContextCompat.checkSelfPermission(mContext!!, android.Manifest.permission.CAMERA)
                                == PackageManager.PERMISSION_GRANTED) {
                            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            if (takePictureIntent.resolveActivity(mContext!!.packageManager) != null) {
                                CameraActivity.news = true
                                CameraActivity.chat = false
                                val i: Intent = Intent(mContext, CameraActivity::class.java)
                                startActivityForResult(i, NewsDetailActivity.CAMERA_REQUEST)
                            }
                        } else {
                            ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.CAMERA), NewsDetailActivity.PERMISSIONS_REQUEST_CAMERA)
                        }
                    } else {
                        ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE), PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE)
                    }

                }
            }

            (findViewById<LinearLayout>(R.id.ll_library_news) as LinearLayout).setOnClickListener {
                // Gallery path: only the storage permission is needed here.
                typeImage = 1
                if (mContext != null) {
                    if (ContextCompat.checkSelfPermission(mContext!!, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        val intent = Intent()
                        intent.type = "image/*"
                        intent.action = Intent.ACTION_GET_CONTENT
                        startActivityForResult(Intent.createChooser(intent, "Select Picture"), NewsDetailActivity.PICK_IMAGE);
                    } else {
                        ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE), PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE)
                    }

                }
            }
            (findViewById<LinearLayout>(R.id.ll_close_quote_news) as LinearLayout).setOnClickListener {
                (findViewById<LinearLayout>(R.id.ll_quote_news) as LinearLayout).visibility = View.GONE
                (findViewById<CardView>(R.id.cv_quote_news) as CardView).visibility = View.GONE
                (findViewById<TextView>(R.id.tv_comment_text_quote_news) as TextView).visibility = View.GONE
                (findViewById<ImageView>(R.id.iv_msg_img_quote_news) as ImageView).visibility = View.GONE
                (findViewById<CircleImageView>(R.id.iv_play_quote_news) as CircleImageView).visibility = View.GONE
                (findViewById<LinearLayout>(R.id.ll_comment_header_quote_detail_news) as LinearLayout).visibility = View.GONE
                (findViewById<TextView>(R.id.tv_comment_owner_name_quote_news) as TextView).visibility = View.GONE
                // Clears the flag so the next comment is sent without a quote; quotedComment
                // itself keeps the last quoted comment.
                hasQuote = false


            }

            (findViewById<LinearLayout>(R.id.ll_no_comments_now_news) as LinearLayout).setOnClickListener {
                (findViewById<LinearLayout>(R.id.ll_no_comments_now_news) as LinearLayout).visibility = View.GONE
                (findViewById<LinearLayout>(R.id.ll_loading_comments_news) as LinearLayout).visibility = View.VISIBLE

                // Retry from the empty state: the list is cleared before reloading because
                // getMessages appends to it.
                comments.clear()
                getMessages()
            }

        } else {
            // Guest path: the same load and subscription, but the composer is hidden and replaced
            // by the sign-in link.
            getMessages()
            setlivequery()
            (findViewById<LinearLayout>(R.id.ll_no_comments_now_news) as LinearLayout).setOnClickListener {
                (findViewById<LinearLayout>(R.id.ll_no_comments_now_news) as LinearLayout).visibility = View.GONE
                (findViewById<LinearLayout>(R.id.ll_loading_comments_news) as LinearLayout).visibility = View.VISIBLE

                comments.clear()
                getMessages()
            }

            (findViewById<LinearLayout>(R.id.ll_bottom_coments) as LinearLayout).visibility = View.GONE

            (findViewById<TextView>(R.id.tv_sign_in_news) as TextView).visibility = View.VISIBLE

            (findViewById<TextView>(R.id.tv_sign_in_news) as TextView).setOnClickListener {
                // Opens the sign-in screen and closes this one, so the user does not come back
                // here after signing in.
                val i = Intent(mContext, AccessActivity::class.java)
                startActivity(i)
                finish()
            }

        }

    }


    /**
     * Fetches every comment on newsModel, newest first, with sender, avatar and the quoted comment
     * chain, and appends them to comments. It does not clear the list itself; callers that retry
     * clear it first.
     */
    fun getMessages() {
        val query = ParseQuery.getQuery(CommentsModel::class.java);

        query.whereEqualTo("news", newsModel);
        // Newest first puts the latest comment at index 0. With the reversed layout set in
        // getNews, index 0 is drawn at the bottom, so with older A and newer B the list is [B, A]
        // and the screen shows A above B.
        query.orderByDescending("createdAt");
        query.include("sender");
        query.include("sender.avatar");
        query.include("quote");
        query.include("quote.sender");
        query.include("quote.sender.avatar")


        query.findInBackground(fun(commentsModels: MutableList<CommentsModel>?, e: ParseException?) {
            if (e == null) {

                (findViewById<LinearLayout>(R.id.ll_loading_comments_news) as LinearLayout).visibility = View.GONE

                // A null result is treated like an empty one: the list is hidden and the "no
                // comments" view, which also acts as a retry button, is shown.
                if (commentsModels != null) {

                    if (commentsModels.size > 0) {
                        for (comment: CommentsModel in commentsModels) {

                            // true marks a row that came from the server; uploadPictureComment
                            // adds its local row with false before the save.
                            comments.add(MessageLoadingModel(comment, true))
                        }

                        if (adapter != null) {
                            adapter!!.notifyDataSetChanged();

                        }
                        // On the comments page the switcher is reset to wrap its content so it
                        // grows with the new rows; on the body page its pinned height is left
                        // alone.
                        if (iscomments) {
                            (findViewById<ViewSwitcher>(R.id.vs_news_detail) as ViewSwitcher).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        }

                        findViewById<RecyclerView>(R.id.rv_comments_news).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_no_comments_now_news).visibility = View.GONE
                        findViewById<ScrollView>(R.id.sv_body_news).visibility = View.VISIBLE

                    } else {
                        findViewById<RecyclerView>(R.id.rv_comments_news).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_no_comments_now_news).visibility = View.VISIBLE
                        findViewById<ScrollView>(R.id.sv_body_news).visibility = View.GONE
                    }
                } else {

                    findViewById<RecyclerView>(R.id.rv_comments_news).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_no_comments_now_news).visibility = View.VISIBLE
                    findViewById<ScrollView>(R.id.sv_body_news).visibility = View.GONE
                }
            } else {
                // Errors are shown only when the screen was not opened by id. Messages containing
                // "Connection" get the localized check-connection text, and any other error shows
                // its raw text.
                if (!isNotif) {
                    if (e.toString().contains("Connection")) {
                        if (mContext != null) {
                            Toast.makeText(mContext, getString(R.string.check_connection_refresh), Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        if (mContext != null) {
                            Toast.makeText(mContext, e.toString(), Toast.LENGTH_SHORT).show()

                        }
                    }

                }
            }
        })

    }

    /**
     * Kept as fields so the callback and subscription outlive setlivequery.
     */
    var handleEventsCallbackComments: SubscriptionHandling.HandleEventsCallback<CommentsModel>? = null
    var subscriptionHandlingComments: SubscriptionHandling<CommentsModel>? = null

    /**
     * Subscribes to the same comment query as getMessages through the LiveQuery client and applies
     * CREATE and UPDATE events to comments. Nothing is subscribed while parseLiveQueryClient is
     * null.
     */
    fun setlivequery() {
        val query = ParseQuery.getQuery(CommentsModel::class.java);
        query.whereEqualTo("news", newsModel);
        query.orderByDescending("createdAt");
        query.include("sender");
        query.include("sender.avatar");
        query.include("quote");
        query.include("quote.sender");
        query.include("quote.sender.avatar");


        handleEventsCallbackComments = SubscriptionHandling.HandleEventsCallback<CommentsModel> { _, event, `object` ->
            android.os.Handler(Looper.getMainLooper()).post(Runnable {
                // Set when a comment with the event's objectId is already in the list, for example
                // one loaded by getMessages; such a CREATE is then ignored.
                var deleted: Boolean = false
                if (event == SubscriptionHandling.Event.CREATE) {
                    for (i in 0 until comments.size) {
                        if (comments[i].message.getObjectId() == `object`.getObjectId()) {
                            deleted = true
                            break
                        }
                    }
                    if (!deleted) {
                        // A new comment goes to index 0, the newest slot, drawn at the bottom, and
                        // the list scrolls there after the next layout pass.
                        comments.add(0, MessageLoadingModel(`object`, true))
                        if (adapter != null) {
                            adapter!!.notifyItemInserted(0);

                            (findViewById<RecyclerView>(R.id.rv_comments_news) as RecyclerView).post {
                                (findViewById<RecyclerView>(R.id.rv_comments_news) as RecyclerView).smoothScrollToPosition(0)
                            }
                        }
                        if (iscomments) {
                            (findViewById<ViewSwitcher>(R.id.vs_news_detail) as ViewSwitcher).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

                        }

                        (findViewById<RecyclerView>(R.id.rv_comments_news) as RecyclerView).visibility = View.VISIBLE
                        (findViewById<LinearLayout>(R.id.ll_no_comments_now_news) as LinearLayout).visibility = View.GONE
                        (findViewById<ScrollView>(R.id.sv_body_news) as ScrollView).visibility = View.VISIBLE

                    }
                } else if (event == SubscriptionHandling.Event.UPDATE) {
                    // UPDATE replaces the row with the same objectId in place; an id that is not
                    // in the list is ignored. Other event types are not handled and leave the list
                    // unchanged.
                    for (i in 0 until comments.size) {

                        if (comments[i].message.getObjectId() == `object`.getObjectId()) {
                            comments[i] = MessageLoadingModel(`object`, true)

                            if (adapter != null) {
                                val position = i
                                adapter!!.notifyItemChanged(position);
                                // Flips the notify value on the freshly built row model after the
                                // adapter has been told the item changed.
                                comments[i].notify.set(!comments[i].notify.get())
                            }

                            break
                        }
                    }
                }
            })
        }

        // The query is kept in liveQueryComments so onDestroy can unsubscribe the very instance
        // that was subscribed.
        if (parseLiveQueryClient != null) {
            liveQueryComments = query
            subscriptionHandlingComments = parseLiveQueryClient!!.subscribe(query);
            subscriptionHandlingComments!!.handleEvents(handleEventsCallbackComments);
        }

    }

    private var liveQueryComments: ParseQuery<CommentsModel>? = null

    /**
     * Unsubscribes the comment query and disconnects the client before the activity is destroyed;
     * either step is skipped when its object was never created.
     */
    override fun onDestroy() {
        val client = parseLiveQueryClient
        val query = liveQueryComments
        if (client != null && query != null) {
            client.unsubscribe(query)
        }
        client?.disconnect()
        super.onDestroy()
    }




    /**
     * Loads the current user's avatar URL into the composer's avatar view, using the shared
     * display options when set, or otherwise local options with a placeholder for loading, failure
     * and empty URLs.
     */
    fun getAvatar() {
        if (ShootApplication.options != null) {
            ImageLoader.getInstance().displayImage(ShootApplication.avatarurl,
                    findViewById<CircleImageView>(R.id.iv_my_avatar_match_chat_news) as CircleImageView, ShootApplication.options)
        } else {
            val options = DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .showImageOnFail(R.drawable.placeholder_teams)
                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                    .showImageOnLoading(R.drawable.placeholder_teams)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();

            ImageLoader.getInstance().displayImage(ShootApplication.avatarurl,
                    findViewById<CircleImageView>(R.id.iv_my_avatar_match_chat_news) as CircleImageView, options)
        }

    }

    var hasQuote: Boolean = false
    /**
     * Starts as a blank "Comments" object; showQuote replaces it with the chosen comment at the
     * same time it sets hasQuote.
     */
    var quotedComment: ParseObject = ParseObject.create("Comments");
    /**
     * Fills the quote preview above the composer from the chosen comment: text shows its words,
     * image shows comment.url, and video shows comment.thumbnail plus a play button. Any other
     * type shows only the header. The comments page is then scrolled to the bottom.
     */
    fun showQuote(comment: CommentsModel) {
        hasQuote = true
        quotedComment = comment
        (findViewById<LinearLayout>(R.id.ll_comment_header_quote_detail_news) as LinearLayout).visibility = View.VISIBLE
        (findViewById<TextView>(R.id.tv_comment_owner_name_quote_news) as TextView).visibility = View.VISIBLE

        (findViewById<TextView>(R.id.tv_comment_owner_name_quote_news) as TextView).setText(comment.sender.pseudoName)

        if (comment.type == "text") {

            (findViewById<LinearLayout>(R.id.ll_quote_news) as LinearLayout).visibility = View.VISIBLE
            (findViewById<TextView>(R.id.tv_comment_text_quote_news) as TextView).visibility = View.VISIBLE

            (findViewById<TextView>(R.id.tv_comment_text_quote_news) as TextView).setText(comment.comment)

            (findViewById<CardView>(R.id.cv_quote_news) as CardView).visibility = View.GONE
            (findViewById<ImageView>(R.id.iv_msg_img_quote_news) as ImageView).visibility = View.GONE
            (findViewById<CircleImageView>(R.id.iv_play_quote_news) as CircleImageView).visibility = View.GONE

        } else if (comment.type == "image") {

            (findViewById<LinearLayout>(R.id.ll_quote_news) as LinearLayout).visibility = View.VISIBLE
            (findViewById<CardView>(R.id.cv_quote_news) as CardView).visibility = View.VISIBLE
            (findViewById<ImageView>(R.id.iv_msg_img_quote_news) as ImageView).visibility = View.VISIBLE
            (findViewById<TextView>(R.id.tv_comment_owner_name_quote_news) as TextView).visibility = View.GONE
            (findViewById<TextView>(R.id.tv_comment_text_quote_news) as TextView).visibility = View.GONE

            (findViewById<CircleImageView>(R.id.iv_play_quote_news) as CircleImageView).visibility = View.GONE

            // For an image comment the picture is loaded straight from its url.
            if (ShootApplication.options != null) {
                ImageLoader.getInstance().displayImage(comment.url,
                        findViewById<ImageView>(R.id.iv_msg_img_quote_news) as ImageView, ShootApplication.options)
            } else {
                val options = DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .showImageOnFail(R.drawable.placeholder_teams)
                        .showImageForEmptyUri(R.drawable.placeholder_teams)
                        .showImageOnLoading(R.drawable.placeholder_teams)
                        .bitmapConfig(Bitmap.Config.RGB_565).build();

                ImageLoader.getInstance().displayImage(comment.url,
                        findViewById<ImageView>(R.id.iv_msg_img_quote_news) as ImageView, options)
            }

        } else if (comment.type == "video") {
            (findViewById<LinearLayout>(R.id.ll_quote_news) as LinearLayout).visibility = View.VISIBLE
            (findViewById<CardView>(R.id.cv_quote_news) as CardView).visibility = View.VISIBLE
            (findViewById<ImageView>(R.id.iv_msg_img_quote_news) as ImageView).visibility = View.VISIBLE
            (findViewById<CircleImageView>(R.id.iv_play_quote_news) as CircleImageView).visibility = View.VISIBLE
            (findViewById<TextView>(R.id.tv_comment_owner_name_quote_news) as TextView).visibility = View.GONE

            // For a video comment only the thumbnail is loaded; the play button opens the video
            // itself.
            if (ShootApplication.options != null) {
                ImageLoader.getInstance().displayImage(comment.thumbnail,
                        findViewById<ImageView>(R.id.iv_msg_img_quote_news) as ImageView, ShootApplication.options)
            } else {
                val options = DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .showImageOnFail(R.drawable.placeholder_teams)
                        .showImageForEmptyUri(R.drawable.placeholder_teams)
                        .showImageOnLoading(R.drawable.placeholder_teams)
                        .bitmapConfig(Bitmap.Config.RGB_565).build();

                ImageLoader.getInstance().displayImage(comment.thumbnail,
                        findViewById<ImageView>(R.id.iv_msg_img_quote_news) as ImageView, options)
            }

            (findViewById<CircleImageView>(R.id.iv_play_quote_news) as CircleImageView).setOnClickListener {
                if (comment.url.contains("dailymotion")) {
                    val i = Intent(Intent.ACTION_VIEW,
                            Uri.parse(comment.url));
                    startActivity(i);
                } else if (comment.url.contains("youtube")) {
                    val i = Intent(Intent.ACTION_VIEW, Uri.parse(comment.url));
                    startActivity(i);
                } else {
                    val intent = Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(comment.url), "video/*");
                    startActivity(intent);
                }
            }

        }


        (findViewById<ScrollView>(R.id.sv_body_news) as ScrollView).post {
            (findViewById<ScrollView>(R.id.sv_body_news) as ScrollView).fullScroll(View.FOCUS_DOWN)
        }

    }

    /**
     * Same flow as a text comment, but with two saves. The PNG is uploaded first, its URL goes
     * into url, and then the comment is saved. A failure at either step removes the
     * placeholder from the list.
     */
    fun uploadPictureComment(bitmap: Bitmap) {
        // Builds the comment in memory: type and text are both "image", thumbnail and duration are
        // empty, and likes and dislikes start as empty lists. url is filled only after the picture
        // upload.
        val msg = CommentsModel()
        msg.sender = ParseUser.getCurrentUser() as UserModel;
        msg.bitmap = bitmap;
        msg.type = "image";
        msg.comment = "image";
        msg.news = (newsModel)
        msg.thumbnail = "";

        // A quoted comment gets the sender's user id added to its "quotes" array; addUnique keeps
        // it to one entry per user. It is saved on its own, apart from the picture upload.
        if (hasQuote) {
            msg.quote = quotedComment as CommentsModel
            if (ParseUser.getCurrentUser() != null) {
                quotedComment.addUnique("quotes", ParseUser.getCurrentUser().getObjectId());
                quotedComment.saveInBackground();

            }
        }

        msg.likes = (ArrayList<String>())
        msg.dislikes = (ArrayList<String>())
        msg.duration = "";

        (findViewById<LinearLayout>(R.id.ll_quote_news) as LinearLayout).visibility = View.GONE
        (findViewById<CardView>(R.id.cv_quote_news) as CardView).visibility = View.GONE
        (findViewById<TextView>(R.id.tv_comment_text_quote_news) as TextView).visibility = View.GONE
        (findViewById<ImageView>(R.id.iv_msg_img_quote_news) as ImageView).visibility = View.GONE
        (findViewById<CircleImageView>(R.id.iv_play_quote_news) as CircleImageView).visibility = View.GONE
        (findViewById<LinearLayout>(R.id.ll_comment_header_quote_detail_news) as LinearLayout).visibility = View.GONE
        (findViewById<TextView>(R.id.tv_comment_owner_name_quote_news) as TextView).visibility = View.GONE

        // false marks this row as local and not yet saved, as opposed to the true rows loaded from
        // the server.
        val messageLoadingModel: MessageLoadingModel = MessageLoadingModel(msg, false)


        // For the first comment, the empty and loading views are swapped for the list before the
        // row is added.
        if (comments.size == 0) {
            (findViewById<RecyclerView>(R.id.rv_comments_news) as RecyclerView).visibility = View.VISIBLE
            (findViewById<ScrollView>(R.id.sv_body_news) as ScrollView).visibility = View.VISIBLE
            (findViewById<LinearLayout>(R.id.ll_no_comments_now_news) as LinearLayout).visibility = View.GONE
            (findViewById<LinearLayout>(R.id.ll_loading_comments_news) as LinearLayout).visibility = View.GONE
        }

        // The placeholder appears at index 0, the newest slot at the bottom, right away, before
        // the upload starts.
        comments.add(0, messageLoadingModel)
        if (adapter != null) {
            adapter!!.notifyItemInserted(0);

            (findViewById<NestedScrollView>(R.id.sv_body_news_detail) as NestedScrollView).post {
                (findViewById<NestedScrollView>(R.id.sv_body_news_detail) as NestedScrollView).fullScroll(View.FOCUS_DOWN)
            }
        }





        val bs = ByteArrayOutputStream()
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bs)
        val bytes = bs.toByteArray()
        // The upload is named with the current time in milliseconds, like the video thumbnail in
        // onActivityResult.
        val file = ParseFile(Date().time.toString(), bytes, "image/png")
        file.saveInBackground(PictureCommentSaveCallback(this, msg, file, messageLoadingModel))


    }

    /**
     * One indicator dot per news thumbnail, in page order, so a pager position indexes its dot
     * directly.
     */
    var viewlist: MutableList<View> = ArrayList()

    var adapter: NewsCommentsAdapter? = null
    var tagsadapter: TagsAdapter? = null

    /**
     * liked and favorite mirror the icons set in getNews, and each tap on those buttons flips
     * them.
     */
    var liked = false
    var favorite = false
    /**
     * True while the switcher shows the comments page; swipes and the switcher height depend on
     * it.
     */
    var iscomments = false;
    /**
     * 0 for camera and 1 for gallery, set by the attachment buttons before any permission request.
     */
    var typeImage: Int = 0

    /**
     * Detects horizontal swipes before child views get the event and always passes the event on.
     * Example: down at x=700 and up at x=200 gives deltaX -500, which passes 400, so if the lift
     * point is in the lower half of activity_wrapper a left swipe shows comments; a matching right
     * swipe shows the body.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {

        when (ev!!.getAction()) {
            MotionEvent.ACTION_DOWN -> {
                x1 = ev.getX();
            }
            MotionEvent.ACTION_UP -> {
                // Only the lift point's y is compared with half the height, so swipes that end in
                // the top half never switch pages.
                val y1 = ev.getY()
                x2 = ev.getX();
                val deltaX: Float = (x2 - x1);
                if (Math.abs(deltaX) > MIN_DISTANCE) {
                    if (y1 > findViewById<LinearLayout>(R.id.activity_wrapper).height / 2) {
                        if (deltaX < 0) {
                            if (!iscomments) {
                                showcomments();
                            }
                        } else {
                            if (iscomments) {
                                showbody();
                            }
                        }
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev)

    }

    /**
     * Flips the switcher to the comments page. Callers check iscomments first so showNext is not
     * applied twice. The height wraps the comments page again (showbody pinned it to the body).
     */
    fun showcomments() {
        iscomments = true
        findViewById<ViewSwitcher>(R.id.vs_news_detail).showNext();
        findViewById<LinearLayout>(R.id.ll_news_detail_bottom).visibility = View.GONE



        // Signed-in users get the composer bar; guests get the sign-in link in its place.
        if (ParseUser.getCurrentUser() != null) {
            findViewById<LinearLayout>(R.id.ll_bottom_coments).visibility = View.VISIBLE

        } else {
            findViewById<TextView>(R.id.tv_sign_in_news).visibility = View.VISIBLE

        }
        (findViewById<RelativeLayout>(R.id.rl_news_image) as RelativeLayout).visibility = View.GONE
        (findViewById<LinearLayout>(R.id.ll_news_otions) as LinearLayout).visibility = View.GONE
        (findViewById<ViewSwitcher>(R.id.vs_news_detail) as ViewSwitcher).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        (findViewById<NestedScrollView>(R.id.sv_body_news_detail) as NestedScrollView).post {
            (findViewById<NestedScrollView>(R.id.sv_body_news_detail) as NestedScrollView).fullScroll(View.FOCUS_DOWN)
        }

    }

    /**
     * Flips back to the body page, restores the body's image, options bar and bottom bar, and
     * hides both comment footers.
     */
    fun showbody() {
        iscomments = false
        findViewById<ViewSwitcher>(R.id.vs_news_detail).showPrevious();
        findViewById<LinearLayout>(R.id.ll_news_detail_bottom).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_bottom_coments).visibility = View.GONE
        findViewById<TextView>(R.id.tv_sign_in_news).visibility = View.GONE

        (findViewById<RelativeLayout>(R.id.rl_news_image) as RelativeLayout).visibility = View.VISIBLE

        (findViewById<LinearLayout>(R.id.ll_news_otions) as LinearLayout).visibility = View.VISIBLE
        (findViewById<ViewSwitcher>(R.id.vs_news_detail) as ViewSwitcher).getLayoutParams().height = (findViewById<LinearLayout>(R.id.ll_first_view) as LinearLayout).height

    }

    /**
     * Sends a "new quote" notification to the author of quotedComment, with one message per
     * language keyed by the language name plus the author's id and language. Nothing is sent when
     * the quoted comment has no news.
     */
    fun sendQuotepush() {
        var values: ArrayList<HashMap<String, String>> = ArrayList<HashMap<String, String>>();
        var msg_val: HashMap<String, String> = HashMap();
        // The Arabic entry carries the same message as the English one below it.
        msg_val.put("key", "العربية");

        msg_val.put("value", "اقتباس جديد على تعليقك");
        values.add(msg_val);
        var msg_val2: HashMap<String, String> = HashMap();
        msg_val2.put("key", "English");

        msg_val2.put("value", "new Quote on your comment");
        values.add(msg_val2);

        var ids: ArrayList<HashMap<String, String>> = ArrayList<HashMap<String, String>>();
        var hash: HashMap<String, String> = HashMap();
        hash.put("objectId", (quotedComment as CommentsModel).sender.objectId);
        hash.put("language", (quotedComment as CommentsModel).sender.language)
        ids.add(hash);


        if ((quotedComment as CommentsModel).news != null) {
            val id = (quotedComment as CommentsModel).news!!.objectId
            // Sends the fixed code 60 and the same "news_id" extra name that onCreate reads,
            // paired with the news objectId.
            UtilNotification.sendNotifForUser(values, ids, 60, "news_id", id)
        }

    }

    /**
     * Wraps the base context with the app's chosen language before the activity starts, so
     * resources and formatting follow it.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(MyContextWrapper.wrap(newBase, ShootApplication.language))
    }

    /**
     * Request code for the storage permission asked before a picture comment, separate from 212,
     * which is used for sharing.
     */
    private val PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 21
    /**
     * The same list instance is handed to NewsCommentsAdapter, so every change here must be
     * followed by a matching notify call on the adapter.
     */
    var comments: MutableList<MessageLoadingModel> = java.util.ArrayList()
    var mInterstitialAd: InterstitialAd? = null

    /**
     * Binds one news to the screen: date and counters, HTML or plain content, tags, an image pager
     * with dots or a video poster, the like, favorite and share buttons, then the comments list,
     * adapter and LiveQuery client, and finally getData.
     */
    fun getNews(news: NewsModel, tf: Typeface) {
        // Reset so that the dots built below start again from index 0.
        viewlist = ArrayList();
        if (mContext != null) {
            (findViewById<TextView>(R.id.tv_date_news_details) as TextView).setText(getDateString(mContext!!, news.createdAt));
        }
        (findViewById<TextView>(R.id.tv_nb_comments_news_details) as TextView).setText(news.comments.toString());
        (findViewById<TextView>(R.id.tv_nb_likes_news_details) as TextView).setText(news.likes.size.toString())
        (findViewById<TextView>(R.id.tv_nb_views_news_details) as TextView).setText(news.nbViews.toString())


        // HTML content wins over plain content; it is loaded with JavaScript and plugins enabled
        // and a null base URL. Plain content is used only when there is no HTML.
        if (news.contentHtml != null) {
            (findViewById<WebView>(R.id.wv_news_content_details) as WebView).setWebChromeClient(object : WebChromeClient() {

            });
            (findViewById<WebView>(R.id.wv_news_content_details) as WebView).getSettings().setPluginState(WebSettings.PluginState.ON);
            (findViewById<WebView>(R.id.wv_news_content_details) as WebView).getSettings().setJavaScriptEnabled(true);
            (findViewById<WebView>(R.id.wv_news_content_details) as WebView).loadDataWithBaseURL(null, UtilsGenerale.getlanguage(news.contentHtml), "text/html", "UTF-8", null);
            (findViewById<WebView>(R.id.wv_news_content_details) as WebView).setVisibility(View.VISIBLE);
        } else {
            if (news.content != null) {
                (findViewById<TextView>(R.id.tv_news_content_details) as TextView).setText(UtilsGenerale.getlanguage(news.content));
                (findViewById<TextView>(R.id.tv_news_content_details) as TextView).setVisibility(View.VISIBLE);
            }
        }
        // Tags are shown in a one-row horizontal grid; the adapter is built only when a context
        // exists.
        if (mContext != null) {
            var tags: List<TagsModel> = news.tags;
            tagsadapter = TagsAdapter(mContext!!, tags);
        }
        (findViewById<RecyclerView>(R.id.rv_tags) as RecyclerView).setLayoutManager(GridLayoutManager(mContext, 1, GridLayoutManager.HORIZONTAL, false));
        (findViewById<RecyclerView>(R.id.rv_tags) as RecyclerView).setItemViewCacheSize(200);
        (findViewById<RecyclerView>(R.id.rv_tags) as RecyclerView).setAdapter(tagsadapter);
        // image or video view phase
        if (!news.has("video")) {

            // Builds one 9dp dot with 5dp margins per thumbnail. Example: at density 2.0,
            // 9*2+0.5=18.5 becomes 18 px and 5*2+0.5=10.5 becomes 10 px; at 1.5 they are 14 px and
            // 8 px.
            for (i in 0 until news.thumbnail.size) {
                view = View(this)
                val density = resources.displayMetrics.density
                val px = (9 * density + 0.5f).toInt()
                val px2 = (5 * density + 0.5f).toInt()
                view!!.layoutParams = LinearLayout.LayoutParams(px, px)
                view!!.setBackgroundResource(R.drawable.back_circle_indicator_state)
                // The dot's id is its page index.
                view!!.id = i

                val params = view!!.layoutParams as LinearLayout.LayoutParams
                params.setMargins(px2, px2, px2, px2)
                view!!.layoutParams = params
                (findViewById<LinearLayout>(R.id.ll_views_offre_details) as LinearLayout).addView(view)

                viewlist.add(view!!)
            }
            // The first dot is marked so it matches page 0, which the pager shows first.
            if (viewlist.size > 0) {
                viewlist.get(0).isSelected = true;
            }
            // The pager adapter receives only the number of thumbnails.
            var pagerAdapter = NewsImagesPager(supportFragmentManager, news.thumbnail.size);

            (findViewById<ViewPager>(R.id.vp_news_thumbnail_detail) as ViewPager).setAdapter(pagerAdapter);
            (findViewById<ViewPager>(R.id.vp_news_thumbnail_detail) as ViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                // Highlights the dot whose index matches the page just selected.
                override fun onPageSelected(position: Int) {
                    refreshIndicator(viewlist.get(position))

                }
            });
            (findViewById<ViewPager>(R.id.vp_news_thumbnail_detail) as ViewPager).setCurrentItem(0, true);

        } else {

            (findViewById<FullscreenVideoLayout>(R.id.vv_video_player) as FullscreenVideoLayout).setActivity(this);
            (findViewById<ViewPager>(R.id.vp_news_thumbnail_detail) as ViewPager).visibility = View.GONE

            (findViewById<ImageView>(R.id.iv_news_thumbnail_detail) as ImageView).visibility = View.VISIBLE
            (findViewById<FrameLayout>(R.id.fl_video_player) as FrameLayout).visibility = View.GONE
            (findViewById<ImageView>(R.id.iv_play_video_detail) as ImageView).visibility = View.VISIBLE


            var thumb: String = ""
            // The video poster is the first thumbnail entry. The size is chosen in the order
            // medium, large, small. With no thumbnail or none of these, thumb stays empty, and the
            // fallback options below show the placeholder.
            val filethumb: FileModel? = news.thumbnail.getOrNull(0)
            if (filethumb != null && filethumb.has("medium")) {
                thumb = filethumb.medium
            } else if (filethumb != null && filethumb.has("large")) {
                thumb = filethumb.large
            } else if (filethumb != null && filethumb.has("small")) {
                thumb = filethumb.small
            }


            if (ShootApplication.options != null) {
                ImageLoader.getInstance().displayImage(thumb,
                        findViewById<ImageView>(R.id.iv_news_thumbnail_detail) as ImageView, ShootApplication.options)
            } else {
                val options = DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .showImageOnFail(R.drawable.placeholder_teams)
                        .showImageForEmptyUri(R.drawable.placeholder_teams)
                        .showImageOnLoading(R.drawable.placeholder_teams)
                        .bitmapConfig(Bitmap.Config.RGB_565).build();

                ImageLoader.getInstance().displayImage(thumb,
                        findViewById<ImageView>(R.id.iv_news_thumbnail_detail) as ImageView, options)
            }

            // A video URI that cannot be set is ignored; the poster and play button stay on
            // screen.
            try {
                (findViewById<FullscreenVideoLayout>(R.id.vv_video_player) as FullscreenVideoLayout).setVideoURI(Uri.parse(news.video.large));
            } catch (e: Exception) {

            }
            (findViewById<FullscreenVideoLayout>(R.id.vv_video_player) as FullscreenVideoLayout).setOnErrorListener(object : MediaPlayer.OnErrorListener {
                // Any playback error brings back the poster and play button. Returning true marks
                // the error as handled, so the completion listener is not called for it.
                override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
                    (findViewById<ImageView>(R.id.iv_news_thumbnail_detail) as ImageView).visibility = View.VISIBLE
                    (findViewById<FrameLayout>(R.id.fl_video_player) as FrameLayout).visibility = View.GONE
                    (findViewById<ImageView>(R.id.iv_play_video_detail) as ImageView).visibility = View.VISIBLE
                    return true
                }
            })


            (findViewById<FullscreenVideoLayout>(R.id.vv_video_player) as FullscreenVideoLayout).setOnCompletionListener(MediaPlayer.OnCompletionListener {
                (findViewById<ImageView>(R.id.iv_news_thumbnail_detail) as ImageView).visibility = View.VISIBLE
                (findViewById<FrameLayout>(R.id.fl_video_player) as FrameLayout).visibility = View.GONE
                (findViewById<ImageView>(R.id.iv_play_video_detail) as ImageView).visibility = View.VISIBLE
            })


            (findViewById<FullscreenVideoLayout>(R.id.vv_video_player) as FullscreenVideoLayout).setOnClickListener {

            }


            (findViewById<ImageView>(R.id.iv_play_video_detail) as ImageView).setOnClickListener {
                // The same link rule as quoted videos: "dailymotion" or "youtube" URLs open
                // outside the app, and any other URL plays inline in the full-screen video layout.
                if (news.video.large.contains("dailymotion")) {
                    val i = Intent(Intent.ACTION_VIEW,
                            Uri.parse(news.video.large));
                    startActivity(i);
                } else if (news.video.large.contains("youtube")) {
                    val i = Intent(Intent.ACTION_VIEW, Uri.parse(news.video.large));
                    startActivity(i);
                } else {
                    (findViewById<ImageView>(R.id.iv_news_thumbnail_detail) as ImageView).visibility = View.GONE
                    (findViewById<FrameLayout>(R.id.fl_video_player) as FrameLayout).visibility = View.VISIBLE
                    (findViewById<ImageView>(R.id.iv_play_video_detail) as ImageView).visibility = View.GONE
                    (findViewById<FullscreenVideoLayout>(R.id.vv_video_player) as FullscreenVideoLayout).requestFocus();
                    (findViewById<FullscreenVideoLayout>(R.id.vv_video_player) as FullscreenVideoLayout).start()

                }
            }
        }
        (findViewById<TextView>(R.id.tv_news_title_detail) as TextView).setText(UtilsGenerale.getlanguage(news.title));

        // The like icon starts blue only when the current user's objectId is in the news likes
        // list.
        if (ParseUser.getCurrentUser() != null) {
            if (news.likes.contains(ParseUser.getCurrentUser().getObjectId()) == true) {
                liked = true
                (findViewById<ImageView>(R.id.iv_news_like) as ImageView).setImageResource(R.drawable.like_heart_blue);
            }

        }
        // Favorites are a local string set in shared preferences under "favoritesnews"; the list
        // is reloaded from it on every bind when prefs exist.
        if (ShootApplication.prefs != null) {
            ShootApplication.favnewslist = ArrayList<String>(ShootApplication.prefs!!.getStringSet("favoritesnews", LinkedHashSet<String>()));
        }
        if (ShootApplication.favnewslist.size > 0) {
            if (ShootApplication.favnewslist.contains(news.getObjectId())) {
                (findViewById<ImageView>(R.id.iv_news_favorite) as ImageView).setImageResource(R.drawable.fav_blue);
                favorite = true
            }
        }

        (findViewById<LinearLayout>(R.id.ll_news_like) as LinearLayout).setOnClickListener {
            // The icon and liked flag change at once; the list is edited, put back on the news and
            // saved in the background, and any save error is shown as a toast.
            if (ParseUser.getCurrentUser() != null) {
                if (liked) {
                    (findViewById<ImageView>(R.id.iv_news_like) as ImageView).setImageResource(R.drawable.like_heart_grey);
                    val tmpLikes = news.likes
                    tmpLikes.remove(ParseUser.getCurrentUser().getObjectId())
                    news.likes = tmpLikes
                    news.saveInBackground {
                        if (it != null) {
                            Toast.makeText(mContext, it.toString(), Toast.LENGTH_SHORT).show()
                        }
                    }
                    liked = false
                } else {
                    (findViewById<ImageView>(R.id.iv_news_like) as ImageView).setImageResource(R.drawable.like_heart_blue);
                    val tmpLikes = news.likes
                    tmpLikes.add(ParseUser.getCurrentUser().getObjectId())
                    news.likes = tmpLikes
                    news.saveInBackground {
                        if (it != null) {
                            Toast.makeText(mContext, it.toString(), Toast.LENGTH_SHORT).show()
                        }
                    }

                    liked = true
                }
            } else {
                // Guests tapping like are sent to sign in, and this screen closes.
                val i = Intent(mContext, AccessActivity::class.java)
                startActivity(i)
                finish()
            }
        }
        (findViewById<LinearLayout>(R.id.ll_news_favorite) as LinearLayout).setOnClickListener {
            // Favorites stay on the device only: the list is edited, copied into a set and written
            // with commit. Example: ["a","b"] plus "c" is stored as the set {a,b,c}, which keeps
            // no order.
            if (favorite) {
                ShootApplication.favnewslist.remove(news.getObjectId());
                (findViewById<ImageView>(R.id.iv_news_favorite) as ImageView).setImageResource(R.drawable.fav_gray);
                if (ShootApplication.editor != null) {
                    ShootApplication.editor!!.putStringSet("favoritesnews", HashSet<String>(ShootApplication.favnewslist)).commit();

                }
                favorite = false
            } else {
                ShootApplication.favnewslist.add(news.getObjectId());
                (findViewById<ImageView>(R.id.iv_news_favorite) as ImageView).setImageResource(R.drawable.fav_blue);
                if (ShootApplication.editor != null) {
                    ShootApplication.editor!!.putStringSet("favoritesnews", HashSet<String>(ShootApplication.favnewslist)).commit();

                }
                favorite = true
            }
        }
        (findViewById<LinearLayout>(R.id.ll_news_share) as LinearLayout).setOnClickListener {
            sharepost()
        }
        // Picture uploads check this detector in onActivityResult.
        if (mContext != null) {
            connectionDetector = ConnectionDetector(mContext!!)
        }

        // A client is built from the LiveQuery URL each time a news is bound; setlivequery
        // subscribes with it and onDestroy disconnects it.
        parseLiveQueryClient = ParseLiveQueryClient.Factory.getClient(URI(ShootApplication.liveQueryUrl));

        if (mContext != null) {
            // The adapter shares the comments list and gets this activity as its third argument.
            adapter = NewsCommentsAdapter(mContext!!, comments, this);
        }
        var linearLayoutManager = GridLayoutManager(mContext, 1, GridLayoutManager.VERTICAL, false)
        // Reversed so item 0, the newest comment, sits at the bottom of the list.
        linearLayoutManager.reverseLayout = true
        linearLayoutManager.setAutoMeasureEnabled(false);
        (findViewById<RecyclerView>(R.id.rv_comments_news) as RecyclerView).setLayoutManager(linearLayoutManager);
        (findViewById<RecyclerView>(R.id.rv_comments_news) as RecyclerView).setItemViewCacheSize(200);
        (findViewById<RecyclerView>(R.id.rv_comments_news) as RecyclerView).setAdapter(adapter);
        val animator = object : DefaultItemAnimator() {
        }
        // With change animations off, the notifyItemChanged calls from UPDATE events rebind rows
        // without a cross-fade.
        animator.setSupportsChangeAnimations(false);
        (findViewById<RecyclerView>(R.id.rv_comments_news) as RecyclerView).setItemAnimator(animator);

        // Called last, after newsModel, the adapter, the LiveQuery client and the connection
        // detector are in place, because getMessages and setlivequery rely on all of them.
        getData()

        (findViewById<LinearLayout>(R.id.ll_news_comment) as LinearLayout).setOnClickListener {
            // The comments button does the same as a left swipe on the lower half.
            showcomments()
        }
    }


    /**
     * Temporary holder while building indicator dots; after the loop it refers to the last dot.
     */
    var view: View? = null


    /**
     * Companion state outlives the screen and is shared with callers: newsModel and isNotif choose
     * the data source in onCreate, and bitmap and videothumb are read by onActivityResult after
     * the camera returns.
     */
    companion object {
        /**
         * Read by onCreate when there is no "news_id" extra, and replaced by the fetched news when
         * there is one.
         */
        var newsModel: NewsModel? = null;
        var id_news: String = "";
        /**
         * Set to true by onCreate when the "news_id" extra is present; it changes back-button
         * behaviour and hides load errors.
         */
        var isNotif: Boolean = false
        // The name the news lists set isNotif by (own setter name: isNotif's is setNotif)
        @set:JvmName("setNotifAlias") var notif: Boolean get() = isNotif; set(value) { isNotif = value }
        /**
         * Request codes for activity results: 10 for the camera screen and 11 for the gallery
         * picker.
         */
        val CAMERA_REQUEST = 10;
        val PICK_IMAGE = 11;
        /**
         * Read as the photo to upload when the camera screen returns kind code 0.
         */
        var bitmap: Bitmap? = null;
        /**
         * Request code for the camera permission, separate from 21 and 212 so the grant handler
         * can route each one.
         */
        val PERMISSIONS_REQUEST_CAMERA = 20
        var name: String = "";
        var video: File? = null
        var video_time: String? = null
        /**
         * Encoded as the thumbnail file when the camera screen returns kind code 1.
         */
        var videothumb: Bitmap? = null

    }

}
