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

class MatchCommentsAdpater(internal var context: Context, internal var listItems: List<MessageLoadingModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each value pairs with one layout in onCreateViewHolder; RecyclerView reuses holders by this
     * number, so the values must stay distinct.
     */
    val TEXT_OTHERS = 1
    val TEXT_ME = 2
    val IMG_ME = 3
    val IMG_OTHERS = 4
    val VID_ME = 5
    val VID_OTHERS = 6
    val URL_ME = 7
    val URL_OTHERS = 8

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Every new adapter replaces the shared ivchecked with a view built from its own context, so
     * the most recently created adapter's view wins.
     */
    init {
        ivchecked = RoundedImageView(this.context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        if (viewType == TEXT_OTHERS) {
            // Passing false leaves attaching to RecyclerView, while parent still supplies the
            // layout params.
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
            // Everything not matched above lands here, so VID_OTHERS and any unexpected view type
            // get the video-others layout.
            val view = inflater.inflate(R.layout.comments_video_msg_others, parent, false)
            return VidOthersViewHolder(view)
        }

    }


    // Chooses the "me" or "others" layout by sender, then by message type;
    // plain text that is a valid URL uses the URL layout.
    override fun getItemViewType(position: Int): Int {

        // With nobody logged in, no comment can count as the user's own, so every row uses an
        // "others" layout.
        if (ParseUser.getCurrentUser() != null) {
            // A comment counts as "me" only when its sender's objectId equals the current user's.
            if (listItems[position].commentsModel.sender.objectId == ParseUser.getCurrentUser().objectId) {

                return if (listItems[position] == "text") {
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
                    // Any type other than image or video is handled as text, so its body is still
                    // tested as a URL.
                    if (URLUtil.isValidUrl(listItems[position].commentsModel.comment)) {
                        URL_ME
                    } else {
                        TEXT_ME
                    }
                }

            } else {
                return if (listItems[position] == "text") {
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
                    if (URLUtil.isValidUrl(listItems[position].commentsModel.comment)) {
                        URL_OTHERS
                    } else {
                        TEXT_OTHERS
                    }
                }
            }
        } else {

            return if (listItems[position] == "text") {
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

    companion object {
        var ivchecked: RoundedImageView? = null
    }

}
