/*
 * Describes one season with its dates, a rounds list that cannot be null, and its goalscorers.
 */
package shoot.karizma.com.shoot.model

class SeasonModel (var season_id:String?, var title:String?,
                   var original_name:String?, var start_date:String?, var end_date:String?,
                   var last_updated: String?, var rounds: MutableList<RoundsModel>, var goalscorers: Goalscorers?)
