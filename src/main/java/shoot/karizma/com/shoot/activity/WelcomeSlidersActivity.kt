/*
 * Hosts a view pager of welcome slides, filled by SliderPagerAdapter. changepage and leave are
 * public so other code can move between pages or end the flow.
 */
package shoot.karizma.com.shoot.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import kotlinx.android.synthetic.main.activity_welcome_sliders.*

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.adapter.SliderPagerAdapter
import shoot.karizma.com.shoot.utils.MyContextWrapper

class WelcomeSlidersActivity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome_sliders)

        val slider = SliderPagerAdapter(supportFragmentManager)
        vp_sliders.adapter = slider

    }

    /**
     * Only positions 0 to 2 are accepted, so 3 or -1 leaves the current page unchanged.
     */
    fun changepage(pos:Int) {
        if(pos>=0 && pos<=2) {
            vp_sliders.currentItem = pos
        }
    }

    /**
     * Finishing after starting AccessActivity removes the welcome slides from the back stack.
     */
    fun leave() {
        startActivity(Intent(this, AccessActivity::class.java))
        finish()
    }

    override fun attachBaseContext(newBase: Context?) {

        val wrapper = MyContextWrapper.wrap(newBase, ShootApplication.language)
        super.attachBaseContext(wrapper)
    }
}
