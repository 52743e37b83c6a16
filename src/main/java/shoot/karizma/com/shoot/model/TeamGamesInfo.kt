/*
 * Records a team's match totals and goal counts, each as a non-null String.
 */
package shoot.karizma.com.shoot.model

class TeamGamesInfo(
        val matches: String,
        val wins: String,
        val draws: String,
        val losses: String,
        val goals_for: String,
        val goals_against: String
)
