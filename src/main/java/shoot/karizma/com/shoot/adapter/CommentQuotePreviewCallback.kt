/*
 * Does the same job as the plain comment preview, but for the quoted content of a profile comment.
 * It fills the quote's title view, loads the first page image into the quote preview, then swaps
 * the quote's loading view for that image. It writes only the holder's quote views, so both
 * previews can run on one row.
 */
package shoot.karizma.com.shoot.adapter

import android.graphics.Bitmap
import android.view.View
import com.leocardz.link.preview.library.LinkPreviewCallback
import com.leocardz.link.preview.library.SourceContent
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication

class CommentQuotePreviewCallback(private val holder: ProfileCommentsAdapter.MyViewHolder) : LinkPreviewCallback {
    /**
     * A null result leaves the quote's loading view showing.
     */
    override fun onPos(sourceContent: SourceContent?, b: Boolean) {
        if (sourceContent != null) {
            if (sourceContent.title != null) {
                holder.tv_url_title_text_quote_profile.text = sourceContent.title
            }
            // Only the first image of the page is shown, and an empty list skips loading.
            if (sourceContent.images != null && sourceContent.images.size > 0) {
                // The app-wide options are used when set. Otherwise options are built with memory
                // and disk caching, team placeholders for loading, failure and empty URIs, and
                // RGB_565 decoding.
                if (ShootApplication.options != null) {
                    ImageLoader.getInstance().displayImage(sourceContent.images.get(0), holder.iv_url_preview_quote_profile, ShootApplication.options)
                } else {
                    val options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageOnFail(R.drawable.placeholder_teams).showImageForEmptyUri(R.drawable.placeholder_teams).showImageOnLoading(R.drawable.placeholder_teams).bitmapConfig(Bitmap.Config.RGB_565).build()
                    ImageLoader.getInstance().displayImage(sourceContent.images.get(0), holder.iv_url_preview_quote_profile, options)
                }
            }
            // These two lines run even without a title or image.
            holder.ll_loading_url_quote_profile.visibility = View.GONE
            holder.iv_url_preview_quote_profile.visibility = View.VISIBLE
        }
    }
    /**
     * Nothing is done before the fetch.
     */
    override fun onPre() {

    }
}
