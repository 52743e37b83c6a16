/*
 * Checks that tapping a news item's tag chip lists exactly the news that carry that tag. Two news
 * are created with the tag and one without, each named with a unique suffix so that rows left by
 * other runs do not match. The test opens the detail of one tagged news, taps its chip and reads
 * the titles on TagNewsActivity. It then opens one listed news and checks its body.
 */
package shoot.karizma.com.shoot.activity

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.parse.ParseQuery
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.TestSupport
import shoot.karizma.com.shoot.model.NewsModel

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class TagNewsActivityTest {

    @Test
    fun aTagOfANewsListsTheNewsOfThatTag() {
        val u = TestSupport.unique()
        val tag = NewsData.create("Tags", JSONObject().put("text", "Derby$u"))
        val tags = JSONArray().put(TestSupport.pointer("Tags", tag))
        // The English title comes first and the Arabic title second; the screens show the Arabic
        // one, as the later assertions expect.
        NewsData.news("Derby day $u", "يوم الديربي $u", tags = tags)
        val other = NewsData.news("Derby build-up $u", "قبل الديربي $u", tags = tags)
        NewsData.news("Not tagged $u", "بلا وسم $u")

        // NewsDetailActivity reads its news from this static field. Including the related objects
        // loads thumbnails, titles, content and tags before the screen opens.
        NewsDetailActivity.newsModel = ParseQuery.getQuery(NewsModel::class.java)
            .include("thumbnails").include("title").include("content").include("contentHtml").include("tags").get(other)
        NewsDetailActivity.notif = false
        val detail = TestSupport.open<NewsDetailActivity>(Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity::class.java))
        val chip = TestSupport.waitFor("the tag") { detail.findViewById<RecyclerView>(R.id.rv_tags).getChildAt(0) }
        // The chip shows the tag's text followed by "#".
        assertEquals("Derby$u#", chip.findViewById<TextView>(R.id.tv_tag_txt).text.toString())
        chip.findViewById<TextView>(R.id.tv_tag_txt).performClick()

        val tagNews = TestSupport.open<TagNewsActivity>(TestSupport.nextScreen(detail))
        val list = tagNews.findViewById<RecyclerView>(R.id.rv_shoot_news_tag)
        val titles = TestSupport.waitFor("the tag's news") {
            // The wait ends at two or more titles. Comparing them as a set with the two tagged
            // titles rules out the untagged news.
            NewsData.texts(list, R.id.tv_news_title_item).takeIf { it.size >= 2 } }
        assertEquals(setOf("يوم الديربي $u", "قبل الديربي $u"), titles.toSet())
        assertEquals("Derby$u#", tagNews.findViewById<TextView>(R.id.tags_news_header).text.toString())
        TestSupport.rowShowing(list, R.id.tv_news_title_item, "قبل الديربي $u").findViewById<View>(R.id.news_cell).performClick()
        // The news opened from the tag list must show the body of `other`, the news tapped here.
        NewsData.body(TestSupport.open(TestSupport.nextScreen(tagNews)), other)
    }
}
