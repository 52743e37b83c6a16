/*
 * Parse object storing a name, an image and an optional URL, each read and written by string key.
 */
package shoot.karizma.com.shoot.model

import com.parse.ParseClassName
import com.parse.ParseObject

@ParseClassName("Source")
class Source : ParseObject() {

    fun getName(): LanguageModel {
        // Throws if name is absent or not a LanguageModel, since the cast is non-null.
        return get("name") as LanguageModel
    }

    fun setName(name: LanguageModel) {
        put("name", name)
    }

    var image: FileModel
        get() = if (has("image")) getParseObject("image") as FileModel else FileModel()
        set(image) {
            put("image", image)
        }

    fun getUrl(): String? {
        return if (has("url")) getString("url") else null
    }

    fun setUrl(url: String?) {
        // A null url throws here before anything is stored.
        put("url", url!!)
    }
}
