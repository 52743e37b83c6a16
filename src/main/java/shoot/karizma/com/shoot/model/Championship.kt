/*
 * Holds one competition record with a single season, its match list and a winner. Every field is a
 * nullable var, and the class is Serializable.
 */
package shoot.karizma.com.shoot.model

import java.io.Serializable

class Championship(
    var competition_id: String?,
    var name: String?,
    var format: String?,
    var area_id: String?,
    var season: SeasonModel?,
    var type: String?,
    var teamtype: String?,
    var competition_name: String?,
    var competition_area_id: String?,
    var area_name: String?,
    var season_id: String?,
    var season_title: String?,
    var round_id: String?,
    var parent_area_id: String?,
    var match: MutableList<MatchModel>?,
    var winner: Winner?,
    var title: String?
): Serializable
