/*
 * Binds a list of NewsModel items from the Parse backend into news_item cards in a RecyclerView,
 * and counts binds to insert an ad block into every fifth bound card. onCreateViewHolder inflates
 * a card and MyViewHolder caches its child views; the full onBindViewHolder then resets and fills
 * every view, because holders are recycled and keep whatever the previous item left in them. The
 * payload overload refreshes only the counters when given an Int, and otherwise falls back to the
 * full bind. Like taps, share taps and detail taps write back to the item or start other
 * activities. Sharing needs storage permission and goes through sharepost and takeScreenShot.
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
import android.widget.VideoView
import android.widget.Toast

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.makeramen.roundedimageview.RoundedImageView
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseUser
import com.parse.SaveCallback

import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.activity.NewsDetailActivity
import shoot.karizma.com.shoot.model.NewsModel
import shoot.karizma.com.shoot.utils.UtilsGenerale

/**
 * context inflates views, loads fonts and starts intents, while activity is needed only to request
 * the storage permission. listItems is read by position on each bind, so its size must match what
 * getItemCount reports.
 */
class ShootNewsAdapter(internal  var context: Context, internal  var listItems: List<NewsModel>, var activity: Activity) : RecyclerView.Adapter<ShootNewsAdapter.MyViewHolder>() {
    /**
     * Shared by every bind rather than kept per position. It counts from 0 up to 4, and the bind
     * that finds 4 shows the ad and resets it. With a fresh adapter the 5th, 10th, 15th… binds
     * carry ads, and scrolling back re-binds cards, so ads can land on different items.
     */
    var adCounter = 0
    /**
     * Request code handed to ActivityCompat.requestPermissions when sharing finds the write
     * permission missing.
     */
    private val PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 21
    /**
     * Built once in init and reused for thumbnails, source icons and custom ads: in-memory and
     * disk caching, EXIF rotation honoured, RGB_565 bitmaps, and the placeholder drawable while
     * loading, on failure and for an empty URI.
     */
    var options: DisplayImageOptions? = null
    private val inflater: LayoutInflater


    // create a DisplayImageOptions.Builder and call 'build()' to get a DisplayImageOptions instance


    init {
        inflater = LayoutInflater.from(context)

        options = DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnFail(R.drawable.placeholder_shoot)
                .showImageForEmptyUri(R.drawable.placeholder_shoot)
                .showImageOnLoading(R.drawable.placeholder_shoot)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build()


        // Replaces the companion's shared RoundedImageView each time an adapter is built, using
        // the application context so the view does not hold on to an activity.
        ivchecked = RoundedImageView(context.applicationContext)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        // attachToRoot is false because RecyclerView attaches the card itself; the parent is
        // passed only so layout params from the XML are applied.
        val view = inflater.inflate(R.layout.news_item, parent, false)
        val viewHolder = MyViewHolder(view)
        return viewHolder

    }

