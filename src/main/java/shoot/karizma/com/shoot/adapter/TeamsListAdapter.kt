/*
 * Shows Table rows as teams, each with a logo and a favourite toggle, in a RecyclerView. Each bind
 * sets the name and loads the club logo by team_id through Universal Image Loader. It also looks
 * the team_id up in the static list PlayersTeamActivity.teams via UtilsGenerale.checkExistteam,
 * where an index of 0 or more means the team is found. Tapping the star adds a Team to that shared
 * list or removes it, so favourite state lives outside the adapter and is shared with any code
 * that reads the list.
 */
package shoot.karizma.com.shoot.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.activity.PlayersTeamActivity
import shoot.karizma.com.shoot.model.Table
import shoot.karizma.com.shoot.model.Team
import shoot.karizma.com.shoot.utils.UtilsGenerale

/**
 * Data Adapter
 */
class TeamsListAdapter(internal var context: Context, internal var listItems: List<Table>) : RecyclerView.Adapter<TeamsListAdapter.MyViewHolder>() {
    private val inflater: LayoutInflater

    init {
        inflater = LayoutInflater.from(this.context)
        // ivchecked is a companion field, so each new adapter replaces the value held for all
        // instances.
        ivchecked = RoundedImageView(this.context.applicationContext)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = inflater.inflate(R.layout.team_item, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val data = listItems[position]
        val tf = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")
        holder.tv_team_name.typeface = tf
        holder.tv_team_name.text = data.current_team_name
        // The logo comes from the 100x100 club folder keyed by team_id, so id 45 requests a file
        // ending in 45.png.
        val logo = "http://datasportsgroup.com/images/clubs/100x100/" + data.team_id + ".png"

        if (ShootApplication.options != null) {
            ImageLoader.getInstance().displayImage(logo, holder.iv_team, ShootApplication.options)
        } else {
            // This fallback differs from the one in the trophies adapter only in showing the
            // football drawable while the image loads.
            val options = DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .showImageOnFail(R.drawable.placeholder_teams)
                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                    .showImageOnLoading(R.drawable.football)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build()
            ImageLoader.getInstance().displayImage(logo, holder.iv_team, options)

        }


        // The icon is set on every bind because recycled holders would otherwise keep another
        // team's star; the gray icon marks a favourite.
        if (UtilsGenerale.checkExistteam(PlayersTeamActivity.teams, data.team_id) > -1) {
            holder.iv_fav.setImageResource(R.drawable.fav_gray_light)
        } else {
            holder.iv_fav.setImageResource(R.drawable.fav_white)
        }
        // Toggle the team in the favourites list
        holder.iv_fav.setOnClickListener {
            // The index is looked up again at click time rather than reused from bind, since
            // earlier taps may have changed the list since then.
            val id = UtilsGenerale.checkExistteam(PlayersTeamActivity.teams, data.team_id)
            if (id > -1) {
                holder.iv_fav.setImageResource(R.drawable.fav_white)
                // removeAt uses the index returned by checkExistteam, which is only used here when
                // it is 0 or greater.
                PlayersTeamActivity.teams.removeAt(id)
            } else {
                holder.iv_fav.setImageResource(R.drawable.fav_gray_light)
                // Only the name and id are filled; every other Team field is null.
                PlayersTeamActivity.teams.add(Team(data.current_team_name, data.team_id, null, null, null, null, null, null, null, null, null, null, null, null, null))

            }
        }
    }


    override fun getItemCount(): Int {
        return listItems.size
    }

    /**
     * Lookups run once per holder; R.id.iv_team_logo feeds the field named iv_team.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv_team: ImageView
        var iv_fav: ImageView
        var tv_team_name: TextView


        init {
            iv_team = itemView.findViewById(R.id.iv_team_logo) as ImageView
            iv_fav = itemView.findViewById(R.id.iv_fav) as ImageView

            tv_team_name = itemView.findViewById(R.id.tv_team_name) as TextView
        }
    }

    companion object {
        var ivchecked: RoundedImageView? = null
    }
}
