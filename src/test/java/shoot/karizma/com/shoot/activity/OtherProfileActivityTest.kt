/*
 * Checks that another user's profile opens from a comment's sender. A second user with a name,
 * country, points and avatar is created through the users endpoint, and ProfileActivityTest gives
 * them predictions and a comment. A fresh user then signs in and loads that comment with its
 * sender. The sender is handed to OtherProfileActivity through its static userModel, and the test
 * checks the header fields, the panel collapse and open, and the contents of both tabs.
 */
package shoot.karizma.com.shoot.activity

import android.content.Intent
import android.view.View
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
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.TestSupport
import shoot.karizma.com.shoot.fragment.OtherProfilePredictionsFragment
import shoot.karizma.com.shoot.model.CommentsModel

@RunWith(RobolectricTestRunner::class)
class OtherProfileActivityTest {
    @After
    fun out() = ParseUser.logOut()

    @Test
    fun aCommentsSenderOpensTheirProfileWithTheirPredictionsAndComments() {
        // The base-36 nanotime keeps the name short and different from names made in earlier runs.
        val name = "o" + System.nanoTime().toString(36)
        val other = TestSupport.parse("POST", "users", JSONObject().put("username", "$name@shoot.local").put("password", "shoot1234")
            .put("pseudoName", name).put("country", "Morocco").put("points", 42)
            .put("avatar", TestSupport.pointer("Files", SignedIn.seeded("Files")))).getString("objectId")
        val text = ProfileActivityTest.predictionsAndComments(other)
        // Signing in as someone new means the profile shown is never the viewer's own.
        SignedIn.newUser()
        // As a news comment list hands its sender on (NewsCommentsAdapter): the comment with sender and avatar included.
        val comment = ParseQuery.getQuery(CommentsModel::class.java).whereEqualTo("comment", text)
            .include("sender").include("sender.avatar").first
        // The static is set before the activity is launched, so the screen reads this sender.
        OtherProfileActivity.userModel = comment.sender
        val profile = TestSupport.open<OtherProfileActivity>(Intent(RuntimeEnvironment.getApplication(), OtherProfileActivity::class.java))
        assertEquals(name, profile.findViewById<TextView>(R.id.tv_profile_pseudo_other).text.toString())
        assertEquals(View.INVISIBLE, profile.findViewById<View>(R.id.tv_head_profile_name_other).visibility)
        assertEquals("Morocco", profile.findViewById<TextView>(R.id.tv_profile_page_country_other).text.toString())
        // Only the end is checked, so any text before the points is allowed.
        assertTrue(profile.findViewById<TextView>(R.id.tv_points_other).text.endsWith("42"))
        ProfileActivityTest.collapseAndOpen(profile, R.id.tv_head_profile_name_other, R.id.ll_profile_bottom_other,
            listOf(R.id.ll_profile_predictions_other, R.id.ll_profile_comment_other),
            listOf(R.id.rv_profile_predictions_other, R.id.rv_profile_comments_other), R.id.vp_profile_page_other)

        ProfileActivityTest.rows(profile, R.id.rv_profile_predictions_other)
        // The fragment's matches are sorted before the check, so their loading order does not
        // matter; they must be matches 1001 to 1006.
        assertEquals((1001..1006).map { "$it" }, profile.supportFragmentManager.fragments.filterIsInstance<OtherProfilePredictionsFragment>()[0].matches.mapNotNull { it.match_id }.sorted())
        val comments = ProfileActivityTest.rows(profile, R.id.rv_profile_comments_other)
        assertEquals(text, comments.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_comment_text_profile).text.toString())
    }
}
