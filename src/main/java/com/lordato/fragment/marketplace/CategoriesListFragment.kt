/*
 * Shows a vertical list of marketplace categories passed in through the fragment arguments, and
 * opens the category ads screen when a row is tapped. newInstance stores the list under
 * "CATEGORIES_KEY". onViewCreated reads it back and gives it to an MpCategoriesListAdapter, whose
 * click callback goes to gotoCategoryAdsFragment. That method logs the choice with a one-based
 * position and starts MpCategoryAds with the category and that position as extras.
 */
package com.lordato.fragment.marketplace

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradetra.musictok.Main_Menu.RelateToFragment_OnBack.RootFragment
import com.lordato.adapters.marketplaceadapters.MpCategoriesListAdapter
import com.lordato.analytics.MpBazarTrackingManager
import com.lordato.analytics.TrackingEventsKey
import com.lordato.model.marketplace.responses.categories_response.MarketPlaceData
import com.lordato.view.R
import com.lordato.view.marketplace.MpCategoryAds
import com.lordato.view.marketplace.helper.Constants

class CategoriesListFragment : RootFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_categories_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The result is null when the fragment has no arguments or nothing is stored under this
        // key. It only finds data when the fragment was built through newInstance, which writes
        // the same key.
        val arrayListData =
            arguments?.getParcelableArrayList<MarketPlaceData>("CATEGORIES_KEY")
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rvAllCategoriesList)
        recyclerView.run {
            hasFixedSize()
            layoutManager =
                LinearLayoutManager(
                    requireContext(),
                    RecyclerView.VERTICAL,
                    false
                )
        }
        // The adapter is attached only when a list was found. Without one the RecyclerView gets a
        // layout manager but no adapter, so it shows nothing.
        arrayListData?.let {
            val categoriesListAdapter =
                MpCategoriesListAdapter(
                    requireContext(),
                    it, object : MpCategoriesListAdapter.ItemClickListener {
                        override fun onItemClick(
                            postion: Int,
                            item: MarketPlaceData
                        ) {
                            gotoCategoryAdsFragment(postion, item)
                        }
                    })
            recyclerView.adapter = categoriesListAdapter
        }
    }

    /**
     * postion arrives zero-based from the adapter. Both the tracking label and the position extra
     * add one, so the third row (postion 2) is logged as "3" and sent as 3.
     */
    private fun gotoCategoryAdsFragment(
        postion: Int,
        marketPlaceData: MarketPlaceData
    ) {
        // The parent category may be null, and its name is then passed to the tracker as null.
        MpBazarTrackingManager.getInstance().logCategoryEvent(TrackingEventsKey.BAZAR_CATEGORY_SCRN_CAT_SELECT, (postion + 1).toString(), marketPlaceData.parent?.name)
        val intent = Intent(
            activity,
            MpCategoryAds::class.java)
        // The category goes in its own Bundle, which putExtras merges into the intent alongside
        // the position extra added just before.
        val bundle = Bundle()
        bundle.putParcelable(
            Constants.MP_SELECTED_CATEGORY,
            marketPlaceData
        )
        intent.putExtra(Constants.MP_SELECTED_CATEGORY_POSITION, postion.plus(1))
        intent.putExtras(bundle)
        startActivity(intent)
    }

    companion object {
        /**
         * Fragments must be created through this method to get their list. A fragment built
         * directly has null arguments and shows an empty list.
         */
        fun newInstance(marketPlaceData: ArrayList<MarketPlaceData>): CategoriesListFragment {
            val args = Bundle()
            args.putParcelableArrayList("CATEGORIES_KEY", marketPlaceData)
            return CategoriesListFragment().apply {
                arguments = args
            }
        }
    }

}
