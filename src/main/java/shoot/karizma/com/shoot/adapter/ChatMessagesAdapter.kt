/*
 * Renders a chat thread in a RecyclerView. getItemViewType sorts each MessageLoadingModel row by
 * sender (the logged-in Parse user or anyone else) and by kind (text, link, image, video) into one
 * of eight codes, and onCreateViewHolder turns each code into a layout and a holder class. The
 * full onBindViewHolder fills the holder from the row's commentsModel, loads avatars and media
 * through the global ImageLoader, and crawls link previews with TextCrawler callbacks. It also
 * attaches tap handlers that vote, quote, copy or open other screens; those handlers pass data to
 * the other screens through static fields set just before startActivity. A second onBindViewHolder
 * overload handles change notifications with an Int payload by refreshing only the time, the
 * loaded-state background and the like/dislike counts. Both bind paths read the model's loaded
 * flag to choose between the gradient_bg and ligh_gray_rounded backgrounds.
 */
package shoot.karizma.com.shoot.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.URLUtil
import com.makeramen.roundedimageview.RoundedImageView
import com.parse.ParseUser
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.activity.ChatActivity
import shoot.karizma.com.shoot.model.MessageLoadingModel
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.Uri
import android.support.v7.widget.CardView
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.leocardz.link.preview.library.LinkPreviewCallback
import com.leocardz.link.preview.library.SourceContent
import com.leocardz.link.preview.library.TextCrawler
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.parse.ParseObject
import de.hdodenhof.circleimageview.CircleImageView
import java.util.Date
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.activity.CommentPopUpActivity
import shoot.karizma.com.shoot.activity.CommentsImageViewer
import shoot.karizma.com.shoot.activity.OtherProfileActivity
import shoot.karizma.com.shoot.activity.ProfileActivity
import shoot.karizma.com.shoot.model.CommentsModel

/**
 * Takes the rows to show, a Context used for inflating, fonts, toasts and starting screens, and
 * the ChatActivity that receives quote taps through showQuote. listItems is held by reference and
 * indexed directly by adapter position. Any change the owner makes to that list must be followed
 * by the matching RecyclerView notify call before the next bind reads it.
 */
