/*
 * Handles taps on a chat message's quote by asking the app's match chat fragment to show that
 * message's comments.
 */
package shoot.karizma.com.shoot.adapter

import android.view.View

import com.parse.ParseUser

import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.model.MessageLoadingModel

internal class MatchChatQuoteClickListener(private val current: MessageLoadingModel) : View.OnClickListener {

    override fun onClick(view: View) {
        // Taps do nothing unless a Parse user is logged in and the match chat fragment exists.
        if (ParseUser.getCurrentUser() != null && ShootApplication.getMatchChatFragment() != null) {
            ShootApplication.getMatchChatFragment()!!.showQuote(current.commentsModel)
        }
    }

}
