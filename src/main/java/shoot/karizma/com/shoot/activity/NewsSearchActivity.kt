/*
 * Runs a live news search as the user types. Each non-empty edit of the search field calls
 * getShootNews, and clearing the field hides every result view. getShootNews empties the shared
 * `news` list and shows the loading view. It then asks Parse for NewsModel rows whose `title`
 * points to a LanguageModel whose `ar` or `en` text contains the typed string. The callback is
 * posted to the main thread and acts only if no newer search started meanwhile, using the
 * `searchId` counter. The outcome is shown by switching which of the loading, no-results and list
 * views is visible.
 */
package shoot.karizma.com.shoot.activity

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.parse.FindCallback
import com.parse.ParseException
import com.parse.ParseQuery

import java.util.ArrayList
import java.util.regex.Pattern

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.adapter.ShootNewsAdapter
import shoot.karizma.com.shoot.model.LanguageModel
import shoot.karizma.com.shoot.model.NewsModel
import shoot.karizma.com.shoot.utils.ConnectionDetector
import shoot.karizma.com.shoot.utils.MyContextWrapper

class NewsSearchActivity : AppCompatActivity() {

    /**
     * The same list object is handed to ShootNewsAdapter in onCreate, so getShootNews changes it
     * in place and calls notifyDataSetChanged instead of replacing it.
     */
    var news: MutableList<NewsModel> = ArrayList()
    var adapter: shoot.karizma.com.shoot.adapter.ShootNewsAdapter?= null
    /**
     * Created once per activity and reused by every getShootNews call, which sets its constraints
     * again on this same object each time.
     */
    var querynews = ParseQuery.getQuery<NewsModel>(NewsModel::class.java)
    /**
     * Raised on every new search and on clearing the field; a query callback acts only if the
     * number it captured still equals this. Example: typing "a" starts search 1, then "ab" starts
     * search 2, so the late result of search 1 sees 1 != 2 and is dropped.
     */
    private var searchId = 0

