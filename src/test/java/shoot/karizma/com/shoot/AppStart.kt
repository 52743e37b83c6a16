package shoot.karizma.com.shoot

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import com.parse.ParseUser
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import shoot.karizma.com.shoot.activity.SplashScreen
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The start, as a phone would do it: Robolectric is the host. It creates the manifest's
 * ShootApplication, then the launcher SplashScreen, runs the main looper until the splash has routed,
 * opens the screen it routed to, lets it load from the local backend, prints its name and saves a
 * picture of it. Run it with the README's start command; -Dshoot.user/-Dshoot.password start signed in.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {

    @Test
    fun start() {
        val user = System.getProperty("shoot.user")
        if (!user.isNullOrEmpty()) ParseUser.logIn(user, System.getProperty("shoot.password"))
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        val next = runUntil(60) { shadowOf(splash).nextStartedActivity }
            ?: error("the splash did not route within 60 s")
        val screen = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next)
            .setup().get()
        runFor(Duration.ofSeconds(System.getProperty("shoot.wait", "8").toLong()))
        val png = File(System.getProperty("shoot.picture", "target/start-screen.png")).absoluteFile
        save(screen.window.decorView, png)
        println("START: the splash routed to ${screen.javaClass.simpleName}; picture: $png")
    }

    private fun <T> runUntil(seconds: Long, found: () -> T?): T? {
        val end = System.nanoTime() + Duration.ofSeconds(seconds).toNanos()
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            found()?.let { return it }
            Thread.sleep(10)
        }
        return null
    }

    private fun runFor(time: Duration) {
        runUntil(time.seconds) { null }
    }

    private fun save(view: View, file: File) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 720, 1280)
        val bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
