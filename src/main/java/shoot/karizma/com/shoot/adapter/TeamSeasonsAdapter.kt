/*
 * Shows a team's seasons, each row displaying a season's original_name and title in two text
 * views. The inflater is created once at construction. onCreateViewHolder inflates
 * team_seasons_item, and onBindViewHolder fills a new or recycled row with the item at that
 * position. The row count follows the list passed to the constructor.
 */
package shoot.karizma.com.shoot.adapter

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.model.SeasonModel

class TeamSeasonsAdapter(internal var context: Context, internal var listItems: List<SeasonModel>) : RecyclerView.Adapter<TeamSeasonsAdapter.MyViewHolder>() {

    private val inflater: LayoutInflater

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_season_name: TextView
        var tv_season_numbers: TextView

        init {
            tv_season_name = itemView.findViewById(R.id.tv_season_name) as TextView
            tv_season_numbers = itemView.findViewById(R.id.tv_season_numbers) as TextView
        }
    }

    init {
        inflater = LayoutInflater.from(context)
        ivchecked = RoundedImageView(context.applicationContext)
    }

    companion object {

        var ivchecked: RoundedImageView? = null
    }

    // Creates and inflates view and return MyViewHolder.
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): TeamSeasonsAdapter.MyViewHolder {

        val view = inflater.inflate(R.layout.team_seasons_item, viewGroup, false)

        return MyViewHolder(view)
    }

    // Bind the data
    override fun onBindViewHolder(myViewHolder: TeamSeasonsAdapter.MyViewHolder, i: Int) {

        val listItem = listItems[i]
        // The font is loaded from the assets on every bind and applied to both text views of the
        // row.
        val myTypeface = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")
        myViewHolder.tv_season_name.setTypeface(myTypeface)
        myViewHolder.tv_season_numbers.setTypeface(myTypeface)

        // A null name is written as empty text on purpose. Otherwise a recycled row would keep the
        // previous season's text.
        if (listItem.original_name != null)
            myViewHolder.tv_season_name.text = listItem.original_name
        else
            myViewHolder.tv_season_name.text = ""

        // A null title is cleared in the same way, so a row with no title shows nothing in the
        // numbers view.
        if (listItem.title != null)
            myViewHolder.tv_season_numbers.text = listItem.title
        else
            myViewHolder.tv_season_numbers.text = ""


    }

    // Return the size arraylist
    override fun getItemCount(): Int {

        // The count comes straight from the list given at construction.
        return listItems.size
    }
}
