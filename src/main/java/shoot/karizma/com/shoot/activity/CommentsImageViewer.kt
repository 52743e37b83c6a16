/*
 * Shows one image full screen: the URL is read from the shared companion field, which callers
 * assign before launching, and Universal Image Loader draws it into iv_image. The close icon
 * finishes the activity.
 */
package shoot.karizma.com.shoot.activity

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.ImageView
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.utils.MyContextWrapper

class CommentsImageViewer : AppCompatActivity() {

    companion object {
        /**
         * Static state shared by every instance, so each launch shows whatever URL was last
         * assigned before it.
         */
        var image_url = ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comments_image_viewer)
        val iv_close_image = findViewById(R.id.iv_close_image) as ImageView
        iv_close_image.setOnClickListener {
            finish()
        }
        // App-wide options are used when present; otherwise a local set caches in memory and on
        // disk, follows EXIF rotation, uses RGB_565 at 2 bytes per pixel instead of 4, and shows
        // the team placeholder while loading, on failure and for an empty URI.
        if(ShootApplication.options!=null){
            ImageLoader.getInstance().displayImage(image_url, findViewById(R.id.iv_image) as ImageView, ShootApplication.options)
        }else{
            val options = DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true)
                    .showImageOnFail(R.drawable.placeholder_teams).showImageForEmptyUri(R.drawable.placeholder_teams)
                    .showImageOnLoading(R.drawable.placeholder_teams).bitmapConfig(Bitmap.Config.RGB_565).build()
            ImageLoader.getInstance().displayImage(image_url, findViewById(R.id.iv_image) as ImageView,options)
        }
    }
    override fun attachBaseContext(newBase: Context?) {
        // Runs before onCreate, so the layout and strings resolve through the context wrapped with
        // ShootApplication.language.
        super.attachBaseContext(MyContextWrapper.wrap(newBase, ShootApplication.language))
    }
}
