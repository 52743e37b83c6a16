/*
 * Pairs a team with its player list, and either one may be null.
 */
package shoot.karizma.com.shoot.model

class TeamPlayersModel(
        var team: Team?,
        var players: List<People>?
)
