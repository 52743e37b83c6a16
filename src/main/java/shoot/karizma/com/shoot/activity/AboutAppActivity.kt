package shoot.karizma.com.shoot.activity

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import kotlinx.android.synthetic.main.activity_about_app.*
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.utils.MyContextWrapper

class AboutAppActivity : AppCompatActivity() {

    /**
     * Held in the companion, so the choice outlives each screen and must be set before launch; a
     * value other than 0 to 3 matches no branch below and leaves the header and web view as the
     * layout defines them.
     */
    companion object {
        // Page to show: 0 about, 1 privacy, 2 rules, 3 copyrights
        var typepage: Int = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_app)

        val face = Typeface.createFromAsset(assets, "fonts/stc_regular.ttf")
        tv_about_app_header.typeface = face

        ll_back_aboutapp.setOnClickListener {
            finish()
        }

        when (typepage) {
            0 -> {
                tv_about_app_header.text = resources.getString(R.string.about_app)
                // loadData takes the stored string itself as the page body, as UTF-8 HTML, rather
                // than a URL.
                webPage.loadData(ShootApplication.about, "text/html; charset=utf-8", "utf-8")
            }
            1 -> {
                tv_about_app_header.text = resources.getString(R.string.privacy)
                webPage.loadData(ShootApplication.privacy, "text/html; charset=utf-8", "utf-8")
            }
            2 -> {
                tv_about_app_header.text = resources.getString(R.string.rules)
                webPage.loadData(ShootApplication.terms, "text/html; charset=utf-8", "utf-8")
            }
            3 -> {
                tv_about_app_header.text = resources.getString(R.string.copy_rights)
                webPage.loadData(ShootApplication.copyrights, "text/html; charset=utf-8", "utf-8")
            }
        }
    }

    /**
     * Wraps the base context with the app language before the activity uses it, so the header
     * strings resolve in that language.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(MyContextWrapper.wrap(newBase, ShootApplication.language))
    }
}
