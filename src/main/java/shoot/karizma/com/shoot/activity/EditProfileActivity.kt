/*
 * Lets the signed-in user edit their full name, pseudo name and avatar, then saves them to the
 * Parse backend. onCreate fills the form from the current UserModel and loads the stored avatar.
 * The photo button opens a picker, and the chosen image comes back through the shared companion
 * bitmap. Saving is a chain of background calls: a pseudo-name uniqueness query, a user save, an
 * avatar file upload, a FileModel save and a second user save, each started only from the previous
 * step's success callback. The activity finishes with RESULT_OK only when the whole chain
 * succeeds.
 */
package shoot.karizma.com.shoot.activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.parse.GetCallback
import com.parse.ParseException
import com.parse.ParseFile
import com.parse.ParseQuery
import com.parse.ParseUser
import com.parse.SaveCallback

import de.hdodenhof.circleimageview.CircleImageView

import java.io.ByteArrayOutputStream
import java.util.Date

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.model.FileModel
import shoot.karizma.com.shoot.model.LoaderDialog
import shoot.karizma.com.shoot.model.UserModel
import shoot.karizma.com.shoot.utils.ConnectionDetector
import shoot.karizma.com.shoot.utils.MyContextWrapper

class EditProfileActivity : AppCompatActivity() {

    companion object {

        /**
         * Companion fields are shared by every instance and outlive the activity. The bitmap is
         * cleared when a new edit screen is created, so a later save does not reuse an earlier pick.
         */
        var bitmap : Bitmap? = null

        var avatarname = ""

    }

    private val TAG = "SignUpActivity"

    /**
     * Request code for the avatar picker; onActivityResult acts only on this code paired with
     * RESULT_OK.
     */
    val SELECT_PHOTO_CODE = 182

    var mContext: Context? = null
    var editor: SharedPreferences.Editor? = null
    var prefs: SharedPreferences? = null

    /**
     * Filled in onCreate from the SIM card's country ISO code, while originCountryCode takes the
     * country of the resource configuration's locale, so the two can differ.
     */
    var operatorCountryCode = ""
    var originCountryCode = ""

