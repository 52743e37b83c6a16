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
 * The adapter is typed over the base ViewHolder, so binding code must cast a holder to
 * UrlOthersViewHolder before it can reach these fields. Being inner, every holder also keeps a
 * reference to its adapter.
 */
class NewsCommentsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Holder for comment rows that carry URL previews and quotes. It looks up each of
    // its views once from the item view and exposes them through accessors.
    inner class UrlOthersViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * All lookups run once, in declaration order, while the holder is constructed. Each cast
         * to a non-null type throws if findViewById returns null because the id is absent, or if
         * the view has another type. So the inflated layout must contain every id below.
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
        /**
         * This cast only succeeds if the layout declares this view as CircleImageView; a plain
         * ImageView there throws.
         */
        var iv_play_quote_cell: CircleImageView = itemView.findViewById(R.id.iv_play_quote_cell) as CircleImageView
        var cv_quote_cell: CardView = itemView.findViewById(R.id.cv_quote_cell) as CardView
        var tv_comment_text_quote_cell: TextView = itemView.findViewById(R.id.tv_comment_text_quote_cell) as TextView
        var tv_comment_owner_name_quote_cell: TextView = itemView.findViewById(R.id.tv_comment_owner_name_quote_cell) as TextView
        var ll_comment_header_quote: LinearLayout = itemView.findViewById(R.id.ll_comment_header_quote) as LinearLayout
        var tv_nb_dislike_comment: TextView = itemView.findViewById(R.id.tv_nb_dislike_comment) as TextView

        var ll_quote_cell: LinearLayout = itemView.findViewById(R.id.ll_quote_cell) as LinearLayout

        var tv_url_title_text: TextView = itemView.findViewById(R.id.tv_url_title_text) as TextView

        var tv_url_title_text_quote: TextView = itemView.findViewById(R.id.tv_url_title_text_quote) as TextView

        var iv_url_preview_quote: ImageView = itemView.findViewById(R.id.iv_url_preview_quote) as ImageView

        var ll_url_cell_quote: LinearLayout = itemView.findViewById(R.id.ll_url_cell_quote) as LinearLayout

        var ll_loading_url_quote: LinearLayout = itemView.findViewById(R.id.ll_loading_url_quote) as LinearLayout

        var cs_url_preview_quote: CardView = itemView.findViewById(R.id.cs_url_preview_quote) as CardView

        var cs_url_preview: CardView = itemView.findViewById(R.id.cs_url_preview) as CardView

        var ll_loading_url: LinearLayout = itemView.findViewById(R.id.ll_loading_url) as LinearLayout

        var iv_url_preview: ImageView = itemView.findViewById(R.id.iv_url_preview) as ImageView

        var ll_url_cell: LinearLayout = itemView.findViewById(R.id.ll_url_cell) as LinearLayout
    }
}
