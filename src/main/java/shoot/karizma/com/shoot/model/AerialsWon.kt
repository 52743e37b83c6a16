/*
 * Holds two nullable strings, one each for team_a and team_b.
 */
package shoot.karizma.com.shoot.model

class AerialsWon (val team_a:String?,val team_b:String?)