    var mContext: Context?= null
    var connectionDetector: ConnectionDetector? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_search)
        mContext = this
        connectionDetector = ConnectionDetector(mContext!!)

        val font = Typeface.createFromAsset(assets, "fonts/stc_regular.ttf")
        // Built from the `news` list before the RecyclerView exists, so the view later shows
        // whatever getShootNews puts into that list.
        adapter = ShootNewsAdapter(mContext!!, news, this)

        val tvTitle = findViewById(R.id.tv_news_search) as TextView
        tvTitle.typeface = font

        val llBack = findViewById(R.id.ll_back_news_search) as LinearLayout
        llBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        val layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        val rvPrograms = findViewById(R.id.rv_news_search) as RecyclerView
        rvPrograms.layoutManager = layoutManager
        (findViewById(R.id.rv_news_search) as RecyclerView).setItemViewCacheSize(200)
        val rvProgramsAdapter = findViewById(R.id.rv_news_search) as RecyclerView
        rvProgramsAdapter.adapter = adapter

        val etSearch = findViewById(R.id.et_search_news) as EditText
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Runs after every edit, so each keystroke that leaves text in the field starts a
            // fresh server query.
            override fun afterTextChanged(s: Editable?) {
                if(s.toString().length > 0) {
                    getShootNews(s.toString())
                } else {
                    // Bumping the counter here makes any query still in flight discard its result,
                    // so a late response cannot bring the list back after the field was emptied.
                    searchId++
                    val llLoading = findViewById(R.id.ll_loading_search) as LinearLayout
                    llLoading.visibility = View.INVISIBLE

                    val llNoSearchResults = findViewById(R.id.ll_no_search_results) as LinearLayout
                    llNoSearchResults.visibility = View.GONE

                    val rvNewsSearch = findViewById(R.id.rv_news_search) as RecyclerView
                    rvNewsSearch.visibility = View.GONE
                }
            }
        })
    }

    fun getShootNews(s: String) {
        // Pre-increment, so the captured value equals the new searchId that the callback later
        // compares against.
        val currentSearch = ++searchId
        val llLoading = findViewById(R.id.ll_loading_search) as LinearLayout
        llLoading.visibility = View.VISIBLE

        // Old results are cleared and the adapter is notified before querying, so stale rows do
        // not stay visible while the new search loads.
        news.clear()
        if (adapter != null) {
            adapter!!.notifyDataSetChanged()
        }

        val llLoadingInner = findViewById(R.id.ll_loading_search) as LinearLayout
        llLoadingInner.visibility = View.VISIBLE

        // Case-insensitive match of the search text in either the Arabic or the English title
        val queryLanguage = ParseQuery.getQuery<LanguageModel>(LanguageModel::class.java)
        // Pattern.quote makes typed regex characters match literally, and the "i" option ignores
        // case. Example: "a.b" matches only the literal text "a.b" anywhere in the field, in any
        // letter case.
        queryLanguage.whereMatches("ar", "("+Pattern.quote(s)+")", "i")
        val queryLanguageEn = ParseQuery.getQuery<LanguageModel>(LanguageModel::class.java)
        queryLanguageEn.whereMatches("en", "("+Pattern.quote(s)+")", "i")
        val languages = java.util.ArrayList<ParseQuery<LanguageModel>>()
        languages.add(queryLanguageEn)
        languages.add(queryLanguage)
        // A LanguageModel qualifies if either its English or its Arabic field matches.
        val languagesQuery = ParseQuery.or(languages)

        // Keeps only news whose `title` pointer refers to one of the LanguageModel rows found by
        // the combined query.
        querynews!!.whereMatchesQuery("title", languagesQuery)

        querynews!!.orderByDescending("createdAt")
        // Each include asks Parse to return the pointed-to objects, including the nested paths
        // below, in the same response, so their data is present when the rows are shown.
        querynews!!.include("video")
        querynews!!.include("thumbnails")
        querynews!!.include("content")
        querynews!!.include("contentHtml")
        querynews!!.include("title")
        querynews!!.include("comments")
        querynews!!.include("tags")
        querynews!!.include("source")

        querynews!!.include("category")
        querynews!!.include("category.name")
        querynews!!.include("source")
        querynews!!.include("source.image")
        querynews!!.include("source.name")
        // Sets the maximum number of rows the server returns for one search.
        querynews!!.limit = 9999

        querynews!!.findInBackground(object : FindCallback<NewsModel> {
            override fun done(listItems: MutableList<NewsModel>?, e: ParseException?) {
                // Moves handling onto the main thread, where searchId is also changed, before
                // touching views or the list.
                Handler(mainLooper).post {
                    // Stale-result guard; see searchId.
                    if (currentSearch != searchId) return@post
                    if (e == null) {
                        if (listItems != null) {
                            // Only a non-empty list shows the results; an empty list, a null list
                            // or an error all end in the no-results view.
                            if (listItems!!.size > 0) {
                                news.addAll(listItems!!)

                                // If the adapter is null, the items are still added to `news`, but
                                // the no-results view is shown.
                                if (adapter != null) {
                                    adapter!!.notifyDataSetChanged()

                                    val llLoading = findViewById(R.id.ll_loading_search) as LinearLayout
                                    llLoading.visibility = View.GONE

                                    val llNoSearchResults = findViewById(R.id.ll_no_search_results) as LinearLayout
                                    llNoSearchResults.visibility = View.GONE

                                    val rvNewsSearch = findViewById(R.id.rv_news_search) as RecyclerView
                                    rvNewsSearch.visibility = View.VISIBLE
                                } else {
                                    val llLoading = findViewById(R.id.ll_loading_search) as LinearLayout
                                    llLoading.visibility = View.GONE

                                    val llNoSearchResults = findViewById(R.id.ll_no_search_results) as LinearLayout
                                    llNoSearchResults.visibility = View.VISIBLE

                                    val rvNewsSearch = findViewById(R.id.rv_news_search) as RecyclerView
                                    rvNewsSearch.visibility = View.GONE
                                }

                            } else {
                                val llLoading = findViewById(R.id.ll_loading_search) as LinearLayout
                                llLoading.visibility = View.GONE

                                val llNoSearchResults = findViewById(R.id.ll_no_search_results) as LinearLayout
                                llNoSearchResults.visibility = View.VISIBLE

                                val rvNewsSearch = findViewById(R.id.rv_news_search) as RecyclerView
                                rvNewsSearch.visibility = View.GONE
                            }
                        } else {
                            val llLoading = findViewById(R.id.ll_loading_search) as LinearLayout
                            llLoading.visibility = View.GONE

                            val llNoSearchResults = findViewById(R.id.ll_no_search_results) as LinearLayout
                            llNoSearchResults.visibility = View.VISIBLE

                            val rvNewsSearch = findViewById(R.id.rv_news_search) as RecyclerView
                            rvNewsSearch.visibility = View.GONE
                        }
                    } else {
                        val llLoading = findViewById(R.id.ll_loading_search) as LinearLayout
                        llLoading.visibility = View.GONE

                        val llNoSearchResults = findViewById(R.id.ll_no_search_results) as LinearLayout
                        llNoSearchResults.visibility = View.VISIBLE

                        val rvNewsSearch = findViewById(R.id.rv_news_search) as RecyclerView
                        rvNewsSearch.visibility = View.GONE
                    }
                }
            }
        })
    }

    /**
     * The base context is passed through MyContextWrapper.wrap with ShootApplication.language
     * before the activity uses it.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(MyContextWrapper.wrap(newBase, ShootApplication.language))
    }
}
