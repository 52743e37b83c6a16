/*
 * Shows a blocked user a fixed message whose only action is signing out; the back key is ignored,
 * so this screen cannot be left through it. The sign-out label is wired only when a ParseUser is
 * logged in. Its confirm dialog clears the installation's userId, saves it in the background, logs
 * out, and only after a logout without error opens AccessActivity and finishes.
 */
package shoot.karizma.com.shoot.activity

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.TextView

import com.parse.LogOutCallback
import com.parse.ParseException
import com.parse.ParseInstallation
import com.parse.ParseUser
import com.parse.SaveCallback

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.utils.MyContextWrapper

class BlockedUserActivity : AppCompatActivity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blocked_user)

        val fontPath = "fonts/stc_regular.ttf"
        var typeface = Typeface.createFromAsset(getAssets(), fontPath)

        val tvSignOut= findViewById<View>(R.id.tv_sign_out_block) as TextView
        tvSignOut.setTypeface(typeface)

        val tvSorryEdit= findViewById<View>(R.id.tv_sorry_block) as TextView
        tvSorryEdit.setTypeface(typeface)
        val tvBlockedEdit= findViewById<View>(R.id.tv_blocked_block) as TextView
        tvBlockedEdit.setTypeface(typeface)

        // With no current user the label is neither made visible nor given a listener here, so its
        // layout defaults apply.
        if (ParseUser.getCurrentUser() != null) {
            findViewById<TextView>(R.id.tv_sign_out_block).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_sign_out_block).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    logoutConfirmation()
                }
            })
        }

    }
    /**
     * Builds and shows a confirm/cancel dialog; the confirm path chains asynchronous Parse
     * callbacks, so navigation happens later on their completion, not inside onClick.
     */
    fun logoutConfirmation() {

        val builder = AlertDialog.Builder(this)
        builder.setMessage(resources.getString(R.string.logout_confirm_message))

        val yes = resources.getString(R.string.confirm)
        val no = resources.getString(R.string.cancel)

        builder.setPositiveButton(yes, object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, i: Int) {


                // Clearing userId before logout unlinks this device's installation from the user;
                // logout then runs inside the save callback whatever the save's error was.
                if(ParseInstallation.getCurrentInstallation()!=null) {
                    ParseInstallation.getCurrentInstallation().put("userId", "")
                    ParseInstallation.getCurrentInstallation().saveInBackground(object : SaveCallback {
                        override fun done(e: ParseException?) {
                            ParseUser.logOutInBackground(object : LogOutCallback {
                                override fun done(e: ParseException?) {
                                    // On a logout error nothing happens: the dialog is already
                                    // closed and the user stays on this screen.
                                    if (e == null) {
                                        val i = Intent(this@BlockedUserActivity, AccessActivity::class.java)
                                        startActivity(i)
                                        finish()
                                    }
                                }

                            })

                        }

                    })

                }else{
                    // With no installation object there is nothing to unlink, so logout runs
                    // directly.
                    ParseUser.logOutInBackground(object : LogOutCallback {
                        override fun done(e: ParseException?) {
                            if (e == null) {
                                val i = Intent(this@BlockedUserActivity, AccessActivity::class.java)
                                startActivity(i)
                                finish()
                            }
                        }

                    })
                }

            }
        })


        builder.setNegativeButton(no, object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, i: Int) {
                di.dismiss()
            }
        })
//create the alert dialog with alert dialog builder
        var dialog = builder.create()
        // The dialog's buttons exist only after show(), so the colouring below must come after
        // this call or getButton returns null.
        dialog .show()
//set the button color
        // BUTTON2 is the negative (cancel) button and BUTTON1 the positive (confirm) button.
        dialog.getButton(AlertDialog.BUTTON2).setTextColor(getResources().getColor(R.color.colorGray));
        dialog.getButton(AlertDialog.BUTTON1).setTextColor(getResources().getColor(R.color.colorRed));



    }
    /**
     * Left empty so that the back key neither finishes this activity nor returns to the previous
     * screen.
     */
    override fun onBackPressed() {

    }

    /**
     * Applies the app's chosen language to this screen, as in the other activities.
     */
    override fun attachBaseContext(newBase: Context?) {
        val newLocale = ShootApplication.getLanguage()
        super.attachBaseContext(MyContextWrapper.wrap(newBase, newLocale))
    }

}
