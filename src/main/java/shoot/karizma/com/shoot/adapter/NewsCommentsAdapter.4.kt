package shoot.karizma.com.shoot.adapter

import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import de.hdodenhof.circleimageview.CircleImageView
import shoot.karizma.com.shoot.R

class NewsCommentsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
   /**
    * Holds the child views of a comment row, including its quoted comment
    * and link preview.
    **/
   inner class TextMeViewHolder : RecyclerView.ViewHolder {
      /**
       * These are non-null and have no initializer, so Kotlin requires each one to be assigned in
       * the constructor. A new field needs its lookup added there.
       */
      var cs_url_preview_quote: CardView
      var iv_url_preview_quote: ImageView
      var ll_loading_url_quote: LinearLayout
      var ll_url_cell_quote: LinearLayout
      var tv_url_title_text_quote: TextView
      var ll_comment_header_quote: LinearLayout
      var cv_quote_cell: CardView
      var tv_comment_text: TextView
      var tv_time_comment: TextView
      var tv_comment_owner_name_quote_cell: TextView
      var tv_comment_text_quote_cell: TextView
      var ll_quote_comment: LinearLayout
      var iv_like_comment: ImageView
      var tv_comment_owner_name: TextView
      var tv_nb_like_comment: TextView
      var iv_dislike_comment: ImageView
      var tv_nb_dislike_comment: TextView
      var iv_quote_comment: ImageView
      var ll_quote_cell: LinearLayout
      /**
       * The layout must declare this id as a CircleImageView or a subclass, or the cast fails.
       */
      var iv_play_quote_cell: CircleImageView
      var iv_msg_img_quote_cell: ImageView
      var iv_avatar_comment: CircleImageView
      var ll_like_comment: LinearLayout
      var ll_dislike_comment: LinearLayout
      var ll_avatar_comment: LinearLayout
      var ll_comment_header: LinearLayout
      var ll_comment: LinearLayout

      /**
       * Runs once per holder, so later binds reuse these references instead of searching the tree
       * again. Each `as` cast throws if the id is absent from the inflated row or has a different
       * view type, so the row layout must contain every id below with a matching type.
       */
      constructor(itemView: View) : super(itemView) {
         // These lookups cover the quoted comment and its link preview. Their order does not
         // matter because each lookup is independent.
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

         // These lookups cover the comment itself: header, avatar, text, time and the like,
         // dislike and quote controls.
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
         tv_nb_dislike_comment = itemView.findViewById(R.id.tv_nb_dislike_comment) as TextView
      }
   }
}
