/*
 * Stores one user's predicted score for a match as a Parse object of class ScorePrediction, with
 * both scores kept as strings.
 */
package shoot.karizma.com.shoot.model

import com.parse.ParseClassName
import com.parse.ParseObject

@ParseClassName("ScorePrediction")
class ScorePrediction: ParseObject() {

    /**
     * These getters have no fallback, so a missing key makes the !! throw, and user is cast from
     * getParseUser.
     */
    var match_id:String
        get() : String = getString("match_id")!!
        set(type: String) = put("match_id" , type)

    var score_a:String
        get() : String = getString("score_a")!!
       set(type: String) = put("score_a" , type)

    var score_b:String
        get() : String = getString("score_b")!!
        set(type: String) = put("score_b" , type)

    var user:UserModel
        get() : UserModel = getParseUser("user") as UserModel
        set(user: UserModel) = put("user" , user)

}
