/*
 * Shows one player's season statistics as a dimmed popup that fills the screen. The data comes
 * from the companion's seasonStatisticModel, which a caller sets before starting this activity and
 * which onCreate reads only once. onCreate sizes and dims the window, inflates the layout, and
 * gives every label and number view the same asset font. It then copies each field that is present
 * and non-empty into its number view. attachBaseContext applies the app language before any of
 * this runs.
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
import shoot.karizma.com.shoot.model.SeasonStatisticModel
import shoot.karizma.com.shoot.utils.MyContextWrapper

class PlayerCompetitionDetails : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The display's pixel size sets the window size, so on a 1080x1920 screen the popup window
        // is 1080x1920 and covers the whole display.
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)

        val screen_width = dm.widthPixels
        val screen_height = dm.heightPixels
        window.setLayout(screen_width, screen_height)

        // A transparent window background lets the dimmed activity behind show through wherever
        // the layout draws nothing.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val params = window.attributes
        // At 0.7 the content behind is darkened to 70%, but dimAmount only takes effect with
        // FLAG_DIM_BEHIND, which the next line adds.
        params.dimAmount = 0.7f
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        // Inflating the layout must come before any findViewById call below, or those lookups find
        // no views.
        setContentView(R.layout.activity_player_competition_details)

        val stcRegular = Typeface.createFromAsset(assets, "fonts/stc_regular.ttf")
        findViewById<TextView>(R.id.tv_aperances).typeface = stcRegular
        findViewById<TextView>(R.id.tv_aperances_nb).typeface = stcRegular
        findViewById<TextView>(R.id.tv_sub_in).typeface = stcRegular
        findViewById<TextView>(R.id.tv_sub_in_nb).typeface = stcRegular
        findViewById<TextView>(R.id.tv_sub_out).typeface = stcRegular
        findViewById<TextView>(R.id.tv_sub_out_nb).typeface = stcRegular
        findViewById<TextView>(R.id.tv_sub_bench).typeface = stcRegular
        findViewById<TextView>(R.id.tv_sub_bench_nb).typeface = stcRegular
        findViewById<TextView>(R.id.tv_goals).typeface = stcRegular
        findViewById<TextView>(R.id.tv_goals_nb).typeface = stcRegular
        findViewById<TextView>(R.id.tv_assists).typeface = stcRegular
        findViewById<TextView>(R.id.tv_assists_nb).typeface = stcRegular
        findViewById<TextView>(R.id.tv_yellow_cards).typeface = stcRegular
        findViewById<TextView>(R.id.tv_yellow_cards_nb).typeface = stcRegular
        findViewById<TextView>(R.id.tv_red_cards).typeface = stcRegular
        findViewById<TextView>(R.id.tv_red_cards_nb).typeface = stcRegular
        findViewById<TextView>(R.id.tv_red_yellow).typeface = stcRegular
        findViewById<TextView>(R.id.tv_red_yellow_nb).typeface = stcRegular
        findViewById<TextView>(R.id.tv_minutes).typeface = stcRegular
        findViewById<TextView>(R.id.tv_minutes_nb).typeface = stcRegular
        findViewById<TextView>(R.id.tv_shirt).typeface = stcRegular
        findViewById<TextView>(R.id.tv_shirt_nb).typeface = stcRegular

        // Tapping the close icon finishes the activity and returns to whatever screen is below it.
        findViewById<ImageView>(R.id.iv_close_player_popup).setOnClickListener { this.finish() }

        // If no model was set, every number view keeps the text given by the layout.
        seasonStatisticModel?.let {
            it.appearances?.let {
                // A null or empty value is skipped, so goals "" keeps the layout's default text
                // while goals "3" shows 3. The same rule applies to every field below.
                if (it.isNotEmpty())
                    findViewById<TextView>(R.id.tv_aperances_nb).text = it

            }
            it.substitutes_in?.let {
                if (it.isNotEmpty())
                    findViewById<TextView>(R.id.tv_sub_in_nb).text = it
            }
            it.substitutes_out?.let {
                if (it.isNotEmpty())
                    findViewById<TextView>(R.id.tv_sub_out_nb).text = it

            }
            it.subs_on_bench?.let {
                if (it.isNotEmpty())
                    findViewById<TextView>(R.id.tv_sub_bench_nb).text = it

            }
            it.goals?.let {
                if (it.isNotEmpty())
                    findViewById<TextView>(R.id.tv_goals_nb).text = it

            }
            it.assists?.let {
                if (it.isNotEmpty())
                    findViewById<TextView>(R.id.tv_assists_nb).text = it

            }
            it.yellow_cards?.let {
                if (it.isNotEmpty())
                    findViewById<TextView>(R.id.tv_yellow_cards_nb).text = it

            }
            it.red_cards?.let {
                if (it.isNotEmpty())
                    findViewById<TextView>(R.id.tv_red_cards_nb).text = it

            }
            it.yellow_red_cards?.let {
                if (it.isNotEmpty())
                    findViewById<TextView>(R.id.tv_red_yellow_nb).text = it

            }
            it.minutes_played?.let {
                if (it.isNotEmpty())
                    findViewById<TextView>(R.id.tv_minutes_nb).text = it

            }
            it.shirtnumber?.let {
                if (it.isNotEmpty())
                    findViewById<TextView>(R.id.tv_shirt_nb).text = it

            }
        }


    }

    companion object {
        /**
         * Shared static state that outlives this activity. It keeps the last player's statistics
         * until a caller overwrites it, so a launch that doesn't set it shows the previous values.
         */
        var seasonStatisticModel: SeasonStatisticModel? = null
    }

    /**
     * Runs before onCreate, so the layout inflated there uses resources for
     * ShootApplication.language.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(MyContextWrapper.wrap(newBase, ShootApplication.language))

    }
}
