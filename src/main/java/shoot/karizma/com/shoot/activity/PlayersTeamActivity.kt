/*
 * Loads the squads of the teams held in the shared companion lists, shows them in a searchable
 * list, and saves the chosen favourite teams, competitions and players to the current Parse user.
 * onCreate sets up the views and, when teams is not empty, passes its ids to getSquad. getSquad
 * sends a Retrofit request whose callbacks post to the main looper and ignore any call that is no
 * longer the current one. onPause cancels that request and onResume sends it again if loading had
 * not finished. The save button writes id lists to the user, then either returns a result or opens
 * MainActivity, depending on two profile flags.
 */
package shoot.karizma.com.shoot.activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import com.parse.ParseException
import com.parse.ParseUser
import com.parse.SaveCallback

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_players_team.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.adapter.TeamsWithPlayersAdapter
import shoot.karizma.com.shoot.model.Championship
import shoot.karizma.com.shoot.model.DataModel
import shoot.karizma.com.shoot.model.LoaderDialog
import shoot.karizma.com.shoot.model.People
import shoot.karizma.com.shoot.model.Team
import shoot.karizma.com.shoot.model.TeamPlayersModel
import shoot.karizma.com.shoot.model.UserModel
import shoot.karizma.com.shoot.services.ServiceClass
import shoot.karizma.com.shoot.utils.MyContextWrapper
import shoot.karizma.com.shoot.utils.UtilsGenerale

class PlayersTeamActivity : AppCompatActivity() {

    /**
     * Backing list shared with the adapter. getSquad appends one entry per returned team and then
     * notifies the adapter, so the list and adapter must stay the same instance.
     */
    var data: MutableList<TeamPlayersModel> = mutableListOf()
    var adapter: TeamsWithPlayersAdapter?=null
    /**
     * Read from the "profile" extra and false when that extra is absent. When true, saving leaves
     * favTeams untouched and the activity returns a result instead of opening MainActivity.
     */
    var profile:Boolean=false
    /**
     * Team ids gathered once in onCreate and kept as a field so onResume can resend the same
     * request.
     */
    var teamsIds:MutableList<String> = mutableListOf()

    var mContext: Context?=null

    var dialog: LoaderDialog?=null
    /**
     * The request in flight. Callbacks compare against it to drop stale or cancelled replies, and
     * onPause and onDestroy cancel it.
     */
    var call: Call<DataModel>? =null

    /**
     * These lists are static, so they outlive this activity instance. They are read both to build
     * the squad request and to build the saved id lists.
     */
    companion object {
        var teams:MutableList<Team> = mutableListOf()
        var players:MutableList<People> = mutableListOf()
        var champs:MutableList<Championship> = mutableListOf()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_players_team)

        mContext=this

        dialog= LoaderDialog(this, resources.getString(R.string.please_wait))

        val stcRegular = Typeface.createFromAsset(assets, "fonts/stc_regular.ttf")


        team_title.typeface = stcRegular
        tv_save_intrests_3.typeface = stcRegular
        no_data_players_teams.typeface = stcRegular
        et_search_player.typeface = stcRegular


        if(intent.hasExtra("profile"))
            profile = intent.getExtras().getBoolean("profile", false)

        iv_back_players.setOnClickListener {
            // The back icon leaves without saving. onBackPressed is empty, so this icon is the
            // only way back.
            setResult(RESULT_CANCELED)
            finish()
        }

        // The adapter exists only when teams is non-empty. Otherwise it stays null and the later
        // adapter?. calls do nothing.
        if (teams.size>0) {
            adapter = TeamsWithPlayersAdapter(this, data)
            rv_players_teams.setLayoutManager(GridLayoutManager(mContext, 1, GridLayoutManager.VERTICAL, false))
            rv_players_teams.setItemViewCacheSize(200)
            rv_players_teams.setAdapter(adapter)
        }

