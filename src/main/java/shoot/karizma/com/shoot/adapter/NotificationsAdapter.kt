/*
 * Shows a list of PushModel notifications as RecyclerView rows, each with a title, a formatted
 * time and an icon, and makes each row open a screen chosen by the notification's type.
 * onCreateViewHolder inflates the row and MyViewHolder looks up its four views once.
 * onBindViewHolder clears the reused row and then branches on type: 2 is a match event, 0 and 1
 * are news, and 3 is a chat, a news item or a match. Clicked rows pass their data to the target
 * activity through that activity's static fields, set just before startActivity, not through
 * intent extras. getTitle picks the title language from ShootApplication.language.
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
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.makeramen.roundedimageview.RoundedImageView
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.parse.ParseUser

import de.hdodenhof.circleimageview.CircleImageView

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.activity.ChatActivity
import shoot.karizma.com.shoot.activity.MatchDetailsActivity
import shoot.karizma.com.shoot.activity.NewsDetailActivity
import shoot.karizma.com.shoot.activity.PasswordPopUpActivity
import shoot.karizma.com.shoot.model.FileModel
import shoot.karizma.com.shoot.model.LanguageModel
import shoot.karizma.com.shoot.model.PushModel
import shoot.karizma.com.shoot.utils.UtilDateTime
import shoot.karizma.com.shoot.utils.UtilsGenerale

/**
 * listItems is kept by reference and read by position. context serves for inflating, loading
 * fonts, starting activities and showing toasts.
 */
class NotificationsAdapter(internal var context: Context, internal var listItems: List<PushModel>) : RecyclerView.Adapter<NotificationsAdapter.MyViewHolder>() {
    /**
     * Built once in init from the constructor's context and reused for every row inflated.
     */
    private val inflater: LayoutInflater

    init {
        this.inflater = LayoutInflater.from(this.context)
        // Each adapter constructed replaces the shared ivchecked with a new view on the
        // application context.
        ivchecked = RoundedImageView(this.context.applicationContext)
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself. Passing parent still
     * lets the row's layout params resolve. All rows share one view type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = inflater.inflate(R.layout.notification_item, parent, false)
        val myViewHolder = MyViewHolder(view)
        return myViewHolder
    }