    /**
     * Shown when the save chain starts; each branch of the chain that ends it dismisses it before
     * finishing or showing an error.
     */
    var dialog: LoaderDialog? = null
    /**
     * Created in onCreate; signup treats a null detector the same as no connection and shows the
     * connection toast.
     */
    var conxDetector: ConnectionDetector? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile)

        val context = this
        mContext = this

        // When the activity is recreated after a configuration change the bundle is non-null, so a
        // photo already picked stays in the companion bitmap and is still the one uploaded on
        // save, even though the view reloads the stored avatar.
        if (savedInstanceState == null) {
            bitmap = null
        }

        dialog = LoaderDialog(mContext, resources.getString(R.string.please_wait))

        val font = Typeface.createFromAsset(assets, "fonts/stc_regular.ttf")

        val manager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

        val countryCodeValue = manager.getSimCountryIso()

        operatorCountryCode = countryCodeValue

        val age1 = mContext!!.resources

        val conf1 = age1.configuration

        val locale = conf1.locale

        // Read from the resources of the wrapped base context set up in attachBaseContext, not
        // from the system default configuration.
        originCountryCode = locale.country

        conxDetector = ConnectionDetector(context)

        val signUp = findViewById<TextView>(R.id.sign_up_header_text_edit)
        signUp.typeface = font

        val firstname = findViewById<TextView>(R.id.tv_name_edit)
        firstname.typeface = font

        val lastname = findViewById<TextView>(R.id.tv_profile_info_edit)
        lastname.typeface = font

        val etFname = findViewById<EditText>(R.id.et_full_name_edit)
        etFname.typeface = font

        val etLname = findViewById<EditText>(R.id.et_pseudo_edit)
        etLname.typeface = font

        val tvEmail = findViewById<TextView>(R.id.tv_country_edit)
        tvEmail.typeface = font

        val signupbtn = findViewById<TextView>(R.id.tv_save_profile_edit)
        signupbtn.typeface = font

        val llCameraButton = findViewById<LinearLayout>(R.id.ll_change_photo_edit)
        llCameraButton.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // The picker's image is not read from the result Intent; onActivityResult reads it
                // from the companion bitmap instead.
                val i = Intent(this@EditProfileActivity,AvatarSelectActivity::class.java)
                i.putExtra("edit", true)
                startActivityForResult(i, SELECT_PHOTO_CODE)
            }
        })

        val llBack = findViewById<LinearLayout>(R.id.ll_back_edit)
        llBack.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Reports RESULT_CANCELED even after a failed save attempt, although signup may
                // already have saved the new names before an avatar step failed.
                setResult(RESULT_CANCELED)
                this@EditProfileActivity.finish()
            }

        })

        // Mirrors the full-name field into the header label on every change, including the prefill
        // by setText below.
        findViewById<EditText>(R.id.et_full_name_edit).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                val txtname = findViewById<TextView>(R.id.tv_name_edit)
                txtname.text = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        findViewById<TextView>(R.id.tv_save_profile_edit).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                signup()
            }
        })

        // getParseFile falls back to this view's drawable when no new photo was picked, so the
        // avatar loaded here is what gets scaled and uploaded again on save.
        getAvatar()

        // Requires a signed-in current user that is a UserModel, since every cast here is
        // unchecked. Each has() check leaves the layout's default text in place for a key the user
        // object lacks.
        if ((ParseUser.getCurrentUser() as UserModel).has("fullName"))
            findViewById<EditText>(R.id.et_full_name_edit).setText((ParseUser.getCurrentUser() as UserModel).fullName)

        if ((ParseUser.getCurrentUser() as UserModel).has("pseudoName"))
            findViewById<EditText>(R.id.et_pseudo_edit).setText((ParseUser.getCurrentUser() as UserModel).pseudoName)

        if ((ParseUser.getCurrentUser() as UserModel).has("country"))
            findViewById<TextView>(R.id.tv_country_edit).setText((ParseUser.getCurrentUser() as UserModel).country)

        if ((ParseUser.getCurrentUser() as UserModel).has("fullName"))
            findViewById<TextView>(R.id.tv_name_edit).setText((ParseUser.getCurrentUser() as UserModel).fullName)

        }

    /**
     * Nothing is sent when clear() rejects the input. With no connection, or no detector, only a
     * toast is shown and the loader dialog is never opened.
     */
    fun signup()
    {
        if(clear()) {
            if (conxDetector != null) {
                if (conxDetector!!.isConnectingToInternet) {
                    dialog?.show()

                    val userModelQuery = ParseQuery.getQuery(UserModel::class.java)

                    // Matches any user holding the typed pseudo name, the current user included.
                    // getFirstInBackground reports no match as an OBJECT_NOT_FOUND error, not as a
                    // null result.
                    userModelQuery.whereEqualTo("pseudoName", findViewById<EditText>(R.id.et_pseudo_edit).text.toString())

                    userModelQuery.getFirstInBackground(object : GetCallback<UserModel>{
                        override fun done(userModel: UserModel?, e: ParseException?) {
                            if (mContext != null) {
                                // The callback's work is posted to the main looper before it
                                // touches views, the dialog or toasts.
                                Handler(mContext!!.mainLooper).post(object : Runnable{
                                    override fun run() {
                                        // OBJECT_NOT_FOUND is not treated as a failure here: it
                                        // means the pseudo name is free, so control goes on to the
                                        // save.
                                        if (e != null && e.code != ParseException.OBJECT_NOT_FOUND) {
                                            dialog?.dismiss()
                                            Toast.makeText(mContext, R.string.internet_problems, Toast.LENGTH_LONG).show()
                                            return
                                        }

                                        // The pseudo name is already taken by another user
                                        if (e == null) {
                                            // Reached only when some user already has this pseudo
                                            // name. If that user is the current one, the save goes
                                            // on. No match also falls through to saving; other
                                            // query errors stop the save above.
                                            if(ParseUser.getCurrentUser().objectId != userModel!!.objectId)
                                            {
                                                dialog?.dismiss()
                                                findViewById<EditText>(R.id.et_pseudo_edit).error = resources.getString(R.string.used_pseudo)
                                                findViewById<EditText>(R.id.et_pseudo_edit).requestFocus()
                                                return
                                            }
                                        }

                                        (ParseUser.getCurrentUser() as UserModel).fullName = findViewById<EditText>(R.id.et_full_name_edit).text.toString()
                                        (ParseUser.getCurrentUser() as UserModel).pseudoName = findViewById<EditText>(R.id.et_pseudo_edit).text.toString()

                                        // The names are saved on their own first. If a later
                                        // avatar step fails, these changes stay saved on the
                                        // server while the screen stays open.
                                        ParseUser.getCurrentUser().saveInBackground(object : SaveCallback {
                                            override fun done(e: ParseException?) {
                                                if (e == null) {
                                                    // Built only after the names are saved; it scales
                                                    // and encodes either the picked image or whatever
                                                    // the avatar view shows at this point.
                                                    val avatarFile = getParseFile()

                                                    if (avatarFile != null) {
                                                        avatarFile.saveInBackground(object : SaveCallback {
                                                            override fun done(e: ParseException?) {
                                                                if (e == null) {
                                                                    // A ParseFile has a url only after it is saved, so
                                                                    // the FileModel is filled inside this callback; all
                                                                    // three sizes point to the same single upload.
                                                                    val fileModel = FileModel()
                                                                    fileModel.large = avatarFile.url
                                                                    fileModel.medium = avatarFile.url
                                                                    fileModel.small = avatarFile.url

                                                                    fileModel.saveInBackground(object : SaveCallback {
                                                                        override fun done(e: ParseException?) {
                                                                            if (e == null) {
                                                                                (ParseUser.getCurrentUser() as UserModel).avatar = fileModel

                                                                                ParseUser.getCurrentUser().saveInBackground(object : SaveCallback {
                                                                                    override fun done(e: ParseException?) {
                                                                                        if (e == null) {
                                                                                            // Success also needs a still-authenticated current
                                                                                            // user. Otherwise a toast is shown and the screen
                                                                                            // stays open with all previous saves in place.
                                                                                            if (ParseUser.getCurrentUser() != null && ParseUser.getCurrentUser().isAuthenticated) {
                                                                                                dialog?.dismiss()
                                                                                                setResult(RESULT_OK)
                                                                                                this@EditProfileActivity.finish()
                                                                                            } else {
                                                                                                dialog?.dismiss()
                                                                                                Toast.makeText(mContext, R.string.internet_problems, Toast.LENGTH_LONG).show()
                                                                                            }
                                                                                        } else {
                                                                                            dialog?.dismiss()
                                                                                            Log.e("signUp2", e.message)
                                                                                            Toast.makeText(mContext, R.string.internet_problems, Toast.LENGTH_LONG).show()
                                                                                        }
                                                                                    }
                                                                                })
                                                                            } else {
                                                                                dialog?.dismiss()
                                                                                Toast.makeText(mContext, R.string.internet_problems, Toast.LENGTH_LONG).show()
                                                                                Log.e("signUp3", e.message)
                                                                            }
                                                                        }
                                                                    })
                                                                } else {
                                                                    dialog?.dismiss()
                                                                    Toast.makeText(mContext, R.string.internet_problems, Toast.LENGTH_LONG).show()
                                                                    Log.e("signUp1", e.message)
                                                                }
                                                            }
                                                        })
                                                    } else {
                                                        // getParseFile returned null, for example when
                                                        // scaling threw. The names are already saved, but no
                                                        // avatar is uploaded.
                                                        dialog?.dismiss()
                                                        Toast.makeText(mContext, R.string.internet_problems, Toast.LENGTH_LONG).show()
                                                    }
                                                } else {
                                                    dialog?.dismiss()
                                                    // 202 and 203: user name or e-mail already taken
                                                    if (e.code != 202 && e.code != 203) {
                                                        Toast.makeText(mContext, R.string.internet_problems, Toast.LENGTH_LONG).show()
                                                        Log.e("signUp3", e.message)
                                                    } else {
                                                        findViewById<EditText>(R.id.et_email_sign_up).error = resources.getString(R.string.error_email)
                                                    }
                                                }
                                            }
                                        })
                                    }
                                })
                            }
                        }
                    })
                } else
                    Toast.makeText(this@EditProfileActivity, R.string.internet_problems, Toast.LENGTH_LONG).show()
            } else
                Toast.makeText(this@EditProfileActivity, R.string.internet_problems, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * The result data is not read. If the picker returns OK without setting the companion bitmap,
     * the view keeps the avatar it already shows.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if(requestCode == SELECT_PHOTO_CODE && resultCode == RESULT_OK) {

            if (bitmap != null) {
                findViewById<CircleImageView>(R.id.iv_avatar_edit).setImageBitmap(bitmap)

            }
        }
    }

    /**
     * Checks the full name before the pseudo name, so only the first empty field gets an error and
     * focus. Only length 0 is rejected, so a value made only of spaces passes.
     */
    fun clear(): Boolean {
        if(findViewById<EditText>(R.id.et_full_name_edit).text.toString().length == 0)
        {
            findViewById<EditText>(R.id.et_full_name_edit).error = resources.getString(R.string.enter_full_name)
            findViewById<EditText>(R.id.et_full_name_edit).requestFocus()
            return false
        }

        if(findViewById<EditText>(R.id.et_pseudo_edit).text.toString().length == 0)
        {
            findViewById<EditText>(R.id.et_pseudo_edit).error = resources.getString(R.string.enter_pseudo)
            findViewById<EditText>(R.id.et_pseudo_edit).requestFocus()
            return false
        }

        return true
    }

    /**
     * Returns the avatar as a PNG ParseFile whose longer side is scaled to 600. It returns null
     * when there is no bitmap or when scaling or encoding throws. The companion bitmap is replaced
     * by the scaled copy, so a repeated save rescales an image that is already 600 on its longer
     * side.
     */
    fun getParseFile(): ParseFile? {

        try
        {
            if(bitmap == null)
            {
                // With no picked photo, the current drawable of the avatar view, loaded by
                // getAvatar, is used instead.
                bitmap = (findViewById<CircleImageView>(R.id.iv_avatar_edit).drawable as BitmapDrawable).bitmap
            }
        }
        catch (ex: UninitializedPropertyAccessException)
        {
            bitmap = (findViewById<CircleImageView>(R.id.iv_avatar_edit).drawable as BitmapDrawable).bitmap
        }

        if (bitmap != null)
        {
            try
            {
                var imageWidth = bitmap!!.width

                var imageHeight = bitmap!!.height

                // Aspect ratio; the longer side is scaled to 600
                var aspectRatio = imageWidth.toFloat() / imageHeight

                // Worked numbers: 2000x800 gives ratio 2.5, so 600x240. 1200x800 gives ratio 1.5,
                // so 600x400. 400x800 gives ratio 0.5, so 300x600.
                if (aspectRatio > 1)
                {
                    imageWidth = 600
                    imageHeight = (imageWidth / aspectRatio).toInt()
                }
                else
                {
                    // A square image takes this branch because its ratio is exactly 1: 800x800
                    // becomes 600x600.
                    imageHeight = 600
                    imageWidth = (aspectRatio * imageHeight).toInt()
                }

                // Only reached for extremely tall images. A very wide image, such as 1000x1,
                // gives ratio 1000 and height 0, so createScaledBitmap throws and the catch
                // returns null.
                if (imageWidth == 0)
                    imageWidth = 400

                // filter true smooths the resized pixels instead of taking the nearest one.
                bitmap = Bitmap.createScaledBitmap(bitmap!!, imageWidth, imageHeight, true)

                val outputStream = ByteArrayOutputStream()

                // PNG is lossless, so compress ignores the quality value 80 for this format.
                bitmap!!.compress(Bitmap.CompressFormat.PNG, 80, outputStream)

                val date = Date()

                // The file name is the current time in milliseconds, so each save uploads under a
                // fresh name.
                return ParseFile(date.time.toString(), outputStream.toByteArray(), "image/png")

            }
            catch (ex: Exception)
            {
                // Any scaling or encoding failure is logged and reported as null, which signup
                // turns into the connection toast.
                Log.e(TAG, ex.message)
                return null
            }

        }

        return null
    }

    /**
     * Shows ShootApplication.avatarurl in the avatar view. It uses the shared application display
     * options when they are set, otherwise a local fallback set.
     */
    fun getAvatar()
    {
        if(ShootApplication.options != null) {
            ImageLoader.getInstance().displayImage(ShootApplication.avatarurl, findViewById<CircleImageView>(R.id.iv_avatar_edit), ShootApplication.options)
        }
        else
        {
            // The fallback caches in memory and on disk, applies EXIF orientation, and shows the
            // placeholder while loading, for an empty URL and on failure. RGB_565 stores 2 bytes
            // per pixel instead of 4 and has no alpha channel.
            val defaultOptions = DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnFail(R.drawable.placeholder_teams)
                .showImageForEmptyUri(R.drawable.placeholder_teams)
                .showImageOnLoading(R.drawable.placeholder_teams)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build()

            ImageLoader.getInstance().displayImage(ShootApplication.avatarurl, findViewById<CircleImageView>(R.id.iv_avatar_edit), defaultOptions)
        }
    }

    /**
     * Resource lookups in this activity go through the context returned by MyContextWrapper.wrap
     * with ShootApplication.language, including the strings and locale read in onCreate.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(MyContextWrapper.wrap(newBase, ShootApplication.language))
    }
}
