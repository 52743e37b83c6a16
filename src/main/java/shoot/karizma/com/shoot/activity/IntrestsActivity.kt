/*
 * Lets the user pick favourite teams and areas, then saves the picks to the current Parse user.
 * onCreate styles the views, binds two lists to their adapters and starts two loads: getConfig
 * reads the popular team ids and hands them to getpopularteams, while getAreas loads areas on its
 * own. Each load posts its result to the main looper and switches its section between the loading,
 * list and no-data views. The save button and onActivityResult both read the team and championship
 * lists kept on PlayersTeamActivity. The static profile flag decides whether the screen saves and
 * closes itself or hands off to PlayersTeamActivity or MainActivity. onDestroy cancels both
 * network calls so late results leave the views alone.
 */
package shoot.karizma.com.shoot.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.widget.Toast

import com.parse.ParseQuery
import com.parse.ParseUser
import com.parse.SaveCallback

import kotlinx.android.synthetic.main.activity_intrests.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.adapter.AreasListAdapter
import shoot.karizma.com.shoot.adapter.PopularTeamsAdapter
import shoot.karizma.com.shoot.model.AreaModel
import shoot.karizma.com.shoot.model.Configurations
import shoot.karizma.com.shoot.model.DataModel
import shoot.karizma.com.shoot.model.LoaderDialog
import shoot.karizma.com.shoot.model.Team
import shoot.karizma.com.shoot.model.UserModel
import shoot.karizma.com.shoot.services.ServiceClass
import shoot.karizma.com.shoot.utils.MyContextWrapper

/**
 * Each list below is handed by reference to its adapter in onCreate, so the network callbacks fill
 * the list and then only have to notify the adapter.
 */
class IntrestsActivity : AppCompatActivity() {
    /**
     * Popular teams shown in rv_popular_teams; getpopularteams only ever appends to it.
     */
    var teams: MutableList<Team> = ArrayList()
    var adapter: PopularTeamsAdapter? = null

    /**
     * Areas shown in rv_areas_intrest; getAreas adds only the children whose active flag is true.
     */
    var areas: MutableList<AreaModel> = ArrayList()
    var adapterAreas: AreasListAdapter? = null

    /**
     * Progress dialog shown while the current user is being saved and dismissed in every
     * SaveCallback branch.
     */
    var dialog: LoaderDialog? = null

    /**
     * Set to this in onCreate; the callbacks use its main looper to get back onto the UI thread.
     */
    var mContext: Context? = null

    /**
     * Both calls are kept in fields so onDestroy can cancel them and the callbacks can test
     * isCanceled.
     */
    var call: Call<DataModel?>? = null
    var callareas: Call<DataModel?>? = null

