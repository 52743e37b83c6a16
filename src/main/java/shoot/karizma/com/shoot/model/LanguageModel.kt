/*
 * Reads and writes the ar and en strings on a Parse object of class Language, and a missing key
 * reads as an empty string.
 */
package shoot.karizma.com.shoot.model

import com.parse.ParseClassName
import com.parse.ParseObject

/**
 * The annotation ties this subclass to the Parse class named Language.
 */
@ParseClassName("Language")
class LanguageModel : ParseObject() {

    var ar: String
        get() = if (has("ar")) getString("ar")!! else ""
        set(ar) {
            put("ar", ar)
        }

    var en: String
        get() = if (has("en")) getString("en")!! else ""
        set(en) {
            put("en", en)
        }
}
