/*
 * Holds a non-null list of MatchModel that can be reassigned.
 */
package shoot.karizma.com.shoot.model

class Match  constructor(
        var match: List<MatchModel>
)
