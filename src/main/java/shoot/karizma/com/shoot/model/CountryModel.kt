/*
 * Holds a country's fields as mutable nullable strings, each copied unchanged from the constructor
 * argument of the same name.
 */
package shoot.karizma.com.shoot.model

class CountryModel(id:String?,nameAR:String?,nameEN:String?,flag_32:String?,flag_128:String?,codeISO2l:String?,codeISO3l:String?,codeISD:String?){

    var id=id
    var nameAR=nameAR
    var nameEN=nameEN
    var flag_32=flag_32
    var flag_128=flag_128
    var codeISO2l=codeISO2l
    var codeISO3l=codeISO3l
    var codeISD=codeISD
}
