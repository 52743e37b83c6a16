/*
 * Handles the result of fetching a match's Predictions record after the user votes for team A,
 * then records that vote. The fetched record replaces the shared `predictions` in
 * PredictionsDetailsActivity's companion. The user is then taken out of the team B and draw lists,
 * added once to team A, and the record is saved in the background. If the fetch fails with
 * OBJECT_NOT_FOUND, the companion record is filled in with `matchid` and saved as a new vote.
 * Every path inside the posted runnable ends by clearing `activity.voting` and swapping the team A
 * loading view back for the vote view.
 */
package shoot.karizma.com.shoot.activity

import android.os.Build
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.parse.GetCallback
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseUser
import com.parse.SaveCallback
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.activity.PredictionsDetailsActivity.Companion.matchid
import shoot.karizma.com.shoot.activity.PredictionsDetailsActivity.Companion.predictions
import shoot.karizma.com.shoot.model.Predictions
import shoot.karizma.com.shoot.model.UserModel
import shoot.karizma.com.shoot.utils.UtilsGenerale

/**
 * Keeps only the activity; its mContext, voting flag, resources and views are read and updated
 * from the callbacks below.
 */
class PredictionsSaveCallback<T : ParseObject>(private val activity: PredictionsDetailsActivity) : GetCallback<Predictions> {

