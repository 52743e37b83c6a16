/*
 * Fills the link preview of a UrlMeViewHolder row once the preview library returns the fetched
 * page. onPos writes the title and description and loads the page's first image into the preview
 * view. It then swaps the loading view for the preview. A null result leaves the row as it was,
 * loading view included.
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
import shoot.karizma.com.shoot.adapter.NewsCommentsAdapter.UrlMeViewHolder

class NewsUrlMeCallback(private val holder: RecyclerView.ViewHolder) : LinkPreviewCallback {
    override fun onPos(sourceContent: SourceContent?, isNull: Boolean) {
        sourceContent?.let {
            // The title is written only when present; otherwise the row keeps its earlier text.
            if (sourceContent.title != null)
                (holder as UrlMeViewHolder).tv_url_title_text.text = sourceContent.title
            (holder as UrlMeViewHolder).tv_url_description_text.text = sourceContent.description
            // Only images[0] is loaded; with no images the preview view is still made visible
            // below.
            if (sourceContent.images != null && sourceContent.images.size > 0)
                // Shared app options are used when set. The fallback caches in memory and on disk,
                // shows the placeholder while loading, on failure or for an empty URI, and uses
                // RGB_565 at two bytes per pixel.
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
