/*
 * Calls a listener, if one is set, with the field and its current text when back is pressed while
 * the keyboard is open.
 */
package shoot.karizma.com.shoot.utils

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.util.AttributeSet
import android.view.KeyEvent

/** An EditText that reports the back key closing its keyboard. */
class EditTextBackEvent(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    private var onImeBack: EditTextImeBackListener? = null

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        // Only ACTION_UP is handled, so each back press gives one callback rather than one for
        // down and one for up.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            onImeBack?.onImeBack(this, text.toString())
        }
        // super still runs, so the keyboard still closes as it normally would.
        return super.onKeyPreIme(keyCode, event)
    }

    fun setOnEditTextImeBackListener(listener: EditTextImeBackListener) {
        onImeBack = listener
    }
}
