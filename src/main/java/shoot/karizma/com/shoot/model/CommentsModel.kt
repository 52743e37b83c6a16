/*
 * Backs the Parse "Comments" class. Each property reads and writes one key of the same stored
 * object, so an assignment changes only this instance until the object is saved. When a key is
 * absent, the text getters return an empty string, the list getters return an empty list and the
 * pointer getters return null.
 */
package shoot.karizma.com.shoot.model

import android.graphics.Bitmap
import com.parse.ParseClassName
import com.parse.ParseObject
import com.parse.ParseUser

@ParseClassName("Comments")
class CommentsModel : ParseObject() {

    /**
     * Kept only on this instance; no key backs it, so it is neither saved nor fetched.
     */
    var bitmap: Bitmap? = null

    /**
     * Local like state ("[id]" tokens) that no row sets any more: likes and dislikes are saved in
     * the "likes" and "dislikes" lists. Never put, so never saved.
     */
    var isLiked = false
    var isDisliked = false
    var likes_user_ids = ""
    var dislikes_user_ids = ""

    var type: String
        get() = if (has("type")) getString("type")!! else ""
        set(value) {
            put("type", value)
        }

    var comment: String
        get() = if (has("comment")) getString("comment")!! else ""
        set(value) {
            put("comment", value)
        }

    /**
     * A sender must be stored: when the key is absent, casting the null result to UserModel
     * throws.
     */
    var sender: UserModel
        get() = getParseUser("sender") as UserModel
        set(value) {
            put("sender", value)
        }

    /**
     * Reads null only when the key is absent; assigning null throws at the !! instead of clearing
     * the key. News and chat below behave the same.
     */
    var quote : CommentsModel?
        get() = if (has("quote")){
            getParseObject("quote") as CommentsModel}
        else{
            null
        }
        set(value) {
            put("quote", value!!)
        }

    var news : NewsModel?
        get() = if (has("news")){
            getParseObject("news") as NewsModel}
        else{
            null
        }
        set(value) {
            put("news", value!!)
        }

    var chat: ChatModel?
        get() = if (has("chat")){
        getParseObject("chat") as ChatModel}
        else{
            null
        }
        set(value) {
            put("chat", value!!)
        }

    var match_id: String
        get() = if (has("match_id")) getString("match_id")!! else ""
        set(value) {
            put("match_id", value)
        }

    var url: String
        get() =if (has("url")) getString("url")!! else ""
        set(value) {
            put("url", value)
        }

    var duration: String
        get() =if (has("duration")) getString("duration")!! else ""
        set(value) {
            put("duration", value)
        }

    /**
     * A missing key yields a new empty list that is not stored in the object, so changes to it are
     * lost unless it is assigned back through the setter. Dislikes and quotes behave the same.
     */
    var likes: MutableList<String>
        get() =if (get("likes") != null) getList<String>("likes")!! else ArrayList<String>()
        set(value) {
            put("likes", value)
        }

    var dislikes: MutableList<String>
        get() =if (get("dislikes") != null) getList<String>("dislikes")!! else ArrayList<String>()
        set(value) {
            put("dislikes", value)
        }

    var quotes: MutableList<String>
        get() =if (get("quotes") != null) getList<String>("quotes")!! else ArrayList<String>()
        set(value) {
            put("quotes", value)
        }

    var thumbnail: String
        get() = if (has("thumbnail")) getString("thumbnail")!! else ""
        set(value) {
            put("thumbnail", value)
        }

}
