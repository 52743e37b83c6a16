/*
 * Retrofit callback for the day's match calendar on ResultsFragment. Both results are posted to
 * the main thread through a Handler on the fragment context's looper, and nothing happens if the
 * fragment's call is cancelled by then. A failure or an absent or empty payload shows the
 * no-matches panel, hides the list and the loader, and empties fragment.championships. A non-empty
 * competition list instead fills championships with MainChampModel entries numbered in arrival
 * order, moves the signed-in user's favourite competitions to the front, and refreshes the
 * adapter.
 */
package shoot.karizma.com.shoot.fragment

import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.parse.ParseUser
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.model.DataModel
import shoot.karizma.com.shoot.model.MainChampModel

class DaymatchCalendarBackCallback(val fragment: ResultsFragment) : Callback<DataModel> {


    /**
     * The empty-state image depends on the language: an Arabic UI gets nothing_empty, any other
     * gets the English variant. The view updates sit in a try whose catch is empty, so an
     * exception there, such as a missing view, ends the block silently.
     */
    override fun onFailure(call: Call<DataModel>?, t: Throwable?) {

        // A detached fragment has no context, so no Handler can be built and the result is
        // dropped.
        if (fragment.context!=null) {
            Handler(fragment.context!!.mainLooper).post(Runnable {

                // fragment.call is read when the posted block runs, not when the result arrived,
                // so a call cancelled in between still suppresses the update.
                if (fragment.call!!.isCanceled == false) {
                    Log.e("callback", t.toString())
                    try {
                        if (ShootApplication.language == "ar") {
                            fragment.view!!.findViewById<ImageView>(R.id.no_matches_main).setImageResource(R.drawable.nothing_empty)
                        } else {
                            fragment.view!!.findViewById<ImageView>(R.id.no_matches_main).setImageResource(R.drawable.nothing_empty_en)
                        }
                        fragment.view!!.findViewById<LinearLayout>(R.id.ll_no_matches_main).visibility = View.VISIBLE
                        fragment.view!!.findViewById<RecyclerView>(R.id.rv_main).visibility = View.GONE
                        fragment.view!!.findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE

                        // The list is cleared either way; the adapter is only notified once it
                        // exists.
                        fragment.championships.clear()
                        if (fragment.adapter != null) {
                            fragment.adapter!!.notifyDataSetChanged()
                        }
                    } catch (ex: Exception) {
                    }

                }
            })
        }
    }