class ChatMessagesAdapter(
        internal var context: Context, internal var listItems: MutableList<MessageLoadingModel>, var activity: ChatActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type codes returned by getItemViewType and compared with == in onCreateViewHolder.
     * RecyclerView only needs them to be distinct ints. VID_OTHERS has no test of its own and is
     * reached through the final else there.
     */
    val TEXT_OTHERS = 1
    val TEXT_ME = 2
    val IMG_ME = 3
    val IMG_OTHERS = 4
    val VID_ME = 5
    val VID_OTHERS = 6
    val URL_ME = 7
    val URL_OTHERS = 8
    /**
     * Created once in init from the constructor's context and reused for every row inflation in
     * onCreateViewHolder.
     */
    private val inflater: LayoutInflater

    init {
        // Inflation goes through the context passed to the constructor, so row layouts resolve
        // their styles against that context's theme.
        inflater = LayoutInflater.from(context)

        // Each construction replaces the shared companion ivchecked with a new RoundedImageView
        // built on the application context. The value left there therefore belongs to the adapter
        // that was created last.
        ivchecked = RoundedImageView(context.applicationContext)
    }

    /**
     * Inflates the layout that matches viewType and wraps it in a holder whose findViewById
     * lookups run during construction. attachToRoot is false because RecyclerView adds the view
     * itself, while passing parent lets the layout's LayoutParams resolve against it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TEXT_OTHERS) {
            val view = inflater.inflate(R.layout.comments_text_msg_others, parent, false)
            // Text from other users gets the others layout and the holder that the full bind fills
            // through its TextOthersViewHolder branch.
            return TextOthersViewHolder(view)
        } else if (viewType == TEXT_ME) {
            val view = inflater.inflate(R.layout.comments_text_msg_me, parent, false)
            // The current user's text layout is wrapped in TextOthersViewHolder as well, so it is
            // bound by that holder's branch. Every id that class looks up must therefore also
            // exist in comments_text_msg_me.
            return TextOthersViewHolder(view)
        } else if (viewType == IMG_OTHERS) {
            val view = inflater.inflate(R.layout.comments_img_msg_others, parent, false)
            // Image rows get a separate holder class per side, although both classes look up the
            // same set of view ids.
            return ImgOthersViewHolder(view)
        } else if (viewType == IMG_ME) {
            val view = inflater.inflate(R.layout.comments_img_msg_me, parent, false)
            return ImgMeViewHolder(view)
        } else if (viewType == URL_OTHERS) {
            val view = inflater.inflate(R.layout.comments_url_msg_others, parent, false)
            // Both URL holders also look up the row's own preview card (ll_url_cell,
            // ll_loading_url, the title, description and link texts, and iv_url_img), which the
            // image and video holders do not have.
            return UrlOthersViewHolder(view)
        } else if (viewType == URL_ME) {
            val view = inflater.inflate(R.layout.comments_url_msg_me, parent, false)
            return UrlMeViewHolder(view)
        } else if (viewType == VID_ME) {
            val view = inflater.inflate(R.layout.comments_video_msg_me, parent, false)
            // The current user's video layout; its holder adds the iv_play button that starts the
            // video.
            return VidMeViewHolder(view)
        } else {
            // Reached for VID_OTHERS and for any code not tested above, so an unrecognised view
            // type is inflated as another user's video row.
            val view = inflater.inflate(R.layout.comments_video_msg_others, parent, false)
            return VidOthersViewHolder(view)
        }
    }

    // Rows sent by the current user get the "me" layouts; text that is a valid URL gets a URL row.
    override fun getItemViewType(position: Int): Int {
        // With nobody logged in there is no id to compare against, so every row falls to the
        // _OTHERS codes in the last block.
        if (ParseUser.getCurrentUser() != null) {
            // Ownership is decided by comparing the objectId strings of the message's sender and
            // the current user. Equal ids select the _ME codes.
            if (listItems[position].commentsModel.sender.objectId.equals(ParseUser.getCurrentUser().objectId)) {
                if (listItems[position].equals("text")) {
                    return if (URLUtil.isValidUrl(listItems[position].commentsModel.comment)) {
                        URL_ME
                    } else {
                        TEXT_ME
                    }
                } else if (listItems[position].commentsModel.type == "image") {
                    // The model's type string selects the media rows. The comparison is exact and
                    // case-sensitive, so "Image" falls through to the text and link test.
                    return IMG_ME
                } else if (listItems[position].commentsModel.type == "video") {
                    // Video rows are chosen only by the stored type; the comment text is not
                    // examined for them.
                    return VID_ME
                } else {
                    return if (URLUtil.isValidUrl(listItems[position].commentsModel.comment)) {
                        URL_ME
                    } else {
                        TEXT_ME
                    }
                }
            } else {
                if (listItems[position].equals("text")) {
                    return if (URLUtil.isValidUrl(listItems[position].commentsModel.comment)) {
                        URL_OTHERS
                    } else {
                        TEXT_OTHERS
                    }
                } else if (listItems[position].commentsModel.type == "image") {
                    // Rows from other senders use the same order of tests as the current user's
                    // rows, mapped to the _OTHERS codes.
                    return IMG_OTHERS
                } else if (listItems[position].commentsModel.type == "video") {
                    return VID_OTHERS
                } else {
                    // Same link test as for the current user's rows; an empty comment fails
                    // URLUtil.isValidUrl and gives TEXT_OTHERS.
                    return if (URLUtil.isValidUrl(listItems[position].commentsModel.comment)) {
                        URL_OTHERS
                    } else {
                        TEXT_OTHERS
                    }
                }
            }
        } else {
            // Logged-out classification: identical type tests to the other-sender block, since
            // every sender counts as someone else here.
            if (listItems[position].equals("text")) {
                return if (URLUtil.isValidUrl(listItems[position].commentsModel.comment)) {
                    URL_OTHERS
                } else {
                    TEXT_OTHERS
                }
            } else if (listItems[position].commentsModel.type == "image") {
                return IMG_OTHERS
            } else if (listItems[position].commentsModel.type == "video") {
                return VID_OTHERS
            } else {
                // For a logged-out viewer a valid link in the body still gets the link-preview
                // row, only with the others layout.
                return if (URLUtil.isValidUrl(listItems[position].commentsModel.comment)) {
                    URL_OTHERS
                } else {
                    TEXT_OTHERS
                }
            }
        }
    }

    companion object {
        /**
         * Process-wide slot shared by all instances of the adapter. Within this file it is only
         * assigned, in init.
         */
        var ivchecked: RoundedImageView? = null
    }

    /**
     * Full bind: picks a branch by the holder's class, fills the views from listItems[position],
     * and sets fresh click listeners that capture this row's model. Because a View keeps one
     * OnClickListener, the listeners replace those left by the row the recycled holder showed
     * before. Every branch follows roughly the same order: header grouping, fonts and texts,
     * loading background, avatar, vote icons, vote handlers, the quoted-message cell, then media
     * or link content and the avatar tap.
     */
    override fun onBindViewHolder(holder : RecyclerView.ViewHolder, position: Int) {
        // Captured by every listener set below, so a later tap acts on the model object that was
        // bound here.
        val currentItem = listItems[position]
        // The font asset is read again on every bind and is applied to the name, time and count
        // views of each branch.
        val tf = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")
        // Branch for TextMeViewHolder instances. It fills the text bubble, the quoted-message cell
        // and a copy-on-long-press handler.
        if (holder is TextMeViewHolder) {
            // hide the header when the next message comes from the same sender
            var lastMsg = false
            // Example: rows 0, 1 and 2 are sent by A, A and B. Row 0 hides its header, while rows
            // 1 and 2 keep theirs. The size test keeps the last row from reading past the end of
            // the list.
            if ((position+1) < listItems.size && currentItem.commentsModel.sender.objectId.equals(listItems[position + 1].commentsModel.sender.objectId)) {
                holder.ll_comment_header.visibility = View.GONE
                // Records that the header is already hidden, which the text tap handler below
                // reads.
                lastMsg = true
            }
            holder.tv_comment_owner_name.typeface = tf
            holder.tv_comment_text.typeface = tf
            holder.tv_nb_like_comment.typeface = tf
            holder.tv_nb_dislike_comment.typeface = tf
            holder.tv_time_comment.typeface = tf
            // The sender's pseudoName labels the message.
            holder.tv_comment_owner_name.text = currentItem.commentsModel.sender.pseudoName
            // A model without createdAt shows an empty time instead of passing null to
            // initDateText.
            if (currentItem.commentsModel.createdAt != null)
                holder.tv_time_comment.text = initDateText(currentItem.commentsModel.createdAt)
            else
                holder.tv_time_comment.text = ""
            // Counts are the sizes of the likes and dislikes collections; three user ids in likes
            // display as 3.
            holder.tv_nb_like_comment.text = currentItem.commentsModel.likes.size.toString()
            holder.tv_nb_dislike_comment.text = currentItem.commentsModel.dislikes.size.toString()
            // Body text for the bubble; it is set again after the quote block further down.
            holder.tv_comment_text.text = currentItem.commentsModel.comment

            // Only the not-loaded state is painted in this bind. The ligh_gray_rounded background
            // for loaded rows is applied by the payload overload.
            if (!currentItem.loaded) {
                holder.tv_comment_text.setBackgroundResource(R.drawable.gradient_bg)
                holder.ll_comment.setBackgroundResource(R.drawable.gradient_bg)
                holder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.gradient_bg)
            }

            // Avatar loading prefers the app-wide ShootApplication.options. When that is null, a
            // local set with the same placeholder is built in the else block.
            if (ShootApplication.options != null) {
                // Fallback order is small, then medium, then large. If the avatar object has none
                // of those keys, no display call is made and the view keeps the image it already
                // had.
                if (currentItem.commentsModel.sender.has("avatar")) {
                    if (currentItem.commentsModel.sender.avatar.has("small")) {
                        // displayImage loads asynchronously, so the avatar view is updated once
                        // the small image arrives.
                        ImageLoader.getInstance().displayImage(currentItem.commentsModel.sender.avatar.small, holder.iv_avatar_comment, ShootApplication.options)
                    }
                    else if (currentItem.commentsModel.sender.avatar.has("medium")) {
                        ImageLoader.getInstance().displayImage(currentItem.commentsModel.sender.avatar.medium, holder.iv_avatar_comment, ShootApplication.options)
                    }
                    else if (currentItem.commentsModel.sender.avatar.has("large"))
                        ImageLoader.getInstance().displayImage(currentItem.commentsModel.sender.avatar.large, holder.iv_avatar_comment, ShootApplication.options)
                }
                else {
                    // Senders without an avatar key still go through displayImage, with a
                    // one-space string as the URI, so the loader and its options decide what this
                    // view shows.
                    var imageUrl = " "
                    ImageLoader.getInstance().displayImage(imageUrl, holder.iv_avatar_comment, ShootApplication.options);
                }
            }
            else {
                // Memory and disk caching with RGB_565 decoding, which takes two bytes per pixel
                // instead of four, keeps avatar bitmaps small. placeholder_teams covers loading,
                // failure and an empty URI. This builder runs again on every bind that reaches it.
                val options = DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .showImageOnFail(R.drawable.placeholder_teams)
                        .showImageForEmptyUri(R.drawable.placeholder_teams)
                        .showImageOnLoading(R.drawable.placeholder_teams)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build()
                // Same small, medium, large fallback as above, using the locally built options.
                if (currentItem.commentsModel.sender.has("avatar")) {
                    if (currentItem.commentsModel.sender.avatar.has("small")) {
                        ImageLoader.getInstance().displayImage(currentItem.commentsModel.sender.avatar.small, holder.iv_avatar_comment, options)
                    }
                    else if (currentItem.commentsModel.sender.avatar.has("medium")) {
                        ImageLoader.getInstance().displayImage(currentItem.commentsModel.sender.avatar.medium, holder.iv_avatar_comment, options)
                    }
                    else if (currentItem.commentsModel.sender.avatar.has("large"))
                        ImageLoader.getInstance().displayImage(currentItem.commentsModel.sender.avatar.large, holder.iv_avatar_comment, options)
                }
                else {
                    var imageUrl = " "
                    ImageLoader.getInstance().displayImage(imageUrl, holder.iv_avatar_comment, options);
                }
            }
            // Vote and quote icons show whether the current user's objectId is in each list. With
            // no logged-in user the icons keep whatever a previous bind set.
            if (ParseUser.getCurrentUser() != null) {
                if (currentItem.commentsModel.likes != null) {
                    // Example: likes holding ids x and y, viewed by user y, shows like_thumb; a
                    // viewer whose id is in neither slot sees like_gray.
                    if (currentItem.commentsModel.likes.contains(ParseUser.getCurrentUser().objectId))
                        holder.iv_like_comment.setImageResource(R.drawable.like_thumb)
                    else
                        holder.iv_like_comment.setImageResource(R.drawable.like_gray)
                }
                if (currentItem.commentsModel.dislikes != null) {
                    // Same membership test on dislikes, choosing between deslike_green and
                    // deslike.
                    if (currentItem.commentsModel.dislikes.contains(ParseUser.getCurrentUser().objectId))
                        holder.iv_dislike_comment.setImageResource(R.drawable.deslike_green)
                    else
                        holder.iv_dislike_comment.setImageResource(R.drawable.deslike)
                }
                if (currentItem.commentsModel.quotes != null) {
                    // A user who has already quoted this message sees reply_copy_2; everyone else
                    // sees reply.
                    if (currentItem.commentsModel.quotes.contains(ParseUser.getCurrentUser().objectId))
                        holder.iv_quote_comment.setImageResource(R.drawable.reply_copy_2)
                    else
                        holder.iv_quote_comment.setImageResource(R.drawable.reply)
                }
            }

            //click on quote
            holder.ll_quote_comment.setOnClickListener { activity.showQuote(currentItem.commentsModel) }

            //click on like
            holder.ll_like_comment.setOnClickListener {
                // Saved like toggle; it drops the user's dislike and tells the sender.
                if (currentItem.commentsModel != null)
                {
                    // A tap creates a new handler object and passes it the tapped view. A user
                    // object without the muted key gets the muted toast, exactly as one whose flag
                    // is true.
                    if (ParseUser.getCurrentUser().has("muted"))
                    {
                        if (!ParseUser.getCurrentUser().getBoolean("muted")) {
                            // TextMeLikeClickListener receives the row model and this holder.
                            TextMeLikeClickListener(currentItem, holder).onClick(it)
                        }
                        else
                            Toast.makeText(context, "You have been muted by an admin message", Toast.LENGTH_LONG).show()
                    }
                    else
                        Toast.makeText(context, "You have been muted by an admin message", Toast.LENGTH_LONG).show()
                }
            }
            // end click like
            // click on dislike
            holder.ll_dislike_comment.setOnClickListener {
                // Saved dislike toggle; it drops the user's like and tells the sender. Only a user
                // whose "muted" key exists and is false can vote.
                if (currentItem.commentsModel != null)
                {
                    // Same two-step muted gate as the like handler; a missing key and a true flag
                    // both end in the toast.
                    if (ParseUser.getCurrentUser().has("muted"))
                    {
                        if (!ParseUser.getCurrentUser().getBoolean("muted")) {
                            // ChatTextMeDislikeClickListener is built per tap from the row model
                            // and this holder.
                            ChatTextMeDislikeClickListener(currentItem, holder).onClick(it)
                        }
                        else
                            Toast.makeText(context, "You have been muted by an admin message", Toast.LENGTH_LONG).show()
                    }
                    else
                        Toast.makeText(context, "You have been muted by an admin message", Toast.LENGTH_LONG).show()
                }
            }
            // end click dislike
            if (currentItem.commentsModel.has("quote")) {
                // The quoted-message cell is filled only when the model has a quote key. Header,
                // author and outer cell become visible first, and then the quoted message's type
                // picks the inner part. A quote whose type is not text, image or video shows only
                // its author.
                if(currentItem.commentsModel.get("quote") as CommentsModel != null){
                    holder.ll_comment_header_quote.visibility = View.VISIBLE
                    holder.tv_comment_owner_name_quote_cell.visibility = View.VISIBLE
                    holder.ll_quote_cell.visibility = View.VISIBLE
                    // getParseObject reads the stored quote, which is cast to CommentsModel; its
                    // sender's pseudoName labels the quote.
                    holder.tv_comment_owner_name_quote_cell.text = (currentItem.commentsModel.getParseObject("quote") as CommentsModel).sender.pseudoName
                    // A text quote shows its body in tv_comment_text_quote_cell.
                    if((currentItem.commentsModel.get("quote") as CommentsModel).type.equals("text")){
                        holder. ll_quote_cell.visibility = View.VISIBLE
                        holder.tv_comment_text_quote_cell.visibility = View.VISIBLE
                        holder.tv_comment_text_quote_cell.text = (currentItem.commentsModel.getParseObject("quote") as CommentsModel).comment
                        // When the quoted text is itself a valid URL, the quote's preview card and
                        // its loading row are shown until the crawl answers.
                        if (URLUtil.isValidUrl((currentItem.commentsModel.getParseObject("quote") as CommentsModel).comment)){
                            holder.ll_url_cell_quote.visibility = View.VISIBLE
                            holder.cs_url_preview_quote.visibility = View.VISIBLE
                            holder.ll_loading_url_quote.visibility = View.VISIBLE

                            // Callback handed to TextCrawler. It holds this holder and fills the
                            // quote card's title, description, link and image once a result
                            // arrives.
                            val callback1 = object : LinkPreviewCallback {

                                // Nothing runs before the crawl; the loading row was already made
                                // visible above.
                                override fun onPre() {

                                }

                                override fun onPos(sourceContent: SourceContent?, isNull: Boolean) {
                                    // A result is used when it exists and either it was not
                                    // flagged empty or it still carries images. For instance,
                                    // isNull true together with one image still fills the card.
                                    if (sourceContent != null && (!isNull || sourceContent.images.size > 0)) {

                                        // The crawler's canonical URL, not the typed comment,
                                        // feeds the link label and the card's tap target.
                                        val url = sourceContent.canonicalUrl
                                        // An empty title hides the title view instead of leaving a
                                        // blank line; the description follows the same rule below.
                                        if (sourceContent.title.isNotEmpty())
                                            holder.tv_url_title_quote.text = sourceContent.title
                                        else
                                            holder.tv_url_title_quote.visibility = View.GONE
                                        if (sourceContent.description.isNotEmpty())
                                            holder.tv_url_desc_quote.text = sourceContent.description
                                        else
                                            holder.tv_url_desc_quote.visibility = View.GONE
                                        val cleanedURL = url.replaceFirst("^(http?:\\/\\/)?(www\\.)?([a-zA-Z0-9]+)\\.[a-z]+\\/?$".toRegex(), "")
                                        holder.tv_url_link_quote.text = cleanedURL
                                        // The first crawled image goes into the card; with no
                                        // images the image view is hidden instead.
                                        if(sourceContent.images.size > 0) {
                                            // No display options are passed here, so the loader's
                                            // configured defaults apply to the preview image.
                                            ImageLoader.getInstance().displayImage(sourceContent.images[0], holder.iv_url_img_quote)
                                        } else {
                                            holder.iv_url_img_quote.visibility = View.GONE
                                        }
                                        // The card's tap target is set only after a usable result
                                        // arrives, so before that a tap does nothing from this
                                        // code.
                                        holder.ll_url_cell_quote.setOnClickListener { v ->
                                            Log.d("URL", cleanedURL)
                                            var intent: Intent?
                                            if (cleanedURL.startsWith("http://") || cleanedURL.startsWith("https://"))
                                                intent = Intent(Intent.ACTION_VIEW, Uri.parse(cleanedURL))
                                            else
                                                intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://"+ cleanedURL))
                                            // Uses the tapped view's context to start the
                                            // ACTION_VIEW intent.
                                            v.context.startActivity(intent)
                                        }
                                    } else {
                                        // Without a usable result the whole quote link card is
                                        // hidden.
                                        holder.ll_url_cell_quote.visibility = View.GONE
                                    }
                                    // Runs for both outcomes, so the loading row is removed after
                                    // a failed crawl as well.
                                    holder.ll_loading_url_quote.visibility = View.GONE
                                }
                            }

                            // A new crawler is made for each bind. The result reaches the views
                            // only through the callback above.
                            val crawler = TextCrawler()
                            // The quoted comment's text is the address that gets crawled.
                            crawler.makePreview(callback1, (currentItem.commentsModel.get("quote") as CommentsModel).comment)
                        }
                    }else if((currentItem.commentsModel.get("quote") as CommentsModel).type.equals("image")){
                        // An image quote shows the card and loads the quoted message's url into
                        // the card's image view.
                        holder.ll_quote_cell.visibility = View.VISIBLE
                        holder.cv_quote_cell.visibility = View.VISIBLE
                        holder.iv_msg_img_quote_cell.visibility = View.VISIBLE
                        // Same choice as for avatars: the shared options when present, otherwise a
                        // locally built set with the placeholder.
                        if (ShootApplication.options != null) {
                            ImageLoader.getInstance().displayImage( (currentItem.commentsModel.getParseObject("quote") as CommentsModel).url, holder.iv_msg_img_quote_cell, ShootApplication.options)
                        }
                        else {
                            val options = DisplayImageOptions.Builder()
                                    .cacheInMemory(true)
                                    .cacheOnDisk(true)
                                    .considerExifParams(true)
                                    .showImageOnFail(R.drawable.placeholder_teams)
                                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                                    .showImageOnLoading(R.drawable.placeholder_teams)
                                    .bitmapConfig(Bitmap.Config.RGB_565)
                                    .build()
                            ImageLoader.getInstance().displayImage(
                                    (currentItem.commentsModel.getParseObject("quote") as CommentsModel).url, holder.iv_msg_img_quote_cell, options)
                        }
                    }
                    else if((currentItem.commentsModel.get("quote") as CommentsModel).type.equals("video")) {
                        // A video quote shows the quoted thumbnail with a play button over it.
                        holder.ll_quote_cell.visibility = View.VISIBLE
                        holder.cv_quote_cell.visibility = View.VISIBLE
                        holder.iv_msg_img_quote_cell.visibility = View.VISIBLE
                        holder.iv_play_quote_cell.visibility = View.VISIBLE
                        if (ShootApplication.options != null) {
                            ImageLoader.getInstance().displayImage( (currentItem.commentsModel.getParseObject("quote") as CommentsModel).thumbnail, holder.iv_msg_img_quote_cell, ShootApplication.options)
                        }
                        else {
                            val options = DisplayImageOptions.Builder()
                                    .cacheInMemory(true)
                                    .cacheOnDisk(true)
                                    .considerExifParams(true)
                                    .showImageOnFail(R.drawable.placeholder_teams)
                                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                                    .showImageOnLoading(R.drawable.placeholder_teams)
                                    .bitmapConfig(Bitmap.Config.RGB_565)
                                    .build()
                            ImageLoader.getInstance().displayImage(
                                    (currentItem.commentsModel.getParseObject("quote") as CommentsModel).thumbnail, holder.iv_msg_img_quote_cell, options)
                        }
                        holder.iv_play_quote_cell.setOnClickListener { v ->
                            val intent = Intent(android.content.Intent.ACTION_VIEW)
                            intent.setDataAndType(Uri.parse((currentItem.commentsModel.getParseObject("quote") as CommentsModel).url), "video/*")
                            context.startActivity(intent)
                        }
                    }
                }
            }
            // Attached on every bind, whether or not there is a quote. The static quotedComment is
            // assigned before startActivity, so it is in place when the activity is launched.
            holder.ll_quote_cell.setOnClickListener { v ->
                val intent = Intent(context, CommentPopUpActivity::class.java)
                CommentPopUpActivity.quotedComment = currentItem.commentsModel.quote
                context.startActivity(intent)
            }
            // Fonts and body text are set a second time here, with the same values as at the top
            // of the branch.
            holder.tv_nb_like_comment.typeface = tf
            holder.tv_nb_dislike_comment.typeface = tf
            holder.tv_comment_text.text = currentItem.commentsModel.comment
            // Tapping the text hides the header if it was still shown. lastMsg is not updated
            // here, so later taps repeat the same hide.
            holder.tv_comment_text.setOnClickListener {

                if (!lastMsg) {
                    holder.ll_comment_header.visibility = View.GONE
                }
            }
            // Long press copies the bubble's text to the clipboard and confirms with a styled
            // toast.
            holder.tv_comment_text.setOnLongClickListener {

                // Logged-out users only get a toast asking them to connect.
                if (ParseUser.getCurrentUser() != null) {
                    if (holder.tv_comment_text.text != null)
                    {
                        // Unlike the vote handlers, an absent muted key counts as not muted here,
                        // since ParseObject.getBoolean returns false for a missing key.
                        if (!ParseUser.getCurrentUser().getBoolean("muted")) {
                            // The clipboard service is obtained from the application context of
                            // the text view.
                            val clipboard = holder.tv_comment_text.context.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            // Plain-text clip labelled TextComment, holding the text currently
                            // shown in the view.
                            val clip = ClipData.newPlainText("TextComment", holder.tv_comment_text.text)
                            clipboard.setPrimaryClip(clip)
                            // ShootApplication.ft is loaded lazily from the same font asset and
                            // reused by later toasts.
                            if (ShootApplication.ft == null)
                                ShootApplication.ft = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")

                            // The toast wraps the copied text in quotes, so copying hello shows
                            // "hello" copied.
                            var t = Toast.makeText(context, "\"" + holder.tv_comment_text.text + "\" copied", Toast.LENGTH_LONG)
                            // The toast's view gets the bg_tv_notif_toast background, and its
                            // standard android.R.id.message text view gets the app font.
                            t.view.setBackgroundResource(R.drawable.bg_tv_notif_toast)
                            var t2 = t.view.findViewById<TextView>(android.R.id.message)
                            t2.setTypeface(ShootApplication.ft, Typeface.NORMAL)
                            t.show()
                            // ShootApplication.vibrate runs only after a successful copy, not on
                            // the muted path.
                            ShootApplication.vibrate(context)
                        }
                        else {
                            var t = Toast.makeText(context, "You have been muted by an admin message", Toast.LENGTH_LONG)
                            t.view.setBackgroundResource(R.drawable.bg_tv_notif_toast)
                            var t2 = t.view.findViewById<TextView>(android.R.id.message)
                            t2.setTypeface(ShootApplication.ft, Typeface.NORMAL)
                            t.show()
                        }
                    }
                }
                else {
                    Toast.makeText(context, "You have to be connected", Toast.LENGTH_LONG).show()
                }
                // Returning true consumes the long press, so it is not also handled as a click.
                true
            }
            // Avatar tap: the current user's own avatar opens ProfileActivity, and any other
            // sender opens OtherProfileActivity. Logged-out viewers go to OtherProfileActivity for
            // every sender.
            holder.ll_avatar_comment.setOnClickListener {
                if (ParseUser.getCurrentUser() != null) {
                    if (currentItem.commentsModel.sender.objectId.equals(ParseUser.getCurrentUser().objectId)) {
                        val intent = Intent(context, ProfileActivity::class.java)
                        // The static avatarurl field is written before ProfileActivity starts.
                        ProfileActivity.avatarurl = ""
                        context.startActivity(intent)
                    }
                    else {
                        val intent = Intent(context, OtherProfileActivity::class.java)
                        // The sender object is handed over through the static userModel field,
                        // assigned before startActivity.
                        OtherProfileActivity.userModel = currentItem.commentsModel.sender
                        context.startActivity(intent)
                    }
                }
                else {
                    // Logged-out path: with no id to compare, the tapped sender's profile opens as
                    // another user's.
                    val intent = Intent(context, OtherProfileActivity::class.java)
                    OtherProfileActivity.userModel = currentItem.commentsModel.sender
                    context.startActivity(intent)
                }
            }

        }
        else if (holder is TextOthersViewHolder) {
            // hide the header when the next message comes from the same sender
            var lastMsg = false
            // Both TEXT_OTHERS and TEXT_ME rows reach this branch, because onCreateViewHolder
            // wraps both text layouts in TextOthersViewHolder. The grouping check therefore
            // applies to text from either side.
            if ((position+1) < listItems.size && currentItem.commentsModel.sender.objectId.equals(listItems[position + 1].commentsModel.sender.objectId)) {
                holder.ll_comment_header.visibility = View.GONE
                // lastMsg true means the header is already hidden when the row appears, so the
                // text tap below has nothing to do.
                lastMsg = true
            }
            // Same fonts as the other text branch: name, body, both counts and time.
            holder.tv_comment_owner_name.typeface = tf
            holder.tv_comment_text.typeface = tf
            holder.tv_nb_like_comment.typeface = tf
            holder.tv_nb_dislike_comment.typeface = tf
            holder.tv_time_comment.typeface = tf
            holder.tv_comment_owner_name.text = currentItem.commentsModel.sender.pseudoName
            // initDateText formats the creation time, so a message created at 09:05 shows 9:05.
            if (currentItem.commentsModel.createdAt != null)
                holder.tv_time_comment.text = initDateText(currentItem.commentsModel.createdAt)
            else
                holder.tv_time_comment.text = ""
            // The counts come from the collection sizes at bind time. The payload overload can
            // refresh them later without a full rebind.
            holder.tv_nb_like_comment.text = currentItem.commentsModel.likes.size.toString()
            holder.tv_nb_dislike_comment.text = currentItem.commentsModel.dislikes.size.toString()
            holder.tv_comment_text.text = currentItem.commentsModel.comment

            // Not-loaded rows get gradient_bg on the body, the bubble and the quote text. The
            // payload overload switches these same three views between the two backgrounds.
            if (!currentItem.loaded) {
                holder.tv_comment_text.setBackgroundResource(R.drawable.gradient_bg)
                holder.ll_comment.setBackgroundResource(R.drawable.gradient_bg)
                holder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.gradient_bg)
            }

            // Avatar choice matches every other branch: the first of small, medium and large
            // present on the avatar, loaded with the shared options when set.
            if (ShootApplication.options != null) {
                if (currentItem.commentsModel.sender.has("avatar")) {
                    if (currentItem.commentsModel.sender.avatar.has("small")) {
                        ImageLoader.getInstance().displayImage(currentItem.commentsModel.sender.avatar.small, holder.iv_avatar_comment, ShootApplication.options)
                    }
                    else if (currentItem.commentsModel.sender.avatar.has("medium")) {
                        ImageLoader.getInstance().displayImage(currentItem.commentsModel.sender.avatar.medium, holder.iv_avatar_comment, ShootApplication.options)
                    }
                    else if (currentItem.commentsModel.sender.avatar.has("large"))
                        ImageLoader.getInstance().displayImage(currentItem.commentsModel.sender.avatar.large, holder.iv_avatar_comment, ShootApplication.options)
                }
                else {
                    // Without an avatar key the view is handed a one-space URI, so the loader's
                    // options decide what appears.
                    var imageUrl = " "
                    ImageLoader.getInstance().displayImage(imageUrl, holder.iv_avatar_comment, ShootApplication.options);
                }
            }
            else {
                // Local fallback options, rebuilt whenever ShootApplication.options is null at
                // bind time.
                val options = DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .showImageOnFail(R.drawable.placeholder_teams)
                        .showImageForEmptyUri(R.drawable.placeholder_teams)
                        .showImageOnLoading(R.drawable.placeholder_teams)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build()
                if (currentItem.commentsModel.sender.has("avatar")) {
                    if (currentItem.commentsModel.sender.avatar.has("small")) {
                        ImageLoader.getInstance().displayImage(currentItem.commentsModel.sender.avatar.small, holder.iv_avatar_comment, options)
                    }
                    else if (currentItem.commentsModel.sender.avatar.has("medium")) {
                        ImageLoader.getInstance().displayImage(currentItem.commentsModel.sender.avatar.medium, holder.iv_avatar_comment, options)
                    }
                    else if (currentItem.commentsModel.sender.avatar.has("large"))
                        ImageLoader.getInstance().displayImage(currentItem.commentsModel.sender.avatar.large, holder.iv_avatar_comment, options)
                }
                else {
                    var imageUrl = " "
                    ImageLoader.getInstance().displayImage(imageUrl, holder.iv_avatar_comment, options);
                }
            }
            // Icon state is computed from the current user's objectId; logged-out viewers keep
            // whatever icons a previous bind set.
            if (ParseUser.getCurrentUser() != null) {
                if (currentItem.commentsModel.likes != null) {
                    if (currentItem.commentsModel.likes.contains(ParseUser.getCurrentUser().objectId))
                        holder.iv_like_comment.setImageResource(R.drawable.like_thumb)
                    else
                        holder.iv_like_comment.setImageResource(R.drawable.like_gray)
                }
                if (currentItem.commentsModel.dislikes != null) {
                    if (currentItem.commentsModel.dislikes.contains(ParseUser.getCurrentUser().objectId))
                        holder.iv_dislike_comment.setImageResource(R.drawable.deslike_green)
                    else
                        holder.iv_dislike_comment.setImageResource(R.drawable.deslike)
                }
                if (currentItem.commentsModel.quotes != null) {
                    if (currentItem.commentsModel.quotes.contains(ParseUser.getCurrentUser().objectId))
                        holder.iv_quote_comment.setImageResource(R.drawable.reply_copy_2)
                    else
                        holder.iv_quote_comment.setImageResource(R.drawable.reply)
                }
            }

            //click on quote
            holder.ll_quote_comment.setOnClickListener { activity.showQuote(currentItem.commentsModel) }

            //click on like
            holder.ll_like_comment.setOnClickListener {
                // Saved like toggle; it drops the user's dislike and tells the sender. Only a user
                // whose "muted" key exists and is false can vote.
                if (currentItem.commentsModel != null)
                {
                    // Other users' text rows vote through LikeOthersClickListener. The muted gate
                    // and the per-tap handler creation match the previous branch.
                    if (ParseUser.getCurrentUser().has("muted"))
                    {
                        if (!ParseUser.getCurrentUser().getBoolean("muted")) {
                            // The handler is given the tapped view along with the row model and
                            // holder.
                            LikeOthersClickListener(currentItem, holder).onClick(it)
                        }
                        else
                            Toast.makeText(context, "You have been muted by an admin message", Toast.LENGTH_LONG).show()
                    }
                    else
                        Toast.makeText(context, "You have been muted by an admin message", Toast.LENGTH_LONG).show()
                }
            }
            // end click like
            // click on dislike
            holder.ll_dislike_comment.setOnClickListener {
                // Saved dislike toggle; it drops the user's like and tells the sender. Only a user
                // whose "muted" key exists and is false can vote.
                if (currentItem.commentsModel != null)
                {
                    // Dislikes here go to DislikeOthersClickListener after the same muted checks
                    // as the like handler.
                    if (ParseUser.getCurrentUser().has("muted"))
                    {
                        if (!ParseUser.getCurrentUser().getBoolean("muted")) {
                            DislikeOthersClickListener(currentItem, holder).onClick(it)
                        }
                        else
                            Toast.makeText(context, "You have been muted by an admin message", Toast.LENGTH_LONG).show()
                    }
                    else
                        Toast.makeText(context, "You have been muted by an admin message", Toast.LENGTH_LONG).show()
                }
            }
            // end click dislike
            if (currentItem.commentsModel.has("quote")) {
                // Quote handling identical to the previous branch: author label first, then text,
                // link card, image or video by the quoted type.
                if(currentItem.commentsModel.get("quote") as CommentsModel != null){
                    holder.ll_comment_header_quote.visibility = View.VISIBLE
                    holder.tv_comment_owner_name_quote_cell.visibility = View.VISIBLE
                    holder.ll_quote_cell.visibility = View.VISIBLE
                    // The quoted object is fetched again for each field read. getParseObject and
                    // get return the same stored value under the quote key.
                    holder.tv_comment_owner_name_quote_cell.text = (currentItem.commentsModel.getParseObject("quote") as CommentsModel).sender.pseudoName
                    if((currentItem.commentsModel.get("quote") as CommentsModel).type.equals("text")){
                        holder. ll_quote_cell.visibility = View.VISIBLE
                        holder.tv_comment_text_quote_cell.visibility = View.VISIBLE
                        holder.tv_comment_text_quote_cell.text = (currentItem.commentsModel.getParseObject("quote") as CommentsModel).comment
                        // A quoted link starts its own crawl, separate from any crawl for this
                        // row's content.
                        if (URLUtil.isValidUrl((currentItem.commentsModel.getParseObject("quote") as CommentsModel).comment)){
                            holder.ll_url_cell_quote.visibility = View.VISIBLE
                            holder.cs_url_preview_quote.visibility = View.VISIBLE
                            holder.ll_loading_url_quote.visibility = View.VISIBLE

                            // Fills the quote card when the crawl answers; the views written are
                            // the holder's tv_url_*_quote and iv_url_img_quote.
                            val callback1 = object : LinkPreviewCallback {

                                override fun onPre() {

                                }

                                override fun onPos(sourceContent: SourceContent?, isNull: Boolean) {
                                    // Accepts a result that exists and is either not flagged empty
                                    // or has at least one image.
                                    if (sourceContent != null && (!isNull || sourceContent.images.size > 0)) {

                                        val url = sourceContent.canonicalUrl
                                        if (sourceContent.title.isNotEmpty())
                                            holder.tv_url_title_quote.text = sourceContent.title
                                        else
                                            holder.tv_url_title_quote.visibility = View.GONE
                                        if (sourceContent.description.isNotEmpty())
                                            holder.tv_url_desc_quote.text = sourceContent.description
                                        else
                                            holder.tv_url_desc_quote.visibility = View.GONE
                                        // Same single-host pattern as elsewhere; URLs with a path
                                        // or query are shown as they are.
                                        val cleanedURL = url.replaceFirst("^(http?:\\/\\/)?(www\\.)?([a-zA-Z0-9]+)\\.[a-z]+\\/?$".toRegex(), "")
                                        holder.tv_url_link_quote.text = cleanedURL
                                        if(sourceContent.images.size > 0) {
                                            ImageLoader.getInstance().displayImage(sourceContent.images[0], holder.iv_url_img_quote)
                                        } else {
                                            holder.iv_url_img_quote.visibility = View.GONE
                                        }
                                        holder.ll_url_cell_quote.setOnClickListener { v ->
                                            Log.d("URL", cleanedURL)
                                            var intent: Intent?
                                            if (cleanedURL.startsWith("http://") || cleanedURL.startsWith("https://"))
                                                intent = Intent(Intent.ACTION_VIEW, Uri.parse(cleanedURL))
                                            else
                                                intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://"+ cleanedURL))
                                            v.context.startActivity(intent)
                                        }

                                    } else {
                                        // No usable crawl result removes the quote's link card.
                                        holder.ll_url_cell_quote.visibility = View.GONE
                                    }
                                    // The loading row goes away whichever way the crawl ended.
                                    holder.ll_loading_url_quote.visibility = View.GONE
                                }
                            }

                            // The crawler instance lives only for this request; nothing else keeps
                            // a reference to it.
                            val crawler = TextCrawler()
                            crawler.makePreview(callback1, (currentItem.commentsModel.get("quote") as CommentsModel).comment)
                        }
                    }else if((currentItem.commentsModel.get("quote") as CommentsModel).type.equals("image")){
                        // Image quote: card and image view are shown and the quoted message's url
                        // is loaded into it.
                        holder.ll_quote_cell.visibility = View.VISIBLE
                        holder.cv_quote_cell.visibility = View.VISIBLE
                        holder.iv_msg_img_quote_cell.visibility = View.VISIBLE
                        if (ShootApplication.options != null) {
                            ImageLoader.getInstance().displayImage( (currentItem.commentsModel.getParseObject("quote") as CommentsModel).url, holder.iv_msg_img_quote_cell, ShootApplication.options)
                        }
                        else {
                            val options = DisplayImageOptions.Builder()
                                    .cacheInMemory(true)
                                    .cacheOnDisk(true)
                                    .considerExifParams(true)
                                    .showImageOnFail(R.drawable.placeholder_teams)
                                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                                    .showImageOnLoading(R.drawable.placeholder_teams)
                                    .bitmapConfig(Bitmap.Config.RGB_565)
                                    .build()
                            ImageLoader.getInstance().displayImage((currentItem.commentsModel.getParseObject("quote") as CommentsModel).url, holder.iv_msg_img_quote_cell, options)
                        }
                    }
                    else if((currentItem.commentsModel.get("quote") as CommentsModel).type.equals("video")) {
                        // Video quote: thumbnail in the card plus a play button that opens the
                        // quoted video url.
                        holder.ll_quote_cell.visibility = View.VISIBLE
                        holder.cv_quote_cell.visibility = View.VISIBLE
                        holder.iv_msg_img_quote_cell.visibility = View.VISIBLE
                        holder.iv_play_quote_cell.visibility = View.VISIBLE
                        if (ShootApplication.options != null) {
                            ImageLoader.getInstance().displayImage( (currentItem.commentsModel.getParseObject("quote") as CommentsModel).thumbnail, holder.iv_msg_img_quote_cell, ShootApplication.options)
                        }
                        else {
                            val options = DisplayImageOptions.Builder()
                                    .cacheInMemory(true)
                                    .cacheOnDisk(true)
                                    .considerExifParams(true)
                                    .showImageOnFail(R.drawable.placeholder_teams)
                                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                                    .showImageOnLoading(R.drawable.placeholder_teams)
                                    .bitmapConfig(Bitmap.Config.RGB_565)
                                    .build()
                            ImageLoader.getInstance().displayImage((currentItem.commentsModel.getParseObject("quote") as CommentsModel).thumbnail, holder.iv_msg_img_quote_cell, options)
                        }
                        holder.iv_play_quote_cell.setOnClickListener { v ->
                            val intent = Intent(android.content.Intent.ACTION_VIEW)
                            intent.setDataAndType(Uri.parse((currentItem.commentsModel.getParseObject("quote") as CommentsModel).url), "video/*")
                            context.startActivity(intent)
                        }
                    }
                }
            }
            // Opens CommentPopUpActivity with quotedComment taken from the model's quote property,
            // set before the launch.
            holder.ll_quote_cell.setOnClickListener { v ->
                val intent = Intent(context, CommentPopUpActivity::class.java)
                CommentPopUpActivity.quotedComment = currentItem.commentsModel.quote
                context.startActivity(intent)
            }
            // Repeated font and text assignments, with the same values as at the top of this
            // branch.
            holder.tv_nb_like_comment.typeface = tf
            holder.tv_nb_dislike_comment.typeface = tf
            holder.tv_comment_text.text = currentItem.commentsModel.comment
            // Tap on the body hides a visible header. The check reads lastMsg, which no handler in
            // this branch sets.
            holder.tv_comment_text.setOnClickListener {

                if (!lastMsg) {
                    holder.ll_comment_header.visibility = View.GONE
                }
            }

            // Long press copies the body text when a user is logged in and getBoolean("muted") is
            // false.
            holder.tv_comment_text.setOnLongClickListener {

                if (ParseUser.getCurrentUser() != null) {
                    if (holder.tv_comment_text.text != null)
                    {
                        // A missing muted key reads as false here, so such a user can copy even
                        // though the vote handlers treat them as muted.
                        if (!ParseUser.getCurrentUser().getBoolean("muted")) {
                            val clipboard = holder.tv_comment_text.context.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            // The clip is labelled TextComment and carries the text the view
                            // currently shows.
                            val clip = ClipData.newPlainText("TextComment", holder.tv_comment_text.text)
                            clipboard.setPrimaryClip(clip)
                            if (ShootApplication.ft == null)
                                ShootApplication.ft = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")

                            // Confirmation toast with the copied text in quotes, restyled with the
                            // app background and font.
                            var t = Toast.makeText(context, "\"" + holder.tv_comment_text.text + "\" copied", Toast.LENGTH_LONG)
                            t.view.setBackgroundResource(R.drawable.bg_tv_notif_toast)
                            var t2 = t.view.findViewById<TextView>(android.R.id.message)
                            t2.setTypeface(ShootApplication.ft, Typeface.NORMAL)
                            t.show()

                            // Vibration only follows a successful copy.
                            ShootApplication.vibrate(context)
                        }
                        else {
                            var t = Toast.makeText(context, "You have been muted by an admin message", Toast.LENGTH_LONG)
                            t.view.setBackgroundResource(R.drawable.bg_tv_notif_toast)
                            var t2 = t.view.findViewById<TextView>(android.R.id.message)
                            t2.setTypeface(ShootApplication.ft, Typeface.NORMAL)
                            t.show()
                        }
                    }
                }
                else {
                    // Not logged in: a plain, unstyled toast is shown instead.
                    Toast.makeText(context, "You have to be connected", Toast.LENGTH_LONG).show()
                }
                // true marks the long press as handled.
                true
            }
            // Same profile routing as the other branches: own avatar to ProfileActivity, others to
            // OtherProfileActivity.
            holder.ll_avatar_comment.setOnClickListener {
                if (ParseUser.getCurrentUser() != null) {
                    if (currentItem.commentsModel.sender.objectId.equals(ParseUser.getCurrentUser().objectId)) {
                        val intent = Intent(context, ProfileActivity::class.java)
                        ProfileActivity.avatarurl = ""
                        context.startActivity(intent)
                    }
                    else {
                        val intent = Intent(context, OtherProfileActivity::class.java)
                        // OtherProfileActivity.userModel is written immediately before the
                        // activity starts.
                        OtherProfileActivity.userModel = currentItem.commentsModel.sender
                        context.startActivity(intent)
                    }
                }
                else {
                    val intent = Intent(context, OtherProfileActivity::class.java)
                    OtherProfileActivity.userModel = currentItem.commentsModel.sender
                    context.startActivity(intent)
                }
            }

        }
        else if (holder is ImgMeViewHolder) {
            // hide the header when the next message comes from the same sender
            var headerInVisible = false
            // headerInVisible starts true when the next row has the same sender. In that case the
            // first tap on the image opens the viewer instead of hiding the header.
            if ((position+1) < listItems.size && currentItem.commentsModel.sender.objectId.equals(listItems[position + 1].commentsModel.sender.objectId)) {
                holder.ll_comment_header.visibility = View.GONE
                // The flag is a local var captured by the image tap handlers below, so they can
                // change it after the bind returns.
                headerInVisible = true
            }
            // Image rows have no body text view, so only the name, counts and time get the font.
            holder.tv_comment_owner_name.typeface = tf
            holder.tv_nb_like_comment.typeface = tf
            holder.tv_nb_dislike_comment.typeface = tf
            holder.tv_time_comment.typeface = tf
            // Author label from the sender's pseudoName, the same as in the text rows.
            holder.tv_comment_owner_name.text = currentItem.commentsModel.sender.pseudoName
            if (currentItem.commentsModel.createdAt != null)
                holder.tv_time_comment.text = initDateText(currentItem.commentsModel.createdAt)
            else
                holder.tv_time_comment.text = ""
            // Like and dislike totals from the current list sizes.
            holder.tv_nb_like_comment.text = currentItem.commentsModel.likes.size.toString()
            holder.tv_nb_dislike_comment.text = currentItem.commentsModel.dislikes.size.toString()

            // Not-loaded image rows paint only the bubble and the quote text with gradient_bg.
            if (!currentItem.loaded) {
                holder.ll_comment.setBackgroundResource(R.drawable.gradient_bg)
                holder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.gradient_bg)
            }

            // Avatar with the shared options when present; size fallback small, medium, large.
            if (ShootApplication.options != null) {
                if (currentItem.commentsModel.sender.has("avatar")) {
                    if (currentItem.commentsModel.sender.avatar.has("small")) {
                        ImageLoader.getInstance().displayImage(currentItem.commentsModel.sender.avatar.small, holder.iv_avatar_comment, ShootApplication.options)
                    }
                    else if (currentItem.commentsModel.sender.avatar.has("medium")) {
                        ImageLoader.getInstance().displayImage(currentItem.commentsModel.sender.avatar.medium, holder.iv_avatar_comment, ShootApplication.options)
                    }
                    else if (currentItem.commentsModel.sender.avatar.has("large"))
                        ImageLoader.getInstance().displayImage(currentItem.commentsModel.sender.avatar.large, holder.iv_avatar_comment, ShootApplication.options)
                }
                else {
                    // No avatar key: the one-space URI goes to the loader with the shared options.
                    var imageUrl = " "
                    ImageLoader.getInstance().displayImage(imageUrl, holder.iv_avatar_comment, ShootApplication.options);
                }
            }
            else {
                // Locally built options, used only when no shared options exist.
                val options = DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .showImageOnFail(R.drawable.placeholder_teams)
                        .showImageForEmptyUri(R.drawable.placeholder_teams)
                        .showImageOnLoading(R.drawable.placeholder_teams)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build()
                if (currentItem.commentsModel.sender.has("avatar")) {
                    if (currentItem.commentsModel.sender.avatar.has("small")) {
                        ImageLoader.getInstance().displayImage(currentItem.commentsModel.sender.avatar.small, holder.iv_avatar_comment, options)
                    }
                    else if (currentItem.commentsModel.sender.avatar.has("medium")) {
                        ImageLoader.getInstance().displayImage(currentItem.commentsModel.sender.avatar.medium, holder.iv_avatar_comment, options)
                    }
                    else if (currentItem.commentsModel.sender.avatar.has("large"))
                        ImageLoader.getInstance().displayImage(currentItem.commentsModel.sender.avatar.large, holder.iv_avatar_comment, options)
                }
                else {
                    var imageUrl = " "
                    ImageLoader.getInstance().displayImage(imageUrl, holder.iv_avatar_comment, options);
                }
            }
            // Icons for like, dislike and quote state, decided by whether the current user's id is
            // in each list.
            if (ParseUser.getCurrentUser() != null) {
                if (currentItem.commentsModel.likes != null) {
                    if (currentItem.commentsModel.likes.contains(ParseUser.getCurrentUser().objectId))
                        holder.iv_like_comment.setImageResource(R.drawable.like_thumb)
                    else
                        holder.iv_like_comment.setImageResource(R.drawable.like_gray)
                }
                if (currentItem.commentsModel.dislikes != null) {
                    if (currentItem.commentsModel.dislikes.contains(ParseUser.getCurrentUser().objectId))
                        holder.iv_dislike_comment.setImageResource(R.drawable.deslike_green)
                    else
                        holder.iv_dislike_comment.setImageResource(R.drawable.deslike)
                }
                if (currentItem.commentsModel.quotes != null) {
                    if (currentItem.commentsModel.quotes.contains(ParseUser.getCurrentUser().objectId))
                        holder.iv_quote_comment.setImageResource(R.drawable.reply_copy_2)
                    else
                        holder.iv_quote_comment.setImageResource(R.drawable.reply)
                }
            }

            //click on quote
            holder.ll_quote_comment.setOnClickListener { activity.showQuote(currentItem.commentsModel) }

            //click on like
            holder.ll_like_comment.setOnClickListener {
                // Saved like toggle; it drops the user's dislike and tells the sender. Only a user
                // whose "muted" key exists and is false can vote.
                if (currentItem.commentsModel != null)
                {
                    // Image rows sent by the current user vote through LikeMeClickListener once
                    // the muted gate passes.
                    if (ParseUser.getCurrentUser().has("muted"))
                    {
                        if (!ParseUser.getCurrentUser().getBoolean("muted")) {
                            // A fresh listener object per tap, invoked with the tapped view.
                            LikeMeClickListener(currentItem, holder).onClick(it)
                        }
                        else
                            Toast.makeText(context, "You have been muted by an admin message", Toast.LENGTH_LONG).show()
                    }
                    else
                        Toast.makeText(context, "You have been muted by an admin message", Toast.LENGTH_LONG).show()
                }
            }
            // end click like
            // click on dislike
            holder.ll_dislike_comment.setOnClickListener {
                // Saved dislike toggle; it drops the user's like and tells the sender. Only a user
                // whose "muted" key exists and is false can vote.
                if (currentItem.commentsModel != null)
                {
                    // Same gate for dislikes: the muted key must exist and be false.
                    if (ParseUser.getCurrentUser().has("muted"))
                    {
                        if (!ParseUser.getCurrentUser().getBoolean("muted")) {
                            // ImgMeDislikeClickListener handles this row's dislike tap.
                            ImgMeDislikeClickListener(currentItem, holder).onClick(it)
                        }
                        else
                            Toast.makeText(context, "You have been muted by an admin message", Toast.LENGTH_LONG).show()
                    }
                    else
                        Toast.makeText(context, "You have been muted by an admin message", Toast.LENGTH_LONG).show()
                }
            }
            // end click dislike
            if (currentItem.commentsModel.has("quote")) {
                // Quoted-message cell, filled by the quoted message's type exactly as in the text
                // rows.
                if(currentItem.commentsModel.get("quote") as CommentsModel != null){
                    holder.ll_comment_header_quote.visibility = View.VISIBLE
                    holder.tv_comment_owner_name_quote_cell.visibility = View.VISIBLE
                    holder.ll_quote_cell.visibility = View.VISIBLE
                    // The author of the quoted message labels the quote header.
                    holder.tv_comment_owner_name_quote_cell.text = (currentItem.commentsModel.getParseObject("quote") as CommentsModel).sender.pseudoName
                    if((currentItem.commentsModel.get("quote") as CommentsModel).type.equals("text")){
                        holder. ll_quote_cell.visibility = View.VISIBLE
                        holder.tv_comment_text_quote_cell.visibility = View.VISIBLE
                        // A text quote's body goes into tv_comment_text_quote_cell.
                        holder.tv_comment_text_quote_cell.text = (currentItem.commentsModel.getParseObject("quote") as CommentsModel).comment
                        // A quoted body that is a valid URL gets a link card crawled for it.
                        if (URLUtil.isValidUrl((currentItem.commentsModel.getParseObject("quote") as CommentsModel).comment)){
                            holder.ll_url_cell_quote.visibility = View.VISIBLE
                            holder.cs_url_preview_quote.visibility = View.VISIBLE
                            holder.ll_loading_url_quote.visibility = View.VISIBLE
                            // Callback writes into this holder's quote card once the crawl
                            // answers.
                            val callback1 = object : LinkPreviewCallback {

                                override fun onPre() {

                                }

                                override fun onPos(sourceContent: SourceContent?, isNull: Boolean) {
                                    // Usable result: non-null and either not flagged empty or
                                    // carrying images.
                                    if (sourceContent != null && (!isNull || sourceContent.images.size > 0)) {

                                        // The canonical URL from the crawl drives the link label
                                        // and the card's tap.
                                        val url = sourceContent.canonicalUrl
                                        if (sourceContent.title.isNotEmpty())
                                            holder.tv_url_title_quote.text = sourceContent.title
                                        else
                                            holder.tv_url_title_quote.visibility = View.GONE
                                        if (sourceContent.description.isNotEmpty())
                                            holder.tv_url_desc_quote.text = sourceContent.description
                                        else
                                            holder.tv_url_desc_quote.visibility = View.GONE
                                        // The shown link is the canonical URL after the anchored
                                        // single-host pattern; a URL with a path keeps its full
                                        // text.
                                        val cleanedURL = url.replaceFirst("^(http?:\\/\\/)?(www\\.)?([a-zA-Z0-9]+)\\.[a-z]+\\/?$".toRegex(), "")
                                        holder.tv_url_link_quote.text = cleanedURL
                                        // First image into the card, or the image view hidden when
                                        // there are none.
                                        if(sourceContent.images.size > 0) {
                                            ImageLoader.getInstance().displayImage(sourceContent.images[0], holder.iv_url_img_quote)
                                        } else {
                                            holder.iv_url_img_quote.visibility = View.GONE
                                        }
                                        // The card tap opens the shown label as a browser URL.
                                        holder.ll_url_cell_quote.setOnClickListener { v ->
                                            Log.d("URL", cleanedURL)
                                            var intent: Intent?
                                            if (cleanedURL.startsWith("http://") || cleanedURL.startsWith("https://"))
                                                intent = Intent(Intent.ACTION_VIEW, Uri.parse(cleanedURL))
                                            else
                                                intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://"+ cleanedURL))
                                            v.context.startActivity(intent)
                                        }
                                    } else {
                                        // No usable result: the quote's link card is hidden.
                                        holder.ll_url_cell_quote.visibility = View.GONE
                                    }
                                    // The loading row is removed for both outcomes.
                                    holder.ll_loading_url_quote.visibility = View.GONE
                                }
                            }

                            val crawler = TextCrawler()
                            // Crawls the quoted comment text, which was just tested as a valid
                            // URL.
                            crawler.makePreview(callback1, (currentItem.commentsModel.get("quote") as CommentsModel).comment)
                        }
                    }else if((currentItem.commentsModel.get("quote") as CommentsModel).type.equals("image")){
                        // Image quote: the quoted url loads into the quote card's image view.
                        holder.ll_quote_cell.visibility = View.VISIBLE
                        holder.cv_quote_cell.visibility = View.VISIBLE
                        holder.iv_msg_img_quote_cell.visibility = View.VISIBLE
                        if (ShootApplication.options != null) {
                            ImageLoader.getInstance().displayImage( (currentItem.commentsModel.getParseObject("quote") as CommentsModel).url, holder.iv_msg_img_quote_cell, ShootApplication.options)
                        }
                        else {
                            val options = DisplayImageOptions.Builder()
                                    .cacheInMemory(true)
                                    .cacheOnDisk(true)
                                    .considerExifParams(true)
                                    .showImageOnFail(R.drawable.placeholder_teams)
                                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                                    .showImageOnLoading(R.drawable.placeholder_teams)
                                    .bitmapConfig(Bitmap.Config.RGB_565)
                                    .build()
                            ImageLoader.getInstance().displayImage(
                                    (currentItem.commentsModel.getParseObject("quote") as CommentsModel).url, holder.iv_msg_img_quote_cell, options)
                        }
                    }
                    else if((currentItem.commentsModel.get("quote") as CommentsModel).type.equals("video")) {
                        // Video quote: thumbnail shown with the play overlay.
                        holder.ll_quote_cell.visibility = View.VISIBLE
                        holder.cv_quote_cell.visibility = View.VISIBLE
                        holder.iv_msg_img_quote_cell.visibility = View.VISIBLE
                        holder.iv_play_quote_cell.visibility = View.VISIBLE
                        if (ShootApplication.options != null) {
                            ImageLoader.getInstance().displayImage( (currentItem.commentsModel.getParseObject("quote") as CommentsModel).thumbnail, holder.iv_msg_img_quote_cell, ShootApplication.options)
                        }
                        else {
                            val options = DisplayImageOptions.Builder()
                                    .cacheInMemory(true)
                                    .cacheOnDisk(true)
                                    .considerExifParams(true)
                                    .showImageOnFail(R.drawable.placeholder_teams)
                                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                                    .showImageOnLoading(R.drawable.placeholder_teams)
                                    .bitmapConfig(Bitmap.Config.RGB_565)
                                    .build()
                            ImageLoader.getInstance().displayImage(
                                    (currentItem.commentsModel.getParseObject("quote") as CommentsModel).thumbnail, holder.iv_msg_img_quote_cell, options)
                        }
                        holder.iv_play_quote_cell.setOnClickListener { v ->
                            val intent = Intent(android.content.Intent.ACTION_VIEW)
                            intent.setDataAndType(Uri.parse((currentItem.commentsModel.getParseObject("quote") as CommentsModel).url), "video/*")
                            context.startActivity(intent)
                        }
                    }
                }
            }
            // Quote cell tap opens CommentPopUpActivity after writing quotedComment from the
            // model's quote.
            holder.ll_quote_cell.setOnClickListener { v ->
                val intent = Intent(context, CommentPopUpActivity::class.java)
                CommentPopUpActivity.quotedComment = currentItem.commentsModel.quote
                context.startActivity(intent)
            }
            // A model that already carries a decoded bitmap shows it directly, with no loader
            // call. Otherwise the image is fetched from the model's url in the else block.
            if (currentItem.commentsModel.bitmap != null) {
                holder.iv_msg_img.setImageBitmap(currentItem.commentsModel.bitmap)
                // first tap hides the header, the next one opens the image viewer
                holder.iv_msg_img.setOnClickListener {
                    // The first tap hides the header and sets the captured flag; the next tap
                    // opens CommentsImageViewer. The flag is local to this bind, so rebinding the
                    // row starts the sequence again.
                    if (!headerInVisible) {
                        holder.ll_comment_header.visibility = View.GONE
                        headerInVisible = true
                    }
                    else {
                        val intent = Intent(context, CommentsImageViewer::class.java)
                        // The viewer gets its image through the static image_url, set just before
                        // starting. It is the model's url even when the row shows the local
                        // bitmap.
                        CommentsImageViewer.image_url = currentItem.commentsModel.url
                        context.startActivity(intent)
                    }
                }

                // Long press on a bitmap-backed image copies the message's comment text, not a
                // URL.
                holder.iv_msg_img.setOnLongClickListener {
                    if (ParseUser.getCurrentUser() != null) {
                        // Same muted reading as the text rows: a missing key counts as not muted.
                        if (!ParseUser.getCurrentUser().getBoolean("muted")) {
                            val clipboard = holder.iv_msg_img.context.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            // Plain-text clip labelled TextComment holding the comment text.
                            val clip = ClipData.newPlainText("TextComment", currentItem.commentsModel.comment)
                            clipboard.setPrimaryClip(clip)

                            // The toast font is loaded once and stored in ShootApplication.ft.
                            if (ShootApplication.ft == null)
                                ShootApplication.ft = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")

                            // The toast shows the copied comment text in quotes.
                            var t = Toast.makeText(context, "\"" + currentItem.commentsModel.comment + "\" copied", Toast.LENGTH_LONG)
                            t.view.setBackgroundResource(R.drawable.bg_tv_notif_toast)
                            var t2 = t.view.findViewById<TextView>(android.R.id.message)
                            t2.setTypeface(ShootApplication.ft, Typeface.NORMAL)
                            t.show()
                            // Vibration only after the copy succeeds.
                            ShootApplication.vibrate(context)
                        } else {
                            // Muted users get the styled muted toast and nothing is copied.
                            var t = Toast.makeText(context, "You have been muted by an admin message", Toast.LENGTH_LONG)
                            t.view.setBackgroundResource(R.drawable.bg_tv_notif_toast)
                            var t2 = t.view.findViewById<TextView>(android.R.id.message)
                            t2.setTypeface(ShootApplication.ft, Typeface.NORMAL)
                            t.show()
                        }
                    } else {
                        // Logged-out users get a plain toast asking them to connect.
                        Toast.makeText(context, "You have to be connected", Toast.LENGTH_LONG).show()
                    }
                    // Consumes the long press so no click is also delivered.
                    true
                }
            }
            else {
                // No local bitmap: the image loads from the model's url with the shared or locally
                // built options.
                if (ShootApplication.options != null) {
                    ImageLoader.getInstance().displayImage(currentItem.commentsModel.url, holder.iv_msg_img, ShootApplication.options)
                }
                else {
                    // Fallback options, built per bind only when ShootApplication.options is null.
                    val options = DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .considerExifParams(true)
                            .showImageOnFail(R.drawable.placeholder_teams)
                            .showImageForEmptyUri(R.drawable.placeholder_teams)
                            .showImageOnLoading(R.drawable.placeholder_teams)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .build()
                    ImageLoader.getInstance().displayImage(currentItem.commentsModel.url, holder.iv_msg_img, options)
                }
                // first tap hides the header, the next one opens the image viewer
                holder.iv_msg_img.setOnClickListener {
                    // Same two-tap behaviour as the bitmap case: hide the header first, then open
                    // the viewer.
                    if (!headerInVisible) {
                        holder.ll_comment_header.visibility = View.GONE
                        headerInVisible = true
                    }
                    else {
                        // The viewer is launched with the model's url placed in the static
                        // image_url.
                        val intent = Intent(context, CommentsImageViewer::class.java)
                        CommentsImageViewer.image_url = currentItem.commentsModel.url
                        context.startActivity(intent)
                    }
                }
                // Long press on a url-backed image copies the url itself rather than the comment
                // text.
                holder.iv_msg_img.setOnLongClickListener {

                    if (ParseUser.getCurrentUser() != null) {
                        if (!ParseUser.getCurrentUser().getBoolean("muted")) {
                            val clipboard = holder.iv_msg_img.context.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            // The clip carries the model's url under the TextComment label.
                            val clip = ClipData.newPlainText("TextComment", currentItem.commentsModel.url)
                            clipboard.setPrimaryClip(clip)

                            if (ShootApplication.ft == null)
                                ShootApplication.ft = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")

                            // The toast quotes the copied url.
                            var t = Toast.makeText(context, "\"" + currentItem.commentsModel.url + "\" copied", Toast.LENGTH_LONG)
                            t.view.setBackgroundResource(R.drawable.bg_tv_notif_toast)
                            var t2 = t.view.findViewById<TextView>(android.R.id.message)
                            t2.setTypeface(ShootApplication.ft, Typeface.NORMAL)
                            t.show()

                            // ShootApplication.vibrate confirms the copy.
                            ShootApplication.vibrate(context)
                        } else {
                            var t = Toast.makeText(context, "You have been muted by an admin message", Toast.LENGTH_LONG)
                            t.view.setBackgroundResource(R.drawable.bg_tv_notif_toast)
                            var t2 = t.view.findViewById<TextView>(android.R.id.message)
                            t2.setTypeface(ShootApplication.ft, Typeface.NORMAL)
                            t.show()
                        }
                    } else {
                        // Without a logged-in user nothing is copied.
                        Toast.makeText(context, "You have to be connected", Toast.LENGTH_LONG).show()
                    }
                    true
                }
            }

            // Avatar tap routes to the user's own profile or to the sender's profile, as in the
            // other branches.
            holder.ll_avatar_comment.setOnClickListener {
                if (ParseUser.getCurrentUser() != null) {
                    if (currentItem.commentsModel.sender.objectId.equals(ParseUser.getCurrentUser().objectId)) {
                        val intent = Intent(context, ProfileActivity::class.java)
                        ProfileActivity.avatarurl = ""
                        context.startActivity(intent)
                    }
                    else {
                        val intent = Intent(context, OtherProfileActivity::class.java)
                        OtherProfileActivity.userModel = currentItem.commentsModel.sender
                        context.startActivity(intent)
                    }
                }
                else {
                    val intent = Intent(context, OtherProfileActivity::class.java)
                    OtherProfileActivity.userModel = currentItem.commentsModel.sender
                    context.startActivity(intent)
                }
            }

        }
        else if (holder is ImgOthersViewHolder) {
            // hide the header when the next message comes from the same sender
            var headerInVisible = false
            // Header grouping for other users' images; true here also means the first image tap
            // opens the viewer straight away.
            if ((position+1) < listItems.size && currentItem.commentsModel.sender.objectId.equals(listItems[position + 1].commentsModel.sender.objectId)) {
                holder.ll_comment_header.visibility = View.GONE
                headerInVisible = true
            }
            // Name, counts and time get the font; there is no body text view on image rows.
            holder.tv_comment_owner_name.typeface = tf
            holder.tv_nb_like_comment.typeface = tf
            holder.tv_nb_dislike_comment.typeface = tf
            holder.tv_time_comment.typeface = tf
            // The sender's pseudoName is shown as the author label.
            holder.tv_comment_owner_name.text = currentItem.commentsModel.sender.pseudoName
            // A missing createdAt leaves the time empty.
            if (currentItem.commentsModel.createdAt != null)
                holder.tv_time_comment.text = initDateText(currentItem.commentsModel.createdAt)
            else
                holder.tv_time_comment.text = ""
            // Like and dislike counts are the collection sizes at bind time.
            holder.tv_nb_like_comment.text = currentItem.commentsModel.likes.size.toString()
            holder.tv_nb_dislike_comment.text = currentItem.commentsModel.dislikes.size.toString()

            // Not loaded: gradient_bg on the bubble and on the quote text.
            if (!currentItem.loaded) {
                holder.ll_comment.setBackgroundResource(R.drawable.gradient_bg)
                holder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.gradient_bg)
            }

            // Avatar from the first of small, medium and large, with the shared or local options.
            if (ShootApplication.options != null) {
                if (currentItem.commentsModel.sender.has("avatar")) {
                    if (currentItem.commentsModel.sender.avatar.has("small")) {
                        ImageLoader.getInstance().displayImage(currentItem.commentsModel.sender.avatar.small, holder.iv_avatar_comment, ShootApplication.options)
                    }
                    else if (currentItem.commentsModel.sender.avatar.has("medium")) {
                        ImageLoader.getInstance().displayImage(currentItem.commentsModel.sender.avatar.medium, holder.iv_avatar_comment, ShootApplication.options)
                    }
                    else if (currentItem.commentsModel.sender.avatar.has("large"))
                        ImageLoader.getInstance().displayImage(currentItem.commentsModel.sender.avatar.large, holder.iv_avatar_comment, ShootApplication.options)
                }
                else {
                    // A sender without an avatar key gets the one-space URI.
                    var imageUrl = " "
                    ImageLoader.getInstance().displayImage(imageUrl, holder.iv_avatar_comment, ShootApplication.options);
                }
            }
            else {
                // Local options, used only when ShootApplication.options is null.
                val options = DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .showImageOnFail(R.drawable.placeholder_teams)
                        .showImageForEmptyUri(R.drawable.placeholder_teams)
                        .showImageOnLoading(R.drawable.placeholder_teams)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build()
                if (currentItem.commentsModel.sender.has("avatar")) {
                    if (currentItem.commentsModel.sender.avatar.has("small")) {
                        ImageLoader.getInstance().displayImage(currentItem.commentsModel.sender.avatar.small, holder.iv_avatar_comment, options)
                    }
                    else if (currentItem.commentsModel.sender.avatar.has("medium")) {
                        ImageLoader.getInstance().displayImage(currentItem.commentsModel.sender.avatar.medium, holder.iv_avatar_comment, options)
                    }
                    else if (currentItem.commentsModel.sender.avatar.has("large"))
                        ImageLoader.getInstance().displayImage(currentItem.commentsModel.sender.avatar.large, holder.iv_avatar_comment, options)
                }
                else {
                    var imageUrl = " "
                    ImageLoader.getInstance().displayImage(imageUrl, holder.iv_avatar_comment, options);
                }
            }
            // Vote and quote icon state for the current user; nothing changes for a logged-out
            // viewer.
            if (ParseUser.getCurrentUser() != null) {
                if (currentItem.commentsModel.likes != null) {
                    if (currentItem.commentsModel.likes.contains(ParseUser.getCurrentUser().objectId))
                        holder.iv_like_comment.setImageResource(R.drawable.like_thumb)
                    else
                        holder.iv_like_comment.setImageResource(R.drawable.like_gray)
                }
                if (currentItem.commentsModel.dislikes != null) {
                    if (currentItem.commentsModel.dislikes.contains(ParseUser.getCurrentUser().objectId))
                        holder.iv_dislike_comment.setImageResource(R.drawable.deslike_green)
                    else
                        holder.iv_dislike_comment.setImageResource(R.drawable.deslike)
                }
                if (currentItem.commentsModel.quotes != null) {
                    if (currentItem.commentsModel.quotes.contains(ParseUser.getCurrentUser().objectId))
                        holder.iv_quote_comment.setImageResource(R.drawable.reply_copy_2)
                    else
                        holder.iv_quote_comment.setImageResource(R.drawable.reply)
                }
            }

            //click on quote
            holder.ll_quote_comment.setOnClickListener { activity.showQuote(currentItem.commentsModel) }

            //click on like
            holder.ll_like_comment.setOnClickListener {
                // Saved like toggle; it drops the user's dislike and tells the sender. Only a user
                // whose "muted" key exists and is false can vote.
                if (currentItem.commentsModel != null)
                {
                    // Like taps on other users' images go through the same two muted checks.
                    if (ParseUser.getCurrentUser().has("muted"))
                    {
                        if (!ParseUser.getCurrentUser().getBoolean("muted")) {
                            // ImgOthersLikeClickListener is created per tap with the row model and
                            // holder.
                            ImgOthersLikeClickListener(currentItem, holder).onClick(it)
                        }
                        else
                            Toast.makeText(context, "You have been muted by an admin message", Toast.LENGTH_LONG).show()
                    }
                    else
                        Toast.makeText(context, "You have been muted by an admin message", Toast.LENGTH_LONG).show()
                }
            }
            // end click like
            // click on dislike
            holder.ll_dislike_comment.setOnClickListener {
                // Saved dislike toggle; it drops the user's like and tells the sender. Only a user
                // whose "muted" key exists and is false can vote.
                if (currentItem.commentsModel != null)
                {
                    // Dislike gate, identical to the like gate.
                    if (ParseUser.getCurrentUser().has("muted"))
                    {
                        if (!ParseUser.getCurrentUser().getBoolean("muted")) {
                            // ChatImgOthersDislikeClickListener handles the dislike for this row.
                            ChatImgOthersDislikeClickListener(currentItem, holder).onClick(it)
                        }
                        else
                            Toast.makeText(context, "You have been muted by an admin message", Toast.LENGTH_LONG).show()
                    }
                    else
                        Toast.makeText(context, "You have been muted by an admin message", Toast.LENGTH_LONG).show()
                }
            }
            // end click dislike
            if (currentItem.commentsModel.has("quote")) {
                // Quoted-message cell for an image row, filled the same way as for text rows.
                if(currentItem.commentsModel.get("quote") as CommentsModel != null){
                    holder.ll_comment_header_quote.visibility = View.VISIBLE
                    holder.tv_comment_owner_name_quote_cell.visibility = View.VISIBLE
                    holder.ll_quote_cell.visibility = View.VISIBLE
                    // Quote header shows the quoted sender's pseudoName.
                    holder.tv_comment_owner_name_quote_cell.text = (currentItem.commentsModel.getParseObject("quote") as CommentsModel).sender.pseudoName
                    // Text quotes show the quoted body, and a link card when the body is a valid
                    // URL.
                    if((currentItem.commentsModel.get("quote") as CommentsModel).type.equals("text")){
                        holder. ll_quote_cell.visibility = View.VISIBLE
                        holder.tv_comment_text_quote_cell.visibility = View.VISIBLE
                        holder.tv_comment_text_quote_cell.text = (currentItem.commentsModel.getParseObject("quote") as CommentsModel).comment
                        // The quoted link is crawled separately; this row's own image needs no
                        // crawl.
                        if (URLUtil.isValidUrl((currentItem.commentsModel.getParseObject("quote") as CommentsModel).comment)){
                            holder.ll_url_cell_quote.visibility = View.VISIBLE
                            holder.cs_url_preview_quote.visibility = View.VISIBLE
                            holder.ll_loading_url_quote.visibility = View.VISIBLE

                            // Callback fills the quote card; it runs after the crawl finishes.
                            val callback1 = object : LinkPreviewCallback {

                                override fun onPre() {

                                }

                                override fun onPos(sourceContent: SourceContent?, isNull: Boolean) {
                                    // Usable result: non-null and either not flagged empty or
                                    // holding an image.
                                    if (sourceContent != null && (!isNull || sourceContent.images.size > 0)) {

                                        // Canonical URL reported by the crawl.
                                        val url = sourceContent.canonicalUrl
                                        if (sourceContent.title.isNotEmpty())
                                            holder.tv_url_title_quote.text = sourceContent.title
                                        else
                                            holder.tv_url_title_quote.visibility = View.GONE
                                        if (sourceContent.description.isNotEmpty())
                                            holder.tv_url_desc_quote.text = sourceContent.description
                                        else
                                            holder.tv_url_desc_quote.visibility = View.GONE
                                        // Anchored pattern that only rewrites a bare single-host
                                        // URL; anything with a path stays as it is.
                                        val cleanedURL = url.replaceFirst("^(http?:\\/\\/)?(www\\.)?([a-zA-Z0-9]+)\\.[a-z]+\\/?$".toRegex(), "")
                                        holder.tv_url_link_quote.text = cleanedURL
                                        if(sourceContent.images.size > 0) {
                                            // The first image goes into the quote card, loaded
                                            // with the loader's default options.
                                            ImageLoader.getInstance().displayImage(sourceContent.images[0], holder.iv_url_img_quote)
                                        } else {
                                            holder.iv_url_img_quote.visibility = View.GONE
                                        }
                                        holder.ll_url_cell_quote.setOnClickListener { v ->
                                            Log.d("URL", cleanedURL)
                                            var intent: Intent?
                                            if (cleanedURL.startsWith("http://") || cleanedURL.startsWith("https://"))
                                                intent = Intent(Intent.ACTION_VIEW, Uri.parse(cleanedURL))
                                            else
                                                intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://"+ cleanedURL))
                                            // The tapped view's context starts the intent.
                                            v.context.startActivity(intent)
                                        }

                                    } else {
                                        // Without a usable result the quote link card is hidden.
                                        holder.ll_url_cell_quote.visibility = View.GONE
                                    }
                                    // Loading row removed once the crawl has answered, whatever
                                    // the outcome.
                                    holder.ll_loading_url_quote.visibility = View.GONE
                                }
                            }

                            val crawler = TextCrawler()
                            // The quoted comment text is the address sent to the crawler.
                            crawler.makePreview(callback1, (currentItem.commentsModel.get("quote") as CommentsModel).comment)
                        }
                    }else if((currentItem.commentsModel.get("quote") as CommentsModel).type.equals("image")){
                        // Image quote: the quoted url loads into the card's image view.
                        holder.ll_quote_cell.visibility = View.VISIBLE
                        holder.cv_quote_cell.visibility = View.VISIBLE
                        holder.iv_msg_img_quote_cell.visibility = View.VISIBLE
                        if (ShootApplication.options != null) {
                            ImageLoader.getInstance().displayImage( (currentItem.commentsModel.getParseObject("quote") as CommentsModel).url, holder.iv_msg_img_quote_cell, ShootApplication.options)
                        }
                        else {
                            val options = DisplayImageOptions.Builder()
                                    .cacheInMemory(true)
                                    .cacheOnDisk(true)
                                    .considerExifParams(true)
                                    .showImageOnFail(R.drawable.placeholder_teams)
                                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                                    .showImageOnLoading(R.drawable.placeholder_teams)
                                    .bitmapConfig(Bitmap.Config.RGB_565)
                                    .build()
                            ImageLoader.getInstance().displayImage(
                                    (currentItem.commentsModel.getParseObject("quote") as CommentsModel).url, holder.iv_msg_img_quote_cell, options)
                        }
                    }
                    else if((currentItem.commentsModel.get("quote") as CommentsModel).type.equals("video")) {
                        // Video quote: thumbnail plus play overlay.
                        holder.ll_quote_cell.visibility = View.VISIBLE
                        holder.cv_quote_cell.visibility = View.VISIBLE
                        holder.iv_msg_img_quote_cell.visibility = View.VISIBLE
                        holder.iv_play_quote_cell.visibility = View.VISIBLE
                        if (ShootApplication.options != null) {
                            ImageLoader.getInstance().displayImage( (currentItem.commentsModel.getParseObject("quote") as CommentsModel).thumbnail, holder.iv_msg_img_quote_cell, ShootApplication.options)
                        }
                        else {
                            val options = DisplayImageOptions.Builder()
                                    .cacheInMemory(true)
                                    .cacheOnDisk(true)
                                    .considerExifParams(true)
                                    .showImageOnFail(R.drawable.placeholder_teams)
                                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                                    .showImageOnLoading(R.drawable.placeholder_teams)
                                    .bitmapConfig(Bitmap.Config.RGB_565)
                                    .build()
                            ImageLoader.getInstance().displayImage(
                                    (currentItem.commentsModel.getParseObject("quote") as CommentsModel).thumbnail, holder.iv_msg_img_quote_cell, options)
                        }
                        holder.iv_play_quote_cell.setOnClickListener { v ->
                            val intent = Intent(android.content.Intent.ACTION_VIEW)
                            intent.setDataAndType(Uri.parse((currentItem.commentsModel.getParseObject("quote") as CommentsModel).url), "video/*")
                            context.startActivity(intent)
                        }
                    }
                }
            }
            // Quote tap opens the popup with quotedComment set beforehand.
            holder.ll_quote_cell.setOnClickListener { v ->
                val intent = Intent(context, CommentPopUpActivity::class.java)
                CommentPopUpActivity.quotedComment = currentItem.commentsModel.quote
                context.startActivity(intent)
            }
            // A local bitmap is shown as is; otherwise the url is loaded in the else block.
            if (currentItem.commentsModel.bitmap != null) {
                holder.iv_msg_img.setImageBitmap(currentItem.commentsModel.bitmap)
                // first tap hides the header, the next one opens the image viewer
                holder.iv_msg_img.setOnClickListener {
                    // First tap hides the header, later taps open CommentsImageViewer on the
                    // model's url.
                    if (!headerInVisible) {
                        holder.ll_comment_header.visibility = View.GONE
                        headerInVisible = true
                    }
                    else {
                        val intent = Intent(context, CommentsImageViewer::class.java)
                        // image_url is static, so it must be assigned before startActivity; that
                        // is the order used here.
                        CommentsImageViewer.image_url = currentItem.commentsModel.url
                        context.startActivity(intent)
                    }
                }

                // Long press on a bitmap-backed image copies the comment text.
                holder.iv_msg_img.setOnLongClickListener {
                    if (ParseUser.getCurrentUser() != null) {
                        if (!ParseUser.getCurrentUser().getBoolean("muted")) {
                            val clipboard = holder.iv_msg_img.context.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            // Clip labelled TextComment with the comment text.
                            val clip = ClipData.newPlainText("TextComment", currentItem.commentsModel.comment)
                            clipboard.setPrimaryClip(clip)

                            if (ShootApplication.ft == null)
                                ShootApplication.ft = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")

                            // Toast quotes the copied comment text, restyled with the app
                            // background and font.
                            var t = Toast.makeText(context, "\"" + currentItem.commentsModel.comment + "\" copied", Toast.LENGTH_LONG)
                            t.view.setBackgroundResource(R.drawable.bg_tv_notif_toast)
                            var t2 = t.view.findViewById<TextView>(android.R.id.message)
                            t2.setTypeface(ShootApplication.ft, Typeface.NORMAL)
                            t.show()
                            // Vibration only follows a successful copy.
                            ShootApplication.vibrate(context)
                        } else {
                            var t = Toast.makeText(context, "You have been muted by an admin message", Toast.LENGTH_LONG)
                            t.view.setBackgroundResource(R.drawable.bg_tv_notif_toast)
                            var t2 = t.view.findViewById<TextView>(android.R.id.message)
                            t2.setTypeface(ShootApplication.ft, Typeface.NORMAL)
                            t.show()
                        }
                    } else {
                        // Logged out: plain toast and no copy.
                        Toast.makeText(context, "You have to be connected", Toast.LENGTH_LONG).show()
                    }
                    true
                }
            }
            else {
                // Url-backed image loaded with the shared options, or with the locally built set.
                if (ShootApplication.options != null) {
                    ImageLoader.getInstance().displayImage(currentItem.commentsModel.url, holder.iv_msg_img, ShootApplication.options)
                }
                else {
                    val options = DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .considerExifParams(true)
                            .showImageOnFail(R.drawable.placeholder_teams)
                            .showImageForEmptyUri(R.drawable.placeholder_teams)
                            .showImageOnLoading(R.drawable.placeholder_teams)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .build()
                    // Local options path, reached only when no shared options exist.
                    ImageLoader.getInstance().displayImage(currentItem.commentsModel.url, holder.iv_msg_img, options)
                }
                // first tap hides the header, the next one opens the image viewer
                holder.iv_msg_img.setOnClickListener {
                    // Same hide-then-open sequence as the bitmap case.
                    if (!headerInVisible) {
                        holder.ll_comment_header.visibility = View.GONE
                        headerInVisible = true
                    }
                    else {
                        // Viewer launched on the model's url.
                        val intent = Intent(context, CommentsImageViewer::class.java)
                        CommentsImageViewer.image_url = currentItem.commentsModel.url
                        context.startActivity(intent)
                    }
                }

                // Long press on a url-backed image copies the url.
                holder.iv_msg_img.setOnLongClickListener {
                    if (ParseUser.getCurrentUser() != null) {
                        if (!ParseUser.getCurrentUser().getBoolean("muted")) {
                            val clipboard = holder.iv_msg_img.context.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            // The clip holds the url under the TextComment label.
                            val clip = ClipData.newPlainText("TextComment", currentItem.commentsModel.url)
                            clipboard.setPrimaryClip(clip)

                            if (ShootApplication.ft == null)
                                ShootApplication.ft = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")

                            // Toast shows the copied url in quotes.
                            var t = Toast.makeText(context, "\"" + currentItem.commentsModel.url + "\" copied", Toast.LENGTH_LONG)
                            t.view.setBackgroundResource(R.drawable.bg_tv_notif_toast)
                            var t2 = t.view.findViewById<TextView>(android.R.id.message)
                            t2.setTypeface(ShootApplication.ft, Typeface.NORMAL)
                            t.show()

                            ShootApplication.vibrate(context)
                        } else {
                            var t = Toast.makeText(context, "You have been muted by an admin message", Toast.LENGTH_LONG)
                            t.view.setBackgroundResource(R.drawable.bg_tv_notif_toast)
                            var t2 = t.view.findViewById<TextView>(android.R.id.message)
                            t2.setTypeface(ShootApplication.ft, Typeface.NORMAL)
                            t.show()
                        }
                    } else {
                        // Without a logged-in user nothing is copied.
                        Toast.makeText(context, "You have to be connected", Toast.LENGTH_LONG).show()
                    }
                    true
                }
            }

            // Avatar tap: own profile or the sender's profile, as elsewhere.
            holder.ll_avatar_comment.setOnClickListener {
                if (ParseUser.getCurrentUser() != null) {
                    if (currentItem.commentsModel.sender.objectId.equals(ParseUser.getCurrentUser().objectId)) {
                        val intent = Intent(context, ProfileActivity::class.java)
                        ProfileActivity.avatarurl = ""
                        context.startActivity(intent)
                    }
                    else {
                        val intent = Intent(context, OtherProfileActivity::class.java)
                        OtherProfileActivity.userModel = currentItem.commentsModel.sender
                        context.startActivity(intent)
                    }
                }
                else {
                    val intent = Intent(context, OtherProfileActivity::class.java)
                    OtherProfileActivity.userModel = currentItem.commentsModel.sender
                    context.startActivity(intent)
                }
            }

        }
        else if (holder is UrlMeViewHolder) {
            // The grouping flag is computed in one expression here. No tap handler in the link
            // branches reads it afterwards.
            var lastMsg: Boolean = (position+1) < listItems.size && currentItem.commentsModel.sender.objectId.equals(listItems[position + 1].commentsModel.sender.objectId)
            if (lastMsg) {
                // Grouped link rows hide the author header.
                holder.ll_comment_header.visibility = View.GONE
            }
            // Link rows style the name, counts and time; the preview texts keep the fonts from
            // their layout.
            holder.tv_comment_owner_name.typeface = tf
            holder.tv_nb_like_comment.typeface = tf
            holder.tv_nb_dislike_comment.typeface = tf
            holder.tv_time_comment.typeface = tf
            // Author label from the sender's pseudoName.
            holder.tv_comment_owner_name.text = currentItem.commentsModel.sender.pseudoName
            // Empty time when the model has no createdAt.
            if (currentItem.commentsModel.createdAt != null)
                holder.tv_time_comment.text = initDateText(currentItem.commentsModel.createdAt)
            else
                holder.tv_time_comment.text = ""
            // Like and dislike totals from the list sizes.
            holder.tv_nb_like_comment.text = currentItem.commentsModel.likes.size.toString()
            holder.tv_nb_dislike_comment.text = currentItem.commentsModel.dislikes.size.toString()

            // Besides the bubble and the quote text, the preview title view also gets gradient_bg
            // while the row is not loaded.
            if (!currentItem.loaded) {
                holder.ll_comment.setBackgroundResource(R.drawable.gradient_bg)
                holder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.gradient_bg)
                holder.tv_url_title_text.setBackgroundResource(R.drawable.gradient_bg)
            }

            // Avatar from small, medium or large in that order, with the shared options when set.
            if (ShootApplication.options != null) {
                if (currentItem.commentsModel.sender.has("avatar")) {
                    if (currentItem.commentsModel.sender.avatar.has("small")) {
                        ImageLoader.getInstance().displayImage(currentItem.commentsModel.sender.avatar.small, holder.iv_avatar_comment, ShootApplication.options)
                    }
                    else if (currentItem.commentsModel.sender.avatar.has("medium")) {
                        ImageLoader.getInstance().displayImage(currentItem.commentsModel.sender.avatar.medium, holder.iv_avatar_comment, ShootApplication.options)
                    }
                    else if (currentItem.commentsModel.sender.avatar.has("large"))
                        ImageLoader.getInstance().displayImage(currentItem.commentsModel.sender.avatar.large, holder.iv_avatar_comment, ShootApplication.options)
                }
                else {
                    // No avatar key: one-space URI.
                    var imageUrl = " "
                    ImageLoader.getInstance().displayImage(imageUrl, holder.iv_avatar_comment, ShootApplication.options);
                }
            }
            else {
                // Local options when ShootApplication.options is null.
                val options = DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .showImageOnFail(R.drawable.placeholder_teams)
                        .showImageForEmptyUri(R.drawable.placeholder_teams)
                        .showImageOnLoading(R.drawable.placeholder_teams)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build()
                if (currentItem.commentsModel.sender.has("avatar")) {
                    if (currentItem.commentsModel.sender.avatar.has("small")) {
                        ImageLoader.getInstance().displayImage(currentItem.commentsModel.sender.avatar.small, holder.iv_avatar_comment, options)
                    }
                    else if (currentItem.commentsModel.sender.avatar.has("medium")) {
                        ImageLoader.getInstance().displayImage(currentItem.commentsModel.sender.avatar.medium, holder.iv_avatar_comment, options)
                    }
                    else if (currentItem.commentsModel.sender.avatar.has("large"))
                        ImageLoader.getInstance().displayImage(currentItem.commentsModel.sender.avatar.large, holder.iv_avatar_comment, options)
                }
                else {
                    var imageUrl = " "
                    ImageLoader.getInstance().displayImage(imageUrl, holder.iv_avatar_comment, options);
                }
            }
            // Icon state for the current user's like, dislike and quote.
            if (ParseUser.getCurrentUser() != null) {
                if (currentItem.commentsModel.likes != null) {
                    if (currentItem.commentsModel.likes.contains(ParseUser.getCurrentUser().objectId))
                        holder.iv_like_comment.setImageResource(R.drawable.like_thumb)
                    else
                        holder.iv_like_comment.setImageResource(R.drawable.like_gray)
                }
                if (currentItem.commentsModel.dislikes != null) {
                    if (currentItem.commentsModel.dislikes.contains(ParseUser.getCurrentUser().objectId))
                        holder.iv_dislike_comment.setImageResource(R.drawable.deslike_green)
                    else
                        holder.iv_dislike_comment.setImageResource(R.drawable.deslike)
                }
                if (currentItem.commentsModel.quotes != null) {
                    if (currentItem.commentsModel.quotes.contains(ParseUser.getCurrentUser().objectId))
                        holder.iv_quote_comment.setImageResource(R.drawable.reply_copy_2)
                    else
                        holder.iv_quote_comment.setImageResource(R.drawable.reply)
                }
            }

            //click on quote
            holder.ll_quote_comment.setOnClickListener { activity.showQuote(currentItem.commentsModel) }

            //click on like
            holder.ll_like_comment.setOnClickListener {
                // Saved like toggle; it drops the user's dislike and tells the sender. Only a user
                // whose "muted" key exists and is false can vote.
                if (currentItem.commentsModel != null)
                {
                    // The muted key must exist and be false before the link row's like handler
                    // runs.
                    if (ParseUser.getCurrentUser().has("muted"))
                    {
                        if (!ParseUser.getCurrentUser().getBoolean("muted")) {
                            // ChatUrlMeLikeClickListener handles likes on the current user's link
                            // rows.
                            ChatUrlMeLikeClickListener(currentItem, holder).onClick(it)
                        }
                        else
                            Toast.makeText(context, "You have been muted by an admin message", Toast.LENGTH_LONG).show()
                    }
                    else
                        Toast.makeText(context, "You have been muted by an admin message", Toast.LENGTH_LONG).show()
                }
            }
            // end click like
            // click on dislike
            holder.ll_dislike_comment.setOnClickListener {
                // Saved dislike toggle; it drops the user's like and tells the sender. Only a user
                // whose "muted" key exists and is false can vote.
                if (currentItem.commentsModel != null)
                {
                    // Same gate for dislikes on link rows.
                    if (ParseUser.getCurrentUser().has("muted"))
                    {
                        if (!ParseUser.getCurrentUser().getBoolean("muted")) {
                            // ChatUrlMeDislikeClickListener handles this row's dislike.
                            ChatUrlMeDislikeClickListener(currentItem, holder).onClick(it)
                        }
                        else
                            Toast.makeText(context, "You have been muted by an admin message", Toast.LENGTH_LONG).show()
                    }
                    else
                        Toast.makeText(context, "You have been muted by an admin message", Toast.LENGTH_LONG).show()
                }
            }
            // end click dislike
            if (currentItem.commentsModel.has("quote")) {
                // Quoted-message cell, filled the same way as in the other branches.
                if(currentItem.commentsModel.get("quote") as CommentsModel != null){
                    holder.ll_comment_header_quote.visibility = View.VISIBLE
                    holder.tv_comment_owner_name_quote_cell.visibility = View.VISIBLE
                    holder.ll_quote_cell.visibility = View.VISIBLE
                    // Quote header labelled with the quoted sender's pseudoName.
                    holder.tv_comment_owner_name_quote_cell.text = (currentItem.commentsModel.getParseObject("quote") as CommentsModel).sender.pseudoName
                    // Text quote: body shown, plus a link card when it is a valid URL.
                    if((currentItem.commentsModel.get("quote") as CommentsModel).type.equals("text")){
                        holder. ll_quote_cell.visibility = View.VISIBLE
                        holder.tv_comment_text_quote_cell.visibility = View.VISIBLE
                        holder.tv_comment_text_quote_cell.text = (currentItem.commentsModel.getParseObject("quote") as CommentsModel).comment
                        // A link row can quote another link; the two crawls are independent and
                        // fill different views.
                        if (URLUtil.isValidUrl((currentItem.commentsModel.getParseObject("quote") as CommentsModel).comment)){
                            holder.ll_url_cell_quote.visibility = View.VISIBLE
                            holder.cs_url_preview_quote.visibility = View.VISIBLE
                            holder.ll_loading_url_quote.visibility = View.VISIBLE

                            // Callback for the quoted link only; this row's own link has a
                            // separate callback below.
                            val callback1 = object : LinkPreviewCallback {

                                override fun onPre() {

                                }

                                override fun onPos(sourceContent: SourceContent?, isNull: Boolean) {
                                    // Usable result when non-null and not flagged empty or
                                    // carrying images.
                                    if (sourceContent != null && (!isNull || sourceContent.images.size > 0)) {

                                        // Canonical URL from the crawl of the quoted link.
                                        val url = sourceContent.canonicalUrl
                                        if (sourceContent.title.isNotEmpty())
                                            holder.tv_url_title_quote.text = sourceContent.title
                                        else
                                            holder.tv_url_title_quote.visibility = View.GONE
                                        if (sourceContent.description.isNotEmpty())
                                            holder.tv_url_desc_quote.text = sourceContent.description
                                        else
                                            holder.tv_url_desc_quote.visibility = View.GONE
                                        // Anchored single-host pattern; URLs with a path are left
                                        // unchanged.
                                        val cleanedURL = url.replaceFirst("^(http?:\\/\\/)?(www\\.)?([a-zA-Z0-9]+)\\.[a-z]+\\/?$".toRegex(), "")
                                        holder.tv_url_link_quote.text = cleanedURL
                                        if(sourceContent.images.size > 0) {
                                            // First crawled image for the quote card, loaded with
                                            // default loader options.
                                            ImageLoader.getInstance().displayImage(sourceContent.images[0], holder.iv_url_img_quote)
                                        } else {
                                            holder.iv_url_img_quote.visibility = View.GONE
                                        }
                                        holder.ll_url_cell_quote.setOnClickListener { v ->
                                            Log.d("URL", cleanedURL)
                                            var intent: Intent?
                                            if (cleanedURL.startsWith("http://") || cleanedURL.startsWith("https://"))
                                                intent = Intent(Intent.ACTION_VIEW, Uri.parse(cleanedURL))
                                            else
                                                intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://"+ cleanedURL))
                                            // Started with the tapped view's context.
                                            v.context.startActivity(intent)
                                        }

                                    } else {
                                        // No usable result hides the quote card.
                                        holder.ll_url_cell_quote.visibility = View.GONE
                                    }
                                    // The quote's loading row goes in both cases.
                                    holder.ll_loading_url_quote.visibility = View.GONE
                                }
                            }

                            val crawler = TextCrawler()
                            // The quoted comment is the address crawled.
                            crawler.makePreview(callback1, (currentItem.commentsModel.get("quote") as CommentsModel).comment)
                        }
                    }else if((currentItem.commentsModel.get("quote") as CommentsModel).type.equals("image")){
                        // Image quote: card shown and the quoted url loaded.
                        holder.ll_quote_cell.visibility = View.VISIBLE
                        holder.cv_quote_cell.visibility = View.VISIBLE
                        holder.iv_msg_img_quote_cell.visibility = View.VISIBLE
                        if (ShootApplication.options != null) {
                            ImageLoader.getInstance().displayImage( (currentItem.commentsModel.getParseObject("quote") as CommentsModel).url, holder.iv_msg_img_quote_cell, ShootApplication.options)
                        }
                        else {
                            val options = DisplayImageOptions.Builder()
                                    .cacheInMemory(true)
                                    .cacheOnDisk(true)
                                    .considerExifParams(true)
                                    .showImageOnFail(R.drawable.placeholder_teams)
                                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                                    .showImageOnLoading(R.drawable.placeholder_teams)
                                    .bitmapConfig(Bitmap.Config.RGB_565)
                                    .build()
                            ImageLoader.getInstance().displayImage(
                                    (currentItem.commentsModel.getParseObject("quote") as CommentsModel).url, holder.iv_msg_img_quote_cell, options)
                        }
                    }
                    else if((currentItem.commentsModel.get("quote") as CommentsModel).type.equals("video")) {
                        // Video quote: thumbnail and play overlay.
                        holder.ll_quote_cell.visibility = View.VISIBLE
                        holder.cv_quote_cell.visibility = View.VISIBLE
                        holder.iv_msg_img_quote_cell.visibility = View.VISIBLE
                        holder.iv_play_quote_cell.visibility = View.VISIBLE
                        if (ShootApplication.options != null) {
                            ImageLoader.getInstance().displayImage( (currentItem.commentsModel.getParseObject("quote") as CommentsModel).thumbnail, holder.iv_msg_img_quote_cell, ShootApplication.options)
                        }
                        else {
                            val options = DisplayImageOptions.Builder()
                                    .cacheInMemory(true)
                                    .cacheOnDisk(true)
                                    .considerExifParams(true)
                                    .showImageOnFail(R.drawable.placeholder_teams)
                                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                                    .showImageOnLoading(R.drawable.placeholder_teams)
                                    .bitmapConfig(Bitmap.Config.RGB_565)
                                    .build()
                            ImageLoader.getInstance().displayImage(
                                    (currentItem.commentsModel.getParseObject("quote") as CommentsModel).thumbnail, holder.iv_msg_img_quote_cell, options)
                        }
                        holder.iv_play_quote_cell.setOnClickListener { v ->
                            val intent = Intent(android.content.Intent.ACTION_VIEW)
                            intent.setDataAndType(Uri.parse((currentItem.commentsModel.getParseObject("quote") as CommentsModel).url), "video/*")
                            context.startActivity(intent)
                        }
                    }
                }
            }

            // Quote tap: popup opened after quotedComment is written.
            holder.ll_quote_cell.setOnClickListener { v ->
                val intent = Intent(context, CommentPopUpActivity::class.java)
                CommentPopUpActivity.quotedComment = currentItem.commentsModel.quote
                context.startActivity(intent)
            }
            // Count fonts set again, with the same typeface as above.
            holder.tv_nb_like_comment.typeface = tf
            holder.tv_nb_dislike_comment.typeface = tf
            // The card for the message's own link is crawled only when the whole comment is a
            // valid URL; its loading indicator goes once the crawl has answered.
            if (URLUtil.isValidUrl(currentItem.commentsModel.comment)){
                // Callback for this row's own link, writing into tv_url_title_text,
                // tv_url_description_text, tv_url_link_text and iv_url_img.
                val callback1 = object : LinkPreviewCallback {

                    // Nothing to prepare before the crawl.
                    override fun onPre() {

                    }

                    override fun onPos(sourceContent: SourceContent?, isNull: Boolean) {
                        // Same acceptance rule as the quote card: a result with isNull true but
                        // one image is still shown.
                        if (sourceContent != null && (!isNull || sourceContent.images.size > 0)) {
                            // The canonical URL reported for the message's own link.
                            val url = sourceContent.canonicalUrl
                            // Empty title hides the title view.
                            if (sourceContent.title.isNotEmpty())
                                holder.tv_url_title_text.text = sourceContent.title
                            else
                                holder.tv_url_title_text.visibility = View.GONE
                            // Empty description hides the description view.
                            if (sourceContent.description.isNotEmpty())
                                holder.tv_url_description_text.text = sourceContent.description
                            else
                                holder.tv_url_description_text.visibility = View.GONE
                            // Anchored single-host pattern; a link such as one ending in /page is
                            // displayed in full.
                            val cleanedURL = url.replaceFirst("^(http?:\\/\\/)?(www\\.)?([a-zA-Z0-9]+)\\.[a-z]+\\/?$".toRegex(), "")
                            // The cleaned label is shown under the title; the card's tap uses the
                            // typed comment instead (see ll_url_cell below).
                            holder.tv_url_link_text.text = cleanedURL
                            // First image of the page, or the image view hidden when none was
                            // found.
                            if(sourceContent.images.size > 0) {
                                // Loaded with the loader's default options, since none are passed.
                                ImageLoader.getInstance().displayImage(sourceContent.images[0], holder.iv_url_img)
                            } else {
                                holder.iv_url_img.visibility = View.GONE
                            }
                        }
                        else {
                            // With no usable result, the card views are left as they are and a
                            // line is logged.
                            Log.d("URL", "no link")
                        }
                        // The loading row is removed for both outcomes, after the card views are
                        // filled or left alone.
                        holder.ll_loading_url.visibility = View.GONE
                    }
                }

                // A new crawler per bind; it reports through callback1.
                val crawler = TextCrawler()
                // The comment text itself is the link crawled.
                crawler.makePreview(callback1, currentItem.commentsModel.comment)
            }
            // Avatar tap routing, as in the other branches.
            holder.ll_avatar_comment.setOnClickListener {
                if (ParseUser.getCurrentUser() != null) {
                    if (currentItem.commentsModel.sender.objectId.equals(ParseUser.getCurrentUser().objectId)) {
                        val intent = Intent(context, ProfileActivity::class.java)
                        ProfileActivity.avatarurl = ""
                        context.startActivity(intent)
                    }
                    else {
                        val intent = Intent(context, OtherProfileActivity::class.java)
                        OtherProfileActivity.userModel = currentItem.commentsModel.sender
                        context.startActivity(intent)
                    }
                }
                else {
                    val intent = Intent(context, OtherProfileActivity::class.java)
                    OtherProfileActivity.userModel = currentItem.commentsModel.sender
                    context.startActivity(intent)
                }
            }
            // Tapping the row's own link card opens the typed comment, not the crawled canonical
            // URL.
            holder.ll_url_cell.setOnClickListener {
                var url: String
                if (!currentItem.commentsModel.comment.startsWith("http://") && !currentItem.commentsModel.comment.startsWith("https://"))
                    url = "http://" + currentItem.commentsModel.comment
                else
                    url = currentItem.commentsModel.comment
                // ACTION_VIEW lets the system choose an app for the address.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                context.startActivity(intent)
            }

        }
        else if (holder is UrlOthersViewHolder) {
            // One-expression grouping check for other users' links; true hides the header.
            var lastMsg: Boolean = (position+1) < listItems.size && currentItem.commentsModel.sender.objectId.equals(listItems[position + 1].commentsModel.sender.objectId)
            if (lastMsg) {
                holder.ll_comment_header.visibility = View.GONE
            }
            // Name, counts and time get the app font.
            holder.tv_comment_owner_name.typeface = tf
            holder.tv_nb_like_comment.typeface = tf
            holder.tv_nb_dislike_comment.typeface = tf
            holder.tv_time_comment.typeface = tf
            // Author label from the sender's pseudoName.
            holder.tv_comment_owner_name.text = currentItem.commentsModel.sender.pseudoName
            // No createdAt means an empty time label.
            if (currentItem.commentsModel.createdAt != null)
                holder.tv_time_comment.text = initDateText(currentItem.commentsModel.createdAt)
            else
                holder.tv_time_comment.text = ""
            // Counts from the like and dislike list sizes.
            holder.tv_nb_like_comment.text = currentItem.commentsModel.likes.size.toString()
            holder.tv_nb_dislike_comment.text = currentItem.commentsModel.dislikes.size.toString()

            // Not loaded: gradient_bg on the bubble, the quote text and the preview title.
            if (!currentItem.loaded) {
                holder.ll_comment.setBackgroundResource(R.drawable.gradient_bg)
                holder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.gradient_bg)
                holder.tv_url_title_text.setBackgroundResource(R.drawable.gradient_bg)
            }


            // Avatar with the shared or local options, first of small, medium, large.
            if (ShootApplication.options != null) {
                if (currentItem.commentsModel.sender.has("avatar")) {
                    if (currentItem.commentsModel.sender.avatar.has("small")) {
                        ImageLoader.getInstance().displayImage(currentItem.commentsModel.sender.avatar.small, holder.iv_avatar_comment, ShootApplication.options)
                    }
                    else if (currentItem.commentsModel.sender.avatar.has("medium")) {
                        ImageLoader.getInstance().displayImage(currentItem.commentsModel.sender.avatar.medium, holder.iv_avatar_comment, ShootApplication.options)
                    }
                    else if (currentItem.commentsModel.sender.avatar.has("large"))
                        ImageLoader.getInstance().displayImage(currentItem.commentsModel.sender.avatar.large, holder.iv_avatar_comment, ShootApplication.options)
                }
                else {
                    var imageUrl = " "
                    ImageLoader.getInstance().displayImage(imageUrl, holder.iv_avatar_comment, ShootApplication.options);
                }
            }
            else {
                val options = DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .showImageOnFail(R.drawable.placeholder_teams)
                        .showImageForEmptyUri(R.drawable.placeholder_teams)
                        .showImageOnLoading(R.drawable.placeholder_teams)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build()
                if (currentItem.commentsModel.sender.has("avatar")) {
                    if (currentItem.commentsModel.sender.avatar.has("small")) {
                        ImageLoader.getInstance().displayImage(currentItem.commentsModel.sender.avatar.small, holder.iv_avatar_comment, options)
                    }
                    else if (currentItem.commentsModel.sender.avatar.has("medium")) {
                        ImageLoader.getInstance().displayImage(currentItem.commentsModel.sender.avatar.medium, holder.iv_avatar_comment, options)
                    }
                    else if (currentItem.commentsModel.sender.avatar.has("large"))
                        ImageLoader.getInstance().displayImage(currentItem.commentsModel.sender.avatar.large, holder.iv_avatar_comment, options)
                }
                else {
                    var imageUrl = " "
                    ImageLoader.getInstance().displayImage(imageUrl, holder.iv_avatar_comment, options);
                }
            }
            // Icon state for the current user's votes and quotes.
            if (ParseUser.getCurrentUser() != null) {
                if (currentItem.commentsModel.likes != null) {
                    if (currentItem.commentsModel.likes.contains(ParseUser.getCurrentUser().objectId))
                        holder.iv_like_comment.setImageResource(R.drawable.like_thumb)
                    else
                        holder.iv_like_comment.setImageResource(R.drawable.like_gray)
                }
                if (currentItem.commentsModel.dislikes != null) {
                    if (currentItem.commentsModel.dislikes.contains(ParseUser.getCurrentUser().objectId))
                        holder.iv_dislike_comment.setImageResource(R.drawable.deslike_green)
                    else
                        holder.iv_dislike_comment.setImageResource(R.drawable.deslike)
                }
                if (currentItem.commentsModel.quotes != null) {
                    if (currentItem.commentsModel.quotes.contains(ParseUser.getCurrentUser().objectId))
                        holder.iv_quote_comment.setImageResource(R.drawable.reply_copy_2)
                    else
                        holder.iv_quote_comment.setImageResource(R.drawable.reply)
                }
            }

            //click on quote
            holder.ll_quote_comment.setOnClickListener { activity.showQuote(currentItem.commentsModel) }

            //click on like
            holder.ll_like_comment.setOnClickListener {
                // Saved like toggle; it drops the user's dislike and tells the sender. Only a user
                // whose "muted" key exists and is false can vote.
                if (currentItem.commentsModel != null)
                {
                    // Like gate: the muted key must exist and be false.
                    if (ParseUser.getCurrentUser().has("muted"))
                    {
                        if (!ParseUser.getCurrentUser().getBoolean("muted")) {
                            // ChatUrlOthersLikeClickListener handles likes on other users' links.
                            ChatUrlOthersLikeClickListener(currentItem, holder).onClick(it)
                        }
                        else
                            Toast.makeText(context, "You have been muted by an admin message", Toast.LENGTH_LONG).show()
                    }
                    else
                        Toast.makeText(context, "You have been muted by an admin message", Toast.LENGTH_LONG).show()
                }
            }
            // end click like
            // click on dislike
            holder.ll_dislike_comment.setOnClickListener {
                // Saved dislike toggle; it drops the user's like and tells the sender. Only a user
                // whose "muted" key exists and is false can vote.
                if (currentItem.commentsModel != null)
                {
                    // Dislike gate, same rule.
                    if (ParseUser.getCurrentUser().has("muted"))
                    {
                        if (!ParseUser.getCurrentUser().getBoolean("muted")) {
                            // ChatUrlOthersDislikeClickListener handles dislikes here.
                            ChatUrlOthersDislikeClickListener(currentItem, holder).onClick(it)
                        }
                        else
                            Toast.makeText(context, "You have been muted by an admin message", Toast.LENGTH_LONG).show()
                    }
                    else
                        Toast.makeText(context, "You have been muted by an admin message", Toast.LENGTH_LONG).show()
                }
            }
            // end click dislike
            if (currentItem.commentsModel.has("quote")) {
                // Quoted-message cell, filled as in the other branches.
                if(currentItem.commentsModel.get("quote") as CommentsModel != null){
                    holder.ll_comment_header_quote.visibility = View.VISIBLE
                    holder.tv_comment_owner_name_quote_cell.visibility = View.VISIBLE
                    holder.ll_quote_cell.visibility = View.VISIBLE
                    // Quote header from the quoted sender's pseudoName.
                    holder.tv_comment_owner_name_quote_cell.text = (currentItem.commentsModel.getParseObject("quote") as CommentsModel).sender.pseudoName
                    // Text quote: body, and a link card when the body is a valid URL.
                    if((currentItem.commentsModel.get("quote") as CommentsModel).type.equals("text")){
                        holder. ll_quote_cell.visibility = View.VISIBLE
                        holder.tv_comment_text_quote_cell.visibility = View.VISIBLE
                        holder.tv_comment_text_quote_cell.text = (currentItem.commentsModel.getParseObject("quote") as CommentsModel).comment
                        // The quoted link gets its own crawl, independent of this row's link.
                        if (URLUtil.isValidUrl((currentItem.commentsModel.getParseObject("quote") as CommentsModel).comment)){
                            holder.ll_url_cell_quote.visibility = View.VISIBLE
                            holder.cs_url_preview_quote.visibility = View.VISIBLE
                            holder.ll_loading_url_quote.visibility = View.VISIBLE

                            // Callback writes only into the quote card's views.
                            val callback1 = object : LinkPreviewCallback {

                                override fun onPre() {

                                }

                                override fun onPos(sourceContent: SourceContent?, isNull: Boolean) {
                                    // Result used when non-null and not flagged empty or carrying
                                    // images.
                                    if (sourceContent != null && (!isNull || sourceContent.images.size > 0)) {

                                        // Canonical URL of the quoted link.
                                        val url = sourceContent.canonicalUrl
                                        if (sourceContent.title.isNotEmpty())
                                            holder.tv_url_title_quote.text = sourceContent.title
                                        else
                                            holder.tv_url_title_quote.visibility = View.GONE
                                        if (sourceContent.description.isNotEmpty())
                                            holder.tv_url_desc_quote.text = sourceContent.description
                                        else
                                            holder.tv_url_desc_quote.visibility = View.GONE
                                        // Anchored single-host pattern; links with a path show in
                                        // full.
                                        val cleanedURL = url.replaceFirst("^(http?:\\/\\/)?(www\\.)?([a-zA-Z0-9]+)\\.[a-z]+\\/?$".toRegex(), "")
                                        holder.tv_url_link_quote.text = cleanedURL
                                        if(sourceContent.images.size > 0) {
                                            // First image into the quote card with default loader
                                            // options.
                                            ImageLoader.getInstance().displayImage(sourceContent.images[0], holder.iv_url_img_quote)
                                        } else {
                                            holder.iv_url_img_quote.visibility = View.GONE
                                        }
                                        holder.ll_url_cell_quote.setOnClickListener { v ->
                                            Log.d("URL", cleanedURL)
                                            var intent: Intent?
                                            if (cleanedURL.startsWith("http://") || cleanedURL.startsWith("https://"))
                                                intent = Intent(Intent.ACTION_VIEW, Uri.parse(cleanedURL))
                                            else
                                                intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://"+ cleanedURL))
                                            // Started with the tapped view's context.
                                            v.context.startActivity(intent)
                                        }

                                    } else {
                                        // No usable result hides the quote card.
                                        holder.ll_url_cell_quote.visibility = View.GONE
                                    }
                                    // Loading row removed either way.
                                    holder.ll_loading_url_quote.visibility = View.GONE
                                }
                            }

                            val crawler = TextCrawler()
                            // Crawls the quoted comment text.
                            crawler.makePreview(callback1, (currentItem.commentsModel.get("quote") as CommentsModel).comment)
                        }
                    }else if((currentItem.commentsModel.get("quote") as CommentsModel).type.equals("image")){
                        // Image quote: card shown and the quoted url loaded.
                        holder.ll_quote_cell.visibility = View.VISIBLE
                        holder.cv_quote_cell.visibility = View.VISIBLE
                        holder.iv_msg_img_quote_cell.visibility = View.VISIBLE
                        if (ShootApplication.options != null) {
                            ImageLoader.getInstance().displayImage( (currentItem.commentsModel.getParseObject("quote") as CommentsModel).url, holder.iv_msg_img_quote_cell, ShootApplication.options)
                        }
                        else {
                            val options = DisplayImageOptions.Builder()
                                    .cacheInMemory(true)
                                    .cacheOnDisk(true)
                                    .considerExifParams(true)
                                    .showImageOnFail(R.drawable.placeholder_teams)
                                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                                    .showImageOnLoading(R.drawable.placeholder_teams)
                                    .bitmapConfig(Bitmap.Config.RGB_565)
                                    .build()
                            ImageLoader.getInstance().displayImage(
                                    (currentItem.commentsModel.getParseObject("quote") as CommentsModel).url, holder.iv_msg_img_quote_cell, options)
                        }
                    }
                    else if((currentItem.commentsModel.get("quote") as CommentsModel).type.equals("video")) {
                        // Video quote: thumbnail with play overlay.
                        holder.ll_quote_cell.visibility = View.VISIBLE
                        holder.cv_quote_cell.visibility = View.VISIBLE
                        holder.iv_msg_img_quote_cell.visibility = View.VISIBLE
                        holder.iv_play_quote_cell.visibility = View.VISIBLE
                        if (ShootApplication.options != null) {
                            ImageLoader.getInstance().displayImage( (currentItem.commentsModel.getParseObject("quote") as CommentsModel).thumbnail, holder.iv_msg_img_quote_cell, ShootApplication.options)
                        }
                        else {
                            val options = DisplayImageOptions.Builder()
                                    .cacheInMemory(true)
                                    .cacheOnDisk(true)
                                    .considerExifParams(true)
                                    .showImageOnFail(R.drawable.placeholder_teams)
                                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                                    .showImageOnLoading(R.drawable.placeholder_teams)
                                    .bitmapConfig(Bitmap.Config.RGB_565)
                                    .build()
                            ImageLoader.getInstance().displayImage(
                                    (currentItem.commentsModel.getParseObject("quote") as CommentsModel).thumbnail, holder.iv_msg_img_quote_cell, options)
                        }
                        holder.iv_play_quote_cell.setOnClickListener { v ->
                            val intent = Intent(android.content.Intent.ACTION_VIEW)
                            intent.setDataAndType(Uri.parse((currentItem.commentsModel.getParseObject("quote") as CommentsModel).url), "video/*")
                            context.startActivity(intent)
                        }
                    }
                }
            }
            // Quote tap: quotedComment written, then the popup starts.
            holder.ll_quote_cell.setOnClickListener { v ->
                val intent = Intent(context, CommentPopUpActivity::class.java)
                CommentPopUpActivity.quotedComment = currentItem.commentsModel.quote
                context.startActivity(intent)
            }
            // Count fonts set again with the same typeface.
            holder.tv_nb_like_comment.typeface = tf
            holder.tv_nb_dislike_comment.typeface = tf
            // The comment's own link preview is crawled only for a valid URL. On failure, a log
            // line is written; the loading indicator goes either way.
            if (URLUtil.isValidUrl(currentItem.commentsModel.comment)){
                // Callback for this row's own link preview card.
                val callback1 = object : LinkPreviewCallback {

                    override fun onPre() {

                    }

                    override fun onPos(sourceContent: SourceContent?, isNull: Boolean) {
                        // Accepts a non-null result not flagged empty, or one that still has
                        // images.
                        if (sourceContent != null && (!isNull || sourceContent.images.size > 0)) {
                            // Canonical URL of this row's link.
                            val url = sourceContent.canonicalUrl
                            // Title shown when present, otherwise the title view is hidden.
                            if (sourceContent.title.isNotEmpty())
                                holder.tv_url_title_text.text = sourceContent.title
                            else
                                holder.tv_url_title_text.visibility = View.GONE
                            // Description shown when present, otherwise hidden.
                            if (sourceContent.description.isNotEmpty())
                                holder.tv_url_description_text.text = sourceContent.description
                            else
                                holder.tv_url_description_text.visibility = View.GONE
                            // Anchored single-host pattern; a URL with a path keeps its full text.
                            val cleanedURL = url.replaceFirst("^(http?:\\/\\/)?(www\\.)?([a-zA-Z0-9]+)\\.[a-z]+\\/?$".toRegex(), "")
                            // Cleaned label shown in the card.
                            holder.tv_url_link_text.text = cleanedURL
                            if(sourceContent.images.size > 0) {
                                // First crawled image, loaded with the loader's default options.
                                ImageLoader.getInstance().displayImage(sourceContent.images[0], holder.iv_url_img)
                            } else {
                                // No images: the card's image view is hidden.
                                holder.iv_url_img.visibility = View.GONE
                            }
                        }
                        else {
                            Log.d("URL", "no link")
                        }
                        // Loading row removed for both outcomes.
                        holder.ll_loading_url.visibility = View.GONE
                    }
                }

                // Fresh crawler for this bind, reporting through callback1.
                val crawler = TextCrawler()
                // The comment text is the address crawled.
                crawler.makePreview(callback1, currentItem.commentsModel.comment)
            }
            // Avatar tap routing, as in the other branches.
            holder.ll_avatar_comment.setOnClickListener {
                if (ParseUser.getCurrentUser() != null) {
                    if (currentItem.commentsModel.sender.objectId.equals(ParseUser.getCurrentUser().objectId)) {
                        val intent = Intent(context, ProfileActivity::class.java)
                        ProfileActivity.avatarurl = ""
                        context.startActivity(intent)
                    }
                    else {
                        val intent = Intent(context, OtherProfileActivity::class.java)
                        OtherProfileActivity.userModel = currentItem.commentsModel.sender
                        context.startActivity(intent)
                    }
                }
                else {
                    val intent = Intent(context, OtherProfileActivity::class.java)
                    OtherProfileActivity.userModel = currentItem.commentsModel.sender
                    context.startActivity(intent)
                }
            }
            // Card tap opens the typed comment rather than the crawled canonical URL.
            holder.ll_url_cell.setOnClickListener {
                var url: String
                if (!currentItem.commentsModel.comment.startsWith("http://") && !currentItem.commentsModel.comment.startsWith("https://"))
                    url = "http://" + currentItem.commentsModel.comment
                else
                    url = currentItem.commentsModel.comment
                // ACTION_VIEW intent started with the adapter's context.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                context.startActivity(intent)
            }

        }
        else if (holder is VidMeViewHolder) {
            // hide the header when the next message comes from the same sender
            var lastMsg = false
            // lastMsg is shared with the thumbnail tap below: a tap hides a visible header and
            // sets the flag, so only the first tap has an effect.
            if ((position+1) < listItems.size && currentItem.commentsModel.sender.objectId.equals(listItems[position + 1].commentsModel.sender.objectId)) {
                holder.ll_comment_header.visibility = View.GONE
                lastMsg = true
            }
            // Video rows style the name, counts and time; there is no body text view.
            holder.tv_comment_owner_name.typeface = tf
            holder.tv_nb_like_comment.typeface = tf
            holder.tv_nb_dislike_comment.typeface = tf
            holder.tv_time_comment.typeface = tf
            // Author label from the sender's pseudoName.
            holder.tv_comment_owner_name.text = currentItem.commentsModel.sender.pseudoName
            // Missing createdAt leaves the time empty.
            if (currentItem.commentsModel.createdAt != null)
                holder.tv_time_comment.text = initDateText(currentItem.commentsModel.createdAt)
            else
                holder.tv_time_comment.text = ""
            // Like and dislike totals from the list sizes.
            holder.tv_nb_like_comment.text = currentItem.commentsModel.likes.size.toString()
            holder.tv_nb_dislike_comment.text = currentItem.commentsModel.dislikes.size.toString()

            // Not loaded: gradient_bg on the bubble and the quote text.
            if (!currentItem.loaded) {
                holder.ll_comment.setBackgroundResource(R.drawable.gradient_bg)
                holder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.gradient_bg)
            }

            // Avatar with the shared or local options, first of small, medium, large.
            if (ShootApplication.options != null) {
                if (currentItem.commentsModel.sender.has("avatar")) {
                    if (currentItem.commentsModel.sender.avatar.has("small")) {
                        ImageLoader.getInstance().displayImage(currentItem.commentsModel.sender.avatar.small, holder.iv_avatar_comment, ShootApplication.options)
                    }
                    else if (currentItem.commentsModel.sender.avatar.has("medium")) {
                        ImageLoader.getInstance().displayImage(currentItem.commentsModel.sender.avatar.medium, holder.iv_avatar_comment, ShootApplication.options)
                    }
                    else if (currentItem.commentsModel.sender.avatar.has("large"))
                        ImageLoader.getInstance().displayImage(currentItem.commentsModel.sender.avatar.large, holder.iv_avatar_comment, ShootApplication.options)
                }
                else {
                    // One-space URI when the sender has no avatar key.
                    var imageUrl = " "
                    ImageLoader.getInstance().displayImage(imageUrl, holder.iv_avatar_comment, ShootApplication.options);
                }
            }
            else {
                // Local options when the shared ones are null.
                val options = DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .showImageOnFail(R.drawable.placeholder_teams)
                        .showImageForEmptyUri(R.drawable.placeholder_teams)
                        .showImageOnLoading(R.drawable.placeholder_teams)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build()
                if (currentItem.commentsModel.sender.has("avatar")) {
                    if (currentItem.commentsModel.sender.avatar.has("small")) {
                        ImageLoader.getInstance().displayImage(currentItem.commentsModel.sender.avatar.small, holder.iv_avatar_comment, options)
                    }
                    else if (currentItem.commentsModel.sender.avatar.has("medium")) {
                        ImageLoader.getInstance().displayImage(currentItem.commentsModel.sender.avatar.medium, holder.iv_avatar_comment, options)
                    }
                    else if (currentItem.commentsModel.sender.avatar.has("large"))
                        ImageLoader.getInstance().displayImage(currentItem.commentsModel.sender.avatar.large, holder.iv_avatar_comment, options)
                }
                else {
                    var imageUrl = " "
                    ImageLoader.getInstance().displayImage(imageUrl, holder.iv_avatar_comment, options);
                }
            }
            // Icon state for the current user's like, dislike and quote.
            if (ParseUser.getCurrentUser() != null) {
                if (currentItem.commentsModel.likes != null) {
                    if (currentItem.commentsModel.likes.contains(ParseUser.getCurrentUser().objectId))
                        holder.iv_like_comment.setImageResource(R.drawable.like_thumb)
                    else
                        holder.iv_like_comment.setImageResource(R.drawable.like_gray)
                }
                if (currentItem.commentsModel.dislikes != null) {
                    if (currentItem.commentsModel.dislikes.contains(ParseUser.getCurrentUser().objectId))
                        holder.iv_dislike_comment.setImageResource(R.drawable.deslike_green)
                    else
                        holder.iv_dislike_comment.setImageResource(R.drawable.deslike)
                }
                if (currentItem.commentsModel.quotes != null) {
                    if (currentItem.commentsModel.quotes.contains(ParseUser.getCurrentUser().objectId))
                        holder.iv_quote_comment.setImageResource(R.drawable.reply_copy_2)
                    else
                        holder.iv_quote_comment.setImageResource(R.drawable.reply)
                }
            }

            //click on quote
            holder.ll_quote_comment.setOnClickListener { activity.showQuote(currentItem.commentsModel) }

            //click on like
            holder.ll_like_comment.setOnClickListener {
                // Saved like toggle; it drops the user's dislike and tells the sender. Only a user
                // whose "muted" key exists and is false can vote.
                if (currentItem.commentsModel != null)
                {
                    // The muted key must exist and be false before a like is handled.
                    if (ParseUser.getCurrentUser().has("muted"))
                    {
                        if (!ParseUser.getCurrentUser().getBoolean("muted")) {
                            // VidMeLikeClickListener, created per tap with the row model and
                            // holder.
                            VidMeLikeClickListener(currentItem, holder).onClick(it)
                        }
                        else
                            Toast.makeText(context, "You have been muted by an admin message", Toast.LENGTH_LONG).show()
                    }
                    else
                        Toast.makeText(context, "You have been muted by an admin message", Toast.LENGTH_LONG).show()
                }
            }
            // end click like
            // click on dislike
            holder.ll_dislike_comment.setOnClickListener {
                // Saved dislike toggle; it drops the user's like and tells the sender. Only a user
                // whose "muted" key exists and is false can vote.
                if (currentItem.commentsModel != null)
                {
                    // Same gate for dislikes.
                    if (ParseUser.getCurrentUser().has("muted"))
                    {
                        if (!ParseUser.getCurrentUser().getBoolean("muted")) {
                            // VidMeDislikeClickListener handles this row's dislike.
                            VidMeDislikeClickListener(currentItem, holder).onClick(it)
                        }
                        else
                            Toast.makeText(context, "You have been muted by an admin message", Toast.LENGTH_LONG).show()
                    }
                    else
                        Toast.makeText(context, "You have been muted by an admin message", Toast.LENGTH_LONG).show()
                }
            }
            // end click dislike
            if (currentItem.commentsModel.has("quote")) {
                // Quoted-message cell, filled the same way as in the other branches.
                if(currentItem.commentsModel.get("quote") as CommentsModel != null){
                    holder.ll_comment_header_quote.visibility = View.VISIBLE
                    holder.tv_comment_owner_name_quote_cell.visibility = View.VISIBLE
                    holder.ll_quote_cell.visibility = View.VISIBLE
                    // Quote header from the quoted sender's pseudoName.
                    holder.tv_comment_owner_name_quote_cell.text = (currentItem.commentsModel.getParseObject("quote") as CommentsModel).sender.pseudoName
                    // Text quote: body shown, with a link card when it is a valid URL.
                    if((currentItem.commentsModel.get("quote") as CommentsModel).type.equals("text")){
                        holder. ll_quote_cell.visibility = View.VISIBLE
                        holder.tv_comment_text_quote_cell.visibility = View.VISIBLE
                        holder.tv_comment_text_quote_cell.text = (currentItem.commentsModel.getParseObject("quote") as CommentsModel).comment
                        // Quoted link crawled into the quote card.
                        if (URLUtil.isValidUrl((currentItem.commentsModel.getParseObject("quote") as CommentsModel).comment)){
                            holder.ll_url_cell_quote.visibility = View.VISIBLE
                            holder.cs_url_preview_quote.visibility = View.VISIBLE
                            holder.ll_loading_url_quote.visibility = View.VISIBLE

                            // Callback fills the quote card views of this holder.
                            val callback1 = object : LinkPreviewCallback {

                                override fun onPre() {

                                }

                                override fun onPos(sourceContent: SourceContent?, isNull: Boolean) {
                                    // Result used when non-null and not flagged empty or carrying
                                    // images.
                                    if (sourceContent != null && (!isNull || sourceContent.images.size > 0)) {

                                        val url = sourceContent.canonicalUrl
                                        if (sourceContent.title.isNotEmpty())
                                            holder.tv_url_title_quote.text = sourceContent.title
                                        else
                                            holder.tv_url_title_quote.visibility = View.GONE
                                        if (sourceContent.description.isNotEmpty())
                                            holder.tv_url_desc_quote.text = sourceContent.description
                                        else
                                            holder.tv_url_desc_quote.visibility = View.GONE
                                        // Anchored single-host pattern; a link with a path is
                                        // shown as it is.
                                        val cleanedURL = url.replaceFirst("^(http?:\\/\\/)?(www\\.)?([a-zA-Z0-9]+)\\.[a-z]+\\/?$".toRegex(), "")
                                        holder.tv_url_link_quote.text = cleanedURL
                                        if(sourceContent.images.size > 0) {
                                            // First image into the card with the loader's default
                                            // options.
                                            ImageLoader.getInstance().displayImage(sourceContent.images[0], holder.iv_url_img_quote)
                                        } else {
                                            holder.iv_url_img_quote.visibility = View.GONE
                                        }
                                        holder.ll_url_cell_quote.setOnClickListener { v ->
                                            Log.d("URL", cleanedURL)
                                            var intent: Intent?
                                            if (cleanedURL.startsWith("http://") || cleanedURL.startsWith("https://"))
                                                intent = Intent(Intent.ACTION_VIEW, Uri.parse(cleanedURL))
                                            else
                                                intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://"+ cleanedURL))
                                            // Started with the tapped view's context.
                                            v.context.startActivity(intent)
                                        }

                                    } else {
                                        // No usable result hides the quote card.
                                        holder.ll_url_cell_quote.visibility = View.GONE
                                    }
                                    // Loading row removed either way.
                                    holder.ll_loading_url_quote.visibility = View.GONE
                                }
                            }

                            val crawler = TextCrawler()
                            // The quoted comment text is crawled.
                            crawler.makePreview(callback1, (currentItem.commentsModel.get("quote") as CommentsModel).comment)
                        }
                    }else if((currentItem.commentsModel.get("quote") as CommentsModel).type.equals("image")){
                        // Image quote: the quoted url is loaded into the card.
                        holder.ll_quote_cell.visibility = View.VISIBLE
                        holder.cv_quote_cell.visibility = View.VISIBLE
                        holder.iv_msg_img_quote_cell.visibility = View.VISIBLE
                        if (ShootApplication.options != null) {
                            ImageLoader.getInstance().displayImage( (currentItem.commentsModel.getParseObject("quote") as CommentsModel).url, holder.iv_msg_img_quote_cell, ShootApplication.options)
                        }
                        else {
                            val options = DisplayImageOptions.Builder()
                                    .cacheInMemory(true)
                                    .cacheOnDisk(true)
                                    .considerExifParams(true)
                                    .showImageOnFail(R.drawable.placeholder_teams)
                                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                                    .showImageOnLoading(R.drawable.placeholder_teams)
                                    .bitmapConfig(Bitmap.Config.RGB_565)
                                    .build()
                            ImageLoader.getInstance().displayImage(
                                    (currentItem.commentsModel.getParseObject("quote") as CommentsModel).url, holder.iv_msg_img_quote_cell, options)
                        }
                    }
                    else if((currentItem.commentsModel.get("quote") as CommentsModel).type.equals("video")) {
                        // Video quote: thumbnail and play overlay.
                        holder.ll_quote_cell.visibility = View.VISIBLE
                        holder.cv_quote_cell.visibility = View.VISIBLE
                        holder.iv_msg_img_quote_cell.visibility = View.VISIBLE
                        holder.iv_play_quote_cell.visibility = View.VISIBLE
                        if (ShootApplication.options != null) {
                            ImageLoader.getInstance().displayImage( (currentItem.commentsModel.getParseObject("quote") as CommentsModel).thumbnail, holder.iv_msg_img_quote_cell, ShootApplication.options)
                        }
                        else {
                            val options = DisplayImageOptions.Builder()
                                    .cacheInMemory(true)
                                    .cacheOnDisk(true)
                                    .considerExifParams(true)
                                    .showImageOnFail(R.drawable.placeholder_teams)
                                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                                    .showImageOnLoading(R.drawable.placeholder_teams)
                                    .bitmapConfig(Bitmap.Config.RGB_565)
                                    .build()
                            ImageLoader.getInstance().displayImage(
                                    (currentItem.commentsModel.getParseObject("quote") as CommentsModel).thumbnail, holder.iv_msg_img_quote_cell, options)
                        }
                        holder.iv_play_quote_cell.setOnClickListener { v ->
                            val intent = Intent(android.content.Intent.ACTION_VIEW)
                            intent.setDataAndType(Uri.parse((currentItem.commentsModel.getParseObject("quote") as CommentsModel).url), "video/*")
                            context.startActivity(intent)
                        }
                    }
                }
            }
            // Quote tap writes quotedComment, then starts the popup.
            holder.ll_quote_cell.setOnClickListener { v ->
                val intent = Intent(context, CommentPopUpActivity::class.java)
                CommentPopUpActivity.quotedComment = currentItem.commentsModel.quote
                context.startActivity(intent)
            }
            // The video cell shows the thumbnail image; the video url itself is used only by the
            // play button.
            if (ShootApplication.options != null) {
                // Thumbnail loaded with the shared options when present.
                ImageLoader.getInstance().displayImage(currentItem.commentsModel.thumbnail, holder.iv_msg_img, ShootApplication.options)
            }
            else {
                // Local options when ShootApplication.options is null.
                val options = DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .showImageOnFail(R.drawable.placeholder_teams)
                        .showImageForEmptyUri(R.drawable.placeholder_teams)
                        .showImageOnLoading(R.drawable.placeholder_teams)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build()
                ImageLoader.getInstance().displayImage(currentItem.commentsModel.thumbnail, holder.iv_msg_img, options)
            }
            // A tap on the thumbnail only hides the header; it does not open the video.
            holder.iv_msg_img.setOnClickListener {
                if (!lastMsg) {
                    holder.ll_comment_header.visibility = View.GONE
                    // Setting the flag makes later taps do nothing.
                    lastMsg = true
                }
            }

            // Long press copies the comment text when a user is logged in and not muted.
            holder.iv_msg_img.setOnLongClickListener {
                if (ParseUser.getCurrentUser() != null) {
                    // A missing muted key reads as false, so copying is allowed.
                    if (!ParseUser.getCurrentUser().getBoolean("muted")) {
                        val clipboard = holder.iv_msg_img.context.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        // Clip labelled TextComment with the model's comment text.
                        val clip = ClipData.newPlainText("TextComment", currentItem.commentsModel.comment)
                        clipboard.setPrimaryClip(clip)

                        // Toast font cached in ShootApplication.ft on first use.
                        if (ShootApplication.ft == null)
                            ShootApplication.ft = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")

                        var t = Toast.makeText(context, "\"" + currentItem.commentsModel.thumbnail + "\" copied", Toast.LENGTH_LONG)
                        t.view.setBackgroundResource(R.drawable.bg_tv_notif_toast)
                        var t2 = t.view.findViewById<TextView>(android.R.id.message)
                        t2.setTypeface(ShootApplication.ft, Typeface.NORMAL)
                        t.show()

                        // Vibration after a successful copy only.
                        ShootApplication.vibrate(context)
                    } else {
                        // Muted users get the styled muted toast and nothing is copied.
                        var t = Toast.makeText(context, "You have been muted by an admin message", Toast.LENGTH_LONG)
                        t.view.setBackgroundResource(R.drawable.bg_tv_notif_toast)
                        var t2 = t.view.findViewById<TextView>(android.R.id.message)
                        t2.setTypeface(ShootApplication.ft, Typeface.NORMAL)
                        t.show()
                    }
                } else {
                    // Logged out: plain toast and no copy.
                    Toast.makeText(context, "You have to be connected", Toast.LENGTH_LONG).show()
                }
                // Consumes the long press.
                true
            }
            holder.iv_play.setOnClickListener {
                val intent = Intent(android.content.Intent.ACTION_VIEW)
                intent.setDataAndType(Uri.parse(currentItem.commentsModel.url), "video/*")
                context.startActivity(intent)
            }
            // Avatar tap routing, as in the other branches.
            holder.ll_avatar_comment.setOnClickListener {
                if (ParseUser.getCurrentUser() != null) {
                    if (currentItem.commentsModel.sender.objectId.equals(ParseUser.getCurrentUser().objectId)) {
                        val intent = Intent(context, ProfileActivity::class.java)
                        ProfileActivity.avatarurl = ""
                        context.startActivity(intent)
                    }
                    else {
                        val intent = Intent(context, OtherProfileActivity::class.java)
                        OtherProfileActivity.userModel = currentItem.commentsModel.sender
                        context.startActivity(intent)
                    }
                }
                else {
                    val intent = Intent(context, OtherProfileActivity::class.java)
                    OtherProfileActivity.userModel = currentItem.commentsModel.sender
                    context.startActivity(intent)
                }
            }

        }
        else if (holder is VidOthersViewHolder) {
            // hide the header when the next message comes from the same sender
            var lastMsg = false
            // Grouping for other users' videos; lastMsg is later read and set by the thumbnail
            // tap.
            if ((position+1) < listItems.size && currentItem.commentsModel.sender.objectId.equals(listItems[position + 1].commentsModel.sender.objectId)) {
                holder.ll_comment_header.visibility = View.GONE
                lastMsg = true
            }
            // Name, counts and time get the app font.
            holder.tv_comment_owner_name.typeface = tf
            holder.tv_nb_like_comment.typeface = tf
            holder.tv_nb_dislike_comment.typeface = tf
            holder.tv_time_comment.typeface = tf
            // Author label from the sender's pseudoName.
            holder.tv_comment_owner_name.text = currentItem.commentsModel.sender.pseudoName
            if (currentItem.commentsModel.createdAt != null)
                holder.tv_time_comment.text = initDateText(currentItem.commentsModel.createdAt)
            else
                holder.tv_time_comment.text = ""
            // Counts from the like and dislike list sizes.
            holder.tv_nb_like_comment.text = currentItem.commentsModel.likes.size.toString()
            holder.tv_nb_dislike_comment.text = currentItem.commentsModel.dislikes.size.toString()

            // Not loaded: gradient_bg on the bubble and the quote text.
            if (!currentItem.loaded) {
                holder.ll_comment.setBackgroundResource(R.drawable.gradient_bg)
                holder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.gradient_bg)
            }

            // Avatar with the shared options when set, first of small, medium, large.
            if (ShootApplication.options != null) {
                if (currentItem.commentsModel.sender.has("avatar")) {
                    if (currentItem.commentsModel.sender.avatar.has("small")) {
                        ImageLoader.getInstance().displayImage(currentItem.commentsModel.sender.avatar.small, holder.iv_avatar_comment, ShootApplication.options)
                    }
                    else if (currentItem.commentsModel.sender.avatar.has("medium")) {
                        ImageLoader.getInstance().displayImage(currentItem.commentsModel.sender.avatar.medium, holder.iv_avatar_comment, ShootApplication.options)
                    }
                    else if (currentItem.commentsModel.sender.avatar.has("large"))
                        ImageLoader.getInstance().displayImage(currentItem.commentsModel.sender.avatar.large, holder.iv_avatar_comment, ShootApplication.options)
                }
                else {
                    var imageUrl = " "
                    ImageLoader.getInstance().displayImage(imageUrl, holder.iv_avatar_comment, ShootApplication.options);
                }
            }
            else {
                // Local options when no shared options exist.
                val options = DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .showImageOnFail(R.drawable.placeholder_teams)
                        .showImageForEmptyUri(R.drawable.placeholder_teams)
                        .showImageOnLoading(R.drawable.placeholder_teams)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build()
                if (currentItem.commentsModel.sender.has("avatar")) {
                    if (currentItem.commentsModel.sender.avatar.has("small")) {
                        ImageLoader.getInstance().displayImage(currentItem.commentsModel.sender.avatar.small, holder.iv_avatar_comment, options)
                    }
                    else if (currentItem.commentsModel.sender.avatar.has("medium")) {
                        ImageLoader.getInstance().displayImage(currentItem.commentsModel.sender.avatar.medium, holder.iv_avatar_comment, options)
                    }
                    else if (currentItem.commentsModel.sender.avatar.has("large"))
                        ImageLoader.getInstance().displayImage(currentItem.commentsModel.sender.avatar.large, holder.iv_avatar_comment, options)
                }
                else {
                    var imageUrl = " "
                    ImageLoader.getInstance().displayImage(imageUrl, holder.iv_avatar_comment, options);
                }
            }
            // Icon state for the current user.
            if (ParseUser.getCurrentUser() != null) {
                if (currentItem.commentsModel.likes != null) {
                    if (currentItem.commentsModel.likes.contains(ParseUser.getCurrentUser().objectId))
                        holder.iv_like_comment.setImageResource(R.drawable.like_thumb)
                    else
                        holder.iv_like_comment.setImageResource(R.drawable.like_gray)
                }
                if (currentItem.commentsModel.dislikes != null) {
                    if (currentItem.commentsModel.dislikes.contains(ParseUser.getCurrentUser().objectId))
                        holder.iv_dislike_comment.setImageResource(R.drawable.deslike_green)
                    else
                        holder.iv_dislike_comment.setImageResource(R.drawable.deslike)
                }
                if (currentItem.commentsModel.quotes != null) {
                    if (currentItem.commentsModel.quotes.contains(ParseUser.getCurrentUser().objectId))
                        holder.iv_quote_comment.setImageResource(R.drawable.reply_copy_2)
                    else
                        holder.iv_quote_comment.setImageResource(R.drawable.reply)
                }
            }

            //click on quote
            holder.ll_quote_comment.setOnClickListener { activity.showQuote(currentItem.commentsModel) }

            //click on like
            holder.ll_like_comment.setOnClickListener {
                // Saved like toggle; it drops the user's dislike and tells the sender. Only a user
                // whose "muted" key exists and is false can vote.
                if (currentItem.commentsModel != null)
                {
                    // Like gate: the muted key must exist and be false.
                    if (ParseUser.getCurrentUser().has("muted"))
                    {
                        if (!ParseUser.getCurrentUser().getBoolean("muted")) {
                            // VidOthersLikeClickListener handles likes on other users' videos.
                            VidOthersLikeClickListener(currentItem, holder).onClick(it)
                        }
                        else
                            Toast.makeText(context, "You have been muted by an admin message", Toast.LENGTH_LONG).show()
                    }
                    else
                        Toast.makeText(context, "You have been muted by an admin message", Toast.LENGTH_LONG).show()
                }
            }
            // end click like
            // click on dislike
            holder.ll_dislike_comment.setOnClickListener {
                // Saved dislike toggle; it drops the user's like and tells the sender. Only a user
                // whose "muted" key exists and is false can vote.
                if (currentItem.commentsModel != null)
                {
                    // Dislike gate, same rule.
                    if (ParseUser.getCurrentUser().has("muted"))
                    {
                        if (!ParseUser.getCurrentUser().getBoolean("muted")) {
                            // DislikeClickListener handles dislikes for this row.
                            DislikeClickListener(currentItem, holder).onClick(it)
                        }
                        else
                            Toast.makeText(context, "You have been muted by an admin message", Toast.LENGTH_LONG).show()
                    }
                    else
                        Toast.makeText(context, "You have been muted by an admin message", Toast.LENGTH_LONG).show()
                }
            }
            // end click dislike
            if (currentItem.commentsModel.has("quote")) {
                // Quoted-message cell, filled the same way as in the other branches.
                if(currentItem.commentsModel.get("quote") as CommentsModel != null){
                    holder.ll_comment_header_quote.visibility = View.VISIBLE
                    holder.tv_comment_owner_name_quote_cell.visibility = View.VISIBLE
                    holder.ll_quote_cell.visibility = View.VISIBLE
                    // Quote header from the quoted sender's pseudoName.
                    holder.tv_comment_owner_name_quote_cell.text = (currentItem.commentsModel.getParseObject("quote") as CommentsModel).sender.pseudoName
                    // Text quote: body, with a link card when it is a valid URL.
                    if((currentItem.commentsModel.get("quote") as CommentsModel).type.equals("text")){
                        holder. ll_quote_cell.visibility = View.VISIBLE
                        holder.tv_comment_text_quote_cell.visibility = View.VISIBLE
                        holder.tv_comment_text_quote_cell.text = (currentItem.commentsModel.getParseObject("quote") as CommentsModel).comment
                        // Quoted link crawled into the quote card.
                        if (URLUtil.isValidUrl((currentItem.commentsModel.getParseObject("quote") as CommentsModel).comment)){
                            holder.ll_url_cell_quote.visibility = View.VISIBLE
                            holder.cs_url_preview_quote.visibility = View.VISIBLE
                            holder.ll_loading_url_quote.visibility = View.VISIBLE

                            // Callback writes into the quote card of this holder.
                            val callback1 = object : LinkPreviewCallback {

                                override fun onPre() {

                                }

                                override fun onPos(sourceContent: SourceContent?, isNull: Boolean) {
                                    // Result used when non-null and not flagged empty or carrying
                                    // images.
                                    if (sourceContent != null && (!isNull || sourceContent.images.size > 0)) {

                                        val url = sourceContent.canonicalUrl
                                        if (sourceContent.title.isNotEmpty())
                                            holder.tv_url_title_quote.text = sourceContent.title
                                        else
                                            holder.tv_url_title_quote.visibility = View.GONE
                                        if (sourceContent.description.isNotEmpty())
                                            holder.tv_url_desc_quote.text = sourceContent.description
                                        else
                                            holder.tv_url_desc_quote.visibility = View.GONE
                                        // Anchored single-host pattern; a URL with a path keeps
                                        // its full text.
                                        val cleanedURL = url.replaceFirst("^(http?:\\/\\/)?(www\\.)?([a-zA-Z0-9]+)\\.[a-z]+\\/?$".toRegex(), "")
                                        holder.tv_url_link_quote.text = cleanedURL
                                        if(sourceContent.images.size > 0) {
                                            // First image with the loader's default options.
                                            ImageLoader.getInstance().displayImage(sourceContent.images[0], holder.iv_url_img_quote)
                                        } else {
                                            holder.iv_url_img_quote.visibility = View.GONE
                                        }
                                        holder.ll_url_cell_quote.setOnClickListener { v ->
                                            Log.d("URL", cleanedURL)
                                            var intent: Intent?
                                            if (cleanedURL.startsWith("http://") || cleanedURL.startsWith("https://"))
                                                intent = Intent(Intent.ACTION_VIEW, Uri.parse(cleanedURL))
                                            else
                                                intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://"+ cleanedURL))
                                            // Started with the tapped view's context.
                                            v.context.startActivity(intent)
                                        }

                                    } else {
                                        // No usable result hides the quote card.
                                        holder.ll_url_cell_quote.visibility = View.GONE
                                    }
                                    // Loading row removed either way.
                                    holder.ll_loading_url_quote.visibility = View.GONE
                                }
                            }

                            val crawler = TextCrawler()
                            // The quoted comment text is crawled.
                            crawler.makePreview(callback1, (currentItem.commentsModel.get("quote") as CommentsModel).comment)
                        }
                    }else if((currentItem.commentsModel.get("quote") as CommentsModel).type.equals("image")){
                        // Image quote: the quoted url is loaded into the card.
                        holder.ll_quote_cell.visibility = View.VISIBLE
                        holder.cv_quote_cell.visibility = View.VISIBLE
                        holder.iv_msg_img_quote_cell.visibility = View.VISIBLE
                        if (ShootApplication.options != null) {
                            ImageLoader.getInstance().displayImage( (currentItem.commentsModel.getParseObject("quote") as CommentsModel).url, holder.iv_msg_img_quote_cell, ShootApplication.options)
                        }
                        else {
                            val options = DisplayImageOptions.Builder()
                                    .cacheInMemory(true)
                                    .cacheOnDisk(true)
                                    .considerExifParams(true)
                                    .showImageOnFail(R.drawable.placeholder_teams)
                                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                                    .showImageOnLoading(R.drawable.placeholder_teams)
                                    .bitmapConfig(Bitmap.Config.RGB_565)
                                    .build()
                            ImageLoader.getInstance().displayImage(
                                    (currentItem.commentsModel.getParseObject("quote") as CommentsModel).url, holder.iv_msg_img_quote_cell, options)
                        }
                    }
                    else if((currentItem.commentsModel.get("quote") as CommentsModel).type.equals("video")) {
                        // Video quote: thumbnail and play overlay.
                        holder.ll_quote_cell.visibility = View.VISIBLE
                        holder.cv_quote_cell.visibility = View.VISIBLE
                        holder.iv_msg_img_quote_cell.visibility = View.VISIBLE
                        holder.iv_play_quote_cell.visibility = View.VISIBLE
                        if (ShootApplication.options != null) {
                            ImageLoader.getInstance().displayImage( (currentItem.commentsModel.getParseObject("quote") as CommentsModel).thumbnail, holder.iv_msg_img_quote_cell, ShootApplication.options)
                        }
                        else {
                            val options = DisplayImageOptions.Builder()
                                    .cacheInMemory(true)
                                    .cacheOnDisk(true)
                                    .considerExifParams(true)
                                    .showImageOnFail(R.drawable.placeholder_teams)
                                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                                    .showImageOnLoading(R.drawable.placeholder_teams)
                                    .bitmapConfig(Bitmap.Config.RGB_565)
                                    .build()
                            ImageLoader.getInstance().displayImage(
                                    (currentItem.commentsModel.getParseObject("quote") as CommentsModel).thumbnail, holder.iv_msg_img_quote_cell, options)
                        }
                        holder.iv_play_quote_cell.setOnClickListener { v ->
                            val intent = Intent(android.content.Intent.ACTION_VIEW)
                            intent.setDataAndType(Uri.parse((currentItem.commentsModel.getParseObject("quote") as CommentsModel).url), "video/*")
                            context.startActivity(intent)
                        }
                    }
                }
            }
            // Quote tap writes quotedComment, then starts the popup.
            holder.ll_quote_cell.setOnClickListener { v ->
                val intent = Intent(context, CommentPopUpActivity::class.java)
                CommentPopUpActivity.quotedComment = currentItem.commentsModel.quote
                context.startActivity(intent)
            }
            // Media content is set only when the model's type is video. For any other type,
            // iv_msg_img, its tap and long-press handlers and the play button keep what an earlier
            // bind gave them.
            if (currentItem.commentsModel.type.equals("video")) {
                if (ShootApplication.options != null) {
                    // Thumbnail loaded with the shared options when present.
                    ImageLoader.getInstance().displayImage(currentItem.commentsModel.thumbnail, holder.iv_msg_img, ShootApplication.options)
                }
                else {
                    val options = DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .considerExifParams(true)
                            .showImageOnFail(R.drawable.placeholder_teams)
                            .showImageForEmptyUri(R.drawable.placeholder_teams)
                            .showImageOnLoading(R.drawable.placeholder_teams)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .build()
                    // Local options path.
                    ImageLoader.getInstance().displayImage(currentItem.commentsModel.thumbnail, holder.iv_msg_img, options)
                }
                // A thumbnail tap hides a visible header and sets lastMsg, so later taps do
                // nothing.
                holder.iv_msg_img.setOnClickListener {
                    if (!lastMsg) {
                        holder.ll_comment_header.visibility = View.GONE
                        lastMsg = true
                    }
                }

                // Long press copies the comment text for a logged-in user who is not muted.
                holder.iv_msg_img.setOnLongClickListener {
                    if (ParseUser.getCurrentUser() != null) {
                        // A missing muted key counts as not muted here.
                        if (!ParseUser.getCurrentUser().getBoolean("muted")) {
                            val clipboard = holder.iv_msg_img.context.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            // Clip labelled TextComment holding the comment text.
                            val clip = ClipData.newPlainText("TextComment", currentItem.commentsModel.comment)
                            clipboard.setPrimaryClip(clip)

                            if (ShootApplication.ft == null)
                                ShootApplication.ft = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")

                            var t = Toast.makeText(context, "\"" + currentItem.commentsModel.thumbnail + "\" copied", Toast.LENGTH_LONG)
                            t.view.setBackgroundResource(R.drawable.bg_tv_notif_toast)
                            var t2 = t.view.findViewById<TextView>(android.R.id.message)
                            t2.setTypeface(ShootApplication.ft, Typeface.NORMAL)
                            t.show()
                            // Vibration after a successful copy only.
                            ShootApplication.vibrate(context)
                        } else {
                            var t = Toast.makeText(context, "You have been muted by an admin message", Toast.LENGTH_LONG)
                            t.view.setBackgroundResource(R.drawable.bg_tv_notif_toast)
                            var t2 = t.view.findViewById<TextView>(android.R.id.message)
                            t2.setTypeface(ShootApplication.ft, Typeface.NORMAL)
                            t.show()
                        }
                    } else {
                        // Logged out: plain toast and no copy.
                        Toast.makeText(context, "You have to be connected", Toast.LENGTH_LONG).show()
                    }
                    // Consumes the long press.
                    true
                }
                holder.iv_play.setOnClickListener {
                    val intent = Intent(android.content.Intent.ACTION_VIEW)
                    intent.setDataAndType(Uri.parse(currentItem.commentsModel.url), "video/*")
                    context.startActivity(intent)
                }
            }
            // Avatar tap routing, as in the other branches.
            holder.ll_avatar_comment.setOnClickListener {
                if (ParseUser.getCurrentUser() != null) {
                    if (currentItem.commentsModel.sender.objectId.equals(ParseUser.getCurrentUser().objectId)) {
                        val intent = Intent(context, ProfileActivity::class.java)
                        ProfileActivity.avatarurl = ""
                        context.startActivity(intent)
                    }
                    else {
                        val intent = Intent(context, OtherProfileActivity::class.java)
                        OtherProfileActivity.userModel = currentItem.commentsModel.sender
                        context.startActivity(intent)
                    }
                }
                else {
                    val intent = Intent(context, OtherProfileActivity::class.java)
                    OtherProfileActivity.userModel = currentItem.commentsModel.sender
                    context.startActivity(intent)
                }
            }
        }
    }


    // Partial rebind: with an Int payload only the time, background and like/dislike counts are refreshed
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payload: MutableList<Any>) {

        // The model is read before the payload test, so position must be a valid index even when
        // the call falls through to the full bind.
        val model = listItems[position]
        // An empty payload list means a plain change; the base implementation then calls the
        // two-argument onBindViewHolder, which performs the full rebind above.
        if (payload.isEmpty()) {
            // Delegation to the base class, which forwards to the full bind.
            super.onBindViewHolder(holder, position, payload)
        } else {
            // Only the first payload is checked and only its type matters; the Int's value is not
            // read. A non-Int payload leaves every view as it is.
            if (payload[0] is Int) {
                // Partial refresh of exactly the time, the loaded-state background and the two
                // counts. Avatars, icons, quotes and listeners keep what the last full bind set.
                if (holder is ChatMessagesAdapter.TextMeViewHolder) {
                    // Same null rule as the full bind: no createdAt gives an empty time.
                    if (model.commentsModel.createdAt != null) {
                        holder.tv_time_comment.text = initDateText(model.commentsModel.createdAt)
                    } else {
                        holder.tv_time_comment.text = ""
                    }
                    // This path sets both states, so a row whose loaded flag went from false to
                    // true trades gradient_bg for ligh_gray_rounded here.
                    if (model.loaded) {
                        holder.tv_comment_text.setBackgroundResource(R.drawable.ligh_gray_rounded)
                        holder.ll_comment.setBackgroundResource(R.drawable.ligh_gray_rounded)
                        holder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.ligh_gray_rounded)
                    } else {
                        holder.tv_comment_text.setBackgroundResource(R.drawable.gradient_bg)
                        holder.ll_comment.setBackgroundResource(R.drawable.gradient_bg)
                        holder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.gradient_bg)
                    }
                    // Counts are re-read from the model's current lists, e.g. after a vote changes
                    // them.
                    holder.tv_nb_like_comment.text = model.commentsModel.likes.size.toString()
                    holder.tv_nb_dislike_comment.text = model.commentsModel.dislikes.size.toString()
                } else if (holder is ChatMessagesAdapter.TextOthersViewHolder) {
                    // TextOthersViewHolder refreshes the same three backgrounds as the text branch
                    // above; both text layouts use this holder.
                    if (model.commentsModel.createdAt != null) {
                        holder.tv_time_comment.text = initDateText(model.commentsModel.createdAt)
                    } else {
                        holder.tv_time_comment.text = ""
                    }
                    if (model.loaded) {
                        holder.tv_comment_text.setBackgroundResource(R.drawable.ligh_gray_rounded)
                        holder.ll_comment.setBackgroundResource(R.drawable.ligh_gray_rounded)
                        holder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.ligh_gray_rounded)
                    } else {
                        holder.tv_comment_text.setBackgroundResource(R.drawable.gradient_bg)
                        holder.ll_comment.setBackgroundResource(R.drawable.gradient_bg)
                        holder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.gradient_bg)
                    }
                    holder.tv_nb_like_comment.text = model.commentsModel.likes.size.toString()
                    holder.tv_nb_dislike_comment.text = model.commentsModel.dislikes.size.toString()
                } else if (holder is ChatMessagesAdapter.ImgMeViewHolder) {
                    // Image rows switch only the bubble and the quote text between the two
                    // backgrounds.
                    if (model.commentsModel.createdAt != null) {
                        holder.tv_time_comment.text = initDateText(model.commentsModel.createdAt)
                    } else {
                        holder.tv_time_comment.text = ""
                    }
                    if (model.loaded) {
                        holder.ll_comment.setBackgroundResource(R.drawable.ligh_gray_rounded)
                        holder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.ligh_gray_rounded)
                    } else {
                        holder.ll_comment.setBackgroundResource(R.drawable.gradient_bg)
                        holder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.gradient_bg)
                    }
                    // Counts refreshed from the current list sizes.
                    holder.tv_nb_like_comment.text = model.commentsModel.likes.size.toString()
                    holder.tv_nb_dislike_comment.text = model.commentsModel.dislikes.size.toString()
                } else if (holder is ChatMessagesAdapter.ImgOthersViewHolder) {
                    // Same partial refresh for other users' images.
                    if (model.commentsModel.createdAt != null) {
                        holder.tv_time_comment.text = initDateText(model.commentsModel.createdAt)
                    } else {
                        holder.tv_time_comment.text = ""
                    }
                    if (model.loaded) {
                        holder.ll_comment.setBackgroundResource(R.drawable.ligh_gray_rounded)
                        holder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.ligh_gray_rounded)
                    } else {
                        holder.ll_comment.setBackgroundResource(R.drawable.gradient_bg)
                        holder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.gradient_bg)
                    }
                    holder.tv_nb_like_comment.text = model.commentsModel.likes.size.toString()
                    holder.tv_nb_dislike_comment.text = model.commentsModel.dislikes.size.toString()
                } else if (holder is ChatMessagesAdapter.UrlMeViewHolder) {
                    // Link rows refresh the time first, with the same null rule.
                    if (model.commentsModel.createdAt != null) {
                        holder.tv_time_comment.text = initDateText(model.commentsModel.createdAt)
                    } else {
                        holder.tv_time_comment.text = ""
                    }
                    // Link rows also switch tv_url_title_text between the two backgrounds,
                    // matching what the full bind paints.
                    if (model.loaded) {
                        holder.ll_comment.setBackgroundResource(R.drawable.ligh_gray_rounded)
                        holder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.ligh_gray_rounded)
                        holder.tv_url_title_text.setBackgroundResource(R.drawable.ligh_gray_rounded)
                    } else {
                        holder.ll_comment.setBackgroundResource(R.drawable.gradient_bg)
                        holder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.gradient_bg)
                        holder.tv_url_title_text.setBackgroundResource(R.drawable.gradient_bg)
                    }
                    holder.tv_nb_like_comment.text = model.commentsModel.likes.size.toString()
                    holder.tv_nb_dislike_comment.text = model.commentsModel.dislikes.size.toString()
                } else if (holder is ChatMessagesAdapter.UrlOthersViewHolder) {
                    // Same partial refresh for other users' links, including the title view
                    // background.
                    if (model.commentsModel.createdAt != null) {
                        holder.tv_time_comment.text = initDateText(model.commentsModel.createdAt)
                    } else {
                        holder.tv_time_comment.text = ""
                    }
                    if (model.loaded) {
                        holder.ll_comment.setBackgroundResource(R.drawable.ligh_gray_rounded)
                        holder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.ligh_gray_rounded)
                        holder.tv_url_title_text.setBackgroundResource(R.drawable.ligh_gray_rounded)
                    } else {
                        holder.ll_comment.setBackgroundResource(R.drawable.gradient_bg)
                        holder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.gradient_bg)
                        holder.tv_url_title_text.setBackgroundResource(R.drawable.gradient_bg)
                    }
                    holder.tv_nb_like_comment.text = model.commentsModel.likes.size.toString()
                    holder.tv_nb_dislike_comment.text = model.commentsModel.dislikes.size.toString()
                } else if (holder is ChatMessagesAdapter.VidMeViewHolder) {
                    // Video rows refresh the time, the two backgrounds and the counts, like the
                    // image rows.
                    if (model.commentsModel.createdAt != null) {
                        holder.tv_time_comment.text = initDateText(model.commentsModel.createdAt)
                    } else {
                        holder.tv_time_comment.text = ""
                    }
                    if (model.loaded) {
                        holder.ll_comment.setBackgroundResource(R.drawable.ligh_gray_rounded)
                        holder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.ligh_gray_rounded)
                    } else {
                        holder.ll_comment.setBackgroundResource(R.drawable.gradient_bg)
                        holder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.gradient_bg)
                    }
                    holder.tv_nb_like_comment.text = model.commentsModel.likes.size.toString()
                    holder.tv_nb_dislike_comment.text = model.commentsModel.dislikes.size.toString()
                } else if (holder is ChatMessagesAdapter.VidOthersViewHolder) {
                    // Same partial refresh for other users' videos.
                    if (model.commentsModel.createdAt != null) {
                        holder.tv_time_comment.text = initDateText(model.commentsModel.createdAt)
                    } else {
                        holder.tv_time_comment.text = ""
                    }
                    if (model.loaded) {
                        holder.ll_comment.setBackgroundResource(R.drawable.ligh_gray_rounded)
                        holder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.ligh_gray_rounded)
                    } else {
                        holder.ll_comment.setBackgroundResource(R.drawable.gradient_bg)
                        holder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.gradient_bg)
                    }
                    holder.tv_nb_like_comment.text = model.commentsModel.likes.size.toString()
                    holder.tv_nb_dislike_comment.text = model.commentsModel.dislikes.size.toString()
                }
            }
        }
    }

    /**
     * Row count follows listItems directly, so it reflects the list's size at the moment
     * RecyclerView asks.
     */
    override fun getItemCount(): Int {
        return listItems.size
    }

    /**
     * Formats hour and minute from the Date using the deprecated getters, which read the device's
     * default time zone.
     */
    fun initDateText(strDate: Date): String {
        // Minutes are zero-padded and hours are not: 09:05 gives 9:05, 14:40 gives 14:40, and
        // three minutes past midnight gives 0:03.
        return strDate.hours.toString() + ":" + (if (strDate.minutes < 10) "0" else "") + (strDate.minutes)
    }


    // View holder for text message rows: looks up and exposes the views of a message cell,
    // including its comment, quote and URL preview parts.
    inner class TextMeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Fields are initialised in declaration order as the holder is built. Each cast throws if
         * its id is missing or holds another view type, so every id here must exist in any layout
         * given to this class.
         */
        var ll_quote_cell: LinearLayout = itemView.findViewById<View>(R.id.ll_quote_cell) as LinearLayout
        var cs_url_preview_quote: CardView = itemView.findViewById<View>(R.id.cs_url_preview_quote) as CardView
        var ll_loading_url_quote: LinearLayout = itemView.findViewById<View>(R.id.ll_loading_url_quote) as LinearLayout
        var ll_url_cell_quote: LinearLayout = itemView.findViewById<View>(R.id.ll_url_cell_quote) as LinearLayout
        var iv_url_preview_quote: ImageView = itemView.findViewById<View>(R.id.iv_url_preview_quote) as ImageView
        var tv_url_title_text_quote: TextView = itemView.findViewById<View>(R.id.tv_url_title_text_quote) as TextView
        var ll_comment_header_quote: LinearLayout = itemView.findViewById<View>(R.id.ll_comment_header_quote) as LinearLayout
        var tv_comment_owner_name_quote_cell: TextView = itemView.findViewById<View>(R.id.tv_comment_owner_name_quote_cell) as TextView
        var tv_comment_text_quote_cell: TextView = itemView.findViewById<View>(R.id.tv_comment_text_quote_cell) as TextView
        var cv_quote_cell: CardView = itemView.findViewById<View>(R.id.cv_quote_cell) as CardView
        var iv_play_quote_cell: CircleImageView = itemView.findViewById<View>(R.id.iv_play_quote_cell) as CircleImageView
        var iv_msg_img_quote_cell: ImageView = itemView.findViewById<View>(R.id.iv_msg_img_quote_cell) as ImageView
        var ll_avatar_comment: LinearLayout = itemView.findViewById<View>(R.id.ll_avatar_comment) as LinearLayout
        var tv_nb_like_comment: TextView = itemView.findViewById<View>(R.id.tv_nb_like_comment) as TextView
        var tv_time_comment: TextView = itemView.findViewById<View>(R.id.tv_time_comment) as TextView
        var tv_comment_owner_name: TextView = itemView.findViewById<View>(R.id.tv_comment_owner_name) as TextView
        var tv_comment_text: TextView = itemView.findViewById<View>(R.id.tv_comment_text) as TextView
        var iv_like_comment: ImageView = itemView.findViewById<View>(R.id.iv_like_comment) as ImageView
        var iv_dislike_comment: ImageView = itemView.findViewById<View>(R.id.iv_dislike_comment) as ImageView
        var iv_quote_comment: ImageView = itemView.findViewById<View>(R.id.iv_quote_comment) as ImageView
        /**
         * The avatar id must resolve to a CircleImageView; a plain ImageView at that id would fail
         * the cast.
         */
        var iv_avatar_comment: CircleImageView = itemView.findViewById<View>(R.id.iv_avatar_comment) as CircleImageView
        var ll_like_comment: LinearLayout = itemView.findViewById<View>(R.id.ll_like_comment) as LinearLayout
        var ll_dislike_comment: LinearLayout = itemView.findViewById<View>(R.id.ll_dislike_comment) as LinearLayout
        var ll_quote_comment: LinearLayout = itemView.findViewById<View>(R.id.ll_quote_comment) as LinearLayout
        /**
         * ll_comment_header is the block hidden for grouped messages; ll_comment is the bubble
         * whose background marks the loaded state.
         */
        var ll_comment_header: LinearLayout = itemView.findViewById<View>(R.id.ll_comment_header) as LinearLayout
        var ll_comment: LinearLayout = itemView.findViewById<View>(R.id.ll_comment) as LinearLayout
        /**
         * Dislike count text, written by both bind paths.
         */
        var tv_nb_dislike_comment: TextView = itemView.findViewById<View>(R.id.tv_nb_dislike_comment) as TextView
        // Quoted link preview (title, description, link, image) that the bind fills.
        var tv_url_title_quote: TextView = itemView.findViewById<View>(R.id.tv_url_title_quote) as TextView
        var tv_url_desc_quote: TextView = itemView.findViewById<View>(R.id.tv_url_desc_quote) as TextView
        var tv_url_link_quote: TextView = itemView.findViewById<View>(R.id.tv_url_link_quote) as TextView
        var iv_url_img_quote: ImageView = itemView.findViewById<View>(R.id.iv_url_img_quote) as ImageView
    }


    // View holder for text messages from other users; looks up the cell's views once.
    inner class TextOthersViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Declared without initialisers and assigned in the init block below; Kotlin requires each
         * one to be set there before construction ends.
         */
        var iv_like_comment : ImageView
        var iv_dislike_comment : ImageView
        var iv_quote_comment : ImageView
        var iv_avatar_comment : CircleImageView
        var ll_like_comment : LinearLayout
        var ll_dislike_comment : LinearLayout
        var ll_quote_comment : LinearLayout
        var ll_comment_header : LinearLayout
        var ll_comment : LinearLayout
        var tv_nb_like_comment : TextView
        var tv_nb_dislike_comment : TextView
        var tv_time_comment : TextView
        var tv_comment_owner_name : TextView
        var tv_comment_text : TextView
        var ll_avatar_comment : LinearLayout
        var iv_play_quote_cell: CircleImageView
        var iv_msg_img_quote_cell: ImageView
        var tv_comment_owner_name_quote_cell: TextView
        var tv_comment_text_quote_cell: TextView
        var ll_comment_header_quote: LinearLayout
        var iv_url_preview_quote: ImageView
        var ll_url_cell_quote: LinearLayout
        var ll_loading_url_quote: LinearLayout
        var ll_quote_cell: LinearLayout
        var tv_url_title_text_quote: TextView
        var cs_url_preview_quote: CardView
        var cv_quote_cell: CardView

        /**
         * onCreateViewHolder wraps both comments_text_msg_others and comments_text_msg_me in this
         * class, so every id looked up here has to be present in both layouts.
         */
        init {
            // A findViewById that returns null makes the non-null cast throw during construction.
            ll_quote_cell= itemView.findViewById(R.id.ll_quote_cell) as LinearLayout
            cs_url_preview_quote= itemView.findViewById(R.id.cs_url_preview_quote) as CardView
            ll_loading_url_quote= itemView.findViewById(R.id.ll_loading_url_quote) as LinearLayout
            ll_url_cell_quote= itemView.findViewById(R.id.ll_url_cell_quote) as LinearLayout
            iv_url_preview_quote=itemView.findViewById(R.id.iv_url_preview_quote) as ImageView
            tv_url_title_text_quote=itemView.findViewById(R.id.tv_url_title_text_quote) as TextView

            ll_comment_header_quote=itemView.findViewById(R.id.ll_comment_header_quote) as LinearLayout
            tv_comment_owner_name_quote_cell=itemView.findViewById(R.id.tv_comment_owner_name_quote_cell) as TextView
            tv_comment_text_quote_cell=itemView.findViewById(R.id.tv_comment_text_quote_cell) as TextView
            cv_quote_cell=itemView.findViewById(R.id.cv_quote_cell) as CardView
            iv_play_quote_cell=itemView.findViewById(R.id.iv_play_quote_cell) as CircleImageView
            iv_msg_img_quote_cell=itemView.findViewById(R.id.iv_msg_img_quote_cell) as ImageView

            // ll_avatar_comment is the tap target for opening the sender's profile.
            ll_avatar_comment=itemView.findViewById(R.id.ll_avatar_comment) as LinearLayout

            // Count and time views, refreshed by the payload overload without a full rebind.
            tv_nb_like_comment = itemView.findViewById(R.id.tv_nb_like_comment) as TextView
            tv_time_comment = itemView.findViewById(R.id.tv_time_comment) as TextView
            tv_comment_owner_name = itemView.findViewById(R.id.tv_comment_owner_name) as TextView
            tv_comment_text = itemView.findViewById(R.id.tv_comment_text) as TextView
            iv_like_comment = itemView.findViewById(R.id.iv_like_comment) as ImageView
            iv_dislike_comment = itemView.findViewById(R.id.iv_dislike_comment) as ImageView
            iv_quote_comment = itemView.findViewById(R.id.iv_quote_comment) as ImageView
            iv_avatar_comment = itemView.findViewById(R.id.iv_avatar_comment) as CircleImageView
            ll_like_comment = itemView.findViewById(R.id.ll_like_comment) as LinearLayout
            ll_dislike_comment = itemView.findViewById(R.id.ll_dislike_comment) as LinearLayout
            ll_quote_comment = itemView.findViewById(R.id.ll_quote_comment) as LinearLayout
            ll_comment_header = itemView.findViewById(R.id.ll_comment_header) as LinearLayout
            ll_comment = itemView.findViewById(R.id.ll_comment) as LinearLayout
            // Last lookup in init; the property initialisers declared after this block run next.
            tv_nb_dislike_comment = itemView.findViewById(R.id.tv_nb_dislike_comment) as TextView
        }
        // Quoted link preview (title, description, link, image) that the bind fills.
        var tv_url_title_quote: TextView = itemView.findViewById<View>(R.id.tv_url_title_quote) as TextView
        /**
         * These initialisers run after the init block because they are declared after it; none
         * depends on another, so the order is harmless.
         */
        var tv_url_desc_quote: TextView = itemView.findViewById<View>(R.id.tv_url_desc_quote) as TextView
        var tv_url_link_quote: TextView = itemView.findViewById<View>(R.id.tv_url_link_quote) as TextView
        var iv_url_img_quote: ImageView = itemView.findViewById<View>(R.id.iv_url_img_quote) as ImageView
    }


    // View holder for image messages received from other users; looks up its views from the item view.
    inner class ImgOthersViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Holds the image row's views, including iv_msg_img for the picture itself.
         */
        var iv_msg_img: ImageView
        var ll_comment: LinearLayout
        var ll_comment_header: LinearLayout
        var ll_quote_comment: LinearLayout
        var ll_dislike_comment: LinearLayout
        var ll_like_comment: LinearLayout
        var iv_avatar_comment: CircleImageView
        var iv_dislike_comment: ImageView
        var iv_quote_comment: ImageView
        var tv_nb_dislike_comment: TextView
        var tv_nb_like_comment: TextView
        var tv_time_comment: TextView
        var tv_comment_owner_name: TextView
        var iv_like_comment: ImageView
        /**
         * The avatar container whose tap opens a profile.
         */
        var ll_avatar_comment: LinearLayout
        var ll_comment_header_quote: LinearLayout
        var tv_comment_owner_name_quote_cell: TextView
        var tv_comment_text_quote_cell: TextView
        var cv_quote_cell: CardView
        var iv_play_quote_cell: CircleImageView
        var iv_msg_img_quote_cell: ImageView
        var ll_quote_cell: LinearLayout
        var cs_url_preview_quote: CardView
        var ll_loading_url_quote: LinearLayout
        var ll_url_cell_quote: LinearLayout
        var iv_url_preview_quote: ImageView
        var tv_url_title_text_quote: TextView

        /**
         * Every property declared above must be assigned here, since none has an initialiser.
         */
        init {
            // Bubble whose background switches between gradient_bg and ligh_gray_rounded.
            ll_comment = itemView.findViewById<View>(R.id.ll_comment) as LinearLayout
            ll_comment_header = itemView.findViewById<View>(R.id.ll_comment_header) as LinearLayout
            ll_quote_comment = itemView.findViewById<View>(R.id.ll_quote_comment) as LinearLayout
            ll_dislike_comment = itemView.findViewById<View>(R.id.ll_dislike_comment) as LinearLayout
            ll_like_comment = itemView.findViewById<View>(R.id.ll_like_comment) as LinearLayout
            iv_avatar_comment = itemView.findViewById<View>(R.id.iv_avatar_comment) as CircleImageView
            iv_dislike_comment = itemView.findViewById<View>(R.id.iv_dislike_comment) as ImageView
            iv_quote_comment = itemView.findViewById<View>(R.id.iv_quote_comment) as ImageView
            tv_nb_dislike_comment = itemView.findViewById<View>(R.id.tv_nb_dislike_comment) as TextView
            tv_nb_like_comment = itemView.findViewById<View>(R.id.tv_nb_like_comment) as TextView
            tv_time_comment = itemView.findViewById<View>(R.id.tv_time_comment) as TextView
            tv_comment_owner_name = itemView.findViewById<View>(R.id.tv_comment_owner_name) as TextView
            iv_like_comment = itemView.findViewById<View>(R.id.iv_like_comment) as ImageView
            // iv_msg_img receives either the model's bitmap or the image loaded from its url, and
            // carries the two-tap and long-press handlers.
            iv_msg_img = itemView.findViewById<View>(R.id.iv_msg_img) as ImageView

            // Quote views follow; the image branches fill them when the model has a quote.
            ll_avatar_comment = itemView.findViewById<View>(R.id.ll_avatar_comment) as LinearLayout
            ll_comment_header_quote = itemView.findViewById<View>(R.id.ll_comment_header_quote) as LinearLayout
            tv_comment_owner_name_quote_cell = itemView.findViewById<View>(R.id.tv_comment_owner_name_quote_cell) as TextView
            tv_comment_text_quote_cell = itemView.findViewById<View>(R.id.tv_comment_text_quote_cell) as TextView
            cv_quote_cell = itemView.findViewById<View>(R.id.cv_quote_cell) as CardView
            iv_play_quote_cell = itemView.findViewById<View>(R.id.iv_play_quote_cell) as CircleImageView
            iv_msg_img_quote_cell = itemView.findViewById<View>(R.id.iv_msg_img_quote_cell) as ImageView
            ll_quote_cell = itemView.findViewById<View>(R.id.ll_quote_cell) as LinearLayout
            ll_url_cell_quote = itemView.findViewById<View>(R.id.ll_url_cell_quote) as LinearLayout
            iv_url_preview_quote = itemView.findViewById<View>(R.id.iv_url_preview_quote) as ImageView
            cs_url_preview_quote = itemView.findViewById<View>(R.id.cs_url_preview_quote) as CardView
            ll_loading_url_quote = itemView.findViewById<View>(R.id.ll_loading_url_quote) as LinearLayout
            // Last of the init lookups; the quote link preview fields below are initialised after
            // it.
            tv_url_title_text_quote = itemView.findViewById<View>(R.id.tv_url_title_text_quote) as TextView
        }
        // Quoted link preview (title, description, link, image) that the bind fills.
        var tv_url_title_quote: TextView = itemView.findViewById<View>(R.id.tv_url_title_quote) as TextView
        /**
         * Quote card description, link label and image, written by the quote crawl callback.
         */
        var tv_url_desc_quote: TextView = itemView.findViewById<View>(R.id.tv_url_desc_quote) as TextView
        var tv_url_link_quote: TextView = itemView.findViewById<View>(R.id.tv_url_link_quote) as TextView
        var iv_url_img_quote: ImageView = itemView.findViewById<View>(R.id.iv_url_img_quote) as ImageView
    }


    /**
     * Holder for the current user's image rows. It looks up the same ids as ImgOthersViewHolder,
     * in a different order.
     */
    inner class ImgMeViewHolder (itemView:View): RecyclerView.ViewHolder(itemView){
        /**
         * Declared without initialisers; each is assigned in the init block below.
         */
        var ll_quote_cell: LinearLayout
        var cs_url_preview_quote: CardView
        var ll_loading_url_quote: LinearLayout
        var ll_url_cell_quote: LinearLayout
        var iv_url_preview_quote: ImageView
        var tv_url_title_text_quote: TextView
        var ll_comment_header_quote: LinearLayout
        var tv_comment_owner_name_quote_cell: TextView
        var tv_comment_text_quote_cell: TextView
        var cv_quote_cell: CardView
        var iv_play_quote_cell: CircleImageView
        var iv_msg_img_quote_cell: ImageView
        var ll_avatar_comment: LinearLayout
        var tv_nb_like_comment: TextView
        var tv_time_comment: TextView
        var tv_comment_owner_name: TextView
        var iv_like_comment: ImageView
        /**
         * The picture view for the message, with its own tap and long-press handlers.
         */
        var iv_msg_img: ImageView
        var iv_dislike_comment: ImageView
        var iv_quote_comment: ImageView
        var iv_avatar_comment: CircleImageView
        var ll_like_comment: LinearLayout
        var ll_dislike_comment: LinearLayout
        var ll_quote_comment: LinearLayout
        var ll_comment_header: LinearLayout
        var ll_comment: LinearLayout
        var tv_nb_dislike_comment: TextView

        /**
         * Each id must exist in comments_img_msg_me with the cast type, or construction throws.
         */
        init {
            // Outer quote cell, tapped to open the popup with the quoted comment.
            ll_quote_cell = itemView.findViewById(R.id.ll_quote_cell) as LinearLayout
            cs_url_preview_quote = itemView.findViewById(R.id.cs_url_preview_quote) as CardView
            ll_loading_url_quote = itemView.findViewById(R.id.ll_loading_url_quote) as LinearLayout
            ll_url_cell_quote = itemView.findViewById(R.id.ll_url_cell_quote) as LinearLayout
            iv_url_preview_quote = itemView.findViewById(R.id.iv_url_preview_quote) as ImageView
            tv_url_title_text_quote = itemView.findViewById(R.id.tv_url_title_text_quote) as TextView
            ll_comment_header_quote = itemView.findViewById(R.id.ll_comment_header_quote) as LinearLayout
            tv_comment_owner_name_quote_cell = itemView.findViewById(R.id.tv_comment_owner_name_quote_cell) as TextView
            tv_comment_text_quote_cell = itemView.findViewById(R.id.tv_comment_text_quote_cell) as TextView
            cv_quote_cell = itemView.findViewById(R.id.cv_quote_cell) as CardView
            iv_play_quote_cell = itemView.findViewById(R.id.iv_play_quote_cell) as CircleImageView
            iv_msg_img_quote_cell = itemView.findViewById(R.id.iv_msg_img_quote_cell) as ImageView
            ll_avatar_comment = itemView.findViewById(R.id.ll_avatar_comment) as LinearLayout
            tv_nb_like_comment = itemView.findViewById(R.id.tv_nb_like_comment) as TextView
            tv_time_comment = itemView.findViewById(R.id.tv_time_comment) as TextView
            tv_comment_owner_name = itemView.findViewById(R.id.tv_comment_owner_name) as TextView
            iv_like_comment = itemView.findViewById(R.id.iv_like_comment) as ImageView
            // The message's own picture view.
            iv_msg_img = itemView.findViewById(R.id.iv_msg_img) as ImageView
            iv_dislike_comment = itemView.findViewById(R.id.iv_dislike_comment) as ImageView
            iv_quote_comment = itemView.findViewById(R.id.iv_quote_comment) as ImageView
            iv_avatar_comment = itemView.findViewById(R.id.iv_avatar_comment) as CircleImageView
            ll_like_comment = itemView.findViewById(R.id.ll_like_comment) as LinearLayout
            ll_dislike_comment = itemView.findViewById(R.id.ll_dislike_comment) as LinearLayout
            ll_quote_comment = itemView.findViewById(R.id.ll_quote_comment) as LinearLayout
            ll_comment_header = itemView.findViewById(R.id.ll_comment_header) as LinearLayout
            ll_comment = itemView.findViewById(R.id.ll_comment) as LinearLayout
            // Last lookup; the quote card fields declared after init are initialised next.
            tv_nb_dislike_comment = itemView.findViewById(R.id.tv_nb_dislike_comment) as TextView
        }
        // Quoted link preview (title, description, link, image) that the bind fills.
        var tv_url_title_quote: TextView = itemView.findViewById<View>(R.id.tv_url_title_quote) as TextView
        /**
         * Quote card description, link and image for a quoted link.
         */
        var tv_url_desc_quote: TextView = itemView.findViewById<View>(R.id.tv_url_desc_quote) as TextView
        var tv_url_link_quote: TextView = itemView.findViewById<View>(R.id.tv_url_link_quote) as TextView
        var iv_url_img_quote: ImageView = itemView.findViewById<View>(R.id.iv_url_img_quote) as ImageView
    }

