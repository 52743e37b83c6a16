/*
 * Describes a stadium: its id, name, address, opening, status, coordinates, capacity and surface.
 * Every field is a nullable string, and the data class compares by value.
 */
package shoot.karizma.com.shoot.model

data class Venue  (

	val venue_id: String?,
	val name: String?,
	val city: String?,
	val area: String?,
	val last_updated: String?,
	val adress: String?,
	val adress_zip: String?,
	val opened: String?,
	val status: String?,
	val nicknames: String?,
	val geo_latitude: String?,
	val geo_longtitude: String?,
	val capacity: String?,
	val surface: String?

)
