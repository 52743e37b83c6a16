/*
 * Applies a history response on the main thread. It checks each level from the response down to
 * its match list. When the list has entries, it hides the loading layout, shows the list, sets the
 * venue text, and appends the matches to the activity's list before notifying the adapter. Any
 * missing level or an empty list ends like a failure, with the loading layout hidden and the
 * no-stats layout shown. Nothing changes when the activity's call is null or cancelled.
 */
package shoot.karizma.com.shoot.activity

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import retrofit2.Response
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.model.DataModel

internal class HistoryResponseRunnable(private val callback: HistoryCallback, private val response: Response<DataModel>?) : Runnable {

    override fun run() {
        // A null or cancelled call means the response is ignored, and the loading layout stays as
        // it was.
        if (callback.activity.call != null) {
            if (!callback.activity.call!!.isCanceled) {
                if (response != null) {
                    if (response.body() != null) {
                        if (response.body()!!.datasportsgroup != null) {
                            if (response.body()!!.datasportsgroup!!.head2head_matches != null) {
                                if (response.body()!!.datasportsgroup!!.head2head_matches!!.match != null) {
                                    if (response.body()!!.datasportsgroup!!.head2head_matches!!.match != null) {
                                        // An empty list counts as no data: a size of 0 goes to the
                                        // matching else branch below and shows the no-stats
                                        // layout.
                                        if (response.body()!!.datasportsgroup!!.head2head_matches!!.match.size > 0) {
                                            callback.activity.findViewById<LinearLayout>(R.id.ll_loading_history_predictions).visibility = View.GONE
                                            callback.activity.findViewById<RecyclerView>(R.id.rv_head_to_head_predictions).visibility = View.VISIBLE
                                            // Show the venue of the match this screen is about
                                            for (model in response.body()!!.datasportsgroup!!.head2head_matches!!.match) {
                                                // Only a match whose id equals the activity's
                                                // matchid sets the venue. If several entries share
                                                // that id, the last one with a venue name wins. A
                                                // null venue leaves the text as it was.
                                                if (model.match_id != null && model.match_id == PredictionsDetailsActivity.matchid) {
                                                    if (model.venue_name != null) {
                                                        val tv = callback.activity.findViewById<TextView>(R.id.tv_venu_name_prediction_detail) as TextView
                                                        tv.text = model.venue_name
                                                    }
                                                }
                                            }

                                            // Appends rather than replaces, so a later response
                                            // adds its matches after those already held: two
                                            // responses of 5 matches leave 10 in the list.
                                            callback.activity.matches.addAll(response.body()!!.datasportsgroup!!.head2head_matches!!.match)
                                            // With a null adapter the list still grows, but no
                                            // change is signalled.
                                            if (callback.activity.adapter != null) {
                                                callback.activity.adapter!!.notifyDataSetChanged()
                                            }

                                        } else {
                                            // Each else branch from here down makes the same two
                                            // visibility changes, one branch per failed check:
                                            // empty list, null match list, null head2head_matches,
                                            // null datasportsgroup, null body, and null response.
                                            callback.activity.findViewById<LinearLayout>(R.id.ll_loading_history_predictions).visibility = View.GONE
                                            callback.activity.findViewById<LinearLayout>(R.id.ll_no_stats_now_predictions).visibility = View.VISIBLE

                                        }

                                    } else {
                                        callback.activity.findViewById<LinearLayout>(R.id.ll_loading_history_predictions).visibility = View.GONE
                                        callback.activity.findViewById<LinearLayout>(R.id.ll_no_stats_now_predictions).visibility = View.VISIBLE
                                    }
                                } else {
                                    callback.activity.findViewById<LinearLayout>(R.id.ll_loading_history_predictions).visibility = View.GONE
                                    callback.activity.findViewById<LinearLayout>(R.id.ll_no_stats_now_predictions).visibility = View.VISIBLE
                                }
                            } else {
                                callback.activity.findViewById<LinearLayout>(R.id.ll_loading_history_predictions).visibility = View.GONE
                                callback.activity.findViewById<LinearLayout>(R.id.ll_no_stats_now_predictions).visibility = View.VISIBLE
                            }
                        } else {
                            callback.activity.findViewById<LinearLayout>(R.id.ll_loading_history_predictions).visibility = View.GONE
                            callback.activity.findViewById<LinearLayout>(R.id.ll_no_stats_now_predictions).visibility = View.VISIBLE
                        }
                    } else {
                        callback.activity.findViewById<LinearLayout>(R.id.ll_loading_history_predictions).visibility = View.GONE
                        callback.activity.findViewById<LinearLayout>(R.id.ll_no_stats_now_predictions).visibility = View.VISIBLE
                    }
                } else {
                    callback.activity.findViewById<LinearLayout>(R.id.ll_loading_history_predictions).visibility = View.GONE
                    callback.activity.findViewById<LinearLayout>(R.id.ll_no_stats_now_predictions).visibility = View.VISIBLE
                }
            }
        }
    }
}
