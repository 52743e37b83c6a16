package shoot.karizma.com.shoot.activity

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import shoot.karizma.com.shoot.TestSupport

@RunWith(RobolectricTestRunner::class)
class SplashScreenTest {

    @Test
    fun aNewVisitorIsLedFromTheSplashToTheWelcomeSlides() {
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        val next = TestSupport.nextScreen(splash)
        assertEquals(WelcomeSlidersActivity::class.java.name, next.component!!.className)
        TestSupport.open<Activity>(next)
    }
}
