/*
 * Holds yellow card values for team A and team B as nullable strings.
 */
package shoot.karizma.com.shoot.model

class YellowCards  (

	val team_a: String?,
	val team_b: String?
)
