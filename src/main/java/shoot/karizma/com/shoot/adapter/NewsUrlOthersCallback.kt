/*
 * Fills the link preview in a UrlOthersViewHolder row once the preview library returns the fetched
 * page. onPos sets the title and description and loads the page's first image into the preview
 * view. It then replaces the loading view with the preview. A null SourceContent leaves the row
 * unchanged, with the loading view still showing.
 */
package shoot.karizma.com.shoot.adapter

import android.graphics.Bitmap
import android.support.v7.widget.RecyclerView
import android.view.View

import com.leocardz.link.preview.library.LinkPreviewCallback
import com.leocardz.link.preview.library.SourceContent
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.adapter.NewsCommentsAdapter.UrlOthersViewHolder

class NewsUrlOthersCallback(private val holder: RecyclerView.ViewHolder) : LinkPreviewCallback {
    override fun onPos(sourceContent: SourceContent?, isNull: Boolean) {
        sourceContent?.let {
            if (sourceContent.title != null)
                (holder as UrlOthersViewHolder).tv_url_title_text.text = sourceContent.title
            (holder as UrlOthersViewHolder).tv_url_description_text.text = sourceContent.description
            // Only images[0] is shown; the preview view is made visible below even when the page
            // had no image.
            if (sourceContent.images != null && sourceContent.images.size > 0)
                // Shared options from ShootApplication take priority. The fallback built here
                // caches in memory and on disk, shows the team placeholder while loading, on
                // failure or for an empty URI, and decodes RGB_565 bitmaps.
                if (ShootApplication.options != null)
                    ImageLoader.getInstance().displayImage(sourceContent.images[0], holder.iv_url_preview, ShootApplication.options)
                else {
                    val options = DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .showImageOnFail(R.drawable.placeholder_teams)
                        .showImageForEmptyUri(R.drawable.placeholder_teams)
                        .showImageOnLoading(R.drawable.placeholder_teams)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build()
                    ImageLoader.getInstance().displayImage(sourceContent.images[0], holder.iv_url_preview, options)
                }
            holder.ll_loading_url.visibility = View.GONE
            holder.iv_url_preview.visibility = View.VISIBLE
        }
    }

    override fun onPre() {

    }

}
