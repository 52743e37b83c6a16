package shoot.karizma.com.shoot.fragment

import android.support.v4.app.Fragment
import android.view.View

/** The fragment's view, which must exist (the support library 28 Fragment has no requireView()). */
internal fun Fragment.requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")
