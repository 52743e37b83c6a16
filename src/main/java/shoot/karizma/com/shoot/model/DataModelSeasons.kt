/*
 * Wraps a DataSprotsgrpusSeasons in one mutable nullable property.
 */
package shoot.karizma.com.shoot.model

class DataModelSeasons(datasportsgroup: DataSprotsgrpusSeasons?){
    var datasportsgroup:DataSprotsgrpusSeasons? = datasportsgroup
}
