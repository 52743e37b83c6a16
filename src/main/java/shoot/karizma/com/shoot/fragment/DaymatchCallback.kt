/*
 * Receives the result of a DataModel request for the results fragment and posts it, wrapped in a
 * runnable, to the main looper of the fragment's context; once the fragment has no context,
 * nothing is posted.
 */
package shoot.karizma.com.shoot.fragment

import android.os.Handler
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import shoot.karizma.com.shoot.model.DataModel

class DaymatchCallback(val fragment: ResultsFragment, val f: Boolean) : Callback<DataModel> {
    override fun onFailure(call1: Call<DataModel>?, t: Throwable?) {
        if (fragment.context != null)
            Handler(fragment.context!!.mainLooper).post(DaymatchFailureRunnable(this, t))
    }

    override fun onResponse(call1: Call<DataModel>?, response: Response<DataModel>?) {
        if (fragment.context != null)
            Handler(fragment.context!!.mainLooper).post(DaymatchResponseRunnable(this, response))

    }
}
