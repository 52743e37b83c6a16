/*
 * Holds one season's statistic record as nullable strings, including counts like goals and
 * minutes, so callers must null-check and parse them; being a data class gives value equality and
 * copy.
 */
package shoot.karizma.com.shoot.model

data class SeasonStatisticModel(val season_id: String?, val title: String?, val competition_name: String?, val original_name: String?, val comp_area_id: String?,
                                val comp_format: String?, val appearances: String?, val substitutes_in: String?, val substitutes_out: String?,
                                val subs_on_bench: String?, val goals: String?, val assists: String?, val yellow_cards: String?, val yellow_red_cards: String?,
                                val red_cards: String?, val minutes_played: String?, val shirtnumber: String?, val last_updated: String?)
