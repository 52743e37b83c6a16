/*
 * Wraps the list of goal events, and the list itself may be null.
 */
package shoot.karizma.com.shoot.model

class Goals(val event: List<Event>?)
