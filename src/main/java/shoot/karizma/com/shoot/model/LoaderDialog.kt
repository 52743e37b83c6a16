package shoot.karizma.com.shoot.model

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.TextView
import shoot.karizma.com.shoot.R

/**
 * Modal "please wait" spinner with a message (R.string.please_wait when none is given); the back
 * key and outside taps do not close it, only dismiss() does.
 */
class LoaderDialog(context: Context?, message: String? = null) : Dialog(context!!) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.loader_dialog)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        findViewById<TextView>(R.id.tv_loader_dialog_message).text = message ?: this.context.getString(R.string.please_wait)
        setCancelable(false)
    }
}
