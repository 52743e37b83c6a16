/*
 * Binds a list of comment models into a RecyclerView for a profile screen. Each row shows one
 * comment (text, image or video), an optional quoted comment and, when the comment carries a news
 * item, a card for that news. onCreateViewHolder picks one of three layouts from the code
 * getItemViewType returns, and MyViewHolder looks up every subview by id once so onBindViewHolder
 * can fill them. Binding hides or resets views first and then shows only what the current model
 * needs, and link previews arrive through TextCrawler callbacks that check the holder still shows
 * the same model. News likes are edited on the Parse object and saved in the background, while a
 * partial rebind with an Int payload refreshes only the comment score.
 */
package shoot.karizma.com.shoot.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.Uri
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.leocardz.link.preview.library.LinkPreviewCallback
import com.leocardz.link.preview.library.SourceContent
import com.leocardz.link.preview.library.TextCrawler
import com.makeramen.roundedimageview.RoundedImageView
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.parse.ParseUser

import de.hdodenhof.circleimageview.CircleImageView

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.activity.CommentPopUpActivity
import shoot.karizma.com.shoot.model.CommentsModel
import shoot.karizma.com.shoot.utils.UtilDateTime
import shoot.karizma.com.shoot.utils.UtilsGenerale

/**
 * Keeps the context used for inflating, loading fonts and launching activities, and renders
 * listItems by reference: the adapter reads it by position without copying it, so a caller that
 * changes the list must also notify the adapter before the next layout.
 */
class ProfileCommentsAdapter(internal var context: Context, internal var listItems: MutableList<CommentsModel>) : RecyclerView.Adapter<ProfileCommentsAdapter.MyViewHolder>() {
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder. VID_ME is
     * never compared there, so any code other than TEXT_ME or IMG_ME falls through to the video
     * layout.
     */
    val TEXT_ME = 2
    val IMG_ME = 3
    val VID_ME = 5
    /**
     * Built once in init from the constructor context and reused for every row inflation.
     */
    private val inflater: LayoutInflater
    private val PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 21


    init {
        inflater = LayoutInflater.from(context)

        // This companion field is shared by every adapter instance, and each new adapter replaces
        // it with a view built from the application context.
        ivchecked = RoundedImageView(this.context.applicationContext)
    }

    /**
     * Inflates the chosen layout without attaching it, because RecyclerView attaches rows itself.
     * All three layouts go through the same MyViewHolder, whose init casts every looked-up id to a
     * non-null type, so each layout must contain all of those ids with matching view classes or
     * holder creation throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        if (viewType == TEXT_ME) {
            val view = inflater.inflate(R.layout.profile_txt_comment_item, parent, false)
            return MyViewHolder(view)
        } else if (viewType == IMG_ME) {
            val view = inflater.inflate(R.layout.profile_img_comment_item, parent, false)
            return MyViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.profile_video_comment_item, parent, false)
            return MyViewHolder(view)
        }

    }


    /**
     * Maps the model's type string to a layout code: "image" gives IMG_ME and "video" gives
     * VID_ME, while "text", an unknown type or any other value gives TEXT_ME.
     */
    override fun getItemViewType(position: Int): Int {
        if (listItems[position].equals("text")) {
            return TEXT_ME
        } else if (listItems[position].type.equals("image")) {
            return IMG_ME
        } else if (listItems[position].type.equals("video")) {
            return VID_ME
        } else
            return TEXT_ME
    }

