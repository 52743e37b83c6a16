/*
 * Lists the active children of an area in a one-column RecyclerView, taking the parent from the
 * shared areaModel that the caller sets before starting the screen. The area name becomes the
 * title, each child whose active flag is true is copied into subAreas, which the adapter holds,
 * and the adapter is then told to redraw. If there is no area, no children or no active child, the
 * list and loading views are hidden and a no-areas view is shown instead.
 */
package shoot.karizma.com.shoot.activity

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Typeface
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.view.View
import kotlinx.android.synthetic.main.activity_areas_list.*
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.adapter.SubAreasAdapter
import shoot.karizma.com.shoot.model.AreaModel
import shoot.karizma.com.shoot.utils.ConnectionDetector
import shoot.karizma.com.shoot.utils.MyContextWrapper
import shoot.karizma.com.shoot.ShootApplication
import java.util.ArrayList

class AreasListActivity : AppCompatActivity() {

    /**
     * Companion field, so it must be set before launch and keeps its value after this screen
     * closes; null leads to the empty state.
     */
    companion object {
        var areaModel: AreaModel? = null
    }

    var prefs: SharedPreferences? = null
    var editor: SharedPreferences.Editor? = null
    var mContext: Context? = null
    /**
     * The adapter receives this same list, so items added later appear once notifyDataSetChanged
     * is called.
     */
    var subAreas: MutableList<AreaModel> = ArrayList()
    var adapter: SubAreasAdapter? = null
    var connectionDetector: ConnectionDetector? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_areas_list)

        mContext = this
        // mContext was just set to this, so this check and the one before the adapter always pass.
        if (mContext != null) {
            connectionDetector = ConnectionDetector(mContext!!)
        }
        val face = Typeface.createFromAsset(assets, "fonts/stc_regular.ttf")
        tv_area_title.typeface = face

        ll_back_area.setOnClickListener {
            finish()
        }

        if (mContext != null) {
            adapter = SubAreasAdapter(mContext!!, subAreas)
        }
        // A span count of 1 makes the grid a single vertical column.
        rv_sub_areas.layoutManager = GridLayoutManager(mContext, 1, GridLayoutManager.VERTICAL, false)
        rv_sub_areas.setItemViewCacheSize(200)
        rv_sub_areas.adapter = adapter

        if (areaModel != null) {
            tv_area_title.text = areaModel!!.name

            if (areaModel!!.childs != null && areaModel!!.childs!!.size > 0) {
                // Only active sub-areas are listed
                for (mode in areaModel!!.childs!!) {
                    // active is nullable and null counts as inactive, so children flagged true,
                    // null and false add one item.
                    if (mode.active != null && mode.active!!) {
                        subAreas.add(mode)
                    }
                }
                if (subAreas.size > 0) {
                    if (adapter != null) {
                        adapter!!.notifyDataSetChanged()
                        ll_no_areas_now.visibility = View.GONE
                        rv_sub_areas.visibility = View.VISIBLE
                        ll_loading_sub_areas.visibility = View.GONE
                    } else {
                        no_areas_now.visibility = View.VISIBLE
                        rv_sub_areas.visibility = View.GONE
                        ll_loading_sub_areas.visibility = View.GONE
                    }
                } else {
                    no_areas_now.visibility = View.VISIBLE
                    rv_sub_areas.visibility = View.GONE
                    ll_loading_sub_areas.visibility = View.GONE
                }
            } else {
                ll_no_areas_now.visibility = View.VISIBLE
                rv_sub_areas.visibility = View.GONE
                ll_loading_sub_areas.visibility = View.GONE
            }
        } else {
            ll_no_areas_now.visibility = View.VISIBLE
            rv_sub_areas.visibility = View.GONE
            ll_loading_sub_areas.visibility = View.GONE
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(MyContextWrapper.wrap(newBase, ShootApplication.language))
    }
}
