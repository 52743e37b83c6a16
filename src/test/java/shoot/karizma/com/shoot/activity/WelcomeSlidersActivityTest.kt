/*
 * Walks a signed-out visitor from the three welcome slides to the access screen and into the main
 * screen. Each slide's next button moves on, and the last must read slide_start. The slides lead
 * to AccessActivity and finish the welcome screen. Choosing visitor opens MainActivity with no
 * current user and five home pages.
 */
package shoot.karizma.com.shoot.activity

import android.content.Intent
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView
import com.parse.ParseUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.TestSupport

@RunWith(RobolectricTestRunner::class)
class WelcomeSlidersActivityTest {

    /**
     * Logging out first makes the later null current user the result of the visitor choice.
     */
    @Before
    fun signOut() {
        ParseUser.logOut()
    }

    @Test
    fun theSlidesLeadToTheAccessChoiceWhereAVisitorEntersTheMainScreenWithNoUser() {
        val app = RuntimeEnvironment.getApplication()
        val welcome = TestSupport.open<WelcomeSlidersActivity>(Intent(app, WelcomeSlidersActivity::class.java))
        val pager = welcome.findViewById<ViewPager>(R.id.vp_sliders)
        for (page in 0..2) {
            // A slide counts only when a fragment has that position argument and the pager is
            // showing that page, so the button tapped belongs to the visible slide.
            val slide = TestSupport.waitFor("slide $page") {
                welcome.supportFragmentManager.fragments.firstOrNull {
                    it.arguments?.getInt("position") == page && pager.currentItem == page
                }?.view
            }
            val next = slide.findViewById<TextView>(R.id.tv_slide_next)
            if (page == 2) assertEquals(welcome.getString(R.string.slide_start), next.text.toString())
            next.performClick()
        }
        val toAccess = TestSupport.nextScreen(welcome)
        assertEquals(AccessActivity::class.java.name, toAccess.component!!.className)
        assertTrue(welcome.isFinishing)

        val access = TestSupport.open<AccessActivity>(toAccess)
        for (choice in listOf(R.id.tv_sign_in, R.id.tv_sign_up, R.id.tv_visitor, R.id.ll_facebook, R.id.ll_twitter)) {
            assertEquals(View.VISIBLE, access.findViewById<View>(choice).visibility)
        }
        access.findViewById<View>(R.id.tv_visitor).performClick()
        val toMain = TestSupport.nextScreen(access)
        assertEquals(MainActivity::class.java.name, toMain.component!!.className)
        val main = TestSupport.open<MainActivity>(toMain)
        assertNull(ParseUser.getCurrentUser())
        assertEquals(5, main.findViewById<ViewPager>(R.id.vp_home).adapter!!.count)
    }
}
