/*
 * Runs the sign-up screen: clear() validates the form, then signup() checks that the pseudo is
 * free, creates the account and uploads the avatar. The upload goes through a chain of Parse
 * callbacks that turns the bitmap into a ParseFile, then a FileModel, then the user's avatar
 * field. It ends by starting the interests screen and tagging the push installation. A background
 * task loads countries from a JSON asset into the list that FlagAdapter wraps, and it preselects a
 * country from the SIM ISO code or else from the locale. The avatar travels through the companion
 * bitmap, which this screen reads when the picker returns. flagadapter must exist before
 * CountryAsyncTask runs, because onPostExecute notifies it.
 */
package shoot.karizma.com.shoot.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import com.parse.CountCallback
import com.parse.ParseException
import com.parse.ParseFile
import com.parse.ParseInstallation
import com.parse.ParseQuery
import com.parse.ParseUser
import com.parse.SaveCallback
import com.parse.SignUpCallback

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.Collections
import java.util.Date

import kotlin.UninitializedPropertyAccessException

import kotlinx.android.synthetic.main.activity_sign_up.*

import org.json.JSONArray
import org.json.JSONException

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.model.CountryModel
import shoot.karizma.com.shoot.model.FileModel
import shoot.karizma.com.shoot.model.LoaderDialog
import shoot.karizma.com.shoot.model.UserModel
import shoot.karizma.com.shoot.utils.ConnectionDetector
import shoot.karizma.com.shoot.utils.MyContextWrapper

/**
 * Every view it touches comes from the synthetic activity_sign_up layout, so those views are only
 * usable after setContentView in onCreate.
 */
class SignUpActivity : Activity() {

    /**
     * Set in onCreate. signup() also null-checks it before asking whether a connection exists.
     */
    var conxDetector: ConnectionDetector? = null
    var mContext: Context? = null
    /**
     * Both are set in onCreate. The language dialog writes through editor into the preferences
     * file opened there.
     */
    var prefs: SharedPreferences? = null
    var editor: SharedPreferences.Editor? = null
    /**
     * Holds the display name of the chosen language ("English" or "العربية"). It is empty until
     * the dialog is used, and showLangDialog then highlights English as the default.
     */
    var language = ""
    private val TAG = "SignUpActivity"


    /**
     * Request code passed to startActivityForResult for the avatar picker and matched again in
     * onActivityResult.
     */
    val SELECT_PHOTO_CODE = 182
    /**
     * Rebuilt on every showDialog call. Adapter rows dismiss it through this field, so it must be
     * set before any row is clicked.
     */
    private var countryDialog: android.support.v7.app.AlertDialog? = null
    /**
     * lateinit: it is assigned in onCreate before CountryAsyncTask starts, since onPostExecute
     * calls notifyDataSetChanged on it.
     */
    private lateinit var flagadapter: FlagAdapter
    /**
     * Written only by a row click: nameEN when present, else nameAR, else empty.
     */
    var selectedCountry = ""
    /**
     * SIM country ISO read in onCreate. The task upper-cases it before comparing it with each
     * entry's codeISO2l.
     */
    var operatorCountryCode = ""
    var operatoCodeISD = ""
    var originCodeISD = ""
    /**
     * Names of the preselected country. The SIM match wins over the locale match, and
     * onPostExecute shows the English name.
     */
    var firstcountryAR = ""
    var firstcountryEN = ""
    /**
     * Keeps its previous value when the clicked country has no codeISO2l.
     */
    var selectedcountryISO21 = ""
    var alertChooseLangage: AlertDialog? = null
    /**
     * The same instance is handed to FlagAdapter, so filling it in onPostExecute is enough for the
     * dialog list to show entries.
     */
    var mCountriesList = ArrayList<CountryModel>()
    /**
     * Country part of the configuration locale, used as the fallback match after the SIM country.
     */
    var originCountryCode = ""

