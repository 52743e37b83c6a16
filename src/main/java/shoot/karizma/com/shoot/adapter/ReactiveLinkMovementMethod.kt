package shoot.karizma.com.shoot.adapter

import android.text.Layout
import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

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
        // DOWN, MOVE and UP events are always consumed, even off a link, so the TextView never
        // sees them. Every other action returns false and falls through untouched.
        val action:Int? = event?.action

        if (action==MotionEvent.ACTION_DOWN || action==MotionEvent.ACTION_MOVE || action==MotionEvent.ACTION_UP) {
            val x:Int = event.x.toInt();
            val y:Int = event.y.toInt();

            // Padding is subtracted and scroll added to turn the touch point into layout
            // coordinates. For example, x=120 with totalPaddingLeft=20 and scrollX=0 gives
            // horizontal position 100 in the text.
            val tvX:Int = x - widget?.totalPaddingLeft!!;
            val tvY:Int = y - widget.totalPaddingTop;

            val scrollX:Int = widget.scrollX;
            val scrollY:Int = widget.scrollY;

            val layout:Layout? = widget?.layout;
            // Throws if the TextView has no Layout yet, so touches must not arrive before the view
            // has been laid out.
            val line:Int = layout?.getLineForVertical(scrollY + tvY)!!;
            val off:Int = layout!!.getOffsetForHorizontal(line, (scrollX + tvX).toFloat());

            // Zero-width range at the touched offset, so only spans covering that character are
            // found. When several overlap, the first returned one is used.
            var link = buffer?.getSpans(off, off, ClickableSpan::class.java)

            if (link?.size!! > 0) {
                if (action== MotionEvent.ACTION_DOWN) {

                    // Remembered so the release can check that the pointer is still on the
                    // span pressed here.
                    selectedText = link.get(0)?.toString()

                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link.get(0)),
                            buffer.getSpanEnd(link.get(0)))
                    return true;
                } else if (action == MotionEvent.ACTION_MOVE) {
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
