/*
 * Fills a link-preview card in a comment row once the preview library has fetched a URL's
 * metadata. The callback is tied to one ViewHolder when it is built. On completion it writes the
 * title and description, loads the first preview image through Universal Image Loader, then hides
 * the loading view and shows the image. The holder must be a
 * MatchCommentsAdpater.UrlOthersViewHolder, because every write casts to it.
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

class UrlOthersCallback(private val holder: RecyclerView.ViewHolder) : LinkPreviewCallback {

    override fun onPre() {

    }

    /**
     * A null sourceContent changes nothing, so the loading view stays visible; a null title or
     * description leaves the view's existing text.
     */
    override fun onPos(sourceContent: SourceContent?, isNull: Boolean) {

        if (sourceContent != null) {

            if (sourceContent.title != null) {
                (holder as MatchCommentsAdpater.UrlOthersViewHolder).tv_url_title_text.text = sourceContent.title
            }
            if (sourceContent.description != null) {
                (holder as MatchCommentsAdpater.UrlOthersViewHolder).tv_url_description_text.text = sourceContent.description
            }

            if (sourceContent.images != null && sourceContent.images.size > 0) {
                // Shared ShootApplication options are used when set; otherwise options are built
                // on each call with memory and disk caching, the team placeholder for loading,
                // failure and empty URIs, and RGB_565 decoding.
                if (ShootApplication.options != null) {
                    ImageLoader.getInstance().displayImage(sourceContent.images[0], (holder as MatchCommentsAdpater.UrlOthersViewHolder).iv_url_preview, ShootApplication.options)
                } else {

                    val options = DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .considerExifParams(true)
                            .showImageOnFail(R.drawable.placeholder_teams)
                            .showImageForEmptyUri(R.drawable.placeholder_teams)
                            .showImageOnLoading(R.drawable.placeholder_teams)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .build()

                    ImageLoader.getInstance().displayImage(sourceContent.images[0], (holder as MatchCommentsAdpater.UrlOthersViewHolder).iv_url_preview, options)
                }
            }

            (holder as MatchCommentsAdpater.UrlOthersViewHolder).ll_loading_url.visibility = View.GONE
            // The cast on the previous line smart-casts holder, so this line needs no cast.
            holder.iv_url_preview.visibility = View.VISIBLE
        }
    }
}
