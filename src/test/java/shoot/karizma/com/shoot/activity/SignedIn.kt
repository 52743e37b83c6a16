package shoot.karizma.com.shoot.activity

import com.parse.ParseInstallation
import com.parse.ParseUser
import org.json.JSONObject
import shoot.karizma.com.shoot.TestSupport

/** A fresh user of the tests' own (unique e-mail, and a unique pseudo-name unless fields give one), signed in as the app's sign-in leaves it. */
object SignedIn {
    fun newUser(fields: JSONObject = JSONObject()): ParseUser {
        val name = "u" + System.nanoTime().toString(36)
        TestSupport.parse("POST", "users", fields.put("username", "$name@shoot.local").put("email", "$name@shoot.local")
            .put("password", "shoot1234").put("pseudoName", fields.optString("pseudoName", name)).put("fullName", "Test $name")
            .put("country", "Tunisia").put("language", "English").put("points", 7))
        val user = ParseUser.logIn("$name@shoot.local", "shoot1234")
        ParseInstallation.getCurrentInstallation().apply { put("userId", user.objectId); save() }
        return user
    }

    fun installation(): JSONObject =
        TestSupport.find("installations", JSONObject().put("installationId", ParseInstallation.getCurrentInstallation().installationId)).getJSONObject(0)

    fun user(id: String): JSONObject = TestSupport.parse("GET", "users/$id")

    /** The id of the first seeded row of a class that matches where (ids differ with each seeding). */
    fun seeded(type: String, where: JSONObject = JSONObject()): String =
        TestSupport.find("classes/$type", where, "&order=createdAt&limit=1").getJSONObject(0).getString("objectId")
}
