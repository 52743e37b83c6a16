/*
 * Wraps a nullable list of Event objects under the field captain.
 */
package shoot.karizma.com.shoot.model

 class Captains(  val captain:List<Event>?)
