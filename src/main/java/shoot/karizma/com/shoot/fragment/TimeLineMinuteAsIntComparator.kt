/*
 * Orders timeline entries by their event's game minute after toInt, comparing the integers.
 */
package shoot.karizma.com.shoot.fragment

import shoot.karizma.com.shoot.model.TimeLineModel

class TimeLineMinuteAsIntComparator<T> : Comparator<T> {
    /**
     * Throws if an argument isn't a TimeLineModel or its event or minute is null.
     */
    override fun compare(a: T, b: T): Int = compareValues(TimeLineModel::class.java.cast(a).event!!.game_minute!!.toInt(), TimeLineModel::class.java.cast(b).event!!.game_minute!!.toInt())
}
