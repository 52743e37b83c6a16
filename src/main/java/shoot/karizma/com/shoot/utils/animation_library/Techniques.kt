package shoot.karizma.com.shoot.utils.animation_library

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View

enum class Techniques {
    /** A quick left-right shake that settles back in place. */
    Shake {
        override fun animator(target: View): Animator =
                ObjectAnimator.ofFloat(target, "translationX", 0f, 25f, -25f, 25f, -25f, 15f, -15f, 6f, -6f, 0f)
    };

    abstract fun animator(target: View): Animator
}
