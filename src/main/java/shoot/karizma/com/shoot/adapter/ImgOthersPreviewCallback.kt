/*
 * Fills an ImgOthersViewHolder's link-preview area when the link preview library returns a fetched
 * page. It writes the title and loads the first image with Universal Image Loader, then swaps the
 * loading view for the image view. Each use casts the holder, so passing another holder type
 * throws ClassCastException.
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

class ImgOthersPreviewCallback(private val holder: RecyclerView.ViewHolder) : LinkPreviewCallback {

    override fun onPos(sourceContent: SourceContent?, positive: Boolean) {
        // A null result returns without touching the views, so the loading view stays shown; the
        // positive flag is ignored.
        if (sourceContent != null) {
            if (sourceContent.title != null)
                (holder as MatchCommentsAdpater.ImgOthersViewHolder).tv_url_title_text_quote.text = sourceContent.title
            // Only the first image is displayed; an empty or missing list skips loading, yet the
            // image view is still made visible with its previous content.
            if (sourceContent.images != null && sourceContent.images.size > 0) {
                if(ShootApplication.options!=null) {
                    ImageLoader.getInstance().displayImage(sourceContent.images[0], (holder as MatchCommentsAdpater.ImgOthersViewHolder).iv_url_preview_quote, ShootApplication.options)
                }else
                {
                    // These are local options used only when ShootApplication.options is null,
                    // built anew per call and using one placeholder drawable for loading, failure
                    // and empty URI.
                    val options = DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .considerExifParams(true)
                            .showImageOnFail(R.drawable.placeholder_teams)
                            .showImageForEmptyUri(R.drawable.placeholder_teams)
                            .showImageOnLoading(R.drawable.placeholder_teams)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .build()
                    ImageLoader.getInstance().displayImage(sourceContent.images[0], (holder as MatchCommentsAdpater.ImgOthersViewHolder).iv_url_preview_quote, options)
                }
            }
            (holder as MatchCommentsAdpater.ImgOthersViewHolder).ll_loading_url_quote.visibility = View.GONE
            holder.iv_url_preview_quote.visibility = View.VISIBLE
        }
    }

    override fun onPre() {

    }
}
