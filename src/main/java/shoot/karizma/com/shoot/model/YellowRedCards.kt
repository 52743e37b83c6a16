/*
 * Plain holder of two nullable strings, one for each team.
 */
package shoot.karizma.com.shoot.model

class YellowRedCards(
    val team_a :String?,
    val team_b :String?
)