    /**
     * Full bind. It first clears state left by the holder's previous item: the ad container and ad
     * image, the video player, overlay visibility and the like icon. It then applies the current
     * item. The click listeners capture this bind's current, holder and local flags.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val current = listItems[position]

        // Local to this bind and captured by the like listener, so it is re-derived from
        // current.likes every time the holder is rebound.
        var pressedLike = false
        // A recycled holder may still contain an AdView from an earlier bind, so the container is
        // emptied and hidden before deciding whether this bind gets an ad.
        UtilsGenerale.removeAdViews(holder.ad_google_news)
        holder.ad_google_news.visibility = View.GONE
        holder.iv_ad.visibility = View.GONE
        if (adCounter == 4) {
            if (ShootApplication.adsActive) {

                // The admob branch builds a new medium-rectangle AdView for this card. Any other
                // adType picks a random entry from ShootApplication.customAds instead.
                if ( ShootApplication.adType == "admob") {

                    // An empty unit id means no AdMob request is made, and the container stays
                    // hidden.
                    if ( ShootApplication.unitId.length > 0) {
                        val adView = AdView(context)
                        adView.adUnitId = ShootApplication.unitId
                        val adRequest = AdRequest.Builder()
                                .addTestDevice("875528305E9D703D43C6F011E1E72916")
                                .build()
                        adView.adSize = AdSize.MEDIUM_RECTANGLE
                        adView.loadAd(adRequest)

                        // The AdView fills the ad container. The container is shown at once,
                        // before the ad has finished loading.
                        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
                        adView.resume()
                        holder.ad_google_news.addView(adView, params)

                        holder.ad_google_news.visibility = View.VISIBLE

                    }

                } else {
                    if ( ShootApplication.customAds.size > 0) {
                        // nextInt(size) returns 0..size-1. With 3 custom ads i is 0, 1 or 2, so
                        // the bounds check that follows always passes.
                        val i = Random().nextInt( ShootApplication.customAds.size - 0) + 0

                        if (i >= 0 && i < ShootApplication.customAds.size) {

                            if ( ShootApplication.customAds[i].has("image")) {
                                var url = ""


                                // Image size preference is medium, then large, then small. If the
                                // image object has none of these keys, url stays empty.
                                if (ShootApplication.customAds[i].getParseObject("image")!!.has("medium")) {

                                    url = ShootApplication.customAds[i].getParseObject("image")!!.getString("medium")!!

                                } else if (ShootApplication.customAds[i].getParseObject("image")!!.has("large")) {

                                    url = ShootApplication.customAds[i].getParseObject("image")!!.getString("large")!!

                                } else if (ShootApplication.customAds[i].getParseObject("image")!!.has("small")) {

                                    url = ShootApplication.customAds[i].getParseObject("image")!!.getString("small")!!

                                }

                                // The custom ad stays hidden until its image has loaded. The
                                // start, failure and cancel callbacks do nothing, so an ad whose
                                // image fails never appears.
                                ImageLoader.getInstance().displayImage(url, holder.iv_ad, options, object : ImageLoadingListener {
                                    override fun onLoadingStarted(imageUri: String?, view: View?) {

                                    }

                                    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {

                                    }

                                    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {

                                        holder.iv_ad.visibility = View.VISIBLE

                                        holder.ad_google_news.visibility = View.VISIBLE

                                        // The click opens the ad's url key in whatever app handles
                                        // ACTION_VIEW. If no app handles it, or the URI is bad,
                                        // the exception is swallowed and nothing happens.
                                        holder.iv_ad.setOnClickListener {
                                            if ( ShootApplication.customAds[i].has("url")) {
                                                try {
                                                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(ShootApplication.customAds[i].getString("url"))))
                                                } catch (e: Exception) {

                                                }

                                            }
                                        }
                                    }

                                    override fun onLoadingCancelled(imageUri: String?, view: View?) {

                                    }
                                })

                            }
                        }
                    }
                }
            }

            adCounter = 0
        } else {
            adCounter++
        }
        var displayNumberShares = false
        // The font asset is loaded again on every bind and applied to all six text views of the
        // card.
        val tf = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")
        holder.tv_date_news_item.typeface = tf
        holder.tv_nb_comments_news_item.typeface = tf
        holder.tv_nb_likes_news_item.typeface = tf
        holder.tv_nb_views_news_item.typeface = tf
        holder.tv_news_title_item.typeface = tf
        holder.tv_news_type_item.typeface = tf
        var strDate = getDateString(context, current.getCreatedAt())
        // The date can come out with Arabic-Indic digits under an Arabic default locale. Each of
        // the ten is mapped to its ASCII digit, so "٠٥" becomes "05".
        strDate = strDate.replace("٠", "0", true).replace("١", "1", true).replace("٢", "2", true).replace("٣", "3", true).replace("٤", "4", true).replace("٥", "5", true).replace("٦", "6", true).replace("٧", "7", true).replace("٨", "8", true).replace("٩", "9", true)
        holder.tv_date_news_item.text = strDate
        holder.tv_nb_comments_news_item.text = getWithK(current.comments.toInt())
        holder.tv_nb_likes_news_item.text = getWithK(current.likes.size)
        holder.tv_nb_views_news_item.text = getWithK(current.nbViews.toInt())
        var thumbNailNews = ""
        // Only the first thumbnail entry is used, with the same medium, large, small preference;
        // with no entry the value stays empty.
        if (current.thumbnail.isNotEmpty() && current.thumbnail[0].has("medium")) {
            thumbNailNews = current.thumbnail[0].medium
        } else if (current.thumbnail.isNotEmpty() && current.thumbnail[0].has("large")) {
            thumbNailNews = current.thumbnail[0].large
        } else if (current.thumbnail.isNotEmpty() && current.thumbnail[0].has("small")) {
            thumbNailNews = current.thumbnail[0].small
        }


        holder.tv_news_title_item.text = UtilsGenerale.getlanguage(current.title)

        // The source icon uses the same medium, large, small preference. It stays empty when the
        // item has no source, or the source has no image.
        var iconUrl = ""
        val sourceModel = current.source
        if (sourceModel != null) {
            val fileModelN = sourceModel.image
            if (fileModelN != null) {
                if (fileModelN.has("medium")) {
                    iconUrl = fileModelN.medium
                } else if (fileModelN.has("large")) {
                    iconUrl = fileModelN.large

                } else if (fileModelN.has("small")) {
                    iconUrl = fileModelN.small

                }
            }
        }


        holder.tv_news_title_item.text = UtilsGenerale.getlanguage(current.title)

        holder.iv_news_type_item.visibility = View.VISIBLE
        // options is always set in init, so the else branch only runs if it is later set to null;
        // that branch builds an identical local set of options.
        if (options != null ) {
            ImageLoader.getInstance().displayImage(thumbNailNews, holder.iv_news_thumbnail_item,  options)
            // Items flagged sourceShoot show the bundled app icon. Other items show the source's
            // icon if one was found, and the icon view is hidden when there is none.
            if (current.sourceShoot) {
                holder.iv_news_type_item.setImageResource(R.drawable.icon)
            } else if (iconUrl.length > 0) {
                ImageLoader.getInstance().displayImage(iconUrl, holder.iv_news_type_item,  options)
            } else {
                holder.iv_news_type_item.visibility = View.GONE
            }
        } else {
            val options = DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .showImageOnFail(R.drawable.placeholder_shoot)
                    .showImageForEmptyUri(R.drawable.placeholder_shoot)
                    .showImageOnLoading(R.drawable.placeholder_shoot)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build()

            ImageLoader.getInstance().displayImage(thumbNailNews , holder.iv_news_thumbnail_item, options)
            if (current.sourceShoot) {
                holder.iv_news_type_item.setImageResource(R.drawable.icon)
            } else if (iconUrl.length > 0) {
                ImageLoader.getInstance().displayImage(iconUrl, holder.iv_news_type_item, options)
            } else {
                holder.iv_news_type_item.visibility = View.GONE
            }
        }


        val categoryNews = current.category
        holder.tv_news_type_item.visibility = View.VISIBLE
        // The category label is hidden when either the category or its name is null.
        if (categoryNews != null) {
            if (categoryNews.name != null) {
                holder.tv_news_type_item.text = UtilsGenerale.getlanguage(categoryNews.name)
            } else {
                holder.tv_news_type_item.visibility = View.GONE
            }
        } else {
            holder.tv_news_type_item.visibility = View.GONE
        }

        // Every card starts in thumbnail mode: playback from a recycled holder is stopped and the
        // player hidden, and the overlay views are made visible again.
        holder.vv_video_player_list.stopPlayback()
        holder.vv_video_player_list.visibility = View.GONE
        holder.iv_news_thumbnail_item.visibility = View.VISIBLE
        holder.iv_bg.visibility = View.VISIBLE
        holder.iv_news_format.visibility = View.VISIBLE
        holder.iv_option_menu.visibility = View.VISIBLE
        holder.ll_menu_news.visibility = View.VISIBLE
        holder.ll_gg.visibility = View.VISIBLE
        // The format badge and play button depend only on whether the item has a video key.
        if (current.has("video")) {

            holder.iv_news_format.setImageResource(R.drawable.type_video)
            holder.iv_play_news.visibility = View.VISIBLE
        } else {

            holder.iv_news_format.setImageResource(R.drawable.image_type)
            holder.iv_play_news.visibility = View.GONE
        }

        // Toggles the share/like menu by fading its alpha over 500 ms rather than changing
        // visibility. displayNumberShares starts false on each bind, so the first tap fades the
        // menu to 1.
        holder.iv_option_menu.setOnClickListener {
            displayNumberShares = !displayNumberShares
            if (displayNumberShares) {
                holder.ll_menu_news.animate().alpha(1f).setDuration(500)
            } else {
                holder.ll_menu_news.animate().alpha(0f).setDuration(500)

            }

        }

        // The item reaches NewsDetailActivity through its static fields, which must be set before
        // startActivity. The view count is incremented and saved in the background after the
        // activity is launched.
        holder.news_cell.setOnClickListener {
            val detailsIntent = Intent(context, NewsDetailActivity::class.java)
            NewsDetailActivity.newsModel = current
            NewsDetailActivity.notif = false
            context.startActivity(detailsIntent)
            current.increment("nbViews")
            current.saveInBackground()


        }
        // Only items with a video get a URI and listeners. The player always uses the large
        // rendition.
        if (current.has("video")) {

            holder.vv_video_player_list.setVideoURI(Uri.parse(current.video.large ))
            val mediaController = MediaController(context)

            holder.vv_video_player_list.setMediaController(mediaController)

            // Returning true marks the error as handled, so VideoView shows no error dialog of its
            // own. The card simply falls back to thumbnail mode.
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
            // Leaving focus pauses playback and restores the thumbnail overlay. Playback only
            // starts after requestFocus in the play handler, so focus loss marks the end of inline
            // viewing.
            holder.vv_video_player_list.setOnFocusChangeListener { v, hasFocus ->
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

            holder.vv_video_player_list.setOnCompletionListener {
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

        // Dailymotion and YouTube links are not played in the card but handed to an external
        // viewer with ACTION_VIEW. Any other video URL plays inline, with the overlay hidden.
        holder.iv_play_news.setOnClickListener {
            if (current.has("video")) {

                if (current.video.large.contains("dailymotion", false)) {
                    val i = Intent(Intent.ACTION_VIEW, Uri.parse(current.video.large))
                    context.startActivity(i)
                } else if (current.video.large.contains("youtube", false)) {


                    val i = Intent(Intent.ACTION_VIEW, Uri.parse(current.video.large ))
                    context.startActivity(i)
                } else {
                    holder.vv_video_player_list.visibility = View.VISIBLE
                    holder.iv_news_thumbnail_item.visibility = View.GONE
                    holder.iv_bg.visibility = View.GONE
                    holder.iv_news_format.visibility = View.GONE
                    holder.iv_play_news.visibility = View.GONE
                    holder.iv_option_menu.visibility = View.GONE
                    holder.ll_menu_news.visibility = View.GONE
                    holder.ll_gg.visibility = View.GONE

                    holder.vv_video_player_list.requestFocus()
                    holder.vv_video_player_list.start()
                }
            }
        }

        holder.iv_share_news_item.setOnClickListener { sharepost(holder) }

        // The icon is reset to the unliked state, and the tag is set to this bind's item so the
        // async save callbacks below can tell whether the holder still shows the same item.
        holder.iv_like_news_item.setImageResource(R.drawable.like_heart)
        holder.iv_like_news_item.tag = current

        if (ParseUser.getCurrentUser() != null) {
            // The item counts as liked when its likes list contains the current user's object id.
            // With no logged-in user the icon stays unliked and taps do nothing.
            if (current.likes.contains(ParseUser.getCurrentUser().getObjectId())) {
                pressedLike = true
                holder.iv_like_news_item.setImageResource(R.drawable.like_heart_blue)
            }

        }
        holder.iv_like_news_item.setOnClickListener {
            if (ParseUser.getCurrentUser() != null) {

                // Unliking removes the user id from the list and assigns the list back so the
                // field is saved. pressedLike only flips after the save succeeds, and the icon
                // changes only if the tag still points at this item.
                if (pressedLike) {
                    val tmpLikes = current.likes
                    tmpLikes.remove(ParseUser.getCurrentUser().getObjectId())
                    current.likes = tmpLikes
                    current.saveInBackground(object : SaveCallback {
                        override fun done(e: ParseException?) {
                            if (e == null) {
                                pressedLike = false
                                if (holder.iv_like_news_item.tag === current) {
                                    holder.iv_like_news_item.setImageResource(R.drawable.like_heart)
                                }

                            } else {

                                //failed to save.
                                Toast.makeText(context, R.string.error, Toast.LENGTH_LONG).show()


                            }

                        }
                    })

                } else {

                    // addUnique keeps the user id from appearing twice even if the like is sent
                    // again. On failure the item is not reverted locally; only a toast is shown.
                    current.addUnique("likes", ParseUser.getCurrentUser().getObjectId())
                    current.saveInBackground(object : SaveCallback {
                        override fun done(e: ParseException?) {

                            if (e == null) {
                                pressedLike = true
                                if (holder.iv_like_news_item.tag === current) {
                                    holder.iv_like_news_item.setImageResource(R.drawable.like_heart_blue)
                                }

                            } else {
                                //failed to save.
                                Toast.makeText(context, R.string.error, Toast.LENGTH_LONG).show()


                            }
                        }

                    })
                }
            }
        }
    }

    /**
     * Builds "day-month-year": the day has two digits, the month comes from the 0-based Date.month
     * plus one with no padding, and the year has four digits. Day 5 of month index 2 gives "05-3-"
     * followed by the year. The context parameter is not read.
     */
    fun getDateString(context: Context, date: Date): String {
        val fdate = SimpleDateFormat("dd", Locale.getDefault())
        val fyear = SimpleDateFormat("yyyy", Locale.getDefault())
        var dateformat: String

        dateformat = "${fdate.format(date)}-${date.month + 1}-${fyear.format(date)}"
        return dateformat
    }


