package shoot.karizma.com.shoot.fragment

import android.content.Context
import android.graphics.Point
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.adapter.CoachesAdapter
import shoot.karizma.com.shoot.adapter.PlayerSuspensionAdapter
import shoot.karizma.com.shoot.adapter.RefereesAdapter
import shoot.karizma.com.shoot.adapter.SubsTextAdapter
import shoot.karizma.com.shoot.model.Event
import shoot.karizma.com.shoot.model.People
import shoot.karizma.com.shoot.model.Suspension

class FormationFragment : Fragment() {
    var adapter: RefereesAdapter? = null
    var adapterCoachA: CoachesAdapter? = null
    var adapterCoachB: CoachesAdapter? = null
    var adapterSubsA: SubsTextAdapter? = null
    var adapterSubsB: SubsTextAdapter? = null
    var adapterMainsA: SubsTextAdapter? = null
    var adapterMainsB: SubsTextAdapter? = null
    var adapterInjuriesA: SubsTextAdapter? = null
    var adapterInjuriesB: SubsTextAdapter? = null
    var adapterSuspensionA: PlayerSuspensionAdapter? = null
    var adapterSuspensionB: PlayerSuspensionAdapter? = null


    var width: Int = 0
    var height: Int = 0

    var refereeses: MutableList<People> = ArrayList<People>()
    var subsA: MutableList<People>  = ArrayList<People>()
    var subsB: MutableList<People>  = ArrayList<People>()
    var mainsA: MutableList<People> = ArrayList<People>()
    var mainsB: MutableList<People> = ArrayList<People>()
    var injuriesA: MutableList<People> = ArrayList<People>()
    var injuriesB: MutableList<People> = ArrayList<People>()

    var suspensionA: MutableList<Suspension> = ArrayList<Suspension>()
    var suspensionB: MutableList<Suspension> = ArrayList<Suspension>()
    var coachA: MutableList<People> = ArrayList<People>()
    var coachB: MutableList<People> = ArrayList<People>()

    var captains: MutableList<Event> = ArrayList<Event>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching here would add it twice.
        val view: View = inflater.inflate(R.layout.fragment_formation, container, false)

        return view
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Loaded once and shared by all six header labels; context!! throws if the fragment is
        // detached, which does not happen during onViewCreated.
        val packageCustomFont = Typeface.createFromAsset(context!!.assets, "fonts/stc_regular.ttf")

        // getView() is non-null here because onCreateView always returns the inflated layout.
        getView()!!.findViewById<TextView>(R.id.tv_refferees).typeface = packageCustomFont
        getView()!!.findViewById<TextView>(R.id.tv_subs).typeface = packageCustomFont
        getView()!!.findViewById<TextView>(R.id.tv_man_of_the_match).typeface = packageCustomFont
        getView()!!.findViewById<TextView>(R.id.tv_injuries).typeface = packageCustomFont
        getView()!!.findViewById<TextView>(R.id.tv_coach).typeface = packageCustomFont
        getView()!!.findViewById<TextView>(R.id.tv_suspensions).typeface = packageCustomFont
        val wm = context!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        // initializing a variable for default display.
        val display = wm.defaultDisplay

        // point that receives the display size
        val size :Point = Point()
        // getting the size of the window
        display.getSize(size)
        // Display size in pixels, kept in fields rather than locals so other members of the
        // fragment can read it.
        width = size.x
        height = size.y


        getView()!!.findViewById<LinearLayout>(R.id.ll_no_formation_now).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // Tapping the "no formation" panel acts as a retry: it is hidden and the loading
                // panel shown before the lists are reset.
                getView()!!.findViewById<LinearLayout>(R.id.ll_no_formation_now).visibility = View.GONE
                getView()!!.findViewById<LinearLayout>(R.id.ll_loading_formation).visibility =
                        View.VISIBLE
                // Every list is emptied before getformation() runs, so a retry starts from empty
                // collections instead of adding to what an earlier load left behind.
                refereeses.clear()
                subsA.clear()
                subsB.clear()
                mainsA.clear()
                mainsB.clear()
                injuriesA.clear()
                injuriesB.clear()
                suspensionA.clear()
                suspensionB.clear()
                coachA.clear()
                coachB.clear()
                captains.clear()
                getformation()
            }

        })
    }
    companion object{
        /**
         * Takes no arguments and sets no Bundle, so it is the same as calling the constructor.
         */
        fun newInstance(): FormationFragment{
            return FormationFragment()
        }
    }

}
