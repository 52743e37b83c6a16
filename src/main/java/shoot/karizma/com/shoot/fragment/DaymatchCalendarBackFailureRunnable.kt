/*
 * Runs a failure path for a fragment's request: unless the fragment's call was canceled, it logs
 * the error, shows a language-dependent empty-state image, hides the list and loading views, and
 * empties the championship list so any adapter redraws blank.
 */
package shoot.karizma.com.shoot.fragment

import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication

class DaymatchCalendarBackFailureRunnable(private val callback: DaymatchCalendarBackCallback, private val t: Throwable?) : Runnable {

    override fun run() {
        // A canceled call skips all UI changes; call must be non-null here or this throws.
        if (callback.fragment.call!!.isCanceled == false) {
            Log.e("callback", t.toString())
            callback.fragment.view!!.findViewById<LinearLayout>(R.id.ll_no_matches_main).visibility = View.VISIBLE
            // Only "ar" gets the first image; every other language gets the English variant.
            if (ShootApplication.language == "ar") {
                callback.fragment.view!!.findViewById<ImageView>(R.id.no_matches_main).setImageResource(R.drawable.nothing_empty)
            } else {
                callback.fragment.view!!.findViewById<ImageView>(R.id.no_matches_main).setImageResource(R.drawable.nothing_empty_en)
            }
            callback.fragment.view!!.findViewById<RecyclerView>(R.id.rv_main).visibility = View.GONE
            callback.fragment.view!!.findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE

            // Clearing happens before notifying so the adapter sees the empty list; adapter may
            // still be null.
            callback.fragment.championships.clear()
            if (callback.fragment.adapter != null) {
                callback.fragment.adapter!!.notifyDataSetChanged()
            }

        }
    }
}
