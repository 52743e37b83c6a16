/*
 * Exercises the notifications screen end to end. Six Push rows are posted for a fresh user, and
 * the screen is reached from the home screen's notification button. Each tab fragment's list is
 * checked by tapping rows and asserting which screen opens next and with which static model. A
 * results row is then swiped toward the start, and the confirm dialog is first cancelled and then
 * accepted. After that the backend row must list the user in its deleted array. The helpers build
 * rows, wait for adapters, click cells and replay touch gestures, and ChatData.cleanUp runs after
 * the test.
 */
package shoot.karizma.com.shoot.activity

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import shoot.karizma.com.shoot.ChatData
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.TestSupport
import shoot.karizma.com.shoot.fragment.NotificationInteractionsFragment
import shoot.karizma.com.shoot.fragment.NotificationNewsFragment
import shoot.karizma.com.shoot.fragment.NotificationResultsFragment
import shoot.karizma.com.shoot.fragment.NotificationVideoFragment

@RunWith(RobolectricTestRunner::class)
class NotificationsActivityTest {
    @After
    fun out() = ChatData.cleanUp()

    /**
     * Posts a Push addressed only to me, with an empty deleted array and a title pointing at a
     * seeded Language row with an Arabic text. It returns the new id, and callers add the type and
     * target fields.
     */
    private fun push(me: String, fields: JSONObject): String = TestSupport.parse("POST", "classes/Push", fields
        .put("users", JSONArray().put(TestSupport.pointer("_User", me))).put("deleted", JSONArray()).put("title", TestSupport.pointer("Language", SignedIn.seeded("Language", JSONObject().put("ar", "الهلال يقترب من التعاقد مع مهاجم جديد")))))
        .getString("objectId")

    private fun rows(screen: NotificationsActivity, type: Class<out Fragment>, list: Int): RecyclerView {
        // The fragment is picked by class, not by tab position, so the interactions and results
        // tabs stay apart even though they share a list id.
        val fragment = screen.supportFragmentManager.fragments.first { type.isInstance(it) }
        return TestSupport.waitFor("the ${type.simpleName} rows") {
            fragment.view!!.findViewById<RecyclerView>(list).takeIf { (it.adapter?.itemCount ?: 0) > 0 }
        }.also { it.measure(0, 0); it.layout(0, 0, 1000, 4000) }
    }

