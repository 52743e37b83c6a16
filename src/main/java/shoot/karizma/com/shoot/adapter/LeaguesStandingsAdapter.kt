/*
 * Shows a list of championships in a RecyclerView, one row per entry in listItems, each with its
 * name in a font loaded from the app assets and a remote image chosen by the championship's
 * competition_id. onCreateViewHolder inflates the row layout, MyViewHolder looks up its three
 * views once, and onBindViewHolder fills them for a position. Tapping a row hands the chosen
 * Championship to CompetitionDetailsActivity through that activity's static field, which is set
 * just before the activity starts.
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

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.activity.CompetitionDetailsActivity
import shoot.karizma.com.shoot.model.Championship

class LeaguesStandingsAdapter(internal var context: Context, internal var listItems: List<Championship>): RecyclerView.Adapter<LeaguesStandingsAdapter.MyViewHolder>(){

    companion object {
        /**
         * Held in the companion, so one value is shared by every adapter instance and outlives any
         * single adapter.
         */
        var ivchecked: RoundedImageView?= null
    }

    private val inflater: LayoutInflater = LayoutInflater.from(context)


    init {
        // Each new adapter replaces the shared view, built on the application context so the
        // static field does not hold the activity.
        ivchecked = RoundedImageView(context.applicationContext)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LeaguesStandingsAdapter.MyViewHolder{
        val view = inflater.inflate(R.layout.leagues_main_item, parent, false)

        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val current = listItems[position]

        // createFromAsset throws if the font file is missing from assets.
        val typeface = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")
        holder.tv_championship_name.setTypeface(typeface)

        holder.tv_championship_name.text = current.name

        // setting the championship image
        val url = "http://datasportsgroup.com/images/comps/100x100/"+current.competition_id+".png"

        // The shared app-wide options take priority; without them a local set caches in memory and
        // on disk, shows placeholder_teams on failure or an empty URI, and shows the football
        // drawable while loading.
        if(ShootApplication.options != null){
            ImageLoader.getInstance().displayImage(url, holder.iv_championship, ShootApplication.options)
        }else{
            // RGB_565 stores two bytes per pixel with no alpha, half the memory of ARGB_8888.
            val options = DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .considerExifParams(true)
                            .showImageOnFail( R.drawable.placeholder_teams)
                            .showImageForEmptyUri(R.drawable.placeholder_teams)
                            .showImageOnLoading(R.drawable.football)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .build()

            ImageLoader.getInstance().displayImage(url, holder.iv_championship, options)
        }

        // set onClickListener
        holder.ll_league_main.setOnClickListener {

            val intent = Intent(context, CompetitionDetailsActivity::class.java)

            // The activity reads the championship from this static field rather than from intent
            // extras, so it must be set before startActivity; each listener captures its own
            // current, so every row opens its own entry.
            CompetitionDetailsActivity.championship = current
            context.startActivity(intent)
        }

    }

    override fun getItemCount(): Int {
        // An empty list shows no rows.
        return listItems.size
    }

    inner class MyViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        lateinit var iv_championship: ImageView
        lateinit var tv_championship_name: TextView
        lateinit var ll_league_main: LinearLayout

        init{
            // Each cast throws if the layout lacks the id or the view has another type.
            iv_championship = itemView.findViewById(R.id.iv_championship) as ImageView
            tv_championship_name = itemView.findViewById(R.id.tv_championship_name) as TextView
            ll_league_main = itemView.findViewById(R.id.ll_league_main) as LinearLayout
        }
    }


}
