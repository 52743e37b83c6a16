/*
 * Six nullable naming fields; a plain class, so equality compares references.
 */
package shoot.karizma.com.shoot.model

class MainReferee(
        val people_id: String?,
        val firstname: String?,
        val lastname: String?,
        val matchname: String?,
        val common_name: String?,
        val nationality: String?
)