    /**
     * Clicks the row's notif_cell, then looks the holder up again so the caller reads the row as
     * it stands after the click.
     */
    private fun tap(list: RecyclerView, position: Int = 0): View {
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.notif_cell).performClick()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Draws the list onto a 1-pixel bitmap and always returns true, so as a waitFor condition it
     * forces one draw per poll.
     */
    private fun drawn(list: RecyclerView) = true.also { list.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))) }

    /** A finger dragging the list's first row toward the start, past its width, with the list drawn as it moves. */
    private fun swipeAway(list: RecyclerView) {
        val y = list.findViewHolderForAdapterPosition(0)!!.itemView.height / 2f
        // In RTL the start is on the right, so x grows; otherwise it shrinks. For example, in LTR
        // the moves run 440, 380 and on down to -100, and the up also lands at -100.
        val start = if (list.layoutDirection == View.LAYOUT_DIRECTION_RTL) 1 else -1
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 500f) + (1..10).map { MotionEvent.ACTION_MOVE to 500f + start * 60f * it } + (MotionEvent.ACTION_UP to 500f + start * 600f)) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0))
            // Each event is followed by a draw before the next one, as a dragged row would be
            // redrawn frame by frame.
            TestSupport.waitFor("the finger's move") { drawn(list) }
        }
    }

    @Test
    fun theUsersPushesShowNewestFirstATapOpensTheirScreenAndASwipeDeletesForThisUserOnly() {
        val me = SignedIn.newUser().objectId
        val newsId = SignedIn.seeded("News")
        val chatId = SignedIn.seeded("Chat", JSONObject().put("range", 1))
        // The locked room's push is posted first, so newest first it ends up third, at position 2,
        // in the interactions list.
        val locked = ChatData.room("Locked " + TestSupport.unique(), false, listOf(me), password = "4321")
        push(me, JSONObject().put("type", 3).put("chat", TestSupport.pointer("Chat", locked)))
        push(me, JSONObject().put("type", 0).put("news", TestSupport.pointer("News", newsId)))
        val result = push(me, JSONObject().put("type", 2).put("match_id", "1003").put("subType", 21))
        push(me, JSONObject().put("type", 3).put("chat", TestSupport.pointer("Chat", chatId)))
        push(me, JSONObject().put("type", 3).put("news", TestSupport.pointer("News", newsId)))
        push(me, JSONObject().put("type", 1).put("news", TestSupport.pointer("News", newsId)))
        // Going through MainActivity's notification button makes the test open the intent the home
        // screen itself builds.
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.findViewById<View>(R.id.ll_notif).performClick()
        val screen = TestSupport.open<NotificationsActivity>(TestSupport.nextScreen(home))

        val news = rows(screen, NotificationNewsFragment::class.java, R.id.rv_notifs_news)
        assertEquals("الهلال يقترب من التعاقد مع مهاجم جديد", tap(news).findViewById<TextView>(R.id.tv_notfification_title).text.toString())
        // The news detail takes its news from the static newsModel set before the start, so that
        // static is checked along with the intent.
        val opened = TestSupport.nextScreen(screen)
        assertEquals(NewsDetailActivity::class.java.name, opened.component!!.className)
        assertEquals(newsId, NewsDetailActivity.newsModel!!.objectId)
        NewsData.body(TestSupport.open(opened), newsId)
        tap(rows(screen, NotificationVideoFragment::class.java, R.id.rv_notifs_video))
        NewsData.body(TestSupport.open(TestSupport.nextScreen(screen)), newsId)

        val results = rows(screen, NotificationResultsFragment::class.java, R.id.rv_notifs_results)
        tap(results)
        assertEquals(MatchDetailsActivity::class.java.name, TestSupport.nextScreen(screen).component!!.className)
        assertEquals("1003", MatchDetailsActivity.matchid)

        // Newest first, the interactions rows are the news push, the open chat and the locked
        // room, at positions 0, 1 and 2.
        val interactions = rows(screen, NotificationInteractionsFragment::class.java, R.id.rv_notifs_results)
        tap(interactions)
        NewsData.body(TestSupport.open(TestSupport.nextScreen(screen)), newsId)
        tap(interactions, 1)
        assertEquals(ChatActivity::class.java.name, TestSupport.nextScreen(screen).component!!.className)
        assertEquals(chatId, ChatActivity.chatModel!!.objectId)
        // a member's private room with a password asks for it, as from the rooms list: a wrong one is refused
        tap(interactions, 2)
        val toAsk = TestSupport.nextScreen(screen)
        assertEquals(PasswordPopUpActivity::class.java.name, toAsk.component!!.className)
        val ask = TestSupport.open<PasswordPopUpActivity>(toAsk)
        val password = ask.findViewById<EditText>(R.id.et_chat_password)
        password.setText("1234")
        ask.findViewById<View>(R.id.tv_enter_chat_password).performClick()
        // The refusal shows as the password field's error text.
        assertEquals(ask.getString(R.string.wrong_chat_password), "${password.error}")
        password.setText("4321")
        ask.findViewById<View>(R.id.tv_enter_chat_password).performClick()
        assertEquals(ChatActivity::class.java.name, shadowOf(ask).nextStartedActivity.component!!.className)
        assertEquals(locked, ChatActivity.chatModel!!.objectId)

        // A swipe toward the start asks first: cancelled, the row is back in its place; confirmed, it goes
        swipeAway(results)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // After a cancel, the row must be drawn back with translationX 0 before the second swipe
        // begins.
        TestSupport.waitFor("the row back in its place") { TestSupport.row(results, 0).takeIf { drawn(results) && it.translationX == 0f } }
        swipeAway(results)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The row has to leave the adapter only after the positive button.
        TestSupport.waitFor("the row to go") { results.adapter!!.itemCount.takeIf { it == 0 } }
        val row = TestSupport.parse("GET", "classes/Push/$result")
        // The Push itself stays on the backend; the swipe only adds this user once to its deleted
        // array.
        assertEquals(me, row.getJSONArray("deleted").getJSONObject(0).getString("objectId"))
        assertEquals(1, row.getJSONArray("deleted").length())
    }
}
