package shoot.karizma.com.shoot.adapter

import android.view.View

import com.parse.ParseUser

import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.model.MessageLoadingModel

/**
 * Does nothing unless a user is signed in and the match chat fragment exists.
 */
internal class QuoteClickListenerTwo(private val current: MessageLoadingModel) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (ParseUser.getCurrentUser() != null) {
            if (ShootApplication.getMatchChatFragment() != null) {
                ShootApplication.getMatchChatFragment().showQuote(current.commentsModel)
            }
        }
    }
}
