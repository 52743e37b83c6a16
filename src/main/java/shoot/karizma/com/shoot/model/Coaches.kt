/*
 * Wraps a nullable, read-only list of Coach entries.
 */
package shoot.karizma.com.shoot.model

class Coaches(
    val coach: List<Coach>?
)
