/*
 * Shows the user's favourite teams as rows with a team logo, a name in a custom font, a tap that
 * opens TeamDetailsActivity and a remove button. Removal runs in this order: a confirm dialog, a
 * wait dialog, a fetch of the signed-in user, edits to favTeams and favTeamsDetails, then a save.
 * Only after a successful save is the row dropped, through fragment.removeId, listItems and the
 * adapter notifications, and fragment.emptyList runs when no rows remain. listItems is the
 * caller's own list, so the removals made here change it too.
 */
package shoot.karizma.com.shoot.adapter

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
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
import com.parse.GetCallback
import com.parse.ParseUser
import com.parse.SaveCallback

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.activity.TeamDetailsActivity
import shoot.karizma.com.shoot.fragment.SettingsFavoriteTeamsFragment
import shoot.karizma.com.shoot.model.LoaderDialog
import shoot.karizma.com.shoot.model.Team
import shoot.karizma.com.shoot.model.UserModel

/**
 * The user's favourite teams, in the row of FavoriteCompetitionsAdapter: a tap opens the team, the
 * remove button drops it from favTeams and favTeamsDetails on the server.
 */
class FavoriteTeamsAdapter(internal var context: Context, internal var listItems: MutableList<Team>, var fragment: SettingsFavoriteTeamsFragment) :
        RecyclerView.Adapter<FavoriteTeamsAdapter.MyViewHolder>() {
    private val inflater: LayoutInflater

    companion object {
        /**
         * Held in the companion, so all adapter instances share it; each new adapter replaces it
         * in init.
         */
        var ivchecked: RoundedImageView? = null
    }

    init {
        this.inflater = LayoutInflater.from(context)
        ivchecked = RoundedImageView(context.applicationContext)
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Holder fields are found once per inflated view and reused for every row bound to it.
         */
        var iv_championship_logo_fav: ImageView = itemView.findViewById(R.id.iv_championship_logo_fav) as ImageView
        var tv_championship_name_fav: TextView = itemView.findViewById(R.id.tv_championship_name_fav) as TextView
        var ll_league_fav: LinearLayout = itemView.findViewById(R.id.ll_league_fav) as LinearLayout
        var ll_remove: LinearLayout = itemView.findViewById(R.id.ll_remove) as LinearLayout
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(inflater.inflate(R.layout.fav_comp_item, parent, false))
    }

    /**
     * Each bind sets new click listeners that capture this row's Team, logo URL and position.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val current = listItems[position]
        holder.tv_championship_name_fav.typeface = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")
        holder.tv_championship_name_fav.text = current.current_team_name
        // The logo URL is built from team_id alone, so a null team_id gives a URL ending in
        // "null.png".
        val url_team_logo = "http://datasportsgroup.com/images/clubs/100x100/" + current.team_id + ".png"
        // Shared display options are used when the application has set them. Otherwise local
        // options show placeholder_teams on failure or an empty URI and football while loading,
        // and cache in memory and on disk.
        if (ShootApplication.options != null) {
            ImageLoader.getInstance().displayImage(url_team_logo, holder.iv_championship_logo_fav, ShootApplication.options)
        } else {
            val defaultOptions = DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .showImageOnFail(R.drawable.placeholder_teams)
                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                    .showImageOnLoading(R.drawable.football)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build()
            ImageLoader.getInstance().displayImage(url_team_logo, holder.iv_championship_logo_fav, defaultOptions)
        }

        holder.ll_league_fav.setOnClickListener {
            // TeamDetailsActivity reads the team from its static fields.
            TeamDetailsActivity.teamid = current.team_id ?: ""
            // A null team name is passed on as an empty string, like the id above.
            TeamDetailsActivity.teamname = current.current_team_name ?: ""
            TeamDetailsActivity.team_url = url_team_logo
            context.startActivity(Intent(context, TeamDetailsActivity::class.java))
        }

        // Asks for confirmation, then removes the team from the user's favourites on the server.
        holder.ll_remove.setOnClickListener {
            val builder = AlertDialog.Builder(context)
            builder.setMessage(context.resources.getString(R.string.remove_team))
            // If no user is signed in, confirming does nothing beyond the dialog's own closing.
            builder.setPositiveButton(context.resources.getString(R.string.confirm), DialogInterface.OnClickListener { di, i ->
                if (ParseUser.getCurrentUser() != null) {
                    val dialogWait = LoaderDialog(context, context.resources.getString(R.string.please_wait))
                    dialogWait.show()
                    // Refreshed first, so the lists edited below start from the server's values.
                    ParseUser.getCurrentUser().fetchInBackground(GetCallback<UserModel> { currentUser, e ->
                        if (e == null && currentUser != null) {
                            // The edits go to the global current user, which is cast to UserModel,
                            // not to the currentUser passed to the callback.
                            val user = ParseUser.getCurrentUser() as UserModel
                            // toMutableList makes a copy, so the user's stored list only changes
                            // through the setter below; remove drops the first matching id and
                            // leaves the list as it is when the id is absent.
                            val favTeams = user.favTeams.toMutableList()
                            favTeams.remove(current.team_id)
                            // Details ids are compared by their string form, as they may be stored as numbers.
                            val favTeamsDetails = user.favTeamsDetails.filter { it["id"]?.toString() != current.team_id }
                            // Both lists are set before one save, so the id list and the details
                            // list reach the server together.
                            user.favTeams = favTeams
                            user.favTeamsDetails = favTeamsDetails
                            user.saveInBackground(SaveCallback { e ->
                                if (e == null) {
                                    // The row goes only once the save succeeded.
                                    fragment.removeId(current.team_id!!)
                                    // The adapter list and the fragment are updated together.
                                    // notifyItemRangeChanged rebinds the rows from position
                                    // onward, so their listeners capture their shifted positions.
                                    listItems.removeAt(position)
                                    notifyItemRemoved(position)
                                    notifyItemRangeChanged(position, listItems.size)
                                    if (listItems.size == 0) {
                                        fragment.emptyList()
                                    }
                                }
                                // Reached whether or not the save failed, so the wait dialog and
                                // the confirm dialog always close. On failure the row stays in
                                // place.
                                dialogWait.dismiss()
                                di.dismiss()
                            })
                        } else {
                            // The fetch failed or returned no user, so nothing was edited and only
                            // the dialogs close.
                            dialogWait.dismiss()
                            di.dismiss()
                        }
                    })
                }
            })
            // Cancel only closes the dialog and leaves the favourites unchanged.
            builder.setNegativeButton(context.resources.getString(R.string.cancel), DialogInterface.OnClickListener { di, i ->
                di.dismiss()
            })
            val dialog = builder.create()
            dialog.show()
            // getButton returns null until the dialog is shown, so the colours are set after show.
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.resources.getColor(R.color.colorGray))
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.resources.getColor(R.color.colorRed))
        }
    }

    /**
     * The count follows listItems, so it drops by one after each successful removal.
     */
    override fun getItemCount(): Int {
        return listItems.size
    }
}
