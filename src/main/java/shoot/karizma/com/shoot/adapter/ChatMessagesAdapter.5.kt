package shoot.karizma.com.shoot.adapter

import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import de.hdodenhof.circleimageview.CircleImageView

import shoot.karizma.com.shoot.R

class ChatMessagesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // View holder for text messages from other users; looks up the cell's views once.
    inner class TextOthersViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * None of these properties has an initializer, so Kotlin requires each one to be assigned
         * in init. Removing any assignment there stops the class from compiling.
         */
        var iv_like_comment : ImageView
        var iv_dislike_comment : ImageView
        var iv_quote_comment : ImageView
        var iv_avatar_comment : CircleImageView
        var ll_like_comment : LinearLayout
        var ll_dislike_comment : LinearLayout
        var ll_quote_comment : LinearLayout
        var ll_comment_header : LinearLayout
        var ll_comment : LinearLayout
        var tv_nb_like_comment : TextView
        var tv_nb_dislike_comment : TextView
        var tv_time_comment : TextView
        var tv_comment_owner_name : TextView
        var tv_comment_text : TextView
        var ll_avatar_comment : LinearLayout
        var iv_play_quote_cell: CircleImageView
        var iv_msg_img_quote_cell: ImageView
        var tv_comment_owner_name_quote_cell: TextView
        var tv_comment_text_quote_cell: TextView
        var ll_comment_header_quote: LinearLayout
        var iv_url_preview_quote: ImageView
        var ll_url_cell_quote: LinearLayout
        var ll_loading_url_quote: LinearLayout
        var ll_quote_cell: LinearLayout
        var tv_url_title_text_quote: TextView
        var cs_url_preview_quote: CardView
        var cv_quote_cell: CardView

        /**
         * Every id below must exist in the layout this holder is built from. findViewById returns
         * null for a missing id, and the non-null cast then throws while the holder is being
         * built. A layout without the quote or URL-preview views therefore can't use this holder.
         * A view of a different class fails the cast with ClassCastException.
         */
        init {
            ll_quote_cell= itemView.findViewById(R.id.ll_quote_cell) as LinearLayout
            cs_url_preview_quote= itemView.findViewById(R.id.cs_url_preview_quote) as CardView
            ll_loading_url_quote= itemView.findViewById(R.id.ll_loading_url_quote) as LinearLayout
            ll_url_cell_quote= itemView.findViewById(R.id.ll_url_cell_quote) as LinearLayout
            iv_url_preview_quote=itemView.findViewById(R.id.iv_url_preview_quote) as ImageView
            tv_url_title_text_quote=itemView.findViewById(R.id.tv_url_title_text_quote) as TextView

            ll_comment_header_quote=itemView.findViewById(R.id.ll_comment_header_quote) as LinearLayout
            tv_comment_owner_name_quote_cell=itemView.findViewById(R.id.tv_comment_owner_name_quote_cell) as TextView
            tv_comment_text_quote_cell=itemView.findViewById(R.id.tv_comment_text_quote_cell) as TextView
            cv_quote_cell=itemView.findViewById(R.id.cv_quote_cell) as CardView
            // The layout must declare this view as a CircleImageView; a plain ImageView at this id
            // fails the cast.
            iv_play_quote_cell=itemView.findViewById(R.id.iv_play_quote_cell) as CircleImageView
            iv_msg_img_quote_cell=itemView.findViewById(R.id.iv_msg_img_quote_cell) as ImageView

            ll_avatar_comment=itemView.findViewById(R.id.ll_avatar_comment) as LinearLayout

            tv_nb_like_comment = itemView.findViewById(R.id.tv_nb_like_comment) as TextView
            tv_time_comment = itemView.findViewById(R.id.tv_time_comment) as TextView
            tv_comment_owner_name = itemView.findViewById(R.id.tv_comment_owner_name) as TextView
            tv_comment_text = itemView.findViewById(R.id.tv_comment_text) as TextView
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
