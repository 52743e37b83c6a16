package shoot.karizma.com.shoot.fragment

import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.parse.ParseUser
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import shoot.karizma.com.shoot.ChatData
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.TestSupport
import shoot.karizma.com.shoot.activity.SignedIn
import shoot.karizma.com.shoot.activity.ChatActivity
import shoot.karizma.com.shoot.activity.MainActivity
import shoot.karizma.com.shoot.activity.NotMemberPopUpActivity
import shoot.karizma.com.shoot.activity.PasswordPopUpActivity

/** J26: the chat tab of MainActivity lists the rooms of the backend and lets a user into them by their rules. */
@RunWith(RobolectricTestRunner::class)
class ChatFragmentTest {

    @After
    fun cleanUp() = ChatData.cleanUp()

    private lateinit var main: MainActivity

    /** Opens the home screen on its chat tab and waits until the "all" page lists the given rooms. */
    private fun openChatTab(vararg rooms: String): ChatbyCategoryFragment {
        // as at a new start of the app, whose rooms load once, when both the categories and the start are in
        // (a home left over from another test in this JVM would load them twice and subscribe twice, and its
        // chat pages would be loaded and subscribed again with this one's)
        ShootApplication.pubready = false
        ShootApplication.chatsready = false
        ShootApplication.chatFragments.clear()
        main = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("page", 4)).setup().get()
        main.findViewById<View>(R.id.ll_chat).performClick()
        return TestSupport.waitFor("the rooms on the chat tab", 60) {
            ShootApplication.chatFragments.lastOrNull { f -> f.activity === main && f.localposition == 0 &&
                rooms.all { r -> f.chats.any { it.objectId == r } } }
        }
    }

    /** The row of a room, scrolled to and bound. */
    private fun row(page: ChatbyCategoryFragment, room: String): View {
        val list = page.view!!.findViewById<RecyclerView>(R.id.rv_chats)
        return TestSupport.row(list, page.chats.indexOfFirst { it.objectId == room })
    }

    private fun click(page: ChatbyCategoryFragment, room: String): Intent? {
        row(page, room).findViewById<View>(R.id.ll_chat_cell).performClick()
        return shadowOf(main).nextStartedActivity
    }

    @Test
    fun roomsLoadAndAppearLiveAndOpenThroughTheirPassword() {
        val sfx = TestSupport.unique()
        val me = SignedIn.newUser(JSONObject().put("pseudoName", "rooms$sfx")).objectId
        val open = ChatData.room("Open $sfx", true, listOf(me))
        val locked = ChatData.room("Locked $sfx", true, listOf(), password = "4321")
        val page = openChatTab(open, locked)
        assertEquals("Open $sfx", row(page, open).findViewById<TextView>(R.id.tv_chat_name).text.toString())
        assertEquals("1" + main.getString(R.string.members), row(page, open).findViewById<TextView>(R.id.tv_nb_members).text.toString())

        // the categories come from the server, ordered by range; a tap on one shows its rooms only
        val tabs = main.findViewById<RecyclerView>(R.id.rv_chat_categories)
        assertEquals(ShootApplication.language, "ar")
        val football = TestSupport.waitFor("the category tabs") { tabs.scrollToPosition(1); tabs.findViewHolderForAdapterPosition(1)?.itemView }
        assertEquals("كرة القدم", football.findViewById<TextView>(R.id.tv_cat_name).text.toString())
        football.findViewById<View>(R.id.tv_cat_name).performClick()
        assertEquals(1, main.findViewById<ViewPager>(R.id.vp_chat_category).currentItem)
        val footballPage = ShootApplication.chatFragments.last { it.isAdded && it.localposition == 1 }
        TestSupport.waitFor("the rooms of the category") { footballPage.chats.firstOrNull { it.objectId == open } }
        assertTrue(footballPage.chats.all { it.type.objectId == ChatFragment.categories[1].objectId })

        // a room created on the server comes in on top of the list
        val live = ChatData.room("Live $sfx", true, listOf())
        TestSupport.waitFor("the live room") { page.chats.firstOrNull()?.takeIf { it.objectId == live } }
        row(page, live)

        // a public room opens the conversation, which loads its messages
        ChatData.message(open, me, "first words $sfx")
        val chatIntent = click(page, open)!!
        assertEquals(ChatActivity::class.java.name, chatIntent.component!!.className)
        assertEquals(open, ChatActivity.chatModel!!.objectId)
        val chat = TestSupport.open<ChatActivity>(chatIntent)
        TestSupport.waitFor("the room's messages") { chat.comments.firstOrNull { it.commentsModel.comment == "first words $sfx" } }
        assertEquals("Open $sfx", chat.findViewById<TextView>(R.id.tv_chat_header).text.toString())

        // a room with a password asks for it; the right one opens the room
        val askIntent = click(page, locked)!!
        assertEquals(PasswordPopUpActivity::class.java.name, askIntent.component!!.className)
        val ask = TestSupport.open<PasswordPopUpActivity>(askIntent)
        ask.findViewById<EditText>(R.id.et_chat_password).setText("4321")
        ask.findViewById<View>(R.id.tv_enter_chat_password).performClick()
        assertEquals(ChatActivity::class.java.name, shadowOf(ask).nextStartedActivity.component!!.className)
        assertEquals(locked, ChatActivity.chatModel!!.objectId)
        assertTrue(ask.isFinishing)
    }

    @Test
    fun whoMayEnterARoom() {
        val sfx = TestSupport.unique()
        val other = ChatData.otherUser("owner$sfx")
        val me = SignedIn.newUser(JSONObject().put("pseudoName", "enter$sfx")).objectId
        val locked = ChatData.room("Locked $sfx", true, listOf(), password = "4321")
        val member = ChatData.room("Members $sfx", false, listOf(other, me))
        val waiting = ChatData.room("Waiting $sfx", false, listOf(other), applicants = listOf(me))
        val closed = ChatData.room("Closed $sfx", false, listOf(other))
        val page = openChatTab(locked, member, waiting, closed)

        // a wrong password is refused and the pop-up stays
        click(page, locked)
        val ask = Robolectric.buildActivity(PasswordPopUpActivity::class.java).setup().get()
        ask.findViewById<EditText>(R.id.et_chat_password).setText("1111")
        ask.findViewById<View>(R.id.tv_enter_chat_password).performClick()
        assertNull(shadowOf(ask).nextStartedActivity)
        assertEquals(ask.getString(R.string.wrong_chat_password), ask.findViewById<EditText>(R.id.et_chat_password).error.toString())

        // a member of a private room goes in
        assertEquals(ChatActivity::class.java.name, click(page, member)!!.component!!.className)
        assertEquals(member, ChatActivity.chatModel!!.objectId)

        // an applicant is told to wait
        assertEquals(View.VISIBLE, row(page, waiting).findViewById<View>(R.id.tv_waiting).visibility)
        assertNull(click(page, waiting))
        assertEquals(main.getString(R.string.waiting_for_accept), ShadowToast.getTextOfLatestToast())

        // anybody else may apply
        assertEquals(View.VISIBLE, row(page, closed).findViewById<View>(R.id.iv_join_chat).visibility)
        val applyIntent = click(page, closed)!!
        assertEquals(NotMemberPopUpActivity::class.java.name, applyIntent.component!!.className)
        val apply = TestSupport.open<NotMemberPopUpActivity>(applyIntent)
        apply.findViewById<View>(R.id.tv_yes_member).performClick()
        TestSupport.waitFor("the request to be sent") { apply.isFinishing.takeIf { it } }
        assertEquals(apply.getString(R.string.request_sent), ShadowToast.getTextOfLatestToast())
        assertEquals(me, ChatData.get("Chat", closed).getJSONArray("applicants").getJSONObject(0).getString("objectId"))
        // the request comes back live: the room's row now says to wait
        TestSupport.waitFor("the room's row to say to wait") { row(page, closed).findViewById<View>(R.id.tv_waiting).takeIf { it.visibility == View.VISIBLE } }

        // a visitor who is not signed in is asked to sign in first
        ParseUser.logOut()
        assertNull(click(page, member))
        assertEquals(main.getString(R.string.please_login), ShadowToast.getTextOfLatestToast())
    }
}
