/*
 * Save callback for clearing a news like. On success it posts to the main looper, resets the
 * activity's liked flag and shows the gray heart. On failure it shows an error toast instead.
 * Nothing runs when mContext is null.
 */
package shoot.karizma.com.shoot.activity

import android.os.Handler
import android.widget.ImageView
import android.widget.Toast

import com.parse.ParseException
import com.parse.SaveCallback

import shoot.karizma.com.shoot.R

internal class NewsLikeSaveCallback(private val activity: NewsDetailActivity) : SaveCallback {
    override fun done(e: ParseException?) {
        if (activity.mContext != null) {
            Handler(activity.mContext!!.mainLooper).post {
                if (e == null) {
                    activity.liked = false
                    (activity.findViewById(R.id.iv_news_like) as ImageView).setImageResource(R.drawable.like_heart_gray)
                } else {
                    Toast.makeText(activity.mContext, R.string.error, Toast.LENGTH_LONG).show()
                }
            }
        }
    }
}
