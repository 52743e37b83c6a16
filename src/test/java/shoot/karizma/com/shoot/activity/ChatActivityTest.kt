/*
 * Tests a chat room against the Parse server. The first test covers an empty room, live messages,
 * sending text, liking then disliking with pushes, quoting, posting a gallery picture and a link
 * preview. The second covers who may take part. A room opens either by a chat_id extra, as a push
 * does, or by presetting the static ChatActivity.chatModel before starting, as the chat list does.
 * The screen keeps its newest message at index 0 of comments, and most checks poll that list or
 * the server's Comments class.
 */
package shoot.karizma.com.shoot.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.parse.ParseQuery
import com.parse.ParseUser
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import shoot.karizma.com.shoot.ChatData
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.TestSupport
import shoot.karizma.com.shoot.model.ChatModel
import java.io.File
import java.io.FileOutputStream

/** J27: a conversation in a room, opened by the chat_id a push carries. */
@RunWith(RobolectricTestRunner::class)
class ChatActivityTest {

    @After
    fun cleanUp() = ChatData.cleanUp()

    /**
     * Starts the room through the chat_id extra alone and leaves ChatActivity.chatModel as it is.
     */
    private fun open(room: String): ChatActivity =
        TestSupport.open(Intent(RuntimeEnvironment.getApplication(), ChatActivity::class.java).putExtra("chat_id", room))

    /** Opens the room as its row in the chat list does. */
    private fun openFromList(room: String): ChatActivity {
        // The model is fetched with its name included and stored on the static before the screen
        // starts, which is how the list hands a room over.
        ChatActivity.chatModel = ParseQuery.getQuery(ChatModel::class.java).include("name").get(room)
        return TestSupport.open(Intent(RuntimeEnvironment.getApplication(), ChatActivity::class.java))
    }

    /** The bound row of a message, waited for. */
    private fun row(chat: ChatActivity, text: String): View {
        val list = chat.findViewById<RecyclerView>(R.id.rv_comments_chat)
        return TestSupport.waitFor("the row of '$text'") {
            // Until the message is in comments, position is -1; then no holder is found and the
            // block returns null, so the wait goes on.
            val position = chat.comments.indexOfFirst { it.commentsModel.comment == text }
            // The list binds rows only near what it shows, so it scrolls to the message first;
            // otherwise an older row would never get a holder.
            if (position >= 0) list.scrollToPosition(position)
            list.findViewHolderForAdapterPosition(position)?.itemView
        }
    }

    private fun sent(room: String, what: JSONObject) =
        TestSupport.find("classes/Comments", what.put("chat", TestSupport.pointer("Chat", room)))

    /**
     * A substring test on the serialized array, which finds the id however the array's entries are
     * shaped.
     */
    private fun hasMe(row: JSONObject, key: String, me: String) = row.getJSONArray(key).toString().contains(me)

