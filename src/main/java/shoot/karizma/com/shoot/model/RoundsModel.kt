/*
 * Describes one competition round, with its dates and current gameweek, and holds its matches,
 * playoffs, totals and groups in nullable, mutable fields.
 */
package shoot.karizma.com.shoot.model

class RoundsModel(var round_id:String?, var name:String?, var start_date:String?, var end_date:String?,
                  var type:String?, var current_gameweek:String?, var last_updated: String?, var match: MutableList<MatchModel>?,
                  var playoff: MutableList<PlayOffModel>?,
                  var total: Total?, var group: MutableList<GroupModel>?){
}
