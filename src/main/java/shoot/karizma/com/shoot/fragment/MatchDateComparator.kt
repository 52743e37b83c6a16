/*
 * Sorts MatchModel items by date via compareValues, which puts null dates first; any other type
 * fails the cast.
 */
package shoot.karizma.com.shoot.fragment

import java.util.Comparator

import shoot.karizma.com.shoot.model.MatchModel

class MatchDateComparator<T> : Comparator<T> {
    override fun compare(first: T, second: T): Int =
            compareValues((first as MatchModel).date as Comparable<*>?, (second as MatchModel).date as Comparable<*>?)
}
