/*
 * Compares two teams side by side, giving the id, name and area of each along with a home, an away
 * and a total TeamGamesInfo record for each team.
 */
package shoot.karizma.com.shoot.model

/**
 * Unlike most models here, no property is nullable, so each of the six records must be supplied.
 */
class Head2Head (val team_1_id: String,
                        val team_1_name: String,
                        val team_1_area: String,
                        val team_2_id: String,
                        val team_2_name: String,
                        val team_2_area: String,
                        val team_1_home: TeamGamesInfo,
                        val team_1_away: TeamGamesInfo,
                        val team_1_total: TeamGamesInfo,
                        val team_2_home: TeamGamesInfo,
                        val team_2_away: TeamGamesInfo,
                        val team_2_total: TeamGamesInfo)
