/*
 * Pairs two nullable strings, one per side: team_a and team_b.
 */
package shoot.karizma.com.shoot.model

class LongBalls(
        val team_a: String?,
        val team_b: String?
)
