/*
 * Contact form that styles its views with one bundled font and checks that subject and body are
 * filled. It then fetches the "Configuration" rows from Parse and hands the first row's contact
 * e-mail, with the typed subject and body, to an ACTION_SEND chooser. A loader dialog covers the
 * query. Any failure, from the query or while building the intent, ends in an error toast.
 */
package shoot.karizma.com.shoot.activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.parse.ParseObject
import com.parse.ParseQuery
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.model.LoaderDialog
import shoot.karizma.com.shoot.utils.MyContextWrapper

class ContactUsActivity : AppCompatActivity() {

    val TAG = "ContactUsActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_us)
        // The Typeface is created once from assets and shared by all six views, instead of being
        // loaded per view.
        val stcregular = Typeface.createFromAsset(assets,"fonts/stc_regular.ttf")
        val tv_contact_us = findViewById(R.id.tv_contact_us) as TextView
        tv_contact_us.typeface = stcregular
        val tv_contact_1 = findViewById(R.id.tv_contact_1) as TextView
        tv_contact_1.typeface = stcregular
        val tv_contact_2 = findViewById(R.id.tv_contact_2) as TextView
        tv_contact_2.typeface = stcregular
        val et_subject = findViewById(R.id.et_subject) as EditText
        et_subject.typeface = stcregular
        val et_content = findViewById(R.id.et_content) as EditText
        et_content.typeface = stcregular
        val tv_send = findViewById(R.id.tv_send) as TextView
        tv_send.typeface = stcregular
        val ll_back_contact_us = findViewById(R.id.ll_back_contact_us) as LinearLayout
        ll_back_contact_us.setOnClickListener {
            finish()
        }


        // This is the same tv_send view styled above, looked up again to attach the send action.
        val button = findViewById(R.id.tv_send) as TextView
        button.setOnClickListener {

            val et_subject = findViewById(R.id.et_subject) as EditText
            // Validation stops at the first empty field: with both fields empty, only the subject
            // toast appears and no query starts.
            if(et_subject.text.length==0){
                Toast.makeText(this@ContactUsActivity,R.string.add_subject,Toast.LENGTH_SHORT).show()
            }else{
                val et_content = findViewById(R.id.et_content) as EditText
                if(et_content.text.length==0){
                    Toast.makeText(this@ContactUsActivity,R.string.add_notes,Toast.LENGTH_SHORT).show()
                }else{

                    // The dialog is shown before the query starts and is dismissed as soon as the
                    // callback runs, whatever the outcome.
                    val loaderDialog = LoaderDialog(this@ContactUsActivity)
                    loaderDialog.show()
                    // The support e-mail address is read from the "Configuration" class on the server
                    val query = ParseQuery.getQuery<ParseObject>("Configuration")
                    query.findInBackground { objects, e ->
                        loaderDialog.dismiss()
                        if (e == null) {
                            try {

                                val i = Intent(Intent.ACTION_SEND)
                                i.type = "text/plain"
                                // Only the first row is used. An empty result makes objects[0]
                                // throw, and a missing "contacts" object fails the !! check; both
                                // land in the catch below and show the error toast.
                                val contacts = objects[0].getJSONObject("contacts")
                                i.putExtra(Intent.EXTRA_EMAIL, arrayOf(contacts!!.getString("email")))
                                // The fields are read again when the callback runs, so any text
                                // edited while the query was pending is what gets sent.
                                val et_subject = findViewById(R.id.et_subject) as EditText
                                i.putExtra(Intent.EXTRA_SUBJECT, et_subject.text.toString())
                                val et_content = findViewById(R.id.et_content) as EditText
                                i.putExtra(Intent.EXTRA_TEXT,  et_content.text.toString())
                                // The chooser lets the user pick a mail app; the address is passed
                                // as a one-element array because EXTRA_EMAIL expects String[].
                                startActivity(Intent.createChooser(i, "Send mail..."))
                            }catch (ex:Exception){
                                Log.e(TAG,ex.message)
                                Toast.makeText(this@ContactUsActivity,getString(R.string.error),Toast.LENGTH_SHORT).show()
                                loaderDialog.dismiss()
                            }

                        } else {
                            // A query error shows the same generic toast and sends nothing.
                            Toast.makeText(this@ContactUsActivity,getString(R.string.error),Toast.LENGTH_SHORT).show()

                        }
                    }

                }
            }

        }
    }
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(MyContextWrapper.wrap(newBase, ShootApplication.language))
    }
}
