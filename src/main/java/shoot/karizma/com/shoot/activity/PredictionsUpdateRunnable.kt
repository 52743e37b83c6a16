/*
 * Redraws the prediction percentages and bar heights on PredictionsDetailsActivity after a
 * live-query update. First it stores the received object in the shared
 * PredictionsDetailsActivity.predictions field. It then divides each outcome's list size by the
 * total of all three lists to get that outcome's share. Each share sets a small label, a big label
 * and the height of that big label's bar. The bar heights are taken from the current heights of
 * their LinearLayout containers. When the total is zero, every label reads 0% and every bar is set
 * to the base height.
 */
package shoot.karizma.com.shoot.activity

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.model.Predictions

/**
 * Reaches the activity through the callback's activity property, so one runnable serves whichever
 * activity created that callback.
 */
class PredictionsUpdateRunnable(private val callback: PredictionsLiveQueryCallback<*>,private val parseObject: Predictions) : Runnable {
    override fun run() {
        // The three outcomes each use one small label, one big label and one container. The big
        // label is resized inside its container.
        val percentAId = R.id.tv_wins_team_a_prediction_detail
        val percentALlId = R.id.ll_percent_a
        val percentABigId = R.id.tv_team_a_wins_big
        val percentBId = R.id.tv_wins_team_b_prediction_detail
        val drawId = R.id.tv_draws_prediction_detail
        val drawLlId = R.id.ll_percent_draw
        val drawBigId = R.id.tv_draws_big
        val percentBLlId = R.id.ll_percent_b
        val percentBBigId = R.id.tv_team_b_wins_big
        val activity=callback.activity
        // runOnUiThread runs the block at once when already on the UI thread and queues it
        // otherwise, so the view changes below always happen on the UI thread.
        activity.runOnUiThread {

            // Overwrites the shared static copy, so any later reader of
            // PredictionsDetailsActivity.predictions sees this update.
            PredictionsDetailsActivity.predictions = parseObject
            // The total vote count is the sum of the three list sizes. It is the denominator for
            // every share below.
            val temp = PredictionsDetailsActivity.predictions.team_a_wins.size + PredictionsDetailsActivity.predictions.team_b_wins.size + PredictionsDetailsActivity.predictions.draws.size
            // This guard keeps the divisions below from ever running with a zero denominator.
            if (temp > 0) {
                // toInt truncates instead of rounding. For example, with 1 vote for each outcome,
                // every share is 33.33…, so each label shows 33% and the three labels add up to
                // 99%.
                activity.findViewById<TextView>(percentAId).text =
                        (PredictionsDetailsActivity.predictions.team_a_wins.size / temp.toDouble() * 100).toInt().toString() + "%"
                activity.findViewById<TextView>(percentABigId).text =
                        (PredictionsDetailsActivity.predictions.team_a_wins.size / temp.toDouble() * 100).toInt().toString() + "%"
                activity.findViewById<TextView>(percentBId).text =
                        (PredictionsDetailsActivity.predictions.team_b_wins.size / temp.toDouble() * 100).toInt().toString() + "%"
                activity.findViewById<TextView>(percentBBigId).text =
                        (PredictionsDetailsActivity.predictions.team_b_wins.size / temp.toDouble() * 100).toInt().toString() + "%"
                activity.findViewById<TextView>(drawId).text =
                        (PredictionsDetailsActivity.predictions.draws.size / temp.toDouble() * 100).toInt().toString() + "%"
                activity.findViewById<TextView>(drawBigId).text =
                        (PredictionsDetailsActivity.predictions.draws.size / temp.toDouble() * 100).toInt().toString() + "%"
                // Each bar is sized to its share plus 0.2 of the container, capped at the container
                if (PredictionsDetailsActivity.predictions.team_a_wins.size / temp.toDouble() == 1.0) {
                    // getHeight is 0 before the container has been laid out, and then this bar
                    // gets height 0 whatever its share.
                    activity.findViewById<TextView>(percentABigId).layoutParams =
                            LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    (activity.findViewById<LinearLayout>(percentALlId).height.toDouble() * (PredictionsDetailsActivity.predictions.team_a_wins.size / temp.toDouble())).toInt()
                            )
                } else {
                    activity.findViewById<TextView>(percentABigId).layoutParams =
                            LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    (activity.findViewById<LinearLayout>(percentALlId).height.toDouble() * minOf(PredictionsDetailsActivity.predictions.team_a_wins.size / temp.toDouble() + .2, 1.0)).toInt()
                            )
                }

                // Team B uses the same sizing rule as team A, based on its own container.
                if (PredictionsDetailsActivity.predictions.team_b_wins.size / temp.toDouble() == 1.0) {
                    activity.findViewById<TextView>(percentBBigId).layoutParams =
                            LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    (activity.findViewById<LinearLayout>(percentBLlId).height.toDouble() * (PredictionsDetailsActivity.predictions.team_b_wins.size / temp.toDouble())).toInt()
                            )
                } else {
                    activity.findViewById<TextView>(percentBBigId).layoutParams =
                            LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    (activity.findViewById<LinearLayout>(percentBLlId).height.toDouble() * minOf(PredictionsDetailsActivity.predictions.team_b_wins.size / temp.toDouble() + .2, 1.0)).toInt()
                            )
                }

                // Draws use the same sizing rule as team A, based on the draw container.
                if (PredictionsDetailsActivity.predictions.draws.size / temp.toDouble() == 1.0) {
                    activity.findViewById<TextView>(drawBigId).layoutParams =
                            LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    (activity.findViewById<LinearLayout>(drawLlId).height.toDouble() * (PredictionsDetailsActivity.predictions.draws.size / temp.toDouble())).toInt()
                            )
                } else {
                    activity.findViewById<TextView>(drawBigId).layoutParams =
                            LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    (activity.findViewById<LinearLayout>(drawLlId).height.toDouble() * minOf(PredictionsDetailsActivity.predictions.draws.size / temp.toDouble() + .2, 1.0)).toInt()
                            )
                }



                // Asks all six labels to be measured and laid out again so the new text and
                // heights take effect.
                activity.findViewById<TextView>(drawBigId).requestLayout()
                activity.findViewById<TextView>(percentBBigId).requestLayout()
                activity.findViewById<TextView>(percentABigId).requestLayout()
                activity.findViewById<TextView>(percentAId).requestLayout()
                activity.findViewById<TextView>(percentBId).requestLayout()
                activity.findViewById<TextView>(drawId).requestLayout()
            } else {
                activity.findViewById<TextView>(percentAId).text = "0%"
                activity.findViewById<TextView>(percentABigId).text = "0%"
                activity.findViewById<TextView>(percentBId).text = "0%"
                activity.findViewById<TextView>(percentBBigId).text = "0%"
                activity.findViewById<TextView>(drawId).text = "0%"
                activity.findViewById<TextView>(drawBigId).text = "0%"
                // Here the Int height is multiplied directly by 0.2 and truncated, so a 250-pixel
                // container gives a 50-pixel bar.
                activity.findViewById<TextView>(percentABigId).layoutParams =
                        LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                (activity.findViewById<LinearLayout>(percentALlId).height * 0.2).toInt()
                        )
                activity.findViewById<TextView>(percentBBigId)
                    .layoutParams =
                        LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                (activity.findViewById<LinearLayout>(percentBLlId).height * 0.2).toInt()
                        )
                activity.findViewById<TextView>(drawBigId).layoutParams =
                        LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                (activity.findViewById<LinearLayout>(drawLlId).height * 0.2).toInt()
                        )



                // Repeats the same six layout requests as the branch above, so the reset values
                // are drawn.
                activity.findViewById<TextView>(drawBigId).requestLayout()
                activity.findViewById<TextView>(percentBBigId).requestLayout()
                activity.findViewById<TextView>(percentABigId).requestLayout()
                activity.findViewById<TextView>(percentAId).requestLayout()
                activity.findViewById<TextView>(percentBId).requestLayout()
                activity.findViewById<TextView>(drawId).requestLayout()
            }
        }

    }
}
