/*
 * Pairs the passes figures of team_a and team_b, each kept as nullable text.
 */
package shoot.karizma.com.shoot.model

class Passes(
    val team_a: String?,
    val team_b: String?
)
