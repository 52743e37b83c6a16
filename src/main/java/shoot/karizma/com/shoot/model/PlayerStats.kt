/*
 * Wraps a list of Player rows; the list may be null or empty.
 */
package shoot.karizma.com.shoot.model

class PlayerStats(
    val player: List<Player>?
)
