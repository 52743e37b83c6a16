package shoot.karizma.com.shoot.activity

import android.widget.ImageView
import com.parse.ParseException
import com.parse.SaveCallback
import shoot.karizma.com.shoot.R

internal class FavRemovedSaveCallback(val listener:FavClickListener):SaveCallback{

    /**
     * Runs even when the save fails. ex is ignored, the icon shows unfavourited and taps are
     * enabled again.
     */
    override fun done(ex: ParseException?) {
        listener.activity.findViewById<ImageView>(R.id.iv_fav_match_prediction_detail).setImageResource(R.drawable.fav_white)
        listener.activity.isfav = false
        listener.activity.favisready = true
    }
}
