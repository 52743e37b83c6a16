/*
 * Shows a horizontal list of days, one row per Days item, and keeps one of them highlighted as the
 * selected day. onBindViewHolder fills each row with a weekday name (swapped for an Arabic name
 * when the app language is "ar") and a date whose Arabic-Indic digits are turned into ASCII. It
 * then colours the row as selected or unselected by comparing its position with selectedPosition.
 * The views of the highlighted row are kept in companion-object statics, so a click can
 * un-highlight the old row and highlight the new one without rebinding the list. A click then asks
 * ShootApplication.resultsFragment to load that day through getdaymatch.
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
import android.widget.LinearLayout
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.fragment.ResultsFragment
import shoot.karizma.com.shoot.model.Days

class DaysAdapter(internal var context: Context, internal var listItems: List<Days>) : RecyclerView.Adapter<DaysAdapter.MyViewHolder>() {

    private val inflater: LayoutInflater
    /**
     * Index of the highlighted row, starting at 14. Every bind compares its position against this
     * value, and a click overwrites it, so a row that scrolls away and back keeps its highlight
     * after rebinding.
     */
    var selectedPosition = 14

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var day_cell: LinearLayout
        var tv_day_name: TextView
        var tv_day_value: TextView

        init {
            tv_day_name = itemView.findViewById(R.id.tv_day_name) as TextView
            tv_day_value = itemView.findViewById(R.id.tv_day_value) as TextView
            day_cell = itemView.findViewById(R.id.day_cell) as LinearLayout
        }
    }

    init {
        ivchecked = RoundedImageView(context.applicationContext)
        this.inflater = LayoutInflater.from(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = inflater.inflate(R.layout.day_item, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val current = listItems[position]

        // The typeface is created from the asset file again on every bind, and the same face is
        // applied to both text views.
        val type = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")
        holder.tv_day_name.typeface = type
        holder.tv_day_value.typeface = type

        // Convert Arabic-Indic digits to ASCII digits
        var dayValue = current.date
        // Each of the ten replacements handles one digit on its own, so a mixed string such as
        // "١5" becomes "15". A date already in ASCII digits passes through unchanged.
        dayValue = dayValue.replace("٠", "0", true)
        dayValue = dayValue.replace("١", "1", true)
        dayValue = dayValue.replace("٢", "2", true)
        dayValue = dayValue.replace("٣", "3", true)
        dayValue = dayValue.replace("٤", "4", true)
        dayValue = dayValue.replace("٥", "5", true)
        dayValue = dayValue.replace("٦", "6", true)
        dayValue = dayValue.replace("٧", "7", true)
        dayValue = dayValue.replace("٨", "8", true)
        dayValue = dayValue.replace("٩", "9", true)

        if (ShootApplication.language == "ar")
        {

            // The day is upper-cased before comparing, so "Monday" and "monday" both match. Any
            // value that is not an English weekday name is shown as it stands. The !! throws if
            // day is null.
            if (current.day!!.toUpperCase() == "MONDAY")
                holder.tv_day_name.text = "الإثنين"
            else if (current.day!!.toUpperCase() == "TUESDAY")
                holder.tv_day_name.text = "الثلاثاء"
            else if (current.day!!.toUpperCase() == "WEDNESDAY")
                holder.tv_day_name.text = "الإربعاء"
            else if (current.day!!.toUpperCase() == "THURSDAY")
                holder.tv_day_name.text = "الخميس"
            else if (current.day!!.toUpperCase() == "FRIDAY")
                holder.tv_day_name.text = "الجمعة"
            else if (current.day!!.toUpperCase() == "SATURDAY")
                holder.tv_day_name.text = "السبت"
            else if (current.day!!.toUpperCase() == "SUNDAY")
                holder.tv_day_name.text = "الأحد"
            else
                holder.tv_day_name.text = current.day

        }
        else
        {
            holder.tv_day_name.text = current.day


        }

        holder.tv_day_value.text = dayValue

        // The item at position 14 starts out selected
        if (position == selectedPosition) {
            // From API 23 (M) onward, Resources.getColor takes a theme argument, passed here as
            // null. Older devices go through ContextCompat. Both branches set the same colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.tv_day_name.setTextColor(context.resources.getColor(R.color.colorAquaGreen, null))
                holder.tv_day_value.setTextColor(context.resources.getColor(R.color.colorAquaGreen, null))
            } else {
                holder.tv_day_name.setTextColor(ContextCompat.getColor(context, R.color.colorAquaGreen))
                holder.tv_day_value.setTextColor(ContextCompat.getColor(context, R.color.colorAquaGreen))
            }

            holder.day_cell.setBackgroundResource(R.color.selectedCalendarBackround)
            // Binding the selected position records it as the current selection, the same way a click does.
            day_cell_static = holder.day_cell
            tv_day_name_static = holder.tv_day_name
            tv_day_value_static = holder.tv_day_value
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.tv_day_name.setTextColor(context.resources.getColor(R.color.blueGrey2, null))
                holder.tv_day_value.setTextColor(context.resources.getColor(R.color.blueGrey2, null))
            } else {
                holder.tv_day_name.setTextColor(ContextCompat.getColor(context, R.color.blueGrey2))
                holder.tv_day_value.setTextColor(ContextCompat.getColor(context, R.color.blueGrey2))
            }
            holder.day_cell.setBackgroundResource(R.color.colorTransparent)
        }

        // The listener captures this holder and this position's Days item, and is replaced each
        // time the row is rebound.
        holder.day_cell.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Clicks are ignored while ResultsFragment reports that the list is scrolling.
                if (!ResultsFragment.isScrolling)
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        // The statics are null until some row has been bound or clicked as
                        // selected, so each one is checked before being reset.
                        if (tv_day_name_static != null)
                            tv_day_name_static!!.setTextColor(context.resources.getColor(R.color.blueGrey2, null))
                        if (tv_day_value_static != null)
                            tv_day_value_static!!.setTextColor(context.resources.getColor(R.color.blueGrey2, null))

                    } else {

                        if (tv_day_name_static != null)
                            tv_day_name_static!!.setTextColor(ContextCompat.getColor(context, R.color.blueGrey2))
                        if (tv_day_value_static != null)
                            tv_day_value_static!!.setTextColor(ContextCompat.getColor(context, R.color.blueGrey2))

                    }

                    if (day_cell_static != null)
                        day_cell_static!!.setBackgroundResource(R.color.colorTransparent)

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        holder.tv_day_name.setTextColor(context.resources.getColor(R.color.colorAquaGreen, null))
                        holder.tv_day_value.setTextColor(context.resources.getColor(R.color.colorAquaGreen, null))

                    } else {

                        holder.tv_day_name.setTextColor(ContextCompat.getColor(context, R.color.colorAquaGreen))
                        holder.tv_day_value.setTextColor(ContextCompat.getColor(context, R.color.colorAquaGreen))

                    }

                    holder.day_cell.setBackgroundResource(R.color.selectedCalendarBackround)
                    // The clicked row's views become the new reference point, so the next click
                    // can undo this highlight.
                    day_cell_static = holder.day_cell
                    tv_day_name_static = holder.tv_day_name
                    tv_day_value_static = holder.tv_day_value
                    // adapterPosition is read at click time rather than the bound position, so the
                    // stored index follows the holder's current place in the adapter.
                    selectedPosition = holder.adapterPosition


                    if (ShootApplication.resultsFragment != null)
                         // The format field of the clicked day is passed to the results fragment.
                         // The !! throws if format is null, and nothing is requested when no
                         // fragment is registered.
                         ShootApplication.resultsFragment!!.getdaymatch(current.format!!,false)
                }



            }
        })

    }

    override fun getItemCount(): Int {
        // An empty list shows no rows, so no row is ever highlighted and the statics keep whatever
        // views they already held.
        return listItems.size
    }

    companion object {
        /**
         * These statics live in the companion object, so every DaysAdapter instance shares them.
         * They hold the views of the row highlighted most recently, by bind or by click.
         */
        var tv_day_name_static: TextView? = null
        var tv_day_value_static: TextView? = null
        var day_cell_static: LinearLayout? = null
        var ivchecked: RoundedImageView? = null
    }
}
