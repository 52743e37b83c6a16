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

class ChatMessagesAdapter(
        internal var context: Context, internal var listItems: MutableList<MessageLoadingModel>, var activity: ChatActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These ids must stay distinct: getItemViewType returns them and onCreateViewHolder maps each
     * back to a layout.
     */
    val TEXT_OTHERS = 1
    val TEXT_ME = 2
    val IMG_ME = 3
    val IMG_OTHERS = 4
    val VID_ME = 5
    val VID_OTHERS = 6
    val URL_ME = 7
    val URL_OTHERS = 8
    private val inflater: LayoutInflater

    init {
        inflater = LayoutInflater.from(context)

        ivchecked = RoundedImageView(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TEXT_OTHERS) {
            // attachToRoot is false because RecyclerView adds the row to the parent itself.
            val view = inflater.inflate(R.layout.comments_text_msg_others, parent, false)
            return TextOthersViewHolder(view)
        } else if (viewType == TEXT_ME) {
            val view = inflater.inflate(R.layout.comments_text_msg_me, parent, false)
            return TextOthersViewHolder(view)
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
            // Any type not matched above, VID_OTHERS included, falls through to the other-user
            // video layout.
            val view = inflater.inflate(R.layout.comments_video_msg_others, parent, false)
            return VidOthersViewHolder(view)
        }
    }

    // Rows sent by the current user get the "me" layouts; text that is a valid URL gets a URL row.
    override fun getItemViewType(position: Int): Int {
        // With no logged-in user every row is treated as someone else's, so only the "others"
        // types come back.
        if (ParseUser.getCurrentUser() != null) {
            // Senders are matched by objectId, so two ParseUser instances for the same account
            // both count as the current user.
            if (listItems[position].commentsModel.sender.objectId.equals(ParseUser.getCurrentUser().objectId)) {
                if (listItems[position].equals("text")) {
                    return if (URLUtil.isValidUrl(listItems[position].commentsModel.comment)) {
                        URL_ME
                    } else {
                        TEXT_ME
                    }
                } else if (listItems[position].commentsModel.type == "image") {
                    return IMG_ME
                } else if (listItems[position].commentsModel.type == "video") {
                    return VID_ME
                } else {
                    // Types other than image and video are classed by content: a comment URLUtil
                    // accepts as a valid URL gets a URL row, anything else a text row.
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
                    return IMG_OTHERS
                } else if (listItems[position].commentsModel.type == "video") {
                    return VID_OTHERS
                } else {
                    return if (URLUtil.isValidUrl(listItems[position].commentsModel.comment)) {
                        URL_OTHERS
                    } else {
                        TEXT_OTHERS
                    }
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
                return IMG_OTHERS
            } else if (listItems[position].commentsModel.type == "video") {
                return VID_OTHERS
            } else {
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
         * Shared by every adapter instance; each new adapter replaces it with a view built from
         * its own context.
         */
        var ivchecked: RoundedImageView? = null
    }
}
