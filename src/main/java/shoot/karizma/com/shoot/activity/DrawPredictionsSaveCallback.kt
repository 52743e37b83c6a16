/*
 * Handles the lookup of a match's Predictions object when the user votes for a draw in
 * PredictionsDetailsActivity. All work runs in a Runnable on mContext's main looper, and nothing
 * happens when mContext is null. A found object with a draws list either reports that the vote was
 * already cast or moves the current user out of both team lists into draws and saves.
 * OBJECT_NOT_FOUND turns the shared static PredictionsDetailsActivity.predictions into a new
 * record for matchid holding only this vote. Each path that runs ends with voting set to false and
 * the vote button shown in place of the loading panel, on success and failure alike.
 */
package shoot.karizma.com.shoot.activity

import android.os.Handler
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.parse.GetCallback
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseUser
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.model.Predictions
import shoot.karizma.com.shoot.model.UserModel
import shoot.karizma.com.shoot.utils.UtilsGenerale

internal class DrawPredictionsSaveCallback<T : ParseObject>(internal val activity: PredictionsDetailsActivity) : GetCallback<Predictions> {

    override fun done(predictions: Predictions?, e: ParseException?) {
        if (activity.mContext != null) {
            val mainHandler = Handler(activity.mContext!!.mainLooper)
            val myRunnable = Runnable {
                // Only a result without error and with an object gets here; it replaces the static
                // predictions, so later reads of that field use the fetched copy.
                if (e == null && predictions != null) {
                    PredictionsDetailsActivity.predictions = predictions
                    // A null draws list is handled as an error, not as an empty list of voters.
                    if (PredictionsDetailsActivity.predictions.draws != null) {
                        // checkUserExist gives an index into the list, with -1 for absent, as its
                        // use with removeAt below shows; a user already among the draws only gets
                        // the vote_done toast and nothing is saved.
                        if(UtilsGenerale.checkUserExist(PredictionsDetailsActivity.predictions.draws,ParseUser.getCurrentUser().objectId) > -1){
                            Toast.makeText(activity.mContext,R.string.vote_done,Toast.LENGTH_LONG).show()
                            activity.voting = false
                            activity.findViewById<LinearLayout>(R.id.ll_loading_vote_draw).visibility = View.GONE
                            activity.findViewById<LinearLayout>(R.id.ll_vote_draw).visibility = View.VISIBLE
                        }else {
                            // Before joining draws the user is taken out of team_b_wins and
                            // team_a_wins. For example, a user found at index 2 of team_a_wins is
                            // removed with removeAt(2) and then added to draws, so their team A
                            // vote becomes a draw vote. The index is looked up again for the
                            // removal, on the same list that l refers to, and that list is written
                            // back through the setter.
                            var l:MutableList<UserModel> = PredictionsDetailsActivity.predictions.team_b_wins
                            if (UtilsGenerale.checkUserExist(l,ParseUser.getCurrentUser().objectId) > -1)
                            {
                                l.removeAt(UtilsGenerale.checkUserExist(PredictionsDetailsActivity.predictions.team_b_wins,ParseUser.getCurrentUser().objectId))
                                PredictionsDetailsActivity.predictions.team_b_wins = l
                            }
                            l = PredictionsDetailsActivity.predictions.team_a_wins
                            if (UtilsGenerale.checkUserExist(l,ParseUser.getCurrentUser().objectId) > -1)
                            {
                                l.removeAt(UtilsGenerale.checkUserExist(PredictionsDetailsActivity.predictions.team_a_wins,ParseUser.getCurrentUser().objectId))
                                PredictionsDetailsActivity.predictions.team_a_wins = l
                            }
                            //check if the user exist in the draw list and if not add it
                            PredictionsDetailsActivity.predictions.addUnique("draws", ParseUser.getCurrentUser() as UserModel)
                            //save object
                            PredictionsDetailsActivity.predictions.saveInBackground { e ->
                                if (e == null) {
                                    // On a successful save the draw label turns colorAquaGreen and
                                    // both team names go blueGrey2, marking the draw as the user's
                                    // pick.
                                    activity.voting = false
                                    activity.findViewById<LinearLayout>(R.id.ll_loading_vote_draw).visibility = View.GONE
                                    activity.findViewById<LinearLayout>(R.id.ll_vote_draw).visibility = View.VISIBLE
                                    if(activity.mContext!=null) {
                                        // Resources.getColor with a Theme argument exists from API
                                        // 23 (M); older devices read the same colors through
                                        // ContextCompat.
                                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                            activity.findViewById<TextView>(R.id.tv_team_a_name_big).setTextColor(activity.resources.getColor(R.color.blueGrey2, null))
                                            activity.findViewById<TextView>(R.id.tv_team_b_name_big).setTextColor(activity.resources.getColor(R.color.blueGrey2, null))
                                            activity.findViewById<TextView>(R.id.tv_draw_big).setTextColor(activity.resources.getColor(R.color.colorAquaGreen, null))
                                        } else {
                                            activity.findViewById<TextView>(R.id.tv_team_a_name_big).setTextColor(ContextCompat.getColor(activity.mContext!!, R.color.blueGrey2))
                                            activity.findViewById<TextView>(R.id.tv_team_b_name_big).setTextColor(ContextCompat.getColor(activity.mContext!!, R.color.blueGrey2))
                                            activity.findViewById<TextView>(R.id.tv_draw_big).setTextColor(ContextCompat.getColor(activity.mContext!!, R.color.colorAquaGreen))
                                        }
                                    }
                                } else {
                                    // A failed save shows the error toast and re-enables voting;
                                    // the removals and the draws entry made above remain on the
                                    // in-memory object.
                                    Toast.makeText(activity.mContext,R.string.error,Toast.LENGTH_LONG).show()
                                    activity.voting = false
                                    activity.findViewById<LinearLayout>(R.id.ll_loading_vote_draw).visibility = View.GONE
                                    activity.findViewById<LinearLayout>(R.id.ll_vote_draw).visibility = View.VISIBLE
                                }
                            }
                        }
                    }else {
                        Toast.makeText(activity.mContext,R.string.error,Toast.LENGTH_LONG).show()
                        activity.voting = false
                        activity.findViewById<LinearLayout>(R.id.ll_loading_vote_draw).visibility = View.GONE
                        activity.findViewById<LinearLayout>(R.id.ll_vote_draw).visibility = View.VISIBLE
                    }
                } else if (e != null) {

                    // With OBJECT_NOT_FOUND there is no fetched object, so the record is built on
                    // the existing static PredictionsDetailsActivity.predictions: it gets matchid,
                    // the current user in draws and empty team lists, then is saved.
                    when (e.code) {
                        ParseException.OBJECT_NOT_FOUND -> {

                            PredictionsDetailsActivity.predictions.match_id = PredictionsDetailsActivity.matchid
                            PredictionsDetailsActivity.predictions.addUnique("draws",ParseUser.getCurrentUser() as UserModel)
                            PredictionsDetailsActivity.predictions.team_b_wins = mutableListOf<UserModel>()
                            PredictionsDetailsActivity.predictions.team_a_wins = mutableListOf<UserModel>()
                            //save object
                            PredictionsDetailsActivity.predictions.saveInBackground { e ->
                                if (e == null) {
                                    activity.voting = false
                                    activity.findViewById<LinearLayout>(R.id.ll_loading_vote_draw).visibility = View.GONE
                                    activity.findViewById<LinearLayout>(R.id.ll_vote_draw).visibility = View.VISIBLE
                                    if(activity.mContext!=null) {
                                        // Same highlighting as after an update: draw in aqua
                                        // green, both teams in blue grey.
                                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                            activity.findViewById<TextView>(R.id.tv_team_a_name_big).setTextColor(activity.resources.getColor(R.color.blueGrey2, null))
                                            activity.findViewById<TextView>(R.id.tv_team_b_name_big).setTextColor(activity.resources.getColor(R.color.blueGrey2, null))
                                            activity.findViewById<TextView>(R.id.tv_draw_big).setTextColor(activity.resources.getColor(R.color.colorAquaGreen, null))
                                        } else {
                                            activity.findViewById<TextView>(R.id.tv_team_a_name_big).setTextColor(ContextCompat.getColor(activity.mContext!!, R.color.blueGrey2))
                                            activity.findViewById<TextView>(R.id.tv_team_b_name_big).setTextColor(ContextCompat.getColor(activity.mContext!!, R.color.blueGrey2))
                                            activity.findViewById<TextView>(R.id.tv_draw_big).setTextColor(ContextCompat.getColor(activity.mContext!!, R.color.colorAquaGreen))
                                        }
                                    }
                                } else {
                                    Toast.makeText(activity.mContext,R.string.error,Toast.LENGTH_LONG).show()
                                    activity.voting = false
                                    activity.findViewById<LinearLayout>(R.id.ll_loading_vote_draw).visibility = View.GONE
                                    activity.findViewById<LinearLayout>(R.id.ll_vote_draw).visibility = View.VISIBLE
                                }
                            }
                        }
                        else -> {
                            // Any other error code only shows the error toast and restores the
                            // vote button.
                            Toast.makeText(activity.mContext,R.string.error,Toast.LENGTH_LONG).show()
                            activity.voting = false
                            activity.findViewById<LinearLayout>(R.id.ll_loading_vote_draw).visibility = View.GONE
                            activity.findViewById<LinearLayout>(R.id.ll_vote_draw).visibility = View.VISIBLE
                        }
                    }
                }else {
                    // Reached when there is no error but the returned object is null.
                    Toast.makeText(activity.mContext,R.string.error,Toast.LENGTH_LONG).show()
                    activity.voting = false
                    activity.findViewById<LinearLayout>(R.id.ll_loading_vote_draw).visibility = View.GONE
                    activity.findViewById<LinearLayout>(R.id.ll_vote_draw).visibility = View.VISIBLE
                }
            }
            // The runnable is posted rather than run directly, so every view change happens on the
            // main thread.
            mainHandler.post(myRunnable)
        }
    }
}
