package shoot.karizma.com.shoot.adapter

import android.app.Activity
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import de.hdodenhof.circleimageview.CircleImageView
import shoot.karizma.com.shoot.R

/**
 * comments is held by reference, so the caller's list and this adapter share the same items.
 */
class MatchCommentsAdpater(private var mContext: Activity, var comments: ArrayList<Comment>, private var scoreMatch: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These lateinit fields throw UninitializedPropertyAccessException if read before they are
     * assigned.
     */
    internal lateinit var photo: String
    internal lateinit var date: String
    internal lateinit var time: String
    internal lateinit var caption: String
    internal lateinit var userName: String

    /**
     * ViewHolder for Text Me Messages
     */
    inner class TextMeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * All of these are non-null and have no initializer, so every one must be assigned in init
         * below or the class will not compile.
         */
        var ll_quote_cell: LinearLayout
        var cs_url_preview_quote: CardView
        var ll_loading_url_quote: LinearLayout
        var ll_url_cell_quote: LinearLayout
        var iv_url_preview_quote: ImageView
        var tv_url_title_text_quote: TextView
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
        var tv_comment_text: TextView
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


        init {

            // Each id must exist in the item layout with this view class. A missing id makes
            // findViewById return null and the non-null cast throw, and a different view class
            // throws ClassCastException, so the holder fails at construction.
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
            // The layout must declare this view as CircleImageView, not a plain ImageView, or this
            // cast throws. The same holds for iv_avatar_comment.
            iv_play_quote_cell = itemView.findViewById(R.id.iv_play_quote_cell) as CircleImageView
            iv_msg_img_quote_cell = itemView.findViewById(R.id.iv_msg_img_quote_cell) as ImageView
            ll_avatar_comment = itemView.findViewById(R.id.ll_avatar_comment) as LinearLayout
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
            /***** comment Stats */
            tv_nb_dislike_comment = itemView.findViewById(R.id.tv_nb_dislike_comment) as TextView
        }
    }


}