    /**
     * The adapters and the dialog are built before the loads start, because the callbacks need
     * them once results arrive.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intrests)
        mContext = this


        val typeface = Typeface.createFromAsset(assets, "fonts/stc_regular.ttf")

        // The extra is written into the static companion field, so every instance of this activity
        // shares whatever value the latest onCreate read.
        profile = intent.getBooleanExtra("profile", false)
        // In profile mode the user can back out with RESULT_CANCELED; otherwise the back row keeps
        // its layout visibility.
        if (profile) {
            ll_back_intrest.visibility = View.VISIBLE
        }


        intrests_header_text.typeface = typeface
        tv_popular_teams.typeface = typeface

        tv_all_teams.typeface = typeface
        tv_save_intrests.typeface = typeface
        no_data_popular_teams.typeface = typeface
        no_data_areas.typeface = typeface



        // One column with vertical scrolling, so the grid manager lays items out as a plain list.
        adapter = PopularTeamsAdapter(this, teams)
        rv_popular_teams.layoutManager = GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false)
        // A cache of 200 keeps up to that many off-screen rows bound, so scrolling does not rebind
        // them.
        rv_popular_teams.setItemViewCacheSize(200)
        rv_popular_teams.adapter = adapter

        // The activity is passed twice, once as the context and once as a third argument whose use
        // is up to AreasListAdapter.
        adapterAreas = AreasListAdapter(this, areas, this)
        rv_areas_intrest.layoutManager = GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false)
        rv_areas_intrest.setItemViewCacheSize(200)
        rv_areas_intrest.adapter = adapterAreas

        // The message is read from resources here, so it follows the locale set up in
        // attachBaseContext.
        dialog = LoaderDialog(this, resources.getString(R.string.please_wait))

        // Outside profile mode, a non-empty team list opens PlayersTeamActivity. Otherwise, if
        // championships were picked they are saved and the screen closes; with none it moves
        // straight to MainActivity. In profile mode it always saves teams and championships.
        tv_save_intrests.setOnClickListener {
            if (!profile) {
                // Team selection is empty, so no team screen is needed; the championship count
                // picks between saving and moving on.
                if (PlayersTeamActivity.teams.size == 0) {
                    if (PlayersTeamActivity.champs.size > 0) {

                        dialog?.show()
                        // Only championship ids are written here; favTeams on the user is left as
                        // it was.
                        var fav_championship = ArrayList<String>()

                        for (champ in PlayersTeamActivity.champs) {
                            // A championship whose competition_id is null throws
                            // NullPointerException and stops the save before it starts.
                            fav_championship.add(champ.competition_id!!)
                        }

                        (ParseUser.getCurrentUser() as UserModel).favCompetitions = fav_championship

                        // The save runs off the UI thread, and the result comes back through done;
                        // a null exception means success.
                        ParseUser.getCurrentUser().saveInBackground(object : SaveCallback {
                            override fun done(e: com.parse.ParseException?) {
                                if (e == null) {

                                    dialog?.dismiss()

                                    // Either way the screen finishes, so whoever started it learns
                                    // the outcome only from the result code.
                                    setResult(Activity.RESULT_OK)
                                    finish()

                                } else {
                                    // The toast uses the application context because the activity
                                    // finishes right after showing it.
                                    dialog?.dismiss()
                                    Toast.makeText(applicationContext, R.string.saving_error, Toast.LENGTH_LONG).show()

                                    setResult(Activity.RESULT_CANCELED)
                                    finish()
                                }
                            }
                        })
                    } else {

                        // With no teams and no championships nothing is saved, and the flow moves
                        // straight on to MainActivity.
                        var intent = Intent(this, MainActivity::class.java)
                        startActivity(intent)
                        finish()

                    }


                } else {
                    // This screen stays open under PlayersTeamActivity; the follow-up for request
                    // code 3920 in onActivityResult only runs if this screen was started for a
                    // result with that code.
                    var intent = Intent(this, PlayersTeamActivity::class.java)
                    startActivity(intent)
                }


            } else {

                // Both favourite lists are rebuilt from scratch, so an empty selection clears the
                // saved values rather than keeping the old ones.
                dialog?.show()
                var fav_teams = ArrayList<String>()
                var fav_championship = ArrayList<String>()

                for (team in PlayersTeamActivity.teams) {
                    // A null team_id throws here, so every team in the shared list must carry an
                    // id.
                    fav_teams.add(team.team_id!!)
                }

                for (champ in PlayersTeamActivity.champs) {
                    fav_championship.add(champ.competition_id!!)
                }

                (ParseUser.getCurrentUser() as UserModel).favTeams = fav_teams
                (ParseUser.getCurrentUser() as UserModel).favCompetitions = fav_championship

                // The cast before this call requires the current user to be a UserModel, or it
                // throws ClassCastException.
                ParseUser.getCurrentUser().saveInBackground(object : SaveCallback {
                    override fun done(e: com.parse.ParseException?) {
                        if (e == null) {

                            dialog?.dismiss()
                            setResult(Activity.RESULT_OK)
                            finish()
                        } else {
                            dialog?.dismiss()
                            Toast.makeText(applicationContext, R.string.saving_error, Toast.LENGTH_LONG).show()

                            setResult(Activity.RESULT_CANCELED)
                            finish()

                        }
                    }
                })

            }
        }


        // Leaving this way saves nothing and reports RESULT_CANCELED.
        ll_back_intrest.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }


        // The two loads are independent and may finish in either order, because each one only
        // touches its own section's views.
        getConfig()
        getAreas()

    }

    /**
     * Reads the first Configurations object and, when it lists popular team ids, passes them on to
     * getpopularteams. A query error, a null config, a null list or an empty list all end in the
     * same no-data state.
     */
    fun getConfig() {
        var query: ParseQuery<Configurations> = ParseQuery.getQuery(Configurations::class.java)
        query.getFirstInBackground({ config, e ->
            mContext?.let {
                // The result is posted to the main looper, so the view changes below run on the UI
                // thread whatever thread Parse used.
                Handler(it.mainLooper).post(Runnable {
                    if (e == null) {
                        if (config != null) {
                            if (config.popular_teams != null) {
                                // For example, ids ["7", "12"] go on to the team request, while []
                                // shows no_data_popular_teams at once without a network call.
                                if (config.popular_teams!!.size > 0) {
                                    getpopularteams(config.popular_teams!!)
                                } else {
                                    ll_loading_popular_teams.visibility = View.GONE
                                    no_data_popular_teams.visibility = View.VISIBLE
                                    rv_popular_teams.visibility = View.GONE
                                }
                            } else {
                                ll_loading_popular_teams.visibility = View.GONE
                                no_data_popular_teams.visibility = View.VISIBLE
                                rv_popular_teams.visibility = View.GONE
                            }
                        } else {
                            ll_loading_popular_teams.visibility = View.GONE
                            no_data_popular_teams.visibility = View.VISIBLE
                            rv_popular_teams.visibility = View.GONE
                        }

                    } else {
                        ll_loading_popular_teams.visibility = View.GONE
                        no_data_popular_teams.visibility = View.VISIBLE
                        rv_popular_teams.visibility = View.GONE
                    }
                })
            }
        })
    }

