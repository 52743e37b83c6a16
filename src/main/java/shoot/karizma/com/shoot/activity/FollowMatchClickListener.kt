package shoot.karizma.com.shoot.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.parse.ParseUser
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.model.UserModel

/**
 * Follow star of MatchDetailsActivity. Unfollowing removes the match and its notification settings
 * from the user and saves; following opens NotifSettingsPopUp (type "match"), whose RESULT_OK
 * comes back under REQUEST_FAV. favisready blocks taps until the save or the popup has answered.
 */
internal class FollowMatchClickListener(val activity: MatchDetailsActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (activity.favisready) {
            activity.favisready = false
            if (activity.isfav) {
                activity.favmatches.remove(MatchDetailsActivity.matchid)
                activity.favmatchesDetails.removeAll { it["id"].toString() == MatchDetailsActivity.matchid }
                val user = ParseUser.getCurrentUser() as UserModel
                user.followedMatches = activity.favmatches
                user.favMatchesDetails = activity.favmatchesDetails
                // As in TeamDetailsActivity, the star turns off whatever the save reports.
                user.saveInBackground {
                    activity.findViewById<ImageView>(R.id.iv_follow_match).setImageResource(R.drawable.fav_white)
                    activity.isfav = false
                    activity.favisready = true
                }
            } else {
                NotifSettingsPopUp.type = "match"
                NotifSettingsPopUp.id = MatchDetailsActivity.matchid
                activity.startActivityForResult(Intent(activity, NotifSettingsPopUp::class.java), activity.REQUEST_FAV)
            }
        }
    }
}
