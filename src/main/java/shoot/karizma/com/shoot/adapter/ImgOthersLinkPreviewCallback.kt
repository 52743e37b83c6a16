/*
 * Completes the link preview of an image message from another user once the preview library
 * returns the fetched page. It writes the title when one exists and loads the first image through
 * the shared ImageLoader. It then hides the loading layout and shows the preview image.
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
import shoot.karizma.com.shoot.adapter.ChatMessagesAdapter.ImgOthersViewHolder

/**
 * Every cast targets ImgOthersViewHolder, so the holder passed in must be of that type.
 */
class ImgOthersLinkPreviewCallback(private val holder: RecyclerView.ViewHolder) : LinkPreviewCallback {
    /**
     * Nothing is changed before the fetch starts.
     */
    override fun onPre() {}

    override fun onPos(content: SourceContent?, flag: Boolean) {
        // When content is null the callback does nothing, so the loading layout stays on screen.
        if (content != null) {
            if (content.title != null) {
                (holder as ImgOthersViewHolder).tv_url_title_text_quote.text = content.title
            }
            // Only the first image is loaded, after being cast to String.
            if (content.images != null && content.images.size > 0) {
                // ShootApplication.options wins when it is non-null. Otherwise a builder caches in
                // memory and on disk, uses one placeholder for loading, failure and empty URIs,
                // and decodes as RGB_565, which halves memory against 4 bytes per pixel.
                if (ShootApplication.options != null)
                    ImageLoader.getInstance().displayImage(content.images[0] as String, (holder as ImgOthersViewHolder).iv_url_preview_quote, ShootApplication.options)
                else
                    ImageLoader.getInstance().displayImage(content.images[0] as String, (holder as ImgOthersViewHolder).iv_url_preview_quote, DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .considerExifParams(true)
                            .showImageOnFail(R.drawable.placeholder_teams)
                            .showImageForEmptyUri(R.drawable.placeholder_teams)
                            .showImageOnLoading(R.drawable.placeholder_teams)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .build())
            }
            (holder as ImgOthersViewHolder).ll_loading_url_quote.visibility = View.GONE
            holder.iv_url_preview_quote.visibility = View.VISIBLE
        }
    }

}
