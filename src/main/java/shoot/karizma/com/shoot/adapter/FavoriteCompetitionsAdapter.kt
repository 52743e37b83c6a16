/*
 * Shows the user's favorite competitions in a RecyclerView. Each row can open the competition's
 * details or remove that competition from the favorites. Binding fills a row with the name in a
 * custom font and a logo loaded through Universal Image Loader. Remove asks for confirmation,
 * refetches the current Parse user, filters the competition out of both favorite fields and saves
 * the user. Only after a successful save are the owning fragment, the shared list and the adapter
 * updated. The wait dialog and the confirmation dialog are dismissed on each fetch or save
 * outcome.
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
import shoot.karizma.com.shoot.activity.CompetitionDetailsActivity
import shoot.karizma.com.shoot.fragment.SettingsFavoriteCompetitionsFragment
import shoot.karizma.com.shoot.model.Championship
import shoot.karizma.com.shoot.model.LoaderDialog
import shoot.karizma.com.shoot.model.UserModel

/**
 * listItems is the caller's list object and is changed in place when a row is removed, so the
 * fragment sees the shorter list too.
 */
class FavoriteCompetitionsAdapter(internal var context: Context, internal var listItems: MutableList<Championship>, var fragment: SettingsFavoriteCompetitionsFragment) :
        RecyclerView.Adapter<FavoriteCompetitionsAdapter.MyViewHolder>() {
    private val inflater: LayoutInflater
    companion object {
        /**
         * Shared by all instances of the adapter; each construction replaces it with a new view
         * built on the application context.
         */
        var ivchecked: RoundedImageView? = null
    }

    init {
        this.inflater = LayoutInflater.from(context)
        ivchecked = RoundedImageView(context.applicationContext)
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv_championship_logo_fav: ImageView
        var tv_championship_name_fav: TextView
        var ll_league_fav: LinearLayout
        var ll_remove:LinearLayout

        init {
            iv_championship_logo_fav = itemView.findViewById<View>(R.id.iv_championship_logo_fav) as ImageView
            tv_championship_name_fav = itemView.findViewById<View>(R.id.tv_championship_name_fav) as TextView
            ll_league_fav = itemView.findViewById(R.id.ll_league_fav) as LinearLayout
            ll_remove = itemView.findViewById(R.id.ll_remove) as LinearLayout
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val view = inflater.inflate(R.layout.fav_comp_item, parent, false)
        val holder = MyViewHolder(view)
        return holder
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val current = listItems.get(position)
        // The font file is read from the assets again on each bind and applied before the text is
        // set.
        val type1 = Typeface.createFromAsset(context.getAssets(), "fonts/stc_regular.ttf")
        holder.tv_championship_name_fav.setTypeface(type1)
        holder.tv_championship_name_fav.setText(current.name)
        // The logo address ends in the competition id plus .png, so for example id 12 ends in
        // 12.png.
        val url_team_logo = "http://datasportsgroup.com/images/comps/100x100/" + current.competition_id + ".png"
        // The application-wide display options are used when present. Otherwise the fallback
        // caches in memory and on disk and uses RGB_565, which takes two bytes per pixel instead
        // of four. It also shows placeholders while loading, on failure and for an empty URI.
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
            val intent = Intent(context, CompetitionDetailsActivity::class.java)
            // The details activity takes the championship from a static field, so the field must
            // be set before startActivity.
            CompetitionDetailsActivity.championship = current
            context.startActivity(intent)
        }
        // Asks for confirmation, then removes the competition from the user's favorites on the server
        holder.ll_remove.setOnClickListener{
            var builder = AlertDialog.Builder(context)
            builder.setMessage(context.resources.getString(R.string.remove_comp))
            var confirm = context.resources.getString(R.string.confirm)
            var cancel = context.resources.getString(R.string.cancel)
            builder.setPositiveButton(confirm, DialogInterface.OnClickListener { di, i ->
                if (ParseUser.getCurrentUser() != null) {
                    var dialogWait = LoaderDialog(context, context.resources.getString(R.string.please_wait))
                    dialogWait.show()
                    // The user is refetched so that the edit starts from the server's current
                    // favorites rather than a stale local copy.
                    ParseUser.getCurrentUser().fetchInBackground(GetCallback<UserModel> { currentUser, e ->
                        if (e == null) {
                            if (currentUser != null) {
                                val filterList = mutableListOf<String>()
                                // The favorite ids are copied into a new list before this
                                // competition's id is dropped. remove deletes only the first
                                // matching id.
                                filterList.addAll((ParseUser.getCurrentUser() as UserModel).favCompetitions)
                                if (filterList.contains(current.competition_id))
                                    filterList.remove(current.competition_id)
                                val filterList1 = mutableListOf<HashMap<Any, Any>>()
                                filterList1.addAll((ParseUser.getCurrentUser() as UserModel).favCompetitionsDetails)
                                try {
                                    // The loop walks a copy so that entries can be removed from
                                    // filterList1 without breaking the iteration. Ids are compared
                                    // by their string form, so a numeric 12 matches "12", and
                                    // every matching entry is removed.
                                    for (hashMap in ArrayList(filterList1)) {
                                        if (hashMap.containsKey("id")) {
                                            if (hashMap.get("id").toString() == current.competition_id) {
                                                filterList1.remove(hashMap)
                                            }
                                        }
                                    }
                                } catch (ex: Exception) {

                                }
                                (ParseUser.getCurrentUser() as UserModel).favCompetitions = filterList
                                (ParseUser.getCurrentUser() as UserModel).favCompetitionsDetails = filterList1
                                // Both replaced fields are saved together. The UI changes only in
                                // the success branch, so a failed save leaves the row on screen.
                                ParseUser.getCurrentUser().saveInBackground(SaveCallback { e ->
                                    if (e == null) {
                                        fragment.removeId(current.competition_id!!)
                                        // notifyItemRangeChanged rebinds the rows after the
                                        // removed one, so their click listeners capture their new
                                        // positions.
                                        listItems.removeAt(position)
                                        notifyItemRemoved(position)
                                        notifyItemRangeChanged(position, listItems.size)
                                        // When the last favorite goes, the fragment handles the
                                        // empty state.
                                        if (listItems.size == 0)
                                        {
                                            fragment.emptyList()
                                        }
                                        dialogWait.dismiss()
                                        di.dismiss()
                                    } else {
                                        dialogWait.dismiss()
                                        di.dismiss()
                                    }
                                })
                            } else {
                                dialogWait.dismiss()
                                di.dismiss()
                            }
                        } else {
                            dialogWait.dismiss()
                            di.dismiss()
                        }
                    })
                }
            })
            // Cancel only closes the dialog and changes nothing.
            builder.setNegativeButton(cancel, DialogInterface.OnClickListener { di, i ->
                di.dismiss()
            })
            var dialog = builder.create()
            dialog.show()
            var window = dialog.getWindow()
            window.getAttributes()
            // The buttons are colored after show(), because the dialog creates its buttons when it
            // is shown.
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.resources.getColor(R.color.colorGray))
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.resources.getColor(R.color.colorRed))
        }
    }

    /**
     * The count follows listItems, so a removal shrinks it right away.
     */
    override fun getItemCount(): Int {
        return listItems.size
    }
}
