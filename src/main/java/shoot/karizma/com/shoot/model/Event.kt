/*
 * Holds one match event for a player as nullable strings: ids, names, minute, team, shirt number
 * and pitch position.
 */
package shoot.karizma.com.shoot.model

class Event(val event_id: String?,
            val type: String?,
            val related_event_id: String?,
            val player_id: String?,
            val firstname: String?,
            val lastname: String?,
            val matchname: String?,
            val common_name: String?,
            val nationality: String?,
            var game_minute: String?,
            var game_minute_extra: String?,
            val position: String?,
            val shirtnumber: String?,
            val team_id: String?,
            val team: String?,
            val membership_id: String?,
            val people_id: String?,
            val pitch_position_horiz: String?,
            val pitch_position_vert: String?)
