/*
 * Binds a list of matches to prediction rows, each showing two team logos, two team names and
 * three percentages derived from the sizes of the win and draw lists in the match's prediction. A
 * row with no prediction gets an empty one that is saved in the background, and the callback
 * refreshes the row only if it still shows the same match. Taps open team or prediction details by
 * writing the target activity's static fields and then starting it. The adapter-wide ready flag is
 * set by whichever bind first shows figures and gates the prediction tap. A payload bind with an
 * Int payload redraws only the percentages.
 */
package shoot.karizma.com.shoot.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.activity.MainActivity
import shoot.karizma.com.shoot.activity.PredictionsDetailsActivity
import shoot.karizma.com.shoot.activity.TeamDetailsActivity
import shoot.karizma.com.shoot.model.MatchModel
import shoot.karizma.com.shoot.model.Predictions
import shoot.karizma.com.shoot.utils.Constants

/**
 * The context inflates rows, loads the font asset and starts activities. Rows are read from
 * listItems by adapter position, so its size and order must match what the RecyclerView was told.
 */
class MatchMainPredictionAdapter(internal var context: Context, internal var listItems: List<MatchModel>, internal var acticity: MainActivity) : RecyclerView.Adapter<MatchMainPredictionAdapter.MyViewHolder>() {
    private val inflater: LayoutInflater
    /**
     * Shared by all rows, not kept per row. It is set to true by a full bind, a save callback or a
     * payload bind, and nothing in this class sets it back to false.
     */
    var ready: Boolean = false

    init {
        this.inflater = LayoutInflater.from(this.context)
        // Each new adapter replaces the shared companion instance. Its first value is built with
        // the application context of this adapter's context.
        ivchecked = RoundedImageView(context.applicationContext)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = inflater.inflate(R.layout.match_prediction_item, parent, false)

        return MyViewHolder(view)
    }

