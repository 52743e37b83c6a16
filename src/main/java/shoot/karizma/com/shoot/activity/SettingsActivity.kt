/*
 * Builds a settings screen that shows the signed-in user's name, country and avatar, or a connect
 * prompt when nobody is signed in. It routes taps to other screens, external links, cache
 * clearing, app sharing, language choice and logout. onCreate does all view setup and listener
 * wiring, and the listeners call the helper methods below. The "language" key in a private
 * preferences file and ShootApplication.language are both written by showLangDialog;
 * attachBaseContext reads the latter to localize each new activity. Cache clearing runs
 * deleteCache, then deleteDir, then stoploadingCache, and sharing re-enters shareApp through
 * onRequestPermissionsResult once storage permission is granted.
 */
package shoot.karizma.com.shoot.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.github.ybq.android.spinkit.SpinKitView
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.parse.LogOutCallback
import com.parse.ParseException
import com.parse.ParseInstallation
import com.parse.ParseUser
import com.parse.SaveCallback

import de.hdodenhof.circleimageview.CircleImageView

import java.io.ByteArrayOutputStream
import java.io.File

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.model.UserModel
import shoot.karizma.com.shoot.utils.MyContextWrapper

class SettingsActivity : AppCompatActivity() {

    /**
     * Created in onCreate and later dereferenced with !!, so showLangDialog must not run before
     * onCreate has set both.
     */
    var prefs: SharedPreferences? = null
    var editor: android.content.SharedPreferences.Editor? = null

    /**
     * Kept as a field so the option listeners, which are attached after the dialog is created, can
     * dismiss it.
     */
    var alertChooseLangage: AlertDialog? = null
    /**
     * Set to the activity itself in onCreate and used as the context for intents and dialog
     * builders.
     */
    var mContext: Context? = null
    /**
     * Copied from ShootApplication.avatarurl in getAvatar and passed on to ProfileActivity.
     * getAvatar only runs for a signed-in user, so otherwise this stays empty.
     */
    public var avatarurl: String = ""
    /**
     * Request code that onRequestPermissionsResult matches, so that only this request retries the
     * share.
     */
    private val PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 21

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        // Opens the same preferences file whose "language" key showLangDialog reads and writes;
        // the editor is created once and reused by both language listeners.
        prefs = getSharedPreferences("shoot.karizma.com.shoot", Context.MODE_PRIVATE)
        editor = prefs!!.edit()
        mContext = this@SettingsActivity

        // The typeface is loaded from assets here and again in showLangDialog, then applied to
        // each label by hand.
        val tf = Typeface.createFromAsset(assets, "fonts/stc_regular.ttf")
        val TVMatchDetailHeaderTextView = findViewById(R.id.match_detail_header_text) as TextView
        TVMatchDetailHeaderTextView.typeface = tf
        val tvProfileCountry = findViewById(R.id.tv_profile_country) as TextView
        tvProfileCountry.typeface = tf
        val tvProfileName = findViewById(R.id.tv_profile_name) as TextView
        tvProfileName.typeface = tf
        val tvAboutApp = findViewById(R.id.tv_about_app) as TextView
        tvAboutApp.typeface = tf
        val tvPrivacy = findViewById(R.id.tv_privacy) as TextView
        tvPrivacy.typeface = tf
        val tvRules = findViewById(R.id.tv_rules) as TextView
        tvRules.typeface = tf
        val tvContactUs = findViewById(R.id.tv_concact_us) as TextView
        tvContactUs.typeface = tf
        val tvIntrests = findViewById(R.id.tv_intrests) as TextView
        tvIntrests.typeface = tf
        val tvNotificationSetting = findViewById(R.id.tv_notification_setting) as TextView
        tvNotificationSetting.typeface = tf
        val tvLanguage = findViewById(R.id.tv_language) as TextView
        tvLanguage.typeface = tf
        val tvFollowUs = findViewById(R.id.tv_follow_us) as TextView
        tvFollowUs.typeface = tf
        val tvSignOut = findViewById(R.id.tv_sign_out) as TextView
        val tvVersionSettings = findViewById(R.id.tv_version_settings) as TextView
        tvVersionSettings.typeface = tf
        tvSignOut.typeface = tf
        val tvCopyRights = findViewById(R.id.tv_copy_rights) as TextView
        tvCopyRights.typeface = tf

