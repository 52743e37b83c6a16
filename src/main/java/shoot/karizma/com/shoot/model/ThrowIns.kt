/*
 * Holds throw-in values for team A and team B as nullable strings.
 */
package shoot.karizma.com.shoot.model

class ThrowIns  (

	val team_a: String?,
	val team_b: String?
)
