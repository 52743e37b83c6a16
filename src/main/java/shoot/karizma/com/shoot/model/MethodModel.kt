/*
 * Pairs a method id with its name, both nullable and mutable.
 */
package shoot.karizma.com.shoot.model

class MethodModel(var method_id: String?,
                  var name: String?)
