/*
 * Wraps a nullable list of Event objects, which may be absent entirely.
 */
package shoot.karizma.com.shoot.model

class Assists( val event:List<Event>?)
