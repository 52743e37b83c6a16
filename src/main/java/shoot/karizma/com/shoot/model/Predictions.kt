/*
 * Stores one match's prediction votes as a Parse object of class Predictions, with a match_id and
 * one user list for each outcome. When a key is absent, the getters return an empty string or a
 * new empty list, so reads never give null. Votes are added with addUnique and removed by index.
 * Removal changes the list, then assigns it back so the setter puts it on the object.
 */
package shoot.karizma.com.shoot.model

import com.parse.ParseClassName
import com.parse.ParseObject

@ParseClassName("Predictions")
class Predictions: ParseObject(){

    var match_id:String
        get() : String = if (has("match_id")) getString("match_id")!! else ""
        set(type: String) = put("match_id", type)

    /**
     * The empty fallback list is not stored, so adding to it without assigning it back leaves the
     * object unchanged.
     */
    var team_a_wins:MutableList<UserModel>
        get() : MutableList<UserModel> = if (has("team_a_wins")) getList<UserModel>("team_a_wins")!! else ArrayList<UserModel>()
        set(value: MutableList<UserModel>) = put("team_a_wins", value)

    var team_b_wins:MutableList<UserModel>
        get() : MutableList<UserModel> = if (has("team_b_wins")) getList<UserModel>("team_b_wins")!! else ArrayList<UserModel>()
        set(value: MutableList<UserModel>) = put("team_b_wins", value)

    var draws:MutableList<UserModel>
        get() : MutableList<UserModel> = if (has("draws")) getList<UserModel>("draws")!! else ArrayList<UserModel>()
        set(value: MutableList<UserModel>) = put("draws", value)

    // Vote helpers of PredictionsDetailsActivity.saveprediction; addUnique keeps one entry per user.
    fun add_team_a_wins(user: UserModel) = addUnique("team_a_wins", user)

    fun add_team_b_wins(user: UserModel) = addUnique("team_b_wins", user)

    fun add_draw(user: UserModel) = addUnique("draws", user)

    /**
     * Removes the vote at index from team_a_wins (list 1), team_b_wins (2) or draws (3).
     */
    fun deleteElementpredictionsAtIndexTeamBandDraws(index: Int, list: Int) {
        // A list code other than 1, 2 or 3 does nothing, and an index outside the chosen list
        // makes removeAt throw.
        when (list) {
            1 -> team_a_wins = team_a_wins.apply { removeAt(index) }
            2 -> team_b_wins = team_b_wins.apply { removeAt(index) }
            3 -> draws = draws.apply { removeAt(index) }
        }
    }
}