    /**
     * The request body maps each key to a list, so the language is wrapped too: ids ["7", "12"]
     * become {"ids": ["7", "12"], "lang": [language]}.
     */
    fun getpopularteams(ids: List<String>) {
        var bodyMap = HashMap<String, List<String>>()
        bodyMap["ids"] = ids
        bodyMap["lang"] = arrayListOf(ShootApplication.language)

        // Kept in a field so onDestroy can cancel it. The callbacks skip every view
        // update once it is cancelled.
        call = ServiceClass.connection().getteam(bodyMap)

        // Any failure or cancel-free empty reply hides the loader and shows no_data_popular_teams;
        // only a reply that has a team list shows the list.
        call!!.enqueue(object : Callback<DataModel?> {
            override fun onFailure(call: Call<DataModel?>?, t: Throwable?) {
                mContext?.let {
                    Handler(it.mainLooper).post(Runnable {
                        // This checks the activity's field rather than the callback's own call
                        // parameter, so cancelling from onDestroy is what blocks the update.
                        if (this@IntrestsActivity.call != null) {
                            if (!this@IntrestsActivity.call!!.isCanceled) {
                                ll_loading_popular_teams.visibility = View.GONE
                                no_data_popular_teams.visibility = View.VISIBLE
                                rv_popular_teams.visibility = View.GONE
                            }
                        }
                    })
                }
            }

            override fun onResponse(call: Call<DataModel?>?, response: Response<DataModel?>?) {
                mContext?.let {
                    Handler(it.mainLooper).post(Runnable {
                        if (this@IntrestsActivity.call != null) {
                            if (!this@IntrestsActivity.call!!.isCanceled) {
                                if (response != null) {
                                    if (response.body() != null) {
                                        if (response.body()!!.datasportsgroup != null) {
                                            if (response.body()!!.datasportsgroup!!.team != null) {


                                                // Teams are appended to the list the adapter already
                                                // holds, so nothing is cleared before adding.
                                                this@IntrestsActivity.teams.addAll(response.body()!!.datasportsgroup!!.team!!)

                                                // The list is shown even when the reply's team list
                                                // is empty, because only nulls lead to the no-data
                                                // view.
                                                if (adapter != null) {
                                                    adapter!!.notifyDataSetChanged()
                                                    ll_loading_popular_teams.visibility = View.GONE
                                                    no_data_popular_teams.visibility = View.GONE
                                                    rv_popular_teams.visibility = View.VISIBLE
                                                } else {
                                                    ll_loading_popular_teams.visibility = View.GONE
                                                    no_data_popular_teams.visibility = View.VISIBLE
                                                    rv_popular_teams.visibility = View.GONE
                                                }
                                            } else {
                                                ll_loading_popular_teams.visibility = View.GONE
                                                no_data_popular_teams.visibility = View.VISIBLE
                                                rv_popular_teams.visibility = View.GONE
                                            }
                                        } else {
                                            ll_loading_popular_teams.visibility = View.GONE
                                            no_data_popular_teams.visibility = View.VISIBLE
                                            rv_popular_teams.visibility = View.GONE
                                        }
                                    } else {
                                        ll_loading_popular_teams.visibility = View.GONE
                                        no_data_popular_teams.visibility = View.VISIBLE
                                        rv_popular_teams.visibility = View.GONE
                                    }
                                } else {
                                    ll_loading_popular_teams.visibility = View.GONE
                                    no_data_popular_teams.visibility = View.VISIBLE
                                    rv_popular_teams.visibility = View.GONE
                                }
                            }
                        }
                    })
                }
            }
        })
    }