    /**
     * Does a full bind, replacing every value and click listener left on the recycled holder by an
     * earlier row.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        val current = listItems[position]

        // The font is loaded from assets on each bind and applied to all five text views.
        val stcRegular = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")
        holder.tv_team_name_1_predictions!!.typeface = stcRegular
        holder.tv_team_name_2_predictions!!.typeface = stcRegular
        holder.tv_draws!!.typeface = stcRegular
        holder.tv_wins_team_a!!.typeface = stcRegular
        holder.tv_wins_team_b!!.typeface = stcRegular


        // The logo URLs come from the team ids and are reused below for the logo images, the team
        // details screen and the prediction details screen.
        val urlTeamA = "http://datasportsgroup.com/images/clubs/100x100/" + current.team_a_id + ".png"
        val urlteamB = "http://datasportsgroup.com/images/clubs/100x100/" + current.team_b_id + ".png"

        // Shared application options are used when present. Otherwise a local set with the team
        // placeholder for loading, failure and empty URI is built for this bind only and is not
        // stored.
        if (ShootApplication.options != null) {
            ImageLoader.getInstance()
                    .displayImage(urlTeamA, holder.iv_team_1_predictions, ShootApplication.options)
            ImageLoader.getInstance().displayImage(urlteamB, holder.iv_team_2_predictions, ShootApplication.options)
        } else {


            val options = DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true)
                    .showImageOnFail(R.drawable.placeholder_teams)
                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                    .showImageOnLoading(R.drawable.placeholder_teams)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build()

            ImageLoader.getInstance()
                    .displayImage(urlTeamA, holder.iv_team_1_predictions, options)
            ImageLoader.getInstance().displayImage(urlteamB, holder.iv_team_2_predictions, options)
        }



        // The listener captures this bind's model and URL, so a rebind of the holder replaces it.
        // It does nothing when the team id is null or empty.
        holder.iv_team_1_predictions.setOnClickListener {

            if (current.team_a_id != null && !(current.team_a_id?.isEmpty()!!)) {

                val intent = Intent(context, TeamDetailsActivity::class.java)


                // If the name is null, teamname is cleared.
                if (current.team_a_name != null) {
                    TeamDetailsActivity.teamname = current.team_a_name!!
                } else {
                    TeamDetailsActivity.teamname = ""
                }
                // These static fields must be written before startActivity, because the intent
                // carries no extras.
                TeamDetailsActivity.team_url = urlTeamA
                TeamDetailsActivity.teamid = current.team_a_id!!
                context.startActivity(intent)
            }
        }


        // Works the same way as the team A listener, using team B's id, name and URL.
        holder.iv_team_2_predictions.setOnClickListener {
            if (current.team_b_id != null && !(current.team_b_id?.isEmpty()!!)) {

                val intent = Intent(context, TeamDetailsActivity::class.java)
                if (current.team_b_name != null) {
                    TeamDetailsActivity.teamname = current.team_b_name!!
                } else {
                    TeamDetailsActivity.teamname = ""
                }
                TeamDetailsActivity.team_url = urlteamB
                TeamDetailsActivity.teamid = current.team_b_id!!
                context.startActivity(intent)
            }
        }

        holder.tv_team_name_1_predictions.text = current.team_a_name
        holder.tv_team_name_2_predictions.text = current.team_b_name

        // Only played matches get this background. Other rows go back to the layout's, none.
        if (current.status == Constants.played) {
            // From API 23, Resources.getColor takes a theme, passed here as null. Earlier versions
            // go through ContextCompat.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.ll_match_item_cell_predictions
                        .setBackgroundColor(context.resources.getColor(R.color.selectedCalendarBackround, null))
            } else {
                holder.ll_match_item_cell_predictions.setBackgroundColor(ContextCompat.getColor(context, R.color.selectedCalendarBackround))
            }
        } else holder.ll_match_item_cell_predictions.background = null


        if (current.prediction != null) {
            // The total is the sum of the three list sizes. A null team_a_wins list makes size
            // null and fails at size!!, and a null team_b_wins or draws list fails at its own !!,
            // so all three lists must be present.
            val size = current.prediction?.team_a_wins?.size?.plus(current.prediction?.team_b_wins?.size!!)?.plus(current.prediction?.draws?.size!!)
            // A zero total shows 0% everywhere instead of dividing by zero. For 3 A wins, 1 B win
            // and 2 draws the total is 6, giving 50%, 16% and 33%, because toInt truncates. The
            // three shown values can therefore add up to less than 100.
            if (size!! > 0) {
                holder.tv_wins_team_b.text = ((current.prediction?.team_b_wins?.size?.toDouble()!! / size.toDouble() * 100).toInt().toString() + "%")
                holder.tv_wins_team_a.text = ((current.prediction?.team_a_wins?.size?.toDouble()!! / size.toDouble() * 100).toInt().toString() + "%")
                holder.tv_draws.text = ((current.prediction?.draws?.size?.toDouble()!!.toDouble() / size.toDouble() * 100).toInt().toString() + "%")
            } else {
                holder.tv_wins_team_b.text = "0%"
                holder.tv_wins_team_a.text = "0%"
                holder.tv_draws.text = "0%"

            }
            ready = true
        } else {

            // No prediction record yet: create an empty one and save it before showing the figures
            current.prediction = Predictions()
            // The new prediction needs the match id, so a null match_id throws here.
            current.prediction!!.match_id = current.match_id!!
            current.prediction!!.team_a_wins = ArrayList()
            current.prediction!!.team_b_wins = ArrayList()
            current.prediction!!.draws = ArrayList()
            holder.tv_wins_team_b.text = "0%"
            holder.tv_wins_team_a.text = "0%"
            holder.tv_draws.text = "0%"
            // The new lists are empty, so a successful save always shows 0%. On error the
            // prediction is dropped so a later bind creates it again, and ready is left as it was.
            current.prediction!!.saveInBackground { e ->
                if (e == null && listItems.getOrNull(holder.adapterPosition) === current) {
                    // Same percentage calculation as the bound branch above.
                    val size = current.prediction?.team_a_wins?.size?.plus(current.prediction?.team_b_wins?.size!!)?.plus(current.prediction?.draws?.size!!)
                    if (size!! > 0) {
                        holder.tv_wins_team_b.text = ((current.prediction?.team_b_wins?.size?.toDouble()!! / size.toDouble() * 100).toInt().toString() + "%")
                        holder.tv_wins_team_a.text = ((current.prediction?.team_a_wins?.size?.toDouble()!! / size.toDouble() * 100).toInt().toString() + "%")
                        holder.tv_draws.text = ((current.prediction?.draws?.size?.toDouble()!!.toDouble() / size.toDouble() * 100).toInt().toString() + "%")
                    } else {
                        holder.tv_wins_team_b.text = "0%"
                        holder.tv_wins_team_a.text = "0%"
                        holder.tv_draws.text = "0%"

                    }
                    ready = true
                } else if (e != null) {
                    current.prediction = null
                }

            }
        }


        // Copies the match into PredictionsDetailsActivity's statics. The percentages are read
        // back from the text views, so they match what the row shows. A null status, team name,
        // time, date, winner or team id throws at its !!.
        holder.ll_match_item_cell_predictions.setOnClickListener(View.OnClickListener {
            // Taps are ignored until some row has set ready, and while this match has no prediction.
            if (ready && current.prediction != null) {

                PredictionsDetailsActivity.matchid = current.match_id!!
                PredictionsDetailsActivity.status = current.status!!
                PredictionsDetailsActivity.team_a_name = current.team_a_name!!
                PredictionsDetailsActivity.team_b_name = current.team_b_name!!
                PredictionsDetailsActivity.team_a_img = urlTeamA
                PredictionsDetailsActivity.team_b_img = urlteamB
                PredictionsDetailsActivity.utc_time = current.time_utc!!
                PredictionsDetailsActivity.match_date = current.date!!
                PredictionsDetailsActivity.winner = current.winner!!
                PredictionsDetailsActivity.draws = holder.tv_draws.text.toString()
                PredictionsDetailsActivity.team_b_wins = holder.tv_wins_team_b.text.toString()
                PredictionsDetailsActivity.team_a_wins = holder.tv_wins_team_a.text.toString()
                PredictionsDetailsActivity.predictions = current.prediction!!
                // The scores are written only when present, so a match without a score leaves
                // score_a and score_b at whatever they held before.
                if (current.score_a != null) {
                    PredictionsDetailsActivity.score_a = current.score_a!!
                }
                if (current.score_b != null) {

                    PredictionsDetailsActivity.score_b = current.score_b!!
                }
                PredictionsDetailsActivity.teamAid = current.team_a_id!!
                PredictionsDetailsActivity.teamBid = current.team_b_id!!
                // The activity is started only after every static above has been written.
                val intent = Intent(context, PredictionsDetailsActivity::class.java)

                context.startActivity(intent)
            }
        })

    }


    /**
     * Only the first payload is checked, and only its type matters; the Int's value is never read.
     * A non-Int first payload, or a model without a prediction, leaves the row unchanged. With no
     * payloads, super falls through to the full bind.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int, payloads: List<Any>) {
        val model = listItems[position]
        if (!payloads.isEmpty()) {
            if (payloads[0] is Int) {
                if (model.prediction != null) {
                    // Uses the same total and truncation as the full bind, so 3, 1 and 2 entries
                    // again show 50%, 16% and 33%.
                    val size = model.prediction?.team_a_wins?.size?.plus(model.prediction?.team_b_wins?.size!!)?.plus(model.prediction?.draws?.size!!)

                    if (size!! > 0) {
                        holder.tv_wins_team_b.text = ((model.prediction?.team_b_wins?.size?.toDouble()!! / size.toDouble() * 100).toInt().toString() + "%")
                        holder.tv_wins_team_a.text = ((model.prediction?.team_a_wins?.size?.toDouble()!! / size.toDouble() * 100).toInt().toString() + "%")
                        holder.tv_draws.text = ((model.prediction?.draws?.size?.toDouble()!!.toDouble() / size.toDouble() * 100).toInt().toString() + "%")
                    } else {
                        holder.tv_wins_team_b.text = "0%"
                        holder.tv_wins_team_a.text = "0%"
                        holder.tv_draws.text = "0%"

                    }
                    ready = true
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    /**
     * Read from listItems on each call, so the count follows the list's current size.
     */
    override fun getItemCount(): Int {
        return listItems.size
    }

