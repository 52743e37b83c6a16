/*
 * Holds each side's passing percentage as text, so callers must parse and null-check it.
 */
package shoot.karizma.com.shoot.model

class PassingPercentage(
    val team_a: String?,
    val team_b: String?
)
