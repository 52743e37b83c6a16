/*
 * Shows the comments of a news item in a RecyclerView as one of eight row kinds: text, image, link
 * or video, each split into the signed-in user's own comments and everyone else's. getItemViewType
 * classifies each MessageLoadingModel by sender and comment type, onCreateViewHolder inflates the
 * matching layout and holder, and the two-argument onBindViewHolder fills names, times, counts,
 * avatars, vote icons, any quoted comment and the body, then attaches click handlers. The payload
 * overload refreshes only the times, loading backgrounds and vote counts of rows already bound.
 * Taps reach other screens through static fields assigned just before startActivity, and vote taps
 * change the comment's likes and dislikes lists and then save the comment to Parse.
 */
package shoot.karizma.com.shoot.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.URLUtil
import com.makeramen.roundedimageview.RoundedImageView
import com.parse.ParseUser
import com.parse.SaveCallback
import shoot.karizma.com.shoot.utils.UtilNotification
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.activity.NewsDetailActivity
import shoot.karizma.com.shoot.model.MessageLoadingModel
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.Uri
import android.support.v7.widget.CardView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.leocardz.link.preview.library.LinkPreviewCallback
import com.leocardz.link.preview.library.SourceContent
import com.leocardz.link.preview.library.TextCrawler
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import de.hdodenhof.circleimageview.CircleImageView
import java.util.Date
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.activity.CommentPopUpActivity
import shoot.karizma.com.shoot.activity.CommentsImageViewer
import shoot.karizma.com.shoot.activity.OtherProfileActivity
import shoot.karizma.com.shoot.activity.ProfileActivity
import shoot.karizma.com.shoot.model.CommentsModel

/**
 * context has three jobs here: the inflater, the font asset and every startActivity call made from
 * a tap. This class only reads listItems, by position, so whoever owns that list must notify the
 * adapter after changing it. activity receives each row's quote request through showQuote.
 */
