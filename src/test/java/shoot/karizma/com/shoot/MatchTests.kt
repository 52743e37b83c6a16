package shoot.karizma.com.shoot

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** Views on screen, as the tests read them. */
object MatchTests {

    /** Views under a root, depth first. */
    fun all(root: View): List<View> = if (root is ViewGroup) listOf(root) + (0 until root.childCount).flatMap { all(root.getChildAt(it)) } else listOf(root)

    /** The shown text view with exactly this text. */
    fun text(root: View, t: String): TextView? = all(root).firstOrNull { it is TextView && it.isShown && it.text.toString() == t } as TextView?

    /** The ancestor (or the view) with this id. */
    fun up(view: View?, id: Int): View? {
        var p: View? = view
        while (p != null && p.id != id) p = p.parent as? View
        return p
    }

    /** The first ancestor (or the view) that passes the test. */
    fun up(view: View?, test: (View) -> Boolean): View? {
        var p: View? = view
        while (p != null && !test(p)) p = p.parent as? View
        return p
    }
}
