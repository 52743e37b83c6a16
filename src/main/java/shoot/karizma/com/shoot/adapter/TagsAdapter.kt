/*
 * Shows each TagsModel as a single text row with "#" appended to its text. Tapping a row stores
 * that model in TagNewsActivity's static tagsModel and then starts that activity, which can read
 * the tag from there.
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
import shoot.karizma.com.shoot.activity.TagNewsActivity
import shoot.karizma.com.shoot.model.TagsModel

class TagsAdapter(
    internal var context: Context,
    internal var listItems: List<TagsModel>
) : RecyclerView.Adapter<TagsAdapter.MyViewHolder>() {
    private val inflater: LayoutInflater
    init {
        inflater = LayoutInflater.from(context)
        // Sets this class's own companion ivchecked, which is separate from SubsTextAdapter's,
        // each time an adapter is built.
        ivchecked= RoundedImageView(context.applicationContext)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = inflater.inflate(R.layout.tag_text_item, parent, false)

        val viewHolder = MyViewHolder(view)
        return viewHolder
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        var current = listItems[position]
            val custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/stc_regular.ttf")
            holder!!.tv_tag_txt.typeface = custom_font
        // The marker goes after the text, so a tag "goal" is shown as "goal#".
        holder.tv_tag_txt.text=current.text+"#"
        holder.tv_tag_txt.setOnClickListener {
            var intent = Intent(context, TagNewsActivity::class.java)
            // The static field is written before the activity starts so the new screen can read
            // it. Each later tap overwrites it.
            TagNewsActivity.tagsModel=current
            context!!.startActivity(intent)

        }

    }

    override fun getItemCount(): Int {
        return listItems.size
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_tag_txt: TextView

        init {
            tv_tag_txt = itemView.findViewById(R.id.tv_tag_txt) as TextView
        }
    }


    companion object {


        var ivchecked: RoundedImageView? = null
    }
}
