/*
 * Keeps a team's address, contact and club details as nullable, mutable strings. As a data class
 * it gets value-based equals, hashCode, toString and copy over all fourteen properties. The
 * property names keep their spelling, such as adress.
 */
package shoot.karizma.com.shoot.model

data class TeamExtra(var adress: String?,
                     var adress_zip: String?,
                     var adress_city: String?,
                     var tel: String?,
                     var fax: String?,
                     var website: String?,
                     var email: String?,
                     var official_name: String?,
                     var founded: String?,
                     var club_colors: String?,
                     var team_logo: String?,
                     var nicknames: String?,
                     var primary_venue_id: String?,
                     var primary_venue_name: String?
                     )
