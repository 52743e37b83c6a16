package shoot.karizma.com.shoot.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.URLUtil
import com.makeramen.roundedimageview.RoundedImageView
import com.parse.ParseUser
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.activity.NewsDetailActivity
import shoot.karizma.com.shoot.model.MessageLoadingModel

class NewsCommentsAdapter(internal var context: Context, internal var listItems: List<MessageLoadingModel>, var activity:NewsDetailActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * RecyclerView recycles holders by these values, so each of the eight must stay distinct.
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
    /**
     * Shared by every adapter instance. Each construction replaces it with a fresh view.
     */
    companion object {
        var ivchecked  : RoundedImageView? = null
    }

    init {
        inflater = LayoutInflater.from(context)
        ivchecked  = RoundedImageView(context)
    }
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
            return UrlOthersViewHolder(view)
        }else if (viewType == VID_ME) {
            val view = inflater.inflate(R.layout.comments_video_msg_me, parent, false)
            return VidMeViewHolder(view)
        }else {
            // This branch catches VID_OTHERS and also any value not matched above.
            val view = inflater.inflate(R.layout.comments_video_msg_others, parent, false)
            return VidOthersViewHolder(view)
        }
    }

    /**
     * Picks a layout per row. A comment whose sender objectId equals the logged-in user's is drawn
     * as "me"; all others are drawn as "others". A type of "image" or "video" picks the media
     * layout. Any other type falls back to a URL check on the comment text.
     */
    override fun getItemViewType(position: Int): Int {
        if (ParseUser.getCurrentUser() != null) {
            // The !! throws if a row has no commentsModel, so every item must carry one.
            if(listItems.get(position)?.commentsModel!!.sender?.objectId == ParseUser.getCurrentUser()?.objectId) {
                if (listItems.get(position).equals("text")) {
                   if( URLUtil.isValidUrl(listItems.get(position)?.commentsModel!!.comment))
                       return URL_ME
                    else
                       return TEXT_ME

                } else {
                    if(listItems.get(position)?.commentsModel!!.type.equals("image")) {
                        return IMG_ME
                    }else if(listItems.get(position)?.commentsModel!!.type.equals("video")) {
                        return VID_ME
                    }
                    else
                    {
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
            // With no logged-in user there is no "me", so every row gets an OTHERS type.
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
}
