/*
 * Fills the quoted link preview in a UrlOthersViewHolder row when the preview library delivers the
 * fetched page. Only the quote title and first image are set, into the quote views. After that the
 * quote loading view is hidden and the quote preview shown. For a null SourceContent nothing
 * changes.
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

class NewsUrlOthersQuoteCallback(private val holder: RecyclerView.ViewHolder) : LinkPreviewCallback {
    override fun onPos(sourceContent: SourceContent?, isNull: Boolean) {
        sourceContent?.let {
            // A missing title leaves the quote title view with its earlier text.
            if (sourceContent.title != null)
                (holder as UrlOthersViewHolder).tv_url_title_text_quote.text = sourceContent.title
            // Only images[0] is used; with no image the quote preview is still made visible below.
            if (sourceContent.images != null && sourceContent.images.size > 0)
                // Shared ShootApplication options are used when set; otherwise per-call options
                // cache in memory and on disk, use the team placeholder for loading, failure and
                // empty URIs, and decode to RGB_565.
                if (ShootApplication.options != null)
                    ImageLoader.getInstance().displayImage(sourceContent.images[0], (holder as UrlOthersViewHolder).iv_url_preview_quote, ShootApplication.options)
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
                    ImageLoader.getInstance().displayImage(sourceContent.images[0], (holder as UrlOthersViewHolder).iv_url_preview_quote, options)
                }
            (holder as UrlOthersViewHolder).ll_loading_url_quote.visibility = View.GONE
            holder.iv_url_preview_quote.visibility = View.VISIBLE
        }
    }

    override fun onPre() {

    }

}
