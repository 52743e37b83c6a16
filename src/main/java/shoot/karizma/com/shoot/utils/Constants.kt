package shoot.karizma.com.shoot.utils

import shoot.karizma.com.shoot.ShootApplication

object Constants {
    // Match status words of the sports data.
    const val fixture = "Fixture"
    const val playing = "Playing"
    const val played = "Played"
    const val postponed = "Postponed"
    const val breake = "Break"

    // Match event types.
    const val goal = "goal"
    const val penalty_goal = "penalty_goal"
    const val penalty_miss = "penalty_miss"
    const val penalty_shootout_goal = "penalty_shootout_goal"
    const val penalty_shootout_miss = "penalty_shootout_miss"
    const val red_card = "red_card"
    const val yellow_card = "yellow_card"
    const val substitute_in = "substitute_in"

    // Request keys and values of the sports-data calls.
    const val detailed = "detailed"
    const val type = "type"
    const val id = "id"
    const val typematch = "match"

    // Live scores: socket.io server (live_socket_url setting) and its events.
    val engsocketip: String get() = ShootApplication.liveSocketUrl
    const val livematchar = "livematchar"
    const val livematcheng = "livematcheng"
}
