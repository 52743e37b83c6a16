/*
 * Shows chat category titles as a RecyclerView list, localizes each label and draws it in an asset
 * font, and keeps one label highlighted. Tapping a label asks the shared chat fragment in
 * ShootApplication to switch to that position. It then colors the tapped label colorPrimary, turns
 * the previously highlighted label back to blueGrey2, and records the new one. The highlighted
 * label is kept in a companion field shared by every instance. The per-adapter selectedPosition
 * decides the coloring whenever rows are rebound.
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
import shoot.karizma.com.shoot.model.ChatCategoryModel
import shoot.karizma.com.shoot.utils.UtilsGenerale

class ChatCategoriesAdapter(internal var context: Context, listItems: List<ChatCategoryModel>) : RecyclerView.Adapter<ChatCategoriesAdapter.MyViewHolder>() {

    internal var listItems: List<ChatCategoryModel>

    private val inflater: LayoutInflater

    /**
     * Index of the highlighted row; starting at 0 highlights the first category on its first bind.
     * Only clicks change it.
     */
    private var selectedPosition = 0


    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_cat_name: TextView

        init {
            tv_cat_name = itemView.findViewById(R.id.tv_cat_name) as TextView
        }
    }

    init {
        this.listItems = listItems
        inflater = LayoutInflater.from(this.context)
        ivchecked = RoundedImageView(this.context.applicationContext)
    }


    companion object {
        var ivchecked: RoundedImageView? = null
        // Currently highlighted category label
        var text: TextView? = null
    }

    /**
     * The row is inflated without attaching it to the parent, because RecyclerView attaches it
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatCategoriesAdapter.MyViewHolder {
        val view = inflater.inflate(R.layout.chat_category_item, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        val model = listItems.get(position)
        // The font is loaded from the app assets on every bind.
        val typeface = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")
        holder.tv_cat_name.typeface = typeface

        holder.tv_cat_name.text = UtilsGenerale.getlanguage(model.title)


        // The listener captures this bind's position; rebinding the holder to another row installs
        // a new listener that replaces this one. Clicks do nothing while
        // ShootApplication.chatFragment is null.
        holder.tv_cat_name.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (ShootApplication.chatFragment != null) {
                    if (ShootApplication.language == "ar")
                        ShootApplication.chatFragment!!.SwitchView(position)
                    else
                        ShootApplication.chatFragment!!.SwitchView(position)
                    // API 23 and above use the theme-aware getColor overload; older versions go
                    // through ContextCompat.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        holder.tv_cat_name.setTextColor(context.resources
                                .getColor(R.color.colorPrimary, null))
                    } else {
                        holder.tv_cat_name.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
                    }
                    // The identity check keeps a label highlighted when it is tapped again. For
                    // example, tapping row 2 while row 0 is highlighted colors row 2 primary and
                    // row 0 blueGrey2.
                    if (text != null && text !== holder.tv_cat_name) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            text!!.setTextColor(context.resources
                                    .getColor(R.color.blueGrey2, null))
                        } else {
                            text!!.setTextColor(ContextCompat.getColor(context, R.color.blueGrey2))
                        }
                    }
                    // Remembering the label lets the next click revert it, and selectedPosition
                    // keeps the highlight on this row when it is rebound.
                    text = holder.tv_cat_name
                    selectedPosition = position
                }
            }
        })
        // Binding the selected position highlights it and makes it the selected label, so the first
        // category starts selected. Other positions are reset to the unselected color.
        if (position == selectedPosition) {
            text = holder.tv_cat_name
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.tv_cat_name.setTextColor(context.resources
                        .getColor(R.color.colorPrimary, null))
            } else {
                holder.tv_cat_name.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
            }
        } else {
            // Recycled holders can still carry the highlight color from an earlier row, so every
            // unselected row is reset explicitly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.tv_cat_name.setTextColor(context.resources
                        .getColor(R.color.blueGrey2, null))
            } else {
                holder.tv_cat_name.setTextColor(ContextCompat.getColor(context, R.color.blueGrey2))
            }
        }
    }

    override fun getItemCount(): Int {
        return listItems.size
    }
}
