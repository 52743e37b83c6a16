/*
 * Tests the news detail screen under Robolectric. Each test creates its own News row and comments
 * over REST, using unique texts that the assertions look for. One test opens a news by id and
 * covers quoting, liking and disliking comments, a link preview, a live comment and the counts
 * after reopening. It checks both the server rows and the pushes recorded for the comments'
 * author. Another opens the news from the static model the lists use and covers the news like, the
 * favourite in preferences, and image comments from the camera and the gallery. The last two cover
 * a visitor's read-only view and another user's video comment.
 */
package shoot.karizma.com.shoot.activity

import android.Manifest
import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.provider.MediaStore
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.parse.ParseQuery
import com.parse.ParseUser
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.TestSupport
import shoot.karizma.com.shoot.model.NewsModel

@RunWith(RobolectricTestRunner::class)
class NewsDetailActivityTest {

    /**
     * Signs out after each test, since most of them sign in the main test user.
     */
    @After
    fun logOut() = ParseUser.logOut()

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Looks up the seeded second user by email. Comments are posted as that user, so the signed-in
     * user's likes and quotes land on someone else's comments.
     */
    private fun saraId() = TestSupport.find("classes/_User", JSONObject().put("email", "sara@shoot.local")).getJSONObject(0).getString("objectId")

    /**
     * Creates a text comment from the given sender on the news, with empty likes, dislikes and
     * quotes arrays, and returns its object id.
     */
    private fun comment(newsId: String, sender: String, text: String) = NewsData.create("Comments", JSONObject()
        .put("comment", text).put("type", "text").put("sender", TestSupport.pointer("_User", sender))
        .put("news", TestSupport.pointer("News", newsId)).put("likes", JSONArray()).put("dislikes", JSONArray()).put("quotes", JSONArray()))

    /**
     * Finds every comment whose news pointer is this news.
     */
    private fun commentsOf(newsId: String) = TestSupport.find("classes/Comments", JSONObject().put("news", TestSupport.pointer("News", newsId)))

    /**
     * Finds the comments-list row whose view with textId shows the given text. By default that
     * view is the comment body.
     */
    private fun rowOf(detail: Activity, text: String, textId: Int = R.id.tv_comment_text): View =
        TestSupport.rowShowing(detail.findViewById(R.id.rv_comments_news), textId, text)

    /** Opens the news by its id and waits for its title: the news's arrival sets up the comments tab. */
    private fun openById(newsId: String, title: String): NewsDetailActivity {
        // The news id goes in the news_id extra.
        val detail = TestSupport.open<NewsDetailActivity>(Intent(app, NewsDetailActivity::class.java).putExtra("news_id", newsId))
        detail.findViewById<TextView>(R.id.tv_news_title_detail).let { t -> TestSupport.waitFor("the title") { t.text.toString().takeIf { it == title } } }
        return detail
    }

    /** The recorded push about this news that says text. */
    private fun push(newsId: String, text: String) = TestSupport.waitFor("the push '$text'") { TestSupport.pushes(newsId, text).firstOrNull() }

