/*
 * Click handler that, when a user is signed in and ShootApplication.matchChatFragment is set, asks
 * that fragment to show a quote of this row's comment; otherwise the click does nothing.
 */
package shoot.karizma.com.shoot.adapter

import android.view.View

import com.parse.ParseUser

import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.model.MessageLoadingModel

class MatchCommentsQuoteClickListener : View.OnClickListener{

    private lateinit var current : MessageLoadingModel

    constructor(current: MessageLoadingModel){
        this.current = current
    }

    override fun onClick(view: View?) {
        if(ParseUser.getCurrentUser() != null && ShootApplication.matchChatFragment != null) {
            ShootApplication.matchChatFragment!!.showQuote(current.commentsModel)
        }

    }
}
