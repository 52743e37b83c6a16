package shoot.karizma.com.shoot.model

import com.parse.ParseClassName
import com.parse.ParseObject

/**
 * Stored under the Parse class name "Files", not the Kotlin class name.
 */
@ParseClassName("Files")
class FileModel : ParseObject() {

    /**
     * An absent key reads as an empty string; !! throws if getString returns null for a present
     * key.
     */
    fun getSmall() = if (has("small")) getString("small")!! else ""

    fun setSmall(value: String) {
        put("small", value)
    }


    fun getMedium() = if (has("medium")) getString("medium")!! else ""

    fun setMedium(value: String) {
        put("medium", value)
    }

    fun getLarge() = if (has("large")) getString("large")!! else ""

    fun setLarge(value: String) {
        put("large", value)
    }


    fun getType() = if (has("type")) getString("type")!! else ""

    fun setType(value: String) {
        put("type", value)
    }
}
