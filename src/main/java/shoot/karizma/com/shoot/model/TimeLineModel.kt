/*
 * One mutable entry that pairs an Event with its team name and an optional assist.
 */
package shoot.karizma.com.shoot.model

class TimeLineModel (
        var team: String?,
        var event: Event?,
        var assist: String?
)
