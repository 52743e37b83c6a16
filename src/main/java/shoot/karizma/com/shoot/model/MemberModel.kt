/*
 * Describes one team membership with its dates, role and per-season statistics, all as nullable
 * values.
 */
package shoot.karizma.com.shoot.model

data class MemberModel(
        val membership_id: String?,
        val team_id: String?,
        val team_name: String?,
        val team_area: String?,
        val type: String?,
        val start_date: String?,
        val end_date: String?,
        val role: String?,
        val active: String?,
        val last_updated: String?,
        val season_statistic: MutableList<SeasonStatisticModel>?)
