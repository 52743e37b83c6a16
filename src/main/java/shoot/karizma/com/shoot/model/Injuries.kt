/*
 * Wraps a reassignable, nullable list of People under the injury key.
 */
package shoot.karizma.com.shoot.model

class Injuries (var injury: List<People>?)
