/*
 * Groups a match's event sections by kind; lineups and others must be present, while every other
 * section may be null.
 */
package shoot.karizma.com.shoot.model

class Events(val lineups: Lineups,
             val subs_on_bench: SubsOnBench?,
             val goals: Goals?,
             val assists: Assists?,
             val bookings: Bookings?,
             val substitutions: Substitutions?,
             val others: Others,
             var penalty_shootout: PenaltyShootout?)
