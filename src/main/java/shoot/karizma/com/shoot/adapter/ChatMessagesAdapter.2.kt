package shoot.karizma.com.shoot.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.webkit.URLUtil
import android.widget.TextView
import android.widget.Toast

import com.leocardz.link.preview.library.LinkPreviewCallback
import com.leocardz.link.preview.library.SourceContent
import com.leocardz.link.preview.library.TextCrawler
import com.makeramen.roundedimageview.RoundedImageView
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.activity.CommentPopUpActivity
import shoot.karizma.com.shoot.activity.CommentsImageViewer
import shoot.karizma.com.shoot.activity.OtherProfileActivity
import shoot.karizma.com.shoot.activity.ProfileActivity
import shoot.karizma.com.shoot.model.CommentsModel
import shoot.karizma.com.shoot.model.MessageLoadingModel

/**
 * Binds chat messages into eight holder layouts: text, image, link and video, each in a "me" and
 * an "others" form. Every branch renders the sender header, time, vote counts, avatar, vote icons
 * and an optional quoted message, then wires the tap, long-press and vote handlers.
 */
class ChatMessagesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        var ivchecked: RoundedImageView? = null
    }

    /**
     * Must be assigned before the first bind; reading a lateinit property that was never set
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var listItems: List<MessageLoadingModel>
    /**
     * Must also be set before the first bind. It loads fonts and resources, builds toasts and
     * starts every activity opened from a row.
     */
    internal lateinit var context : Context
    /**
     * Picks the rendering path by the holder's runtime class. A holder of any other class gets
     * nothing bound. The index is not range-checked here; position must be below listItems.size.
     */
    override fun onBindViewHolder(holder : RecyclerView.ViewHolder, position: Int) {
        // One model per row. Every listener below captures this item, so each tap acts on the
        // message that was bound, even when it fires long after the bind.
        val currentItem = listItems[position]
        // The font file is read from assets on every bind, for every row. The long-press handlers
        // keep a separate cached copy in ShootApplication.ft.
        val tf = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")
        if (holder is TextMeViewHolder) {
            // hide the header when the next message comes from the same sender
            var lastMsg = false
            // Example with senders A, A, B at positions 0, 1, 2: position 0 hides its header
            // because position 1 is also A. Positions 1 and 2 keep theirs, since 1 is followed by
            // B and 2 has no next item. So within a run, only the last message of the sender shows
            // the header.
            if ((position+1) < listItems.size && currentItem.commentsModel.sender.objectId.equals(listItems[position + 1].commentsModel.sender.objectId)) {
                holder.ll_comment_header.visibility = View.GONE
                // When set, lastMsg tells the tap handler further down that the header is already
                // hidden.
                lastMsg = true
            }
            holder.tv_comment_owner_name.typeface = tf
            holder.tv_comment_text.typeface = tf
            holder.tv_nb_like_comment.typeface = tf
            holder.tv_nb_dislike_comment.typeface = tf
            holder.tv_time_comment.typeface = tf
            holder.tv_comment_owner_name.text = currentItem.commentsModel.sender.pseudoName
            // A model with no creation time yet gets an empty time label, not a formatted one.
            if (currentItem.commentsModel.createdAt != null)
                holder.tv_time_comment.text = initDateText(currentItem.commentsModel.createdAt)
            else
                holder.tv_time_comment.text = ""
            // Counts come from the sizes of the likes and dislikes lists as they were at bind
            // time.
            holder.tv_nb_like_comment.text = currentItem.commentsModel.likes.size.toString()
            holder.tv_nb_dislike_comment.text = currentItem.commentsModel.dislikes.size.toString()
            holder.tv_comment_text.text = currentItem.commentsModel.comment

            // While loaded is false, the text, the message container and the quoted text all get
            // the gradient background.
            if (!currentItem.loaded) {
                holder.tv_comment_text.setBackgroundResource(R.drawable.gradient_bg)
                holder.ll_comment.setBackgroundResource(R.drawable.gradient_bg)
                holder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.gradient_bg)
            }

            // Shared display options from ShootApplication are used when present. Otherwise
            // equivalent options are built locally on every bind.
            if (ShootApplication.options != null) {
                // Avatar size preference is small, then medium, then large. If the avatar holds
                // none of the three keys, no load is started for this view.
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
                    // A sender with no avatar key still gets a call to the loader, with a
                    // one-space URI, so the loader is always asked to fill the view.
                    var imageUrl = " "
                    ImageLoader.getInstance().displayImage(imageUrl, holder.iv_avatar_comment, ShootApplication.options);
                }
            }
            else {
                // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888. A 1080×1080 image
                // takes 2,332,800 bytes instead of 4,665,600. The same placeholder covers loading,
                // failure and an empty URI. considerExifParams applies the EXIF orientation.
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
            // Vote and quote icons are set only when a user is signed in. Each icon is highlighted
            // when the current user's objectId is in the matching list.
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
                // The quote icon takes its highlighted form when the current user's id is in the
                // quotes list.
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
                // Voting reads the comment fresh from the server, toggles the current user's id on
                // that copy and saves it. The local model and the icon change only after the save
                // succeeds.
                if (currentItem.commentsModel != null)
                {
                    var queryGroupComment : ParseQuery<CommentsModel>
                    // Only users whose record holds a "muted" key set to false can vote. A record
                    // with no such key gets the same muted toast as a muted user.
                    if (ParseUser.getCurrentUser().has("muted"))
                    {
                        if (!ParseUser.getCurrentUser().getBoolean("muted")) {
                            // The isQuote resource flag decides whether the sender pointer is
                            // fetched with the comment in the same query.
                            var isQuote: Boolean = context.resources.getBoolean(R.bool.isQuote)
                            queryGroupComment = ParseQuery.getQuery("CommentsModel")
                            if (isQuote)
                                queryGroupComment.include("sender")
                            // Matching on objectId gives at most one row; getFirstInBackground
                            // returns the first match.
                            queryGroupComment.whereEqualTo("objectId", currentItem.commentsModel.objectId)
                            // With no matching row or a network failure, e is non-null and nothing
                            // changes: no icon update and no message to the user.
                            queryGroupComment.getFirstInBackground {
                                parseobject: CommentsModel?, e: ParseException? ->
                                if (e == null) {
                                    if (parseobject != null)
                                    {
                                        // A second like from the same user removes it, so the like
                                        // control works as a toggle.
                                        if (parseobject.likes.contains(ParseUser.getCurrentUser().objectId))
                                        {
                                            val index: Int = parseobject.likes.indexOf(ParseUser.getCurrentUser().objectId)
                                            parseobject.likes.removeAt(index)

                                            // The index was taken from the server copy's list
                                            // before removal. The local list is then changed at
                                            // that same index once the save succeeds.
                                            parseobject.saveInBackground{
                                                e: ParseException? ->
                                                if (e == null)
                                                {
                                                    (holder).iv_like_comment.setImageResource(R.drawable.like_gray)
                                                    // Runs only when the save succeeds. A failed save
                                                    // leaves both the icon and the local model as they
                                                    // were.
                                                    currentItem.commentsModel.likes.removeAt(index)
                                                }
                                            }
                                        }
                                        else
                                        {
                                            // Liking also removes any dislike by the same user, so
                                            // after a successful save an id sits in at most one of
                                            // the two lists. Example: likes [u1] and dislikes [me]
                                            // become likes [u1, me] and dislikes [].
                                            parseobject.dislikes.remove(ParseUser.getCurrentUser().objectId)
                                            parseobject.likes.add(ParseUser.getCurrentUser().objectId)
                                            parseobject.saveInBackground {
                                                e: ParseException? ->
                                                if (e == null)
                                                {
                                                    (holder).iv_like_comment.setImageResource(R.drawable.like_thumb)
                                                    // The local model is updated the same way as the
                                                    // saved copy: add to likes, remove from dislikes.
                                                    currentItem.commentsModel.likes.add(ParseUser.getCurrentUser().objectId)
                                                    currentItem.commentsModel.dislikes.remove(ParseUser.getCurrentUser().objectId)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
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
                // Mirrors the like handler with the two lists swapped. The same muted rule
                // applies, and the local model changes only after a successful save.
                if (currentItem.commentsModel != null)
                {
                    var queryGroupComment : ParseQuery<CommentsModel>
                    if (ParseUser.getCurrentUser().has("muted"))
                    {
                        if (!ParseUser.getCurrentUser().getBoolean("muted")) {
                            var isQuote: Boolean = context.resources.getBoolean(R.bool.isQuote)
                            queryGroupComment = ParseQuery.getQuery("CommentsModel")
                            if (isQuote)
                                queryGroupComment.include("sender")
                            queryGroupComment.whereEqualTo("objectId", currentItem.commentsModel.objectId)
                            queryGroupComment.getFirstInBackground {
                                parseobject: CommentsModel?, e: ParseException? ->
                                if (e == null) {
                                    if (parseobject != null)
                                    {
                                        // A second dislike removes it. Example: dislikes [me]
                                        // becomes dislikes [].
                                        if (parseobject.dislikes.contains(ParseUser.getCurrentUser().objectId))
                                        {
                                            val index: Int = parseobject.dislikes.indexOf(ParseUser.getCurrentUser().objectId)
                                            parseobject.dislikes.removeAt(index)

                                            parseobject.saveInBackground{
                                                e: ParseException? ->
                                                if (e == null)
                                                {
                                                    (holder).iv_dislike_comment.setImageResource(R.drawable.deslike)

                                                    currentItem.commentsModel.dislikes.removeAt(index)
                                                }
                                            }
                                        }
                                        else
                                        {
                                            // Disliking removes any like by the same user, so the
                                            // two lists stay exclusive for this id.
                                            parseobject.likes.remove(ParseUser.getCurrentUser().objectId)
                                            parseobject.dislikes.add(ParseUser.getCurrentUser().objectId)
                                            parseobject.saveInBackground {
                                                e: ParseException? ->
                                                if (e == null)
                                                {
                                                    (holder).iv_dislike_comment.setImageResource(R.drawable.deslike_green)

                                                    currentItem.commentsModel.likes.remove(ParseUser.getCurrentUser().objectId)
                                                    currentItem.commentsModel.dislikes.add(ParseUser.getCurrentUser().objectId)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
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
                // The quote block only turns views on. The quoted message's type picks the layout:
                // "text", "image" or "video". Any other type shows only the quote header and the
                // quoted sender's name.
                if(currentItem.commentsModel.get("quote") as CommentsModel != null){
                    holder.ll_comment_header_quote.visibility = View.VISIBLE
                    holder.tv_comment_owner_name_quote_cell.visibility = View.VISIBLE
                    holder.ll_quote_cell.visibility = View.VISIBLE
                    holder.tv_comment_owner_name_quote_cell.text = (currentItem.commentsModel.getParseObject("quote") as CommentsModel).sender.pseudoName
                    // Quoted text is always shown. A link preview is added only when the whole
                    // quoted text passes URLUtil.isValidUrl.
                    if((currentItem.commentsModel.get("quote") as CommentsModel).type.equals("text")){
                        holder. ll_quote_cell.visibility = View.VISIBLE
                        holder.tv_comment_text_quote_cell.visibility = View.VISIBLE
                        holder.tv_comment_text_quote_cell.text = (currentItem.commentsModel.getParseObject("quote") as CommentsModel).comment
                        if (URLUtil.isValidUrl((currentItem.commentsModel.getParseObject("quote") as CommentsModel).comment)){
                            holder.ll_url_cell_quote.visibility = View.VISIBLE
                            holder.cs_url_preview_quote.visibility = View.VISIBLE
                            // The loading indicator stays visible until the crawler calls onPos.
                            // The view is hidden there whether or not a preview was found.
                            holder.ll_loading_url_quote.visibility = View.VISIBLE

                            val callback1 = object : LinkPreviewCallback {

                                // Nothing is prepared before crawling; the loading indicator is
                                // already shown above.
                                override fun onPre() {

                                }

                                override fun onPos(sourceContent: SourceContent?, isNull: Boolean) {
                                    // A result is used when present and either not flagged null by
                                    // the crawler or still carrying at least one image. So a page
                                    // flagged null but with images still gets a card.
                                    if (sourceContent != null && (!isNull || sourceContent.images.size > 0)) {

                                        val url = sourceContent.canonicalUrl
                                        // An empty title or description hides its view instead of
                                        // showing a blank line.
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
                                        // Only the first image of the result is shown; with none,
                                        // the image view is hidden.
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
                                        // With no usable result, the whole quoted-link cell is
                                        // hidden.
                                        holder.ll_url_cell_quote.visibility = View.GONE
                                    }
                                    holder.ll_loading_url_quote.visibility = View.GONE
                                }
                            }

                            // A new crawler is created for each bind. The result arrives through
                            // callback1, which writes straight into this holder.
                            val crawler = TextCrawler()
                            crawler.makePreview(callback1, (currentItem.commentsModel.get("quote") as CommentsModel).comment)
                        }
                    }else if((currentItem.commentsModel.get("quote") as CommentsModel).type.equals("image")){
                        // An image quote loads the quoted message's url into the quote cell.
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
                        // A video quote shows the quoted message's thumbnail and a play button
                        // over it.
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
            // Bound on every row, even when there is no quote. The popup receives its comment
            // through a static field, which is set before startActivity.
            holder.ll_quote_cell.setOnClickListener { v ->
                val intent = Intent(context, CommentPopUpActivity::class.java)
                // A message with no quote passes null to the popup.
                CommentPopUpActivity.quotedComment = currentItem.commentsModel.quote as ParseObject?
                context.startActivity(intent)
            }
            holder.tv_nb_like_comment.typeface = tf
            holder.tv_nb_dislike_comment.typeface = tf
            holder.tv_comment_text.text = currentItem.commentsModel.comment
            // Tapping the text hides the sender header unless the same-sender rule above has
            // already hidden it.
            holder.tv_comment_text.setOnClickListener {

                if (!lastMsg) {
                    holder.ll_comment_header.visibility = View.GONE
                }
            }
            // Long-press copies the shown text to the clipboard and confirms with a styled toast.
            holder.tv_comment_text.setOnLongClickListener {

                if (ParseUser.getCurrentUser() != null) {
                    if (holder.tv_comment_text.text != null)
                    {
                        // ParseObject.getBoolean returns false for a missing key. So a user with
                        // no "muted" key can copy here, although the vote handlers treat that same
                        // user as muted.
                        if (!ParseUser.getCurrentUser().getBoolean("muted")) {
                            // The clipboard service is taken from the application context, not
                            // from the row's context.
                            val clipboard = holder.tv_comment_text.context.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            val clip = ClipData.newPlainText("TextComment", holder.tv_comment_text.text)
                            clipboard.setPrimaryClip(clip)
                            // The typeface is loaded once and kept in ShootApplication.ft, so
                            // later toasts reuse it.
                            if (ShootApplication.ft == null)
                                ShootApplication.ft = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")

                            // The toast quotes the copied text. Example: the text hi gives "hi"
                            // copied.
                            var t = Toast.makeText(context, "\"" + holder.tv_comment_text.text + "\" copied", Toast.LENGTH_LONG)
                            // Restyles the toast's own view. The stock message TextView is found
                            // by android.R.id.message.
                            t.view.setBackgroundResource(R.drawable.bg_tv_notif_toast)
                            var t2 = t.view.findViewById<TextView>(android.R.id.message)
                            t2.setTypeface(ShootApplication.ft, Typeface.NORMAL)
                            t.show()
                            ShootApplication.vibrate(context)
                        }
                        else {
                            var t = Toast.makeText(context, "You have been muted by an admin message", Toast.LENGTH_LONG)
                            t.view.setBackgroundResource(R.drawable.bg_tv_notif_toast)
                            var t2 = t.view.findViewById<TextView>(android.R.id.message)
                            // ShootApplication.ft may still be null here. setTypeface then falls
                            // back to the platform default family in normal style.
                            t2.setTypeface(ShootApplication.ft, Typeface.NORMAL)
                            t.show()
                        }
                    }
                }
                else {
                    // With no signed-in user, nothing is copied.
                    Toast.makeText(context, "You have to be connected", Toast.LENGTH_LONG).show()
                }
                // Returning true consumes the long press, so the tap handler does not also run.
                true
            }
            // The avatar opens a profile screen. Which one depends on whether the sender is the
            // signed-in user.
            holder.ll_avatar_comment.setOnClickListener {
                if (ParseUser.getCurrentUser() != null) {
                    // Senders are matched by objectId. Only an exact match opens the user's own
                    // profile.
                    if (currentItem.commentsModel.sender.objectId.equals(ParseUser.getCurrentUser().objectId)) {
                        val intent = Intent(context, ProfileActivity::class.java)
                        ProfileActivity.avatarurl = ""
                        context.startActivity(intent)
                    }
                    else {
                        val intent = Intent(context, OtherProfileActivity::class.java)
                        // The target user is handed over through a static field, which is assigned
                        // before startActivity.
                        OtherProfileActivity.userModel = currentItem.commentsModel.sender
                        context.startActivity(intent)
                    }
                }
                else {
                    // Without a signed-in user, every avatar opens the other-profile screen,
                    // including the sender's own.
                    val intent = Intent(context, OtherProfileActivity::class.java)
                    OtherProfileActivity.userModel = currentItem.commentsModel.sender
                    context.startActivity(intent)
                }
            }

        }
        else if (holder is TextOthersViewHolder) {
            // hide the header when the next message comes from the same sender
            var lastMsg = false
            // Same header rule and same worked example as the text-me branch: a header is hidden
            // when the next item has the same sender's objectId.
            if ((position+1) < listItems.size && currentItem.commentsModel.sender.objectId.equals(listItems[position + 1].commentsModel.sender.objectId)) {
                holder.ll_comment_header.visibility = View.GONE
                lastMsg = true
            }
            holder.tv_comment_owner_name.typeface = tf
            holder.tv_comment_text.typeface = tf
            holder.tv_nb_like_comment.typeface = tf
            holder.tv_nb_dislike_comment.typeface = tf
            holder.tv_time_comment.typeface = tf
            holder.tv_comment_owner_name.text = currentItem.commentsModel.sender.pseudoName
            if (currentItem.commentsModel.createdAt != null)
                holder.tv_time_comment.text = initDateText(currentItem.commentsModel.createdAt)
            else
                holder.tv_time_comment.text = ""
            holder.tv_nb_like_comment.text = currentItem.commentsModel.likes.size.toString()
            holder.tv_nb_dislike_comment.text = currentItem.commentsModel.dislikes.size.toString()
            holder.tv_comment_text.text = currentItem.commentsModel.comment

            // While loaded is false, text, container and quoted text all get the gradient
            // background.
            if (!currentItem.loaded) {
                holder.tv_comment_text.setBackgroundResource(R.drawable.gradient_bg)
                holder.ll_comment.setBackgroundResource(R.drawable.gradient_bg)
                holder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.gradient_bg)
            }

            // Shared options when present, local ones otherwise. Avatar preference is small,
            // medium, then large, with a one-space URI when the sender has no avatar key.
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
                // Local options: the same placeholder for loading, failure and an empty URI.
                // RGB_565 uses half the memory of ARGB_8888.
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
            // Icons are set only for a signed-in user, from whether that user's id is in likes,
            // dislikes or quotes.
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
                // Same flow as the text-me like handler. Only a user whose "muted" key exists and
                // is false can vote, and the local model follows only a successful save.
                if (currentItem.commentsModel != null)
                {
                    var queryGroupComment : ParseQuery<CommentsModel>
                    if (ParseUser.getCurrentUser().has("muted"))
                    {
                        if (!ParseUser.getCurrentUser().getBoolean("muted")) {
                            var isQuote: Boolean = context.resources.getBoolean(R.bool.isQuote)
                            queryGroupComment = ParseQuery.getQuery("CommentsModel")
                            if (isQuote)
                                queryGroupComment.include("sender")
                            queryGroupComment.whereEqualTo("objectId", currentItem.commentsModel.objectId)
                            // A failed fetch, or no matching row, ends the click silently.
                            queryGroupComment.getFirstInBackground {
                                parseobject: CommentsModel?, e: ParseException? ->
                                if (e == null) {
                                    if (parseobject != null)
                                    {
                                        if (parseobject.likes.contains(ParseUser.getCurrentUser().objectId))
                                        {
                                            val index: Int = parseobject.likes.indexOf(ParseUser.getCurrentUser().objectId)
                                            parseobject.likes.removeAt(index)

                                            parseobject.saveInBackground{
                                                e: ParseException? ->
                                                if (e == null)
                                                {
                                                    (holder).iv_like_comment.setImageResource(R.drawable.like_gray)
                                                    currentItem.commentsModel.likes.removeAt(index)
                                                }
                                            }
                                        }
                                        else
                                        {
                                            // Liking clears a dislike from the same user, keeping
                                            // the two lists exclusive.
                                            parseobject.dislikes.remove(ParseUser.getCurrentUser().objectId)
                                            parseobject.likes.add(ParseUser.getCurrentUser().objectId)
                                            parseobject.saveInBackground {
                                                e: ParseException? ->
                                                if (e == null)
                                                {
                                                    (holder).iv_like_comment.setImageResource(R.drawable.like_thumb)
                                                    currentItem.commentsModel.likes.add(ParseUser.getCurrentUser().objectId)
                                                    currentItem.commentsModel.dislikes.remove(ParseUser.getCurrentUser().objectId)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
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
                // Dislike toggle, with the roles of likes and dislikes swapped relative to the
                // like handler.
                if (currentItem.commentsModel != null)
                {
                    var queryGroupComment : ParseQuery<CommentsModel>
                    if (ParseUser.getCurrentUser().has("muted"))
                    {
                        if (!ParseUser.getCurrentUser().getBoolean("muted")) {
                            var isQuote: Boolean = context.resources.getBoolean(R.bool.isQuote)
                            queryGroupComment = ParseQuery.getQuery("CommentsModel")
                            if (isQuote)
                                queryGroupComment.include("sender")
                            queryGroupComment.whereEqualTo("objectId", currentItem.commentsModel.objectId)
                            queryGroupComment.getFirstInBackground {
                                parseobject: CommentsModel?, e: ParseException? ->
                                if (e == null) {
                                    if (parseobject != null)
                                    {
                                        if (parseobject.dislikes.contains(ParseUser.getCurrentUser().objectId))
                                        {
                                            val index: Int = parseobject.dislikes.indexOf(ParseUser.getCurrentUser().objectId)
                                            parseobject.dislikes.removeAt(index)

                                            parseobject.saveInBackground{
                                                e: ParseException? ->
                                                if (e == null)
                                                {
                                                    (holder).iv_dislike_comment.setImageResource(R.drawable.deslike)
                                                    currentItem.commentsModel.dislikes.removeAt(index)
                                                }
                                            }
                                        }
                                        else
                                        {
                                            // Disliking clears a like from the same user.
                                            parseobject.likes.remove(ParseUser.getCurrentUser().objectId)
                                            parseobject.dislikes.add(ParseUser.getCurrentUser().objectId)
                                            parseobject.saveInBackground {
                                                e: ParseException? ->
                                                if (e == null)
                                                {
                                                    (holder).iv_dislike_comment.setImageResource(R.drawable.deslike_green)

                                                    currentItem.commentsModel.likes.remove(ParseUser.getCurrentUser().objectId)
                                                    currentItem.commentsModel.dislikes.add(ParseUser.getCurrentUser().objectId)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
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
                // The quote layout is chosen by the quoted type: "text", "image" or "video". Other
                // types show only the quote header and name.
                if(currentItem.commentsModel.get("quote") as CommentsModel != null){
                    holder.ll_comment_header_quote.visibility = View.VISIBLE
                    holder.tv_comment_owner_name_quote_cell.visibility = View.VISIBLE
                    holder.ll_quote_cell.visibility = View.VISIBLE
                    holder.tv_comment_owner_name_quote_cell.text = (currentItem.commentsModel.getParseObject("quote") as CommentsModel).sender.pseudoName
                    if((currentItem.commentsModel.get("quote") as CommentsModel).type.equals("text")){
                        holder. ll_quote_cell.visibility = View.VISIBLE
                        holder.tv_comment_text_quote_cell.visibility = View.VISIBLE
                        holder.tv_comment_text_quote_cell.text = (currentItem.commentsModel.getParseObject("quote") as CommentsModel).comment
                        // A preview is crawled only when the whole quoted text is a valid URL.
                        if (URLUtil.isValidUrl((currentItem.commentsModel.getParseObject("quote") as CommentsModel).comment)){
                            holder.ll_url_cell_quote.visibility = View.VISIBLE
                            holder.cs_url_preview_quote.visibility = View.VISIBLE
                            holder.ll_loading_url_quote.visibility = View.VISIBLE

                            val callback1 = object : LinkPreviewCallback {

                                override fun onPre() {

                                }

                                override fun onPos(sourceContent: SourceContent?, isNull: Boolean) {
                                    // A result is accepted when present and either not flagged
                                    // null or still carrying images.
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
                                        holder.ll_url_cell_quote.visibility = View.GONE
                                    }
                                    // The loading indicator is hidden after every crawl, whether
                                    // or not it succeeded.
                                    holder.ll_loading_url_quote.visibility = View.GONE
                                }
                            }

                            val crawler = TextCrawler()
                            crawler.makePreview(callback1, (currentItem.commentsModel.get("quote") as CommentsModel).comment)
                        }
                    }else if((currentItem.commentsModel.get("quote") as CommentsModel).type.equals("image")){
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
            // The popup gets the quoted comment, or null, through a static field set before
            // launch.
            holder.ll_quote_cell.setOnClickListener { v ->
                val intent = Intent(context, CommentPopUpActivity::class.java)
                CommentPopUpActivity.quotedComment = currentItem.commentsModel.quote as ParseObject?
                context.startActivity(intent)
            }
            holder.tv_nb_like_comment.typeface = tf
            holder.tv_nb_dislike_comment.typeface = tf
            holder.tv_comment_text.text = currentItem.commentsModel.comment
            // A tap hides the header unless it is already hidden.
            holder.tv_comment_text.setOnClickListener {

                if (!lastMsg) {
                    holder.ll_comment_header.visibility = View.GONE
                }
            }

            // Copies the shown text. A user with no "muted" key can copy, because getBoolean
            // returns false for a missing key.
            holder.tv_comment_text.setOnLongClickListener {

                if (ParseUser.getCurrentUser() != null) {
                    if (holder.tv_comment_text.text != null)
                    {
                        if (!ParseUser.getCurrentUser().getBoolean("muted")) {
                            val clipboard = holder.tv_comment_text.context.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            val clip = ClipData.newPlainText("TextComment", holder.tv_comment_text.text)
                            clipboard.setPrimaryClip(clip)
                            // Loaded once into ShootApplication.ft, then reused.
                            if (ShootApplication.ft == null)
                                ShootApplication.ft = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")

                            var t = Toast.makeText(context, "\"" + holder.tv_comment_text.text + "\" copied", Toast.LENGTH_LONG)
                            t.view.setBackgroundResource(R.drawable.bg_tv_notif_toast)
                            var t2 = t.view.findViewById<TextView>(android.R.id.message)
                            t2.setTypeface(ShootApplication.ft, Typeface.NORMAL)
                            t.show()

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
                // Consumes the long press so the tap handler does not fire as well.
                true
            }
            // Own profile for the signed-in sender; the other-profile screen for everyone else,
            // and for every sender when no one is signed in.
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
        else if (holder is ImgMeViewHolder) {
            // hide the header when the next message comes from the same sender
            var headerInVisible = false
            // headerInVisible starts true when the same-sender rule has already hidden the header.
            // In that case the first tap on the image opens the viewer straight away.
            if ((position+1) < listItems.size && currentItem.commentsModel.sender.objectId.equals(listItems[position + 1].commentsModel.sender.objectId)) {
                holder.ll_comment_header.visibility = View.GONE
                headerInVisible = true
            }
            holder.tv_comment_owner_name.typeface = tf
            holder.tv_nb_like_comment.typeface = tf
            holder.tv_nb_dislike_comment.typeface = tf
            holder.tv_time_comment.typeface = tf
            holder.tv_comment_owner_name.text = currentItem.commentsModel.sender.pseudoName
            if (currentItem.commentsModel.createdAt != null)
                holder.tv_time_comment.text = initDateText(currentItem.commentsModel.createdAt)
            else
                holder.tv_time_comment.text = ""
            holder.tv_nb_like_comment.text = currentItem.commentsModel.likes.size.toString()
            holder.tv_nb_dislike_comment.text = currentItem.commentsModel.dislikes.size.toString()

            // Image rows have no message text, so only the container and the quoted text get the
            // gradient.
            if (!currentItem.loaded) {
                holder.ll_comment.setBackgroundResource(R.drawable.gradient_bg)
                holder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.gradient_bg)
            }

            // Avatar loading follows the same preference order as the text rows: small, medium,
            // then large.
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
            // Vote icons are set only when a user is signed in.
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
                // The same server-side vote toggle as the text rows. The local model changes only
                // after a successful save.
                if (currentItem.commentsModel != null)
                {
                    var queryGroupComment : ParseQuery<CommentsModel>
                    if (ParseUser.getCurrentUser().has("muted"))
                    {
                        if (!ParseUser.getCurrentUser().getBoolean("muted")) {
                            var isQuote: Boolean = context.resources.getBoolean(R.bool.isQuote)
                            queryGroupComment = ParseQuery.getQuery("CommentsModel")
                            if (isQuote)
                                queryGroupComment.include("sender")
                            queryGroupComment.whereEqualTo("objectId", currentItem.commentsModel.objectId)
                            queryGroupComment.getFirstInBackground {
                                parseobject: CommentsModel?, e: ParseException? ->
                                if (e == null) {
                                    if (parseobject != null)
                                    {
                                        if (parseobject.likes.contains(ParseUser.getCurrentUser().objectId))
                                        {
                                            val index: Int = parseobject.likes.indexOf(ParseUser.getCurrentUser().objectId)
                                            parseobject.likes.removeAt(index)

                                            parseobject.saveInBackground{
                                                e: ParseException? ->
                                                if (e == null)
                                                {
                                                    (holder).iv_like_comment.setImageResource(R.drawable.like_gray)
                                                    currentItem.commentsModel.likes.removeAt(index)
                                                }
                                            }
                                        }
                                        else
                                        {
                                            // Liking removes the same user's dislike.
                                            parseobject.dislikes.remove(ParseUser.getCurrentUser().objectId)
                                            parseobject.likes.add(ParseUser.getCurrentUser().objectId)
                                            parseobject.saveInBackground {
                                                e: ParseException? ->
                                                if (e == null)
                                                {
                                                    (holder).iv_like_comment.setImageResource(R.drawable.like_thumb)
                                                    currentItem.commentsModel.likes.add(ParseUser.getCurrentUser().objectId)
                                                    currentItem.commentsModel.dislikes.remove(ParseUser.getCurrentUser().objectId)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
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
                // Dislike toggle, mirroring the like handler.
                if (currentItem.commentsModel != null)
                {
                    var queryGroupComment : ParseQuery<CommentsModel>
                    if (ParseUser.getCurrentUser().has("muted"))
                    {
                        if (!ParseUser.getCurrentUser().getBoolean("muted")) {
                            var isQuote: Boolean = context.resources.getBoolean(R.bool.isQuote)
                            queryGroupComment = ParseQuery.getQuery("CommentsModel")
                            if (isQuote)
                                queryGroupComment.include("sender")
                            queryGroupComment.whereEqualTo("objectId", currentItem.commentsModel.objectId)
                            queryGroupComment.getFirstInBackground {
                                parseobject: CommentsModel?, e: ParseException? ->
                                if (e == null) {
                                    if (parseobject != null)
                                    {
                                        if (parseobject.dislikes.contains(ParseUser.getCurrentUser().objectId))
                                        {
                                            val index: Int = parseobject.dislikes.indexOf(ParseUser.getCurrentUser().objectId)
                                            parseobject.dislikes.removeAt(index)

                                            parseobject.saveInBackground{
                                                e: ParseException? ->
                                                if (e == null)
                                                {
                                                    (holder).iv_dislike_comment.setImageResource(R.drawable.deslike)
                                                    currentItem.commentsModel.dislikes.removeAt(index)
                                                }
                                            }
                                        }
                                        else
                                        {
                                            // Disliking removes the same user's like.
                                            parseobject.likes.remove(ParseUser.getCurrentUser().objectId)
                                            parseobject.dislikes.add(ParseUser.getCurrentUser().objectId)
                                            parseobject.saveInBackground {
                                                e: ParseException? ->
                                                if (e == null)
                                                {
                                                    (holder).iv_dislike_comment.setImageResource(R.drawable.deslike_green)

                                                    currentItem.commentsModel.likes.remove(ParseUser.getCurrentUser().objectId)
                                                    currentItem.commentsModel.dislikes.add(ParseUser.getCurrentUser().objectId)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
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
                // Quote rendering is the same as in the text rows, chosen by the quoted type.
                if(currentItem.commentsModel.get("quote") as CommentsModel != null){
                    holder.ll_comment_header_quote.visibility = View.VISIBLE
                    holder.tv_comment_owner_name_quote_cell.visibility = View.VISIBLE
                    holder.ll_quote_cell.visibility = View.VISIBLE
                    holder.tv_comment_owner_name_quote_cell.text = (currentItem.commentsModel.getParseObject("quote") as CommentsModel).sender.pseudoName
                    if((currentItem.commentsModel.get("quote") as CommentsModel).type.equals("text")){
                        holder. ll_quote_cell.visibility = View.VISIBLE
                        holder.tv_comment_text_quote_cell.visibility = View.VISIBLE
                        holder.tv_comment_text_quote_cell.text = (currentItem.commentsModel.getParseObject("quote") as CommentsModel).comment
                        // The quoted text is crawled for a preview only when it is a valid URL as
                        // a whole.
                        if (URLUtil.isValidUrl((currentItem.commentsModel.getParseObject("quote") as CommentsModel).comment)){
                            holder.ll_url_cell_quote.visibility = View.VISIBLE
                            holder.cs_url_preview_quote.visibility = View.VISIBLE
                            holder.ll_loading_url_quote.visibility = View.VISIBLE
                            val callback1 = object : LinkPreviewCallback {

                                override fun onPre() {

                                }

                                override fun onPos(sourceContent: SourceContent?, isNull: Boolean) {
                                    // Accepted when present and either not flagged null or still
                                    // carrying images.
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
                                        holder.ll_url_cell_quote.visibility = View.GONE
                                    }
                                    // The loading indicator is hidden after every crawl result.
                                    holder.ll_loading_url_quote.visibility = View.GONE
                                }
                            }

                            val crawler = TextCrawler()
                            crawler.makePreview(callback1, (currentItem.commentsModel.get("quote") as CommentsModel).comment)
                        }
                    }else if((currentItem.commentsModel.get("quote") as CommentsModel).type.equals("image")){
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
            // Launches the popup with the quoted comment, or null when there is none.
            holder.ll_quote_cell.setOnClickListener { v ->
                val intent = Intent(context, CommentPopUpActivity::class.java)
                CommentPopUpActivity.quotedComment = currentItem.commentsModel.quote as ParseObject?
                context.startActivity(intent)
            }
            // A bitmap held by the model is shown directly and no download runs. Otherwise the
            // image is loaded from url in the else branch.
            if (currentItem.commentsModel.bitmap != null) {
                holder.iv_msg_img.setImageBitmap(currentItem.commentsModel.bitmap)
                // first tap hides the header, the next one opens the image viewer
                holder.iv_msg_img.setOnClickListener {
                    // The first tap hides the header. Once headerInVisible is true, every later
                    // tap opens the viewer. The flag is shared by this bind's handlers.
                    if (!headerInVisible) {
                        holder.ll_comment_header.visibility = View.GONE
                        headerInVisible = true
                    }
                    else {
                        val intent = Intent(context, CommentsImageViewer::class.java)
                        // The viewer is given url even when the row shows the in-memory bitmap.
                        CommentsImageViewer.image_url = currentItem.commentsModel.url
                        context.startActivity(intent)
                    }
                }

                // Long-pressing a bitmap-backed image copies the comment text, not the url.
                holder.iv_msg_img.setOnLongClickListener {
                    if (ParseUser.getCurrentUser() != null) {
                        // A missing "muted" key reads as false here, so the copy is allowed.
                        if (!ParseUser.getCurrentUser().getBoolean("muted")) {
                            val clipboard = holder.iv_msg_img.context.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            val clip = ClipData.newPlainText("TextComment", currentItem.commentsModel.comment)
                            clipboard.setPrimaryClip(clip)

                            if (ShootApplication.ft == null)
                                ShootApplication.ft = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")

                            var t = Toast.makeText(context, "\"" + currentItem.commentsModel.comment + "\" copied", Toast.LENGTH_LONG)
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
                        Toast.makeText(context, "You have to be connected", Toast.LENGTH_LONG).show()
                    }
                    // Consumes the long press, so the tap handler does not also run.
                    true
                }
            }
            else {
                // With no bitmap on the model, the image is loaded from url with the shared
                // options or the local ones.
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
                    ImageLoader.getInstance().displayImage(currentItem.commentsModel.url, holder.iv_msg_img, options)
                }
                // first tap hides the header, the next one opens the image viewer
                holder.iv_msg_img.setOnClickListener {
                    if (!headerInVisible) {
                        holder.ll_comment_header.visibility = View.GONE
                        headerInVisible = true
                    }
                    else {
                        val intent = Intent(context, CommentsImageViewer::class.java)
                        CommentsImageViewer.image_url = currentItem.commentsModel.url
                        context.startActivity(intent)
                    }
                }
                // Long-pressing a url-loaded image copies the url itself.
                holder.iv_msg_img.setOnLongClickListener {

                    if (ParseUser.getCurrentUser() != null) {
                        if (!ParseUser.getCurrentUser().getBoolean("muted")) {
                            val clipboard = holder.iv_msg_img.context.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            val clip = ClipData.newPlainText("TextComment", currentItem.commentsModel.url)
                            clipboard.setPrimaryClip(clip)

                            if (ShootApplication.ft == null)
                                ShootApplication.ft = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")

                            // The toast quotes the url. Example: a url u gives "u" copied.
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
                        Toast.makeText(context, "You have to be connected", Toast.LENGTH_LONG).show()
                    }
                    true
                }
            }

            // Own profile for the signed-in sender; the other-profile screen otherwise, and always
            // when no one is signed in.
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
            // Same-sender rule as above. Starting headerInVisible as true lets the first image tap
            // open the viewer.
            if ((position+1) < listItems.size && currentItem.commentsModel.sender.objectId.equals(listItems[position + 1].commentsModel.sender.objectId)) {
                holder.ll_comment_header.visibility = View.GONE
                headerInVisible = true
            }
            holder.tv_comment_owner_name.typeface = tf
            holder.tv_nb_like_comment.typeface = tf
            holder.tv_nb_dislike_comment.typeface = tf
            holder.tv_time_comment.typeface = tf
            holder.tv_comment_owner_name.text = currentItem.commentsModel.sender.pseudoName
            if (currentItem.commentsModel.createdAt != null)
                holder.tv_time_comment.text = initDateText(currentItem.commentsModel.createdAt)
            else
                holder.tv_time_comment.text = ""
            holder.tv_nb_like_comment.text = currentItem.commentsModel.likes.size.toString()
            holder.tv_nb_dislike_comment.text = currentItem.commentsModel.dislikes.size.toString()

            // Only the container and the quoted text have a gradient here, since the row has no
            // message text.
            if (!currentItem.loaded) {
                holder.ll_comment.setBackgroundResource(R.drawable.gradient_bg)
                holder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.gradient_bg)
            }

            // Same avatar preference order: small, medium, large.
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
            // Icons reflect the signed-in user's id in likes, dislikes and quotes.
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
                // Vote flow: fresh server read, toggle, save, then mirror locally only when the
                // save succeeds. Users with no "muted" key cannot vote.
                if (currentItem.commentsModel != null)
                {
                    var queryGroupComment : ParseQuery<CommentsModel>
                    if (ParseUser.getCurrentUser().has("muted"))
                    {
                        if (!ParseUser.getCurrentUser().getBoolean("muted")) {
                            var isQuote: Boolean = context.resources.getBoolean(R.bool.isQuote)
                            queryGroupComment = ParseQuery.getQuery("CommentsModel")
                            if (isQuote)
                                queryGroupComment.include("sender")
                            queryGroupComment.whereEqualTo("objectId", currentItem.commentsModel.objectId)
                            queryGroupComment.getFirstInBackground {
                                parseobject: CommentsModel?, e: ParseException? ->
                                if (e == null) {
                                    if (parseobject != null)
                                    {
                                        if (parseobject.likes.contains(ParseUser.getCurrentUser().objectId))
                                        {
                                            val index: Int = parseobject.likes.indexOf(ParseUser.getCurrentUser().objectId)
                                            parseobject.likes.removeAt(index)

                                            parseobject.saveInBackground{
                                                e: ParseException? ->
                                                if (e == null)
                                                {
                                                    (holder).iv_like_comment.setImageResource(R.drawable.like_gray)
                                                    currentItem.commentsModel.likes.removeAt(index)
                                                }
                                            }
                                        }
                                        else
                                        {
                                            // Liking removes the same user's dislike.
                                            parseobject.dislikes.remove(ParseUser.getCurrentUser().objectId)
                                            parseobject.likes.add(ParseUser.getCurrentUser().objectId)
                                            parseobject.saveInBackground {
                                                e: ParseException? ->
                                                if (e == null)
                                                {
                                                    (holder).iv_like_comment.setImageResource(R.drawable.like_thumb)
                                                    currentItem.commentsModel.likes.add(ParseUser.getCurrentUser().objectId)
                                                    currentItem.commentsModel.dislikes.remove(ParseUser.getCurrentUser().objectId)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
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
                // Dislike toggle with likes and dislikes swapped.
                if (currentItem.commentsModel != null)
                {
                    var queryGroupComment : ParseQuery<CommentsModel>
                    if (ParseUser.getCurrentUser().has("muted"))
                    {
                        if (!ParseUser.getCurrentUser().getBoolean("muted")) {
                            var isQuote: Boolean = context.resources.getBoolean(R.bool.isQuote)
                            queryGroupComment = ParseQuery.getQuery("CommentsModel")
                            if (isQuote)
                                queryGroupComment.include("sender")
                            queryGroupComment.whereEqualTo("objectId", currentItem.commentsModel.objectId)
                            queryGroupComment.getFirstInBackground {
                                parseobject: CommentsModel?, e: ParseException? ->
                                if (e == null) {
                                    if (parseobject != null)
                                    {
                                        if (parseobject.dislikes.contains(ParseUser.getCurrentUser().objectId))
                                        {
                                            val index: Int = parseobject.dislikes.indexOf(ParseUser.getCurrentUser().objectId)
                                            parseobject.dislikes.removeAt(index)

                                            parseobject.saveInBackground{
                                                e: ParseException? ->
                                                if (e == null)
                                                {
                                                    (holder).iv_dislike_comment.setImageResource(R.drawable.deslike)
                                                    currentItem.commentsModel.dislikes.removeAt(index)
                                                }
                                            }
                                        }
                                        else
                                        {
                                            // Disliking removes the same user's like.
                                            parseobject.likes.remove(ParseUser.getCurrentUser().objectId)
                                            parseobject.dislikes.add(ParseUser.getCurrentUser().objectId)
                                            parseobject.saveInBackground {
                                                e: ParseException? ->
                                                if (e == null)
                                                {
                                                    (holder).iv_dislike_comment.setImageResource(R.drawable.deslike_green)

                                                    currentItem.commentsModel.likes.remove(ParseUser.getCurrentUser().objectId)
                                                    currentItem.commentsModel.dislikes.add(ParseUser.getCurrentUser().objectId)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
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
                // The quote layout is chosen by the quoted type: text, image or video.
                if(currentItem.commentsModel.get("quote") as CommentsModel != null){
                    holder.ll_comment_header_quote.visibility = View.VISIBLE
                    holder.tv_comment_owner_name_quote_cell.visibility = View.VISIBLE
                    holder.ll_quote_cell.visibility = View.VISIBLE
                    holder.tv_comment_owner_name_quote_cell.text = (currentItem.commentsModel.getParseObject("quote") as CommentsModel).sender.pseudoName
                    if((currentItem.commentsModel.get("quote") as CommentsModel).type.equals("text")){
                        holder. ll_quote_cell.visibility = View.VISIBLE
                        holder.tv_comment_text_quote_cell.visibility = View.VISIBLE
                        holder.tv_comment_text_quote_cell.text = (currentItem.commentsModel.getParseObject("quote") as CommentsModel).comment
                        if (URLUtil.isValidUrl((currentItem.commentsModel.getParseObject("quote") as CommentsModel).comment)){
                            holder.ll_url_cell_quote.visibility = View.VISIBLE
                            holder.cs_url_preview_quote.visibility = View.VISIBLE
                            holder.ll_loading_url_quote.visibility = View.VISIBLE

                            val callback1 = object : LinkPreviewCallback {

                                override fun onPre() {

                                }

                                override fun onPos(sourceContent: SourceContent?, isNull: Boolean) {
                                    // Accepted when present and either not flagged null or still
                                    // carrying images.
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
                                        holder.ll_url_cell_quote.visibility = View.GONE
                                    }
                                    // The loading indicator is hidden after every crawl.
                                    holder.ll_loading_url_quote.visibility = View.GONE
                                }
                            }

                            val crawler = TextCrawler()
                            crawler.makePreview(callback1, (currentItem.commentsModel.get("quote") as CommentsModel).comment)
                        }
                    }else if((currentItem.commentsModel.get("quote") as CommentsModel).type.equals("image")){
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
            // Popup launch with the quoted comment, or null.
            holder.ll_quote_cell.setOnClickListener { v ->
                val intent = Intent(context, CommentPopUpActivity::class.java)
                CommentPopUpActivity.quotedComment = currentItem.commentsModel.quote as ParseObject?
                context.startActivity(intent)
            }
            // A bitmap on the model is shown without any download. Otherwise the image loads from
            // url.
            if (currentItem.commentsModel.bitmap != null) {
                holder.iv_msg_img.setImageBitmap(currentItem.commentsModel.bitmap)
                // first tap hides the header, the next one opens the image viewer
                holder.iv_msg_img.setOnClickListener {
                    // The first tap hides the header; later taps open the viewer with url.
                    if (!headerInVisible) {
                        holder.ll_comment_header.visibility = View.GONE
                        headerInVisible = true
                    }
                    else {
                        val intent = Intent(context, CommentsImageViewer::class.java)
                        CommentsImageViewer.image_url = currentItem.commentsModel.url
                        context.startActivity(intent)
                    }
                }

                // With a bitmap, the long press copies the comment text.
                holder.iv_msg_img.setOnLongClickListener {
                    if (ParseUser.getCurrentUser() != null) {
                        if (!ParseUser.getCurrentUser().getBoolean("muted")) {
                            val clipboard = holder.iv_msg_img.context.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            val clip = ClipData.newPlainText("TextComment", currentItem.commentsModel.comment)
                            clipboard.setPrimaryClip(clip)

                            if (ShootApplication.ft == null)
                                ShootApplication.ft = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")

                            var t = Toast.makeText(context, "\"" + currentItem.commentsModel.comment + "\" copied", Toast.LENGTH_LONG)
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
                        Toast.makeText(context, "You have to be connected", Toast.LENGTH_LONG).show()
                    }
                    true
                }
            }
            else {
                // With no bitmap, the image is loaded from url.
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
                    ImageLoader.getInstance().displayImage(currentItem.commentsModel.url, holder.iv_msg_img, options)
                }
                // first tap hides the header, the next one opens the image viewer
                holder.iv_msg_img.setOnClickListener {
                    if (!headerInVisible) {
                        holder.ll_comment_header.visibility = View.GONE
                        headerInVisible = true
                    }
                    else {
                        val intent = Intent(context, CommentsImageViewer::class.java)
                        CommentsImageViewer.image_url = currentItem.commentsModel.url
                        context.startActivity(intent)
                    }
                }

                // With no bitmap, the long press copies the url.
                holder.iv_msg_img.setOnLongClickListener {
                    if (ParseUser.getCurrentUser() != null) {
                        if (!ParseUser.getCurrentUser().getBoolean("muted")) {
                            val clipboard = holder.iv_msg_img.context.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            val clip = ClipData.newPlainText("TextComment", currentItem.commentsModel.url)
                            clipboard.setPrimaryClip(clip)

                            if (ShootApplication.ft == null)
                                ShootApplication.ft = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")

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
                        Toast.makeText(context, "You have to be connected", Toast.LENGTH_LONG).show()
                    }
                    true
                }
            }

            // Profile routing by sender objectId, the same as in the other rows.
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
            // The same-sender test is computed in one expression. When true, the header is hidden.
            var lastMsg: Boolean = (position+1) < listItems.size && currentItem.commentsModel.sender.objectId.equals(listItems[position + 1].commentsModel.sender.objectId)
            if (lastMsg) {
                holder.ll_comment_header.visibility = View.GONE
            }
            holder.tv_comment_owner_name.typeface = tf
            holder.tv_nb_like_comment.typeface = tf
            holder.tv_nb_dislike_comment.typeface = tf
            holder.tv_time_comment.typeface = tf
            holder.tv_comment_owner_name.text = currentItem.commentsModel.sender.pseudoName
            if (currentItem.commentsModel.createdAt != null)
                holder.tv_time_comment.text = initDateText(currentItem.commentsModel.createdAt)
            else
                holder.tv_time_comment.text = ""
            holder.tv_nb_like_comment.text = currentItem.commentsModel.likes.size.toString()
            holder.tv_nb_dislike_comment.text = currentItem.commentsModel.dislikes.size.toString()

            if (!currentItem.loaded) {
                holder.ll_comment.setBackgroundResource(R.drawable.gradient_bg)
                holder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.gradient_bg)
                // Link rows also put the gradient on the title view while loaded is false.
                holder.tv_url_title_text.setBackgroundResource(R.drawable.gradient_bg)
            }

            // Same avatar preference order: small, medium, large.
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
            // Icons are set only for a signed-in user.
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
                // Vote flow: fresh server read, toggle, save, then a local mirror only when the
                // save succeeds.
                if (currentItem.commentsModel != null)
                {
                    var queryGroupComment : ParseQuery<CommentsModel>
                    if (ParseUser.getCurrentUser().has("muted"))
                    {
                        if (!ParseUser.getCurrentUser().getBoolean("muted")) {
                            var isQuote: Boolean = context.resources.getBoolean(R.bool.isQuote)
                            queryGroupComment = ParseQuery.getQuery("CommentsModel")
                            if (isQuote)
                                queryGroupComment.include("sender")
                            queryGroupComment.whereEqualTo("objectId", currentItem.commentsModel.objectId)
                            queryGroupComment.getFirstInBackground {
                                parseobject: CommentsModel?, e: ParseException? ->
                                if (e == null) {
                                    if (parseobject != null)
                                    {
                                        if (parseobject.likes.contains(ParseUser.getCurrentUser().objectId))
                                        {
                                            val index: Int = parseobject.likes.indexOf(ParseUser.getCurrentUser().objectId)
                                            parseobject.likes.removeAt(index)

                                            parseobject.saveInBackground{
                                                e: ParseException? ->
                                                if (e == null)
                                                {
                                                    (holder).iv_like_comment.setImageResource(R.drawable.like_gray)
                                                    currentItem.commentsModel.likes.removeAt(index)
                                                }
                                            }
                                        }
                                        else
                                        {
                                            // Liking removes the same user's dislike.
                                            parseobject.dislikes.remove(ParseUser.getCurrentUser().objectId)
                                            parseobject.likes.add(ParseUser.getCurrentUser().objectId)
                                            parseobject.saveInBackground {
                                                e: ParseException? ->
                                                if (e == null)
                                                {
                                                    (holder).iv_like_comment.setImageResource(R.drawable.like_thumb)
                                                    currentItem.commentsModel.likes.add(ParseUser.getCurrentUser().objectId)
                                                    currentItem.commentsModel.dislikes.remove(ParseUser.getCurrentUser().objectId)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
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
                // Dislike toggle mirroring the like handler.
                if (currentItem.commentsModel != null)
                {
                    var queryGroupComment : ParseQuery<CommentsModel>
                    if (ParseUser.getCurrentUser().has("muted"))
                    {
                        if (!ParseUser.getCurrentUser().getBoolean("muted")) {
                            var isQuote: Boolean = context.resources.getBoolean(R.bool.isQuote)
                            queryGroupComment = ParseQuery.getQuery("CommentsModel")
                            if (isQuote)
                                queryGroupComment.include("sender")
                            queryGroupComment.whereEqualTo("objectId", currentItem.commentsModel.objectId)
                            queryGroupComment.getFirstInBackground {
                                parseobject: CommentsModel?, e: ParseException? ->
                                if (e == null) {
                                    if (parseobject != null)
                                    {
                                        if (parseobject.dislikes.contains(ParseUser.getCurrentUser().objectId))
                                        {
                                            val index: Int = parseobject.dislikes.indexOf(ParseUser.getCurrentUser().objectId)
                                            parseobject.dislikes.removeAt(index)

                                            parseobject.saveInBackground{
                                                e: ParseException? ->
                                                if (e == null)
                                                {
                                                    (holder).iv_dislike_comment.setImageResource(R.drawable.deslike)
                                                    currentItem.commentsModel.dislikes.removeAt(index)
                                                }
                                            }
                                        }
                                        else
                                        {
                                            // Disliking removes the same user's like.
                                            parseobject.likes.remove(ParseUser.getCurrentUser().objectId)
                                            parseobject.dislikes.add(ParseUser.getCurrentUser().objectId)
                                            parseobject.saveInBackground {
                                                e: ParseException? ->
                                                if (e == null)
                                                {
                                                    (holder).iv_dislike_comment.setImageResource(R.drawable.deslike_green)

                                                    currentItem.commentsModel.likes.remove(ParseUser.getCurrentUser().objectId)
                                                    currentItem.commentsModel.dislikes.add(ParseUser.getCurrentUser().objectId)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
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
                // Quote rendering keyed by the quoted type: text, image or video.
                if(currentItem.commentsModel.get("quote") as CommentsModel != null){
                    holder.ll_comment_header_quote.visibility = View.VISIBLE
                    holder.tv_comment_owner_name_quote_cell.visibility = View.VISIBLE
                    holder.ll_quote_cell.visibility = View.VISIBLE
                    holder.tv_comment_owner_name_quote_cell.text = (currentItem.commentsModel.getParseObject("quote") as CommentsModel).sender.pseudoName
                    if((currentItem.commentsModel.get("quote") as CommentsModel).type.equals("text")){
                        holder. ll_quote_cell.visibility = View.VISIBLE
                        holder.tv_comment_text_quote_cell.visibility = View.VISIBLE
                        holder.tv_comment_text_quote_cell.text = (currentItem.commentsModel.getParseObject("quote") as CommentsModel).comment
                        if (URLUtil.isValidUrl((currentItem.commentsModel.getParseObject("quote") as CommentsModel).comment)){
                            holder.ll_url_cell_quote.visibility = View.VISIBLE
                            holder.cs_url_preview_quote.visibility = View.VISIBLE
                            holder.ll_loading_url_quote.visibility = View.VISIBLE

                            val callback1 = object : LinkPreviewCallback {

                                override fun onPre() {

                                }

                                override fun onPos(sourceContent: SourceContent?, isNull: Boolean) {
                                    // Accepted when present and either not flagged null or still
                                    // carrying images.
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
                                        holder.ll_url_cell_quote.visibility = View.GONE
                                    }
                                    // The loading indicator is hidden after every crawl.
                                    holder.ll_loading_url_quote.visibility = View.GONE
                                }
                            }

                            val crawler = TextCrawler()
                            crawler.makePreview(callback1, (currentItem.commentsModel.get("quote") as CommentsModel).comment)
                        }
                    }else if((currentItem.commentsModel.get("quote") as CommentsModel).type.equals("image")){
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

            // Popup launch with the quoted comment, or null.
            holder.ll_quote_cell.setOnClickListener { v ->
                val intent = Intent(context, CommentPopUpActivity::class.java)
                CommentPopUpActivity.quotedComment = currentItem.commentsModel.quote as ParseObject?
                context.startActivity(intent)
            }
            holder.tv_nb_like_comment.typeface = tf
            holder.tv_nb_dislike_comment.typeface = tf
            // The card for the message's own link is crawled only when the whole comment is a
            // valid URL. This path has no loading indicator.
            if (URLUtil.isValidUrl(currentItem.commentsModel.comment)){
                val callback1 = object : LinkPreviewCallback {

                    override fun onPre() {

                    }

                    override fun onPos(sourceContent: SourceContent?, isNull: Boolean) {
                        // A result is accepted when present and either not flagged null or still
                        // carrying images.
                        if (sourceContent != null && (!isNull || sourceContent.images.size > 0)) {
                            val url = sourceContent.canonicalUrl
                            // An empty title or description hides its view.
                            if (sourceContent.title.isNotEmpty())
                                holder.tv_url_title_text.text = sourceContent.title
                            else
                                holder.tv_url_title_text.visibility = View.GONE
                            if (sourceContent.description.isNotEmpty())
                                holder.tv_url_description_text.text = sourceContent.description
                            else
                                holder.tv_url_description_text.visibility = View.GONE
                            val cleanedURL = url.replaceFirst("^(http?:\\/\\/)?(www\\.)?([a-zA-Z0-9]+)\\.[a-z]+\\/?$".toRegex(), "")
                            holder.tv_url_link_text.text = cleanedURL
                            // Only the first image is used; with none, the image view is hidden.
                            if(sourceContent.images.size > 0) {
                                ImageLoader.getInstance().displayImage(sourceContent.images[0], holder.iv_url_img)
                            } else {
                                holder.iv_url_img.visibility = View.GONE
                            }
                        }
                        else {
                            // With no usable result, the card views are left as they are; the only
                            // effect is the log line.
                            Log.d("URL", "no link")
                        }
                    }
                }

                val crawler = TextCrawler()
                crawler.makePreview(callback1, currentItem.commentsModel.comment)
            }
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
            // Opens the comment itself as the link, whether or not the preview loaded.
            holder.ll_url_cell.setOnClickListener {
                var url: String
                if (!currentItem.commentsModel.comment.startsWith("http://") && !currentItem.commentsModel.comment.startsWith("https://"))
                    url = "http://" + currentItem.commentsModel.comment
                else
                    url = currentItem.commentsModel.comment
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                context.startActivity(intent)
            }

        }
        else if (holder is UrlOthersViewHolder) {
            // Same-sender test in one expression; when true, the header is hidden.
            var lastMsg: Boolean = (position+1) < listItems.size && currentItem.commentsModel.sender.objectId.equals(listItems[position + 1].commentsModel.sender.objectId)
            if (lastMsg) {
                holder.ll_comment_header.visibility = View.GONE
            }
            holder.tv_comment_owner_name.typeface = tf
            holder.tv_nb_like_comment.typeface = tf
            holder.tv_nb_dislike_comment.typeface = tf
            holder.tv_time_comment.typeface = tf
            holder.tv_comment_owner_name.text = currentItem.commentsModel.sender.pseudoName
            if (currentItem.commentsModel.createdAt != null)
                holder.tv_time_comment.text = initDateText(currentItem.commentsModel.createdAt)
            else
                holder.tv_time_comment.text = ""
            holder.tv_nb_like_comment.text = currentItem.commentsModel.likes.size.toString()
            holder.tv_nb_dislike_comment.text = currentItem.commentsModel.dislikes.size.toString()

            if (!currentItem.loaded) {
                holder.ll_comment.setBackgroundResource(R.drawable.gradient_bg)
                holder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.gradient_bg)
                // The title view also gets the gradient while loaded is false.
                holder.tv_url_title_text.setBackgroundResource(R.drawable.gradient_bg)
            }


            // Same avatar preference order: small, medium, large.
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
            // Icons are set only for a signed-in user.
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
                // Vote flow: fresh server read, toggle, save, then a local mirror only when the
                // save succeeds.
                if (currentItem.commentsModel != null)
                {
                    var queryGroupComment : ParseQuery<CommentsModel>
                    if (ParseUser.getCurrentUser().has("muted"))
                    {
                        if (!ParseUser.getCurrentUser().getBoolean("muted")) {
                            var isQuote: Boolean = context.resources.getBoolean(R.bool.isQuote)
                            queryGroupComment = ParseQuery.getQuery("CommentsModel")
                            if (isQuote)
                                queryGroupComment.include("sender")
                            queryGroupComment.whereEqualTo("objectId", currentItem.commentsModel.objectId)
                            queryGroupComment.getFirstInBackground {
                                parseobject: CommentsModel?, e: ParseException? ->
                                if (e == null) {
                                    if (parseobject != null)
                                    {
                                        if (parseobject.likes.contains(ParseUser.getCurrentUser().objectId))
                                        {
                                            val index: Int = parseobject.likes.indexOf(ParseUser.getCurrentUser().objectId)
                                            parseobject.likes.removeAt(index)

                                            parseobject.saveInBackground{
                                                e: ParseException? ->
                                                if (e == null)
                                                {
                                                    (holder).iv_like_comment.setImageResource(R.drawable.like_gray)
                                                    currentItem.commentsModel.likes.removeAt(index)
                                                }
                                            }
                                        }
                                        else
                                        {
                                            // Liking removes the same user's dislike.
                                            parseobject.dislikes.remove(ParseUser.getCurrentUser().objectId)
                                            parseobject.likes.add(ParseUser.getCurrentUser().objectId)
                                            parseobject.saveInBackground {
                                                e: ParseException? ->
                                                if (e == null)
                                                {
                                                    (holder).iv_like_comment.setImageResource(R.drawable.like_thumb)
                                                    currentItem.commentsModel.likes.add(ParseUser.getCurrentUser().objectId)
                                                    currentItem.commentsModel.dislikes.remove(ParseUser.getCurrentUser().objectId)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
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
                // Dislike toggle mirroring the like handler.
                if (currentItem.commentsModel != null)
                {
                    var queryGroupComment : ParseQuery<CommentsModel>
                    if (ParseUser.getCurrentUser().has("muted"))
                    {
                        if (!ParseUser.getCurrentUser().getBoolean("muted")) {
                            var isQuote: Boolean = context.resources.getBoolean(R.bool.isQuote)
                            queryGroupComment = ParseQuery.getQuery("CommentsModel")
                            if (isQuote)
                                queryGroupComment.include("sender")
                            queryGroupComment.whereEqualTo("objectId", currentItem.commentsModel.objectId)
                            queryGroupComment.getFirstInBackground {
                                parseobject: CommentsModel?, e: ParseException? ->
                                if (e == null) {
                                    if (parseobject != null)
                                    {
                                        if (parseobject.dislikes.contains(ParseUser.getCurrentUser().objectId))
                                        {
                                            val index: Int = parseobject.dislikes.indexOf(ParseUser.getCurrentUser().objectId)
                                            parseobject.dislikes.removeAt(index)

                                            parseobject.saveInBackground{
                                                e: ParseException? ->
                                                if (e == null)
                                                {
                                                    (holder).iv_dislike_comment.setImageResource(R.drawable.deslike)
                                                    currentItem.commentsModel.dislikes.removeAt(index)
                                                }
                                            }
                                        }
                                        else
                                        {
                                            // Disliking removes the same user's like.
                                            parseobject.likes.remove(ParseUser.getCurrentUser().objectId)
                                            parseobject.dislikes.add(ParseUser.getCurrentUser().objectId)
                                            parseobject.saveInBackground {
                                                e: ParseException? ->
                                                if (e == null)
                                                {
                                                    (holder).iv_dislike_comment.setImageResource(R.drawable.deslike_green)

                                                    currentItem.commentsModel.likes.remove(ParseUser.getCurrentUser().objectId)
                                                    currentItem.commentsModel.dislikes.add(ParseUser.getCurrentUser().objectId)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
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
                // Quote rendering keyed by the quoted type.
                if(currentItem.commentsModel.get("quote") as CommentsModel != null){
                    holder.ll_comment_header_quote.visibility = View.VISIBLE
                    holder.tv_comment_owner_name_quote_cell.visibility = View.VISIBLE
                    holder.ll_quote_cell.visibility = View.VISIBLE
                    holder.tv_comment_owner_name_quote_cell.text = (currentItem.commentsModel.getParseObject("quote") as CommentsModel).sender.pseudoName
                    if((currentItem.commentsModel.get("quote") as CommentsModel).type.equals("text")){
                        holder. ll_quote_cell.visibility = View.VISIBLE
                        holder.tv_comment_text_quote_cell.visibility = View.VISIBLE
                        holder.tv_comment_text_quote_cell.text = (currentItem.commentsModel.getParseObject("quote") as CommentsModel).comment
                        if (URLUtil.isValidUrl((currentItem.commentsModel.getParseObject("quote") as CommentsModel).comment)){
                            holder.ll_url_cell_quote.visibility = View.VISIBLE
                            holder.cs_url_preview_quote.visibility = View.VISIBLE
                            holder.ll_loading_url_quote.visibility = View.VISIBLE

                            val callback1 = object : LinkPreviewCallback {

                                override fun onPre() {

                                }

                                override fun onPos(sourceContent: SourceContent?, isNull: Boolean) {
                                    // Accepted when present and either not flagged null or still
                                    // carrying images.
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
                                        holder.ll_url_cell_quote.visibility = View.GONE
                                    }
                                    // The loading indicator is hidden after every crawl.
                                    holder.ll_loading_url_quote.visibility = View.GONE
                                }
                            }

                            val crawler = TextCrawler()
                            crawler.makePreview(callback1, (currentItem.commentsModel.get("quote") as CommentsModel).comment)
                        }
                    }else if((currentItem.commentsModel.get("quote") as CommentsModel).type.equals("image")){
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
            // Popup launch with the quoted comment, or null.
            holder.ll_quote_cell.setOnClickListener { v ->
                val intent = Intent(context, CommentPopUpActivity::class.java)
                CommentPopUpActivity.quotedComment = currentItem.commentsModel.quote as ParseObject?
                context.startActivity(intent)
            }
            holder.tv_nb_like_comment.typeface = tf
            holder.tv_nb_dislike_comment.typeface = tf
            // The comment's own link preview is crawled only for a valid URL. On failure, only a
            // log line is written.
            if (URLUtil.isValidUrl(currentItem.commentsModel.comment)){
                val callback1 = object : LinkPreviewCallback {

                    override fun onPre() {

                    }

                    override fun onPos(sourceContent: SourceContent?, isNull: Boolean) {
                        if (sourceContent != null && (!isNull || sourceContent.images.size > 0)) {
                            val url = sourceContent.canonicalUrl
                            if (sourceContent.title.isNotEmpty())
                                holder.tv_url_title_text.text = sourceContent.title
                            else
                                holder.tv_url_title_text.visibility = View.GONE
                            if (sourceContent.description.isNotEmpty())
                                holder.tv_url_description_text.text = sourceContent.description
                            else
                                holder.tv_url_description_text.visibility = View.GONE
                            val cleanedURL = url.replaceFirst("^(http?:\\/\\/)?(www\\.)?([a-zA-Z0-9]+)\\.[a-z]+\\/?$".toRegex(), "")
                            holder.tv_url_link_text.text = cleanedURL
                            // Only the first image is used; with none, the image view is hidden.
                            if(sourceContent.images.size > 0) {
                                ImageLoader.getInstance().displayImage(sourceContent.images[0], holder.iv_url_img)
                            } else {
                                holder.iv_url_img.visibility = View.GONE
                            }
                        }
                        else {
                            Log.d("URL", "no link")
                        }
                    }
                }

                val crawler = TextCrawler()
                crawler.makePreview(callback1, currentItem.commentsModel.comment)
            }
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
            holder.ll_url_cell.setOnClickListener {
                var url: String
                if (!currentItem.commentsModel.comment.startsWith("http://") && !currentItem.commentsModel.comment.startsWith("https://"))
                    url = "http://" + currentItem.commentsModel.comment
                else
                    url = currentItem.commentsModel.comment
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                context.startActivity(intent)
            }

        }
        else if (holder is VidMeViewHolder) {
            // hide the header when the next message comes from the same sender
            var lastMsg = false
            // Same-sender rule. lastMsg also tells the tap handler that the header is already
            // hidden.
            if ((position+1) < listItems.size && currentItem.commentsModel.sender.objectId.equals(listItems[position + 1].commentsModel.sender.objectId)) {
                holder.ll_comment_header.visibility = View.GONE
                lastMsg = true
            }
            holder.tv_comment_owner_name.typeface = tf
            holder.tv_nb_like_comment.typeface = tf
            holder.tv_nb_dislike_comment.typeface = tf
            holder.tv_time_comment.typeface = tf
            holder.tv_comment_owner_name.text = currentItem.commentsModel.sender.pseudoName
            if (currentItem.commentsModel.createdAt != null)
                holder.tv_time_comment.text = initDateText(currentItem.commentsModel.createdAt)
            else
                holder.tv_time_comment.text = ""
            holder.tv_nb_like_comment.text = currentItem.commentsModel.likes.size.toString()
            holder.tv_nb_dislike_comment.text = currentItem.commentsModel.dislikes.size.toString()

            // Only the container and the quoted text get the gradient while loaded is false.
            if (!currentItem.loaded) {
                holder.ll_comment.setBackgroundResource(R.drawable.gradient_bg)
                holder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.gradient_bg)
            }

            // Same avatar preference order: small, medium, large.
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
            // Icons are set only for a signed-in user.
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
                // Vote flow: fresh server read, toggle, save, then a local mirror only when the
                // save succeeds.
                if (currentItem.commentsModel != null)
                {
                    var queryGroupComment : ParseQuery<CommentsModel>
                    if (ParseUser.getCurrentUser().has("muted"))
                    {
                        if (!ParseUser.getCurrentUser().getBoolean("muted")) {
                            println(currentItem.commentsModel)
                            var isQuote: Boolean = context.resources.getBoolean(R.bool.isQuote)
                            queryGroupComment = ParseQuery.getQuery("CommentsModel")
                            if (isQuote)
                                queryGroupComment.include("sender")
                            queryGroupComment.whereEqualTo("objectId", currentItem.commentsModel.objectId)
                            queryGroupComment.getFirstInBackground {
                                parseobject: CommentsModel?, e: ParseException? ->
                                if (e == null) {
                                    if (parseobject != null)
                                    {
                                        if (parseobject.likes.contains(ParseUser.getCurrentUser().objectId))
                                        {
                                            val index: Int = parseobject.likes.indexOf(ParseUser.getCurrentUser().objectId)
                                            parseobject.likes.removeAt(index)

                                            parseobject.saveInBackground{
                                                e: ParseException? ->
                                                if (e == null)
                                                {
                                                    (holder).iv_like_comment.setImageResource(R.drawable.like_gray)
                                                    currentItem.commentsModel.likes.removeAt(index)
                                                }
                                            }
                                        }
                                        else
                                        {
                                            // Liking removes the same user's dislike.
                                            parseobject.dislikes.remove(ParseUser.getCurrentUser().objectId)
                                            parseobject.likes.add(ParseUser.getCurrentUser().objectId)
                                            parseobject.saveInBackground {
                                                e: ParseException? ->
                                                if (e == null)
                                                {
                                                    (holder).iv_like_comment.setImageResource(R.drawable.like_thumb)
                                                    currentItem.commentsModel.likes.add(ParseUser.getCurrentUser().objectId)
                                                    currentItem.commentsModel.dislikes.remove(ParseUser.getCurrentUser().objectId)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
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
                // Dislike toggle mirroring the like handler.
                if (currentItem.commentsModel != null)
                {
                    var queryGroupComment : ParseQuery<CommentsModel>
                    if (ParseUser.getCurrentUser().has("muted"))
                    {
                        if (!ParseUser.getCurrentUser().getBoolean("muted")) {
                            var isQuote: Boolean = context.resources.getBoolean(R.bool.isQuote)
                            queryGroupComment = ParseQuery.getQuery("CommentsModel")
                            if (isQuote)
                                queryGroupComment.include("sender")
                            queryGroupComment.whereEqualTo("objectId", currentItem.commentsModel.objectId)
                            queryGroupComment.getFirstInBackground {
                                parseobject: CommentsModel?, e: ParseException? ->
                                if (e == null) {
                                    if (parseobject != null)
                                    {
                                        if (parseobject.dislikes.contains(ParseUser.getCurrentUser().objectId))
                                        {
                                            val index: Int = parseobject.dislikes.indexOf(ParseUser.getCurrentUser().objectId)
                                            parseobject.dislikes.removeAt(index)

                                            parseobject.saveInBackground{
                                                e: ParseException? ->
                                                if (e == null)
                                                {
                                                    (holder).iv_dislike_comment.setImageResource(R.drawable.deslike)
                                                    currentItem.commentsModel.dislikes.removeAt(index)
                                                }
                                            }
                                        }
                                        else
                                        {
                                            // Disliking removes the same user's like.
                                            parseobject.likes.remove(ParseUser.getCurrentUser().objectId)
                                            parseobject.dislikes.add(ParseUser.getCurrentUser().objectId)
                                            parseobject.saveInBackground {
                                                e: ParseException? ->
                                                if (e == null)
                                                {
                                                    (holder).iv_dislike_comment.setImageResource(R.drawable.deslike_green)

                                                    currentItem.commentsModel.likes.remove(ParseUser.getCurrentUser().objectId)
                                                    currentItem.commentsModel.dislikes.add(ParseUser.getCurrentUser().objectId)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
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
                // Quote rendering keyed by the quoted type.
                if(currentItem.commentsModel.get("quote") as CommentsModel != null){
                    holder.ll_comment_header_quote.visibility = View.VISIBLE
                    holder.tv_comment_owner_name_quote_cell.visibility = View.VISIBLE
                    holder.ll_quote_cell.visibility = View.VISIBLE
                    holder.tv_comment_owner_name_quote_cell.text = (currentItem.commentsModel.getParseObject("quote") as CommentsModel).sender.pseudoName
                    if((currentItem.commentsModel.get("quote") as CommentsModel).type.equals("text")){
                        holder. ll_quote_cell.visibility = View.VISIBLE
                        holder.tv_comment_text_quote_cell.visibility = View.VISIBLE
                        holder.tv_comment_text_quote_cell.text = (currentItem.commentsModel.getParseObject("quote") as CommentsModel).comment
                        if (URLUtil.isValidUrl((currentItem.commentsModel.getParseObject("quote") as CommentsModel).comment)){
                            holder.ll_url_cell_quote.visibility = View.VISIBLE
                            holder.cs_url_preview_quote.visibility = View.VISIBLE
                            holder.ll_loading_url_quote.visibility = View.VISIBLE

                            val callback1 = object : LinkPreviewCallback {

                                override fun onPre() {

                                }

                                override fun onPos(sourceContent: SourceContent?, isNull: Boolean) {
                                    // Accepted when present and either not flagged null or still
                                    // carrying images.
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
                                        holder.ll_url_cell_quote.visibility = View.GONE
                                    }
                                    // The loading indicator is hidden after every crawl.
                                    holder.ll_loading_url_quote.visibility = View.GONE
                                }
                            }

                            val crawler = TextCrawler()
                            crawler.makePreview(callback1, (currentItem.commentsModel.get("quote") as CommentsModel).comment)
                        }
                    }else if((currentItem.commentsModel.get("quote") as CommentsModel).type.equals("image")){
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
            // Popup launch with the quoted comment, or null.
            holder.ll_quote_cell.setOnClickListener { v ->
                val intent = Intent(context, CommentPopUpActivity::class.java)
                CommentPopUpActivity.quotedComment = currentItem.commentsModel.quote as ParseObject?
                context.startActivity(intent)
            }
            // The video row shows the thumbnail image. The video itself is only reached through
            // the play button.
            if (ShootApplication.options != null) {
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
                ImageLoader.getInstance().displayImage(currentItem.commentsModel.thumbnail, holder.iv_msg_img, options)
            }
            // A tap on the thumbnail only hides the header; it never starts playback.
            holder.iv_msg_img.setOnClickListener {
                if (!lastMsg) {
                    holder.ll_comment_header.visibility = View.GONE
                    lastMsg = true
                }
            }

            // Long-pressing the thumbnail copies the comment text.
            holder.iv_msg_img.setOnLongClickListener {
                if (ParseUser.getCurrentUser() != null) {
                    if (!ParseUser.getCurrentUser().getBoolean("muted")) {
                        val clipboard = holder.iv_msg_img.context.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val clip = ClipData.newPlainText("TextComment", currentItem.commentsModel.comment)
                        clipboard.setPrimaryClip(clip)

                        if (ShootApplication.ft == null)
                            ShootApplication.ft = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")

                        var t = Toast.makeText(context, "\"" + currentItem.commentsModel.thumbnail + "\" copied", Toast.LENGTH_LONG)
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
                    Toast.makeText(context, "You have to be connected", Toast.LENGTH_LONG).show()
                }
                // Consumes the long press, so the tap handler does not also run.
                true
            }
            holder.iv_play.setOnClickListener {
                val intent = Intent(android.content.Intent.ACTION_VIEW)
                intent.setDataAndType(Uri.parse(currentItem.commentsModel.url), "video/*")
                context.startActivity(intent)
            }
            // Profile routing by sender objectId, the same as in the other rows.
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
            // Same-sender rule. lastMsg marks the header as already hidden.
            if ((position+1) < listItems.size && currentItem.commentsModel.sender.objectId.equals(listItems[position + 1].commentsModel.sender.objectId)) {
                holder.ll_comment_header.visibility = View.GONE
                lastMsg = true
            }
            holder.tv_comment_owner_name.typeface = tf
            holder.tv_nb_like_comment.typeface = tf
            holder.tv_nb_dislike_comment.typeface = tf
            holder.tv_time_comment.typeface = tf
            holder.tv_comment_owner_name.text = currentItem.commentsModel.sender.pseudoName
            if (currentItem.commentsModel.createdAt != null)
                holder.tv_time_comment.text = initDateText(currentItem.commentsModel.createdAt)
            else
                holder.tv_time_comment.text = ""
            holder.tv_nb_like_comment.text = currentItem.commentsModel.likes.size.toString()
            holder.tv_nb_dislike_comment.text = currentItem.commentsModel.dislikes.size.toString()

            // Only the container and the quoted text get the gradient while loaded is false.
            if (!currentItem.loaded) {
                holder.ll_comment.setBackgroundResource(R.drawable.gradient_bg)
                holder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.gradient_bg)
            }

            // Same avatar preference order: small, medium, large.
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
            // Icons are set only for a signed-in user.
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
                // Vote flow: fresh server read, toggle, save, then a local mirror only when the
                // save succeeds.
                if (currentItem.commentsModel != null)
                {
                    var queryGroupComment : ParseQuery<CommentsModel>
                    if (ParseUser.getCurrentUser().has("muted"))
                    {
                        if (!ParseUser.getCurrentUser().getBoolean("muted")) {
                            var isQuote: Boolean = context.resources.getBoolean(R.bool.isQuote)
                            queryGroupComment = ParseQuery.getQuery("CommentsModel")
                            if (isQuote)
                                queryGroupComment.include("sender")
                            queryGroupComment.whereEqualTo("objectId", currentItem.commentsModel.objectId)
                            queryGroupComment.getFirstInBackground {
                                parseobject: CommentsModel?, e: ParseException? ->
                                if (e == null) {
                                    if (parseobject != null)
                                    {
                                        if (parseobject.likes.contains(ParseUser.getCurrentUser().objectId))
                                        {
                                            val index: Int = parseobject.likes.indexOf(ParseUser.getCurrentUser().objectId)
                                            parseobject.likes.removeAt(index)

                                            parseobject.saveInBackground{
                                                e: ParseException? ->
                                                if (e == null)
                                                {
                                                    (holder).iv_like_comment.setImageResource(R.drawable.like_gray)
                                                    currentItem.commentsModel.likes.removeAt(index)
                                                }
                                            }
                                        }
                                        else
                                        {
                                            // Liking removes the same user's dislike.
                                            parseobject.dislikes.remove(ParseUser.getCurrentUser().objectId)
                                            parseobject.likes.add(ParseUser.getCurrentUser().objectId)
                                            parseobject.saveInBackground {
                                                e: ParseException? ->
                                                if (e == null)
                                                {
                                                    (holder).iv_like_comment.setImageResource(R.drawable.like_thumb)
                                                    currentItem.commentsModel.likes.add(ParseUser.getCurrentUser().objectId)
                                                    currentItem.commentsModel.dislikes.remove(ParseUser.getCurrentUser().objectId)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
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
                // Dislike toggle mirroring the like handler.
                if (currentItem.commentsModel != null)
                {
                    var queryGroupComment : ParseQuery<CommentsModel>
                    if (ParseUser.getCurrentUser().has("muted"))
                    {
                        if (!ParseUser.getCurrentUser().getBoolean("muted")) {
                            var isQuote: Boolean = context.resources.getBoolean(R.bool.isQuote)
                            queryGroupComment = ParseQuery.getQuery("CommentsModel")
                            if (isQuote)
                                queryGroupComment.include("sender")
                            queryGroupComment.whereEqualTo("objectId", currentItem.commentsModel.objectId)
                            queryGroupComment.getFirstInBackground {
                                parseobject: CommentsModel?, e: ParseException? ->
                                if (e == null) {
                                    if (parseobject != null)
                                    {
                                        if (parseobject.dislikes.contains(ParseUser.getCurrentUser().objectId))
                                        {
                                            val index: Int = parseobject.dislikes.indexOf(ParseUser.getCurrentUser().objectId)
                                            parseobject.dislikes.removeAt(index)

                                            parseobject.saveInBackground{
                                                e: ParseException? ->
                                                if (e == null)
                                                {
                                                    (holder).iv_dislike_comment.setImageResource(R.drawable.deslike)
                                                    currentItem.commentsModel.dislikes.removeAt(index)
                                                }
                                            }
                                        }
                                        else
                                        {
                                            // Disliking removes the same user's like.
                                            parseobject.likes.remove(ParseUser.getCurrentUser().objectId)
                                            parseobject.dislikes.add(ParseUser.getCurrentUser().objectId)
                                            parseobject.saveInBackground {
                                                e: ParseException? ->
                                                if (e == null)
                                                {
                                                    (holder).iv_dislike_comment.setImageResource(R.drawable.deslike_green)

                                                    currentItem.commentsModel.likes.remove(ParseUser.getCurrentUser().objectId)
                                                    currentItem.commentsModel.dislikes.add(ParseUser.getCurrentUser().objectId)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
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
                // Quote rendering keyed by the quoted type.
                if(currentItem.commentsModel.get("quote") as CommentsModel != null){
                    holder.ll_comment_header_quote.visibility = View.VISIBLE
                    holder.tv_comment_owner_name_quote_cell.visibility = View.VISIBLE
                    holder.ll_quote_cell.visibility = View.VISIBLE
                    holder.tv_comment_owner_name_quote_cell.text = (currentItem.commentsModel.getParseObject("quote") as CommentsModel).sender.pseudoName
                    if((currentItem.commentsModel.get("quote") as CommentsModel).type.equals("text")){
                        holder. ll_quote_cell.visibility = View.VISIBLE
                        holder.tv_comment_text_quote_cell.visibility = View.VISIBLE
                        holder.tv_comment_text_quote_cell.text = (currentItem.commentsModel.getParseObject("quote") as CommentsModel).comment
                        if (URLUtil.isValidUrl((currentItem.commentsModel.getParseObject("quote") as CommentsModel).comment)){
                            holder.ll_url_cell_quote.visibility = View.VISIBLE
                            holder.cs_url_preview_quote.visibility = View.VISIBLE
                            holder.ll_loading_url_quote.visibility = View.VISIBLE

                            val callback1 = object : LinkPreviewCallback {

                                override fun onPre() {

                                }

                                override fun onPos(sourceContent: SourceContent?, isNull: Boolean) {
                                    // Accepted when present and either not flagged null or still
                                    // carrying images.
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
                                        holder.ll_url_cell_quote.visibility = View.GONE
                                    }
                                    // The loading indicator is hidden after every crawl.
                                    holder.ll_loading_url_quote.visibility = View.GONE
                                }
                            }

                            val crawler = TextCrawler()
                            crawler.makePreview(callback1, (currentItem.commentsModel.get("quote") as CommentsModel).comment)
                        }
                    }else if((currentItem.commentsModel.get("quote") as CommentsModel).type.equals("image")){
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
            // Popup launch with the quoted comment, or null.
            holder.ll_quote_cell.setOnClickListener { v ->
                val intent = Intent(context, CommentPopUpActivity::class.java)
                CommentPopUpActivity.quotedComment = currentItem.commentsModel.quote as ParseObject?
                context.startActivity(intent)
            }
            // The thumbnail, the tap and long-press handlers and play are bound only when the
            // message type is exactly "video". Any other type leaves these views unbound.
            if (currentItem.commentsModel.type.equals("video")) {
                if (ShootApplication.options != null) {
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
                    ImageLoader.getInstance().displayImage(currentItem.commentsModel.thumbnail, holder.iv_msg_img, options)
                }
                // A tap only hides the header; playback is on the play button.
                holder.iv_msg_img.setOnClickListener {
                    if (!lastMsg) {
                        holder.ll_comment_header.visibility = View.GONE
                        lastMsg = true
                    }
                }

                // Long press copies the comment text. It is allowed when the "muted" key is
                // missing, since getBoolean reads that as false.
                holder.iv_msg_img.setOnLongClickListener {
                    if (ParseUser.getCurrentUser() != null) {
                        if (!ParseUser.getCurrentUser().getBoolean("muted")) {
                            val clipboard = holder.iv_msg_img.context.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            val clip = ClipData.newPlainText("TextComment", currentItem.commentsModel.comment)
                            clipboard.setPrimaryClip(clip)

                            if (ShootApplication.ft == null)
                                ShootApplication.ft = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")

                            var t = Toast.makeText(context, "\"" + currentItem.commentsModel.thumbnail + "\" copied", Toast.LENGTH_LONG)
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
                        Toast.makeText(context, "You have to be connected", Toast.LENGTH_LONG).show()
                    }
                    true
                }
                holder.iv_play.setOnClickListener {
                    val intent = Intent(android.content.Intent.ACTION_VIEW)
                    intent.setDataAndType(Uri.parse(currentItem.commentsModel.url), "video/*")
                    context.startActivity(intent)
                }
            }
            // Own profile for the signed-in sender; the other-profile screen otherwise, and always
            // when no one is signed in.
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
}
