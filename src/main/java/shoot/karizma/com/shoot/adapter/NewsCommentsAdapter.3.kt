package shoot.karizma.com.shoot.adapter

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import java.util.Date

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.model.MessageLoadingModel

/**
 * Adapter for comment rows. The holder subclass sets the layout: text, image, URL or video, each
 * in a "Me" or "Others" form. Partial binds only refresh the time, the background and the like and
 * dislike counts.
 */
class NewsCommentsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private lateinit var listItems: List<MessageLoadingModel>
    private lateinit var context: Context
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payload: MutableList<Any>) {
        // The item is read before the payload check, so every bind, partial or full, needs
        // listItems set and position inside its range.
        val current = listItems[position]
        val stc_light = Typeface.createFromAsset(context.assets,
                "fonts/stc_regular.ttf")




        // An empty payload means a full rebind, so the call goes to super, which in RecyclerView
        // forwards to the two-argument onBindViewHolder. Only non-empty payloads get the partial
        // refresh below.
        if (payload.isEmpty()) {
            super.onBindViewHolder(holder, position, payload)
        } else {
            // Partial update: only refresh time, background state and like/dislike counts
            if (payload!![0] is Int) {
                // Only the first payload entry is checked, and only an Int entry triggers a
                // refresh. Any other payload, or a holder type matching no branch below, leaves
                // the row as it was. The first matching holder type wins.
                if (holder is TextMeViewHolder) {
                    // A null createdAt blanks the time rather than leaving the recycled holder's
                    // old text.
                    if (current.commentsModel.createdAt != null)
                        holder!!.tv_time_comment.text = initDateText(current.commentsModel.createdAt)
                    else
                        holder?.tv_time_comment?.text = ""
                    // Each branch sets the same views, so a recycled holder never keeps the
                    // previous row's background. Loaded rows get the gray rounded shape and the
                    // rest get the gradient.
                    if (current.loaded) {
                        holder.tv_comment_text.setBackgroundResource(R.drawable.ligh_gray_rounded)
                        holder?.ll_comment?.setBackgroundResource(R.drawable.ligh_gray_rounded)
                        holder?.tv_comment_text_quote_cell?.setBackgroundResource(R.drawable.ligh_gray_rounded)

                    } else {
                        holder?.tv_comment_text?.setBackgroundResource(R.drawable.gradient_bg)
                        holder?.ll_comment?.setBackgroundResource(R.drawable.gradient_bg)
                        holder?.tv_comment_text_quote_cell?.setBackgroundResource(R.drawable.gradient_bg)


                    }

                    // The counts are list sizes, so every entry counts, duplicates included. An
                    // empty list shows "0".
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

                    // Image rows have no comment text view, so only the container and quote cell
                    // are recolored.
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

                    if (current.commentsModel.createdAt != null)
                        holder!!.tv_time_comment.text = initDateText(current.commentsModel.createdAt)
                    else
                        holder?.tv_time_comment?.text = ""

                    // URL rows also recolor the link title so it matches the bubble.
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


                } else if (holder is VidMeViewHolder) {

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

    override fun getItemCount(): Int {

        // Reading this before listItems is set throws, since the property is lateinit with no
        // default.
        return listItems.size
    }

    // Formats the time of day as H:mm
    fun initDateText(strDate: Date): String {
        var result = ""

        // Hours are not padded and minutes are padded to two digits. For example, 9 h 5 min gives
        // "9:05" and 14 h 30 min gives "14:30". Date.getHours and getMinutes use the default time
        // zone.
        result = strDate.hours.toString() + ":" + (if (strDate.minutes < 10) "0" else "") + strDate.minutes.toString()

        return result
    }


}
