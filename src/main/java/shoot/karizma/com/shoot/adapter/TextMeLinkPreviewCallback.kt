/*
 * Fills the link preview of a text message sent by the current user when the preview library
 * finishes. The title is shown if present. The first image URL is loaded through the shared
 * ImageLoader, and then the loading layout is hidden and the preview image shown.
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
import shoot.karizma.com.shoot.adapter.ChatMessagesAdapter.TextMeViewHolder

/**
 * The holder is cast to TextMeViewHolder everywhere, so another holder type throws
 * ClassCastException.
 */
class TextMeLinkPreviewCallback(private val holder: RecyclerView.ViewHolder) : LinkPreviewCallback {
    /**
     * No view is touched before the fetch.
     */
    override fun onPre() {}

    override fun onPos(content: SourceContent?, flag: Boolean) {
        // A null result leaves the loading layout in place.
        if (content != null) {
            if (content.title != null) {
                (holder as TextMeViewHolder).tv_url_title_text_quote.text = content.title
            }
            // Just the first image is used, and its element is cast to String.
            if (content.images != null && content.images.size > 0) {
                // The fallback options cache in memory and on disk and show a placeholder for
                // loading, failure and empty URIs. They decode as RGB_565, for example 1000×500
                // pixels in about 1,000,000 bytes rather than 2,000,000.
                if (ShootApplication.options != null)
                    ImageLoader.getInstance().displayImage(content.images[0] as String, (holder as TextMeViewHolder).iv_url_preview_quote, ShootApplication.options)
                else
                    ImageLoader.getInstance().displayImage(content.images[0] as String, (holder as TextMeViewHolder).iv_url_preview_quote, DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .considerExifParams(true)
                            .showImageOnFail(R.drawable.placeholder_teams)
                            .showImageForEmptyUri(R.drawable.placeholder_teams)
                            .showImageOnLoading(R.drawable.placeholder_teams)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .build())
            }
            (holder as TextMeViewHolder).ll_loading_url_quote.visibility = View.GONE
            holder.iv_url_preview_quote.visibility = View.VISIBLE
        }
    }

}
