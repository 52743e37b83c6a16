/*
 * Nine nullable string fields for one person; as a data class, equals, hashCode and copy cover all
 * nine.
 */
package shoot.karizma.com.shoot.model

data class MOTM(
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
