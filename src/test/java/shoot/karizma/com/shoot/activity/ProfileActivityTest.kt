/*
 * Robolectric tests for the profile screen opened from settings: the user's details, the
 * collapsing header, the predictions and comments tabs, likes, how played predictions are
 * coloured, and editing the name and avatar. Each test starts from a user made by
 * SignedIn.newUser() and puts rows straight on the server through TestSupport.parse. It then
 * drives the screens with clicks and checks the server again with TestSupport.find.
 * TestSupport.waitFor polls until a loaded list or a saved value shows, because loads and saves
 * finish asynchronously. The companion helpers are public so other test classes can reuse them,
 * and SettingsIntrestsActivityTest calls rows().
 */
package shoot.karizma.com.shoot.activity

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.parse.ParseUser
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.TestSupport
import shoot.karizma.com.shoot.fragment.ProfilePredictionsFragment
import java.text.SimpleDateFormat
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ProfileActivityTest {
    /**
     * The current ParseUser outlives a single test, so logging out here keeps one test's user from
     * being signed in during the next.
     */
    @After
    fun out() = ParseUser.logOut()

    companion object {

        /**
         * Six predictions (team A wins, matches 1001-1006) and six comments by the user on a news of their own, which no
         * screen left open by another test follows, more than a tab shows at once; returns the newest comment's text.
         */
        fun predictionsAndComments(user: String): String {
            // A one-element array holding a pointer to the user; as team_a_wins it marks each
            // prediction as this user picking team A, while team_b_wins and draws stay empty.
            val me = JSONArray().put(TestSupport.pointer("_User", user))
            // All six comments point at this one news row.
            val news = NewsData.news("News of $user", "خبر $user")
            // Holds the latest comment text. The loop always runs six times, so the returned value
            // is the sixth comment's text, never the initial empty string.
            var text = ""
            for (match in 1001..1006) {
                TestSupport.parse("POST", "classes/Predictions", JSONObject().put("match_id", "$match")
                    .put("team_a_wins", me).put("team_b_wins", JSONArray()).put("draws", JSONArray()))
                // The nano-time suffix gives each comment its own text, so a later find by that
                // text matches only the row made here.
                text = "comment " + System.nanoTime()
                TestSupport.parse("POST", "classes/Comments", JSONObject().put("comment", text).put("type", "text")
                    .put("sender", TestSupport.pointer("_User", user)).put("news", TestSupport.pointer("News", news)))
            }
            return text
        }

        /** The loaded rows of the list with this id in the screen's pager. */
        fun rows(screen: Activity, list: Int): RecyclerView = TestSupport.waitFor("the rows of ${screen.resources.getResourceEntryName(list)}") {
            // takeIf yields null until the list exists and its adapter has at least one item, so
            // waitFor keeps polling until then.
            screen.findViewById<RecyclerView>(list)?.takeIf { (it.adapter?.itemCount ?: 0) > 0 }
        }.also { it.measure(0, 0); it.layout(0, 0, 1000, 4000) }

        /**
         * Swipes the header up and down as a finger would: collapsed, the title shows above the part that slid up, the
         * pager starts where the tabs end, and each tab's list (predictions, comments) scrolls its sixth row whole into the window.
         */
        fun collapseAndOpen(screen: Activity, title: Int, bottom: Int, tabs: List<Int>, lists: List<Int>, pager: Int) {
            // Index 1 of getLocationOnScreen's pair is the view's top y on screen.
            fun y(view: View) = IntArray(2).also { view.getLocationOnScreen(it) }[1]
            fun y(id: Int) = y(screen.findViewById<View>(id))
            val name = screen.findViewById<View>(title)
            // From y 900 to y 500 is an upward drag, which collapses the header.
            SportsViews.swipe(screen, 900f, 500f)
            // The screen signals a collapsed header by making the title VISIBLE; it starts
            // INVISIBLE, as the first test asserts.
            TestSupport.waitFor("the header to collapse") { name.visibility.takeIf { it == View.VISIBLE } }
            // The title's bottom edge must not reach below the top of the part that slid up.
            assertTrue(y(title) + name.height <= y(bottom))
            // Only the second tab is measured. For example, a tab at y 300 that is 48 tall
            // requires the pager to start at exactly 348.
            assertEquals(y(tabs[1]) + screen.findViewById<View>(tabs[1]).height, y(pager))
            // zip pairs the tabs with the lists in order, so predictions go with the predictions
            // list and comments with the comments list.
            for ((tab, id) in tabs.zip(lists)) {
                screen.findViewById<View>(tab).performClick()
                // Waits for exactly six rows, which matches the six predictions and six comments
                // that predictionsAndComments creates; a caller with a different count would time
                // out here.
                SportsViews.lastRowInWindow(screen, TestSupport.waitFor("six rows") { screen.findViewById<RecyclerView>(id).takeIf { SportsViews.count(it) == 6 } })
            }
            SportsViews.swipe(screen, 500f, 900f)
            TestSupport.waitFor("the header to open") { name.visibility.takeIf { it == View.INVISIBLE } }
            // A translationY of 0 means the bottom part has slid fully back after the downward
            // swipe.
            assertEquals(0f, screen.findViewById<View>(bottom).translationY)
        }
    }

    private fun ownProfile(): ProfileActivity {
        // setup() takes the settings screen through create, start and resume so its views can be
        // clicked.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.ll_profile).performClick()
        // nextScreen returns the intent that settings started, and open launches the profile from
        // it.
        return TestSupport.open(TestSupport.nextScreen(settings))
    }

    @Test
    fun theOwnProfileShowsTheUserAndTheirPredictionsAndComments() {
        val user = SignedIn.newUser()
        val text = predictionsAndComments(user.objectId)
        // a news with no thumbnail still lists its comments
        val news = JSONObject().put("objectId", TestSupport.find("classes/Comments", JSONObject().put("comment", text)).getJSONObject(0).getJSONObject("news").getString("objectId"))
        TestSupport.parse("PUT", "classes/News/${news.getString("objectId")}", JSONObject().put("thumbnails", JSONArray()))
        val profile = ownProfile()
        assertEquals(user.getString("pseudoName"), profile.findViewById<TextView>(R.id.tv_profile_pseudo).text.toString())
        assertEquals(View.INVISIBLE, profile.findViewById<View>(R.id.tv_head_profile_name).visibility)
        assertEquals("Tunisia", profile.findViewById<TextView>(R.id.tv_profile_page_country).text.toString())
        assertTrue(profile.findViewById<TextView>(R.id.tv_points).text.endsWith("7"))
        // Only the year is compared, formatted in the default locale; endsWith allows for a label
        // before the date.
        assertTrue(profile.findViewById<TextView>(R.id.tv_register_date).text.endsWith(SimpleDateFormat("yyyy", Locale.getDefault()).format(user.createdAt)))
        collapseAndOpen(profile, R.id.tv_head_profile_name, R.id.ll_profile_bottom, listOf(R.id.ll_profile_predictions, R.id.ll_profile_comment),
            listOf(R.id.rv_profile_predictions_other, R.id.rv_profile_comments), R.id.vp_profile_page)

        val predictions = rows(profile, R.id.rv_profile_predictions_other)
        // mapNotNull drops predictions without an id and sorted removes any dependence on load
        // order, so this checks that all six matches, 1001 to 1006, loaded.
        assertEquals((1001..1006).map { "$it" }, profile.supportFragmentManager.fragments.filterIsInstance<ProfilePredictionsFragment>()[0].matches.mapNotNull { it.match_id }.sorted())
        assertTrue(predictions.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_name_team_1).text.isNotEmpty())
        val comments = rows(profile, R.id.rv_profile_comments)
        val row = comments.findViewHolderForAdapterPosition(0)!!.itemView
        // Position 0 holds the sixth comment's text, so the list shows the newest comment first.
        assertEquals(text, row.findViewById<TextView>(R.id.tv_comment_text_profile).text.toString())
        // a text comment has no picture and no play button
        assertEquals(listOf(View.GONE, View.GONE), listOf(R.id.iv_msg_img_profile, R.id.iv_play_profile).map { row.findViewById<View>(it).visibility })

        // a like on the comment and a heart on its news (taken back after) are saved
        fun likes(type: String, where: JSONObject) = "${TestSupport.find("classes/$type", where).getJSONObject(0).optJSONArray("likes")}"
        row.findViewById<View>(R.id.ll_like_comment_profile).performClick()
        TestSupport.waitFor("the comment's like on the server") { likes("Comments", JSONObject().put("comment", text)).takeIf { it.contains(user.objectId) } }
        row.findViewById<View>(R.id.iv_like_news_item_profile).performClick()
        TestSupport.waitFor("the news' like on the server") { likes("News", news).takeIf { it.contains(user.objectId) } }
        // A second tap on the same heart takes the like back, and the wait below checks that the
        // server no longer lists the user.
        row.findViewById<View>(R.id.iv_like_news_item_profile).performClick()
        TestSupport.waitFor("the news' like taken back") { likes("News", news).takeIf { !it.contains(user.objectId) } }
    }

    @Test
    fun thePredictionsTabMarksARightAndAWrongPredictionOfPlayedMatches() {
        // One pointer to a new user, used as the team A voters of both predictions.
        val me = JSONArray().put(TestSupport.pointer("_User", SignedIn.newUser().objectId))
        for (match in listOf("8101", "8104")) // team A won 8101 (2-1) and lost 8104 (1-3)
            TestSupport.parse("POST", "classes/Predictions", JSONObject().put("match_id", match).put("team_a_wins", me).put("team_b_wins", JSONArray()).put("draws", JSONArray()))
        val profile = ownProfile()
        // rows() only waits for one item, so this first waits for the fragment to hold both
        // predictions before any row is checked.
        TestSupport.waitFor("both predictions") { profile.supportFragmentManager.fragments.filterIsInstance<ProfilePredictionsFragment>().firstOrNull()?.matches?.takeIf { it.size == 2 } }
        val list = rows(profile, R.id.rv_profile_predictions_other)
        // Positions 0 and 1 are expected to be 8101 and then 8104: green for the right pick, since
        // team A won 8101, and red for the wrong one, since team A lost 8104.
        assertEquals(listOf(profile.getColor(R.color.colorAquaGreen), profile.getColor(R.color.darkRed)),
            (0..1).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv_name_team_1).currentTextColor })
    }

    @Test
    fun aNewNameAndAvatarAreSavedAndAPseudoNameAnotherUserHoldsIsRefused() {
        val user = SignedIn.newUser()
        val profile = ownProfile()
        profile.findViewById<View>(R.id.rl_edit_profil).performClick()
        // The intent is kept so the edit screen's result can be passed back to the profile at the
        // end.
        val toEdit = TestSupport.nextScreen(profile)
        val edit = TestSupport.open<EditProfileActivity>(toEdit)
        edit.findViewById<View>(R.id.ll_change_photo_edit).performClick()
        val toAvatars = TestSupport.nextScreen(edit)
        assertTrue(toAvatars.getBooleanExtra("edit", false))
        val avatars = TestSupport.open<AvatarSelectActivity>(toAvatars)
        // Picks the third avatar tile, position 2.
        rows(avatars, R.id.rv_avatars).findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.avatar).performClick()
        avatars.findViewById<View>(R.id.tv_save_avatar).performClick()
        // Robolectric does not deliver activity results by itself, so the avatar screen's code and
        // intent are handed to the edit screen here.
        shadowOf(edit).receiveResult(toAvatars, shadowOf(avatars).resultCode, shadowOf(avatars).resultIntent)
        // A reference check: the edit screen shows the very bitmap held in
        // EditProfileActivity.bitmap.
        assertTrue((edit.findViewById<ImageView>(R.id.iv_avatar_edit).drawable as BitmapDrawable).bitmap === EditProfileActivity.bitmap)

        val pseudo = edit.findViewById<EditText>(R.id.et_pseudo_edit)
        // The test expects this pseudo-name to be held by another user, so the save must be
        // refused.
        pseudo.setText("sara")
        edit.findViewById<View>(R.id.tv_save_profile_edit).performClick()
        // Polls until the server check puts an error on the pseudo-name field.
        TestSupport.waitFor("the taken pseudo-name to be refused") { pseudo.error }
        // The refused save leaves the user's pseudo-name on the server unchanged.
        assertEquals(user.getString("pseudoName"), SignedIn.user(user.objectId).getString("pseudoName"))

        // Base-36 nano time after a letter gives a pseudo-name no other user holds.
        val newPseudo = "p" + System.nanoTime().toString(36)
        edit.findViewById<EditText>(R.id.et_full_name_edit).setText("New Name")
        pseudo.setText(newPseudo)
        edit.findViewById<View>(R.id.tv_save_profile_edit).performClick()
        // The save also uploads the avatar, so this wait is given a longer limit than the default.
        TestSupport.waitFor("the edit screen to finish", 60) { edit.isFinishing.takeIf { it } }
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)
        val saved = SignedIn.user(user.objectId)
        assertEquals("New Name", saved.getString("fullName"))
        assertEquals(newPseudo, saved.getString("pseudoName"))
        // The saved avatar pointer leads to a Files row whose urls the profile is expected to
        // show.
        val avatar = TestSupport.parse("GET", "classes/Files/" + saved.getJSONObject("avatar").getString("objectId"))

        shadowOf(profile).receiveResult(toEdit, Activity.RESULT_OK, Intent())
        // The profile takes the result and reloads; ShootApplication.avatarurl then holds the
        // file's medium url.
        TestSupport.waitFor("the profile to show the new avatar") { ShootApplication.avatarurl.takeIf { it == avatar.getString("medium") } }
        assertEquals(newPseudo, profile.findViewById<TextView>(R.id.tv_profile_pseudo).text.toString())
        assertNotEquals("", avatar.getString("large"))
    }
}
