/*
 * Competition record whose season uses SeasonModelTables. Unlike the other two competition
 * classes, it has no winner or title and is not Serializable.
 */
package shoot.karizma.com.shoot.model

class ChampionshipTables(
    var competition_id: String?,
    var name: String?,
    var format: String?,
    var area_id: String?,
    var season: SeasonModelTables?,
    var type: String?,
    var teamtype: String?,
    var competition_name: String?,
    var competition_area_id: String?,
    var area_name: String?,
    var season_id: String?,
    var season_title: String?,
    var round_id: String?,
    var parent_area_id: String?,
    var match: MutableList<MatchModel>?
)
