/*
 * Wraps a DataSprotsgroup; data starts null and is set separately.
 */
package shoot.karizma.com.shoot.model

class DataModel(datasportsgroup:DataSprotsgroup?){
    var datasportsgroup:DataSprotsgroup? =datasportsgroup
    var data: LeaguesData? = null
}
