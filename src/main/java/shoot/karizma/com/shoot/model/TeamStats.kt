/*
 * Groups one match's team statistics by category. Each category holds a TeamABStats pair for both
 * sides, and any category may be null.
 */
package shoot.karizma.com.shoot.model

class TeamStats  (

	val corners: TeamABStats?,
	val crosses: TeamABStats?,
	val fouls: TeamABStats?,
	val offsides: TeamABStats?,
	val passes: TeamABStats?,
	val passes_completed: TeamABStats?,
	val possession: TeamABStats?,
	val saves: TeamABStats?,
	val shots_on_target: TeamABStats?,
	val shots_total: TeamABStats?,
	val yellow_cards: TeamABStats?,
	val red_cards: TeamABStats?
)
