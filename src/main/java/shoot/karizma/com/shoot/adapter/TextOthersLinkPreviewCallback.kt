/*
 * Completes the link preview of a text message from another user once the preview library has the
 * page content. It sets the title if one exists and loads the first image through the shared
 * ImageLoader. It then replaces the loading layout with the preview image.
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
import shoot.karizma.com.shoot.adapter.ChatMessagesAdapter.TextOthersViewHolder

/**
 * The holder must be a TextOthersViewHolder for the casts below to succeed.
 */
class TextOthersLinkPreviewCallback(private val holder: RecyclerView.ViewHolder) : LinkPreviewCallback {
    /**
     * Leaves the views untouched before fetching.
     */
    override fun onPre() {}

    override fun onPos(content: SourceContent?, flag: Boolean) {
        // With null content neither the title, the image nor the visibility changes.
        if (content != null) {
            if (content.title != null) {
                (holder as TextOthersViewHolder).tv_url_title_text_quote.text = content.title
            }
            // Both null and empty image lists skip loading. Otherwise only element 0 is used, cast
            // to String.
            if (content.images != null && content.images.size > 0) {
                // Without shared options, the built options cache in memory and on disk, use one
                // placeholder for the loading, failure and empty-URI states, and decode at 2 bytes
                // per pixel with RGB_565.
                if (ShootApplication.options != null)
                    ImageLoader.getInstance().displayImage(content.images[0] as String, (holder as TextOthersViewHolder).iv_url_preview_quote, ShootApplication.options)
                else
                    ImageLoader.getInstance().displayImage(content.images[0] as String, (holder as TextOthersViewHolder).iv_url_preview_quote, DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .considerExifParams(true)
                            .showImageOnFail(R.drawable.placeholder_teams)
                            .showImageForEmptyUri(R.drawable.placeholder_teams)
                            .showImageOnLoading(R.drawable.placeholder_teams)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .build())
            }
            (holder as TextOthersViewHolder).ll_loading_url_quote.visibility = View.GONE
            holder.iv_url_preview_quote.visibility = View.VISIBLE
        }
    }

}
