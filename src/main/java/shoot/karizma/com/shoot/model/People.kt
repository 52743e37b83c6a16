/*
 * Describes one person through profile and team fields, all nullable strings, plus a membership
 * list and last_matches, which are var and so can be replaced later.
 */
package shoot.karizma.com.shoot.model

/**
 * As a data class it gets equals, hashCode, copy and toString over all twenty-two constructor
 * properties, so reassigning membership or last_matches changes equality and hash.
 */
data class People(

    val position: String?,
    val people_id: String?,
    val first_name: String?,
    val last_name: String?,
    val match_name: String?,
    val common_name: String?,
    val nationality: String?,
    val count: String?,
    val team_id: String?,
    val team: String?,
    val team_short_name: String?,
    val place_of_birth: String?,
    val country_of_birth: String?,
    val weight: String?,
    val height: String?,
    val foot: String?,
    val gender: String?,
    val player_picture: String?,
    var membership: List<MemberModel>?,
    val injury_type: String?,
    val date_of_birth: String?,
    var last_matches: Match?

)
