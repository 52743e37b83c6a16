/*
 * Counts a view of a comment's news item by incrementing nbViews and saving. NewsViewSaveCallback
 * opens the detail screen only if that save succeeds.
 */
package shoot.karizma.com.shoot.adapter

import android.view.View
import shoot.karizma.com.shoot.model.CommentsModel

class NewsViewClickListener( internal val adapter: ProfileCommentsAdapter,internal val current: CommentsModel) : View.OnClickListener {
    override fun onClick(view: View?) {
        current.news!!.increment("nbViews")
        current.news!!.saveInBackground(NewsViewSaveCallback(this))
    }
}
