/*
 * Wraps a reassignable, nullable list of People for the goal scorers.
 */
package shoot.karizma.com.shoot.model

class Goalscorers(var people: List<People>?)
