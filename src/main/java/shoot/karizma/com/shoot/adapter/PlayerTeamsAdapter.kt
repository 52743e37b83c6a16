/*
 * Shows one row per MemberModel: the club image for team_id, and the team name, area and type,
 * each after a label taken from resources. Tapping a row opens PlayerTeamDetailsActivity. The
 * adapter does not use intent extras for this: it puts the tapped model in that activity's static
 * memberModel field just before the activity starts. The activity reads the most recently tapped
 * row.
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
import android.widget.LinearLayout
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader

import de.hdodenhof.circleimageview.CircleImageView

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.activity.PlayerTeamDetailsActivity
import shoot.karizma.com.shoot.model.MemberModel

class PlayerTeamsAdapter(internal var context: Context, internal var listItems: List<MemberModel>) : RecyclerView.Adapter<PlayerTeamsAdapter.MyViewHolder>() {
    private val inflater: LayoutInflater

    init {
        this.inflater = LayoutInflater.from(context)
        ivchecked = RoundedImageView(context.applicationContext)
    }

    /**
     * Caches the five child views once per inflated row; a cast fails at creation if
     * player_team_item lacks one of these ids.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv_team_avatar: CircleImageView
        var tv_team_name: TextView
        var tv_team_country: TextView
        var ll_cell_team: LinearLayout
        var tv_team_type: TextView

        init {
            iv_team_avatar = itemView.findViewById(R.id.iv_team_avatar) as CircleImageView
            tv_team_name = itemView.findViewById(R.id.tv_team_name) as TextView
            tv_team_country = itemView.findViewById(R.id.tv_team_country) as TextView
            ll_cell_team = itemView.findViewById(R.id.ll_cell_team) as LinearLayout
            tv_team_type = itemView.findViewById(R.id.tv_team_type) as TextView
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayerTeamsAdapter.MyViewHolder {
        // Every row uses the same layout whatever the viewType.
        val itemView = inflater.inflate(R.layout.player_team_item, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val current = listItems[position]
        val tf = Typeface.createFromAsset(context.getAssets(), "fonts/stc_regular.ttf")
        // Only the country and name get the asset font; the type text keeps the font set by the
        // layout.
        holder.tv_team_country.setTypeface(tf)
        holder.tv_team_name.setTypeface(tf)

        // A null team_id is concatenated as "null", giving a path ending in "null.png".
        val images = "http://datasportsgroup.com/images/clubs/100x100/" + current.team_id +".png"
        if (ShootApplication.options != null) {
            ImageLoader.getInstance().displayImage(images, holder.iv_team_avatar, ShootApplication.options)
        } else {
            // Unlike the suspension rows, this fallback shows the football drawable while loading
            // and the team placeholder only for empty or failed loads.
            val options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams).showImageForEmptyUri(R.drawable.placeholder_teams).showImageOnLoading(R.drawable.football).bitmapConfig(Bitmap.Config.RGB_565).build()
            ImageLoader.getInstance().displayImage(images, holder.iv_team_avatar, options)
        }
        // Each value follows its label and " : ", so a null team_name shows as the label then " :
        // null".
        holder.tv_team_name.setText(context.getResources().getString(R.string.team) + " : " + current.team_name)
        holder.tv_team_country.setText(context.getResources().getString(R.string.country) + " : " + current.team_area)

        holder.tv_team_type.setText(context.getResources().getString(R.string.type) + " : " + current.type)

        // A new listener is set on every bind and captures this row's model, so a recycled holder
        // opens the team it now shows, not the one it showed before.
        holder.ll_cell_team.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val intent = Intent(context, PlayerTeamDetailsActivity::class.java)
                // The field must be set before startActivity so the new activity finds it, and
                // each tap overwrites the previous value.
                PlayerTeamDetailsActivity.memberModel = current
                context.startActivity(intent)

            }
        })

    }

    override fun getItemCount(): Int {
        // The count comes from the list held by reference, read at call time.
        return listItems.size
    }

    companion object {
        /**
         * Shared by all adapter instances and replaced by each constructor.
         */
        var ivchecked: RoundedImageView? = null
    }


}
