/*
 * Shows an upgrade prompt. Its button sends the user to this app's store listing and then closes
 * the screen. It tries the market: scheme first and uses the web store page if no installed app
 * can open that link. The base context is wrapped with the app language, as in the other
 * activities.
 */
package shoot.karizma.com.shoot.activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import kotlinx.android.synthetic.main.activity_upgrade.*

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.utils.MyContextWrapper

 class UpgradeActivity : AppCompatActivity(){


    override fun onCreate(savedInstanceState: Bundle?) {
         super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upgrade)

        var regular = Typeface.createFromAsset(assets,"fonts/stc_regular.ttf")
        txt2.typeface = regular
        txt1.typeface = regular
        tv_validate.typeface = regular


        tv_validate.setOnClickListener{

            val appPackageName =packageName // getPackageName() from Context or Activity object
            try {
                // ActivityNotFoundException is thrown when nothing on the device handles the
                // market: URI, for example when the Play Store app is absent.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
            } catch (anfe: android.content.ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
            }

            // Runs after either startActivity call, so the prompt closes once the store is opened.
            finish()
        }
    }

    override fun attachBaseContext(newBase: Context?) {

        val wrapper = MyContextWrapper.wrap(newBase, ShootApplication.language)
        super.attachBaseContext(wrapper)
    }
}
