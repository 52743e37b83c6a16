package shoot.karizma.com.shoot.model

/**
 * Holds a reassignable, non-null list of Player entries, which may be empty.
 */
class SuspensionDanger(var player: List<Player>)
