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
 * The adapter is typed to the base RecyclerView.ViewHolder rather than to one holder class, so
 * rows of different kinds can each use their own holder type.
 */
class MatchCommentsAdpater : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View holder for image comments from other users; looks up its item views
     * and exposes them as properties.
     */
    inner class ImgOthersViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        /**
         * Every lookup runs once, when the holder is created, so binding a recycled row reuses
         * these references instead of searching the view tree again. Each cast targets a non-null
         * type, so if the inflated layout lacks an id or declares it as another view class,
         * building the holder throws.
         */
        var ll_quote_cell: LinearLayout = itemView.findViewById(R.id.ll_quote_cell) as LinearLayout
        var cs_url_preview_quote: CardView = itemView.findViewById(R.id.cs_url_preview_quote) as CardView
        var ll_loading_url_quote: LinearLayout = itemView.findViewById(R.id.ll_loading_url_quote) as LinearLayout
        var ll_url_cell_quote: LinearLayout = itemView.findViewById(R.id.ll_url_cell_quote) as LinearLayout
        var iv_url_preview_quote: ImageView = itemView.findViewById(R.id.iv_url_preview_quote) as ImageView
        var tv_url_title_text_quote: TextView = itemView.findViewById(R.id.tv_url_title_text_quote) as TextView
        var ll_comment_header_quote: LinearLayout = itemView.findViewById(R.id.ll_comment_header_quote) as LinearLayout
        var tv_comment_owner_name_quote_cell: TextView = itemView.findViewById(R.id.tv_comment_owner_name_quote_cell) as TextView
        var tv_comment_text_quote_cell: TextView = itemView.findViewById(R.id.tv_comment_text_quote_cell) as TextView
        var cv_quote_cell: CardView = itemView.findViewById(R.id.cv_quote_cell) as CardView
        /**
         * The layout must declare this view as a CircleImageView; a plain ImageView fails the
         * cast.
         */
        var iv_play_quote_cell: CircleImageView = itemView.findViewById(R.id.iv_play_quote_cell) as CircleImageView
        var iv_msg_img_quote_cell: ImageView = itemView.findViewById(R.id.iv_msg_img_quote_cell) as ImageView
        var ll_avatar_comment: LinearLayout = itemView.findViewById(R.id.ll_avatar_comment) as LinearLayout
        var tv_nb_like_comment: TextView = itemView.findViewById(R.id.tv_nb_like_comment) as TextView
        var tv_time_comment: TextView = itemView.findViewById(R.id.tv_time_comment) as TextView
        var tv_comment_owner_name: TextView = itemView.findViewById(R.id.tv_comment_owner_name) as TextView
        var iv_like_comment: ImageView = itemView.findViewById(R.id.iv_like_comment) as ImageView
        var iv_msg_img: ImageView = itemView.findViewById(R.id.iv_msg_img) as ImageView
        var iv_dislike_comment: ImageView = itemView.findViewById(R.id.iv_dislike_comment) as ImageView
        var iv_quote_comment: ImageView = itemView.findViewById(R.id.iv_quote_comment) as ImageView
        /**
         * This must also be a CircleImageView in the layout, for the same reason.
         */
        var iv_avatar_comment: CircleImageView = itemView.findViewById(R.id.iv_avatar_comment) as CircleImageView
        var ll_like_comment: LinearLayout = itemView.findViewById(R.id.ll_like_comment) as LinearLayout
        var ll_dislike_comment: LinearLayout = itemView.findViewById(R.id.ll_dislike_comment) as LinearLayout
        var ll_quote_comment: LinearLayout = itemView.findViewById(R.id.ll_quote_comment) as LinearLayout
        var ll_comment_header: LinearLayout = itemView.findViewById(R.id.ll_comment_header) as LinearLayout
        var ll_comment: LinearLayout = itemView.findViewById(R.id.ll_comment) as LinearLayout
        var tv_nb_dislike_comment: TextView = itemView.findViewById(R.id.tv_nb_dislike_comment) as TextView
    }
}