        // Signed-out state: shows the connect link and hides the profile row. Sign-out, interests
        // and their separators become INVISIBLE rather than GONE, so they keep their space in the
        // layout. Sign-out gets no listener in this case.
        if (ParseUser.getCurrentUser() == null) {

            val tvConnect = findViewById(R.id.tv_connect) as TextView

            tvConnect.visibility = VISIBLE

            val llProfile = findViewById(R.id.ll_profile) as LinearLayout
            llProfile.visibility = GONE

            tvSignOut.visibility = INVISIBLE
            tvSignOut.isClickable = false

            val vSignOut1 = findViewById(R.id.v_sign_out_1) as View
            vSignOut1.visibility = INVISIBLE
            val vSignOut2 = findViewById(R.id.v_sign_out_2) as View
            vSignOut2.visibility = INVISIBLE
            val vIntrest1 = findViewById(R.id.v_intrest_1) as View
            vIntrest1.visibility = INVISIBLE

            tvIntrests.visibility = INVISIBLE

            // Opens AccessActivity and finishes this screen, so Back from the access screen does
            // not return here.
            findViewById<View>(R.id.tv_connect)!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val intent = Intent(mContext, AccessActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            })
        }

        // The spinner replaces the cache icon before deletion starts. Either stoploadingCache or
        // the catch in deleteCache switches them back.
        val llClear = findViewById(R.id.ll_clear) as LinearLayout
        llClear.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val loadingCache = findViewById(R.id.loading_cache) as SpinKitView
                loadingCache.visibility = VISIBLE
                val icCache = findViewById(R.id.iv_cache) as ImageView
                icCache.visibility = GONE
                deleteCache(this@SettingsActivity)
            }
        })

        val llShareApp = findViewById(R.id.ll_share_app) as LinearLayout
        llShareApp.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                shareApp()
            }
        })

        // Reads this app's own package info. The label is the version string resource with
        // versionName appended and no separator added, so any spacing must come from the resource
        // itself.
        var e = packageManager.getPackageInfo(packageName, 0)
        var version = e.versionName
        tvVersionSettings.text = resources.getString(R.string.version) + version

        // Profile text, avatar loading and the sign-out listener are only set up here, after a
        // second signed-in check. Country and name come from the user's "country" and "pseudoName"
        // fields.
        if (ParseUser.getCurrentUser() != null) {
            tvProfileCountry.text = ParseUser.getCurrentUser().getString("country")
            tvProfileName.text = ParseUser.getCurrentUser().getString("pseudoName")
            getAvatar()

            tvSignOut.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    logoutConfirmation()
                }
            })
        }

        val llBack = findViewById(R.id.ll_back_setting) as LinearLayout
        llBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })

        tvAboutApp.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(mContext, AboutAppActivity::class.java)
                AboutAppActivity.typepage = 0
                startActivity(intent)
            }
        })

        tvPrivacy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(mContext, AboutAppActivity::class.java)
                AboutAppActivity.typepage = 1
                startActivity(intent)
            }
        })

        tvRules.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(mContext, AboutAppActivity::class.java)
                AboutAppActivity.typepage = 2
                startActivity(intent)
            }
        })

        tvCopyRights.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(mContext, AboutAppActivity::class.java)
                AboutAppActivity.typepage = 3
                startActivity(intent)
            }
        })

        tvContactUs.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(mContext, ContactUsActivity::class.java)
                startActivity(intent)
            }
        })

        val llNotifications = findViewById(R.id.ll_notifications) as LinearLayout
        llNotifications.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(mContext, NotificationsSettingsActivity::class.java)
                startActivity(intent)
            }
        })

        val llLanguage = findViewById(R.id.ll_language) as LinearLayout
        llLanguage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showLangDialog()
            }
        })

        // The avatar URL is handed over through a static field on ProfileActivity, set just before
        // the launch.
        val llProfile = findViewById(R.id.ll_profile) as LinearLayout
        llProfile.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(mContext, ProfileActivity::class.java)
                ProfileActivity.avatarurl = avatarurl
                startActivity(intent)
            }
        })

        tvIntrests.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(mContext, SettingsIntrestsActivity::class.java)
                startActivity(intent)
            }
        })

        // Each social row skips an empty URL. Any exception from parsing or starting the view
        // intent is caught and ignored, so the tap simply does nothing. The three rows below
        // follow the same pattern.
        val llFB = findViewById(R.id.ll_fb) as LinearLayout
        llFB.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!ShootApplication.facebook.isEmpty())
                    try {
                        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(ShootApplication.facebook))
                        startActivity(browserIntent)
                    } catch (e: Exception) {

                    }


            }

        })

        val llTW = findViewById(R.id.ll_tw) as LinearLayout
        llTW.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!ShootApplication.twitter.isEmpty())
                    try {
                        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(ShootApplication.twitter))
                        startActivity(browserIntent)
                    } catch (e: Exception) {

                    }
            }
        })

        val llYT = findViewById(R.id.ll_yt) as LinearLayout
        llYT.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!ShootApplication.youtube.isEmpty())
                    try {
                        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(ShootApplication.youtube))
                        startActivity(browserIntent)
                    } catch (e: Exception) {

                    }
            }
        })

        val llINSTA = findViewById(R.id.ll_insta) as LinearLayout
        llINSTA.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!ShootApplication.instagram.isEmpty())
                    try {
                        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(ShootApplication.instagram))
                        startActivity(browserIntent)
                    }
                    catch (e: Exception) {

                    }
            }
        })
    }

    /**
     * Shows the avatar from ShootApplication.avatarurl in the circular image view, using the
     * shared display options when they exist and local ones otherwise. It also copies the URL into
     * avatarurl for the profile row.
     */
    public fun getAvatar() {
        avatarurl = ShootApplication.avatarurl
        if (ShootApplication.options != null) {
            ImageLoader.getInstance().displayImage(ShootApplication.avatarurl, findViewById(R.id.iv_profile_avatar) as CircleImageView, ShootApplication.options)

        } else {

            // Fallback options cache in memory and on disk and honour EXIF orientation. They show
            // the same placeholder while loading, on failure and for an empty URI, and decode as
            // RGB_565, which uses 2 bytes per pixel instead of 4.
            val options = DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .showImageOnFail(R.drawable.placeholder_teams)
                    .showImageForEmptyUri(R.drawable.placeholder_teams)
                    .showImageOnLoading(R.drawable.placeholder_teams)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build()
            ImageLoader.getInstance().displayImage(ShootApplication.avatarurl, findViewById(R.id.iv_profile_avatar) as CircleImageView, options)

        }

    }

    
    /**
     * Asks for confirmation and then logs out. When a current installation exists, its "userId" is
     * cleared and saved first, and logout starts in that save's callback whatever the save's
     * outcome. Only a logout with no error moves to AccessActivity and finishes this screen. On
     * error the dialog closes and the user stays here.
     */
    public fun logoutConfirmation() {
        val builder = AlertDialog.Builder(mContext)
        builder.setMessage(resources.getString(R.string.logout_confirm_message))

        val positiveText = resources.getString(R.string.confirm)
        val negativeText = resources.getString(R.string.cancel)

        builder.setPositiveButton(positiveText, object : DialogInterface.OnClickListener {
            override fun onClick(dialog: android.content.DialogInterface?, which: Int) {
                // Clearing "userId" before logging out means the installation no longer carries
                // this user's id once the session ends.
                if (ParseInstallation.getCurrentInstallation() != null) {
                    ParseInstallation.getCurrentInstallation().put("userId", "")
                    ParseInstallation.getCurrentInstallation().saveInBackground(object : SaveCallback {
                        override fun done(e: ParseException?) {
                            ParseUser.logOutInBackground(object : LogOutCallback {
                                override fun done(e: ParseException?) {
                                    if (e == null) {
                                        val intent = Intent(mContext, AccessActivity::class.java)
                                        startActivity(intent)
                                        finish()
                                    }
                                }
                            })
                        }
                    })

                } else
                    ParseUser.logOutInBackground(object : LogOutCallback {
                        override fun done(e: ParseException?) {
                            if (e == null) {
                                val intent = Intent(mContext, AccessActivity::class.java)
                                startActivity(intent)
                                finish()
                            }
                        }
                    })
            }
        })
        // Cancel only closes the dialog and changes no state.
        builder.setNegativeButton(negativeText, object : DialogInterface.OnClickListener {
            override fun onClick(dialog: android.content.DialogInterface?, which: Int) {
                dialog!!.dismiss()
            }
        })

        // getButton only returns the dialog's buttons after it has been shown, so the colours are
        // applied after show().
        val alert11 = builder.create()
        alert11.show()
        val nbutton2 = alert11.getButton(DialogInterface.BUTTON_NEGATIVE)
        nbutton2.setTextColor(resources.getColor(R.color.colorGray))
        val nbutton3 = alert11.getButton(DialogInterface.BUTTON_POSITIVE)
        nbutton3.setTextColor(resources.getColor(R.color.colorRed))
    }

    /**
     * Inflates the two-option language picker and marks the stored language. Picking one stores
     * it, updates ShootApplication.language and relaunches MainActivity while clearing the task,
     * so every screen is rebuilt in the new locale through attachBaseContext.
     */
    @SuppressLint("InflateParams")
    fun showLangDialog() {
        val builder = AlertDialog.Builder(mContext).setCancelable(true)
        val view: View? = LayoutInflater.from(mContext).inflate(R.layout.layout_langage_choose, null)
        builder.setView(view)
        // Defaults to "ar" when nothing is stored. Only "en" and "ar" are matched below, so any
        // other stored value leaves both options unmarked.
        val oldLang = prefs!!.getString("language", "ar")
        val ivCheck1 = view!!.findViewById(R.id.iv_check1) as ImageView
        val ivCheck2 = view!!.findViewById(R.id.iv_check2) as ImageView
        val tvLanguage2 = view!!.findViewById(R.id.tv_lng_name2) as TextView
        val tvLanguage1 = view!!.findViewById(R.id.tv_lng_name1) as TextView
        val tvLng1 = view!!.findViewById(R.id.tv_lng1) as TextView
        val tvLng2 = view!!.findViewById(R.id.tv_lng2) as TextView

        if (mContext != null)
            when (oldLang) {
                "en" -> {
                    // The two-argument getColor needs API 23, so older devices go through
                    // ContextCompat for the same colour. The "ar" branch does the same.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        tvLanguage2.setTextColor(resources.getColor(R.color.colorPrimary, null))
                        tvLng2.setTextColor(resources.getColor(R.color.colorPrimary, null))
                    } else {
                        tvLanguage2.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorPrimary))
                        tvLng2.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorPrimary))
                    }
                    ivCheck2.visibility = VISIBLE
                }
                "ar" -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        tvLanguage1.setTextColor(resources.getColor(R.color.colorPrimary, null))
                        tvLng1.setTextColor(resources.getColor(R.color.colorPrimary, null))
                    } else {
                        tvLanguage1.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorPrimary))
                        tvLng1.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorPrimary))
                    }
                    ivCheck1.visibility = VISIBLE
                }
            }

        val tf = Typeface.createFromAsset(assets, "fonts/stc_regular.ttf")
        tvLanguage1.typeface = tf
        tvLanguage2.typeface = tf
        tvLng1.typeface = tf
        tvLng2.typeface = tf


        // The listeners are attached after show(); they still work because they belong to the same
        // inflated view the dialog displays.
        alertChooseLangage = builder.create()
        (alertChooseLangage!!).show()
        // Arabic choice. commit() writes synchronously, so the value is on disk before the task is
        // cleared. For a signed-in user, the UserModel language field is set and saved in the
        // background, then MainActivity starts and finishAffinity closes every activity in this
        // task.
        tvLanguage1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                editor!!.putString("language", "ar")
                ShootApplication.language = "ar"
                editor!!.commit()
                alertChooseLangage!!.dismiss()
                if (ParseUser.getCurrentUser() != null) {
                    var user = ParseUser.getCurrentUser() as UserModel
                    user.language = "العربية"
                    val intent = Intent(applicationContext, MainActivity::class.java)
                    startActivity(intent)
                    ParseUser.getCurrentUser().saveInBackground()
                    finishAffinity()
                } else {
                    // In the signed-out branch finishAffinity comes before startActivity. The
                    // activity is only marked as finishing at that point, so it can still launch
                    // MainActivity.
                    val intent = Intent(applicationContext, MainActivity::class.java)
                    finishAffinity()
                    startActivity(intent)
                }
            }
        })

        // English choice, with the same flow as the Arabic listener, storing "en" and "English".
        tvLanguage2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                editor!!.putString("language", "en")
                editor!!.commit()
                alertChooseLangage!!.dismiss()
                ShootApplication.language = "en"
                if (ParseUser.getCurrentUser() != null) {
                    var user = ParseUser.getCurrentUser() as UserModel
                    user.language = "English"
                    val intent = Intent(applicationContext, MainActivity::class.java)
                    startActivity(intent)
                    ParseUser.getCurrentUser().saveInBackground()
                    finishAffinity()
                } else {
                    val intent = Intent(applicationContext, MainActivity::class.java)
                    finishAffinity()
                    startActivity(intent)
                }
            }
        })
    }

    /**
     * Deletes the app cache directory and reports the result through stoploadingCache. Any
     * exception thrown during deletion restores the icon at once and shows the error toast with no
     * delay.
     */
    fun deleteCache(context: Context) {
        try {
            val dir = context.cacheDir
            stoploadingCache(deleteDir(dir), context)
        } catch (e: Exception) {
            val loadingCache = findViewById(R.id.loading_cache) as SpinKitView
            loadingCache.visibility = GONE
            val icCache = findViewById(R.id.iv_cache) as ImageView
            icCache.visibility = VISIBLE
            Toast.makeText(this, R.string.error_try, Toast.LENGTH_LONG).show()
        }

    }

    /**
     * Deletes depth first and stops at the first child that fails, returning false and leaving the
     * rest in place. A path that is neither a directory nor a file also returns false. For a cache
     * holding a/b.txt it deletes b.txt, then a, then the cache directory itself. A null from
     * list() throws here, and deleteCache's catch turns that into the error toast.
     */
    fun deleteDir(dir: File): Boolean {
        if (dir.isDirectory) {
            val children = dir.list()
            for (i in children.indices) {
                val success = deleteDir(File(dir, children[i]))
                if (!success) {
                    return false
                }
            }
            return dir.delete()
        } else if (dir.isFile) {
            return dir.delete()
        } else {
            return false
        }
    }

    /**
     * Posts to the main looper with a 2000 ms delay, so the spinner stays visible for at least two
     * seconds even when deletion is instant. Both branches restore the icon and differ only in the
     * toast shown.
     */
    fun stoploadingCache(success: Boolean, context: Context) {
        Handler(context.getMainLooper()).postDelayed(object : Runnable {
            override fun run() {

                if (success) {
                    val loadingCache = findViewById(R.id.loading_cache) as SpinKitView
                    loadingCache.visibility = GONE
                    val icCache = findViewById(R.id.iv_cache) as ImageView
                    icCache.visibility = VISIBLE
                    Toast.makeText(this@SettingsActivity, R.string.cache_done, Toast.LENGTH_LONG).show()
                } else {
                    val loadingCache = findViewById(R.id.loading_cache) as SpinKitView
                    loadingCache.visibility = GONE
                    val icCache = findViewById(R.id.iv_cache) as ImageView
                    icCache.visibility = VISIBLE
                    Toast.makeText(this@SettingsActivity, R.string.error_try, Toast.LENGTH_LONG).show()
                }
            }
        }, 2000)

    }

    /**
     * Shares a promotional message and image. With write-storage permission, it decodes the bg1
     * drawable, inserts it into the media store and sends the returned URI as EXTRA_STREAM with
     * the text as EXTRA_TEXT. Without permission, it requests it and stops.
     */
    fun shareApp() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            val share = Intent(android.content.Intent.ACTION_SEND)

            val bitmap = BitmapFactory.decodeResource(resources, R.drawable.bg1)
            val bytes = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
            // insertImage returns the new item's URI as a string, or null when the insert fails,
            // which ends the share with an error toast.
            val path = MediaStore.Images.Media.insertImage(contentResolver, bitmap, "shareTW", null)
            if (path == null) {
                Toast.makeText(this, R.string.error_try, Toast.LENGTH_LONG).show()
                return
            }
            val imageUri = Uri.parse(path)
            // Share text is a fixed message followed by the app's store link.
            val text = "حمل تطبيق شووت الرائع "+ "play.google.com/store/apps/details?id=shoot.karizma.com.shoot"
            share.action = Intent.ACTION_SEND
            // The wildcard type lets any share target accept the message and its attached image
            // together.
            share.type = "*/*"
            share.putExtra(Intent.EXTRA_TEXT, text)
            share.putExtra(Intent.EXTRA_STREAM, imageUri)
            startActivity(share)


        } else {
            // The answer arrives in onRequestPermissionsResult, which calls shareApp again only
            // when the permission was granted.
            ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE)
        }
    }

    /**
     * Runs before onCreate, so the locale comes from ShootApplication.language rather than
     * preferences. That is why the language listeners update the field before relaunching.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(MyContextWrapper.wrap(newBase, ShootApplication.language))
    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Retries only for this request code with a granted first result. A denial, or an empty
        // result from a cancelled request, leaves the share undone.
        if ((PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE == requestCode) && grantResults.isNotEmpty() && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            shareApp()
        }
    }

}
