/*
 * Binds a list of NewsModel items into news_item rows for a RecyclerView, showing counters, date,
 * title, category, thumbnail, source icon, a video player or external link, a like toggle and a
 * screenshot share. onCreateViewHolder inflates the row and MyViewHolder looks up its views once;
 * onBindViewHolder then fills every view from listItems[position] and attaches fresh listeners
 * that capture that item and that holder. A bind carrying an Int payload refreshes only the three
 * counters. adCounter persists across binds to decide where a banner ad goes, and likes are saved
 * to Parse in the background, with the icon updated only if the holder still shows the same item.
 */
package shoot.karizma.com.shoot.adapter

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Typeface
import android.media.MediaPlayer
import android.net.Uri
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.MediaController
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.makeramen.roundedimageview.RoundedImageView
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.parse.ParseUser

import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.model.NewsModel
import shoot.karizma.com.shoot.utils.UtilsGenerale

class ShootVideosAdapter : RecyclerView.Adapter<ShootVideosAdapter.MyViewHolder> {

    /**
     * Used for inflation, fonts, ad views, toasts and starting the video and share intents.
     */
    internal var context: Context

    /**
     * Only used as the target of the storage permission request in sharepost, so the permission
     * result goes to this activity.
     */
    var activity: Activity

    /**
     * Counts binds, not positions, so which row gets the ad depends on the order rows are bound,
     * including rebinds while scrolling back.
     */
    var adCounter = 0

    private val inflater: LayoutInflater

    /**
     * Held as passed in, not copied; rows read it by position, so changes to the list need the
     * matching notify call.
     */
    internal var listItems: List<NewsModel>

    /**
     * Request code the activity sees in its permission result callback after sharepost asks for
     * storage access.
     */
    private val PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 21

    /**
     * Built once in the constructor; every image load falls back to placeholder_shoot while
     * loading, on failure and for an empty URL, and decodes as RGB_565 to halve memory per pixel
     * against ARGB_8888.
     */
    var options: DisplayImageOptions? = null
    constructor(context: Context, listItems: List<NewsModel>,activity:Activity) {
        this.context = context
        this.listItems = listItems
        this.activity=activity
        inflater = LayoutInflater.from(context)
        // Every new adapter replaces the shared ivchecked with a fresh view built on the
        // application context.
        ShootVideosAdapter.ivchecked = RoundedImageView(context.applicationContext)
        options = DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnFail(R.drawable.placeholder_shoot)
                .showImageForEmptyUri(R.drawable.placeholder_shoot)
                .showImageOnLoading(R.drawable.placeholder_shoot)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build()

    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The item captured here is also the one the like, play and video listeners below act on,
        // since they close over current.
        val current = listItems[position]
        var isLiked = false
        // removeAdViews runs on every bind; when it returns true the ad container is hidden before
        // the counter check decides whether to show a new ad.
        if (UtilsGenerale.removeAdViews(holder.ad_google_news)) holder.ad_google_news.visibility = View.GONE
        // An ad banner is added on every fifth bound item
        if(adCounter==4) {
            // The ad is built only when ads are on, the type is exactly "admob" and a unit id is
            // set; otherwise the counter still resets, so that slot passes without an ad.
            if(ShootApplication.adsActive && ShootApplication.adType == "admob" && ShootApplication.unitId.isNotEmpty()) {
                val adView = AdView(context)
                adView.adUnitId = ShootApplication.unitId
                val adRequest = AdRequest.Builder()
                        .addTestDevice("875528305E9D703D43C6F011E1E72916")
                        .build()
                adView.adSize = AdSize.MEDIUM_RECTANGLE
                adView.loadAd(adRequest)
                // The banner fills the ad_google_news container and is resumed right after
                // loading.
                val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT)
                adView.resume()
                holder.ad_google_news.addView(adView, params)
                holder.ad_google_news.visibility = View.VISIBLE
            }
            adCounter = 0

        }else{
            // Starting from 0, binds 1 to 4 raise the counter to 4 and the fifth bind hits the ad
            // branch and resets it to 0.
            adCounter++
        }
        var isMenuOpen = false
        // The font is loaded from assets on each bind and applied to all six text views.
        val typeface = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")
        holder.tv_date_news_item.typeface = typeface
        holder.tv_nb_comments_news_item.typeface = typeface
        holder.tv_nb_likes_news_item.typeface = typeface
        holder.tv_nb_views_news_item.typeface = typeface
        holder.tv_news_title_item.typeface = typeface
        holder.tv_news_type_item.typeface = typeface

