/*
 * Runs the entry screen that sends the user to sign-in, sign-up, guest browsing, or a Facebook or
 * Twitter login through Parse. A social login that creates a new Parse user fills that user's
 * profile from the Facebook Graph API or the Twitter screen name, saves it, and opens the
 * interests screen. A returning user's session is checked and routed by the user's isBlocked flag.
 * After a Facebook login or a new-user save, the current installation is tagged with the user id
 * and push flags, and the activity finishes only once that save calls back. The shared
 * LoaderDialog is shown around these async steps and dismissed in their callbacks.
 */
package shoot.karizma.com.shoot.activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import com.parse.GetCallback
import com.parse.LogInCallback
import com.parse.ParseInstallation
import com.parse.ParseSession
import com.parse.ParseUser
import com.parse.SaveCallback
import com.parse.facebook.ParseFacebookUtils
import com.parse.twitter.ParseTwitterUtils

import kotlinx.android.synthetic.main.activity_access.*

import org.json.JSONException

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.model.FileModel
import shoot.karizma.com.shoot.model.LoaderDialog
import shoot.karizma.com.shoot.model.UserModel
import shoot.karizma.com.shoot.utils.MyContextWrapper

class AccessActivity : AppCompatActivity() {
    /**
     * Facebook read permissions for fbSignIn, added in onCreate before any click can start a
     * login; each new activity instance starts with an empty list, so recreation adds no
     * duplicates.
     */
    private val permissions = mutableListOf<String>()
    /**
     * Set to the activity in onCreate and used as the Context for intents built inside async
     * callbacks; it is null before onCreate.
     */
    var mContext : Context? = null
    /**
     * Built in onCreate; the null-safe calls elsewhere make show and dismiss do nothing if it is
     * still null.
     */
    var dialog : LoaderDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_access)
        permissions.add("public_profile")
        permissions.add("email")
        permissions.add("user_location")
        permissions.add("user_hometown")
        mContext = this
        // Built only after mContext is set, because the dialog receives that context.
        dialog = LoaderDialog(mContext,resources.getString(R.string.please_wait))
        val typeface = Typeface.createFromAsset(assets, "fonts/stc_regular.ttf")
        tv_access_1.typeface = typeface
        tv_sign_up.typeface = typeface
        tv_sign_in.typeface = typeface
        tv_visitor.typeface = typeface
        tv_facebook.typeface = typeface
        tv_twitter.typeface = typeface
        tv_sign_in.setOnClickListener {
            val intent = Intent(this,SignInActivity :: class.java)
            startActivity(intent)
        }
        tv_sign_up.setOnClickListener {
            val intent = Intent(this,SignUpActivity :: class.java)
            startActivity(intent)
        }
        // Guest access opens MainActivity without any login, and this activity stays on the back
        // stack, as it does for sign-in and sign-up.
        tv_visitor.setOnClickListener {
            val intent = Intent(this,MainActivity :: class.java)
            startActivity(intent)
        }
        ll_facebook.setOnClickListener {
            fbSignIn()
        }
        ll_twitter.setOnClickListener {
            loginwithTwitter()
        }
    }

    /**
     * Wrapping happens here, before onCreate runs, so the string lookups in onCreate use the
     * context returned by MyContextWrapper.wrap for ShootApplication.language.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(MyContextWrapper.wrap(newBase, ShootApplication.language))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the result of the Facebook login screen on to ParseFacebookUtils; without this
        // the LogInCallback in fbSignIn is never reached.
        ParseFacebookUtils.onActivityResult(requestCode,resultCode,data)
    }

    /**
     * Starts the Facebook login with the permissions list. A null user, from a cancelled or failed
     * login, does nothing, and no loader is shown. A new user goes to getUserDetailsFromFB; an
     * existing user has the current session looked up before routing.
     */
    fun fbSignIn(){
        ParseFacebookUtils.logInWithReadPermissionsInBackground(this, permissions,
                LogInCallback { user, err ->
                    if(user != null) {
                        if(user.isNew){
                            getUserDetailsFromFB()
                        }else{
                            dialog?.show()
                            ParseSession.getCurrentSessionInBackground(GetCallback { session, err ->
                                if(err==null){
                                    if(session!=null) {
                                        // With an authenticated current user, the isBlocked flag
                                        // picks the screen: true opens BlockedUserActivity, while
                                        // false or a missing key opens MainActivity, because has()
                                        // is checked before getBoolean.
                                        if(ParseUser.getCurrentUser() !=null && ParseUser.getCurrentUser().isAuthenticated) {
                                            if(ParseUser.getCurrentUser().has("isBlocked")){
                                                if(ParseUser.getCurrentUser().getBoolean("isBlocked")){
                                                    val intent = Intent(mContext, BlockedUserActivity::class.java)
                                                    startActivity(intent)
                                                }else{
                                                    val intent = Intent(mContext, MainActivity::class.java)
                                                    startActivity(intent)
                                                }
                                            }else{
                                                val intent = Intent(mContext, MainActivity::class.java)
                                                startActivity(intent)
                                            }
                                            dialog?.dismiss()
                                            // Finishing is left to saveInstalationId, so the
                                            // activity closes only after the installation save
                                            // calls back, and not at all if there is no current
                                            // user.
                                            saveInstalationId()
                                            // Returning here keeps the authenticated path from
                                            // falling through to the welcome sliders below.
                                            return@GetCallback
                                        }
                                        // A session exists but there is no authenticated current
                                        // user, so the user is sent to the welcome sliders.
                                        val intent = Intent(mContext, WelcomeSlidersActivity::class.java)
                                        startActivity(intent)
                                        dialog?.dismiss()
                                        saveInstalationId()
                                    }else{
                                        val intent = Intent(mContext, WelcomeSlidersActivity::class.java)
                                        startActivity(intent)
                                        dialog?.dismiss()
                                        saveInstalationId()
                                    }
                                }else{
                                    // A failed session lookup is treated like a missing session
                                    // and also opens the welcome sliders.
                                    val intent = Intent(mContext, WelcomeSlidersActivity::class.java)
                                    startActivity(intent)
                                    dialog?.dismiss()
                                    saveInstalationId()
                                }
                            })
                        }
                    }
                });
    }

    /**
     * Runs only for a new Facebook user. It asks the Graph API /me endpoint, using the access
     * token left by the login, for the profile fields, then saves an avatar file and the user
     * profile in that order.
     */
    fun getUserDetailsFromFB(){
        val bundle = Bundle()
        // Only email, name, id and hometown are read from the reply; location is requested but
        // never used.
        bundle.putString("fields", "email,name,picture,location,hometown")

        GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me",
                bundle,
                HttpMethod.GET,
                GraphRequest.Callback { response ->
                    /* handle the result */
                    if (response != null) {
                        try {
                            dialog?.show()
                            // getString throws JSONException when a field is absent, for example
                            // when email was not granted, and a failed request has no JSON object
                            // at all. The catch below then only dismisses the loader.
                            val email = response.jsonObject.getString("email")
                            val name = response.jsonObject.getString("name")
                            val url = "https://graph.facebook.com/" + response.jsonObject.getString("id") + "/picture?type=large"

                            // Country stays empty unless the reply has a hometown object that has
                            // a name.
                            var country = ""
                            if (response.jsonObject.has("hometown")) {
                                val location = response.jsonObject.getJSONObject("hometown")
                                if(location.has("name")) {
                                    country = location.getString("name")
                                }
                            }

                            // The FileModel is saved first, and the user is saved only from its
                            // callback, so the user's avatar refers to an already stored file.
                            val fileModel = FileModel()
                            fileModel.large = url
                            fileModel.type = "image"
                            fileModel.saveInBackground(SaveCallback {
                                if(it==null){
                                    // The profile fields are written onto the current ParseUser
                                    // cast to UserModel, with email used as both username and
                                    // email and name as both fullName and pseudoName.
                                    if(ParseUser.getCurrentUser() !=null) {
                                        (ParseUser.getCurrentUser() as UserModel).username = email
                                        (ParseUser.getCurrentUser() as UserModel).avatar = fileModel
                                        (ParseUser.getCurrentUser() as UserModel).fullName = name
                                        (ParseUser.getCurrentUser() as UserModel).pseudoName = name
                                        (ParseUser.getCurrentUser() as UserModel).email = email
                                        (ParseUser.getCurrentUser() as UserModel).language = "English"
                                        (ParseUser.getCurrentUser() as UserModel).country = country
                                        (ParseUser.getCurrentUser() as UserModel).saveInBackground(SaveCallback {
                                            // On success the interests screen opens and
                                            // saveInstalation later finishes this activity; on
                                            // failure only the loader closes, leaving the user
                                            // here.
                                            if(it==null){
                                                dialog?.dismiss()
                                                val intent = Intent(mContext,IntrestsActivity :: class.java)
                                                startActivity(intent)
                                                saveInstalation()
                                            }else{
                                                dialog?.dismiss()
                                            }
                                        })
                                    }else{
                                        dialog?.dismiss()
                                    }
                                }else{
                                    dialog?.dismiss()
                                }
                            })

                        } catch (ex: Exception) {
                            dialog?.dismiss()
                        }

                    }
                }
        ).executeAsync()
    }

    /**
     * Tags the current installation with the user's objectId and turns on all seven push flags. It
     * does nothing without a current user.
     */
    fun saveInstalationId(){
        if(ParseUser.getCurrentUser() != null) {

            val installation1 = ParseInstallation.getCurrentInstallation()
            installation1.put("userId", ParseUser.getCurrentUser().objectId)
            installation1.put("pushActivated", true)
            installation1.put("newspushActivated", true)
            installation1.put("matchpushActivated", true)
            installation1.put("matchstartpushActivated", true)
            installation1.put("goalspushActivated", true)
            installation1.put("chatpushActivated", true)
            installation1.put("predictionpushActivated", true)
            // finish runs in the save callback whether or not the save failed, because the
            // callback's exception is not checked.
            installation1.saveInBackground(SaveCallback {
                finish()
            })
        }
    }

    /**
     * Writes the same keys and values as saveInstalationId, and finishes from the save callback in
     * the same way; it is called after a new user's profile is saved.
     */
    fun saveInstalation(){
        if(ParseUser.getCurrentUser() != null) {

            val installation1 = ParseInstallation.getCurrentInstallation()
            installation1.put("userId", ParseUser.getCurrentUser().objectId)
            installation1.put("pushActivated", true)
            installation1.put("newspushActivated", true)
            installation1.put("matchpushActivated", true)
            installation1.put("matchstartpushActivated", true)
            installation1.put("goalspushActivated", true)
            installation1.put("chatpushActivated", true)
            installation1.put("predictionpushActivated", true)
            installation1.saveInBackground(SaveCallback {
                finish()
            })
        }
    }

    /**
     * Shows the loader first, because every branch of the Twitter callback dismisses it.
     */
    fun loginwithTwitter(){
        dialog?.show()
        ParseTwitterUtils.logIn(mContext, LogInCallback { user, err ->
            if(user==null){
                // A null user still counts as signed in when there is an authenticated current
                // user; that user is routed by isBlocked exactly as in fbSignIn. Otherwise the
                // loader is simply dismissed.
                if(ParseUser.getCurrentUser() != null && ParseUser.getCurrentUser().isAuthenticated) {
                    if(ParseUser.getCurrentUser().has("isBlocked")){
                        if(ParseUser.getCurrentUser().getBoolean("isBlocked")){
                            val intent  = Intent(mContext,BlockedUserActivity::class.java)
                            startActivity(intent)
                        }else{
                            val intent = Intent(mContext,MainActivity :: class.java)
                            startActivity(intent)
                        }
                    }else{
                        val intent = Intent(mContext,MainActivity :: class.java)
                        startActivity(intent)
                    }
                    dialog?.dismiss()
                    // Unlike the Facebook path, this one finishes right away and does not update
                    // the installation.
                    finish()
                    return@LogInCallback
                }
                dialog?.dismiss()
            }else if(user.isNew){
                getInfoFromTwitter()
            }else{
                // The loader is already visible from the start of loginwithTwitter; showing it
                // again keeps it up during the session lookup.
                dialog?.show()
                ParseSession.getCurrentSessionInBackground(GetCallback { session, err ->
                    if(err==null){
                        if(session!=null) {
                            if(ParseUser.getCurrentUser() !=null && ParseUser.getCurrentUser().isAuthenticated) {
                                if(ParseUser.getCurrentUser().has("isBlocked")){
                                    if(ParseUser.getCurrentUser().getBoolean("isBlocked")){
                                        val intent = Intent(mContext, BlockedUserActivity::class.java)
                                        startActivity(intent)
                                    }else{
                                        val intent = Intent(mContext, MainActivity::class.java)
                                        startActivity(intent)
                                    }
                                }else{
                                    val intent = Intent(mContext, MainActivity::class.java)
                                    startActivity(intent)
                                }
                                dialog?.dismiss()
                                finish()
                                return@GetCallback
                            }
                            // Session present but no authenticated user: open the welcome sliders
                            // and finish directly.
                            val intent = Intent(mContext, WelcomeSlidersActivity::class.java)
                            startActivity(intent)
                            dialog?.dismiss()
                            finish()
                        }else{
                            val intent = Intent(mContext, WelcomeSlidersActivity::class.java)
                            startActivity(intent)
                            dialog?.dismiss()
                            finish()
                        }
                    }else{
                        // A failed session lookup also opens the welcome sliders and closes this
                        // screen.
                        val intent = Intent(mContext, WelcomeSlidersActivity::class.java)
                        startActivity(intent)
                        dialog?.dismiss()
                        finish()
                    }
                })
            }
        })
    }

    /**
     * Fills a new Twitter user's profile from the screen name held by ParseTwitterUtils; unlike
     * the Facebook path, it sets no email or avatar, and it stores an empty country.
     */
    fun getInfoFromTwitter(){
        dialog?.show()
        val screenName = ParseTwitterUtils.getTwitter().screenName
        if(ParseUser.getCurrentUser() !=null) {
            (ParseUser.getCurrentUser() as UserModel).fullName = screenName
            (ParseUser.getCurrentUser() as UserModel).pseudoName = screenName
            (ParseUser.getCurrentUser() as UserModel).language = "English"
            (ParseUser.getCurrentUser() as UserModel).country = ""
            (ParseUser.getCurrentUser() as UserModel).saveInBackground(SaveCallback {
                if(it==null){
                    dialog?.dismiss()
                    val intent = Intent(mContext, IntrestsActivity ::class.java)
                    startActivity(intent)
                    // Opens the interests screen first; saveInstalation then finishes this
                    // activity once the installation save calls back.
                    saveInstalation()
                }else{
                    dialog?.dismiss()
                }
            })
        }
    }


}
