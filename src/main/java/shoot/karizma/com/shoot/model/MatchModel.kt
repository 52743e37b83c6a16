/*
 * Holds one football match as plain mutable fields: ids, names, scores and status as nullable
 * strings, plus nested objects for predictions, injuries, officials, events and stats. Nothing is
 * checked or parsed here, so a score stays text.
 */
package shoot.karizma.com.shoot.model

/**
 * All thirty constructor parameters are nullable and positional, so callers must keep this exact
 * order unless they use named arguments.
 */
class MatchModel(
    var match_id: String?,
    var date: String?,
    var time: String?,
    var prediction: Predictions?,
    var time_utc: String?,
    var team_a_id: String?,
    var team_a_current_name: String?,
    var team_b_id: String?,
    var team_b_current_name: String?,
    var status: String?,
    var gameweek: String?,
    var winner: String?,
    var score_a: String?,
    var score_b: String?,
    var score_pen_a: String?,
    var score_pen_b: String?,
    var game_minute: String?,
    var venue_id: String?,
    var venue_name: String?,
    var injuries: Injuries?,
    var suspensions: Suspensions?,
    var referees: Referees?,
    var coaches: Coaches?,
    var captains: Captains?,
    var man_of_the_match: ManOfTheMatch?,
    var events: Events?,
    var team_stats: TeamStats?,
    var team_a_name: String?,
    var team_b_name: String?,
    var competition_id: String?) {
    // Keys of the matches under DataModel.data (PredictionsDetailsActivity.getHistory)
    var match_date: String? = null
    var utc_time: String? = null
}
