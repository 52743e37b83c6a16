/*
 * A Parse object of class ChatCategory that exposes a title and a range as typed properties.
 */
package shoot.karizma.com.shoot.model

import com.parse.ParseClassName
import com.parse.ParseObject

@ParseClassName("ChatCategory")
class ChatCategoryModel : ParseObject() {

    /**
     * The cast throws if the key is unset or holds another type.
     */
    var title: LanguageModel
        get() = get("title") as LanguageModel
        set(value) {
            put("title", value)
        }

    var range: Number
        get() = get("range") as Number
        set(value) {
            put("range", value)
        }

}
