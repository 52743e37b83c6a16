/*
 * Wraps a nullable list of Event entries whose reference can be reassigned after construction.
 */
package shoot.karizma.com.shoot.model

class PenaltyShootout(
    var event:List<Event>?
)
