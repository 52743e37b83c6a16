package shoot.karizma.com.shoot.activity

import android.app.Activity
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import shoot.karizma.com.shoot.TestSupport

/** What the getting-in tests share: users of their own on the local backend, and forgetting the screens started so far. */
object GettingIn {
    const val PASSWORD = "shoot1234"

    class User(val id: String, val email: String, val pseudo: String)

    /** A user of this test's own, made on the server with the master key (blocked if asked). */
    fun newUser(blocked: Boolean = false): User {
        val s = TestSupport.unique()
        val email = "in-$s@shoot.local"
        val made = TestSupport.parse("POST", "users", JSONObject().put("username", email).put("email", email)
                .put("password", PASSWORD).put("pseudoName", "in$s").put("fullName", "In $s"))
        val id = made.getString("objectId")
        if (blocked) TestSupport.parse("PUT", "users/$id", JSONObject().put("isBlocked", true))
        return User(id, email, "in$s")
    }

    /** Forgets the screens started so far (Robolectric keeps one list of them for the whole app). */
    fun forgetStarted(activity: Activity) {
        while (shadowOf(activity).nextStartedActivity != null) Unit
    }
}
