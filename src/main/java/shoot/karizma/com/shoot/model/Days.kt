/*
 * Holds day, date and format strings, all of them non-null and mutable.
 */
package shoot.karizma.com.shoot.model

class Days (day: String, date: String, format:String) {
    var day = day
    var date = date
    var format = format
}
