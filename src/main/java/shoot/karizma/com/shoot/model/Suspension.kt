package shoot.karizma.com.shoot.model

/**
 * Flat record of person, team and type strings, all required and non-null.
 */
class Suspension(val people_id: String, val first_name: String, val last_name: String, val match_name: String, val common_name: String,
                 val team_id: String, val team_name: String, val type: String)
