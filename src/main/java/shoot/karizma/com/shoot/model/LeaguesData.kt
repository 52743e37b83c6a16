package shoot.karizma.com.shoot.model

/**
 * The "data" part of a DataModel answer: leagues with their round names, and matches.
 */
class LeaguesData(var leagues: List<League?>? = null, var matches: List<MatchModel?>? = null)
