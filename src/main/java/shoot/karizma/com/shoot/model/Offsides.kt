/*
 * Holds one offsides value per side, team_a and team_b, as nullable strings.
 */
package shoot.karizma.com.shoot.model

class Offsides(
    val team_a: String?,
    val team_b: String?
)
