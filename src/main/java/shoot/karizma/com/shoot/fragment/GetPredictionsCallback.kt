package shoot.karizma.com.shoot.fragment

import android.os.Handler

import com.parse.FindCallback
import com.parse.ParseException

import shoot.karizma.com.shoot.model.Predictions

class GetPredictionsCallback(
        val fragment: OtherProfilePredictionsFragment
) : FindCallback<Predictions> {
    override fun done(list: MutableList<Predictions>?, e: ParseException?) {
        // Results are handled on the main thread, only while the fragment has a context
        var handler: Handler? = null
        fragment.context?.let {
            handler = Handler(
                it.mainLooper
            );
        }
        // When the fragment has no context, no handler is made and nothing is posted, so the
        // result is dropped with no view update.
        handler?.post(
            GetPredictionsRunnable(
                this,
                e,
                list
            )
        );
    }
}
