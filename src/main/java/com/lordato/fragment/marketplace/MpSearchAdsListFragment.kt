/*
 * Shows paged search results as a two-column grid. onCreateView sends no request; loading starts
 * when the public getAdsWithQuery or getMpAds is called, or on pull-to-refresh. getAdsWithQuery
 * stores the search text, logs it and restarts from page 1 through showAdsFromStart. getMpAds
 * stores the filter, filter count and city as the current criteria, updates the location label and
 * filter badge, then sends the request, and later pages reuse those criteria. Optional category
 * and location ids come from the arguments. The observer merges responses into mpCatAdsList, which
 * the adapter shares, and keeps searchCount for the next request.
 */
package com.lordato.fragment.marketplace

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dradetra.musictok.Profile.Liked_Videos.GridSpacingItemDecoration
import com.dradetra.musictok.marketplace.MPAdsDetailActivity
import com.lordato.adapters.marketplaceadapters.MpAdsListAdapter
import com.lordato.analytics.MpBazarTrackingManager
import com.lordato.analytics.TrackingEventsKey
import com.lordato.data.SessionHandler
import com.lordato.model.marketplace.requests.BazarAdsRequest
import com.lordato.model.marketplace.responses.Cities
import com.lordato.model.svf.request.Filter
import com.lordato.model.svf.response.Feed
import com.lordato.model.svf.response.Location
import com.lordato.sharedpreference.SharedPreferenceManager
import com.lordato.utils.RecyclerViewScrollListener
import com.lordato.utils.Utils
import com.lordato.utils.gpslocations.ConnectionDetector
import com.lordato.view.R
import com.lordato.view.marketplace.MpSearchActivity
import com.lordato.view.marketplace.helper.Constants.MP_ADS_LIST
import com.lordato.view.marketplace.helper.Constants.MP_FROM_SCREEN
import com.lordato.view.marketplace.helper.Constants.MP_FROM_SEARCH
import com.lordato.view.marketplace.helper.Constants.MP_PAGE
import com.lordato.view.marketplace.helper.Constants.MP_POSITION
import com.lordato.viewmodels.MpBazarModuleViewModel

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class MpSearchAdsListFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null

    //: views
    var rvAds: RecyclerView? = null
    var llLocation: LinearLayout? = null
    private var pinnedCount = 0
    private var featuredCount = 0
    private var mpCount = 0
    var tvFilterCount: TextView? = null
    /**
     * The number shown in the filter badge. It is kept so lazyLoading and showAdsFromStart can
     * pass it back into getMpAds.
     */
    var filterCount: Int? = null

    var noDataFound: ConstraintLayout? = null
    var tvLocation: TextView? = null
    var swiperefresh: SwipeRefreshLayout? = null
    /**
     * The last filter given to getMpAds, or one built from the session locations. Later pages and
     * restarts reuse it.
     */
    var selectedFilter: Filter? = null

    //: variables
    var searchedQuery = ""
    /**
     * One-based page number sent with each request. lazyLoading increments it, failed load-mores
     * decrement it, and showAdsFromStart and resetPage set it to 1.
     */
    var currentPage=1
    val pageSize = 10
    /**
     * null means no restriction. Both ids are read from the arguments in onCreateView.
     */
    var selectedCategoryId: Int? = null
    var selectedLocationId: Int? = null
    /**
     * -1 until the first successful response, and reset to -1 by refresh. The request's final flag
     * is true only once this is positive.
     */
    private var searchCount = -1

    var mpAdsListAdapter: MpAdsListAdapter? = null
    private var mpCatAdsList = ArrayList<Feed>()
    val userId: String? = SessionHandler.getLoggedUserId()
    /**
     * Starts as the session city, then is overwritten by every getMpAds call. A call without a
     * city argument sets it to null.
     */
    var selectedCity: Cities? = SessionHandler.selectedCity

    //: loading values
    private var isLoading = false
    private var isLastPage = false

    var mpBazarViewModel: MpBazarModuleViewModel? = null

    companion object {
        var selectedCategory = "CATEGORY_OBJECT"
        var selectedLocation = "LOCATION_OBJECT"

        /**
         * An id is stored only when it is non-null. onCreateView reads a missing key as 0 and
         * turns that back into null.
         */
        fun newInstance(categoryId: Int?, locationId: Int?): MpSearchAdsListFragment {
            val args = Bundle()

            if(categoryId != null)
            args.putInt(selectedCategory, categoryId)

            if (locationId != null) args.putInt(selectedLocation, locationId)

            return MpSearchAdsListFragment().apply {
                arguments = args
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_mp_category_ads_list, container, false)

        // getInt returns 0 for a missing key, so 0 is mapped to null. As a result, an id of 0
        // cannot be passed through the arguments.
        arguments?.getInt(selectedCategory).apply {
            selectedCategoryId = if(this == 0 ) null else this
        }

        arguments?.getInt(selectedLocation).apply {
            selectedLocationId = if(this == 0 ) null else this
        }

        mpBazarViewModel =
            ViewModelProvider(requireActivity())[MpBazarModuleViewModel::class.java]

        // The observer is registered here even though no request is sent until one of the public
        // load methods runs.
        addObserver()

        //: initializing all views
        swiperefresh = view.findViewById(R.id.swiperefresh)
        noDataFound = view.findViewById(R.id.noDataFound)
        rvAds = view.findViewById(R.id.rvAds)
        tvLocation = view.findViewById(com.garlaren.lordato.view.R.id.tvLocation)
        llLocation = view.findViewById(R.id.llLocation)
        tvFilterCount = view.findViewById(R.id.tvFilterCount)
        tvFilterCount?.setOnClickListener {
            (activity as MpSearchActivity).openMpFilterActivity()
        }

        // The location row stays hidden until the observer receives a value.
        llLocation?.visibility = GONE

        rvAds?.addOnScrollListener(onScrollListener)
        swiperefresh?.setColorSchemeResources(net.openid.appauth.R.color.black)
        // Refresh clears the counts and searchCount before restarting. getAdsWithQuery restarts
        // without clearing them.
        swiperefresh?.setOnRefreshListener {
            pinnedCount = 0
            featuredCount = 0
            mpCount = 0
            searchCount = -1
            showAdsFromStart()
            onScrollListener.disableScrollListener()
        }

        val layoutManager = GridLayoutManager(context, 2)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val viewType = mpAdsListAdapter?.getItemViewType(position)
                return if (viewType != null && viewType == MpAdsListAdapter.LOADER) 2 else 1
            }
        }
        rvAds?.layoutManager = layoutManager
        rvAds?.addItemDecoration(
            GridSpacingItemDecoration(
                2,
                Utils.convertDpToPixel(5f, context).toInt(), true
            )
        )
        if (mpCatAdsList == null) {
            mpCatAdsList = ArrayList()
        }
        // The fresh list has size 0, which enables paging and sets currentPage to 1.
        if (mpCatAdsList!!.size % pageSize == 0) {
            onScrollListener.enableScrollListener()
            currentPage = mpCatAdsList!!.size / pageSize + 1
        } else {
            onScrollListener.disableScrollListener()
        }

        mpAdsListAdapter = context?.let {
            MpAdsListAdapter(it, mpCatAdsList, object : MpAdsListAdapter.ItemClickListener {
                override fun onItemClick(postion: Int, items: ArrayList<Feed>) {
                    gotoAdDetail(postion, items)
                }
            })
        }

        rvAds?.itemAnimator = null
        rvAds?.adapter = mpAdsListAdapter

        // The initial label uses the first session location if there is one, otherwise only the
        // city. getMpAds may replace it later.
        if (SessionHandler.selectedLocationList.isNullOrEmpty())
            setLocationForAds(null, SessionHandler.selectedCity)
        else setLocationForAds(SessionHandler.selectedLocationList?.first(), SessionHandler.selectedCity)

        return view
    }

    //: Action to load the ads from start
    private fun showAdsFromStart() {
        // Restarting always resets the page and the last-page flag, even when offline.
        currentPage =1
        isLastPage=false
        // Offline, the list is kept and only the refresh spinner and progress bar are hidden.
        // requireView means this must run after onCreateView.
        if (!ConnectionDetector.isConnectingToInternet(context)) {
            Toast.makeText(
                context,
                resources.getString(R.string.internet_connection_error),
                Toast.LENGTH_SHORT
            ).show()
            swiperefresh?.isRefreshing = false
            requireView().findViewById<ProgressBar>(R.id.loading_indicator).visibility = GONE
        }else {
            // Online, the list is emptied before the request so the observer fills it through its
            // empty-list branch.
            mpCatAdsList.clear()
            mpAdsListAdapter?.notifyDataSetChanged()
            getMpAds(selectedFilter, filterCount, selectedCity)
        }
    }


    //: show loader and load the next page
    private fun lazyLoading() {
        // The page is advanced and a placeholder appended before requesting with the stored
        // criteria. The offline branch of getMpAds undoes both.
        currentPage++
        isLoading = true
        addLoader()

        getMpAds(selectedFilter, filterCount, selectedCity)
    }

     //: on scroll listener
    var onScrollListener: RecyclerViewScrollListener =
        object : RecyclerViewScrollListener() {
            override fun onEndOfScrollReached(recyclerView: RecyclerView) {
                // Load-more needs at least one full page, no last page, and no request in flight.
                // Paging is disabled first so repeated callbacks cannot queue more pages.
                if (mpCatAdsList.isNotEmpty() && mpCatAdsList!!.size >= pageSize && !isLastPage) {
                    if (!isLoading) {
                        disableScrollListener()
                        lazyLoading()
                    }
                }
            }
        }

    //:  Loader to show at bottom
    private fun addLoader() {
        // The placeholder Feed is flagged isLoading so removeLoader and the observer can find and
        // drop it.
        val feed = Feed()
        feed.isLoading = true
        mpCatAdsList!!.add(feed)
        mpAdsListAdapter?.notifyItemInserted(mpCatAdsList!!.size - 1)
    }

    //:  Remove the loader from the bottom
    private fun removeLoader() {
        // Only a trailing placeholder is removed; calling this without one changes nothing.
        if (mpCatAdsList!!.size > 0) {
            if (mpCatAdsList!![mpCatAdsList!!.size - 1].isLoading) {
                mpCatAdsList!!.removeAt(mpCatAdsList!!.size - 1)
                mpAdsListAdapter!!.notifyItemRemoved(mpCatAdsList!!.size)
                mpAdsListAdapter!!.notifyItemRangeChanged(
                    mpCatAdsList!!.size - 1,
                    mpCatAdsList!!.size
                )
            }
        }
    }

    //: item click listener method
    private fun gotoAdDetail(position: Int, dataItems: ArrayList<Feed>) {
        // Unlike the category and location screens, no click is logged and no category or location
        // extra is sent. The source screen is marked MP_FROM_SEARCH.
        SharedPreferenceManager.saveMpAdsList(requireContext(), dataItems)

        val intent = Intent(activity, MPAdsDetailActivity::class.java).also {
            it.putExtra(MP_ADS_LIST, true)
            it.putExtra(MP_POSITION, position)
            it.putExtra(MP_PAGE, currentPage)
            it.putExtra(MP_FROM_SCREEN, MP_FROM_SEARCH)
        }
        startActivity(intent)
    }

    private fun setLocationForAds(firstLocation:Location?=null, city: Cities? = null) {
        tvLocation?.text = SessionHandler.getMpLocation(firstLocation, city)
    }

    /**
     * Only the page number is reset. The list, isLastPage and the counts keep their values.
     */
    fun resetPage() {
        currentPage = 1
    }

    //: api call method
    fun getMpAds(filter: Filter? = null, filterCount: Int? = 0, city: Cities? = null) {
        // The arguments replace the stored criteria every time. Calling getMpAds() with no
        // arguments clears the filter and city and sets the badge count to 0.
        selectedFilter = filter
        selectedCity = city
        this.filterCount = filterCount

        // Without an explicit filter, the session's selected locations become the filter.
        if (filter == null && !SessionHandler.selectedLocationList.isNullOrEmpty()) {
            selectedFilter = Filter()
            selectedFilter!!.locations = SessionHandler.selectedLocationList
        }

        //: Manage location on view as per applied filters
        if (selectedLocationId == null) {
            // The label follows the first location of the filter, falling back to the city, but
            // only when the fragment was not opened for a fixed location.
            setLocationForAds(selectedFilter?.locations?.first(), selectedCity)
        }

        // The badge is shown only for a positive count, formatted through the plus_more string. A
        // null or 0 count hides it.
        if ((filterCount ?: 0) > 0) {
            tvFilterCount?.visibility = VISIBLE
            tvFilterCount?.text =
                String.format(getString(com.lordato.view.R.string.plus_more), filterCount)
        } else {
            tvFilterCount?.visibility = GONE
        }


        // The criteria and badge are updated before this check, so they hold even when no request
        // can be sent.
        if (!ConnectionDetector.isConnectingToInternet(activity) || userId == null) {
            Toast.makeText(
                activity,
                resources.getString(R.string.internet_connection_error),
                Toast.LENGTH_SHORT
            ).show()
            // An offline load-more is rolled back: the page is decremented, the placeholder
            // removed and paging re-enabled. A failed request for page 4 leaves currentPage at 3.
            if (isLoading) {
                isLoading = false
                currentPage--
                removeLoader()
                onScrollListener.enableScrollListener()
            }
        } else {
            requireView().findViewById<ProgressBar>(R.id.loading_indicator).visibility =
                VISIBLE

            // The final argument is true once a previous response reported a positive searchCount.
            // The category and location ids are null unless they were set through the arguments.
            activity?.let { activityNonNull ->
                val bazarAdsRequest = BazarAdsRequest(
                    selectedCategoryId,
                    currentPage,
                    pageSize,
                    searchedQuery,
                    userId,
                    pinnedCount,
                    featuredCount,
                    mpCount,
                    selectedLocationId,
                    selectedCity?.id,
                    selectedFilter,
                    searchCount > 0
                )
                mpBazarViewModel?.getMpAdsBySearch(activityNonNull, bazarAdsRequest)
            }
        }
    }

    /**
     * The new text replaces the previous query for this and every later page. The location used
     * for tracking follows the same first-location-or-city rule as the label.
     */
    fun getAdsWithQuery(title: String) {
        searchedQuery = title
        requireView().findViewById<ProgressBar>(R.id.loading_indicator).visibility = VISIBLE

        SessionHandler.selectedLocationList.let {
            val location =
                if (it.isNullOrEmpty()) "${SessionHandler.getMpLocation(null, SessionHandler.selectedCity)}"
                else "${SessionHandler.getMpLocation(it.first(), SessionHandler.selectedCity)}"

            MpBazarTrackingManager.getInstance().logSearchedEvent(
                TrackingEventsKey.BAZAR_SEARCH_TEXT_SEARCHED,
                title,
                location
            )

        }

        // Restarting clears the list and requests page 1 with the stored filter, filter count and
        // city.
        showAdsFromStart()
    }

    private fun addObserver() {
        // The progress bar and empty image are hidden and the location row shown before the null
        // check, so even a null value clears them.
        mpBazarViewModel?.mpBazarAdsLiveData?.observe(viewLifecycleOwner) { allAdsListResponse ->
            requireView().findViewById<ProgressBar>(R.id.loading_indicator).visibility = GONE
            view?.findViewById<AppCompatImageView>(R.id.no_data_image)?.visibility =
                GONE
            llLocation?.visibility = VISIBLE
            if (allAdsListResponse == null) return@observe

            //: send event of manual location
            SessionHandler.selectedLocationList.let {
                val firstModelLocation =
                    if (it.isNullOrEmpty()) "${SessionHandler.getMpLocation(null, SessionHandler.selectedCity)}"
                    else "${
                        SessionHandler.getMpLocation(
                            it.first(),
                            SessionHandler.selectedCity
                        )
                    }"

                // Every non-null response is logged with its item count, including failed ones,
                // whose missing data counts as 0.
                MpBazarTrackingManager.getInstance().logEventWithAdCount(
                    TrackingEventsKey.BAZAR_SEARCHED_PAGE_DETAIL, firstModelLocation, allAdsListResponse.data?.size ?: 0
                )
            }

            // The loading flags and a trailing placeholder are cleared whatever the status.
            isLoading = false
            swiperefresh?.isRefreshing = false
            removeLoader()
            if (allAdsListResponse.httpStatusCode == 200) {
                pinnedCount = allAdsListResponse.pinnedCount
                featuredCount = allAdsListResponse.featuredCount
                mpCount = allAdsListResponse.MPCount
                // searchCount is stored here, and the next request's final flag depends on it.
                searchCount = allAdsListResponse.searchCount

                //: show no data found when 0 search count for 1st page
                if (allAdsListResponse.searchCount == 0 && currentPage == 1)
                    noDataFound?.visibility = VISIBLE
                else if (allAdsListResponse.searchCount > 0 && currentPage == 1)
                    noDataFound?.visibility = GONE

                if (mpCatAdsList!!.isNotEmpty()) {
                    //: drop a leftover loader item at the end of the list
                    if (mpCatAdsList!![mpCatAdsList!!.size - 1].isLoading) {
                        mpCatAdsList!!.removeAt(mpCatAdsList!!.size - 1)
                    }
                }
                // The empty-list branch covers the first page after a restart. An empty result
                // shows the empty image and hides the location row.
                if (mpCatAdsList!!.size == 0) {
                    val lastCount = mpCatAdsList!!.size - 1
                    mpCatAdsList!!.addAll(allAdsListResponse.data!!)
                    mpAdsListAdapter?.notifyItemRangeInserted(lastCount, mpCatAdsList!!.size)
                    mpAdsListAdapter?.notifyItemRangeChanged(lastCount, mpCatAdsList!!.size)
                    onScrollListener.enableScrollListener()
                    if (lastCount != mpCatAdsList!!.size - 1) {
                        //: recheck the data once time
                        mpAdsListAdapter?.notifyItemRangeInserted(lastCount, mpCatAdsList!!.size)
                        mpAdsListAdapter?.notifyItemRangeChanged(lastCount, mpCatAdsList!!.size)
                        onScrollListener.enableScrollListener()
                    }
                    mpAdsListAdapter?.notifyDataSetChanged()
                    // Paging stays on only for a positive multiple of pageSize. 10 results enable
                    // it, while 7 or 0 disable it.
                    if (mpCatAdsList!!.size == 0 || mpCatAdsList!!.size % pageSize != 0) {
                        onScrollListener.disableScrollListener()
                        if (mpCatAdsList!!.size == 0) {
                            view?.findViewById<AppCompatImageView>(R.id.no_data_image)?.visibility =
                                VISIBLE
                            llLocation?.visibility = GONE
                        }
                    } else {
                        onScrollListener.enableScrollListener()
                    }
                } else if (currentPage == 1) {
                    // A first-page response that finds items already present replaces them.
                    mpCatAdsList!!.clear()
                    mpCatAdsList!!.addAll(allAdsListResponse.data!!)
                    if (mpCatAdsList!!.size == 0 || mpCatAdsList!!.size % pageSize != 0) {
                        onScrollListener.disableScrollListener()
                        if (mpCatAdsList!!.size == 0) {
                            view?.findViewById<AppCompatImageView>(R.id.no_data_image)?.visibility =
                                VISIBLE
                            llLocation?.visibility = GONE
                        }
                    } else {
                        onScrollListener.enableScrollListener()
                    }
                    mpAdsListAdapter?.notifyDataSetChanged()
                } else {
                    // lastCount is previousCount - 1, so the test below is true whenever the page
                    // added items. Going from 10 to 20 notifies a start of 10 and a count of 10.
                    val previousCount = mpCatAdsList!!.size
                    val lastCount = mpCatAdsList!!.size - 1
                    mpCatAdsList!!.addAll(allAdsListResponse.data!!)
                    if (lastCount != mpCatAdsList!!.size - 1) {
                        mpAdsListAdapter?.notifyItemRangeInserted(previousCount, mpCatAdsList!!.size - previousCount)
                        mpAdsListAdapter?.notifyItemRangeChanged(previousCount, mpCatAdsList!!.size - previousCount)
                        onScrollListener.enableScrollListener()
                    }
                    // A page that added nothing disables paging. Otherwise the
                    // multiple-of-pageSize rule decides.
                    if (mpCatAdsList!!.size != previousCount) {
                        if (mpCatAdsList!!.size == 0 || mpCatAdsList!!.size % pageSize != 0) {
                            onScrollListener.disableScrollListener()
                        } else {
                            onScrollListener.enableScrollListener()
                        }
                    } else {
                        onScrollListener.disableScrollListener()
                    }
                }

                //: disable scrolling listener when the last page has been loaded
                if (allAdsListResponse.data!!.size < pageSize) {
                    // A page shorter than pageSize ends paging until the next restart.
                    onScrollListener.disableScrollListener()
                    isLastPage = true
                }
            } else {
                // On failure, a load-more page is rolled back and the status is shown in a toast.
                // Unlike the other ad screens, the empty image is not changed here.
                isLoading = false
                swiperefresh?.isRefreshing = false
                if (currentPage > 1) {
                    currentPage--
                    onScrollListener.enableScrollListener()
                }
                Toast.makeText(
                    activity,
                    "Failed to load ads with HttpStatusCode: " + allAdsListResponse.httpStatusCode,
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

}