    /**
     * Looks up its views once, at construction. Each cast throws if match_prediction_item lacks an
     * id or uses a different view type.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var ll_match_item_cell_predictions: LinearLayout
        var iv_team_1_predictions: ImageView
        var iv_team_2_predictions: ImageView
        var tv_team_name_1_predictions: TextView
        var tv_team_name_2_predictions: TextView
        var tv_wins_team_b: TextView
        var tv_wins_team_a: TextView
        var tv_draws: TextView

        init {
            ll_match_item_cell_predictions = itemView.findViewById<View>(R.id.ll_match_item_cell_predictions) as LinearLayout
            iv_team_1_predictions = itemView.findViewById<View>(R.id.iv_team_1_predictions) as ImageView
            iv_team_2_predictions = itemView.findViewById<View>(R.id.iv_team_2_predictions) as ImageView
            // The layout ids for the name views are tv_name_team_1_predictions and
            // tv_name_team_2_predictions, which differ from the field names.
            tv_team_name_1_predictions = itemView.findViewById<View>(R.id.tv_name_team_1_predictions) as TextView
            tv_team_name_2_predictions = itemView.findViewById<View>(R.id.tv_name_team_2_predictions) as TextView
            tv_wins_team_b = itemView.findViewById<View>(R.id.tv_wins_team_b) as TextView

            tv_wins_team_a = itemView.findViewById<View>(R.id.tv_wins_team_a) as TextView


            tv_draws = itemView.findViewById<View>(R.id.tv_draws) as TextView
        }

    }

    companion object {
        /**
         * One instance is shared by every adapter of this class, and each adapter's init replaces
         * it with a fresh view.
         */
        var ivchecked: RoundedImageView? = null
    }
}
