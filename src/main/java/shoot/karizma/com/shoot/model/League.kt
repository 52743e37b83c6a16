package shoot.karizma.com.shoot.model

/**
 * One entry of LeaguesData.leagues; missing keys read as "".
 */
class League(var ligue_id: String = "", var round_name: String = "")
