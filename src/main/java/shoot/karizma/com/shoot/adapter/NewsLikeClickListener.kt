/*
 * Likes or unlikes the news item behind a comment for the current user. The shared liked flag
 * picks the direction but is not changed here. NewsLikeSaveCallback or NewsUnlikeSaveCallback set
 * the flag and icon after the save, reaching the adapter, flag and holder through this listener's
 * internal fields.
 */
package shoot.karizma.com.shoot.adapter

import android.view.View
import com.parse.ParseUser
import kotlin.jvm.internal.Ref
import shoot.karizma.com.shoot.model.CommentsModel

class NewsLikeClickListener( internal val adapter: ProfileCommentsAdapter,internal val liked: Ref.BooleanRef,private val current: CommentsModel,internal val holder: ProfileCommentsAdapter.MyViewHolder) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (ParseUser.getCurrentUser() != null) {
            // Two clicks before a save returns both read the same flag and take the same branch.
            if (liked.element) {
                val likes = current.news!!.likes
                likes.remove(ParseUser.getCurrentUser().objectId)
                current.news!!.likes = likes
                current.news!!.saveInBackground(NewsUnlikeSaveCallback(this))
            } else {
                current.news!!.addUnique("likes", ParseUser.getCurrentUser().objectId)
                current.news!!.saveInBackground(NewsLikeSaveCallback(this))
            }
        }
    }
};
