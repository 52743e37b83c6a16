/*
 * Finishes a news like. A successful save sets the shared liked flag to true and shows the blue
 * heart. A failure shows an error toast and leaves the flag and icon unchanged, though the id
 * added to the local likes list stays there.
 */
package shoot.karizma.com.shoot.adapter

import android.widget.Toast
import com.parse.ParseException
import com.parse.SaveCallback
import shoot.karizma.com.shoot.R

class NewsLikeSaveCallback(private val listener: NewsLikeClickListener) : SaveCallback {
    override fun done(e: ParseException?) {
        if (e == null) {
            listener.liked.element = true
            listener.holder.iv_like_news_item_profile.setImageResource(R.drawable.like_heart_blue)
        } else {
            Toast.makeText(listener.adapter.context, R.string.error, Toast.LENGTH_LONG).show()
        }
    }
}
