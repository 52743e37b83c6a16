/*
 * Receives Parse live-query events for Predictions and acts only on UPDATE, skipping null objects
 * and a null activity context. The changed object is wrapped in a PredictionsUpdateRunnable and
 * posted to the main looper of the activity's context.
 */
package shoot.karizma.com.shoot.activity

import android.os.Handler

import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.livequery.SubscriptionHandling

import shoot.karizma.com.shoot.model.Predictions

class PredictionsLiveQueryCallback<T : ParseObject>(val activity: PredictionsDetailsActivity) :
    SubscriptionHandling.HandleEventsCallback<Predictions> {

    override fun onEvents(
        query: ParseQuery<Predictions>,
        event: SubscriptionHandling.Event,
        obj: Predictions?
    ) {
        when (event) {
            SubscriptionHandling.Event.UPDATE -> {
                if (obj != null && activity.mContext != null && activity.mContext != null) {
                    Handler(activity.mContext!!.mainLooper).post(PredictionsUpdateRunnable(this,obj))
                }
            }
        }
    }
}
