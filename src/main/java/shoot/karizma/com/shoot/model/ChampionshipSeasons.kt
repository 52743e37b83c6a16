/*
 * Uses the same competition fields as Championship, but season holds a list of seasons, and there
 * is no winner or title.
 */
package shoot.karizma.com.shoot.model

import java.io.Serializable

/**
 * Null stands for a field that is absent.
 */
class ChampionshipSeasons(
    var competition_id: String?,
    var name: String?,
    var format: String?,
    var area_id: String?,
    var season: MutableList<SeasonModel>?,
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
): Serializable
