/*
 * Describes an area that can nest child areas and competitions, with generated equality.
 */
package shoot.karizma.com.shoot.model

data class AreaModel(
        val area_id:String?,
        val name:String?,
        val country_code:String?,
        val parent_area_id:String?,
        var childs:List<AreaModel>?,
        var competition:List<Championship>?,
        var active:Boolean?
)