    /**
     * Parse passes either the fetched object or an exception. When mContext is null, the whole
     * body is skipped and no UI state changes.
     */
    override fun done(`object`: Predictions?, e: ParseException?) {

        if (activity.mContext != null) {

            // Posting to the context's main looper keeps all view changes and toasts on the UI
            // thread, whichever thread delivers the callback.
            Handler(activity.mContext!!.mainLooper).post(object : Runnable {
                override fun run() {

                    if (e == null && `object` != null) {

                        // Storing the result in the companion field means later reads of
                        // `predictions`, including those in the save callback below, see this
                        // fetched object.
                        predictions = `object`

                        if (predictions.team_a_wins != null) {

                            val team_a_wins_list = predictions.team_a_wins!!

                            // A checkUserExist result above -1 is treated as the user's index in
                            // the list. In that case a repeated team A vote is only acknowledged
                            // with a toast and nothing is saved.
                            if (UtilsGenerale.checkUserExist(team_a_wins_list, ParseUser.getCurrentUser().objectId) > -1) {

                                Toast.makeText(activity.mContext, R.string.vote_done, Toast.LENGTH_LONG).show()

                                activity.voting = false

                                activity.findViewById<View>(R.id.ll_loading_vote_team_a).visibility = View.GONE
                                activity.findViewById<View>(R.id.ll_vote_team_a).visibility = View.VISIBLE

                            } else {

                                // Switching a vote: if the user sits at index 2 of team_b_wins,
                                // that element is removed and the shortened list is written back.
                                // This keeps the user out of the other outcome lists before being
                                // added to team A.
                                if (UtilsGenerale.checkUserExist(predictions.team_b_wins, ParseUser.getCurrentUser().objectId) > -1) {

                                    val team_b_wins_to_edit = predictions.team_b_wins!!
                                    team_b_wins_to_edit.removeAt(UtilsGenerale.checkUserExist(predictions.team_b_wins, ParseUser.getCurrentUser().objectId))
                                    predictions.team_b_wins = team_b_wins_to_edit

                                }

                                // Same removal for the draws list, so a previous draw vote is
                                // dropped as well.
                                if (UtilsGenerale.checkUserExist(predictions.draws, ParseUser.getCurrentUser().objectId) > -1) {

                                    val to_edit = predictions.draws!!
                                    to_edit.removeAt(UtilsGenerale.checkUserExist(predictions.draws, ParseUser.getCurrentUser().objectId))
                                    predictions.draws = to_edit

                                }

                                // addUnique adds the current user to the "team_a_wins" array only
                                // if not already present. The cast requires the current Parse user
                                // to be a UserModel.
                                predictions.addUnique("team_a_wins", ParseUser.getCurrentUser() as UserModel)
                                // The UI reset and highlight wait for this save to finish, so the
                                // loading view stays up until the server answers.
                                predictions.saveInBackground(object : SaveCallback {
                                    override fun done(e: ParseException?) {
                                        // Success path: the vote view is restored and team A is
                                        // marked as the user's pick.
                                        if (e == null) {

                                            activity.voting = false

                                            activity.findViewById<View>(R.id.ll_loading_vote_team_a).visibility = View.GONE
                                            activity.findViewById<View>(R.id.ll_vote_team_a).visibility = View.VISIBLE

                                            if (activity.mContext != null) {

                                                // Team A's name turns colorAquaGreen and team B and
                                                // draw turn blueGrey2. API 23 and above uses
                                                // Resources.getColor with a null theme; older
                                                // versions go through ContextCompat.getColor.
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    activity.findViewById<TextView>(R.id.tv_team_a_name_big).setTextColor(activity.resources.getColor(R.color.colorAquaGreen, null))
                                                    activity.findViewById<TextView>(R.id.tv_team_b_name_big).setTextColor(activity.resources.getColor(R.color.blueGrey2, null))
                                                    activity.findViewById<TextView>(R.id.tv_draw_big).setTextColor(activity.resources.getColor(R.color.blueGrey2, null))
                                                } else {
                                                    activity.findViewById<TextView>(R.id.tv_team_a_name_big).setTextColor(ContextCompat.getColor(activity.mContext!!, R.color.colorAquaGreen))
                                                    activity.findViewById<TextView>(R.id.tv_team_b_name_big).setTextColor(ContextCompat.getColor(activity.mContext!!, R.color.blueGrey2))
                                                    activity.findViewById<TextView>(R.id.tv_draw_big).setTextColor(ContextCompat.getColor(activity.mContext!!, R.color.blueGrey2))
                                                }

                                            }

                                        } else {
                                            // A failed save shows an error and re-enables voting.
                                            // The removals and addition already applied to the
                                            // in-memory record are not undone.
                                            Toast.makeText(activity.mContext, R.string.error, Toast.LENGTH_LONG).show()

                                            activity.voting = false

                                            activity.findViewById<View>(R.id.ll_loading_vote_team_a).visibility = View.GONE
                                            activity.findViewById<View>(R.id.ll_vote_team_a).visibility = View.VISIBLE
                                        }

                                    }
                                })
                            }
                        } else {
                            // A fetched record whose team_a_wins is null is not modified; the user
                            // sees an error and can vote again.
                            Toast.makeText(activity.mContext, R.string.error, Toast.LENGTH_LONG).show()

                            activity.voting = false

                            activity.findViewById<View>(R.id.ll_loading_vote_team_a).visibility = View.GONE
                            activity.findViewById<View>(R.id.ll_vote_team_a).visibility = View.VISIBLE
                        }
                    } else if (e != null) {


                        // No prediction exists yet for this match, so create one
                        if (e.code == ParseException.OBJECT_NOT_FOUND) {
                            // Uses the companion `predictions` object as it currently stands and
                            // sets its match_id from the companion `matchid`, tying the new record
                            // to the match on screen.
                            predictions.match_id = matchid

                            predictions.addUnique("team_a_wins", ParseUser.getCurrentUser() as UserModel)

                            // Setting both other outcome lists to empty ArrayLists gives the new
                            // record all three lists, with the user only in team A.
                            predictions.team_b_wins = ArrayList()
                            predictions.draws = ArrayList()
                            // Identical handling to the update path: on success restore the vote
                            // view and highlight team A, on failure show an error.
                            predictions.saveInBackground(object : SaveCallback {
                                override fun done(e: ParseException?) {
                                    if (e == null) {

                                        activity.voting = false

                                        activity.findViewById<View>(R.id.ll_loading_vote_team_a).visibility = View.GONE
                                        activity.findViewById<View>(R.id.ll_vote_team_a).visibility = View.VISIBLE

                                        if (activity.mContext != null) {

                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                activity.findViewById<TextView>(R.id.tv_team_a_name_big).setTextColor(activity.resources.getColor(R.color.colorAquaGreen, null))
                                                activity.findViewById<TextView>(R.id.tv_team_b_name_big).setTextColor(activity.resources.getColor(R.color.blueGrey2, null))
                                                activity.findViewById<TextView>(R.id.tv_draw_big).setTextColor(activity.resources.getColor(R.color.blueGrey2, null))
                                            } else {
                                                activity.findViewById<TextView>(R.id.tv_team_a_name_big).setTextColor(ContextCompat.getColor(activity.mContext!!, R.color.colorAquaGreen))
                                                activity.findViewById<TextView>(R.id.tv_team_b_name_big).setTextColor(ContextCompat.getColor(activity.mContext!!, R.color.blueGrey2))
                                                activity.findViewById<TextView>(R.id.tv_draw_big).setTextColor(ContextCompat.getColor(activity.mContext!!, R.color.blueGrey2))
                                            }

                                        }

                                    } else {
                                        Toast.makeText(activity.mContext, R.string.error, Toast.LENGTH_LONG).show()

                                        activity.voting = false

                                        activity.findViewById<View>(R.id.ll_loading_vote_team_a).visibility = View.GONE
                                        activity.findViewById<View>(R.id.ll_vote_team_a).visibility = View.VISIBLE
                                    }

                                }
                            })
                        } else {
                            // Any other fetch error is only reported; nothing is created or saved,
                            // and voting is re-enabled.
                            Toast.makeText(activity.mContext, R.string.error, Toast.LENGTH_LONG).show()

                            activity.voting = false

                            activity.findViewById<View>(R.id.ll_loading_vote_team_a).visibility = View.GONE
                            activity.findViewById<View>(R.id.ll_vote_team_a).visibility = View.VISIBLE
                        }


                    } else {
                        // Covers the case where both the object and the exception are null: an
                        // error toast, then the same reset of the voting flag and team A views.
                        Toast.makeText(activity.mContext, R.string.error, Toast.LENGTH_LONG).show()

                        activity.voting = false

                        activity.findViewById<View>(R.id.ll_loading_vote_team_a).visibility = View.GONE
                        activity.findViewById<View>(R.id.ll_vote_team_a).visibility = View.VISIBLE
                    }


                }
            })

        }

    }
}
