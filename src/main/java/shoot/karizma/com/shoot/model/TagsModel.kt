/*
 * Maps the Parse class "Tags" to a typed object with one text property.
 */
package shoot.karizma.com.shoot.model

import com.parse.ParseClassName
import com.parse.ParseObject

@ParseClassName("Tags")
class TagsModel: ParseObject() {
    /**
     * Returns an empty string when no "text" key is present, and writes store under that key.
     */
    var text: String
        get() = if(has("text")) getString("text")!! else ""
        set(type) = put("text", type)
}
