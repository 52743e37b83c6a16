/*
 * Toggles the current match's favourite state when the detail screen's icon is tapped, keeping the
 * activity's favmatches list, the user's followedMatches and the icon in step. A tap clears
 * favisready, which is set back either here, when only the icon and isfav need changing, or by
 * FavAddedSaveCallback or FavRemovedSaveCallback once the background save ends.
 */
package shoot.karizma.com.shoot.activity

import android.view.View
import android.widget.ImageView
import com.parse.ParseUser
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.model.UserModel

internal class FavClickListener(val activity:PredictionsDetailsActivity) :View.OnClickListener{

    override fun onClick(v: View?) {
        // Taps arriving while favisready is false are dropped, so a second save cannot start
        // before the first callback runs.
        if (activity.favisready) {
            activity.favisready = false
            if (activity.isfav) {
                if (activity.favmatches.contains(PredictionsDetailsActivity.matchid)) {

                    // The list changes before saving, and FavRemovedSaveCallback puts the id back
                    // if the save fails.
                    activity.favmatches.remove(PredictionsDetailsActivity.matchid)
                    (ParseUser.getCurrentUser() as UserModel).followedMatches = activity.favmatches
                    (ParseUser.getCurrentUser() as UserModel).saveInBackground(FavRemovedSaveCallback(this))

                } else {
                    activity.findViewById<ImageView>(R.id.iv_fav_match_prediction_detail).setImageResource(R.drawable.fav_white)
                    activity.isfav = false
                    activity.favisready = true
                }
            } else {
                if (PredictionsDetailsActivity.matchid != null) {
                    if (!activity.favmatches.contains(PredictionsDetailsActivity.matchid)) {
                        activity.favmatches.add(PredictionsDetailsActivity.matchid)
                        (ParseUser.getCurrentUser() as UserModel).followedMatches = activity.favmatches
                        (ParseUser.getCurrentUser() as UserModel).saveInBackground(FavAddedSaveCallback(this))

                    } else {
                        activity.findViewById<ImageView>(R.id.iv_fav_match_prediction_detail).setImageResource(R.drawable.fav_gray_light)
                        activity.isfav = true
                        activity.favisready = true
                    }
                } else {
                    activity.favisready = true
                }
            }
        }
    }
}
