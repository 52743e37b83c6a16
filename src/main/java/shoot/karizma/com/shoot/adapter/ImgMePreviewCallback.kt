/*
 * Fills an ImgMeViewHolder's link-preview area when the link preview library returns a fetched
 * page. It sets the title text and loads the first image through Universal Image Loader, then
 * hides the loading view and shows the image view. The holder is cast at each use, so any other
 * holder type throws ClassCastException.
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

class ImgMePreviewCallback(private val holder: RecyclerView.ViewHolder) : LinkPreviewCallback {

    override fun onPos(sourceContent: SourceContent?, positive: Boolean) {
        // A null result does nothing and leaves the loading view visible; the positive flag is
        // never read.
        if (sourceContent != null) {
            if (sourceContent.title != null)
                (holder as MatchCommentsAdpater.ImgMeViewHolder).tv_url_title_text_quote.text = sourceContent.title
            // Only images[0] is loaded; with no images the view is still made visible below,
            // showing whatever it held before.
            if (sourceContent.images != null && sourceContent.images.size > 0) {
                if(ShootApplication.options!=null) {
                    ImageLoader.getInstance().displayImage(sourceContent.images[0], (holder as MatchCommentsAdpater.ImgMeViewHolder).iv_url_preview_quote, ShootApplication.options)
                }else
                {
                    // These are fallback options for when the application-wide ones are unset,
                    // rebuilt on every call, with the same placeholder for loading, failure and an
                    // empty URI.
                    val options = DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .considerExifParams(true)
                            .showImageOnFail(R.drawable.placeholder_teams)
                            .showImageForEmptyUri(R.drawable.placeholder_teams)
                            .showImageOnLoading(R.drawable.placeholder_teams)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .build()
                    ImageLoader.getInstance().displayImage(sourceContent.images[0], (holder as MatchCommentsAdpater.ImgMeViewHolder).iv_url_preview_quote, options)
                }
            }
            (holder as MatchCommentsAdpater.ImgMeViewHolder).ll_loading_url_quote.visibility = View.GONE
            holder.iv_url_preview_quote.visibility = View.VISIBLE
        }
    }

    override fun onPre() {

    }
}
