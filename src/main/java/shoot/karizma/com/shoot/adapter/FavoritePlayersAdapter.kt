/*
 * Shows the user's favorite players as RecyclerView rows, each with a name, a picture and a remove
 * control. onBindViewHolder fills each row. A tap on a row opens PlayerInformationActivity, and a
 * tap on remove asks for confirmation. A confirmed removal fetches the current Parse user, drops
 * the player from favPlayers and favPlayersDetails, and saves. Only after a successful save does
 * it change listItems, the rows and the fragment. listItems is the list reference passed in and is
 * changed in place.
 */
package shoot.karizma.com.shoot.adapter

import android.app.AlertDialog
import android.content.Context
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
import shoot.karizma.com.shoot.activity.PlayerInformationActivity
import shoot.karizma.com.shoot.fragment.SettingsFavoritePlayersFragment
import shoot.karizma.com.shoot.model.LoaderDialog
import shoot.karizma.com.shoot.model.People
import shoot.karizma.com.shoot.model.UserModel

/**
 * listItems sets row order and count; the adapter removes entries itself only in the remove save
 * callback, which also sends the matching notify calls.
 */
class FavoritePlayersAdapter(internal var context: Context, internal var listItems: MutableList<People>, var fragment: SettingsFavoritePlayersFragment) : RecyclerView.Adapter<FavoritePlayersAdapter.MyViewHolder>() {

    private val inflater: LayoutInflater

    init {
        this.inflater = LayoutInflater.from(context)
        // ivchecked lives in the companion, so every adapter shares it; each construction replaces
        // it with a new view built on the application context.
        ivchecked = RoundedImageView(context.applicationContext)
    }

