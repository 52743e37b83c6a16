/*
 * Maps a Parse object of class Push that links a notification to a title, user, news item, chat or
 * match id, with numeric type and subType fields. When a key is missing, the getters return null,
 * or an empty match_id.
 */
package shoot.karizma.com.shoot.model

import com.parse.ParseClassName
import com.parse.ParseObject

@ParseClassName("Push")
class PushModel: ParseObject(){

    /**
     * Each nullable setter force-unwraps its value, so assigning null throws rather than clearing
     * the key.
     */
    var title:LanguageModel?
        get() : LanguageModel? = if (has("title")) get("title") as LanguageModel else null
        set(title: LanguageModel?) = put("title", title!!)

    var user: UserModel?
        get() : UserModel? = if (has("user")) get("user") as UserModel else null
        set(user: UserModel?) = put("user", user!!)

    var news: NewsModel?
        get() : NewsModel? = if (has("news")) get("news") as NewsModel else null
        set(news: NewsModel?) = put("news", news!!)

    var match_id:String
        get() : String = if (has("match_id")) getString("match_id")!! else ""
        set(match_id: String) = put("match_id", match_id)

    var chat:ChatModel?
        get() : ChatModel? = if (has("chat")) get("chat") as ChatModel else null
        set(chat: ChatModel?) = put("chat", chat!!)

    /**
     * type and subType are read with getNumber, so callers get a Number and must convert it
     * themselves.
     */
    var type:Number?
        get() : Number? = if (has("type")) getNumber("type") else null
        set(type: Number?) = put("type", type!!)

    var subType:Number?
        get() : Number? = if (has("subType")) getNumber("subType") else null
        set(subtype: Number?) = put("subType", subtype!!)

}
