package shoot.karizma.com.shoot.utils

import com.parse.ParseCloud

object UtilNotification {
    /**
     * Pushes to the receivers ({objectId, language}) through the backend's cloud function
     * "sendNotifForUser"; messages are {key: language name, value: text}, key/value the extra
     * (e.g. "chat_id") the opened screen reads.
     */
    fun sendNotifForUser(messages: List<Map<String, String>>, receivers: List<Map<String, String>>, type: Int, key: String, value: String) {
        val params = hashMapOf("messages" to messages, "receivers" to receivers, "type" to type, "key" to key, "value" to value)
        ParseCloud.callFunctionInBackground<Any>("sendNotifForUser", params)
    }
}