    @Test
    fun byItsIdASignedInUserReadsTheNewsCommentsQuotesAndSeesALiveComment() {
        val u = TestSupport.unique()
        // The titles carry the unique suffix, so this run's news and its comments can be told
        // apart from those of other runs.
        val newsId = NewsData.news("Detail $u", "تفاصيل $u")
        val sara = saraId()
        val saraComment = comment(newsId, sara, "Sara says $u")
        val saraAgain = comment(newsId, sara, "Sara again $u")
        // The third comment's text comes from TestSupport.page with a title and a description, for
        // the link-preview check further down.
        comment(newsId, sara, TestSupport.page("Page $u", "About $u"))
        // Signs in the main test user. The returned id is what the quote, like and dislike arrays
        // must come to contain.
        val me = ParseUser.logIn("test@shoot.local", "shoot1234").objectId
        val detail = openById(newsId, "تفاصيل $u")
        // A new news shows zero views and zero likes, and the grey heart because this user has not
        // liked it.
        assertEquals("0", detail.findViewById<TextView>(R.id.tv_nb_views_news_details).text.toString())
        assertEquals("0", detail.findViewById<TextView>(R.id.tv_nb_likes_news_details).text.toString())
        assertEquals(R.drawable.like_heart_grey, shadowOf(detail.findViewById<ImageView>(R.id.iv_news_like).drawable).createdFromResId)

        // the comments pane, then a quote of Sara's comment
        detail.findViewById<View>(R.id.ll_news_comment).performClick()
        // Quoting puts the quoted text above the message box. Sending then posts a reply linked to
        // the quoted comment.
        rowOf(detail, "Sara says $u").findViewById<View>(R.id.ll_quote_comment).performClick()
        assertEquals("Sara says $u", detail.findViewById<TextView>(R.id.tv_comment_text_quote_news).text.toString())
        assertTrue(detail.findViewById<View>(R.id.tv_comment_text_quote_news).isShown && detail.findViewById<View>(R.id.et_msg_news).isShown)
        detail.findViewById<EditText>(R.id.et_msg_news).setText("I quote you $u")
        detail.findViewById<View>(R.id.iv_send_message_news).performClick()

        // Polls the news's comments until the reply appears. The reply must point at the quoted
        // comment and name this user as sender.
        val mine = TestSupport.waitFor("the quote on the server") {
            commentsOf(newsId).let { all -> (0 until all.length()).map { all.getJSONObject(it) } }
                .firstOrNull { it.optString("comment") == "I quote you $u" } }
        assertEquals(saraComment, mine.getJSONObject("quote").getString("objectId"))
        assertEquals(me, mine.getJSONObject("sender").getString("objectId"))
        // The quoted comment's own quotes array must come to hold this user's id.
        TestSupport.waitFor("the quote in Sara's comment") {
            NewsData.get("Comments", saraComment).getJSONArray("quotes").toString().takeIf { it.contains(me) } }
        // Sara's device gets the quote push, pointing at this news
        push(newsId, "new Quote on your comment")
        rowOf(detail, "I quote you $u")
        // The news counter is expected at exactly 1 after the reply, so the three comments created
        // over REST must not have raised it.
        TestSupport.waitFor("the comment counted on the news") { NewsData.get("News", newsId).takeIf { it.getInt("comments") == 1 } }

        // a like on one of Sara's comments and a dislike on the other are saved, and Sara is told of each
        rowOf(detail, "Sara says $u").findViewById<View>(R.id.ll_like_comment).performClick()
        rowOf(detail, "Sara again $u").findViewById<View>(R.id.ll_dislike_comment).performClick()
        TestSupport.waitFor("the like on the server") { NewsData.get("Comments", saraComment).getJSONArray("likes").toString().takeIf { it.contains(me) } }
        TestSupport.waitFor("the dislike on the server") { NewsData.get("Comments", saraAgain).getJSONArray("dislikes").toString().takeIf { it.contains(me) } }
        push(newsId, "new like on your comment")
        push(newsId, "new dislike on your comment")

        // Sara's link shows its page's title and description, with no spinner left
        val link = rowOf(detail, "Page $u", R.id.tv_url_title_text)
        // The link row must show the page's description with its loading indicator gone.
        assertEquals("About $u", link.findViewById<TextView>(R.id.tv_url_description_text).text.toString())
        assertEquals(View.GONE, link.findViewById<View>(R.id.ll_loading_url).visibility)

        // a comment made elsewhere shows up live
        comment(newsId, sara, "Live from Sara $u")
        rowOf(detail, "Live from Sara $u")

        // the counts are still there when the screen is opened again
        val again = openById(newsId, "تفاصيل $u")
        again.findViewById<View>(R.id.ll_news_comment).performClick()
        assertEquals("1", rowOf(again, "Sara says $u").findViewById<TextView>(R.id.tv_nb_like_comment).text.toString())
        assertEquals("1", rowOf(again, "Sara again $u").findViewById<TextView>(R.id.tv_nb_dislike_comment).text.toString())
    }

