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
 * Typed on the base RecyclerView.ViewHolder, so holder classes such as ImgOthersViewHolder can be
 * served by this one adapter.
 */
class ChatMessagesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // View holder for image messages received from other users; looks up its views from the item view.
    inner class ImgOthersViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv_msg_img: ImageView
        var ll_comment: LinearLayout
        var ll_comment_header: LinearLayout
        var ll_quote_comment: LinearLayout
        var ll_dislike_comment: LinearLayout
        var ll_like_comment: LinearLayout
        var iv_avatar_comment: CircleImageView
        var iv_dislike_comment: ImageView
        var iv_quote_comment: ImageView
        var tv_nb_dislike_comment: TextView
        var tv_nb_like_comment: TextView
        var tv_time_comment: TextView
        var tv_comment_owner_name: TextView
        var iv_like_comment: ImageView
        var ll_avatar_comment: LinearLayout
        var ll_comment_header_quote: LinearLayout
        var tv_comment_owner_name_quote_cell: TextView
        var tv_comment_text_quote_cell: TextView
        var cv_quote_cell: CardView
        var iv_play_quote_cell: CircleImageView
        var iv_msg_img_quote_cell: ImageView
        var ll_quote_cell: LinearLayout
        var cs_url_preview_quote: CardView
        var ll_loading_url_quote: LinearLayout
        var ll_url_cell_quote: LinearLayout
        var iv_url_preview_quote: ImageView
        var tv_url_title_text_quote: TextView

        /**
         * Every property above is non-null and has no initializer, so Kotlin requires each one to
         * be assigned in this block. A property added without a lookup here will not compile.
         */
        init {
            // If the item layout lacks an id, findViewById returns null and the cast to a non-null
            // type throws, failing holder construction. A view of a different class throws
            // ClassCastException. Every id below must exist in the inflated layout with a
            // compatible type.
            ll_comment = itemView.findViewById<View>(R.id.ll_comment) as LinearLayout
            ll_comment_header = itemView.findViewById<View>(R.id.ll_comment_header) as LinearLayout
            ll_quote_comment = itemView.findViewById<View>(R.id.ll_quote_comment) as LinearLayout
            ll_dislike_comment = itemView.findViewById<View>(R.id.ll_dislike_comment) as LinearLayout
            ll_like_comment = itemView.findViewById<View>(R.id.ll_like_comment) as LinearLayout
            // The layout must declare this view as CircleImageView or a subclass, or the cast
            // fails. The same applies to iv_play_quote_cell.
            iv_avatar_comment = itemView.findViewById<View>(R.id.iv_avatar_comment) as CircleImageView
            iv_dislike_comment = itemView.findViewById<View>(R.id.iv_dislike_comment) as ImageView
            iv_quote_comment = itemView.findViewById<View>(R.id.iv_quote_comment) as ImageView
            tv_nb_dislike_comment = itemView.findViewById<View>(R.id.tv_nb_dislike_comment) as TextView
            tv_nb_like_comment = itemView.findViewById<View>(R.id.tv_nb_like_comment) as TextView
            tv_time_comment = itemView.findViewById<View>(R.id.tv_time_comment) as TextView
            tv_comment_owner_name = itemView.findViewById<View>(R.id.tv_comment_owner_name) as TextView
            iv_like_comment = itemView.findViewById<View>(R.id.iv_like_comment) as ImageView
            iv_msg_img = itemView.findViewById<View>(R.id.iv_msg_img) as ImageView

            // These lookups, like the ones above, run once when the holder is created. Binding can
            // then reuse the stored references without searching the view tree again.
            ll_avatar_comment = itemView.findViewById<View>(R.id.ll_avatar_comment) as LinearLayout
            ll_comment_header_quote = itemView.findViewById<View>(R.id.ll_comment_header_quote) as LinearLayout
            tv_comment_owner_name_quote_cell = itemView.findViewById<View>(R.id.tv_comment_owner_name_quote_cell) as TextView
            tv_comment_text_quote_cell = itemView.findViewById<View>(R.id.tv_comment_text_quote_cell) as TextView
            cv_quote_cell = itemView.findViewById<View>(R.id.cv_quote_cell) as CardView
            iv_play_quote_cell = itemView.findViewById<View>(R.id.iv_play_quote_cell) as CircleImageView
            iv_msg_img_quote_cell = itemView.findViewById<View>(R.id.iv_msg_img_quote_cell) as ImageView
            ll_quote_cell = itemView.findViewById<View>(R.id.ll_quote_cell) as LinearLayout
            ll_url_cell_quote = itemView.findViewById<View>(R.id.ll_url_cell_quote) as LinearLayout
            iv_url_preview_quote = itemView.findViewById<View>(R.id.iv_url_preview_quote) as ImageView
            cs_url_preview_quote = itemView.findViewById<View>(R.id.cs_url_preview_quote) as CardView
            ll_loading_url_quote = itemView.findViewById<View>(R.id.ll_loading_url_quote) as LinearLayout
            tv_url_title_text_quote = itemView.findViewById<View>(R.id.tv_url_title_text_quote) as TextView
        }
    }

}
