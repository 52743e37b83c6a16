package shoot.karizma.com.shoot

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URL
import java.net.URLEncoder
import java.time.Duration
import java.util.UUID

/** What the tests share: running the main looper until the app has done something, and the local backend. */
object TestSupport {

    /** Runs the main looper (and its clock) until found() gives a value; the backend answers on other threads. */
    fun <T> waitFor(what: String, seconds: Long = 30, found: () -> T?): T {
        val end = System.nanoTime() + Duration.ofSeconds(seconds).toNanos()
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            found()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out after $seconds s waiting for $what")
    }

    /** The view of the list's row at position, scrolled to and laid out. */
    fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        return waitFor("row $position of the list") { list.findViewHolderForAdapterPosition(position)?.itemView }
    }

    /** The row on screen whose text view textId shows text. */
    fun rowShowing(list: RecyclerView, textId: Int, text: String): View = waitFor("the row showing '$text'") {
        (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(textId)?.text?.toString() == text }
    }

    /** Creates, starts and resumes an activity as Android would for this intent. */
    fun <A : Activity> open(intent: Intent): A {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<A>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The next screen the activity starts. */
    fun nextScreen(activity: Activity, seconds: Long = 30): Intent =
        waitFor("${activity.javaClass.simpleName} to start a screen", seconds) { shadowOf(activity).nextStartedActivity }

    /** A Parse pointer to a row, as the REST API takes it. */
    fun pointer(type: String, id: String): JSONObject = JSONObject().put("__type", "Pointer").put("className", type).put("objectId", id)

    /** A call to the local Parse Server with the master key, to read or set what a test checks. */
    fun parse(method: String, path: String, body: JSONObject? = null): JSONObject {
        val connection = URL("http://127.0.0.1:1337/parse/$path").openConnection() as HttpURLConnection
        connection.requestMethod = method
        connection.setRequestProperty("X-Parse-Application-Id", "shoot")
        connection.setRequestProperty("X-Parse-Master-Key", "shoot-master")
        connection.setRequestProperty("Content-Type", "application/json")
        if (body != null) {
            connection.doOutput = true
            connection.outputStream.use { it.write(body.toString().toByteArray()) }
        }
        val stream = if (connection.responseCode < 400) connection.inputStream else connection.errorStream
        return JSONObject(stream.bufferedReader().readText())
    }

    /** The rows of path ("classes/News", "users", "installations") that match where, read with the master key. */
    fun find(path: String, where: JSONObject, extra: String = ""): JSONArray =
        parse("GET", "$path?where=" + URLEncoder.encode(where.toString(), "UTF-8") + extra).getJSONArray("results")

    /** A short unique text, for names and e-mails of a test's own. */
    fun unique(): String = UUID.randomUUID().toString().replace("-", "").substring(0, 10)

    /** The address of a page served on this machine with this title and description, for a comment's link preview. */
    fun page(title: String, description: String): String {
        val html = "<html><head><title>$title</title><meta name=\"description\" content=\"$description\"></head><body></body></html>".toByteArray()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            exchange.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
            exchange.sendResponseHeaders(200, html.size.toLong())
            exchange.responseBody.use { it.write(html) }
        }
        server.start()
        return "http://127.0.0.1:${server.address.port}/"
    }

    /** The pushes the backend recorded so far (getPushLog) that hold all these texts (a user id, a chat id, the message). */
    fun pushes(vararg texts: String): List<String> = parse("POST", "functions/getPushLog").getJSONArray("result")
        .let { log -> (0 until log.length()).map { log.getJSONObject(it).toString() } }.filter { push -> texts.all { push.contains(it) } }
}
