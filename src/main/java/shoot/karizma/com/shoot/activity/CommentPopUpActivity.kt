/*
 * Shows one comment, read from the shared quotedComment field, as a full-screen popup over a
 * dimmed background. The popup shows the sender, time, like and dislike counts, avatar and body,
 * and the body is drawn as text with an optional link preview, as an image, or as a video
 * thumbnail with a play button. Like and dislike taps edit the comment's user-id lists, update the
 * icons and counts at once, and save in the background. A quote tap hands the comment to
 * ShootApplication.matchChatFragment and closes the popup. Callers must store the comment in
 * quotedComment before starting the activity, because onCreate reads it only once.
 */
package shoot.karizma.com.shoot.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.CardView
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.leocardz.link.preview.library.LinkPreviewCallback
import com.leocardz.link.preview.library.SourceContent
import com.leocardz.link.preview.library.TextCrawler
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.parse.ParseObject
import com.parse.ParseUser

import de.hdodenhof.circleimageview.CircleImageView

import java.util.Date

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.model.CommentsModel
import shoot.karizma.com.shoot.utils.MyContextWrapper

/**
 * Has no state of its own: everything shown comes from the companion's quotedComment, and every
 * tap handler reads that same field again when it fires.
 */
class CommentPopUpActivity : AppCompatActivity() {

