package shoot.karizma.com.shoot.model

/**
 * Labels one set of team A/B statistics; both properties are mutable and nullable.
 */
class StatsModel(var title: String?, var stats: TeamABStats?)
