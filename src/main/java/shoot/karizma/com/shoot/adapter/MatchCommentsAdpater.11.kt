package shoot.karizma.com.shoot.adapter

import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.makeramen.roundedimageview.RoundedImageView
import de.hdodenhof.circleimageview.CircleImageView
import shoot.karizma.com.shoot.R

/**
 * The adapter is typed to the base RecyclerView.ViewHolder, so code that needs the comment-row
 * fields has to cast to VidOthersViewHolder.
 */
class MatchCommentsAdpater : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Lives in the companion, so one value is shared by every adapter instance; it starts null
         * and stays null until something assigns it.
         */
        var ivchecked: RoundedImageView? = null
    }

    // Holds the views of a comment row, including its quoted-comment and URL preview cells
    inner class VidOthersViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * These non-null properties have no initializers, so the init block must assign every one.
         * Being an inner class, each holder also keeps a reference to its adapter instance.
         */
        var iv_play: CircleImageView
        var iv_avatar_comment: CircleImageView
        var tv_comment_owner_name: TextView
        var iv_dislike_comment: ImageView
        var iv_like_comment: ImageView
        var iv_msg_img: ImageView
        var iv_msg_img_quote_cell: ImageView
        var iv_play_quote_cell: CircleImageView
        var cv_quote_cell: CardView

        var tv_comment_text_quote_cell: TextView
        var tv_comment_owner_name_quote_cell: TextView
        var ll_comment_header_quote: LinearLayout
        var ll_url_cell_quote: LinearLayout
        var tv_url_title_text_quote: TextView
        var iv_url_preview_quote: ImageView

        var ll_loading_url_quote: LinearLayout
        var cs_url_preview_quote: CardView
        var ll_quote_cell: LinearLayout
        var tv_time_comment: TextView
        var tv_nb_dislike_comment: TextView
        var tv_nb_like_comment: TextView
        var ll_comment: LinearLayout
        var ll_comment_header: LinearLayout
        var ll_avatar_comment: LinearLayout
        var ll_quote_comment: LinearLayout
        var ll_dislike_comment: LinearLayout
        var ll_like_comment: LinearLayout
        var iv_quote_comment: ImageView

        /**
         * Each view is looked up once when the holder is created, so rebinding a recycled row
         * reuses these references instead of searching the view tree again.
         */
        init {
            // Every id must exist in the row layout with a matching view class. A missing id makes
            // the cast to a non-null type fail on null, and a different class throws
            // ClassCastException, both while the holder is being built.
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
            iv_avatar_comment = itemView.findViewById(R.id.iv_avatar_comment) as CircleImageView
            iv_play = itemView.findViewById(R.id.iv_play) as CircleImageView
            ll_like_comment = itemView.findViewById(R.id.ll_like_comment) as LinearLayout
            ll_dislike_comment = itemView.findViewById(R.id.ll_dislike_comment) as LinearLayout
            ll_quote_comment = itemView.findViewById(R.id.ll_quote_comment) as LinearLayout
            ll_comment_header = itemView.findViewById(R.id.ll_comment_header) as LinearLayout
            ll_comment = itemView.findViewById(R.id.ll_comment) as LinearLayout
            tv_nb_dislike_comment = itemView.findViewById(R.id.tv_nb_dislike_comment) as TextView
        }


    }
}
