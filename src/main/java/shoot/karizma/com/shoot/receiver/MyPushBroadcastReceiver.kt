/*
 * Turns Parse push broadcasts into local notifications and an EventBus signal. onReceive sets a
 * "notif" flag in shared preferences and reads the JSON payload through getDataFromIntent. It then
 * picks a target screen from the payload's params type, or from its action when the type is 17,
 * and passes that intent to createNotification. createNotification builds the notification and
 * posts it on one fixed channel. The Parse callbacks for opening pushes and for building
 * notifications and channels do nothing or return null. A payload failure caught inside onReceive
 * is printed and the push is dropped.
 */
package shoot.karizma.com.shoot.receiver

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.preference.PreferenceManager
import android.support.v4.app.NotificationCompat
import android.util.Log

import com.parse.ParsePushBroadcastReceiver

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.activity.ChatActivity
import shoot.karizma.com.shoot.activity.MainActivity
import shoot.karizma.com.shoot.activity.MatchDetailsActivity
import shoot.karizma.com.shoot.activity.NewsDetailActivity
import shoot.karizma.com.shoot.activity.SplashScreen

/**
 * A broadcast receiver to handle push notifications from Parse
 */
class MyPushBroadcastReceiver : ParsePushBroadcastReceiver() {

    /**
     * Intent extra under which getDataFromIntent reads the push's JSON payload string.
     */
    val PARSE_DATA_KEY = "com.parse.Data"
    val TAG = MyPushBroadcastReceiver::class.java.simpleName!!
    /**
     * Both are reassigned on every onReceive call that has a non-null context.
     */
    var editor: SharedPreferences.Editor? = null
    var prefs: SharedPreferences? = null

    /**
     * Left empty, so a tap is handled only by the PendingIntent that createNotification attaches.
     */
    override fun onPushOpen(context: Context, intent: Intent) {
    }

    /**
     * Returning null here and in getNotificationChannel gives Parse no notification or channel of
     * its own to show.
     */
    override fun getNotification(context: Context?, intent: Intent?): NotificationCompat.Builder? {
        return null
    }

    override fun getNotificationChannel(context: Context?, intent: Intent?): NotificationChannel? {
        return null
    }

