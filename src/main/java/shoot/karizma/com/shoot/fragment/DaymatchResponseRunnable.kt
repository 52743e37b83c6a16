/*
 * Applies a day's competitions response to the results fragment on the main thread. A canceled
 * call is ignored. A response with a non-empty competition list replaces the fragment's
 * championships and moves the signed-in user's favourite competitions to the front. For Arabic,
 * with the callback's flag set, it also scrolls the days list. Every other case (no response, no
 * body, no group, null or empty competition list) shows the same empty state and empties the
 * championships.
 */
package shoot.karizma.com.shoot.fragment

import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import com.parse.ParseUser
import retrofit2.Response
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.model.DataModel
import shoot.karizma.com.shoot.model.MainChampModel

class DaymatchResponseRunnable(private val callback: DaymatchCallback?,
                               private val response: Response<DataModel>?) : Runnable {
    override fun run() {
        // When the fragment's call was canceled nothing is touched, so a response to a canceled
        // call never changes the screen.
        if (callback!!.fragment!!.call!!.isCanceled) {

        } else {
            if (response != null) {
                if (response.body() != null) {
                    Log.e("callback", response.body()!!.datasportsgroup.toString())
                    if (response.body()!!.datasportsgroup != null) {
                        if (response.body()!!.datasportsgroup!!.competition != null) {
                            if (response.body()!!.datasportsgroup!!.competition!!.isNotEmpty()) {
                                callback.fragment!!.view!!.findViewById<LinearLayout>(R.id.ll_no_matches_main).visibility = View.GONE
                                callback.fragment.view!!.findViewById<RecyclerView>(R.id.rv_main).visibility = View.VISIBLE
                                callback.fragment.view!!.findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE
                                // The old rows are cleared and the adapter notified before
                                // refilling, so no entries from an earlier response remain.
                                callback.fragment.championships.clear()
                                callback.fragment.adapter?.notifyDataSetChanged()
                                // Only non-null competitions are numbered, in arrival order and
                                // before any reordering; for [X, null, Y] the models get 0 for X
                                // and 1 for Y.
                                var i: Int = 0
                                for (championship in response.body()!!.datasportsgroup!!.competition!!) if (championship!=null) {
                                    callback.fragment.championships.add(MainChampModel(i,championship))
                                    i++
                                }
                                callback.fragment.adapter?.notifyDataSetChanged()
                                // Move the user's favourite competitions to the front of the list
                                if (ParseUser.getCurrentUser() != null) {
                                    if (ShootApplication.userModel != null) {
                                        // With one championship or none there is nothing to
                                        // reorder; the fragment's i marks the next front slot for
                                        // a favourite.
                                        if (callback.fragment.championships.size > 1) {
                                            callback.fragment.i = 0
                                            for (model in callback.fragment.championships) if (model!=null)
                                                if (ShootApplication.userModel!!.favCompetitions.contains(model.championship.competition_id))
                                                    if (callback.fragment.i != callback.fragment.championships.size) {
                                                        // Each favourite is swapped into the slot at i; for
                                                        // [A, B, C] with favourites {A, C}, A swaps with
                                                        // itself and i becomes 1, then C at index 2 swaps
                                                        // with B, giving [A, C, B] and i = 2.
                                                        val model1 = callback.fragment.championships[callback.fragment.championships.indexOf(model)]
                                                        callback.fragment.championships[callback.fragment.championships.indexOf(model)] = callback.fragment.championships[callback.fragment.i]
                                                        callback.fragment.championships[callback.fragment.i] = model1
                                                        callback.fragment.i++
                                                    }
                                        }
                                    }
                                }
                                // Notified again so the adapter shows the swapped order.
                                callback.fragment.adapter?.notifyDataSetChanged()

                                if (ShootApplication.language == "ar") {

                                    // The days scroll happens only for Arabic and only when the
                                    // callback was built with f set to true.
                                    if (callback.f) {
                                        // The scroll is queued on rv_days instead of run at once,
                                        // and targets position 14 of that list.
                                        callback.fragment.view!!.findViewById<RecyclerView>(R.id.rv_days).post(object : Runnable {
                                            override fun run() {
                                                callback.fragment.view!!.findViewById<RecyclerView>(R.id.rv_days).smoothScrollToPosition(14)

                                            }
                                        })
                                    }
                                }

                            } else {
                                // An empty competition list shows the empty state like the failure
                                // path, but keeps whatever image no_matches_main already had.
                                callback.fragment!!.view!!.findViewById<LinearLayout>(R.id.ll_no_matches_main).visibility = View.VISIBLE
                                callback.fragment.view!!.findViewById<RecyclerView>(R.id.rv_main).visibility = View.GONE
                                callback.fragment.view!!.findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE
                                callback.fragment.championships.clear()
                                callback.fragment.adapter?.notifyDataSetChanged()
                            }
                        } else {
                            // A null competition list is treated the same as an empty one.
                            callback.fragment!!.view!!.findViewById<LinearLayout>(R.id.ll_no_matches_main).visibility = View.VISIBLE
                            callback.fragment.view!!.findViewById<RecyclerView>(R.id.rv_main).visibility = View.GONE
                            callback.fragment.view!!.findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE
                            callback.fragment.championships.clear()
                            callback.fragment.adapter?.notifyDataSetChanged()
                        }

                    } else {
                        // A body without datasportsgroup also falls back to the empty state.
                        callback.fragment!!.view!!.findViewById<LinearLayout>(R.id.ll_no_matches_main).visibility = View.VISIBLE
                        callback.fragment.view!!.findViewById<RecyclerView>(R.id.rv_main).visibility = View.GONE
                        callback.fragment.view!!.findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE
                        callback.fragment.championships.clear()
                        callback.fragment.adapter?.notifyDataSetChanged()

                    }
                } else {
                    // A response with no body, such as one whose body could not be read, ends in
                    // the empty state too.
                    callback.fragment!!.view!!.findViewById<LinearLayout>(R.id.ll_no_matches_main).visibility = View.VISIBLE
                    callback.fragment.view!!.findViewById<RecyclerView>(R.id.rv_main).visibility = View.GONE
                    callback.fragment.view!!.findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE
                    callback.fragment.championships.clear()
                    callback.fragment.adapter?.notifyDataSetChanged()
                }
            } else {
                // A null response shows the empty state as well, hiding the loading panel so the
                // screen does not stay in its loading look.
                callback.fragment!!.view!!.findViewById<LinearLayout>(R.id.ll_no_matches_main).visibility = View.VISIBLE
                callback.fragment.view!!.findViewById<RecyclerView>(R.id.rv_main).visibility = View.GONE
                callback.fragment.view!!.findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE
                callback.fragment.championships.clear()
                callback.fragment.adapter?.notifyDataSetChanged()

            }
        }
    }
}
