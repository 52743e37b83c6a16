/*
 * Main-thread work for a failed CalendarCallback request. Unless the fragment's current call was
 * cancelled, it logs the error, shows the no-matches panel with the language's empty image, hides
 * the list and the loader, and empties championships.
 */
package shoot.karizma.com.shoot.fragment

import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication

class FailureRunnable(private val callback: CalendarCallback?, private val t: Throwable?) : Runnable {
    override fun run() {
        // The callback, its fragment and the fragment's view must all be non-null. A cancelled
        // call leaves the screen as it is.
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
            callback.fragment.championships.clear()
            // With no adapter yet, only the backing list is cleared.
            callback.fragment.adapter?.notifyDataSetChanged()
        }
    }
}
