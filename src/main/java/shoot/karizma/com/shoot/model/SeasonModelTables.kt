/*
 * Holds the same season fields without goalscorers, and here the rounds list may be null.
 */
package shoot.karizma.com.shoot.model

class SeasonModelTables (var season_id:String?, var title:String?,
                         var original_name:String?, var start_date:String?, var end_date:String?,
                         var last_updated: String?, var rounds: MutableList<RoundsModel>?)
    {
}
