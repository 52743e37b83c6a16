/*
 * Holds identity fields for one person, all nullable, so readers must handle any missing value.
 */
package shoot.karizma.com.shoot.model

class AdditionalAssistantN1(val people_id:String?,
                            val firstname:String?,
                            val lastname:String?,
                            val matchname:String?,
                            val common_name:String?,
                            val nationality:String?)
