/*
 * Read-only record for one coach: name variants, nationality, and team and membership identifiers,
 * all nullable strings.
 */
package shoot.karizma.com.shoot.model

class Coach(
    val people_id: String?,
    val firstname: String?,
    val lastname: String?,
    val matchname: String?,
    val common_name: String?,
    val nationality: String?,
    val team_id: String?,
    val team: String?,
    val membership_id: String?
)
