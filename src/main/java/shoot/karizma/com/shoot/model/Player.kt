/*
 * Carries one player's identity and per-player tallies such as goals, cards, clean sheets and
 * minutes_played. Every value, counts included, is a nullable String, so arithmetic needs parsing
 * and a fallback for null or non-numeric text.
 */
package shoot.karizma.com.shoot.model

/**
 * A plain class rather than a data class, so equality is by reference, unlike People.
 */
class Player(
    val player_id: String?,
    val firstname: String?,
    val lastname: String?,
    val matchname: String?,
    val common_name: String?,
    val nationality: String?,
    val position: String?,
    val shirtnumber: String?,
    val team_id: String?,
    val team: String?,
    val yellow_cards: String?,
    val red_cards: String?,
    val yellow_red_cards: String?,
    val goals: String?,
    val assists: String?,
    val penalty_save: String?,
    val own_goals: String?,
    val penalty_miss: String?,
    val penalty_goals: String?,
    val clean_sheet: String?,
    val single_goal_against: String?,
    val goals_against: String?,
    val win: String?,
    val minutes_played: String?
)
