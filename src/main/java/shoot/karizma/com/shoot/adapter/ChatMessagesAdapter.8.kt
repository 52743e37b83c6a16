package shoot.karizma.com.shoot.adapter

import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import de.hdodenhof.circleimageview.CircleImageView
import shoot.karizma.com.shoot.R

// View holder for URL-preview cells and their quoted and comment sub-views.
// It looks up each view once from the item view.
class ChatMessagesAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Being inner, each holder keeps a reference to the enclosing adapter instance, so a holder
     * can only be built from an adapter.
     */
    inner class UrlOthersViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        // quote container
        var ll_quote_cell: LinearLayout

        // url container
        var ll_url_cell: LinearLayout
        var iv_url_preview: ImageView
        var ll_loading_url: LinearLayout
        var cs_url_preview: CardView
        var cs_url_preview_quote: CardView
        var ll_loading_url_quote: LinearLayout

        var ll_url_cell_quote: LinearLayout
        var iv_url_preview_quote: ImageView
        var tv_url_title_text_quote: TextView
        var tv_url_title_text: TextView

        var ll_comment_header_quote: LinearLayout
        var tv_comment_owner_name_quote_cell: TextView
        var tv_comment_text_quote_cell: TextView
        var cv_quote_cell: CardView
        var iv_play_quote_cell: CircleImageView
        var iv_msg_img_quote_cell: ImageView
        var ll_avatar_comment: LinearLayout
        var tv_nb_like_comment: TextView
        var tv_time_comment: TextView
        var tv_comment_owner_name: TextView
        var iv_like_comment: ImageView
        var iv_dislike_comment: ImageView
        var iv_quote_comment: ImageView
        var iv_avatar_comment: CircleImageView
        var ll_like_comment: LinearLayout
        var ll_dislike_comment: LinearLayout
        var ll_quote_comment: LinearLayout
        var ll_comment_header: LinearLayout
        var ll_comment: LinearLayout
        var tv_nb_dislike_comment: TextView

        /**
         * Every property is non-null and has no initial value, so each one must be assigned here;
         * leaving one out does not compile. Each lookup uses a non-null "as" cast, so the inflated
         * layout must contain every id below. A missing id gives null and the cast throws, so the
         * failure shows when the holder is created, not later when it is bound.
         */
        init {
            // the container of quotes
            ll_quote_cell = itemView.findViewById(R.id.ll_quote_cell) as LinearLayout
            // the container for the url preview
            ll_url_cell = itemView.findViewById(R.id.ll_url_cell) as LinearLayout
            iv_url_preview = itemView.findViewById(R.id.iv_url_preview) as ImageView
            ll_loading_url = itemView.findViewById(R.id.ll_loading_url) as LinearLayout
            cs_url_preview = itemView.findViewById(R.id.cs_url_preview) as CardView
            // The "_quote" views form a second set next to the url preview views, and each one
            // needs its own id in the layout.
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
            // The layout must declare this id as a CircleImageView. A plain ImageView here makes
            // the cast throw a ClassCastException.
            iv_play_quote_cell = itemView.findViewById(R.id.iv_play_quote_cell) as CircleImageView
            iv_msg_img_quote_cell = itemView.findViewById(R.id.iv_msg_img_quote_cell) as ImageView
            ll_avatar_comment = itemView.findViewById(R.id.ll_avatar_comment) as LinearLayout
            tv_nb_like_comment = itemView.findViewById(R.id.tv_nb_like_comment) as TextView
            tv_time_comment = itemView.findViewById(R.id.tv_time_comment) as TextView
            tv_comment_owner_name = itemView.findViewById(R.id.tv_comment_owner_name) as TextView
            iv_like_comment = itemView.findViewById(R.id.iv_like_comment) as ImageView
            iv_dislike_comment = itemView.findViewById(R.id.iv_dislike_comment) as ImageView
            iv_quote_comment = itemView.findViewById(R.id.iv_quote_comment) as ImageView
            // The same rule as for the play icon applies: this view must be a CircleImageView in
            // the layout.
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
