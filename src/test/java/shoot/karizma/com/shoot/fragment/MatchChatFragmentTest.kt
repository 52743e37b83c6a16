/*
 * Drives a match's chat end to end against the Parse server the test helpers call. It signs in a
 * new user, opens match 8110's chat tab, and posts text, votes, a link, a quote and two pictures.
 * The chat helper opens the screen and waits for the comments to load. row finds the view showing
 * a comment, either the list's own holder or one the adapter builds and binds, cached in bound.
 * Each action is checked on the server through TestSupport.find or TestSupport.parse and on screen
 * through row, all polled with waitFor.
 */
package shoot.karizma.com.shoot.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.parse.ParseUser
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import shoot.karizma.com.shoot.MatchTests
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.TestSupport
import shoot.karizma.com.shoot.activity.SignedIn
import shoot.karizma.com.shoot.activity.SportsViews
import shoot.karizma.com.shoot.activity.CameraActivity
import shoot.karizma.com.shoot.activity.MatchDetailsActivity
import shoot.karizma.com.shoot.activity.MatchDetailsActivityTest
import java.io.File
import java.io.FileOutputStream

@RunWith(RobolectricTestRunner::class)
class MatchChatFragmentTest {

    /**
     * Logging out both before and after keeps a signed-in user from one test out of the next.
     */
    @Before @After
    fun out() = ParseUser.logOut()

    @Before
    fun english() { ShootApplication.language = "en" } // the language the settings screen sets

    private fun comments(match: String): List<JSONObject> {
        // Asks the server's Comments class for up to 1000 comments whose match_id is the given id.
        // The JSON array is turned into a list of objects. Tests look for their own unique text in
        // it, so comments left by earlier runs never match.
        val all = TestSupport.find("classes/Comments", JSONObject().put("match_id", match), "&limit=1000")
        return (0 until all.length()).map { all.getJSONObject(it) }
    }

    /** The match's chat, opened as a user does and loaded. */
    private fun chat(): MatchChatFragment {
        val details = MatchDetailsActivityTest.open("8110")
        SportsViews.touch(details, details.findViewById(R.id.ll_match_chat)) // a fixture's chat, reached by its tab
        // The chat is page 4 of the details pager; this checks that the tab tap really moved
        // there.
        assertEquals(4, details.findViewById<ViewPager>(R.id.vp_details).currentItem)
        val chat = details.supportFragmentManager.fragments.filterIsInstance<MatchChatFragment>().first()
        // takeIf gives null while the loading row is still visible, so the wait ends only once it
        // is GONE.
        TestSupport.waitFor("the comments to load") { chat.view!!.findViewById<View>(R.id.ll_loading_comments).visibility.takeIf { it == View.GONE } }
        return chat
    }

    /** Rows bound here for comments out of view, kept so that a link preview's answer lands in the row read again. */
    private val bound = mutableMapOf<Triple<RecyclerView, Int, String>, View>()

    /** The row showing this comment (once it shows `shows`): the list's own, or the row the list's adapter binds for it when it is out of view. */
    private fun row(chat: MatchChatFragment, text: String, shows: String = text): View? {
        val list = chat.view!!.findViewById<RecyclerView>(R.id.rv_comments)
        // Only a comment marked loaded counts, and the first one with this text wins. A -1 index
        // (not found) becomes null, so a caller's waitFor retries.
        val i = chat.comments.indexOfFirst { it.commentsModel.comment == text && it.loaded }.takeIf { it >= 0 } ?: return null
        // findViewHolderForAdapterPosition gives null for positions off screen. Then the adapter
        // creates a holder of that position's view type and binds it. The key includes the list,
        // so a reopened chat gets fresh rows.
        val row = list.findViewHolderForAdapterPosition(i)?.itemView ?: bound.getOrPut(Triple(list, i, text)) { list.adapter!!.let { a ->
            a.createViewHolder(list, a.getItemViewType(i)).also { a.bindViewHolder(it, i) }.itemView } }
        // The row is returned only once some TextView inside it shows exactly `shows`. For a link
        // that is the page's description, so the row counts as found only after the preview has
        // filled in.
        return row.takeIf { MatchTests.all(it).any { v -> v is TextView && v.text.toString() == shows } }
    }

