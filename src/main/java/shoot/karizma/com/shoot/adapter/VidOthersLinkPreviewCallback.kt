/*
 * Fills the link preview of a video message from another user when the preview library returns the
 * page. The title is set when present, and the first image URL is loaded through the shared
 * ImageLoader. The loading layout is then hidden and the preview image shown, but only when
 * content is non-null.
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
import shoot.karizma.com.shoot.adapter.ChatMessagesAdapter.VidOthersViewHolder

/**
 * Every cast targets VidOthersViewHolder, so the holder passed in must be of that type.
 */
class VidOthersLinkPreviewCallback(private val holder: RecyclerView.ViewHolder) : LinkPreviewCallback {
    /**
     * No view change happens before the fetch begins.
     */
    override fun onPre() {}

    override fun onPos(content: SourceContent?, flag: Boolean) {
        // Null content leaves the loading layout visible.
        if (content != null) {
            if (content.title != null) {
                (holder as VidOthersViewHolder).tv_url_title_text_quote.text = content.title
            }
            // Loading is skipped for a null or empty image list. Otherwise element 0 is cast to
            // String and used as the URL.
            if (content.images != null && content.images.size > 0) {
                // When shared options are null, the fallback caches in memory and on disk and
                // shows a placeholder while loading, on failure or for an empty URI. It uses
                // RGB_565, so 1000×500 pixels need about 1,000,000 bytes.
                if (ShootApplication.options != null)
                    ImageLoader.getInstance().displayImage(content.images[0] as String, (holder as VidOthersViewHolder).iv_url_preview_quote, ShootApplication.options)
                else
                    ImageLoader.getInstance().displayImage(content.images[0] as String, (holder as VidOthersViewHolder).iv_url_preview_quote, DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .considerExifParams(true)
                            .showImageOnFail(R.drawable.placeholder_teams)
                            .showImageForEmptyUri(R.drawable.placeholder_teams)
                            .showImageOnLoading(R.drawable.placeholder_teams)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .build())
            }
            (holder as VidOthersViewHolder).ll_loading_url_quote.visibility = View.GONE
            holder.iv_url_preview_quote.visibility = View.VISIBLE
        }
    }

}
