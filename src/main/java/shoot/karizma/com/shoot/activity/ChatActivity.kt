/*
 * Runs a single chat screen: it lists the messages of the chat held in the companion chatModel,
 * subscribes to a Parse live query for that chat, and wires up the message composer, quoting and
 * image sending for a signed-in user. onCreate sets up the optional interstitial ad, the back
 * button and the list, then calls getData. getData either fetches the chat by the chat_id extra
 * when the screen came from a notification, or uses the chatModel set before launch, and then
 * calls getMessages and setlivequery. Photo sending runs through runtime permission checks,
 * CameraActivity or a gallery chooser, and onActivityResult, which passes bitmaps to
 * uploadPictureComment. State that outlives one instance (chatModel, bitmap, videothumb, chatid,
 * isnotif) lives in the companion object.
 */
package shoot.karizma.com.shoot.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.CardView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.parse.GetCallback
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
import java.util.Date
import java.util.HashMap

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.adapter.ChatMessagesAdapter
import shoot.karizma.com.shoot.model.ChatModel
import shoot.karizma.com.shoot.model.CommentsModel
import shoot.karizma.com.shoot.model.MessageLoadingModel
import shoot.karizma.com.shoot.model.UserModel
import shoot.karizma.com.shoot.utils.ConnectionDetector
import shoot.karizma.com.shoot.utils.MyContextWrapper
import shoot.karizma.com.shoot.utils.UtilNotification
import shoot.karizma.com.shoot.utils.UtilsGenerale

class ChatActivity : AppCompatActivity() {

    /**
     * Created in onCreate only when mContext is set; onActivityResult checks it for null and shows
     * the error toast instead of uploading when it is missing or reports no connection.
     */
    var connectionDetector: ConnectionDetector? = null
    /**
     * Flipped on every tap of the plus button; true means the camera and library buttons are
     * visible and the icon shows minus, false hides both and shows plus.
     */
    var libraryopen: Boolean = false
    var mContext: Context? = null
    /**
     * Backing list for ChatMessagesAdapter. Index 0 holds the newest message, because getMessages
     * sorts by createdAt descending and uploadPictureComment inserts new rows at 0.
     */
    var comments = mutableListOf<MessageLoadingModel>()
    var adapter: ChatMessagesAdapter? = null
    /**
     * Built in onCreate from ShootApplication.liveQueryUrl before getData runs, because
     * setlivequery subscribes through it; onDestroy disconnects it.
     */
    var parseLiveQueryClient: ParseLiveQueryClient? = null
    var subscriptionHandlingComments: SubscriptionHandling<CommentsModel>? = null
    var handleEventsCallbackComments: SubscriptionHandling.HandleEventsCallback<CommentsModel>? = null
    /**
     * Holds the query that is currently subscribed, so setlivequery and onDestroy can unsubscribe
     * exactly that query; without it, a second setlivequery call would leave the earlier
     * subscription active.
     */
    private var liveQuery: ParseQuery<CommentsModel>? = null
    /**
     * Set by showQuote and cleared by the close-quote button; uploadPictureComment attaches
     * quotedComment as the quote only while this is true.
     */
    var hasQuote = false
    /**
     * Starts as a fresh "Comments" object so it is never null; showQuote replaces it with the
     * quoted message, and uploadPictureComment and sendQuoteNotif cast it to CommentsModel.
     */
    var quotedComment = ParseObject.create("Comments")

