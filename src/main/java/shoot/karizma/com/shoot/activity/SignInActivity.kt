/*
 * Signs a user in by email and password: after the form passes validation and a connection is
 * found, it queries the UserModel whose email matches the typed one, reads that record's username,
 * and logs in through ParseUser with that username and the typed password. A successful login
 * opens BlockedUserActivity when the current user's isBlocked is true and MainActivity otherwise,
 * then saves the ParseInstallation with the user's id and push flags, finishing this screen once
 * that save completes. The loader dialog is shown before the lookup and dismissed on each
 * completion path, and lookup or login failures show a login_error toast. The system back key does
 * nothing, so leaving by hand goes through ll_back.
 */
package shoot.karizma.com.shoot.activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.util.Patterns
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.parse.GetCallback
import com.parse.LogInCallback
import com.parse.ParseException
import com.parse.ParseInstallation
import com.parse.ParseQuery
import com.parse.ParseUser
import com.parse.SaveCallback

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.model.LoaderDialog
import shoot.karizma.com.shoot.model.UserModel
import shoot.karizma.com.shoot.utils.ConnectionDetector
import shoot.karizma.com.shoot.utils.MyContextWrapper

class SignInActivity : AppCompatActivity()
{
    /**
     * Created in onCreate and null-checked in signIn before use.
     */
    var conxDetector: ConnectionDetector? = null
    var dialog: LoaderDialog? = null
    /**
     * Set to this activity in onCreate; used for intents, toasts and the helper objects.
     */
    var mContext: Context? = null

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_in)
        mContext = this
        // The non-null assertion holds because mContext is assigned just above.
        conxDetector = ConnectionDetector(mContext!!)
        dialog = LoaderDialog(mContext, resources.getString(R.string.please_wait))
        // One typeface from assets is applied to the header, the label, both fields and the action
        // text.
        val tf = Typeface.createFromAsset(assets, "fonts/stc_regular.ttf")
        findViewById<TextView>(R.id.sign_in_header_text).typeface = tf
        findViewById<TextView>(R.id.tv_sign_in_1).typeface = tf
        findViewById<EditText>(R.id.et_email).typeface = tf
        findViewById<EditText>(R.id.et_password).typeface = tf
        findViewById<TextView>(R.id.tv_sign_in_action).typeface = tf
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?)
            {
                finish()
            }
        })

        findViewById<TextView>(R.id.tv_sign_in_action).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?)
            {
                signIn()
            }
        })
    }

    override fun attachBaseContext(newBase: Context?)
    {
        // Runs before onCreate, so resources loaded later follow ShootApplication.language.
        super.attachBaseContext(MyContextWrapper.wrap(newBase, ShootApplication.language))
    }

    // Looks up the username registered for the entered email, then logs in with it.
    fun signIn()
    {
        // When validation fails, clear() has already put an error on the first bad field and
        // nothing else happens.
        if (clear())
        {
            if (conxDetector != null && conxDetector!!.isConnectingToInternet())
            {
                if (dialog != null)
                {
                    dialog!!.show()
                }
                val query = ParseQuery.getQuery(UserModel::class.java)
                // The field text is matched as typed, with no trimming.
                query.whereEqualTo("email", (findViewById<EditText>(R.id.et_email)).text.toString());
                // The else branch below covers both a returned error and a null result.
                query.getFirstInBackground(object : GetCallback<UserModel> {
                    override fun done(`object`: UserModel?, e: ParseException?)
                    {
                        if (e == null && `object` != null)
                        {
                            // Login takes a username, not an email, so the email lookup supplies
                            // it.
                            val str = `object`!!.getString("username")
                            ParseUser.logInInBackground(str, (findViewById<EditText>(R.id.et_password)).text.toString(), object : LogInCallback {
                                override fun done(user: ParseUser?, e: ParseException?)
                                {
                                    if (e == null)
                                    {
                                        if (dialog != null)
                                        {
                                            dialog!!.dismiss()
                                        }
                                        // A user without an isBlocked field is treated as not
                                        // blocked and goes to MainActivity.
                                        if(ParseUser.getCurrentUser().has("isBlocked")) {
                                            if(ParseUser.getCurrentUser().getBoolean("isBlocked")) {
                                                val intent = Intent(mContext, BlockedUserActivity::class.java)
                                                startActivity(intent)
                                            } else {
                                                val intent = Intent(mContext, MainActivity::class.java)
                                                startActivity(intent)
                                            }
                                        } else {
                                            val intent = Intent(mContext, MainActivity::class.java)
                                            startActivity(intent)
                                        }
                                        // Called after the next screen starts; this activity stays
                                        // alive until the installation save completes.
                                        saveInstalation();
                                    } else
                                    {
                                        if (dialog != null)
                                        {
                                            dialog!!.dismiss()
                                        }
                                        Toast.makeText(mContext, R.string.login_error, Toast.LENGTH_LONG).show()
                                        // Logged after the toast; the dialog was already dismissed
                                        // above.
                                        Log.e("SignIn1", e.message)
                                    }
                                }
                            })
                        } else
                        {
                            // Only logs when an exception exists, since a missing record may
                            // arrive with a null error.
                            if(e != null)
                            {
                                Log.e("SignIn1", e.message)
                            }
                            if (dialog != null)
                            {
                                dialog!!.dismiss()
                            }
                            Toast.makeText(mContext, R.string.login_error, Toast.LENGTH_LONG).show()
                        }
                    }
                })
            } else
            {
                // The dialog was never shown on this path, so there is nothing to dismiss.
                Toast.makeText(mContext, R.string.internet_problems, Toast.LENGTH_LONG).show()
            }
        }

    }

    // Validates the form fields; returns true when sign-in may proceed.
    fun clear(): Boolean
    {
        // Checks stop at the first failure; for example, an empty email sets enter_email and the
        // password is not examined.
        var flag = false
        if ((findViewById<EditText>(R.id.et_email)).text.toString().length == 0)
        {
            (findViewById<EditText>(R.id.et_email)).error = resources.getString(R.string.enter_email)
            flag = false
        } else if (!Patterns.EMAIL_ADDRESS.matcher((findViewById<EditText>(R.id.et_email)).text.toString()).matches())
        {
            (findViewById<EditText>(R.id.et_email)).error = resources.getString(R.string.correct_email)
            flag = false
        } else if ((findViewById<EditText>(R.id.et_password)).text.toString().length == 0)
        {
            (findViewById<EditText>(R.id.et_password)).error = resources.getString(R.string.enter_pass)
            flag = false
        } else
        {
            flag = true
        }

        return flag
    }

    /**
     * Left empty, so the hardware back key is swallowed on this screen.
     */
    override fun onBackPressed()
    {
    }

    fun saveInstalation()
    {
        // With no current user nothing is saved and finish() is never reached, leaving this
        // activity open.
        if(ParseUser.getCurrentUser() != null) {
            val installation = ParseInstallation.getCurrentInstallation()
            val c = ParseUser.getCurrentUser()
            // Stores the signed-in user's objectId on this device's installation, and the lines
            // below switch every push flag on.
            installation.put("userId", c.objectId)
            installation.put("pushActivated", true)
            installation.put("newspushActivated", true)
            installation.put("matchpushActivated", true)
            installation.put("matchstartpushActivated", true)
            installation.put("goalspushActivated", true)
            installation.put("chatpushActivated", true)
            installation.put("predictionpushActivated", true)

            installation.saveInBackground(object : SaveCallback {
                override fun done(e: ParseException?) {
                    // Finishes whether or not the save failed, since e is not inspected.
                    finish()
                }
            })
        }
    }
}
