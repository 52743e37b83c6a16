/*
 * Handles the result of a link-preview fetch for a row held by a TextOthersViewHolder. Nothing
 * happens in onPre. In onPos the page title goes into the quote title text and the first page
 * image into the preview image view, and the loading row is then hidden.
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
import shoot.karizma.com.shoot.adapter.NewsCommentsAdapter.TextOthersViewHolder

class TextOthersUrlPreviewCallback( private val holder: RecyclerView.ViewHolder) : LinkPreviewCallback {

    override fun onPre() {

    }

    /**
     * The holder passed in must be a TextOthersViewHolder, otherwise the first cast throws
     * ClassCastException; the b flag is unused.
     */
    override fun onPos(sourceContent: SourceContent?, b: Boolean) {
        if (sourceContent != null) {


            if (sourceContent.title != null)
            {
                (holder as TextOthersViewHolder).tv_url_title_text_quote.setText(sourceContent.title);
            }
            if (sourceContent.images !=null && sourceContent.images.size >0) {
                if (ShootApplication.options != null) {
                    // Example: a page with images [a, b, c] shows only a, loaded through Universal
                    // Image Loader's shared singleton.
                    ImageLoader.getInstance().displayImage(sourceContent.images.get(0), (holder as TextOthersViewHolder).iv_url_preview_quote, ShootApplication.options);
                } else {
                    // One placeholder drawable stands in while loading, on failure and for an
                    // empty URI.
                    val options = DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .considerExifParams(true)
                            .showImageOnFail(R.drawable.placeholder_teams)
                            .showImageForEmptyUri(R.drawable.placeholder_teams)
                            .showImageOnLoading(R.drawable.placeholder_teams)
                            .bitmapConfig(Bitmap.Config.RGB_565).build()
                    ImageLoader.getInstance().displayImage(sourceContent.images.get(0), (holder as TextOthersViewHolder).iv_url_preview_quote, options);
                }
            }
            (holder as TextOthersViewHolder).ll_loading_url_quote.setVisibility(View.GONE);
            holder.iv_url_preview_quote.setVisibility(View.VISIBLE);
        }
    }
}
