/*
 * Shows the news items linked to one tag, which is read from the companion's tagsModel, so a
 * caller must set it before starting this screen. onCreate sets up the header font and text,
 * builds the adapter over the news list and attaches it to the recycler view, then calls
 * getTagsNews. That method runs a Parse query in the background and handles the result on the main
 * looper. Results are appended to news and the adapter is notified. On every other outcome the
 * loader is hidden and the empty view is shown.
 */
package shoot.karizma.com.shoot.activity

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.parse.FindCallback
import com.parse.ParseException
import com.parse.ParseQuery

import kotlinx.android.synthetic.main.activity_tag_news.*

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.adapter.ShootNewsAdapter
import shoot.karizma.com.shoot.model.NewsModel
import shoot.karizma.com.shoot.model.TagsModel
import shoot.karizma.com.shoot.utils.MyContextWrapper

class TagNewsActivity : AppCompatActivity() {

    /**
     * tagsModel lives in the companion, so every instance shares it and it keeps its value after
     * the activity finishes; the next launch reuses it unless the caller replaces it first.
     */
    companion object {
        var tagsModel: TagsModel? = null
    }

    var mContext: Context? = null
    /**
     * This list is passed to ShootNewsAdapter; query results are added to it in place and then
     * notifyDataSetChanged is called, so the list object itself is never swapped.
     */
    var news: MutableList<NewsModel> = ArrayList()
    var adapter: ShootNewsAdapter? = null
    var prefs: SharedPreferences? = null
    var editor: SharedPreferences.Editor? = null
    /**
     * Built when the activity is constructed; getTagsNews adds the tag filter and includes to this
     * same query object before running it.
     */
    var querynews = ParseQuery.getQuery(NewsModel::class.java)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tag_news)
        mContext = this
        val regular = Typeface.createFromAsset(assets, "fonts/stc_regular.ttf")

        tags_news_header.typeface = regular

        if (tagsModel != null) {
            // The tag text is followed by "#", so a tag with text "goal" shows "goal#"; a tag
            // whose text is null shows "null#" through the string template.
            tags_news_header.text = "${tagsModel?.text}" + "#"
        }

        // mContext was just set to this, so the adapter is always created here and is non-null by
        // the time the query returns.
        if (mContext != null) {
            adapter = ShootNewsAdapter(mContext!!, news, this)
        }


        val mLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        rv_shoot_news_tag.layoutManager = mLayoutManager
        // Keeps up to 200 off-screen item views ready, so scrolling back over them does not rebind
        // them.
        rv_shoot_news_tag.setItemViewCacheSize(200)
        rv_shoot_news_tag.adapter = adapter


        ll_back_tag_news.setOnClickListener {
            finish()
        }

        getTagsNews()

    }


    /**
     * With no tag set it skips the query and shows the empty view at once; otherwise the callback
     * decides between the list and the empty view.
     */
    fun getTagsNews() {


        if (tagsModel!=null) {

            // The subquery matches the selected tag by objectId; whereMatchesQuery then keeps only
            // news whose "tags" field points to an object this subquery matches.
            var videoList = ParseQuery.getQuery(TagsModel::class.java)
            videoList.whereEqualTo("objectId",tagsModel?.objectId)

            querynews.whereMatchesQuery("tags",videoList)


            // Each include asks Parse to return the object a key points to in the same response,
            // so the adapter can read those fields without further fetches.
            querynews.include("video")
            querynews.include("thumbnails")
            querynews.include("content")
            querynews.include("contentHtml")
            querynews.include("title")
            querynews.include("comments")
            querynews.include("tags")

            querynews.findInBackground(object : FindCallback<NewsModel> {
                override fun done(list: MutableList<NewsModel>?, e: ParseException?) {

                    if (mContext != null) {
                        // Posting to the main looper makes the view changes run on the UI thread,
                        // whichever thread calls done.
                        Handler(mContext?.mainLooper).post({

                            if (e == null) {

                                if (list != null) {

                                    if (list.size > 0) {

                                        // addAll appends to whatever news already holds; from the
                                        // single call in onCreate it starts empty.
                                        news.addAll(list)


                                        if (adapter != null) {

                                            adapter?.notifyDataSetChanged()

                                            ll_loading_shoot_news_tag.visibility = View.GONE
                                            no_shoot_news_now_tag.visibility = View.GONE
                                            rv_shoot_news_tag.visibility = View.VISIBLE

                                        } else {

                                            ll_loading_shoot_news_tag.visibility = View.GONE
                                            no_shoot_news_now_tag.visibility = View.VISIBLE
                                            rv_shoot_news_tag.visibility = View.GONE
                                        }

                                    } else {

                                        ll_loading_shoot_news_tag.visibility = View.GONE
                                        no_shoot_news_now_tag.visibility = View.VISIBLE
                                        rv_shoot_news_tag.visibility = View.GONE
                                    }

                                } else {

                                    ll_loading_shoot_news_tag.visibility = View.GONE
                                    no_shoot_news_now_tag.visibility = View.VISIBLE
                                    rv_shoot_news_tag.visibility = View.GONE
                                }

                            } else {

                                // A query error takes the same path as an empty result, and the
                                // exception is not shown to the user.
                                ll_loading_shoot_news_tag.visibility = View.GONE
                                no_shoot_news_now_tag.visibility = View.VISIBLE
                                rv_shoot_news_tag.visibility = View.GONE

                            }
                        })
                    }


                }
            })


        } else {
            ll_loading_shoot_news_tag.visibility = View.GONE
            no_shoot_news_now_tag.visibility = View.VISIBLE
            rv_shoot_news_tag.visibility = View.GONE
        }

    }

    /**
     * Wraps the base context with ShootApplication.language, so resources load in the app's chosen
     * language instead of the device default.
     */
    override fun attachBaseContext(newBase: Context?) {

        val wrapper = MyContextWrapper.wrap(newBase, ShootApplication.language)
        super.attachBaseContext(wrapper)
    }


}