    /**
     * Fills the row for listItems[position] in a fixed order: header and news-card visibility,
     * comment text and avatar, like and quote icons, the quoted-comment block, the comment's own
     * media, and finally the news card. Holders are recycled between rows, so any view that one
     * row hides or changes must be set again here for the next row that needs it.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val current = listItems[position]
        // The font is read from assets on every bind and applied to each text view filled below.
        val typeface = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")
        // Card and header start visible and are hidden only when the previous row points to the
        // same news objectId. For example, if rows 3 and 4 share a news item, row 4 hides its card
        // and header and row 3 keeps them, so the list reads as one news card followed by its
        // comments only when the list is grouped by news.
        holder.news_cell_profile.visibility = View.VISIBLE
        holder.ll_comment_header_profile.visibility = View.VISIBLE
        if (position > 0 && current.news != null && listItems[position - 1].news != null) {
            if (current.news!!.objectId.equals(listItems[position - 1].news!!.objectId)) {
                holder.news_cell_profile.visibility = View.GONE
                holder.ll_comment_header_profile.visibility = View.GONE
            }
        }

        holder.tv_comment_owner_name_profile.typeface = typeface
        holder.tv_comment_text_profile.typeface = typeface
        holder.tv_nb_like_comment_profile.typeface = typeface
        holder.tv_time_comment_profile.typeface = typeface
        holder.tv_comment_owner_name_profile.text = current.sender.pseudoName
        holder.tv_time_comment_profile.text = UtilDateTime.formatTime(context, current.createdAt)
        // The score is likes minus dislikes. For example, 5 likes and 2 dislikes show "3", and 1
        // like with 4 dislikes shows "-3". The payload bind recomputes the score the same way.
        holder.tv_nb_like_comment_profile.text = (current.likes.size - current.dislikes.size).toString()
        holder.tv_comment_text_profile.text = current.comment

        // Both branches choose the avatar the same way and differ only in the display options.
        // Sizes are tried in the order small, medium, large. A sender with no avatar field still
        // triggers a load call with a single-space URI. A sender whose avatar has none of the
        // three sizes gets no call at all, so the view keeps what it last showed.
        if (ShootApplication.options != null) {
            if (current.sender.has("avatar")) {
                if (current.sender.avatar.has("small")) {
                    ImageLoader.getInstance().displayImage(current.sender.avatar.small, holder.iv_avatar_comment_profile, ShootApplication.options)
                } else if (current.sender.avatar.has("medium")) {
                    ImageLoader.getInstance().displayImage(current.sender.avatar.medium, holder.iv_avatar_comment_profile, ShootApplication.options)
                } else if (current.sender.avatar.has("large")) {
                    ImageLoader.getInstance().displayImage(current.sender.avatar.large, holder.iv_avatar_comment_profile, ShootApplication.options)
                }
            } else {
                ImageLoader.getInstance().displayImage(" ", holder.iv_avatar_comment_profile, ShootApplication.options)

            }
        } else {
            // Fallback options for when ShootApplication.options is null: memory and disk caching,
            // EXIF orientation, RGB_565 bitmaps, and placeholder_teams for loading, empty URI and
            // failure. The same chain is built again at each image site below, so a change here
            // must be repeated at each copy to keep them alike.
            val options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams).showImageForEmptyUri(R.drawable.placeholder_teams).showImageOnLoading(R.drawable.placeholder_teams).bitmapConfig(Bitmap.Config.RGB_565).build()
            if (current.sender.has("avatar")) {
                if (current.sender.avatar.has("small")) {
                    ImageLoader.getInstance().displayImage(current.sender.avatar.small, holder.iv_avatar_comment_profile, options)
                } else if (current.sender.avatar.has("medium")) {
                    ImageLoader.getInstance().displayImage(current.sender.avatar.medium, holder.iv_avatar_comment_profile, options)
                } else if (current.sender.avatar.has("large")) {
                    ImageLoader.getInstance().displayImage(current.sender.avatar.large, holder.iv_avatar_comment_profile, options)
                }
            } else {
                ImageLoader.getInstance().displayImage(" ", holder.iv_avatar_comment_profile, options)

            }
        }
        // Icons are set only for a signed-in user. The like icon shows the thumb when the user's
        // objectId is in likes, and the quote icon shows the alternate reply drawable when the id
        // is in quotes. With no user, or a null list, that icon keeps its previous image.
        if (ParseUser.getCurrentUser() != null) {
            if (current.likes != null) {
                if (current.likes.contains(ParseUser.getCurrentUser().objectId)) {
                    holder.iv_like_comment_profile.setImageResource(R.drawable.like_thumb)
                } else {
                    holder.iv_like_comment_profile.setImageResource(R.drawable.like_gray)
                }
            }
            if (current.dislikes != null) {
                if (current.dislikes.contains(ParseUser.getCurrentUser().objectId)) {
                }
            }
            if (current.quotes != null) {
                if (current.quotes.contains(ParseUser.getCurrentUser().objectId)) {
                    holder.iv_quote_comment_profile.setImageResource(R.drawable.reply_copy_2)
                } else {
                    holder.iv_quote_comment_profile.setImageResource(R.drawable.reply)
                }
            }
        }

        // Toggles the current user's like on the comment and saves it
        holder.ll_like_comment_profile.setOnClickListener(CommentLikeClickListener(current, holder))
        // Every view of the quoted-comment block is hidden before the quote is read, so a recycled
        // holder never shows a stale quote. The branch below turns on only the views its quote
        // type needs.
        holder.ll_comment_header_quote_profile.visibility = View.GONE
        holder.tv_comment_owner_name_quote_cell_profile.visibility = View.GONE
        holder.ll_url_cell_quote_profile.visibility = View.GONE
        holder.cs_url_preview_quote_profile.visibility = View.GONE
        holder.ll_loading_url_quote_profile.visibility = View.GONE
        holder.ll_quote_cell_profile.visibility = View.GONE
        holder.tv_comment_text_quote_cell_profile.visibility = View.GONE
        holder.cv_quote_cell_profile.visibility = View.GONE
        holder.iv_msg_img_quote_cell_profile.visibility = View.GONE
        holder.iv_play_quote_cell_profile.visibility = View.GONE
        // The quote is read from the model's "quote" field. Inside this branch the quoted sender's
        // name is always shown. If the quoted text is a valid URL, a link preview starts in
        // addition to the type-specific content picked further down.
        if (current.has("quote")) {
            if (current.get("quote") as CommentsModel != null) {
                holder.ll_comment_header_quote_profile.visibility = View.VISIBLE
                holder.tv_comment_owner_name_quote_cell_profile.visibility = View.VISIBLE
                holder.tv_comment_owner_name_quote_cell_profile.text = (current.getParseObject("quote") as CommentsModel).sender.pseudoName
                if (URLUtil.isValidUrl((current.getParseObject("quote") as CommentsModel).comment)) {

                    holder.ll_url_cell_quote_profile.visibility = View.VISIBLE
                    holder.cs_url_preview_quote_profile.visibility = View.VISIBLE
                    holder.ll_loading_url_quote_profile.visibility = View.VISIBLE
                    // A new crawler starts on each bind and answers asynchronously through onPos.
                    // Here the preview card is shown together with the loading row, before any
                    // result arrives.
                    val crawler = TextCrawler()
                    val callback = object : LinkPreviewCallback {
                        override fun onPre() {
                        }

                        override fun onPos(sourceContent: SourceContent, isNull: Boolean) {
                            // By the time the preview returns, the holder may have been recycled
                            // for another row. Comparing the model at its current adapterPosition
                            // by identity drops those stale results, and getOrNull returns null
                            // for NO_POSITION (-1) or an index past a shrunken list, which also
                            // drops the result.
                            if (listItems.getOrNull(holder.adapterPosition) !== current) return
                            holder.ll_loading_url_quote_profile.visibility = View.GONE
                            // When isNull is true only the loading row is hidden; the title and
                            // preview image are left as they were.
                            if (!isNull) {
                                holder.tv_url_title_text_quote_profile.text = sourceContent.title
                                // Only the first image the crawler found is loaded into the
                                // preview.
                                if (sourceContent.images != null && sourceContent.images.isNotEmpty()) {
                                    ImageLoader.getInstance().displayImage(sourceContent.images[0], holder.iv_url_preview_quote_profile)
                                }
                            }
                        }
                    }
                    crawler.makePreview(callback, (current.get("quote") as CommentsModel).comment)

                }
                // The quote type picks the visible content. Text shows the quoted comment, image
                // loads its url, and video loads its thumbnail and adds a play button. Any other
                // type leaves only the header with the sender name visible.
                if ((current.get("quote") as CommentsModel).type.equals("text")) {
                    holder.ll_quote_cell_profile.visibility = View.VISIBLE
                    holder.tv_comment_text_quote_cell_profile.visibility = View.VISIBLE
                    holder.tv_comment_text_quote_cell_profile.text = (current.getParseObject("quote") as CommentsModel).comment
                } else if ((current.get("quote") as CommentsModel).type.equals("image")) {
                    holder.ll_quote_cell_profile.visibility = View.VISIBLE
                    holder.cv_quote_cell_profile.visibility = View.VISIBLE
                    holder.iv_msg_img_quote_cell_profile.visibility = View.VISIBLE
                    if (ShootApplication.options != null) {
                        ImageLoader.getInstance().displayImage((current.getParseObject("quote") as CommentsModel).url, holder.iv_msg_img_quote_cell_profile, ShootApplication.options)
                    } else {
                        val options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams).showImageForEmptyUri(R.drawable.placeholder_teams).showImageOnLoading(R.drawable.placeholder_teams).bitmapConfig(Bitmap.Config.RGB_565).build()
                        ImageLoader.getInstance().displayImage((current.getParseObject("quote") as CommentsModel).url, holder.iv_msg_img_quote_cell_profile, options)
                    }
                } else if ((current.get("quote") as CommentsModel).type.equals("video")) {
                    holder.ll_quote_cell_profile.visibility = View.VISIBLE
                    holder.cv_quote_cell_profile.visibility = View.VISIBLE
                    holder.iv_msg_img_quote_cell_profile.visibility = View.VISIBLE
                    holder.iv_play_quote_cell_profile.visibility = View.VISIBLE
                    if (ShootApplication.options != null) {
                        ImageLoader.getInstance().displayImage((current.getParseObject("quote") as CommentsModel).thumbnail, holder.iv_msg_img_quote_cell_profile, ShootApplication.options)
                    } else {
                        val options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams).showImageForEmptyUri(R.drawable.placeholder_teams).showImageOnLoading(R.drawable.placeholder_teams).bitmapConfig(Bitmap.Config.RGB_565).build()
                        ImageLoader.getInstance().displayImage((current.getParseObject("quote") as CommentsModel).thumbnail, holder.iv_msg_img_quote_cell_profile, options)
                    }
                    holder.iv_play_quote_cell_profile.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            val myIntent = Intent(Intent.ACTION_VIEW)
                            myIntent.setDataAndType(Uri.parse((current.getParseObject("quote") as CommentsModel).url), "video/*")
                            context.startActivity(myIntent)
                        }
                    })
                }
            }
        }

        // Set on every bind, including rows without a quote. The tap passes the quote through a
        // static field on CommentPopUpActivity rather than through the intent, so the field is
        // assigned just before the launch and holds the last tapped quote afterwards.
        holder.ll_quote_cell_profile.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                val intent = Intent(context, CommentPopUpActivity::class.java)
                CommentPopUpActivity.quotedComment = current.quote
                context.startActivity(intent)
            }
        })
        // Text comments hide all three of their own link-preview views first. If the whole comment
        // is a valid URL, the cell and loading row are shown, and the preview card appears only
        // once a non-null result arrives.
        if (current.type.equals("text")) {
            holder.tv_nb_like_comment_profile.typeface = typeface
            holder.tv_comment_text_profile.text = current.comment
            holder.ll_url_cell_profile.visibility = View.GONE
            holder.ll_loading_url_profile.visibility = View.GONE
            holder.cs_url_preview_profile.visibility = View.GONE
            if (URLUtil.isValidUrl(current.comment)) {

                holder.ll_url_cell_profile.visibility = View.VISIBLE
                holder.ll_loading_url_profile.visibility = View.VISIBLE
                val crawler = TextCrawler()
                val callback = object : LinkPreviewCallback {
                    override fun onPre() {
                    }

                    override fun onPos(sourceContent: SourceContent, isNull: Boolean) {
                        // Same stale-result check as the quote preview: a result for a holder that
                        // now shows another model is ignored.
                        if (listItems.getOrNull(holder.adapterPosition) !== current) return
                        holder.ll_loading_url_profile.visibility = View.GONE
                        if (!isNull) {
                            holder.cs_url_preview_profile.visibility = View.VISIBLE
                            holder.tv_url_title_text_profile.text = sourceContent.title
                            if (sourceContent.images != null && sourceContent.images.isNotEmpty()) {
                                ImageLoader.getInstance().displayImage(sourceContent.images[0], holder.iv_url_preview_profile)
                            }
                        }
                    }
                }
                crawler.makePreview(callback, current.comment)

            }
        } else if (current.type.equals("image")) {
            // An image comment loads its full url into the message image, while a video comment
            // below loads only its thumbnail.
            if (ShootApplication.options != null) {
                ImageLoader.getInstance().displayImage(current.url, holder.iv_msg_img_profile, ShootApplication.options)
            } else {
                val options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams).showImageForEmptyUri(R.drawable.placeholder_teams).showImageOnLoading(R.drawable.placeholder_teams).bitmapConfig(Bitmap.Config.RGB_565).build()
                ImageLoader.getInstance().displayImage(current.url, holder.iv_msg_img_profile, options)
            }
        } else if (current.type.equals("video")) {
            // The video's thumbnail fills the message image, and the play button opens the
            // comment's url in an external video app.
            if (ShootApplication.options != null) {
                ImageLoader.getInstance().displayImage(current.thumbnail, holder.iv_msg_img_profile, ShootApplication.options)
            } else {
                val options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams).showImageForEmptyUri(R.drawable.placeholder_teams).showImageOnLoading(R.drawable.placeholder_teams).bitmapConfig(Bitmap.Config.RGB_565).build()
                ImageLoader.getInstance().displayImage(current.thumbnail, holder.iv_msg_img_profile, options)
            }
            holder.iv_play_profile.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val myIntent = Intent(Intent.ACTION_VIEW)
                    myIntent.setDataAndType(Uri.parse(current.url), "video/*")
                    context.startActivity(myIntent)
                }
            })
        }

        // like and menuShown are locals captured by the click listeners created in this bind, so
        // each bind starts them fresh and each holder's listeners share one pair. like becomes
        // true only when the signed-in user is already in the news likes.
        var like = false
        var menuShown = false
        holder.tv_date_news_item_profile.typeface = typeface
        holder.tv_nb_comments_news_item_profile.typeface = typeface
        holder.tv_nb_likes_news_item_profile.typeface = typeface
        holder.tv_nb_views_news_item_profile.typeface = typeface
        holder.tv_news_title_item_profile.typeface = typeface
        holder.tv_news_type_item_profile.typeface = typeface
        // Everything from here down to the like listener, including the news click handlers, is
        // bound only when the comment has a news item.
        if (current.news != null) {
            holder.tv_date_news_item_profile.text = getDateString(context, current.news!!.createdAt)
            // Counts go through getWithK, so 1500 comments show as "1.50k" and 999 shows as "999".
            holder.tv_nb_comments_news_item_profile.text = getWithK(current.news!!.comments.toInt())
            holder.tv_nb_likes_news_item_profile.text = getWithK(current.news!!.likes.size)
            holder.tv_nb_views_news_item_profile.text = getWithK(current.news!!.nbViews.toInt())
            var image_thumb = ""
            // Only the first thumbnail entry is used, and the value stays empty when the thumbnail
            // list is empty. Sizes are tried in the order medium, large, small, and the value stays
            // empty if none is present.
            if (current.news!!.thumbnail.isNotEmpty() && current.news!!.thumbnail[0].has("medium")) {
                image_thumb = current.news!!.thumbnail[0].medium
            } else if (current.news!!.thumbnail.isNotEmpty() && current.news!!.thumbnail[0].has("large")) {
                image_thumb = current.news!!.thumbnail[0].large
            } else if (current.news!!.thumbnail.isNotEmpty() && current.news!!.thumbnail[0].has("small")) {
                image_thumb = current.news!!.thumbnail[0].small
            }
            holder.tv_news_title_item_profile.text = UtilsGenerale.getlanguage(current.news!!.title)
            // The source logo uses the same medium, large, small order as the thumbnail. It stays
            // empty when the source, its image, or all three sizes are missing, and an empty value
            // hides the type icon further down.
            var srcLogo = ""

            if (current.news!!.source != null) {
                if (current.news!!.source!!.image != null) {
                    if (current.news!!.source!!.image!!.has("medium")) {
                        srcLogo = current.news!!.source!!.image!!.medium
                    } else if (current.news!!.source!!.image!!.has("large")) {
                        srcLogo = current.news!!.source!!.image!!.large
                    } else if (current.news!!.source!!.image!!.has("small")) {
                        srcLogo = current.news!!.source!!.image!!.small
                    }
                }
            }
            holder.tv_news_title_item_profile.text = UtilsGenerale.getlanguage(current.news!!.title)

            // The type icon is made visible first, so a holder hidden on an earlier bind can show
            // it again. It then shows the app icon when sourceShoot is set, which takes precedence
            // over any logo, otherwise the source logo if one was found; with neither, it is
            // hidden.
            if (ShootApplication.options != null) {
                ImageLoader.getInstance().displayImage(image_thumb, holder.iv_news_thumbnail_item_profile, ShootApplication.options)
                holder.iv_news_type_item_profile.visibility = View.VISIBLE
                if (current.news!!.sourceShoot) {
                    holder.iv_news_type_item_profile.setImageResource(R.drawable.icon)
                } else if (srcLogo.length != 0) {
                    ImageLoader.getInstance().displayImage(srcLogo, holder.iv_news_type_item_profile, ShootApplication.options)

                } else {
                    holder.iv_news_type_item_profile.visibility = View.GONE
                }
            } else {
                val options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams).showImageForEmptyUri(R.drawable.placeholder_teams).showImageOnLoading(R.drawable.placeholder_teams).bitmapConfig(Bitmap.Config.RGB_565).build()
                ImageLoader.getInstance().displayImage(image_thumb, holder.iv_news_thumbnail_item_profile, options)
                holder.iv_news_type_item_profile.visibility = View.VISIBLE
                if (current.news!!.sourceShoot) {
                    holder.iv_news_type_item_profile.setImageResource(R.drawable.icon)
                } else if (srcLogo.length != 0) {
                    ImageLoader.getInstance().displayImage(srcLogo, holder.iv_news_type_item_profile, options)

                } else {
                    holder.iv_news_type_item_profile.visibility = View.GONE
                }
            }

            // The category label is written only when both the category and its name exist;
            // otherwise the view keeps its earlier text.
            if (current.news!!.category != null) {
                if (current.news!!.category!!.name != null) {
                    holder.tv_news_type_item_profile.text = UtilsGenerale.getlanguage(current.news!!.category!!.name!!)
                }
            }
            // A news item with a "video" field gets the video badge and a visible play button.
            // Without one, it gets the image badge and the play button is hidden.
            if (current.news!!.has("video")) {
                holder.iv_news_format_profile.setImageResource(R.drawable.type_video)
                holder.iv_play_news_profile.setVisibility(View.VISIBLE)
            } else {
                holder.iv_news_format_profile.setImageResource(R.drawable.image_type)
                holder.iv_play_news_profile.setVisibility(View.GONE)
            }
            // Shows or hides the news option menu
            holder.iv_option_menu_profile.setOnClickListener(object : View.OnClickListener {
                // Each tap flips both the flag and the menu's visibility. The flag starts false on
                // every bind, so the first tap after a bind always makes the menu visible.
                override fun onClick(v: View) {
                    if (menuShown) {
                        holder.ll_menu_news_profile.visibility = View.GONE
                        menuShown = false
                    } else {
                        holder.ll_menu_news_profile.visibility = View.VISIBLE
                        menuShown = true
                    }
                }
            })


            holder.news_cell_profile.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The "video" field is checked again at tap time, so tapping the card of a
                    // news item without video does nothing. With video, the tap opens video.large
                    // in an external player.
                    if (current.news!!.has("video")) {
                        val myIntent = Intent(Intent.ACTION_VIEW)
                        myIntent.setDataAndType(Uri.parse(current.news!!.video.large), "video/*")
                        context.startActivity(myIntent)
                    }
                }
            })
            // Same action as tapping the card: opens the news video's large url when the news has
            // a video.
            holder.iv_play_news_profile.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (current.news!!.has("video")) {


                        val myIntent = Intent(Intent.ACTION_VIEW)
                        myIntent.setDataAndType(Uri.parse(current.news!!.video.large), "video/*")
                        context.startActivity(myIntent)
                    }
                }
            })
            // The blue heart is set when the signed-in user already likes the news, and the gray
            // one otherwise. With no user signed in, the icon keeps whatever it showed before.
            if (ParseUser.getCurrentUser() != null) {
                if (current.news!!.likes.contains(ParseUser.getCurrentUser().objectId)) {
                    like = true
                    holder.iv_like_news_item_profile.setImageResource(R.drawable.like_heart_blue)
                } else {
                    holder.iv_like_news_item_profile.setImageResource(R.drawable.like_gray)
                }
            }
            // Toggles the current user's like on the news and saves it
            holder.iv_like_news_item_profile.setOnClickListener(object : View.OnClickListener {
                // Does nothing without a signed-in user. addUnique keeps the id from being added
                // twice, and removeAll drops every copy of it. The count is read back from the
                // local likes list before the save finishes, so a list of 4 without the user shows
                // 5 right after the tap. The save runs without waiting for the server.
                override fun onClick(v: View) {
                    if (ParseUser.getCurrentUser() != null) {
                        val userId = ParseUser.getCurrentUser().objectId
                        if (like) {
                            current.news!!.removeAll("likes", listOf(userId))
                            holder.iv_like_news_item_profile.setImageResource(R.drawable.like_gray)
                            like = false
                        } else {
                            current.news!!.addUnique("likes", userId)
                            holder.iv_like_news_item_profile.setImageResource(R.drawable.like_heart_blue)
                            like = true
                        }
                        holder.tv_nb_likes_news_item_profile.text = getWithK(current.news!!.likes.size)
                        current.news!!.saveInBackground()
                    }
                }
            })
        }
        holder.ll_url_cell_profile.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                var url = current.comment
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://$url"
                }
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                context.startActivity(browserIntent)
            }
        })


    }

    /**
     * Partial rebind. When the first payload is an Int, only the score text is recomputed as likes
     * minus dislikes and the rest of the row stays as it is. A first payload of any other type
     * changes nothing. An empty payload list goes to super, which performs the full
     * onBindViewHolder.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int, payload: MutableList<Any>) {
        val model = listItems[position]
        if (payload.isNotEmpty()) {
            if (payload[0] is Int) {
                holder.tv_nb_like_comment_profile.text = (model.likes.size - model.dislikes.size).toString()
            }
        } else
            super.onBindViewHolder(holder, position, payload)

    }


    override fun getItemCount(): Int {
        return listItems.size
    }

    /**
     * Formats a Date as hours, a colon and minutes, padding minutes to two digits but not hours:
     * 9:05 gives "9:05" and 14:30 gives "14:30". It uses Date's hour and minute getters, which
     * read the default time zone.
     */
    fun initDateText(strDate: Date): String {
        val h = strDate.hours.toString()
        // m holds only the padding: "0" for minutes 0 to 9 and empty otherwise, so 7 minutes end
        // up as "07".
        val m = ((if (strDate.minutes < 10) "0" else "")
        )
        val m1 = strDate.minutes.toString()
        val strDateFinal = "$h:$m$m1"
        return strDateFinal
    }

