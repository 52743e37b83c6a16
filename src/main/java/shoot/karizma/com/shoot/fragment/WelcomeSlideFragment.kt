package shoot.karizma.com.shoot.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.activity.WelcomeSlidersActivity

/**
 * One welcome slide (SliderPagerAdapter): what the app offers, and a button to the next slide;
 * the last slide's button leaves for AccessActivity.
 */
class WelcomeSlideFragment : Fragment() {

    companion object {
        // Icon, title and text of each slide: live results, news, predictions and chat.
        val slides = listOf(
                Triple(R.drawable.live_blue, R.string.slide_results_title, R.string.slide_results_text),
                Triple(R.drawable.news_shoot, R.string.slide_news_title, R.string.slide_news_text),
                Triple(R.drawable.chat, R.string.slide_community_title, R.string.slide_community_text))

        fun newInstance(position: Int): WelcomeSlideFragment {
            val fragment = WelcomeSlideFragment()
            // In the arguments, so the pager can rebuild the page after a restore.
            fragment.arguments = Bundle().apply { putInt("position", position) }
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_welcome_slide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val position = arguments!!.getInt("position")
        val font = Typeface.createFromAsset(context!!.assets, "fonts/stc_regular.ttf")
        view.findViewById<ImageView>(R.id.iv_slide).setImageResource(slides[position].first)
        view.findViewById<TextView>(R.id.tv_slide_title).typeface = font
        view.findViewById<TextView>(R.id.tv_slide_title).setText(slides[position].second)
        view.findViewById<TextView>(R.id.tv_slide_text).typeface = font
        view.findViewById<TextView>(R.id.tv_slide_text).setText(slides[position].third)
        val tvNext = view.findViewById<TextView>(R.id.tv_slide_next)
        tvNext.typeface = font
        if (position == slides.size - 1) tvNext.setText(R.string.slide_start)
        tvNext.setOnClickListener {
            val host = activity as WelcomeSlidersActivity
            if (position == slides.size - 1) host.leave() else host.changepage(position + 1)
        }
    }
}
