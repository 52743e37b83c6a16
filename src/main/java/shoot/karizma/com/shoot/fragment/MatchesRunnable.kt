/*
 * Handles one server response for a single match id and merges that match into the fragment's list
 * of another user's predictions, or shows the empty state when nothing could be added. run takes
 * the first match of the first round of the first competition, or the first match of the first
 * playoff when the round has none, and pairs it with the fragment's prediction that has the same
 * match_id. Each handled match is appended to the fragment's matchesaux, which is shared by every
 * runnable built for the same fragment. matchesaux is then re-sorted into matchesaux2 to choose
 * the insertion point in matches, and the adapter is notified.
 */
package shoot.karizma.com.shoot.fragment

import android.support.v4.widget.SwipeRefreshLayout
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import retrofit2.Response

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.model.DataModel
import shoot.karizma.com.shoot.model.MatchModel
import shoot.karizma.com.shoot.model.Predictions
import shoot.karizma.com.shoot.utils.UtilsGenerale

/**
 * Holds what run reads: the fragment whose lists and views it changes, the full ids list being
 * loaded, the matchId this response was requested for, and the response itself.
 */
internal class MatchesRunnable(
    private val fragment: OtherProfilePredictionsFragment,
    private val ids: List<String>,
    private val matchId: String,
    private val response: Response<DataModel>
) : Runnable {
    /**
     * Each branch either inserts one match and returns, or reaches a fallback that can show the
     * empty state; no branch retries or loads more data.
     */
    override fun run() {
        // If the fragment's call has been cancelled, the response is dropped and neither lists nor
        // views change.
        if (!fragment.call!!.isCanceled) {
            if (this.response.body() != null) {
                // Needs at least one competition; when the list is null or empty, control goes to
                // the fallback at the matching else-if further down.
                if (this.response.body()!!.datasportsgroup != null && this.response.body()!!.datasportsgroup!!.competition != null && this.response.body()!!.datasportsgroup!!.competition!!.size > 0) {
                    Log.e("callback", this.response.body()!!.datasportsgroup.toString())
                    // Regular round matches are used first; playoff matches only when the round has none
                    if (this.response.body()!!.datasportsgroup!!.competition != null && this.response.body()!!.datasportsgroup!!.competition!!.size > 0 && this.response.body()!!.datasportsgroup!!.competition!![0] != null && this.response.body()!!.datasportsgroup!!.competition!![0].name != null && this.response.body()!!.datasportsgroup!!.competition!![0].season != null && this.response.body()!!.datasportsgroup!!.competition!![0].season!!.rounds != null && this.response.body()!!.datasportsgroup!!.competition!![0].season!!.rounds!!.size > 0 && this.response.body()!!.datasportsgroup!!.competition!![0].season!!.rounds!![0].match != null && this.response.body()!!.datasportsgroup!!.competition!![0].season!!.rounds!![0].match!!.size > 0) {
                        if (this.response.body()!!.datasportsgroup!!.competition!![0].season!!.rounds!![0].match!!.size > 0) {
                            // When no stored prediction has this match_id, the match still gets a
                            // fresh Predictions object, so the prediction set on it is never null.
                            var prediction = Predictions()
                            // Linear scan with break, so when two predictions share a match_id the
                            // first one in fragment.predictions wins.
                            for (prediction1 in this.fragment.predictions) {
                                if (prediction1.match_id == this.response.body()!!.datasportsgroup!!.competition!![0].season!!.rounds!![0].match!![0].match_id) {
                                    prediction = prediction1
                                    break
                                }
                            }
                            // Only the first match of the first round is used; any further matches
                            // in that round are left out of the list.
                            val match = this.response.body()!!.datasportsgroup!!.competition!![0].season!!.rounds!![0].match!![0]
                            // matchesaux keeps every match added by earlier runnables, so after
                            // three responses it holds three matches.
                            this.fragment.matchesaux.add(match)
                            // matchesaux2 is rebuilt from scratch on each call, so it always
                            // matches matchesaux in MatchDateComparator order, with no leftovers.
                            this.fragment.matchesaux2.clear()
                            this.fragment.matchesaux2.addAll(
                                ArrayList<MatchModel>(this.fragment.matchesaux).sortedWith(
                                    MatchDateComparator()
                                )
                            )
                            // Position used for matches is looked up in the sorted copy, not in
                            // matches. Example: earlier matches dated day 3 and day 1 plus this
                            // one dated day 2 sort to day 1, day 2, day 3, so a lookup that gives
                            // the position of this match_id yields 1.
                            val indexExistMatch =
                                UtilsGenerale.checkExistMatch(this.fragment.matchesaux2, match.match_id)

                            // A negative result means the match was not found, and matches is left
                            // unchanged.
                            if (indexExistMatch > -1) {
                                // The index comes from matchesaux2, which holds every handled
                                // match, so the insert only stays in bounds while matches has
                                // grown in step with matchesaux.
                                this.fragment.matches.add(indexExistMatch, match)
                                this.fragment.matches[indexExistMatch].prediction = prediction
                            }
                            // The adapter may not exist yet; the list data is still updated, so an
                            // adapter built later can pick it up.
                            if (this.fragment.adapter != null) {
                                this.fragment.adapter!!.notifyItemInserted(indexExistMatch)
                            }
                            // Stops the refresh spinner and shows the list once at least one match
                            // has been inserted.
                            if (this.fragment.view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_prediction_other) != null) {
                                this.fragment.view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_prediction_other).isRefreshing =
                                    false
                                this.fragment.view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_prediction_other).visibility =
                                    View.VISIBLE
                            }
                            // The empty-state text is hidden because the list now has content.
                            if (this.fragment.view!!.findViewById<TextView>(R.id.no_prediction_now_other) != null) {
                                this.fragment.view!!.findViewById<TextView>(R.id.no_prediction_now_other).visibility =
                                    View.GONE
                            }
                            // Returning here skips the empty-state fallbacks below, which are only
                            // reached when nothing was added.
                            return
                        }
                    } else if (this.response.body()!!.datasportsgroup!!.competition != null && this.response.body()!!.datasportsgroup!!.competition!!.size > 0 && this.response.body()!!.datasportsgroup!!.competition!![0] != null && this.response.body()!!.datasportsgroup!!.competition!![0].name != null && this.response.body()!!.datasportsgroup!!.competition!![0].season != null && this.response.body()!!.datasportsgroup!!.competition!![0].season!!.rounds != null && this.response.body()!!.datasportsgroup!!.competition!![0].season!!.rounds!!.size > 0 && this.response.body()!!.datasportsgroup!!.competition!![0].season!!.rounds!![0].playoff != null && this.response.body()!!.datasportsgroup!!.competition!![0].season!!.rounds!![0].playoff!!.size > 0 && this.response.body()!!.datasportsgroup!!.competition!![0].season!!.rounds!![0].playoff!![0].match != null && this.response.body()!!.datasportsgroup!!.competition!![0].season!!.rounds!![0].playoff!![0].match!!.size > 0
                    ) {
                        // Same steps as the round path, except the match comes from the first
                        // playoff of the first round.
                        if (this.response.body()!!.datasportsgroup!!.competition!![0].season!!.rounds!![0].playoff!![0].match!!.size > 0) {
                            // As in the round path, a missing prediction becomes an empty
                            // Predictions object.
                            var prediction = Predictions()
                            for (prediction1 in this.fragment.predictions) {
                                if (prediction1.match_id == this.response.body()!!.datasportsgroup!!.competition!![0].season!!.rounds!![0].playoff!![0].match!![0].match_id) {
                                    prediction = prediction1
                                    break
                                }
                            }
                            val match =
                                this.response.body()!!.datasportsgroup!!.competition!![0].season!!.rounds!![0].playoff!![0].match!![0]
                            // Playoff matches join the same shared matchesaux as round matches, so
                            // both kinds are ordered together.
                            this.fragment.matchesaux.add(match)
                            this.fragment.matchesaux2.clear()
                            // Playoff matches are ordered with MatchDateComparator too, as round
                            // matches are, so both paths insert by the same date order.
                            this.fragment.matchesaux2.addAll(
                                ArrayList<MatchModel>(this.fragment.matchesaux).sortedWith(
                                    MatchDateComparator()
                                )
                            )
                            // Index looked up after the rebuild, so it reflects the playoff
                            // match's place among all handled matches.
                            val indexExistMatch =
                                UtilsGenerale.checkExistMatch(this.fragment.matchesaux2, match.match_id)
                            if (indexExistMatch > -1) {
                                this.fragment.matches.add(indexExistMatch, match)
                                this.fragment.matches[indexExistMatch].prediction = prediction
                            }
                            if (this.fragment.adapter != null) {
                                this.fragment.adapter!!.notifyItemInserted(indexExistMatch)
                            }
                            // The same view updates as the round path: spinner off, list shown,
                            // empty text hidden.
                            if (this.fragment.view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_prediction_other) != null) {
                                this.fragment.view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_prediction_other).isRefreshing =
                                    false
                                this.fragment.view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_prediction_other).visibility =
                                    View.VISIBLE
                            }
                            if (this.fragment.view!!.findViewById<TextView>(R.id.no_prediction_now_other) != null) {
                                this.fragment.view!!.findViewById<TextView>(R.id.no_prediction_now_other).visibility =
                                    View.GONE
                            }
                            return
                        }
                    } else if (this.fragment.matches.size == 0 && this.ids.indexOf(matchId) == this.ids.size - 1) {
                        if (this.fragment.view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_prediction_other) != null) {
                            this.fragment.view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_prediction_other).isRefreshing =
                                false
                            this.fragment.view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_prediction_other).visibility =
                                View.GONE
                        }
                        if (this.fragment.view!!.findViewById<TextView>(R.id.no_prediction_now_other) != null) {
                            this.fragment.view!!.findViewById<TextView>(R.id.no_prediction_now_other).visibility =
                                View.VISIBLE
                        }
                        // The loading layout is hidden only on this empty-state path; the insert
                        // paths above leave it as it is.
                        this.fragment.view!!.findViewById<LinearLayout>(R.id.ll_loading_profile_predictions_other).visibility =
                            View.GONE

                    }
                } else if (this.fragment.matches.size == 0 && this.ids.indexOf(matchId) == this.ids.size - 1) {
                    if (this.fragment.view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_prediction_other) != null) {
                        this.fragment.view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_prediction_other).isRefreshing =
                            false
                        this.fragment.view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_prediction_other).visibility =
                            View.GONE
                    }
                    if (this.fragment.view!!.findViewById<TextView>(R.id.no_prediction_now_other) != null) {
                        this.fragment.view!!.findViewById<TextView>(R.id.no_prediction_now_other).visibility =
                            View.VISIBLE
                    }
                    this.fragment.view!!.findViewById<LinearLayout>(R.id.ll_loading_profile_predictions_other).visibility =
                        View.GONE

                }
            } else if (this.fragment.matches.size == 0 && this.ids.indexOf(matchId) == this.ids.size - 1) {
                if (this.fragment.view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_prediction_other) != null) {
                    this.fragment.view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_prediction_other).isRefreshing =
                        false
                    this.fragment.view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_prediction_other).visibility =
                        View.GONE
                }
                if (this.fragment.view!!.findViewById<TextView>(R.id.no_prediction_now_other) != null) {
                    this.fragment.view!!.findViewById<TextView>(R.id.no_prediction_now_other).visibility =
                        View.VISIBLE
                }
                this.fragment.view!!.findViewById<LinearLayout>(R.id.ll_loading_profile_predictions_other).visibility =
                    View.GONE

            }
        }
    }

}
