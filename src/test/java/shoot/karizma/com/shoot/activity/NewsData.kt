package shoot.karizma.com.shoot.activity

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import shoot.karizma.com.shoot.MatchTests
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.TestSupport

/** What the news tests share: their own News rows (made with the master key) and texts read off a screen. */
object NewsData {

    fun create(cls: String, body: JSONObject): String = TestSupport.parse("POST", "classes/$cls", body).getString("objectId")

    fun get(cls: String, id: String, extra: String = ""): JSONObject = TestSupport.parse("GET", "classes/$cls/$id$extra")

    /** A News like the seeded Shoot ones (their pictures, source, category and tags), with its own titles; its id. */
    fun news(en: String, ar: String, sourceShoot: Boolean = true, tags: JSONArray? = null): String {
        val seed = TestSupport.find("classes/News", JSONObject().put("sourceShoot", true).put("video", JSONObject().put("\$exists", false)), "&limit=1").getJSONObject(0)
        val body = JSONObject()
        for (key in listOf("thumbnails", "source", "category", "tags", "content", "contentHtml")) body.put(key, seed.get(key))
        body.put("title", TestSupport.pointer("Language", create("Language", JSONObject().put("en", en).put("ar", ar))))
            .put("sourceShoot", sourceShoot).put("tags", tags ?: seed.get("tags")).put("nbViews", 0).put("comments", 0).put("likes", JSONArray())
        return create("News", body)
    }

    /** Waits for the detail screen to show the news's body: its contentHtml in the app's language. */
    fun body(detail: Activity, id: String): String {
        val html = get("News", id, "?include=contentHtml").getJSONObject("contentHtml").getString(ShootApplication.language)
        return TestSupport.waitFor("the body of the news") {
            shadowOf(detail.findViewById<WebView>(R.id.wv_news_content_details)).lastLoadDataWithBaseURL?.data?.takeIf { it == html } }
    }

    /** Every text of the views with this id under root (the rows a list shows). */
    fun texts(root: View, id: Int): List<String> = MatchTests.all(root).filter { it.id == id && it is TextView }.map { (it as TextView).text.toString() }
}