class NewsCommentsAdapter(internal var context: Context, internal var listItems: List<MessageLoadingModel>, var activity:NewsDetailActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View-type ids: getItemViewType returns them and onCreateViewHolder switches on them.
     * RecyclerView keeps recycled holders per view type, so a holder made for one id is only
     * rebound to rows with the same id. The eight values must stay distinct, and a new row kind
     * needs a new id in both methods.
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
     * Assigned once in init from the constructor's context and reused for every inflate call, so
     * no LayoutInflater is fetched per row.
     */
    private val inflater: LayoutInflater
    companion object {
        /**
         * Held in the companion object, so one value is shared by every instance of this adapter
         * rather than kept per adapter.
         */
        var ivchecked  : RoundedImageView? = null
    }

    init {
        inflater = LayoutInflater.from(context)
        // Each construction replaces the shared value with a new view built on the application
        // context, so the adapter created last decides what it holds.
        ivchecked  = RoundedImageView(context.applicationContext)
    }
    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself; parent is
     * passed only so the layout's parameters are resolved against it. The chain tests seven ids,
     * and anything else, VID_OTHERS (6) included, falls through to the video-others layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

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
        }else if (viewType == URL_OTHERS) {
            val view = inflater.inflate(R.layout.comments_url_msg_others, parent, false)
            return UrlOthersViewHolder(view)
        } else if (viewType == URL_ME) {
            val view = inflater.inflate(R.layout.comments_url_msg_me, parent, false)
            return UrlMeViewHolder(view)
        }else if (viewType == VID_ME) {
            val view = inflater.inflate(R.layout.comments_video_msg_me, parent, false)
            return VidMeViewHolder(view)
        }else {
            val view = inflater.inflate(R.layout.comments_video_msg_others, parent, false)
            return VidOthersViewHolder(view)
        }
    }

    /**
     * Chooses a row kind from two facts: whether the current user sent the comment, and the
     * comment's type string. Signed out, only OTHERS ids come back. On either side "image" and
     * "video" are tested first, and any other type becomes a link row when URLUtil.isValidUrl
     * accepts the comment text, or a text row when it does not. Example: a comment typed "text"
     * whose whole text is a full http address gives URL_ME (7) when the current user sent it and
     * URL_OTHERS (8) otherwise; a "video" from someone else gives VID_OTHERS (6).
     */
    override fun getItemViewType(position: Int): Int {
        // ParseUser.getCurrentUser() is read on every call and not cached, so the result follows
        // the signed-in state at the moment RecyclerView asks for it.
        if (ParseUser.getCurrentUser() != null) {
            // Own comments are recognised by equal objectIds, not by object identity. The !! means
            // each list item must carry a commentsModel. A comment whose sender is null compares
            // null with the user's id and is sorted to the OTHERS side.
            if(listItems.get(position)?.commentsModel!!.sender?.objectId == ParseUser.getCurrentUser()?.objectId) {
                if (listItems.get(position).equals("text")) {
                   if( URLUtil.isValidUrl(listItems.get(position)?.commentsModel!!.comment))
                       return URL_ME
                    else
                       return TEXT_ME

                } else {
                    // equals is case-sensitive, so only the exact strings "image" and "video"
                    // select media rows; "Image" is treated like any other type and goes on to the
                    // URL test.
                    if(listItems.get(position)?.commentsModel!!.type.equals("image")) {
                        return IMG_ME
                    }else if(listItems.get(position)?.commentsModel!!.type.equals("video")) {
                        return VID_ME
                    }
                    else
                    {
                        // Every type other than image or video lands here, so a link row does not
                        // require the type to be "text": the choice rests on the comment text
                        // alone.
                        if( URLUtil.isValidUrl(listItems.get(position)?.commentsModel!!.comment))
                            return URL_ME
                        else
                        return TEXT_ME
                    }
                }
            }else{
                if (listItems.get(position).equals("text")) {
                    if( URLUtil.isValidUrl(listItems.get(position)?.commentsModel!!.comment))
                        return URL_OTHERS
                    else
                        return TEXT_OTHERS
                } else {
                    // Same sequence as the signed-in side, returning the OTHERS ids; a comment
                    // from another user never gets a ME id, whatever its type.
                    if(listItems.get(position)?.commentsModel!!.type.equals("image")) {
                        return IMG_OTHERS
                    }else if(listItems.get(position)?.commentsModel!!.type.equals("video")) {
                        return VID_OTHERS
                    }
                    else
                    {
                        if( URLUtil.isValidUrl(listItems.get(position)?.commentsModel!!.comment))
                            return URL_OTHERS
                        else
                            return TEXT_OTHERS
                    }
                }
            }
        }else{
            // With no user signed in there is no id to match, so every comment is classified on
            // the OTHERS side by the same type and URL tests.
            if (listItems.get(position).equals("text")) {
                if( URLUtil.isValidUrl(listItems.get(position)?.commentsModel!!.comment))
                    return URL_OTHERS
                else
                    return TEXT_OTHERS
            } else {
                if(listItems.get(position)?.commentsModel!!.type.equals("image")) {
                    return IMG_OTHERS
                }else if(listItems.get(position)?.commentsModel!!.type.equals("video")) {
                    return VID_OTHERS
                }
                else
                {
                    if( URLUtil.isValidUrl(listItems.get(position)?.commentsModel!!.comment))
                        return URL_OTHERS
                    else
                        return TEXT_OTHERS
                }
            }
        }
    }


    // Fills each kind of comment holder (text, image, URL and video, mine or others') with its data,
    // avatar, like, dislike and quote details, and wires its click and long-click listeners.
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Every listener built below captures this model. Since each bind assigns the listeners
        // again, a holder moved to a new position gets handlers for the comment it now shows
        // wherever a listener is reassigned.
        val messageModel = listItems[position]
        // Created from the asset file on each bind call, so one Typeface object is made per row
        // shown; every branch applies it to its name, time and count labels.
        val font = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")
        // Own text comments. The order of work here returns, with small changes, in each later
        // branch: header visibility, fonts and labels, loading background, avatar, vote icons, the
        // quote and vote listeners, the quoted comment, and lastly the body and the avatar tap.
        if (viewHolder is TextMeViewHolder) {
            // A fresh local for each bind, captured by the tap and long-press listeners further
            // down. Kotlin lets those lambdas share and change the same variable, so a tap that
            // hides the header and a later long press that shows it agree on the current state.
            var hideHeader = false
            // The header is hidden when the next comment comes from the same sender
            if (position + 1 < listItems.size && messageModel.commentsModel.sender.objectId == listItems[position + 1].commentsModel.sender.objectId) {
                // For rows from senders A, A, B, position 0 hides its header because row 1 is also
                // from A, position 1 shows it because row 2 is from B, and position 2 shows it
                // because it is last. A run of one sender's comments thus shows the header once,
                // on its last row.
                viewHolder.ll_comment_header.visibility = View.GONE
                hideHeader = true
            } else {
                viewHolder.ll_comment_header.visibility = View.VISIBLE
            }
            viewHolder.tv_comment_owner_name.typeface = font
            viewHolder.tv_comment_text.typeface = font
            viewHolder.tv_nb_like_comment.typeface = font
            viewHolder.tv_nb_dislike_comment.typeface = font
            viewHolder.tv_time_comment.typeface = font
            viewHolder.tv_comment_owner_name.text = messageModel.commentsModel.sender.pseudoName
            // Parse fills createdAt only once the comment has been saved, so a comment that exists
            // only locally has no time to show; the label is then cleared so a recycled holder
            // does not keep an older row's time.
            if (messageModel.commentsModel.createdAt != null) {
                val createdAt: Date = messageModel.commentsModel.createdAt
                viewHolder.tv_time_comment.text = initDateText(createdAt)
            } else {
                viewHolder.tv_time_comment.text = ""
            }
            // Both counts are list sizes; the lists hold user objectIds, as the contains checks
            // below show. Example: likes holding three ids and dislikes holding none shows "3" and
            // "0".
            viewHolder.tv_nb_like_comment.text = messageModel.commentsModel.likes.size.toString()
            viewHolder.tv_nb_dislike_comment.text = messageModel.commentsModel.dislikes.size.toString()
            viewHolder.tv_comment_text.text = messageModel.commentsModel.comment
            // A row that has not finished loading gets the gradient background on its text, bubble
            // and quoted text. A loaded row gets the gray rounded background on the same views.
            if (!messageModel.loaded) {
                viewHolder.tv_comment_text.setBackgroundResource(R.drawable.gradient_bg)
                viewHolder.ll_comment.setBackgroundResource(R.drawable.gradient_bg)
                viewHolder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.gradient_bg)
            } else {
                viewHolder.tv_comment_text.setBackgroundResource(R.drawable.ligh_gray_rounded)
                viewHolder.ll_comment.setBackgroundResource(R.drawable.ligh_gray_rounded)
                viewHolder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.ligh_gray_rounded)
            }
            // ShootApplication.options is display configuration shared by the application. While
            // it is null, each branch builds its own options below, with the same placeholder
            // image for loading, empty URI and failure.
            if (ShootApplication.options != null) {
                // Avatar sizes are tried as small, then medium, then large, so the smallest stored
                // size is loaded. When the avatar object has none of the three keys no load
                // starts, and the view keeps whatever image it last had.
                if (messageModel.commentsModel.sender.has("avatar")) {
                    if (messageModel.commentsModel.sender.avatar.has("small")) {
                        ImageLoader.getInstance().displayImage(messageModel.commentsModel.sender.avatar.small, viewHolder.iv_avatar_comment, ShootApplication.options)
                    } else if (messageModel.commentsModel.sender.avatar.has("medium")) {
                        ImageLoader.getInstance().displayImage(messageModel.commentsModel.sender.avatar.medium, viewHolder.iv_avatar_comment, ShootApplication.options)
                    } else if (messageModel.commentsModel.sender.avatar.has("large")) {
                        ImageLoader.getInstance().displayImage(messageModel.commentsModel.sender.avatar.large, viewHolder.iv_avatar_comment, ShootApplication.options)
                    }
                } else {
                    // Senders without an avatar still go through displayImage, with a one-space
                    // URI, so this view is handed to the loader and its options instead of being
                    // skipped.
                    ImageLoader.getInstance().displayImage(" ", viewHolder.iv_avatar_comment, ShootApplication.options)
                }
            } else {
                // Built anew on each bind that reaches this branch. Caching in memory and on disk
                // lets a repeated avatar show without a new download, and RGB_565 stores 2 bytes
                // per pixel instead of the 4 of ARGB_8888, giving up transparency.
                val options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams).showImageForEmptyUri(R.drawable.placeholder_teams).showImageOnLoading(R.drawable.placeholder_teams).bitmapConfig(Bitmap.Config.RGB_565).build()
                if (messageModel.commentsModel.sender.has("avatar")) {
                    if (messageModel.commentsModel.sender.avatar.has("small")) {
                        ImageLoader.getInstance().displayImage(messageModel.commentsModel.sender.avatar.small, viewHolder.iv_avatar_comment, options)
                    } else if (messageModel.commentsModel.sender.avatar.has("medium")) {
                        ImageLoader.getInstance().displayImage(messageModel.commentsModel.sender.avatar.medium, viewHolder.iv_avatar_comment, options)
                    } else if (messageModel.commentsModel.sender.avatar.has("large")) {
                        ImageLoader.getInstance().displayImage(messageModel.commentsModel.sender.avatar.large, viewHolder.iv_avatar_comment, options)
                    }
                } else {
                    ImageLoader.getInstance().displayImage(" ", viewHolder.iv_avatar_comment, options)
                }
            }
            // The icons reflect only the current user's own votes: the filled variant shows when
            // their objectId is in the list. Signed out, no icon is set at all, so the row keeps
            // the icons last set on this holder.
            if (ParseUser.getCurrentUser() != null) {
                if (messageModel.commentsModel.likes != null) {
                    // contains uses String equality on objectIds, so a single entry for the user
                    // is enough to light the icon even if the list holds duplicates.
                    if (messageModel.commentsModel.likes.contains(ParseUser.getCurrentUser().objectId)) {
                        viewHolder.iv_like_comment.setImageResource(R.drawable.like_thumb)
                    } else {
                        viewHolder.iv_like_comment.setImageResource(R.drawable.like_gray)
                    }
                }
                if (messageModel.commentsModel.dislikes != null) {
                    if (messageModel.commentsModel.dislikes.contains(ParseUser.getCurrentUser().objectId)) {
                        viewHolder.iv_dislike_comment.setImageResource(R.drawable.deslike_green)
                    } else {
                        viewHolder.iv_dislike_comment.setImageResource(R.drawable.deslike)
                    }
                }
                // Same membership test on quotes: the second reply icon appears when the current
                // user's id is in the quotes list.
                if (messageModel.commentsModel.quotes != null) {
                    if (messageModel.commentsModel.quotes.contains(ParseUser.getCurrentUser().objectId)) {
                        viewHolder.iv_quote_comment.setImageResource(R.drawable.reply_copy_2)
                    } else {
                        viewHolder.iv_quote_comment.setImageResource(R.drawable.reply)
                    }
                }
            }
            // The quote button does nothing when signed out. Signed in, the activity's showQuote
            // receives this row's CommentsModel object, the one captured at bind time.
            viewHolder.ll_quote_comment.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (ParseUser.getCurrentUser() != null) {
                        this@NewsCommentsAdapter.activity.showQuote(messageModel.commentsModel)
                    }
                }
            })
            // Toggles the current user's like, saves it and, for a new like, pushes to the comment's sender.
            viewHolder.ll_like_comment.setOnClickListener(NewsTextMeLikeClickListener(messageModel, viewHolder))
            // The same for a dislike; a like and a dislike by one user exclude each other.
            viewHolder.ll_dislike_comment.setOnClickListener(TextMeDislikeClickListener(messageModel, viewHolder))
            // Every quote view starts hidden, so a recycled holder cannot show an earlier row's
            // quote; the block below turns on only the views the quoted comment's type needs, and
            // a row without a quote keeps them all hidden.
            viewHolder.ll_comment_header_quote.visibility = View.GONE
            viewHolder.tv_comment_owner_name_quote_cell.visibility = View.GONE
            viewHolder.ll_quote_cell.visibility = View.GONE
            viewHolder.tv_comment_text_quote_cell.visibility = View.GONE
            viewHolder.ll_url_cell_quote.visibility = View.GONE
            viewHolder.cs_url_preview_quote.visibility = View.GONE
            viewHolder.ll_loading_url_quote.visibility = View.GONE
            viewHolder.cv_quote_cell.visibility = View.GONE
            viewHolder.iv_msg_img_quote_cell.visibility = View.GONE
            viewHolder.iv_play_quote_cell.visibility = View.GONE
            // has asks whether the Parse object carries the key. The quoted comment is then
            // fetched again through get or getParseObject for each field rather than held in a
            // local, so each read returns whatever the key holds at that moment.
            if (messageModel.commentsModel.has("quote")) {
                if (messageModel.commentsModel.get("quote") as CommentsModel != null) {
                    viewHolder.ll_comment_header_quote.visibility = View.VISIBLE
                    viewHolder.tv_comment_owner_name_quote_cell.visibility = View.VISIBLE
                    // The quoted author's name goes into the quote header for every quoted type;
                    // the rest of the quote depends on the type tested next.
                    viewHolder.tv_comment_owner_name_quote_cell.text = (messageModel.commentsModel.getParseObject("quote") as CommentsModel).sender.pseudoName
                    // Text quotes show the quoted text, plus a link preview when that text is a
                    // valid URL; image quotes show the picture from url; video quotes show
                    // thumbnail with a play button. A quoted comment of any other type shows only
                    // its author's name.
                    if ((messageModel.commentsModel.get("quote") as CommentsModel).type == "text") {
                        viewHolder.ll_quote_cell.visibility = View.VISIBLE
                        viewHolder.tv_comment_text_quote_cell.visibility = View.VISIBLE
                        viewHolder.tv_comment_text_quote_cell.text = (messageModel.commentsModel.getParseObject("quote") as CommentsModel).comment
                        // The preview frame and its loading row become visible before the crawl
                        // starts, so the row shows a pending preview at once; the crawl's result
                        // goes to the callback object given below.
                        if (URLUtil.isValidUrl((messageModel.commentsModel.getParseObject("quote") as CommentsModel).comment)) {
                            viewHolder.ll_url_cell_quote.visibility = View.VISIBLE
                            viewHolder.cs_url_preview_quote.visibility = View.VISIBLE
                            viewHolder.ll_loading_url_quote.visibility = View.VISIBLE
                            // A new TextCrawler is made for each quoted link on each bind, and the
                            // callback is built with this holder so the result can reach this
                            // row's quote views.
                            TextCrawler().makePreview(TextMeUrlPreviewCallback(viewHolder), (messageModel.commentsModel.get("quote") as CommentsModel).comment)
                        }
                    } else if ((messageModel.commentsModel.get("quote") as CommentsModel).type == "image") {
                        viewHolder.ll_quote_cell.visibility = View.VISIBLE
                        viewHolder.cv_quote_cell.visibility = View.VISIBLE
                        viewHolder.iv_msg_img_quote_cell.visibility = View.VISIBLE
                        if (ShootApplication.options != null) {
                            ImageLoader.getInstance().displayImage((messageModel.commentsModel.getParseObject("quote") as CommentsModel).url, viewHolder.iv_msg_img_quote_cell, ShootApplication.options)
                        } else {
                            // With no shared options, a full DisplayImageOptions is built inline
                            // for this one call, matching the avatar fallback: caching on, EXIF
                            // orientation honoured, placeholder_teams for loading, empty URI and
                            // failure.
                            ImageLoader.getInstance().displayImage((messageModel.commentsModel.getParseObject("quote") as CommentsModel).url, viewHolder.iv_msg_img_quote_cell, DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams).showImageForEmptyUri(R.drawable.placeholder_teams).showImageOnLoading(R.drawable.placeholder_teams).bitmapConfig(Bitmap.Config.RGB_565).build())
                        }
                    } else if ((messageModel.commentsModel.get("quote") as CommentsModel).type == "video") {
                        viewHolder.ll_quote_cell.visibility = View.VISIBLE
                        viewHolder.cv_quote_cell.visibility = View.VISIBLE
                        viewHolder.iv_msg_img_quote_cell.visibility = View.VISIBLE
                        viewHolder.iv_play_quote_cell.visibility = View.VISIBLE
                        if (ShootApplication.options != null) {
                            ImageLoader.getInstance().displayImage((messageModel.commentsModel.getParseObject("quote") as CommentsModel).thumbnail, viewHolder.iv_msg_img_quote_cell, ShootApplication.options)
                        } else {
                            ImageLoader.getInstance().displayImage((messageModel.commentsModel.getParseObject("quote") as CommentsModel).thumbnail, viewHolder.iv_msg_img_quote_cell, DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams).showImageForEmptyUri(R.drawable.placeholder_teams).showImageOnLoading(R.drawable.placeholder_teams).bitmapConfig(Bitmap.Config.RGB_565).build())
                        }
                        viewHolder.iv_play_quote_cell.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                val intent = Intent("android.intent.action.VIEW")
                                // url is the playable video, while thumbnail, used above, is only
                                // the still image; Uri.parse performs no validation of the string.
                                intent.setDataAndType(Uri.parse((messageModel.commentsModel.getParseObject("quote") as CommentsModel).url), "video/*")
                                context.startActivity(intent)
                            }
                        })
                    }
                }
            }

            // Set on every bind although ll_quote_cell is visible only when a quote was found; a
            // GONE view receives no taps, so this handler fires only on rows with a quote.
            // quotedComment is a static field, assigned before startActivity so the popup finds it
            // when it starts.
            viewHolder.ll_quote_cell.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val intent = Intent(this@NewsCommentsAdapter.context, CommentPopUpActivity::class.java)
                    // The popup gets the comment's quote property, the quoted comment, rather than
                    // the row's own comment.
                    CommentPopUpActivity.quotedComment = messageModel.commentsModel.quote
                    context.startActivity(intent)
                }
            })

            // The header toggles on the comment text are attached only when the type is exactly
            // "text".
            if (messageModel.commentsModel.type == "text") {
                viewHolder.tv_nb_like_comment.typeface = font
                viewHolder.tv_nb_dislike_comment.typeface = font
                viewHolder.tv_comment_text.text = messageModel.commentsModel.comment
                // A tap hides a visible header and otherwise does nothing; it never brings the
                // header back.
                viewHolder.tv_comment_text.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if (!hideHeader) {
                            viewHolder.ll_comment_header.visibility = View.GONE
                            hideHeader = true
                        }
                    }
                })
                // A long press shows a hidden header, and returning true consumes the gesture so
                // no tap is reported after it. Example: a mid-run row starts with hideHeader true;
                // a tap does nothing, a long press reveals the header, and the next tap hides it
                // again.
                viewHolder.tv_comment_text.setOnLongClickListener(View.OnLongClickListener {
                    if (hideHeader) {
                        viewHolder.ll_comment_header.visibility = View.VISIBLE
                        hideHeader = false
                    }
                    true
                })
            }
            // Avatar taps open a profile screen. The sender test runs at tap time, not bind time,
            // so it uses whoever is signed in when the tap happens.
            viewHolder.ll_avatar_comment.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (ParseUser.getCurrentUser() != null) {
                        if (messageModel.commentsModel.sender.objectId == ParseUser.getCurrentUser().objectId) {
                            val intent = Intent(this@NewsCommentsAdapter.context, ProfileActivity::class.java)
                            // ProfileActivity.avatarurl is reset before the own profile opens;
                            // this static field is how the adapter passes data to that screen.
                            ProfileActivity.avatarurl = ""
                            context.startActivity(intent)
                            return
                        }
                        val intent = Intent(this@NewsCommentsAdapter.context, OtherProfileActivity::class.java)
                        // userModel is a static on OtherProfileActivity and must be set before
                        // startActivity so the new screen can read the sender when it starts. The
                        // return keeps the default launch at the end of this listener from
                        // starting a second screen.
                        OtherProfileActivity.userModel = messageModel.commentsModel.sender
                        context.startActivity(intent)
                        return
                    }
                    // Reached only when nobody is signed in, where any sender's avatar opens
                    // OtherProfileActivity.
                    val intent = Intent(this@NewsCommentsAdapter.context, OtherProfileActivity::class.java)
                    OtherProfileActivity.userModel = messageModel.commentsModel.sender
                    context.startActivity(intent)
                }
            })
        } else if (viewHolder is TextOthersViewHolder) {
            // Others' text comments: the same steps as the own-text branch, with the OTHERS holder
            // and its own like and dislike listener classes. The header rule still compares
            // senders, so a run of another user's comments also shows its header once.
            var hideHeader = false
            // Only the next row is compared, never the previous one. Example: senders B, A, A, A
            // show headers at positions 0 and 3 and hide them at 1 and 2.
            if (position + 1 < listItems.size && messageModel.commentsModel.sender.objectId == listItems[position + 1].commentsModel.sender.objectId) {
                viewHolder.ll_comment_header.visibility = View.GONE
                hideHeader = true
            } else {
                viewHolder.ll_comment_header.visibility = View.VISIBLE
            }
            viewHolder.tv_comment_owner_name.typeface = font
            viewHolder.tv_comment_text.typeface = font
            viewHolder.tv_nb_like_comment.typeface = font
            viewHolder.tv_nb_dislike_comment.typeface = font
            viewHolder.tv_time_comment.typeface = font
            viewHolder.tv_comment_owner_name.text = messageModel.commentsModel.sender.pseudoName
            if (messageModel.commentsModel.createdAt != null) {
                val createdAt: Date = messageModel.commentsModel.createdAt
                viewHolder.tv_time_comment.text = initDateText(createdAt)
            } else {
                viewHolder.tv_time_comment.text = ""
            }
            viewHolder.tv_nb_like_comment.text = messageModel.commentsModel.likes.size.toString()
            viewHolder.tv_nb_dislike_comment.text = messageModel.commentsModel.dislikes.size.toString()
            viewHolder.tv_comment_text.text = messageModel.commentsModel.comment
            // loaded comes from the MessageLoadingModel wrapper, while every other value in the
            // row comes from its commentsModel; the payload overload can reapply this background
            // choice alone.
            if (!messageModel.loaded) {
                viewHolder.tv_comment_text.setBackgroundResource(R.drawable.gradient_bg)
                viewHolder.ll_comment.setBackgroundResource(R.drawable.gradient_bg)
                viewHolder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.gradient_bg)
            } else {
                viewHolder.tv_comment_text.setBackgroundResource(R.drawable.ligh_gray_rounded)
                viewHolder.ll_comment.setBackgroundResource(R.drawable.ligh_gray_rounded)
                viewHolder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.ligh_gray_rounded)
            }
            if (ShootApplication.options != null) {
                if (messageModel.commentsModel.sender.has("avatar")) {
                    if (messageModel.commentsModel.sender.avatar.has("small")) {
                        ImageLoader.getInstance().displayImage(messageModel.commentsModel.sender.avatar.small, viewHolder.iv_avatar_comment, ShootApplication.options)
                    } else if (messageModel.commentsModel.sender.avatar.has("medium")) {
                        ImageLoader.getInstance().displayImage(messageModel.commentsModel.sender.avatar.medium, viewHolder.iv_avatar_comment, ShootApplication.options)
                    } else if (messageModel.commentsModel.sender.avatar.has("large")) {
                        ImageLoader.getInstance().displayImage(messageModel.commentsModel.sender.avatar.large, viewHolder.iv_avatar_comment, ShootApplication.options)
                    }
                } else {
                    ImageLoader.getInstance().displayImage(" ", viewHolder.iv_avatar_comment, ShootApplication.options)
                }
            } else {
                val options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams).showImageForEmptyUri(R.drawable.placeholder_teams).showImageOnLoading(R.drawable.placeholder_teams).bitmapConfig(Bitmap.Config.RGB_565).build()
                if (messageModel.commentsModel.sender.has("avatar")) {
                    if (messageModel.commentsModel.sender.avatar.has("small")) {
                        ImageLoader.getInstance().displayImage(messageModel.commentsModel.sender.avatar.small, viewHolder.iv_avatar_comment, options)
                    } else if (messageModel.commentsModel.sender.avatar.has("medium")) {
                        ImageLoader.getInstance().displayImage(messageModel.commentsModel.sender.avatar.medium, viewHolder.iv_avatar_comment, options)
                    } else if (messageModel.commentsModel.sender.avatar.has("large")) {
                        ImageLoader.getInstance().displayImage(messageModel.commentsModel.sender.avatar.large, viewHolder.iv_avatar_comment, options)
                    }
                } else {
                    ImageLoader.getInstance().displayImage(" ", viewHolder.iv_avatar_comment, options)
                }
            }
            // These icons are set by a full bind and by vote handlers; the payload overload leaves
            // them alone, so a partial refresh after a vote changes the counts and keeps the icons
            // as they are.
            if (ParseUser.getCurrentUser() != null) {
                if (messageModel.commentsModel.likes != null) {
                    if (messageModel.commentsModel.likes.contains(ParseUser.getCurrentUser().objectId)) {
                        viewHolder.iv_like_comment.setImageResource(R.drawable.like_thumb)
                    } else {
                        viewHolder.iv_like_comment.setImageResource(R.drawable.like_gray)
                    }
                }
                if (messageModel.commentsModel.dislikes != null) {
                    if (messageModel.commentsModel.dislikes.contains(ParseUser.getCurrentUser().objectId)) {
                        viewHolder.iv_dislike_comment.setImageResource(R.drawable.deslike_green)
                    } else {
                        viewHolder.iv_dislike_comment.setImageResource(R.drawable.deslike)
                    }
                }
                if (messageModel.commentsModel.quotes != null) {
                    if (messageModel.commentsModel.quotes.contains(ParseUser.getCurrentUser().objectId)) {
                        viewHolder.iv_quote_comment.setImageResource(R.drawable.reply_copy_2)
                    } else {
                        viewHolder.iv_quote_comment.setImageResource(R.drawable.reply)
                    }
                }
            }
            // Same guard as on the own rows: a signed-out tap on the quote button does nothing,
            // and no sign-in prompt is shown from here.
            viewHolder.ll_quote_comment.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (ParseUser.getCurrentUser() != null) {
                        this@NewsCommentsAdapter.activity.showQuote(messageModel.commentsModel)
                    }
                }
            })
            // Toggles the current user's like, saves it and, for a new like, pushes to the comment's sender.
            viewHolder.ll_like_comment.setOnClickListener(TextOthersLikeClickListener(messageModel, viewHolder))
            // The same for a dislike; a like and a dislike by one user exclude each other.
            viewHolder.ll_dislike_comment.setOnClickListener(TextOthersDislikeClickListener(messageModel, viewHolder))

            // These ten hides must cover every view the reveal steps below can turn on; a new
            // quote view needs adding both here and to the reveal branch that shows it, or it
            // would stay visible when the holder is reused.
            viewHolder.ll_comment_header_quote.visibility = View.GONE
            viewHolder.tv_comment_owner_name_quote_cell.visibility = View.GONE
            viewHolder.ll_quote_cell.visibility = View.GONE
            viewHolder.tv_comment_text_quote_cell.visibility = View.GONE
            viewHolder.ll_url_cell_quote.visibility = View.GONE
            viewHolder.cs_url_preview_quote.visibility = View.GONE
            viewHolder.ll_loading_url_quote.visibility = View.GONE
            viewHolder.cv_quote_cell.visibility = View.GONE
            viewHolder.iv_msg_img_quote_cell.visibility = View.GONE
            viewHolder.iv_play_quote_cell.visibility = View.GONE
            if (messageModel.commentsModel.has("quote")) {
                if (messageModel.commentsModel.get("quote") as CommentsModel != null) {
                    viewHolder.ll_comment_header_quote.visibility = View.VISIBLE
                    viewHolder.tv_comment_owner_name_quote_cell.visibility = View.VISIBLE
                    viewHolder.tv_comment_owner_name_quote_cell.text = (messageModel.commentsModel.getParseObject("quote") as CommentsModel).sender.pseudoName
                    if ((messageModel.commentsModel.get("quote") as CommentsModel).type == "text") {
                        viewHolder.ll_quote_cell.visibility = View.VISIBLE
                        viewHolder.tv_comment_text_quote_cell.visibility = View.VISIBLE
                        viewHolder.tv_comment_text_quote_cell.text = (messageModel.commentsModel.getParseObject("quote") as CommentsModel).comment
                        // The quoted link is recognised by the same URLUtil.isValidUrl check that
                        // getItemViewType applies to a row's own text.
                        if (URLUtil.isValidUrl((messageModel.commentsModel.getParseObject("quote") as CommentsModel).comment)) {
                            viewHolder.ll_url_cell_quote.visibility = View.VISIBLE
                            viewHolder.cs_url_preview_quote.visibility = View.VISIBLE
                            viewHolder.ll_loading_url_quote.visibility = View.VISIBLE
                            TextCrawler().makePreview(TextOthersUrlPreviewCallback(viewHolder), (messageModel.commentsModel.get("quote") as CommentsModel).comment)
                        }
                    } else if ((messageModel.commentsModel.get("quote") as CommentsModel).type == "image") {
                        viewHolder.ll_quote_cell.visibility = View.VISIBLE
                        viewHolder.cv_quote_cell.visibility = View.VISIBLE
                        viewHolder.iv_msg_img_quote_cell.visibility = View.VISIBLE
                        if (ShootApplication.options != null) {
                            ImageLoader.getInstance().displayImage((messageModel.commentsModel.getParseObject("quote") as CommentsModel).url, viewHolder.iv_msg_img_quote_cell, ShootApplication.options)
                        } else {
                            ImageLoader.getInstance().displayImage((messageModel.commentsModel.getParseObject("quote") as CommentsModel).url, viewHolder.iv_msg_img_quote_cell, DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams).showImageForEmptyUri(R.drawable.placeholder_teams).showImageOnLoading(R.drawable.placeholder_teams).bitmapConfig(Bitmap.Config.RGB_565).build())
                        }
                    } else if ((messageModel.commentsModel.get("quote") as CommentsModel).type == "video") {
                        viewHolder.ll_quote_cell.visibility = View.VISIBLE
                        viewHolder.cv_quote_cell.visibility = View.VISIBLE
                        viewHolder.iv_msg_img_quote_cell.visibility = View.VISIBLE
                        viewHolder.iv_play_quote_cell.visibility = View.VISIBLE
                        if (ShootApplication.options != null) {
                            ImageLoader.getInstance().displayImage((messageModel.commentsModel.getParseObject("quote") as CommentsModel).thumbnail, viewHolder.iv_msg_img_quote_cell, ShootApplication.options)
                        } else {
                            ImageLoader.getInstance().displayImage((messageModel.commentsModel.getParseObject("quote") as CommentsModel).thumbnail, viewHolder.iv_msg_img_quote_cell, DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams).showImageForEmptyUri(R.drawable.placeholder_teams).showImageOnLoading(R.drawable.placeholder_teams).bitmapConfig(Bitmap.Config.RGB_565).build())
                        }
                        viewHolder.iv_play_quote_cell.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                val intent = Intent("android.intent.action.VIEW")
                                intent.setDataAndType(Uri.parse((messageModel.commentsModel.getParseObject("quote") as CommentsModel).url), "video/*")
                                context.startActivity(intent)
                            }
                        })
                    }
                }
            }

            viewHolder.ll_quote_cell.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val intent = Intent(this@NewsCommentsAdapter.context, CommentPopUpActivity::class.java)
                    CommentPopUpActivity.quotedComment = messageModel.commentsModel.quote
                    context.startActivity(intent)
                }
            })
            // As in the own-text branch, the header toggles depend on the type string being
            // exactly "text", not on the view type.
            if (messageModel.commentsModel.type == "text") {
                viewHolder.tv_nb_like_comment.typeface = font
                viewHolder.tv_nb_dislike_comment.typeface = font
                viewHolder.tv_comment_text.text = messageModel.commentsModel.comment
                viewHolder.tv_comment_text.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if (!hideHeader) {
                            viewHolder.ll_comment_header.visibility = View.GONE
                            hideHeader = true
                        }
                    }
                })
                viewHolder.tv_comment_text.setOnLongClickListener(View.OnLongClickListener {
                    if (hideHeader) {
                        viewHolder.ll_comment_header.visibility = View.VISIBLE
                        hideHeader = false
                    }
                    true
                })
            }
            // A signed-in reader who taps their own avatar on this OTHERS row still reaches
            // ProfileActivity, since the test compares the sender with the user current at tap
            // time, which can differ from the one getItemViewType saw.
            viewHolder.ll_avatar_comment.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (ParseUser.getCurrentUser() != null) {
                        if (messageModel.commentsModel.sender.objectId == ParseUser.getCurrentUser().objectId) {
                            val intent = Intent(this@NewsCommentsAdapter.context, ProfileActivity::class.java)
                            ProfileActivity.avatarurl = ""
                            context.startActivity(intent)
                            return
                        }
                        val intent = Intent(this@NewsCommentsAdapter.context, OtherProfileActivity::class.java)
                        OtherProfileActivity.userModel = messageModel.commentsModel.sender
                        context.startActivity(intent)
                        return
                    }
                    val intent = Intent(this@NewsCommentsAdapter.context, OtherProfileActivity::class.java)
                    OtherProfileActivity.userModel = messageModel.commentsModel.sender
                    context.startActivity(intent)
                }
            })
        } else if (viewHolder is ImgMeViewHolder) {
            // Own image comments. The holder has no comment text view, so the loading background
            // covers only the bubble and the quote text; hideHeader also decides what a tap on the
            // picture does further down.
            var hideHeader = false
            if (position + 1 < listItems.size && messageModel.commentsModel.sender.objectId == listItems[position + 1].commentsModel.sender.objectId) {
                viewHolder.ll_comment_header.visibility = View.GONE
                hideHeader = true
            } else {
                viewHolder.ll_comment_header.visibility = View.VISIBLE
            }
            viewHolder.tv_comment_owner_name.typeface = font
            viewHolder.tv_nb_like_comment.typeface = font
            viewHolder.tv_nb_dislike_comment.typeface = font
            viewHolder.tv_time_comment.typeface = font
            viewHolder.tv_comment_owner_name.text = messageModel.commentsModel.sender.pseudoName
            if (messageModel.commentsModel.createdAt != null) {
                val createdAt: Date = messageModel.commentsModel.createdAt
                viewHolder.tv_time_comment.text = initDateText(createdAt)
            } else {
                viewHolder.tv_time_comment.text = ""
            }
            viewHolder.tv_nb_like_comment.text = messageModel.commentsModel.likes.size.toString()
            viewHolder.tv_nb_dislike_comment.text = messageModel.commentsModel.dislikes.size.toString()
            // Without a text label, the gradient goes on ll_comment alone among the body views,
            // where the text rows also colour tv_comment_text.
            if (!messageModel.loaded) {
                viewHolder.ll_comment.setBackgroundResource(R.drawable.gradient_bg)
                viewHolder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.gradient_bg)
            } else {
                viewHolder.ll_comment.setBackgroundResource(R.drawable.ligh_gray_rounded)
                viewHolder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.ligh_gray_rounded)
            }
            // Same avatar choice as the text rows: the options source is picked first, then the
            // smallest stored size; the two paths differ only in which options object reaches
            // displayImage.
            if (ShootApplication.options != null) {
                if (messageModel.commentsModel.sender.has("avatar")) {
                    if (messageModel.commentsModel.sender.avatar.has("small")) {
                        ImageLoader.getInstance().displayImage(messageModel.commentsModel.sender.avatar.small, viewHolder.iv_avatar_comment, ShootApplication.options)
                    } else if (messageModel.commentsModel.sender.avatar.has("medium")) {
                        ImageLoader.getInstance().displayImage(messageModel.commentsModel.sender.avatar.medium, viewHolder.iv_avatar_comment, ShootApplication.options)
                    } else if (messageModel.commentsModel.sender.avatar.has("large")) {
                        ImageLoader.getInstance().displayImage(messageModel.commentsModel.sender.avatar.large, viewHolder.iv_avatar_comment, ShootApplication.options)
                    }
                } else {
                    ImageLoader.getInstance().displayImage(" ", viewHolder.iv_avatar_comment, ShootApplication.options)
                }
            } else {
                val options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams).showImageForEmptyUri(R.drawable.placeholder_teams).showImageOnLoading(R.drawable.placeholder_teams).bitmapConfig(Bitmap.Config.RGB_565).build()
                if (messageModel.commentsModel.sender.has("avatar")) {
                    if (messageModel.commentsModel.sender.avatar.has("small")) {
                        ImageLoader.getInstance().displayImage(messageModel.commentsModel.sender.avatar.small, viewHolder.iv_avatar_comment, options)
                    } else if (messageModel.commentsModel.sender.avatar.has("medium")) {
                        ImageLoader.getInstance().displayImage(messageModel.commentsModel.sender.avatar.medium, viewHolder.iv_avatar_comment, options)
                    } else if (messageModel.commentsModel.sender.avatar.has("large")) {
                        ImageLoader.getInstance().displayImage(messageModel.commentsModel.sender.avatar.large, viewHolder.iv_avatar_comment, options)
                    }
                } else {
                    ImageLoader.getInstance().displayImage(" ", viewHolder.iv_avatar_comment, options)
                }
            }
            if (ParseUser.getCurrentUser() != null) {
                if (messageModel.commentsModel.likes != null) {
                    if (messageModel.commentsModel.likes.contains(ParseUser.getCurrentUser().objectId)) {
                        viewHolder.iv_like_comment.setImageResource(R.drawable.like_thumb)
                    } else {
                        viewHolder.iv_like_comment.setImageResource(R.drawable.like_gray)
                    }
                }
                if (messageModel.commentsModel.dislikes != null) {
                    if (messageModel.commentsModel.dislikes.contains(ParseUser.getCurrentUser().objectId)) {
                        viewHolder.iv_dislike_comment.setImageResource(R.drawable.deslike_green)
                    } else {
                        viewHolder.iv_dislike_comment.setImageResource(R.drawable.deslike)
                    }
                }
                if (messageModel.commentsModel.quotes != null) {
                    if (messageModel.commentsModel.quotes.contains(ParseUser.getCurrentUser().objectId)) {
                        viewHolder.iv_quote_comment.setImageResource(R.drawable.reply_copy_2)
                    } else {
                        viewHolder.iv_quote_comment.setImageResource(R.drawable.reply)
                    }
                }
            }
            viewHolder.ll_quote_comment.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (ParseUser.getCurrentUser() != null) {
                        this@NewsCommentsAdapter.activity.showQuote(messageModel.commentsModel)
                    }
                }
            })
            // Toggles the current user's like, saves it and, for a new like, pushes to the comment's sender.
            viewHolder.ll_like_comment.setOnClickListener(ImgMeLikeClickListener(messageModel, viewHolder))
            // The same for a dislike; a like and a dislike by one user exclude each other.
            viewHolder.ll_dislike_comment.setOnClickListener(NewsImgMeDislikeClickListener(messageModel, viewHolder))

            // The quote block is the same across row kinds apart from the crawler callback, so a
            // change to how quotes look has to be made in all eight branches.
            viewHolder.ll_comment_header_quote.visibility = View.GONE
            viewHolder.tv_comment_owner_name_quote_cell.visibility = View.GONE
            viewHolder.ll_quote_cell.visibility = View.GONE
            viewHolder.tv_comment_text_quote_cell.visibility = View.GONE
            viewHolder.ll_url_cell_quote.visibility = View.GONE
            viewHolder.cs_url_preview_quote.visibility = View.GONE
            viewHolder.ll_loading_url_quote.visibility = View.GONE
            viewHolder.cv_quote_cell.visibility = View.GONE
            viewHolder.iv_msg_img_quote_cell.visibility = View.GONE
            viewHolder.iv_play_quote_cell.visibility = View.GONE
            if (messageModel.commentsModel.has("quote")) {
                if (messageModel.commentsModel.get("quote") as CommentsModel != null) {
                    viewHolder.ll_comment_header_quote.visibility = View.VISIBLE
                    viewHolder.tv_comment_owner_name_quote_cell.visibility = View.VISIBLE
                    viewHolder.tv_comment_owner_name_quote_cell.text = (messageModel.commentsModel.getParseObject("quote") as CommentsModel).sender.pseudoName
                    if ((messageModel.commentsModel.get("quote") as CommentsModel).type == "text") {
                        viewHolder.ll_quote_cell.visibility = View.VISIBLE
                        viewHolder.tv_comment_text_quote_cell.visibility = View.VISIBLE
                        viewHolder.tv_comment_text_quote_cell.text = (messageModel.commentsModel.getParseObject("quote") as CommentsModel).comment
                        if (URLUtil.isValidUrl((messageModel.commentsModel.getParseObject("quote") as CommentsModel).comment)) {
                            viewHolder.ll_url_cell_quote.visibility = View.VISIBLE
                            viewHolder.cs_url_preview_quote.visibility = View.VISIBLE
                            viewHolder.ll_loading_url_quote.visibility = View.VISIBLE
                            // ImgMeUrlPreviewCallback is built with this image holder, whose quote
                            // views carry the same ids as the text holders'.
                            TextCrawler().makePreview(ImgMeUrlPreviewCallback(viewHolder), (messageModel.commentsModel.get("quote") as CommentsModel).comment)
                        }
                    } else if ((messageModel.commentsModel.get("quote") as CommentsModel).type == "image") {
                        viewHolder.ll_quote_cell.visibility = View.VISIBLE
                        viewHolder.cv_quote_cell.visibility = View.VISIBLE
                        viewHolder.iv_msg_img_quote_cell.visibility = View.VISIBLE
                        if (ShootApplication.options != null) {
                            ImageLoader.getInstance().displayImage((messageModel.commentsModel.getParseObject("quote") as CommentsModel).url, viewHolder.iv_msg_img_quote_cell, ShootApplication.options)
                        } else {
                            ImageLoader.getInstance().displayImage((messageModel.commentsModel.getParseObject("quote") as CommentsModel).url, viewHolder.iv_msg_img_quote_cell, DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams).showImageForEmptyUri(R.drawable.placeholder_teams).showImageOnLoading(R.drawable.placeholder_teams).bitmapConfig(Bitmap.Config.RGB_565).build())
                        }
                    } else if ((messageModel.commentsModel.get("quote") as CommentsModel).type == "video") {
                        viewHolder.ll_quote_cell.visibility = View.VISIBLE
                        viewHolder.cv_quote_cell.visibility = View.VISIBLE
                        viewHolder.iv_msg_img_quote_cell.visibility = View.VISIBLE
                        viewHolder.iv_play_quote_cell.visibility = View.VISIBLE
                        if (ShootApplication.options != null) {
                            ImageLoader.getInstance().displayImage((messageModel.commentsModel.getParseObject("quote") as CommentsModel).thumbnail, viewHolder.iv_msg_img_quote_cell, ShootApplication.options)
                        } else {
                            ImageLoader.getInstance().displayImage((messageModel.commentsModel.getParseObject("quote") as CommentsModel).thumbnail, viewHolder.iv_msg_img_quote_cell, DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams).showImageForEmptyUri(R.drawable.placeholder_teams).showImageOnLoading(R.drawable.placeholder_teams).bitmapConfig(Bitmap.Config.RGB_565).build())
                        }
                        viewHolder.iv_play_quote_cell.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                val intent = Intent("android.intent.action.VIEW")
                                intent.setDataAndType(Uri.parse((messageModel.commentsModel.getParseObject("quote") as CommentsModel).url), "video/*")
                                context.startActivity(intent)
                            }
                        })
                    }
                }
            }

            viewHolder.ll_quote_cell.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val intent = Intent(this@NewsCommentsAdapter.context, CommentPopUpActivity::class.java)
                    CommentPopUpActivity.quotedComment = messageModel.commentsModel.quote
                    context.startActivity(intent)
                }
            })
            // The picture body: a bitmap already held by the comment is shown directly, otherwise
            // the loader fetches url. Both paths attach the same tap and long-press behaviour;
            // only how the picture arrives differs.
            if (messageModel.commentsModel.type == "image") {
                // When bitmap is set, the picture comes from memory with no ImageLoader call, so
                // none of the display options, placeholders included, apply to it.
                if (messageModel.commentsModel.bitmap != null) {
                    viewHolder.iv_msg_img.setImageBitmap(messageModel.commentsModel.bitmap)
                    // A tap first hides a visible header and returns; only with the header already
                    // hidden does it open CommentsImageViewer. Example: on the last row of a run,
                    // where the header shows, the first tap hides it and the second opens the
                    // viewer; on a mid-run row the first tap opens it.
                    viewHolder.iv_msg_img.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            if (!hideHeader) {
                                viewHolder.ll_comment_header.visibility = View.GONE
                                hideHeader = true
                                return
                            }
                            // image_url is a static field read by the viewer, so it is set before
                            // startActivity. It receives url even when the row displays a local
                            // bitmap.
                            val intent = Intent(context, CommentsImageViewer::class.java)
                            CommentsImageViewer.image_url = messageModel.commentsModel.url
                            context.startActivity(intent)
                        }
                    })
                    viewHolder.iv_msg_img.setOnLongClickListener(View.OnLongClickListener {
                        if (hideHeader) {
                            viewHolder.ll_comment_header.visibility = View.VISIBLE
                            hideHeader = false
                        }
                        true
                    })
                } else {
                    // With no bitmap, the picture depends on url and on whichever options object
                    // is chosen; the tap handlers attached next match the bitmap path exactly.
                    if (ShootApplication.options != null) {
                        ImageLoader.getInstance().displayImage(messageModel.commentsModel.url, viewHolder.iv_msg_img, ShootApplication.options)
                    } else {
                        ImageLoader.getInstance().displayImage(messageModel.commentsModel.url, viewHolder.iv_msg_img, DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams).showImageForEmptyUri(R.drawable.placeholder_teams).showImageOnLoading(R.drawable.placeholder_teams).bitmapConfig(Bitmap.Config.RGB_565).build())
                    }
                    viewHolder.iv_msg_img.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            if (!hideHeader) {
                                viewHolder.ll_comment_header.visibility = View.GONE
                                hideHeader = true
                                return
                            }
                            val intent = Intent(context, CommentsImageViewer::class.java)
                            CommentsImageViewer.image_url = messageModel.commentsModel.url
                            context.startActivity(intent)
                        }
                    })
                    viewHolder.iv_msg_img.setOnLongClickListener(View.OnLongClickListener {
                        if (hideHeader) {
                            viewHolder.ll_comment_header.visibility = View.VISIBLE
                            hideHeader = false
                        }
                        true
                    })
                }
            }
            viewHolder.ll_avatar_comment.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (ParseUser.getCurrentUser() != null) {
                        if (messageModel.commentsModel.sender.objectId == ParseUser.getCurrentUser().objectId) {
                            val intent = Intent(this@NewsCommentsAdapter.context, ProfileActivity::class.java)
                            ProfileActivity.avatarurl = ""
                            context.startActivity(intent)
                            return
                        }
                        val intent = Intent(this@NewsCommentsAdapter.context, OtherProfileActivity::class.java)
                        OtherProfileActivity.userModel = messageModel.commentsModel.sender
                        context.startActivity(intent)
                        return
                    }
                    val intent = Intent(this@NewsCommentsAdapter.context, OtherProfileActivity::class.java)
                    OtherProfileActivity.userModel = messageModel.commentsModel.sender
                    context.startActivity(intent)
                }
            })
        } else if (viewHolder is ImgOthersViewHolder) {
            // Others' image comments: the same flow as the own-image branch, with the OTHERS
            // holder and its own like, dislike and quote-preview classes.
            var hideHeader = false
            // This header test also decides where the image tap goes: a row whose header starts
            // hidden opens the viewer on the first tap.
            if (position + 1 < listItems.size && messageModel.commentsModel.sender.objectId == listItems[position + 1].commentsModel.sender.objectId) {
                viewHolder.ll_comment_header.visibility = View.GONE
                hideHeader = true
            } else {
                viewHolder.ll_comment_header.visibility = View.VISIBLE
            }
            viewHolder.tv_comment_owner_name.typeface = font
            viewHolder.tv_nb_like_comment.typeface = font
            viewHolder.tv_nb_dislike_comment.typeface = font
            viewHolder.tv_time_comment.typeface = font
            viewHolder.tv_comment_owner_name.text = messageModel.commentsModel.sender.pseudoName
            if (messageModel.commentsModel.createdAt != null) {
                val createdAt: Date = messageModel.commentsModel.createdAt
                viewHolder.tv_time_comment.text = initDateText(createdAt)
            } else {
                viewHolder.tv_time_comment.text = ""
            }
            viewHolder.tv_nb_like_comment.text = messageModel.commentsModel.likes.size.toString()
            viewHolder.tv_nb_dislike_comment.text = messageModel.commentsModel.dislikes.size.toString()
            if (!messageModel.loaded) {
                viewHolder.ll_comment.setBackgroundResource(R.drawable.gradient_bg)
                viewHolder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.gradient_bg)
            } else {
                viewHolder.ll_comment.setBackgroundResource(R.drawable.ligh_gray_rounded)
                viewHolder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.ligh_gray_rounded)
            }
            if (ShootApplication.options != null) {
                if (messageModel.commentsModel.sender.has("avatar")) {
                    if (messageModel.commentsModel.sender.avatar.has("small")) {
                        ImageLoader.getInstance().displayImage(messageModel.commentsModel.sender.avatar.small, viewHolder.iv_avatar_comment, ShootApplication.options)
                    } else if (messageModel.commentsModel.sender.avatar.has("medium")) {
                        ImageLoader.getInstance().displayImage(messageModel.commentsModel.sender.avatar.medium, viewHolder.iv_avatar_comment, ShootApplication.options)
                    } else if (messageModel.commentsModel.sender.avatar.has("large")) {
                        ImageLoader.getInstance().displayImage(messageModel.commentsModel.sender.avatar.large, viewHolder.iv_avatar_comment, ShootApplication.options)
                    }
                } else {
                    ImageLoader.getInstance().displayImage(" ", viewHolder.iv_avatar_comment, ShootApplication.options)
                }
            } else {
                val options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams).showImageForEmptyUri(R.drawable.placeholder_teams).showImageOnLoading(R.drawable.placeholder_teams).bitmapConfig(Bitmap.Config.RGB_565).build()
                if (messageModel.commentsModel.sender.has("avatar")) {
                    if (messageModel.commentsModel.sender.avatar.has("small")) {
                        ImageLoader.getInstance().displayImage(messageModel.commentsModel.sender.avatar.small, viewHolder.iv_avatar_comment, options)
                    } else if (messageModel.commentsModel.sender.avatar.has("medium")) {
                        ImageLoader.getInstance().displayImage(messageModel.commentsModel.sender.avatar.medium, viewHolder.iv_avatar_comment, options)
                    } else if (messageModel.commentsModel.sender.avatar.has("large")) {
                        ImageLoader.getInstance().displayImage(messageModel.commentsModel.sender.avatar.large, viewHolder.iv_avatar_comment, options)
                    }
                } else {
                    ImageLoader.getInstance().displayImage(" ", viewHolder.iv_avatar_comment, options)
                }
            }
            // Vote icons follow list membership alone; no per-row flag is kept, so they reflect
            // whatever the CommentsModel lists held at bind time.
            if (ParseUser.getCurrentUser() != null) {
                if (messageModel.commentsModel.likes != null) {
                    if (messageModel.commentsModel.likes.contains(ParseUser.getCurrentUser().objectId)) {
                        viewHolder.iv_like_comment.setImageResource(R.drawable.like_thumb)
                    } else {
                        viewHolder.iv_like_comment.setImageResource(R.drawable.like_gray)
                    }
                }
                if (messageModel.commentsModel.dislikes != null) {
                    if (messageModel.commentsModel.dislikes.contains(ParseUser.getCurrentUser().objectId)) {
                        viewHolder.iv_dislike_comment.setImageResource(R.drawable.deslike_green)
                    } else {
                        viewHolder.iv_dislike_comment.setImageResource(R.drawable.deslike)
                    }
                }
                if (messageModel.commentsModel.quotes != null) {
                    if (messageModel.commentsModel.quotes.contains(ParseUser.getCurrentUser().objectId)) {
                        viewHolder.iv_quote_comment.setImageResource(R.drawable.reply_copy_2)
                    } else {
                        viewHolder.iv_quote_comment.setImageResource(R.drawable.reply)
                    }
                }
            }
            viewHolder.ll_quote_comment.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (ParseUser.getCurrentUser() != null) {
                        this@NewsCommentsAdapter.activity.showQuote(messageModel.commentsModel)
                    }
                }
            })
            // Toggles the current user's like, saves it and, for a new like, pushes to the comment's sender.
            viewHolder.ll_like_comment.setOnClickListener(NewsImgOthersLikeClickListener(messageModel, viewHolder))
            // The same for a dislike; a like and a dislike by one user exclude each other.
            viewHolder.ll_dislike_comment.setOnClickListener(ImgOthersDislikeClickListener(messageModel, viewHolder))
            viewHolder.ll_comment_header_quote.visibility = View.GONE
            viewHolder.tv_comment_owner_name_quote_cell.visibility = View.GONE
            viewHolder.ll_quote_cell.visibility = View.GONE
            viewHolder.tv_comment_text_quote_cell.visibility = View.GONE
            viewHolder.ll_url_cell_quote.visibility = View.GONE
            viewHolder.cs_url_preview_quote.visibility = View.GONE
            viewHolder.ll_loading_url_quote.visibility = View.GONE
            viewHolder.cv_quote_cell.visibility = View.GONE
            viewHolder.iv_msg_img_quote_cell.visibility = View.GONE
            viewHolder.iv_play_quote_cell.visibility = View.GONE
            if (messageModel.commentsModel.has("quote")) {
                if (messageModel.commentsModel.get("quote") as CommentsModel != null) {
                    viewHolder.ll_comment_header_quote.visibility = View.VISIBLE
                    viewHolder.tv_comment_owner_name_quote_cell.visibility = View.VISIBLE
                    viewHolder.tv_comment_owner_name_quote_cell.text = (messageModel.commentsModel.getParseObject("quote") as CommentsModel).sender.pseudoName
                    if ((messageModel.commentsModel.get("quote") as CommentsModel).type == "text") {
                        viewHolder.ll_quote_cell.visibility = View.VISIBLE
                        viewHolder.tv_comment_text_quote_cell.visibility = View.VISIBLE
                        viewHolder.tv_comment_text_quote_cell.text = (messageModel.commentsModel.getParseObject("quote") as CommentsModel).comment
                        if (URLUtil.isValidUrl((messageModel.commentsModel.getParseObject("quote") as CommentsModel).comment)) {
                            viewHolder.ll_url_cell_quote.visibility = View.VISIBLE
                            viewHolder.cs_url_preview_quote.visibility = View.VISIBLE
                            viewHolder.ll_loading_url_quote.visibility = View.VISIBLE
                            TextCrawler().makePreview(ImgOthersUrlPreviewCallback(viewHolder), (messageModel.commentsModel.get("quote") as CommentsModel).comment)
                        }
                    } else if ((messageModel.commentsModel.get("quote") as CommentsModel).type == "image") {
                        viewHolder.ll_quote_cell.visibility = View.VISIBLE
                        viewHolder.cv_quote_cell.visibility = View.VISIBLE
                        viewHolder.iv_msg_img_quote_cell.visibility = View.VISIBLE
                        if (ShootApplication.options != null) {
                            ImageLoader.getInstance().displayImage((messageModel.commentsModel.getParseObject("quote") as CommentsModel).url, viewHolder.iv_msg_img_quote_cell, ShootApplication.options)
                        } else {
                            ImageLoader.getInstance().displayImage((messageModel.commentsModel.getParseObject("quote") as CommentsModel).url, viewHolder.iv_msg_img_quote_cell, DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams).showImageForEmptyUri(R.drawable.placeholder_teams).showImageOnLoading(R.drawable.placeholder_teams).bitmapConfig(Bitmap.Config.RGB_565).build())
                        }
                    } else if ((messageModel.commentsModel.get("quote") as CommentsModel).type == "video") {
                        viewHolder.ll_quote_cell.visibility = View.VISIBLE
                        viewHolder.cv_quote_cell.visibility = View.VISIBLE
                        viewHolder.iv_msg_img_quote_cell.visibility = View.VISIBLE
                        viewHolder.iv_play_quote_cell.visibility = View.VISIBLE
                        if (ShootApplication.options != null) {
                            ImageLoader.getInstance().displayImage((messageModel.commentsModel.getParseObject("quote") as CommentsModel).thumbnail, viewHolder.iv_msg_img_quote_cell, ShootApplication.options)
                        } else {
                            ImageLoader.getInstance().displayImage((messageModel.commentsModel.getParseObject("quote") as CommentsModel).thumbnail, viewHolder.iv_msg_img_quote_cell, DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams).showImageForEmptyUri(R.drawable.placeholder_teams).showImageOnLoading(R.drawable.placeholder_teams).bitmapConfig(Bitmap.Config.RGB_565).build())
                        }
                        viewHolder.iv_play_quote_cell.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                val intent = Intent("android.intent.action.VIEW")
                                intent.setDataAndType(Uri.parse((messageModel.commentsModel.getParseObject("quote") as CommentsModel).url), "video/*")
                                context.startActivity(intent)
                            }
                        })
                    }
                }
            }

            viewHolder.ll_quote_cell.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val intent = Intent(this@NewsCommentsAdapter.context, CommentPopUpActivity::class.java)
                    CommentPopUpActivity.quotedComment = messageModel.commentsModel.quote
                    context.startActivity(intent)
                }
            })
            if (messageModel.commentsModel.type == "image") {
                if (messageModel.commentsModel.bitmap != null) {
                    viewHolder.iv_msg_img.setImageBitmap(messageModel.commentsModel.bitmap)
                    viewHolder.iv_msg_img.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            if (!hideHeader) {
                                viewHolder.ll_comment_header.visibility = View.GONE
                                hideHeader = true
                                return
                            }
                            val intent = Intent(context, CommentsImageViewer::class.java)
                            CommentsImageViewer.image_url = messageModel.commentsModel.url
                            context.startActivity(intent)
                        }
                    })
                    viewHolder.iv_msg_img.setOnLongClickListener(View.OnLongClickListener {
                        if (hideHeader) {
                            viewHolder.ll_comment_header.visibility = View.VISIBLE
                            hideHeader = false
                        }
                        true
                    })
                } else {
                    if (ShootApplication.options != null) {
                        ImageLoader.getInstance().displayImage(messageModel.commentsModel.url, viewHolder.iv_msg_img, ShootApplication.options)
                    } else {
                        ImageLoader.getInstance().displayImage(messageModel.commentsModel.url, viewHolder.iv_msg_img, DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams).showImageForEmptyUri(R.drawable.placeholder_teams).showImageOnLoading(R.drawable.placeholder_teams).bitmapConfig(Bitmap.Config.RGB_565).build())
                    }
                    viewHolder.iv_msg_img.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            if (!hideHeader) {
                                viewHolder.ll_comment_header.visibility = View.GONE
                                hideHeader = true
                                return
                            }
                            val intent = Intent(context, CommentsImageViewer::class.java)
                            CommentsImageViewer.image_url = messageModel.commentsModel.url
                            context.startActivity(intent)
                        }
                    })
                    viewHolder.iv_msg_img.setOnLongClickListener(View.OnLongClickListener {
                        if (hideHeader) {
                            viewHolder.ll_comment_header.visibility = View.VISIBLE
                            hideHeader = false
                        }
                        true
                    })
                }
            }
            viewHolder.ll_avatar_comment.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (ParseUser.getCurrentUser() != null) {
                        if (messageModel.commentsModel.sender.objectId == ParseUser.getCurrentUser().objectId) {
                            val intent = Intent(this@NewsCommentsAdapter.context, ProfileActivity::class.java)
                            ProfileActivity.avatarurl = ""
                            context.startActivity(intent)
                            return
                        }
                        val intent = Intent(this@NewsCommentsAdapter.context, OtherProfileActivity::class.java)
                        OtherProfileActivity.userModel = messageModel.commentsModel.sender
                        context.startActivity(intent)
                        return
                    }
                    val intent = Intent(this@NewsCommentsAdapter.context, OtherProfileActivity::class.java)
                    OtherProfileActivity.userModel = messageModel.commentsModel.sender
                    context.startActivity(intent)
                }
            })
        } else if (viewHolder is UrlMeViewHolder) {
            // Own link comments. No hideHeader flag is kept, so the header follows only the
            // next-row rule and has no tap or long-press toggle, and ll_url_cell rather than a
            // text label is the tap target.
            if (position + 1 < listItems.size && messageModel.commentsModel.sender.objectId == listItems[position + 1].commentsModel.sender.objectId) {
                viewHolder.ll_comment_header.visibility = View.GONE
            } else {
                viewHolder.ll_comment_header.visibility = View.VISIBLE
            }
            viewHolder.tv_comment_owner_name.typeface = font
            viewHolder.tv_nb_like_comment.typeface = font
            viewHolder.tv_nb_dislike_comment.typeface = font
            viewHolder.tv_time_comment.typeface = font
            viewHolder.tv_comment_owner_name.text = messageModel.commentsModel.sender.pseudoName
            if (messageModel.commentsModel.createdAt != null) {
                val createdAt: Date = messageModel.commentsModel.createdAt
                viewHolder.tv_time_comment.text = initDateText(createdAt)
            } else {
                viewHolder.tv_time_comment.text = ""
            }
            viewHolder.tv_nb_like_comment.text = messageModel.commentsModel.likes.size.toString()
            viewHolder.tv_nb_dislike_comment.text = messageModel.commentsModel.dislikes.size.toString()

            // Link rows also switch tv_url_title_text between gradient and gray rounded, keeping
            // the preview title in step with the bubble.
            if (!messageModel.loaded) {
                viewHolder.ll_comment.setBackgroundResource(R.drawable.gradient_bg)
                viewHolder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.gradient_bg)
                viewHolder.tv_url_title_text.setBackgroundResource(R.drawable.gradient_bg)
            } else {
                viewHolder.ll_comment.setBackgroundResource(R.drawable.ligh_gray_rounded)
                viewHolder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.ligh_gray_rounded)
                viewHolder.tv_url_title_text.setBackgroundResource(R.drawable.ligh_gray_rounded)
            }
            if (ShootApplication.options != null) {
                if (messageModel.commentsModel.sender.has("avatar")) {
                    if (messageModel.commentsModel.sender.avatar.has("small")) {
                        ImageLoader.getInstance().displayImage(messageModel.commentsModel.sender.avatar.small, viewHolder.iv_avatar_comment, ShootApplication.options)
                    } else if (messageModel.commentsModel.sender.avatar.has("medium")) {
                        ImageLoader.getInstance().displayImage(messageModel.commentsModel.sender.avatar.medium, viewHolder.iv_avatar_comment, ShootApplication.options)
                    } else if (messageModel.commentsModel.sender.avatar.has("large")) {
                        ImageLoader.getInstance().displayImage(messageModel.commentsModel.sender.avatar.large, viewHolder.iv_avatar_comment, ShootApplication.options)
                    }
                } else {
                    ImageLoader.getInstance().displayImage(" ", viewHolder.iv_avatar_comment, ShootApplication.options)
                }
            } else {
                val options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams).showImageForEmptyUri(R.drawable.placeholder_teams).showImageOnLoading(R.drawable.placeholder_teams).bitmapConfig(Bitmap.Config.RGB_565).build()
                if (messageModel.commentsModel.sender.has("avatar")) {
                    if (messageModel.commentsModel.sender.avatar.has("small")) {
                        ImageLoader.getInstance().displayImage(messageModel.commentsModel.sender.avatar.small, viewHolder.iv_avatar_comment, options)
                    } else if (messageModel.commentsModel.sender.avatar.has("medium")) {
                        ImageLoader.getInstance().displayImage(messageModel.commentsModel.sender.avatar.medium, viewHolder.iv_avatar_comment, options)
                    } else if (messageModel.commentsModel.sender.avatar.has("large")) {
                        ImageLoader.getInstance().displayImage(messageModel.commentsModel.sender.avatar.large, viewHolder.iv_avatar_comment, options)
                    }
                } else {
                    ImageLoader.getInstance().displayImage(" ", viewHolder.iv_avatar_comment, options)
                }
            }
            if (ParseUser.getCurrentUser() != null) {
                if (messageModel.commentsModel.likes != null) {
                    if (messageModel.commentsModel.likes.contains(ParseUser.getCurrentUser().objectId)) {
                        viewHolder.iv_like_comment.setImageResource(R.drawable.like_thumb)
                    } else {
                        viewHolder.iv_like_comment.setImageResource(R.drawable.like_gray)
                    }
                }
                if (messageModel.commentsModel.dislikes != null) {
                    if (messageModel.commentsModel.dislikes.contains(ParseUser.getCurrentUser().objectId)) {
                        viewHolder.iv_dislike_comment.setImageResource(R.drawable.deslike_green)
                    } else {
                        viewHolder.iv_dislike_comment.setImageResource(R.drawable.deslike)
                    }
                }
                if (messageModel.commentsModel.quotes != null) {
                    if (messageModel.commentsModel.quotes.contains(ParseUser.getCurrentUser().objectId)) {
                        viewHolder.iv_quote_comment.setImageResource(R.drawable.reply_copy_2)
                    } else {
                        viewHolder.iv_quote_comment.setImageResource(R.drawable.reply)
                    }
                }
            }
            viewHolder.ll_quote_comment.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (ParseUser.getCurrentUser() != null) {
                        this@NewsCommentsAdapter.activity.showQuote(messageModel.commentsModel)
                    }
                }
            })
            // Toggles the current user's like, saves it and, for a new like, pushes to the comment's sender.
            viewHolder.ll_like_comment.setOnClickListener(UrlMeLikeClickListener(messageModel, viewHolder))
            // The same for a dislike; a like and a dislike by one user exclude each other.
            viewHolder.ll_dislike_comment.setOnClickListener(MeDislikeClickListener(messageModel, viewHolder))

            viewHolder.ll_comment_header_quote.visibility = View.GONE
            viewHolder.tv_comment_owner_name_quote_cell.visibility = View.GONE
            viewHolder.ll_quote_cell.visibility = View.GONE
            viewHolder.tv_comment_text_quote_cell.visibility = View.GONE
            viewHolder.ll_url_cell_quote.visibility = View.GONE
            viewHolder.cs_url_preview_quote.visibility = View.GONE
            viewHolder.ll_loading_url_quote.visibility = View.GONE
            viewHolder.cv_quote_cell.visibility = View.GONE
            viewHolder.iv_msg_img_quote_cell.visibility = View.GONE
            viewHolder.iv_play_quote_cell.visibility = View.GONE
            if (messageModel.commentsModel.has("quote")) {
                if (messageModel.commentsModel.get("quote") as CommentsModel != null) {
                    viewHolder.ll_comment_header_quote.visibility = View.VISIBLE
                    viewHolder.tv_comment_owner_name_quote_cell.visibility = View.VISIBLE
                    viewHolder.tv_comment_owner_name_quote_cell.text = (messageModel.commentsModel.getParseObject("quote") as CommentsModel).sender.pseudoName
                    if ((messageModel.commentsModel.get("quote") as CommentsModel).type == "text") {
                        viewHolder.ll_quote_cell.visibility = View.VISIBLE
                        viewHolder.tv_comment_text_quote_cell.visibility = View.VISIBLE
                        viewHolder.tv_comment_text_quote_cell.text = (messageModel.commentsModel.getParseObject("quote") as CommentsModel).comment
                        if (URLUtil.isValidUrl((messageModel.commentsModel.getParseObject("quote") as CommentsModel).comment)) {
                            viewHolder.ll_url_cell_quote.visibility = View.VISIBLE
                            viewHolder.cs_url_preview_quote.visibility = View.VISIBLE
                            viewHolder.ll_loading_url_quote.visibility = View.VISIBLE
                            // The quote's link preview uses NewsUrlMeQuoteCallback, while the
                            // row's own link further down uses NewsUrlMeCallback; the two crawls
                            // run independently on the same holder.
                            TextCrawler().makePreview(NewsUrlMeQuoteCallback(viewHolder), (messageModel.commentsModel.get("quote") as CommentsModel).comment)
                        }
                    } else if ((messageModel.commentsModel.get("quote") as CommentsModel).type == "image") {
                        viewHolder.ll_quote_cell.visibility = View.VISIBLE
                        viewHolder.cv_quote_cell.visibility = View.VISIBLE
                        viewHolder.iv_msg_img_quote_cell.visibility = View.VISIBLE
                        if (ShootApplication.options != null) {
                            ImageLoader.getInstance().displayImage((messageModel.commentsModel.getParseObject("quote") as CommentsModel).url, viewHolder.iv_msg_img_quote_cell, ShootApplication.options)
                        } else {
                            ImageLoader.getInstance().displayImage((messageModel.commentsModel.getParseObject("quote") as CommentsModel).url, viewHolder.iv_msg_img_quote_cell, DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams).showImageForEmptyUri(R.drawable.placeholder_teams).showImageOnLoading(R.drawable.placeholder_teams).bitmapConfig(Bitmap.Config.RGB_565).build())
                        }
                    } else if ((messageModel.commentsModel.get("quote") as CommentsModel).type == "video") {
                        viewHolder.ll_quote_cell.visibility = View.VISIBLE
                        viewHolder.cv_quote_cell.visibility = View.VISIBLE
                        viewHolder.iv_msg_img_quote_cell.visibility = View.VISIBLE
                        viewHolder.iv_play_quote_cell.visibility = View.VISIBLE
                        if (ShootApplication.options != null) {
                            ImageLoader.getInstance().displayImage((messageModel.commentsModel.getParseObject("quote") as CommentsModel).thumbnail, viewHolder.iv_msg_img_quote_cell, ShootApplication.options)
                        } else {
                            ImageLoader.getInstance().displayImage((messageModel.commentsModel.getParseObject("quote") as CommentsModel).thumbnail, viewHolder.iv_msg_img_quote_cell, DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams).showImageForEmptyUri(R.drawable.placeholder_teams).showImageOnLoading(R.drawable.placeholder_teams).bitmapConfig(Bitmap.Config.RGB_565).build())
                        }
                        viewHolder.iv_play_quote_cell.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                val intent = Intent("android.intent.action.VIEW")
                                intent.setDataAndType(Uri.parse((messageModel.commentsModel.getParseObject("quote") as CommentsModel).url), "video/*")
                                context.startActivity(intent)
                            }
                        })
                    }
                }
            }

            viewHolder.ll_quote_cell.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val intent = Intent(this@NewsCommentsAdapter.context, CommentPopUpActivity::class.java)
                    CommentPopUpActivity.quotedComment = messageModel.commentsModel.quote
                    context.startActivity(intent)
                }
            })
            // Only the count fonts and the preview depend on type here; this branch writes the
            // comment text into no label of its own.
            if (messageModel.commentsModel.type == "text") {
                viewHolder.tv_nb_like_comment.typeface = font
                viewHolder.tv_nb_dislike_comment.typeface = font
                // isValidUrl is checked again on the same text getItemViewType tested, and a row
                // picked as URL_ME for a type other than "text" starts no preview.
                if (URLUtil.isValidUrl(messageModel.commentsModel.comment)) {
                    // The row's own preview crawl; its callback is built with this holder, which
                    // carries cs_url_preview, ll_loading_url, iv_url_preview and the title and
                    // description labels.
                    TextCrawler().makePreview(NewsUrlMeCallback(viewHolder), messageModel.commentsModel.comment)
                }
            }
            viewHolder.ll_avatar_comment.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (ParseUser.getCurrentUser() != null) {
                        if (messageModel.commentsModel.sender.objectId == ParseUser.getCurrentUser().objectId) {
                            val intent = Intent(this@NewsCommentsAdapter.context, ProfileActivity::class.java)
                            ProfileActivity.avatarurl = ""
                            context.startActivity(intent)
                            return
                        }
                        val intent = Intent(this@NewsCommentsAdapter.context, OtherProfileActivity::class.java)
                        OtherProfileActivity.userModel = messageModel.commentsModel.sender
                        context.startActivity(intent)
                        return
                    }
                    val intent = Intent(this@NewsCommentsAdapter.context, OtherProfileActivity::class.java)
                    OtherProfileActivity.userModel = messageModel.commentsModel.sender
                    context.startActivity(intent)
                }
            })

            // Opens the comment's link in whatever app handles ACTION_VIEW for it.
            viewHolder.ll_url_cell.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    var url = messageModel.commentsModel.comment
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        url = "http://" + url
                    }
                    val `in` = Intent("android.intent.action.VIEW", Uri.parse(url))
                    context.startActivity(`in`)
                }
            })
        } else if (viewHolder is UrlOthersViewHolder) {
            // Others' link comments, bound like the own-link branch with the OTHERS holder and the
            // NewsUrlOthers callbacks, and likewise without header toggles.
            if (position + 1 < listItems.size && messageModel.commentsModel.sender.objectId == listItems[position + 1].commentsModel.sender.objectId) {
                viewHolder.ll_comment_header.visibility = View.GONE
            } else {
                viewHolder.ll_comment_header.visibility = View.VISIBLE
            }
            viewHolder.tv_comment_owner_name.typeface = font
            viewHolder.tv_nb_like_comment.typeface = font
            viewHolder.tv_nb_dislike_comment.typeface = font
            viewHolder.tv_time_comment.typeface = font
            viewHolder.tv_comment_owner_name.text = messageModel.commentsModel.sender.pseudoName
            if (messageModel.commentsModel.createdAt != null) {
                val createdAt: Date = messageModel.commentsModel.createdAt
                viewHolder.tv_time_comment.text = initDateText(createdAt)
            } else {
                viewHolder.tv_time_comment.text = ""
            }
            viewHolder.tv_nb_like_comment.text = messageModel.commentsModel.likes.size.toString()
            viewHolder.tv_nb_dislike_comment.text = messageModel.commentsModel.dislikes.size.toString()

            if (!messageModel.loaded) {
                viewHolder.ll_comment.setBackgroundResource(R.drawable.gradient_bg)
                viewHolder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.gradient_bg)
                viewHolder.tv_url_title_text.setBackgroundResource(R.drawable.gradient_bg)
            } else {
                viewHolder.ll_comment.setBackgroundResource(R.drawable.ligh_gray_rounded)
                viewHolder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.ligh_gray_rounded)
                viewHolder.tv_url_title_text.setBackgroundResource(R.drawable.ligh_gray_rounded)
            }
            if (ShootApplication.options != null) {
                if (messageModel.commentsModel.sender.has("avatar")) {
                    if (messageModel.commentsModel.sender.avatar.has("small")) {
                        ImageLoader.getInstance().displayImage(messageModel.commentsModel.sender.avatar.small, viewHolder.iv_avatar_comment, ShootApplication.options)
                    } else if (messageModel.commentsModel.sender.avatar.has("medium")) {
                        ImageLoader.getInstance().displayImage(messageModel.commentsModel.sender.avatar.medium, viewHolder.iv_avatar_comment, ShootApplication.options)
                    } else if (messageModel.commentsModel.sender.avatar.has("large")) {
                        ImageLoader.getInstance().displayImage(messageModel.commentsModel.sender.avatar.large, viewHolder.iv_avatar_comment, ShootApplication.options)
                    }
                } else {
                    ImageLoader.getInstance().displayImage(" ", viewHolder.iv_avatar_comment, ShootApplication.options)
                }
            } else {
                val options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams).showImageForEmptyUri(R.drawable.placeholder_teams).showImageOnLoading(R.drawable.placeholder_teams).bitmapConfig(Bitmap.Config.RGB_565).build()
                if (messageModel.commentsModel.sender.has("avatar")) {
                    if (messageModel.commentsModel.sender.avatar.has("small")) {
                        ImageLoader.getInstance().displayImage(messageModel.commentsModel.sender.avatar.small, viewHolder.iv_avatar_comment, options)
                    } else if (messageModel.commentsModel.sender.avatar.has("medium")) {
                        ImageLoader.getInstance().displayImage(messageModel.commentsModel.sender.avatar.medium, viewHolder.iv_avatar_comment, options)
                    } else if (messageModel.commentsModel.sender.avatar.has("large")) {
                        ImageLoader.getInstance().displayImage(messageModel.commentsModel.sender.avatar.large, viewHolder.iv_avatar_comment, options)
                    }
                } else {
                    ImageLoader.getInstance().displayImage(" ", viewHolder.iv_avatar_comment, options)
                }
            }
            if (ParseUser.getCurrentUser() != null) {
                if (messageModel.commentsModel.likes != null) {
                    if (messageModel.commentsModel.likes.contains(ParseUser.getCurrentUser().objectId)) {
                        viewHolder.iv_like_comment.setImageResource(R.drawable.like_thumb)
                    } else {
                        viewHolder.iv_like_comment.setImageResource(R.drawable.like_gray)
                    }
                }
                if (messageModel.commentsModel.dislikes != null) {
                    if (messageModel.commentsModel.dislikes.contains(ParseUser.getCurrentUser().objectId)) {
                        viewHolder.iv_dislike_comment.setImageResource(R.drawable.deslike_green)
                    } else {
                        viewHolder.iv_dislike_comment.setImageResource(R.drawable.deslike)
                    }
                }
                if (messageModel.commentsModel.quotes != null) {
                    if (messageModel.commentsModel.quotes.contains(ParseUser.getCurrentUser().objectId)) {
                        viewHolder.iv_quote_comment.setImageResource(R.drawable.reply_copy_2)
                    } else {
                        viewHolder.iv_quote_comment.setImageResource(R.drawable.reply)
                    }
                }
            }
            viewHolder.ll_quote_comment.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (ParseUser.getCurrentUser() != null) {
                        this@NewsCommentsAdapter.activity.showQuote(messageModel.commentsModel)
                    }
                }
            })
            // Toggles the current user's like, saves it and, for a new like, pushes to the comment's sender.
            viewHolder.ll_like_comment.setOnClickListener(OthersLikeClickListener(messageModel, viewHolder))
            // The same for a dislike; a like and a dislike by one user exclude each other.
            viewHolder.ll_dislike_comment.setOnClickListener(OthersDislikeClickListener(messageModel, viewHolder))

            viewHolder.ll_comment_header_quote.visibility = View.GONE
            viewHolder.tv_comment_owner_name_quote_cell.visibility = View.GONE
            viewHolder.ll_quote_cell.visibility = View.GONE
            viewHolder.tv_comment_text_quote_cell.visibility = View.GONE
            viewHolder.ll_url_cell_quote.visibility = View.GONE
            viewHolder.cs_url_preview_quote.visibility = View.GONE
            viewHolder.ll_loading_url_quote.visibility = View.GONE
            viewHolder.cv_quote_cell.visibility = View.GONE
            viewHolder.iv_msg_img_quote_cell.visibility = View.GONE
            viewHolder.iv_play_quote_cell.visibility = View.GONE
            if (messageModel.commentsModel.has("quote")) {
                if (messageModel.commentsModel.get("quote") as CommentsModel != null) {
                    viewHolder.ll_comment_header_quote.visibility = View.VISIBLE
                    viewHolder.tv_comment_owner_name_quote_cell.visibility = View.VISIBLE
                    viewHolder.tv_comment_owner_name_quote_cell.text = (messageModel.commentsModel.getParseObject("quote") as CommentsModel).sender.pseudoName
                    if ((messageModel.commentsModel.get("quote") as CommentsModel).type == "text") {
                        viewHolder.ll_quote_cell.visibility = View.VISIBLE
                        viewHolder.tv_comment_text_quote_cell.visibility = View.VISIBLE
                        viewHolder.tv_comment_text_quote_cell.text = (messageModel.commentsModel.getParseObject("quote") as CommentsModel).comment
                        if (URLUtil.isValidUrl((messageModel.commentsModel.getParseObject("quote") as CommentsModel).comment)) {
                            viewHolder.ll_url_cell_quote.visibility = View.VISIBLE
                            viewHolder.cs_url_preview_quote.visibility = View.VISIBLE
                            viewHolder.ll_loading_url_quote.visibility = View.VISIBLE
                            TextCrawler().makePreview(NewsUrlOthersQuoteCallback(viewHolder), (messageModel.commentsModel.get("quote") as CommentsModel).comment)
                        }
                    } else if ((messageModel.commentsModel.get("quote") as CommentsModel).type == "image") {
                        viewHolder.ll_quote_cell.visibility = View.VISIBLE
                        viewHolder.cv_quote_cell.visibility = View.VISIBLE
                        viewHolder.iv_msg_img_quote_cell.visibility = View.VISIBLE
                        if (ShootApplication.options != null) {
                            ImageLoader.getInstance().displayImage((messageModel.commentsModel.getParseObject("quote") as CommentsModel).url, viewHolder.iv_msg_img_quote_cell, ShootApplication.options)
                        } else {
                            ImageLoader.getInstance().displayImage((messageModel.commentsModel.getParseObject("quote") as CommentsModel).url, viewHolder.iv_msg_img_quote_cell, DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams).showImageForEmptyUri(R.drawable.placeholder_teams).showImageOnLoading(R.drawable.placeholder_teams).bitmapConfig(Bitmap.Config.RGB_565).build())
                        }
                    } else if ((messageModel.commentsModel.get("quote") as CommentsModel).type == "video") {
                        viewHolder.ll_quote_cell.visibility = View.VISIBLE
                        viewHolder.cv_quote_cell.visibility = View.VISIBLE
                        viewHolder.iv_msg_img_quote_cell.visibility = View.VISIBLE
                        viewHolder.iv_play_quote_cell.visibility = View.VISIBLE
                        if (ShootApplication.options != null) {
                            ImageLoader.getInstance().displayImage((messageModel.commentsModel.getParseObject("quote") as CommentsModel).thumbnail, viewHolder.iv_msg_img_quote_cell, ShootApplication.options)
                        } else {
                            ImageLoader.getInstance().displayImage((messageModel.commentsModel.getParseObject("quote") as CommentsModel).thumbnail, viewHolder.iv_msg_img_quote_cell, DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams).showImageForEmptyUri(R.drawable.placeholder_teams).showImageOnLoading(R.drawable.placeholder_teams).bitmapConfig(Bitmap.Config.RGB_565).build())
                        }
                        viewHolder.iv_play_quote_cell.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                val intent = Intent("android.intent.action.VIEW")
                                intent.setDataAndType(Uri.parse((messageModel.commentsModel.getParseObject("quote") as CommentsModel).url), "video/*")
                                context.startActivity(intent)
                            }
                        })
                    }
                }
            }

            viewHolder.ll_quote_cell.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val intent = Intent(this@NewsCommentsAdapter.context, CommentPopUpActivity::class.java)
                    CommentPopUpActivity.quotedComment = messageModel.commentsModel.quote
                    context.startActivity(intent)
                }
            })
            // Same type gate as the own-link branch: only "text" rows whose text passes isValidUrl
            // start the row's preview crawl.
            if (messageModel.commentsModel.type == "text") {
                viewHolder.tv_nb_like_comment.typeface = font
                viewHolder.tv_nb_dislike_comment.typeface = font
                if (URLUtil.isValidUrl(messageModel.commentsModel.comment)) {
                    TextCrawler().makePreview(NewsUrlOthersCallback(viewHolder), messageModel.commentsModel.comment)
                }
            }
            viewHolder.ll_avatar_comment.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (ParseUser.getCurrentUser() != null) {
                        if (messageModel.commentsModel.sender.objectId == ParseUser.getCurrentUser().objectId) {
                            val intent = Intent(this@NewsCommentsAdapter.context, ProfileActivity::class.java)
                            ProfileActivity.avatarurl = ""
                            context.startActivity(intent)
                            return
                        }
                        val intent = Intent(this@NewsCommentsAdapter.context, OtherProfileActivity::class.java)
                        OtherProfileActivity.userModel = messageModel.commentsModel.sender
                        context.startActivity(intent)
                        return
                    }
                    val intent = Intent(this@NewsCommentsAdapter.context, OtherProfileActivity::class.java)
                    OtherProfileActivity.userModel = messageModel.commentsModel.sender
                    context.startActivity(intent)
                }
            })

            viewHolder.ll_url_cell.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    var url = messageModel.commentsModel.comment
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        url = "http://" + url
                    }
                    val `in` = Intent("android.intent.action.VIEW", Uri.parse(url))
                    context.startActivity(`in`)
                }
            })
        } else if (viewHolder is VidMeViewHolder) {
            // Own video comments: a thumbnail body plus a separate play button. A tap on the
            // thumbnail only hides the header, and playback belongs to iv_play alone.
            var hideHeader = false
            if (position + 1 < listItems.size && messageModel.commentsModel.sender.objectId == listItems[position + 1].commentsModel.sender.objectId) {
                viewHolder.ll_comment_header.visibility = View.GONE
                hideHeader = true
            } else {
                viewHolder.ll_comment_header.visibility = View.VISIBLE
            }
            viewHolder.tv_comment_owner_name.typeface = font
            viewHolder.tv_nb_like_comment.typeface = font
            viewHolder.tv_nb_dislike_comment.typeface = font
            viewHolder.tv_time_comment.typeface = font
            viewHolder.tv_comment_owner_name.text = messageModel.commentsModel.sender.pseudoName
            if (messageModel.commentsModel.createdAt != null) {
                val createdAt: Date = messageModel.commentsModel.createdAt
                viewHolder.tv_time_comment.text = initDateText(createdAt)
            } else {
                viewHolder.tv_time_comment.text = ""
            }
            viewHolder.tv_nb_like_comment.text = messageModel.commentsModel.likes.size.toString()
            viewHolder.tv_nb_dislike_comment.text = messageModel.commentsModel.dislikes.size.toString()
            if (!messageModel.loaded) {
                viewHolder.ll_comment.setBackgroundResource(R.drawable.gradient_bg)
                viewHolder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.gradient_bg)
            } else {
                viewHolder.ll_comment.setBackgroundResource(R.drawable.ligh_gray_rounded)
                viewHolder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.ligh_gray_rounded)
            }
            if (ShootApplication.options != null) {
                if (messageModel.commentsModel.sender.has("avatar")) {
                    if (messageModel.commentsModel.sender.avatar.has("small")) {
                        ImageLoader.getInstance().displayImage(messageModel.commentsModel.sender.avatar.small, viewHolder.iv_avatar_comment, ShootApplication.options)
                    } else if (messageModel.commentsModel.sender.avatar.has("medium")) {
                        ImageLoader.getInstance().displayImage(messageModel.commentsModel.sender.avatar.medium, viewHolder.iv_avatar_comment, ShootApplication.options)
                    } else if (messageModel.commentsModel.sender.avatar.has("large")) {
                        ImageLoader.getInstance().displayImage(messageModel.commentsModel.sender.avatar.large, viewHolder.iv_avatar_comment, ShootApplication.options)
                    }
                } else {
                    ImageLoader.getInstance().displayImage(" ", viewHolder.iv_avatar_comment, ShootApplication.options)
                }
            } else {
                val options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams).showImageForEmptyUri(R.drawable.placeholder_teams).showImageOnLoading(R.drawable.placeholder_teams).bitmapConfig(Bitmap.Config.RGB_565).build()
                if (messageModel.commentsModel.sender.has("avatar")) {
                    if (messageModel.commentsModel.sender.avatar.has("small")) {
                        ImageLoader.getInstance().displayImage(messageModel.commentsModel.sender.avatar.small, viewHolder.iv_avatar_comment, options)
                    } else if (messageModel.commentsModel.sender.avatar.has("medium")) {
                        ImageLoader.getInstance().displayImage(messageModel.commentsModel.sender.avatar.medium, viewHolder.iv_avatar_comment, options)
                    } else if (messageModel.commentsModel.sender.avatar.has("large")) {
                        ImageLoader.getInstance().displayImage(messageModel.commentsModel.sender.avatar.large, viewHolder.iv_avatar_comment, options)
                    }
                } else {
                    ImageLoader.getInstance().displayImage(" ", viewHolder.iv_avatar_comment, options)
                }
            }
            if (ParseUser.getCurrentUser() != null) {
                if (messageModel.commentsModel.likes != null) {
                    if (messageModel.commentsModel.likes.contains(ParseUser.getCurrentUser().objectId)) {
                        viewHolder.iv_like_comment.setImageResource(R.drawable.like_thumb)
                    } else {
                        viewHolder.iv_like_comment.setImageResource(R.drawable.like_gray)
                    }
                }
                if (messageModel.commentsModel.dislikes != null) {
                    if (messageModel.commentsModel.dislikes.contains(ParseUser.getCurrentUser().objectId)) {
                        viewHolder.iv_dislike_comment.setImageResource(R.drawable.deslike_green)
                    } else {
                        viewHolder.iv_dislike_comment.setImageResource(R.drawable.deslike)
                    }
                }
                if (messageModel.commentsModel.quotes != null) {
                    if (messageModel.commentsModel.quotes.contains(ParseUser.getCurrentUser().objectId)) {
                        viewHolder.iv_quote_comment.setImageResource(R.drawable.reply_copy_2)
                    } else {
                        viewHolder.iv_quote_comment.setImageResource(R.drawable.reply)
                    }
                }
            }
            viewHolder.ll_quote_comment.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (ParseUser.getCurrentUser() != null) {
                        this@NewsCommentsAdapter.activity.showQuote(messageModel.commentsModel)
                    }
                }
            })
            // Toggles the current user's like, saves it and, for a new like, pushes to the comment's sender.
            viewHolder.ll_like_comment.setOnClickListener(NewsLikeCommentClickListener(messageModel, viewHolder))
            // The same for a dislike; a like and a dislike by one user exclude each other.
            viewHolder.ll_dislike_comment.setOnClickListener(NewsDislikeCommentClickListener(messageModel, viewHolder))

            viewHolder.ll_comment_header_quote.visibility = View.GONE
            viewHolder.tv_comment_owner_name_quote_cell.visibility = View.GONE
            viewHolder.ll_quote_cell.visibility = View.GONE
            viewHolder.tv_comment_text_quote_cell.visibility = View.GONE
            viewHolder.ll_url_cell_quote.visibility = View.GONE
            viewHolder.cs_url_preview_quote.visibility = View.GONE
            viewHolder.ll_loading_url_quote.visibility = View.GONE
            viewHolder.cv_quote_cell.visibility = View.GONE
            viewHolder.iv_msg_img_quote_cell.visibility = View.GONE
            viewHolder.iv_play_quote_cell.visibility = View.GONE
            if (messageModel.commentsModel.has("quote")) {
                if (messageModel.commentsModel.get("quote") as CommentsModel != null) {
                    viewHolder.ll_comment_header_quote.visibility = View.VISIBLE
                    viewHolder.tv_comment_owner_name_quote_cell.visibility = View.VISIBLE
                    viewHolder.tv_comment_owner_name_quote_cell.text = (messageModel.commentsModel.getParseObject("quote") as CommentsModel).sender.pseudoName
                    if ((messageModel.commentsModel.get("quote") as CommentsModel).type == "text") {
                        viewHolder.ll_quote_cell.visibility = View.VISIBLE
                        viewHolder.tv_comment_text_quote_cell.visibility = View.VISIBLE
                        viewHolder.tv_comment_text_quote_cell.text = (messageModel.commentsModel.getParseObject("quote") as CommentsModel).comment
                        if (URLUtil.isValidUrl((messageModel.commentsModel.getParseObject("quote") as CommentsModel).comment)) {
                            viewHolder.ll_url_cell_quote.visibility = View.VISIBLE
                            viewHolder.cs_url_preview_quote.visibility = View.VISIBLE
                            viewHolder.ll_loading_url_quote.visibility = View.VISIBLE
                            // NewsVidMeQuoteCallback handles the quote's link preview for this
                            // holder; video rows have no link preview of their own.
                            TextCrawler().makePreview(NewsVidMeQuoteCallback(viewHolder), (messageModel.commentsModel.get("quote") as CommentsModel).comment)
                        }
                    } else if ((messageModel.commentsModel.get("quote") as CommentsModel).type == "image") {
                        viewHolder.ll_quote_cell.visibility = View.VISIBLE
                        viewHolder.cv_quote_cell.visibility = View.VISIBLE
                        viewHolder.iv_msg_img_quote_cell.visibility = View.VISIBLE
                        if (ShootApplication.options != null) {
                            ImageLoader.getInstance().displayImage((messageModel.commentsModel.getParseObject("quote") as CommentsModel).url, viewHolder.iv_msg_img_quote_cell, ShootApplication.options)
                        } else {
                            ImageLoader.getInstance().displayImage((messageModel.commentsModel.getParseObject("quote") as CommentsModel).url, viewHolder.iv_msg_img_quote_cell, DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams).showImageForEmptyUri(R.drawable.placeholder_teams).showImageOnLoading(R.drawable.placeholder_teams).bitmapConfig(Bitmap.Config.RGB_565).build())
                        }
                    } else if ((messageModel.commentsModel.get("quote") as CommentsModel).type == "video") {
                        viewHolder.ll_quote_cell.visibility = View.VISIBLE
                        viewHolder.cv_quote_cell.visibility = View.VISIBLE
                        viewHolder.iv_msg_img_quote_cell.visibility = View.VISIBLE
                        viewHolder.iv_play_quote_cell.visibility = View.VISIBLE
                        if (ShootApplication.options != null) {
                            ImageLoader.getInstance().displayImage((messageModel.commentsModel.getParseObject("quote") as CommentsModel).thumbnail, viewHolder.iv_msg_img_quote_cell, ShootApplication.options)
                        } else {
                            ImageLoader.getInstance().displayImage((messageModel.commentsModel.getParseObject("quote") as CommentsModel).thumbnail, viewHolder.iv_msg_img_quote_cell, DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams).showImageForEmptyUri(R.drawable.placeholder_teams).showImageOnLoading(R.drawable.placeholder_teams).bitmapConfig(Bitmap.Config.RGB_565).build())
                        }
                        viewHolder.iv_play_quote_cell.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                val intent = Intent("android.intent.action.VIEW")
                                intent.setDataAndType(Uri.parse((messageModel.commentsModel.getParseObject("quote") as CommentsModel).url), "video/*")
                                context.startActivity(intent)
                            }
                        })
                    }
                }
            }
            viewHolder.ll_quote_cell.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val intent = Intent(this@NewsCommentsAdapter.context, CommentPopUpActivity::class.java)
                    CommentPopUpActivity.quotedComment = messageModel.commentsModel.quote
                    context.startActivity(intent)
                }
            })
            // Video body: thumbnail goes into iv_msg_img through the loader, and url is used only
            // when play is pressed. As with the other bodies, this happens only for the matching
            // type string.
            if (messageModel.commentsModel.type == "video") {
                if (ShootApplication.options != null) {
                    ImageLoader.getInstance().displayImage(messageModel.commentsModel.thumbnail, viewHolder.iv_msg_img, ShootApplication.options)
                } else {
                    ImageLoader.getInstance().displayImage(messageModel.commentsModel.thumbnail, viewHolder.iv_msg_img, DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams).showImageForEmptyUri(R.drawable.placeholder_teams).showImageOnLoading(R.drawable.placeholder_teams).bitmapConfig(Bitmap.Config.RGB_565).build())
                }
                // Unlike the image rows, a tap with the header already hidden opens nothing here;
                // there is no second step.
                viewHolder.iv_msg_img.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if (!hideHeader) {
                            viewHolder.ll_comment_header.visibility = View.GONE
                            hideHeader = true
                        }
                    }
                })
                viewHolder.iv_msg_img.setOnLongClickListener(View.OnLongClickListener {
                    if (hideHeader) {
                        viewHolder.ll_comment_header.visibility = View.VISIBLE
                        hideHeader = false
                    }
                    true
                })
                viewHolder.iv_play.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        val intent = Intent("android.intent.action.VIEW")
                        intent.setDataAndType(Uri.parse(messageModel.commentsModel.url), "video/*")
                        context.startActivity(intent)
                    }
                })
            }
            viewHolder.ll_avatar_comment.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (ParseUser.getCurrentUser() != null) {
                        if (messageModel.commentsModel.sender.objectId == ParseUser.getCurrentUser().objectId) {
                            val intent = Intent(this@NewsCommentsAdapter.context, ProfileActivity::class.java)
                            ProfileActivity.avatarurl = ""
                            context.startActivity(intent)
                            return
                        }
                        val intent = Intent(this@NewsCommentsAdapter.context, OtherProfileActivity::class.java)
                        OtherProfileActivity.userModel = messageModel.commentsModel.sender
                        context.startActivity(intent)
                        return
                    }
                    val intent = Intent(this@NewsCommentsAdapter.context, OtherProfileActivity::class.java)
                    OtherProfileActivity.userModel = messageModel.commentsModel.sender
                    context.startActivity(intent)
                }
            })
        } else if (viewHolder is VidOthersViewHolder) {
            // Others' video comments. The binding follows the own-video branch, except that the
            // like and dislike handlers are built inline below and the quote's link preview uses
            // an inline callback instead of a named class.
            var hideHeader = false
            if (position + 1 < listItems.size && messageModel.commentsModel.sender.objectId == listItems[position + 1].commentsModel.sender.objectId) {
                viewHolder.ll_comment_header.visibility = View.GONE
                hideHeader = true
            } else {
                viewHolder.ll_comment_header.visibility = View.VISIBLE
            }
            // setTypeface and setText are the Java setters behind the typeface and text properties
            // used in the other branches; the effect is identical.
            viewHolder.tv_comment_owner_name.setTypeface(font)
            viewHolder.tv_nb_like_comment.setTypeface(font)
            viewHolder.tv_nb_dislike_comment.setTypeface(font)
            viewHolder.tv_time_comment.setTypeface(font)
            viewHolder.tv_comment_owner_name.setText(messageModel.commentsModel.sender.pseudoName)
            if (messageModel.commentsModel.createdAt != null) {
                val createdAt: Date = messageModel.commentsModel.createdAt
                viewHolder.tv_time_comment.setText(initDateText(createdAt))
            } else {
                viewHolder.tv_time_comment.setText("")
            }
            viewHolder.tv_nb_like_comment.setText(messageModel.commentsModel.likes.size.toString())
            viewHolder.tv_nb_dislike_comment.setText(messageModel.commentsModel.dislikes.size.toString())
            if (!messageModel.loaded) {
                viewHolder.ll_comment.setBackgroundResource(R.drawable.gradient_bg)
                viewHolder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.gradient_bg)
            } else {
                viewHolder.ll_comment.setBackgroundResource(R.drawable.ligh_gray_rounded)
                viewHolder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.ligh_gray_rounded)
            }
            if (ShootApplication.options != null) {
                if (messageModel.commentsModel.sender.has("avatar")) {
                    if (messageModel.commentsModel.sender.avatar.has("small")) {
                        ImageLoader.getInstance().displayImage(messageModel.commentsModel.sender.avatar.small, viewHolder.iv_avatar_comment, ShootApplication.options)
                    } else if (messageModel.commentsModel.sender.avatar.has("medium")) {
                        ImageLoader.getInstance().displayImage(messageModel.commentsModel.sender.avatar.medium, viewHolder.iv_avatar_comment, ShootApplication.options)
                    } else if (messageModel.commentsModel.sender.avatar.has("large")) {
                        ImageLoader.getInstance().displayImage(messageModel.commentsModel.sender.avatar.large, viewHolder.iv_avatar_comment, ShootApplication.options)
                    }
                } else {
                    ImageLoader.getInstance().displayImage(" ", viewHolder.iv_avatar_comment, ShootApplication.options)
                }
            } else {
                val options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams).showImageForEmptyUri(R.drawable.placeholder_teams).showImageOnLoading(R.drawable.placeholder_teams).bitmapConfig(Bitmap.Config.RGB_565).build()
                if (messageModel.commentsModel.sender.has("avatar")) {
                    if (messageModel.commentsModel.sender.avatar.has("small")) {
                        ImageLoader.getInstance().displayImage(messageModel.commentsModel.sender.avatar.small, viewHolder.iv_avatar_comment, options)
                    } else if (messageModel.commentsModel.sender.avatar.has("medium")) {
                        ImageLoader.getInstance().displayImage(messageModel.commentsModel.sender.avatar.medium, viewHolder.iv_avatar_comment, options)
                    } else if (messageModel.commentsModel.sender.avatar.has("large")) {
                        ImageLoader.getInstance().displayImage(messageModel.commentsModel.sender.avatar.large, viewHolder.iv_avatar_comment, options)
                    }
                } else {
                    ImageLoader.getInstance().displayImage(" ", viewHolder.iv_avatar_comment, options)
                }
            }
            if (ParseUser.getCurrentUser() != null) {
                if (messageModel.commentsModel.likes != null) {
                    if (messageModel.commentsModel.likes.contains(ParseUser.getCurrentUser().objectId)) {
                        viewHolder.iv_like_comment.setImageResource(R.drawable.like_thumb)
                    } else {
                        viewHolder.iv_like_comment.setImageResource(R.drawable.like_gray)
                    }
                }
                if (messageModel.commentsModel.dislikes != null) {
                    if (messageModel.commentsModel.dislikes.contains(ParseUser.getCurrentUser().objectId)) {
                        viewHolder.iv_dislike_comment.setImageResource(R.drawable.deslike_green)
                    } else {
                        viewHolder.iv_dislike_comment.setImageResource(R.drawable.deslike)
                    }
                }
                if (messageModel.commentsModel.quotes != null) {
                    if (messageModel.commentsModel.quotes.contains(ParseUser.getCurrentUser().objectId)) {
                        viewHolder.iv_quote_comment.setImageResource(R.drawable.reply_copy_2)
                    } else {
                        viewHolder.iv_quote_comment.setImageResource(R.drawable.reply)
                    }
                }
            }
            viewHolder.ll_quote_comment.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (ParseUser.getCurrentUser() != null) {
                        this@NewsCommentsAdapter.activity.showQuote(messageModel.commentsModel)
                    }
                }
            })
            // No listener class stands for this row kind, so its toggles save through saveVote.
            viewHolder.ll_like_comment.setOnClickListener(object : View.OnClickListener {
                // A signed-out tap does nothing. Signed in, the likes list is changed in place,
                // the icon and like count are updated at once, and only then is the save started.
                override fun onClick(view: View) {
                    if (ParseUser.getCurrentUser() != null) {
                        // With a null likes list the local update is skipped, and the call to
                        // saveVote after this block still runs.
                        if (messageModel.commentsModel.likes != null) {
                            // Already liked: every copy of the user's id is removed. After
                            // removeAt(i), i-- and then i++ leave i in place, so the element that
                            // slid into slot i is checked too. Example: for user u, [u, x, u]
                            // loses index 0 to become [x, u], x is kept at index 0, and index 1 is
                            // removed to leave [x].
                            if (messageModel.commentsModel.likes.contains(ParseUser.getCurrentUser().objectId)) {
                                var i = 0
                                while (i < messageModel.commentsModel.likes.size) {
                                    if (messageModel.commentsModel.likes[i] == ParseUser.getCurrentUser().objectId) {
                                        messageModel.commentsModel.likes.removeAt(i)
                                        i--
                                    }
                                    i++
                                }
                                viewHolder.iv_like_comment.setImageResource(R.drawable.like_gray)
                            } else {
                                // Not yet liked: the id is appended and any dislike by the same
                                // user is removed, so after this tap the user holds a like and no
                                // dislike.
                                messageModel.commentsModel.likes.add(ParseUser.getCurrentUser().objectId)
                                viewHolder.iv_like_comment.setImageResource(R.drawable.like_thumb)
                                if (messageModel.commentsModel.dislikes.contains(ParseUser.getCurrentUser().objectId)) {
                                    var i = 0
                                    while (i < messageModel.commentsModel.dislikes.size) {
                                        if (messageModel.commentsModel.dislikes[i] == ParseUser.getCurrentUser().objectId) {
                                            messageModel.commentsModel.dislikes.removeAt(i)
                                            i--
                                        }
                                        i++
                                    }
                                }
                            }
                            // The like label shows the new size. Example: unliking from [u, x]
                            // shows "1", and liking from [x] shows "2".
                            viewHolder.tv_nb_like_comment.text = messageModel.commentsModel.likes.size.toString()
                        }
                        // Passing "likes" tells saveVote which list to test afterwards: the sender
                        // is notified only when the current user is in likes once the save
                        // succeeds, which is the case after a new like and not after an unlike.
                        saveVote(messageModel.commentsModel, "likes")
                    }
                }
            })
            // Mirror of the like handler with the two lists swapped. Example: for user u with
            // likes [u] and dislikes [], a tap leaves likes [] and dislikes [u], the dislike icon
            // turns green and the dislike label reads "1".
            viewHolder.ll_dislike_comment.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (ParseUser.getCurrentUser() != null) {
                        if (messageModel.commentsModel.dislikes != null) {
                            // Same duplicate-safe removal loop as in the like handler, run over
                            // dislikes.
                            if (messageModel.commentsModel.dislikes.contains(ParseUser.getCurrentUser().objectId)) {
                                var i = 0
                                while (i < messageModel.commentsModel.dislikes.size) {
                                    if (messageModel.commentsModel.dislikes[i] == ParseUser.getCurrentUser().objectId) {
                                        messageModel.commentsModel.dislikes.removeAt(i)
                                        i--
                                    }
                                    i++
                                }
                                viewHolder.iv_dislike_comment.setImageResource(R.drawable.deslike)
                            } else {
                                // Adding a dislike drops the same user's like in the loop below,
                                // so the two votes exclude each other.
                                messageModel.commentsModel.dislikes.add(ParseUser.getCurrentUser().objectId)
                                viewHolder.iv_dislike_comment.setImageResource(R.drawable.deslike_green)
                                if (messageModel.commentsModel.likes.contains(ParseUser.getCurrentUser().objectId)) {
                                    var i = 0
                                    while (i < messageModel.commentsModel.likes.size) {
                                        if (messageModel.commentsModel.likes[i] == ParseUser.getCurrentUser().objectId) {
                                            messageModel.commentsModel.likes.removeAt(i)
                                            i--
                                        }
                                        i++
                                    }
                                }
                            }
                            viewHolder.tv_nb_dislike_comment.text = messageModel.commentsModel.dislikes.size.toString()
                        }
                        // With "dislikes", saveVote picks the dislike texts and notifies only when
                        // the user is in dislikes after a successful save.
                        saveVote(messageModel.commentsModel, "dislikes")
                    }
                }
            })

            viewHolder.ll_comment_header_quote.visibility = View.GONE
            viewHolder.tv_comment_owner_name_quote_cell.visibility = View.GONE
            viewHolder.ll_quote_cell.visibility = View.GONE
            viewHolder.tv_comment_text_quote_cell.visibility = View.GONE
            viewHolder.ll_url_cell_quote.visibility = View.GONE
            viewHolder.cs_url_preview_quote.visibility = View.GONE
            viewHolder.ll_loading_url_quote.visibility = View.GONE
            viewHolder.cv_quote_cell.visibility = View.GONE
            viewHolder.iv_msg_img_quote_cell.visibility = View.GONE
            viewHolder.iv_play_quote_cell.visibility = View.GONE
            if (messageModel.commentsModel.has("quote")) {
                if (messageModel.commentsModel.get("quote") as CommentsModel != null) {
                    viewHolder.ll_comment_header_quote.visibility = View.VISIBLE
                    viewHolder.tv_comment_owner_name_quote_cell.visibility = View.VISIBLE
                    viewHolder.tv_comment_owner_name_quote_cell.text = (messageModel.commentsModel.getParseObject("quote") as CommentsModel).sender.pseudoName
                    if ((messageModel.commentsModel.get("quote") as CommentsModel).type == "text") {
                        viewHolder.ll_quote_cell.visibility = View.VISIBLE
                        viewHolder.tv_comment_text_quote_cell.visibility = View.VISIBLE
                        viewHolder.tv_comment_text_quote_cell.text = (messageModel.commentsModel.getParseObject("quote") as CommentsModel).comment
                        if (URLUtil.isValidUrl((messageModel.commentsModel.getParseObject("quote") as CommentsModel).comment)) {
                            viewHolder.ll_url_cell_quote.visibility = View.VISIBLE
                            viewHolder.cs_url_preview_quote.visibility = View.VISIBLE
                            viewHolder.ll_loading_url_quote.visibility = View.VISIBLE
                            // Inline callback: onPre does nothing, and onPos writes the crawled
                            // page title into the quote's title view and hides the quote's loading
                            // row, whatever isNull reports.
                            TextCrawler().makePreview(object : LinkPreviewCallback {
                                override fun onPre() {
                                }

                                override fun onPos(sourceContent: SourceContent, isNull: Boolean) {
                                    viewHolder.tv_url_title_text_quote.text = sourceContent.title
                                    viewHolder.ll_loading_url_quote.visibility = View.GONE
                                }
                            }, (messageModel.commentsModel.get("quote") as CommentsModel).comment)
                        }
                    } else if ((messageModel.commentsModel.get("quote") as CommentsModel).type == "image") {
                        viewHolder.ll_quote_cell.visibility = View.VISIBLE
                        viewHolder.cv_quote_cell.visibility = View.VISIBLE
                        viewHolder.iv_msg_img_quote_cell.visibility = View.VISIBLE
                        if (ShootApplication.options != null) {
                            ImageLoader.getInstance().displayImage((messageModel.commentsModel.getParseObject("quote") as CommentsModel).url, viewHolder.iv_msg_img_quote_cell, ShootApplication.options)
                        } else {
                            ImageLoader.getInstance().displayImage((messageModel.commentsModel.getParseObject("quote") as CommentsModel).url, viewHolder.iv_msg_img_quote_cell, DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams).showImageForEmptyUri(R.drawable.placeholder_teams).showImageOnLoading(R.drawable.placeholder_teams).bitmapConfig(Bitmap.Config.RGB_565).build())
                        }
                    } else if ((messageModel.commentsModel.get("quote") as CommentsModel).type == "video") {
                        viewHolder.ll_quote_cell.visibility = View.VISIBLE
                        viewHolder.cv_quote_cell.visibility = View.VISIBLE
                        viewHolder.iv_msg_img_quote_cell.visibility = View.VISIBLE
                        viewHolder.iv_play_quote_cell.visibility = View.VISIBLE
                        if (ShootApplication.options != null) {
                            ImageLoader.getInstance().displayImage((messageModel.commentsModel.getParseObject("quote") as CommentsModel).thumbnail, viewHolder.iv_msg_img_quote_cell, ShootApplication.options)
                        } else {
                            ImageLoader.getInstance().displayImage((messageModel.commentsModel.getParseObject("quote") as CommentsModel).thumbnail, viewHolder.iv_msg_img_quote_cell, DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams).showImageForEmptyUri(R.drawable.placeholder_teams).showImageOnLoading(R.drawable.placeholder_teams).bitmapConfig(Bitmap.Config.RGB_565).build())
                        }
                        viewHolder.iv_play_quote_cell.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                val intent = Intent("android.intent.action.VIEW")
                                intent.setDataAndType(Uri.parse((messageModel.commentsModel.getParseObject("quote") as CommentsModel).url), "video/*")
                                context.startActivity(intent)
                            }
                        })
                    }
                }
            }
            viewHolder.ll_quote_cell.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val intent = Intent(this@NewsCommentsAdapter.context, CommentPopUpActivity::class.java)
                    CommentPopUpActivity.quotedComment = messageModel.commentsModel.quote
                    context.startActivity(intent)
                }
            })
            // Same body as the own-video branch: thumbnail through the loader, header toggles on
            // the picture, and playback on iv_play.
            if (messageModel.commentsModel.type == "video") {
                if (ShootApplication.options != null) {
                    ImageLoader.getInstance().displayImage(messageModel.commentsModel.thumbnail, viewHolder.iv_msg_img, ShootApplication.options)
                } else {
                    ImageLoader.getInstance().displayImage(messageModel.commentsModel.thumbnail, viewHolder.iv_msg_img, DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams).showImageForEmptyUri(R.drawable.placeholder_teams).showImageOnLoading(R.drawable.placeholder_teams).bitmapConfig(Bitmap.Config.RGB_565).build())
                }
                viewHolder.iv_msg_img.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if (!hideHeader) {
                            viewHolder.ll_comment_header.visibility = View.GONE
                            hideHeader = true
                        }
                    }
                })
                viewHolder.iv_msg_img.setOnLongClickListener(View.OnLongClickListener {
                    if (hideHeader) {
                        viewHolder.ll_comment_header.visibility = View.VISIBLE
                        hideHeader = false
                    }
                    true
                })
                viewHolder.iv_play.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        val intent = Intent("android.intent.action.VIEW")
                        intent.setDataAndType(Uri.parse(messageModel.commentsModel.url), "video/*")
                        context.startActivity(intent)
                    }
                })
            }
            viewHolder.ll_avatar_comment.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (ParseUser.getCurrentUser() != null) {
                        if (messageModel.commentsModel.sender.objectId == ParseUser.getCurrentUser().objectId) {
                            val intent = Intent(this@NewsCommentsAdapter.context, ProfileActivity::class.java)
                            ProfileActivity.avatarurl = ""
                            context.startActivity(intent)
                            return
                        }
                        val intent = Intent(this@NewsCommentsAdapter.context, OtherProfileActivity::class.java)
                        OtherProfileActivity.userModel = messageModel.commentsModel.sender
                        context.startActivity(intent)
                        return
                    }
                    val intent = Intent(this@NewsCommentsAdapter.context, OtherProfileActivity::class.java)
                    OtherProfileActivity.userModel = messageModel.commentsModel.sender
                    context.startActivity(intent)
                }
            })
        }
    }

    /**
     * RecyclerView calls this overload for every bind. An empty payload list means a full bind and
     * is handed to super, which calls the two-argument onBindViewHolder above. A non-empty list
     * whose first element is an Int triggers an in-place refresh; a first element of any other
     * type changes nothing. Example: notifyItemChanged(3, 1) refreshes row 3 in place, while
     * notifyItemChanged(3) rebinds it fully.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payload: MutableList<Any>) {
        // Read before the empty test although only the partial path uses it, so position must be
        // valid in listItems either way.
        val current = listItems[position]


        // RecyclerView may merge the payloads of several notifications into one list, but only its
        // first element is looked at below.
        if (payload.isEmpty()) {
            super.onBindViewHolder(holder, position, payload)
        } else {
            // Partial update: only refresh time, background state and like/dislike counts
            if (payload!![0] is Int) {
                // The Int's value is never read: any Int payload does the same refresh. Each
                // holder kind refreshes the same three things and differs only in which views take
                // the background.
                if (holder is TextMeViewHolder) {
                    if (current.commentsModel.createdAt != null)
                        // Same H:mm text as the full bind, so both paths show identical times; a
                        // missing createdAt clears the label.
                        holder!!.tv_time_comment.text = initDateText(current.commentsModel.createdAt)
                    else
                        holder?.tv_time_comment?.text = ""
                    // This is how a row moves from the gradient to the gray rounded background
                    // without rebinding its listeners, avatar or quote.
                    if (current.loaded) {
                        holder.tv_comment_text.setBackgroundResource(R.drawable.ligh_gray_rounded)
                        holder?.ll_comment?.setBackgroundResource(R.drawable.ligh_gray_rounded)
                        holder?.tv_comment_text_quote_cell?.setBackgroundResource(R.drawable.ligh_gray_rounded)

                    } else {
                        holder?.tv_comment_text?.setBackgroundResource(R.drawable.gradient_bg)
                        holder?.ll_comment?.setBackgroundResource(R.drawable.gradient_bg)
                        holder?.tv_comment_text_quote_cell?.setBackgroundResource(R.drawable.gradient_bg)


                    }

                    // Counts come from the current list sizes, so they pick up changes made to the
                    // shared CommentsModel since the last full bind, including those made by the
                    // vote handlers.
                    holder?.tv_nb_like_comment?.text = current.commentsModel.likes.size.toString()
                    holder?.tv_nb_dislike_comment?.text = current.commentsModel.dislikes.size.toString()


                } else if (holder is TextOthersViewHolder) {


                    if (current.commentsModel.createdAt != null)
                        holder!!.tv_time_comment.text = initDateText(current.commentsModel.createdAt)
                    else
                        holder?.tv_time_comment?.text = ""

                    if (current.loaded) {
                        holder?.tv_comment_text?.setBackgroundResource(R.drawable.ligh_gray_rounded)
                        holder?.ll_comment?.setBackgroundResource(R.drawable.ligh_gray_rounded)
                        holder?.tv_comment_text_quote_cell?.setBackgroundResource(R.drawable.ligh_gray_rounded)
                    } else {
                        holder?.tv_comment_text?.setBackgroundResource(R.drawable.gradient_bg)
                        holder?.ll_comment?.setBackgroundResource(R.drawable.gradient_bg)
                        holder?.tv_comment_text_quote_cell?.setBackgroundResource(R.drawable.gradient_bg)
                    }
                    holder?.tv_nb_like_comment?.text = current.commentsModel.likes.size.toString()
                    holder?.tv_nb_dislike_comment?.text = current.commentsModel.dislikes.size.toString()


                } else if (holder is ImgMeViewHolder) {

                    // Image holders have no comment text view, so only the bubble and the quote
                    // text take the background here.
                    if (current.commentsModel.createdAt != null)
                        holder!!.tv_time_comment.text = initDateText(current.commentsModel.createdAt)
                    else
                        holder?.tv_time_comment?.text = ""

                    if (current.loaded) {
                        holder?.ll_comment?.setBackgroundResource(R.drawable.ligh_gray_rounded)
                        holder?.tv_comment_text_quote_cell?.setBackgroundResource(R.drawable.ligh_gray_rounded)
                    } else {
                        holder?.ll_comment?.setBackgroundResource(R.drawable.gradient_bg)
                        holder?.tv_comment_text_quote_cell?.setBackgroundResource(R.drawable.gradient_bg)

                    }
                    holder?.tv_nb_like_comment?.text = current.commentsModel.likes.size.toString()
                    holder?.tv_nb_dislike_comment?.text = current.commentsModel.dislikes.size.toString()


                } else if (holder is ImgOthersViewHolder) {

                    if (current.commentsModel.createdAt != null)
                        holder!!.tv_time_comment.text = initDateText(current.commentsModel.createdAt)
                    else
                        holder?.tv_time_comment?.text = ""
                    if (current.loaded) {
                        holder?.ll_comment?.setBackgroundResource(R.drawable.ligh_gray_rounded)
                        holder?.tv_comment_text_quote_cell?.setBackgroundResource(R.drawable.ligh_gray_rounded)
                    } else {
                        holder?.ll_comment?.setBackgroundResource(R.drawable.gradient_bg)
                        holder?.tv_comment_text_quote_cell?.setBackgroundResource(R.drawable.gradient_bg)

                    }
                    holder?.tv_nb_like_comment?.text = current.commentsModel.likes.size.toString()
                    holder?.tv_nb_dislike_comment?.text = current.commentsModel.dislikes.size.toString()

                } else if (holder is UrlMeViewHolder) {

                    // Link holders add tv_url_title_text to the backgrounds they switch, matching
                    // the full bind.
                    if (current.commentsModel.createdAt != null)
                        holder!!.tv_time_comment.text = initDateText(current.commentsModel.createdAt)
                    else
                        holder?.tv_time_comment?.text = ""

                    if (current.loaded) {
                        holder?.ll_comment?.setBackgroundResource(R.drawable.ligh_gray_rounded)
                        holder?.tv_comment_text_quote_cell?.setBackgroundResource(R.drawable.ligh_gray_rounded)
                        holder?.tv_url_title_text?.setBackgroundResource(R.drawable.ligh_gray_rounded)

                    } else {
                        holder?.ll_comment?.setBackgroundResource(R.drawable.gradient_bg)
                        holder?.tv_comment_text_quote_cell?.setBackgroundResource(R.drawable.gradient_bg)
                        holder?.tv_url_title_text?.setBackgroundResource(R.drawable.gradient_bg)

                    }
                    holder?.tv_nb_like_comment?.text = current.commentsModel.likes.size.toString()
                    holder?.tv_nb_dislike_comment?.text = current.commentsModel.dislikes.size.toString()


                } else if (holder is UrlOthersViewHolder) {

                    if (current.commentsModel.createdAt != null)
                        holder!!.tv_time_comment.text = initDateText(current.commentsModel.createdAt)
                    else
                        holder?.tv_time_comment?.text = ""

                    if (current.loaded) {
                        holder?.ll_comment?.setBackgroundResource(R.drawable.ligh_gray_rounded)
                        holder?.tv_comment_text_quote_cell?.setBackgroundResource(R.drawable.ligh_gray_rounded)
                        holder?.tv_url_title_text?.setBackgroundResource(R.drawable.ligh_gray_rounded)

                    } else {
                        holder?.ll_comment?.setBackgroundResource(R.drawable.gradient_bg)
                        holder?.tv_comment_text_quote_cell?.setBackgroundResource(R.drawable.gradient_bg)
                        holder?.tv_url_title_text?.setBackgroundResource(R.drawable.gradient_bg)

                    }
                    holder?.tv_nb_like_comment?.text = current.commentsModel.likes.size.toString()
                    holder?.tv_nb_dislike_comment?.text = current.commentsModel.dislikes.size.toString()


                } else if (holder is VidMeViewHolder) {

                    // Video holders switch the same two backgrounds as the image holders.
                    if (current.commentsModel.createdAt != null)
                        holder!!.tv_time_comment.text = initDateText(current.commentsModel.createdAt)
                    else
                        holder?.tv_time_comment?.text = ""

                    if (current.loaded) {
                        holder?.ll_comment?.setBackgroundResource(R.drawable.ligh_gray_rounded)
                        holder?.tv_comment_text_quote_cell?.setBackgroundResource(R.drawable.ligh_gray_rounded)

                    } else {
                        holder?.ll_comment?.setBackgroundResource(R.drawable.gradient_bg)
                        holder?.tv_comment_text_quote_cell?.setBackgroundResource(R.drawable.gradient_bg)

                    }
                    holder?.tv_nb_like_comment?.text = current.commentsModel.likes.size.toString()
                    holder?.tv_nb_dislike_comment?.text = current.commentsModel.dislikes.size.toString()


                } else if (holder is VidOthersViewHolder) {

                    // Like every other kind, this holder gets only time, background and counts
                    // refreshed; its inline vote handlers are not re-created by a partial refresh.
                    if (current.commentsModel.createdAt != null)
                        holder!!.tv_time_comment.text = initDateText(current.commentsModel.createdAt)
                    else
                        holder?.tv_time_comment?.text = ""

                    if (current.loaded) {
                        holder?.ll_comment?.setBackgroundResource(R.drawable.ligh_gray_rounded)
                        holder?.tv_comment_text_quote_cell?.setBackgroundResource(R.drawable.ligh_gray_rounded)

                    } else {
                        holder?.ll_comment?.setBackgroundResource(R.drawable.gradient_bg)
                        holder?.tv_comment_text_quote_cell?.setBackgroundResource(R.drawable.gradient_bg)

                    }
                    holder?.tv_nb_like_comment?.text = current.commentsModel.likes.size.toString()
                    holder?.tv_nb_dislike_comment?.text = current.commentsModel.dislikes.size.toString()


                }
            }
        }
    }

    /**
     * The row count equals the list size: no header, footer or extra rows are added.
     */
    override fun getItemCount(): Int {

        return listItems.size
    }

    // Saves a comment's likes and dislikes after a toggle; when the current user is now in key, the
    // comment's sender gets the push the rows' listener classes send.
    private fun saveVote(comment: CommentsModel, key: String) {
        comment.likes = comment.likes
        comment.dislikes = comment.dislikes
        // saveInBackground returns at once; the callback runs after the save finishes or fails,
        // and it reads the list under key and the current user again at that time, not the values
        // from the tap.
        comment.saveInBackground(SaveCallback { e ->
            if (e == null && comment.getList<String>(key)!!.contains(ParseUser.getCurrentUser().objectId) && comment.news != null) {
                // A notification goes out only when the save succeeded, the current user's id is
                // in the list named by key, and the comment belongs to a news item. Example: after
                // a new like the user is in likes and the sender is told; after an unlike the id
                // is gone and nothing is sent. Any key but "likes" selects the dislike texts, and
                // the first text goes with the first language entry, the second with "English".
                val text = if (key == "likes") listOf("اعجاب جديد على تعليقك", "new like on your comment") else listOf("عدم اعجاب جديد على تعليقك", "new dislike on your comment")
                // The only recipient is the comment's sender, given by objectId and language; 60,
                // "news_id" and the news objectId are handed to UtilNotification.sendNotifForUser
                // as they are.
                UtilNotification.sendNotifForUser(listOf(mapOf("key" to "العربية", "value" to text[0]), mapOf("key" to "English", "value" to text[1])),
                        listOf(mapOf("objectId" to comment.sender.objectId, "language" to comment.sender.language)), 60, "news_id", comment.news!!.objectId)
            }
        })
    }

    // Formats the time of day as H:mm
    fun initDateText(strDate: Date): String {
        var result = ""

        // Date.hours and Date.minutes read the clock in the device's default time zone, and only
        // the minutes are padded. Examples: 9:05 gives "9:05", 14:30 gives "14:30", 0:07 gives
        // "0:07". The date is dropped, so comments from different days with the same clock time
        // show the same label.
        result = strDate.hours.toString() + ":" + (if (strDate.minutes < 10) "0" else "") + strDate.minutes.toString()

        return result
    }


   /**
    * Holds the child views of a comment row, including its quoted comment
    * and link preview.
    **/
   inner class TextMeViewHolder : RecyclerView.ViewHolder {
      /**
       * These properties have no initializers, so Kotlin requires the constructor below to assign
       * every one of them; leaving one out is a compile error.
       */
      var cs_url_preview_quote: CardView
      var iv_url_preview_quote: ImageView
      var ll_loading_url_quote: LinearLayout
      var ll_url_cell_quote: LinearLayout
      var tv_url_title_text_quote: TextView
      var ll_comment_header_quote: LinearLayout
      var cv_quote_cell: CardView
      var tv_comment_text: TextView
      var tv_time_comment: TextView
      var tv_comment_owner_name_quote_cell: TextView
      var tv_comment_text_quote_cell: TextView
      var ll_quote_comment: LinearLayout
      var iv_like_comment: ImageView
      var tv_comment_owner_name: TextView
      var tv_nb_like_comment: TextView
      var iv_dislike_comment: ImageView
      var tv_nb_dislike_comment: TextView
      var iv_quote_comment: ImageView
      var ll_quote_cell: LinearLayout
      var iv_play_quote_cell: CircleImageView
      var iv_msg_img_quote_cell: ImageView
      var iv_avatar_comment: CircleImageView
      var ll_like_comment: LinearLayout
      var ll_dislike_comment: LinearLayout
      var ll_avatar_comment: LinearLayout
      var ll_comment_header: LinearLayout
      var ll_comment: LinearLayout

      /**
       * Each lookup is cast to its widget type; an id missing from the inflated layout makes
       * findViewById return null and the cast throw, so comments_text_msg_me must contain every id
       * listed. The quote-related views are looked up first, then the row's own.
       */
      constructor(itemView: View) : super(itemView) {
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

         // From here on come the row's own views: avatar, labels, vote icons and their tap areas,
         // header and bubble.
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
         tv_nb_dislike_comment = itemView.findViewById(R.id.tv_nb_dislike_comment) as TextView
      }
   }


  // Holder for comments from other users; looks up its views and exposes them as properties.
  inner class TextOthersViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Each property is resolved once, here, from comments_text_msg_others; RecyclerView then
     * reuses the holder for any TEXT_OTHERS row, so bind code has to reset every view it may have
     * changed for an earlier row.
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
    /**
     * tv_comment_text exists in both text holders; the image, link and video holders have no such
     * field.
     */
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


    // View holder for image comments by other users: keeps the views of a comment row
    // and of its quoted-comment and URL-preview sections.
    inner class ImgOthersViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var iv_play_quote_cell: CircleImageView
        var ll_avatar_comment: LinearLayout
        var tv_time_comment: TextView
        var tv_comment_owner_name: TextView
        var iv_like_comment: ImageView
        /**
         * In place of a comment text view, iv_msg_img carries the picture body; it takes both the
         * viewer tap and the header toggles.
         */
        var iv_msg_img: ImageView
        var iv_dislike_comment: ImageView
        var iv_quote_comment: ImageView
        var iv_avatar_comment: CircleImageView
        var ll_like_comment: LinearLayout
        var ll_dislike_comment: LinearLayout
        var ll_quote_comment: LinearLayout
        var ll_comment: LinearLayout
        var tv_nb_like_comment: TextView
        var tv_nb_dislike_comment: TextView
        var ll_quote_cell: LinearLayout
        var cs_url_preview_quote: CardView
        var ll_url_cell_quote: LinearLayout
        var ll_loading_url_quote: LinearLayout
        var iv_url_preview_quote: ImageView
        var tv_url_title_text_quote: TextView
        var ll_comment_header_quote: LinearLayout
        var tv_comment_owner_name_quote_cell: TextView
        var tv_comment_text_quote_cell: TextView
        var cv_quote_cell: CardView
        var iv_msg_img_quote_cell: ImageView
        var ll_comment_header: LinearLayout

        /**
         * Runs after the declarations above and must assign each of them; comments_img_msg_others
         * has to carry every id looked up here, and a missing one fails its cast when the holder
         * is built.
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
            ll_like_comment = itemView.findViewById(R.id.ll_like_comment) as LinearLayout
            ll_dislike_comment = itemView.findViewById(R.id.ll_dislike_comment) as LinearLayout
            ll_quote_comment = itemView.findViewById(R.id.ll_quote_comment) as LinearLayout
            ll_comment_header = itemView.findViewById(R.id.ll_comment_header) as LinearLayout
            ll_comment = itemView.findViewById(R.id.ll_comment) as LinearLayout
            tv_nb_dislike_comment = itemView.findViewById(R.id.tv_nb_dislike_comment) as TextView

        }
    }


    // Holds the views of one comment row, including its quoted comment and URL preview.
    inner class ImgMeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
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
         * iv_msg_img is the picture body in the own-image layout, with the same role as in
         * ImgOthersViewHolder.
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
         * Same lookups as ImgOthersViewHolder, made against comments_img_msg_me.
         */
        init {


            // findViewById<View> fixes the generic type as View before the cast; the other holders
            // use the form without a type argument, and both end in the same checked cast.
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
            iv_msg_img = itemView.findViewById<View>(R.id.iv_msg_img) as ImageView
            iv_dislike_comment = itemView.findViewById<View>(R.id.iv_dislike_comment) as ImageView
            iv_quote_comment = itemView.findViewById<View>(R.id.iv_quote_comment) as ImageView
            iv_avatar_comment = itemView.findViewById<View>(R.id.iv_avatar_comment) as CircleImageView
            ll_like_comment = itemView.findViewById<View>(R.id.ll_like_comment) as LinearLayout
            ll_dislike_comment = itemView.findViewById<View>(R.id.ll_dislike_comment) as LinearLayout
            ll_quote_comment = itemView.findViewById<View>(R.id.ll_quote_comment) as LinearLayout
            ll_comment_header = itemView.findViewById<View>(R.id.ll_comment_header) as LinearLayout
            ll_comment = itemView.findViewById<View>(R.id.ll_comment) as LinearLayout
            tv_nb_dislike_comment = itemView.findViewById<View>(R.id.tv_nb_dislike_comment) as TextView

        }

    }


    // Holder for comment rows that carry URL previews and quotes. It looks up each of
    // its views once from the item view and exposes them through accessors.
    inner class UrlOthersViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Built by property initializers in declaration order, all reading the same itemView;
         * besides the quote views it holds the row's own preview views, cs_url_preview,
         * ll_loading_url, iv_url_preview and ll_url_cell, plus the title and description labels.
         */
        var ll_comment: LinearLayout = itemView.findViewById(R.id.ll_comment) as LinearLayout
        var ll_comment_header: LinearLayout = itemView.findViewById(R.id.ll_comment_header) as LinearLayout
        var ll_quote_comment: LinearLayout = itemView.findViewById(R.id.ll_quote_comment) as LinearLayout
        var ll_dislike_comment: LinearLayout = itemView.findViewById(R.id.ll_dislike_comment) as LinearLayout
        var ll_like_comment: LinearLayout = itemView.findViewById(R.id.ll_like_comment) as LinearLayout
        var iv_avatar_comment: CircleImageView = itemView.findViewById(R.id.iv_avatar_comment) as CircleImageView
        var iv_quote_comment: ImageView = itemView.findViewById(R.id.iv_quote_comment) as ImageView
        var iv_dislike_comment: ImageView = itemView.findViewById(R.id.iv_dislike_comment) as ImageView
        var iv_like_comment: ImageView = itemView.findViewById(R.id.iv_like_comment) as ImageView
        var tv_comment_owner_name: TextView = itemView.findViewById(R.id.tv_comment_owner_name) as TextView
        var tv_time_comment: TextView = itemView.findViewById(R.id.tv_time_comment) as TextView
        var tv_nb_like_comment: TextView = itemView.findViewById(R.id.tv_nb_like_comment) as TextView
        var ll_avatar_comment: LinearLayout = itemView.findViewById(R.id.ll_avatar_comment) as LinearLayout

        // view cell comment quote
        var iv_msg_img_quote_cell: ImageView = itemView.findViewById(R.id.iv_msg_img_quote_cell) as ImageView
        var iv_play_quote_cell: CircleImageView = itemView.findViewById(R.id.iv_play_quote_cell) as CircleImageView
        var cv_quote_cell: CardView = itemView.findViewById(R.id.cv_quote_cell) as CardView
        var tv_comment_text_quote_cell: TextView = itemView.findViewById(R.id.tv_comment_text_quote_cell) as TextView
        var tv_comment_owner_name_quote_cell: TextView = itemView.findViewById(R.id.tv_comment_owner_name_quote_cell) as TextView
        var ll_comment_header_quote: LinearLayout = itemView.findViewById(R.id.ll_comment_header_quote) as LinearLayout
        var tv_nb_dislike_comment: TextView = itemView.findViewById(R.id.tv_nb_dislike_comment) as TextView

        var ll_quote_cell: LinearLayout = itemView.findViewById(R.id.ll_quote_cell) as LinearLayout

        /**
         * tv_url_title_text also takes the loaded or gradient background in both bind paths.
         */
        var tv_url_title_text: TextView = itemView.findViewById(R.id.tv_url_title_text) as TextView
        var tv_url_description_text: TextView = itemView.findViewById(R.id.tv_url_description_text) as TextView

        var tv_url_title_text_quote: TextView = itemView.findViewById(R.id.tv_url_title_text_quote) as TextView

        var iv_url_preview_quote: ImageView = itemView.findViewById(R.id.iv_url_preview_quote) as ImageView

        var ll_url_cell_quote: LinearLayout = itemView.findViewById(R.id.ll_url_cell_quote) as LinearLayout

        var ll_loading_url_quote: LinearLayout = itemView.findViewById(R.id.ll_loading_url_quote) as LinearLayout

        var cs_url_preview_quote: CardView = itemView.findViewById(R.id.cs_url_preview_quote) as CardView

        var cs_url_preview: CardView = itemView.findViewById(R.id.cs_url_preview) as CardView

        var ll_loading_url: LinearLayout = itemView.findViewById(R.id.ll_loading_url) as LinearLayout

        var iv_url_preview: ImageView = itemView.findViewById(R.id.iv_url_preview) as ImageView

        /**
         * ll_url_cell is the tap target that opens the link in onBindViewHolder.
         */
        var ll_url_cell: LinearLayout = itemView.findViewById(R.id.ll_url_cell) as LinearLayout
    }


    // View holder for URL preview comment cells; looks up and holds the views of a row.
    inner class UrlMeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Same views as UrlOthersViewHolder, assigned in init instead of at declaration, and
         * looked up in comments_url_msg_me.
         */
        var ll_quote_cell: LinearLayout
        var ll_url_cell: LinearLayout
        var iv_url_preview: ImageView

        var ll_loading_url: LinearLayout
        var cs_url_preview: CardView
        var cs_url_preview_quote: CardView

        var ll_loading_url_quote: LinearLayout
        var ll_url_cell_quote: LinearLayout
        var iv_url_preview_quote: ImageView
        var tv_url_title_text_quote: TextView
        var tv_url_title_text: TextView
        var tv_url_description_text: TextView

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
         * The order of these assignments does not matter, since each reads only itemView and none
         * depends on another.
         */
        init {
            ll_quote_cell = itemView.findViewById<View>(R.id.ll_quote_cell) as LinearLayout
            ll_url_cell = itemView.findViewById<View>(R.id.ll_url_cell) as LinearLayout
            iv_url_preview = itemView.findViewById<View>(R.id.iv_url_preview) as ImageView
            ll_loading_url = itemView.findViewById<View>(R.id.ll_loading_url) as LinearLayout
            cs_url_preview = itemView.findViewById<View>(R.id.cs_url_preview) as CardView
            cs_url_preview_quote = itemView.findViewById<View>(R.id.cs_url_preview_quote) as CardView

            ll_loading_url_quote = itemView.findViewById<View>(R.id.ll_loading_url_quote) as LinearLayout
            ll_url_cell_quote = itemView.findViewById<View>(R.id.ll_url_cell_quote) as LinearLayout
            iv_url_preview_quote = itemView.findViewById<View>(R.id.iv_url_preview_quote) as ImageView
            tv_url_title_text_quote = itemView.findViewById<View>(R.id.tv_url_title_text_quote) as TextView
            tv_url_title_text = itemView.findViewById<View>(R.id.tv_url_title_text) as TextView
            tv_url_description_text = itemView.findViewById<View>(R.id.tv_url_description_text) as TextView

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
            iv_dislike_comment = itemView.findViewById<View>(R.id.iv_dislike_comment) as ImageView
            iv_quote_comment = itemView.findViewById<View>(R.id.iv_quote_comment) as ImageView
            iv_avatar_comment = itemView.findViewById<View>(R.id.iv_avatar_comment) as CircleImageView
            ll_like_comment = itemView.findViewById<View>(R.id.ll_like_comment) as LinearLayout
            ll_dislike_comment = itemView.findViewById<View>(R.id.ll_dislike_comment) as LinearLayout
            ll_quote_comment = itemView.findViewById<View>(R.id.ll_quote_comment) as LinearLayout
            ll_comment_header = itemView.findViewById<View>(R.id.ll_comment_header) as LinearLayout
            ll_comment = itemView.findViewById<View>(R.id.ll_comment) as LinearLayout

            tv_nb_dislike_comment = itemView.findViewById<View>(R.id.tv_nb_dislike_comment) as TextView

        }
    }


    // Holds references to the views of a comment row and exposes them as properties.
    inner class VidMeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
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
         * iv_play is the play button for the row's own video; iv_play_quote_cell above is the one
         * for a quoted video.
         */
        var iv_play: CircleImageView
        var ll_like_comment: LinearLayout
        var ll_dislike_comment: LinearLayout
        var ll_quote_comment: LinearLayout
        var ll_comment_header: LinearLayout
        var ll_comment: LinearLayout
        var tv_nb_dislike_comment: TextView

        /**
         * comments_video_msg_me must hold each id looked up here, iv_play included, or a cast
         * fails as the holder is built.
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


    // Binds the comment views and the quoted-comment views of a row.
    inner class VidOthersViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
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
        /**
         * Written with the full package name; it is the same CircleImageView class imported at the
         * top of the file.
         */
        var iv_play_quote_cell: de.hdodenhof.circleimageview.CircleImageView
        var iv_msg_img_quote_cell: ImageView


        var ll_avatar_comment: LinearLayout

        var tv_nb_like_comment: TextView
        var tv_time_comment: TextView
        var tv_comment_owner_name: TextView
        var iv_like_comment: ImageView
        var iv_msg_img: ImageView
        var iv_dislike_comment: ImageView
        var iv_quote_comment: ImageView
        var iv_avatar_comment: de.hdodenhof.circleimageview.CircleImageView
        var iv_play: de.hdodenhof.circleimageview.CircleImageView
        var ll_like_comment: LinearLayout
        var ll_dislike_comment: LinearLayout
        var ll_quote_comment: LinearLayout
        var ll_comment_header: LinearLayout
        var ll_comment: LinearLayout
        var tv_nb_dislike_comment: TextView

        init {

            // Looked up in comments_video_msg_others, the layout onCreateViewHolder also uses for
            // any view type it does not match.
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
            iv_play_quote_cell = itemView.findViewById(R.id.iv_play_quote_cell) as de.hdodenhof.circleimageview.CircleImageView
            iv_msg_img_quote_cell = itemView.findViewById(R.id.iv_msg_img_quote_cell) as ImageView

            ll_avatar_comment = itemView.findViewById(R.id.ll_avatar_comment) as LinearLayout

            tv_nb_like_comment = itemView.findViewById(R.id.tv_nb_like_comment) as TextView
            tv_time_comment = itemView.findViewById(R.id.tv_time_comment) as TextView
            tv_comment_owner_name = itemView.findViewById(R.id.tv_comment_owner_name) as TextView
            iv_like_comment = itemView.findViewById(R.id.iv_like_comment) as ImageView
            iv_msg_img = itemView.findViewById(R.id.iv_msg_img) as ImageView
            iv_dislike_comment = itemView.findViewById(R.id.iv_dislike_comment) as ImageView
            iv_quote_comment = itemView.findViewById(R.id.iv_quote_comment) as ImageView
            iv_avatar_comment = itemView.findViewById(R.id.iv_avatar_comment) as de.hdodenhof.circleimageview.CircleImageView
            iv_play = itemView.findViewById(R.id.iv_play) as de.hdodenhof.circleimageview.CircleImageView
            ll_like_comment = itemView.findViewById(R.id.ll_like_comment) as LinearLayout
            ll_dislike_comment = itemView.findViewById(R.id.ll_dislike_comment) as LinearLayout
            ll_quote_comment = itemView.findViewById(R.id.ll_quote_comment) as LinearLayout
            ll_comment_header = itemView.findViewById(R.id.ll_comment_header) as LinearLayout
            ll_comment = itemView.findViewById(R.id.ll_comment) as LinearLayout
            tv_nb_dislike_comment = itemView.findViewById(R.id.tv_nb_dislike_comment) as TextView
        }
    }
}