    /**
     * Runs for new and recycled holders alike, so each view state a row depends on has to be set
     * or reset here.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        val current = listItems[position]


        // The font is loaded from assets on every bind and applied to both the title and the time.
        val typeface = Typeface.createFromAsset(
                context.getAssets(), "fonts/stc_regular.ttf")
        holder.tv_notfification_title.setTypeface(typeface)
        holder.tv_notification_time.setTypeface(typeface)


        // The title is filled when an Arabic or English entry exists, whatever the app language.
        // getTitle then picks which language to show.
        if (current.has("title")) {
            // Each cast assumes the "title" entry holds a LanguageModel. Any other type there
            // throws ClassCastException during binding.
            if ((current["title"] as LanguageModel).has("ar") || (current["title"] as LanguageModel).has("en")) {
                holder.tv_notfification_title.setText(getTitle((current["title"] as LanguageModel)))
            }
        }


        // createdAt is null-checked first, and its time is shown through UtilDateTime with this
        // context.
        if (current.createdAt != null) holder.tv_notification_time.text = UtilDateTime.formatTime(context, current.createdAt!!)
        // A recycled view may still have an image load pending from an earlier row. Cancelling it
        // stops that image from landing on this row after the new one is set.
        ImageLoader.getInstance().cancelDisplayTask(holder.iv_notification_image)
        // The image is cleared so branches that set no icon leave the row empty, not showing the
        // previous row's picture.
        holder.iv_notification_image.setImageDrawable(null)
        // The old listener is dropped so rows whose data matches no branch below are not clickable
        // with a previous row's target.
        holder.notif_cell.setOnClickListener(null)
        // A null type, or a type other than 0, 1, 2 or 3, leaves the row with no icon and no click
        // action.
        if (current.type != null) if (current.type == 2) {
            if (current.subType != null) {


                // subType picks the icon. For example, 25 and 30 both show push_goal, and 20, 28
                // and 29 all show push_start_match. An unlisted code such as 31 falls through to
                // buteur_blue, while a null subType leaves the image empty.
                if (current.subType == 20) {
                    holder.iv_notification_image.setImageResource(R.drawable.push_start_match)
                } else if (current.subType == 21) {
                    holder.iv_notification_image.setImageResource(R.drawable.push_end_match)
                } else if (current.subType == 22) {
                    holder.iv_notification_image.setImageResource(R.drawable.push_red_card)
                } else if (current.subType == 23) {
                    holder.iv_notification_image.setImageResource(R.drawable.push_yellow_card)

                } else if (current.subType == 24) {
                    holder.iv_notification_image.setImageResource(R.drawable.push_sub)

                } else if (current.subType == 25) {
                    holder.iv_notification_image.setImageResource(R.drawable.push_goal)

                } else if (current.subType == 30) {
                    holder.iv_notification_image.setImageResource(R.drawable.push_goal)

                } else if (current.subType == 26) {
                    holder.iv_notification_image.setImageResource(R.drawable.push_good_prediction)

                } else if (current.subType == 27) {
                    holder.iv_notification_image.setImageResource(R.drawable.push_missed_penalty)

                } else if (current.subType == 28) {
                    holder.iv_notification_image.setImageResource(R.drawable.push_start_match)


                } else if (current.subType == 29) {
                    holder.iv_notification_image.setImageResource(R.drawable.push_start_match)


                } else {

                    holder.iv_notification_image.setImageResource(R.drawable.buteur_blue)
                }

            }
            // Type 2 rows are clickable whether or not subType is set, and all of them lead to
            // MatchDetailsActivity.
            holder.notif_cell.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {

                    val intent = Intent(context, MatchDetailsActivity::class.java)
                    // notif and matchid are static fields on MatchDetailsActivity. They are
                    // written before startActivity because the intent carries no extras.
                    MatchDetailsActivity.notif = true
                    MatchDetailsActivity.matchid = current.match_id

                    context.startActivity(intent)
                }
            })
        } else if (current.type == 0) {


            // Without a "news" entry, a type 0 row keeps the cleared image and has no click
            // action.
            if (current.has("news")) {


                // If no size is found, s stays empty. With the local options below, an empty uri
                // shows placeholder_teams through showImageForEmptyUri.
                var s = ""

                // Reads only the first thumbnail. Preference is large, then medium, then small.
                // With no thumbnail or none of these, s stays empty.
                if (current.news!!.thumbnail.isNotEmpty() && current.news!!.thumbnail[0].has("large")) {
                    s = current.news!!.thumbnail[0].large
                } else if (current.news!!.thumbnail.isNotEmpty() && current.news!!.thumbnail[0].has("medium")) {
                    s = current.news!!.thumbnail[0].medium
                } else if (current.news!!.thumbnail.isNotEmpty() && current.news!!.thumbnail[0].has("small")) {
                    s = current.news!!.thumbnail[0].small
                }

                // The app-wide options are used when set. Otherwise equivalent options are rebuilt
                // on each bind: memory and disk caching, EXIF orientation, placeholder_teams while
                // loading or on failure or an empty uri, and RGB_565 decoding, which takes 2 bytes
                // per pixel instead of 4 for ARGB_8888.
                if (ShootApplication.options != null) {
                    ImageLoader.getInstance().displayImage(s, holder.iv_notification_image, ShootApplication.options)
                } else {
                    val options = DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .considerExifParams(true)
                            .showImageOnFail(R.drawable.placeholder_teams)
                            .showImageForEmptyUri(R.drawable.placeholder_teams)
                            .showImageOnLoading(R.drawable.placeholder_teams)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .build()
                    ImageLoader.getInstance().displayImage(s, holder.iv_notification_image, options)
                }

                holder.notif_cell.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {

                        val intent = Intent(context, NewsDetailActivity::class.java)
                        // The news model goes through a static field, and notif is set to false
                        // for news opened from this list.
                        NewsDetailActivity.newsModel = current.news!!
                        NewsDetailActivity.notif = false

                        context.startActivity(intent)

                    }
                })


            }

        } else if (current.type == 3) {
            // The checks run in order chat, then news, then match_id, and the first entry present
            // decides both icon and action. A type 3 row with none of them has no icon and no
            // click action.
            if (current.has("chat")) {


                var s = ""

                // Avatars prefer medium, then large, then small, which differs from the
                // large-first order used for news thumbnails.
                if (current.chat!!.avatar.has("medium")) {
                    s = current.chat!!.avatar.medium
                } else if (current.chat!!.avatar.has("large")) {
                    s = current.chat!!.avatar.large
                } else if (current.chat!!.avatar.has("small")) {
                    s = current.chat!!.avatar.small
                }

                if (ShootApplication.options != null) {
                    ImageLoader.getInstance().displayImage(s, holder.iv_notification_image, ShootApplication.options)
                } else {
                    val options = DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .considerExifParams(true)
                            .showImageOnFail(R.drawable.placeholder_teams)
                            .showImageForEmptyUri(R.drawable.placeholder_teams)
                            .showImageOnLoading(R.drawable.placeholder_teams)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .build()
                    ImageLoader.getInstance().displayImage(s, holder.iv_notification_image, options)
                }
                holder.notif_cell.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Public chats open for anyone. Private chats need the user in members,
                        // and applicants and outsiders get a toast instead.
                        if (current.chat!!.isPublic) {
                            // Whether a "password" entry exists, not its value, decides between
                            // the password prompt and opening the chat directly.
                            if (!current.chat!!.has("password")) {

                                val intent = Intent(context, ChatActivity::class.java)
                                ChatActivity.chatModel = current.chat!!
                                context.startActivity(intent)
                            } else {
                                val intent = Intent(context, PasswordPopUpActivity::class.java)
                                PasswordPopUpActivity.chatModel = current.chat!!
                                context.startActivity(intent)

                            }
                        } else {
                            val members = current.chat!!.members
                            // The current user is read when the row is clicked, not when it is
                            // bound, so a user change after binding is reflected.
                            val currentUser = ParseUser.getCurrentUser()
                            if (UtilsGenerale.checkExistUser(members, currentUser.objectId) > -1) {

                                // Private chats open only for users found in members. A
                                // checkExistUser result above -1 counts as found.
                                if (!current.chat!!.has("password")) {

                                    val intent = Intent(context, ChatActivity::class.java)
                                    ChatActivity.chatModel = current.chat!!
                                    context.startActivity(intent)
                                } else {
                                    val intent = Intent(context, PasswordPopUpActivity::class.java)
                                    PasswordPopUpActivity.chatModel = current.chat!!
                                    context.startActivity(intent)

                                }

                            } else {
                                // Only reached for private chats where the user is not a member.
                                // The applicants list then chooses between the waiting message and
                                // the not-a-member message.
                                val applicants = current.chat!!.applicants
                                val currentUser1 = ParseUser.getCurrentUser()
                                if (UtilsGenerale.checkExistUser(applicants, currentUser1.objectId) > -1) {
                                    Toast.makeText(context, R.string.waiting_for_accept, Toast.LENGTH_LONG).show()
                                } else {
                                    Toast.makeText(context, R.string.not_a_member, Toast.LENGTH_LONG).show()
                                }
                            }
                        }

                    }
                })
            } else if (current.has("news")) {


                // News inside a type 3 notification uses the same large-medium-small thumbnail
                // choice and click action as the type 0 and type 1 branches.
                var s = ""

                if (current.news!!.thumbnail.isNotEmpty() && current.news!!.thumbnail[0].has("large")) {
                    s = current.news!!.thumbnail[0].large
                } else if (current.news!!.thumbnail.isNotEmpty() && current.news!!.thumbnail[0].has("medium")) {
                    s = current.news!!.thumbnail[0].medium
                } else if (current.news!!.thumbnail.isNotEmpty() && current.news!!.thumbnail[0].has("small")) {
                    s = current.news!!.thumbnail[0].small
                }

                if (ShootApplication.options != null) {
                    ImageLoader.getInstance().displayImage(s, holder.iv_notification_image, ShootApplication.options)
                } else {
                    val options = DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .considerExifParams(true)
                            .showImageOnFail(R.drawable.placeholder_teams)
                            .showImageForEmptyUri(R.drawable.placeholder_teams)
                            .showImageOnLoading(R.drawable.placeholder_teams)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .build()
                    ImageLoader.getInstance().displayImage(s, holder.iv_notification_image, options)
                }

                holder.notif_cell.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {

                        val intent = Intent(context, NewsDetailActivity::class.java)
                        NewsDetailActivity.newsModel = current.news!!
                        NewsDetailActivity.notif = false

                        context.startActivity(intent)

                    }
                })
            } else if (current.has("match_id")) {


                // Match notifications here use a fixed drawable, so no image load is started.
                holder.iv_notification_image.setImageResource(R.drawable.notif_match_chat)

                holder.notif_cell.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        val intent = Intent(context, MatchDetailsActivity::class.java)
                        MatchDetailsActivity.notif = true
                        MatchDetailsActivity.matchid = current.match_id
                        context.startActivity(intent)
                    }
                })
            }
        } else if (current.type == 1) {
            // Type 1 is handled the same way as type 0: a news thumbnail and a click to
            // NewsDetailActivity. Rows without news stay blank and not clickable.
            if (current.has("news")) {


                var s = ""

                if (current.news!!.thumbnail.isNotEmpty() && current.news!!.thumbnail[0].has("large")) {
                    s = current.news!!.thumbnail[0].large
                } else if (current.news!!.thumbnail.isNotEmpty() && current.news!!.thumbnail[0].has("medium")) {
                    s = current.news!!.thumbnail[0].medium
                } else if (current.news!!.thumbnail.isNotEmpty() && current.news!!.thumbnail[0].has("small")) {
                    s = current.news!!.thumbnail[0].small
                }

                if (ShootApplication.options != null) {
                    ImageLoader.getInstance().displayImage(s, holder.iv_notification_image, ShootApplication.options)
                } else {
                    val options = DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .considerExifParams(true)
                            .showImageOnFail(R.drawable.placeholder_teams)
                            .showImageForEmptyUri(R.drawable.placeholder_teams)
                            .showImageOnLoading(R.drawable.placeholder_teams)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .build()
                    ImageLoader.getInstance().displayImage(s, holder.iv_notification_image, options)
                }

                holder.notif_cell.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {

                        val intent = Intent(context, NewsDetailActivity::class.java)
                        NewsDetailActivity.newsModel = current.news!!
                        NewsDetailActivity.notif = false

                        context.startActivity(intent)

                    }
                })


            }
        }


    }

    override fun getItemCount(): Int {


        // The count reads the stored list directly. After that list changes, the RecyclerView
        // notify methods must be called for rows to match it.
        return listItems.size
    }

    /**
     * The app language is preferred and the other language is the fallback. For example, with
     * language "ar" and only an "en" entry, the English text is returned. Any language other than
     * "ar", such as "fr", prefers English. onBindViewHolder calls this only when at least one of
     * the two keys is present.
     */
    fun getTitle(title: LanguageModel): String {
        if (ShootApplication.language == "ar") {
            return if (title.has("ar")) title.getString("ar")!! else title.getString("en")!!
        } else {
            return if (title.has("en")) title.getString("en")!! else title.getString("ar")!!
        }
    }

    /**
     * The four views are looked up once per inflated row and reused each time the holder is bound
     * again.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv_notification_image: CircleImageView
        var tv_notification_time: TextView
        var tv_notfification_title: TextView
        var notif_cell: LinearLayout

        init {

            // Each cast must match the view type in notification_item. A mismatch throws
            // ClassCastException when the holder is created.
            iv_notification_image = itemView.findViewById<View>(R.id.iv_notification_image) as CircleImageView
            tv_notification_time = itemView.findViewById<View>(R.id.tv_notification_time) as TextView
            tv_notfification_title = itemView.findViewById<View>(R.id.tv_notfification_title) as TextView
            notif_cell = itemView.findViewById<View>(R.id.notif_cell) as LinearLayout

        }
    }

    companion object {
        /**
         * Kept in the companion object, so every adapter instance shares one value. This class
         * only assigns it, in init.
         */
        var ivchecked: RoundedImageView? = null
    }

}
