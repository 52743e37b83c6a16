/*
 * Shows notifications in a paged view under four text tabs, each tab tied to one pager index from
 * 0 to 3. onCreate sets the tabs' font, attaches the pager adapter and wires each tab to
 * SwitchView. SwitchView moves the pager to the chosen page and then recolors all four tabs so
 * only the chosen one uses the primary color. attachBaseContext runs before onCreate and wraps the
 * context with the app's language setting.
 */
package shoot.karizma.com.shoot.activity

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import kotlinx.android.synthetic.main.activity_notifications.*
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.adapter.NotificationsPagerAdapter
import shoot.karizma.com.shoot.utils.MyContextWrapper

class NotificationsActivity : AppCompatActivity() {

    /**
     * Set to the activity itself in onCreate; SwitchView checks it for null before recoloring and
     * passes it to ContextCompat on older devices.
     */
    var mContext:Context? = null
    var prefs: SharedPreferences? = null
    var editor: SharedPreferences.Editor? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notifications)
        mContext = this

        // The font is loaded from the app's assets each time onCreate runs and is applied to the
        // header and all four tabs.
        val font: Typeface = Typeface.createFromAsset(assets, "fonts/stc_regular.ttf")

        tv_notifications_header.setTypeface(font)
        tv_notifications_news.setTypeface(font)
        tv_notifications_video.setTypeface(font)
        tv_notifications_result.setTypeface(font)
        tv_notifications_reactions.setTypeface(font)

        vp_notifications_page.adapter = NotificationsPagerAdapter(supportFragmentManager)
        // Keeps pages within four positions of the current one alive, which covers every index
        // from 0 to 3 that the tabs can select, so jumping between tabs does not rebuild the other
        // pages.
        vp_notifications_page.offscreenPageLimit = 4

        // finish() closes this screen and returns to the one below it in the back stack.
        ll_back_notifications.setOnClickListener{
            finish()
        }

        // The indices passed here (news 0, video 1, result 2, reactions 3) must match the page
        // order in NotificationsPagerAdapter and the branches in SwitchView.
        tv_notifications_news.setOnClickListener{
            SwitchView(0)
        }

        tv_notifications_video.setOnClickListener{
            SwitchView(1)
        }

        tv_notifications_result.setOnClickListener{
            SwitchView(2)
        }

        tv_notifications_reactions.setOnClickListener{
            SwitchView(3)
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        // The base context goes through MyContextWrapper.wrap with ShootApplication.language
        // before any of the activity's resources are looked up.
        super.attachBaseContext(MyContextWrapper.wrap(newBase, ShootApplication.language))
    }

    // Shows the given page and highlights the matching tab
    fun SwitchView(pos: Int)
    {
        // The true flag makes the pager animate to the page. This runs before the null check, so
        // the page changes even when the tabs are not recolored.
        vp_notifications_page.setCurrentItem(pos, true)

        if(mContext == null) return

        // Each branch gives colorPrimary to the selected tab and blueGrey2 to the other three; for
        // example, SwitchView(2) highlights the result tab only. Any position outside 0 to 3
        // matches no branch and leaves the colors unchanged.
        when(pos){
            0 -> {
                // Resources.getColor with a Theme argument exists only from API 23 (M); a null
                // theme resolves the color without theme attributes.
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
                {
                    tv_notifications_news.setTextColor(resources.getColor(R.color.colorPrimary, null))
                    tv_notifications_video.setTextColor(resources.getColor(R.color.blueGrey2, null))
                    tv_notifications_result.setTextColor(resources.getColor(R.color.blueGrey2, null))
                    tv_notifications_reactions.setTextColor(resources.getColor(R.color.blueGrey2, null))
                }
                else {
                    tv_notifications_news.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorPrimary))
                    tv_notifications_video.setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                    tv_notifications_result.setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                    tv_notifications_reactions.setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                }
            }
            // The video tab is highlighted, and the same two-path API check applies.
            1 -> {
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
                {
                    tv_notifications_news.setTextColor(resources.getColor(R.color.blueGrey2, null))
                    tv_notifications_video.setTextColor(resources.getColor(R.color.colorPrimary, null))
                    tv_notifications_result.setTextColor(resources.getColor(R.color.blueGrey2, null))
                    tv_notifications_reactions.setTextColor(resources.getColor(R.color.blueGrey2, null))
                }
                else {
                    tv_notifications_news.setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                    tv_notifications_video.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorPrimary))
                    tv_notifications_result.setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                    tv_notifications_reactions.setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                }
            }
            // The result tab is highlighted, and the same two-path API check applies.
            2 -> {
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
                {
                    tv_notifications_news.setTextColor(resources.getColor(R.color.blueGrey2, null))
                    tv_notifications_video.setTextColor(resources.getColor(R.color.blueGrey2, null))
                    tv_notifications_result.setTextColor(resources.getColor(R.color.colorPrimary, null))
                    tv_notifications_reactions.setTextColor(resources.getColor(R.color.blueGrey2, null))
                }
                else {
                    tv_notifications_news.setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                    tv_notifications_video.setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                    tv_notifications_result.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorPrimary))
                    tv_notifications_reactions.setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                }
            }
            // The reactions tab is highlighted, and the same two-path API check applies.
            3 -> {
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
                {
                    tv_notifications_news.setTextColor(resources.getColor(R.color.blueGrey2, null))
                    tv_notifications_video.setTextColor(resources.getColor(R.color.blueGrey2, null))
                    tv_notifications_result.setTextColor(resources.getColor(R.color.blueGrey2, null))
                    tv_notifications_reactions.setTextColor(resources.getColor(R.color.colorPrimary, null))
                }
                else {
                    tv_notifications_news.setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                    tv_notifications_video.setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                    tv_notifications_result.setTextColor(ContextCompat.getColor(mContext!!, R.color.blueGrey2))
                    tv_notifications_reactions.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorPrimary))
                }
            }
        }
    }
}