        tv_save_intrests_3.setOnClickListener {

            dialog?.show()


            // Fresh id lists are built on each click, so a save reflects the companion lists as
            // they are at that moment.
            var teamIds: MutableList<String> = mutableListOf()
            var playerIds: MutableList<String> = mutableListOf()
            var champsIds: MutableList<String> = mutableListOf()


            // Each favourite field is replaced only when its source list is non-empty. An empty
            // list leaves the user's previous value in place.
            if(!profile) {
                if(teams.size>0) {
                    for (i in teams) {
                        // The !! throws if any selected team has no team_id. The same holds for
                        // competition_id and people_id below.
                        teamIds.add(i.team_id!!)
                    }

                    (ParseUser.getCurrentUser() as UserModel).favTeams = teamIds
                }
            }



            if(champs.size>0) {


                for (i in champs) {

                    champsIds.add(i.competition_id!!)
                }

                (ParseUser.getCurrentUser() as UserModel).favCompetitions = champsIds
            }


            if(players.size>0) {
                for (i in players) {

                    playerIds.add(i.people_id!!)
                }

                (ParseUser.getCurrentUser() as UserModel).favPlayers = playerIds
            }




            // On success done gets a null exception. Success with either profile flag set returns
            // RESULT_OK. With both flags false it opens MainActivity. Every failure branch shows a
            // toast and then splits the same way, using RESULT_CANCELED.
            ParseUser.getCurrentUser().saveInBackground(object : SaveCallback {
                override fun done(e: ParseException?) {
                    if (e==null){

                        // The loader is dismissed before any navigation, so it does not outlive
                        // the finished activity.
                        dialog?.dismiss()

                        if (profile) {
                            setResult(RESULT_OK)

                            finish()
                        }

                        else {

                            if(IntrestsActivity.profile){

                                setResult(RESULT_OK)

                                finish()

                            }else {
                                val intent = Intent(this@PlayersTeamActivity, MainActivity::class.java)
                                startActivity(intent)

                                finish()
                            }

                        }

                    }else {
                        dialog?.dismiss()

                        if(profile){
                            Toast.makeText(applicationContext, R.string.saving_error, Toast.LENGTH_LONG).show()

                            setResult(RESULT_CANCELED)

                            finish()
                        }

                        else {

                            // When IntrestsActivity.profile is set, a failed save shows a toast
                            // and returns RESULT_CANCELED.
                            if(IntrestsActivity.profile){
                                Toast.makeText(applicationContext, R.string.saving_error, Toast.LENGTH_LONG).show()

                                setResult(RESULT_CANCELED)

                                finish()

                            }else{
                                Toast.makeText(applicationContext, R.string.saving_error, Toast.LENGTH_LONG).show()

                                val intent = Intent(this@PlayersTeamActivity, MainActivity::class.java)
                                startActivity(intent)

                                finish()
                            }
                        }
                    }
                }

            })
        }


        // With no teams there is nothing to request, so the empty state is shown at once and
        // getSquad is never called.
        if(teams.size>0){

            for (i in teams){

                teamsIds.add(i.team_id!!)
            }


            getSquad(teamsIds)

        } else {


            ll_players_team_body.visibility=View.GONE
            no_data_players_teams.visibility=View.VISIBLE
            ll_loading_players_teams.visibility=View.GONE
        }



        et_search_player.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

