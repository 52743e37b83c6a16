package shoot.karizma.com.shoot.adapter

import android.view.View
import com.parse.ParseUser
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.model.MessageLoadingModel

/**
 * *Quoting a comment
 */
internal class QuoteClickListener(val current: MessageLoadingModel) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (ParseUser.getCurrentUser() != null) {
            // Signed-out users can't quote. Nothing happens when no match chat fragment is set.
            ShootApplication.matchChatFragment?.showQuote(current.commentsModel)
        }
    }

}
