/*
 * Shows one member's start date, end date, role and active status in a full-screen dimmed popup.
 * The data comes from the shared companion field, which the caller sets before starting the
 * activity. onCreate sizes and styles the window, inflates the layout, applies a bundled font to
 * the eight label and value views, then copies in the non-null fields. The close icon finishes the
 * activity.
 */
package shoot.karizma.com.shoot.activity

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.DisplayMetrics
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.model.MemberModel
import shoot.karizma.com.shoot.utils.MyContextWrapper

class PlayerTeamDetailsActivity : AppCompatActivity() {

    companion object {
        /**
         * Static and shared, it keeps its value after the activity finishes, so a later launch
         * shows the previous member unless the caller replaces it; null leaves every value as the
         * layout defines it.
         */
        var memberModel : MemberModel? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)

        val width = dm.widthPixels
        val height = dm.heightPixels

        // Sizing the window to the display's full pixel width and height lets the transparent
        // background and dimming cover the whole screen.
        window.setLayout(width, height)


        val window = window
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val wlp = window.getAttributes()
        wlp.dimAmount = 0.7f
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        setContentView(R.layout.activity_player_team_details)

        val type = Typeface.createFromAsset(assets, "fonts/stc_regular.ttf")
        findViewById<TextView>(R.id.tv_start_date_label).typeface= type
        findViewById<TextView>(R.id.tv_start_date_value).typeface= type
        findViewById<TextView>(R.id.tv_end_date_label).typeface= type
        findViewById<TextView>(R.id.tv_end_date_value).typeface= type
        findViewById<TextView>(R.id.tv_role_label).typeface= type
        findViewById<TextView>(R.id.tv_role_value).typeface= type
        findViewById<TextView>(R.id.tv_active_label).typeface= type
        findViewById<TextView>(R.id.tv_active_value).typeface= type

        // Each field is copied only when non-null, so missing fields keep the layout's text.
        if (memberModel != null) {
            if (memberModel!!.start_date != null) findViewById<TextView>(R.id.tv_start_date_value).text = memberModel!!.start_date
            if (memberModel!!.end_date != null) {
                // Null leaves the view unchanged, while an empty string shows the fixed text
                // below.
                if (memberModel!!.end_date!!.length != 0)
                    findViewById<TextView>(R.id.tv_end_date_value).text = memberModel!!.end_date
                else
                    // an empty end date means the membership is still current
                    findViewById<TextView>(R.id.tv_end_date_value).text = "حاليا"
            }
            if (memberModel!!.role != null) findViewById<TextView>(R.id.tv_role_value).text = memberModel!!.role
            if (memberModel!!.active != null) findViewById<TextView>(R.id.tv_active_value).text = memberModel!!.active
        }



        findViewById<ImageView>(R.id.iv_close_player_popup).setOnClickListener {
            finish()
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        // Wrapping the base context with the language from ShootApplication makes this activity's
        // resources load in that language.
        super.attachBaseContext(MyContextWrapper.wrap(newBase, ShootApplication.getLanguage()));
    }
}
