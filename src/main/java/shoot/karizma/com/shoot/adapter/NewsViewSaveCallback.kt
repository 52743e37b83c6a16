/*
 * Opens the news detail screen once the view-count save succeeds, or shows an error toast if it
 * fails. On failure the user stays on the list.
 */
package shoot.karizma.com.shoot.adapter

import android.content.Intent
import android.widget.Toast
import com.parse.ParseException
import com.parse.SaveCallback
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.activity.NewsDetailActivity

class NewsViewSaveCallback( private val listener: NewsViewClickListener) : SaveCallback {
    override fun done(e: ParseException?) {
        if (e == null) {
            val i = Intent(listener.adapter.context, NewsDetailActivity::class.java)
            // The news item reaches NewsDetailActivity through its static fields, not the Intent.
            // Both fields must therefore be set before startActivity below.
            NewsDetailActivity.newsModel = listener.current.news!!
            NewsDetailActivity.notif = false
            listener.adapter.context.startActivity(i)
        } else {
            Toast.makeText(listener.adapter.context, R.string.error, Toast.LENGTH_LONG).show()
        }
    }
}
