package shoot.karizma.com.shoot.utils

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import java.util.Locale

/**
 * Base context with resources and layout direction (right to left for "ar") in the app language;
 * Locale.getDefault() stays the device's.
 */
class MyContextWrapper(base: Context) : ContextWrapper(base) {

    companion object {
        @JvmStatic
        fun wrap(context: Context?, language: String): ContextWrapper {
            val locale = Locale(language)
            val config = Configuration(context!!.resources.configuration)
            config.setLocale(locale)
            config.setLayoutDirection(locale)
            return MyContextWrapper(context.createConfigurationContext(config))
        }
    }
}
