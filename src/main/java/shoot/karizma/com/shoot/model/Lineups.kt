/*
 * Holds a nullable list of Event values, so null differs from empty.
 */
package shoot.karizma.com.shoot.model

class Lineups(
        val event: List<Event>?
)