    /**
     * Shown once the pseudo query starts, and dismissed on every branch of the sign-up callback
     * chain.
     */
    var dialog: LoaderDialog? = null
    private var builder: android.support.v7.app.AlertDialog.Builder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up)
        // editor is taken once here and reused by every language choice.
        prefs = getSharedPreferences("shoot.karizma.com.shoot", MODE_PRIVATE)
        editor = prefs!!.edit()
        mContext = this@SignUpActivity
        dialog = LoaderDialog(mContext, resources.getString(R.string.please_wait))
        // Loaded from assets once and applied to all labelled views below.
        val myTypeface = Typeface.createFromAsset(assets, "fonts/stc_regular.ttf")

        flagadapter = FlagAdapter(mContext!!, mCountriesList)
        // A null bundle means a fresh start, so the shared avatar state is reset. On recreation,
        // for example after rotation, a chosen avatar survives.
        if (savedInstanceState == null) {
            bitmap = null
            avatarname = ""
        }
        // simCountryIso can be empty when no SIM is present. An empty code matches no entry with a
        // non-empty ISO code, and the locale fallback is used instead.
        val telephonyManager = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
        operatorCountryCode = telephonyManager.simCountryIso
        originCountryCode = resources.configuration.locale.country

        // Started after flagadapter is built, because its onPostExecute fills mCountriesList and
        // notifies the adapter.
        CountryAsyncTask(mContext!!).execute()

        conxDetector = ConnectionDetector(this)
        sign_up_header_text.typeface = myTypeface
        tv_name.typeface = myTypeface
        tv_country.typeface = myTypeface
        tv_profile_info.typeface = myTypeface
        et_full_name.typeface = myTypeface
        et_pseudo.typeface = myTypeface
        et_email_sign_up.typeface = myTypeface
        et_password_sign_up.typeface = myTypeface
        et_confirm_password.typeface = myTypeface
        tv_country_2.typeface = myTypeface
        tv_language_2.typeface = myTypeface
        tv_language.typeface = myTypeface
        tv_save_profile.typeface = myTypeface

        ll_back_signUp.setOnClickListener { finish() }

        // The picker's result arrives in onActivityResult with SELECT_PHOTO_CODE.
        ll_change_photo.setOnClickListener {
            val intent = Intent(this, AvatarSelectActivity::class.java)
            startActivityForResult(intent, SELECT_PHOTO_CODE)
        }

        tv_save_profile.setOnClickListener {
            val intent = Intent(this, IntrestsActivity::class.java)
            startActivity(intent)
        }

        ll_country.setOnClickListener { showDialog() }


        // Only afterTextChanged does work: it mirrors the full name into tv_name after each edit.
        et_full_name.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                tv_name.text = s.toString()
            }
        })


        // Replaces the listener set above
        tv_save_profile.setOnClickListener { signup() }

        // Opens the language picker, which updates tv_language_2 and the stored preference.
        tv_language.setOnClickListener { showLangDialog() }
    }

    /**
     * Does nothing when clear() fails. Without a connection it only shows a toast. Otherwise it
     * counts users with the same pseudoName. A count above 0 marks the pseudo field. Any other
     * outcome, including a failed count query (e non-null), goes on to sign-up and then the avatar
     * upload chain.
     */
    fun signup() {
        if (clear()) {
            if (conxDetector != null && conxDetector!!.isConnectingToInternet) {
                if (dialog != null) {
                    dialog!!.show()
                }
                // Exact match on the trimmed-free text of et_pseudo. For example, "abc" and "abc "
                // count as different pseudos.
                val query = ParseQuery.getQuery(UserModel::class.java)
                query.whereEqualTo("pseudoName", et_pseudo.text.toString())
                query.countInBackground(object : CountCallback {
                    override fun done(count: Int, e: ParseException?) {
                        if (e == null && count > 0) {
                            if (dialog != null) {
                                dialog!!.dismiss()
                            }
                            et_pseudo.error = resources.getString(R.string.used_pseudo)

                            et_pseudo.requestFocus()


                        } else {
                            // The email is used as both email and username. That is why both
                            // USERNAME_TAKEN and EMAIL_TAKEN are shown on the email field below.
                            val user = UserModel()
                            user.setPassword(et_password_sign_up.text.toString())
                            user.setEmail(et_email_sign_up.text.toString())
                            user.setUsername(et_email_sign_up.text.toString())
                            // Country and language are saved as the display texts shown on screen,
                            // not as codes. points starts at 0.
                            user.country = tv_country_2.text.toString()
                            user.fullName = et_full_name.text.toString()
                            user.pseudoName = et_pseudo.text.toString()
                            user.language = tv_language_2.text.toString()
                            user.points = 0

                            user.signUpInBackground(object : SignUpCallback {

                                override fun done(e: ParseException?) {
                                    if (e == null) {

                                        // The avatar is uploaded only after the account exists. If
                                        // any later step fails, the account stays created without
                                        // an avatar, and the user is still led to the interests.
                                        var parseFile = getParseFile()

                                        // A null file means scaling or encoding failed in
                                        // getParseFile. That path still reaches the interests
                                        // screen, without an avatar.
                                        if (parseFile != null) {
                                            parseFile.saveInBackground(object : SaveCallback {

                                                override fun done(e: ParseException?) {
                                                    if (e == null) {
                                                        // Only one scaled image is uploaded, so large,
                                                        // medium and small all share its URL.
                                                        val file = FileModel()
                                                        file.large = parseFile.url
                                                        file.medium = parseFile.url
                                                        file.small = parseFile.url
                                                        file.type = "image"

                                                        file.saveInBackground(object : SaveCallback {
                                                            override fun done(e: ParseException?) {
                                                                if (e == null) {

                                                                    // The avatar is attached only after the FileModel
                                                                    // has its own saved object, and then the user is
                                                                    // saved again.
                                                                    user.avatar = file
                                                                    user.saveInBackground(object : SaveCallback {
                                                                        override fun done(e: ParseException?) {
                                                                            if (e == null) {
                                                                                // Even when the save succeeds, the user goes on only
                                                                                // if a current authenticated user exists. Otherwise
                                                                                // the dialog closes with a toast and the screen
                                                                                // stays.
                                                                                if (ParseUser.getCurrentUser() != null && ParseUser.getCurrentUser().isAuthenticated()) {
                                                                                    if (dialog != null) {
                                                                                        dialog!!.dismiss()
                                                                                    }
                                                                                    val intent = Intent(mContext, IntrestsActivity::class.java)
                                                                                    startActivity(intent)
                                                                                    // Called after starting the interests screen. Its
                                                                                    // save callback finishes this activity.
                                                                                    saveInstalation()
                                                                                } else {
                                                                                    if (dialog != null) {
                                                                                        dialog!!.dismiss()
                                                                                    }
                                                                                    Toast.makeText(mContext, R.string.internet_problems, Toast.LENGTH_LONG).show()
                                                                                }
                                                                            } else {
                                                                                if (dialog != null) {
                                                                                    dialog!!.dismiss()
                                                                                }
                                                                                Toast.makeText(mContext, R.string.internet_problems, Toast.LENGTH_LONG).show()
                                                                                Log.e("signUp2", e.message)
                                                                                startActivity(Intent(mContext, IntrestsActivity::class.java))
                                                                                saveInstalation()
                                                                            }
                                                                        }
                                                                    })
                                                                } else {
                                                                    if (dialog != null) {
                                                                        dialog!!.dismiss()
                                                                    }
                                                                    Toast.makeText(mContext, R.string.internet_problems, Toast.LENGTH_LONG).show()
                                                                    Log.e("signUp3", e.message)
                                                                    startActivity(Intent(mContext, IntrestsActivity::class.java))
                                                                    saveInstalation()
                                                                }
                                                            }
                                                        })
                                                    } else {
                                                        if (dialog != null) {
                                                            dialog!!.dismiss()
                                                        }
                                                        Toast.makeText(mContext, R.string.internet_problems, Toast.LENGTH_LONG).show()
                                                        Log.e("signUp1", e.message)
                                                        startActivity(Intent(mContext, IntrestsActivity::class.java))
                                                        saveInstalation()
                                                    }
                                                }
                                            })
                                        } else {
                                            if (dialog != null) {
                                                dialog!!.dismiss()
                                            }
                                            Toast.makeText(mContext, R.string.internet_problems, Toast.LENGTH_LONG).show()
                                            startActivity(Intent(mContext, IntrestsActivity::class.java))
                                            saveInstalation()
                                        }
                                    } else {
                                        if (dialog != null) {
                                            dialog!!.dismiss()
                                        }

                                        // Both codes point at the email because the username is
                                        // the email. Other errors only show a toast, and the user
                                        // stays on the form to retry.
                                        if (e.code == ParseException.USERNAME_TAKEN || e.code == ParseException.EMAIL_TAKEN)
                                            et_email_sign_up.error = resources.getString(R.string.error_email)
                                        else {
                                            Toast.makeText(mContext, R.string.internet_problems, Toast.LENGTH_LONG).show()
                                            Log.e("signUp3", e.message)
                                        }
                                    }
                                }
                            })


                        }
                    }

                })

            } else {
                // The loader dialog was never shown on this path, so there is nothing to dismiss.
                Toast.makeText(this, R.string.internet_problems, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * The image comes from the shared companion bitmap, not from the result intent. A canceled
     * pick or a null bitmap leaves the current avatar.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SELECT_PHOTO_CODE && resultCode == Activity.RESULT_OK) {
            if (bitmap != null) {
                iv_avatar.setImageBitmap(bitmap)
            }
        }
    }

    /**
     * Builds a new dialog each call but reuses the same flagadapter. If the country task has not
     * finished, the list is empty and fills in when onPostExecute notifies the adapter.
     */
    fun showDialog() {
        builder = android.support.v7.app.AlertDialog.Builder(mContext!!)
        val view = View.inflate(mContext, R.layout.dialog_country, null)
        builder!!.setView(view)
        countryDialog = builder!!.create()

        val title = View.inflate(mContext, R.layout.cutom_dialog_title, null)

        val tv = title.findViewById(R.id.tv_dialog_title) as TextView
        tv.text = resources.getString(R.string.chooseCountry)

        // Tapping the custom title closes the dialog, as does touching outside it.
        tv.setOnClickListener { countryDialog!!.dismiss() }

        countryDialog!!.setCustomTitle(title)
        countryDialog!!.setCanceledOnTouchOutside(true)
        countryDialog!!.show()

        val list_country = view.findViewById(R.id.list_country) as ListView

        list_country.adapter = flagadapter

    }


    /**
     * Reads the whole countries asset as one UTF-8 string so Arabic names survive. The buffer is
     * sized by available() and filled by one read. An IOException is printed and gives null.
     */
    fun loadJSONFromAsset(context: Context): String? {

        try {

            val inputStream = context.assets.open("countries-flags.json")
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()

            return String(buffer, Charsets.UTF_8)

        } catch (ex: IOException) {
            ex.printStackTrace()
            return null
        }

    }

    /**
     * Inner class, so row clicks can write the activity's selection fields and views directly.
     * Rows are recycled through convertView.
     */
    inner class FlagAdapter(context: Context, private var data: ArrayList<CountryModel>) : ArrayAdapter<CountryModel>(context, R.layout.country_item, data) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var row = convertView
            if (row == null) {
                val inflater = LayoutInflater.from(this@SignUpActivity)
                row = inflater.inflate(R.layout.country_item, parent, false)
            }

            if (row != null) {
                val flag = getItem(position)!!

                val flagImage = row.findViewById(R.id.iv_flag_image) as ImageView
                val countryName = row.findViewById(R.id.tv_country_name) as TextView

                // Resolves the flag drawable by name: flag_128 without ".png", lower-cased, so
                // "Ab.png" looks up drawable "ab". getIdentifier returns 0 when no such drawable
                // exists.
                flagImage.setImageResource(resources.getIdentifier(flag.flag_128?.replace(".png", "")?.toLowerCase(), "drawable", packageName))
                countryName.text = flag.nameEN


                // Set again on every bind, so a recycled row always captures the country now at
                // its position.
                row.setOnClickListener {
                    selectedCountry = if (flag.nameEN != null) {
                        flag.nameEN!!
                    } else if (flag.nameAR != null) {
                        flag.nameAR!!
                    } else {
                        ""
                    }
                    if (flag.codeISO2l != null) {
                        selectedcountryISO21 = flag.codeISO2l!!
                    }
                    tv_country.text = selectedCountry
                    tv_country_2.text = selectedCountry
                    // Same name-to-drawable rule as the row image above, resolved through
                    // mContext.
                    iv_flag.setImageResource(mContext!!.resources.getIdentifier(flag.flag_128?.replace(".png", "")?.toLowerCase(), "drawable", packageName))
                    countryDialog!!.dismiss()

                }
            }


            // row is never null here: either convertView was reused or a new row was inflated
            // above.
            return row!!
        }
    }

    /**
     * Builds the countries in a separate list and hands them to mCountriesList, the list
     * flagadapter wraps, on the main thread once loading is done.
     */
    protected inner class CountryAsyncTask(private val context: Context) : AsyncTask<Void, Void, List<CountryModel>>() {
        /**
         * Resource ids of the SIM-matched and locale-matched flags. 0 means no match, which
         * onPostExecute uses to pick what to preselect.
         */
        private var flagResOperator: Int = 0
        private var flagResOrigin: Int = 0

        /**
         * Runs off the main thread and builds a fresh list. getString throws JSONException on a
         * missing key, and the catch then returns the entries parsed so far, unsorted, because the
         * sort sits inside the try.
         */
        override fun doInBackground(vararg params: Void): List<CountryModel> {
            val countries = ArrayList<CountryModel>()
            try {
                // Reads the asset through mContext rather than the task's context parameter.
                val obj = JSONArray(loadJSONFromAsset(mContext!!))


                for (i in 0 until obj.length()) {

                    val jsonObject = obj.getJSONObject(i)
                    val id = jsonObject.getString("id")
                    val name_ar = jsonObject.getString("name_ar")
                    val name_en = jsonObject.getString("name_en")
                    val flag_32 = jsonObject.getString("flag_32")
                    val flag_128 = jsonObject.getString("flag_128")
                    val codeISO2l = jsonObject.getString("codeISO2l")
                    val codeISO3l = jsonObject.getString("codeISO3l")
                    val codeISD = jsonObject.getString("codeISD")


                    val country = CountryModel(id, name_ar, name_en, flag_32, flag_128, codeISO2l, codeISO3l, codeISD)

                    countries.add(country)

                    // Upper-casing the SIM code makes "fr" match an entry with codeISO2l "FR".
                    if (codeISO2l == operatorCountryCode.toUpperCase()) {
                        flagResOperator = resources.getIdentifier(flag_128.replace(".png", "").toLowerCase(), "drawable", packageName)
                        // Also records the dialling code of the SIM-matched country.
                        operatoCodeISD = codeISD
                        if (name_ar != null) {
                            firstcountryAR = name_ar
                        }
                        if (name_en != null) {
                            firstcountryEN = name_en
                        }
                    }

                    // The operator match above takes precedence, so this match writes
                    // firstcountryAR/EN only while no operator flag has been found.
                    if (codeISO2l == originCountryCode.toUpperCase()) {
                        flagResOrigin = resources.getIdentifier(flag_128.replace(".png", "").toLowerCase(), "drawable", packageName)
                        // Records the locale-matched dialling code whether or not a SIM match
                        // exists.
                        originCodeISD = codeISD
                        if (name_ar != null && flagResOperator == 0) {
                            firstcountryAR = name_ar
                        }
                        if (name_en != null && flagResOperator == 0) {
                            firstcountryEN = name_en
                        }
                    }

                }


                // Countries are ordered by Arabic name, so the English labels in the dialog follow
                // Arabic alphabetical order.
                Collections.sort(countries) { lhs, rhs -> lhs.nameAR!!.compareTo(rhs.nameAR!!) }

            } catch (e: JSONException) {
                e.printStackTrace()
            }


            return countries
        }

        /**
         * Runs on the main thread. It appends to the shared list instead of replacing it, so the
         * adapter sees the new entries after the notify call.
         */
        override fun onPostExecute(data: List<CountryModel>) {
            mCountriesList.addAll(data)
            flagadapter.notifyDataSetChanged()

            // A SIM match is preferred over a locale match. With neither, the country labels keep
            // their layout text.
            if (flagResOperator != 0) {
                iv_flag.setImageResource(flagResOperator)
                // Both labels get the English name. tv_country_2 is what signup() stores as the
                // user's country.
                tv_country.text = firstcountryEN
                tv_country_2.text = firstcountryEN
            } else if (flagResOrigin != 0) {
                iv_flag.setImageResource(flagResOrigin)
                tv_country.text = firstcountryEN
                tv_country_2.text = firstcountryEN
            }


        }
    }

    /**
     * Checks the fields top to bottom and stops at the first failure, setting an error and focus
     * on that field. A field counts as empty only at length 0, so spaces pass.
     */
    fun clear(): Boolean {


        if (et_full_name.text.toString().length == 0) {
            et_full_name.error = resources.getString(R.string.enter_full_name)

            et_full_name.requestFocus()

            return false
        }

        if (et_pseudo.text.toString().length == 0) {
            et_pseudo.error = resources.getString(R.string.enter_pseudo)

            et_pseudo.requestFocus()

            return false
        }

        if (et_email_sign_up.text.toString().length == 0) {
            et_email_sign_up.error = resources.getString(R.string.enter_email)

            et_email_sign_up.requestFocus()

            return false
        }

        // Uses the platform email pattern, so a value like "a@b" without a dot in the domain is
        // rejected.
        if (!Patterns.EMAIL_ADDRESS.matcher(et_email_sign_up.text.toString()).matches()) {
            et_email_sign_up.error = resources.getString(R.string.correct_email)

            et_email_sign_up.requestFocus()

            return false
        }

        if (et_password_sign_up.text.toString().length == 0) {
            et_password_sign_up.error = resources.getString(R.string.enter_pass)

            et_password_sign_up.requestFocus()

            return false
        }

        if (et_confirm_password.text.toString().length == 0) {
            et_confirm_password.error = resources.getString(R.string.enter_repass)

            et_confirm_password.requestFocus()

            return false
        }


        // Exact string comparison, case and whitespace included.
        if (et_confirm_password.text.toString() != et_password_sign_up.text.toString()) {
            et_confirm_password.error = resources.getString(R.string.match_pass)

            et_confirm_password.requestFocus()

            return false
        }

        return true

    }

    /**
     * Falls back to the image already shown in iv_avatar when no avatar was picked. Scales it so
     * the longer side is 600 px, encodes it as PNG, and names the file after the current time in
     * milliseconds.
     */
    fun getParseFile(): ParseFile? {
        try {
            if (bitmap == null)
                bitmap = (iv_avatar.drawable as BitmapDrawable).bitmap
        } catch (e: UninitializedPropertyAccessException) {
            bitmap = (iv_avatar.drawable as BitmapDrawable).bitmap
        }

        try {
            // Floating-point ratio, so the aspect is kept. For example, 1200x600 scales to
            // 600x300, 800x600 to 600x450, and 600x800 to 450x600.
            val ratio = bitmap!!.width.toFloat() / bitmap!!.height
            // 600 stays as the height for portrait and square images. A 500x500 image gives ratio
            // 1, which takes the else branch and scales to 600x600.
            var height = 600
            var width: Int
            if (ratio > 1) {
                height = (600 / ratio).toInt()
                width = 600
            } else {
                width = (ratio * 600).toInt()
            }
            // A width that rounds down to 0 falls back to 400px
            if (width == 0)
                width = 400
            bitmap = Bitmap.createScaledBitmap(bitmap!!, width, height, true)

            val stream = ByteArrayOutputStream()
            // PNG is lossless, so Android ignores the quality value 80.
            bitmap!!.compress(Bitmap.CompressFormat.PNG, 80, stream)
            val date = Date()
            return ParseFile(date.time.toString(), stream.toByteArray(), "image/png")
        } catch (e: Exception) {
            // Any failure while scaling or encoding yields null, and signup() then reports a
            // connection problem and goes on without an avatar.
            Log.e(TAG, e.message)
            return null
        }

    }


    /**
     * Links the push installation to the current user's objectId and switches every push category
     * on. The activity finishes once the save completes, whether or not it succeeded. Without a
     * current user nothing happens and the screen stays open.
     */
    fun saveInstalation() {
        if (ParseUser.getCurrentUser() != null) {
            val installation = ParseInstallation.getCurrentInstallation()
            val currentUser = ParseUser.getCurrentUser()
            installation.put("userId", currentUser.objectId)
            installation.put("pushActivated", true)
            installation.put("newspushActivated", true)
            installation.put("matchpushActivated", true)
            installation.put("matchstartpushActivated", true)
            installation.put("goalspushActivated", true)
            installation.put("chatpushActivated", true)
            installation.put("predictionpushActivated", true)

            installation.saveInBackground(object : SaveCallback {
                override fun done(e: ParseException?) {
                    finish()
                }
            })
        }
    }

    /**
     * The locale is applied once, when the activity is created. A language chosen later in this
     * screen changes ShootApplication.language but not this activity's resources.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(MyContextWrapper.wrap(newBase, ShootApplication.language))
    }

    companion object {

        /**
         * Shared by every instance. It is cleared, with avatarname, when a new sign-up screen is
         * created, so a later sign-up does not reuse an earlier avatar.
         */
        var bitmap: Bitmap? = null
        /**
         * Reset together with bitmap on a fresh onCreate.
         */
        var avatarname = ""
    }


    /**
     * Highlights the current language, treating an empty or unknown value as English. Each choice
     * stores "ar" or "en" in preferences and the global language, and shows its display name in
     * tv_language_2, which signup() saves.
     */
    @SuppressLint("InflateParams")
    fun showLangDialog() {
        val alertDialog = android.app.AlertDialog.Builder(mContext)
        alertDialog.setCancelable(true)

        val inflater = LayoutInflater.from(mContext)
        val dialogView = inflater.inflate(R.layout.layout_langage_choose, null)
        alertDialog.setView(dialogView)

        val iv_check1 = dialogView.findViewById<View>(R.id.iv_check1) as ImageView
        val iv_check2 = dialogView.findViewById<View>(R.id.iv_check2) as ImageView

        val tv_lng_name2 = dialogView.findViewById<View>(R.id.tv_lng_name2) as TextView
        val tv_lng_name1 = dialogView.findViewById<View>(R.id.tv_lng_name1) as TextView
        val tv_lng1 = dialogView.findViewById<View>(R.id.tv_lng1) as TextView
        val tv_lng2 = dialogView.findViewById<View>(R.id.tv_lng2) as TextView

        if (mContext != null) {
            if (language == "English") {
                // getColor with a theme argument needs API 23. Older devices use ContextCompat for
                // the same color.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    tv_lng_name2.setTextColor(resources.getColor(R.color.colorPrimary, null))
                    tv_lng2.setTextColor(resources.getColor(R.color.colorPrimary, null))
                } else {
                    tv_lng_name2.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorPrimary))
                    tv_lng2.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorPrimary))
                }
                iv_check2.visibility = View.VISIBLE
            } else if (language == "العربية") {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    tv_lng_name1.setTextColor(resources.getColor(R.color.colorPrimary, null))
                    tv_lng1.setTextColor(resources.getColor(R.color.colorPrimary, null))
                } else {
                    tv_lng_name1.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorPrimary))
                    tv_lng1.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorPrimary))
                }
                iv_check1.visibility = View.VISIBLE
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    tv_lng_name2.setTextColor(resources.getColor(R.color.colorPrimary, null))
                    tv_lng2.setTextColor(resources.getColor(R.color.colorPrimary, null))
                } else {
                    tv_lng_name2.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorPrimary))
                    tv_lng2.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorPrimary))
                }
                iv_check2.visibility = View.VISIBLE
            }
        }

        val myTypeface = Typeface.createFromAsset(assets, "fonts/stc_regular.ttf")


        tv_lng_name1.typeface = myTypeface
        tv_lng_name2.typeface = myTypeface
        tv_lng1.typeface = myTypeface
        tv_lng2.typeface = myTypeface


        // Listeners are attached after show(), which still works because they are set on views
        // inside the live dialog.
        alertChooseLangage = alertDialog.create()
        alertChooseLangage!!.show()

        tv_lng_name1.setOnClickListener {

            editor!!.putString("language", "ar")
            ShootApplication.language = "ar"
            language = "العربية"
            tv_language_2.text = language
            // commit() writes synchronously, so the choice is stored before the dialog closes.
            editor!!.commit()
            alertChooseLangage!!.dismiss()

        }

        tv_lng_name2.setOnClickListener {
            editor!!.putString("language", "en")
            editor!!.commit()
            ShootApplication.language = "en"
            language = "English"
            tv_language_2.text = language
            alertChooseLangage!!.dismiss()
        }


    }
}
