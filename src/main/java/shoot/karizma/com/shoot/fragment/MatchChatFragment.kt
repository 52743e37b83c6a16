/*
 * Shows the chat thread for one match, reading comments from Parse and keeping them current over a
 * live-query subscription. onViewCreated builds the RecyclerView and adapter, then getData wires
 * the input bar for signed-in users or a sign-in prompt for guests; both paths call getMessages
 * for the first load and setlivequry for later changes. Replying to a comment goes through
 * showQuote, which sets hasQuote and quotedComment; uploadPictureComment and sendQuoteNotif then
 * read that state. The list is kept newest first in comments and drawn with a reversed layout.
 * onDestroyView cancels the subscription and closes the client.
 */
package shoot.karizma.com.shoot.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.CardView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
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

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.activity.AccessActivity
import shoot.karizma.com.shoot.activity.MatchDetailsActivity
import shoot.karizma.com.shoot.adapter.MatchCommentsAdpater
import shoot.karizma.com.shoot.model.CommentsModel
import shoot.karizma.com.shoot.model.MessageLoadingModel
import shoot.karizma.com.shoot.model.UserModel
import shoot.karizma.com.shoot.utils.ConnectionDetector
import shoot.karizma.com.shoot.utils.UtilNotification

class MatchChatFragment:Fragment(){
    /**
     * Whether the camera and library buttons are showing; the plus button flips it on each tap.
     */
    var libraryopen:Boolean=false
    var adapter: MatchCommentsAdpater? =null
    /**
     * Backing list shared with the adapter, ordered newest first: index 0 is the newest comment,
     * and the reversed layout draws it at the bottom.
     */
    var comments:MutableList<MessageLoadingModel> = ArrayList()
    /**
     * True only while a quote preview is open; uploadPictureComment reads it to decide whether to
     * link quotedComment to the new comment.
     */
    var hasQuote:Boolean=false
    /**
     * Starts as an empty object so the field is never null; showQuote replaces it with a real
     * comment before hasQuote is set to true.
     */
    var quotedComment: ParseObject = ParseObject.create("Comments")
    var parseLiveQueryClient: ParseLiveQueryClient? =null
    var subscriptionHandlingComments: SubscriptionHandling<CommentsModel>? =null
    /**
     * Holds the exact query passed to subscribe so that onDestroyView can unsubscribe the same
     * object.
     */
    private var liveQuery: ParseQuery<CommentsModel>? = null
    var handleEventsCallbackComments: SubscriptionHandling.HandleEventsCallback<CommentsModel>? =null
    var connectionDetector:ConnectionDetector?=null

    companion object {
        fun newInstance(): MatchChatFragment {
            val fragment=MatchChatFragment()
            return fragment
        }
        var video: File? =null
        var videothumb: Bitmap? =null
        var video_time: String? =null
        var name=""

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_match_chat, container,
                false)
        return rootView
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! on context means this runs only while the fragment is attached; if it is not, a
        // NullPointerException is thrown.
        connectionDetector= ConnectionDetector(context!!)
        // java.net.URI throws URISyntaxException if ShootApplication.liveQueryUrl is malformed, so
        // a bad URL fails here, before the list is built.
        parseLiveQueryClient = ParseLiveQueryClient.Factory.getClient(URI(ShootApplication.liveQueryUrl));

        // The adapter receives the same comments list instance, so later in-place edits plus
        // notify calls are enough to refresh it.
        adapter= MatchCommentsAdpater(context!!,comments)
        val layoutManager=GridLayoutManager(context,1,GridLayoutManager.VERTICAL,false)
        // With reverseLayout set, adapter position 0 appears at the bottom of the list, which
        // matches the newest-first order of comments.
        layoutManager.reverseLayout=true
        layoutManager.isAutoMeasureEnabled=false

        getView()!!.findViewById<RecyclerView>(R.id.rv_comments).layoutManager = layoutManager;
        // Keeps up to 200 off-screen item views without rebinding them when they scroll back into
        // view.
        getView()!!.findViewById<RecyclerView>(R.id.rv_comments).setItemViewCacheSize(200)

        getView()!!.findViewById<RecyclerView>(R.id.rv_comments).setAdapter(adapter);
        val animator=ViewCreatedAnimator()
        // Turns off change animations, so an item that is updated in place does not cross-fade.
        animator.supportsChangeAnimations=false
        getView()!!.findViewById<RecyclerView>(R.id.rv_comments).itemAnimator=animator
        // Must run after the adapter is set, because getData starts the loads that fill comments.
        getData()

