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
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Adapter for a match's comment list. It keeps the given mutable list by reference, so changes
 * made to that list elsewhere appear here once the adapter is notified.
 */
class MatchCommentsAdpater(private val events: MutableList<Comment>, private val activity: Activity) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    internal var matchStatus: Int = 0
    internal var videoID: String? = null
        get() = if (field == null) "" else field
    private var bottomReached: Boolean = false
    private var viewClickable: Boolean = false
    private var realItemsCount: Int = 0
    /**
     * View type for the footer row. It must stay distinct from the view type used for comment
     * rows.
     */
    private val FOOTER_VIEW = 1
    private val mVisibleThreshold = 3
    private var tryNext: Boolean = false
    private val isItemsAvailable: Boolean
    private var currentpage = 1
    private var runFirst = true
    /**
     * The pattern is day-month-year with a 24-hour clock, so 5 pm on 3 March 2021 formats as
     * "03-03-2021 17:00:00". SimpleDateFormat is not thread-safe, so this shared instance should
     * be used only from the UI thread.
     */
    private val dateFormat = SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale("ar", "AR"))


    /**
     * This is an inner class, so each holder keeps a reference to its adapter.
     */
    inner class VidMeViewHolder : RecyclerView.ViewHolder {

        var iv_avatar_comment: CircleImageView
        var iv_like_comment: ImageView
        var iv_dislike_comment: ImageView
        var iv_quote_comment: ImageView
        var tv_time_comment: TextView
        var tv_nb_like_comment: TextView
        var tv_nb_dislike_comment: TextView
        var tv_comment_owner_name: TextView
        var ll_like_comment: LinearLayout
        var ll_dislike_comment: LinearLayout
        var ll_quote_comment: LinearLayout
        var ll_comment_header: LinearLayout
        var ll_comment: LinearLayout

        var cv_quote_cell: CardView
        var tv_comment_owner_name_quote_cell: TextView
        var tv_comment_text_quote_cell: TextView
        var iv_msg_img: ImageView
        var iv_msg_img_quote_cell: ImageView
        var iv_play_quote_cell: CircleImageView

        var ll_quote_cell: LinearLayout
        var cs_url_preview_quote: CardView
        var ll_loading_url_quote: LinearLayout
        var ll_url_cell_quote: LinearLayout
        var iv_url_preview_quote: ImageView
        var tv_url_title_text_quote: TextView
        var ll_comment_header_quote: LinearLayout
        var iv_play: CircleImageView
        var ll_avatar_comment: LinearLayout

        // Every id below must exist in the inflated layout with a matching view class. A missing
        // id makes the non-null cast throw, and a mismatched type throws ClassCastException. For
        // example, iv_play must be a CircleImageView, not a plain ImageView.
        constructor(itemView: View) : super(itemView) {
            iv_msg_img_quote_cell = itemView.findViewById<View>(R.id.iv_msg_img_quote_cell) as ImageView
            iv_play_quote_cell = itemView.findViewById<View>(R.id.iv_play_quote_cell) as CircleImageView
            iv_play = itemView.findViewById<View>(R.id.iv_play) as CircleImageView
            cv_quote_cell = itemView.findViewById<View>(R.id.cv_quote_cell) as CardView
            tv_comment_owner_name_quote_cell = itemView.findViewById<View>(R.id.tv_comment_owner_name_quote_cell) as TextView
            tv_comment_text_quote_cell = itemView.findViewById<View>(R.id.tv_comment_text_quote_cell) as TextView
            tv_nb_like_comment = itemView.findViewById<View>(R.id.tv_nb_like_comment) as TextView
            tv_nb_dislike_comment = itemView.findViewById<View>(R.id.tv_nb_dislike_comment) as TextView
            tv_time_comment = itemView.findViewById<View>(R.id.tv_time_comment) as TextView
            iv_avatar_comment = itemView.findViewById<View>(R.id.iv_avatar_comment) as CircleImageView
            tv_comment_owner_name = itemView.findViewById<View>(R.id.tv_comment_owner_name) as TextView
            iv_like_comment = itemView.findViewById<View>(R.id.iv_like_comment) as ImageView
            iv_dislike_comment = itemView.findViewById<View>(R.id.iv_dislike_comment) as ImageView
            iv_quote_comment = itemView.findViewById<View>(R.id.iv_quote_comment) as ImageView
            ll_like_comment = itemView.findViewById<View>(R.id.ll_like_comment) as LinearLayout
            ll_dislike_comment = itemView.findViewById<View>(R.id.ll_dislike_comment) as LinearLayout
            ll_quote_comment = itemView.findViewById<View>(R.id.ll_quote_comment) as LinearLayout
            ll_comment_header = itemView.findViewById<View>(R.id.ll_comment_header) as LinearLayout
            ll_comment = itemView.findViewById<View>(R.id.ll_comment) as LinearLayout
            iv_msg_img = itemView.findViewById<View>(R.id.iv_msg_img) as ImageView
            ll_comment_header_quote = itemView.findViewById<View>(R.id.ll_comment_header_quote) as LinearLayout
            iv_url_preview_quote = itemView.findViewById<View>(R.id.iv_url_preview_quote) as ImageView
            tv_url_title_text_quote = itemView.findViewById<View>(R.id.tv_url_title_text_quote) as TextView
            ll_quote_cell = itemView.findViewById<View>(R.id.ll_quote_cell) as LinearLayout
            cs_url_preview_quote = itemView.findViewById<View>(R.id.cs_url_preview_quote) as CardView
            ll_loading_url_quote = itemView.findViewById<View>(R.id.ll_loading_url_quote) as LinearLayout
            ll_url_cell_quote = itemView.findViewById<View>(R.id.ll_url_cell_quote) as LinearLayout
            ll_avatar_comment = itemView.findViewById<View>(R.id.ll_avatar_comment) as LinearLayout
        }

    }

}
