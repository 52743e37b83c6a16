package shoot.karizma.com.shoot.model

/**
 * Wraps an optional list of Suspension records; callers must handle null.
 */
class Suspensions(val suspension: List<Suspension>?)
