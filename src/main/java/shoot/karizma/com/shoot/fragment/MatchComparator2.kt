package shoot.karizma.com.shoot.fragment

import java.util.Comparator

import shoot.karizma.com.shoot.model.MatchModel

/**
 * Same ordering as MatchComparator1: date ascending, nulls first, MatchModel only.
 */
class MatchComparator2<T> : Comparator<T> {
    override fun compare(first: T, second: T): Int =
            compareValues((first as MatchModel).date as Comparable<*>?, (second as MatchModel).date as Comparable<*>?)
}
