/*
 * Wraps the Parse user record so that profile fields, favourites and followed matches read and
 * write as typed Kotlin properties. Each getter first checks has for its key. If the key is
 * absent, it falls back to an empty string, zero, an empty list or a new FileModel, so callers
 * never handle a missing key. Each setter only calls put, so a change stays on this object until
 * it is saved.
 */
package shoot.karizma.com.shoot.model

import com.parse.ParseClassName
import com.parse.ParseUser
import java.io.Serializable

/**
 * Binds this subclass to Parse's built-in user class, so Parse can hand back users as UserModel
 * instances.
 */
@ParseClassName("_User")
class UserModel : ParseUser() , Serializable {

    /**
     * The !! asserts that a present key reads back as a non-null string.
     */
    var fullName: String
        get() = if (has("fullName")) getString("fullName")!! else ""
        set(value) {
            put("fullName", value)
        }
    var pseudoName: String
        get() = if (has("pseudoName")) getString("pseudoName")!! else ""
        set(value) {
            put("pseudoName", value)
        }
    var country: String
        get() = if (has("country")) getString("country")!! else ""
        set(value) {
            put("country", value)
        }
    var language: String
        get() = if (has("language")) getString("language")!! else ""
        set(value) {
            put("language", value)
        }
    /**
     * Blocked status is stored as a string, not a Boolean, and an unset key reads as the empty
     * string.
     */
    var isBlocked: String
        get() = if (has("isBlocked")) getString("isBlocked")!! else ""
        set(value) {
            put("isBlocked", value)
        }
    /**
     * An unset score reads as 0.
     */
    var points: Int
        get() = if (has("points")) getInt("points") else 0
        set(value) {
            put("points", value)
        }

    /**
     * A missing avatar yields a new, unsaved FileModel rather than null. A stored object is cast
     * to FileModel, and the cast throws if it is another class.
     */
    var avatar: FileModel
        get() = if (has("avatar")) getParseObject("avatar") as FileModel else FileModel()
        set(value) {
            put("avatar", value)
        }
    var favTeams: List<String>
        get() = if (has("favTeams")) getList("favTeams")!! else ArrayList()
        set(values) {
            put("favTeams", values)
        }
    var favPlayers: List<String>
        get() = if (has("favPlayers")) getList("favPlayers")!! else ArrayList()
        set(values) {
            put("favPlayers", values)
        }
    /**
     * The default list is built fresh on each read and never put back. Adding to it therefore
     * changes nothing stored until the list is assigned through the setter.
     */
    var favCompetitions: MutableList<String>
        get() = if (has("favCompetitions")) getList("favCompetitions")!! else ArrayList()
        set(values) {
            put("favCompetitions", values)
        }
    var followedMatches: List<String>
        get() = if (has("followedMatches")) getList("followedMatches")!! else ArrayList()
        set(values) {
            put("followedMatches", values)
        }
    var favTeamsDetails: List<HashMap<Any, Any>>
        get() = if (has("favTeamsDetails")) getList("favTeamsDetails")!! else ArrayList()
        set(values) {
            put("favTeamsDetails", values)
        }
    var favPlayersDetails: List<HashMap<Any, Any>>
        get() = if (has("favPlayersDetails")) getList("favPlayersDetails")!! else ArrayList()
        set(values) {
            put("favPlayersDetails", values)
        }
    var favCompetitionsDetails: List<HashMap<Any, Any>>
        get() = if (has("favCompetitionsDetails")) getList("favCompetitionsDetails")!! else ArrayList()
        set(values) {
            put("favCompetitionsDetails", values)
        }
    /**
     * This property reads and writes the followedMatchesDetails key, to match followedMatches
     * above.
     */
    var favMatchesDetails: List<HashMap<Any, Any>>
        get() = if (has("followedMatchesDetails")) getList("followedMatchesDetails")!! else ArrayList()
        set(values) {
            put("followedMatchesDetails", values)
        }
}
