/*
 * Describes a group with its matches and totals; because it is a data class, it compares by value
 * and supports copy.
 */
package shoot.karizma.com.shoot.model

data class GroupModel(val group_id: String?,
                      val name: String?,
                      val last_updated: String?,
                      var match: List<MatchGroupModel>,
                      var total: Total)