        val date = current.createdAt

        // getDateString gives day-month-year, where the day comes from SimpleDateFormat with the
        // default locale.
        var dateString = getDateString(context, date)
        // Replace Arabic-Indic digits with Western digits
        dateString = dateString.replace("٠", "0", true).replace("١", "1", true).replace("٢", "2", true).replace("٣", "3", true).replace("٤", "4", true).replace("٥", "5", true).replace("٦", "6", true).replace("٧", "7", true).replace("٨", "8", true).replace("٩", "9", true)
        holder.tv_date_news_item.text = dateString
        // Counters pass through getWithK, so 1234 comments display as "1.23k".
        holder.tv_nb_comments_news_item.text = getWithK(current.comments.toInt())
        holder.tv_nb_likes_news_item.text = getWithK(current.likes.size)
        holder.tv_nb_views_news_item.text = getWithK(current.nbViews.toInt())
        // Empty strings, not null, are the default so ImageLoader falls through to its empty URI
        // image and the picture check below can call isNotEmpty.
        var url: String? = ""
        var picture: String?=""


        // Sizes of the first thumbnail are tried as medium, then large, then small. With no
        // thumbnail or none of these, url stays "" and the loader shows placeholder_shoot through
        // showImageForEmptyUri.
        if (current.thumbnail!!.isNotEmpty() && current.thumbnail!![0].has("medium")) {
            url = current.thumbnail!![0].medium
        } else if (current.thumbnail!!.isNotEmpty() && current.thumbnail!![0].has("large")) {
            url = current.thumbnail!![0].large
        } else if (current.thumbnail!!.isNotEmpty() && current.thumbnail!![0].has("small")) {
            url = current.thumbnail!![0].small
        }
        holder.tv_news_title_item.text=UtilsGenerale.getlanguage(current.title)

        // picture stays "" when the item has no source, no source image or none of the three
        // sizes, and then the source icon is hidden unless sourceShoot is set.
        if (current.source!=null) {
            if (current.source!!.image!=null) {
                if (current.source!!.image!!.has("medium")) {
                    picture = current!!.source!!.image!!.medium
                } else if (current.source!!.image!!.has("large")) {
                    picture = current.source!!.image!!.large
                } else if (current.source!!.image!!.has("small")) {
                    picture = current.source!!.image!!.small
                }
            }
        }
        holder.tv_news_title_item!!.text = UtilsGenerale.getlanguage(current.title)
        holder.iv_news_type_item.visibility = View.VISIBLE
        // options is set in the constructor, so the first branch is the one normally taken; the
        // else branch builds the same options locally and repeats the same loads.
        if (options!=null) {
            ImageLoader.getInstance().displayImage(url, holder.iv_news_thumbnail_item, options)
            // Items flagged sourceShoot show the app's own icon instead of the source image.
            if(current.sourceShoot){
                holder.iv_news_type_item.setImageResource(R.drawable.icon)
            }else{
                if(picture!!.isNotEmpty()){
                    ImageLoader.getInstance().displayImage(picture, holder.iv_news_type_item, options)
                }else{
                    holder.iv_news_type_item.visibility=View.GONE

                }
            }

        }else{

            val options = DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .showImageOnFail(R.drawable.placeholder_shoot)
                    .showImageForEmptyUri(R.drawable.placeholder_shoot)
                    .showImageOnLoading(R.drawable.placeholder_shoot)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build()
            ImageLoader.getInstance().displayImage(url, holder.iv_news_thumbnail_item, options)
            if(current.sourceShoot){
                holder.iv_news_type_item.setImageResource(R.drawable.icon)
            }else{
                if(picture!!.isNotEmpty()){
                    ImageLoader.getInstance().displayImage(picture, holder.iv_news_type_item, options)
                }else{
                    holder.iv_news_type_item.visibility=View.GONE

                }
            }
        }

