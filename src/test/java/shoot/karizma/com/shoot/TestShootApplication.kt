package shoot.karizma.com.shoot

import android.app.Activity
import android.os.Bundle
import androidx.test.platform.app.InstrumentationRegistry
import org.robolectric.TestLifecycleApplication
import java.lang.reflect.Method

/**
 * The app as Robolectric runs it in the tests (it takes this class by its name): ShootApplication,
 * whose activities still open at a test's end are destroyed, as leaving the app would. Their pages
 * are then detached, so the backend's late answers to one test are dropped by the app's own checks
 * instead of reaching a screen that another test's start would lay out half-built.
 */
class TestShootApplication : ShootApplication(), TestLifecycleApplication {
    private val open = ArrayList<Activity>()

    override fun onCreate() {
        super.onCreate()
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, state: Bundle?) { open.add(activity) }
            override fun onActivityDestroyed(activity: Activity) { open.remove(activity) }
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}
        })
    }

    override fun beforeTest(method: Method) {}

    override fun prepareTest(test: Any) {}

    override fun afterTest(method: Method) {
        open.reversed().forEach { InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(it) }
    }
}
