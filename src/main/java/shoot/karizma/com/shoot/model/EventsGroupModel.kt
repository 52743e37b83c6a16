/*
 * Carries the same event sections as Events but makes every one nullable, lineups and others
 * included, so a missing section is accepted; penalty_shootout stays reassignable.
 */
package shoot.karizma.com.shoot.model

class EventsGroupModel(val lineups: Lineups?,
                       val subs_on_bench: SubsOnBench?,
                       val goals: Goals?,
                       val assists: Assists?,
                       val bookings: Bookings?,
                       val substitutions: Substitutions?,
                       val others: Others?,
                       var penalty_shootout: PenaltyShootout?)