    override fun getItemCount(): Int {

        return listItems.size
    }

    /**
     * Shares a snapshot of the whole card as an image. Without WRITE_EXTERNAL_STORAGE it only
     * requests the permission, and nothing in this method resumes the share after it is granted.
     */
    fun sharepost(holder: MyViewHolder) {
        if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            val bm = takeScreenShot(holder.news_cell)
            val bytes = ByteArrayOutputStream()
            bm.compress(Bitmap.CompressFormat.JPEG, 100, bytes)

            // insertImage writes the bitmap into the device's image store and returns a content
            // URI string, or null when the write fails; that case ends with an error toast.
            val path = MediaStore.Images.Media.insertImage(context.contentResolver, bm, "shareTW", null)
            if (path == null) {
                Toast.makeText(context, R.string.error, Toast.LENGTH_LONG).show()
                return
            }
            val uri = Uri.parse(path)
            val sharingIntent = Intent()
            sharingIntent.action = Intent.ACTION_SEND
            sharingIntent.type = "*/*"
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "أعجبني هذا الخبر من تطبيق شووت ")
            sharingIntent.putExtra(Intent.EXTRA_STREAM, uri)
            context.startActivity(sharingIntent)
        } else {
            ActivityCompat.requestPermissions(activity,
                    arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE)

        }
    }

    /**
     * The view must already be laid out, since its drawing cache is what gets captured. The cache
     * is copied with createBitmap before it is disabled, because disabling it discards the cached
     * bitmap.
     */
    fun takeScreenShot(view: View): Bitmap {
        view.isDrawingCacheEnabled = true
        val b = Bitmap.createBitmap(view.drawingCache)
        view.isDrawingCacheEnabled = false
        return b
    }

    /**
     * Counts of 1000 or more become thousands with two decimals: 999 gives "999", 1000 gives
     * "1.00k", 12345 gives "12.35k". String.format uses the default locale, so the decimal
     * separator may be a comma.
     */
    fun getWithK(nb: Int): String {
        if (nb >= 1000) {
            val x = String.format("%.02f", nb.toFloat() / 1000)
            return "" + x + "k"
        } else {
            return nb.toString()
        }
    }

    /**
     * Partial bind. A non-empty payload whose first element is an Int updates only the three
     * counters, and leaves images, video and listeners untouched. A non-empty payload of any other
     * type changes nothing. An empty payload list goes to super, which performs the full bind.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int, payloads: List<Any>) {

        if (!payloads.isEmpty()) {
            // An Int payload only refreshes the counters
            if (payloads[0] is Int) {
                val nModel = listItems[position]

                holder.tv_nb_comments_news_item.text = getWithK(nModel.comments.toInt())
                holder.tv_nb_likes_news_item.text = getWithK(nModel.likes.size)
                holder.tv_nb_views_news_item.text = getWithK(nModel.nbViews.toInt())

            }

        } else {
            //Here we assume that the payload is empty, and therefore we call super to make a full update (rebind)
            super.onBindViewHolder(holder, position, payloads)
        }
    }





    /**
     * Looks up every child view once when the card is inflated, so binds do not search the view
     * tree. Each cast fails at creation if news_item lacks that id or declares a different view
     * type.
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
        var ad_google_news: RelativeLayout
        var iv_ad: ImageView
        var vv_video_player_list: VideoView
        var iv_bg: ImageView
        var ll_gg: LinearLayout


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
            iv_ad = itemView.findViewById(R.id.iv_ad) as ImageView
            vv_video_player_list = itemView.findViewById(R.id.vv_video_player_list) as VideoView
            iv_bg = itemView.findViewById(R.id.iv_bg) as ImageView
            ll_gg = itemView.findViewById(R.id.ll_gg) as LinearLayout
        }

    }

    companion object {
        /**
         * Shared by all adapter instances and replaced by each new adapter's init.
         */
        var ivchecked: RoundedImageView? = null
    }


}
