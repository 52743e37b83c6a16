/*
 * Binds a list of ChatModel rows into RecyclerView cells that show each chat's name, subtitle,
 * member count, avatar, lock icon and join state, with an ad banner slot in every fourth bound
 * cell. onCreateViewHolder inflates chat_item and MyViewHolder looks up its views once;
 * onBindViewHolder fills everything and installs click listeners, while the payload overload
 * refreshes only the member count and join state. Membership is decided by checking the current
 * ParseUser's objectId against the chat's members and then its applicants. Tapping a cell opens
 * ChatActivity, PasswordPopUpActivity or NotMemberPopUpActivity, handing over the chat through
 * that activity's static chatModel field.
 */
package shoot.karizma.com.shoot.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.makeramen.roundedimageview.RoundedImageView
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.parse.GetCallback
import com.parse.ParseUser

import de.hdodenhof.circleimageview.CircleImageView

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.activity.ChatActivity
import shoot.karizma.com.shoot.activity.NotMemberPopUpActivity
import shoot.karizma.com.shoot.activity.PasswordPopUpActivity
import shoot.karizma.com.shoot.model.ChatModel
import shoot.karizma.com.shoot.model.UserModel
import shoot.karizma.com.shoot.utils.UtilsGenerale

/**
 * Holds the caller's list as given; getItemCount and both bind methods index into it, so positions
 * must match what the adapter was last notified about.
 */
class ChatAdapter internal constructor(internal var context: Context, internal var listItems: List<ChatModel>) : RecyclerView.Adapter<ChatAdapter.MyViewHolder>() {
    private val inflater: LayoutInflater
    /**
     * Counts binds, not positions, and lives as long as the adapter: starting from 0, binds one to
     * three raise it to 3 and the fourth bind finds 3, fills the banner slot and resets it, so the
     * banner follows the order of binding as the user scrolls.
     */
    var adscounter: Int = 0