    @Test
    fun aSignedInUserPostsTextQuotesAndPicturesAndCommentsArriveLive() {
        // A fresh user, so votes, pushes and pictures can be matched to this one id.
        val me = SignedIn.newUser().objectId
        val chat = chat()
        val details = chat.activity!!
        val root = chat.view!!
        assertEquals(View.GONE, root.findViewById<View>(R.id.ll_sending).visibility)

        // nanoTime makes the text unique on the server across runs.
        val text = "Up the Blues ${System.nanoTime()}"
        root.findViewById<EditText>(R.id.et_msg).setText(text)
        root.findViewById<View>(R.id.iv_send_message).performClick()
        val saved = TestSupport.waitFor("the comment on the server") { comments("8110").firstOrNull { it.optString("comment") == text } }
        assertEquals(me, saved.getJSONObject("sender").getString("objectId"))
        TestSupport.waitFor("the comment on screen") { row(chat, text) }

        // Once saved it takes a like, then a dislike: both saved, each pushed to its sender (here the author)
        val mine = saved.getString("objectId")
        row(chat, text)!!.findViewById<View>(R.id.ll_like_comment).performClick()
        TestSupport.waitFor("the like") { TestSupport.parse("GET", "classes/Comments/$mine").getJSONArray("likes").toString().takeIf { it.contains(me) } }
        // singleOrNull also gives null when two such pushes exist, so a duplicate push never ends
        // the wait.
        TestSupport.waitFor("the like's push") { TestSupport.pushes(me, "new like on your comment").singleOrNull() }
        row(chat, text)!!.findViewById<View>(R.id.ll_dislike_comment).performClick()
        val voted = TestSupport.waitFor("the dislike") { TestSupport.parse("GET", "classes/Comments/$mine").takeIf { it.getJSONArray("dislikes").toString().contains(me) } }
        // The dislike replaces the earlier like, so once it is saved the likes array is empty
        // again.
        assertEquals(0, voted.getJSONArray("likes").length())
        TestSupport.waitFor("the dislike's push") { TestSupport.pushes(me, "new dislike on your comment").singleOrNull() }

        // A link shows its page's title and description, and no spinner
        val link = TestSupport.page("Page $text", "About $text")
        root.findViewById<EditText>(R.id.et_msg).setText(link)
        root.findViewById<View>(R.id.iv_send_message).performClick()
        val card = TestSupport.waitFor("the link's preview") { row(chat, link, "About $text") }
        assertEquals("Page $text", card.findViewById<TextView>(R.id.tv_url_title_text).text.toString())
        assertEquals(View.GONE, card.findViewById<View>(R.id.ll_loading_url).visibility)

        // Another fan's comment arrives live; quoting it saves the quote and marks it quoted.
        val other = "City at home ${System.nanoTime()}"
        val email = "c13-${System.nanoTime()}@shoot.local"
        // The fan and their comment are created straight through the server's REST endpoints, not
        // the app. The comment can therefore reach the open chat only through the live update.
        val fan = TestSupport.parse("POST", "users", JSONObject(mapOf("username" to email, "email" to email, "password" to "shoot1234", "pseudoName" to "fan"))).getString("objectId")
        val otherId = TestSupport.parse("POST", "classes/Comments", JSONObject("""{"comment":"$other","match_id":"8110","type":"text","url":"",
            "thumbnail":"","duration":"","likes":[],"dislikes":[],"sender":{"__type":"Pointer","className":"_User","objectId":"$fan"}}""")).getString("objectId")
        val row = TestSupport.waitFor("the live comment") { row(chat, other) }
        // The tap is retried until it works. performClick returns true only once the row has a
        // click listener, and the quote bar turns visible only once the quote is taken.
        TestSupport.waitFor("the live row ready") { row.findViewById<View>(R.id.ll_quote_comment).takeIf { it.performClick() && root.findViewById<View>(R.id.ll_quote).visibility == View.VISIBLE } }
        root.findViewById<EditText>(R.id.et_msg).setText("Agreed $other")
        root.findViewById<View>(R.id.iv_send_message).performClick()
        val reply = TestSupport.waitFor("the quoting comment") { comments("8110").firstOrNull { it.optString("comment") == "Agreed $other" } }
        assertEquals(otherId, reply.getJSONObject("quote").getString("objectId"))
        // optJSONArray gives null while the quoted comment has no quotes array, so the wait holds
        // until this user's id is in it.
        TestSupport.waitFor("the quoted comment marked") { TestSupport.parse("GET", "classes/Comments/$otherId").optJSONArray("quotes")?.toString()?.takeIf { it.contains(me) } }

        // A picture from the gallery, then one from the camera stand-in.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        root.findViewById<View>(R.id.ll_plus).performClick()
        root.findViewById<View>(R.id.ll_library).performClick()
        // The gallery tap starts an activity for result. Its intent is kept so that the result
        // below answers that same request.
        val gallery = shadowOf(details).nextStartedActivityForResult
        // An 8 by 8 PNG is written to a temporary file, and its bytes are registered with the
        // shadow content resolver for the file's Uri.
        val png = File.createTempFile("pick", ".png").apply { FileOutputStream(this).use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        shadowOf(app.contentResolver).registerInputStream(Uri.fromFile(png), png.inputStream())
        shadowOf(details).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        // Only this user's image comments are counted. A size of 1 means the gallery picture alone
        // has been saved; the camera step below waits for 2.
        TestSupport.waitFor("the gallery picture on the server") { comments("8110").filter { it.optString("type") == "image" && it.getJSONObject("sender").getString("objectId") == me }.takeIf { it.size == 1 } }

        // Registers an activity for ACTION_IMAGE_CAPTURE so a query for that intent finds one. The
        // activity started is still the app's CameraActivity, as checked next.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "a.camera"; name = "a.camera.Take" } })
        root.findViewById<View>(R.id.ll_camera).performClick()
        val camera = shadowOf(details).nextStartedActivityForResult
        assertEquals(CameraActivity::class.java.name, camera.intent.component!!.className)
        MatchDetailsActivity.bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888) // what CameraActivity leaves
        // The result carries only an integer extra under data; the picture itself comes from the
        // static bitmap set just above.
        shadowOf(details).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("data", 0))
        val images = TestSupport.waitFor("the camera picture on the server") { comments("8110").filter { it.optString("type") == "image" && it.getJSONObject("sender").getString("objectId") == me }.takeIf { it.size == 2 } }
        // Both pictures were uploaded, since every saved URL points into the local Parse server's
        // files path.
        assertTrue(images.all { it.getString("url").startsWith("http://127.0.0.1:1337/parse/files/") })

        // Opened again, the comment shows its votes
        val reopened = chat()
        val again = TestSupport.waitFor("the comment after reopening") { row(reopened, text) }
        // After a like and then a dislike the counts read 0 and 1, because the dislike replaced
        // the like.
        assertEquals("0", again.findViewById<TextView>(R.id.tv_nb_like_comment).text.toString())
        assertEquals("1", again.findViewById<TextView>(R.id.tv_nb_dislike_comment).text.toString())
    }
}