        // Visibility is reset to VISIBLE first because a recycled holder may have hidden it for a
        // previous item without a category.
        holder.tv_news_type_item.visibility = View.VISIBLE
        if (current.category!=null) {
            if (current.category!!.name!=null) {
                holder.tv_news_type_item.text = UtilsGenerale.getlanguage(current.category!!.name!!)
            }else{
                holder.tv_news_type_item.visibility=View.GONE
            }
        }else{
            holder.tv_news_type_item.visibility=View.GONE
        }

        // Any playback left on a recycled holder is stopped and the row is returned to its
        // thumbnail state before the new item is shown.
        holder.vv_video_player_list.stopPlayback()
        holder.vv_video_player_list.visibility = View.GONE
        holder.iv_news_thumbnail_item.visibility = View.VISIBLE
        holder.iv_bg.visibility = View.VISIBLE
        holder.iv_news_format.visibility = View.VISIBLE
        holder.iv_option_menu.visibility = View.VISIBLE
        holder.ll_menu_news.visibility = View.VISIBLE
        holder.ll_gg.visibility = View.VISIBLE
        // The format badge and play button depend only on whether the item has a "video" field.
        if (current.has("video")) {
            holder.iv_news_format.setImageResource(R.drawable.type_video)
            holder.iv_play_news.visibility = View.VISIBLE
        } else {
            holder.iv_news_format.setImageResource(R.drawable.image_type)
            holder.iv_play_news.visibility = View.GONE
        }

