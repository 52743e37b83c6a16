/*
 * Matches DataSprotsgroupTables except that its competition list holds ChampionshipSeasons. All
 * four properties start from the constructor and may be null.
 */
package shoot.karizma.com.shoot.model

class DataSprotsgrpusSeasons  (
         version:String ?,
                       competition:List<ChampionshipSeasons> ?,
                       head2head:Head2Head ?,
                       head2head_matches: Head2HeadMatches?
)
{
var version = version
var competition = competition
var head2head = head2head
var head2head_matches = head2head_matches

}
