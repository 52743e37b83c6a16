/*
 * A read-only pair of nullable team_a and team_b strings.
 */
package shoot.karizma.com.shoot.model

class Clearances (
    val team_a: String?,
    val team_b: String?
)
