/*
 * Binds a list of Team to team_item rows that show the team name, a logo and a favourite toggle.
 * Rows are inflated in onCreateViewHolder and filled in onBindViewHolder, which loads the logo
 * through the ImageLoader singleton. The adapter keeps no favourite state of its own: a team
 * counts as a favourite when it is in the mutable list PlayersTeamActivity.teams. The icon shows
 * that membership at bind time, and each tap adds the team to the list or removes it.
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
import shoot.karizma.com.shoot.model.Team
import shoot.karizma.com.shoot.utils.UtilsGenerale

class PopularTeamsAdapter(internal var context: Context, internal var listItems: List<Team>) : RecyclerView.Adapter<PopularTeamsAdapter.MyViewHolder>() {
    private val inflater: LayoutInflater

    init {
        inflater = LayoutInflater.from(this.context)
        // Each construction replaces the single companion-held ivchecked, which all instances
        // share.
        ivchecked = RoundedImageView(this.context.applicationContext)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = inflater.inflate(R.layout.team_item, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val team = listItems[position]
        val typeface = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")
        holder.tv_team_name.typeface = typeface
        holder.tv_team_name.text = team.current_team_name
        // Logos are fetched by team_id alone; for example, team_id 42 gives a 100x100 path ending
        // in 42.png.
        val urlTeam = "http://datasportsgroup.com/images/clubs/100x100/" + team.team_id + ".png"
        if (ShootApplication.options != null) {
            ImageLoader.getInstance().displayImage(urlTeam, holder.iv_team, ShootApplication.options)
        } else {
            // These local fallback options show the football drawable while loading and
            // placeholder_teams on failure or an empty URI.
            val options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                    .considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams)
                    .showImageForEmptyUri(R.drawable.placeholder_teams).showImageOnLoading(R.drawable.football)
                    .bitmapConfig(Bitmap.Config.RGB_565).build()
            ImageLoader.getInstance().displayImage(urlTeam, holder.iv_team, options)
        }
        // The result of checkExistteam is used as an index into teams, with -1 meaning the team is
        // absent. The icon is set on every bind because a recycled row may still show the previous
        // team's state.
        if (UtilsGenerale.checkExistteam(PlayersTeamActivity.teams, team.team_id) > -1) {
            holder.iv_fav.setImageResource(R.drawable.fav_gray_light)
        } else {
            holder.iv_fav.setImageResource(R.drawable.fav_white)
        }
        holder.iv_fav.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The index is looked up again at tap time, since the list may have changed after
                // this row was bound. Only this row's icon is updated, and no notify call is made.
                val pos = UtilsGenerale.checkExistteam(PlayersTeamActivity.teams, team.team_id)
                if (pos > -1) {
                    holder.iv_fav.setImageResource(R.drawable.fav_white)
                    PlayersTeamActivity.teams.removeAt(pos)
                } else {
                    holder.iv_fav.setImageResource(R.drawable.fav_gray_light)
                    PlayersTeamActivity.teams.add(team)
                }
            }
        })
    }

    override fun getItemCount(): Int {
        return listItems.size
    }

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
