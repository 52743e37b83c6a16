package shoot.karizma.com.shoot.adapter

import android.view.View

import com.parse.ParseUser

import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.model.MessageLoadingModel

/**
 * Quotes this comment in the match chat; needs a signed-in user and a set matchChatFragment.
 */
internal class QuoteClickListener(private val current: MessageLoadingModel) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (ParseUser.getCurrentUser() != null) {
            if (ShootApplication.matchChatFragment != null)
                ShootApplication.matchChatFragment?.showQuote(current.commentsModel)
        }
    }
}
