package shoot.karizma.com.shoot.adapter

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.text.Layout
import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

import java.util.Date

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.model.MessageLoadingModel

/**
 * Chooses one of ten view types per comment, by content kind and by sender, and supports a partial
 * rebind that refreshes only time, background and like/dislike counts.
 */
class MatchCommentsAdpater:RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read on every partial bind to load the font asset. Reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var context:Context
    /**
     * Starts empty, so the list shows no rows until items are supplied.
     */
    private var listItems = listOf<MessageLoadingModel>()

    override fun getItemCount(): Int {
        return listItems.size
    }
    override fun getItemViewType(position: Int): Int {
        // Precedence is YouTube URL first, then any other URL, then a non-empty image list, then
        // plain text. A YouTube link always gets a video type, even though it would also pass
        // checkOnlyUrl.
        val isYoutubeUrl = checkYoutubeUrl(listItems.get(position).commentsModel.textMessage)
        if(isYoutubeUrl || checkOnlyUrl(listItems.get(position).commentsModel.textMessage)){
            if(isYoutubeUrl) {
                // Every content type is split by sender: the comment's idUser equal to
                // GlobalFunctions.ID_USER_CONNECTED selects the MY layout, anything else the
                // OTHERS layout.
                val isMe = listItems.get(position).commentsModel.idUser.equals(GlobalFunctions.ID_USER_CONNECTED)
                return if (isMe) {
                    VIEW_TYPE_VID_MESSAGE_MY
                } else {
                    VIEW_TYPE_VID_MESSAGE_OTHERS
                }
            }else{
                val isMe = listItems.get(position).commentsModel.idUser.equals(GlobalFunctions.ID_USER_CONNECTED)
                return if (isMe) {
                    VIEW_TYPE_URL_MESSAGE_MY
                } else {
                    VIEW_TYPE_URL_MESSAGE_OTHERS
                }
            }
        }else if(listItems.get(position).commentsModel.imgList!=null && listItems.get(position).commentsModel.imgList!!.size>0){
            val isMe = listItems.get(position).commentsModel.idUser.equals(GlobalFunctions.ID_USER_CONNECTED)
            return if (isMe) {
                VIEW_TYPE_IMG_MESSAGE_MY
            } else {
                VIEW_TYPE_IMG_MESSAGE_OTHERS
            }
        }else {
            val isMe = listItems.get(position).commentsModel.idUser.equals(GlobalFunctions.ID_USER_CONNECTED)
            return if (isMe) {
                VIEW_TYPE_MESSAGE_MY
            } else {
                VIEW_TYPE_MESSAGE_OTHERS
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payload: MutableList<Any>) {
        val model=listItems.get(position)
        val tf = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")
        // With no payload, super forwards to the two-argument onBindViewHolder for a full bind.
        // Only payload[0] is inspected, and a non-Int first payload leaves the row unchanged.
        if (payload.isNullOrEmpty()) {
            super.onBindViewHolder(holder, position, payload)
        } else if (payload[0] is Int) { // partial rebind: refresh time, background and like counts only
            if (holder is TextMeViewHolder){
                // A missing createdAt shows an empty time instead of keeping text from a recycled
                // row.
                if(model.commentsModel.createdAt != null)
                    (holder as TextMeViewHolder).tv_time_comment.setText(initDateText(model?.commentsModel?.createdAt!!))
                else
                    (holder as TextMeViewHolder).tv_time_comment.setText("")
                // loaded selects the light gray rounded background, otherwise the gradient
                // background. All background views of the holder are switched together so they
                // stay consistent.
                if(model.loaded){
                    (holder as TextMeViewHolder).tv_comment_text.setBackgroundResource(R.drawable.ligh_gray_rounded)
                    (holder as TextMeViewHolder).ll_comment.setBackgroundResource(R.drawable.ligh_gray_rounded)
                    (holder as TextMeViewHolder).tv_comment_text_quote_cell.setBackgroundResource(R.drawable.ligh_gray_rounded)
                }
                else{
                    (holder as TextMeViewHolder).tv_comment_text.setBackgroundResource(R.drawable.gradient_bg)
                    (holder as TextMeViewHolder).ll_comment.setBackgroundResource(R.drawable.gradient_bg)
                    (holder as TextMeViewHolder).tv_comment_text_quote_cell.setBackgroundResource(R.drawable.gradient_bg)
                }

                (holder as TextMeViewHolder).tv_nb_like_comment.setText(model.commentsModel.likes.size.toString())
                (holder as TextMeViewHolder).tv_nb_dislike_comment.setText(model.commentsModel.dislikes.size.toString())
            }else if (holder is TextOthersViewHolder){

                if(model.commentsModel.createdAt != null)
                    (holder as TextOthersViewHolder).tv_time_comment.setText(initDateText(model?.commentsModel?.createdAt!!))
                else
                    (holder as TextOthersViewHolder).tv_time_comment.setText("")

                if(model.loaded) {
                    (holder as TextOthersViewHolder).tv_comment_text.setBackgroundResource(R.drawable.ligh_gray_rounded)
                    (holder as TextOthersViewHolder).ll_comment.setBackgroundResource(R.drawable.ligh_gray_rounded)
                    (holder as TextOthersViewHolder).tv_comment_text_quote_cell.setBackgroundResource(R.drawable.ligh_gray_rounded)
                }
                else {
                    (holder as TextOthersViewHolder).tv_comment_text.setBackgroundResource(R.drawable.gradient_bg)
                    (holder as TextOthersViewHolder).ll_comment.setBackgroundResource(R.drawable.gradient_bg)
                    (holder as TextOthersViewHolder).tv_comment_text_quote_cell.setBackgroundResource(R.drawable.gradient_bg)
                }

                (holder as TextOthersViewHolder).tv_nb_like_comment.setText(model.commentsModel.likes.size.toString())
                (holder as TextOthersViewHolder).tv_nb_dislike_comment.setText(model.commentsModel.dislikes.size.toString())
            }else if (holder is ImgMeViewHolder){
                if(model.commentsModel.createdAt != null)
                    (holder as ImgMeViewHolder).tv_time_comment.setText(initDateText(model?.commentsModel?.createdAt!!))
                else
                    (holder as ImgMeViewHolder).tv_time_comment.setText("")
                // Image holders have no tv_comment_text, so only the container and quote cell
                // change background.
                if(model.loaded) {
                    (holder as ImgMeViewHolder).ll_comment.setBackgroundResource(R.drawable.ligh_gray_rounded)
                    (holder as ImgMeViewHolder).tv_comment_text_quote_cell.setBackgroundResource(R.drawable.ligh_gray_rounded)
                }
                else{
                    (holder as ImgMeViewHolder).ll_comment.setBackgroundResource(R.drawable.gradient_bg)
                    (holder as ImgMeViewHolder).tv_comment_text_quote_cell.setBackgroundResource(R.drawable.gradient_bg)
                }
                (holder as ImgMeViewHolder).tv_nb_like_comment.setText(model.commentsModel.likes.size.toString())
                (holder as ImgMeViewHolder).tv_nb_dislike_comment.setText(model.commentsModel.dislikes.size.toString())
            }
            else if (holder is ImgOthersViewHolder){
                if(model.commentsModel.createdAt != null)
                    (holder as ImgOthersViewHolder).tv_time_comment.setText(initDateText(model?.commentsModel?.createdAt!!))
                else
                    (holder as ImgOthersViewHolder).tv_time_comment.setText("")
                if(model.loaded) {
                    (holder as ImgOthersViewHolder).ll_comment.setBackgroundResource(R.drawable.ligh_gray_rounded)
                    (holder as ImgOthersViewHolder).tv_comment_text_quote_cell.setBackgroundResource(R.drawable.ligh_gray_rounded)
                }
                else {
                    (holder as ImgOthersViewHolder).ll_comment.setBackgroundResource(R.drawable.gradient_bg)
                    (holder as ImgOthersViewHolder).tv_comment_text_quote_cell.setBackgroundResource(R.drawable.gradient_bg)
                }
                (holder as ImgOthersViewHolder).tv_nb_like_comment.setText(model.commentsModel.likes.size.toString())
                (holder as ImgOthersViewHolder).tv_nb_dislike_comment.setText(model.commentsModel.dislikes.size.toString())
            }
            else if (holder is UrlMeViewHolder){
                if(model.commentsModel.createdAt != null)
                    (holder as UrlMeViewHolder).tv_time_comment.setText(initDateText(model?.commentsModel?.createdAt!!))
                else
                    (holder as UrlMeViewHolder).tv_time_comment.setText("")
                // URL holders also carry tv_url_title_text, which follows the same background as
                // the bubble.
                if(model.loaded) {
                    (holder as UrlMeViewHolder).ll_comment.setBackgroundResource(R.drawable.ligh_gray_rounded)
                    (holder as UrlMeViewHolder).tv_comment_text_quote_cell.setBackgroundResource(R.drawable.ligh_gray_rounded)
                    (holder as UrlMeViewHolder).tv_url_title_text.setBackgroundResource(R.drawable.ligh_gray_rounded)
                }
                else {
                    (holder as UrlMeViewHolder).ll_comment.setBackgroundResource(R.drawable.gradient_bg)
                    (holder as UrlMeViewHolder).tv_comment_text_quote_cell.setBackgroundResource(R.drawable.gradient_bg)
                    (holder as UrlMeViewHolder).tv_url_title_text.setBackgroundResource(R.drawable.gradient_bg)
                }
                (holder as UrlMeViewHolder).tv_nb_like_comment.setText(model.commentsModel.likes.size.toString())
                (holder as UrlMeViewHolder).tv_nb_dislike_comment.setText(model.commentsModel.dislikes.size.toString())
            }
            else if (holder is UrlOthersViewHolder){
                if(model.commentsModel.createdAt != null)
                    (holder as UrlOthersViewHolder).tv_time_comment.setText(initDateText(model?.commentsModel?.createdAt!!))
                else
                    (holder as UrlOthersViewHolder).tv_time_comment.setText("")
                if(model.loaded) {
                    (holder as UrlOthersViewHolder).ll_comment.setBackgroundResource(R.drawable.ligh_gray_rounded)
                    (holder as UrlOthersViewHolder).tv_comment_text_quote_cell.setBackgroundResource(R.drawable.ligh_gray_rounded)
                    (holder as UrlOthersViewHolder).tv_url_title_text.setBackgroundResource(R.drawable.ligh_gray_rounded)
                }
                else {
                    (holder as UrlOthersViewHolder).ll_comment.setBackgroundResource(R.drawable.gradient_bg)
                    (holder as UrlOthersViewHolder).tv_comment_text_quote_cell.setBackgroundResource(R.drawable.gradient_bg)
                    (holder as UrlOthersViewHolder).tv_url_title_text.setBackgroundResource(R.drawable.gradient_bg)
                }
                (holder as UrlOthersViewHolder).tv_nb_like_comment.setText(model.commentsModel.likes.size.toString())
                (holder as UrlOthersViewHolder).tv_nb_dislike_comment.setText(model.commentsModel.dislikes.size.toString())
            }
            else if (holder is VidMeViewHolder){
                if(model.commentsModel.createdAt != null)
                    (holder as VidMeViewHolder).tv_time_comment.setText(initDateText(model?.commentsModel?.createdAt!!))
                else
                    (holder as VidMeViewHolder).tv_time_comment.setText("")
                if(model.loaded) {
                    (holder as VidMeViewHolder).ll_comment.setBackgroundResource(R.drawable.ligh_gray_rounded)
                    (holder as VidMeViewHolder).tv_comment_text_quote_cell.setBackgroundResource(R.drawable.ligh_gray_rounded)
                }
                else {
                    (holder as VidMeViewHolder).ll_comment.setBackgroundResource(R.drawable.gradient_bg)
                    (holder as VidMeViewHolder).tv_comment_text_quote_cell.setBackgroundResource(R.drawable.gradient_bg)
                }
                (holder as VidMeViewHolder).tv_nb_like_comment.setText(model.commentsModel.likes.size.toString())
                (holder as VidMeViewHolder).tv_nb_dislike_comment.setText(model.commentsModel.dislikes.size.toString())
            }
            else if (holder is VidOthersViewHolder){
                if(model.commentsModel.createdAt != null)
                    (holder as VidOthersViewHolder).tv_time_comment.setText(initDateText(model?.commentsModel?.createdAt!!))
                else
                    (holder as VidOthersViewHolder).tv_time_comment.setText("")
                if(model.loaded) {
                    (holder as VidOthersViewHolder).ll_comment.setBackgroundResource(R.drawable.ligh_gray_rounded)
                    (holder as VidOthersViewHolder).tv_comment_text_quote_cell.setBackgroundResource(R.drawable.ligh_gray_rounded)
                }
                else {
                    (holder as VidOthersViewHolder).ll_comment.setBackgroundResource(R.drawable.gradient_bg)
                    (holder as VidOthersViewHolder).tv_comment_text_quote_cell.setBackgroundResource(R.drawable.gradient_bg)
                }
                (holder as VidOthersViewHolder).tv_nb_like_comment.setText(model.commentsModel.likes.size.toString())
                (holder as VidOthersViewHolder).tv_nb_dislike_comment.setText(model.commentsModel.dislikes.size.toString())
            }
        }
    }

    /**
     * Formats as hours:minutes in the device's local time zone. Minutes are zero-padded but hours
     * are not, so 9:05 and 14:30 are both possible outputs.
     */
    fun initDateText(strDate: Date):String{
        val time=strDate.hours.toString()+":"+(if(strDate.minutes <10) "0" else "")+strDate.minutes
        return time
    }
}

/**
 * Link handling for TextViews that remembers which ClickableSpan was pressed and highlights it
 * through Selection while it is held.
 */
open class ReactiveLinkMovementMethod:LinkMovementMethod(){
    /**
     * Set on ACTION_DOWN over a link and reset to null whenever a touch leaves links or a click
     * has fired.
     */
    var selectedText:String?=null

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        // DOWN and MOVE events are always consumed, even off a link, so the TextView never sees
        // them. Every other action returns false and falls through untouched.
        val action:Int? = event?.action

        if (action==MotionEvent.ACTION_DOWN || action==MotionEvent.ACTION_MOVE) {
            val x:Int = event.x.toInt();
            val y:Int = event.y.toInt();

            // Padding is subtracted and scroll added to turn the touch point into layout
            // coordinates. For example, x=120 with totalPaddingLeft=20 and scrollX=0 gives
            // horizontal position 100 in the text.
            val tvX:Int = x - widget?.totalPaddingLeft!!;
            val tvY:Int = y - widget?.totalPaddingTop;

            val scrollX:Int = widget?.scrollX;
            val scrollY:Int = widget?.scrollY;

            val layout:Layout? = widget?.layout;
            // Throws if the TextView has no Layout yet, so touches must not arrive before the view
            // has been laid out.
            val line:Int = layout?.getLineForVertical(scrollY + tvY)!!;
            val off:Int = layout?.getOffsetForHorizontal(line, scrollX + tvX);

            // Zero-width range at the touched offset, so only spans covering that character are
            // found. When several overlap, the first returned one is used.
            var link = buffer?.getSpans(off, off, ClickableSpan::class.java)

            if (link?.size!! > 0) {
                if (action== MotionEvent.ACTION_DOWN) {

                    // Remembered so the MOVE branch can check that the pointer is still on the
                    // span pressed here.
                    selectedText = link.get(0)?.toString()

                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link.get(0)),
                            buffer.getSpanEnd(link.get(0)))
                    return true;
                } else {
                    // only fire the click if the touch ends on the span that was pressed
                    if(link.get(0)?.toString().equals(selectedText))
                        link.get(0)?.onClick(widget);
                    selectedText = null
                    Selection.removeSelection(buffer);
                    return true;
                }
            }else{
                // Moving off every link drops the pending press and its highlight.
                selectedText = null
                Selection.removeSelection(buffer)
                return true
            }
        }

        return false;
    }

}
