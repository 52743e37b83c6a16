/*
 * A Robolectric test that goes from the main screen into settings, opens each of the four text
 * pages and the contact screen, and checks what they show against the local backend's
 * configuration rows, read with the master key.
 */
package shoot.karizma.com.shoot.activity

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.TestSupport

/** The settings' about, privacy, rules and copyrights pages (AboutAppActivity) and contact (ContactUsActivity). */
@RunWith(RobolectricTestRunner::class)
class AboutAppActivityTest {

    @Test
    fun theFourPagesShowTheConfigurationTextsAndContactWritesToItsEmail() {
        val main = TestSupport.open<MainActivity>(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java))
        // Waits until ShootApplication.terms is filled, so the configuration has arrived before
        // settings or any page is opened.
        TestSupport.waitFor("the configuration") { ShootApplication.terms.takeIf { it.isNotEmpty() } }
        main.findViewById<View>(R.id.ll_settings).performClick()
        val settings = TestSupport.open<SettingsActivity>(TestSupport.nextScreen(main))

        // include expands the four Language pointers, so each field reads as an object holding ar
        // and en texts.
        val config = TestSupport.parse("GET", "classes/Configurations?include=aboutTheApp,privacyPolicy,termsOfUse,copyrights&limit=1")
            .getJSONArray("results").getJSONObject(0)
        // Each triple pairs a settings item with its configuration field and the header string its
        // page must show.
        for ((item, field, header) in listOf(Triple(R.id.tv_about_app, "aboutTheApp", R.string.about_app),
                Triple(R.id.tv_privacy, "privacyPolicy", R.string.privacy), Triple(R.id.tv_rules, "termsOfUse", R.string.rules),
                Triple(R.id.tv_copy_rights, "copyrights", R.string.copy_rights))) {
            settings.findViewById<View>(item).performClick()
            // Every click starts a new AboutAppActivity, so each page is opened fresh from the
            // intent settings started.
            val page = TestSupport.open<AboutAppActivity>(TestSupport.nextScreen(settings))
            assertEquals(page.getString(header), page.findViewById<TextView>(R.id.tv_about_app_header).text.toString())
            // The page must load the field's ar text into the WebView, compared with the data of
            // its last load.
            assertEquals(config.getJSONObject(field).getString("ar"),
                shadowOf(page.findViewById<WebView>(R.id.webPage)).lastLoadData.data)
        }

        settings.findViewById<View>(R.id.tv_concact_us).performClick()
        val contact = TestSupport.open<ContactUsActivity>(TestSupport.nextScreen(settings))
        // A send with empty fields must be refused with the add_subject toast before any mail is
        // prepared.
        contact.findViewById<View>(R.id.tv_send).performClick()
        assertEquals(contact.getString(R.string.add_subject), ShadowToast.getTextOfLatestToast())
        contact.findViewById<EditText>(R.id.et_subject).setText("Live scores")
        contact.findViewById<EditText>(R.id.et_content).setText("The scores are late")
        contact.findViewById<View>(R.id.tv_send).performClick()
        // The screen starts a chooser, and the mail intent itself travels inside it as
        // EXTRA_INTENT.
        val chooser = TestSupport.nextScreen(contact)
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The address is read from a different class, Configuration in the singular, under its
        // contacts object.
        val email = TestSupport.parse("GET", "classes/Configuration?limit=1").getJSONArray("results")
            .getJSONObject(0).getJSONObject("contacts").getString("email")
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals(listOf(email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        assertEquals("Live scores", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("The scores are late", mail.getStringExtra(Intent.EXTRA_TEXT))
    }
}
