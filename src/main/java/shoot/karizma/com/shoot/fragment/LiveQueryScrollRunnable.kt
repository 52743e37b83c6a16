/*
 * Scrolls the fragment's body scroll view to the bottom when run.
 */
package shoot.karizma.com.shoot.fragment

import android.view.View
import android.widget.ScrollView

import shoot.karizma.com.shoot.R

class LiveQueryScrollRunnable(private val fragment: MatchChatFragment) : Runnable {
    override fun run() {
        // requireView throws if the fragment has no view, so this must only run while the view
        // exists.
        val llBodyScrollView = fragment.requireView().findViewById<ScrollView>(R.id.sv_body)
        llBodyScrollView.fullScroll(View.FOCUS_DOWN)
    }
}
