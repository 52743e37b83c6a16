/*
 * Binds a list of Days into cells that each show a day name and a date, and keeps one cell
 * highlighted as the selection. onBindViewHolder sets the text and colors for each position. The
 * companion object holds the views of the currently highlighted cell and is shared by every
 * adapter instance. Binding the selected position records those views, and rebinding that recycled
 * cell as another position clears them. A tap, ignored while PredictionsFragment reports
 * scrolling, repaints the recorded cell as unselected, highlights and records the tapped one, and
 * passes that day's format value to the predictions fragment.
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
import shoot.karizma.com.shoot.fragment.PredictionsFragment
import shoot.karizma.com.shoot.model.Days

class AdapterDaysPredictions(internal var context: Context, internal var listItems: List<Days>) : RecyclerView.Adapter<AdapterDaysPredictions.MyViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Changed only by a tap, to the tapped holder's adapterPosition, so later binds of that
     * position draw it highlighted.
     */
    private var selectedPosition = 14


    init {
        // Each new adapter replaces the shared image view with one on the application context.
        ivchecked = RoundedImageView(context.applicationContext)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterDaysPredictions.MyViewHolder {
        val view = inflater.inflate(R.layout.day_item, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: AdapterDaysPredictions.MyViewHolder, position: Int) {

        val current = listItems[position]

        // The typeface is loaded from assets on every bind and applied to both text views.
        val custom_font = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")
        holder.tv_day_name.typeface = custom_font
        holder.tv_day_value.typeface = custom_font

        // Convert Arabic-Indic digits to Western digits
        var s: String? = current.date.replace("٠", "0", true).replace("١", "1", true).replace("٢", "2", true).replace("٣", "3", true).replace("٤", "4", true).replace("٥", "5", true).replace("٦", "6", true).replace("٧", "7", true).replace("٨", "8", true).replace("٩", "9", true)


        // For example, a date of "٠٣" is shown as "03"; Western digits and other characters pass
        // through unchanged.
        holder.tv_day_value.text = s


        // Only under "ar" are English weekday names, matched in any case through upper-casing,
        // mapped to Arabic names; unknown or null day values fall back to the raw day text, as in
        // every other language.
        if (ShootApplication.language == "ar") {

            when (current.day?.toUpperCase()) {

                "MONDAY" -> holder.tv_day_name.text = "الإثنين"
                "TUESDAY" -> holder.tv_day_name.text = "الثلاثاء"
                "WEDNESDAY" -> holder.tv_day_name.text = "الإربعاء"
                "THURSDAY" -> holder.tv_day_name.text = "الخميس"
                "FRIDAY" -> holder.tv_day_name.text = "الجمعة"
                "SATURDAY" -> holder.tv_day_name.text = "السبت"
                "SUNDAY" -> holder.tv_day_name.text = "الأحد"
                else -> holder.tv_day_name.text = current.day

            }

        } else {
            holder.tv_day_name.text = current.day
        }





        // The selected position (initially 14) is highlighted on bind and stored as the current
        // selection, so a later tap knows what to clear; other positions are shown unselected.
        if (position == selectedPosition) {
            // The two-argument Resources.getColor exists only from API 23 (M), so older versions
            // go through ContextCompat for the same color resource.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.tv_day_name.setTextColor(context.resources.getColor(R.color.colorAquaGreen, null))
                holder.tv_day_value.setTextColor(context.resources.getColor(R.color.colorAquaGreen, null))
            } else {
                holder.tv_day_name.setTextColor(ContextCompat.getColor(context, R.color.colorAquaGreen))
                holder.tv_day_value.setTextColor(ContextCompat.getColor(context, R.color.colorAquaGreen))
            }
            holder.day_cell.setBackgroundResource(R.color.selectedCalendarBackround)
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
            // This recycled cell was the recorded highlighted one but now shows another position,
            // so the shared references are dropped and a later tap does not repaint it.
            if (day_cell_static === holder.day_cell) {
                day_cell_static = null
                tv_day_name_static = null
                tv_day_value_static = null
            }
        }


        // The listener captures current, so a tap reports the day this holder was most recently
        // bound to.
        holder.day_cell.setOnClickListener {


            // While the fragment's scrolling flag is set, a tap changes no selection and sends no
            // request.
            if (!PredictionsFragment.isScrolling) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    tv_day_name_static?.setTextColor(context.resources.getColor(R.color.blueGrey2, null))
                    tv_day_value_static?.setTextColor(context.resources.getColor(R.color.blueGrey2, null))
                } else {
                    tv_day_name_static?.setTextColor(ContextCompat.getColor(context, R.color.blueGrey2))
                    tv_day_value_static?.setTextColor(ContextCompat.getColor(context, R.color.blueGrey2))
                }
                // Unhighlight the previously recorded cell first; the null-safe calls do nothing
                // when no cell is recorded, for example when the selected position is off-screen.
                day_cell_static?.setBackgroundResource(R.color.colorTransparent)


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.tv_day_name.setTextColor(context.resources.getColor(R.color.colorAquaGreen, null))
                    holder.tv_day_value.setTextColor(context.resources.getColor(R.color.colorAquaGreen, null))
                } else {
                    holder.tv_day_name.setTextColor(ContextCompat.getColor(context, R.color.colorAquaGreen))
                    holder.tv_day_value.setTextColor(ContextCompat.getColor(context, R.color.colorAquaGreen))
                }
                holder.day_cell.setBackgroundResource(R.color.selectedCalendarBackround)
                day_cell_static = holder.day_cell
                tv_day_name_static = holder.tv_day_name
                tv_day_value_static = holder.tv_day_value
                selectedPosition = holder.adapterPosition

                // Sends this day's format value with false to todaypredictions; nothing is called
                // when ShootApplication holds no predictions fragment.
                ShootApplication.predictionsFragment?.todaypredictions(current.format, false)

            }


        }


    }



    override fun getItemCount(): Int {
        return listItems.size
    }


    /**
     * As an inner class, each holder keeps a reference to its adapter; the three views are looked
     * up once, when the holder is created.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_day_name: TextView = itemView.findViewById<TextView>(R.id.tv_day_name)
        var tv_day_value: TextView = itemView.findViewById<TextView>(R.id.tv_day_value)
        var day_cell: LinearLayout = itemView.findViewById<LinearLayout>(R.id.day_cell)

    }


    /**
     * Shared by all instances: the three views of the highlighted cell are set on bind or tap and
     * cleared when that cell is rebound as unselected, while ivchecked is only assigned in init.
     */
    companion object {
        var ivchecked: RoundedImageView? = null
        var tv_day_name_static: TextView? = null
        var tv_day_value_static: TextView? = null
        var day_cell_static: LinearLayout? = null

    }

}
