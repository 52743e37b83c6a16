/*
 * Orders timeline entries by their event's game minute unconverted, using its natural ordering.
 */
package shoot.karizma.com.shoot.fragment

import shoot.karizma.com.shoot.model.TimeLineModel

class TimeLineMinuteAsTextComparator<T> : Comparator<T> {
    /**
     * A null event or minute throws instead of sorting.
     */
    override fun compare(a: T, b: T): Int = compareValues(TimeLineModel::class.java.cast(a).event!!.game_minute!!, TimeLineModel::class.java.cast(b).event!!.game_minute!!)
}
