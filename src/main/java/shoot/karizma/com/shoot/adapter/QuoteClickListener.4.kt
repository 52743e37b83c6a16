package shoot.karizma.com.shoot.adapter

import android.view.View

import com.parse.ParseUser

import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.model.MessageLoadingModel

/**
 * Opens the quote view for this comment. Does nothing with no signed-in user or with
 * matchChatFragment null.
 */
class QuoteClickListener(private val current:MessageLoadingModel) : View.OnClickListener {

    override fun onClick(view: View) {
        if (ParseUser.getCurrentUser() != null)
            if (ShootApplication.matchChatFragment!=null)
            {
                ShootApplication.matchChatFragment.showQuote(current.commentsModel)
            }
    }
}
