/*
 * Shows a coach's profile fields and the coach's team memberships, in a screen that switches
 * between loading, empty and content panels. onViewCreated applies one font to every label and
 * value view and attaches a CoachTeamsAdapter to the members list. The host then calls either
 * loaddata, which fills the fields, shows the details and appends memberships, or stoploading,
 * which shows the empty panel. Both methods touch the layout's views, so they must run after
 * onViewCreated.
 */
package shoot.karizma.com.shoot.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.fragment_coach_detail_information.*

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.adapter.CoachTeamsAdapter
import shoot.karizma.com.shoot.model.MemberModel
import shoot.karizma.com.shoot.model.People

class CoachDetailInformationFragment : Fragment() {
    /**
     * Stays null until onViewCreated; loaddata checks it before notifying.
     */
    var adapter:CoachTeamsAdapter?=null
    /**
     * The adapter reads this list by reference, so loaddata appends to it rather than replacing
     * it, then notifies.
     */
    var members:MutableList<MemberModel> = ArrayList()

    companion object {
        fun newInstance(): CoachDetailInformationFragment {
            return CoachDetailInformationFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_coach_detail_information, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The font is loaded from assets on every view creation and applied to each label and
        // value pair; context!! throws if the fragment is detached.
        val fontcontact = Typeface.createFromAsset(context!!.assets, "fonts/stc_regular.ttf")
        tv_media_name_coach.typeface=fontcontact
        tv_media_name_coach_value.typeface=fontcontact
        tv_first_name_coach.typeface=fontcontact
        tv_first_name_coach_value.typeface=fontcontact
        tv_last_name_coach.typeface=fontcontact
        tv_last_name_coach_value.typeface=fontcontact
        tv_date_birth_coach.typeface=fontcontact
        tv_date_birth_coach_value.typeface=fontcontact
        tv_place_birth_coach.typeface=fontcontact
        tv_place_birth_coach_value.typeface=fontcontact
        tv_nationality_coach.typeface=fontcontact
        tv_nationality_coach_value.typeface=fontcontact
        tv_position_coach.typeface=fontcontact
        tv_position_coach_value.typeface=fontcontact


        // Wraps members, so rows appended later appear after notifyDataSetChanged.
        adapter=CoachTeamsAdapter(context!!,members)
        rv_coach_teams.layoutManager=LinearLayoutManager(context!!,LinearLayoutManager.VERTICAL,false)
        // Keeps up to 200 off-screen rows bound instead of rebinding them on scroll.
        rv_coach_teams.setItemViewCacheSize(200)
        rv_coach_teams.adapter=adapter
    }

    /**
     * Used when there is no coach data: only the empty-state panel stays visible.
     */
    fun stoploading(){
        ll_loading_coach_info.visibility=View.GONE
        ll_no_coach_info_now.visibility=View.VISIBLE
        ll_coach_info.visibility=View.GONE
        rv_coach_teams.visibility=View.GONE
    }
    /**
     * A null field is skipped, so its view keeps whatever text it already had; if only first_name
     * is set, the other six values stay unchanged.
     */
    fun loaddata(people: People) {
        if (people.first_name!=null){
            tv_first_name_coach_value.text=people.first_name
        }
        if (people.last_name!=null){
            tv_last_name_coach_value.text=people.last_name
        }
        if (people.common_name!=null){
            tv_media_name_coach_value.text=people.common_name
        }
        if (people.date_of_birth!=null){
            tv_date_birth_coach_value.text=people.date_of_birth
        }
        if (people.place_of_birth!=null){
            tv_place_birth_coach_value.text=people.place_of_birth
        }
        if (people.nationality!=null){
            tv_nationality_coach_value.text=people.nationality
        }
        if (people.position!=null){
            tv_position_coach_value.text=people.position
        }


        // The details panel is shown even when every field was null.
        ll_loading_coach_info.visibility=View.GONE
        ll_no_coach_info_now.visibility=View.GONE
        ll_coach_info.visibility=View.VISIBLE

        // Rows are appended, not replaced: two calls with 3 memberships each give 6 rows. With a
        // null or empty membership, the list's visibility is left as it was.
        if (people.membership!=null&&people.membership!!.size>0){
            members.addAll(people.membership!!)
            if (adapter!=null){
                adapter!!.notifyDataSetChanged()
            }
            rv_coach_teams.visibility=View.VISIBLE
        }
    }

}
