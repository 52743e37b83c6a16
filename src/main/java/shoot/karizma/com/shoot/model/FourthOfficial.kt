/*
 * Holds the fourth official's identity as nullable strings: people id, first, last, match and
 * common names, and nationality.
 */
package shoot.karizma.com.shoot.model

class FourthOfficial (val people_id: String?,
                      val firstname: String?,
                      val lastname: String?,
                      val matchname: String?,
                      val common_name: String?,
                      val nationality: String?)
