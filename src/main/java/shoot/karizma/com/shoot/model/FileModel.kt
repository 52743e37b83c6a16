/*
 * Exposes a Parse object of class Files as string properties for small, medium and large, a type
 * and a thumb, each read from and written to the key of the same name.
 */
package shoot.karizma.com.shoot.model

import com.parse.ParseClassName
import com.parse.ParseObject

@ParseClassName("Files")
class FileModel : ParseObject() {

    /**
     * A key that is absent reads as an empty string rather than null, and every other property
     * here follows the same rule.
     */
    var small: String
        get() = if (has("small")) getString("small")!! else ""
        set(value) {
            // put only changes the local object; the server sees the value once the object is
            // saved.
            put("small", value)
        }


    var medium: String
        get() = if (has("medium")) getString("medium")!! else ""
        set(value) {
            put("medium", value)
        }

    var large: String
        get() = if (has("large")) getString("large")!! else ""
        set(value) {
            put("large", value)
        }


    var type: String
        get() = if (has("type")) getString("type")!! else ""
        set(value) {
            put("type", value)
        }

    // The thumbnail URL of a video file (NewsDetailActivity)
    var thumb: String
        get() = if (has("thumb")) getString("thumb")!! else ""
        set(value) {
            put("thumb", value)
        }
}