    /**
     * Four empty outcomes get the same treatment as a failure: no response, no body, no
     * datasportsgroup, or a null or empty competition list. The one difference is that only
     * onFailure sets the empty-state image.
     */
    override fun onResponse(call: Call<DataModel>?, response: Response<DataModel>?) {

        if (fragment.context!=null) {
            Handler(fragment.context!!.mainLooper).post(object : Runnable {
                override fun run() {
                    if (fragment.call!!.isCanceled == false) {
                        if (response == null) {
                            fragment.view!!.findViewById<LinearLayout>(R.id.ll_no_matches_main).visibility = View.VISIBLE
                            fragment.view!!.findViewById<RecyclerView>(R.id.rv_main).visibility = View.GONE
                            fragment.view!!.findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE
                            fragment.championships.clear()
                            if (fragment.adapter != null) {
                                fragment.adapter!!.notifyDataSetChanged()
                            }
                        } else {

                            if (response.body() != null) {
                                Log.e("callback", response.body()!!.datasportsgroup.toString())
                                if (response.body()!!.datasportsgroup == null) {
                                    fragment.view!!.findViewById<LinearLayout>(R.id.ll_no_matches_main).visibility = View.VISIBLE
                                    fragment.view!!.findViewById<RecyclerView>(R.id.rv_main).visibility = View.GONE
                                    fragment.view!!.findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE
                                    fragment.championships.clear()
                                    if (fragment.adapter != null) {
                                        fragment.adapter!!.notifyDataSetChanged()
                                    }
                                } else {

                                    if (response.body()!!.datasportsgroup!!.competition != null) {
                                        if (response.body()!!.datasportsgroup!!.competition!!.size > 0) {
                                            fragment.view!!.findViewById<LinearLayout>(R.id.ll_no_matches_main).visibility = View.GONE
                                            fragment.view!!.findViewById<RecyclerView>(R.id.rv_main).visibility = View.VISIBLE
                                            fragment.view!!.findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE

                                            // Clearing and notifying before refilling drops the
                                            // previous day's rows from the adapter first.
                                            fragment.championships.clear()
                                            if (fragment.adapter != null) {
                                                fragment.adapter!!.notifyDataSetChanged()
                                            }
                                            // outPosition counts only non-null competitions. For
                                            // example, [A, null, B] gives A position 0 and B
                                            // position 1.
                                            var outPosition = 0
                                            for (championship in response.body()!!.datasportsgroup!!.competition!!) {
                                                if (championship!=null) {

                                                    fragment.championships.add(MainChampModel(outPosition, championship))
                                                    outPosition += 1
                                                }
                                            }
                                            if (fragment.adapter != null) {
                                                fragment.adapter!!.notifyDataSetChanged()
                                            }

                                            // Move the user's favourite competitions to the front of the list
                                            if (ParseUser.getCurrentUser() != null) {
                                                if (ShootApplication.userModel != null) {
                                                    // Reordering needs a signed-in user with a loaded
                                                    // userModel, and at least two entries.
                                                    if (fragment.championships.size > 1) {
                                                        // fragment.i is the next front slot. Each favourite
                                                        // found is swapped into it and the slot advances.
                                                        // For example, [X, F1, Y, F2] with F1 and F2 as
                                                        // favourites: F1 swaps with X to give [F1, X, Y,
                                                        // F2], then F2 swaps with X at slot 1 to give [F1,
                                                        // F2, Y, X]. Favourites keep their relative order,
                                                        // but the others can be reshuffled, as X shows.
                                                        fragment.i=0
                                                        for (champ in fragment.championships) {
                                                            if (champ!=null) {
                                                                if (ShootApplication.userModel!!.favCompetitions!!.contains(champ.championship.competition_id) && fragment.i != fragment.championships.size) {
                                                                    val temp = fragment.championships.get(fragment.championships.indexOf(champ))
                                                                    fragment.championships[fragment.championships.indexOf(champ)] = fragment.championships[fragment.i]
                                                                    fragment.championships[fragment.i] = temp
                                                                    fragment.i+=1
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            // This second refresh shows the reordered list.
                                            if (fragment.adapter != null) {
                                                fragment.adapter!!.notifyDataSetChanged()
                                            }
                                            // Only an Arabic UI with a non-empty result scrolls
                                            // the day strip to position 14. The scroll is posted
                                            // to rv_days so it runs on a later main-loop pass,
                                            // after the refreshes above.
                                            if (ShootApplication.language == "ar") {
                                                fragment.view!!.findViewById<RecyclerView>(R.id.rv_days).post(object : Runnable {
                                                    override fun run() {
                                                        fragment.view!!.findViewById<RecyclerView>(R.id.rv_days).smoothScrollToPosition(14)
                                                    }
                                                })
                                            }
                                        } else {
                                            // An empty competition list ends the same way as a
                                            // missing one.
                                            fragment.view!!.findViewById<LinearLayout>(R.id.ll_no_matches_main).visibility = View.VISIBLE
                                            fragment.view!!.findViewById<RecyclerView>(R.id.rv_main).visibility = View.GONE
                                            fragment.view!!.findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE
                                            fragment.championships.clear()
                                            if (fragment.adapter != null) {
                                                fragment.adapter!!.notifyDataSetChanged()
                                            }
                                        }
                                    } else {
                                        fragment.view!!.findViewById<LinearLayout>(R.id.ll_no_matches_main).visibility = View.VISIBLE
                                        fragment.view!!.findViewById<RecyclerView>(R.id.rv_main).visibility = View.GONE
                                        fragment.view!!.findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE
                                        fragment.championships.clear()
                                        if (fragment.adapter != null) {
                                            fragment.adapter!!.notifyDataSetChanged()
                                        }
                                    }
                                }
                            } else {
                                fragment.view!!.findViewById<LinearLayout>(R.id.ll_no_matches_main).visibility = View.VISIBLE
                                fragment.view!!.findViewById<RecyclerView>(R.id.rv_main).visibility = View.GONE
                                fragment.view!!.findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE
                                fragment.championships.clear()
                                if (fragment.adapter != null) {
                                    fragment.adapter!!.notifyDataSetChanged()
                                }
                            }
                        }
                    }
                }
            })
        }
    }

}
