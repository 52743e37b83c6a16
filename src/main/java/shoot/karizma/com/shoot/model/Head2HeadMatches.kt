/*
 * Wraps a reassignable, non-null list of MatchModel entries.
 */
package shoot.karizma.com.shoot.model

class Head2HeadMatches(var match: List<MatchModel>)
