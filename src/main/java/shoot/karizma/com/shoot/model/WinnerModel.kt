/*
 * Pairs a UserModel with two mutable flags named general and real.
 */
package shoot.karizma.com.shoot.model

class WinnerModel(var userModel: UserModel ,var general: Boolean, var real: Boolean) {
}
