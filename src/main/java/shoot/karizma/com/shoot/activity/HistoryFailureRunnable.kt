/*
 * On the main thread, reports a failed history request with an error toast and replaces the
 * loading layout with the no-stats layout.
 */
package shoot.karizma.com.shoot.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import shoot.karizma.com.shoot.R

internal class HistoryFailureRunnable(private val callback: HistoryCallback) : Runnable {

    override fun run() {
        // A null or cancelled call skips everything, so a cancelled request shows no error and
        // changes no layout.
        if (callback.activity.call != null && !callback.activity.call!!.isCanceled) {
            Toast.makeText(callback.activity.mContext, R.string.error, Toast.LENGTH_LONG).show()
            callback.activity.findViewById<LinearLayout>(R.id.ll_loading_history_predictions).visibility = View.GONE
            callback.activity.findViewById<LinearLayout>(R.id.ll_no_stats_now_predictions).visibility = View.VISIBLE
        }
    }
}
