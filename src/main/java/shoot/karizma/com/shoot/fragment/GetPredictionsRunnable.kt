/*
 * Applies the result of a Predictions query to OtherProfilePredictionsFragment on the main thread,
 * after GetPredictionsCallback posts it through a Handler on the context's main looper. A
 * successful non-empty result is merged into the fragment's predictions and match id lists and
 * handed on to getmatches, which carries the loading on. Every other outcome ends the loading
 * state and shows the empty-state text. The run reads and changes the fragment's lists directly,
 * on the same thread as the fragment's UI code.
 */
package shoot.karizma.com.shoot.fragment

import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.parse.ParseException

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.model.Predictions

/**
 * Holds the exception and the list exactly as the find callback passed them; either may be null,
 * and run checks them in order: the error first, then a null list, then an empty list.
 */
class GetPredictionsRunnable(
        private val callback: GetPredictionsCallback,
        private val e: ParseException?,
        private val objects: MutableList<Predictions>?
): Runnable {
    /**
     * If the fragment's view no longer exists when this runs, the result is dropped, because
     * requireView would throw otherwise.
     */
    override fun run() {
        val fragment = callback.fragment
        if (fragment.view == null) {
            return
        }
        // A non-null exception takes precedence, so any list delivered with it is ignored.
        if (e == null) {
            if (objects != null) {
                if (objects.size > 0) {
                    // Predictions and their match ids are appended, and nothing here clears either
                    // list first, so entries from earlier runs stay; for a batch of 3 predictions
                    // added to an empty matchsId, getmatches later receives those 3 ids.
                    fragment.predictions.addAll(objects)
                    for (prediction in objects) {
                        fragment.matchsId.add(prediction.match_id)
                    }

                    if (fragment.matchsId.size > 0) {
                        fragment.requireView().findViewById<TextView>(
                            R.id.no_prediction_now_other
                        ).visibility = View.GONE
                        // findViewById is read as nullable because the layout may lack the swipe
                        // view; only when it is found is it made visible, which avoids a null
                        // dereference.
                        if (fragment.requireView().findViewById<SwipeRefreshLayout?>(
                                R.id.swipe_refresh_prediction_other
                            ) != null
                        ) {
                            fragment.requireView().findViewById<SwipeRefreshLayout>(
                                R.id.swipe_refresh_prediction_other
                            ).visibility = View.VISIBLE
                        }
                        fragment.requireView().findViewById<LinearLayout>(
                            R.id.ll_loading_profile_predictions_other
                        ).visibility = View.GONE
                        // Loading continues in getmatches with the whole accumulated id list; the
                        // loading bar is already hidden at this point.
                        fragment.getmatches(fragment.matchsId)
                    }
                    else {
                        // Empty outcome: stop any running refresh spinner, hide the swipe view,
                        // show the no-predictions text and hide the loading bar.
                        if (fragment.requireView().findViewById<SwipeRefreshLayout?>(
                                R.id.swipe_refresh_prediction_other
                            ) != null
                        ) {
                            fragment.requireView().findViewById<SwipeRefreshLayout>(
                                R.id.swipe_refresh_prediction_other
                            ).isRefreshing = false
                            fragment.requireView().findViewById<SwipeRefreshLayout>(
                                R.id.swipe_refresh_prediction_other
                            ).visibility = View.GONE
                        }
                        fragment.requireView().findViewById<TextView>(
                            R.id.no_prediction_now_other
                        ).visibility = View.VISIBLE
                        fragment.requireView().findViewById<LinearLayout>(
                            R.id.ll_loading_profile_predictions_other
                        ).visibility = View.GONE
                    }
                } else {
                    // Same empty-state handling for a successful query that returned zero
                    // predictions.
                    if (fragment.requireView().findViewById<SwipeRefreshLayout?>(
                            R.id.swipe_refresh_prediction_other
                        ) != null
                    ) {
                        fragment.requireView().findViewById<SwipeRefreshLayout>(
                            R.id.swipe_refresh_prediction_other
                        ).isRefreshing = false
                        fragment.requireView().findViewById<SwipeRefreshLayout>(
                            R.id.swipe_refresh_prediction_other
                        ).visibility = View.GONE
                    }
                    fragment.requireView().findViewById<TextView>(
                        R.id.no_prediction_now_other
                    ).visibility = View.VISIBLE
                    fragment.requireView().findViewById<LinearLayout>(
                        R.id.ll_loading_profile_predictions_other
                    ).visibility = View.GONE
                }
            } else {
                // Same empty-state handling when the query reported no error but passed a null
                // list.
                if (fragment.requireView().findViewById<SwipeRefreshLayout?>(
                        R.id.swipe_refresh_prediction_other
                    ) != null
                ) {
                    fragment.requireView().findViewById<SwipeRefreshLayout>(
                        R.id.swipe_refresh_prediction_other
                    ).isRefreshing = false
                    fragment.requireView().findViewById<SwipeRefreshLayout>(
                        R.id.swipe_refresh_prediction_other
                    ).visibility = View.GONE
                }
                fragment.requireView().findViewById<TextView>(
                    R.id.no_prediction_now_other
                ).visibility = View.VISIBLE
                fragment.requireView().findViewById<LinearLayout>(
                    R.id.ll_loading_profile_predictions_other
                ).visibility = View.GONE
            }
        } else {
            // A query error is shown the same way as an empty result; the exception itself is
            // neither logged nor displayed here.
            if (fragment.requireView().findViewById<SwipeRefreshLayout?>(
                    R.id.swipe_refresh_prediction_other
                ) != null
            ) {
                fragment.requireView().findViewById<SwipeRefreshLayout>(
                    R.id.swipe_refresh_prediction_other
                ).isRefreshing = false
                fragment.requireView().findViewById<SwipeRefreshLayout>(
                    R.id.swipe_refresh_prediction_other
                ).visibility = View.GONE
            }
            fragment.requireView().findViewById<TextView>(
                R.id.no_prediction_now_other
            ).visibility = View.VISIBLE
            fragment.requireView().findViewById<LinearLayout>(
                R.id.ll_loading_profile_predictions_other
            ).visibility = View.GONE
        }
    }
}
