/*
 * Binds a list of WinnerModel entries to winners_item rows in a RecyclerView. Each row shows the
 * winner's pseudo name or full name, an avatar loaded through Universal Image Loader, and two
 * badge images that are shown or hidden from the model's real and general flags.
 * onCreateViewHolder inflates a row, MyViewHolder looks up its views once, and onBindViewHolder
 * fills them by position from listItems. Tapping a row opens ProfileActivity for the signed-in
 * user's own entry and OtherProfileActivity for anyone else, handing data over through static
 * fields on those activities.
 */
package shoot.karizma.com.shoot.adapter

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
import com.parse.ParseUser

import de.hdodenhof.circleimageview.CircleImageView

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.activity.OtherProfileActivity
import shoot.karizma.com.shoot.activity.ProfileActivity
import shoot.karizma.com.shoot.model.WinnerModel

/**
 * The adapter reads listItems by position and reports its size as the item count; context is used
 * both to inflate rows and to start profile activities from the click listener.
 */
class WinnersAdapter(internal var context: Context, internal var listItems: List<WinnerModel>) : RecyclerView.Adapter<WinnersAdapter.MyViewHolder>() {
    private val inflater: LayoutInflater

    init {
        inflater = LayoutInflater.from(context)
        // The shared ivchecked is replaced by a fresh view bound to the application context each
        // time an adapter is created.
        ivchecked = RoundedImageView(context.applicationContext)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = inflater.inflate(R.layout.winners_item, parent, false)
        return MyViewHolder(view)
    }

    /**
     * Every row's current.userModel must be non-null, since each access uses !! and throws
     * NullPointerException otherwise.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val current = listItems[position]
        val typeface = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")
        holder.tv_winner_name.typeface = typeface

        if (current.userModel!!.has("pseudoName")) {
            holder.tv_winner_name.text = current.userModel!!.pseudoName
        } else {
            holder.tv_winner_name.text = current.userModel!!.fullName
        }
        // The largest available avatar wins: large, then medium, then small; with none of these
        // keys, urlAvatar keeps its initial value.
        var urlAvatar = ""
        if (current.userModel!!.avatar.has("large")) {
            val avatar = current.userModel!!.avatar
            urlAvatar = avatar.large
        } else if (current.userModel!!.avatar.has("medium")) {
            val avatar = current.userModel!!.avatar
            urlAvatar = avatar.medium
        } else if (current.userModel!!.avatar.has("small")) {
            val avatar = current.userModel!!.avatar
            urlAvatar = avatar.small
        }
        // Shared options from ShootApplication are preferred; the local fallback caches in memory
        // and on disk, honours EXIF orientation, shows placeholder_teams while loading, on failure
        // or for an empty URI, and decodes as RGB_565 (2 bytes per pixel instead of 4).
        if (ShootApplication.options != null) {
            ImageLoader.getInstance().displayImage(urlAvatar, holder.iv_avatar_winner, ShootApplication.options)
        } else {
            val options = DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .showImageOnFail(R.drawable.placeholder_teams)
                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                    .showImageOnLoading(R.drawable.placeholder_teams)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build()
            ImageLoader.getInstance().displayImage(urlAvatar, holder.iv_avatar_winner, options)
        }
        // Both branches set visibility explicitly, because a recycled holder still carries the
        // badge state of the row it showed before.
        if (current.real) {
            holder.iv_real_winner.visibility = View.VISIBLE
        } else {
            holder.iv_real_winner.visibility = View.GONE
        }
        if (current.general) {
            holder.iv_general_winner.visibility = View.VISIBLE
        } else {
            holder.iv_general_winner.visibility = View.GONE
        }
        // The listener is replaced on every bind so that it captures this row's item and
        // urlAvatar. The activity's static field is set before startActivity so the new activity
        // can read it. When no user is signed in, the row always opens OtherProfileActivity.
        holder.winner_cell.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (ParseUser.getCurrentUser() != null) {
                    if (current.userModel!!.objectId == ParseUser.getCurrentUser().objectId) {

                        val intent = Intent(context, ProfileActivity::class.java)
                        ProfileActivity.avatarurl = urlAvatar
                        context.startActivity(intent)
                    } else {
                        val intent = Intent(context, OtherProfileActivity::class.java)
                        OtherProfileActivity.userModel = current.userModel
                        context.startActivity(intent)

                    }
                } else {
                    val intent = Intent(context, OtherProfileActivity::class.java)
                    OtherProfileActivity.userModel = current.userModel
                    context.startActivity(intent)

                }

            }
        })
    }

    override fun getItemCount(): Int {
        return listItems.size
    }

    //Must have holder that extends from RecyclerView.ViewHolder
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Looked up once per holder in init so binding does no view searches; each cast throws if
         * the id is missing or holds another view type.
         */
        var iv_avatar_winner: CircleImageView
        var tv_winner_name: TextView
        var iv_real_winner: ImageView
        var iv_general_winner: ImageView
        var winner_cell: LinearLayout

        init {
            iv_avatar_winner = itemView.findViewById<View>(R.id.iv_avatar_winner) as CircleImageView
            tv_winner_name = itemView.findViewById<View>(R.id.tv_winner_name) as TextView
            iv_real_winner = itemView.findViewById<View>(R.id.iv_real_winner) as ImageView
            iv_general_winner = itemView.findViewById<View>(R.id.iv_general_winner) as ImageView
            winner_cell = itemView.findViewById<View>(R.id.winner_cell) as LinearLayout
        }
    }

    companion object {
        /**
         * Kept in the companion object, so a single value is shared by all WinnersAdapter
         * instances.
         */
        var ivchecked: RoundedImageView? = null
    }
}
