/*
 * Holds one value per team, and either value may be null.
 */
package shoot.karizma.com.shoot.model

class Corners(team_a:String?, team_b:String?)  {
    val team_a : String? = team_a
    val team_b : String? = team_b
}