// View holder for URL-preview cells and their quoted and comment sub-views.
// It looks up each view once from the item view.

    inner class UrlOthersViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        // quote container
        var ll_quote_cell: LinearLayout

        // url container
        var ll_url_cell: LinearLayout
        /**
         * iv_url_preview, ll_loading_url and cs_url_preview belong to the row's own preview card;
         * ll_loading_url is hidden once this row's crawl answers.
         */
        var iv_url_preview: ImageView
        var ll_loading_url: LinearLayout
        var cs_url_preview: CardView
        /**
         * Quote card container, shown when the quoted message is a link.
         */
        var cs_url_preview_quote: CardView
        var ll_loading_url_quote: LinearLayout

        /**
         * Quote link card, tap target for opening the quoted link.
         */
        var ll_url_cell_quote: LinearLayout
        var iv_url_preview_quote: ImageView
        var tv_url_title_text_quote: TextView
        /**
         * tv_url_title_text shows the crawled title and is also a target of the loaded-state
         * backgrounds.
         */
        var tv_url_title_text: TextView

        /**
         * Header and body of the quoted message.
         */
        var ll_comment_header_quote: LinearLayout
        var tv_comment_owner_name_quote_cell: TextView
        var tv_comment_text_quote_cell: TextView
        /**
         * Quote media card for image and video quotes.
         */
        var cv_quote_cell: CardView
        var iv_play_quote_cell: CircleImageView
        var iv_msg_img_quote_cell: ImageView
        /**
         * Avatar container and the comment's own count, time and name views.
         */
        var ll_avatar_comment: LinearLayout
        var tv_nb_like_comment: TextView
        var tv_time_comment: TextView
        var tv_comment_owner_name: TextView
        /**
         * Vote and quote icons whose state depends on the current user.
         */
        var iv_like_comment: ImageView
        var iv_dislike_comment: ImageView
        var iv_quote_comment: ImageView
        var iv_avatar_comment: CircleImageView
        /**
         * Tap targets for like, dislike and quote.
         */
        var ll_like_comment: LinearLayout
        var ll_dislike_comment: LinearLayout
        var ll_quote_comment: LinearLayout
        /**
         * Header hidden for grouped rows, and the bubble whose background marks the loaded state.
         */
        var ll_comment_header: LinearLayout
        var ll_comment: LinearLayout
        var tv_nb_dislike_comment: TextView

        init {
            // the container of quotes
            ll_quote_cell = itemView.findViewById(R.id.ll_quote_cell) as LinearLayout
            // the container for the url preview
            ll_url_cell = itemView.findViewById(R.id.ll_url_cell) as LinearLayout
            // The row's own preview image view.
            iv_url_preview = itemView.findViewById(R.id.iv_url_preview) as ImageView
            // Loading row for the row's own link, hidden by the crawl callback.
            ll_loading_url = itemView.findViewById(R.id.ll_loading_url) as LinearLayout
            cs_url_preview = itemView.findViewById(R.id.cs_url_preview) as CardView
            // The quote link card's container.
            cs_url_preview_quote = itemView.findViewById(R.id.cs_url_preview_quote) as CardView
            ll_loading_url_quote = itemView.findViewById(R.id.ll_loading_url_quote) as LinearLayout

            // Quote link card tap target and its image and title.
            ll_url_cell_quote = itemView.findViewById(R.id.ll_url_cell_quote) as LinearLayout
            iv_url_preview_quote = itemView.findViewById(R.id.iv_url_preview_quote) as ImageView
            tv_url_title_text_quote = itemView.findViewById(R.id.tv_url_title_text_quote) as TextView
            // Title of the row's own preview card.
            tv_url_title_text = itemView.findViewById(R.id.tv_url_title_text) as TextView

            // Quoted message header, author and text.
            ll_comment_header_quote = itemView.findViewById(R.id.ll_comment_header_quote) as LinearLayout
            tv_comment_owner_name_quote_cell = itemView.findViewById(R.id.tv_comment_owner_name_quote_cell) as TextView
            tv_comment_text_quote_cell = itemView.findViewById(R.id.tv_comment_text_quote_cell) as TextView
            cv_quote_cell = itemView.findViewById(R.id.cv_quote_cell) as CardView
            iv_play_quote_cell = itemView.findViewById(R.id.iv_play_quote_cell) as CircleImageView
            iv_msg_img_quote_cell = itemView.findViewById(R.id.iv_msg_img_quote_cell) as ImageView
            // Avatar container, counts, time and name.
            ll_avatar_comment = itemView.findViewById(R.id.ll_avatar_comment) as LinearLayout
            tv_nb_like_comment = itemView.findViewById(R.id.tv_nb_like_comment) as TextView
            tv_time_comment = itemView.findViewById(R.id.tv_time_comment) as TextView
            tv_comment_owner_name = itemView.findViewById(R.id.tv_comment_owner_name) as TextView
            iv_like_comment = itemView.findViewById(R.id.iv_like_comment) as ImageView
            iv_dislike_comment = itemView.findViewById(R.id.iv_dislike_comment) as ImageView
            iv_quote_comment = itemView.findViewById(R.id.iv_quote_comment) as ImageView
            iv_avatar_comment = itemView.findViewById(R.id.iv_avatar_comment) as CircleImageView
            ll_like_comment = itemView.findViewById(R.id.ll_like_comment) as LinearLayout
            ll_dislike_comment = itemView.findViewById(R.id.ll_dislike_comment) as LinearLayout
            ll_quote_comment = itemView.findViewById(R.id.ll_quote_comment) as LinearLayout
            ll_comment_header = itemView.findViewById(R.id.ll_comment_header) as LinearLayout
            ll_comment = itemView.findViewById(R.id.ll_comment) as LinearLayout
            // Last init lookup; the property initialisers below run after this block.
            tv_nb_dislike_comment = itemView.findViewById(R.id.tv_nb_dislike_comment) as TextView


        }
        // Quoted link preview (title, description, link, image) that the bind fills.
        var tv_url_title_quote: TextView = itemView.findViewById<View>(R.id.tv_url_title_quote) as TextView
        /**
         * Quote card description, link label and image.
         */
        var tv_url_desc_quote: TextView = itemView.findViewById<View>(R.id.tv_url_desc_quote) as TextView
        var tv_url_link_quote: TextView = itemView.findViewById<View>(R.id.tv_url_link_quote) as TextView
        var iv_url_img_quote: ImageView = itemView.findViewById<View>(R.id.iv_url_img_quote) as ImageView
        // The row's own link preview: description, link and image.
        var tv_url_description_text: TextView = itemView.findViewById<View>(R.id.tv_url_description_text) as TextView
        /**
         * Link label and image of the row's own preview card, written by its crawl callback.
         */
        var tv_url_link_text: TextView = itemView.findViewById<View>(R.id.tv_url_link_text) as TextView
        /**
         * First crawled image of the row's own link goes here, or the view is hidden.
         */
        var iv_url_img: ImageView = itemView.findViewById<View>(R.id.iv_url_img) as ImageView
    }


    // Holder for own messages that carry a URL preview, optionally quoting another message.
    inner class UrlMeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Every field is initialised where it is declared, so the lookups run top to bottom as the
         * holder is built. Each id must exist in comments_url_msg_me.
         */
        var ll_quote_cell: LinearLayout = itemView.findViewById(R.id.ll_quote_cell) as LinearLayout
        var ll_url_cell: LinearLayout = itemView.findViewById(R.id.ll_url_cell) as LinearLayout
        var iv_url_preview: ImageView = itemView.findViewById(R.id.iv_url_preview) as ImageView
        /**
         * Loading row for this row's own link crawl.
         */
        var ll_loading_url: LinearLayout = itemView.findViewById(R.id.ll_loading_url) as LinearLayout
        var cs_url_preview: CardView = itemView.findViewById(R.id.cs_url_preview) as CardView
        /**
         * Quote link card and its loading row.
         */
        var cs_url_preview_quote: CardView = itemView.findViewById(R.id.cs_url_preview_quote) as CardView
        var ll_loading_url_quote: LinearLayout = itemView.findViewById(R.id.ll_loading_url_quote) as LinearLayout
        var ll_url_cell_quote: LinearLayout = itemView.findViewById(R.id.ll_url_cell_quote) as LinearLayout
        var iv_url_preview_quote: ImageView = itemView.findViewById(R.id.iv_url_preview_quote) as ImageView
        var tv_url_title_text_quote: TextView = itemView.findViewById(R.id.tv_url_title_text_quote) as TextView
        /**
         * Own preview title, also a target of the loaded-state backgrounds.
         */
        var tv_url_title_text: TextView = itemView.findViewById(R.id.tv_url_title_text) as TextView
        /**
         * Header, author and body of the quoted message.
         */
        var ll_comment_header_quote: LinearLayout = itemView.findViewById(R.id.ll_comment_header_quote) as LinearLayout
        var tv_comment_owner_name_quote_cell: TextView = itemView.findViewById(R.id.tv_comment_owner_name_quote_cell) as TextView
        var tv_comment_text_quote_cell: TextView = itemView.findViewById(R.id.tv_comment_text_quote_cell) as TextView
        /**
         * Quote media card, thumbnail and play button.
         */
        var cv_quote_cell: CardView = itemView.findViewById(R.id.cv_quote_cell) as CardView
        var iv_play_quote_cell: CircleImageView = itemView.findViewById(R.id.iv_play_quote_cell) as CircleImageView
        var iv_msg_img_quote_cell: ImageView = itemView.findViewById(R.id.iv_msg_img_quote_cell) as ImageView

        /**
         * Avatar container, counts, time and name.
         */
        var ll_avatar_comment: LinearLayout = itemView.findViewById(R.id.ll_avatar_comment) as LinearLayout
        var tv_nb_like_comment: TextView = itemView.findViewById(R.id.tv_nb_like_comment) as TextView
        var tv_time_comment: TextView = itemView.findViewById(R.id.tv_time_comment) as TextView
        var tv_comment_owner_name: TextView = itemView.findViewById(R.id.tv_comment_owner_name) as TextView
        /**
         * Vote and quote icons.
         */
        var iv_like_comment: ImageView = itemView.findViewById(R.id.iv_like_comment) as ImageView
        var iv_dislike_comment: ImageView = itemView.findViewById(R.id.iv_dislike_comment) as ImageView
        var iv_quote_comment: ImageView = itemView.findViewById(R.id.iv_quote_comment) as ImageView
        var iv_avatar_comment: CircleImageView = itemView.findViewById(R.id.iv_avatar_comment) as CircleImageView
        /**
         * Tap targets for voting and quoting.
         */
        var ll_like_comment: LinearLayout = itemView.findViewById(R.id.ll_like_comment) as LinearLayout
        var ll_dislike_comment: LinearLayout = itemView.findViewById(R.id.ll_dislike_comment) as LinearLayout
        var ll_quote_comment: LinearLayout = itemView.findViewById(R.id.ll_quote_comment) as LinearLayout
        /**
         * Grouping header and the bubble.
         */
        var ll_comment_header: LinearLayout = itemView.findViewById(R.id.ll_comment_header) as LinearLayout
        var ll_comment: LinearLayout = itemView.findViewById(R.id.ll_comment) as LinearLayout
        var tv_nb_dislike_comment: TextView = itemView.findViewById(R.id.tv_nb_dislike_comment) as TextView

        // Quoted link preview (title, description, link, image) that the bind fills.
        var tv_url_title_quote: TextView = itemView.findViewById<View>(R.id.tv_url_title_quote) as TextView
        /**
         * Quote card description, link label and image.
         */
        var tv_url_desc_quote: TextView = itemView.findViewById<View>(R.id.tv_url_desc_quote) as TextView
        var tv_url_link_quote: TextView = itemView.findViewById<View>(R.id.tv_url_link_quote) as TextView
        var iv_url_img_quote: ImageView = itemView.findViewById<View>(R.id.iv_url_img_quote) as ImageView
        // The row's own link preview: description, link and image.
        var tv_url_description_text: TextView = itemView.findViewById<View>(R.id.tv_url_description_text) as TextView
        /**
         * Own preview link label and image, filled by the crawl callback.
         */
        var tv_url_link_text: TextView = itemView.findViewById<View>(R.id.tv_url_link_text) as TextView
        var iv_url_img: ImageView = itemView.findViewById<View>(R.id.iv_url_img) as ImageView
    }


    // Holds the views of a comment cell and of the comment it quotes.
    inner class VidMeViewHolder(itemView : View):RecyclerView.ViewHolder(itemView){
        /**
         * Declared without initialisers and assigned in init below; each id must exist in
         * comments_video_msg_me.
         */
        var ll_quote_cell : LinearLayout
        var cs_url_preview_quote : CardView
        var ll_loading_url_quote : LinearLayout
        var ll_url_cell_quote : LinearLayout
        var iv_url_preview_quote : ImageView
        var tv_url_title_text_quote : TextView
        var ll_comment_header_quote : LinearLayout
        var tv_comment_owner_name_quote_cell : TextView
        var tv_comment_text_quote_cell : TextView
        var cv_quote_cell : CardView
        /**
         * Play button over a quoted video's thumbnail.
         */
        var iv_play_quote_cell : CircleImageView
        var iv_msg_img_quote_cell : ImageView
        var ll_avatar_comment : LinearLayout
        var tv_nb_like_comment : TextView
        var tv_time_comment : TextView
        var tv_comment_owner_name : TextView
        var iv_like_comment : ImageView
        /**
         * Shows the video's thumbnail and carries the header-hiding tap and the copy long press.
         */
        var iv_msg_img : ImageView
        var iv_dislike_comment : ImageView
        var iv_quote_comment : ImageView
        var iv_avatar_comment : CircleImageView
        /**
         * iv_play starts the row's own video; the cast requires a CircleImageView at this id.
         */
        var iv_play : CircleImageView
        var ll_like_comment : LinearLayout
        var ll_dislike_comment : LinearLayout
        var ll_quote_comment : LinearLayout
        var ll_comment_header : LinearLayout
        var ll_comment : LinearLayout
        var tv_nb_dislike_comment : TextView
        /**
         * Lookups run in declaration order; the quote card fields declared after the block are
         * initialised afterwards.
         */
        init {
            // Outer quote cell, tapped to open the popup with the quoted comment.
            ll_quote_cell = itemView.findViewById(R.id.ll_quote_cell) as LinearLayout
            cs_url_preview_quote = itemView.findViewById(R.id.cs_url_preview_quote) as CardView
            ll_loading_url_quote = itemView.findViewById(R.id.ll_loading_url_quote) as LinearLayout
            ll_url_cell_quote = itemView.findViewById(R.id.ll_url_cell_quote) as LinearLayout
            iv_url_preview_quote = itemView.findViewById(R.id.iv_url_preview_quote) as ImageView
            tv_url_title_text_quote = itemView.findViewById(R.id.tv_url_title_text_quote) as TextView
            ll_comment_header_quote = itemView.findViewById(R.id.ll_comment_header_quote) as LinearLayout
            tv_comment_owner_name_quote_cell = itemView.findViewById(R.id.tv_comment_owner_name_quote_cell) as TextView
            tv_comment_text_quote_cell = itemView.findViewById(R.id.tv_comment_text_quote_cell) as TextView
            cv_quote_cell = itemView.findViewById(R.id.cv_quote_cell) as CardView
            iv_play_quote_cell = itemView.findViewById(R.id.iv_play_quote_cell) as CircleImageView
            iv_msg_img_quote_cell = itemView.findViewById(R.id.iv_msg_img_quote_cell) as ImageView
            ll_avatar_comment = itemView.findViewById(R.id.ll_avatar_comment) as LinearLayout
            tv_nb_like_comment = itemView.findViewById(R.id.tv_nb_like_comment) as TextView
            tv_time_comment = itemView.findViewById(R.id.tv_time_comment) as TextView
            tv_comment_owner_name = itemView.findViewById(R.id.tv_comment_owner_name) as TextView
            iv_like_comment = itemView.findViewById(R.id.iv_like_comment) as ImageView
            // The thumbnail view of this row's video.
            iv_msg_img = itemView.findViewById(R.id.iv_msg_img) as ImageView
            iv_dislike_comment = itemView.findViewById(R.id.iv_dislike_comment) as ImageView
            iv_quote_comment = itemView.findViewById(R.id.iv_quote_comment) as ImageView
            iv_avatar_comment = itemView.findViewById(R.id.iv_avatar_comment) as CircleImageView
            // Play button for the row's own video.
            iv_play = itemView.findViewById(R.id.iv_play) as CircleImageView
            ll_like_comment = itemView.findViewById(R.id.ll_like_comment) as LinearLayout
            ll_dislike_comment = itemView.findViewById(R.id.ll_dislike_comment) as LinearLayout
            ll_quote_comment = itemView.findViewById(R.id.ll_quote_comment) as LinearLayout
            ll_comment_header = itemView.findViewById(R.id.ll_comment_header) as LinearLayout
            ll_comment = itemView.findViewById(R.id.ll_comment) as LinearLayout
            // Last lookup before the trailing property initialisers.
            tv_nb_dislike_comment = itemView.findViewById(R.id.tv_nb_dislike_comment) as TextView

        }
        // Quoted link preview (title, description, link, image) that the bind fills.
        var tv_url_title_quote: TextView = itemView.findViewById<View>(R.id.tv_url_title_quote) as TextView
        /**
         * Quote card description, link label and image.
         */
        var tv_url_desc_quote: TextView = itemView.findViewById<View>(R.id.tv_url_desc_quote) as TextView
        var tv_url_link_quote: TextView = itemView.findViewById<View>(R.id.tv_url_link_quote) as TextView
        var iv_url_img_quote: ImageView = itemView.findViewById<View>(R.id.iv_url_img_quote) as ImageView
    }


    /**
     * Holder for other users' video rows, and for any view type without its own test in
     * onCreateViewHolder.
     */
    inner class VidOthersViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Declared without initialisers; the init block assigns each one.
         */
        var ll_quote_cell: LinearLayout
        var cs_url_preview_quote: CardView
        var ll_loading_url_quote: LinearLayout
        var ll_url_cell_quote: LinearLayout
        var iv_url_preview_quote: ImageView
        var tv_url_title_text_quote: TextView
        var ll_comment_header_quote: LinearLayout
        var tv_comment_owner_name_quote_cell: TextView
        var tv_comment_text_quote_cell: TextView
        var cv_quote_cell: CardView
        var iv_play_quote_cell: CircleImageView
        var iv_msg_img_quote_cell: ImageView
        var ll_avatar_comment: LinearLayout
        var tv_nb_like_comment: TextView
        var tv_time_comment: TextView
        var tv_comment_owner_name: TextView
        var iv_like_comment: ImageView
        var iv_msg_img: ImageView
        var iv_dislike_comment: ImageView
        var iv_quote_comment: ImageView
        var iv_avatar_comment: CircleImageView
        /**
         * Play button for the row's own video, wired only when the model's type is video.
         */
        var iv_play: CircleImageView
        var ll_like_comment: LinearLayout
        var ll_dislike_comment: LinearLayout
        var ll_quote_comment: LinearLayout
        var ll_comment_header: LinearLayout
        var ll_comment: LinearLayout
        var tv_nb_dislike_comment: TextView

        /**
         * Each id must exist in comments_video_msg_others with the cast type, or construction
         * throws.
         */
        init {

            // Quote cell, quote link card and its loading row.
            ll_quote_cell = itemView.findViewById<View>(R.id.ll_quote_cell) as LinearLayout
            cs_url_preview_quote = itemView.findViewById<View>(R.id.cs_url_preview_quote) as CardView
            ll_loading_url_quote = itemView.findViewById<View>(R.id.ll_loading_url_quote) as LinearLayout

            ll_url_cell_quote = itemView.findViewById<View>(R.id.ll_url_cell_quote) as LinearLayout

            iv_url_preview_quote = itemView.findViewById<View>(R.id.iv_url_preview_quote) as ImageView
            tv_url_title_text_quote = itemView.findViewById<View>(R.id.tv_url_title_text_quote) as TextView

            ll_comment_header_quote = itemView.findViewById<View>(R.id.ll_comment_header_quote) as LinearLayout
            tv_comment_owner_name_quote_cell = itemView.findViewById<View>(R.id.tv_comment_owner_name_quote_cell) as TextView
            tv_comment_text_quote_cell = itemView.findViewById<View>(R.id.tv_comment_text_quote_cell) as TextView

            cv_quote_cell = itemView.findViewById<View>(R.id.cv_quote_cell) as CardView
            iv_play_quote_cell = itemView.findViewById<View>(R.id.iv_play_quote_cell) as CircleImageView
            iv_msg_img_quote_cell = itemView.findViewById<View>(R.id.iv_msg_img_quote_cell) as ImageView

            ll_avatar_comment = itemView.findViewById<View>(R.id.ll_avatar_comment) as LinearLayout

            tv_nb_like_comment = itemView.findViewById<View>(R.id.tv_nb_like_comment) as TextView
            tv_time_comment = itemView.findViewById<View>(R.id.tv_time_comment) as TextView

            tv_comment_owner_name = itemView.findViewById<View>(R.id.tv_comment_owner_name) as TextView
            iv_like_comment = itemView.findViewById<View>(R.id.iv_like_comment) as ImageView
            // Thumbnail view for the row's own video.
            iv_msg_img = itemView.findViewById<View>(R.id.iv_msg_img) as ImageView
            iv_dislike_comment = itemView.findViewById<View>(R.id.iv_dislike_comment) as ImageView
            iv_quote_comment = itemView.findViewById<View>(R.id.iv_quote_comment) as ImageView
            iv_avatar_comment = itemView.findViewById<View>(R.id.iv_avatar_comment) as CircleImageView
            // Play button for the row's own video.
            iv_play = itemView.findViewById<View>(R.id.iv_play) as CircleImageView

            ll_like_comment = itemView.findViewById<View>(R.id.ll_like_comment) as LinearLayout
            ll_dislike_comment = itemView.findViewById<View>(R.id.ll_dislike_comment) as LinearLayout
            ll_quote_comment = itemView.findViewById<View>(R.id.ll_quote_comment) as LinearLayout
            ll_comment_header = itemView.findViewById<View>(R.id.ll_comment_header) as LinearLayout
            ll_comment = itemView.findViewById<View>(R.id.ll_comment) as LinearLayout
            // Last lookup; the quote card fields declared below are initialised after this block.
            tv_nb_dislike_comment = itemView.findViewById<View>(R.id.tv_nb_dislike_comment) as TextView
        }
        // Quoted link preview (title, description, link, image) that the bind fills.
        var tv_url_title_quote: TextView = itemView.findViewById<View>(R.id.tv_url_title_quote) as TextView
        /**
         * Quote card description, link label and image, written by the quote crawl callback.
         */
        var tv_url_desc_quote: TextView = itemView.findViewById<View>(R.id.tv_url_desc_quote) as TextView
        var tv_url_link_quote: TextView = itemView.findViewById<View>(R.id.tv_url_link_quote) as TextView
        var iv_url_img_quote: ImageView = itemView.findViewById<View>(R.id.iv_url_img_quote) as ImageView
    }
}
