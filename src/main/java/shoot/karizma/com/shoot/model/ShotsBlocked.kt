package shoot.karizma.com.shoot.model

/**
 * Blocked shot values for team_a and team_b, kept as nullable text.
 */
class ShotsBlocked(val team_a: String?, val team_b: String?)