    /**
     * Records which button started the storage permission request, 0 for camera and 1 for library,
     * so onRequestPermissionsResult resumes the matching action after the grant.
     */
    var typeImage: Int = 0
    /**
     * Stays null unless ads are active, the ad type is "admob" and a full-screen unit id is
     * configured; the back handler skips all ad logic when it is null.
     */
    var mInterstitialAd: InterstitialAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)

        // The interstitial is requested once per screen creation, so it can finish loading before
        // the back button counts its fifth tap.
        if (ShootApplication.adsActive && ShootApplication.adType == "admob") {
            if (!ShootApplication.unitIdFullScreen.isEmpty()) {
                mInterstitialAd = InterstitialAd(this)
                mInterstitialAd!!.adUnitId = ShootApplication.unitIdFullScreen
                val adRequest = AdRequest.Builder().build()
                mInterstitialAd!!.loadAd(adRequest)
            }
        }
        mContext = this
        // isnotif is a companion field that outlives instances, so it is reset on every creation;
        // only a chat_id extra sets it true, and chatid then names the chat that getData fetches.
        isnotif = false
        if (intent != null) {
            if (intent.hasExtra("chat_id")) {
                chatid = intent!!.getStringExtra("chat_id")
                isnotif = true
            }
        }
        if(mContext != null){
            connectionDetector = ConnectionDetector(mContext!!)
        }

        parseLiveQueryClient = ParseLiveQueryClient.Factory.getClient(URI(ShootApplication.liveQueryUrl))
        val tf = Typeface.createFromAsset(assets, "fonts/stc_regular.ttf")
        findViewById<TextView>(R.id.tv_chat_header).setTypeface(tf)

        findViewById<LinearLayout>(R.id.ll_back_chat).setOnClickListener {
            if (mInterstitialAd != null) {
                // The counter lives in ShootApplication, so taps add up across chat screens. For
                // example, taps one to four do nothing; on the fifth the ad shows if it has
                // loaded, and the counter returns to 0 either way.
                ShootApplication.adClicksCounter++
                if (ShootApplication.adClicksCounter == 5) {
                    if (mInterstitialAd!!.isLoaded) {
                        mInterstitialAd!!.show()
                    }
                    ShootApplication.adClicksCounter = 0
                }
            }
            // When opened from a notification there may be no screen underneath, so back starts
            // MainActivity; otherwise the screen simply finishes.
            if(isnotif){
                val back = Intent(mContext, MainActivity::class.java)
                startActivity(back)
            }else{
                finish()
            }

        }
        if(mContext != null) {
            adapter = ChatMessagesAdapter(mContext!!, comments, this)
            val linearLayoutManager = GridLayoutManager(mContext, 1, GridLayoutManager.VERTICAL, false)
            // With messages sorted newest first, reverseLayout draws index 0 at the bottom, so the
            // newest message appears lowest, as in a usual chat.
            linearLayoutManager.reverseLayout = true
            linearLayoutManager.isAutoMeasureEnabled = false
            findViewById<RecyclerView>(R.id.rv_comments_chat).layoutManager = linearLayoutManager
            // Keeps up to 200 off-screen rows bound instead of rebinding them on every scroll.
            findViewById<RecyclerView>(R.id.rv_comments_chat).setItemViewCacheSize(200)
            findViewById<RecyclerView>(R.id.rv_comments_chat).adapter = adapter


        }
        val anim = CommentsItemAnimator()
        // Change animations are off, so a notifyItemChanged call redraws the row in place without
        // a cross-fade.
        anim.supportsChangeAnimations = false
        findViewById<RecyclerView>(R.id.rv_comments_chat).itemAnimator = anim
        // getData runs last because it binds to the adapter and views set up above.
        getData()

    }

    /**
     * Builds the composer and quote controls for a signed-in user, then loads the chat; a
     * signed-out user gets the messages only, with the composer replaced by a sign-in link.
     */
    fun getData() {
        if(ParseUser.getCurrentUser() != null) {
            getAvatar()
            findViewById<LinearLayout>(R.id.ll_plus_chat).setOnClickListener {
                // Each tap flips the flag and applies the matching visibility; two taps bring the
                // panel back to its closed state.
                libraryopen = !libraryopen
                if (libraryopen) {
                    findViewById<LinearLayout>(R.id.ll_camera_chat).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_library_chat).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_plus_chat).setImageResource(R.drawable.minus_bluegray)
                } else {
                    findViewById<LinearLayout>(R.id.ll_camera_chat).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_library_chat).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_plus_chat).setImageResource(R.drawable.plus_bluegray)
                }
            }

            findViewById<EditText>(R.id.et_msg_chat).addTextChangedListener(object : TextWatcher {

                // The send icon appears only while the field holds text. Typing "a" hides the
                // avatar and shows send; deleting back to empty reverses this.
                override fun afterTextChanged(s: Editable?) {
                    if (s.toString().isEmpty()) {
                        findViewById<CircleImageView>(R.id.iv_my_avatar_match_chat_chat).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.iv_send_message_chat).visibility = View.GONE
                    } else {
                        findViewById<CircleImageView>(R.id.iv_my_avatar_match_chat_chat).visibility = View.GONE
                        findViewById<ImageView>(R.id.iv_send_message_chat).visibility = View.VISIBLE
                    }

                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {


                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }
            })
            // The listener is given this activity, so it can read the field and the quote state it
            // needs.
            findViewById<ImageView>(R.id.iv_send_message_chat).setOnClickListener(SendClickListener(this))

            // When the screen was not opened from a notification, chatModel must already be set in
            // the companion, because getMessages and setlivequery both filter on it.
            if (!isnotif) {
                getMessages()
                setlivequery()

                if (chatModel != null) {
                    findViewById<TextView>(R.id.tv_chat_header).text = UtilsGenerale.getlanguage(chatModel!!.name)
                }
            } else {
                // Fetches the chat by id with name, subName, avatar and type included, so the
                // header can be filled from this one response.
                var query = ParseQuery.getQuery(ChatModel::class.java)
                query.whereEqualTo("objectId", chatid)
                query.include("name")
                query.include("subName")
                query.include("avatar")
                query.include("type")
                query.getFirstInBackground(object : GetCallback<ChatModel>{
                    override fun done(chatdata: ChatModel?, e: ParseException?) {
                        if(e == null){
                            if(chatdata != null){
                                // Stored in the companion before getMessages and setlivequery run,
                                // since both read chatModel for their chat filter.
                                chatModel = chatdata
                                if (chatModel != null) {
                                    findViewById<TextView>(R.id.tv_chat_header).text = UtilsGenerale.getlanguage(chatModel!!.name)
                                }
                                getMessages()
                                setlivequery()
                            }else{
                                // A missing chat shows the same no-comments panel as a failed
                                // request, with the list and loading views hidden.
                                findViewById<RecyclerView>(R.id.rv_comments_chat).visibility = View.GONE
                                findViewById<ScrollView>(R.id.sv_body_chat).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.ll_no_comments_now_chat).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.ll_loading_comments_chat).visibility = View.GONE
                            }
                        }else{
                            findViewById<RecyclerView>(R.id.rv_comments_chat).visibility = View.GONE
                            findViewById<ScrollView>(R.id.sv_body_chat).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ll_no_comments_now_chat).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.ll_loading_comments_chat).visibility = View.GONE
                        }
                    }
                })


            }
            findViewById<LinearLayout>(R.id.ll_camera_chat).setOnClickListener {
                if(mContext != null) {
                    // The camera needs storage first and then camera permission. Each missing
                    // permission is requested on its own, and onRequestPermissionsResult continues
                    // the chain using typeImage.
                    typeImage = 0
                    if (ContextCompat.checkSelfPermission(mContext!!,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        if (ContextCompat.checkSelfPermission(mContext!!,
                                        Manifest.permission.CAMERA)
                                == PackageManager.PERMISSION_GRANTED) {

                            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            // The capture intent is only used to check that some app can handle
                            // image capture; the screen actually started is CameraActivity, with
                            // its static flags set to chat=true and news=false first.
                            if (takePictureIntent.resolveActivity(mContext!!.packageManager) != null) {
                                CameraActivity.news = false
                                CameraActivity.chat = true
                                val cameraintent = Intent(mContext, CameraActivity::class.java)
                                startActivityForResult(cameraintent, CAMERA_REQUEST)

                            }
                        } else {
                            ActivityCompat.requestPermissions(this@ChatActivity,
                                    arrayOf(Manifest.permission.CAMERA),
                                    PERMISSIONS_REQUEST_CAMERA)
                        }
                    } else {
                        ActivityCompat.requestPermissions(this@ChatActivity,
                                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE)
                    }

                }
            }
            findViewById<LinearLayout>(R.id.ll_library_chat).setOnClickListener {
                if(mContext != null) {
                    // The library path needs only storage permission, and it opens a system
                    // chooser for any image type.
                    typeImage = 1
                    if (ContextCompat.checkSelfPermission(mContext!!,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        val intent = Intent()
                        intent.type = "image/*"
                        intent.action = Intent.ACTION_GET_CONTENT
                        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE)
                    } else {
                        ActivityCompat.requestPermissions(this@ChatActivity,
                                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE)
                    }
                }
            }
            findViewById<LinearLayout>(R.id.ll_close_quote_chat).setOnClickListener {
                // Hides every quote view and clears hasQuote; quotedComment keeps the last value,
                // but nothing reads it until showQuote runs again.
                findViewById<LinearLayout>(R.id.ll_quote_chat).visibility = View.GONE
                findViewById<CardView>(R.id.cv_quote_chat).visibility = View.GONE
                findViewById<TextView>(R.id.tv_comment_text_quote_chat).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_msg_img_quote_chat).visibility = View.GONE
                findViewById<CircleImageView>(R.id.iv_play_quote_chat).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_comment_header_quote_detail_chat).visibility = View.GONE
                findViewById<TextView>(R.id.tv_comment_owner_name_quote_chat).visibility = View.GONE

                hasQuote = false

            }
            findViewById<LinearLayout>(R.id.ll_no_comments_now_chat).setOnClickListener(NoCommentsClickListener(this))
        } else {
            // Signed-out path: it loads and subscribes using chatModel as already set, without the
            // fetch by chatid that the signed-in notification path does.
            getMessages()
            setlivequery()

            findViewById<LinearLayout>(R.id.ll_no_comments_now_chat).setOnClickListener {
                // The retry tap shows the loading view and clears the list before reloading, so
                // the reload does not append duplicates to old rows.
                findViewById<LinearLayout>(R.id.ll_no_comments_now_chat).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_loading_comments_chat).visibility = View.VISIBLE
                comments.clear()
                getMessages()
            }
            findViewById<LinearLayout>(R.id.ll_bottom_chat_activity).visibility = View.GONE
            findViewById<TextView>(R.id.tv_sign_in_chat_activity).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_sign_in_chat_activity).setOnClickListener {
                // Sign-in opens AccessActivity and finishes this screen, so returning does not
                // show the signed-out state.
                val loginIntent = Intent(mContext, AccessActivity::class.java)
                startActivity(loginIntent)
                finish()
            }
        }

    }

    /**
     * Loads the chat's messages newest first, with each sender and avatar and any quote with its
     * sender and avatar included, so rows can show them without further fetches. No limit is set,
     * so the server's default result limit applies. Results go to MessagesFindCallback along with
     * this activity.
     */
    fun getMessages() {
        var query = ParseQuery<CommentsModel>(CommentsModel::class.java)
        query.whereEqualTo("chat", chatModel)
        query.orderByDescending("createdAt")
        query.include("sender")
        query.include("sender.avatar")
        query.include("quote")
        query.include("quote.sender")
        query.include("quote.sender.avatar")
        query.findInBackground(MessagesFindCallback<CommentsModel>(this))
    }

    fun setlivequery() {
        // Uses the same filter, order and includes as getMessages, so live events cover the same
        // messages as the loaded list.
        var query = ParseQuery<CommentsModel>(CommentsModel::class.java)
        query.whereEqualTo("chat", chatModel)
        query.orderByDescending("createdAt")
        query.include("sender")
        query.include("sender.avatar")
        query.include("quote")
        query.include("quote.sender")
        query.include("quote.sender.avatar")
        handleEventsCallbackComments = LiveQueryEventsCallback<CommentsModel>(this)
        // Unsubscribe comes before liveQuery is replaced; if the order were swapped, the old
        // subscription could never be removed.
        if (parseLiveQueryClient != null && liveQuery != null) parseLiveQueryClient!!.unsubscribe(liveQuery!!)
        liveQuery = query

        if (parseLiveQueryClient != null) {
            subscriptionHandlingComments = parseLiveQueryClient!!.subscribe(query)
            subscriptionHandlingComments!!.handleEvents(handleEventsCallbackComments)
        }
    }

    /**
     * Shows the current user's avatar from ShootApplication.avatarurl, using the shared display
     * options when they exist.
     */
    fun getAvatar() {
        if (ShootApplication.options != null) {
            ImageLoader.getInstance().displayImage(ShootApplication.avatarurl, findViewById<CircleImageView>(R.id.iv_my_avatar_match_chat_chat), ShootApplication.options)
        } else {
            // The fallback options cache in memory and on disk and show the placeholder while
            // loading, on failure and for an empty url. RGB_565 uses 2 bytes per pixel instead of
            // 4.
            val options = DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .showImageOnFail(R.drawable.placeholder_teams)
                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                    .showImageOnLoading(R.drawable.placeholder_teams)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build()
            ImageLoader.getInstance().displayImage(ShootApplication.avatarurl, findViewById<CircleImageView>(R.id.iv_my_avatar_match_chat_chat), options)
        }
    }

    /**
     * Resumes whichever step asked for permission. For example, tapping camera without storage
     * sends request 21. On grant with typeImage 0, camera permission is checked, and if it is
     * missing, request 20 follows. Granting that starts CameraActivity. A denial, or an empty
     * result array, does nothing.
     */
    public override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if(mContext != null) {
            //Checking the request code of our request
            if (PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE == requestCode) {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (typeImage == 0) {
                        if (ContextCompat.checkSelfPermission(mContext!!,
                                        Manifest.permission.CAMERA)
                                == PackageManager.PERMISSION_GRANTED) {
                            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            if (takePictureIntent.resolveActivity(mContext!!.packageManager) != null) {
                                CameraActivity.news = false
                                CameraActivity.chat = true
                                startActivityForResult(Intent(mContext, CameraActivity::class.java), CAMERA_REQUEST)

                            }
                        } else {
                            ActivityCompat.requestPermissions(this@ChatActivity,
                                    arrayOf(Manifest.permission.CAMERA),
                                    PERMISSIONS_REQUEST_CAMERA)
                        }
                    } else {
                        // typeImage 1 means the library button asked, so the gallery chooser opens
                        // once storage is granted.
                        val intent = Intent()
                        intent.type = "image/*"
                        intent.action = Intent.ACTION_GET_CONTENT
                        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE)
                    }
                }
            } else if(PERMISSIONS_REQUEST_CAMERA == requestCode){
                if(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    if (takePictureIntent.resolveActivity(mContext!!.packageManager) != null) {
                        CameraActivity.news = false
                        CameraActivity.chat = true
                        startActivityForResult(Intent(mContext, CameraActivity::class.java), CAMERA_REQUEST)

                    }
                }
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The picked image is decoded from its content URI and uploaded only when online. Any
        // exception while decoding or uploading is caught here and shows an error toast.
        if (requestCode == PICK_IMAGE) {

            if (resultCode == Activity.RESULT_OK) {

                val uri = data!!.data

                try {
                    val bitmap = contentResolver.openInputStream(uri!!).use { BitmapFactory.decodeStream(it) }
                    if(connectionDetector != null) {
                        if (connectionDetector!!.isConnectingToInternet) {
                            uploadPictureComment(bitmap)
                        } else {
                            Toast.makeText(mContext, getString(R.string.error), Toast.LENGTH_SHORT).show()
                        }
                    }else{
                        Toast.makeText(mContext, getString(R.string.error), Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Throwable) {
                    Toast.makeText(mContext, getString(R.string.error), Toast.LENGTH_SHORT).show()
                }

            }

        } else if(requestCode == CAMERA_REQUEST){
            if (resultCode == Activity.RESULT_OK) {
                // The returned "data" extra picks the kind of capture. It defaults to 3, so a
                // result without it matches neither branch and nothing is sent.
                val data_type = data!!.getIntExtra("data", 3)
                // Kind 0 uploads the companion bitmap, which must be set before this result
                // arrives; a null bitmap or no connection only shows the error toast.
                if (data_type == 0) {
                    if(connectionDetector != null) {
                        if (connectionDetector!!.isConnectingToInternet) {
                            if(bitmap != null){
                                uploadPictureComment(bitmap!!)
                            }else{
                                Toast.makeText(mContext, getString(R.string.error), Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            Toast.makeText(mContext, getString(R.string.error), Toast.LENGTH_SHORT).show()
                        }
                    }else{
                        Toast.makeText(mContext, getString(R.string.error), Toast.LENGTH_SHORT).show()
                    }
                } else if (data_type == 1) {

                    // Kind 1 shows the sending indicator and uploads videothumb as a PNG thumbnail
                    // first. If videothumb is null, the stream stays empty and an empty file is
                    // saved.
                    findViewById<LinearLayout>(R.id.ll_sending_chat).visibility = View.VISIBLE

                    val bstream = ByteArrayOutputStream()
                    if(videothumb != null) {
                        videothumb!!.compress(Bitmap.CompressFormat.PNG, 100, bstream)
                    }
                    val byteArray = bstream.toByteArray()
                    // The file is named by the current time in milliseconds since the epoch, so
                    // uploads made in different milliseconds get different names.
                    val thumb = ParseFile(Date().time.toString(), byteArray, "image/png")
                    thumb.saveInBackground(ActivityResultSaveCallback(this, thumb))
                }
            }

        }
    }

    /**
     * Optimistic send: the message is shown at index 0 as a MessageLoadingModel before the upload.
     * UploadPictureCommentCallback receives the model, the file and that row to finish the send once the
     * upload completes.
     */
    fun uploadPictureComment(bitmap: Bitmap) {
        val model = CommentsModel()
        // The cast assumes a signed-in user whose ParseUser is a UserModel; this method is reached
        // only after getData's signed-in branch set up the picker buttons.
        model.sender = ParseUser.getCurrentUser() as UserModel
        model.type = "image"
        model.comment = "image"
        model.chat = chatModel
        model.bitmap = bitmap
        model.thumbnail = ""
        // A quoted send links the quote and adds the current user's id to the quoted message's
        // "quotes" list (addUnique adds it at most once), then saves that message in the
        // background.
        if (hasQuote) {
            model.quote = quotedComment as CommentsModel
            if(ParseUser.getCurrentUser() != null) {
                quotedComment.addUnique("quotes", ParseUser.getCurrentUser().objectId)
                quotedComment.saveInBackground()
            }
        }
        model.likes = ArrayList()
        model.dislikes = ArrayList()
        model.duration = ""

        // The quote preview is hidden as soon as the send starts.
        findViewById<LinearLayout>(R.id.ll_quote_chat).visibility = View.GONE
        findViewById<CardView>(R.id.cv_quote_chat).visibility = View.GONE
        findViewById<TextView>(R.id.tv_comment_text_quote_chat).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_msg_img_quote_chat).visibility = View.GONE
        findViewById<CircleImageView>(R.id.iv_play_quote_chat).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_comment_header_quote_detail_chat).visibility = View.GONE
        findViewById<TextView>(R.id.tv_comment_owner_name_quote_chat).visibility = View.GONE

        // The first message in an empty chat switches the screen from the empty or loading panel
        // to the list.
        if (comments.size == 0) {
            findViewById<RecyclerView>(R.id.rv_comments_chat).visibility = View.VISIBLE
            findViewById<ScrollView>(R.id.sv_body_chat).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_no_comments_now_chat).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_loading_comments_chat).visibility = View.GONE
        }
        val model1 = MessageLoadingModel(model, false)
        comments.add(0, model1)
        if (adapter != null) {
            adapter!!.notifyItemInserted(0)

            // Scrolling is posted so it runs after the new row has been laid out; scrolling at
            // once would stop short of the new row.
            findViewById<ScrollView>(R.id.sv_body_chat).post {
                findViewById<ScrollView>(R.id.sv_body_chat).fullScroll(View.FOCUS_DOWN)
            }

        }
        val stream = ByteArrayOutputStream()
        // The quality argument is ignored for PNG, which is lossless, so the upload size depends
        // only on the bitmap's pixels.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        val byteArray = stream.toByteArray()

        val file = ParseFile(Date().time.toString(), byteArray, "image/png")

        file.saveInBackground(UploadPictureCommentCallback(this, model, file, model1))

    }

    /**
     * Fills the quote preview for the given message. Text shows its words. Image loads
     * comment.url. Video loads the thumbnail and adds a play button that opens comment.url in an
     * external video viewer. Any other type shows only the sender header.
     */
    fun showQuote(comment: CommentsModel) {
        hasQuote = true
        quotedComment = comment

        findViewById<LinearLayout>(R.id.ll_comment_header_quote_detail_chat).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_comment_owner_name_quote_chat).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_comment_owner_name_quote_chat).text = comment.sender.pseudoName

        // Each branch sets every preview view it owns, so switching from a video quote to a text
        // quote hides the image, card and play button left from before.
        if (comment.type == "text") {
            findViewById<LinearLayout>(R.id.ll_quote_chat).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_comment_text_quote_chat).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_comment_text_quote_chat).text = comment.comment
            findViewById<ImageView>(R.id.iv_msg_img_quote_chat).visibility = View.GONE
            findViewById<CardView>(R.id.cv_quote_chat).visibility = View.GONE
            findViewById<CircleImageView>(R.id.iv_play_quote_chat).visibility = View.GONE
        } else if (comment.type == "image") {
            findViewById<LinearLayout>(R.id.ll_quote_chat).visibility = View.VISIBLE
            findViewById<CardView>(R.id.cv_quote_chat).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_msg_img_quote_chat).visibility = View.VISIBLE
            findViewById<CircleImageView>(R.id.iv_play_quote_chat).visibility = View.GONE
            findViewById<TextView>(R.id.tv_comment_text_quote_chat).visibility = View.GONE

            if (ShootApplication.options != null) {

                ImageLoader.getInstance().displayImage(comment.url, findViewById<ImageView>(R.id.iv_msg_img_quote_chat), ShootApplication.options)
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
                ImageLoader.getInstance().displayImage(comment.url, findViewById<ImageView>(R.id.iv_msg_img_quote_chat), options)
            }
        } else if (comment.type == "video") {
            findViewById<LinearLayout>(R.id.ll_quote_chat).visibility = View.VISIBLE
            findViewById<CardView>(R.id.cv_quote_chat).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_msg_img_quote_chat).visibility = View.VISIBLE
            findViewById<CircleImageView>(R.id.iv_play_quote_chat).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_comment_text_quote_chat).visibility = View.GONE

            if (ShootApplication.options != null) {

                ImageLoader.getInstance().displayImage(comment.thumbnail, findViewById<ImageView>(R.id.iv_msg_img_quote_chat), ShootApplication.options)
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
                ImageLoader.getInstance().displayImage(comment.thumbnail, findViewById<ImageView>(R.id.iv_msg_img_quote_chat), options)
            }
            findViewById<CircleImageView>(R.id.iv_play_quote_chat).setOnClickListener{
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(Uri.parse(comment.url), "video/*")
                startActivity(intent)
            }
        }


        // Posted for the same reason as the scroll in uploadPictureComment: the preview changes
        // height, so scrolling waits for layout.
        findViewById<ScrollView>(R.id.sv_body_chat).post {
            findViewById<ScrollView>(R.id.sv_body_chat).fullScroll(View.FOCUS_DOWN)
        }

    }


    /**
     * Sends the quoted message's sender a notification. The text is given as two key/value
     * entries, one per language key, and the recipient is given with their objectId and language.
     */
    fun sendQuoteNotif(){
        val list = mutableListOf<HashMap<String, String>>()
        val msgf = HashMap<String, String>()
        msgf.put("key","العربية")
        msgf.put("value","اقتباس جديد على تعليقك")
        list.add(msgf)
        val msgs = HashMap<String, String>()
        msgs.put("key","English")
        msgs.put("value", "new Quote on your comment")
        list.add(msgs)

        val users = mutableListOf<HashMap<String, String>>()
        var user = HashMap<String, String>()
        user.put("objectId", (quotedComment as CommentsModel).sender.objectId)
        user.put("language", (quotedComment as CommentsModel).sender.language)
        users.add(user)

        // The id stays empty when the quoted message has no chat. The extra key passed with it,
        // "chat_id", is the same name that onCreate reads from its launch intent.
        var chatid = ""
        if((quotedComment as CommentsModel).chat != null) chatid = (quotedComment as CommentsModel).chat!!.objectId

        UtilNotification.sendNotifForUser(list, users, 60,"chat_id", chatid)
    }

    override fun onDestroy() {
        // The live subscription is removed before the client disconnects, and both happen before
        // super.onDestroy.
        if (parseLiveQueryClient != null && liveQuery != null) {
            parseLiveQueryClient!!.unsubscribe(liveQuery!!)
        }
        parseLiveQueryClient?.disconnect()
        super.onDestroy()
    }

    override fun attachBaseContext(newBase: Context?) {
        // Wraps the base context with ShootApplication.language before onCreate runs, so the
        // screen's resources come from the wrapped context.
        super.attachBaseContext(MyContextWrapper.wrap(newBase, ShootApplication.language))
    }

    companion object {

        /**
         * Request codes 10 and 11 tell activity results apart, and 20 and 21 tell permission
         * results apart; the branches in onActivityResult and onRequestPermissionsResult depend on
         * these values.
         */
        val PICK_IMAGE = 11
        val CAMERA_REQUEST = 10
        val PERMISSIONS_REQUEST_CAMERA = 20
        val PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 21
        /**
         * Companion fields are shared by every instance and outlive the screen; whatever opens
         * this screen without a chat_id extra must set chatModel first.
         */
        var chatModel: ChatModel? =null
        var bitmap: Bitmap? = null
        var videothumb: Bitmap? = null
        var video: File? = null
        var video_time: String? = null
        var name: String = ""
        var chatid: String = ""
        var isnotif = false
    }
}
