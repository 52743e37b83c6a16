/*
 * Declares an empty class with no fields or behaviour.
 */
package shoot.karizma.com.shoot.model

class MessageModel
