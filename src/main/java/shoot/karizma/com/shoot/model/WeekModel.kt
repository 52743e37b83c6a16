/*
 * Groups a week label with its nullable list of MatchModel entries.
 */
package shoot.karizma.com.shoot.model

class WeekModel(
var week: String?,
var matches: List<MatchModel>?
)
