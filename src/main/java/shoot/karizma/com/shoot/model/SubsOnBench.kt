package shoot.karizma.com.shoot.model

/**
 * Wraps a nullable list of Event entries; null differs from an empty list.
 */
class SubsOnBench(val event: List<Event>?)