    /**
     * Builds day-month-year text with a two-digit day and a four-digit year, but the month
     * unpadded and computed by hand. Date.month counts from 0, so 1 is added; day 5 of the third
     * month gives "05-3-" followed by the year. The context parameter is not read.
     */
    fun getDateString(context: Context, date: Date): String {

        val dateformat = SimpleDateFormat("dd", Locale.getDefault())
        val yearformat = SimpleDateFormat("yyyy", Locale.getDefault())
        val monthNumber = date.month + 1

        return dateformat.format(date) + "-" + monthNumber + "-" + yearformat.format(date)

    }

    /**
     * Turns on the view's drawing cache, copies it into a new bitmap, and turns the cache off
     * again, so the result no longer depends on the cache. A view with zero width or height has no
     * cache to copy.
     */
    fun takeScreenShot(v: View): Bitmap {
        v.isDrawingCacheEnabled = true
        val b = Bitmap.createBitmap(v.drawingCache)
        v.isDrawingCacheEnabled = false
        return b
    }

    /**
     * Values of 1000 or more are divided by 1000 and printed with two decimals and a "k": 1500
     * gives "1.50k" and 2000 gives "2.00k". The default locale picks the decimal separator, so
     * some locales print "1,50k". Values below 1000, including negatives, are returned as plain
     * integers.
     */
    fun getWithK(nb: Int): String {
        var nbText = ""
        if (nb >= 1000) {
            nbText = String.format("%.02f", nb / 1000.toFloat())
            nbText = "" + nbText + "k"
        } else {
            nbText = nb.toString()
        }
        return nbText


    }

