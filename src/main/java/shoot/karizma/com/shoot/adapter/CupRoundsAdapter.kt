/*
 * Lists cup rounds as tappable text rows, showing the selected row in the primary colour and the
 * others in blueGrey2. A tap asks the cup standings fragment held by ShootApplication to switch to
 * that round and colours the tapped row. It then resets the row remembered in the companion field
 * text to the default colour and records the new selection. Binding the selected position also
 * stores that holder's view in text, so the remembered view follows whichever holder last showed
 * the selection.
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
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.model.RoundsModel

class CupRoundsAdapter(internal var context: Context, internal var listItems: List<RoundsModel>) : RecyclerView.Adapter<CupRoundsAdapter.MyViewHolder>() {
    private val inflater: LayoutInflater
    /**
     * This starts at 0, so the first round is highlighted before any tap.
     */
    var selectedPosition = 0

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_cat_name: TextView

        init {
            tv_cat_name = itemView.findViewById(R.id.tv_cat_name) as TextView
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = inflater.inflate(R.layout.chat_category_item, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val model = listItems[position]

        // Rows with a null name are skipped entirely, with no text, colour or listener set, so a
        // recycled holder keeps what it showed before.
        if (model.name != null) {
            val typeface = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")
            holder.tv_cat_name.setTypeface(typeface)
            holder.tv_cat_name.text = model.name



            holder.tv_cat_name.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {


                    // With ?., the switch is skipped when no cup standings fragment has been
                    // created yet, but the highlight still moves.
                    ShootApplication.competitionCupStandingsFragment?.SwitchView(position)

                    // getColor(int, Theme) exists only from API 23; older devices resolve the same
                    // colour through ContextCompat.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        holder.tv_cat_name.setTextColor(context.resources.getColor(R.color.colorPrimary, null))
                    } else {
                        holder.tv_cat_name.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
                    }

                    // reset the previously selected round to the default color
                    if (text != null)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            text!!.setTextColor(context.resources.getColor(R.color.blueGrey2, null))
                        } else {
                            text!!.setTextColor(ContextCompat.getColor(context, R.color.blueGrey2))
                        }
                    // Only the one remembered view is reset; other rows get their colour again
                    // when they are rebound.
                    text = holder.tv_cat_name
                    selectedPosition = position
                }

            })

            // Binding the selected position marks it as the selected round; other rows get the default colour.
            if (position == selectedPosition) {
                text = holder.tv_cat_name
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.tv_cat_name.setTextColor(context.resources.getColor(R.color.colorPrimary, null))
                } else {
                    holder.tv_cat_name.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
                }

            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.tv_cat_name.setTextColor(context.resources.getColor(R.color.blueGrey2, null))
                } else {
                    holder.tv_cat_name.setTextColor(ContextCompat.getColor(context, R.color.blueGrey2))
                }
            }

        }


    }

    override fun getItemCount(): Int {
        return listItems.size
    }

    companion object {
        var ivchecked: RoundedImageView? = null
        /**
         * text is shared by every CupRoundsAdapter instance, so it can still point at a view from
         * an earlier adapter's list.
         */
        var text: TextView? = null
    }

    init {
        ivchecked = RoundedImageView(context.applicationContext)
        inflater = LayoutInflater.from(context)

    }
}
