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
 * messageList is an internal var, so code in the same module can replace the list after
 * construction. ImgMeViewHolder is an inner class, so each holder can read match_token and
 * messageList.
 */
class MatchCommentsAdpater(private val match_token: String, internal var messageList: List<MatchCommentsResponse.Data>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Binds the views of a comment row, including its quoted comment and URL preview.
    inner class ImgMeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * This initializer runs before the init block, because Kotlin runs property initializers
         * and init blocks in the order they are written. The row layout must contain this id as a
         * CircleImageView. Otherwise the cast throws while the holder is being created.
         */
        var iv_avatar_comment: CircleImageView = itemView.findViewById<View>(R.id.iv_avatar_comment) as CircleImageView
        /**
         * These non-null properties have no initializer, so Kotlin requires the init block to
         * assign every one of them.
         */
        var tv_comment_owner_name: TextView
        var tv_time_comment: TextView
        var tv_nb_like_comment: TextView
        var tv_nb_dislike_comment: TextView
        var tv_comment_owner_name_quote_cell: TextView
        var tv_comment_text_quote_cell: TextView
        var iv_url_preview_quote: ImageView
        /**
         * The layout must declare this view as a CircleImageView, not a plain ImageView, or the
         * cast below fails.
         */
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
         * All lookups happen once per holder, so rebinding a recycled row never repeats
         * findViewById. Every id must be present in the inflated row with the cast type. A missing
         * id returns null, and the non-null cast then throws.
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
}
