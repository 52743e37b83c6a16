/*
 * Lets the user choose a profile picture: a grid of built-in avatar names shown through
 * AvatarsAdapter, a camera photo, or an image picked from another app. The camera and gallery
 * buttons check a permission first. If it is missing they request it, and
 * onRequestPermissionsResult then starts the same intent once the permission is granted.
 * onActivityResult decodes the returned image, shows it in iv_photo, and stores it in
 * EditProfileActivity.bitmap or SignUpActivity.bitmap, depending on the edit flag from the
 * launching intent. Save returns RESULT_OK with an empty intent, so the chosen photo stays only in
 * that static field.
 */
package shoot.karizma.com.shoot.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView

import de.hdodenhof.circleimageview.CircleImageView

import java.io.FileNotFoundException

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.adapter.AvatarsAdapter
import shoot.karizma.com.shoot.utils.MyContextWrapper

class AvatarSelectActivity : AppCompatActivity() {

    var adapter: AvatarsAdapter? = null
    /**
     * Chooses which static bitmap field receives the photo; it stays false, meaning
     * SignUpActivity, unless the launching intent says otherwise.
     */
    var edit = false
    var avatars = mutableListOf<String>()
    /**
     * CAMERA_REQUEST and PICK_IMAGE tell results apart in onActivityResult, and the two permission
     * codes do the same in onRequestPermissionsResult, so each pair must hold distinct values.
     */
    val CAMERA_REQUEST = 10
    val PERMISSIONS_REQUEST_CAMERA = 20
    val PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 21
    val PICK_IMAGE = 11

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_avatar_select)

        // One typeface loaded from assets is applied to the three header and action labels.
        val fontPath = "fonts/stc_regular.ttf"
        var typeface = Typeface.createFromAsset(getAssets(), fontPath)

        val tvPhotoSelectHeader = findViewById<View>(R.id.tv_photo_select_header) as TextView
        tvPhotoSelectHeader.setTypeface(typeface)
        val tvPhotoFromAlbum = findViewById<View>(R.id.tv_photo_from_album) as TextView
        tvPhotoFromAlbum.setTypeface(typeface)
        val tvSaveAvatar = findViewById<View>(R.id.tv_save_avatar) as TextView
        tvSaveAvatar.setTypeface(typeface)


        // Without this extra, edit keeps its default of false.
        if (intent.hasExtra("edit")) {
            edit = intent.extras.getBoolean("edit", false)
        }

        // The names are passed to AvatarsAdapter as they are, and list order is grid order; the
        // numbering skips 21, 23 and 25, giving 23 entries.
        avatars.add("mask_copy")
        avatars.add("mask_copy_2")
        avatars.add("mask_copy_3")
        avatars.add("mask_copy_4")
        avatars.add("mask_copy_5")
        avatars.add("mask_copy_6")
        avatars.add("mask_copy_7")
        avatars.add("mask_copy_8")
        avatars.add("mask_copy_9")
        avatars.add("mask_copy_10")
        avatars.add("mask_copy_11")
        avatars.add("mask_copy_12")
        avatars.add("mask_copy_13")
        avatars.add("mask_copy_14")
        avatars.add("mask_copy_15")
        avatars.add("mask_copy_16")
        avatars.add("mask_copy_17")
        avatars.add("mask_copy_18")
        avatars.add("mask_copy_19")
        avatars.add("mask_copy_20")
        avatars.add("mask_copy_22")
        avatars.add("mask_copy_24")
        avatars.add("mask_copy_26")

        adapter = AvatarsAdapter(this, avatars)
        // Four columns scrolling vertically: 23 avatars fill 5 full rows plus a sixth row holding
        // 3.
        findViewById<RecyclerView>(R.id.rv_avatars).layoutManager = GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        // A cache of 200 is larger than the 23 items, so item views that scroll off screen are
        // kept rather than recycled.
        findViewById<RecyclerView>(R.id.rv_avatars).setItemViewCacheSize(200)
        findViewById<RecyclerView>(R.id.rv_avatars).adapter = adapter

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }

        })

        // The result intent carries no extras; the image, if any, was already stored in a static
        // field by onActivityResult.
        findViewById<TextView>(R.id.tv_save_avatar).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val data = Intent()
                setResult(Activity.RESULT_OK, data)
                finish()
            }

        })

        findViewById<RoundedImageView>(R.id.iv_take_photo).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                // If no installed app can handle image capture, resolveActivity returns null and
                // the tap does nothing.
                if (ContextCompat.checkSelfPermission(this@AvatarSelectActivity,
                                Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {

                    val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    if (takePictureIntent.resolveActivity(packageManager) != null) {
                        startActivityForResult(takePictureIntent, CAMERA_REQUEST)
                    }

                } else {
                    // The click ends here; the capture intent starts later in
                    // onRequestPermissionsResult if the user grants the permission.
                    ActivityCompat.requestPermissions(this@AvatarSelectActivity,
                            arrayOf(Manifest.permission.CAMERA),
                            PERMISSIONS_REQUEST_CAMERA)

                }

            }
        })

        findViewById<RoundedImageView>(R.id.iv_library).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                if (ContextCompat.checkSelfPermission(this@AvatarSelectActivity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    val intent = Intent()
                    intent.type = "image/*"
                    intent.action = Intent.ACTION_GET_CONTENT
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE)
                } else {
                    ActivityCompat.requestPermissions(this@AvatarSelectActivity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE)
                }

            }
        })

    }

    /**
     * Repeats the launch that each click handler made once the matching permission is granted. If
     * grantResults is empty, as when a request is interrupted, reading grantResults[0] throws, the
     * catch ignores it and nothing starts.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        try {
            if (PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE == requestCode) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    val intent = Intent()
                    intent.type = "image/*"
                    intent.action = Intent.ACTION_GET_CONTENT
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE)
                }
            } else if (PERMISSIONS_REQUEST_CAMERA == requestCode) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    if (takePictureIntent.resolveActivity(packageManager) != null) {
                        startActivityForResult(takePictureIntent, CAMERA_REQUEST)
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // When no EXTRA_OUTPUT is set, the capture app returns a small thumbnail Bitmap under the
        // "data" extra, and that thumbnail is what gets shown and stored.
        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
            val extras = data!!.extras
            val imageBitmap = extras!!.get("data") as Bitmap
            findViewById<CircleImageView>(R.id.iv_photo).setImageBitmap(imageBitmap)
            if (edit) EditProfileActivity.bitmap = imageBitmap else {
                SignUpActivity.bitmap = imageBitmap
            }
        } else if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            // The picked item arrives as a content URI in the result's data field and is read
            // through the ContentResolver.
            val imageUri = data!!.data
            try {
                val imageStream = contentResolver.openInputStream(imageUri!!)
                // The stream is closed in finally even if decoding throws; decodeStream returns
                // null for data it cannot decode, and that null is then set on the view and
                // stored.
                val imageBitmap = try { BitmapFactory.decodeStream(imageStream) } finally { imageStream?.close() }
                findViewById<CircleImageView>(R.id.iv_photo).setImageBitmap(imageBitmap)
                if (edit) EditProfileActivity.bitmap = imageBitmap else {
                    SignUpActivity.bitmap = imageBitmap
                }
            } catch (e: FileNotFoundException) {
            }

        }

    }

    /**
     * The context is wrapped before super so that resources of this screen resolve in the app's
     * chosen language.
     */
    override fun attachBaseContext(newBase: Context?) {
        val newLocale = ShootApplication.getLanguage()
        super.attachBaseContext(MyContextWrapper.wrap(newBase, newLocale))
    }

}
