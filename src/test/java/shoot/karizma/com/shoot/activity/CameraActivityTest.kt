/*
 * Tests the camera screen that a chat room starts for a result. A photo that is taken, confirmed
 * and handed back ends up as an image comment on the server and on screen. A recording that
 * captures nothing ends in an error toast and no video comment. The camera helper keeps the exact
 * intent it started, so receiveResult can route each result back under the matching request.
 * ChatData removes the created room and users after the test.
 */
package shoot.karizma.com.shoot.activity

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.provider.MediaStore
import android.view.View
import com.parse.ParseQuery
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import shoot.karizma.com.shoot.ChatData
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.TestSupport
import shoot.karizma.com.shoot.model.ChatModel

/** J28: the camera, started for result from a chat room: a picture is posted, a failed recording is not. */
@RunWith(RobolectricTestRunner::class)
class CameraActivityTest {

    @After
    fun cleanUp() = ChatData.cleanUp()

    /** Taps the camera button of the room and opens the camera screen it starts. */
    private fun camera(chat: ChatActivity): Pair<Intent, CameraActivity> {
        // The started intent and its request code are checked before the screen is built from it,
        // so a wrong target fails here and not later.
        chat.findViewById<View>(R.id.ll_camera_chat).performClick()
        val started = shadowOf(chat).nextStartedActivityForResult
        assertEquals(CameraActivity::class.java.name, started.intent.component!!.className)
        assertEquals(ChatActivity.CAMERA_REQUEST, started.requestCode)
        // The intent is returned with the built screen because the room later needs that same
        // intent to accept the result.
        return started.intent to Robolectric.buildActivity(CameraActivity::class.java, started.intent).setup().get()
    }

    @Test
    fun aPictureIsPostedAndAFailedRecordingIsNot() {
        val sfx = TestSupport.unique()
        val me = SignedIn.newUser(JSONObject().put("pseudoName", "camera$sfx")).objectId
        val room = ChatData.room("Camera $sfx", true, listOf(me))
        val app = RuntimeEnvironment.getApplication()
        // All three permissions are granted up front, so neither the picture nor the recording
        // stops at a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        // a phone has a camera application
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera.app"; name = "camera.app.Camera" } })
        // the room opens as its row in the chat list opens it
        ChatActivity.chatModel = ParseQuery.getQuery(ChatModel::class.java).include("name").get(room)
        val chat = TestSupport.open<ChatActivity>(Intent(app, ChatActivity::class.java))
        chat.findViewById<View>(R.id.ll_plus_chat).performClick()

        // a picture: taken, scaled for the screen, confirmed, uploaded and posted
        val (photoIntent, photo) = camera(chat)
        photo.findViewById<View>(R.id.takephoto).performClick()
        // The wait ends once byteTable holds a value, which is when the preview is expected to be
        // visible.
        TestSupport.waitFor("the preview") { photo.byteTable }
        assertEquals(View.VISIBLE, photo.findViewById<View>(R.id.imgPreview).visibility)
        photo.findViewById<View>(R.id.ConfirmPhoto).performClick()
        assertTrue(photo.isFinishing)
        val result = shadowOf(photo).resultIntent
        // The result marks the media kind in its data extra: 0 for the picture here, 1 for the
        // recording below. The fallback 3 shows up only when the extra is missing, so a result
        // without it fails either check.
        assertEquals(0, result.getIntExtra("data", 3))
        val metrics = photo.resources.displayMetrics
        // The scaled picture reaches the room through the static ChatActivity.bitmap. Each side
        // must fit the display, so a 1000-pixel-wide image on a 480-pixel-wide screen would fail.
        assertTrue(ChatActivity.bitmap!!.width <= metrics.widthPixels && ChatActivity.bitmap!!.height <= metrics.heightPixels)
        // Handing the camera's own result code and intent back to the room completes the round
        // trip the room started, which begins the upload.
        shadowOf(chat).receiveResult(photoIntent, shadowOf(photo).resultCode, result)
        val posted = TestSupport.waitFor("the picture to be posted") {
            TestSupport.find("classes/Comments", JSONObject().put("chat", TestSupport.pointer("Chat", room)).put("type", "image")).optJSONObject(0)
        }
        assertTrue(posted.getString("url").startsWith("http"))
        // The image counts as posted only once the room's newest entry is an image and its loaded
        // flag is set.
        TestSupport.waitFor("the picture on screen") { chat.comments.firstOrNull()?.takeIf { it.loaded && it.commentsModel.type == "image" } }

        // a video: the camera records nothing, so the upload fails and the room says so
        val (videoIntent, video) = camera(chat)
        video.findViewById<View>(R.id.record_video).performClick()
        // The first tap starts recording and the second stops it; nothing is recorded, so there is
        // no file to upload.
        video.findViewById<View>(R.id.record_video).performClick()
        TestSupport.waitFor("the recording to end") { video.isFinishing.takeIf { it } }
        assertEquals(1, shadowOf(video).resultIntent.getIntExtra("data", 3))
        shadowOf(chat).receiveResult(videoIntent, shadowOf(video).resultCode, shadowOf(video).resultIntent)
        // Right after the result the sending bar is visible, and the wait below needs it to turn
        // GONE when the upload fails.
        assertEquals(View.VISIBLE, chat.findViewById<View>(R.id.ll_sending_chat).visibility)
        TestSupport.waitFor("the failure to show") { chat.findViewById<View>(R.id.ll_sending_chat).takeIf { it.visibility == View.GONE } }
        assertEquals(chat.getString(R.string.error), ShadowToast.getTextOfLatestToast())
        // No video comment may exist on the server for this room after the failure.
        assertEquals(0, TestSupport.find("classes/Comments", JSONObject().put("chat", TestSupport.pointer("Chat", room)).put("type", "video")).length())
    }
}
