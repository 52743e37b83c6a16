/*
 * Drives the news search screen: a news item is seeded with an English and an Arabic title that
 * share a unique suffix. Each word is typed into the search field, and the test waits until the
 * list is visible and shows only the Arabic title. It then opens that row's detail, and finally
 * types a word no title holds to see the empty state replace the list.
 */
package shoot.karizma.com.shoot.activity

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.TestSupport

@RunWith(RobolectricTestRunner::class)
class NewsSearchActivityTest {

    @Test
    fun anEnglishOrAnArabicWordFindsTheNewsAndAWordNoTitleHoldsShowsTheEmptyState() {
        // The suffix keeps this run's titles apart from news left by other tests, so the
        // single-title assertion can hold.
        val u = TestSupport.unique()
        val id = NewsData.news("Transfer window: Striker$u signs", "نافذة الانتقالات: هدافنا$u يوقع")
        val search = TestSupport.open<NewsSearchActivity>(Intent(RuntimeEnvironment.getApplication(), NewsSearchActivity::class.java))
        val field = search.findViewById<EditText>(R.id.et_search_news)
        val list = search.findViewById<RecyclerView>(R.id.rv_news_search)
        val none = search.findViewById<View>(R.id.ll_no_search_results)

        // The English word is lower case while the stored title starts with a capital, and both
        // searches are expected to show the Arabic title.
        for (word in listOf("striker$u", "هدافنا$u")) {
            field.setText(word)
            val titles = TestSupport.waitFor("the news of '$word'") {
                NewsData.texts(list, R.id.tv_news_title_item).takeIf { it.isNotEmpty() && list.visibility == View.VISIBLE } }
            assertEquals(listOf("نافذة الانتقالات: هدافنا$u يوقع"), titles)
        }
        TestSupport.rowShowing(list, R.id.tv_news_title_item, "نافذة الانتقالات: هدافنا$u يوقع").findViewById<View>(R.id.news_cell).performClick()
        NewsData.body(TestSupport.open(TestSupport.nextScreen(search)), id)
        // The same field is reused, so the list must switch to GONE once nothing matches.
        field.setText("nothing$u")
        TestSupport.waitFor("the empty state") { none.takeIf { it.visibility == View.VISIBLE } }
        assertEquals(View.GONE, list.visibility)
    }
}
