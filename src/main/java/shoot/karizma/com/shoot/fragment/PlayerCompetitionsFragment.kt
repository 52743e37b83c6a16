/*
 * Shows a player's competition statistics in a single-column list. onViewCreated wires the
 * RecyclerView to an adapter built over the comps list. getcompetitions later fills that list from
 * the season statistics of every membership of the player held in
 * PlayerInformationActivity.people. It then switches between the loading bar, the list and the
 * empty-state text. getcompetitions calls requireView, so it must run after the view exists;
 * stoploading performs the same switch to show the list without loading data.
 */
package shoot.karizma.com.shoot.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.activity.PlayerInformationActivity
import shoot.karizma.com.shoot.adapter.PlayerCompetitionsAdapter
import shoot.karizma.com.shoot.model.SeasonStatisticModel

class PlayerCompetitionsFragment : Fragment() {

    /**
     * Passed to the adapter in onViewCreated and appended to by getcompetitions, which then calls
     * notifyDataSetChanged to redraw.
     */
    var comps = mutableListOf<SeasonStatisticModel>()
    /**
     * Null until onViewCreated; getcompetitions treats a null adapter as having nothing to show,
     * even when comps is non-empty.
     */
    var adapter: PlayerCompetitionsAdapter? = null

    companion object {
        fun newInstance(): PlayerCompetitionsFragment = PlayerCompetitionsFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_player_competitions, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The font file is read from the app's assets on every view creation and is applied only
        // to the empty-state text.
        val font = Typeface.createFromAsset(requireContext().assets,"fonts/stc_regular.ttf")

        requireView().findViewById<TextView>(R.id.no_comps_player).typeface = font

        adapter = PlayerCompetitionsAdapter(requireContext(), comps)
        requireView().findViewById<RecyclerView>(R.id.rv_player_comps).layoutManager = GridLayoutManager(
            context, 1, GridLayoutManager.VERTICAL, false
        )
        // Keeps up to 200 scrolled-off item views bound to their data before they pass to the
        // recycled pool.
        requireView().findViewById<RecyclerView>(R.id.rv_player_comps).setItemViewCacheSize(200)
        requireView().findViewById<RecyclerView>(R.id.rv_player_comps).adapter = adapter
    }

    fun stoploading() {
        requireView().findViewById<LinearLayout>(R.id.ll_loading_player_comps).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rv_player_comps).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.no_comps_player).visibility = View.GONE
    }

    /**
     * The nested null and size checks fall through to the same empty state when people or its
     * membership list is null or empty, or when no entries end up collected.
     */
    fun getcompetitions() {
        if(PlayerInformationActivity.people != null){
            if(PlayerInformationActivity.people!!.membership != null && PlayerInformationActivity.people!!.membership!!.size > 0){
                for(membership in PlayerInformationActivity.people!!.membership!!){
                    if(membership.season_statistic != null && membership.season_statistic!!.size > 0){
                        for(comp in membership.season_statistic!!){
                            // A statistic is kept only when it and its competition_name, title and
                            // comp_area_id are all non-null; for example, of 5 entries where 2
                            // lack a title, 3 are added.
                            if(comp != null && comp?.competition_name != null && comp?.title != null && comp?.comp_area_id != null){
                                comps.add(comp)
                            }
                        }

                    }

                }
                // comps is appended to and not cleared, so this count includes anything collected
                // before this call.
                if(comps.size > 0){
                    if(adapter != null){
                        adapter!!.notifyDataSetChanged()
                        requireView().findViewById<LinearLayout>(R.id.ll_loading_player_comps).visibility = View.GONE
                        requireView().findViewById<RecyclerView>(R.id.rv_player_comps).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.no_comps_player).visibility = View.GONE
                    }else{
                        requireView().findViewById<LinearLayout>(R.id.ll_loading_player_comps).visibility = View.GONE
                        requireView().findViewById<RecyclerView>(R.id.rv_player_comps).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.no_comps_player).visibility = View.VISIBLE
                    }

                }else {
                    requireView().findViewById<LinearLayout>(R.id.ll_loading_player_comps).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.rv_player_comps).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.no_comps_player).visibility = View.VISIBLE}
            }else {
                requireView().findViewById<LinearLayout>(R.id.ll_loading_player_comps).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rv_player_comps).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.no_comps_player).visibility = View.VISIBLE}
        }else {
            requireView().findViewById<LinearLayout>(R.id.ll_loading_player_comps).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rv_player_comps).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.no_comps_player).visibility = View.VISIBLE}
    }

}
