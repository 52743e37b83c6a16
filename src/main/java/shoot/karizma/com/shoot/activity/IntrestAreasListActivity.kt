/*
 * Lists the child areas of the companion's areaModel in a one-column RecyclerView and lets the
 * user confirm or back out. onCreate styles the header, save and empty-state texts with a bundled
 * font and puts the area's name in the header. It then builds the adapter, copies the children
 * into subAreas and switches between the list and the no-data view. The caller gets RESULT_OK from
 * save or from an OK result for request 4985, and RESULT_CANCELED from the back button.
 */
package shoot.karizma.com.shoot.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.adapter.IntrestSubAreaAdapter
import shoot.karizma.com.shoot.model.AreaModel
import shoot.karizma.com.shoot.model.LoaderDialog
import shoot.karizma.com.shoot.utils.MyContextWrapper

class IntrestAreasListActivity : AppCompatActivity() {
    var subAreas: MutableList<AreaModel> = mutableListOf()
    var dialog: LoaderDialog? = null
    var adapter: IntrestSubAreaAdapter? = null
    var mContext: Context? = null

    companion object {
        /**
         * Set by the caller before launch and read only in onCreate; when it is null, the header
         * keeps its layout text and the no-data view is shown.
         */
        var areaModel: AreaModel? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intrest_areas_list)

        var font = Typeface.createFromAsset(assets, "fonts/stc_regular.ttf")
        var save = findViewById(R.id.tv_save_intrests_sub_areas) as TextView
        save.typeface = font

        var noData = findViewById(R.id.no_data_sub_areas_intrest) as TextView
        noData.typeface = font

        var tvHeaderText = findViewById(R.id.intrests_area_header_text) as TextView
        tvHeaderText.typeface = font

        mContext = this

        (findViewById(R.id.ll_back_intrest_area) as LinearLayout).setOnClickListener(object : View.OnClickListener {
            // Back returns RESULT_CANCELED so the caller can tell it apart from a save.
            override fun onClick(p0: View?) {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }

        })

        if (areaModel != null) {
            var tv_name = findViewById(R.id.intrests_area_header_text) as TextView
            tv_name.text = areaModel!!.name
        }

        if (mContext != null) {
            adapter = IntrestSubAreaAdapter(mContext!!, subAreas, this)
        }

        var rv = findViewById(R.id.rv_sub_areas_intrest) as RecyclerView
        // A one-span vertical grid lays the items out as a plain list. The cache keeps up to 200
        // off-screen item views bound instead of rebinding them on scroll.
        rv.layoutManager = GridLayoutManager(mContext, 1, GridLayoutManager.VERTICAL, false)
        (findViewById(R.id.rv_sub_areas_intrest) as RecyclerView).setItemViewCacheSize(200)
        (findViewById(R.id.rv_sub_areas_intrest) as RecyclerView).adapter = adapter

        // Children are added to subAreas after the adapter was given that list, and
        // notifyDataSetChanged asks it to redraw. With no adapter or no children, the no-data text
        // replaces the list. The loader is hidden in every branch.
        if (areaModel != null && areaModel!!.childs != null && areaModel!!.childs!!.size > 0) {
            subAreas.addAll(areaModel!!.childs!!)

            if (adapter != null) {
                adapter!!.notifyDataSetChanged()
                (findViewById(R.id.ll_loading_sub_areas_intrest) as LinearLayout).visibility = View.GONE
                (findViewById(R.id.no_data_sub_areas_intrest) as TextView).visibility = View.GONE
                (findViewById(R.id.rv_sub_areas_intrest) as RecyclerView).visibility = View.VISIBLE
            } else {
                (findViewById(R.id.ll_loading_sub_areas_intrest) as LinearLayout).visibility = View.GONE
                (findViewById(R.id.no_data_sub_areas_intrest) as TextView).visibility = View.VISIBLE
                (findViewById(R.id.rv_sub_areas_intrest) as RecyclerView).visibility = View.GONE
            }
        } else {
            (findViewById(R.id.ll_loading_sub_areas_intrest) as LinearLayout).visibility = View.GONE
            (findViewById(R.id.no_data_sub_areas_intrest) as TextView).visibility = View.VISIBLE
            (findViewById(R.id.rv_sub_areas_intrest) as RecyclerView).visibility = View.GONE
        }

        var context = this
        var loading_string = resources.getString(R.string.please_wait)
        dialog = LoaderDialog(context, loading_string)

        (findViewById(R.id.tv_save_intrests_sub_areas) as TextView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                setResult(Activity.RESULT_OK)
                finish()
            }

        })

    }

    /**
     * An OK result for request code 4985 closes this screen with RESULT_OK as well, passing the
     * confirmation up to this activity's caller.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 4985 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * As in ImageViewer, wraps the base context with MyContextWrapper for
     * ShootApplication.language before any resources are loaded.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(MyContextWrapper.wrap(newBase, ShootApplication.language))
    }
}
