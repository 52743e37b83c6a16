/*
 * Holds six nullable identity strings for one person, any of which may be absent.
 */
package shoot.karizma.com.shoot.model

class AssistantN2(  val people_id:String?,
                    val firstname:String?,
                    val lastname:String?,
                    val matchname:String?,
                    val common_name:String?,
                    val nationality:String?)
