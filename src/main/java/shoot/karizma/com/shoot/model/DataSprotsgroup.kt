/*
 * Holds version, competitions, head-to-head data, area, people, teams and venues, each copied from
 * its constructor argument and possibly null. Status is not a constructor argument, so it stays
 * null until it is assigned.
 */
package shoot.karizma.com.shoot.model

class DataSprotsgroup (version:String?, competition:List<Championship>?,head2head:Head2Head?,
                     head2head_matches: Head2HeadMatches?, area: AreaModel?, people:List<People>?,
                       team:List<Team>?, venue: List<Venue>?){
    var version = version
    var competition = competition
    var head2head =head2head
    var head2head_matches = head2head_matches
    var area = area
    var people = people
    var team = team
    var venue = venue
    // 1 when the request succeeded (ResultsFragment)
    var status: Int? = null
}
