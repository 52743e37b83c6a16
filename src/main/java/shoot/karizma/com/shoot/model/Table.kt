/*
 * Holds one row of a standings table: a team's position, identity, match results, goals, points,
 * zone and prev_season. Every figure is kept as a non-null String, including counts and points.
 * Callers must therefore convert values before doing any arithmetic or numeric sorting.
 */
package shoot.karizma.com.shoot.model

class Table (val position: String,
             val team_id: String,
             val current_team_name: String,
             val short_name: String,
             val original_team_name: String,
             val matches_total: String,
             val matches_won: String,
             val matches_draw: String,
             val matches_lost: String,
             val score_for: String,
             val score_against: String,
             val score_difference: String,
             val points: String,
             val zone: String,
             val prev_season: String
) {
}