    /**
     * Sets the arrival flag in two preference stores, then maps a readable payload to an intent.
     * For type 17 the action decides: "200" opens a URL, "" opens MainActivity, "201" to "204"
     * open MainActivity with a "page" extra, and any other action shows nothing. Every other type
     * is mapped by the when table below.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context != null) {
            prefs = context.getSharedPreferences("shoot.karizma.com.shoot", Context.MODE_PRIVATE)
            // The editor comes from ShootApplication.prefs, which the !! requires to be set before
            // any push arrives.
            editor = ShootApplication.prefs!!.edit()
            editor!!.putBoolean("notif", true)
            // commit writes synchronously, so the flag is stored before parsing starts; the
            // default-preferences write inside the try uses apply, which writes in the background.
            editor!!.commit()
        }
        if (intent != null && context != null) {
            var alert = ""
            var title = ""
            // Used when params has no "type". It matches no case below, so such a push reaches the
            // innermost else and opens MatchDetailsActivity with whatever match_id was sent,
            // possibly "".
            var type = 9999
            var id = ""
            var matchId = ""
            var chatId = ""
            var newsId = ""
            // Null when the payload isn't valid JSON. The data!! below then throws inside the try,
            // and the push is dropped after the stack trace is printed.
            val data = getDataFromIntent(intent)
            try {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("notif", true).apply()
                Log.d(TAG, "PushReceived$data")
                // getString throws JSONException when "alert" is missing. The catch below then
                // swallows it and no notification or event is posted. A missing "title" is empty.
                alert = data!!.getString("alert")
                title = data!!.optString("title")
                // Starts empty, so a push without "params" still routes, with every id "" and type
                // 9999. A "params" value that is not a JSON object makes getJSONObject throw,
                // which drops the push.
                var params = JSONObject()
                if (data!!.has("params")) {
                    params = data!!.getJSONObject("params")
                }
                if (params!!.has("type")) {
                    // getInt also accepts numeric strings such as "9". A non-numeric type throws
                    // before the EventBus post, so neither the event nor a notification is sent.
                    type = params!!.getInt("type")
                }
                if (params!!.has("id")) {
                    id = params!!.getString("id")
                }
                if (params!!.has("match_id")) {
                    matchId = params!!.getString("match_id")
                }
                if (params!!.has("chat_id")) {
                    chatId = params!!.getString("chat_id")
                }
                if (params!!.has("news_id")) {
                    newsId = params!!.getString("news_id")
                }

                var notifIntent: Intent

                // Posted before any notification is built, for every push that carried an alert,
                // even when no branch below posts a notification. Being sticky, it also
                // reaches subscribers that register later.
                EventBus.getDefault().postSticky("notif")

                if (type == 17) {
                    var action = ""

                    if (params.has("action")) {
                        action = params.getString("action")
                    }

                    // Only exact strings match. For example, action "205" passes every branch
                    // without posting a notification, although the sticky event has already been
                    // sent.
                    if (action == "200") {
                        try {
                            var url = ""
                            if (params.has("url")) {
                                url = params.getString("url")
                            }

                            if (!url.startsWith("http://") && !url.startsWith("https://"))
                                url = "http://$url"
                            notifIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            createNotification(context, notifIntent, alert, title)
                        } catch (e: Exception) {
                            notifIntent = Intent(context, MainActivity::class.java)
                            createNotification(context, notifIntent, alert, title)
                        }

                    } else if (action.isEmpty()) {
                        notifIntent = Intent(context, MainActivity::class.java)
                        createNotification(context, notifIntent, alert, title)
                    } else if (action == "201") {
                        notifIntent = Intent(context, MainActivity::class.java)
                        notifIntent.putExtra("page", 2)
                        createNotification(context, notifIntent, alert, title)
                    } else if (action == "202") {
                        notifIntent = Intent(context, MainActivity::class.java)
                        notifIntent.putExtra("page", 0)
                        createNotification(context, notifIntent, alert, title)
                    } else if (action == "203") {
                        notifIntent = Intent(context, MainActivity::class.java)
                        notifIntent.putExtra("page", 4)
                        createNotification(context, notifIntent, alert, title)
                    } else if (action == "204") {
                        notifIntent = Intent(context, MainActivity::class.java)
                        notifIntent.putExtra("page", 3)
                        createNotification(context, notifIntent, alert, title)
                    }
                } else
                    when (type) {
                        // Types 0, 1, 3 and 5 all open MainActivity with no extras.
                        0 ->  {
                            notifIntent = Intent(context, MainActivity::class.java)
                            createNotification(context, notifIntent, alert, title)
                        }
                        1 -> {
                            notifIntent = Intent(context, MainActivity::class.java)
                            createNotification(context, notifIntent, alert, title)
                        }
                        // Types 2 and 4 open ChatActivity with chat_id, which is "" if params had
                        // none.
                        2 -> {
                            notifIntent = Intent(context, ChatActivity::class.java)
                            notifIntent.putExtra("chat_id", chatId)
                            createNotification(context, notifIntent, alert, title)
                        }
                        3 -> {
                            notifIntent = Intent(context, MainActivity::class.java)
                            createNotification(context, notifIntent, alert, title)
                        }
                        4 -> {
                            notifIntent = Intent(context, ChatActivity::class.java)
                            notifIntent.putExtra("chat_id",chatId)
                            createNotification(context, notifIntent, alert, title)
                        }
                        5 -> {
                            notifIntent = Intent(context, MainActivity::class.java)
                            createNotification(context, notifIntent, alert, title)
                        }
                        // Types 6, 18 and 19 open NewsDetailActivity with news_id.
                        6 -> {
                            notifIntent = Intent(context, NewsDetailActivity::class.java)
                            notifIntent.putExtra("news_id",newsId)
                            createNotification(context, notifIntent, alert, title)
                        }
                        // Types 7 and 8 open SplashScreen.
                        7 -> {
                            notifIntent = Intent(context, SplashScreen::class.java)
                            createNotification(context, notifIntent, alert, title)
                        }
                        8 -> {
                            notifIntent = Intent(context, SplashScreen::class.java)
                            createNotification(context, notifIntent, alert, title)
                        }
                        // Types 9 through 15, plus 141 and 151, open MatchDetailsActivity with
                        // match_id.
                        9 -> {
                            notifIntent = Intent(context, MatchDetailsActivity::class.java)
                            notifIntent.putExtra("match_id",matchId)
                            createNotification(context, notifIntent, alert, title)
                        }
                        10 -> {
                            notifIntent = Intent(context, MatchDetailsActivity::class.java)
                            notifIntent.putExtra("match_id",matchId)
                            createNotification(context, notifIntent, alert, title)
                        }
                        11 -> {
                            notifIntent = Intent(context, MatchDetailsActivity::class.java)
                            notifIntent.putExtra("match_id",matchId)
                            createNotification(context, notifIntent, alert, title)
                        }
                        12 -> {
                            notifIntent = Intent(context, MatchDetailsActivity::class.java)
                            notifIntent.putExtra("match_id",matchId)
                            createNotification(context, notifIntent, alert, title)
                        }
                        13 -> {
                            notifIntent = Intent(context, MatchDetailsActivity::class.java)
                            notifIntent.putExtra("match_id",matchId)
                            createNotification(context, notifIntent, alert, title)
                        }
                        14 -> {
                            notifIntent = Intent(context, MatchDetailsActivity::class.java)
                            notifIntent.putExtra("match_id",matchId)
                            createNotification(context, notifIntent, alert, title)
                        }
                        15 -> {
                            notifIntent = Intent(context, MatchDetailsActivity::class.java)
                            notifIntent.putExtra("match_id",matchId)
                            createNotification(context, notifIntent, alert, title)
                        }
                        151 -> {
                            notifIntent = Intent(context, MatchDetailsActivity::class.java)
                            notifIntent.putExtra("match_id",matchId)
                            createNotification(context, notifIntent, alert, title)
                        }
                        141 -> {
                            notifIntent = Intent(context, MatchDetailsActivity::class.java)
                            notifIntent.putExtra("match_id",matchId)
                            createNotification(context, notifIntent, alert, title)
                        }
                        // Picks the first non-empty id in the order chat, news, match. For
                        // example, news_id "5" and match_id "9" with no chat_id opens
                        // NewsDetailActivity for "5". MainActivity opens only when all three are
                        // empty.
                        60 -> {
                            if (chatId.isNotEmpty()) {
                                notifIntent = Intent(context, ChatActivity::class.java)
                                notifIntent.putExtra("chat_id", chatId)
                                createNotification(context, notifIntent, alert, title)
                            } else if (newsId.isNotEmpty()) {
                                notifIntent = Intent(context, NewsDetailActivity::class.java)
                                notifIntent.putExtra("news_id",newsId)
                                createNotification(context, notifIntent, alert, title)
                            } else if (matchId.isNotEmpty()) {
                                notifIntent = Intent(context, MatchDetailsActivity::class.java)
                                notifIntent.putExtra("match_id",matchId)
                                createNotification(context, notifIntent, alert, title)
                            } else {
                                notifIntent = Intent(context, MainActivity::class.java)
                                createNotification(context, notifIntent, alert, title)
                            }
                        }
                        else -> {
                            // Types 18 and 19 go to news. Every other value, including the default
                            // 9999, opens MatchDetailsActivity.
                            when (type) {
                                18 -> {
                                    notifIntent = Intent(context, NewsDetailActivity::class.java)
                                    notifIntent.putExtra("news_id",newsId)
                                    createNotification(context, notifIntent, alert, title)
                                }
                                19-> {
                                    notifIntent = Intent(context, NewsDetailActivity::class.java)
                                    notifIntent.putExtra("news_id",newsId)
                                    createNotification(context, notifIntent, alert, title)
                                }
                                else -> {
                                    notifIntent = Intent(context, MatchDetailsActivity::class.java)
                                    notifIntent.putExtra("match_id",matchId)
                                    createNotification(context, notifIntent, alert, title)
                                }
                            }
                        }
                    }
            } catch (e: Exception) {
                // Any parsing or routing failure ends here, and that push shows no notification.
                e.printStackTrace()
            }
        }

    }

    /**
     * Only JSONException is caught here. Other failures from the extras lookup propagate to
     * onReceive, where this call sits outside the try.
     */
    private fun getDataFromIntent(intent: Intent): JSONObject? {
        var data: JSONObject? = null
        try {
            data = JSONObject(intent.extras!!.getString(PARSE_DATA_KEY))
        } catch (e: JSONException) {
            // Json was not readable.
        }

        return data

    }

