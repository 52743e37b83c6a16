/*
 * Receives the Retrofit result for the round-name request and posts the matching Runnable to the
 * main looper of the activity's mContext, so the view work runs on the main thread; with no
 * mContext the result is dropped.
 */
package shoot.karizma.com.shoot.activity

import android.os.Handler
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import shoot.karizma.com.shoot.model.DataModel

class RoundNameCallback(val activity: PredictionsDetailsActivity) :Callback<DataModel> {
    override fun onFailure(call: Call<DataModel>?, t: Throwable?) {
        if (activity.mContext!=null){
            Handler(activity.mContext!!.mainLooper).post(RoundNameFailureRunnable(this))
        }
    }

    override fun onResponse(call: Call<DataModel>?, response: Response<DataModel>?) {
        if (activity.mContext!=null){
            Handler(activity.mContext!!.mainLooper).post(RoundNameResponseRunnable(this,response))
        }
    }

}
