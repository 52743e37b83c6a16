/*
 * Retrofit callback for the history request: each outcome becomes a runnable that keeps this
 * callback, so the runnable reaches the activity's views, call and list through its activity
 * field.
 */
package shoot.karizma.com.shoot.activity

import android.os.Handler
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import shoot.karizma.com.shoot.model.DataModel

// Hands the head-to-head history result over to the main thread.
class HistoryCallback(val activity: PredictionsDetailsActivity) : Callback<DataModel> {

    override fun onFailure(call: Call<DataModel>?, t: Throwable?) {
        // With no context there is no main looper to post to, so the result is dropped and the
        // screen keeps its current state.
        if (activity.mContext != null) {
            Handler(activity.mContext!!.mainLooper).post(HistoryFailureRunnable(this))
        }
    }

    override fun onResponse(call: Call<DataModel>?, response: Response<DataModel>?) {
        if (activity.mContext != null) {
            Handler(activity.mContext!!.mainLooper).post(HistoryResponseRunnable(this, response))
        }
    }
}
