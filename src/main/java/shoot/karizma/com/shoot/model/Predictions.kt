package shoot.karizma.com.shoot.model

import com.parse.ParseClassName
import com.parse.ParseObject

@ParseClassName("Predictions")
class Predictions: ParseObject(){

    /**
     * Returns an empty string when the field is absent.
     */
    var match_id:String
        get() : String = if (has("match_id")) getString("match_id")!! else ""
        set(type: String) = put("match_id", type)

    /**
     * When absent, a new list is returned that is not stored, so adding to it saves nothing;
     * assign through the setter.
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
}
