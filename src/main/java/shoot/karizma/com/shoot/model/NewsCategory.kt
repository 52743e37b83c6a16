/*
 * Maps the Parse class NewsCategory and exposes its name field as a LanguageModel.
 */
package shoot.karizma.com.shoot.model

import com.parse.ParseClassName
import com.parse.ParseObject

@ParseClassName("NewsCategory")
class NewsCategory : ParseObject() {

    var name: LanguageModel?
        get() {
            // A missing key returns null instead of failing the cast.
            return if (has("name")) getParseObject("name") as LanguageModel else null
        }
        set(value) {
            put("name", value!!)
        }


}
