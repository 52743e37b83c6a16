/*
 * Fills the link preview inside an image message sent by the current user once the preview library
 * reports the fetched page. It sets the page title, then loads the first page image with the
 * shared ImageLoader. Finally it swaps the loading layout for the preview image.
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
import shoot.karizma.com.shoot.adapter.ChatMessagesAdapter.ImgMeViewHolder

/**
 * The holder must be an ImgMeViewHolder, or the casts below throw.
 */
class ImgMeLinkPreviewCallback(private val holder: RecyclerView.ViewHolder) : LinkPreviewCallback {
    /**
     * Makes no view change before fetching, so the holder keeps its earlier state.
     */
    override fun onPre() {}

    override fun onPos(content: SourceContent?, flag: Boolean) {
        // Null content leaves the loading layout visible and the preview image unchanged.
        if (content != null) {
            if (content.title != null) {
                (holder as ImgMeViewHolder).tv_url_title_text_quote.text = content.title
            }
            // Only the first image is used, and it is cast to String as the URL.
            if (content.images != null && content.images.size > 0) {
                // Shared options are used when set. The fallback caches the image in memory and on
                // disk and shows a placeholder while loading, on failure and for an empty URI. It
                // decodes as RGB_565 at 2 bytes per pixel, so a 1000×500 image takes about
                // 1,000,000 bytes.
                if (ShootApplication.options != null)
                    ImageLoader.getInstance().displayImage(content.images[0] as String, (holder as ImgMeViewHolder).iv_url_preview_quote, ShootApplication.options)
                else
                    ImageLoader.getInstance().displayImage(content.images[0] as String, (holder as ImgMeViewHolder).iv_url_preview_quote, DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .considerExifParams(true)
                            .showImageOnFail(R.drawable.placeholder_teams)
                            .showImageForEmptyUri(R.drawable.placeholder_teams)
                            .showImageOnLoading(R.drawable.placeholder_teams)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .build())
            }
            (holder as ImgMeViewHolder).ll_loading_url_quote.visibility = View.GONE
            holder.iv_url_preview_quote.visibility = View.VISIBLE
        }
    }

}
