/*
 * Shows a team's history as rows of title and value text in a RecyclerView. Each row's data is a
 * map read by the keys "title" and "value". The inflater is created once at construction.
 * onCreateViewHolder inflates team_history_item for a new row, and onBindViewHolder fills a new or
 * recycled row with the item at that position. The adapter keeps a reference to the list it was
 * given, so the row count and contents follow that list.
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

class TeamHistoryAdapter(internal var context: Context, internal var listItems: List<HashMap<String, String>>) : RecyclerView.Adapter<TeamHistoryAdapter.MyViewHolder>() {

    private val inflater: LayoutInflater

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var history_title: TextView
        var history_value: TextView

        init {
            history_title = itemView.findViewById(R.id.history_title) as TextView
            history_value = itemView.findViewById(R.id.history_value) as TextView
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
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): TeamHistoryAdapter.MyViewHolder {

        val view = inflater.inflate(R.layout.team_history_item, viewGroup, false)

        return MyViewHolder(view)
    }

    // Bind the data
    override fun onBindViewHolder(myViewHolder: TeamHistoryAdapter.MyViewHolder, i: Int) {

        val listItem = listItems[i]
        // The font is read from the assets on every bind and applied to both text views.
        val myTypeface = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")
        myViewHolder.history_title.setTypeface(myTypeface)
        myViewHolder.history_value.setTypeface(myTypeface)
        // A map with no "title" or "value" key yields null, and the TextView shows that as empty
        // text. This also clears whatever a recycled row showed before.
        myViewHolder.history_title.text = listItem["title"]
        myViewHolder.history_value.text = listItem["value"]
    }

    // Return the size arraylist
    override fun getItemCount(): Int {

        // The count is read from the list passed in. If that list changes, the RecyclerView needs
        // a notify call before it shows the change.
        return listItems.size
    }
}
