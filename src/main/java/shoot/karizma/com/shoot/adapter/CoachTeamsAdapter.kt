package shoot.karizma.com.shoot.adapter

// A coach's clubs are MemberModel rows like a player's: same row layout, same tap to
// PlayerTeamDetailsActivity (start, end, role, active).
typealias CoachTeamsAdapter = PlayerTeamsAdapter
