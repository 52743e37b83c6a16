/*
 * A Parse object of class Chat that exposes its stored keys as typed Kotlin properties. Each
 * setter puts the value under the key of the same name, and each getter reads or casts it back.
 */
package shoot.karizma.com.shoot.model

import com.parse.ParseClassName
import com.parse.ParseObject

@ParseClassName("Chat")
class ChatModel : ParseObject() {

    var type: ChatCategoryModel
        get() = get("type") as ChatCategoryModel
        set(value) {
            put("type", value)
        }

    var password: String
        get() {
            // An unset password falls back to an empty string instead of null.
            if (has("password"))
                return getString("password")!!
            return ""
        }
        set(value) {
            put("password", value)
        }

    /**
     * getBoolean yields false for an unset key, so a chat without isPublic reads as not public.
     */
    var isPublic: Boolean
        get() = getBoolean("isPublic")
        set(value) {
            put("isPublic", value)
        }

    /**
     * The !! makes range, members, applicants and blocks throw when their key is unset.
     */
    var range: Number
        get() = getNumber("range")!!
        set(value) {
            put("range", value)
        }

    var name: LanguageModel
        get() = get("name") as LanguageModel
        set(value) {
            put("name", value)
        }

    var subName: LanguageModel
        get() = get("subName") as LanguageModel
        set(value) {
            put("subName", value)
        }

    var members: List<UserModel>
        get() = getList<UserModel>("members")!!
        set(value) {
            put("members", value)
        }

    var applicants: List<UserModel>
        get() = getList<UserModel>("applicants")!!
        set(value) {
            put("applicants", value)
        }

    var blocks: List<String>
        get() = getList<String>("blocks")!!
        set(value) {
            put("blocks", value)
        }

    var avatar: FileModel
        get() {
            // When unset, this returns a new FileModel instead of null, and that object is not put
            // back on the chat.
            if (has("avatar"))
                return getParseObject("avatar") as FileModel
            return FileModel()
        }
        set(value) {
            put("avatar", value)
        }

}
