/*
 * Fills a TextMeViewHolder's link-preview area once the link preview library delivers a fetched
 * page. The title goes into the quote title text and the first image is loaded by Universal Image
 * Loader; then the loading view is hidden and the image view shown. The holder is cast at each
 * use, so any other holder type throws ClassCastException.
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

class TextMePreviewCallback(private val holder: RecyclerView.ViewHolder) : LinkPreviewCallback {

    override fun onPos(sourceContent: SourceContent?, positive: Boolean) {
        // Nothing happens on a null result, so the loading view remains; the positive flag plays
        // no part.
        if (sourceContent != null) {
            if (sourceContent.title != null)
                (holder as MatchCommentsAdpater.TextMeViewHolder).tv_url_title_text_quote.text = sourceContent.title
            // Just images[0] is shown; without images no load starts, but the image view is still
            // made visible with whatever it held.
            if (sourceContent.images != null && sourceContent.images.size > 0) {
                if(ShootApplication.options!=null) {
                    ImageLoader.getInstance().displayImage(sourceContent.images[0], (holder as MatchCommentsAdpater.TextMeViewHolder).iv_url_preview_quote, ShootApplication.options)
                }else
                {
                    // These are fallback display options for when the shared ones are unset,
                    // rebuilt each call, with a single placeholder for loading, failure and an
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
                    ImageLoader.getInstance().displayImage(sourceContent.images[0], (holder as MatchCommentsAdpater.TextMeViewHolder).iv_url_preview_quote, options)
                }
            }
            (holder as MatchCommentsAdpater.TextMeViewHolder).ll_loading_url_quote.visibility = View.GONE
            holder.iv_url_preview_quote.visibility = View.VISIBLE
        }
    }

    override fun onPre() {

    }
}
