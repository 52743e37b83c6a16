/*
 * Lists People rows with a name, a photo and a favourite toggle backed by the shared
 * PlayersTeamActivity.players list. The constructor snapshots the given list into
 * originallistItems. filtredata and getoriginalData refill listItems in place from that snapshot,
 * which also changes the list object the caller passed in. Image loading uses
 * ShootApplication.options when set, with a local fallback like the one in the competitions
 * adapter.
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
import shoot.karizma.com.shoot.model.People
import shoot.karizma.com.shoot.utils.UtilsGenerale

class PlayerListAdapter (internal var context: Context, internal var listItems: MutableList<People>) : RecyclerView.Adapter<PlayerListAdapter.MyViewHolder>() {
    /**
     * This snapshot is the source for every filter, so successive filters never narrow
     * cumulatively. Items the caller adds to its list later are not in it.
     */
    var originallistItems: MutableList<People> = ArrayList()

    private val inflater: LayoutInflater


    init {
        // Shared across all instances and replaced on each construction.
        ivchecked = RoundedImageView(context.applicationContext)
        originallistItems.addAll(listItems)

         inflater = LayoutInflater.from(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = inflater.inflate(R.layout.player_item, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val people = listItems[position]

        val typeface = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")
        holder.tv_player_name.typeface = typeface
           holder.tv_player_name.text = people.common_name


        val url = "http://datasportsgroup.com/images/players/50x50/" + people.people_id + ".png"

        if (ShootApplication.options != null) {
            ImageLoader.getInstance().displayImage(url, holder.iv_player, ShootApplication.options)
        } else {
            // Fallback options show close on failure or empty URI, and football while loading.
            val options = DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .showImageOnFail(R.drawable.close)
                    .showImageForEmptyUri(R.drawable.close)
                    .showImageOnLoading(R.drawable.football)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build()
            ImageLoader.getInstance().displayImage(url, holder.iv_player, options)

        }



        // The icon reflects whether the shared players list contains this person under People's
        // equality. The click handler below uses the same test to choose between adding and
        // removing.
        if (PlayersTeamActivity.players.contains(people)) {
            holder.iv_fav.setImageResource(R.drawable.fav_gray_light)
        } else {
            holder.iv_fav.setImageResource(R.drawable.fav_white)
        }
        // The handler toggles membership: someone absent is added and shown with fav_gray_light,
        // and someone present is removed and shown with fav_white. Because the list is static, the
        // change is visible to PlayersTeamActivity.
        holder.iv_fav.setOnClickListener {
            UtilsGenerale.checkExistPlayer( PlayersTeamActivity.players, people.people_id)
            if (!PlayersTeamActivity.players.contains(people)) {
                holder.iv_fav.setImageResource(R.drawable.fav_gray_light)
                PlayersTeamActivity.players.add(people)

            } else {
                holder.iv_fav.setImageResource(R.drawable.fav_white)
                PlayersTeamActivity.players.remove(people)

            }
        }



    }

    /**
     * Matching is a case-sensitive substring test, so "Mes" matches "Messi" but "mes" does not. An
     * empty name matches every non-null common_name, and entries with a null name are always
     * dropped. The method returns true when at least one item matched.
     */
    fun filtredata(name: String): Boolean {

        val list = ArrayList<People>()
             for (item in originallistItems) {

                 if (item.common_name!=null && item.common_name!!.contains(name)) {
                    list.add(item)
                }

        }
        listItems.clear()
        listItems.addAll(list)
        notifyDataSetChanged()
        return listItems.size > 0
    }

    /**
     * Restores every item from the construction-time snapshot and redraws.
     */
    fun getoriginalData() {
        listItems.clear()
        listItems.addAll(originallistItems)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return listItems.size
    }

    /**
     * Each view lookup happens once here; a mismatched view type in player_item makes these casts
     * throw.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var iv_player: ImageView
        var iv_fav: ImageView
        var tv_player_name: TextView


        init {

            iv_player =  itemView.findViewById<View>(R.id.iv_player) as ImageView
            iv_fav = itemView.findViewById<View>(R.id.iv_fav) as ImageView
            tv_player_name = itemView.findViewById<View>(R.id.tv_player_name) as TextView


        }
    }

    companion object {

        var ivchecked: RoundedImageView? = null
    }

}
