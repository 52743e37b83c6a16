/*
 * Lists venues in a single row layout, showing each venue's name and city, with a null value shown
 * as empty text. Tapping the name copies the venue name and id into static fields on
 * VenueDetailsActivity and then starts that activity.
 */
package shoot.karizma.com.shoot.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.activity.VenueDetailsActivity
import shoot.karizma.com.shoot.model.Venue

class VenuesAdapter(internal var context: Context, internal var listItems: List<Venue>) : RecyclerView.Adapter<VenuesAdapter.MyViewHolder>() {
    private val inflater: LayoutInflater

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_season_name: TextView
        var tv_season_numbers: TextView

        init {
            tv_season_name = itemView.findViewById<View>(R.id.tv_season_name) as TextView
            tv_season_numbers = itemView.findViewById<View>(R.id.tv_season_numbers) as TextView
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = inflater.inflate(R.layout.team_seasons_item, parent, false)
        return MyViewHolder(view)
    }

    /**
     * The font is loaded from assets on every bind and applied to both text views.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val current: Venue = listItems.get(position)
        val typeface: Typeface = Typeface.createFromAsset(context.getAssets(), "fonts/stc_regular.ttf")
        holder.tv_season_name!!.setTypeface(typeface)
        holder.tv_season_numbers!!.setTypeface(typeface)
        // Setting empty text for a null value stops a recycled row from keeping the previous
        // venue's name or city.
        if (null != current.name) {
            holder.tv_season_name!!.setText(current.name)
        } else {
            holder.tv_season_name!!.setText("")
        }
        if (null != current.city) {
            holder.tv_season_numbers!!.setText(current.city)
        } else {
            holder.tv_season_numbers!!.setText("")
        }

        // Open venue details only when both id and name are present
        holder.tv_season_name!!.setOnClickListener(View.OnClickListener {
            // Empty strings count as missing too, so tapping such a row does nothing, and the null
            // checks run before the !! assertions, so those assertions cannot throw.
            if (null != current.name && null != current.venue_id && current.venue_id!!.isNotEmpty() && current.name!!.isNotEmpty()) {
                val intent = Intent(context, VenueDetailsActivity::class.java)
                // The static fields are written before startActivity so the details screen reads
                // this venue.
                VenueDetailsActivity.venue_name = current.name
                VenueDetailsActivity.venue_id = current.venue_id
                context.startActivity(intent)
            }
        })
    }

    override fun getItemCount(): Int {
        return listItems.size
    }

    companion object {
        var ivchecked: RoundedImageView? = null
    }

    init {
        inflater = LayoutInflater.from(context)
        // Like TopScorerAdapter, this adapter replaces the companion's shared ivchecked each time
        // it is constructed.
        ivchecked = RoundedImageView(context.applicationContext)
    }
}
