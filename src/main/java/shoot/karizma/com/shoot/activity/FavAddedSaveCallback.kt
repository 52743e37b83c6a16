package shoot.karizma.com.shoot.activity

import android.widget.ImageView
import com.parse.ParseException
import com.parse.SaveCallback
import shoot.karizma.com.shoot.R

internal class FavAddedSaveCallback(val listener:FavClickListener):SaveCallback{

    /**
     * Runs even when the save fails. On failure the id leaves the local list again and only taps
     * are enabled again; otherwise the icon shows favourited and taps are enabled again.
     */
    override fun done(ex: ParseException?) {
        if (ex != null) {
            listener.activity.favmatches.remove(PredictionsDetailsActivity.matchid)
            listener.activity.favisready = true
            return
        }
        listener.activity.findViewById<ImageView>(R.id.iv_fav_match_prediction_detail).setImageResource(R.drawable.fav_gray_light)
        listener.activity.isfav = true
        listener.activity.favisready = true
    }
}