        // Tapping the "no comments" placeholder acts as a retry: it swaps in the loading indicator
        // and fetches again.
        getView()!!.findViewById<LinearLayout>(R.id.ll_no_comments_now).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                //showLoadingComments
                getView()!!.findViewById<LinearLayout>(R.id.ll_no_comments_now).visibility=View.GONE
                getView()!!.findViewById<LinearLayout>(R.id.ll_loading_comments).visibility=View.VISIBLE
                getView()!!.findViewById<ScrollView>(R.id.sv_body).visibility=View.GONE
                getMessages()
            }

        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Splits on whether a Parse user is signed in. Both branches load messages and subscribe; only
     * the signed-in branch wires up the composer, attachments and quote controls.
     */
    fun getData(){
        if (ParseUser.getCurrentUser() != null) {
            getAvatar()
            view!!.findViewById<LinearLayout>(R.id.ll_plus).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Toggles the attachment panel. For example, with libraryopen false, a tap
                    // sets it true, shows camera and library, and swaps the icon to minus.
                    libraryopen = !libraryopen
                    if (libraryopen) {
                        view!!.findViewById<LinearLayout>(R.id.ll_camera).setVisibility(View.VISIBLE)
                        view!!.findViewById<LinearLayout>(R.id.ll_library).setVisibility(View.VISIBLE)
                        (view!!.findViewById<View>(R.id.iv_plus) as ImageView)
                                .setImageResource(R.drawable.minus_bluegray)
                    } else {
                        view!!.findViewById<LinearLayout>(R.id.ll_camera).setVisibility(View.GONE)
                        view!!.findViewById<LinearLayout>(R.id.ll_library).setVisibility(View.GONE)
                        (view!!.findViewById<View>(R.id.iv_plus) as ImageView)
                                .setImageResource(R.drawable.plus_bluegray)
                    }
                }

            })
            view!!.findViewById<EditText>(R.id.et_msg).addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // An empty field shows the user's avatar in the send slot; any text swaps it
                    // for the send button, so the two are never visible together.
                    if (s.toString().length==0) {
                        view!!.findViewById<CircleImageView>(R.id.iv_my_avatar_match_chat).setVisibility(View.VISIBLE)
                        view!!.findViewById<ImageView>(R.id.iv_send_message).setVisibility(View.GONE)
                    } else {
                        view!!.findViewById<CircleImageView>(R.id.iv_my_avatar_match_chat).setVisibility(View.GONE)
                        view!!.findViewById<ImageView>(R.id.iv_send_message).setVisibility(View.VISIBLE)
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }
            })
            // SendMessageClickListener gets this fragment, which gives it access to fields such as
            // hasQuote and quotedComment.
            view!!.findViewById<ImageView>(R.id.iv_send_message).setOnClickListener(SendMessageClickListener(this))

            view!!.findViewById<LinearLayout>(R.id.ll_camera).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The cast assumes the host is MatchDetailsActivity; any other host throws
                    // ClassCastException. The null check only covers the detached case.
                    if (getActivity() != null) {
                        (activity as MatchDetailsActivity).startActivityCamera()
                    }
                }

            })
            view!!.findViewById<LinearLayout>(R.id.ll_library).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (getActivity() != null) {
                        (activity as MatchDetailsActivity).startActivityGallery()
                    }
                }

            })
            // Closing the preview hides every quote view and clears hasQuote. quotedComment keeps
            // its old value, but nothing reads it while hasQuote is false.
            view!!.findViewById<LinearLayout>(R.id.ll_close_quote).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    view!!.findViewById<LinearLayout>(R.id.ll_quote).setVisibility(View.GONE)
                    view!!.findViewById<CardView>(R.id.cv_quote).setVisibility(View.GONE)
                    view!!.findViewById<TextView>(R.id.tv_comment_text_quote).setVisibility(View.GONE)
                    view!!.findViewById<ImageView>(R.id.iv_msg_img_quote).setVisibility(View.GONE)
                    view!!.findViewById<CircleImageView>(R.id.iv_play_quote).setVisibility(View.GONE)
                    view!!.findViewById<LinearLayout>(R.id.ll_comment_header_quote_detail).setVisibility(View.GONE)
                    view!!.findViewById<TextView>(R.id.tv_comment_owner_name_quote).setVisibility(View.GONE)
                    hasQuote =false


                }

            })

            // Initial fetch and live subscription both start only after the listeners are
            // attached.
            getMessages()
            setlivequry()


        } else {
            //  not logged in
            getMessages()
            setlivequry()
            // Guests can read the thread, but the input bar is hidden and replaced by a sign-in
            // link.
            view!!.findViewById<LinearLayout>(R.id.ll_bottom_match_chat).setVisibility(View.GONE)
            view!!.findViewById<TextView>(R.id.tv_sign_in_match_chat).setVisibility(View.VISIBLE)
            view!!.findViewById<TextView>(R.id.tv_sign_in_match_chat).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (getActivity() != null) {
                        // Opens AccessActivity and finishes the current activity, so pressing back
                        // does not return to this match.
                        var intent = Intent(context!!, AccessActivity::class.java);
                        activity!!.startActivity(intent);
                        activity!!.finish();
                    }
                }

            })
        }


    }

    /**
     * Fetches all comments of the current match, newest first. The include calls resolve nested
     * pointers, including the quoted comment's sender and avatar, in the same request so the
     * adapter can render them. Results go to GetMessagesCallback along with this fragment.
     */
    fun getMessages() {
        val query = ParseQuery.getQuery(CommentsModel::class.java)
        query.whereEqualTo("match_id", MatchDetailsActivity.matchid)
        query.orderByDescending("createdAt")
        query.include("sender")
        query.include("sender.avatar")
        query.include("quote")
        query.include("quote.sender")
        query.include("quote.sender.avatar")
        query.findInBackground(GetMessagesCallback(this))
    }
    /**
     * Builds the same constraints as getMessages so that live events cover the same set of
     * comments. The callback is stored even if no client exists, but a subscription is made only
     * when parseLiveQueryClient is non-null.
     */
    fun setlivequry() {
        // Query for new objects added
        val query = ParseQuery.getQuery(CommentsModel::class.java)
        query.whereEqualTo("match_id", MatchDetailsActivity.matchid)
        query.orderByDescending("createdAt")
        query.include("sender")
        query.include("sender.avatar")
        query.include("quote")
        query.include("quote.sender")
        query.include("quote.sender.avatar")
        handleEventsCallbackComments = SetLivequryCallback(this)
        liveQuery = query
        if(parseLiveQueryClient!=null){
            subscriptionHandlingComments = parseLiveQueryClient!!.subscribe(query)
            subscriptionHandlingComments!!.handleEvents(handleEventsCallbackComments)
        }

    }

    /**
     * Shows the signed-in user's avatar in the composer, using the app-wide display options when
     * they are set.
     */
    fun getAvatar(){
        if (ShootApplication.options!=null){

            ImageLoader.getInstance().displayImage(ShootApplication.avatarurl
                    ,view!!.findViewById<CircleImageView>(R.id.iv_my_avatar_match_chat),
                    ShootApplication.options)
        }else{
            // Fallback options: images are cached in memory and on disk, and one placeholder
            // covers loading, failure and an empty URI. RGB_565 uses 2 bytes per pixel instead of
            // the 4 of ARGB_8888.
            val defaultOptions = DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true)
                    .showImageOnFail(R.drawable.placeholder_teams)
                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                    .showImageOnLoading(R.drawable.placeholder_teams)
                    .bitmapConfig(Bitmap.Config.RGB_565).build()
            ImageLoader.getInstance().displayImage(ShootApplication.avatarurl
                    ,view!!.findViewById<CircleImageView>(R.id.iv_my_avatar_match_chat),
                    defaultOptions);
        }
    }


    /**
     * Sends a picture in two stages. First it adds a local comment to the list at once; then it
     * uploads the bitmap as a ParseFile. UploadPictureCommentCallback receives the comment, file
     * and list model to finish the work when the upload returns.
     */
    fun uploadPictureComment(bitmap: Bitmap){
        val comment=CommentsModel()
        comment.sender= ParseUser.getCurrentUser() as UserModel
        comment.bitmap= bitmap
        comment.type="image"
        comment.comment=("image")
        comment.match_id=MatchDetailsActivity.matchid
        // Non-image fields are filled with empty strings and lists, so the saved object has every
        // field set.
        comment.thumbnail=""
        if(hasQuote){
            comment.quote=quotedComment as CommentsModel
            if (ParseUser.getCurrentUser()!=null){
                // addUnique adds the user's objectId only if it is not already there, so quoting
                // the same comment twice leaves one entry. The quoted comment is saved now,
                // whatever happens to the upload.
                quotedComment.addUnique("quotes", ParseUser.getCurrentUser()!!.objectId)
                quotedComment.saveInBackground()
            }
        }
        comment.likes= ArrayList()
        comment.dislikes= ArrayList()
        comment.duration=""
        // Hides the quote preview. hasQuote is not cleared here.
        view!!.findViewById<LinearLayout>(R.id.ll_quote).visibility=View.GONE
        view!!.findViewById<CardView>(R.id.cv_quote).visibility=View.GONE
        view!!.findViewById<TextView>(R.id.tv_comment_text_quote).visibility=View.GONE
        view!!.findViewById<ImageView>(R.id.iv_msg_img_quote).visibility=View.GONE
        view!!.findViewById<CircleImageView>(R.id.iv_play_quote).visibility=View.GONE
        view!!.findViewById<LinearLayout>(R.id.ll_comment_header_quote_detail).visibility=View.GONE
        view!!.findViewById<TextView>(R.id.tv_comment_owner_name_quote).visibility=View.GONE
        val model= MessageLoadingModel(comment,false)
        // For the first comment, the empty and loading panels are swapped out for the list before
        // the item is inserted.
        if (comments.size==0){
            view!!.findViewById<RecyclerView>(R.id.rv_comments).visibility=View.VISIBLE
            view!!.findViewById<ScrollView>(R.id.sv_body).visibility=View.VISIBLE
            view!!.findViewById<LinearLayout>(R.id.ll_no_comments_now).visibility=View.GONE
            view!!.findViewById<LinearLayout>(R.id.ll_loading_comments).visibility=View.GONE
        }
        // Inserting at 0 keeps the list newest first, so the new picture appears at the bottom of
        // the reversed list.
        comments.add(0,model)
        if(adapter!=null){
            adapter!!.notifyItemInserted(0)
            // The scroll is posted so it runs after the next layout pass, once the new row has a
            // height; an immediate fullScroll would stop short of it.
            view!!.findViewById<ScrollView>(R.id.sv_body).post(object : Runnable {
                override fun run() {
                    view!!.findViewById<ScrollView>(R.id.sv_body).fullScroll(ScrollView.FOCUS_DOWN);
                }
            })
        }

        val stream = ByteArrayOutputStream()
        // PNG is lossless, so the quality argument of 100 is ignored. The bitmap is stored at full
        // fidelity, and the file can be larger than a JPEG.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        val byteArray = stream.toByteArray();
        // The file name is the current time in milliseconds, so two pictures saved in the same
        // millisecond get the same name.
        val parseFile= ParseFile(Date().time.toString()+"",byteArray,"image/png")
        parseFile.saveInBackground(UploadPictureCommentCallback(this, comment, parseFile,model))
    }

    /**
     * Opens the reply preview for the given comment and records it for the next send. Its sender's
     * pseudoName fills the header, then the type decides which preview views show. A type other
     * than text, image or video leaves only the header visible.
     */
    fun showQuote(comment:CommentsModel){
        hasQuote =true
        quotedComment =comment

        view!!.findViewById<LinearLayout>(R.id.ll_comment_header_quote_detail).visibility=View.VISIBLE
        view!!.findViewById<TextView>(R.id.tv_comment_owner_name_quote).visibility=View.VISIBLE
        view!!.findViewById<TextView>(R.id.tv_comment_owner_name_quote).text= comment.sender.pseudoName
        if(comment.type.equals("text")){
            view!!.findViewById<LinearLayout>(R.id.ll_quote).visibility=View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_comment_text_quote).visibility=View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_comment_text_quote).text= comment.comment
            view!!.findViewById<CardView>(R.id.cv_quote).visibility=View.GONE
            view!!.findViewById<ImageView>(R.id.iv_msg_img_quote).visibility=View.GONE
            view!!.findViewById<CircleImageView>(R.id.iv_play_quote).visibility=View.GONE
        }else if(comment.type.equals("image")){
            view!!.findViewById<LinearLayout>(R.id.ll_quote).visibility=View.VISIBLE
            view!!.findViewById<CardView>(R.id.cv_quote).visibility=View.VISIBLE
            view!!.findViewById<ImageView>(R.id.iv_msg_img_quote).visibility=View.VISIBLE
            view!!.findViewById<CircleImageView>(R.id.iv_play_quote).visibility=View.GONE
            // In the image case, the owner name that was shown above ends up hidden.
            view!!.findViewById<TextView>(R.id.tv_comment_owner_name_quote).visibility=View.GONE
            view!!.findViewById<TextView>(R.id.tv_comment_text_quote).visibility=View.GONE
            if (ShootApplication.options!=null){

                ImageLoader.getInstance().displayImage(comment.url
                        ,view!!.findViewById<ImageView>(R.id.iv_msg_img_quote),
                        ShootApplication.options);
            }else{
                val defaultOptions = DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true).considerExifParams(true)
                        .showImageOnFail(R.drawable.placeholder_teams)
                        .showImageForEmptyUri(R.drawable.placeholder_teams)
                        .showImageOnLoading(R.drawable.placeholder_teams)
                        .bitmapConfig(Bitmap.Config.RGB_565).build()
                ImageLoader.getInstance().displayImage(comment.url
                        ,view!!.findViewById<ImageView>(R.id.iv_msg_img_quote),
                        defaultOptions);
            }
        }else if(comment.type.equals("video")){
            view!!.findViewById<LinearLayout>(R.id.ll_quote).visibility=View.VISIBLE
            view!!.findViewById<CardView>(R.id.cv_quote).visibility=View.VISIBLE
            view!!.findViewById<ImageView>(R.id.iv_msg_img_quote).visibility=View.VISIBLE
            view!!.findViewById<CircleImageView>(R.id.iv_play_quote).visibility=View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_comment_text_quote).visibility=View.GONE
            if (ShootApplication.options!=null){

                // For video, the thumbnail URL is what is displayed, not the video itself.
                ImageLoader.getInstance().displayImage(comment.thumbnail
                        ,view!!.findViewById<ImageView>(R.id.iv_msg_img_quote),
                        ShootApplication.options);
            }else{
                val defaultOptions = DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true).considerExifParams(true)
                        .showImageOnFail(R.drawable.placeholder_teams)
                        .showImageForEmptyUri(R.drawable.placeholder_teams)
                        .showImageOnLoading(R.drawable.placeholder_teams)
                        .bitmapConfig(Bitmap.Config.RGB_565).build()
                ImageLoader.getInstance().displayImage(comment.thumbnail
                        ,view!!.findViewById<ImageView>(R.id.iv_msg_img_quote),
                        defaultOptions);
            }
            view!!.findViewById<CircleImageView>(R.id.iv_play_quote).setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.setDataAndType(Uri.parse(comment.url), "video/*")
                    startActivity(intent)
                }

            })
        }
        // Posted for the same reason as in uploadPictureComment: the preview changes the layout
        // height before the scroll can reach the end.
        view!!.findViewById<ScrollView>(R.id.sv_body).post(object : Runnable {
            override fun run() {
                view!!.findViewById<ScrollView>(R.id.sv_body).fullScroll(ScrollView.FOCUS_DOWN);
            }
        })
    }


    /**
     * Because layout is reversed, pos 0 scrolls to the newest comment at the bottom.
     */
    fun scrolltoPos(pos:Int){
        view!!.findViewById<RecyclerView>(R.id.rv_comments).smoothScrollToPosition(pos)
    }
    /**
     * Notifies the author of quotedComment. The first list holds one localized text per language
     * key, and the second names the recipient with their language. It requires quotedComment to be
     * a CommentsModel with a loaded sender, otherwise the cast or field access fails.
     */
    fun sendQuoteNotif() {


        var map: HashMap<String, String> = HashMap()
        val list = ArrayList<HashMap<String, String>>();
        map.put("key", "العربية")
        map.put("value", "اقتباس جديد على تعليقك")
        list.add(map)
        map = HashMap();
        map.put("key", "English")
        map.put("value", "new Quote on your comment")
        list.add(map);
        val list2 = ArrayList<HashMap<String, String>>()

        val message = HashMap<String, String>()
        message.put("objectId", (quotedComment as CommentsModel).sender.objectId)
        message.put("language", (quotedComment as CommentsModel).sender.language.toString())
        list2.add(message)
        // Passes the match id under the "match_id" key along with the message lists; the value 60
        // is passed through as given.
        UtilNotification.sendNotifForUser(list, list2, 60, "match_id", (quotedComment as CommentsModel).match_id)
    }

    /**
     * Unsubscribing uses the stored liveQuery so the matching subscription is removed, and the
     * client is then disconnected. Both happen before super, while the fields are still set.
     */
    override fun onDestroyView() {
        if (parseLiveQueryClient != null && liveQuery != null) {
            parseLiveQueryClient!!.unsubscribe(liveQuery!!)
        }
        parseLiveQueryClient?.disconnect()
        super.onDestroyView()
    }
}
