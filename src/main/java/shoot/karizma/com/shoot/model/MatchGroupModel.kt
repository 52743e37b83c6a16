/*
 * Describes one match through nullable fields: identifiers, schedule, team ids and names, scores,
 * status, venue, and nested objects for injuries, suspensions, officials, captains, events and
 * team stats. Only prediction is declared var, so it alone can be replaced after construction;
 * every other field is fixed.
 */
package shoot.karizma.com.shoot.model

/**
 * Scores, penalty scores, game minute and gameweek are strings, so callers must handle null and
 * parse them before any arithmetic.
 */
class MatchGroupModel(
        val match_id: String?,
        val date: String?,
        val time: String?,
        var prediction: Predictions?,
        val time_utc: String?,
        val team_a_id: String?,
        val team_a_current_name: String?,
        val team_b_id: String?,
        val team_b_current_name: String?,
        val status: String?,
        val gameweek: String?,
        val winner: String?,
        val score_a: String?,
        val score_b: String?,
        val score_pen_a: String?,
        val score_pen_b: String?,
        val game_minute: String?,
        val venue_id: String?,
        val venue_name: String?,
        val injuries: Injuries?,
        val suspensions: Suspensions?,
        val referees: Referees?,
        val coaches: Coaches?,
        val captains: Captains?,
        val man_of_the_match: ManOfTheMatch?,
        val events: EventsGroupModel?,
        val team_stats: TeamStats?,
        val team_a_name: String?,
        val team_b_name: String?,
        val competition_id: String?

)
