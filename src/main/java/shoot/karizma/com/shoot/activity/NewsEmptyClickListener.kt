/*
 * Click listener whose onClick ignores every click and does nothing.
 */
package shoot.karizma.com.shoot.activity

import android.view.View

internal object NewsEmptyClickListener : View.OnClickListener {
    override fun onClick(v: View) {}
}