    @Test
    fun aSignedInUserTalksQuotesLikesAndSendsAPicture() {
        val sfx = TestSupport.unique()
        val other = ChatData.otherUser("other$sfx")
        val me = SignedIn.newUser(JSONObject().put("pseudoName", "talker$sfx")).objectId
        val room = ChatData.room("Talk $sfx", true, listOf(me, other))
        // still empty, the room shows its note, with the writing bar at the bottom
        val empty = open(room)
        // The note must really be laid out, shown with a height above zero, not just flagged
        // visible.
        TestSupport.waitFor("the empty room's note") { empty.findViewById<View>(R.id.ll_no_comments_now_chat).takeIf { it.isShown && it.height > 0 } }
        // The writing bar's bottom edge equals the content view's height, so it sits at the very
        // bottom of the window even in an empty room.
        assertEquals(empty.findViewById<View>(android.R.id.content).height, empty.findViewById<View>(R.id.ll_bottom_chat_activity).bottom)
        // The message is created before the room is opened again, so it loads as history rather
        // than arriving live.
        val hello = ChatData.message(room, other, "hello $sfx")
        val chat = open(room)
        row(chat, "hello $sfx")
        assertEquals("Talk $sfx", chat.findViewById<TextView>(R.id.tv_chat_header).text.toString())

        // a message of someone else arrives live
        ChatData.message(room, other, "live $sfx")
        TestSupport.waitFor("the live message") { chat.comments.firstOrNull()?.takeIf { it.commentsModel.comment == "live $sfx" } }

        // text
        chat.findViewById<EditText>(R.id.et_msg_chat).setText("mine $sfx")
        chat.findViewById<View>(R.id.iv_send_message_chat).performClick()
        TestSupport.waitFor("the text to be saved") { sent(room, JSONObject().put("comment", "mine $sfx")).optJSONObject(0) }
        // The sent text appears first in the list; it only counts as sent once its loaded flag is
        // set.
        TestSupport.waitFor("the text to be marked sent") { chat.comments[0].takeIf { it.loaded && it.commentsModel.comment == "mine $sfx" } }

        // like, then dislike, someone's message: saved, and its sender gets a push each time
        row(chat, "hello $sfx").findViewById<View>(R.id.ll_like_comment).performClick()
        TestSupport.waitFor("the like") { ChatData.get("Comments", hello).takeIf { hasMe(it, "likes", me) } }
        TestSupport.waitFor("the like's push") { TestSupport.pushes(other, room, "new like on your comment").singleOrNull() }
        row(chat, "hello $sfx").findViewById<View>(R.id.ll_dislike_comment).performClick()
        val disliked = TestSupport.waitFor("the dislike") { ChatData.get("Comments", hello).takeIf { hasMe(it, "dislikes", me) } }
        // Disliking after liking moves the user: dislikes gains the id, and the likes array ends
        // up empty.
        assertEquals(0, disliked.getJSONArray("likes").length())
        TestSupport.waitFor("the dislike's push") { TestSupport.pushes(other, room, "new dislike on your comment").singleOrNull() }

        // a quote: the quoted user gets a push that opens this room
        row(chat, "hello $sfx").findViewById<View>(R.id.ll_quote_comment).performClick()
        // Tapping quote opens the quote bar above the input with the quoted text, before anything
        // is typed.
        assertEquals(View.VISIBLE, chat.findViewById<View>(R.id.ll_quote_chat).visibility)
        assertEquals("hello $sfx", chat.findViewById<TextView>(R.id.tv_comment_text_quote_chat).text.toString())
        assertTrue(chat.findViewById<View>(R.id.tv_comment_text_quote_chat).isShown)
        chat.findViewById<EditText>(R.id.et_msg_chat).setText("reply $sfx")
        chat.findViewById<View>(R.id.iv_send_message_chat).performClick()
        val reply = TestSupport.waitFor("the quote to be saved") { sent(room, JSONObject().put("comment", "reply $sfx")).optJSONObject(0) }
        // The saved reply points at the quoted message through its quote pointer's objectId.
        assertEquals(hello, reply.getJSONObject("quote").getString("objectId"))
        // The quoted message also records the quoting user in its quotes array.
        assertTrue(hasMe(ChatData.get("Comments", hello), "quotes", me))
        TestSupport.waitFor("the push to the quoted user") { TestSupport.pushes(other, room, "new Quote on your comment").singleOrNull() }

        // a picture from the gallery
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        chat.findViewById<View>(R.id.ll_plus_chat).performClick()
        chat.findViewById<View>(R.id.ll_library_chat).performClick()
        val pick = shadowOf(chat).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.action)
        val picture = File.createTempFile("gallery", ".png")
        val bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
        FileOutputStream(picture).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // A real 40x30 PNG file is returned as the chosen Uri, so the room has actual bytes to
        // decode and upload.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        val image = TestSupport.waitFor("the picture to be posted") { sent(room, JSONObject().put("type", "image")).optJSONObject(0) }
        assertTrue(image.getString("url").startsWith("http"))
        TestSupport.waitFor("the picture on screen") { chat.comments[0].takeIf { it.commentsModel.type == "image" && it.loaded } }

        // a link someone posts; opened again, the room shows the votes and the link's page
        val link = TestSupport.page("Page $sfx", "About $sfx")
        ChatData.message(room, other, link)
        // A freshly opened screen reads the saved votes: after like then dislike, the counts must
        // be 0 likes and 1 dislike.
        val again = open(room)
        val voted = row(again, "hello $sfx")
        assertEquals("0", voted.findViewById<TextView>(R.id.tv_nb_like_comment).text.toString())
        assertEquals("1", voted.findViewById<TextView>(R.id.tv_nb_dislike_comment).text.toString())
        // The link's row is looked up again on every poll. It counts as done once its loading view
        // is GONE, and its title and description must then match the page that TestSupport.page
        // set up.
        val card = TestSupport.waitFor("the link's preview") { row(again, link).takeIf { it.findViewById<View>(R.id.ll_loading_url).visibility == View.GONE } }
        assertEquals("Page $sfx", card.findViewById<TextView>(R.id.tv_url_title_text).text.toString())
        assertEquals("About $sfx", card.findViewById<TextView>(R.id.tv_url_description_text).text.toString())
    }

    @Test
    fun onlySignedInUsersWhoAreNotMutedTakePart() {
        val sfx = TestSupport.unique()
        val other = ChatData.otherUser("other$sfx")
        val room = ChatData.room("Quiet $sfx", true, listOf(other))
        val hello = ChatData.message(room, other, "hello $sfx")

        // a visitor reads, but has no input bar
        ParseUser.logOut()
        val guest = openFromList(room)
        row(guest, "hello $sfx")
        assertEquals(View.GONE, guest.findViewById<View>(R.id.ll_bottom_chat_activity).visibility)
        assertEquals(View.VISIBLE, guest.findViewById<View>(R.id.tv_sign_in_chat_activity).visibility)

        // a muted user can't like, nor can one whose muted flag is missing
        for (muted in listOf(JSONObject().put("muted", true), JSONObject().put("muted", JSONObject().put("__op", "Delete")))) {
            val me = SignedIn.newUser(JSONObject().put("pseudoName", "muted" + TestSupport.unique())).objectId
            // The flag is changed over REST on the server, behind the client's back.
            TestSupport.parse("PUT", "users/$me", muted)
            // The cached current user is fetched again, so the screen sees the flag just written.
            ParseUser.getCurrentUser().fetch()
            val chat = openFromList(room)
            row(chat, "hello $sfx").findViewById<View>(R.id.ll_like_comment).performClick()
            assertEquals("You have been muted by an admin message", ShadowToast.getTextOfLatestToast())
        }
        // Neither blocked attempt reached the server, so the message still has no likes.
        assertEquals(0, ChatData.get("Comments", hello).getJSONArray("likes").length())
    }
}
