/*
 * Shows the empty state when the request fails. Unless the fragment's call was canceled, it logs
 * the error, shows the no-matches panel with an image chosen by app language, hides the list and
 * loading panels, and empties the championships.
 */
package shoot.karizma.com.shoot.fragment

import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication

class DaymatchFailureRunnable(private val callback: DaymatchCallback?, private val t: Throwable?) : Runnable {
    override fun run() {
        // A canceled call ends here, so cancelling leaves the screen as it is.
        if (callback!!.fragment!!.call!!.isCanceled) {

        } else {
            Log.e("callback", t.toString())
            callback.fragment!!.view!!.findViewById<LinearLayout>(R.id.ll_no_matches_main).visibility = View.VISIBLE
            if (ShootApplication.language == "ar")
                callback.fragment.view!!.findViewById<ImageView>(R.id.no_matches_main).setImageResource(R.drawable.nothing_empty)
            else
                callback.fragment.view!!.findViewById<ImageView>(R.id.no_matches_main).setImageResource(R.drawable.nothing_empty_en)
            callback.fragment.view!!.findViewById<RecyclerView>(R.id.rv_main).visibility = View.GONE
            callback.fragment.view!!.findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE
            // Clearing and notifying keeps the adapter from showing rows from an earlier response.
            callback.fragment.championships.clear()
            callback.fragment.adapter?.notifyDataSetChanged()
        }
    }
}
