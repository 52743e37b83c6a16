/*
 * Shows a list of seasons in a full-screen window with a transparent background and a dimmed
 * backdrop. The seasons come from the shared companion list seasons_stat, which must be filled
 * before onCreate runs because it is copied only once there. The copy becomes the instance list
 * behind TeamSeasonsAdapter and the RecyclerView. The close button empties the shared list and
 * finishes the activity. attachBaseContext wraps the context with the app's chosen language.
 */
package shoot.karizma.com.shoot.activity

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import com.makeramen.roundedimageview.RoundedImageView
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.adapter.TeamSeasonsAdapter
import shoot.karizma.com.shoot.model.SeasonModel
import shoot.karizma.com.shoot.utils.MyContextWrapper

class SeasonsPopUpActivity : AppCompatActivity() {
    var adapter : TeamSeasonsAdapter? = null
    var mContext : Context? = null
    /**
     * This is a separate copy, so clearing seasons_stat on close does not empty the adapter's
     * data.
     */
    var seasons : MutableList<SeasonModel> = mutableListOf()

    companion object {
        // Shared across instances. Only the close button clears it, so leaving any other way keeps
        // its contents for the next launch.
        var seasons_stat : MutableList<SeasonModel> = mutableListOf()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this

        // make dialog cover the full width and height
        val dm = DisplayMetrics()
        // Measures the display in pixels so the window can be sized to match it exactly.
        windowManager.defaultDisplay.getMetrics(dm)
        val width = dm.widthPixels
        val height = dm.heightPixels
        window.setLayout(width, height)


        //make dialog background transparent
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        //make the background dim with 70% opacity

        window.attributes.dimAmount = 0.7f
        // dimAmount has no effect unless FLAG_DIM_BEHIND is also set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        setContentView(R.layout.activity_seasons_pop_up)

        //set Listeners
        findViewById<RoundedImageView>(R.id.iv_close_seasons).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                seasons_stat.clear()
                finish()
            }

        })


        // The copy is made before the adapter is built, so the adapter starts with the full list.
        seasons.addAll(seasons_stat)

        //setUp adapter for seasons
        adapter = TeamSeasonsAdapter(mContext!!,seasons)

        //set up the RecyclerView
        val verticalLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        val rv : RecyclerView  = findViewById(R.id.rv_team_champ_seasons)
        rv.layoutManager = verticalLayoutManager
        // This is the same view as rv. It keeps up to 200 off-screen item views without rebinding
        // them.
        findViewById<RecyclerView>(R.id.rv_team_champ_seasons).setItemViewCacheSize(200)
        rv.adapter = adapter
    }

    override fun attachBaseContext(newBase: Context?) {
        // Wraps the base context so resource lookups in this activity use
        // ShootApplication.language.
        super.attachBaseContext(MyContextWrapper.wrap(newBase, ShootApplication.language))
    }


}
