/*
 * Fills a VidOthersViewHolder's link-preview area when the link preview library returns a fetched
 * page. It writes the title, loads the first image through Universal Image Loader, then swaps the
 * loading view for the image view. Every use casts the holder, so another holder type throws
 * ClassCastException.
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

class VidOthersPreviewCallback(private val holder: RecyclerView.ViewHolder) : LinkPreviewCallback {

    override fun onPos(sourceContent: SourceContent?, positive: Boolean) {
        // With a null result the method does nothing, so the loading view stays; the positive flag
        // is unused.
        if (sourceContent != null) {
            if (sourceContent.title != null)
                (holder as MatchCommentsAdpater.VidOthersViewHolder).tv_url_title_text_quote.text = sourceContent.title
            // Only images[0] is loaded; an empty or missing list skips the load, though the image
            // view is still shown with whatever it held.
            if (sourceContent.images != null && sourceContent.images.size > 0) {
                if(ShootApplication.options!=null) {
                    ImageLoader.getInstance().displayImage(sourceContent.images[0], (holder as MatchCommentsAdpater.VidOthersViewHolder).iv_url_preview_quote, ShootApplication.options)
                }else
                {
                    // These are per-call fallback options for when the application-wide ones are
                    // unset, with the same placeholder drawable for loading, failure and an empty
                    // URI.
                    val options = DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .considerExifParams(true)
                            .showImageOnFail(R.drawable.placeholder_teams)
                            .showImageForEmptyUri(R.drawable.placeholder_teams)
                            .showImageOnLoading(R.drawable.placeholder_teams)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .build()
                    ImageLoader.getInstance().displayImage(sourceContent.images[0], (holder as MatchCommentsAdpater.VidOthersViewHolder).iv_url_preview_quote, options)
                }
            }
            (holder as MatchCommentsAdpater.VidOthersViewHolder).ll_loading_url_quote.visibility = View.GONE
            holder.iv_url_preview_quote.visibility = View.VISIBLE
        }

    }

    override fun onPre() {

    }
}
