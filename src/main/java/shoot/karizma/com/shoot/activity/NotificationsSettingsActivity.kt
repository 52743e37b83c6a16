/*
 * Shows a screen of notification preferences, where each switch mirrors a boolean flag on the
 * current Parse installation. Toggling a switch writes its flag back and saves the installation in
 * the background. The labels share one font loaded from assets, the version label shows the
 * installed version name, and the back row closes the screen. The general switch stores its own
 * flag and forces every topic switch to match it, which fires their listeners too. The base
 * context is wrapped with the app's language before the activity is created.
 */
package shoot.karizma.com.shoot.activity

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import com.parse.ParseInstallation
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.utils.MyContextWrapper

class NotificationsSettingsActivity : AppCompatActivity() {


    /**
     * The switch states are set before any listener is attached, so loading the stored flags
     * writes nothing back. If that order were reversed, every opening of this screen would queue a
     * save for each switch that starts checked. A flag that was never stored reads as false from
     * getBoolean, so such a switch starts off.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notifications_settings)
        // The font is loaded once and the same instance is applied to every label below.
        val typeface = Typeface.createFromAsset(assets, "fonts/stc_regular.ttf")
        val notifSettingsHeader = findViewById(R.id.tv_notif_settings_header) as TextView
        notifSettingsHeader.setTypeface(typeface)
        val notifLabel = findViewById(R.id.tv_notif) as TextView
        notifLabel.setTypeface(typeface)
        val newsLabel = findViewById(R.id.tv_notification_news) as TextView
        newsLabel.setTypeface(typeface)
        val matchesLabel = findViewById(R.id.tv_notif_matches) as TextView
        matchesLabel.setTypeface(typeface)
        val newMatchLabel = findViewById(R.id.tv_notif_new_match) as TextView
        newMatchLabel.setTypeface(typeface)
        val goalsLabel = findViewById(R.id.tv_notif_goals) as TextView
        goalsLabel.setTypeface(typeface)
        val breakingNewsLabel = findViewById(R.id.tv_notif_breaking_news) as TextView
        breakingNewsLabel.setTypeface(typeface)
        val followingLabel = findViewById(R.id.tv_notif_following) as TextView
        followingLabel.setTypeface(typeface)
        val versionLabel = findViewById(R.id.tv_version_settings_notif) as TextView
        versionLabel.setTypeface(typeface)
        // Flags of 0 ask only for basic package info, which is enough to read versionName for the
        // label.
        val versionName = packageManager.getPackageInfo(packageName, 0).versionName
        (findViewById(R.id.tv_version_settings_notif) as TextView).text = "الاصدار : $versionName"
        (findViewById(R.id.ll_back_notif_settings) as LinearLayout).setOnClickListener {
            // Closing the activity returns to whatever screen opened it.
            finish()
        }

        (findViewById(R.id.sw_notif_news) as Switch).isChecked = ParseInstallation.getCurrentInstallation().getBoolean("newspushActivated")
        (findViewById(R.id.sw_notif_matches) as Switch).isChecked = ParseInstallation.getCurrentInstallation().getBoolean("matchpushActivated")
        (findViewById(R.id.sw_notif_new_match) as Switch).isChecked = ParseInstallation.getCurrentInstallation().getBoolean("matchstartpushActivated")
        (findViewById(R.id.sw_notif_goals) as Switch).isChecked = ParseInstallation.getCurrentInstallation().getBoolean("goalspushActivated")
        (findViewById(R.id.sw_notif_breaking_news) as Switch).isChecked = ParseInstallation.getCurrentInstallation().getBoolean("chatpushActivated")
        (findViewById(R.id.sw_notif_following) as Switch).isChecked = ParseInstallation.getCurrentInstallation().getBoolean("predictionpushActivated")
        (findViewById(R.id.sw_notif_general) as Switch).isChecked = ParseInstallation.getCurrentInstallation().getBoolean("pushActivated")

        (findViewById(R.id.sw_notif_news) as Switch).setOnCheckedChangeListener { compoundButton, b ->
            ParseInstallation.getCurrentInstallation().put("newspushActivated",b)
            // The put only changes the local installation object, and saveInBackground persists it
            // without blocking the UI. No callback is passed, so a failed save goes unnoticed
            // here.
            ParseInstallation.getCurrentInstallation().saveInBackground()
        }
        (findViewById(R.id.sw_notif_matches) as Switch).setOnCheckedChangeListener { compoundButton, b ->
            ParseInstallation.getCurrentInstallation().put("matchpushActivated",b)
            ParseInstallation.getCurrentInstallation().saveInBackground()
        }
        (findViewById(R.id.sw_notif_new_match) as Switch).setOnCheckedChangeListener { compoundButton, b ->
            ParseInstallation.getCurrentInstallation().put("matchstartpushActivated",b)
            ParseInstallation.getCurrentInstallation().saveInBackground()
        }
        (findViewById(R.id.sw_notif_goals) as Switch).setOnCheckedChangeListener { compoundButton, b ->
            ParseInstallation.getCurrentInstallation().put("goalspushActivated",b)
            ParseInstallation.getCurrentInstallation().saveInBackground()
        }
        (findViewById(R.id.sw_notif_breaking_news) as Switch).setOnCheckedChangeListener { compoundButton, b ->
            ParseInstallation.getCurrentInstallation().put("chatpushActivated",b)
            ParseInstallation.getCurrentInstallation().saveInBackground()
        }
        (findViewById(R.id.sw_notif_following) as Switch).setOnCheckedChangeListener { compoundButton, b ->
            ParseInstallation.getCurrentInstallation().put("predictionpushActivated",b)
            ParseInstallation.getCurrentInstallation().saveInBackground()
        }

        // The general switch turns every individual notification switch on or off
        (findViewById(R.id.sw_notif_general) as Switch).setOnCheckedChangeListener { compoundButton, b ->
            ParseInstallation.getCurrentInstallation().put("pushActivated",b)

            (findViewById(R.id.sw_notif_following) as Switch).isChecked = b
            (findViewById(R.id.sw_notif_breaking_news) as Switch).isChecked = b
            (findViewById(R.id.sw_notif_goals) as Switch).isChecked = b
            (findViewById(R.id.sw_notif_new_match) as Switch).isChecked = b
            (findViewById(R.id.sw_notif_matches) as Switch).isChecked = b
            (findViewById(R.id.sw_notif_news) as Switch).isChecked = b
            // By this point, each topic switch whose state actually changed has already run its
            // own listener and queued its own save. This happens because setting isChecked fires
            // the listener only on a real change. For example, turning the general switch off
            // while news is on and goals is off writes news false, leaves goals untouched, and
            // then this call saves pushActivated.
            ParseInstallation.getCurrentInstallation().saveInBackground()
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        // The incoming context is wrapped before it reaches the superclass, so resources and
        // layouts in this activity resolve with the language returned by
        // ShootApplication.getLanguage.
        super.attachBaseContext(MyContextWrapper.wrap(newBase, ShootApplication.getLanguage()))
    }
}
