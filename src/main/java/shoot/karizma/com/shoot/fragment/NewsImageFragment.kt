/*
 * Shows one news image inside a fragment, chosen by an index into the thumbnails of the static
 * NewsDetailActivity.newsModel. When the view is created, getImages picks a thumbnail URL and
 * hands it to the shared ImageLoader, and a tap on the image opens ImageViewer. The index must be
 * set through setLoacalPosition before the view is created, because getImages reads it then.
 */
package shoot.karizma.com.shoot.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.activity.ImageViewer
import shoot.karizma.com.shoot.activity.NewsDetailActivity

class NewsImageFragment : Fragment() {

    /**
     * Index into newsModel.thumbnail, copied into the static ImageViewer.position on each tap; it
     * stays 0 unless set.
     */
    var position = 0

  override  fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }



    override  fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_news_image, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The host activity must be a NewsDetailActivity, or the cast in the listener throws.
        this.view!!.findViewById<View>(R.id.imgProduct1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ImageViewer.startwithoutMessage(activity!! as NewsDetailActivity, this@NewsImageFragment.view!!.findViewById<View>(R.id.imgProduct1) as ImageView)
                ImageViewer.position = position
            }
        })
        getImages()

    }


    fun getImages(){

        var img_url: String=""

        // Size preference is medium, then large, then small: a thumbnail holding only "large" and
        // "small" yields its large URL. With no model, or none of these keys, img_url stays empty.
        if (NewsDetailActivity.newsModel!= null) {

            // Throws if position is outside the thumbnail list.
            if (NewsDetailActivity.newsModel!!.thumbnail[position].has("medium")) {
                img_url = NewsDetailActivity.newsModel!!.thumbnail[position].medium

            } else {


                if (NewsDetailActivity.newsModel!!.thumbnail[position].has("large")) {
                    img_url = NewsDetailActivity.newsModel!!.thumbnail[position].large

                } else {

                    if (NewsDetailActivity.newsModel!!.thumbnail[position].has("small")) {
                        img_url = NewsDetailActivity.newsModel!!.thumbnail[position].small
                    }
                }

            }
        }

        // Uses the application-wide options when present; otherwise it builds options per call
        // that cache in memory and on disk and show placeholder_teams while loading, on failure
        // and for an empty URI.
        if (ShootApplication.options != null) {

            ImageLoader.getInstance().displayImage(img_url, view!!.findViewById<View>(R.id.imgProduct1) as ImageView,ShootApplication.options)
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
            ImageLoader.getInstance().displayImage(img_url, view!!.findViewById<View>(R.id.imgProduct1) as ImageView, options)

        }





    }



    fun setLoacalPosition(postion: Int) {
        this.position = postion

    }


    companion object {

        /**
         * The returned fragment keeps position 0 until setLoacalPosition is called.
         */
        fun newInstance(): NewsImageFragment {
            return NewsImageFragment()
        }
    }
}
