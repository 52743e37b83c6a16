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
 * Typed on the base ViewHolder, so one adapter can hand out rows of different holder classes.
 * Binding code must then cast to the concrete holder.
 */
class MatchCommentsAdpater : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // View holder for a comment row with a URL preview; it looks up the row's views from its item view.
    inner class UrlOthersViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * These are non-null vars with no initial value, so the init block must assign every one.
         * Adding a field without a lookup below will not compile.
         */
        var iv_quote_comment: ImageView
        var tv_comment_owner_name: TextView
        var iv_like_comment: ImageView
        var tv_nb_like_comment: TextView
        var tv_time_comment: TextView
        var iv_msg_img_quote_cell: ImageView
        var iv_play_quote_cell: CircleImageView
        var cv_quote_cell: CardView
        var tv_comment_text_quote_cell: TextView
        var tv_comment_owner_name_quote_cell: TextView
        var ll_comment_header_quote: LinearLayout
        var tv_url_title_text: TextView
        var iv_url_preview: ImageView
        var ll_url_cell: LinearLayout
        var tv_url_title_text_quote: TextView
        var iv_url_preview_quote: ImageView
        var ll_url_cell_quote: LinearLayout
        var ll_loading_url_quote: LinearLayout
        var cs_url_preview_quote: CardView
        var cs_url_preview: CardView
        var ll_loading_url: LinearLayout
        var ll_quote_cell: LinearLayout
        var ll_avatar_comment: LinearLayout
        var iv_avatar_comment: CircleImageView
        var ll_comment: LinearLayout
        var ll_quote_comment: LinearLayout
        var ll_like_comment: LinearLayout
        var iv_dislike_comment: ImageView
        var tv_nb_dislike_comment: TextView
        var ll_comment_header: LinearLayout
        var ll_dislike_comment: LinearLayout

        /**
         * Every id here must exist in the inflated row layout with the cast type. A missing id
         * gives null from findViewById, and the non-null cast then throws, so the holder is never
         * created. A view of a different class throws ClassCastException.
         */
        init {
            ll_quote_cell = itemView.findViewById(R.id.ll_quote_cell) as LinearLayout
            ll_url_cell = itemView.findViewById(R.id.ll_url_cell) as LinearLayout
            iv_url_preview = itemView.findViewById(R.id.iv_url_preview) as ImageView
            ll_loading_url = itemView.findViewById(R.id.ll_loading_url) as LinearLayout
            // The cast checks against the support-library CardView class, so the layout must use
            // that class rather than the AndroidX one.
            cs_url_preview = itemView.findViewById(R.id.cs_url_preview) as CardView
            cs_url_preview_quote = itemView.findViewById(R.id.cs_url_preview_quote) as CardView
            ll_loading_url_quote = itemView.findViewById(R.id.ll_loading_url_quote) as LinearLayout
            ll_url_cell_quote = itemView.findViewById(R.id.ll_url_cell_quote) as LinearLayout
            iv_url_preview_quote = itemView.findViewById(R.id.iv_url_preview_quote) as ImageView
            tv_url_title_text_quote = itemView.findViewById(R.id.tv_url_title_text_quote) as TextView
            tv_url_title_text = itemView.findViewById(R.id.tv_url_title_text) as TextView
            ll_comment_header_quote = itemView.findViewById(R.id.ll_comment_header_quote) as LinearLayout
            tv_comment_owner_name_quote_cell = itemView.findViewById(R.id.tv_comment_owner_name_quote_cell) as TextView
            tv_comment_text_quote_cell = itemView.findViewById(R.id.tv_comment_text_quote_cell) as TextView
            cv_quote_cell = itemView.findViewById(R.id.cv_quote_cell) as CardView
            // The layout must declare this view as CircleImageView. A plain ImageView fails the
            // cast even though CircleImageView extends it.
            iv_play_quote_cell = itemView.findViewById(R.id.iv_play_quote_cell) as CircleImageView
            iv_msg_img_quote_cell = itemView.findViewById(R.id.iv_msg_img_quote_cell) as ImageView
            ll_avatar_comment = itemView.findViewById(R.id.ll_avatar_comment) as LinearLayout
            tv_nb_like_comment = itemView.findViewById(R.id.tv_nb_like_comment) as TextView
            tv_time_comment = itemView.findViewById(R.id.tv_time_comment) as TextView
            tv_comment_owner_name = itemView.findViewById(R.id.tv_comment_owner_name) as TextView
            iv_like_comment = itemView.findViewById(R.id.iv_like_comment) as ImageView
            iv_dislike_comment = itemView.findViewById(R.id.iv_dislike_comment) as ImageView
            iv_quote_comment = itemView.findViewById(R.id.iv_quote_comment) as ImageView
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