                // Filtering is delegated to the adapter on every edit. Before an adapter exists,
                // typing has no effect.
                adapter?.getFiltreData(s.toString())

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })



    }

    /**
     * Builds the body {"ids": ids, "lang": [language]}. For example, ids ["12","40"] gives
     * ids=["12","40"] and lang=[ShootApplication.language]. The call is stored in the field before
     * it is enqueued, so the callbacks can check it.
     */
    fun getSquad(ids:MutableList<String>){

        var map: HashMap<String, List<String>> = HashMap()
        map.put("ids", ids)

        var list: MutableList<String> = mutableListOf(ShootApplication.language)

        map.put("lang", list)

        call = ServiceClass.connection().getsquad(map)
        // Captures this particular call. If a later getSquad replaces the field, replies to this
        // one fail the identity check and are ignored.
        val requested = call

        call!!.enqueue(object : Callback<DataModel>
        {
            override fun onFailure(call: Call<DataModel>?, t: Throwable?)
            {
                // Work is posted to the main looper because the body touches views.
                mContext?.mainLooper?.let {
                    Handler(it).post(object : Runnable {
                        override fun run() {

                            // Bails out when the field is null, cancelled (as onPause does), or
                            // pointing at a newer request.
                            if (this@PlayersTeamActivity.call==null || this@PlayersTeamActivity.call?.isCanceled!! || this@PlayersTeamActivity.call !== requested)
                                return

                            // A network failure shows the same empty state as an empty reply.
                            ll_players_team_body.visibility=View.GONE
                            no_data_players_teams.visibility=View.VISIBLE
                            ll_loading_players_teams.visibility=View.GONE
                        }
                    })
                }



            }

            override fun onResponse(call: Call<DataModel>?, response: Response<DataModel>?)
            {
                mContext?.mainLooper?.let {
                    Handler(it).post(object : Runnable {
                        override fun run() {

                            if (this@PlayersTeamActivity.call==null || this@PlayersTeamActivity.call?.isCanceled!! || this@PlayersTeamActivity.call !== requested)
                                return

                            val data: DataModel? =response?.body()

                            // Teams sit under datasportsgroup, and a null anywhere on that path
                            // falls into the empty branch.
                            var teamsModel = data?.datasportsgroup?.team

                            if (teamsModel!=null && teamsModel.size>0){

                                for (i in teamsModel){

                                    // The !! throws if a returned team has no people list.
                                    this@PlayersTeamActivity.data.add(TeamPlayersModel(i, i.people!!))
                                }

                                // copy the current team name from the selected teams onto each squad
                                for (i in 0 until this@PlayersTeamActivity.data.size){

                                    // The index returned here is used directly with teams.get, so
                                    // each returned team_id is expected to appear among the
                                    // selected teams.
                                    var checkExistteam=UtilsGenerale.checkExistteam(PlayersTeamActivity.teams, this@PlayersTeamActivity.data.get(i).team!!.team_id)

                                    // Each squad's team takes its display name from the matching
                                    // selected team, overriding the name the server sent.
                                    this@PlayersTeamActivity.data.get(i).team!!.current_team_name=PlayersTeamActivity.teams.get(checkExistteam).current_team_name
                                }


                                ll_players_team_body.visibility=View.VISIBLE
                                no_data_players_teams.visibility=View.GONE
                                ll_loading_players_teams.visibility=View.GONE

                                // The view is refreshed only after names are copied, so rows never
                                // show the server names.
                                adapter?.notifyDataSetChanged()


                            } else {

                                ll_players_team_body.visibility=View.GONE
                                no_data_players_teams.visibility=View.VISIBLE
                                ll_loading_players_teams.visibility=View.GONE

                            }
                        }
                    })
                }



            }

        })

    }


    override fun onPause() {
        super.onPause()

        // Cancelling marks the call so that any late reply is dropped by the check in the
        // callbacks.
        call?.cancel()
    }

    override fun onResume() {
        super.onResume()

        // Resends only if the request was cancelled while the loading view was still visible. For
        // example, leaving mid-load triggers onPause, which cancels; returning then calls
        // getSquad(teamsIds) again. A finished load hides the loader, so it is not repeated.
        if (call?.isCanceled == true && ll_loading_players_teams.visibility == View.VISIBLE)
            getSquad(teamsIds)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Also cancels on destroy, so a late reply never updates the views of a dead activity.
        call?.cancel()
    }

    override fun attachBaseContext(newBase: Context?) {
        // Wraps the base context with the app's chosen language before resources are read.
        super.attachBaseContext(MyContextWrapper.wrap(newBase, ShootApplication.language))
    }

    /**
     * Left empty, so the system back button does nothing here.
     */
    override fun onBackPressed() {

    }

}