    @SuppressLint("InlinedApi")
    private fun createNotification(context: Context, notifIntent: Intent, alert: String, title: String) {

        // Used as the channel's user-visible name on Android O and later.
        val app_name = context.resources.getString(R.string.app_name)
        val nm = context.getSystemService(android.content.Context.NOTIFICATION_SERVICE) as NotificationManager
        // The builder's channel id must equal the one created below, because on Android O and
        // later a notification posted to a channel that does not exist is not shown.
        val builder = NotificationCompat.Builder(context, "my_channel_01")
        // Runs the intent chosen in onReceive when the user taps the notification.
        val pendingIntent = PendingIntent.getActivity(context, 0, notifIntent, Intent.FLAG_ACTIVITY_NEW_TASK)
        builder.setContentIntent(pendingIntent)
        // Dismisses the notification once it is tapped.
        builder.setAutoCancel(true)
        builder.setTicker(context.resources.getString(R.string.app_name))
        // title is "" when the payload had no "title". The ticker always shows the app name.
        builder.setContentTitle(title)
        builder.setContentText(alert)
        builder.setSmallIcon(R.drawable.icon)
        builder.color = context.resources.getColor(R.color.colorPrimary)
        // DEFAULT_ALL requests the default sound, vibration and lights. On Android O and later,
        // the channel's settings govern these instead.
        builder.setDefaults(Notification.DEFAULT_ALL)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Creating a channel that already exists keeps the importance it was first given, so
            // repeating this on every push changes nothing after the first time.
            nm.createNotificationChannel( NotificationChannel("my_channel_01", app_name, NotificationManager.IMPORTANCE_HIGH) )
        }
        // The fixed id 1 makes each new push replace the previous notification instead of stacking
        // beside it.
        nm.notify(1, builder.build())
    }


}
