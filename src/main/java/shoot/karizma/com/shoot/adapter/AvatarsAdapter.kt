/*
 * Shows avatar images named by strings and tracks one selected avatar. Binding resolves each name
 * to a drawable and marks the row whose name equals SignUpActivity.avatarname. A click moves the
 * check mark to the tapped row and stores that avatar's bitmap and name in both SignUpActivity and
 * EditProfileActivity. The shared companion field ivchecked is the check view currently shown, so
 * the next click can hide it.
 */
package shoot.karizma.com.shoot.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.makeramen.roundedimageview.RoundedDrawable
import com.makeramen.roundedimageview.RoundedImageView
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.activity.EditProfileActivity
import shoot.karizma.com.shoot.activity.SignUpActivity

class AvatarsAdapter(internal var context: Context, internal var listItems: List<String>) : RecyclerView.Adapter<AvatarsAdapter.MyViewHolder>() {

    companion object {
        /**
         * Shared by every adapter instance and replaced whenever an adapter is constructed.
         */
        var ivchecked: RoundedImageView? = null
    }

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    init {
        // Detached placeholder, so the first click always has a previous selection to hide
        ivchecked = RoundedImageView(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = inflater.inflate(R.layout.avatar_item, parent, false)
        val holder = MyViewHolder(view)
        return holder
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val s = listItems[position]
        // The string is looked up as a drawable resource name in this app's package, so a name "x"
        // maps to R.drawable.x.
        holder.iv_avatar.setImageResource(context.resources.getIdentifier(s, "drawable", context.packageName))
        if (s == SignUpActivity.avatarname) {
            holder.check.visibility = View.VISIBLE
            ivchecked = holder.check
            // Binding the preselected row also records its bitmap, so the screen has one without
            // any click.
            SignUpActivity.bitmap = (holder.iv_avatar.drawable as RoundedDrawable).sourceBitmap
        } else {
            holder.check.visibility = View.GONE
        }
        holder.iv_avatar.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The two branches differ only in hiding the previous check mark before moving it.
                if (ivchecked != null) {
                    ivchecked!!.visibility = View.GONE
                    ivchecked = holder.check
                    holder.check.visibility = View.VISIBLE

                    SignUpActivity.bitmap = (holder.iv_avatar.drawable as RoundedDrawable).sourceBitmap
                    SignUpActivity.avatarname = s

                    // Mirrors the choice into EditProfileActivity, so either screen sees the same
                    // avatar.
                    EditProfileActivity.bitmap = (holder.iv_avatar.drawable as RoundedDrawable).sourceBitmap
                    EditProfileActivity.avatarname = s
                } else {
                    ivchecked = holder.check
                    holder.check.visibility = View.VISIBLE

                    SignUpActivity.bitmap = (holder.iv_avatar.drawable as RoundedDrawable).sourceBitmap
                    SignUpActivity.avatarname = s

                    EditProfileActivity.bitmap = (holder.iv_avatar.drawable as RoundedDrawable).sourceBitmap
                    EditProfileActivity.avatarname = s
                }
            }
        })
    }

    override fun getItemCount(): Int {
        return listItems.size
    }

    /**
     * Caches the avatar view and the check-mark overlay of one item layout.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv_avatar: RoundedImageView = itemView.findViewById<View>(R.id.avatar) as RoundedImageView
        var check: RoundedImageView = itemView.findViewById<View>(R.id.check) as RoundedImageView
    }
}