        // isMenuOpen is local to this bind and starts false, so the first tap after each bind
        // fades the menu to full opacity and the next tap fades it out, each over 500 ms.
        holder.iv_option_menu.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                isMenuOpen = !isMenuOpen
                if (isMenuOpen) {
                    holder.ll_menu_news.animate().alpha(1.0f).setDuration(500)

                } else {
                    holder.ll_menu_news.animate().alpha(0.0f).setDuration(500)
                }
            }
        })

        if (current.has("video")) {
            // The large video URL is set on every bind of a video item, even when it will be
            // opened externally on tap.
            holder.vv_video_player_list.setVideoURI(Uri.parse(current.video.large))
            val mediaController = MediaController(context)
            // A new MediaController is created per bind and attached to this VideoView.
            holder.vv_video_player_list.setMediaController(mediaController)

            // Returning true marks the error as handled, so VideoView does not show its own error
            // dialog; the row just goes back to the thumbnail view.
            holder.vv_video_player_list.setOnErrorListener(object : MediaPlayer.OnErrorListener {
                override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
                    holder.vv_video_player_list.visibility = View.GONE
                    holder.iv_news_thumbnail_item.visibility = View.VISIBLE
                    holder.iv_bg.visibility = View.VISIBLE
                    holder.iv_news_format.visibility = View.VISIBLE
                    holder.iv_play_news.visibility = View.VISIBLE
                    holder.iv_option_menu.visibility = View.VISIBLE
                    holder.ll_menu_news.visibility = View.VISIBLE
                    holder.ll_gg.visibility = View.VISIBLE
                    return true
                }
            })

            // Pairs with the requestFocus call in the play handler: when the player loses focus,
            // playback pauses and the thumbnail overlay comes back.
            holder.vv_video_player_list.setOnFocusChangeListener(object : View.OnFocusChangeListener {
                override fun onFocusChange(v: View?, hasFocus: Boolean) {
                    if (!hasFocus) {
                        holder.vv_video_player_list.pause()
                        holder.vv_video_player_list.visibility = View.GONE
                        holder.iv_news_thumbnail_item.visibility = View.VISIBLE
                        holder.iv_bg.visibility = View.VISIBLE
                        holder.iv_news_format.visibility = View.VISIBLE
                        holder.iv_play_news.visibility = View.VISIBLE
                        holder.iv_option_menu.visibility = View.VISIBLE
                        holder.ll_menu_news.visibility = View.VISIBLE
                        holder.ll_gg.visibility = View.VISIBLE
                    }
                }
            })

            // When playback ends, the same views the play handler hid are shown again.
            holder.vv_video_player_list.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                override fun onCompletion(mp: MediaPlayer?) {
                    holder.vv_video_player_list.visibility = View.GONE
                    holder.iv_news_thumbnail_item.visibility = View.VISIBLE
                    holder.iv_bg.visibility = View.VISIBLE
                    holder.iv_news_format.visibility = View.VISIBLE
                    holder.iv_play_news.visibility = View.VISIBLE
                    holder.iv_option_menu.visibility = View.VISIBLE
                    holder.ll_menu_news.visibility = View.VISIBLE
                    holder.ll_gg.visibility = View.VISIBLE
                }
            })
        }

        // This handler does nothing for items without a video.
        holder.iv_play_news.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (current.has("video")) {
                    // Dailymotion and YouTube links open externally, others play inline
                    if (current.video.large.contains("dailymotion")) {
                        var intent = Intent(Intent.ACTION_VIEW, Uri.parse(current.video.large))
                        context.startActivity(intent);
                    }else if (current.video.large.contains("youtube")) {
                        var intent = Intent(Intent.ACTION_VIEW, Uri.parse(current.video.large))
                        context.startActivity(intent);
                    } else {
                        // Hides the thumbnail, badges, menu and overlay so only the player is
                        // visible, the exact set the error, focus and completion listeners
                        // restore.
                        holder.vv_video_player_list.visibility = View.VISIBLE
                        holder.iv_news_thumbnail_item.visibility = View.GONE
                        holder.iv_bg.visibility = View.GONE
                        holder.iv_news_format.visibility = View.GONE
                        holder.iv_play_news.visibility = View.GONE
                        holder.iv_option_menu.visibility = View.GONE
                        holder.ll_menu_news.visibility = View.GONE
                        holder.ll_gg.visibility = View.GONE
                        // Focus is requested before start so the focus listener can later pause
                        // playback when focus moves away.
                        holder.vv_video_player_list.requestFocus()
                        holder.vv_video_player_list.start()
                    }
                }
            }
        })

        holder.iv_share_news_item.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                sharepost(holder)
            }
        })


        // The like icon is set only when a Parse user is logged in; isLiked is true when the
        // user's objectId is in the item's likes list.
        if ( ParseUser.getCurrentUser()!=null) {
            if (current.likes.contains(ParseUser.getCurrentUser().objectId)) {
                isLiked = true
                holder.iv_like_news_item.setImageResource(R.drawable.like_heart_blue)
            } else {
                holder.iv_like_news_item.setImageResource(R.drawable.like_heart)
            }
        }
        // The tag records which item this holder shows, so the save callbacks below can tell
        // whether the holder was rebound to another item meanwhile.
        holder.iv_like_news_item.tag = current

        holder.iv_like_news_item.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (ParseUser.getCurrentUser() != null) {
                    if (isLiked) {
                        val likes = current.likes
                        // The user's id is removed from the list and the list is assigned back to
                        // current.likes before saving.
                        likes.remove(ParseUser.getCurrentUser().objectId)
                        current.likes = likes
                        current.saveInBackground { e ->
                            if (e == null) {
                                isLiked = false
                                // The identity check (===) skips the icon update when the holder
                                // now shows a different item; isLiked still changes because it
                                // belongs to this bind.
                                if (holder.iv_like_news_item.tag === current) {
                                    holder.iv_like_news_item.setImageResource(R.drawable.like_heart)
                                }
                            } else {
                                // On a failed save the user sees an error toast and isLiked keeps
                                // its old value.
                                Toast.makeText(context, R.string.error, Toast.LENGTH_LONG).show()
                            }
                        }
                    } else {
                        // addUnique adds the id to the "likes" array only if it is not there yet,
                        // so repeated taps before the save finishes do not duplicate it.
                        current.addUnique("likes", ParseUser.getCurrentUser().objectId)
                        current.saveInBackground { e ->
                            if (e == null) {
                                isLiked = true
                                if (holder.iv_like_news_item.tag === current) {
                                    holder.iv_like_news_item.setImageResource(R.drawable.like_heart_blue)
                                }
                            } else {
                                Toast.makeText(context, R.string.error, Toast.LENGTH_LONG).show()
                            }
                        }
                    }
                }
            }
        })


    }

    /**
     * Partial bind: an Int as the first payload updates only the comment, like and view counters
     * from listItems[position]; any other non-empty payload changes nothing, and an empty list
     * falls back to the full bind through super.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int, payloads: List<Any>) {
        if (payloads.isNotEmpty()) {
            val payload = payloads.get(0)
            if (payload is Int) {
                meth@ run {
                    val current = listItems[position]
                    holder.tv_nb_comments_news_item.text = getWithK(current.comments.toInt())
                    holder.tv_nb_likes_news_item.text = getWithK(current.likes.size)
                    holder.tv_nb_views_news_item.text = getWithK(current.nbViews.toInt())
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    /**
     * Each row is inflated from news_item without attaching it to the parent, as RecyclerView
     * requires.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ShootVideosAdapter.MyViewHolder {
        val v = inflater.inflate(R.layout.news_item, viewGroup, false)
        return MyViewHolder(v)
    }

    override fun getItemCount(): Int {
        return listItems.size
    }

    /**
     * Day comes from the "dd" pattern and is zero-padded, the month from Date.month is zero-based
     * and gets +1 without padding, and the year uses "yyyy"; a date on the fifth day of March
     * gives "05-3-" followed by the year.
     */
    fun getDateString(context: Context, date: Date): String {
        val DAY = SimpleDateFormat("dd", Locale.getDefault())
        val YEAR = SimpleDateFormat("yyyy", Locale.getDefault())
        val googDay = DAY.format(date)
        val year = YEAR.format(date)
        val month = date.month
        return googDay + "-" + (month + 1) + "-" +year
    }

    /**
     * Shares a picture of the row: with WRITE_EXTERNAL_STORAGE granted it captures news_cell,
     * stores it in MediaStore and starts an ACTION_SEND intent; without it the permission is
     * requested and nothing is shared on this tap.
     */
    fun sharepost(holder: MyViewHolder) {
        val permissionCheck = ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)

        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            val bitmap = takeScreenShot(holder.news_cell)

            val bytes = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes)

            // insertImage stores the bitmap under the title "shareTW" and returns a content URI
            // string, or null if the insert fails.
            val path = MediaStore.Images.Media.insertImage(
                    context.contentResolver,
                    bitmap,
                    "shareTW",
                    null)
            if (path == null) {
                Toast.makeText(context, R.string.error, Toast.LENGTH_LONG).show()
                return
            }
            val uri = Uri.parse(path)

            //Create share intent
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND;
            // The MIME type is the wildcard so the chooser offers apps for both the text extra and
            // the image stream.
            shareIntent.type = "*/*"
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "أعجبني هذا الخبر من تطبيق شووت " )
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
            context.startActivity(shareIntent)
        } else {
            ActivityCompat.requestPermissions(activity,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE)
        }
    }

    /**
     * The drawing cache is turned on only long enough to copy it: createBitmap makes a new bitmap
     * from the cache so the result stays valid after the cache is disabled again.
     */
    fun takeScreenShot(v: View): Bitmap {
        v.isDrawingCacheEnabled = true;
        val b =  Bitmap.createBitmap(v.drawingCache);
        v.isDrawingCacheEnabled = false;
        return b
    }

    /**
     * Views are looked up once per inflated row; an id missing from news_item or bound to a view
     * of another type makes the cast throw when the holder is created.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_nb_likes_news_item: TextView
        var tv_nb_views_news_item: TextView
        var tv_nb_comments_news_item: TextView
        var tv_date_news_item: TextView
        var tv_news_title_item: TextView
        var tv_news_type_item: TextView
        var iv_news_thumbnail_item: ImageView
        var iv_news_type_item: ImageView
        var iv_news_format: ImageView
        var iv_play_news: ImageView
        var iv_option_menu: ImageView
        var ll_menu_news: LinearLayout
        var news_cell: RelativeLayout
        var iv_share_news_item: ImageView
        var iv_like_news_item: ImageView
        /**
         * Container that receives the AdView inserted by onBindViewHolder.
         */
        var ad_google_news:RelativeLayout
        /**
         * Inline player, hidden by default on each bind and shown only by the play handler for
         * URLs not opened externally.
         */
        var vv_video_player_list: VideoView
        var iv_bg:ImageView
        var ll_gg:LinearLayout

        init {

            tv_nb_likes_news_item = itemView.findViewById(R.id.tv_nb_likes_news_item) as TextView
            tv_nb_views_news_item = itemView.findViewById(R.id.tv_nb_views_news_item) as TextView
            tv_nb_comments_news_item = itemView.findViewById(R.id.tv_nb_comments_news_item) as TextView
            tv_date_news_item = itemView.findViewById(R.id.tv_date_news_item) as TextView
            tv_news_title_item = itemView.findViewById(R.id.tv_news_title_item) as TextView
            tv_news_type_item = itemView.findViewById(R.id.tv_news_type_item) as TextView
            iv_news_thumbnail_item = itemView.findViewById(R.id.iv_news_thumbnail_item) as ImageView
            iv_news_type_item = itemView.findViewById(R.id.iv_news_type_item) as ImageView
            iv_news_format = itemView.findViewById(R.id.iv_news_format) as ImageView
            iv_play_news = itemView.findViewById(R.id.iv_play_news) as ImageView
            iv_option_menu = itemView.findViewById(R.id.iv_option_menu) as ImageView
            ll_menu_news = itemView.findViewById(R.id.ll_menu_news) as LinearLayout
            news_cell = itemView.findViewById(R.id.news_cell) as RelativeLayout
            iv_share_news_item = itemView.findViewById(R.id.iv_share_news_item) as ImageView
            iv_like_news_item = itemView.findViewById(R.id.iv_like_news_item) as ImageView
            ad_google_news = itemView.findViewById(R.id.ad_google_news) as RelativeLayout
            vv_video_player_list = itemView.findViewById(R.id.vv_video_player_list) as VideoView
            iv_bg = itemView.findViewById(R.id.iv_bg) as ImageView
            ll_gg = itemView.findViewById(R.id.ll_gg) as LinearLayout

        }
    }

    /**
     * Values from 1000 up are divided by 1000, formatted with two decimals in the default locale
     * and suffixed with "k", so 1000 gives "1.00k" and 25400 gives "25.40k"; smaller values,
     * including negatives, are printed as they are.
     */
    fun getWithK(nb: Int): String {
        if (nb >= 1000) {
            var nbk = String.format("%.02f", nb.toFloat() / 1000)
            nbk += "k"
            return nbk
        } else {
            return nb.toString()+""
        }
    }

    companion object {
        /**
         * Shared by every instance of the adapter; each constructor call replaces it with a new
         * RoundedImageView built on the application context.
         */
        var ivchecked: RoundedImageView? = null
    }
}