    @Test
    fun fromTheListASignedInUserLikesKeepsAFavouriteAndPostsAnImage() {
        val u = TestSupport.unique()
        val newsId = NewsData.news("Like $u", "إعجاب $u")
        val me = ParseUser.logIn("test@shoot.local", "shoot1234").objectId
        // as the news lists do: the model in the static field, no extra
        NewsDetailActivity.newsModel = ParseQuery.getQuery(NewsModel::class.java)
            .include("thumbnails").include("title").include("content").include("contentHtml").include("tags").get(newsId)
        NewsDetailActivity.notif = false
        val detail = TestSupport.open<NewsDetailActivity>(Intent(app, NewsDetailActivity::class.java))
        // The title can be read without waiting, because the model is already in hand when the
        // screen starts.
        assertEquals("إعجاب $u", detail.findViewById<TextView>(R.id.tv_news_title_detail).text.toString())

        // The same button toggles the like. The first click adds this user to the likes array and
        // the second removes them.
        detail.findViewById<View>(R.id.ll_news_like).performClick()
        TestSupport.waitFor("the like on the server") {
            NewsData.get("News", newsId).getJSONArray("likes").toString().takeIf { it.contains(me) } }
        detail.findViewById<View>(R.id.ll_news_like).performClick()
        TestSupport.waitFor("the like taken back on the server") {
            NewsData.get("News", newsId).getJSONArray("likes").takeIf { !it.toString().contains(me) } }

        detail.findViewById<View>(R.id.ll_news_favorite).performClick()
        // The favourite is kept only on the device, in the favoritesnews string set of the shared
        // preferences.
        assertTrue(ShootApplication.prefs!!.getStringSet("favoritesnews", null)!!.contains(newsId))

        // a picture from the camera screen
        detail.findViewById<View>(R.id.ll_news_comment).performClick()
        // Grants storage and camera permissions and registers an activity for the image-capture
        // intent before the camera button is used.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "a.camera"; name = "a.camera.Take" } })
        detail.findViewById<View>(R.id.ll_plus_news).performClick()
        detail.findViewById<View>(R.id.ll_camera_news).performClick()
        val camera = shadowOf(detail).nextStartedActivityForResult
        assertEquals(CameraActivity::class.java.name, camera.intent.component!!.className)
        // The extra value 0 in the result is not the picture. The image travels in the static
        // bitmap, which must be set before the result is delivered.
        NewsDetailActivity.bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888) // what CameraActivity leaves
        shadowOf(detail).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("data", 0))
        val image = TestSupport.waitFor("the image comment on the server") {
            commentsOf(newsId).let { all -> (0 until all.length()).map { all.getJSONObject(it) } }
                .firstOrNull { it.optString("type") == "image" } }
        // The uploaded image must come back as a URL under the local server's Parse files path.
        assertTrue(image.getString("url").startsWith("http://127.0.0.1:1337/parse/files/"))
        TestSupport.waitFor("the picture counted on the news") { NewsData.get("News", newsId).takeIf { it.getInt("comments") == 1 } }

        // one from the gallery shows in the list and opens in the viewer
        detail.findViewById<View>(R.id.ll_library_news).performClick()
        val gallery = shadowOf(detail).nextStartedActivityForResult
        val picture = Uri.parse("content://media/picture$u")
        // Registers the bitmap's PNG bytes under a content URI, so the screen can read the picture
        // through the content resolver as if it had been chosen in the gallery.
        shadowOf(app.contentResolver).registerInputStream(picture,
            ByteArrayOutputStream().also { NewsDetailActivity.bitmap!!.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray().inputStream())
        shadowOf(detail).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(picture))
        // The gallery picture is told apart from the camera picture by its object id.
        val fromGallery = TestSupport.waitFor("the gallery picture on the server") {
            commentsOf(newsId).let { all -> (0 until all.length()).map { all.getJSONObject(it) } }
                .firstOrNull { it.optString("type") == "image" && it.getString("objectId") != image.getString("objectId") } }
        // Row 0 is expected to hold the gallery picture. Clicking its image must start the viewer
        // with that picture's URL in the viewer's static field.
        val shown = TestSupport.row(detail.findViewById(R.id.rv_comments_news), 0).findViewById<View>(R.id.iv_msg_img)
        shown.performClick()
        shown.performClick()
        assertEquals(CommentsImageViewer::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
        assertEquals(fromGallery.getString("url"), CommentsImageViewer.image_url)
    }

    @Test
    fun aVisitorReadsTheCommentsAndIsSentToSignIn() {
        val u = TestSupport.unique()
        val newsId = NewsData.news("Visitor $u", "زائر $u")
        // a real article's plain body, far taller than the window
        val body = NewsData.create("Language", JSONObject().put("en", "A line of the article.\n".repeat(150)).put("ar", "سطر من المقال.\n".repeat(150)))
        // Removes contentHtml with the Delete op and points content at the long plain body.
        TestSupport.parse("PUT", "classes/News/$newsId", JSONObject().put("contentHtml", JSONObject().put("__op", "Delete")).put("content", TestSupport.pointer("Language", body)))
        comment(newsId, saraId(), "Hello visitor $u")
        val detail = openById(newsId, "زائر $u")
        detail.findViewById<View>(R.id.ll_news_comment).performClick()
        // the comments page is as tall as its comments: the comment shows in the window, not where the body ended
        val row = rowOf(detail, "Hello visitor $u")
        // The row's top must be at or below the window's top, and its bottom must be within the
        // decor view's height.
        TestSupport.waitFor("the comment in the window") { IntArray(2).also { row.getLocationInWindow(it) }[1].takeIf { it >= 0 && it + row.height <= detail.window.decorView.height } }
        // For a visitor, the sign-in prompt is visible and opens the access screen.
        val signIn = detail.findViewById<View>(R.id.tv_sign_in_news)
        assertEquals(View.VISIBLE, signIn.visibility)
        signIn.performClick()
        assertEquals(AccessActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
    }

    @Test
    fun anotherUsersVideoCommentShowsInTheList() {
        val newsId = NewsData.news("Video comment", "تعليق فيديو")
        val video = "http://127.0.0.1:1337/v" + TestSupport.unique() + ".mp4"
        // Turns an empty text comment into a video comment with a unique URL and a thumbnail, so
        // the play intent can be matched to this URL.
        TestSupport.parse("PUT", "classes/Comments/" + comment(newsId, saraId(), ""), JSONObject().put("type", "video").put("url", video).put("thumbnail", "$video.png"))
        val detail = openById(newsId, "تعليق فيديو")
        detail.findViewById<View>(R.id.ll_news_comment).performClick()
        // The row is found by its owner's name. Pressing play starts an intent whose data is
        // exactly the video URL.
        rowOf(detail, "sara", R.id.tv_comment_owner_name).findViewById<View>(R.id.iv_play).performClick()
        assertEquals(video, shadowOf(detail).nextStartedActivity.dataString)
    }
}
