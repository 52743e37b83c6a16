/*
 * Toggles the current user's like on a news item, with activity.liked as the current state.
 * Unliking removes the user's id and passes the save to NewsLikeSaveCallback. Liking adds the id
 * and updates the flag and heart icon only after the save succeeds. Taps do nothing when no user
 * is logged in.
 */
package shoot.karizma.com.shoot.activity

import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.parse.ParseUser
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.model.NewsModel

internal class LikeClickListener(private val activity: NewsDetailActivity, private val news: NewsModel) : View.OnClickListener {

    override fun onClick(view: View) {
        if (ParseUser.getCurrentUser() != null) {
            if (activity.liked) {
                val likes = news.likes
                likes.remove(ParseUser.getCurrentUser().objectId)
                news.likes = likes
                news.saveInBackground(NewsLikeSaveCallback(activity))

            } else {
                // addUnique stores the id only once, even if it is already in likes.
                news.addUnique("likes", ParseUser.getCurrentUser().objectId)
                news.saveInBackground { e ->
                    if (activity.mContext != null) {
                        // The save result arrives off the UI thread, so view changes are posted to
                        // the main looper. If mContext is null, they are skipped.
                        Handler(activity.mContext!!.mainLooper)
                                .post {
                                    if (e == null) {
                                        // liked flips only after a successful save, so a failed
                                        // save keeps the old state and shows an error toast.
                                        activity.liked = true
                                        (activity.findViewById(R.id.iv_news_like) as ImageView).setImageResource(R.drawable.like_heart_blue)
                                    } else {
                                        Toast.makeText(activity.mContext, R.string.error, Toast.LENGTH_LONG).show()
                                    }
                                }
                    }
                }


            }
        }
    }
}
