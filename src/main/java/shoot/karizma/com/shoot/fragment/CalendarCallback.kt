package shoot.karizma.com.shoot.fragment

import android.os.Handler
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import shoot.karizma.com.shoot.model.DataModel

/**
 * [Callback] object responsible for handling the response of the match calendar request.
 */
class CalendarCallback
/**
 * Creates a new instance of [CalendarCallback] for [fragment].
 */
(val fragment: ResultsFragment) : Callback<DataModel> {

    // Hands the failure to FailureRunnable on the main looper. It is skipped when the fragment has
    // no context.
    override fun onFailure(call: Call<DataModel>?, t: Throwable?) {
        if (fragment.context != null) {
            Handler(fragment.context!!.mainLooper).post(FailureRunnable(this, t))
        }
    }

    // ResponseRunnable touches views, so it is posted to the main looper. It is dropped when the
    // fragment has no context.
    override fun onResponse(call: Call<DataModel>?, response: Response<DataModel>?) {
        if (fragment.context != null) {
            Handler(fragment.context!!.mainLooper).post(ResponseRunnable(this, response))
        }
    }

}
