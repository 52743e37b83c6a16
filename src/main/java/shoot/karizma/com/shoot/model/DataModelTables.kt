/*
 * Wraps a DataSprotsgroupTables in one mutable nullable property.
 */
package shoot.karizma.com.shoot.model

class DataModelTables(datasportsgroup: DataSprotsgroupTables?){
    var datasportsgroup:DataSprotsgroupTables? = datasportsgroup
}
