package shoot.karizma.com.shoot.utils

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import java.util.Locale

/**
 * Gives an activity a base context in the app language; the locale also sets the layout
 * direction, so "ar" lays out right to left.
 */
class MyContextWrapper(base: Context) : ContextWrapper(base) {

    companion object {
        @JvmStatic
        fun wrap(context: Context?, language: String): ContextWrapper {
            val locale = Locale(language)
            Locale.setDefault(locale)
            val config = Configuration(context!!.resources.configuration)
            config.setLocale(locale)
            config.setLayoutDirection(locale)
            return MyContextWrapper(context.createConfigurationContext(config))
        }
    }
}