    /**
     * Looks up every subview of an inflated row once, so binds reuse the references instead of
     * searching again. The fields cover the comment, its quote, link previews and the news card,
     * so any of the three layouts must provide them all.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ll_quote_cell_profile: LinearLayout
        var ll_url_cell_profile: LinearLayout
        var iv_url_preview_profile: ImageView
        var ll_loading_url_profile: LinearLayout
        var cs_url_preview_profile: CardView
        var cs_url_preview_quote_profile: CardView
        var ll_loading_url_quote_profile: LinearLayout
        var ll_url_cell_quote_profile: LinearLayout
        var iv_url_preview_quote_profile: ImageView
        var tv_url_title_text_quote_profile: TextView
        var tv_url_title_text_profile: TextView
        var ll_comment_header_quote_profile: LinearLayout
        var tv_comment_owner_name_quote_cell_profile: TextView
        var tv_comment_text_quote_cell_profile: TextView
        var cv_quote_cell_profile: CardView
        var iv_play_quote_cell_profile: CircleImageView
        var iv_msg_img_quote_cell_profile: ImageView
        var tv_nb_like_comment_profile: TextView
        var tv_time_comment_profile: TextView
        var tv_comment_owner_name_profile: TextView
        var tv_comment_text_profile: TextView
        var iv_like_comment_profile: ImageView
        var iv_msg_img_profile: ImageView
        var iv_quote_comment_profile: ImageView
        var iv_avatar_comment_profile: CircleImageView
        var iv_play_profile: CircleImageView
        var ll_like_comment_profile: LinearLayout
        var ll_quote_comment_profile: LinearLayout
        var ll_comment_header_profile: LinearLayout
        var ll_comment_profile: LinearLayout
        var tv_nb_likes_news_item_profile: TextView
        var tv_nb_views_news_item_profile: TextView
        var tv_nb_comments_news_item_profile: TextView
        var tv_date_news_item_profile: TextView
        var tv_news_title_item_profile: TextView
        var tv_news_type_item_profile: TextView
        var iv_news_thumbnail_item_profile: ImageView
        var iv_news_type_item_profile: ImageView
        var iv_news_format_profile: ImageView
        var iv_play_news_profile: ImageView
        var iv_option_menu_profile: ImageView
        var ll_menu_news_profile: LinearLayout
        var news_cell_profile: RelativeLayout
        var iv_share_news_item_profile: ImageView
        var iv_like_news_item_profile: ImageView

        /**
         * Each cast is to a non-null type, so an id that is missing, or bound to a different view
         * class, makes construction throw before any bind runs.
         */
        init {

            ll_quote_cell_profile = itemView.findViewById<View>(R.id.ll_quote_cell_profile) as LinearLayout
            ll_url_cell_profile = itemView.findViewById<View>(R.id.ll_url_cell_profile) as LinearLayout
            iv_url_preview_profile = itemView.findViewById<View>(R.id.iv_url_preview_profile) as ImageView
            ll_loading_url_profile = itemView.findViewById<View>(R.id.ll_loading_url_profile) as LinearLayout
            cs_url_preview_profile = itemView.findViewById<View>(R.id.cs_url_preview_profile) as CardView
            cs_url_preview_quote_profile = itemView.findViewById<View>(R.id.cs_url_preview_quote_profile) as CardView
            ll_loading_url_quote_profile = itemView.findViewById<View>(R.id.ll_loading_url_quote_profile) as LinearLayout
            ll_url_cell_quote_profile = itemView.findViewById<View>(R.id.ll_url_cell_quote_profile) as LinearLayout
            iv_url_preview_quote_profile = itemView.findViewById<View>(R.id.iv_url_preview_quote_profile) as ImageView
            tv_url_title_text_quote_profile = itemView.findViewById<View>(R.id.tv_url_title_text_quote_profile) as TextView
            tv_url_title_text_profile = itemView.findViewById<View>(R.id.tv_url_title_text_profile) as TextView
            ll_quote_cell_profile = itemView.findViewById<View>(R.id.ll_quote_cell_profile) as LinearLayout
            ll_comment_header_quote_profile = itemView.findViewById<View>(R.id.ll_comment_header_quote_profile) as LinearLayout
            tv_comment_owner_name_quote_cell_profile = itemView.findViewById<View>(R.id.tv_comment_owner_name_quote_cell_profile) as TextView
            tv_comment_text_quote_cell_profile = itemView.findViewById<View>(R.id.tv_comment_text_quote_cell_profile) as TextView
            cv_quote_cell_profile = itemView.findViewById<View>(R.id.cv_quote_cell_profile) as CardView
            iv_play_quote_cell_profile = itemView.findViewById<View>(R.id.iv_play_quote_cell_profile) as CircleImageView
            iv_msg_img_quote_cell_profile = itemView.findViewById<View>(R.id.iv_msg_img_quote_cell_profile) as ImageView
            tv_nb_like_comment_profile = itemView.findViewById<View>(R.id.tv_nb_like_comment_profile) as TextView
            tv_time_comment_profile = itemView.findViewById<View>(R.id.tv_time_comment_profile) as TextView
            tv_comment_owner_name_profile = itemView.findViewById<View>(R.id.tv_comment_owner_name_profile) as TextView
            tv_comment_text_profile = itemView.findViewById<View>(R.id.tv_comment_text_profile) as TextView
            iv_like_comment_profile = itemView.findViewById<View>(R.id.iv_like_comment_profile) as ImageView
            iv_msg_img_profile = itemView.findViewById<View>(R.id.iv_msg_img_profile) as ImageView
            iv_quote_comment_profile = itemView.findViewById<View>(R.id.iv_quote_comment_profile) as ImageView
            iv_avatar_comment_profile = itemView.findViewById<View>(R.id.iv_avatar_comment_profile) as CircleImageView
            iv_play_profile = itemView.findViewById<View>(R.id.iv_play_profile) as CircleImageView
            ll_like_comment_profile = itemView.findViewById<View>(R.id.ll_like_comment_profile) as LinearLayout
            ll_quote_comment_profile = itemView.findViewById<View>(R.id.ll_quote_comment_profile) as LinearLayout
            ll_comment_header_profile = itemView.findViewById<View>(R.id.ll_comment_header_profile) as LinearLayout
            ll_comment_profile = itemView.findViewById<View>(R.id.ll_comment_profile) as LinearLayout

            tv_nb_likes_news_item_profile = itemView.findViewById<View>(R.id.tv_nb_likes_news_item_profile) as TextView
            tv_nb_views_news_item_profile = itemView.findViewById<View>(R.id.tv_nb_views_news_item_profile) as TextView
            tv_nb_comments_news_item_profile = itemView.findViewById<View>(R.id.tv_nb_comments_news_item_profile) as TextView
            tv_date_news_item_profile = itemView.findViewById<View>(R.id.tv_date_news_item_profile) as TextView
            tv_news_title_item_profile = itemView.findViewById<View>(R.id.tv_news_title_item_profile) as TextView
            tv_news_type_item_profile = itemView.findViewById<View>(R.id.tv_news_type_item_profile) as TextView
            iv_news_thumbnail_item_profile = itemView.findViewById<View>(R.id.iv_news_thumbnail_item_profile) as ImageView
            iv_news_type_item_profile = itemView.findViewById<View>(R.id.iv_news_type_item_profile) as ImageView
            iv_news_format_profile = itemView.findViewById<View>(R.id.iv_news_format_profile) as ImageView
            iv_play_news_profile = itemView.findViewById<View>(R.id.iv_play_news_profile) as ImageView
            iv_option_menu_profile = itemView.findViewById<View>(R.id.iv_option_menu_profile) as ImageView
            ll_menu_news_profile = itemView.findViewById<View>(R.id.ll_menu_news_profile) as LinearLayout
            news_cell_profile = itemView.findViewById<View>(R.id.news_cell_profile) as RelativeLayout
            iv_share_news_item_profile = itemView.findViewById<View>(R.id.iv_share_news_item_profile) as ImageView
            iv_like_news_item_profile = itemView.findViewById<View>(R.id.iv_like_news_item_profile) as ImageView

        }
    }

    companion object {
        /**
         * Nullable and left null until the first adapter is created; after that, it holds the view
         * from the most recently created adapter.
         */
        var ivchecked: RoundedImageView? = null
    }
}
