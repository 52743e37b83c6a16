/*
 * Handles a round-name response on the main thread. It first checks that the activity's callrounds
 * call is still live, then stores the sportsgroup in MatchDetailsActivity.dataSprotsgroup, then
 * fills the round-name TextView from the first competition's first round's first match. Each level
 * of the response is checked for null or emptiness, so any missing piece leaves the text
 * unchanged.
 */
package shoot.karizma.com.shoot.activity

import android.util.Log
import android.widget.TextView
import retrofit2.Response
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.model.DataModel
import shoot.karizma.com.shoot.model.RoundsModel

// Shows the competition name and, when present, the gameweek of the first match on the main thread.
internal class RoundNameResponseRunnable(private val callback: RoundNameCallback, private val response: Response<DataModel>?) : Runnable{
    override fun run() {

        // A cancelled or absent callrounds means the response is no longer wanted, so nothing is
        // stored or shown.
        if (callback.activity.callrounds!=null&&!callback.activity.callrounds!!.isCanceled) {

            if (response != null && response.body() != null) {
                var sportsgroup = response.body()!!.datasportsgroup
                if (sportsgroup != null) {
                    // This is stored before the competition checks, so it is kept even when no
                    // text is set.
                    MatchDetailsActivity.dataSprotsgroup=sportsgroup
                    val competition = sportsgroup.competition
                    if (competition != null && competition.size > 0) {
                        Log.e("callback", response.body()!!.datasportsgroup!!.toString())
                        val thecontion = competition[0]
                        val season = thecontion?.season
                        var rounds: List<RoundsModel>? = null
                        if (season != null) {
                            rounds = season!!.rounds
                        }

                        if (thecontion != null && thecontion.name != null && rounds != null && rounds!!.size > 0) {
                            if (rounds!![0].match != null && rounds!![0].match!!.size > 0) {
                                val gameweek = rounds!![0].match!![0].gameweek ?: ""
                                val textView: TextView = callback.activity.findViewById<TextView>(R.id.tv_round_name_prediction_detail) as TextView
                                // With name "X" and gameweek "5" the text is "X - الجولة 5", while
                                // a null or empty gameweek gives just "X".
                                if (gameweek.length != 0) {
                                    textView.setText(thecontion.name + " - الجولة " + rounds!![0].match!![0].gameweek)
                                } else {
                                    textView.setText(thecontion.name)
                                }
                            }
                        }

                    }
                }
            }
        }

    }
}
