package shoot.karizma.com.shoot

import com.parse.ParseUser
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

/** Rows the chat tests make for themselves on the local backend (master key), and removed after. */
object ChatData {
    val made = mutableListOf<String>()

    fun user(id: String) = TestSupport.pointer("_User", id)

    /** Another user, made with the master key, with a device so that pushes to it are recorded. */
    fun otherUser(pseudo: String): String {
        val id = TestSupport.parse("POST", "users", JSONObject().put("username", "$pseudo@chat.local")
            .put("password", "shoot1234").put("pseudoName", pseudo).put("language", "English")).getString("objectId")
        TestSupport.parse("POST", "installations", JSONObject().put("installationId", UUID.randomUUID().toString())
            .put("deviceType", "android").put("userId", id).put("chatpushActivated", true))
        return id
    }

    fun create(className: String, body: JSONObject): String {
        val id = TestSupport.parse("POST", "classes/$className", body).getString("objectId")
        made.add("$className/$id")
        return id
    }

    fun get(className: String, id: String) = TestSupport.parse("GET", "classes/$className/$id")

    /** A room in the "Football" category (range 1); the name is the same in both languages. */
    fun room(name: String, isPublic: Boolean, members: List<String>, applicants: List<String> = listOf(), password: String? = null): String {
        val category = TestSupport.find("classes/ChatCategory", JSONObject().put("range", 1)).getJSONObject(0).getString("objectId")
        val lang = create("Language", JSONObject().put("en", name).put("ar", name))
        val body = JSONObject().put("type", TestSupport.pointer("ChatCategory", category)).put("name", TestSupport.pointer("Language", lang))
            .put("subName", TestSupport.pointer("Language", lang)).put("isPublic", isPublic).put("range", 9)
            .put("members", JSONArray(members.map { user(it) })).put("applicants", JSONArray(applicants.map { user(it) }))
            .put("blocks", JSONArray())
        if (password != null) body.put("password", password)
        return create("Chat", body)
    }

    fun message(room: String, sender: String, text: String): String = create("Comments", JSONObject().put("comment", text)
        .put("type", "text").put("url", "").put("thumbnail", "").put("duration", "").put("likes", JSONArray())
        .put("dislikes", JSONArray()).put("quotes", JSONArray()).put("sender", user(sender)).put("chat", TestSupport.pointer("Chat", room)))

    /** Removes what the test made (its rooms, names and messages), and the messages the app sent in its rooms. */
    fun cleanUp() {
        for (room in made.filter { it.startsWith("Chat/") }) {
            val sent = TestSupport.find("classes/Comments", JSONObject().put("chat", TestSupport.pointer("Chat", room.removePrefix("Chat/"))))
            for (i in 0 until sent.length()) TestSupport.parse("DELETE", "classes/Comments/" + sent.getJSONObject(i).getString("objectId"))
        }
        made.reversed().forEach { TestSupport.parse("DELETE", "classes/$it") }
        made.clear()
        ParseUser.logOut()
    }
}
