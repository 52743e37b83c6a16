package shoot.karizma.com.shoot.adapter

import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import de.hdodenhof.circleimageview.CircleImageView

import shoot.karizma.com.shoot.R

/**
 * The holder type is the base RecyclerView.ViewHolder, so one adapter can serve more than one row
 * holder class, and each holder has to be cast to its own type when bound.
 */
class ChatMessagesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // View holder for text message rows: looks up and exposes the views of a message cell,
    // including its comment, quote and URL preview parts.
    inner class TextMeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Every lookup runs once, when the holder is built, so a recycled row reuses these
         * references without searching its view tree again. Each id must be in the inflated row
         * layout. A missing id gives null, and the non-null `as` cast then throws while the holder
         * is built.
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
        var iv_avatar_comment: CircleImageView = itemView.findViewById<View>(R.id.iv_avatar_comment) as CircleImageView
        var ll_like_comment: LinearLayout = itemView.findViewById<View>(R.id.ll_like_comment) as LinearLayout
        var ll_dislike_comment: LinearLayout = itemView.findViewById<View>(R.id.ll_dislike_comment) as LinearLayout
        var ll_quote_comment: LinearLayout = itemView.findViewById<View>(R.id.ll_quote_comment) as LinearLayout
        var ll_comment_header: LinearLayout = itemView.findViewById<View>(R.id.ll_comment_header) as LinearLayout
        var ll_comment: LinearLayout = itemView.findViewById<View>(R.id.ll_comment) as LinearLayout
        var tv_nb_dislike_comment: TextView = itemView.findViewById<View>(R.id.tv_nb_dislike_comment) as TextView
    }
}
