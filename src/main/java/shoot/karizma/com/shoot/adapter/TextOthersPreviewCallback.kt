/*
 * Fills a TextOthersViewHolder's link-preview area when the link preview library hands back a
 * fetched page. It sets the title and loads the first image via Universal Image Loader, then hides
 * the loading view and reveals the image view. The holder is cast at every use, so a different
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

class TextOthersPreviewCallback(private val holder: RecyclerView.ViewHolder) : LinkPreviewCallback {

    override fun onPos(sourceContent: SourceContent?, positive: Boolean) {
        // A null result changes nothing and leaves the loading view visible; the positive flag is
        // not checked.
        if (sourceContent != null) {
            if (sourceContent.title != null)
                (holder as MatchCommentsAdpater.TextOthersViewHolder).tv_url_title_text_quote.text = sourceContent.title
            // Only the first image is used; when there are none the image view is still made
            // visible afterwards, keeping its earlier content.
            if (sourceContent.images != null && sourceContent.images.size > 0) {
                if(ShootApplication.options!=null) {
                    ImageLoader.getInstance().displayImage(sourceContent.images[0], (holder as MatchCommentsAdpater.TextOthersViewHolder).iv_url_preview_quote, ShootApplication.options)
                }else
                {
                    // These options apply only when ShootApplication.options is null; they are
                    // built on every call and use one placeholder for loading, failure and an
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
                    ImageLoader.getInstance().displayImage(sourceContent.images[0], (holder as MatchCommentsAdpater.TextOthersViewHolder).iv_url_preview_quote, options)
                }
            }
            (holder as MatchCommentsAdpater.TextOthersViewHolder).ll_loading_url_quote.visibility = View.GONE
            holder.iv_url_preview_quote.visibility = View.VISIBLE
        }
    }

    override fun onPre() {

    }
}
