/*
 * Pairs completed-passes figures for team_a and team_b as nullable strings, not numbers.
 */
package shoot.karizma.com.shoot.model

class PassesCompleted(
    val team_a: String?,
    val team_b: String?
)
