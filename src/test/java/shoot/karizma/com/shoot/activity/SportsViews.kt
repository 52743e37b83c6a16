package shoot.karizma.com.shoot.activity

import android.app.Activity
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.json.JSONObject
import org.junit.Assert.assertTrue
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.MatchTests
import shoot.karizma.com.shoot.TestSupport
import shoot.karizma.com.shoot.model.Championship
import shoot.karizma.com.shoot.services.ServiceClass

/** What the sports-screen tests share: reading texts off a screen, tapping a row by its text. */
object SportsViews {

    fun texts(view: View): List<String> = MatchTests.all(view).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

    fun texts(activity: Activity) = texts(activity.window.decorView)

    /** Waits until the screen shows a text containing each of these. */
    fun waitShows(activity: Activity, vararg wanted: String) =
        TestSupport.waitFor("${activity.javaClass.simpleName} to show ${wanted.toList()}") {
            texts(activity).let { all -> if (wanted.all { w -> all.any { it.contains(w) } }) all else null }
        }

    /** Taps the text, or the nearest view around it that listens for taps, as a finger would. */
    fun tap(root: View, text: String) {
        var view: View? = TestSupport.waitFor("a view showing \"$text\"") { MatchTests.text(root, text) }
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
    }

    private fun listening(view: View): View? = if (view.hasOnClickListeners()) view else
        (view as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { listening(g.getChildAt(it)) }.firstOrNull() }

    /** Taps a list's row by its place (rows may show the same text). */
    fun tapRow(list: RecyclerView, index: Int) {
        listening(TestSupport.row(list, index))!!.performClick()
    }

    fun tap(activity: Activity, text: String) = tap(activity.window.decorView, text)

    /** Touches the middle of the view where the window draws it, as a finger would: whatever shows there gets it. */
    fun touch(activity: Activity, view: View) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) press(activity, action, at[0] + view.width / 2f, at[1] + view.height / 2f)
        TestSupport.waitFor("the touch to be handled") { true }
    }

    /** A finger put down at `fromY` and lifted at `toY`, through the window. */
    fun swipe(activity: Activity, fromY: Float, toY: Float) {
        press(activity, MotionEvent.ACTION_DOWN, 100f, fromY)
        press(activity, MotionEvent.ACTION_UP, 100f, toY)
    }

    private fun press(activity: Activity, action: Int, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
    }

    fun count(list: RecyclerView) = list.adapter?.itemCount ?: 0

    /** How many of a sideways list's laid-out rows lie whole inside it. */
    fun wholeRows(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }.count { it.left >= 0 && it.right <= list.width }

    /** Scrolls the list to its last row, as a finger would, and asserts that the row ends inside the window. */
    fun lastRowInWindow(screen: Activity, list: RecyclerView) {
        val last = TestSupport.row(list, count(list) - 1)
        TestSupport.waitFor("the list scrolled to its end") { (!list.canScrollVertically(1)).takeIf { it } }
        assertTrue(IntArray(2).also { last.getLocationInWindow(it) }[1] + last.height <= screen.window.decorView.height)
    }

    /** The texts of a list once every row of it is laid out. */
    fun listed(list: RecyclerView) = TestSupport.waitFor("every row of a list") {
        list.requestLayout()
        texts(list).takeIf { count(list) > 0 && list.childCount == count(list) }
    }

    /**
     * A competition as the standings list hands it on, from the app's own client. No season is chosen yet, as at
     * the app's start or after the back arrow: a season left by an earlier test would load that season's rounds first.
     */
    fun competition(id: String): Championship {
        CompetitionDetailsActivity.seasonId = ""
        return ServiceClass.connection().getcompetitions(hashMapOf("lang" to ShootApplication.language)).execute()
            .body()!!.datasportsgroup!!.competition!!.first { it.competition_id == id }
    }

    /** A sports cloud function's answer, read straight from the backend. */
    fun sports(function: String, body: JSONObject): JSONObject =
        TestSupport.parse("POST", "functions/$function", body).getJSONObject("result").getJSONObject("datasportsgroup")

    /** Taps a screen's star and saves the event choices it opens, as the user would. */
    fun follow(screen: Activity, star: Int, ready: () -> Boolean) {
        TestSupport.waitFor("the user's favourites") { if (ready()) true else null }
        screen.findViewById<View>(star).performClick()
        val choices = TestSupport.nextScreen(screen)
        val popup = TestSupport.open<NotifSettingsPopUp>(choices)
        popup.findViewById<View>(shoot.karizma.com.shoot.R.id.tv_save_notif_setting).performClick()
        TestSupport.waitFor("the choices to be saved") { if (popup.isFinishing) true else null }
        org.robolectric.Shadows.shadowOf(screen).receiveResult(choices, org.robolectric.Shadows.shadowOf(popup).resultCode, null)
    }

    fun user(id: String) = TestSupport.parse("GET", "users/$id")
}
