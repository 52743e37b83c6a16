/*
 * Holds one red card value for each team as nullable strings.
 */
package shoot.karizma.com.shoot.model

class RedCards {

    val team_a: String?
    val team_b: String?

    constructor(team_a: String?, team_b: String?) {
        this.team_a = team_a
        this.team_b = team_b
    }
}
