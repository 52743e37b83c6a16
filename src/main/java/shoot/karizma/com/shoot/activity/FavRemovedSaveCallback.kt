package shoot.karizma.com.shoot.activity

import android.widget.ImageView
import com.parse.ParseException
import com.parse.SaveCallback
import shoot.karizma.com.shoot.R

internal class FavRemovedSaveCallback(val listener:FavClickListener):SaveCallback{

    /**
     * Runs even when the save fails. On failure the id goes back into the local list and only taps
     * are enabled again; otherwise the icon shows unfavourited and taps are enabled again.
     */
    override fun done(ex: ParseException?) {
        if (ex != null) {
            listener.activity.favmatches.add(PredictionsDetailsActivity.matchid)
            listener.activity.favisready = true
            return
        }
        listener.activity.findViewById<ImageView>(R.id.iv_fav_match_prediction_detail).setImageResource(R.drawable.fav_white)
        listener.activity.isfav = false
        listener.activity.favisready = true
    }
}
