/*
 * Pairs a win count string with a non-null list of SeasonModel entries.
 */
package shoot.karizma.com.shoot.model

class Winner (
        var wins: String?,
        var season:List<SeasonModel>
)
