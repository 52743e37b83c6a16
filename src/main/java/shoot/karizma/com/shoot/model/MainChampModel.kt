/*
 * Binds a mutable Int position to a non-null, reassignable Championship.
 */
package shoot.karizma.com.shoot.model

class MainChampModel (
        var postion:Int,
        var championship:Championship
)
