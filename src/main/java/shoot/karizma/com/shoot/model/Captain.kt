/*
 * Holds a person's identity fields plus team and membership ids; all nine are nullable strings.
 */
package shoot.karizma.com.shoot.model

class Captain(val people_id:String?,
              val firstname:String?,
              val lastname:String?,
              val matchname:String?,
              val common_name:String?,
              val nationality:String?,
              val team_id:String?,
              val team:String?,
              val membership_id:String?
     )