    init {
        // The shared ivchecked is replaced each time an adapter is constructed; it is built on
        // the application context.
        ivchecked = RoundedImageView(this.context.applicationContext)
        this.inflater = LayoutInflater.from(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = inflater.inflate(R.layout.chat_item, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        val current = listItems[position]

        // Recycled holders may still carry a banner from an earlier bind, so the slot is always
        // cleared and hidden before the counter decides whether this bind gets one.
        holder.ad_google_chat.removeAllViews()
        holder.ad_google_chat.visibility = View.GONE

        if (adscounter == 3) {

//// ----------------------- AD MOB----------------------------------

            if (ShootApplication.adsActive) {

                // A banner is built only for the "admob" type with a non-empty unit id; otherwise
                // the slot stays empty and hidden.
                if (ShootApplication.adType.equals("admob") && ShootApplication.unitId.length != 0) {
                    val mAdView = AdView(context)
                    mAdView.adUnitId = ShootApplication.unitId
                    val adRequest = AdRequest.Builder().addTestDevice("875528305E9D703D43C6F011E1E72916").build()
                    mAdView.adSize = AdSize.BANNER
                    mAdView.loadAd(adRequest)
                    val rel_Params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
                    // A new AdView is created and attached on every fourth bind; the old one is
                    // dropped by removeAllViews above when the holder is bound again.
                    mAdView.resume()
                    holder.ad_google_chat.addView(mAdView, rel_Params)
                    holder.ad_google_chat.visibility = View.VISIBLE
                }
            }


            adscounter = 0
        } else {
            adscounter++
        }

        // The typeface is loaded from the asset on every bind, and all four text views share it.
        val type = Typeface.createFromAsset(context.assets, "fonts/stc_regular.ttf")

        holder.tv_chat_name.typeface = type
        holder.tv_chat_subname.typeface = type
        holder.tv_waiting.typeface = type
        holder.tv_nb_members.typeface = type

        holder.tv_chat_name.text = UtilsGenerale.getlanguage(current.name)
        holder.tv_chat_subname.text = UtilsGenerale.getlanguage(current.subName)
        // If the chat has no members field, tv_nb_members keeps whatever text the recycled holder
        // last showed.
        if (current.has("members")) {
            holder.tv_nb_members.text = "" + current.members.size.toString() + context.resources.getString(R.string.members)
        }

        // Avatar size preference is medium, then large, then small; if none is present url_avatar
        // keeps its initial value.
        var url_avatar = ""

        if (current.avatar.has("medium")) {
            url_avatar = current.avatar.medium
        } else {
            if (current.avatar.has("large")) {
                url_avatar = current.avatar.large
            } else {
                if (current.avatar.has("small")) {
                    url_avatar = current.avatar.small
                }
            }

        }

        // Application-wide display options are used when set; otherwise per-bind options cache in
        // memory and on disk and show placeholder_teams while loading, on failure and for an empty
        // URI.
        if (ShootApplication.options != null) {
            ImageLoader.getInstance().displayImage(url_avatar, holder.iv_avatar_chat, ShootApplication.options)
        } else {
            val options = DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true)
                    .showImageOnFail(R.drawable.placeholder_teams)
                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                    .showImageOnLoading(R.drawable.placeholder_teams)
                    .bitmapConfig(Bitmap.Config.RGB_565).build()

            ImageLoader.getInstance().displayImage(url_avatar, holder.iv_avatar_chat, options)
        }

        // Only signed-in users get join and waiting state; for a signed-out user only the lock
        // icon is set, and the join and waiting views keep their recycled visibility.
        if (ParseUser.getCurrentUser() != null) {

            // Public chats never show the join button or waiting label, and their lock icon is not
            // set here.
            if (current.isPublic) {
                holder.iv_join_chat.visibility = View.GONE
                holder.tv_waiting.visibility = View.GONE
            } else {

                if (current.has("password")) {
                    holder.iv_lock_chat.setImageResource(R.drawable.lock)
                } else {
                    holder.iv_lock_chat.setImageResource(R.drawable.unlock)
                }

                var members: List<UserModel> = current.members
                // A result above -1 is treated as found; a member needs neither the join button
                // nor the waiting label.
                if (UtilsGenerale.checkExistUser(members, ParseUser.getCurrentUser().objectId) > -1) {
                    holder.iv_join_chat.visibility = View.GONE
                    holder.tv_waiting.visibility = View.GONE
                } else {
                    //pas menbre
                    if (current.applicants.size > 0) {
                        members = current.applicants

                        if (UtilsGenerale.checkExistUser(members, ParseUser.getCurrentUser().objectId) > -1) {
                            holder.iv_join_chat.visibility = View.GONE
                            holder.tv_waiting.visibility = View.VISIBLE
                        } else {
                            holder.iv_join_chat.visibility = View.VISIBLE
                            holder.tv_waiting.visibility = View.GONE
                        }
                    } else {
                        holder.iv_join_chat.visibility = View.VISIBLE
                        holder.tv_waiting.visibility = View.GONE
                    }
                }
            }

        } else {

            if (current.has("password")) {
                holder.iv_lock_chat.setImageResource(R.drawable.lock)
            } else {
                holder.iv_lock_chat.setImageResource(R.drawable.unlock)
            }

        }


        // The listener captures this bind's ChatModel, so it is replaced on every bind and a tap
        // always acts on the row currently shown.
        holder.iv_join_chat.setOnClickListener {
            if (ParseUser.getCurrentUser() != null) {
                // Add the current user to the chat's applicants once the chat is fetched
                current.fetchInBackground(GetCallback<ChatModel> { chat, e ->
                    if (e == null) {
                        // addUnique keeps the user from being added twice if the join button is
                        // tapped again; failures in the fetch are ignored and nothing is shown to
                        // the user.
                        chat.addUnique("applicants", ParseUser.getCurrentUser())
                        chat.saveInBackground()
                    }
                })
            } else {
                Toast.makeText(context, R.string.please_login, Toast.LENGTH_LONG).show()
            }

        }

        // Routing on tap: a public chat opens directly, or through the password popup when it has
        // a password; a private chat needs a signed-in member, while an applicant only gets a
        // waiting toast and any other user gets the not-member popup.
        holder.ll_chat_cell.setOnClickListener {
            if (current.isPublic) {
                if (!current.has("password")) {
                    val intent = Intent(context, ChatActivity::class.java)
                    // The target activity reads the chat from this static field, so it must be set
                    // before startActivity.
                    ChatActivity.chatModel = current
                    context.startActivity(intent)
                } else {
                    val intent = Intent(context, PasswordPopUpActivity::class.java)
                    PasswordPopUpActivity.chatModel = current
                    context.startActivity(intent)
                }

            } else {
                if (ParseUser.getCurrentUser() != null) {
                    if (UtilsGenerale.checkExistUser(current.members, ParseUser.getCurrentUser().objectId) > -1) {
                        if (!current.has("password")) {
                            val intent = Intent(context, ChatActivity::class.java)
                            ChatActivity.chatModel = current
                            context.startActivity(intent)
                        } else {
                            val intent = Intent(context, PasswordPopUpActivity::class.java)
                            PasswordPopUpActivity.chatModel = current
                            context.startActivity(intent)
                        }

                    } else {

                        if (UtilsGenerale.checkExistUser(current.applicants, ParseUser.getCurrentUser().objectId) > -1) {
                            Toast.makeText(context, R.string.waiting_for_accept, Toast.LENGTH_LONG).show()
                        } else {
                            val intent = Intent(context, NotMemberPopUpActivity::class.java)
                            NotMemberPopUpActivity.chatModel = current
                            context.startActivity(intent)
                        }
                    }
                } else {
                    Toast.makeText(context, R.string.please_login, Toast.LENGTH_LONG).show()
                }

            }
        }


    }

    /**
     * Partial bind used when an item change carries a payload; only an Int as the first payload is
     * handled, and other payload types leave the cell unchanged.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int, payloads: List<Any>) {
        val model = listItems[position]

        if (!payloads.isEmpty()) {

            if (payloads[0] is Int) {
                // Unlike the full bind, this reads members without checking that the field exists.
                holder.tv_nb_members.text = "" + model.members.size.toString() + context.resources.getString(R.string.members)

                // Same member, then applicant check as the full bind; signed-out users see no
                // change here.
                if (ParseUser.getCurrentUser() != null) {
                    if (UtilsGenerale.checkExistUser(model.members, ParseUser.getCurrentUser().objectId) > -1) {
                        holder.iv_join_chat.visibility = View.GONE
                        holder.tv_waiting.visibility = View.GONE
                    } else {
                        if (model.applicants.size > 0) {
                            if (UtilsGenerale.checkExistUser(model.applicants, ParseUser.getCurrentUser().objectId) > -1) {
                                holder.iv_join_chat.visibility = View.GONE
                                holder.tv_waiting.visibility = View.VISIBLE
                            } else {
                                holder.iv_join_chat.visibility = View.VISIBLE
                                holder.tv_waiting.visibility = View.GONE
                            }
                        } else {
                            holder.iv_join_chat.visibility = View.VISIBLE
                            holder.tv_waiting.visibility = View.GONE
                        }

                    }
                }


            }
        } else {
            // With no payload the base implementation forwards to the full onBindViewHolder above.
            super.onBindViewHolder(holder, position, payloads)
        }

    }

    override fun getItemCount(): Int {
        return this.listItems.size
    }

    /**
     * Looks each view up once when the holder is created; a layout missing one of these ids, or
     * holding a different view type, fails in the casts below.
     */
    inner class MyViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_nb_members: TextView
        var tv_waiting: TextView
        var tv_chat_name: TextView
        var tv_chat_subname: TextView
        var iv_join_chat: ImageView
        var iv_avatar_chat: CircleImageView
        var iv_lock_chat: CircleImageView
        var ll_chat_cell: LinearLayout
        var ad_google_chat: RelativeLayout

        init {
            tv_nb_members = itemView.findViewById<View>(R.id.tv_nb_members) as TextView
            tv_waiting = itemView.findViewById<View>(R.id.tv_waiting) as TextView
            tv_chat_name = itemView.findViewById<View>(R.id.tv_chat_name) as TextView
            tv_chat_subname = itemView.findViewById<View>(R.id.tv_chat_subname) as TextView
            iv_join_chat = itemView.findViewById<View>(R.id.iv_join_chat) as ImageView
            iv_avatar_chat = itemView.findViewById<View>(R.id.iv_avatar_chat) as CircleImageView
            iv_lock_chat = itemView.findViewById<View>(R.id.iv_lock_chat) as CircleImageView
            ll_chat_cell = itemView.findViewById<View>(R.id.ll_chat_cell) as LinearLayout
            ad_google_chat = itemView.findViewById<View>(R.id.ad_google_chat) as RelativeLayout
        }
    }

    companion object {
        /**
         * Companion field, so one value is shared by every ChatAdapter instance and overwritten by
         * each constructor.
         */
        var ivchecked: RoundedImageView? = null
    }

}