    /**
     * Unlike the team request, lang is sent here as a plain string, not as a one-item list.
     */
    fun getAreas() {
        var bodyMap = HashMap<String, String>()
        bodyMap["lang"] = ShootApplication.language

        callareas = ServiceClass.connection().getareas(bodyMap)
        callareas!!.enqueue(object : Callback<DataModel?> {
            override fun onFailure(call: Call<DataModel?>?, t: Throwable?) {
                mContext?.let {
                    Handler(it.mainLooper).post(Runnable {
                        if (callareas != null) {
                            if (!callareas!!.isCanceled) {
                                ll_loading_areas.visibility = View.GONE
                                no_data_areas.visibility = View.VISIBLE
                                rv_areas_intrest.visibility = View.GONE
                            }
                        }
                    })
                }
            }

            override fun onResponse(call: Call<DataModel?>?, response: Response<DataModel?>?) {
                mContext?.let {
                    // Same cancel guard as the team callback: after onDestroy, isCanceled is true
                    // and the views are not touched.
                    Handler(it.mainLooper).post { ->
                        if (callareas != null) {
                            if (!callareas!!.isCanceled) {
                                if (response != null) {
                                    if (response.body() != null) {
                                        if (response.body()!!.datasportsgroup != null) {
                                            if (response.body()!!.datasportsgroup!!.area != null) {
                                                if (response.body()!!.datasportsgroup!!.area!!.childs != null) {
                                                    // This size check runs before the active filter. If
                                                    // every child is inactive or has a null active flag,
                                                    // the check after the filter shows the no-data view.
                                                    if (response.body()!!.datasportsgroup!!.area!!.childs!!.size > 0) {


                                                        // only active areas are listed
                                                        for (area in response.body()!!.datasportsgroup!!.area!!.childs!!) {
                                                            // A null active flag counts as inactive; children
                                                            // with flags [true, null, false] add one area.
                                                            if (area.active != null) {
                                                                if (area.active!!) {
                                                                    this@IntrestsActivity.areas.add(area)
                                                                }
                                                            }
                                                        }
                                                        // The adapter was bound in onCreate, so it is only
                                                        // notified; an empty list after filtering falls
                                                        // through to the no-data view.
                                                        if (adapterAreas != null && this@IntrestsActivity.areas.size > 0) {
                                                            adapterAreas!!.notifyDataSetChanged()
                                                            ll_loading_areas.visibility = View.GONE
                                                            rv_areas_intrest.visibility = View.VISIBLE
                                                            no_data_areas.visibility = View.GONE

                                                        } else {
                                                            ll_loading_areas.visibility = View.GONE
                                                            no_data_areas.visibility = View.VISIBLE
                                                            rv_areas_intrest.visibility = View.GONE
                                                        }
                                                    } else {
                                                        ll_loading_areas.visibility = View.GONE
                                                        no_data_areas.visibility = View.VISIBLE
                                                        rv_areas_intrest.visibility = View.GONE
                                                    }
                                                } else {
                                                    ll_loading_areas.visibility = View.GONE
                                                    no_data_areas.visibility = View.VISIBLE
                                                    rv_areas_intrest.visibility = View.GONE
                                                }
                                            } else {
                                                ll_loading_areas.visibility = View.GONE
                                                no_data_areas.visibility = View.VISIBLE
                                                rv_areas_intrest.visibility = View.GONE
                                            }
                                        } else {
                                            ll_loading_areas.visibility = View.GONE
                                            no_data_areas.visibility = View.VISIBLE
                                            rv_areas_intrest.visibility = View.GONE
                                        }
                                    } else {
                                        ll_loading_areas.visibility = View.GONE
                                        no_data_areas.visibility = View.VISIBLE
                                        rv_areas_intrest.visibility = View.GONE
                                    }
                                } else {
                                    ll_loading_areas.visibility = View.GONE
                                    no_data_areas.visibility = View.VISIBLE
                                    rv_areas_intrest.visibility = View.GONE
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Reacts only to request code 3920 with RESULT_OK, running the same branches as the save
     * button once the team screen has finished.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 3920) {
            if (resultCode == Activity.RESULT_OK) {

                if (!profile) {
                    // With no teams picked the flow continues to MainActivity without saving here.
                    if (PlayersTeamActivity.teams.size == 0) {

                        var intent = Intent(this, MainActivity::class.java)
                        startActivity(intent)
                        finish()
                    } else {
                        // A non-empty team list opens PlayersTeamActivity again, and this screen
                        // stays open.
                        var intent = Intent(this, PlayersTeamActivity::class.java)
                        startActivity(intent)
                    }
                } else {
                    // Profile mode saves teams and championships together and closes with the
                    // outcome as the result code, as the save button does.
                    dialog?.show()

                    var fav_teams = ArrayList<String>()
                    var fav_championship = ArrayList<String>()

                    for (team in PlayersTeamActivity.teams) {
                        // A null team_id throws NullPointerException here, as it does in the save
                        // button.
                        fav_teams.add(team.team_id!!)
                    }

                    for (champ in PlayersTeamActivity.champs) {
                        fav_championship.add(champ.competition_id!!)
                    }

                    (ParseUser.getCurrentUser() as UserModel).favTeams = fav_teams
                    (ParseUser.getCurrentUser() as UserModel).favCompetitions = fav_championship

                    ParseUser.getCurrentUser().saveInBackground(object : SaveCallback {
                        override fun done(e: com.parse.ParseException?) {
                            if (e == null) {

                                dialog?.dismiss()
                                setResult(Activity.RESULT_OK)
                                finish()
                            } else {
                                dialog?.dismiss()
                                Toast.makeText(applicationContext, R.string.saving_error, Toast.LENGTH_LONG).show()

                                setResult(Activity.RESULT_CANCELED)
                                finish()

                            }
                        }
                    })
                }
            }
        }
    }

    /**
     * Cancels any request still running when the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Cancelling makes Retrofit deliver onFailure, whose isCanceled guard then leaves the
        // views alone.
        if (call != null) {
            call!!.cancel()
        }
        if (callareas != null) {
            callareas!!.cancel()
        }
    }

    /**
     * Static state that is shared by every instance and outlives each one.
     */
    companion object {

        /**
         * Written by each onCreate from the profile extra, so a later launch without the extra
         * sets it back to false.
         */
        var profile: Boolean = false
        var team: Team = Team("", "", null, null, null, null, null, null, null, null, null, null, null, null, null)
    }

    /**
     * Wraps the base context before any resources load, so layouts, strings and the dialog text
     * use ShootApplication.language.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(MyContextWrapper.wrap(newBase, ShootApplication.language))
    }
}
