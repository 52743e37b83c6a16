/*
 * Applies a match-calendar response to ResultsFragment on the main thread, where CalendarCallback
 * posts it. If the response carries at least one competition, it shows the list and hides the
 * no-matches and loading views. It then rebuilds fragment.championships, wrapping each non-null
 * competition in MainChampModel, and moves the signed-in user's favourite competitions to the
 * front. A missing response, body, datasportsgroup or competition list, or an empty list, shows
 * the no-matches view and empties the list. It changes the fragment's views, list, adapter and its
 * counter i, so fragment.view must be non-null when it runs.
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

/**
 * The callback is kept only to reach its fragment; the response may be null, which the last else
 * branch handles.
 */
internal class ResponseRunnable(private val callback: CalendarCallback, private val response: Response<DataModel>?) : Runnable {

    override fun run() {
        // If the fragment has cancelled its call, nothing is changed; fragment.call must be set
        // before this runs.
        if (!callback.fragment.call!!.isCanceled) {
            if (response != null) {
                if (response.body() != null) {
                    Log.e("callback", "" + response.body()!!.datasportsgroup)
                    if (response.body()!!.datasportsgroup != null) {
                        if (response.body()!!.datasportsgroup!!.competition != null) {
                            if (response.body()!!.datasportsgroup!!.competition!!.size > 0) {
                                callback.fragment.view!!.findViewById<LinearLayout>(R.id.ll_no_matches_main).visibility = View.GONE
                                callback.fragment.view!!.findViewById<RecyclerView>(R.id.rv_main).visibility = View.VISIBLE
                                callback.fragment.view!!.findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE
                                // Clearing and notifying first keeps the adapter in step with the
                                // emptied list before entries are added again.
                                callback.fragment.championships.clear()
                                callback.fragment.adapter?.notifyDataSetChanged()
                                // Counts only added entries, so indexes stay consecutive:
                                // competitions [X, null, Y] become MainChampModel(0, X) and
                                // MainChampModel(1, Y). The index is fixed before the reordering
                                // below, which may move entries away from it.
                                var i = 0
                                for (championship in response.body()!!.datasportsgroup!!.competition!!) {
                                    if (championship != null) {
                                        callback.fragment.championships.add(MainChampModel(i, championship))
                                        i++
                                    }
                                }
                                callback.fragment.adapter?.notifyDataSetChanged()

                                // Reordering needs both a Parse session and the userModel that
                                // UserCallback stores; otherwise the response order is kept.
                                if (ParseUser.getCurrentUser() != null && ShootApplication.userModel != null) {
                                    if (callback.fragment.championships.size > 1) {
                                        //move the user's favourite competitions to the front
                                        callback.fragment.i = 0
                                        // Each favourite found in list order is swapped into slot
                                        // fragment.i, which then advances, so favourites end up at
                                        // the front in their original relative order. Example: [A,
                                        // B, C] with B and C as favourites gives [B, A, C], then
                                        // [B, C, A], with fragment.i ending at 2. Only set is
                                        // used, so the list size never changes.
                                        for (i in callback.fragment.championships) {
                                            if (i != null) {
                                                if (ShootApplication.userModel!!.favCompetitions.contains(i.championship.competition_id)) {
                                                    if (callback.fragment.i != callback.fragment.championships.size) {
                                                        // indexOf returns the position of the first element
                                                        // equal to i.
                                                        val temp = callback.fragment.championships[callback.fragment.championships.indexOf(i)]
                                                        callback.fragment.championships[callback.fragment.championships.indexOf(i)] = callback.fragment.championships[callback.fragment.i]
                                                        callback.fragment.championships[callback.fragment.i] = temp
                                                        callback.fragment.i++
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                callback.fragment.adapter?.notifyDataSetChanged()

                                if (ShootApplication.language == "ar") {
                                    // Posting defers the day-strip scroll until the RecyclerView
                                    // has handled pending layout; this runs only for the ar
                                    // language setting.
                                    callback.fragment.view!!.findViewById<RecyclerView>(R.id.rv_days).post { callback.fragment.view!!.findViewById<RecyclerView>(R.id.rv_days).smoothScrollToPosition(14) }
                                }
                            } else {
                                // Zero competitions: show the no-matches view, hide the list and
                                // loading views, and empty the shared list. The branches below
                                // repeat this for a null competition list, a null group, a null
                                // body and a null response.
                                callback.fragment.view!!.findViewById<LinearLayout>(R.id.ll_no_matches_main).visibility = View.VISIBLE
                                callback.fragment.view!!.findViewById<RecyclerView>(R.id.rv_main).visibility = View.GONE
                                callback.fragment.view!!.findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE
                                callback.fragment.championships.clear()
                                callback.fragment.adapter?.notifyDataSetChanged()
                            }
                        } else {
                            callback.fragment.view!!.findViewById<LinearLayout>(R.id.ll_no_matches_main).visibility = View.VISIBLE
                            callback.fragment.view!!.findViewById<RecyclerView>(R.id.rv_main).visibility = View.GONE
                            callback.fragment.view!!.findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE
                            callback.fragment.championships.clear()
                            callback.fragment.adapter?.notifyDataSetChanged()
                        }
                    } else {
                        callback.fragment.view!!.findViewById<LinearLayout>(R.id.ll_no_matches_main).visibility = View.VISIBLE
                        callback.fragment.view!!.findViewById<RecyclerView>(R.id.rv_main).visibility = View.GONE
                        callback.fragment.view!!.findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE
                        callback.fragment.championships.clear()
                        callback.fragment.adapter?.notifyDataSetChanged()
                    }
                } else {
                    callback.fragment.view!!.findViewById<LinearLayout>(R.id.ll_no_matches_main).visibility = View.VISIBLE
                    callback.fragment.view!!.findViewById<RecyclerView>(R.id.rv_main).visibility = View.GONE
                    callback.fragment.view!!.findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE
                    callback.fragment.championships.clear()
                    callback.fragment.adapter?.notifyDataSetChanged()
                }
            } else {
                callback.fragment.view!!.findViewById<LinearLayout>(R.id.ll_no_matches_main).visibility = View.VISIBLE
                callback.fragment.view!!.findViewById<RecyclerView>(R.id.rv_main).visibility = View.GONE
                callback.fragment.view!!.findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE
                callback.fragment.championships.clear()
                callback.fragment.adapter?.notifyDataSetChanged()
            }
        }
    }

}
