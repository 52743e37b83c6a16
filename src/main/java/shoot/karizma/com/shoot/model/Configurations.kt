/*
 * Maps each property to one key of the same name on the Parse "Configurations" object. When a key
 * is absent, the list, JSON, boolean and text getters return an empty list, null, false or an
 * empty string. The LanguageModel getters instead require their keys to be set.
 */
package shoot.karizma.com.shoot.model

import com.parse.ParseClassName
import com.parse.ParseObject
import org.json.JSONObject

@ParseClassName("Configurations")
class Configurations: ParseObject() {
    var popular_teams: List<String>
        get() =if (get("popular_teams") != null) getList<String>("popular_teams")!! else ArrayList<String>()
        set(value) {
            put("popular_teams", value)
        }

    /**
     * Assigning null throws at the !!; a null read means the key is missing or holds null.
     */
    var socialLinks: JSONObject?
        get() = if (get("socialLinks") != null) getJSONObject("socialLinks") else null
        set(value){
            put("socialLinks", value!!)
        }

    var privacyPolicy: LanguageModel
        get() = get("privacyPolicy") as LanguageModel
        set(value) {
            put("privacyPolicy", value)
        }

    var copyrights: LanguageModel
        get() = get("copyrights") as LanguageModel
        set(value) {
            put("copyrights", value)
        }

    var aboutTheApp: LanguageModel
        get() = get("aboutTheApp") as LanguageModel
        set(value) {
            put("aboutTheApp", value)

        }

    var termsOfUse: LanguageModel
        get() = get("termsOfUse") as LanguageModel
        set(value) {
            put("termsOfUse", value)
        }

    var adsActive: Boolean
        get() = if (has("adsActive")) getBoolean("adsActive") else false
        set(value) {
            put("adsActive", value)
        }

    var adType: String
        get() = if (has("adType")) getString("adType")!! else ""
        set(value) {
            put("adType", value)
        }

}
