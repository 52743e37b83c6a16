/*
 * Handles the result of fetching a match's Predictions object and records the current user's vote
 * for team B. All of the work is posted to the main looper, so the view and Toast calls can touch
 * the UI. A fetched object replaces PredictionsDetailsActivity's shared static predictions. The
 * user is then removed from team_a_wins and draws, added to team_b_wins, and the object is saved
 * in the background. When the server reports OBJECT_NOT_FOUND, the shared object is filled with
 * matchid and a team B vote and saved as new. Each posted path ends with activity.voting set to
 * false and the team B loading row swapped back for the vote row, so the caller is expected to set
 * voting and show that loader before fetching.
 */
package shoot.karizma.com.shoot.activity

import android.os.Build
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
import com.parse.SaveCallback

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.model.Predictions
import shoot.karizma.com.shoot.model.UserModel
import shoot.karizma.com.shoot.utils.UtilsGenerale

// callback that fetches the prediction, records a vote for team B, then displays the updated votes
internal class PredictionsFetchCallback<T : ParseObject>(private val activity: PredictionsDetailsActivity) : GetCallback<Predictions> {

    /**
     * Parse delivers either the object or an exception here. When activity.mContext is null
     * nothing is posted, so neither the voting flag nor any view changes.
     */
    override fun done(predictions: Predictions?, e: ParseException?) {

        if (activity.mContext != null) {
            // The Handler is bound to the context's main looper, so every view, color and Toast
            // call inside the Runnable runs on the main thread, whichever thread invoked done.
            val mainHandler = Handler(activity.mContext!!.mainLooper)

            val myRunnable = Runnable {
               if (e == null && predictions != null) {
                   // The fresh server copy replaces the shared static object, so the removals,
                   // addUnique and save below all act on the current server state.
                   PredictionsDetailsActivity.predictions= predictions

                    // A null team_b_wins list is handled as an error: the user sees the error
                    // toast and the vote button comes back.
                    if (PredictionsDetailsActivity.predictions.team_b_wins != null) {
                        //checking if the user already voted or not, if so display the updated votes, else vote
                        if (UtilsGenerale.checkUserExist(PredictionsDetailsActivity.predictions.team_b_wins,
                                        ParseUser.getCurrentUser().objectId) > -1) {
                            // checkUserExist returning more than -1 means the user is already in
                            // team_b_wins. Nothing is saved; the user is only told the vote is
                            // done and the button is restored.
                            Toast.makeText(activity.mContext, R.string.vote_done, Toast.LENGTH_LONG).show()
                            activity.voting = false;    //enable voting process again
                            activity.findViewById<LinearLayout>(R.id.ll_loading_vote_team_b).visibility = View.GONE
                            activity.findViewById<LinearLayout>(R.id.ll_vote_team_b).visibility = View.VISIBLE
                        } else {
                            // The same checkUserExist result is used as the list index for
                            // removeAt. For example, if the user sits at index 2 of team_a_wins,
                            // removeAt(2) drops that entry. The list is then assigned back to the
                            // property, so the object carries the change.
                            if (UtilsGenerale.checkUserExist(PredictionsDetailsActivity.predictions.team_a_wins,
                                            ParseUser.getCurrentUser().objectId) > -1) {
                                val team_a_wins = PredictionsDetailsActivity.predictions.team_a_wins
                                team_a_wins.removeAt(UtilsGenerale.checkUserExist(PredictionsDetailsActivity.predictions.team_a_wins,
                                        ParseUser.getCurrentUser().objectId))
                                PredictionsDetailsActivity.predictions.team_a_wins = team_a_wins
                            }
                            //each user can vote once
                            if (UtilsGenerale.checkUserExist(PredictionsDetailsActivity.predictions.draws,
                                            ParseUser.getCurrentUser().objectId) > -1) {
                                // Draws are cleaned the same way as team_a_wins. After both
                                // removals the user can appear only in the team B list once added
                                // below.
                                val draws = PredictionsDetailsActivity.predictions.draws
                                draws.removeAt(UtilsGenerale.checkUserExist(PredictionsDetailsActivity.predictions.draws,
                                        ParseUser.getCurrentUser().objectId))
                                PredictionsDetailsActivity.predictions.draws = draws
                            }
                            // addUnique appends the user to the team_b_wins array only if they are
                            // not already in it. The cast assumes the current Parse user is a
                            // UserModel instance.
                            PredictionsDetailsActivity.predictions.addUnique("team_b_wins", ParseUser.getCurrentUser() as UserModel)
                            // The button state is restored only once the save completes, so
                            // activity.voting stays true while the request is pending.
                            PredictionsDetailsActivity.predictions.saveInBackground(object : SaveCallback {
                                override fun done(e: ParseException?) {
                                    if (e == null) {
                                        activity.voting = false
                                        activity.findViewById<LinearLayout>(R.id.ll_loading_vote_team_b).visibility = View.GONE
                                        activity.findViewById<LinearLayout>(R.id.ll_vote_team_b).visibility = View.VISIBLE
                                        if (activity.mContext != null) {
                                            // Resources.getColor with a Theme argument exists from
                                            // API 23 (M). Older devices use ContextCompat.getColor
                                            // instead. Both branches color team B's name aqua
                                            // green and grey out team A and draw.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                activity.findViewById<TextView>(R.id.tv_team_b_name_big).setTextColor(activity.resources.getColor(R.color.colorAquaGreen, null))
                                                activity.findViewById<TextView>(R.id.tv_team_a_name_big).setTextColor(activity.resources.getColor(R.color.blueGrey2, null))
                                                activity.findViewById<TextView>(R.id.tv_draw_big).setTextColor(activity.resources.getColor(R.color.blueGrey2, null))
                                            } else {
                                                activity.findViewById<TextView>(R.id.tv_team_b_name_big).setTextColor(ContextCompat.getColor(activity.mContext!!, R.color.colorAquaGreen))
                                                activity.findViewById<TextView>(R.id.tv_team_a_name_big).setTextColor(ContextCompat.getColor(activity.mContext!!, R.color.blueGrey2))
                                                activity.findViewById<TextView>(R.id.tv_draw_big).setTextColor(ContextCompat.getColor(activity.mContext!!, R.color.blueGrey2))
                                            }
                                        }
                                    } else {
                                        // On a failed save the error toast is shown and voting is
                                        // re-enabled, but the in-memory object keeps the local
                                        // vote change.
                                        Toast.makeText(activity.mContext, R.string.error, Toast.LENGTH_LONG).show()
                                        activity.voting = false
                                        activity.findViewById<LinearLayout>(R.id.ll_loading_vote_team_b).visibility = View.GONE
                                        activity.findViewById<LinearLayout>(R.id.ll_vote_team_b).visibility = View.VISIBLE
                                    }
                                }
                            })
                        }
                    } else {
                        Toast.makeText(activity.mContext, R.string.error, Toast.LENGTH_LONG).show()
                        activity.voting = false
                        activity.findViewById<LinearLayout>(R.id.ll_loading_vote_team_b).visibility = View.GONE
                        activity.findViewById<LinearLayout>(R.id.ll_vote_team_b).visibility = View.VISIBLE
                    }
                } else if (e != null) {
                    // OBJECT_NOT_FOUND means no prediction exists yet for this match. The existing
                    // static object is reused: it gets the static matchid and a team B vote from
                    // this user, and empty team A and draw lists.
                    if (e.code == ParseException.OBJECT_NOT_FOUND) {
                        PredictionsDetailsActivity.predictions.match_id = PredictionsDetailsActivity.matchid
                        PredictionsDetailsActivity.predictions.addUnique("team_b_wins", ParseUser.getCurrentUser() as UserModel)
                        PredictionsDetailsActivity.predictions.team_a_wins = ArrayList()
                        PredictionsDetailsActivity.predictions.draws = ArrayList()
                        // This save creates the record. Its callback restores the button and
                        // applies the same color highlight as the update path above.
                        PredictionsDetailsActivity.predictions.saveInBackground(object : SaveCallback {
                            override fun done(e: ParseException?) {
                                if (e == null) {
                                    activity.voting = false
                                    activity.findViewById<LinearLayout>(R.id.ll_loading_vote_team_b).visibility = View.GONE
                                    activity.findViewById<LinearLayout>(R.id.ll_vote_team_b).visibility = View.VISIBLE
                                    if (activity.mContext != null) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            activity.findViewById<TextView>(R.id.tv_team_b_name_big).setTextColor(activity.resources.getColor(R.color.colorAquaGreen, null))
                                            activity.findViewById<TextView>(R.id.tv_team_a_name_big).setTextColor(activity.resources.getColor(R.color.blueGrey2, null))
                                            activity.findViewById<TextView>(R.id.tv_draw_big).setTextColor(activity.resources.getColor(R.color.blueGrey2, null))
                                        } else {
                                            activity.findViewById<TextView>(R.id.tv_team_b_name_big).setTextColor(ContextCompat.getColor(activity.mContext!!, R.color.colorAquaGreen))
                                            activity.findViewById<TextView>(R.id.tv_team_a_name_big).setTextColor(ContextCompat.getColor(activity.mContext!!, R.color.blueGrey2))
                                            activity.findViewById<TextView>(R.id.tv_draw_big).setTextColor(ContextCompat.getColor(activity.mContext!!, R.color.blueGrey2))
                                        }
                                    }
                                } else {
                                    // A failed create shows the error toast and restores the
                                    // button without highlighting any team.
                                    Toast.makeText(activity.mContext, R.string.error, Toast.LENGTH_LONG).show()
                                    activity.voting = false
                                    activity.findViewById<LinearLayout>(R.id.ll_loading_vote_team_b).visibility = View.GONE
                                    activity.findViewById<LinearLayout>(R.id.ll_vote_team_b).visibility = View.VISIBLE
                                }
                            }
                        })
                    } else {
                        // Any other Parse error code is reported as a generic error and the vote
                        // button is restored.
                        Toast.makeText(activity.mContext, R.string.error, Toast.LENGTH_LONG).show()
                        activity.voting = false
                        activity.findViewById<LinearLayout>(R.id.ll_loading_vote_team_b).visibility = View.GONE
                        activity.findViewById<LinearLayout>(R.id.ll_vote_team_b).visibility = View.VISIBLE
                    }
                } else {
                    // This branch runs when there is no exception but the object is null. It is
                    // handled like an error.
                    Toast.makeText(activity.mContext, R.string.error, Toast.LENGTH_LONG).show()
                    activity.voting = false
                    activity.findViewById<LinearLayout>(R.id.ll_loading_vote_team_b).visibility = View.GONE
                    activity.findViewById<LinearLayout>(R.id.ll_vote_team_b).visibility = View.VISIBLE
                }
            }
            // Only the posted Runnable does any work; done itself returns immediately after
            // posting.
            mainHandler.post(myRunnable)
        }
    }
}
