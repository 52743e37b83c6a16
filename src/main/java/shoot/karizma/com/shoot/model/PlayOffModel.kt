/*
 * Groups a playoff's id, type, two scores, winner_team_id and its MatchModel list, all mutable and
 * nullable.
 */
package shoot.karizma.com.shoot.model

class PlayOffModel(
    var playoff_id:String?,
    var type:String?,
    var playoff_score_a:String?,
    var playoff_score_b:String?,
    var winner_team_id:String?,
    var match:List<MatchModel>?
)
