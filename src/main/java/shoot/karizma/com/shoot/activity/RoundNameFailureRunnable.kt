/*
 * On the main thread, shows an error toast for a failed rounds request unless the activity's
 * callrounds is null or cancelled. No layouts are changed.
 */
package shoot.karizma.com.shoot.activity

import android.widget.Toast
import shoot.karizma.com.shoot.R

internal class RoundNameFailureRunnable(private val callback: RoundNameCallback) : Runnable {

    override fun run() {
        if (callback.activity.callrounds != null && !callback.activity.callrounds!!.isCanceled) {
            Toast.makeText(callback.activity.mContext, R.string.error, Toast.LENGTH_LONG).show()
        }
    }
}
