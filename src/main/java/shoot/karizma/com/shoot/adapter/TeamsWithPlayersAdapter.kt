/*
 * Shows one row per team with its name, a logo loaded through ImageLoader, and a nested
 * RecyclerView of its players driven by a PlayerListAdapter. Each bind records the holder's player
 * list, its "no results" layout and the new player adapter in three parallel lists. getFiltreData
 * walks those lists by index, asks each player adapter to filter, and uses the result to choose
 * which of the two views is visible for that team. Filtering itself is done by PlayerListAdapter's
 * filtredata and getoriginalData.
 */
package shoot.karizma.com.shoot.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.support.v7.widget.GridLayoutManager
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
import shoot.karizma.com.shoot.model.TeamPlayersModel

class TeamsWithPlayersAdapter(internal var context: Context, internal var listItems: List<TeamPlayersModel>) : RecyclerView.Adapter<TeamsWithPlayersAdapter.MyViewHolder>() {
    /**
     * adapters, rvs and lls are appended on every bind; rebinding a recycled holder first drops its earlier entry.
     * Index i means the same bind in all three, and getFiltreData relies on that.
     */
    var adapters: MutableList<PlayerListAdapter> = ArrayList()
    var rvs: MutableList<RecyclerView> = ArrayList()
    var lls: MutableList<LinearLayout> = ArrayList()
    private val inflater: LayoutInflater

    init {

        inflater = LayoutInflater.from(context)
        ivchecked = RoundedImageView(context.applicationContext)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = inflater.inflate(R.layout.team_with_players_item, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        val model = listItems[position]

        // The holder is found by its player RecyclerView. For example, a holder bound at position
        // 0 and recycled for position 5 has its old entries at index 0 removed from all three
        // lists, and its new entries are appended at the end.
        val old = rvs.indexOf(holder.rvPlayer)
        if (old >= 0) {
            rvs.removeAt(old)
            lls.removeAt(old)
            // The size check keeps the removal in range if adapters holds fewer entries than rvs
            // and lls.
            if (old < adapters.size) adapters.removeAt(old)
        }
        lls.add(holder.ll_no_results)
        rvs.add(holder.rvPlayer)


        val typeface = Typeface.createFromAsset(context.getAssets(),
                "fonts/stc_regular.ttf")

        holder.tv_team_name.typeface = typeface
        holder.tv_team_name.text = model.team!!.current_team_name
        // The logo URL is built from the team's team_id with a .png suffix.
        val icon="http://datasportsgroup.com/images/clubs/100x100/" + model.team!!.team_id + ".png";

        // The shared options from ShootApplication are used when they are set. Otherwise the local
        // options cache in memory and on disk, show placeholder_teams on failure or an empty URI,
        // show football while loading, and decode bitmaps as RGB_565.
        if(ShootApplication.options != null)
            ImageLoader.getInstance().displayImage(icon, holder.iv_team, ShootApplication.options)
        else
        {
            val options = DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .showImageOnFail(R.drawable.placeholder_teams)
                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                    .showImageOnLoading(R.drawable.football)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build()

            ImageLoader.getInstance().displayImage(icon, holder.iv_team, options)
        }


        // The players are copied into a new mutable list, so this player adapter holds its own
        // list.
        val adapter=PlayerListAdapter(context, model.players!!.toMutableList());
        holder.rvPlayer.setLayoutManager(GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false))
        // Keeps up to 200 player item views cached off screen in each nested list.
        holder.rvPlayer.setItemViewCacheSize(200)
        holder.rvPlayer.adapter=adapter

        // The adapter is appended last, so its index matches the rvs and lls entries added earlier
        // in this bind.
        adapters.add(adapter)




    }

    override fun getItemCount(): Int {
        return listItems.size
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        var iv_team: ImageView
        var iv_fav: ImageView
        var tv_team_name: TextView
        var rvPlayer: RecyclerView
        var ll_no_results: LinearLayout


        init {
            iv_team = itemView.findViewById(R.id.iv_team_logo) as ImageView
            iv_fav = itemView.findViewById(R.id.iv_fav) as ImageView
            tv_team_name = itemView.findViewById(R.id.tv_team_name) as TextView
            rvPlayer = itemView.findViewById(R.id.rv_players) as RecyclerView
            ll_no_results = itemView.findViewById(R.id.ll_no_results) as LinearLayout


        }
    }

    // An empty query restores every player list; otherwise lists without matches show the "no results" view.
    fun getFiltreData(name: String) {
        var i = 0;
        // The loop is bounded by adapters.size, and each index is also read from rvs and lls, so
        // all three lists must have at least that many entries.
        while (i < adapters.size) {

            if (name.isEmpty()) {
                adapters.get(i).getoriginalData();
                rvs.get(i).setVisibility(View.VISIBLE)
                lls.get(i).setVisibility(View.GONE);
            } else {

                // The Boolean from filtredata decides visibility: false hides this team's player
                // list and shows its "no results" layout, and true does the opposite.
                if (!adapters.get(i).filtredata(name)) {
                    rvs.get(i).setVisibility(View.GONE)
                    lls.get(i).setVisibility(View.VISIBLE);
                } else {
                    rvs.get(i).setVisibility(View.VISIBLE)
                    lls.get(i).setVisibility(View.GONE);
                }
            }
            i++
        }

    }

    companion object {
        var ivchecked: RoundedImageView? = null

    }

}
