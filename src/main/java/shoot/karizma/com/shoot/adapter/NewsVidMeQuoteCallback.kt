/*
 * Fills a comment row's quoted-link preview once the link-preview library has fetched the page. It
 * sets the title, loads the page's first image through Universal Image Loader, then swaps the
 * loading indicator for the image view. onPre does nothing.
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
import shoot.karizma.com.shoot.adapter.NewsCommentsAdapter.VidMeViewHolder

class NewsVidMeQuoteCallback(private val holder: RecyclerView.ViewHolder) : LinkPreviewCallback {
    override fun onPos(sourceContent: SourceContent?, isNull: Boolean) {
        // A null result leaves the row untouched, so the loader stays visible; isNull is not read.
        sourceContent?.let {
            if (sourceContent.title != null)
                (holder as VidMeViewHolder).tv_url_title_text_quote.text = sourceContent.title
            // Only the first image is shown. A missing or empty image list skips loading but still
            // hides the loader below.
            if (sourceContent.images != null && sourceContent.images.size > 0)
                if (ShootApplication.options != null)
                    ImageLoader.getInstance().displayImage(sourceContent.images[0], (holder as VidMeViewHolder).iv_url_preview_quote, ShootApplication.options)
                else {
                    // Without app-wide options, these cache in memory and on disk, honour EXIF
                    // rotation, use RGB_565 and show the team placeholder while loading, on
                    // failure and for an empty URL.
                    val options = DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .showImageOnFail(R.drawable.placeholder_teams)
                        .showImageForEmptyUri(R.drawable.placeholder_teams)
                        .showImageOnLoading(R.drawable.placeholder_teams)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build()
                    ImageLoader.getInstance().displayImage(sourceContent.images[0], (holder as VidMeViewHolder).iv_url_preview_quote, options)
                }
            (holder as VidMeViewHolder).ll_loading_url_quote.visibility = View.GONE
            // Shown even when no image was requested, in which case the view keeps its current
            // content.
            holder.iv_url_preview_quote.visibility = View.VISIBLE
        }
    }

    override fun onPre() {

    }

}