    /**
     * Each inflated row looks up its four views once, so later binds reuse them; a missing id in
     * fav_comp_item makes the cast throw here.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv_championship_logo_fav: ImageView
        var tv_championship_name_fav: TextView
        var ll_league_fav: LinearLayout
        var ll_remove: LinearLayout

        init {
            iv_championship_logo_fav = itemView.findViewById(R.id.iv_championship_logo_fav) as ImageView
            tv_championship_name_fav = itemView.findViewById(R.id.tv_championship_name_fav) as TextView
            ll_league_fav = itemView.findViewById(R.id.ll_league_fav) as LinearLayout
            ll_remove = itemView.findViewById(R.id.ll_remove) as LinearLayout
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so its layout params apply.
        val view = inflater.inflate(R.layout.fav_comp_item, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        var current = listItems[position]

        // The font is loaded from assets on every bind; the asset must exist at this path.
        val stcRegular = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")
        holder.tv_championship_name_fav.typeface = stcRegular

        // Name fallback order is match_name, then first_name, then last_name. If all are null, the
        // text is cleared.
        holder.tv_championship_name_fav.text = ""
        if (current.match_name != null) {
            holder.tv_championship_name_fav.text = current.match_name
        } else if (current.match_name != null) {
            holder.tv_championship_name_fav.text = current.match_name
        } else if (current.first_name != null) {
            holder.tv_championship_name_fav.text = current.first_name
        } else if (current.last_name != null) {
            holder.tv_championship_name_fav.text = current.last_name
        }
        // A non-empty player_picture is used as is; a null or empty one falls back to a fixed
        // 50x50 path built from people_id, so people_id "123" ends in "123.png".
        var url_player = ""
        if (current.player_picture != null) {
            if (current.player_picture!!.isEmpty()) {
                url_player = "http://datasportsgroup.com/images/players/50x50/" + current.people_id + ".png"
            } else
                url_player = current.player_picture!!
        } else {
            url_player = "http://datasportsgroup.com/images/players/50x50/" + current.people_id + ".png"
        }

        // The app-wide options take priority; otherwise each bind builds options that cache in
        // memory and on disk and show placeholders for failed, empty or loading images.
        if (ShootApplication.options != null) {
            ImageLoader.getInstance()
                    .displayImage(url_player, holder.iv_championship_logo_fav, ShootApplication.options)
        } else {
            val options = DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .showImageOnFail(R.drawable.placeholder_teams)
                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                    .showImageOnLoading(R.drawable.football)
                    .bitmapConfig(Bitmap.Config.RGB_565).build()

            ImageLoader.getInstance()
                    .displayImage(url_player, holder.iv_championship_logo_fav, options)

        }

        holder.ll_league_fav.setOnClickListener {
            val intent = Intent(context, PlayerInformationActivity::class.java)
            // Details reach the activity through static fields, which must be set before
            // startActivity. The !! throws on click if people_id is null; a null common_name falls
            // back to the first and last names.
            PlayerInformationActivity.playername = current.common_name ?: (current.first_name + " " + current.last_name)
            PlayerInformationActivity.playerid = current.people_id!!
            // Birthplace and country are joined with an Arabic comma and a space; a null part is
            // written as the text "null".
            PlayerInformationActivity.countryname = current.place_of_birth + "\u060c " + current.country_of_birth
            PlayerInformationActivity.playerurl = url_player

            PlayerInformationActivity.people = current
            PlayerInformationActivity.profile = true
            context.startActivity(intent)
        }
        holder.ll_remove.setOnClickListener {
            // Nothing is removed until the positive button is pressed.
            val builder = AlertDialog.Builder(context)
            builder.setMessage(context.resources.getString(R.string.remove_player))
            val positiveText = context.resources.getString(R.string.confirm)
            val negativeText = context.resources.getString(R.string.cancel)
            builder.setPositiveButton(positiveText) { dialog, which ->
                if (ParseUser.getCurrentUser() != null) {
                    val dialog_wait = LoaderDialog(this.context, context.resources.getString(R.string.please_wait))
                    dialog_wait.show()
                    // The wait dialog stays up until one of the callback branches below dismisses
                    // it together with the confirmation dialog.
                    ParseUser.getCurrentUser().fetchInBackground(GetCallback<UserModel> { user, e ->
                        if (e == null) {
                            if (user != null) {
                                var fav_players: MutableList<String> = mutableListOf()
                                // The lists are copied into new mutable lists, so the user object
                                // keeps its old values until the assignments just before the save.
                                fav_players.addAll((ParseUser.getCurrentUser() as UserModel).favPlayers)

                                if (fav_players.contains(current.people_id)) {
                                    // remove drops only the first matching id, so a duplicated id
                                    // would leave one copy.
                                    fav_players.remove(current.people_id)

                                }
                                var fav_players_details: MutableList<HashMap<Any, Any>> = mutableListOf()
                                fav_players_details.addAll((ParseUser.getCurrentUser() as UserModel).favPlayersDetails)

                                try {
                                    // Iterating a snapshot lets entries be removed from
                                    // fav_players_details without a
                                    // ConcurrentModificationException; every map whose "id" string
                                    // equals people_id goes, e.g. {"id": 42} with people_id "42".
                                    for (details in ArrayList(fav_players_details)) {
                                        if (details.containsKey("id")) {
                                            if (details["id"].toString().equals(current.people_id)) {
                                                fav_players_details.remove(details)
                                            }
                                        }
                                    }
                                } catch(e:Exception){

                                }

                                (ParseUser.getCurrentUser() as UserModel).favPlayers = fav_players
                                (ParseUser.getCurrentUser() as UserModel).favPlayersDetails = fav_players_details
                                // The local list and rows change only when the save succeeds; on
                                // failure both dialogs close and the row stays.
                                ParseUser.getCurrentUser().saveInBackground(SaveCallback {
                                    e ->
                                    if (e == null) {
                                        // The fragment hears of the removal first, then the row is
                                        // dropped at the position captured when this row was
                                        // bound.
                                        fragment.removeId(current.people_id!!)
                                        listItems.removeAt(position)
                                        notifyItemRemoved(position)
                                        // Rebinding the rows after the removed one gives their
                                        // click handlers their new positions.
                                        notifyItemRangeChanged(position, listItems!!.size)
                                        if (listItems!!.size == 0) {
                                            // When the last row is removed, the fragment is told
                                            // the list is now empty.
                                            fragment.emptyList()
                                        }

                                        dialog_wait.dismiss()
                                        dialog.dismiss()
                                    } else {
                                        dialog_wait.dismiss()
                                        dialog.dismiss()
                                    }

                                })
                            } else {
                                dialog_wait.dismiss()
                                dialog.dismiss()
                            }
                        } else {

                            dialog_wait.dismiss()
                            dialog.dismiss()
                        }
                    })
                }
            }

            builder.setNegativeButton(negativeText) { dialog, which -> dialog.dismiss() }
            val alert = builder.create()
            alert.show()
            // getButton returns the buttons only after show(), so the colors are set here and not
            // on the builder.
            val btnNegative = alert.getButton(AlertDialog.BUTTON_NEGATIVE)
            btnNegative.setTextColor(context.resources.getColor(R.color.colorGray))
            val btnPositive = alert.getButton(AlertDialog.BUTTON_POSITIVE)
            btnPositive.setTextColor(context.resources.getColor(R.color.colorRed))
        }
    }

    override fun getItemCount(): Int {
        // The count always matches listItems, which the remove path changes in place.
        return listItems.size
    }

    companion object {

        /**
         * A single nullable view shared by all adapters, set again in each constructor.
         */
        var ivchecked: RoundedImageView? = null
    }
}
