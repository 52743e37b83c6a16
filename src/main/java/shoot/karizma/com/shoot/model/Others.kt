/*
 * Wraps an optional list of Event entries; the list itself may be null.
 */
package shoot.karizma.com.shoot.model

class Others(
    val event: List<Event>?

)
