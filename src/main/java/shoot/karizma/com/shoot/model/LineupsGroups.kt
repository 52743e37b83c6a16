/*
 * Wraps a nullable Event list, the same single field Lineups carries.
 */
package shoot.karizma.com.shoot.model

class LineupsGroups(
        val event: List<Event>?
)
