package shoot.karizma.com.shoot.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.URLUtil

import com.leocardz.link.preview.library.LinkPreviewCallback
import com.leocardz.link.preview.library.SourceContent
import com.leocardz.link.preview.library.TextCrawler
import com.makeramen.roundedimageview.RoundedImageView
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.parse.ParseUser

import java.util.Date

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.activity.CommentPopUpActivity
import shoot.karizma.com.shoot.activity.CommentsImageViewer
import shoot.karizma.com.shoot.activity.NewsDetailActivity
import shoot.karizma.com.shoot.activity.OtherProfileActivity
import shoot.karizma.com.shoot.activity.ProfileActivity
import shoot.karizma.com.shoot.model.CommentsModel
import shoot.karizma.com.shoot.model.MessageLoadingModel

/**
 * Binds comment rows for a news item. Each row is a MessageLoadingModel whose commentsModel holds
 * the sender, the text or media, and the like, dislike and quote lists. The holder class decides
 * which branch fills it. The activity is kept so the quote button can hand the comment back to it.
 */
class NewsCommentsAdapter(internal val context: Context, private val listItems: List<MessageLoadingModel>, val activity: NewsDetailActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Lives in the companion, so one slot is shared by every NewsCommentsAdapter and every bind.
     * It keeps pointing at the same RoundedImageView until setIvchecked is called again.
     */
    companion object {
        /**
         * Null means no image view is recorded. setIvchecked(null) is the only shown way to clear
         * it.
         */
        private var ivchecked: RoundedImageView? = null

        fun getIvchecked(): RoundedImageView? {
            return ivchecked
        }

        /**
         * Overwrites the shared slot for all adapters at once. No check is made against the
         * previous value.
         */
        fun setIvchecked(iv: RoundedImageView?) {
            ivchecked = iv
        }
    }

    // Fills each kind of comment holder (text, image, URL and video, mine or others') with its data,
    // avatar, like, dislike and quote details, and wires its click and long-click listeners.
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Position comes from the RecyclerView, so it must be a valid index into listItems.
        // listItems is read-only here; no branch adds or removes rows.
        val messageModel = listItems[position]
        // A new Typeface is built from the asset on every bind, and every branch applies it to its
        // text views. The file must exist under assets at this path, or Typeface creation fails
        // before anything is bound.
        val font = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")
        // Each holder type has its own branch that repeats the same steps: header, font, date,
        // counts, loading background, avatar, vote icons, vote listeners, quote cell, body, avatar
        // click. A change to one step must be made in every branch.
        if (viewHolder is TextMeViewHolder) {
            // This is a local var captured by the click and long-click listeners below. Kotlin
            // boxes it, so all listeners of this bind share one flag, and a later bind of the same
            // holder gets a fresh one.
            var hideHeader = false
            // The header is hidden when the next comment comes from the same sender
            if (position + 1 < listItems.size && messageModel.commentsModel.sender.objectId == listItems[position + 1].commentsModel.sender.objectId) {
                viewHolder.ll_comment_header.visibility = View.GONE
                hideHeader = true
            }
            // The like and dislike counters get the font here and again in the text-type block
            // further down. Both assignments use the same Typeface.
            viewHolder.tv_comment_owner_name.typeface = font
            viewHolder.tv_comment_text.typeface = font
            viewHolder.tv_nb_like_comment.typeface = font
            viewHolder.tv_nb_dislike_comment.typeface = font
            viewHolder.tv_time_comment.typeface = font
            viewHolder.tv_comment_owner_name.text = messageModel.commentsModel.sender.pseudoName
            // A comment not yet saved to the server has no creation date. The time label is then
            // blanked rather than formatted.
            if (messageModel.commentsModel.createdAt != null) {
                val createdAt: Date = messageModel.commentsModel.createdAt
                viewHolder.tv_time_comment.text = initDateText(createdAt)
            } else {
                viewHolder.tv_time_comment.text = ""
            }
            // likes and dislikes are read here without a null check, so both lists must be
            // non-null by the time a row is bound.
            viewHolder.tv_nb_like_comment.text = messageModel.commentsModel.likes.size.toString()
            viewHolder.tv_nb_dislike_comment.text = messageModel.commentsModel.dislikes.size.toString()
            viewHolder.tv_comment_text.text = messageModel.commentsModel.comment
            // A row that has not finished loading gets the gradient background on its text, bubble
            // and quoted text. Nothing in this method changes these backgrounds when loaded is
            // true.
            if (!messageModel.loaded) {
                viewHolder.tv_comment_text.setBackgroundResource(R.drawable.gradient_bg)
                viewHolder.ll_comment.setBackgroundResource(R.drawable.gradient_bg)
                viewHolder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.gradient_bg)
            }
            // Shared options from ShootApplication win when present. Otherwise an equivalent set
            // is built locally with the same placeholder for loading, failure and empty URI.
            if (ShootApplication.options != null) {
                // The avatar URL is picked smallest first: small, then medium, then large. If the
                // avatar object exists but has none of these keys, no display call is made for
                // this view.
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
                // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888. A 200×200 avatar
                // then takes 80,000 bytes instead of 160,000, at the cost of the alpha channel.
                // considerExifParams lets the loader apply the JPEG orientation tag.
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
            // Vote and quote icons are only refreshed for a logged-in user. Logged out, the holder
            // keeps whatever icons it last showed.
            if (ParseUser.getCurrentUser() != null) {
                // The icon state comes from membership of the current user's objectId in each
                // list. For example, likes = [u1, u7] with the current user u7 gives the filled
                // thumb.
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
                // quotes is only used to pick the reply icon here. Nothing in this adapter adds to
                // or removes from it.
                if (messageModel.commentsModel.quotes != null) {
                    if (messageModel.commentsModel.quotes.contains(ParseUser.getCurrentUser().objectId)) {
                        viewHolder.iv_quote_comment.setImageResource(R.drawable.reply_copy_2)
                    } else {
                        viewHolder.iv_quote_comment.setImageResource(R.drawable.reply)
                    }
                }
            }
            // Quoting needs a logged-in user. The activity decides what showQuote does with the
            // comment.
            viewHolder.ll_quote_comment.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (ParseUser.getCurrentUser() != null) {
                        this@NewsCommentsAdapter.activity.showQuote(messageModel.commentsModel)
                    }
                }
            })
            // Toggles the current user's like in memory and updates the icon and count right away.
            // Nothing in this listener saves the change; the lists are mutated in place on the
            // shared model.
            viewHolder.ll_like_comment.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (ParseUser.getCurrentUser() != null) {
                        if (messageModel.commentsModel.likes != null) {
                            // contains and the loop below both match on objectId string equality.
                            // This is the same key used to pick the icons on bind.
                            if (messageModel.commentsModel.likes.contains(ParseUser.getCurrentUser().objectId)) {
                                // Removes every copy of the user's id, not just the first. After
                                // removeAt(i), the next element slides into slot i, so i is
                                // stepped back to recheck it. Example: [a, u, u, b] becomes [a, u,
                                // b], then [a, b], and the loop ends at b.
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
                                // A new like also drops any dislike by the same user. This keeps
                                // an objectId in at most one of the two lists after this listener
                                // runs.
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
                            (viewHolder as TextMeViewHolder).tv_nb_like_comment.text = messageModel.commentsModel.likes.size.toString()
                        }
                    }
                }
            })
            // Mirror of the like toggle. Removing a dislike clears every copy, and adding one also
            // removes the user's like.
            viewHolder.ll_dislike_comment.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (ParseUser.getCurrentUser() != null) {
                        // The null checks here guard the toggle only. The counts set earlier in
                        // bind already assume non-null lists.
                        if (messageModel.commentsModel.dislikes != null) {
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
                                // Adding to dislikes and stripping likes happen together, so the
                                // two lists stay exclusive for this user.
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
                            (viewHolder as TextMeViewHolder).tv_nb_dislike_comment.text = messageModel.commentsModel.dislikes.size.toString()
                        }
                    }
                }
            })
            // has("quote") only tells that the key is present on the Parse object. The block shows
            // the quoted sender's name and then the quoted content according to its type.
            if (messageModel.commentsModel.has("quote")) {
                if (messageModel.commentsModel.get("quote") as CommentsModel != null) {
                    viewHolder.ll_comment_header_quote.visibility = View.VISIBLE
                    viewHolder.tv_comment_owner_name_quote_cell.visibility = View.VISIBLE
                    viewHolder.tv_comment_owner_name_quote_cell.text = (messageModel.commentsModel.getParseObject("quote") as CommentsModel).sender.pseudoName
                    // Quoted content is shown by type: "text" shows the quoted text, "image" loads
                    // its url, and "video" loads its thumbnail and adds a play button. Any other
                    // type shows only the quoted sender's name.
                    if ((messageModel.commentsModel.get("quote") as CommentsModel).type == "text") {
                        viewHolder.ll_quote_cell.visibility = View.VISIBLE
                        viewHolder.tv_comment_text_quote_cell.visibility = View.VISIBLE
                        viewHolder.tv_comment_text_quote_cell.text = (messageModel.commentsModel.getParseObject("quote") as CommentsModel).comment
                        if (URLUtil.isValidUrl((messageModel.commentsModel.getParseObject("quote") as CommentsModel).comment)) {
                            // The link preview containers are made visible before the crawl
                            // starts.
                            viewHolder.ll_url_cell_quote.visibility = View.VISIBLE
                            viewHolder.cs_url_preview_quote.visibility = View.VISIBLE
                            viewHolder.ll_loading_url_quote.visibility = View.VISIBLE
                            // A new TextCrawler is created on every bind for a quoted link. The
                            // crawl runs on the library's own schedule after bind returns.
                            TextCrawler().makePreview(object : LinkPreviewCallback {
                                override fun onPre() {
                                }

                                override fun onPos(sourceContent: SourceContent, isNull: Boolean) {
                                }
                            }, (messageModel.commentsModel.get("quote") as CommentsModel).comment)
                        }
                    } else if ((messageModel.commentsModel.get("quote") as CommentsModel).type == "image") {
                        viewHolder.ll_quote_cell.visibility = View.VISIBLE
                        viewHolder.cv_quote_cell.visibility = View.VISIBLE
                        viewHolder.iv_msg_img_quote_cell.visibility = View.VISIBLE
                        // The quoted image uses the same two option sets as the avatar, with the
                        // shared one first.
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
                        // For a quoted video, the image view shows the thumbnail URL. The url
                        // field is only used when play is tapped.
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

            // The quoted comment travels through a static field on CommentPopUpActivity, not
            // through the Intent. It must be assigned before startActivity, and a later tap on
            // another row overwrites it.
            viewHolder.ll_quote_cell.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val intent = Intent(this@NewsCommentsAdapter.context, CommentPopUpActivity::class.java)
                    CommentPopUpActivity.quotedComment = messageModel.commentsModel.quote
                    context.startActivity(intent)
                }
            })

            // Only text comments get the tap and long-press header toggles on the text view.
            if (messageModel.commentsModel.type == "text") {
                viewHolder.tv_nb_like_comment.typeface = font
                viewHolder.tv_nb_dislike_comment.typeface = font
                viewHolder.tv_comment_text.text = messageModel.commentsModel.comment
                // A tap hides the sender header once. Further taps do nothing until a long-press
                // shows it again.
                viewHolder.tv_comment_text.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if (!hideHeader) {
                            viewHolder.ll_comment_header.visibility = View.GONE
                            hideHeader = true
                        }
                    }
                })
                // Returning true consumes the long-press, so Android does not also deliver a click
                // for the same touch.
                viewHolder.tv_comment_text.setOnLongClickListener(View.OnLongClickListener {
                    if (hideHeader) {
                        viewHolder.ll_comment_header.visibility = View.VISIBLE
                        hideHeader = false
                    }
                    true
                })
            }
            // Opens the sender's profile. If the logged-in user wrote the comment, their own
            // ProfileActivity opens. Otherwise, and always when logged out, OtherProfileActivity
            // opens with the sender.
            viewHolder.ll_avatar_comment.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (ParseUser.getCurrentUser() != null) {
                        if (messageModel.commentsModel.sender.objectId == ParseUser.getCurrentUser().objectId) {
                            val intent = Intent(this@NewsCommentsAdapter.context, ProfileActivity::class.java)
                            // avatarurl is reset on the static field before the own-profile screen
                            // starts.
                            ProfileActivity.avatarurl = ""
                            context.startActivity(intent)
                            return
                        }
                        val intent = Intent(this@NewsCommentsAdapter.context, OtherProfileActivity::class.java)
                        // The sender model is handed over through a static field and must be set
                        // before startActivity. The next avatar tap anywhere replaces it.
                        OtherProfileActivity.userModel = messageModel.commentsModel.sender
                        context.startActivity(intent)
                        return
                    }
                    val intent = Intent(this@NewsCommentsAdapter.context, OtherProfileActivity::class.java)
                    OtherProfileActivity.userModel = messageModel.commentsModel.sender
                    context.startActivity(intent)
                }
            })
        } else if (viewHolder is TextOthersViewHolder) {
            // Same per-bind header flag as the text branch. It is shared by the text toggles
            // below.
            var hideHeader = false
            // The header is hidden when the next row has the same sender. The last row has no next
            // row, so its header is never hidden by this check. Rows must be in display order for
            // this to group runs of one sender.
            if (position + 1 < listItems.size && messageModel.commentsModel.sender.objectId == listItems[position + 1].commentsModel.sender.objectId) {
                viewHolder.ll_comment_header.visibility = View.GONE
                hideHeader = true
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
            // Same loading background as the text branch: text, bubble and quoted text.
            if (!messageModel.loaded) {
                viewHolder.tv_comment_text.setBackgroundResource(R.drawable.gradient_bg)
                viewHolder.ll_comment.setBackgroundResource(R.drawable.gradient_bg)
                viewHolder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.gradient_bg)
            }
            // Avatar selection follows the same small, medium, large order with the same option
            // fallback.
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
            // Icons reflect the current user's membership in likes, dislikes and quotes. This only
            // runs when someone is logged in.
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
            // Like toggle with all copies removed and an opposing dislike cleared. Only local
            // lists and views change.
            viewHolder.ll_like_comment.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (ParseUser.getCurrentUser() != null) {
                        if (messageModel.commentsModel.likes != null) {
                            if (messageModel.commentsModel.likes.contains(ParseUser.getCurrentUser().objectId)) {
                                var i = 0
                                // Step i back after removeAt, because the element that was at i +
                                // 1 now sits at i.
                                while (i < messageModel.commentsModel.likes.size) {
                                    if (messageModel.commentsModel.likes[i] == ParseUser.getCurrentUser().objectId) {
                                        messageModel.commentsModel.likes.removeAt(i)
                                        i--
                                    }
                                    i++
                                }
                                viewHolder.iv_like_comment.setImageResource(R.drawable.like_gray)
                            } else {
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
                            (viewHolder as TextOthersViewHolder).tv_nb_like_comment.text = messageModel.commentsModel.likes.size.toString()
                        }
                    }
                }
            })
            // Dislike toggle. Adding a dislike removes the user's like so the two lists stay
            // exclusive.
            viewHolder.ll_dislike_comment.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (ParseUser.getCurrentUser() != null) {
                        if (messageModel.commentsModel.dislikes != null) {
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
                            (viewHolder as TextOthersViewHolder).tv_nb_dislike_comment.text = messageModel.commentsModel.dislikes.size.toString()
                        }
                    }
                }
            })

            // Quoted content is handled exactly as in the text branch: text, image or video by the
            // quoted type.
            if (messageModel.commentsModel.has("quote")) {
                if (messageModel.commentsModel.get("quote") as CommentsModel != null) {
                    viewHolder.ll_comment_header_quote.visibility = View.VISIBLE
                    viewHolder.tv_comment_owner_name_quote_cell.visibility = View.VISIBLE
                    viewHolder.tv_comment_owner_name_quote_cell.text = (messageModel.commentsModel.getParseObject("quote") as CommentsModel).sender.pseudoName
                    if ((messageModel.commentsModel.get("quote") as CommentsModel).type == "text") {
                        viewHolder.ll_quote_cell.visibility = View.VISIBLE
                        viewHolder.tv_comment_text_quote_cell.visibility = View.VISIBLE
                        viewHolder.tv_comment_text_quote_cell.text = (messageModel.commentsModel.getParseObject("quote") as CommentsModel).comment
                        // Only text that starts with a recognised scheme turns on the preview
                        // containers.
                        if (URLUtil.isValidUrl((messageModel.commentsModel.getParseObject("quote") as CommentsModel).comment)) {
                            viewHolder.ll_url_cell_quote.visibility = View.VISIBLE
                            viewHolder.cs_url_preview_quote.visibility = View.VISIBLE
                            viewHolder.ll_loading_url_quote.visibility = View.VISIBLE
                            TextCrawler().makePreview(object : LinkPreviewCallback {
                                override fun onPre() {
                                }

                                override fun onPos(sourceContent: SourceContent, isNull: Boolean) {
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

            // The quote is passed through CommentPopUpActivity.quotedComment, set before the
            // activity starts.
            viewHolder.ll_quote_cell.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val intent = Intent(this@NewsCommentsAdapter.context, CommentPopUpActivity::class.java)
                    CommentPopUpActivity.quotedComment = messageModel.commentsModel.quote
                    context.startActivity(intent)
                }
            })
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
            // Own comments open ProfileActivity. Everyone else's, or any comment while logged out,
            // opens OtherProfileActivity with the sender.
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
            // The image branch shares this flag with the image tap. While the header is visible,
            // the first tap only hides it.
            var hideHeader = false
            // Consecutive rows from one sender show a single header, on the last row of the run.
            if (position + 1 < listItems.size && messageModel.commentsModel.sender.objectId == listItems[position + 1].commentsModel.sender.objectId) {
                viewHolder.ll_comment_header.visibility = View.GONE
                hideHeader = true
            }
            // Image rows have no comment text view, so only the name, counts and time get the
            // font.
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
            // Image rows have no text view to shade, so only the bubble and quoted text get the
            // gradient.
            if (!messageModel.loaded) {
                viewHolder.ll_comment.setBackgroundResource(R.drawable.gradient_bg)
                viewHolder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.gradient_bg)
            }
            // Avatar loading follows the same order as the other branches: small, medium, large.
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
            // Vote and reply icons are refreshed only for a logged-in user.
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
            // Like toggle. It removes every copy of the user's id, or adds it and strips the same
            // id from dislikes.
            viewHolder.ll_like_comment.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (ParseUser.getCurrentUser() != null) {
                        if (messageModel.commentsModel.likes != null) {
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
                            (viewHolder as ImgMeViewHolder).tv_nb_like_comment.text = messageModel.commentsModel.likes.size.toString()
                        }
                    }
                }
            })
            // Dislike toggle. It removes every copy, or adds the id and strips it from likes.
            viewHolder.ll_dislike_comment.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (ParseUser.getCurrentUser() != null) {
                        if (messageModel.commentsModel.dislikes != null) {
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
                            (viewHolder as ImgMeViewHolder).tv_nb_dislike_comment.text = messageModel.commentsModel.dislikes.size.toString()
                        }
                    }
                }
            })

            // Quoted text, image or video is shown as in the text branch.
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
                            TextCrawler().makePreview(object : LinkPreviewCallback {
                                override fun onPre() {
                                }

                                override fun onPos(sourceContent: SourceContent, isNull: Boolean) {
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

            // The quote goes to the popup through a static field before start.
            viewHolder.ll_quote_cell.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val intent = Intent(this@NewsCommentsAdapter.context, CommentPopUpActivity::class.java)
                    CommentPopUpActivity.quotedComment = messageModel.commentsModel.quote
                    context.startActivity(intent)
                }
            })
            // An in-memory bitmap on the comment takes precedence over the url. When present, no
            // loader call is made and the bitmap is set directly.
            if (messageModel.commentsModel.type == "image") {
                if (messageModel.commentsModel.bitmap != null) {
                    viewHolder.iv_msg_img.setImageBitmap(messageModel.commentsModel.bitmap)
                    // Two taps are needed while the header is visible. The first tap hides the
                    // header and returns; the next tap opens the full-screen viewer. With the
                    // header already hidden, for example when the next row has the same sender,
                    // one tap opens the viewer.
                    viewHolder.iv_msg_img.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            if (!hideHeader) {
                                viewHolder.ll_comment_header.visibility = View.GONE
                                hideHeader = true
                                return
                            }
                            val intent = Intent(context, CommentsImageViewer::class.java)
                            // The viewer reads its image from a static field, so it is set just
                            // before startActivity. The viewer always gets the url, even when a
                            // local bitmap is shown here.
                            CommentsImageViewer.image_url = messageModel.commentsModel.url
                            context.startActivity(intent)
                        }
                    })
                    // A long-press brings the header back and consumes the touch. This puts the
                    // row back into the two-tap state.
                    viewHolder.iv_msg_img.setOnLongClickListener(View.OnLongClickListener {
                        if (hideHeader) {
                            viewHolder.ll_comment_header.visibility = View.VISIBLE
                            hideHeader = false
                        }
                        true
                    })
                } else {
                    // Without a local bitmap, the image comes from url with the shared or fallback
                    // options.
                    if (ShootApplication.options != null) {
                        ImageLoader.getInstance().displayImage(messageModel.commentsModel.url, viewHolder.iv_msg_img, ShootApplication.options)
                    } else {
                        ImageLoader.getInstance().displayImage(messageModel.commentsModel.url, viewHolder.iv_msg_img, DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams).showImageForEmptyUri(R.drawable.placeholder_teams).showImageOnLoading(R.drawable.placeholder_teams).bitmapConfig(Bitmap.Config.RGB_565).build())
                    }
                    // Same two-step tap as the bitmap case: hide the header first, then open the
                    // viewer.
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
            // Profile navigation is the same as the text rows.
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
            // Per-bind header flag for image rows from other users. It is shared by the image tap
            // and long-press.
            var hideHeader = false
            // The header is hidden when the following row has the same sender.
            if (position + 1 < listItems.size && messageModel.commentsModel.sender.objectId == listItems[position + 1].commentsModel.sender.objectId) {
                viewHolder.ll_comment_header.visibility = View.GONE
                hideHeader = true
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
            // Only the bubble and quoted text get the loading gradient in image rows.
            if (!messageModel.loaded) {
                viewHolder.ll_comment.setBackgroundResource(R.drawable.gradient_bg)
                viewHolder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.gradient_bg)
            }
            // Avatar is chosen small first, then medium, then large, with the shared options
            // preferred.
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
            // Icons come from the current user's objectId membership. Nothing is updated when
            // logged out.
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
            // Like toggle. Likes and dislikes stay exclusive for the current user.
            viewHolder.ll_like_comment.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (ParseUser.getCurrentUser() != null) {
                        if (messageModel.commentsModel.likes != null) {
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
                            (viewHolder as ImgOthersViewHolder).tv_nb_like_comment.text = messageModel.commentsModel.likes.size.toString()
                        }
                    }
                }
            })
            // Dislike toggle, the mirror of the like listener above.
            viewHolder.ll_dislike_comment.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (ParseUser.getCurrentUser() != null) {
                        if (messageModel.commentsModel.dislikes != null) {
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
                            (viewHolder as ImgOthersViewHolder).tv_nb_dislike_comment.text = messageModel.commentsModel.dislikes.size.toString()
                        }
                    }
                }
            })
            // Quoted content is rendered by the quoted comment's type.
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
                            TextCrawler().makePreview(object : LinkPreviewCallback {
                                override fun onPre() {
                                }

                                override fun onPos(sourceContent: SourceContent, isNull: Boolean) {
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

            // The quoted comment is handed to the popup via the static field before start.
            viewHolder.ll_quote_cell.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val intent = Intent(this@NewsCommentsAdapter.context, CommentPopUpActivity::class.java)
                    CommentPopUpActivity.quotedComment = messageModel.commentsModel.quote
                    context.startActivity(intent)
                }
            })
            // A local bitmap is preferred over the url. Either way, the first tap hides the header
            // and a later tap opens the viewer.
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
                            // The image url is stored on the viewer's static field just before
                            // launch.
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
                    // Taps on url-loaded images follow the same two-step rule as the bitmap case.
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
            // Same own-profile and other-profile split as every other branch.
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
            // URL rows keep no header flag and have no toggle. The header is hidden only when the
            // next row has the same sender.
            if (position + 1 < listItems.size && messageModel.commentsModel.sender.objectId == listItems[position + 1].commentsModel.sender.objectId) {
                viewHolder.ll_comment_header.visibility = View.GONE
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

            // URL rows also shade the link title while the row is not loaded.
            if (!messageModel.loaded) {
                viewHolder.ll_comment.setBackgroundResource(R.drawable.gradient_bg)
                viewHolder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.gradient_bg)
                viewHolder.tv_url_title_text.setBackgroundResource(R.drawable.gradient_bg)
            }
            // Avatar order and option fallback are the same as in the other branches.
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
            // Icons are derived from list membership of the logged-in user's objectId.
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
            // Like toggle. Every copy of the id is removed, or the id is added and any dislike is
            // dropped.
            viewHolder.ll_like_comment.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (ParseUser.getCurrentUser() != null) {
                        if (messageModel.commentsModel.likes != null) {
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
                            (viewHolder as UrlMeViewHolder).tv_nb_like_comment.text = messageModel.commentsModel.likes.size.toString()
                        }
                    }
                }
            })
            // Dislike toggle. Every copy of the id is removed, or the id is added and any like is
            // dropped.
            viewHolder.ll_dislike_comment.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (ParseUser.getCurrentUser() != null) {
                        if (messageModel.commentsModel.dislikes != null) {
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
                            (viewHolder as UrlMeViewHolder).tv_nb_dislike_comment.text = messageModel.commentsModel.dislikes.size.toString()
                        }
                    }
                }
            })

            // Quoted content is handled as in the other branches.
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
                            TextCrawler().makePreview(object : LinkPreviewCallback {
                                override fun onPre() {
                                }

                                override fun onPos(sourceContent: SourceContent, isNull: Boolean) {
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

            // The quoted comment is passed through CommentPopUpActivity's static field.
            viewHolder.ll_quote_cell.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val intent = Intent(this@NewsCommentsAdapter.context, CommentPopUpActivity::class.java)
                    CommentPopUpActivity.quotedComment = messageModel.commentsModel.quote
                    context.startActivity(intent)
                }
            })
            // For a text comment, a crawl is started only when the whole comment is a URL with a
            // recognised scheme.
            if (messageModel.commentsModel.type == "text") {
                viewHolder.tv_nb_like_comment.typeface = font
                viewHolder.tv_nb_dislike_comment.typeface = font
                // isValidUrl needs the scheme, so text like "example.com" starts no crawl here.
                // The click handler below still opens it by adding a scheme.
                if (URLUtil.isValidUrl(messageModel.commentsModel.comment)) {
                    TextCrawler().makePreview(object : LinkPreviewCallback {
                        override fun onPre() {
                        }

                        override fun onPos(sourceContent: SourceContent, isNull: Boolean) {
                        }
                    }, messageModel.commentsModel.comment)
                }
            }
            // Profile navigation is the same as the other rows.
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

            // Opens the comment text in whatever app handles ACTION_VIEW for that URI. Without an
            // app for it, startActivity throws ActivityNotFoundException.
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
            // Header grouping by the next row's sender, with no toggle in URL rows.
            if (position + 1 < listItems.size && messageModel.commentsModel.sender.objectId == listItems[position + 1].commentsModel.sender.objectId) {
                viewHolder.ll_comment_header.visibility = View.GONE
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

            // The bubble, quoted text and link title get the loading gradient.
            if (!messageModel.loaded) {
                viewHolder.ll_comment.setBackgroundResource(R.drawable.gradient_bg)
                viewHolder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.gradient_bg)
                viewHolder.tv_url_title_text.setBackgroundResource(R.drawable.gradient_bg)
            }
            // Avatar order is small, medium, large, with the shared options first.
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
            // Icons show the current user's like, dislike and reply state, only when logged in.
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
            // Like toggle that keeps likes and dislikes exclusive and removes duplicate ids.
            viewHolder.ll_like_comment.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (ParseUser.getCurrentUser() != null) {
                        if (messageModel.commentsModel.likes != null) {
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
                            (viewHolder as UrlOthersViewHolder).tv_nb_like_comment.text = messageModel.commentsModel.likes.size.toString()
                        }
                    }
                }
            })
            // Dislike toggle with the same exclusivity and duplicate removal.
            viewHolder.ll_dislike_comment.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (ParseUser.getCurrentUser() != null) {
                        if (messageModel.commentsModel.dislikes != null) {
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
                            (viewHolder as UrlOthersViewHolder).tv_nb_dislike_comment.text = messageModel.commentsModel.dislikes.size.toString()
                        }
                    }
                }
            })

            // Quoted text, image or video is shown by type.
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
                            TextCrawler().makePreview(object : LinkPreviewCallback {
                                override fun onPre() {
                                }

                                override fun onPos(sourceContent: SourceContent, isNull: Boolean) {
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

            // The quote is handed to the popup through its static field.
            viewHolder.ll_quote_cell.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val intent = Intent(this@NewsCommentsAdapter.context, CommentPopUpActivity::class.java)
                    CommentPopUpActivity.quotedComment = messageModel.commentsModel.quote
                    context.startActivity(intent)
                }
            })
            // A crawl starts only for text that is a URL with a recognised scheme.
            if (messageModel.commentsModel.type == "text") {
                viewHolder.tv_nb_like_comment.typeface = font
                viewHolder.tv_nb_dislike_comment.typeface = font
                if (URLUtil.isValidUrl(messageModel.commentsModel.comment)) {
                    TextCrawler().makePreview(object : LinkPreviewCallback {
                        override fun onPre() {
                        }

                        override fun onPos(sourceContent: SourceContent, isNull: Boolean) {
                        }
                    }, messageModel.commentsModel.comment)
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
            // Video rows share this flag between the thumbnail tap and long-press.
            var hideHeader = false
            // The header is hidden when the next row has the same sender.
            if (position + 1 < listItems.size && messageModel.commentsModel.sender.objectId == listItems[position + 1].commentsModel.sender.objectId) {
                viewHolder.ll_comment_header.visibility = View.GONE
                hideHeader = true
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
            // Only the bubble and quoted text get the loading gradient in video rows.
            if (!messageModel.loaded) {
                viewHolder.ll_comment.setBackgroundResource(R.drawable.gradient_bg)
                viewHolder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.gradient_bg)
            }
            // Avatar is picked small first, with the same option fallback.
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
            // Icon state is taken from the current user's membership in each list.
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
            // Like toggle. Removing clears all copies; adding clears any dislike.
            viewHolder.ll_like_comment.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (ParseUser.getCurrentUser() != null) {
                        if (messageModel.commentsModel.likes != null) {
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
                            (viewHolder as VidMeViewHolder).tv_nb_like_comment.text = messageModel.commentsModel.likes.size.toString()
                        }
                    }
                }
            })
            // Dislike toggle. Removing clears all copies; adding clears any like.
            viewHolder.ll_dislike_comment.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (ParseUser.getCurrentUser() != null) {
                        if (messageModel.commentsModel.dislikes != null) {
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
                            (viewHolder as VidMeViewHolder).tv_nb_dislike_comment.text = messageModel.commentsModel.dislikes.size.toString()
                        }
                    }
                }
            })

            // Quoted content is rendered by the quoted type as elsewhere.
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
                            TextCrawler().makePreview(object : LinkPreviewCallback {
                                override fun onPre() {
                                }

                                override fun onPos(sourceContent: SourceContent, isNull: Boolean) {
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
            // The static quotedComment is set before the popup starts.
            viewHolder.ll_quote_cell.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val intent = Intent(this@NewsCommentsAdapter.context, CommentPopUpActivity::class.java)
                    CommentPopUpActivity.quotedComment = messageModel.commentsModel.quote
                    context.startActivity(intent)
                }
            })
            // The main image view shows the video's thumbnail, not the video. The url is only used
            // by the play button.
            if (messageModel.commentsModel.type == "video") {
                if (ShootApplication.options != null) {
                    ImageLoader.getInstance().displayImage(messageModel.commentsModel.thumbnail, viewHolder.iv_msg_img, ShootApplication.options)
                } else {
                    ImageLoader.getInstance().displayImage(messageModel.commentsModel.thumbnail, viewHolder.iv_msg_img, DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams).showImageForEmptyUri(R.drawable.placeholder_teams).showImageOnLoading(R.drawable.placeholder_teams).bitmapConfig(Bitmap.Config.RGB_565).build())
                }
                // Unlike image rows, tapping the thumbnail never opens anything. It only hides the
                // header, and a long-press brings it back.
                viewHolder.iv_msg_img.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if (!hideHeader) {
                            viewHolder.ll_comment_header.visibility = View.GONE
                            hideHeader = true
                        }
                    }
                })
                // Returning true keeps the long-press from also producing a click.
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
            // Profile navigation: own profile for the logged-in author, otherwise the sender's
            // profile.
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
        } else if (viewHolder is VidMeViewHolder) {
            var hideHeader = false
            if (position + 1 < listItems.size && messageModel.commentsModel.sender.objectId == listItems[position + 1].commentsModel.sender.objectId) {
                viewHolder.ll_comment_header.visibility = View.GONE
                hideHeader = true
            }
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
            viewHolder.ll_like_comment.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (ParseUser.getCurrentUser() != null) {
                        if (messageModel.commentsModel.likes != null) {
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
                            (viewHolder as VidMeViewHolder).tv_nb_like_comment.text = messageModel.commentsModel.likes.size.toString()
                        }
                    }
                }
            })
            viewHolder.ll_dislike_comment.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (ParseUser.getCurrentUser() != null) {
                        if (messageModel.commentsModel.dislikes != null) {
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
                            (viewHolder as VidMeViewHolder).tv_nb_dislike_comment.text = messageModel.commentsModel.dislikes.size.toString()
                        }
                    }
                }
            })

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
                            TextCrawler().makePreview(object : LinkPreviewCallback {
                                override fun onPre() {
                                }

                                override fun onPos(sourceContent: SourceContent, isNull: Boolean) {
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
}
