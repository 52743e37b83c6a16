/*
 * Describes a team with nullable, mutable fields: its people, related teams, extra details, and
 * last and next matches. Marking it Serializable lets a whole instance, including everything
 * nested in it, be written out and passed around. Every field may be null.
 */
package shoot.karizma.com.shoot.model

import java.io.Serializable

class Team(
        var current_team_name: String?,
        var team_id: String?,

        var people: List<People>?,
        var short_name: String?,

        var tla_name: String?,
        var type: String?,
        var gender: String?,
        var status: String?,

        var area_id: String?,
        var area_name: String?,
        var last_updated: String?,

        var related_team: List<Team>?,

        var team_extra: TeamExtra?,
        var last_matches: Match?,
        var next_matches: Match?)
    : Serializable