    /**
     * Builds the whole popup in one pass: window setup, then fonts, then the header fields, then
     * reaction icons and handlers, and last the body for the comment's type.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The window is sized to the full display in pixels, so the layout, not the window,
        // decides how much of the screen the card covers.
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)

        val width = dm.widthPixels
        val height = dm.heightPixels

        window.setLayout(width, height)

        // ColorDrawable(0) is fully transparent, so the only darkening comes from FLAG_DIM_BEHIND
        // at 0.7, which shades the activity underneath.
        window.setBackgroundDrawable(ColorDrawable(0))
        window.attributes.dimAmount = 0.7f

        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        setContentView(R.layout.comment_popup)

        // The font is loaded from assets once and shared by every text view below, including the
        // text body set again in the "text" branch.
        val regularFont = Typeface.createFromAsset(assets, "fonts/stc_regular.ttf")

        // The close icon only finishes this activity; reactions already sent with saveInBackground
        // are not undone.
        findViewById<View>(R.id.iv_close_popup).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }
        })

        (findViewById(R.id.tv_comment_owner_name_popup) as TextView).typeface = regularFont
        (findViewById(R.id.tv_comment_text_popup) as TextView).typeface = regularFont
        (findViewById(R.id.tv_nb_like_comment_popup) as TextView).typeface = regularFont
        (findViewById(R.id.tv_nb_dislike_comment_popup) as TextView).typeface = regularFont
        (findViewById(R.id.tv_time_comment_popup) as TextView).typeface = regularFont

        // Every access below casts quotedComment to CommentsModel, so the stored object must be of
        // that subclass or the cast throws ClassCastException.
        if (quotedComment != null) {
            (findViewById(R.id.tv_comment_owner_name_popup) as TextView).setText((quotedComment as CommentsModel).sender.pseudoName)
            (findViewById(R.id.tv_time_comment_popup) as TextView).setText(initDateText((quotedComment as CommentsModel).createdAt))

            (findViewById(R.id.tv_nb_like_comment_popup) as TextView).setText((quotedComment as CommentsModel).likes.size.toString())
            (findViewById(R.id.tv_nb_dislike_comment_popup) as TextView).setText((quotedComment as CommentsModel).dislikes.size.toString())
            (findViewById(R.id.tv_comment_text_popup) as TextView).setText((quotedComment as CommentsModel).comment)

            // Shared display options are used when the application has built them; otherwise an
            // equal local set is built, so avatar loading works in both cases.
            if (ShootApplication.options != null) {
                // The first avatar size found among small, medium and large is used, in that
                // order; if none is present, the view keeps its layout image.
                if ((quotedComment as CommentsModel).sender.avatar.has("small")) {
                    ImageLoader.getInstance().displayImage((quotedComment as CommentsModel).sender.avatar.small, findViewById(R.id.iv_avatar_comment_popup) as CircleImageView, ShootApplication.options)
                } else if ((quotedComment as CommentsModel).sender.avatar.has("medium")) {
                    ImageLoader.getInstance().displayImage((quotedComment as CommentsModel).sender.avatar.medium, findViewById(R.id.iv_avatar_comment_popup) as CircleImageView, ShootApplication.options)
                } else if ((quotedComment as CommentsModel).sender.avatar.has("large")) {
                    ImageLoader.getInstance().displayImage((quotedComment as CommentsModel).sender.avatar.large, findViewById(R.id.iv_avatar_comment_popup) as CircleImageView, ShootApplication.options)
                }
            } else {
                // Local fallback options: memory and disk caching, EXIF rotation, a placeholder
                // for loading, failure and empty URI, and RGB_565 to halve bitmap memory.
                val options = DisplayImageOptions.Builder().cacheInMemory(true)
                        .cacheOnDisk(true).considerExifParams(true)
                        .showImageOnFail(R.drawable.placeholder_teams)
                        .showImageForEmptyUri(R.drawable.placeholder_teams)
                        .showImageOnLoading(R.drawable.placeholder_teams)
                        .bitmapConfig(Bitmap.Config.RGB_565).build()

                // Same small, then medium, then large priority as the branch above, only with the
                // local options.
                if ((quotedComment as CommentsModel).sender.avatar.has("small")) {
                    ImageLoader.getInstance().displayImage((quotedComment as CommentsModel).sender.avatar.small, findViewById(R.id.iv_avatar_comment_popup) as CircleImageView, options)
                } else if ((quotedComment as CommentsModel).sender.avatar.has("medium")) {
                    ImageLoader.getInstance().displayImage((quotedComment as CommentsModel).sender.avatar.medium, findViewById(R.id.iv_avatar_comment_popup) as CircleImageView, options)
                } else if ((quotedComment as CommentsModel).sender.avatar.has("large")) {
                    ImageLoader.getInstance().displayImage((quotedComment as CommentsModel).sender.avatar.large, findViewById(R.id.iv_avatar_comment_popup) as CircleImageView, options)
                }
            }

            // Icons show whether the signed-in user's objectId is in each list; with no user, or
            // with a null list, the layout's default icons stay.
            val currentUser = ParseUser.getCurrentUser()

            if (currentUser != null) {

                // Filled thumb if the user has liked, gray if not.
                if ((quotedComment as CommentsModel).likes != null) {
                    if ((quotedComment as CommentsModel).likes.contains(currentUser.objectId)) {
                        (findViewById(R.id.iv_like_comment_popup) as ImageView).setImageResource(R.drawable.like_thumb)
                    } else {
                        (findViewById(R.id.iv_like_comment_popup) as ImageView).setImageResource(R.drawable.like_gray)
                    }
                }
                // Green dislike icon if the user has disliked, plain if not.
                if ((quotedComment as CommentsModel).dislikes != null) {
                    if ((quotedComment as CommentsModel).dislikes.contains(currentUser.objectId)) {
                        (findViewById(R.id.iv_dislike_comment_popup) as ImageView).setImageResource(R.drawable.deslike_green)
                    } else {
                        (findViewById(R.id.iv_dislike_comment_popup) as ImageView).setImageResource(R.drawable.deslike)
                    }
                }
                // The quote icon reflects membership in the quotes list, although the quote
                // handler below never adds to that list.
                if ((quotedComment as CommentsModel).quotes != null) {
                    if ((quotedComment as CommentsModel).quotes.contains(currentUser.objectId)) {
                        (findViewById(R.id.iv_quote_comment_popup) as ImageView).setImageResource(R.drawable.reply_copy_2)
                    } else {
                        (findViewById(R.id.iv_quote_comment_popup) as ImageView).setImageResource(R.drawable.reply)
                    }
                }
            }

            // Like toggle. A user already in likes is removed; otherwise the user is taken out of
            // dislikes if present and added to likes. For example, with likes [a] and dislikes
            // [b], user b tapping gives likes [a, b] and dislikes [], showing 2 and 0.
            findViewById<View>(R.id.ll_like_comment_popup).setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    val currentUser = ParseUser.getCurrentUser()

                    // Taps with no signed-in user, or on a comment whose likes list is null, do
                    // nothing.
                    if (currentUser != null) {
                        if ((quotedComment as CommentsModel).likes != null) {
                            if ((quotedComment as CommentsModel).likes.contains(currentUser.objectId)) {
                                if ((quotedComment as CommentsModel).likes.size > 0) {
                                    // The edited list is assigned back to the comment so the
                                    // change is written to the object before it is saved.
                                    var likes = (quotedComment as CommentsModel).likes
                                    likes.remove(currentUser.objectId)
                                    (quotedComment as CommentsModel).likes = likes
                                    (quotedComment as CommentsModel).saveInBackground()

                                    (findViewById(R.id.iv_like_comment_popup) as ImageView).setImageResource(R.drawable.like_gray)

                                    (findViewById(R.id.tv_nb_like_comment_popup) as TextView).setText((quotedComment as CommentsModel).likes.size.toString())
                                }
                            } else {
                                // Removing an existing dislike here is not saved by itself; the
                                // single saveInBackground after addUnique saves both changes.
                                if ((quotedComment as CommentsModel).dislikes.contains(currentUser.objectId)) {
                                    var dislikes = (quotedComment as CommentsModel).dislikes
                                    dislikes.remove(currentUser.objectId)
                                    (quotedComment as CommentsModel).dislikes = dislikes
                                    (findViewById(R.id.iv_dislike_comment_popup) as ImageView).setImageResource(R.drawable.deslike)
                                    (findViewById(R.id.tv_nb_dislike_comment_popup) as TextView).setText((quotedComment as CommentsModel).dislikes.size.toString())
                                }
                                (quotedComment as CommentsModel).addUnique("likes", currentUser.objectId)
                                (quotedComment as CommentsModel).saveInBackground()

                                (findViewById(R.id.iv_like_comment_popup) as ImageView).setImageResource(R.drawable.like_thumb)
                                (findViewById(R.id.tv_nb_like_comment_popup) as TextView).setText((quotedComment as CommentsModel).likes.size.toString())
                            }
                        }
                    }
                }
            })

            // Quoting only works while the match chat fragment is registered on ShootApplication;
            // otherwise the tap does nothing and the popup stays open.
            findViewById<View>(R.id.ll_quote_comment_popup).setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    if (ShootApplication.matchChatFragment != null) {
                        // The fragment receives the same object held here, and the popup finishes
                        // only after the handoff.
                        ShootApplication.matchChatFragment!!.showQuote(quotedComment as CommentsModel)
                        finish()
                    }
                }
            })

            // Dislike toggle, mirroring the like handler with the lists swapped: a second tap
            // removes the dislike, and a first tap removes any like and then adds the dislike.
            findViewById<View>(R.id.ll_dislike_comment_popup).setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    val currentUser = ParseUser.getCurrentUser()

                    // As for likes, taps with no user or with a null dislikes list do nothing.
                    if (currentUser != null) {
                        if ((quotedComment as CommentsModel).dislikes != null) {
                            if ((quotedComment as CommentsModel).dislikes.contains(currentUser.objectId)) {
                                if ((quotedComment as CommentsModel).dislikes.size > 0) {
                                    // The list is written back before the save so the removal is
                                    // part of the saved object.
                                    var dislikes = (quotedComment as CommentsModel).dislikes
                                    dislikes.remove(currentUser.objectId)
                                    (quotedComment as CommentsModel).dislikes = dislikes
                                    (quotedComment as CommentsModel).saveInBackground()

                                    (findViewById(R.id.iv_dislike_comment_popup) as ImageView).setImageResource(R.drawable.deslike)

                                    (findViewById(R.id.tv_nb_dislike_comment_popup) as TextView).setText((quotedComment as CommentsModel).dislikes.size.toString())
                                }
                            } else {
                                // An existing like is dropped first so that one user is never
                                // shown in both lists at once; the save after addUnique covers
                                // both edits.
                                if ((quotedComment as CommentsModel).likes.contains(currentUser.objectId)) {
                                    var likes = (quotedComment as CommentsModel).likes
                                    likes.remove(currentUser.objectId)
                                    (quotedComment as CommentsModel).likes = likes
                                    (findViewById(R.id.iv_like_comment_popup) as ImageView).setImageResource(R.drawable.like_gray)
                                    (findViewById(R.id.tv_nb_like_comment_popup) as TextView).setText((quotedComment as CommentsModel).likes.size.toString())
                                }
                                (quotedComment as CommentsModel).addUnique("dislikes", currentUser.objectId)
                                (quotedComment as CommentsModel).saveInBackground()

                                (findViewById(R.id.iv_dislike_comment_popup) as ImageView).setImageResource(R.drawable.deslike_green)
                                (findViewById(R.id.tv_nb_dislike_comment_popup) as TextView).setText((quotedComment as CommentsModel).dislikes.size.toString())
                            }
                        }
                    }
                }
            })

            // The body is chosen by type: "text", "image" and "video" each switch different views;
            // any other type leaves the layout's default visibility.
            if ((quotedComment as CommentsModel).type == "text") {
                (findViewById(R.id.cv_img_popup) as CardView).visibility = View.GONE
                (findViewById(R.id.tv_comment_text_popup) as TextView).visibility = View.VISIBLE
                (findViewById(R.id.iv_play_popup) as CircleImageView).visibility = View.GONE

                (findViewById(R.id.tv_comment_text_popup) as TextView).typeface = regularFont
                (findViewById(R.id.tv_comment_text_popup) as TextView).setText((quotedComment as CommentsModel).comment)

                // A link preview appears only when the whole comment is a URL, not when a URL is
                // embedded in longer text.
                val commentText = (quotedComment as CommentsModel).comment

                if (URLUtil.isValidUrl(commentText)) {
                    (findViewById(R.id.ll_url_cell_popup) as LinearLayout).visibility = View.VISIBLE
                    (findViewById(R.id.ll_loading_url_popup) as LinearLayout).visibility = View.VISIBLE

                    // Both the preview cell and the loading row are made visible first; the
                    // loading row is hidden only once a preview result arrives.
                    var crawler = TextCrawler()

                    // onPre needs no work, since the loading row is already visible.
                    var callback = object : LinkPreviewCallback {
                        override fun onPre() {

                        }

                        // A null sourceContent changes nothing, so the loading row stays on screen
                        // and no preview image is shown.
                        override fun onPos(sourceContent: SourceContent?, isNull: Boolean) {
                            if (sourceContent != null) {
                                // The title is set only when the crawler found one, so otherwise
                                // the layout's text stays.
                                if (sourceContent.title != null) {
                                    (findViewById(R.id.tv_url_title_text_popup) as TextView).text = sourceContent.title
                                }

                                // Only the first image the crawler found is shown, and it uses the
                                // same shared-or-local options rule as the avatar.
                                if (sourceContent.images != null && sourceContent.images.size > 0) {
                                    if (ShootApplication.options != null) {
                                        ImageLoader.getInstance().displayImage(sourceContent.images.get(0), findViewById(R.id.iv_url_preview_popup) as ImageView, ShootApplication.options)
                                    } else {
                                        // The same fallback options as the avatar, rebuilt here
                                        // because this code runs later inside the callback.
                                        val options = DisplayImageOptions.Builder().cacheInMemory(true)
                                                .cacheOnDisk(true).considerExifParams(true)
                                                .showImageOnFail(R.drawable.placeholder_teams)
                                                .showImageForEmptyUri(R.drawable.placeholder_teams)
                                                .showImageOnLoading(R.drawable.placeholder_teams)
                                                .bitmapConfig(Bitmap.Config.RGB_565).build()
                                        // Loads the first preview image into the preview view with
                                        // the fallback options.
                                        ImageLoader.getInstance().displayImage(sourceContent.images.get(0), findViewById(R.id.iv_url_preview_popup) as ImageView, options)
                                    }
                                }

                                (findViewById(R.id.ll_loading_url_popup) as LinearLayout).visibility = View.GONE
                                (findViewById(R.id.iv_url_preview_popup) as ImageView).visibility = View.VISIBLE
                            }
                        }
                    }

                    // The crawler fetches the page and reports back through onPos, so the popup is
                    // shown before any preview data exists.
                    crawler.makePreview(callback, commentText)

                    (findViewById(R.id.ll_url_cell_popup) as LinearLayout).setOnClickListener(object : View.OnClickListener {
                        // Tapping the preview opens the link in whatever app handles ACTION_VIEW
                        // for it.
                        override fun onClick(p0: View?) {
                            // The URL is read from the comment again at tap time, not taken from
                            // the text checked above.
                            var url_final = (quotedComment as CommentsModel).comment

                            if (!url_final.startsWith("http://") && !url_final.startsWith("https://")) {
                                url_final = "http://" + url_final
                            }

                            // If no installed app can view the URI, startActivity throws
                            // ActivityNotFoundException.
                            val i = Intent(Intent.ACTION_VIEW)
                            i.data = Uri.parse(url_final)
                            startActivity(i)
                        }
                    })
                }
            } else if ((quotedComment as CommentsModel).type == "image") {
                (findViewById(R.id.cv_img_popup) as CardView).visibility = View.VISIBLE
                (findViewById(R.id.tv_comment_text_popup) as TextView).visibility = View.GONE

                (findViewById(R.id.iv_play_popup) as CircleImageView).visibility = View.GONE

                // Image comments show the picture from url in the media card; the play button
                // stays hidden and the text view is gone.
                if (ShootApplication.options != null) {
                    ImageLoader.getInstance().displayImage((quotedComment as CommentsModel).url, findViewById(R.id.iv_msg_img_popup) as ImageView, ShootApplication.options)
                } else {
                    val options = DisplayImageOptions.Builder().cacheInMemory(true)
                            .cacheOnDisk(true).considerExifParams(true)
                            .showImageOnFail(R.drawable.placeholder_teams)
                            .showImageForEmptyUri(R.drawable.placeholder_teams)
                            .showImageOnLoading(R.drawable.placeholder_teams)
                            .bitmapConfig(Bitmap.Config.RGB_565).build()

                    // Loads the image with the local fallback options when no shared options
                    // exist.
                    ImageLoader.getInstance().displayImage((quotedComment as CommentsModel).url, findViewById(R.id.iv_msg_img_popup) as ImageView, options)
                }
            } else if ((quotedComment as CommentsModel).type == "video") {
                (findViewById(R.id.cv_img_popup) as CardView).visibility = View.VISIBLE
                (findViewById(R.id.tv_comment_text_popup) as TextView).visibility = View.GONE

                (findViewById(R.id.iv_play_popup) as CircleImageView).visibility = View.VISIBLE

                // Video comments show the thumbnail, not the video, with the play button on top of
                // it.
                if (ShootApplication.options != null) {
                    ImageLoader.getInstance().displayImage((quotedComment as CommentsModel).thumbnail, findViewById(R.id.iv_msg_img_popup) as ImageView, ShootApplication.options)
                } else {
                    val options = DisplayImageOptions.Builder().cacheInMemory(true)
                            .cacheOnDisk(true).considerExifParams(true)
                            .showImageOnFail(R.drawable.placeholder_teams)
                            .showImageForEmptyUri(R.drawable.placeholder_teams)
                            .showImageOnLoading(R.drawable.placeholder_teams)
                            .bitmapConfig(Bitmap.Config.RGB_565).build()

                    // Same thumbnail load with the local fallback options.
                    ImageLoader.getInstance().displayImage((quotedComment as CommentsModel).thumbnail, findViewById(R.id.iv_msg_img_popup) as ImageView, options)
                }

                // Only the play button starts playback; tapping elsewhere on the thumbnail does
                // nothing.
                findViewById<View>(R.id.iv_play_popup).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        val playIntent = Intent(Intent.ACTION_VIEW)
                        playIntent.setDataAndType(Uri.parse((quotedComment as CommentsModel).url), "video/*")
                        startActivity(playIntent)
                    }
                })
            }
        }
    }

    /**
     * Formats hours:minutes in the device's default time zone, with unpadded hours and two-digit
     * minutes, for example 9:05 gives "9:05" and 14:30 gives "14:30".
     */
    fun initDateText(strDate: Date): String {
        return strDate.hours.toString() + ":" + (if (strDate.minutes < 10) "0" else "") + strDate.minutes
    }

    /**
     * Back closes the popup the same way the close icon does.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * attachBaseContext runs before onCreate, so every resource this activity loads goes through
     * the context built from ShootApplication.language.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(MyContextWrapper.wrap(newBase, ShootApplication.language))
    }

    /**
     * Static handoff slot shared by all instances: whoever opens the popup writes the comment here
     * first.
     */
    companion object {
        /**
         * Starts as a new, unsaved ParseObject of class "Comments", so it is never null, and
         * onCreate always enters its main branch even if no caller has set it.
         */
        var quotedComment: ParseObject? = ParseObject.create("Comments")
    }
}
