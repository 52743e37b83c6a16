/*
 * Dismisses the dialog it is attached to, whichever button was pressed.
 */
package shoot.karizma.com.shoot.activity

import android.content.DialogInterface

class PredictionsPopUpDismissListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
