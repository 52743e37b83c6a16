package shoot.karizma.com.shoot.fragment

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.parse.ParseUser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.TestSupport
import shoot.karizma.com.shoot.activity.MainActivity
import shoot.karizma.com.shoot.activity.NewsData
import shoot.karizma.com.shoot.activity.NewsDetailActivity
import shoot.karizma.com.shoot.activity.SportsViews

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class NewsShootFragmentTest {

    @After
    fun logOut() = ParseUser.logOut()

    private fun row(list: RecyclerView, title: String): View = TestSupport.rowShowing(list, R.id.tv_news_title_item, title)

    @Test
    fun theShootTabListsNewNewsAlsoLiveSavesALikeAndCountsAnOpening() {
        val u = TestSupport.unique()
        val first = NewsData.news("Feed $u", "خبر $u")
        val me = ParseUser.logIn("test@shoot.local", "shoot1234").objectId
        val main = TestSupport.open<MainActivity>(
            Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("page", 2))
        val list = main.findViewById<RecyclerView>(R.id.rv_shoot_news)
        // the app's own news carries the app's icon
        val icon = row(list, "خبر $u").findViewById<ImageView>(R.id.iv_news_type_item).drawable
        assertEquals(R.drawable.icon, shadowOf(icon).createdFromResId)

        // created on the server while the tab is open: LiveQuery puts it on top
        val before = list.adapter!!.itemCount
        val subscribed = System.nanoTime() + 3_000_000_000L // time for the subscription to reach the server
        TestSupport.waitFor("a moment") { true.takeIf { System.nanoTime() > subscribed } }
        val live = NewsData.news("Live $u", "مباشر $u")
        TestSupport.waitFor("the live news") { list.adapter!!.itemCount.takeIf { it == before + 1 } }
        assertEquals(live, ShootApplication.newsShootFragment!!.news[0].objectId)
        list.scrollToPosition(0)
        row(list, "مباشر $u")

        // a like is saved
        row(list, "خبر $u").findViewById<View>(R.id.iv_like_news_item).performClick()
        TestSupport.waitFor("the like on the server") {
            NewsData.get("News", first).getJSONArray("likes").toString().takeIf { it.contains(me) } }

        // opening counts a view, with the model handed on through the static field
        row(list, "خبر $u").findViewById<View>(R.id.news_cell).performClick()
        val next = TestSupport.nextScreen(main)
        assertEquals(NewsDetailActivity::class.java.name, next.component!!.className)
        assertEquals(first, NewsDetailActivity.newsModel!!.objectId)
        TestSupport.waitFor("the view on the server") { NewsData.get("News", first).takeIf { it.getInt("nbViews") == 1 } }

        // a video news plays from the play button over its picture, reached by a finger (the seeded one is on YouTube)
        val video = ShootApplication.newsShootFragment!!.news.indexOfFirst { it.has("video") }
        SportsViews.touch(main, TestSupport.row(list, video).findViewById(R.id.iv_play_news))
        assertEquals(Intent.ACTION_VIEW, TestSupport.nextScreen(main).action)
    }
}
