/*
 * Wraps one Techniques value. with() builds it, and playOn runs that technique's animator on a
 * view at a fixed one-second duration.
 */
package shoot.karizma.com.shoot.utils.animation_library

import android.animation.Animator
import android.view.View

/** YoYo.with(technique).playOn(view) plays the technique's animation on the view. */
class YoYo private constructor(private val technique: Techniques) {

    fun playOn(target: View): Animator {
        val animator = technique.animator(target)
        // The duration is set before start, and the running animator is returned so callers can
        // listen or cancel.
        animator.duration = 1000
        animator.start()
        return animator
    }

    companion object {
        @JvmStatic
        fun with(technique: Techniques): YoYo = YoYo(technique)
    }
}
