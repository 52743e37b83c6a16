/*
 * Follows a news item's picture into the image viewer, then follows a quoted link from its
 * comments into the comment pop-up. It checks the page preview and the like then dislike round
 * trip on the server, then the layout of a very long quoted comment. A local HTTP server serves
 * the linked page so its preview title can be matched exactly. It is stopped, with the sign-out,
 * in the After method. A second case opens the comment image viewer and closes it.
 */
package shoot.karizma.com.shoot.activity

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.nostra13.universalimageloader.core.ImageLoader
import com.parse.ParseQuery
import com.parse.ParseUser
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.TestSupport
import shoot.karizma.com.shoot.model.CommentsModel
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class CommentPopUpActivityTest {

    /**
     * Kept in a field so end can stop it even when the test fails midway; stays null in the test
     * that makes none.
     */
    private var page: HttpServer? = null

    @After
    fun end() {
        ParseUser.logOut()
        page?.stop(0)
    }

    @Test
    fun aQuotedLinkOpensInThePopUpWithItsPreviewAndIsLikedThenDisliked() {
        val u = TestSupport.unique()
        // Port 0 lets the system pick a free port, which is read back to build the url.
        page = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/report") { ex ->
                val body = "<html><head><title>Match report $u</title></head><body>Two goals</body></html>".toByteArray()
                ex.responseHeaders.add("Content-Type", "text/html")
                ex.sendResponseHeaders(200, body.size.toLong())
                ex.responseBody.use { it.write(body) }
            }
            start()
        }
        val url = "http://127.0.0.1:${page!!.address.port}/report"
        val newsId = NewsData.news("Popup $u", "نافذة $u")
        val sara = TestSupport.find("classes/_User", JSONObject().put("email", "sara@shoot.local")).getJSONObject(0).getString("objectId")
        // Creates a text comment by the seeded sender on this news item with empty vote arrays,
        // adding a quote pointer only when one is given; the result is used as the comment's id.
        fun comment(text: String, quote: String?) = NewsData.create("Comments", JSONObject().put("comment", text).put("type", "text")
            .put("sender", TestSupport.pointer("_User", sara)).put("news", TestSupport.pointer("News", newsId))
            .put("likes", JSONArray()).put("dislikes", JSONArray()).put("quotes", JSONArray())
            .apply { if (quote != null) put("quote", TestSupport.pointer("Comments", quote)) })
        val link = comment(url, null)
        // This comment quotes the link comment, so its quote cell leads to the pop-up.
        comment("Read this $u", link)
        // The signed-in user's id is kept to look for it in the vote arrays.
        val me = ParseUser.logIn("test@shoot.local", "shoot1234").objectId

        val detail = TestSupport.open<NewsDetailActivity>(
            Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity::class.java).putExtra("news_id", newsId))
        TestSupport.waitFor("the news") { NewsDetailActivity.newsModel?.takeIf { it.objectId == newsId } }

        // the news picture opens in the image viewer
        val pager = detail.findViewById<ViewPager>(R.id.vp_news_thumbnail_detail)
        TestSupport.waitFor("the picture") { pager.findViewById<View>(R.id.imgProduct1) }.performClick()
        val viewer = TestSupport.open<ImageViewer>(TestSupport.nextScreen(detail))
        val picture = NewsDetailActivity.newsModel!!.thumbnail[0].medium
        TestSupport.waitFor("the picture in the viewer") {
            // The viewer counts as showing the picture once its bitmap is one of those the loader
            // cached under keys starting with the news picture's medium url.
            val cache = ImageLoader.getInstance().memoryCache
            val loaded = cache.keys().filter { it.startsWith(picture) }.map { cache.get(it) }
            (viewer.findViewById<ImageView>(R.id.imgMsgView).drawable as? BitmapDrawable)?.bitmap?.takeIf { it in loaded }
        }

        // the quote in a comment opens the pop-up
        // the viewer is still on top, where the detail window may not be laid out again: its comment list is laid out by hand
        detail.findViewById<View>(R.id.ll_news_comment).performClick()
        TestSupport.rowShowing(ProfileActivityTest.rows(detail, R.id.rv_comments_news), R.id.tv_comment_text, "Read this $u")
            .findViewById<View>(R.id.ll_quote_cell).performClick()
        val popup = TestSupport.open<CommentPopUpActivity>(TestSupport.nextScreen(detail))
        // The pop-up shows the quoted comment, which is the link itself, not the comment quoting
        // it.
        assertEquals(url, popup.findViewById<TextView>(R.id.tv_comment_text_popup).text.toString())
        assertEquals("sara", popup.findViewById<TextView>(R.id.tv_comment_owner_name_popup).text.toString())
        val preview = popup.findViewById<TextView>(R.id.tv_url_title_text_popup)
        TestSupport.waitFor("the link preview") { preview.text.toString().takeIf { it == "Match report $u" } }

        popup.findViewById<View>(R.id.ll_like_comment_popup).performClick()
        // The like count updates on screen at once, before the server save is awaited.
        assertEquals("1", popup.findViewById<TextView>(R.id.tv_nb_like_comment_popup).text.toString())
        TestSupport.waitFor("the like on the server") {
            NewsData.get("Comments", link).getJSONArray("likes").toString().takeIf { it.contains(me) } }
        popup.findViewById<View>(R.id.ll_dislike_comment_popup).performClick()
        val saved = TestSupport.waitFor("the dislike on the server") {
            NewsData.get("Comments", link).takeIf { it.getJSONArray("dislikes").toString().contains(me) } }
        // The dislike also took the user out of likes on the server.
        assertFalse(saved.getJSONArray("likes").toString().contains(me))

        // a long quoted comment scrolls in the room left above its buttons, which stay whole in the window
        popup.finish()
        // 120 lines are far taller than the window, so the text has to scroll.
        val long = comment((1..120).joinToString("\n") { "A long comment's line $it" }, null)
        // The pop-up gets its comment directly through the static quotedComment, with the sender
        // and sender's avatar included.
        CommentPopUpActivity.quotedComment = ParseQuery.getQuery(CommentsModel::class.java).include("sender").include("sender.avatar").get(long)
        val longPopup = TestSupport.open<CommentPopUpActivity>(Intent(RuntimeEnvironment.getApplication(), CommentPopUpActivity::class.java))
        val buttons = longPopup.findViewById<View>(R.id.ll_like_comment_popup)
        val at = IntArray(2).also { buttons.getLocationInWindow(it) }
        // The buttons' top in the window plus their height must stay within the decor view's
        // height, so they are whole in view while the text above still scrolls down.
        assertTrue(buttons.height > 0 && at[1] + buttons.height <= longPopup.window.decorView.height)
        assertTrue(longPopup.findViewById<View>(R.id.tv_comment_text_popup).canScrollVertically(1))
    }

    @Test
    fun theCommentImageViewerShowsTheImageItIsGiven() {
        CommentsImageViewer.image_url = "http://127.0.0.1:1337/parse/files/shoot/comment.png"
        val viewer = TestSupport.open<CommentsImageViewer>(Intent(RuntimeEnvironment.getApplication(), CommentsImageViewer::class.java))
        // The prefix check ends in an underscore because the loader's key is the url plus an
        // underscore and the target size; the url with its underscore also serves as the failure
        // message.
        assertTrue(CommentsImageViewer.image_url + "_", ImageLoader.getInstance().getLoadingUriForView(viewer.findViewById<ImageView>(R.id.iv_image))!!.startsWith(CommentsImageViewer.image_url + "_"))
        viewer.findViewById<View>(R.id.iv_close_image).performClick()
        // The close icon finishes the viewer.
        assertEquals(true, viewer.isFinishing)
    }
}
