/*
 * Wraps a Parse News row, with each property reading and writing one string key. Optional fields
 * check has() and fall back to null, an empty list or a blank FileModel, while title, nbViews and
 * comments skip that check. Setters only put values, and saving is left to callers.
 */
package shoot.karizma.com.shoot.model

import com.parse.ParseClassName
import com.parse.ParseObject

@ParseClassName("News")
class NewsModel : ParseObject() {

    /**
     * Read with no has() check, so a row without a title makes this cast fail.
     */
    var title: LanguageModel
        get() = get("title") as LanguageModel
        set(value) {
            put("title", value)
        }

    var content: LanguageModel?
        get() {
            return if (has("content")) get("content") as LanguageModel else null
        }
        set(value) {
            // The !! makes null throw, so these setters can fill an optional field but not clear
            // it.
            put("content", value!!)
        }
    var contentHtml: LanguageModel?
        get() {
            return if (has("contentHtml")) get("contentHtml") as LanguageModel else null
        }
        set(value) {
            put("contentHtml", value!!)
        }

    var video: FileModel
        get() {
            // An absent video yields a new FileModel that is never stored on the row.
            return if (has("video")) getParseObject("video") as FileModel else FileModel()
        }
        set(value) {
            put("video", value)
        }

    /**
     * Stored under the key thumbnails, not thumbnail.
     */
    var thumbnail: List<FileModel>
        get() {
            return if (has("thumbnails")) getList<FileModel>("thumbnails")!! else ArrayList()
        }
        set(value) {
            put("thumbnails", value)
        }

    var source: Source?
        get() {
            return if (has("source")) getParseObject("source") as Source else null
        }
        set(value) {
            put("source", value!!)
        }

    var tags: List<TagsModel>
        get() {
            return if (has("tags")) getList<TagsModel>("tags")!! else ArrayList()
        }
        set(value) {
            put("tags", value)
        }

    var nbViews: Number
        get() {
            return getNumber("nbViews")!!
        }
        set(value) {
            put("nbViews", value)
        }

    var sourceShoot : Boolean
    get() {
        return getBoolean("sourceShoot")
    }     set(value) {

       put("sourceShoot", value);
    }

    var likes: MutableList<String>
        get() {
            // An absent key yields a detached list, so adding likes to it stores nothing until it
            // is assigned back.
            return if (has("likes")) getList<String>("likes")!! else ArrayList()
        }
        set(value) {
            put("likes", value)
        }

    var comments: Number
        get() {
            return getNumber("comments")!!
        }
        set(value) {
            put("comments", value)
        }

    var category: NewsCategory?
        get() {
            return if (has("category")) getParseObject("category") as NewsCategory else null
        }
        set(value) {
            put("category", value!!)
        }


}
