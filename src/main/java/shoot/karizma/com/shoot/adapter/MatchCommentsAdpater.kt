/*
 * Turns a list of MessageLoadingModel items into chat-style comment rows for a match, using eight
 * row layouts split by whether the current Parse user sent the comment and by the comment's type.
 * getItemViewType picks a layout id, onCreateViewHolder inflates that layout into one of the inner
 * view holders, and the two-argument onBindViewHolder fills the row: header grouping, time,
 * counts, avatar, reaction icons, any quoted comment and the click handlers. Several handlers hand
 * data to other activities by setting their static fields just before startActivity, so that
 * assignment must stay ahead of the launch. The payload overload of onBindViewHolder refreshes
 * only the time, the loading background and the counts when the first payload element is an Int.
 * State that outlives one adapter sits in the companion's ivchecked and in ShootApplication's
 * options and matchChatFragment.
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
import shoot.karizma.com.shoot.model.MessageLoadingModel
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.Uri
import android.support.v7.widget.CardView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.leocardz.link.preview.library.TextCrawler
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import de.hdodenhof.circleimageview.CircleImageView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.activity.CommentPopUpActivity
import shoot.karizma.com.shoot.activity.CommentsImageViewer
import shoot.karizma.com.shoot.activity.OtherProfileActivity
import shoot.karizma.com.shoot.activity.ProfileActivity
import shoot.karizma.com.shoot.model.CommentsModel

// Adapter for the comments of a match. onBindViewHolder fills each kind of comment row
// (text, image, URL and video, sent by me or by others) and wires its buttons and quoted content.
class MatchCommentsAdpater(internal var context: Context, internal var listItems: List<MessageLoadingModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type ids produced by getItemViewType and matched one by one in onCreateViewHolder. The
     * eight values must stay distinct: onCreateViewHolder tests seven of them explicitly and sends
     * every other value, VID_OTHERS included, to the video-others layout, so a duplicate id would
     * silently route two kinds of row to the first matching branch.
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
     * Built once from the adapter's context and reused by every onCreateViewHolder call. Rows are
     * inflated with attachToRoot false because RecyclerView attaches each item view itself;
     * passing the parent still lets the layout params from the row XML take effect.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Every new adapter replaces the shared ivchecked with a view built from the application
     * context, so the most recently created adapter's view wins.
     */
    init {
        ivchecked = RoundedImageView(this.context.applicationContext)
    }

    /**
     * Maps a view type id to its layout and holder class. Example: viewType 7 (URL_ME) inflates
     * comments_url_msg_me and wraps it in UrlMeViewHolder, and that holder class is what the bind
     * methods later test with "is" to pick their branch, so layout, id and holder must change
     * together.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // The checks run in a fixed order, text others/me, image others/me, URL others/me, then
        // VID_ME; only the first equal id wins, which is why the ids must not collide.
        if (viewType == TEXT_OTHERS) {
            val view = inflater.inflate(R.layout.comments_text_msg_others, parent, false)
            return TextOthersViewHolder(view)
        } else if (viewType == TEXT_ME) {
            val view = inflater.inflate(R.layout.comments_text_msg_me, parent, false)
            return TextMeViewHolder(view)
        } else if (viewType == IMG_OTHERS) {
            val view = inflater.inflate(R.layout.comments_img_msg_others, parent, false)
            return ImgOthersViewHolder(view)
        } else if (viewType == IMG_ME) {
            val view = inflater.inflate(R.layout.comments_img_msg_me, parent, false)
            return ImgMeViewHolder(view)
        } else if (viewType == URL_OTHERS) {
            val view = inflater.inflate(R.layout.comments_url_msg_others, parent, false)
            return UrlOthersViewHolder(view)
        } else if (viewType == URL_ME) {
            val view = inflater.inflate(R.layout.comments_url_msg_me, parent, false)
            return UrlMeViewHolder(view)
        } else if (viewType == VID_ME) {
            val view = inflater.inflate(R.layout.comments_video_msg_me, parent, false)
            return VidMeViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.comments_video_msg_others, parent, false)
            return VidOthersViewHolder(view)
        }

    }


    // Chooses the "me" or "others" layout by sender, then by message type;
    // plain text that is a valid URL uses the URL layout.
    override fun getItemViewType(position: Int): Int {

        // Without a signed-in user there is nobody to compare the sender with, so the else branch
        // further down hands out only the OTHERS ids.
        if (ParseUser.getCurrentUser() != null) {
            // A row counts as the viewer's own when the comment's sender objectId equals the
            // current user's objectId; both sides are Parse object ids, so two accounts that share
            // a display name still get different layouts.
            if (listItems[position].commentsModel.sender.objectId == ParseUser.getCurrentUser().objectId) {

                return if (listItems[position].equals("text")) {
                    if (URLUtil.isValidUrl(listItems[position].commentsModel.comment)) {
                        URL_ME
                    } else {
                        TEXT_ME
                    }
                } else if (listItems[position].commentsModel.type == "image") {
                    IMG_ME
                } else if (listItems[position].commentsModel.type == "video") {
                    VID_ME
                } else {
                    if (URLUtil.isValidUrl(listItems[position].commentsModel.comment)) {
                        URL_ME
                    } else {
                        TEXT_ME
                    }
                }

            } else {
                // Same decision table as the own-comment branch above, mapped onto the OTHERS ids;
                // for a comment by someone else of type "video" the result is VID_OTHERS (6).
                return if (listItems[position].equals("text")) {
                    if (URLUtil.isValidUrl(listItems[position].commentsModel.comment)) {
                        URL_OTHERS
                    } else {
                        TEXT_OTHERS
                    }
                } else if (listItems[position].commentsModel.type == "image") {
                    IMG_OTHERS
                } else if (listItems[position].commentsModel.type == "video") {
                    VID_OTHERS
                } else {
                    // Fallback for other users' comments: a valid URL in the text gives URL_OTHERS
                    // (8), anything else TEXT_OTHERS (1).
                    if (URLUtil.isValidUrl(listItems[position].commentsModel.comment)) {
                        URL_OTHERS
                    } else {
                        TEXT_OTHERS
                    }
                }
            }
        } else {

            // Signed-out viewers see every comment as somebody else's, so a comment of type
            // "image" returns IMG_OTHERS (4) whoever sent it, and profile taps later route to
            // OtherProfileActivity.
            return if (listItems[position].equals("text")) {
                if (URLUtil.isValidUrl(listItems[position].commentsModel.comment)) {
                    URL_OTHERS
                } else
                    TEXT_OTHERS
            } else if (listItems[position].commentsModel.type == "image") {
                IMG_OTHERS
            } else if (listItems[position].commentsModel.type == "video") {
                VID_OTHERS
            } else {
                if (URLUtil.isValidUrl(listItems[position].commentsModel.comment)) {
                    URL_OTHERS
                } else
                    TEXT_OTHERS
            }
        }

    }

    /**
     * Static slot reachable as MatchCommentsAdpater.ivchecked without an adapter reference; it
     * stays null until the first adapter is constructed, so readers must handle null.
     */
    companion object {
        var ivchecked: RoundedImageView? = null
    }


    /**
     * Full bind for one row. The holder's class, fixed by getItemViewType and onCreateViewHolder,
     * selects one of eight branches; each performs header grouping, typeface, owner name, time,
     * counts, loading background, avatar, reaction icons, reaction click wiring and quoted
     * content, then adds its own body such as text taps, image viewer, link preview or video
     * playback, and finally the avatar tap. Since RecyclerView reuses holders, every listener is
     * set again here so that it captures this position's item and not one bound earlier.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The position is copied once and used for both the item lookup and the look-ahead to the
        // next row; the grouping test compares against i + 1.
        val i = position
        val item = listItems[i]

        // The font is read from assets on every bind and applied to the row's text views; a
        // missing asset file makes Typeface.createFromAsset throw, failing the bind of every row.
        val tf = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")

        // Text comment by the current user. The local sameUser flag starts from the neighbour test
        // below and is then captured by the tap and long-press closures of this bind, so each bind
        // starts with a fresh flag and a recycled holder never inherits the previous row's toggle
        // state.
        if (holder is TextMeViewHolder) {
            var sameUser = false

            // Grouping looks at the next row, not the previous one: for senders [A, A, B] row 0
            // hides its header because row 1 is also A, row 1 shows it because row 2 is B, and row
            // 2 shows it because i + 1 equals the list size. The size check comes first so the
            // last row never indexes past the end of the list.
            if (i + 1 < listItems.size && item.commentsModel.sender.objectId.equals(listItems[i + 1].commentsModel.sender.objectId)) {

                holder.ll_comment_header?.visibility = View.GONE
                sameUser = true
            } else {
                holder.ll_comment_header?.visibility = View.VISIBLE
            }


            // The same typeface is set on name, text, both counts and time; views left out here
            // keep the font from the layout XML.
            holder.tv_comment_owner_name!!.typeface = tf
            holder.tv_comment_text!!.typeface = tf
            holder.tv_nb_like_comment!!.typeface = tf
            holder.tv_nb_dislike_comment!!.typeface = tf
            holder.tv_time_comment!!.typeface = tf

            // The header shows the sender's pseudoName; it is set even when grouping hides the
            // header, so a later long press reveals the right name.
            holder.tv_comment_owner_name!!.text = item.commentsModel.sender.pseudoName

            // A ParseObject has no createdAt until it has been saved, so an unsaved comment shows
            // an empty time; clearing it also keeps a reused holder from showing the previous
            // comment's time.
            if (item.commentsModel.createdAt != null) {
                holder.tv_time_comment!!.text = initDateText(item.commentsModel.createdAt)
            } else {
                holder.tv_time_comment!!.text = ""
            }

            // Counts are the sizes of the likes and dislikes lists: likes holding three object ids
            // and an empty dislikes list show "3" and "0".
            holder.tv_nb_like_comment!!.text = item.commentsModel.likes.size.toString()
            holder.tv_nb_dislike_comment!!.text = item.commentsModel.dislikes.size.toString()

            // The bubble text is the raw comment string; URL detection for this row already
            // happened in getItemViewType, so a valid URL would not have reached the TextMe
            // layout.
            holder.tv_comment_text!!.text = item.commentsModel.comment

            // An item that is not yet loaded gets the gradient background on text, bubble and
            // quote text; this full bind does not set the loaded look, which is applied by the
            // payload overload once the item reports loaded.
            if (!item.loaded) {
                holder.tv_comment_text!!.setBackgroundResource(R.drawable.gradient_bg)
                holder.ll_comment!!.setBackgroundResource(R.drawable.gradient_bg)
                holder.tv_comment_text_quote_cell!!.setBackgroundResource(R.drawable.gradient_bg)
            }


            when {

                // Avatar loading prefers the application-wide ShootApplication.options and builds
                // a local set only when those are null. Sizes are tried small, then medium, then
                // large, so a sender whose avatar has only "large" loads the large URL, while an
                // avatar with none of the three keys triggers no display call at all for this
                // view.
                ShootApplication.options != null -> if (item.commentsModel.sender.has("avatar")) {
                    when {
                        // The when stops at the first size present; with small and large both set,
                        // only the small URL is requested.
                        item.commentsModel.sender.avatar.has("small") -> ImageLoader.getInstance().displayImage(item.commentsModel.sender.avatar.small, holder.iv_avatar_comment, ShootApplication.options)
                        item.commentsModel.sender.avatar.has("medium") -> ImageLoader.getInstance().displayImage(item.commentsModel.sender.avatar.medium, holder.iv_avatar_comment, ShootApplication.options)
                        item.commentsModel.sender.avatar.has("large") -> ImageLoader.getInstance().displayImage(item.commentsModel.sender.avatar.large, holder.iv_avatar_comment, ShootApplication.options)
                    }
                } else {
                    ImageLoader.getInstance().displayImage(" ", holder.iv_avatar_comment, ShootApplication.options)
                }
                else -> {

                    // Fallback options when no shared ones exist: memory and disk caching, EXIF
                    // orientation honoured, placeholder_teams while loading, on failure and for an
                    // empty URI, and RGB_565 decoding, which uses two bytes per pixel instead of
                    // the four of ARGB_8888. The builder runs again on every bind that takes this
                    // path.
                    val options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                            .considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams)
                            .showImageForEmptyUri(R.drawable.placeholder_teams)
                            .showImageOnLoading(R.drawable.placeholder_teams)
                            .bitmapConfig(Bitmap.Config.RGB_565).build()

                    // Same size preference as the shared-options path, only with the locally built
                    // options.
                    if (item.commentsModel.sender.has("avatar")) {
                        when {
                            item.commentsModel.sender.avatar.has("small") -> ImageLoader.getInstance().displayImage(item.commentsModel.sender.avatar.small, holder.iv_avatar_comment, options)
                            item.commentsModel.sender.avatar.has("medium") -> ImageLoader.getInstance().displayImage(item.commentsModel.sender.avatar.medium, holder.iv_avatar_comment, options)
                            item.commentsModel.sender.avatar.has("large") -> ImageLoader.getInstance().displayImage(item.commentsModel.sender.avatar.large, holder.iv_avatar_comment, options)
                        }
                    } else {
                        ImageLoader.getInstance().displayImage(" ", holder.iv_avatar_comment, options)
                    }
                }

            }


            // Reaction icons depend on whether the current user's objectId is in each list, so
            // they are only updated for a signed-in user; while signed out they keep whatever the
            // layout or an earlier bind left.
            if (ParseUser.getCurrentUser() != null) {
                if (item.commentsModel.likes != null) {

                    // Example: likes ["u1", "u7"] with current user u7 shows like_thumb, with u3
                    // shows like_gray. Likes and dislikes are checked independently, so the icons
                    // simply follow whatever the two lists contain.
                    if (item.commentsModel.likes.contains(ParseUser.getCurrentUser().objectId)) {
                        holder.iv_like_comment!!.setImageResource(R.drawable.like_thumb)

                    } else {
                        holder.iv_like_comment!!.setImageResource(R.drawable.like_gray)
                    }
                }

                if (item.commentsModel.dislikes != null) {

                    // A dislike by the current user turns the icon to deslike_green; otherwise the
                    // plain deslike drawable is set, which also resets a reused holder.
                    if (item.commentsModel.dislikes.contains(ParseUser.getCurrentUser().objectId)) {
                        holder.iv_dislike_comment!!.setImageResource(R.drawable.deslike_green)

                    } else {
                        holder.iv_dislike_comment!!.setImageResource(R.drawable.deslike)
                    }
                }

                if (item.commentsModel.quotes != null) {

                    // The quote icon follows the comment's quotes list the same way: reply_copy_2
                    // when the current user's id is in it, reply otherwise; a null list leaves the
                    // icon unchanged.
                    if (item.commentsModel.quotes.contains(ParseUser.getCurrentUser().objectId)) {
                        holder.iv_quote_comment!!.setImageResource(R.drawable.reply_copy_2)

                    } else {
                        holder.iv_quote_comment!!.setImageResource(R.drawable.reply)
                    }
                }
            }


            // Quotes this comment in the match chat's quote bar once the item is loaded.
            holder.ll_quote_comment!!.setOnClickListener {
                if (item.loaded) ShootApplication.matchChatFragment?.showQuote(item.commentsModel)
            }

            // Like toggle, saved; it drops the user's dislike and tells the sender. Ignored until
            // the item is loaded.
            holder.ll_like_comment!!.setOnClickListener { if (item.loaded) MatchTextMeLikeClickListener(item, holder).onClick(it) }

            // Dislike toggle, saved; it drops the user's like and tells the sender. Ignored until
            // the item is loaded.
            holder.ll_dislike_comment!!.setOnClickListener { if (item.loaded) DislikeTextMeClickListener(item, holder).onClick(it) }

            // Quoted content comes from the Parse field "quote", read as a CommentsModel. Each
            // quoted type turns on its own sub-views: "text" shows the text cell and, for a valid
            // URL, the preview card with its loading row; "image" shows the card with the quoted
            // url; "video" shows the card with the thumbnail and a play button. Any other quoted
            // type shows only the quote header with the quoted sender's name.
            if (item.commentsModel.has("quote")) {

                // The value is cast straight to CommentsModel; a value of another class makes the
                // cast throw and the rest of this row's bind does not run.
                val mobj = item.commentsModel.get("quote") as CommentsModel

                if (mobj != null) {

                    holder.ll_comment_header_quote!!.visibility = View.VISIBLE
                    holder.tv_comment_owner_name_quote_cell!!.visibility = View.VISIBLE
                    // The quoted sender's pseudoName fills the small header of the quote, so the
                    // reader sees who wrote the quoted comment.
                    holder.tv_comment_owner_name_quote_cell!!.text = (item.commentsModel.getParseObject("quote") as CommentsModel).sender.pseudoName


                    // Text quote: the quoted comment text is shown in the quote cell; everything
                    // that follows reads the quoted object from the same "quote" field again.
                    if ((item.commentsModel.get("quote") as CommentsModel).type.equals("text")) {


                        holder.ll_quote_cell!!.visibility = View.VISIBLE
                        holder.tv_comment_text_quote_cell!!.visibility = View.VISIBLE
                        holder.tv_comment_text_quote_cell!!.text = (item.commentsModel.getParseObject("quote") as CommentsModel).comment
                        // When the quoted text passes URLUtil.isValidUrl, the preview card and its
                        // loading row are made visible at once, before the crawl starts, so the
                        // loading row stays until the callback hides it.
                        if (URLUtil.isValidUrl((item.commentsModel.getParseObject("quote") as CommentsModel).comment)) {

                            holder.ll_url_cell_quote!!.visibility = View.VISIBLE
                            holder.cs_url_preview_quote!!.visibility = View.VISIBLE
                            holder.ll_loading_url_quote!!.visibility = View.VISIBLE

                            // Fills the quoted link's title and image and hides its loading indicator.
                            TextCrawler().makePreview(TextMePreviewCallback(holder), (item.commentsModel.get("quote") as CommentsModel).comment)
                        }
                    } else if ((item.commentsModel.get("quote") as CommentsModel).type.equals("image")) {


                        // Image quote: card and small image are shown and the quoted comment's url
                        // is loaded into iv_msg_img_quote_cell, with shared options when present.
                        holder.ll_quote_cell!!.visibility = View.VISIBLE
                        holder.cv_quote_cell!!.visibility = View.VISIBLE
                        holder.iv_msg_img_quote_cell!!.visibility = View.VISIBLE

                        if (ShootApplication.options != null) {
                            ImageLoader.getInstance().displayImage((item.commentsModel.getParseObject("quote") as CommentsModel).url, holder.iv_msg_img_quote_cell, ShootApplication.options)
                        } else {

                            // Local options carry the same placeholder and caching settings as the
                            // avatar fallback, so a missing or failing quoted image shows
                            // placeholder_teams.
                            val options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                                    .considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams)
                                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                                    .showImageOnLoading(R.drawable.placeholder_teams)
                                    .bitmapConfig(Bitmap.Config.RGB_565).build()
                            ImageLoader.getInstance().displayImage((item.commentsModel.getParseObject("quote") as CommentsModel).url, holder.iv_msg_img_quote_cell, options)
                        }

                    } else if ((item.commentsModel.get("quote") as CommentsModel).type.equals("video")) {


                        // Video quote: the card shows the quoted comment's thumbnail, not its url,
                        // with the play overlay turned on; the video itself opens only from the
                        // play button.
                        holder.ll_quote_cell!!.visibility = View.VISIBLE
                        holder.cv_quote_cell!!.visibility = View.VISIBLE
                        holder.iv_msg_img_quote_cell!!.visibility = View.VISIBLE
                        holder.iv_play_quote_cell!!.visibility = View.VISIBLE

                        if (ShootApplication.options != null) {
                            ImageLoader.getInstance().displayImage((item.commentsModel.getParseObject("quote") as CommentsModel).thumbnail, holder.iv_msg_img_quote_cell, ShootApplication.options)
                        } else {

                            val options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                                    .considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams)
                                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                                    .showImageOnLoading(R.drawable.placeholder_teams)
                                    .bitmapConfig(Bitmap.Config.RGB_565).build()
                            ImageLoader.getInstance().displayImage((item.commentsModel.getParseObject("quote") as CommentsModel).thumbnail, holder.iv_msg_img_quote_cell, options)

                        }


                        holder.iv_play_quote_cell!!.setOnClickListener {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.setDataAndType(Uri.parse((item.commentsModel.getParseObject("quote") as CommentsModel).url), "video/*")
                            context.startActivity(intent)
                        }


                    }
                }

            } else {
                // No quote field: the quote cell and the quote header are hidden so that a holder
                // reused from a quoting row stops showing the old quote.
                holder.ll_quote_cell!!.visibility = View.GONE
                holder.ll_comment_header_quote!!.visibility = View.GONE
            }

            // Set on every bind, with or without a quote: a tap passes item.commentsModel.quote to
            // CommentPopUpActivity through its static quotedComment and starts it. The static is
            // assigned before startActivity because nothing is placed in the Intent itself.
            holder.ll_quote_cell!!.setOnClickListener {

                val intent = Intent(context, CommentPopUpActivity::class.java)
                CommentPopUpActivity.quotedComment = item.commentsModel.quote
                context.startActivity(intent)
            }


            // For type "text" the count typeface and comment text are applied again, then the
            // bubble gets a pair of gestures that toggle the sender header by hand.
            if (item.commentsModel.type.equals("text")) {
                holder.tv_nb_like_comment!!.typeface = tf
                holder.tv_nb_dislike_comment!!.typeface = tf
                holder.tv_comment_text!!.text = item.commentsModel.comment

                // A tap hides a visible header and marks the row as grouped; once the header is
                // hidden, further taps do nothing. The flag is this bind's sameUser, shared by
                // both closures.
                holder.tv_comment_text!!.setOnClickListener {

                        if (!sameUser) {

                            holder.ll_comment_header!!.visibility = View.GONE
                            sameUser = true
                        }
                }

                // A long press shows the sender header again
                holder.tv_comment_text!!.setOnLongClickListener {

                    if (sameUser) {

                        holder.ll_comment_header!!.visibility = View.VISIBLE
                        sameUser = false
                    }
                    // Returning true consumes the long press, so Android does not also deliver a
                    // click and the header is not hidden again right after being shown.
                    true
                }
            }

            // Avatar tap opens a profile; both target activities receive their data through static
            // fields set right before startActivity.
            holder.ll_avatar_comment!!.setOnClickListener {
                // The signed-in user is read when the tap happens, not when the row was bound, so
                // signing in or out while the list is visible changes where the next tap goes.
                if (ParseUser.getCurrentUser() != null) {

                    // Own comment: ProfileActivity.avatarurl is reset before the own profile
                    // opens.
                    if (item.commentsModel.sender.objectId.equals(ParseUser.getCurrentUser().objectId)) {
                        val intent = Intent(context, ProfileActivity::class.java)
                        ProfileActivity.avatarurl = ""
                        context.startActivity(intent)
                    } else {

                        val intent = Intent(context, OtherProfileActivity::class.java)
                        // Someone else's comment: the sender object itself is handed to
                        // OtherProfileActivity.userModel.
                        OtherProfileActivity.userModel = item.commentsModel.sender
                        context.startActivity(intent)
                    }
                } else {

                    // Signed out: every avatar opens OtherProfileActivity, since there is no
                    // current user to compare with.
                    val intent = Intent(context, OtherProfileActivity::class.java)
                    OtherProfileActivity.userModel = item.commentsModel.sender
                    context.startActivity(intent)
                }
            }

        } else if (holder is TextOthersViewHolder) {

            // Text comment by another user; the steps follow the TextMe branch and differ in the
            // like and dislike listener classes and in the preview callback used for a quoted
            // link.
            var sameUser = false


            // Same grouping rule: for senders [B, C, C] only position 1 hides its header, since
            // position 0 is followed by C and position 2 is the last row.
            if (i + 1 < listItems.size && item.commentsModel.sender.objectId.equals(listItems[i + 1].commentsModel.sender.objectId)) {
                holder.ll_comment_header!!.visibility = View.GONE
                sameUser = true
            } else {
                holder.ll_comment_header!!.visibility = View.VISIBLE
            }


            holder.tv_comment_owner_name!!.typeface = tf
            holder.tv_comment_text!!.typeface = tf
            holder.tv_nb_like_comment!!.typeface = tf
            holder.tv_nb_dislike_comment!!.typeface = tf
            holder.tv_time_comment!!.typeface = tf

            // The owner name is set even when the header starts hidden, so a long press later
            // reveals the correct sender.
            holder.tv_comment_owner_name!!.text = item.commentsModel.sender.pseudoName
            if (item.commentsModel.createdAt != null) {

                // Time text comes from initDateText, which shows only hour and minute, so comments
                // from different days can show the same time.
                holder.tv_time_comment!!.text = initDateText(item.commentsModel.createdAt)

            } else {
                holder.tv_time_comment!!.text = ""
            }
            // Appending "" leaves the number unchanged; an empty dislikes list shows "0".
            holder.tv_nb_like_comment!!.text = item.commentsModel.likes.size.toString() + ""
            holder.tv_nb_dislike_comment!!.text = item.commentsModel.dislikes.size.toString() + ""
            holder.tv_comment_text!!.text = item.commentsModel.comment

            // The same three views as in the TextMe branch take the gradient; the payload overload
            // later swaps all three for ligh_gray_rounded.
            if (!item.loaded) {
                holder.tv_comment_text!!.setBackgroundResource(R.drawable.gradient_bg)
                holder.ll_comment!!.setBackgroundResource(R.drawable.gradient_bg)
                holder.tv_comment_text_quote_cell!!.setBackgroundResource(R.drawable.gradient_bg)
            }


            when {

                // Avatar fallback order is identical to the other branches; a medium-only avatar
                // loads avatar.medium because small is tested first and is absent.
                ShootApplication.options != null -> if (item.commentsModel.sender.has("avatar")) {
                    when {
                        item.commentsModel.sender.avatar.has("small") -> ImageLoader.getInstance().displayImage(item.commentsModel.sender.avatar.small, holder.iv_avatar_comment, ShootApplication.options)
                        item.commentsModel.sender.avatar.has("medium") -> ImageLoader.getInstance().displayImage(item.commentsModel.sender.avatar.medium, holder.iv_avatar_comment, ShootApplication.options)
                        item.commentsModel.sender.avatar.has("large") -> ImageLoader.getInstance().displayImage(item.commentsModel.sender.avatar.large, holder.iv_avatar_comment, ShootApplication.options)
                    }
                } else {
                    ImageLoader.getInstance().displayImage(" ", holder.iv_avatar_comment, ShootApplication.options)
                }
                else -> {

                    // Local options are built only when ShootApplication.options is null, on each
                    // such bind.
                    val options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                            .considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams)
                            .showImageForEmptyUri(R.drawable.placeholder_teams)
                            .showImageOnLoading(R.drawable.placeholder_teams)
                            .bitmapConfig(Bitmap.Config.RGB_565).build()

                    if (item.commentsModel.sender.has("avatar")) {
                        when {
                            item.commentsModel.sender.avatar.has("small") -> ImageLoader.getInstance().displayImage(item.commentsModel.sender.avatar.small, holder.iv_avatar_comment, options)
                            item.commentsModel.sender.avatar.has("medium") -> ImageLoader.getInstance().displayImage(item.commentsModel.sender.avatar.medium, holder.iv_avatar_comment, options)
                            item.commentsModel.sender.avatar.has("large") -> ImageLoader.getInstance().displayImage(item.commentsModel.sender.avatar.large, holder.iv_avatar_comment, options)
                        }
                    } else {
                        ImageLoader.getInstance().displayImage(" ", holder.iv_avatar_comment, options)
                    }
                }

            }

            // For a comment nobody has reacted to, with empty lists the icons end up as like_gray,
            // deslike and reply.
            if (ParseUser.getCurrentUser() != null) {
                if (item.commentsModel.likes != null) {

                    if (item.commentsModel.likes.contains(ParseUser.getCurrentUser().objectId)) {
                        holder.iv_like_comment!!.setImageResource(R.drawable.like_thumb)

                    } else {
                        holder.iv_like_comment!!.setImageResource(R.drawable.like_gray)
                    }
                }


                if (item.commentsModel.dislikes != null) {

                    if (item.commentsModel.dislikes.contains(ParseUser.getCurrentUser().objectId)) {
                        holder.iv_dislike_comment!!.setImageResource(R.drawable.deslike_green)

                    } else {
                        holder.iv_dislike_comment!!.setImageResource(R.drawable.deslike)
                    }
                }

                if (item.commentsModel.quotes != null) {

                    if (item.commentsModel.quotes.contains(ParseUser.getCurrentUser().objectId)) {
                        holder.iv_quote_comment!!.setImageResource(R.drawable.reply_copy_2)

                    } else {
                        holder.iv_quote_comment!!.setImageResource(R.drawable.reply)
                    }
                }
            }

            // Quotes this comment in the match chat's quote bar once the item is loaded.
            holder.ll_quote_comment!!.setOnClickListener {
                if (item.loaded) ShootApplication.matchChatFragment?.showQuote(item.commentsModel)
            }

            // Like toggle, saved; it drops the user's dislike and tells the sender. Ignored until
            // the item is loaded.
            holder.ll_like_comment!!.setOnClickListener { if (item.loaded) LikeCommentClickListener(item, holder).onClick(it) }

            // Dislike toggle, saved; it drops the user's like and tells the sender. Ignored until
            // the item is loaded.
            holder.ll_dislike_comment!!.setOnClickListener { if (item.loaded) DislikeCommentClickListener(item, holder).onClick(it) }

            // Quoted-comment rendering follows the TextMe branch; only the preview callback
            // differs, and it receives this holder so that it can reach this row's quote preview
            // views.
            if (item.commentsModel.has("quote")) {

                val mobj = item.commentsModel.get("quote") as CommentsModel

                if (mobj != null) {
                    holder.ll_comment_header_quote!!.visibility = View.VISIBLE

                    holder.tv_comment_owner_name_quote_cell!!.visibility = View.VISIBLE
                    holder.tv_comment_owner_name_quote_cell!!.text = (item.commentsModel.getParseObject("quote") as CommentsModel).sender.pseudoName


                    // The quoted type is compared with "text", "image" and "video" in that order;
                    // other values fall through with only the quote header shown.
                    if ((item.commentsModel.get("quote") as CommentsModel).type.equals("text")) {

                        holder.ll_quote_cell!!.visibility = View.VISIBLE
                        holder.tv_comment_text_quote_cell!!.visibility = View.VISIBLE
                        holder.tv_comment_text_quote_cell!!.text = ((item.commentsModel.getParseObject("quote") as CommentsModel).comment)

                        if (URLUtil.isValidUrl(((item.commentsModel.getParseObject("quote") as CommentsModel).comment))) {

                            holder.ll_url_cell_quote!!.visibility = View.VISIBLE
                            holder.cs_url_preview_quote!!.visibility = View.VISIBLE
                            holder.ll_loading_url_quote!!.visibility = View.VISIBLE

                            // Fills the quoted link's title and image and hides its loading indicator.
                            TextCrawler().makePreview(TextOthersPreviewCallback(holder), (item.commentsModel.get("quote") as CommentsModel).comment)
                        }
                    } else if ((item.commentsModel.get("quote") as CommentsModel).type.equals("image")) {

                        // Image quote on another user's text row: same card, image view and url
                        // load as in the TextMe branch.
                        holder.ll_quote_cell!!.visibility = View.VISIBLE
                        holder.cv_quote_cell!!.visibility = View.VISIBLE
                        holder.iv_msg_img_quote_cell!!.visibility = View.VISIBLE
                        if (ShootApplication.options != null) {
                            ImageLoader.getInstance().displayImage((item.commentsModel.getParseObject("quote") as CommentsModel).url, holder.iv_msg_img_quote_cell, ShootApplication.options)
                        } else {

                            val options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                                    .considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams)
                                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                                    .showImageOnLoading(R.drawable.placeholder_teams)
                                    .bitmapConfig(Bitmap.Config.RGB_565).build()
                            ImageLoader.getInstance().displayImage((item.commentsModel.getParseObject("quote") as CommentsModel).url, holder.iv_msg_img_quote_cell, options)
                        }

                    } else if ((item.commentsModel.get("quote") as CommentsModel).type.equals("video")) {

                        // Video quote: card, thumbnail and play overlay become visible; the
                        // thumbnail field, not the url, feeds the image.
                        holder.ll_quote_cell!!.visibility = View.VISIBLE
                        holder.cv_quote_cell!!.visibility = View.VISIBLE
                        holder.iv_msg_img_quote_cell!!.visibility = View.VISIBLE
                        holder.iv_play_quote_cell!!.visibility = View.VISIBLE

                        if (ShootApplication.options != null) {
                            ImageLoader.getInstance().displayImage((item.commentsModel.getParseObject("quote") as CommentsModel).thumbnail, holder.iv_msg_img_quote_cell, ShootApplication.options)
                        } else {

                            val options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                                    .considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams)
                                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                                    .showImageOnLoading(R.drawable.placeholder_teams)
                                    .bitmapConfig(Bitmap.Config.RGB_565).build()
                            ImageLoader.getInstance().displayImage((item.commentsModel.getParseObject("quote") as CommentsModel).thumbnail, holder.iv_msg_img_quote_cell, options)

                        }


                        // The play overlay opens the quoted comment's url, the same url the quoted
                        // video row would play.
                        holder.iv_play_quote_cell!!.setOnClickListener {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.setDataAndType(Uri.parse((item.commentsModel.getParseObject("quote") as CommentsModel).url), "video/*")
                            context.startActivity(intent)
                        }

                    }
                }

            } else {
                holder.ll_quote_cell!!.visibility = View.GONE
                holder.ll_comment_header_quote!!.visibility = View.GONE
            }

            // Tapping the quote cell hands this item's quote to CommentPopUpActivity; on a row
            // without a quote the cell is GONE, so it cannot be tapped.
            holder.ll_quote_cell!!.setOnClickListener {

                val intent = Intent(context, CommentPopUpActivity::class.java)
                CommentPopUpActivity.quotedComment = item.commentsModel.quote
                context.startActivity(intent)
            }


            if (item.commentsModel.type.equals("text")) {
                holder.tv_nb_like_comment!!.typeface = tf
                holder.tv_nb_dislike_comment!!.typeface = tf
                holder.tv_comment_text!!.text = item.commentsModel.comment

                // The tap-to-hide and long-press-to-show pair acts on this branch's own sameUser,
                // so toggling one row never changes a neighbouring row's header.
                holder.tv_comment_text!!.setOnClickListener {

                        if (!sameUser) {

                            holder.ll_comment_header!!.visibility = View.GONE
                            sameUser = true
                        }
                }

                // A long press shows the sender header again
                holder.tv_comment_text!!.setOnLongClickListener {


                    if (sameUser) {

                        holder.ll_comment_header!!.visibility = View.VISIBLE
                        sameUser = false
                    }

                    true
                }
            }

            // Profile routing is decided at tap time from the current Parse user and this item's
            // sender.
            holder.ll_avatar_comment!!.setOnClickListener {
                if (ParseUser.getCurrentUser() != null) {

                    if (item.commentsModel.sender.objectId.equals(ParseUser.getCurrentUser().objectId)) {
                        val intent = Intent(context, ProfileActivity::class.java)
                        ProfileActivity.avatarurl = ""
                        context.startActivity(intent)
                    } else {

                        val intent = Intent(context, OtherProfileActivity::class.java)
                        OtherProfileActivity.userModel = item.commentsModel.sender
                        context.startActivity(intent)
                    }
                } else {

                    val intent = Intent(context, OtherProfileActivity::class.java)
                    OtherProfileActivity.userModel = item.commentsModel.sender
                    context.startActivity(intent)
                }
            }

        } else if (holder is ImgMeViewHolder) {

            // Image comment by the current user. It has no main text view, so only owner name,
            // counts and time get the custom typeface, and the loading gradient goes on the bubble
            // and quote text only.
            var sameUser = false


            // Image rows group with the next row exactly like text rows; a following text comment
            // by the same sender also hides this header, since the test compares senders only, not
            // types.
            if (i + 1 < listItems.size && item.commentsModel.sender.objectId.equals(listItems[i + 1].commentsModel.sender.objectId)) {
                holder.ll_comment_header!!.visibility = View.GONE

                sameUser = true
            } else {
                holder.ll_comment_header!!.visibility = View.VISIBLE
            }


            holder.tv_comment_owner_name!!.typeface = tf
            holder.tv_nb_like_comment!!.typeface = tf
            holder.tv_nb_dislike_comment!!.typeface = tf
            holder.tv_time_comment!!.typeface = tf


            // The header name and time are filled even for grouped rows so that revealing the
            // header shows current data.
            holder.tv_comment_owner_name!!.text = item.commentsModel.sender.pseudoName
            if (item.commentsModel.createdAt != null) {

                holder.tv_time_comment!!.text = initDateText(item.commentsModel.createdAt)

            } else {
                holder.tv_time_comment!!.text = ""
            }
            // Like and dislike numbers are list sizes rendered as text.
            holder.tv_nb_like_comment!!.text = item.commentsModel.likes.size.toString() + ""
            holder.tv_nb_dislike_comment!!.text = item.commentsModel.dislikes.size.toString() + ""

            // Two views take the gradient here, fewer than on text rows, because there is no
            // comment text view to colour.
            if (!item.loaded) {
                holder.ll_comment!!.setBackgroundResource(R.drawable.gradient_bg)


                holder.tv_comment_text_quote_cell!!.setBackgroundResource(R.drawable.gradient_bg)
            }


            when {

                // Avatar selection for image rows: small first, then medium, then large, through
                // shared or local options.
                ShootApplication.options != null -> if (item.commentsModel.sender.has("avatar")) {
                    when {
                        item.commentsModel.sender.avatar.has("small") -> ImageLoader.getInstance().displayImage(item.commentsModel.sender.avatar.small, holder.iv_avatar_comment, ShootApplication.options)
                        item.commentsModel.sender.avatar.has("medium") -> ImageLoader.getInstance().displayImage(item.commentsModel.sender.avatar.medium, holder.iv_avatar_comment, ShootApplication.options)
                        item.commentsModel.sender.avatar.has("large") -> ImageLoader.getInstance().displayImage(item.commentsModel.sender.avatar.large, holder.iv_avatar_comment, ShootApplication.options)
                    }
                } else {
                    ImageLoader.getInstance().displayImage(" ", holder.iv_avatar_comment, ShootApplication.options)
                }
                else -> {

                    val options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                            .considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams)
                            .showImageForEmptyUri(R.drawable.placeholder_teams)
                            .showImageOnLoading(R.drawable.placeholder_teams)
                            .bitmapConfig(Bitmap.Config.RGB_565).build()

                    if (item.commentsModel.sender.has("avatar")) {
                        when {
                            item.commentsModel.sender.avatar.has("small") -> ImageLoader.getInstance().displayImage(item.commentsModel.sender.avatar.small, holder.iv_avatar_comment, options)
                            item.commentsModel.sender.avatar.has("medium") -> ImageLoader.getInstance().displayImage(item.commentsModel.sender.avatar.medium, holder.iv_avatar_comment, options)
                            item.commentsModel.sender.avatar.has("large") -> ImageLoader.getInstance().displayImage(item.commentsModel.sender.avatar.large, holder.iv_avatar_comment, options)
                        }
                    } else {
                        ImageLoader.getInstance().displayImage(" ", holder.iv_avatar_comment, options)
                    }
                }

            }

            // Reaction icons for image rows use the same drawables and membership tests as the
            // text rows; a current user found in dislikes gets deslike_green.
            if (ParseUser.getCurrentUser() != null) {
                if (item.commentsModel.likes != null) {

                    if (item.commentsModel.likes.contains(ParseUser.getCurrentUser().objectId)) {
                        holder.iv_like_comment!!.setImageResource(R.drawable.like_thumb)

                    } else {
                        holder.iv_like_comment!!.setImageResource(R.drawable.like_gray)
                    }
                }

                if (item.commentsModel.dislikes != null) {

                    if (item.commentsModel.dislikes.contains(ParseUser.getCurrentUser().objectId)) {
                        holder.iv_dislike_comment!!.setImageResource(R.drawable.deslike_green)

                    } else {
                        holder.iv_dislike_comment!!.setImageResource(R.drawable.deslike)
                    }
                }

                if (item.commentsModel.quotes != null) {

                    if (item.commentsModel.quotes.contains(ParseUser.getCurrentUser().objectId)) {
                        holder.iv_quote_comment!!.setImageResource(R.drawable.reply_copy_2)

                    } else {
                        holder.iv_quote_comment!!.setImageResource(R.drawable.reply)
                    }
                }
            }


            // Quotes this comment in the match chat's quote bar once the item is loaded.
            holder.ll_quote_comment!!.setOnClickListener {
                if (item.loaded) ShootApplication.matchChatFragment?.showQuote(item.commentsModel)
            }

            // Like toggle, saved; it drops the user's dislike and tells the sender. Ignored until
            // the item is loaded.
            holder.ll_like_comment!!.setOnClickListener { if (item.loaded) ImgMeLikeCommentClickListener(item, holder).onClick(it) }

            // Dislike toggle, saved; it drops the user's like and tells the sender. Ignored until
            // the item is loaded.
            holder.ll_dislike_comment!!.setOnClickListener { if (item.loaded) MatchImgMeDislikeClickListener(item, holder).onClick(it) }

            // Quoted content is handled as in the text rows; an image comment may quote a text,
            // image or video comment, each shown in the small quote cell of this row.
            if (item.commentsModel.has("quote")) {

                val mobj = item.commentsModel.get("quote") as CommentsModel

                if (mobj != null) {
                    holder.ll_comment_header_quote!!.visibility = View.VISIBLE

                    holder.tv_comment_owner_name_quote_cell!!.visibility = View.VISIBLE
                    holder.tv_comment_owner_name_quote_cell!!.text = (item.commentsModel.getParseObject("quote") as CommentsModel).sender.pseudoName


                    // Each quoted type turns on only its own views; the text branch shows the
                    // quote text, the media branches the card.
                    if ((item.commentsModel.get("quote") as CommentsModel).type.equals("text")) {

                        holder.ll_quote_cell!!.visibility = View.VISIBLE
                        holder.tv_comment_text_quote_cell!!.visibility = View.VISIBLE
                        holder.tv_comment_text_quote_cell!!.text = ((item.commentsModel.getParseObject("quote") as CommentsModel).comment)

                        if (URLUtil.isValidUrl(((item.commentsModel.getParseObject("quote") as CommentsModel).comment))) {

                            holder.ll_url_cell_quote!!.visibility = View.VISIBLE
                            holder.cs_url_preview_quote!!.visibility = View.VISIBLE
                            holder.ll_loading_url_quote!!.visibility = View.VISIBLE

                            // Fills the quoted link's title and image and hides its loading indicator.
                            TextCrawler().makePreview(ImgMePreviewCallback(holder), (item.commentsModel.get("quote") as CommentsModel).comment)
                        }
                    } else if ((item.commentsModel.get("quote") as CommentsModel).type.equals("image")) {

                        // Image quote: the quoted url loads into the small quote image of this
                        // image row.
                        holder.ll_quote_cell!!.visibility = View.VISIBLE
                        holder.cv_quote_cell!!.visibility = View.VISIBLE
                        holder.iv_msg_img_quote_cell!!.visibility = View.VISIBLE
                        if (ShootApplication.options != null) {
                            ImageLoader.getInstance().displayImage((item.commentsModel.getParseObject("quote") as CommentsModel).url, holder.iv_msg_img_quote_cell, ShootApplication.options)
                        } else {

                            val options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                                    .considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams)
                                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                                    .showImageOnLoading(R.drawable.placeholder_teams)
                                    .bitmapConfig(Bitmap.Config.RGB_565).build()
                            ImageLoader.getInstance().displayImage((item.commentsModel.getParseObject("quote") as CommentsModel).url, holder.iv_msg_img_quote_cell, options)
                        }

                    } else if ((item.commentsModel.get("quote") as CommentsModel).type.equals("video")) {

                        // Video quote: the thumbnail loads into the quote image and the play
                        // overlay is shown.
                        holder.ll_quote_cell!!.visibility = View.VISIBLE
                        holder.cv_quote_cell!!.visibility = View.VISIBLE
                        holder.iv_msg_img_quote_cell!!.visibility = View.VISIBLE
                        holder.iv_play_quote_cell!!.visibility = View.VISIBLE

                        if (ShootApplication.options != null) {
                            ImageLoader.getInstance().displayImage((item.commentsModel.getParseObject("quote") as CommentsModel).thumbnail, holder.iv_msg_img_quote_cell, ShootApplication.options)
                        } else {

                            val options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                                    .considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams)
                                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                                    .showImageOnLoading(R.drawable.placeholder_teams)
                                    .bitmapConfig(Bitmap.Config.RGB_565).build()
                            ImageLoader.getInstance().displayImage((item.commentsModel.getParseObject("quote") as CommentsModel).thumbnail, holder.iv_msg_img_quote_cell, options)

                        }


                        holder.iv_play_quote_cell!!.setOnClickListener {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.setDataAndType(Uri.parse((item.commentsModel.getParseObject("quote") as CommentsModel).url), "video/*")
                            context.startActivity(intent)
                        }

                    }
                }

            } else {
                // Rows without a quote hide the quote cell and its header.
                holder.ll_quote_cell!!.visibility = View.GONE
                holder.ll_comment_header_quote!!.visibility = View.GONE
            }

            // The quote popup receives the quote through CommentPopUpActivity.quotedComment before
            // it starts.
            holder.ll_quote_cell!!.setOnClickListener {

                val intent = Intent(context, CommentPopUpActivity::class.java)
                CommentPopUpActivity.quotedComment = item.commentsModel.quote
                context.startActivity(intent)
            }


            // The main image and its gestures are set only for type "image".
            if (item.commentsModel.type.equals("image")) {
                // A Bitmap already held by the model is shown directly and no ImageLoader request
                // is made; the tap still opens the viewer with the model's url.
                if (item.commentsModel.bitmap != null) {

                    holder.iv_msg_img!!.setImageBitmap(item.commentsModel.bitmap)
                    // One tap has two meanings: while the header is visible it hides the header
                    // and marks the row grouped; once hidden, the next tap opens
                    // CommentsImageViewer with image_url set first. A row that was grouped at bind
                    // time therefore opens the viewer on its first tap.
                    holder.iv_msg_img!!.setOnClickListener {
                        if (!sameUser) {
                            holder.ll_comment_header!!.visibility = View.GONE
                            sameUser = true
                        } else {

                            val intent = Intent(context, CommentsImageViewer::class.java)
                            // image_url is a static on the viewer and must be set before
                            // startActivity, since the Intent carries no extras.
                            CommentsImageViewer.image_url = item.commentsModel.url
                            context.startActivity(intent)
                        }


                    }
                    // A long press shows the sender header again
                    holder.iv_msg_img!!.setOnLongClickListener {
                        // A long press restores the header and clears the flag, so the next tap
                        // hides the header again instead of opening the viewer.
                        if (sameUser) {
                            holder.ll_comment_header!!.visibility = View.VISIBLE
                            sameUser = false
                        }
                        true
                    }
                } else {
                    // No local bitmap: the image url is loaded with ImageLoader, using shared
                    // options when present or the fallback built here.
                    if (ShootApplication.options != null) {

                        ImageLoader.getInstance().displayImage(item.commentsModel.url, holder.iv_msg_img, ShootApplication.options)
                    } else {

                        val options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                                .considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams)
                                .showImageForEmptyUri(R.drawable.placeholder_teams)
                                .showImageOnLoading(R.drawable.placeholder_teams)
                                .bitmapConfig(Bitmap.Config.RGB_565).build()
                        ImageLoader.getInstance().displayImage(item.commentsModel.url, holder.iv_msg_img, options)
                    }

                    // Gestures are wired as in the bitmap case, so viewer and header toggle behave
                    // alike however the image was obtained.
                    holder.iv_msg_img!!.setOnClickListener {

                        if (!sameUser) {
                            holder.ll_comment_header!!.visibility = View.GONE
                            sameUser = true
                        } else {

                            val intent = Intent(context, CommentsImageViewer::class.java)
                            // The viewer is given the model's url in both cases, so it needs a
                            // reachable url even when the row itself showed a local bitmap.
                            CommentsImageViewer.image_url = item.commentsModel.url
                            context.startActivity(intent)

                        }


                    }
                    // A long press shows the sender header again
                    holder.iv_msg_img!!.setOnLongClickListener {
                        // Long press on a grouped image row shows the header again and resets the
                        // tap sequence.
                        if (sameUser) {
                            holder.ll_comment_header!!.visibility = View.VISIBLE
                            sameUser = false
                        }
                        true
                    }
                }
            }


            // Own comments open ProfileActivity; other users' comments, and all comments while
            // signed out, open OtherProfileActivity with the sender object.
            holder.ll_avatar_comment!!.setOnClickListener {
                if (ParseUser.getCurrentUser() != null) {

                    if (item.commentsModel.sender.objectId.equals(ParseUser.getCurrentUser().objectId)) {
                        val intent = Intent(context, ProfileActivity::class.java)
                        ProfileActivity.avatarurl = ""
                        context.startActivity(intent)
                    } else {

                        val intent = Intent(context, OtherProfileActivity::class.java)
                        OtherProfileActivity.userModel = item.commentsModel.sender
                        context.startActivity(intent)
                    }
                } else {

                    val intent = Intent(context, OtherProfileActivity::class.java)
                    OtherProfileActivity.userModel = item.commentsModel.sender
                    context.startActivity(intent)
                }
            }

        } else if (holder is ImgOthersViewHolder) {

            // Image comment by another user; apart from the like and dislike listener classes and
            // the preview callback it runs the same steps as ImgMe, including the local-bitmap
            // shortcut.
            var sameUser = false

            // Grouping compares this sender with the next row's; for senders [D, D] only row 0
            // hides its header.
            if (i + 1 < listItems.size && item.commentsModel.sender.objectId.equals(listItems[i + 1].commentsModel.sender.objectId)) {
                holder.ll_comment_header!!.visibility = View.GONE

                sameUser = true
            } else {
                holder.ll_comment_header!!.visibility = View.VISIBLE
            }


            // Name, counts and time share the custom typeface; there is no comment text on image
            // rows.
            holder.tv_comment_owner_name!!.typeface = tf
            holder.tv_nb_like_comment!!.typeface = tf
            holder.tv_nb_dislike_comment!!.typeface = tf
            holder.tv_time_comment!!.typeface = tf

            holder.tv_comment_owner_name!!.text = item.commentsModel.sender.pseudoName
            if (item.commentsModel.createdAt != null) {

                holder.tv_time_comment!!.text = initDateText(item.commentsModel.createdAt)

            } else {
                holder.tv_time_comment!!.text = ""
            }
            holder.tv_nb_like_comment!!.text = item.commentsModel.likes.size.toString() + ""
            holder.tv_nb_dislike_comment!!.text = item.commentsModel.dislikes.size.toString() + ""

            // Gradient on the bubble and quote text while the item is not loaded.
            if (!item.loaded) {
                holder.ll_comment!!.setBackgroundResource(R.drawable.gradient_bg)

                holder.tv_comment_text_quote_cell!!.setBackgroundResource(R.drawable.gradient_bg)
            }


            when {

                // Shared options are used when present; the size preference is small, medium,
                // large.
                ShootApplication.options != null -> if (item.commentsModel.sender.has("avatar")) {
                    when {
                        item.commentsModel.sender.avatar.has("small") -> ImageLoader.getInstance().displayImage(item.commentsModel.sender.avatar.small, holder.iv_avatar_comment, ShootApplication.options)
                        item.commentsModel.sender.avatar.has("medium") -> ImageLoader.getInstance().displayImage(item.commentsModel.sender.avatar.medium, holder.iv_avatar_comment, ShootApplication.options)
                        item.commentsModel.sender.avatar.has("large") ->  ImageLoader.getInstance().displayImage(item.commentsModel.sender.avatar.large, holder.iv_avatar_comment, ShootApplication.options)
                    }
                } else {
                    ImageLoader.getInstance().displayImage(" ", holder.iv_avatar_comment, ShootApplication.options)
                }
                else -> {

                    val options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                            .considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams)
                            .showImageForEmptyUri(R.drawable.placeholder_teams)
                            .showImageOnLoading(R.drawable.placeholder_teams)
                            .bitmapConfig(Bitmap.Config.RGB_565).build()

                    if (item.commentsModel.sender.has("avatar")) {
                        when {
                            item.commentsModel.sender.avatar.has("small") -> ImageLoader.getInstance().displayImage(item.commentsModel.sender.avatar.small, holder.iv_avatar_comment, options)
                            item.commentsModel.sender.avatar.has("medium") -> ImageLoader.getInstance().displayImage(item.commentsModel.sender.avatar.medium, holder.iv_avatar_comment, options)
                            item.commentsModel.sender.avatar.has("large") -> ImageLoader.getInstance().displayImage(item.commentsModel.sender.avatar.large, holder.iv_avatar_comment, options)
                        }
                    } else {
                        ImageLoader.getInstance().displayImage(" ", holder.iv_avatar_comment, options)
                    }
                }

            }
            // Reaction icons only change while a user is signed in.
            if (ParseUser.getCurrentUser() != null) {
                if (item.commentsModel.likes != null) {

                    if (item.commentsModel.likes.contains(ParseUser.getCurrentUser().objectId)) {
                        holder.iv_like_comment!!.setImageResource(R.drawable.like_thumb)

                    } else {
                        holder.iv_like_comment!!.setImageResource(R.drawable.like_gray)
                    }
                }

                if (item.commentsModel.dislikes != null) {

                    if (item.commentsModel.dislikes.contains(ParseUser.getCurrentUser().objectId)) {
                        holder.iv_dislike_comment!!.setImageResource(R.drawable.deslike_green)

                    } else {
                        holder.iv_dislike_comment!!.setImageResource(R.drawable.deslike)
                    }
                }

                if (item.commentsModel.quotes != null) {

                    if (item.commentsModel.quotes.contains(ParseUser.getCurrentUser().objectId)) {
                        holder.iv_quote_comment!!.setImageResource(R.drawable.reply_copy_2)

                    } else {
                        holder.iv_quote_comment!!.setImageResource(R.drawable.reply)
                    }
                }
            }

            // Quotes this comment in the match chat's quote bar once the item is loaded.
            holder.ll_quote_comment!!.setOnClickListener {
                if (item.loaded) ShootApplication.matchChatFragment?.showQuote(item.commentsModel)
            }

            // Like toggle, saved; it drops the user's dislike and tells the sender. Ignored until
            // the item is loaded.
            holder.ll_like_comment!!.setOnClickListener { if (item.loaded) MatchImgOthersLikeClickListener(item, holder).onClick(it) }

            // Dislike toggle, saved; it drops the user's like and tells the sender. Ignored until
            // the item is loaded.
            holder.ll_dislike_comment!!.setOnClickListener { if (item.loaded) DislikeImgOthersClickListener(item, holder).onClick(it) }

            // Quote handling here passes ImgOthersPreviewCallback for a quoted link; a quoted
            // video still opens through the quote cell's play button with the quoted url.
            if (item.commentsModel.has("quote")) {

                val mobj = item.commentsModel.get("quote") as CommentsModel

                if (mobj != null) {
                    holder.ll_comment_header_quote!!.visibility = View.VISIBLE

                    holder.tv_comment_owner_name_quote_cell!!.visibility = View.VISIBLE
                    holder.tv_comment_owner_name_quote_cell!!.text = (item.commentsModel.getParseObject("quote") as CommentsModel).sender.pseudoName


                    // The quoted text is placed in the quote cell; URL quotes also start a preview
                    // crawl.
                    if ((item.commentsModel.get("quote") as CommentsModel).type.equals("text")) {

                        holder.ll_quote_cell!!.visibility = View.VISIBLE
                        holder.tv_comment_text_quote_cell!!.visibility = View.VISIBLE
                        holder.tv_comment_text_quote_cell!!.text = ((item.commentsModel.getParseObject("quote") as CommentsModel).comment)

                        if (URLUtil.isValidUrl(((item.commentsModel.getParseObject("quote") as CommentsModel).comment))) {

                            holder.ll_url_cell_quote!!.visibility = View.VISIBLE
                            holder.cs_url_preview_quote!!.visibility = View.VISIBLE
                            holder.ll_loading_url_quote!!.visibility = View.VISIBLE

                            // Fills the quoted link's title and image and hides its loading indicator.
                            TextCrawler().makePreview(ImgOthersPreviewCallback(holder), (item.commentsModel.get("quote") as CommentsModel).comment)
                        }
                    } else if ((item.commentsModel.get("quote") as CommentsModel).type.equals("image")) {

                        // Image quote: quote card and image view are shown before the load starts.
                        holder.ll_quote_cell!!.visibility = View.VISIBLE
                        holder.cv_quote_cell!!.visibility = View.VISIBLE
                        holder.iv_msg_img_quote_cell!!.visibility = View.VISIBLE
                        if (ShootApplication.options != null) {
                            ImageLoader.getInstance().displayImage((item.commentsModel.getParseObject("quote") as CommentsModel).url, holder.iv_msg_img_quote_cell, ShootApplication.options)
                        } else {

                            val options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                                    .considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams)
                                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                                    .showImageOnLoading(R.drawable.placeholder_teams)
                                    .bitmapConfig(Bitmap.Config.RGB_565).build()
                            ImageLoader.getInstance().displayImage((item.commentsModel.getParseObject("quote") as CommentsModel).url, holder.iv_msg_img_quote_cell, options)
                        }

                    } else if ((item.commentsModel.get("quote") as CommentsModel).type.equals("video")) {

                        // Video quote: thumbnail and play overlay in the quote card.
                        holder.ll_quote_cell!!.visibility = View.VISIBLE
                        holder.cv_quote_cell!!.visibility = View.VISIBLE
                        holder.iv_msg_img_quote_cell!!.visibility = View.VISIBLE
                        holder.iv_play_quote_cell!!.visibility = View.VISIBLE

                        if (ShootApplication.options != null) {
                            ImageLoader.getInstance().displayImage((item.commentsModel.getParseObject("quote") as CommentsModel).thumbnail, holder.iv_msg_img_quote_cell, ShootApplication.options)
                        } else {

                            val options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                                    .considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams)
                                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                                    .showImageOnLoading(R.drawable.placeholder_teams)
                                    .bitmapConfig(Bitmap.Config.RGB_565).build()
                            ImageLoader.getInstance().displayImage((item.commentsModel.getParseObject("quote") as CommentsModel).thumbnail, holder.iv_msg_img_quote_cell, options)

                        }


                        holder.iv_play_quote_cell!!.setOnClickListener {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.setDataAndType(Uri.parse((item.commentsModel.getParseObject("quote") as CommentsModel).url), "video/*")
                            context.startActivity(intent)
                        }

                    }
                }

            } else {
                holder.ll_quote_cell!!.visibility = View.GONE
                holder.ll_comment_header_quote!!.visibility = View.GONE
            }

            // Quote popup is opened with the static quotedComment set first.
            holder.ll_quote_cell!!.setOnClickListener {

                val intent = Intent(context, CommentPopUpActivity::class.java)
                CommentPopUpActivity.quotedComment = item.commentsModel.quote
                context.startActivity(intent)
            }


            // The two-tap viewer behaviour applies to other users' images too: with the header
            // visible, tap 1 hides it and tap 2 opens the viewer; a long press in between restores
            // the header and restarts the sequence.
            if (item.commentsModel.type.equals("image")) {
                if (item.commentsModel.bitmap != null) {

                    // A model-held Bitmap is shown directly, skipping the network load.
                    holder.iv_msg_img!!.setImageBitmap(item.commentsModel.bitmap)
                    holder.iv_msg_img!!.setOnClickListener {
                        if (!sameUser) {
                            holder.ll_comment_header!!.visibility = View.GONE
                            sameUser = true
                        } else {

                            // The viewer receives the url through its static image_url before
                            // launch.
                            val intent = Intent(context, CommentsImageViewer::class.java)
                            CommentsImageViewer.image_url = item.commentsModel.url
                            context.startActivity(intent)
                        }
                    }
                    // A long press shows the sender header again
                    holder.iv_msg_img!!.setOnLongClickListener {

                        if (sameUser) {
                            holder.ll_comment_header!!.visibility = View.VISIBLE
                            sameUser = false
                        }

                        true
                    }
                } else {
                    if (ShootApplication.options != null) {
                        // Without a bitmap the url is loaded with shared or fallback options.
                        ImageLoader.getInstance().displayImage(item.commentsModel.url, holder.iv_msg_img, ShootApplication.options)
                    } else {

                        val options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                                .considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams)
                                .showImageForEmptyUri(R.drawable.placeholder_teams)
                                .showImageOnLoading(R.drawable.placeholder_teams)
                                .bitmapConfig(Bitmap.Config.RGB_565).build()
                        ImageLoader.getInstance().displayImage(item.commentsModel.url, holder.iv_msg_img, options)
                    }

                    holder.iv_msg_img!!.setOnClickListener {
                        if (!sameUser) {
                            holder.ll_comment_header!!.visibility = View.GONE
                            sameUser = true
                        } else {

                            // Grouped rows open the viewer on the first tap, because sameUser
                            // started true.
                            val intent = Intent(context, CommentsImageViewer::class.java)
                            CommentsImageViewer.image_url = item.commentsModel.url
                            context.startActivity(intent)
                        }
                    }
                    // A long press shows the sender header again
                    holder.iv_msg_img!!.setOnLongClickListener {
                        if (sameUser) {
                            holder.ll_comment_header!!.visibility = View.VISIBLE
                            sameUser = false
                        }
                        true
                    }
                }
            }

            // Profile routing as in the other rows, checked at tap time.
            holder.ll_avatar_comment!!.setOnClickListener {
                if (ParseUser.getCurrentUser() != null) {

                    if (item.commentsModel.sender.objectId.equals(ParseUser.getCurrentUser().objectId)) {
                        val intent = Intent(context, ProfileActivity::class.java)
                        ProfileActivity.avatarurl = ""
                        context.startActivity(intent)
                    } else {

                        val intent = Intent(context, OtherProfileActivity::class.java)
                        OtherProfileActivity.userModel = item.commentsModel.sender
                        context.startActivity(intent)
                    }
                } else {

                    val intent = Intent(context, OtherProfileActivity::class.java)
                    OtherProfileActivity.userModel = item.commentsModel.sender
                    context.startActivity(intent)
                }
            }

        } else if (holder is UrlMeViewHolder) {


            // Link comment by the current user. It keeps no sameUser flag, so the header state
            // chosen here at bind time is not changed by any gesture afterwards.
            if (i + 1 < listItems.size && item.commentsModel.sender.objectId.equals(listItems[i + 1].commentsModel.sender.objectId)) {
                holder.ll_comment_header!!.visibility = View.GONE
            } else {
                holder.ll_comment_header!!.visibility = View.VISIBLE
            }


            // Name, counts and time share the custom typeface; the link title and description are
            // left to the preview callback and the layout.
            holder.tv_comment_owner_name!!.typeface = tf
            holder.tv_nb_like_comment!!.typeface = tf
            holder.tv_nb_dislike_comment!!.typeface = tf
            holder.tv_time_comment!!.typeface = tf

            holder.tv_comment_owner_name!!.text = item.commentsModel.sender.pseudoName
            if (item.commentsModel.createdAt != null) {

                holder.tv_time_comment!!.text = initDateText(item.commentsModel.createdAt)

            } else {
                holder.tv_time_comment!!.text = ""
            }
            // Counts are list sizes, as on every row type.
            holder.tv_nb_like_comment!!.text = item.commentsModel.likes.size.toString() + ""
            holder.tv_nb_dislike_comment!!.text = item.commentsModel.dislikes.size.toString() + ""

            // The loading gradient also covers the link title view, and the payload overload
            // switches tv_url_title_text back along with the bubble and quote text once loaded.
            if (!item.loaded) {
                holder.ll_comment!!.setBackgroundResource(R.drawable.gradient_bg)
                holder.tv_url_title_text!!.setBackgroundResource(R.drawable.gradient_bg)
                holder.tv_comment_text_quote_cell!!.setBackgroundResource(R.drawable.gradient_bg)
            }

            when {

                // Avatar loading follows the same small, medium, large order as the other rows.
                ShootApplication.options != null -> if (item.commentsModel.sender.has("avatar")) {
                    when {
                        item.commentsModel.sender.avatar.has("small") -> ImageLoader.getInstance().displayImage(item.commentsModel.sender.avatar.small, holder.iv_avatar_comment, ShootApplication.options)
                        item.commentsModel.sender.avatar.has("medium") -> ImageLoader.getInstance().displayImage(item.commentsModel.sender.avatar.medium, holder.iv_avatar_comment, ShootApplication.options)
                        item.commentsModel.sender.avatar.has("large") ->  ImageLoader.getInstance().displayImage(item.commentsModel.sender.avatar.large, holder.iv_avatar_comment, ShootApplication.options)
                    }
                } else {
                    ImageLoader.getInstance().displayImage(" ", holder.iv_avatar_comment, ShootApplication.options)
                }
                else -> {

                    val options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                            .considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams)
                            .showImageForEmptyUri(R.drawable.placeholder_teams)
                            .showImageOnLoading(R.drawable.placeholder_teams)
                            .bitmapConfig(Bitmap.Config.RGB_565).build()

                    if (item.commentsModel.sender.has("avatar")) {
                        when {
                            item.commentsModel.sender.avatar.has("small") -> ImageLoader.getInstance().displayImage(item.commentsModel.sender.avatar.small, holder.iv_avatar_comment, options)
                            item.commentsModel.sender.avatar.has("medium") -> ImageLoader.getInstance().displayImage(item.commentsModel.sender.avatar.medium, holder.iv_avatar_comment, options)
                            item.commentsModel.sender.avatar.has("large") -> ImageLoader.getInstance().displayImage(item.commentsModel.sender.avatar.large, holder.iv_avatar_comment, options)
                        }
                    } else {
                        ImageLoader.getInstance().displayImage(" ", holder.iv_avatar_comment, options)
                    }
                }

            }

            // Reaction icons follow the current user's membership in likes, dislikes and quotes.
            if (ParseUser.getCurrentUser() != null) {
                if (item.commentsModel.likes != null) {

                    if (item.commentsModel.likes.contains(ParseUser.getCurrentUser().objectId)) {
                        holder.iv_like_comment!!.setImageResource(R.drawable.like_thumb)

                    } else {
                        holder.iv_like_comment!!.setImageResource(R.drawable.like_gray)
                    }
                }

                if (item.commentsModel.dislikes != null) {

                    if (item.commentsModel.dislikes.contains(ParseUser.getCurrentUser().objectId)) {
                        holder.iv_dislike_comment!!.setImageResource(R.drawable.deslike_green)

                    } else {
                        holder.iv_dislike_comment!!.setImageResource(R.drawable.deslike)
                    }
                }

                if (item.commentsModel.quotes != null) {

                    if (item.commentsModel.quotes.contains(ParseUser.getCurrentUser().objectId)) {
                        holder.iv_quote_comment!!.setImageResource(R.drawable.reply_copy_2)

                    } else {
                        holder.iv_quote_comment!!.setImageResource(R.drawable.reply)
                    }
                }
            }

            // Quotes this comment in the match chat's quote bar once the item is loaded.
            holder.ll_quote_comment!!.setOnClickListener {
                if (item.loaded) ShootApplication.matchChatFragment?.showQuote(item.commentsModel)
            }

            // Like toggle, saved; it drops the user's dislike and tells the sender. Ignored until
            // the item is loaded.
            holder.ll_like_comment!!.setOnClickListener { if (item.loaded) LikeUrlMeClickListener(item, holder).onClick(it) }

            // Dislike toggle, saved; it drops the user's like and tells the sender. Ignored until
            // the item is loaded.
            holder.ll_dislike_comment!!.setOnClickListener { if (item.loaded) MatchUrlMeDislikeClickListener(item, holder).onClick(it) }

            // Quote rendering uses UrlMeQuoteCallback for a quoted link and UrlMeCallback further
            // down for this row's own link; the two previews go through separate callback classes.
            if (item.commentsModel.has("quote")) {

                val mobj = item.commentsModel.get("quote") as CommentsModel

                if (mobj != null) {
                    holder.ll_comment_header_quote!!.visibility = View.VISIBLE

                    holder.tv_comment_owner_name_quote_cell!!.visibility = View.VISIBLE
                    holder.tv_comment_owner_name_quote_cell!!.text = (item.commentsModel.getParseObject("quote") as CommentsModel).sender.pseudoName


                    // Text quote on a link row: quoted text shown, and a quoted URL triggers a
                    // crawl for the quote preview.
                    if ((item.commentsModel.get("quote") as CommentsModel).type.equals("text")) {

                        holder.ll_quote_cell!!.visibility = View.VISIBLE
                        holder.tv_comment_text_quote_cell!!.visibility = View.VISIBLE
                        holder.tv_comment_text_quote_cell!!.text = ((item.commentsModel.getParseObject("quote") as CommentsModel).comment)

                        if (URLUtil.isValidUrl(((item.commentsModel.getParseObject("quote") as CommentsModel).comment))) {

                            holder.ll_url_cell_quote!!.visibility = View.VISIBLE
                            holder.cs_url_preview_quote!!.visibility = View.VISIBLE
                            holder.ll_loading_url_quote!!.visibility = View.VISIBLE

                            // Fills the quoted link's title and image and hides its loading indicator.
                            TextCrawler().makePreview(UrlMeQuoteCallback(holder), (item.commentsModel.get("quote") as CommentsModel).comment)
                        }
                    } else if ((item.commentsModel.get("quote") as CommentsModel).type.equals("image")) {

                        // Image quote: quoted url loaded into the small quote image.
                        holder.ll_quote_cell!!.visibility = View.VISIBLE
                        holder.cv_quote_cell!!.visibility = View.VISIBLE
                        holder.iv_msg_img_quote_cell!!.visibility = View.VISIBLE
                        if (ShootApplication.options != null) {
                            ImageLoader.getInstance().displayImage((item.commentsModel.getParseObject("quote") as CommentsModel).url, holder.iv_msg_img_quote_cell, ShootApplication.options)
                        } else {

                            val options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                                    .considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams)
                                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                                    .showImageOnLoading(R.drawable.placeholder_teams)
                                    .bitmapConfig(Bitmap.Config.RGB_565).build()
                            ImageLoader.getInstance().displayImage((item.commentsModel.getParseObject("quote") as CommentsModel).url, holder.iv_msg_img_quote_cell, options)
                        }

                    } else if ((item.commentsModel.get("quote") as CommentsModel).type.equals("video")) {

                        // Video quote: thumbnail plus play overlay in the quote card.
                        holder.ll_quote_cell!!.visibility = View.VISIBLE
                        holder.cv_quote_cell!!.visibility = View.VISIBLE
                        holder.iv_msg_img_quote_cell!!.visibility = View.VISIBLE
                        holder.iv_play_quote_cell!!.visibility = View.VISIBLE

                        if (ShootApplication.options != null) {
                            ImageLoader.getInstance().displayImage((item.commentsModel.getParseObject("quote") as CommentsModel).thumbnail, holder.iv_msg_img_quote_cell, ShootApplication.options)
                        } else {

                            val options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                                    .considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams)
                                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                                    .showImageOnLoading(R.drawable.placeholder_teams)
                                    .bitmapConfig(Bitmap.Config.RGB_565).build()
                            ImageLoader.getInstance().displayImage((item.commentsModel.getParseObject("quote") as CommentsModel).thumbnail, holder.iv_msg_img_quote_cell, options)

                        }


                        holder.iv_play_quote_cell!!.setOnClickListener {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.setDataAndType(Uri.parse((item.commentsModel.getParseObject("quote") as CommentsModel).url), "video/*")
                            context.startActivity(intent)
                        }

                    }
                }

            } else {
                // Without a quote, the quote cell and its header are hidden.
                holder.ll_quote_cell!!.visibility = View.GONE
                holder.ll_comment_header_quote!!.visibility = View.GONE
            }

            // Opening the quote popup works the same on link rows; the static quotedComment is set
            // before the launch.
            holder.ll_quote_cell!!.setOnClickListener {

                val intent = Intent(context, CommentPopUpActivity::class.java)
                CommentPopUpActivity.quotedComment = item.commentsModel.quote
                context.startActivity(intent)
            }

            // The link preview is fetched only for type "text".
            if (item.commentsModel.type.equals("text")) {
                // Only type "text" reaches the preview request; the count typeface is set a second
                // time here.
                holder.tv_nb_like_comment!!.typeface = tf
                holder.tv_nb_dislike_comment!!.typeface = tf

                // Only a comment that URLUtil accepts gets a preview.
                if (URLUtil.isValidUrl(item.commentsModel.comment)) {

                    // Fills the link's title, description and image and hides the loading indicator.
                    TextCrawler().makePreview(UrlMeCallback(holder), item.commentsModel.comment)
                }
            }

            // Avatar tap opens the own profile or the sender's profile, decided at tap time.
            holder.ll_avatar_comment!!.setOnClickListener {
                if (ParseUser.getCurrentUser() != null) {

                    if (item.commentsModel.sender.objectId.equals(ParseUser.getCurrentUser().objectId)) {
                        val intent = Intent(context, ProfileActivity::class.java)
                        ProfileActivity.avatarurl = ""
                        context.startActivity(intent)
                    } else {

                        val intent = Intent(context, OtherProfileActivity::class.java)
                        OtherProfileActivity.userModel = item.commentsModel.sender
                        context.startActivity(intent)
                    }
                } else {

                    val intent = Intent(context, OtherProfileActivity::class.java)
                    OtherProfileActivity.userModel = item.commentsModel.sender
                    context.startActivity(intent)
                }
            }

            // Tapping the link cell opens the comment's own text as a link, independent of whether
            // the preview has finished loading.
            holder.ll_url_cell!!.setOnClickListener {

                val url: String
                if (!item.commentsModel.comment.startsWith("http://") && !item.commentsModel.comment.startsWith("https://")) {
                    url = "http://" + item.commentsModel.comment
                } else {
                    url = item.commentsModel.comment
                }

                // ACTION_VIEW on the resulting Uri lets the system choose a browser or another
                // handler for the link.
                var openUrlIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                context.startActivity(openUrlIntent);

            }

        } else if (holder is UrlOthersViewHolder) {


            // URL comment by another user. Grouping hides the header; there is no toggle to
            // show it again.
            if (i + 1 < listItems.size && item.commentsModel.sender.objectId.equals(listItems[i + 1].commentsModel.sender.objectId)) {
                holder.ll_comment_header!!.visibility = View.GONE
            } else {
                holder.ll_comment_header!!.visibility = View.VISIBLE
            }


            // Link rows by others take the typeface on name, counts and time.
            holder.tv_comment_owner_name!!.typeface = tf
            holder.tv_nb_like_comment!!.typeface = tf
            holder.tv_nb_dislike_comment!!.typeface = tf
            holder.tv_time_comment!!.typeface = tf

            // Sender name and time are set whether or not the header is visible.
            holder.tv_comment_owner_name!!.text = item.commentsModel.sender.pseudoName
            if (item.commentsModel.createdAt != null) {

                holder.tv_time_comment!!.text = initDateText(item.commentsModel.createdAt)

            } else {
                holder.tv_time_comment!!.text = ""
            }
            // Like and dislike counts shown as list sizes.
            holder.tv_nb_like_comment!!.text = item.commentsModel.likes.size.toString() + ""
            holder.tv_nb_dislike_comment!!.text = item.commentsModel.dislikes.size.toString() + ""

            // Link rows by others darken the link title as well while loading.
            if (!item.loaded) {
                holder.ll_comment!!.setBackgroundResource(R.drawable.gradient_bg)
                holder.tv_url_title_text!!.setBackgroundResource(R.drawable.gradient_bg)
                holder.tv_comment_text_quote_cell!!.setBackgroundResource(R.drawable.gradient_bg)
            }

            when {

                ShootApplication.options != null -> if (item.commentsModel.sender.has("avatar")) {
                    when {
                        item.commentsModel.sender.avatar.has("small") -> ImageLoader.getInstance().displayImage(item.commentsModel.sender.avatar.small, holder.iv_avatar_comment, ShootApplication.options)
                        item.commentsModel.sender.avatar.has("medium") -> ImageLoader.getInstance().displayImage(item.commentsModel.sender.avatar.medium, holder.iv_avatar_comment, ShootApplication.options)
                        item.commentsModel.sender.avatar.has("large") ->  ImageLoader.getInstance().displayImage(item.commentsModel.sender.avatar.large, holder.iv_avatar_comment, ShootApplication.options)
                    }
                } else {
                    ImageLoader.getInstance().displayImage(" ", holder.iv_avatar_comment, ShootApplication.options)
                }
                else -> {

                    // Fallback options for the avatar when ShootApplication.options is null.
                    val options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                            .considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams)
                            .showImageForEmptyUri(R.drawable.placeholder_teams)
                            .showImageOnLoading(R.drawable.placeholder_teams)
                            .bitmapConfig(Bitmap.Config.RGB_565).build()

                    if (item.commentsModel.sender.has("avatar")) {
                        when {
                            item.commentsModel.sender.avatar.has("small") -> ImageLoader.getInstance().displayImage(item.commentsModel.sender.avatar.small, holder.iv_avatar_comment, options)
                            item.commentsModel.sender.avatar.has("medium") -> ImageLoader.getInstance().displayImage(item.commentsModel.sender.avatar.medium, holder.iv_avatar_comment, options)
                            item.commentsModel.sender.avatar.has("large") -> ImageLoader.getInstance().displayImage(item.commentsModel.sender.avatar.large, holder.iv_avatar_comment, options)
                        }
                    } else {
                        ImageLoader.getInstance().displayImage(" ", holder.iv_avatar_comment, options)
                    }
                }

            }

            // Reaction icons are set only for a signed-in viewer.
            if (ParseUser.getCurrentUser() != null) {
                if (item.commentsModel.likes != null) {

                    if (item.commentsModel.likes.contains(ParseUser.getCurrentUser().objectId)) {
                        holder.iv_like_comment!!.setImageResource(R.drawable.like_thumb)

                    } else {
                        holder.iv_like_comment!!.setImageResource(R.drawable.like_gray)
                    }
                }

                if (item.commentsModel.dislikes != null) {

                    if (item.commentsModel.dislikes.contains(ParseUser.getCurrentUser().objectId)) {
                        holder.iv_dislike_comment!!.setImageResource(R.drawable.deslike_green)

                    } else {
                        holder.iv_dislike_comment!!.setImageResource(R.drawable.deslike)
                    }
                }

                if (item.commentsModel.quotes != null) {

                    if (item.commentsModel.quotes.contains(ParseUser.getCurrentUser().objectId)) {
                        holder.iv_quote_comment!!.setImageResource(R.drawable.reply_copy_2)

                    } else {
                        holder.iv_quote_comment!!.setImageResource(R.drawable.reply)
                    }
                }
            }

            // Quotes this comment in the match chat's quote bar once the item is loaded.
            holder.ll_quote_comment!!.setOnClickListener {
                if (item.loaded) ShootApplication.matchChatFragment?.showQuote(item.commentsModel)
            }

            // Like toggle, saved; it drops the user's dislike and tells the sender. Ignored until
            // the item is loaded.
            holder.ll_like_comment!!.setOnClickListener { if (item.loaded) MatchUrlOthersLikeClickListener(item, holder).onClick(it) }

            // Dislike toggle, saved; it drops the user's like and tells the sender. Ignored until
            // the item is loaded.
            holder.ll_dislike_comment!!.setOnClickListener { if (item.loaded) MatchUrlOthersDislikeClickListener(item, holder).onClick(it) }

            // Quoted content on other users' link rows uses UrlOthersQuoteCallback for a quoted
            // URL.
            if (item.commentsModel.has("quote")) {

                val mobj = item.commentsModel.get("quote") as CommentsModel

                if (mobj != null) {
                    holder.ll_comment_header_quote!!.visibility = View.VISIBLE

                    holder.tv_comment_owner_name_quote_cell!!.visibility = View.VISIBLE
                    holder.tv_comment_owner_name_quote_cell!!.text = (item.commentsModel.getParseObject("quote") as CommentsModel).sender.pseudoName


                    // The quoted text fills the quote cell; a valid URL adds the preview card and
                    // loading row.
                    if ((item.commentsModel.get("quote") as CommentsModel).type.equals("text")) {

                        holder.ll_quote_cell!!.visibility = View.VISIBLE
                        holder.tv_comment_text_quote_cell!!.visibility = View.VISIBLE
                        holder.tv_comment_text_quote_cell!!.text = ((item.commentsModel.getParseObject("quote") as CommentsModel).comment)


                        if (URLUtil.isValidUrl(((item.commentsModel.getParseObject("quote") as CommentsModel).comment))) {

                            holder.ll_url_cell_quote!!.visibility = View.VISIBLE
                            holder.cs_url_preview_quote!!.visibility = View.VISIBLE
                            holder.ll_loading_url_quote!!.visibility = View.VISIBLE

                            // Fills the quoted link's title and image and hides its loading indicator.
                            TextCrawler().makePreview(UrlOthersQuoteCallback(holder), (item.commentsModel.get("quote") as CommentsModel).comment)
                        }
                    } else if ((item.commentsModel.get("quote") as CommentsModel).type.equals("image")) {

                        // Image quote: card and image view shown, quoted url loaded.
                        holder.ll_quote_cell!!.visibility = View.VISIBLE
                        holder.cv_quote_cell!!.visibility = View.VISIBLE
                        holder.iv_msg_img_quote_cell!!.visibility = View.VISIBLE
                        if (ShootApplication.options != null) {
                            ImageLoader.getInstance().displayImage((item.commentsModel.getParseObject("quote") as CommentsModel).url, holder.iv_msg_img_quote_cell, ShootApplication.options)
                        } else {

                            val options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                                    .considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams)
                                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                                    .showImageOnLoading(R.drawable.placeholder_teams)
                                    .bitmapConfig(Bitmap.Config.RGB_565).build()
                            ImageLoader.getInstance().displayImage((item.commentsModel.getParseObject("quote") as CommentsModel).url, holder.iv_msg_img_quote_cell, options)
                        }

                    } else if ((item.commentsModel.get("quote") as CommentsModel).type.equals("video")) {

                        // Video quote: thumbnail and play overlay shown.
                        holder.ll_quote_cell!!.visibility = View.VISIBLE
                        holder.cv_quote_cell!!.visibility = View.VISIBLE
                        holder.iv_msg_img_quote_cell!!.visibility = View.VISIBLE
                        holder.iv_play_quote_cell!!.visibility = View.VISIBLE

                        if (ShootApplication.options != null) {
                            ImageLoader.getInstance().displayImage((item.commentsModel.getParseObject("quote") as CommentsModel).thumbnail, holder.iv_msg_img_quote_cell, ShootApplication.options)
                        } else {

                            val options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                                    .considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams)
                                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                                    .showImageOnLoading(R.drawable.placeholder_teams)
                                    .bitmapConfig(Bitmap.Config.RGB_565).build()
                            ImageLoader.getInstance().displayImage((item.commentsModel.getParseObject("quote") as CommentsModel).thumbnail, holder.iv_msg_img_quote_cell, options)

                        }


                        holder.iv_play_quote_cell!!.setOnClickListener {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.setDataAndType(Uri.parse((item.commentsModel.getParseObject("quote") as CommentsModel).url), "video/*")
                            context.startActivity(intent)
                        }

                    }
                }

            } else {
                holder.ll_quote_cell!!.visibility = View.GONE
                holder.ll_comment_header_quote!!.visibility = View.GONE
            }

            // The quote popup gets the quote through its static before starting.
            holder.ll_quote_cell!!.setOnClickListener {

                val intent = Intent(context, CommentPopUpActivity::class.java)
                CommentPopUpActivity.quotedComment = item.commentsModel.quote
                context.startActivity(intent)
            }

            // The link preview is fetched only for type "text" with a valid URL.
            if (item.commentsModel.type.equals("text")) {
                // Preview is requested only for type "text"; a comment that fails isValidUrl here
                // gets no preview request.
                holder.tv_nb_like_comment!!.typeface = tf
                holder.tv_nb_dislike_comment!!.typeface = tf

                if (URLUtil.isValidUrl(item.commentsModel.comment)) {

                    // Fills the link's title, description and image and hides the loading indicator.
                    TextCrawler().makePreview(UrlOthersCallback(holder), item.commentsModel.comment)
                }
            }

            holder.ll_url_cell!!.setOnClickListener {


                val url: String

                if (!item.commentsModel.comment.startsWith("http://") && !item.commentsModel.comment.startsWith("https://")) {
                    url = "http://" + item.commentsModel.comment
                } else {
                    url = item.commentsModel.comment
                }

                // The link opens through ACTION_VIEW on the parsed Uri.
                var openUrlIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                context.startActivity(openUrlIntent);
            }

        } else if (holder is VidMeViewHolder) {

            // Video comment by the current user. The bubble shows the thumbnail, a tap only hides
            // the header, and playback is reached only through iv_play.
            var sameUser = false

            // Grouping with the next row: for senders [E, E, E] rows 0 and 1 hide their headers
            // and row 2 shows it.
            if (i + 1 < listItems.size && item.commentsModel.sender.objectId.equals(listItems[i + 1].commentsModel.sender.objectId)) {
                holder.ll_comment_header!!.visibility = View.GONE
                sameUser = true
            } else {
                holder.ll_comment_header!!.visibility = View.VISIBLE
            }


            holder.tv_comment_owner_name!!.typeface = tf
            holder.tv_nb_like_comment!!.typeface = tf
            holder.tv_nb_dislike_comment!!.typeface = tf
            holder.tv_time_comment!!.typeface = tf

            // Sender name for the header, set even if grouping hides it.
            holder.tv_comment_owner_name!!.text = item.commentsModel.sender.pseudoName

            if (item.commentsModel.createdAt != null) {

                holder.tv_time_comment!!.text = initDateText(item.commentsModel.createdAt)

            } else {
                holder.tv_time_comment!!.text = ""
            }
            // Counts are list sizes as text.
            holder.tv_nb_like_comment!!.text = item.commentsModel.likes.size.toString() + ""
            holder.tv_nb_dislike_comment!!.text = item.commentsModel.dislikes.size.toString() + ""

            // Gradient on bubble and quote text until loaded, as on image rows.
            if (!item.loaded) {
                holder.ll_comment!!.setBackgroundResource(R.drawable.gradient_bg)

                holder.tv_comment_text_quote_cell!!.setBackgroundResource(R.drawable.gradient_bg)
            }


            when {

                // Avatar sizes tried small, medium, large.
                ShootApplication.options != null -> if (item.commentsModel.sender.has("avatar")) {
                    when {
                        item.commentsModel.sender.avatar.has("small") -> ImageLoader.getInstance().displayImage(item.commentsModel.sender.avatar.small, holder.iv_avatar_comment, ShootApplication.options)
                        item.commentsModel.sender.avatar.has("medium") -> ImageLoader.getInstance().displayImage(item.commentsModel.sender.avatar.medium, holder.iv_avatar_comment, ShootApplication.options)
                        item.commentsModel.sender.avatar.has("large") ->  ImageLoader.getInstance().displayImage(item.commentsModel.sender.avatar.large, holder.iv_avatar_comment, ShootApplication.options)
                    }
                } else {
                    ImageLoader.getInstance().displayImage(" ", holder.iv_avatar_comment, ShootApplication.options)
                }
                else -> {

                    val options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                            .considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams)
                            .showImageForEmptyUri(R.drawable.placeholder_teams)
                            .showImageOnLoading(R.drawable.placeholder_teams)
                            .bitmapConfig(Bitmap.Config.RGB_565).build()

                    if (item.commentsModel.sender.has("avatar")) {
                        when {
                            item.commentsModel.sender.avatar.has("small") -> ImageLoader.getInstance().displayImage(item.commentsModel.sender.avatar.small, holder.iv_avatar_comment, options)
                            item.commentsModel.sender.avatar.has("medium") -> ImageLoader.getInstance().displayImage(item.commentsModel.sender.avatar.medium, holder.iv_avatar_comment, options)
                            item.commentsModel.sender.avatar.has("large") -> ImageLoader.getInstance().displayImage(item.commentsModel.sender.avatar.large, holder.iv_avatar_comment, options)
                        }
                    } else {
                        ImageLoader.getInstance().displayImage(" ", holder.iv_avatar_comment, options)
                    }
                }

            }


            // Reaction icons only for a signed-in viewer.
            if (ParseUser.getCurrentUser() != null) {
                if (item.commentsModel.likes != null) {

                    if (item.commentsModel.likes.contains(ParseUser.getCurrentUser().objectId)) {
                        holder.iv_like_comment!!.setImageResource(R.drawable.like_thumb)

                    } else {
                        holder.iv_like_comment!!.setImageResource(R.drawable.like_gray)
                    }
                }

                if (item.commentsModel.dislikes != null) {

                    if (item.commentsModel.dislikes.contains(ParseUser.getCurrentUser().objectId)) {
                        holder.iv_dislike_comment!!.setImageResource(R.drawable.deslike_green)

                    } else {
                        holder.iv_dislike_comment!!.setImageResource(R.drawable.deslike)
                    }
                }

                if (item.commentsModel.quotes != null) {

                    if (item.commentsModel.quotes.contains(ParseUser.getCurrentUser().objectId)) {
                        holder.iv_quote_comment!!.setImageResource(R.drawable.reply_copy_2)

                    } else {
                        holder.iv_quote_comment!!.setImageResource(R.drawable.reply)
                    }
                }
            }

            // Quotes this comment in the match chat's quote bar once the item is loaded.
            holder.ll_quote_comment!!.setOnClickListener {
                if (item.loaded) ShootApplication.matchChatFragment?.showQuote(item.commentsModel)
            }

            // Like toggle, saved; it drops the user's dislike and tells the sender. Ignored until
            // the item is loaded.
            holder.ll_like_comment!!.setOnClickListener { if (item.loaded) MatchVidMeLikeClickListener(item, holder).onClick(it) }

            // Dislike toggle, saved; it drops the user's like and tells the sender. Ignored until
            // the item is loaded.
            holder.ll_dislike_comment!!.setOnClickListener { if (item.loaded) MatchVidMeDislikeClickListener(item, holder).onClick(it) }

            // Quoted content uses VidMeQuoteCallback for a quoted URL.
            if (item.commentsModel.has("quote")) {

                val mobj = item.commentsModel.get("quote") as CommentsModel

                if (mobj != null) {
                    holder.ll_comment_header_quote!!.visibility = View.VISIBLE

                    holder.tv_comment_owner_name_quote_cell!!.visibility = View.VISIBLE
                    holder.tv_comment_owner_name_quote_cell!!.text = (item.commentsModel.getParseObject("quote") as CommentsModel).sender.pseudoName


                    // Text quote: quoted text shown; a URL quote starts the crawl.
                    if ((item.commentsModel.get("quote") as CommentsModel).type.equals("text")) {

                        holder.ll_quote_cell!!.visibility = View.VISIBLE
                        holder.tv_comment_text_quote_cell!!.visibility = View.VISIBLE
                        holder.tv_comment_text_quote_cell!!.text = ((item.commentsModel.getParseObject("quote") as CommentsModel).comment)

                        if (URLUtil.isValidUrl(((item.commentsModel.getParseObject("quote") as CommentsModel).comment))) {

                            holder.ll_url_cell_quote!!.visibility = View.VISIBLE
                            holder.cs_url_preview_quote!!.visibility = View.VISIBLE
                            holder.ll_loading_url_quote!!.visibility = View.VISIBLE

                            // Fills the quoted link's title and image and hides its loading indicator.
                            TextCrawler().makePreview(VidMeQuoteCallback(holder), (item.commentsModel.get("quote") as CommentsModel).comment)
                        }
                    } else if ((item.commentsModel.get("quote") as CommentsModel).type.equals("image")) {

                        // Image quote: quoted url loaded into the quote image.
                        holder.ll_quote_cell!!.visibility = View.VISIBLE
                        holder.cv_quote_cell!!.visibility = View.VISIBLE
                        holder.iv_msg_img_quote_cell!!.visibility = View.VISIBLE
                        if (ShootApplication.options != null) {
                            ImageLoader.getInstance().displayImage((item.commentsModel.getParseObject("quote") as CommentsModel).url, holder.iv_msg_img_quote_cell, ShootApplication.options)
                        } else {

                            val options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                                    .considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams)
                                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                                    .showImageOnLoading(R.drawable.placeholder_teams)
                                    .bitmapConfig(Bitmap.Config.RGB_565).build()
                            ImageLoader.getInstance().displayImage((item.commentsModel.getParseObject("quote") as CommentsModel).url, holder.iv_msg_img_quote_cell, options)
                        }

                    } else if ((item.commentsModel.get("quote") as CommentsModel).type.equals("video")) {

                        // Video quote: thumbnail and play overlay in the quote card.
                        holder.ll_quote_cell!!.visibility = View.VISIBLE
                        holder.cv_quote_cell!!.visibility = View.VISIBLE
                        holder.iv_msg_img_quote_cell!!.visibility = View.VISIBLE
                        holder.iv_play_quote_cell!!.visibility = View.VISIBLE

                        if (ShootApplication.options != null) {
                            ImageLoader.getInstance().displayImage((item.commentsModel.getParseObject("quote") as CommentsModel).thumbnail, holder.iv_msg_img_quote_cell, ShootApplication.options)
                        } else {

                            val options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                                    .considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams)
                                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                                    .showImageOnLoading(R.drawable.placeholder_teams)
                                    .bitmapConfig(Bitmap.Config.RGB_565).build()
                            ImageLoader.getInstance().displayImage((item.commentsModel.getParseObject("quote") as CommentsModel).thumbnail, holder.iv_msg_img_quote_cell, options)

                        }


                        holder.iv_play_quote_cell!!.setOnClickListener {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.setDataAndType(Uri.parse((item.commentsModel.getParseObject("quote") as CommentsModel).url), "video/*")
                            context.startActivity(intent)
                        }

                    }
                }

            } else {
                holder.ll_quote_cell!!.visibility = View.GONE
                holder.ll_comment_header_quote!!.visibility = View.GONE
            }

            // Tapping the quote cell opens the popup with the quote set statically first.
            holder.ll_quote_cell!!.setOnClickListener {

                val intent = Intent(context, CommentPopUpActivity::class.java)
                CommentPopUpActivity.quotedComment = item.commentsModel.quote
                context.startActivity(intent)
            }


            // The thumbnail and play button are wired only for type "video"; the thumbnail comes
            // from the model's thumbnail field, not from the video url.
            if (item.commentsModel.type.equals("video")) {

                // Shared options when present, local fallback otherwise, for the thumbnail load.
                if (ShootApplication.options != null) {
                    ImageLoader.getInstance().displayImage(item.commentsModel.thumbnail, holder.iv_msg_img, ShootApplication.options)
                } else {

                    val options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                            .considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams)
                            .showImageForEmptyUri(R.drawable.placeholder_teams)
                            .showImageOnLoading(R.drawable.placeholder_teams)
                            .bitmapConfig(Bitmap.Config.RGB_565).build()
                    ImageLoader.getInstance().displayImage(item.commentsModel.thumbnail, holder.iv_msg_img, options)
                }

                // Unlike image rows, a tap never opens anything here: it hides a visible header
                // and otherwise does nothing.
                holder.iv_msg_img!!.setOnClickListener {
                    if (!sameUser) {
                        holder.ll_comment_header!!.visibility = View.GONE
                        sameUser = true
                    }

                }
                // A long press shows the sender header again
                holder.iv_msg_img!!.setOnLongClickListener {
                    // A long press shows the header again on a grouped video row.
                    if (sameUser) {
                        holder.ll_comment_header!!.visibility = View.VISIBLE
                        sameUser = false
                    }
                    true
                }

                holder.iv_play.setOnClickListener {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.setDataAndType(Uri.parse(item.commentsModel.url), "video/*")
                    context.startActivity(intent)
                }

            }

            // Avatar tap routes to the own or other profile, decided at tap time.
            holder.ll_avatar_comment!!.setOnClickListener {
                if (ParseUser.getCurrentUser() != null) {

                    if (item.commentsModel.sender.objectId.equals(ParseUser.getCurrentUser().objectId)) {
                        val intent = Intent(context, ProfileActivity::class.java)
                        ProfileActivity.avatarurl = ""
                        context.startActivity(intent)
                    } else {

                        val intent = Intent(context, OtherProfileActivity::class.java)
                        OtherProfileActivity.userModel = item.commentsModel.sender
                        context.startActivity(intent)
                    }
                } else {

                    val intent = Intent(context, OtherProfileActivity::class.java)
                    OtherProfileActivity.userModel = item.commentsModel.sender
                    context.startActivity(intent)
                }
            }


        } else if (holder is VidOthersViewHolder) {

            // Video comment by another user: same flow as VidMe with the others' listener classes
            // and VidOthersPreviewCallback for a quoted link.
            var sameUser = false
            // Grouping test against the next row's sender.
            if (i + 1 < listItems.size && item.commentsModel.sender.objectId.equals(listItems[i + 1].commentsModel.sender.objectId)) {
                holder.ll_comment_header!!.visibility = View.GONE
                sameUser = true
            } else {
                holder.ll_comment_header!!.visibility = View.VISIBLE
            }


            // Typeface on name, counts and time.
            holder.tv_comment_owner_name!!.typeface = tf
            holder.tv_nb_like_comment!!.typeface = tf
            holder.tv_nb_dislike_comment!!.typeface = tf
            holder.tv_time_comment!!.typeface = tf
            holder.tv_comment_owner_name!!.text = item.commentsModel.sender.pseudoName
            if (item.commentsModel.createdAt != null) {

                holder.tv_time_comment!!.text = initDateText(item.commentsModel.createdAt)

            } else {
                holder.tv_time_comment!!.text = ""
            }
            holder.tv_nb_like_comment!!.text = item.commentsModel.likes.size.toString() + ""
            holder.tv_nb_dislike_comment!!.text = item.commentsModel.dislikes.size.toString() + ""

            // Gradient on bubble and quote text while not loaded.
            if (!item.loaded) {
                holder.ll_comment!!.setBackgroundResource(R.drawable.gradient_bg)


                holder.tv_comment_text_quote_cell!!.setBackgroundResource(R.drawable.gradient_bg)
            }


            when {

                // Avatar loading with shared options, small first.
                ShootApplication.options != null -> if (item.commentsModel.sender.has("avatar")) {
                    when {
                        item.commentsModel.sender.avatar.has("small") -> ImageLoader.getInstance().displayImage(item.commentsModel.sender.avatar.small, holder.iv_avatar_comment, ShootApplication.options)
                        item.commentsModel.sender.avatar.has("medium") -> ImageLoader.getInstance().displayImage(item.commentsModel.sender.avatar.medium, holder.iv_avatar_comment, ShootApplication.options)
                        item.commentsModel.sender.avatar.has("large") ->  ImageLoader.getInstance().displayImage(item.commentsModel.sender.avatar.large, holder.iv_avatar_comment, ShootApplication.options)
                    }
                } else {
                    ImageLoader.getInstance().displayImage(" ", holder.iv_avatar_comment, ShootApplication.options)
                }
                else -> {

                    val options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                            .considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams)
                            .showImageForEmptyUri(R.drawable.placeholder_teams)
                            .showImageOnLoading(R.drawable.placeholder_teams)
                            .bitmapConfig(Bitmap.Config.RGB_565).build()

                    if (item.commentsModel.sender.has("avatar")) {
                        when {
                            item.commentsModel.sender.avatar.has("small") -> ImageLoader.getInstance().displayImage(item.commentsModel.sender.avatar.small, holder.iv_avatar_comment, options)
                            item.commentsModel.sender.avatar.has("medium") -> ImageLoader.getInstance().displayImage(item.commentsModel.sender.avatar.medium, holder.iv_avatar_comment, options)
                            item.commentsModel.sender.avatar.has("large") -> ImageLoader.getInstance().displayImage(item.commentsModel.sender.avatar.large, holder.iv_avatar_comment, options)
                        }
                    } else {
                        ImageLoader.getInstance().displayImage(" ", holder.iv_avatar_comment, options)
                    }
                }

            }

            // Reaction icons follow membership of the current user's id.
            if (ParseUser.getCurrentUser() != null) {
                if (item.commentsModel.likes != null) {

                    if (item.commentsModel.likes.contains(ParseUser.getCurrentUser().objectId)) {
                        holder.iv_like_comment!!.setImageResource(R.drawable.like_thumb)

                    } else {
                        holder.iv_like_comment!!.setImageResource(R.drawable.like_gray)
                    }
                }


                if (item.commentsModel.dislikes != null) {

                    if (item.commentsModel.dislikes.contains(ParseUser.getCurrentUser().objectId)) {
                        holder.iv_dislike_comment!!.setImageResource(R.drawable.deslike_green)

                    } else {
                        holder.iv_dislike_comment!!.setImageResource(R.drawable.deslike)
                    }
                }

                if (item.commentsModel.quotes != null) {

                    if (item.commentsModel.quotes.contains(ParseUser.getCurrentUser().objectId)) {
                        holder.iv_quote_comment!!.setImageResource(R.drawable.reply_copy_2)

                    } else {
                        holder.iv_quote_comment!!.setImageResource(R.drawable.reply)
                    }
                }
            }


            // Quotes this comment in the match chat's quote bar once the item is loaded.
            holder.ll_quote_comment!!.setOnClickListener {
                if (item.loaded) ShootApplication.matchChatFragment?.showQuote(item.commentsModel)
            }

            // Like toggle, saved; it drops the user's dislike and tells the sender. Ignored until
            // the item is loaded.
            holder.ll_like_comment!!.setOnClickListener { if (item.loaded) MatchVidOthersLikeClickListener(item, holder).onClick(it) }

            // Dislike toggle, saved; it drops the user's like and tells the sender. Ignored until
            // the item is loaded.
            holder.ll_dislike_comment!!.setOnClickListener { if (item.loaded) MatchDislikeClickListener(item, holder).onClick(it) }

            // Quoted content, with VidOthersPreviewCallback for a quoted link.
            if (item.commentsModel.has("quote")) {

                val mobj = item.commentsModel.get("quote") as CommentsModel

                if (mobj != null) {
                    holder.ll_comment_header_quote!!.visibility = View.VISIBLE

                    holder.tv_comment_owner_name_quote_cell!!.visibility = View.VISIBLE
                    holder.tv_comment_owner_name_quote_cell!!.text = (item.commentsModel.getParseObject("quote") as CommentsModel).sender.pseudoName


                    // Text quote: quoted text and optional URL preview.
                    if ((item.commentsModel.get("quote") as CommentsModel).type.equals("text")) {


                        holder.ll_quote_cell!!.visibility = View.VISIBLE
                        holder.tv_comment_text_quote_cell!!.visibility = View.VISIBLE
                        holder.tv_comment_text_quote_cell!!.text = (item.commentsModel.getParseObject("quote") as CommentsModel).comment
                        if (URLUtil.isValidUrl((item.commentsModel.getParseObject("quote") as CommentsModel).comment)) {

                            holder.ll_url_cell_quote!!.visibility = View.VISIBLE
                            holder.cs_url_preview_quote!!.visibility = View.VISIBLE
                            holder.ll_loading_url_quote!!.visibility = View.VISIBLE

                            // Fills the quoted link's title and image and hides its loading indicator.
                            TextCrawler().makePreview(VidOthersPreviewCallback(holder), (item.commentsModel.get("quote") as CommentsModel).comment)
                        }
                    } else if ((item.commentsModel.get("quote") as CommentsModel).type.equals("image")) {


                        // Image quote: quoted url in the quote image.
                        holder.ll_quote_cell!!.visibility = View.VISIBLE
                        holder.cv_quote_cell!!.visibility = View.VISIBLE
                        holder.iv_msg_img_quote_cell!!.visibility = View.VISIBLE

                        if (ShootApplication.options != null) {
                            ImageLoader.getInstance().displayImage((item.commentsModel.getParseObject("quote") as CommentsModel).url, holder.iv_msg_img_quote_cell, ShootApplication.options)
                        } else {

                            val options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                                    .considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams)
                                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                                    .showImageOnLoading(R.drawable.placeholder_teams)
                                    .bitmapConfig(Bitmap.Config.RGB_565).build()
                            ImageLoader.getInstance().displayImage((item.commentsModel.getParseObject("quote") as CommentsModel).url, holder.iv_msg_img_quote_cell, options)
                        }

                    } else if ((item.commentsModel.get("quote") as CommentsModel).type.equals("video")) {


                        // Video quote: thumbnail and play overlay in the quote card.
                        holder.ll_quote_cell!!.visibility = View.VISIBLE
                        holder.cv_quote_cell!!.visibility = View.VISIBLE
                        holder.iv_msg_img_quote_cell!!.visibility = View.VISIBLE
                        holder.iv_play_quote_cell!!.visibility = View.VISIBLE

                        if (ShootApplication.options != null) {
                            ImageLoader.getInstance().displayImage((item.commentsModel.getParseObject("quote") as CommentsModel).thumbnail, holder.iv_msg_img_quote_cell, ShootApplication.options)
                        } else {

                            val options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                                    .considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams)
                                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                                    .showImageOnLoading(R.drawable.placeholder_teams)
                                    .bitmapConfig(Bitmap.Config.RGB_565).build()
                            ImageLoader.getInstance().displayImage((item.commentsModel.getParseObject("quote") as CommentsModel).thumbnail, holder.iv_msg_img_quote_cell, options)

                        }


                        holder.iv_play_quote_cell!!.setOnClickListener {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.setDataAndType(Uri.parse((item.commentsModel.getParseObject("quote") as CommentsModel).url), "video/*")
                            context.startActivity(intent)
                        }

                    }
                }

            } else {
                holder.ll_quote_cell!!.visibility = View.GONE
                holder.ll_comment_header_quote!!.visibility = View.GONE
            }

            // Quote popup opened with quotedComment set before launch.
            holder.ll_quote_cell!!.setOnClickListener {

                val intent = Intent(context, CommentPopUpActivity::class.java)
                CommentPopUpActivity.quotedComment = item.commentsModel.quote
                context.startActivity(intent)
            }


            // Thumbnail and gestures are wired only for type "video".
            if (item.commentsModel.type.equals("video")) {

                if (ShootApplication.options != null) {
                    ImageLoader.getInstance().displayImage(item.commentsModel.thumbnail, holder.iv_msg_img, ShootApplication.options)
                } else {

                    val options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                            .considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams)
                            .showImageForEmptyUri(R.drawable.placeholder_teams)
                            .showImageOnLoading(R.drawable.placeholder_teams)
                            .bitmapConfig(Bitmap.Config.RGB_565).build()
                    ImageLoader.getInstance().displayImage(item.commentsModel.thumbnail, holder.iv_msg_img, options)
                }

                // A tap only hides a visible header; it never starts playback.
                holder.iv_msg_img!!.setOnClickListener {
                    if (!sameUser) {
                        holder.ll_comment_header!!.visibility = View.GONE
                        sameUser = true
                    }

                }
                // A long press shows the sender header again
                holder.iv_msg_img!!.setOnLongClickListener {
                    if (sameUser) {
                        holder.ll_comment_header!!.visibility = View.VISIBLE
                        sameUser = false
                    }
                    true
                }

                // The play button is the only way to start this row's video.
                holder.iv_play.setOnClickListener {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.setDataAndType(Uri.parse(item.commentsModel.url), "video/*")
                    context.startActivity(intent)
                }

            }

            // Avatar tap opens the own profile or the sender's, decided at tap time.
            holder.ll_avatar_comment!!.setOnClickListener {
                if (ParseUser.getCurrentUser() != null) {

                    if (item.commentsModel.sender.objectId.equals(ParseUser.getCurrentUser().objectId)) {
                        val intent = Intent(context, ProfileActivity::class.java)
                        ProfileActivity.avatarurl = ""
                        context.startActivity(intent)
                    } else {

                        val intent = Intent(context, OtherProfileActivity::class.java)
                        OtherProfileActivity.userModel = item.commentsModel.sender
                        context.startActivity(intent)
                    }
                } else {

                    val intent = Intent(context, OtherProfileActivity::class.java)
                    OtherProfileActivity.userModel = item.commentsModel.sender
                    context.startActivity(intent)
                }
            }


        }
    }


    /**
     * The row count is the list's size as read now; the adapter keeps a reference to the list it
     * was given, so changes to that list must be followed by the matching notify call before
     * RecyclerView asks for positions again.
     */
    override fun getItemCount(): Int {
        return listItems.size
    }

    /**
     * Payload-aware bind. With no payload it defers to the base implementation, which calls the
     * full two-argument bind. When the first payload element is an Int it refreshes only time,
     * loading or loaded backgrounds and the two counts, leaving listeners, avatar and quote views
     * as the last full bind set them. A payload whose first element is not an Int changes nothing.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payload: MutableList<Any>) {
        // The item is read before the payload test, so position must be valid on every path.
        val model=listItems.get(position)
        // isNullOrEmpty covers the common case of a plain notifyItemChanged(position) with no
        // payload.
        if (payload.isNullOrEmpty()) {
            super.onBindViewHolder(holder, position, payload)
        } else if (payload[0] is Int) { // partial rebind: refresh time, background and like counts only
            // Text rows switch three backgrounds. Example: an item added with loaded false shows
            // gradient_bg; once it is marked loaded and notifyItemChanged(position, 1) is called,
            // this branch sets ligh_gray_rounded on text, bubble and quote text.
            if (holder is TextMeViewHolder){
                // The time is recomputed so an item that gained createdAt after saving shows its
                // time without a full rebind.
                if(model.commentsModel.createdAt != null)
                    holder.tv_time_comment.setText(initDateText(model?.commentsModel?.createdAt!!))
                else
                    holder.tv_time_comment.setText("")
                if(model.loaded){
                    holder.tv_comment_text.setBackgroundResource(R.drawable.ligh_gray_rounded)
                    holder.ll_comment.setBackgroundResource(R.drawable.ligh_gray_rounded)
                    holder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.ligh_gray_rounded)
                }
                else{
                    holder.tv_comment_text.setBackgroundResource(R.drawable.gradient_bg)
                    holder.ll_comment.setBackgroundResource(R.drawable.gradient_bg)
                    holder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.gradient_bg)
                }

                // Counts are rewritten so that a like or dislike can update the numbers through an
                // Int payload alone.
                holder.tv_nb_like_comment.setText(model.commentsModel.likes.size.toString())
                holder.tv_nb_dislike_comment.setText(model.commentsModel.dislikes.size.toString())
            }else if (holder is TextOthersViewHolder){

                // Same time refresh for other users' text rows.
                if(model.commentsModel.createdAt != null)
                    holder.tv_time_comment.setText(initDateText(model?.commentsModel?.createdAt!!))
                else
                    holder.tv_time_comment.setText("")

                // Loaded text rows by others switch the same three views to ligh_gray_rounded.
                if(model.loaded) {
                    holder.tv_comment_text.setBackgroundResource(R.drawable.ligh_gray_rounded)
                    holder.ll_comment.setBackgroundResource(R.drawable.ligh_gray_rounded)
                    holder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.ligh_gray_rounded)
                }
                else {
                    holder.tv_comment_text.setBackgroundResource(R.drawable.gradient_bg)
                    holder.ll_comment.setBackgroundResource(R.drawable.gradient_bg)
                    holder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.gradient_bg)
                }

                holder.tv_nb_like_comment.setText(model.commentsModel.likes.size.toString())
                holder.tv_nb_dislike_comment.setText(model.commentsModel.dislikes.size.toString())
            }else if (holder is ImgMeViewHolder){
                // Image rows have no main text view, so only the bubble and quote text change
                // background.
                if(model.commentsModel.createdAt != null)
                    holder.tv_time_comment.setText(initDateText(model?.commentsModel?.createdAt!!))
                else
                    holder.tv_time_comment.setText("")
                if(model.loaded) {
                    holder.ll_comment.setBackgroundResource(R.drawable.ligh_gray_rounded)
                    holder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.ligh_gray_rounded)
                }
                else{
                    holder.ll_comment.setBackgroundResource(R.drawable.gradient_bg)
                    holder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.gradient_bg)
                }
                holder.tv_nb_like_comment.setText(model.commentsModel.likes.size.toString())
                holder.tv_nb_dislike_comment.setText(model.commentsModel.dislikes.size.toString())
            }
            else if (holder is ImgOthersViewHolder){
                // Same partial refresh for other users' image rows.
                if(model.commentsModel.createdAt != null)
                    holder.tv_time_comment.setText(initDateText(model?.commentsModel?.createdAt!!))
                else
                    holder.tv_time_comment.setText("")
                if(model.loaded) {
                    holder.ll_comment.setBackgroundResource(R.drawable.ligh_gray_rounded)
                    holder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.ligh_gray_rounded)
                }
                else {
                    holder.ll_comment.setBackgroundResource(R.drawable.gradient_bg)
                    holder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.gradient_bg)
                }
                holder.tv_nb_like_comment.setText(model.commentsModel.likes.size.toString())
                holder.tv_nb_dislike_comment.setText(model.commentsModel.dislikes.size.toString())
            }
            else if (holder is UrlMeViewHolder){
                // Link rows also switch tv_url_title_text, matching the three views that the full
                // bind darkens while loading.
                if(model.commentsModel.createdAt != null)
                    holder.tv_time_comment.setText(initDateText(model?.commentsModel?.createdAt!!))
                else
                    holder.tv_time_comment.setText("")
                if(model.loaded) {
                    holder.ll_comment.setBackgroundResource(R.drawable.ligh_gray_rounded)
                    holder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.ligh_gray_rounded)
                    holder.tv_url_title_text.setBackgroundResource(R.drawable.ligh_gray_rounded)
                }
                else {
                    holder.ll_comment.setBackgroundResource(R.drawable.gradient_bg)
                    holder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.gradient_bg)
                    holder.tv_url_title_text.setBackgroundResource(R.drawable.gradient_bg)
                }
                holder.tv_nb_like_comment.setText(model.commentsModel.likes.size.toString())
                holder.tv_nb_dislike_comment.setText(model.commentsModel.dislikes.size.toString())
            }
            else if (holder is UrlOthersViewHolder){
                // Same partial refresh for other users' link rows, including the link title.
                if(model.commentsModel.createdAt != null)
                    holder.tv_time_comment.setText(initDateText(model?.commentsModel?.createdAt!!))
                else
                    holder.tv_time_comment.setText("")
                if(model.loaded) {
                    holder.ll_comment.setBackgroundResource(R.drawable.ligh_gray_rounded)
                    holder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.ligh_gray_rounded)
                    holder.tv_url_title_text.setBackgroundResource(R.drawable.ligh_gray_rounded)
                }
                else {
                    holder.ll_comment.setBackgroundResource(R.drawable.gradient_bg)
                    holder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.gradient_bg)
                    holder.tv_url_title_text.setBackgroundResource(R.drawable.gradient_bg)
                }
                holder.tv_nb_like_comment.setText(model.commentsModel.likes.size.toString())
                holder.tv_nb_dislike_comment.setText(model.commentsModel.dislikes.size.toString())
            }
            else if (holder is VidMeViewHolder){
                // Video rows refresh the same two backgrounds as image rows.
                if(model.commentsModel.createdAt != null)
                    holder.tv_time_comment.setText(initDateText(model?.commentsModel?.createdAt!!))
                else
                    holder.tv_time_comment.setText("")
                if(model.loaded) {
                    holder.ll_comment.setBackgroundResource(R.drawable.ligh_gray_rounded)
                    holder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.ligh_gray_rounded)
                }
                else {
                    holder.ll_comment.setBackgroundResource(R.drawable.gradient_bg)
                    holder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.gradient_bg)
                }
                holder.tv_nb_like_comment.setText(model.commentsModel.likes.size.toString())
                holder.tv_nb_dislike_comment.setText(model.commentsModel.dislikes.size.toString())
            }
            else if (holder is VidOthersViewHolder){
                // Same partial refresh for other users' video rows.
                if(model.commentsModel.createdAt != null)
                    holder.tv_time_comment.setText(initDateText(model?.commentsModel?.createdAt!!))
                else
                    holder.tv_time_comment.setText("")
                if(model.loaded) {
                    holder.ll_comment.setBackgroundResource(R.drawable.ligh_gray_rounded)
                    holder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.ligh_gray_rounded)
                }
                else {
                    holder.ll_comment.setBackgroundResource(R.drawable.gradient_bg)
                    holder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.gradient_bg)
                }
                holder.tv_nb_like_comment.setText(model.commentsModel.likes.size.toString())
                holder.tv_nb_dislike_comment.setText(model.commentsModel.dislikes.size.toString())
            }
        }
    }

    /**
     * Formats only the time of day, as hours and two-digit minutes, using the deprecated Date
     * getters, which read the device's default time zone. The hour is not padded: 9:05 gives
     * "9:05", 14:30 gives "14:30" and 0:07 gives "0:07".
     */
    fun initDateText(strDate: Date):String{
        // Minutes below 10 get a leading "0", so 7 minutes becomes "0" + 7, i.e. "07".
        val time=strDate.hours.toString()+":"+(if(strDate.minutes <10) "0" else "")+strDate.minutes
        return time
    }


    internal lateinit var photo: String
    internal lateinit var date: String
    internal lateinit var time: String
    internal lateinit var caption: String
    internal lateinit var userName: String

    /**
     * ViewHolder for Text Me Messages
     */
    inner class TextMeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Declared without initializers and assigned in the init block below; Kotlin requires each
         * non-null property to be assigned there, so a new field needs a matching lookup.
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
        var tv_comment_text: TextView
        var iv_like_comment: ImageView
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
         * Each lookup casts straight to the expected widget class; if comments_text_msg_me lacks
         * an id, findViewById returns null and the cast to a non-null type throws, failing
         * onCreateViewHolder.
         */
        init {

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
            /***** comment Stats */
            tv_nb_dislike_comment = itemView.findViewById(R.id.tv_nb_dislike_comment) as TextView
        }
    }


    // View holder for other users' comments: looks up its views and exposes them as properties.
    inner class TextOthersViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Properties are initialized inline in declaration order; these ids must exist in
         * comments_text_msg_others, since each cast to a non-null view type throws on a missing
         * id.
         */
        var ll_quote_cell: LinearLayout = itemView.findViewById(R.id.ll_quote_cell) as LinearLayout
        var cs_url_preview_quote: CardView = itemView.findViewById(R.id.cs_url_preview_quote) as CardView
        var ll_loading_url_quote: LinearLayout = itemView.findViewById(R.id.ll_loading_url_quote) as LinearLayout
        var ll_url_cell_quote: LinearLayout = itemView.findViewById(R.id.ll_url_cell_quote) as LinearLayout
        var iv_url_preview_quote: ImageView = itemView.findViewById(R.id.iv_url_preview_quote) as ImageView
        var tv_url_title_text_quote: TextView = itemView.findViewById(R.id.tv_url_title_text_quote) as TextView
        var ll_comment_header_quote: LinearLayout = itemView.findViewById(R.id.ll_comment_header_quote) as LinearLayout
        var tv_comment_owner_name_quote_cell: TextView = itemView.findViewById(R.id.tv_comment_owner_name_quote_cell) as TextView
        var tv_comment_text_quote_cell: TextView = itemView.findViewById(R.id.tv_comment_text_quote_cell) as TextView
        var cv_quote_cell: CardView = itemView.findViewById(R.id.cv_quote_cell) as CardView
        var iv_play_quote_cell: CircleImageView = itemView.findViewById(R.id.iv_play_quote_cell) as CircleImageView
        var iv_msg_img_quote_cell: ImageView = itemView.findViewById(R.id.iv_msg_img_quote_cell) as ImageView
        var ll_avatar_comment: LinearLayout = itemView.findViewById(R.id.ll_avatar_comment) as LinearLayout
        var tv_nb_like_comment: TextView = itemView.findViewById(R.id.tv_nb_like_comment) as TextView
        var tv_time_comment: TextView = itemView.findViewById(R.id.tv_time_comment) as TextView
        var tv_comment_owner_name: TextView = itemView.findViewById(R.id.tv_comment_owner_name) as TextView
        var tv_comment_text: TextView = itemView.findViewById(R.id.tv_comment_text) as TextView
        var iv_like_comment: ImageView = itemView.findViewById(R.id.iv_like_comment) as ImageView
        var iv_dislike_comment: ImageView = itemView.findViewById(R.id.iv_dislike_comment) as ImageView
        var iv_quote_comment: ImageView = itemView.findViewById(R.id.iv_quote_comment) as ImageView
        var iv_avatar_comment: CircleImageView = itemView.findViewById(R.id.iv_avatar_comment) as CircleImageView
        var ll_like_comment: LinearLayout = itemView.findViewById(R.id.ll_like_comment) as LinearLayout
        var ll_dislike_comment: LinearLayout = itemView.findViewById(R.id.ll_dislike_comment) as LinearLayout
        var ll_quote_comment: LinearLayout = itemView.findViewById(R.id.ll_quote_comment) as LinearLayout
        var ll_comment_header: LinearLayout = itemView.findViewById(R.id.ll_comment_header) as LinearLayout
        var ll_comment: LinearLayout = itemView.findViewById(R.id.ll_comment) as LinearLayout
        var tv_nb_dislike_comment: TextView = itemView.findViewById(R.id.tv_nb_dislike_comment) as TextView
    }


    /**
     * View holder for image comments from other users; looks up its item views
     * and exposes them as properties.
     */
    inner class ImgOthersViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        /**
         * Lookups for comments_img_msg_others; iv_msg_img holds the main image, and unlike the
         * text holders there is no tv_comment_text.
         */
        var ll_quote_cell: LinearLayout = itemView.findViewById(R.id.ll_quote_cell) as LinearLayout
        var cs_url_preview_quote: CardView = itemView.findViewById(R.id.cs_url_preview_quote) as CardView
        var ll_loading_url_quote: LinearLayout = itemView.findViewById(R.id.ll_loading_url_quote) as LinearLayout
        var ll_url_cell_quote: LinearLayout = itemView.findViewById(R.id.ll_url_cell_quote) as LinearLayout
        var iv_url_preview_quote: ImageView = itemView.findViewById(R.id.iv_url_preview_quote) as ImageView
        var tv_url_title_text_quote: TextView = itemView.findViewById(R.id.tv_url_title_text_quote) as TextView
        var ll_comment_header_quote: LinearLayout = itemView.findViewById(R.id.ll_comment_header_quote) as LinearLayout
        var tv_comment_owner_name_quote_cell: TextView = itemView.findViewById(R.id.tv_comment_owner_name_quote_cell) as TextView
        var tv_comment_text_quote_cell: TextView = itemView.findViewById(R.id.tv_comment_text_quote_cell) as TextView
        var cv_quote_cell: CardView = itemView.findViewById(R.id.cv_quote_cell) as CardView
        var iv_play_quote_cell: CircleImageView = itemView.findViewById(R.id.iv_play_quote_cell) as CircleImageView
        var iv_msg_img_quote_cell: ImageView = itemView.findViewById(R.id.iv_msg_img_quote_cell) as ImageView
        var ll_avatar_comment: LinearLayout = itemView.findViewById(R.id.ll_avatar_comment) as LinearLayout
        var tv_nb_like_comment: TextView = itemView.findViewById(R.id.tv_nb_like_comment) as TextView
        var tv_time_comment: TextView = itemView.findViewById(R.id.tv_time_comment) as TextView
        var tv_comment_owner_name: TextView = itemView.findViewById(R.id.tv_comment_owner_name) as TextView
        var iv_like_comment: ImageView = itemView.findViewById(R.id.iv_like_comment) as ImageView
        var iv_msg_img: ImageView = itemView.findViewById(R.id.iv_msg_img) as ImageView
        var iv_dislike_comment: ImageView = itemView.findViewById(R.id.iv_dislike_comment) as ImageView
        var iv_quote_comment: ImageView = itemView.findViewById(R.id.iv_quote_comment) as ImageView
        var iv_avatar_comment: CircleImageView = itemView.findViewById(R.id.iv_avatar_comment) as CircleImageView
        var ll_like_comment: LinearLayout = itemView.findViewById(R.id.ll_like_comment) as LinearLayout
        var ll_dislike_comment: LinearLayout = itemView.findViewById(R.id.ll_dislike_comment) as LinearLayout
        var ll_quote_comment: LinearLayout = itemView.findViewById(R.id.ll_quote_comment) as LinearLayout
        var ll_comment_header: LinearLayout = itemView.findViewById(R.id.ll_comment_header) as LinearLayout
        var ll_comment: LinearLayout = itemView.findViewById(R.id.ll_comment) as LinearLayout
        var tv_nb_dislike_comment: TextView = itemView.findViewById(R.id.tv_nb_dislike_comment) as TextView
    }


    // Binds the views of a comment row, including its quoted comment and URL preview.
    inner class ImgMeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * This first property is initialized inline and the rest in the init block; all ids come
         * from comments_img_msg_me.
         */
        var iv_avatar_comment: CircleImageView = itemView.findViewById<View>(R.id.iv_avatar_comment) as CircleImageView
        var tv_comment_owner_name: TextView
        var tv_time_comment: TextView
        var tv_nb_like_comment: TextView
        var tv_nb_dislike_comment: TextView
        var tv_comment_owner_name_quote_cell: TextView
        var tv_comment_text_quote_cell: TextView
        var iv_url_preview_quote: ImageView
        var iv_play_quote_cell: CircleImageView
        var tv_url_title_text_quote: TextView
        var ll_quote_cell: LinearLayout
        var cs_url_preview_quote: CardView
        var ll_loading_url_quote: LinearLayout
        var ll_url_cell_quote: LinearLayout
        var ll_comment: LinearLayout
        var ll_comment_header: LinearLayout
        var ll_comment_header_quote: LinearLayout
        var cv_quote_cell: CardView
        var ll_like_comment: LinearLayout
        var ll_dislike_comment: LinearLayout
        var iv_like_comment: ImageView
        var iv_dislike_comment: ImageView
        var ll_quote_comment: LinearLayout
        var ll_avatar_comment: LinearLayout
        var iv_quote_comment: ImageView
        var iv_msg_img: ImageView
        var iv_msg_img_quote_cell: ImageView

        /**
         * findViewById<View> fixes the generic type so the explicit cast picks the widget class; a
         * different widget class in the layout throws ClassCastException here.
         */
        init {
            tv_comment_owner_name = itemView.findViewById<View>(R.id.tv_comment_owner_name) as TextView
            tv_time_comment = itemView.findViewById<View>(R.id.tv_time_comment) as TextView
            tv_nb_like_comment = itemView.findViewById<View>(R.id.tv_nb_like_comment) as TextView
            tv_nb_dislike_comment = itemView.findViewById<View>(R.id.tv_nb_dislike_comment) as TextView
            tv_comment_owner_name_quote_cell = itemView.findViewById<View>(R.id.tv_comment_owner_name_quote_cell) as TextView
            tv_comment_text_quote_cell = itemView.findViewById<View>(R.id.tv_comment_text_quote_cell) as TextView
            iv_url_preview_quote = itemView.findViewById<View>(R.id.iv_url_preview_quote) as ImageView
            iv_play_quote_cell = itemView.findViewById<View>(R.id.iv_play_quote_cell) as CircleImageView
            tv_url_title_text_quote = itemView.findViewById<View>(R.id.tv_url_title_text_quote) as TextView
            ll_quote_cell = itemView.findViewById<View>(R.id.ll_quote_cell) as LinearLayout
            cs_url_preview_quote = itemView.findViewById<View>(R.id.cs_url_preview_quote) as CardView
            ll_loading_url_quote = itemView.findViewById<View>(R.id.ll_loading_url_quote) as LinearLayout
            ll_url_cell_quote = itemView.findViewById<View>(R.id.ll_url_cell_quote) as LinearLayout
            ll_comment = itemView.findViewById<View>(R.id.ll_comment) as LinearLayout
            ll_comment_header = itemView.findViewById<View>(R.id.ll_comment_header) as LinearLayout
            ll_comment_header_quote = itemView.findViewById<View>(R.id.ll_comment_header_quote) as LinearLayout
            cv_quote_cell = itemView.findViewById<View>(R.id.cv_quote_cell) as CardView
            ll_like_comment = itemView.findViewById<View>(R.id.ll_like_comment) as LinearLayout
            ll_dislike_comment = itemView.findViewById<View>(R.id.ll_dislike_comment) as LinearLayout
            iv_like_comment = itemView.findViewById<View>(R.id.iv_like_comment) as ImageView
            iv_dislike_comment = itemView.findViewById<View>(R.id.iv_dislike_comment) as ImageView
            ll_quote_comment = itemView.findViewById<View>(R.id.ll_quote_comment) as LinearLayout
            ll_avatar_comment = itemView.findViewById<View>(R.id.ll_avatar_comment) as LinearLayout
            iv_quote_comment = itemView.findViewById<View>(R.id.iv_quote_comment) as ImageView
            iv_msg_img = itemView.findViewById<View>(R.id.iv_msg_img) as ImageView
            iv_msg_img_quote_cell = itemView.findViewById<View>(R.id.iv_msg_img_quote_cell) as ImageView

        }
    }


    // View holder for a comment row with a URL preview; it looks up the row's views from its item view.
    inner class UrlOthersViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Holder for comments_url_msg_others; besides the shared comment views it holds the main
         * link views, with ll_url_cell as the tap target that opens the link.
         */
        var iv_quote_comment: ImageView
        var tv_comment_owner_name: TextView
        var iv_like_comment: ImageView
        var tv_nb_like_comment: TextView
        var tv_time_comment: TextView
        var iv_msg_img_quote_cell: ImageView
        var iv_play_quote_cell: CircleImageView
        var cv_quote_cell: CardView
        var tv_comment_text_quote_cell: TextView
        var tv_comment_owner_name_quote_cell: TextView
        var ll_comment_header_quote: LinearLayout
        var tv_url_title_text: TextView
        var tv_url_description_text: TextView
        var iv_url_preview: ImageView
        var ll_url_cell: LinearLayout
        var tv_url_title_text_quote: TextView
        var iv_url_preview_quote: ImageView
        var ll_url_cell_quote: LinearLayout
        var ll_loading_url_quote: LinearLayout
        var cs_url_preview_quote: CardView
        var cs_url_preview: CardView
        var ll_loading_url: LinearLayout
        var ll_quote_cell: LinearLayout
        var ll_avatar_comment: LinearLayout
        var iv_avatar_comment: CircleImageView
        var ll_comment: LinearLayout
        var ll_quote_comment: LinearLayout
        var ll_like_comment: LinearLayout
        var iv_dislike_comment: ImageView
        var tv_nb_dislike_comment: TextView
        var ll_comment_header: LinearLayout
        var ll_dislike_comment: LinearLayout

        /**
         * Every property is assigned here from the item view; a missing id throws when the holder
         * is created.
         */
        init {
            ll_quote_cell = itemView.findViewById(R.id.ll_quote_cell) as LinearLayout
            ll_url_cell = itemView.findViewById(R.id.ll_url_cell) as LinearLayout
            iv_url_preview = itemView.findViewById(R.id.iv_url_preview) as ImageView
            ll_loading_url = itemView.findViewById(R.id.ll_loading_url) as LinearLayout
            cs_url_preview = itemView.findViewById(R.id.cs_url_preview) as CardView
            cs_url_preview_quote = itemView.findViewById(R.id.cs_url_preview_quote) as CardView
            ll_loading_url_quote = itemView.findViewById(R.id.ll_loading_url_quote) as LinearLayout
            ll_url_cell_quote = itemView.findViewById(R.id.ll_url_cell_quote) as LinearLayout
            iv_url_preview_quote = itemView.findViewById(R.id.iv_url_preview_quote) as ImageView
            tv_url_title_text_quote = itemView.findViewById(R.id.tv_url_title_text_quote) as TextView
            tv_url_title_text = itemView.findViewById(R.id.tv_url_title_text) as TextView
            tv_url_description_text = itemView.findViewById(R.id.tv_url_description_text) as TextView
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
            iv_dislike_comment = itemView.findViewById(R.id.iv_dislike_comment) as ImageView
            iv_quote_comment = itemView.findViewById(R.id.iv_quote_comment) as ImageView
            iv_avatar_comment = itemView.findViewById(R.id.iv_avatar_comment) as CircleImageView
            ll_like_comment = itemView.findViewById(R.id.ll_like_comment) as LinearLayout
            ll_dislike_comment = itemView.findViewById(R.id.ll_dislike_comment) as LinearLayout
            ll_quote_comment = itemView.findViewById(R.id.ll_quote_comment) as LinearLayout
            ll_comment_header = itemView.findViewById(R.id.ll_comment_header) as LinearLayout
            ll_comment = itemView.findViewById(R.id.ll_comment) as LinearLayout
            tv_nb_dislike_comment = itemView.findViewById(R.id.tv_nb_dislike_comment) as TextView

        }

    }


    // View holder for comment cells with URL previews and quoted comments. It binds the
    // views of one item and exposes them through property accessors.
    inner class UrlMeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Holder for comments_url_msg_me; it has the same field names as UrlOthersViewHolder,
         * declared with inline initializers.
         */
        var ll_quote_cell: LinearLayout = itemView.findViewById(R.id.ll_quote_cell) as LinearLayout
        var ll_url_cell: LinearLayout = itemView.findViewById(R.id.ll_url_cell) as LinearLayout
        var iv_url_preview: ImageView = itemView.findViewById(R.id.iv_url_preview) as ImageView
        var ll_loading_url: LinearLayout = itemView.findViewById(R.id.ll_loading_url) as LinearLayout
        var cs_url_preview: CardView = itemView.findViewById(R.id.cs_url_preview) as CardView

        var cs_url_preview_quote: CardView = itemView.findViewById(R.id.cs_url_preview_quote) as CardView
        var ll_loading_url_quote: LinearLayout = itemView.findViewById(R.id.ll_loading_url_quote) as LinearLayout
        var ll_url_cell_quote: LinearLayout = itemView.findViewById(R.id.ll_url_cell_quote) as LinearLayout
        var iv_url_preview_quote: ImageView = itemView.findViewById(R.id.iv_url_preview_quote) as ImageView
        var tv_url_title_text_quote: TextView = itemView.findViewById(R.id.tv_url_title_text_quote) as TextView
        var tv_url_title_text: TextView = itemView.findViewById(R.id.tv_url_title_text) as TextView
        var tv_url_description_text: TextView = itemView.findViewById(R.id.tv_url_description_text) as TextView


        var ll_comment_header_quote: LinearLayout = itemView.findViewById(R.id.ll_comment_header_quote) as LinearLayout
        var tv_comment_owner_name_quote_cell: TextView = itemView.findViewById(R.id.tv_comment_owner_name_quote_cell) as TextView
        /**
         * The quote text view is also the one the bind methods colour while loading and after
         * loading.
         */
        var tv_comment_text_quote_cell: TextView =
                itemView.findViewById(R.id.tv_comment_text_quote_cell) as TextView
        var cv_quote_cell: CardView = itemView.findViewById(R.id.cv_quote_cell) as CardView
        var iv_play_quote_cell: CircleImageView = itemView.findViewById(R.id.iv_play_quote_cell) as CircleImageView
        var iv_msg_img_quote_cell: ImageView = itemView.findViewById(R.id.iv_msg_img_quote_cell) as ImageView

        var ll_avatar_comment: LinearLayout = itemView.findViewById(R.id.ll_avatar_comment) as LinearLayout
        var tv_nb_like_comment: TextView = itemView.findViewById(R.id.tv_nb_like_comment) as TextView
        var tv_time_comment: TextView = itemView.findViewById(R.id.tv_time_comment) as TextView
        var tv_comment_owner_name: TextView = itemView.findViewById(R.id.tv_comment_owner_name) as TextView
        var iv_like_comment: ImageView = itemView.findViewById(R.id.iv_like_comment) as ImageView
        var iv_dislike_comment: ImageView = itemView.findViewById(R.id.iv_dislike_comment) as ImageView
        var iv_quote_comment: ImageView = itemView.findViewById(R.id.iv_quote_comment) as ImageView
        var iv_avatar_comment: CircleImageView = itemView.findViewById(R.id.iv_avatar_comment) as CircleImageView
        var ll_like_comment: LinearLayout = itemView.findViewById(R.id.ll_like_comment) as LinearLayout
        var ll_dislike_comment: LinearLayout = itemView.findViewById(R.id.ll_dislike_comment) as LinearLayout
        var ll_quote_comment: LinearLayout = itemView.findViewById(R.id.ll_quote_comment) as LinearLayout
        var ll_comment_header: LinearLayout = itemView.findViewById(R.id.ll_comment_header) as LinearLayout
        var ll_comment: LinearLayout = itemView.findViewById(R.id.ll_comment) as LinearLayout
        var tv_nb_dislike_comment: TextView = itemView.findViewById(R.id.tv_nb_dislike_comment) as TextView

    }


    internal var matchStatus: Int = 0
    /**
     * Reads as an empty string while unset, so callers get a non-null String even though the
     * backing field is nullable.
     */
    internal var videoID: String? = null
        get() = if (field == null) "" else field
    private var bottomReached: Boolean = false
    private var viewClickable: Boolean = false
    private var realItemsCount: Int = 0
    private val FOOTER_VIEW = 1
    private val mVisibleThreshold = 3
    private var tryNext: Boolean = false
    private var currentpage = 1
    private var runFirst = true
    private val dateFormat = SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale("ar", "AR"))


    /**
     * Uses a secondary constructor instead of a primary one; every property is non-null and
     * assigned there from comments_video_msg_me.
     */
    inner class VidMeViewHolder : RecyclerView.ViewHolder {

        var iv_avatar_comment: CircleImageView
        var iv_like_comment: ImageView
        var iv_dislike_comment: ImageView
        var iv_quote_comment: ImageView
        var tv_time_comment: TextView
        var tv_nb_like_comment: TextView
        var tv_nb_dislike_comment: TextView
        var tv_comment_owner_name: TextView
        var ll_like_comment: LinearLayout
        var ll_dislike_comment: LinearLayout
        var ll_quote_comment: LinearLayout
        var ll_comment_header: LinearLayout
        var ll_comment: LinearLayout

        var cv_quote_cell: CardView
        var tv_comment_owner_name_quote_cell: TextView
        var tv_comment_text_quote_cell: TextView
        var iv_msg_img: ImageView
        var iv_msg_img_quote_cell: ImageView
        var iv_play_quote_cell: CircleImageView

        var ll_quote_cell: LinearLayout
        var cs_url_preview_quote: CardView
        var ll_loading_url_quote: LinearLayout
        var ll_url_cell_quote: LinearLayout
        var iv_url_preview_quote: ImageView
        var tv_url_title_text_quote: TextView
        var ll_comment_header_quote: LinearLayout
        // Play button over the video thumbnail; the bind wires it to open the video url.
        var iv_play: CircleImageView
        var ll_avatar_comment: LinearLayout

        // Assigns every declared view; a missing id in the layout makes the cast throw when the
        // holder is built.
        constructor(itemView: View) : super(itemView) {
            iv_msg_img_quote_cell = itemView.findViewById<View>(R.id.iv_msg_img_quote_cell) as ImageView
            iv_play_quote_cell = itemView.findViewById<View>(R.id.iv_play_quote_cell) as CircleImageView
            iv_play = itemView.findViewById<View>(R.id.iv_play) as CircleImageView
            cv_quote_cell = itemView.findViewById<View>(R.id.cv_quote_cell) as CardView
            tv_comment_owner_name_quote_cell = itemView.findViewById<View>(R.id.tv_comment_owner_name_quote_cell) as TextView
            tv_comment_text_quote_cell = itemView.findViewById<View>(R.id.tv_comment_text_quote_cell) as TextView
            tv_nb_like_comment = itemView.findViewById<View>(R.id.tv_nb_like_comment) as TextView
            tv_nb_dislike_comment = itemView.findViewById<View>(R.id.tv_nb_dislike_comment) as TextView
            tv_time_comment = itemView.findViewById<View>(R.id.tv_time_comment) as TextView
            iv_avatar_comment = itemView.findViewById<View>(R.id.iv_avatar_comment) as CircleImageView
            tv_comment_owner_name = itemView.findViewById<View>(R.id.tv_comment_owner_name) as TextView
            iv_like_comment = itemView.findViewById<View>(R.id.iv_like_comment) as ImageView
            iv_dislike_comment = itemView.findViewById<View>(R.id.iv_dislike_comment) as ImageView
            iv_quote_comment = itemView.findViewById<View>(R.id.iv_quote_comment) as ImageView
            ll_like_comment = itemView.findViewById<View>(R.id.ll_like_comment) as LinearLayout
            ll_dislike_comment = itemView.findViewById<View>(R.id.ll_dislike_comment) as LinearLayout
            ll_quote_comment = itemView.findViewById<View>(R.id.ll_quote_comment) as LinearLayout
            ll_comment_header = itemView.findViewById<View>(R.id.ll_comment_header) as LinearLayout
            ll_comment = itemView.findViewById<View>(R.id.ll_comment) as LinearLayout
            iv_msg_img = itemView.findViewById<View>(R.id.iv_msg_img) as ImageView
            ll_comment_header_quote = itemView.findViewById<View>(R.id.ll_comment_header_quote) as LinearLayout
            iv_url_preview_quote = itemView.findViewById<View>(R.id.iv_url_preview_quote) as ImageView
            tv_url_title_text_quote = itemView.findViewById<View>(R.id.tv_url_title_text_quote) as TextView
            ll_quote_cell = itemView.findViewById<View>(R.id.ll_quote_cell) as LinearLayout
            cs_url_preview_quote = itemView.findViewById<View>(R.id.cs_url_preview_quote) as CardView
            ll_loading_url_quote = itemView.findViewById<View>(R.id.ll_loading_url_quote) as LinearLayout
            ll_url_cell_quote = itemView.findViewById<View>(R.id.ll_url_cell_quote) as LinearLayout
            ll_avatar_comment = itemView.findViewById<View>(R.id.ll_avatar_comment) as LinearLayout
        }

    }


    // Holds the views of a comment row, including its quoted-comment and URL preview cells
    inner class VidOthersViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Holder for comments_video_msg_others with the same field names as VidMeViewHolder,
         * including iv_play and iv_msg_img for the thumbnail.
         */
        var iv_play: CircleImageView
        var iv_avatar_comment: CircleImageView
        var tv_comment_owner_name: TextView
        var iv_dislike_comment: ImageView
        var iv_like_comment: ImageView
        var iv_msg_img: ImageView
        var iv_msg_img_quote_cell: ImageView
        var iv_play_quote_cell: CircleImageView
        var cv_quote_cell: CardView

        var tv_comment_text_quote_cell: TextView
        var tv_comment_owner_name_quote_cell: TextView
        var ll_comment_header_quote: LinearLayout
        var ll_url_cell_quote: LinearLayout
        var tv_url_title_text_quote: TextView
        var iv_url_preview_quote: ImageView

        var ll_loading_url_quote: LinearLayout
        var cs_url_preview_quote: CardView
        var ll_quote_cell: LinearLayout
        var tv_time_comment: TextView
        var tv_nb_dislike_comment: TextView
        var tv_nb_like_comment: TextView
        var ll_comment: LinearLayout
        var ll_comment_header: LinearLayout
        var ll_avatar_comment: LinearLayout
        var ll_quote_comment: LinearLayout
        var ll_dislike_comment: LinearLayout
        var ll_like_comment: LinearLayout
        var iv_quote_comment: ImageView

        /**
         * All lookups run once per holder, so binds reuse these references instead of searching
         * the view tree again.
         */
        init {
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
            iv_msg_img = itemView.findViewById(R.id.iv_msg_img) as ImageView
            iv_dislike_comment = itemView.findViewById(R.id.iv_dislike_comment) as ImageView
            iv_quote_comment = itemView.findViewById(R.id.iv_quote_comment) as ImageView
            iv_avatar_comment = itemView.findViewById(R.id.iv_avatar_comment) as CircleImageView
            iv_play = itemView.findViewById(R.id.iv_play) as CircleImageView
            ll_like_comment = itemView.findViewById(R.id.ll_like_comment) as LinearLayout
            ll_dislike_comment = itemView.findViewById(R.id.ll_dislike_comment) as LinearLayout
            ll_quote_comment = itemView.findViewById(R.id.ll_quote_comment) as LinearLayout
            ll_comment_header = itemView.findViewById(R.id.ll_comment_header) as LinearLayout
            ll_comment = itemView.findViewById(R.id.ll_comment) as LinearLayout
            tv_nb_dislike_comment = itemView.findViewById(R.id.tv_nb_dislike_comment) as TextView
        }


    }
}
