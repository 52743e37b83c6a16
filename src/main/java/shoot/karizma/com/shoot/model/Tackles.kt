/*
 * Holds one nullable string value for each side, team_a and team_b.
 */
package shoot.karizma.com.shoot.model

class Tackles(
        val team_a: String?,
        val team_b: String?
)
