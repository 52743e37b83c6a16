/*
 * Wraps exactly one MOTM, which, unlike most fields here, is non-null.
 */
package shoot.karizma.com.shoot.model

class ManOfTheMatch(
        val people: MOTM
)
