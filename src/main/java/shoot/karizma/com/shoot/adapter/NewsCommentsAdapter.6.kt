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
 * Declared over the base ViewHolder type, so holders of different classes can come from one
 * adapter.
 */
class NewsCommentsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // View holder for image comments by other users: keeps the views of a comment row
    // and of its quoted-comment and URL-preview sections.
    inner class ImgOthersViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * These properties are non-null and have no initializer, so Kotlin requires each one to be
         * assigned in init. Adding a field without a matching lookup will not compile.
         */
        var iv_play_quote_cell: CircleImageView
        var ll_avatar_comment: LinearLayout
        var tv_time_comment: TextView
        var tv_comment_owner_name: TextView
        var iv_like_comment: ImageView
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
         * Each lookup runs once, when the holder is created, so binding a recycled row reuses
         * these references. The layout passed in must contain every id below. A missing id gives
         * null, and the cast to a non-null type then throws. A view of another class throws
         * ClassCastException.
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
            // The layout must declare this id as a CircleImageView, not a plain ImageView, or the
            // cast fails.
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
            // Like the quoted play icon, the avatar must be a CircleImageView in the layout.
            iv_avatar_comment = itemView.findViewById(R.id.iv_avatar_comment) as CircleImageView
            ll_like_comment = itemView.findViewById(R.id.ll_like_comment) as LinearLayout
            ll_dislike_comment = itemView.findViewById(R.id.ll_dislike_comment) as LinearLayout
            ll_quote_comment = itemView.findViewById(R.id.ll_quote_comment) as LinearLayout
            ll_comment_header = itemView.findViewById(R.id.ll_comment_header) as LinearLayout
            ll_comment = itemView.findViewById(R.id.ll_comment) as LinearLayout
            tv_nb_dislike_comment = itemView.findViewById(R.id.tv_nb_dislike_comment) as TextView

        }
    }

}
