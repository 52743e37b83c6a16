/*
 * Lists season titles. Tapping a title asks the activity to show that season through shoeprev,
 * then resets the text colour of the label held in CupRoundsAdapter's shared text field. Rows with
 * a null or empty title get blank text and no click listener. Removing the listener also undoes
 * any listener left on a recycled holder.
 */
package shoot.karizma.com.shoot.adapter

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.activity.CompetitionDetailsActivity
import shoot.karizma.com.shoot.model.SeasonModel

class SeasonsAdapter(internal var context: Context, internal var listItems: List<SeasonModel>, var activity: CompetitionDetailsActivity) : RecyclerView.Adapter<SeasonsAdapter.MyViewHolder>() {
    private val inflater: LayoutInflater

    init {
        inflater = LayoutInflater.from(context)
        ivchecked = RoundedImageView(context.applicationContext)

    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_season_name: TextView

        init {
            tv_season_name = itemView.findViewById(R.id.tv_season_name) as TextView

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        val view = inflater.inflate(R.layout.season_item, parent, false)
        val holder = MyViewHolder(view)

        return holder

    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val current = listItems[position]

        // The font is read from the app's assets on every bind, and it is only applied to rows
        // that have a title.
        var typeface = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")
        if (current.title != null && !current.title!!.isEmpty()) {
            holder.tv_season_name.setTypeface(typeface)

            holder.tv_season_name.text = current.title
            holder.tv_season_name.setOnClickListener {
                // A title without a season id is still shown, but tapping it does nothing. The id
                // and title are read when the tap happens, from the item captured at bind time.
                if (current.season_id != null) {
                    activity.shoeprev(current.season_id!!, current.title!!)

                    // reset the colour of the selected cup round label
                    if (CupRoundsAdapter.text != null) {
                        // From API 23 (M), the getColor overload that takes a theme is used, with
                        // a null theme. Older versions get the same colour through ContextCompat.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                            CupRoundsAdapter.text!!.setTextColor(context.resources.getColor(R.color.blueGrey2, null))

                        } else {

                            CupRoundsAdapter.text!!.setTextColor(ContextCompat.getColor(context, R.color.blueGrey2))
                        }
                    }

                }
            }

        } else {
            holder.tv_season_name.text = ""
            holder.tv_season_name.setOnClickListener(null)
        }


    }

    override fun getItemCount(): Int {
        return listItems.size
    }

    companion object {
        var ivchecked: RoundedImageView? = null
    }
}
