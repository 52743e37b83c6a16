/*
 * Handles the Retrofit result of one match request from a batch that the fragment's getmatches
 * sends, one request per id. Each instance keeps the whole id list and its own id, so it can tell
 * whether its id is the last in that list. Both outcomes are posted through a Handler on the main
 * looper, so the view work runs on the main thread. A response goes to MatchesRunnable. A failure
 * may switch the fragment to its empty state. Nothing is posted once the fragment has no context.
 */
package shoot.karizma.com.shoot.fragment

import android.os.Handler
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.model.DataModel

class GetMatchesCallback(val fragment: OtherProfilePredictionsFragment, val ids:List<String>, val id:String) : Callback<DataModel>{
    override fun onFailure(call1: Call<DataModel>?, t: Throwable?) {

        if (fragment.context != null) {
            val mainHandler = Handler(fragment.context!!.mainLooper)
            val myRunnable = object : Runnable {
                override fun run() {

                    // The check is on the fragment's latest enqueued request, not on call1, and it
                    // runs when the runnable executes, not when the failure arrived.
                    if (!fragment.call!!.isCanceled) {
                        if (this@GetMatchesCallback!=null){
                            // Show the empty state only after the last request failed with nothing loaded
                            if (fragment.matches.size == 0 && ids.indexOf(id) == ids.size - 1) {
                                // For ids [a, b, c], only the callback for c gets here: indexOf
                                // gives 2, which is size 3 minus 1. indexOf finds the first match,
                                // so if the last id also appears earlier in the list, this never
                                // passes.
                                if (fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_prediction_other)!=null){
                                    fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_prediction_other).isRefreshing = false
                                    fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_prediction_other).visibility = View.GONE
                                }
                                if (fragment.requireView().findViewById<TextView>(R.id.no_prediction_now_other)!=null) {
                                    fragment.requireView().findViewById<TextView>(R.id.no_prediction_now_other).visibility = View.VISIBLE
                                }
                                fragment.requireView().findViewById<LinearLayout>(R.id.ll_loading_profile_predictions_other).visibility = View.GONE
                            }
                        }

                    }
                }
            }
            mainHandler.post(myRunnable)
        }
    }

    override fun onResponse(call1: Call<DataModel>?, response: Response<DataModel>?) {

        if (fragment.context != null) {
            val mainHandler = Handler(fragment.context!!.mainLooper)
            // The response is passed on without checking isSuccessful, so error responses also
            // reach MatchesRunnable.
            val myRunnable = MatchesRunnable(fragment, ids, id, response!!)
            mainHandler.post(myRunnable)
        }
    }


}
