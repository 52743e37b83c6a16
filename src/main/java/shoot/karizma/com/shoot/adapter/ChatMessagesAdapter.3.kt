package shoot.karizma.com.shoot.adapter

import android.support.v7.widget.RecyclerView
import java.util.Date
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.model.MessageLoadingModel

class ChatMessagesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Must be assigned before RecyclerView first asks for the item count, or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listItems: List<MessageLoadingModel>

    // Partial rebind: with an Int payload only the time, background and like/dislike counts are refreshed
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payload: MutableList<Any>) {

        // The model is read before the payload check, so a full bind also needs a position inside
        // listItems.
        val model = listItems[position]
        if (payload.isEmpty()) {
            // With no payload, the base adapter falls back to the two-argument onBindViewHolder,
            // which does the full bind.
            super.onBindViewHolder(holder, position, payload)
        } else {
            // Only the first payload entry is inspected, and only its type matters, not its value.
            // Any other payload type leaves the row unchanged.
            if (payload[0] is Int) {
                if (holder is ChatMessagesAdapter.TextMeViewHolder) {
                    // A missing timestamp clears the text so a recycled row does not keep the
                    // previous message's time.
                    if (model.commentsModel.createdAt != null) {
                        holder.tv_time_comment.text = initDateText(model.commentsModel.createdAt)
                    } else {
                        holder.tv_time_comment.text = ""
                    }
                    // Both branches set every background, so a recycled holder never keeps the
                    // other state. Loaded rows get the gray drawable and the rest get the
                    // gradient.
                    if (model.loaded) {
                        holder.tv_comment_text.setBackgroundResource(R.drawable.ligh_gray_rounded)
                        holder.ll_comment.setBackgroundResource(R.drawable.ligh_gray_rounded)
                        holder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.ligh_gray_rounded)
                    } else {
                        holder.tv_comment_text.setBackgroundResource(R.drawable.gradient_bg)
                        holder.ll_comment.setBackgroundResource(R.drawable.gradient_bg)
                        holder.tv_comment_text_quote_cell.setBackgroundResource(R.drawable.gradient_bg)
                    }
                    // The counts are list sizes, so an entry repeated in likes or dislikes is
                    // counted each time it appears.
                    holder.tv_nb_like_comment.text = model.commentsModel.likes.size.toString()
                    holder.tv_nb_dislike_comment.text = model.commentsModel.dislikes.size.toString()
                } else if (holder is ChatMessagesAdapter.TextOthersViewHolder) {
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
                } else if (holder is ChatMessagesAdapter.ImgOthersViewHolder) {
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
                } else if (holder is ChatMessagesAdapter.UrlOthersViewHolder) {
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
     * Reading listItems here throws until it has been assigned.
     */
    override fun getItemCount(): Int {
        return listItems.size
    }

    /**
     * Hours are not padded and minutes are padded to two digits, using the default time zone. For
     * example, 9 h 5 min gives "9:05" and 14 h 30 min gives "14:30".
     */
    fun initDateText(strDate: Date): String {
        return strDate.hours.toString() + ":" + (if (strDate.minutes < 10) "0" else "") + (strDate.minutes)
    }

}
