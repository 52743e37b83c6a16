/*
 * Orders timeline entries by event game minute, where compareValues puts a null minute first.
 */
package shoot.karizma.com.shoot.fragment

import shoot.karizma.com.shoot.model.TimeLineModel

class TimeLineMinuteNullsFirstComparator<T> : Comparator<T> {
    /**
     * Only the minute may be null; a null event still throws.
     */
    override fun compare(a: T, b: T): Int = compareValues(TimeLineModel::class.java.cast(a).event!!.game_minute, TimeLineModel::class.java.cast(b).event!!.game_minute)
}
