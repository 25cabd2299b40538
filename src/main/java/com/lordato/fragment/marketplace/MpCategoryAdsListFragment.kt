/*
 * Shows a two-column, paged grid of marketplace ads for one category, loaded through the
 * activity-scoped MpBazarModuleViewModel. onCreateView reads the category from the arguments,
 * registers the LiveData observer, wires pull-to-refresh and the end-of-scroll listener, and
 * requests the first page. getMpAds builds a BazarAdsRequest from currentPage, pageSize and the
 * pinned, featured and MP counts returned by the previous response. The observer merges each
 * response into mpCatAdsList, which the adapter shares. A load-more appends a placeholder Feed
 * marked isLoading, and the observer drops it before appending results. Tapping an ad saves the
 * adapter's list to preferences and opens the detail screen.
 */
package com.lordato.fragment.marketplace

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.dradetra.musictok.Profile.Liked_Videos.GridSpacingItemDecoration
import com.dradetra.musictok.marketplace.MPAdsDetailActivity
import com.lordato.adapters.marketplaceadapters.MpAdsListAdapter
import com.lordato.analytics.MpBazarTrackingManager
import com.lordato.analytics.TrackingEventsKey
import com.lordato.data.SessionHandler
import com.lordato.dialog.SnackbarUtils
import com.lordato.model.marketplace.requests.BazarAdsRequest
import com.lordato.model.marketplace.responses.Cities
import com.lordato.model.marketplace.responses.categories_response.MarketPlaceData
import com.lordato.model.svf.request.Filter
import com.lordato.model.svf.response.Feed
import com.lordato.model.svf.response.Location
import com.lordato.sharedpreference.SharedPreferenceManager
import com.lordato.utils.RecyclerViewScrollListener
import com.lordato.utils.Utils
import com.lordato.utils.gpslocations.ConnectionDetector
import com.lordato.view.R
import com.lordato.view.marketplace.MpSearchActivity
import com.lordato.view.marketplace.helper.Constants
import com.lordato.viewmodels.MpBazarModuleViewModel

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class MpCategoryAdsListFragment : Fragment() {
    var pbMp: ProgressBar? = null
    var rvAds: RecyclerView? = null
    var tvFilterCount: TextView? = null
    var mpAdsListAdapter: MpAdsListAdapter? = null
    var noDataFound: ConstraintLayout? = null
    var llLocation: LinearLayout? = null
    var tvLocation: TextView? = null
    var noDataImage: ImageView? = null
    /**
     * True from lazyLoading until a response arrives or the offline branch of getMpAds rolls back.
     * While true, onEndOfScrollReached starts no further page.
     */
    private var isLoading = false
    /**
     * Set once a successful response brings fewer than pageSize items. Only pull-to-refresh clears
     * it.
     */
    private var isLastPage = false
    private var marketPlaceData: MarketPlaceData? = null
    /**
     * These three counts are copied from every successful response and sent back with the next
     * request. Pull-to-refresh resets them to 0 so the first page is requested without them.
     */
    private var pinnedCount = 0
    private var featuredCount = 0
    private var mpCount = 0
    var swiperefresh: SwipeRefreshLayout? = null

    private var param1: String? = null
    private var param2: String? = null
    var mpBazarViewModel: MpBazarModuleViewModel? = null
    /**
     * This list instance is handed to the adapter, so each add, remove or clear here must be
     * followed by a matching adapter notification, or the grid and the list disagree.
     */
    private var mpCatAdsList: ArrayList<Feed> = ArrayList()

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
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_mp_category_ads_list, container, false)
        // The key is the companion's selectedCategory. If nothing is stored there, marketPlaceData
        // stays null and getMpAds never builds a request, because the request is created only
        // inside the categoryId let.
        marketPlaceData = arguments?.getParcelable(selectedCategory)

        // The ViewModel is scoped to the host activity, so mpBazarAdsLiveData is shared with any
        // other observer of it in that activity.
        mpBazarViewModel =
            ViewModelProvider(requireActivity()).get(MpBazarModuleViewModel::class.java)
        // The observer is registered before the first getMpAds call at the end of this method, so
        // the first response is not missed.
        addObserver()
        swiperefresh = view.findViewById(R.id.swiperefresh)
        noDataImage = view.findViewById(R.id.no_data_image)
        pbMp = view.findViewById(R.id.loading_indicator)
        noDataFound = view.findViewById(R.id.noDataFound)
        tvLocation = view.findViewById(R.id.tvLocation)
        llLocation = view.findViewById(R.id.llLocation)
        tvFilterCount = view.findViewById(R.id.tvFilterCount)
        // The cast requires the host to be an MpSearchActivity. Any other host throws
        // ClassCastException when the badge is tapped.
        tvFilterCount?.setOnClickListener {
            (activity as MpSearchActivity).openMpFilterActivity()
        }
        // The location row stays hidden until the observer receives its first non-null response.
        llLocation?.visibility = View.GONE
        rvAds = view.findViewById(R.id.rvAds)
        rvAds?.addOnScrollListener(onScrollListener)

        swiperefresh?.setColorSchemeResources(R.color.black)
        // A refresh resets every piece of paging state to page 1 before reloading. When offline it
        // only stops the spinner and shows a snackbar, leaving the current list and the counts
        // already reset.
        swiperefresh?.setOnRefreshListener {
            pinnedCount = 0
            featuredCount = 0
            mpCount = 0
            currentPage = 1
            isLastPage = false
            if (ConnectionDetector.isConnectingToInternet(context)) {
                // The list is emptied and the adapter told before the request, so the observer
                // later takes its empty-list branch and fills the grid from scratch.
                mpCatAdsList.clear()
                mpAdsListAdapter?.notifyDataSetChanged()
                getMpAds()
            } else {
                swiperefresh?.isRefreshing = false
                SnackbarUtils.setSnackBar(
                    view,
                    getString(R.string.internet_connection_error)
                )
            }
            // This runs in both branches. Paging is turned back on only by the observer once it
            // decides whether a further page exists.
            onScrollListener.disableScrollListener()
        }
        val gridLayoutManager = GridLayoutManager(context, 2)
        // Rows whose view type is the adapter's LOADER span both columns, so the bottom
        // placeholder fills a full row. Ad cells take one column each.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (mpAdsListAdapter?.getItemViewType(position) == MpAdsListAdapter.LOADER) {
                    2
                } else {
                    1
                }
            }
        }
        rvAds?.layoutManager = gridLayoutManager
        // GridLayoutManager extends LinearLayoutManager, so this cast always succeeds.
        val layoutManager =
            rvAds?.layoutManager as LinearLayoutManager
        // No layout has happened yet, so this is RecyclerView.NO_POSITION (-1). The first idle
        // scroll is compared against that value.
        firstVisibleInList = layoutManager.findFirstVisibleItemPosition()
        rvAds?.addItemDecoration(
            GridSpacingItemDecoration(2, Utils.convertDpToPixel(5f, context).toInt(), true)
        )

        if (mpCatAdsList == null) {
            mpCatAdsList = ArrayList()
        }
        // On a fresh fragment the list is empty: 0 % 10 == 0, so paging is enabled and currentPage
        // becomes 1. If the fragment kept 20 items from an earlier view, currentPage becomes 20 /
        // 10 + 1 = 3.
        if (mpCatAdsList!!.size % pageSize == 0) {
            onScrollListener.enableScrollListener()
            currentPage = (mpCatAdsList!!.size / pageSize) + 1
        } else {
            onScrollListener.disableScrollListener()
        }
        mpAdsListAdapter =
            context?.let {
                MpAdsListAdapter(
                    it,
                    mpCatAdsList,
                    object : MpAdsListAdapter.ItemClickListener {
                        override fun onItemClick(postion: Int, items: ArrayList<Feed>) {
                            gotoAdDetail(postion, items)
                        }
                    }
                )
            }
        // With no item animator, the many insert, change and full-refresh notifications below are
        // applied without animation.
        rvAds?.itemAnimator = null
        rvAds?.adapter = mpAdsListAdapter
        // The centre progress bar shows until the observer handles a response. It is separate from
        // the in-list placeholder that addLoader adds.
        addLoading()
        getMpAds()
        // The label uses the first selected location when the session has one, otherwise only the
        // selected city.
        if (SessionHandler.selectedLocationList == null || SessionHandler.selectedLocationList?.isEmpty() == true) {
            setLocationForAds(null, SessionHandler.selectedCity)
        } else {
            setLocationForAds(SessionHandler.selectedLocationList?.first(), SessionHandler.selectedCity)
        }
        return view
    }

    private fun setLocationForAds(location: Location? = null, city: Cities? = null) {
        tvLocation?.text = SessionHandler.getMpLocation(location, city)
    }

    private fun addLoading() {
        pbMp?.visibility = View.VISIBLE
    }

    private fun removeLoading() {
        pbMp?.visibility = View.GONE
    }

    /**
     * One-based page number sent to the server. lazyLoading increments it, a failed load-more
     * decrements it, and refresh resets it to 1.
     */
    var currentPage: Int = 1
    /**
     * A response with fewer than this many items marks the last page. A list whose size is a
     * positive multiple of it keeps paging enabled.
     */
    val pageSize: Int = 10
    /**
     * First visible adapter position at the last idle scroll, used to tell a swipe up from a swipe
     * down.
     */
    var firstVisibleInList: Int = 0

    /**
     * Paging is switched on and off around each request through enableScrollListener and
     * disableScrollListener. onEndOfScrollReached starts the next page.
     */
    var onScrollListener: RecyclerViewScrollListener = object : RecyclerViewScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Each time scrolling stops, the first visible position is compared with the stored
            // one. A larger value logs a swipe-up event; an equal or smaller value logs a
            // swipe-down. For example, 4 then 8 logs up, and 8 then 8 logs down. The new position
            // is then stored.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (currentPage >= 0) {
                    val visibleItemCount = (recyclerView.layoutManager as LinearLayoutManager)
                        .findFirstVisibleItemPosition()
                    if (visibleItemCount > firstVisibleInList) {
                        MpBazarTrackingManager.getInstance()
                            .logMpCategoryListing(
                                TrackingEventsKey.BAZAR_SWIPE_UP_LIST,
                                "CATEGORY",
                                "${marketPlaceData?.parent?.categoryId}",
                                "${marketPlaceData?.parent?.name}"
                            )
                    } else {
                        MpBazarTrackingManager.getInstance()
                            .logMpCategoryListing(
                                TrackingEventsKey.BAZAR_SWIPE_DOWN_LIST,
                                "CATEGORY",
                                "${marketPlaceData?.parent?.categoryId}",
                                "${marketPlaceData?.parent?.name}"
                            )
                    }
                    firstVisibleInList = visibleItemCount
                }
            }
        }

        override fun onEndOfScrollReached(recyclerView: RecyclerView) {
            // Load-more is offered only once at least one full page is present. A category that
            // returned 7 ads never triggers a second request.
            if (mpCatAdsList.isNotEmpty() && mpCatAdsList.size >= pageSize) {
                if (!isLastPage && !isLoading) {
                    // Paging is disabled before the request so repeated end-of-scroll callbacks
                    // during the load cannot queue more pages. The observer re-enables it.
                    disableScrollListener()
                    lazyLoading()
                    MpBazarTrackingManager.getInstance()
                        .logMpHomeListing(
                            TrackingEventsKey.BAZAR_VIDEO_LIST_PAGE_LOAD,
                            "CATEGORY"
                        )
                }
            }
        }
    }

    /**
     * The order is: advance the page, mark loading, append the placeholder, then request. The
     * offline branch of getMpAds undoes all three.
     */
    private fun lazyLoading() {
        currentPage++
        isLoading = true
        addLoader()
        getMpAds()
    }

    /**
     * The placeholder is an empty Feed flagged isLoading, so removeLoader and the observer can
     * recognise it at the end of the list and drop it.
     */
    private fun addLoader() {
        val feed =
            Feed()
        feed.isLoading = true
        mpCatAdsList.add(feed)
        mpAdsListAdapter?.notifyItemInserted(mpCatAdsList.size - 1)
    }

    private fun removeLoader() {

        // Only a trailing placeholder is removed, so the call does nothing when no loader is
        // present. The removal is reported at the old last index, which equals the new size.
        if (mpCatAdsList != null && mpCatAdsList?.size!! > 0 && mpCatAdsList?.get(mpCatAdsList?.size!! - 1)?.isLoading!!) {
            mpCatAdsList?.removeAt(mpCatAdsList?.size!! - 1)
            mpAdsListAdapter!!.notifyItemRemoved(mpCatAdsList?.size!!)
            mpAdsListAdapter!!.notifyItemRangeChanged(mpCatAdsList?.size!! - 1, mpCatAdsList?.size!!)
        }
    }

    /**
     * The whole adapter list is saved through SharedPreferenceManager before launching the detail
     * screen. The tapped position, the current page and the category id go along as extras. The
     * category extra is left out when the id is null.
     */
    private fun gotoAdDetail(position: Int, dataItems: ArrayList<Feed>) {
        MpBazarTrackingManager.getInstance()
            .logMpCategoryListing(
                TrackingEventsKey.BAZAR_VIDEO_CLICK_CATEGORY_LIST,
                "CATEGORY",
                "${marketPlaceData?.parent?.categoryId}",
                "${marketPlaceData?.parent?.name}"
            )
        SharedPreferenceManager.saveMpAdsList(requireContext(), dataItems)
        val intent = Intent(activity, MPAdsDetailActivity::class.java)
        intent.putExtra(Constants.MP_ADS_LIST, true)
        intent.putExtra(Constants.MP_FROM_SCREEN, Constants.MP_FROM_CATEGORY)
        marketPlaceData?.parent?.categoryId?.let { selectedCategoryId ->
            intent.putExtra(Constants.MP_SELECTED_CATEGORY, selectedCategoryId)
        }
        intent.putExtra(Constants.MP_POSITION, position)
        intent.putExtra(Constants.MP_PAGE, currentPage)
        startActivity(intent)
    }

    /**
     * Read once when the fragment is constructed. If it is null, every getMpAds call takes the
     * offline branch and shows the connection error.
     */
    val userId = SessionHandler.getLoggedUserId()
    private fun getMpAds() {
        val isNetwork = ConnectionDetector.isConnectingToInternet(activity)
        // A request is sent only when the device is online, the user id is known, the fragment is
        // attached and the category has an id. Otherwise nothing is sent.
        if (isNetwork && userId != null) {
            activity?.let {
                val cityId = SessionHandler.selectedCity?.id
                val filter = Filter()
                // Locations are added only when the session has some. Otherwise an empty Filter is
                // sent.
                if (SessionHandler.selectedLocationList?.isNotEmpty() == true) {
                    filter.locations = SessionHandler.selectedLocationList
                }
                // The arguments, in order, are: category id, page, page size, an empty search
                // text, user id, the three counts, no location id, the selected city id and the
                // filter.
                marketPlaceData?.parent?.categoryId?.let { categoryId ->
                    val bazarAdsRequest =
                        BazarAdsRequest(
                            categoryId,
                            currentPage,
                            pageSize,
                            "",
                            userId,
                            pinnedCount,
                            featuredCount,
                            mpCount,
                            null,
                            cityId,
                            filter
                        )

                    mpBazarViewModel?.getMpAdsByCategory(it, bazarAdsRequest)
                }
            }
        } else {
            // A load-more that finds no connection is rolled back: the page is decremented, the
            // placeholder removed and paging re-enabled so a later scroll can retry. A failed
            // request for page 3 leaves currentPage at 2.
            if (isLoading) {
                isLoading = false
                currentPage--
                removeLoader()
                onScrollListener.enableScrollListener()
            }
            Toast.makeText(
                activity,
                resources.getString(R.string.internet_connection_error),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Handles every value posted to the shared ads LiveData for as long as this view exists.
     */
    private fun addObserver() {

        mpBazarViewModel?.mpBazarAdsLiveData?.observe(
            viewLifecycleOwner
        ) { response ->
            if (response != null) {
                // Any non-null response ends the loading states first, whatever its status code.
                llLocation?.visibility = View.VISIBLE
                isLoading = false
                swiperefresh?.isRefreshing = false
                removeLoader()
                removeLoading()
                // On success the counts are kept for the next request. The no-data view is changed
                // only for page 1, based on the server's searchCount.
                if (response.httpStatusCode == 200) {
                    pinnedCount = response.pinnedCount
                    featuredCount = response.featuredCount
                    mpCount = response.MPCount
                    if (response.searchCount == 0 && currentPage == 1) {
                        noDataFound?.visibility = View.VISIBLE
                    } else if (response.searchCount > 0 && currentPage == 1) {
                        noDataFound?.visibility = View.GONE
                    }

                    // A placeholder still at the end of the list is dropped before the new items
                    // are merged.
                    if (mpCatAdsList != null && mpCatAdsList!!.size > 0 && mpCatAdsList?.get(mpCatAdsList?.size!! - 1)?.isLoading!!
                    ) {
                        mpCatAdsList?.removeAt(mpCatAdsList?.size!! - 1)
                    }

                    // The empty-list branch covers the first load and the load after a refresh.
                    // The full notifyDataSetChanged at the end redraws the whole grid.
                    if (mpCatAdsList.size == 0) {
                        if (response.data != null) {
                            val previousListSize = mpCatAdsList.size - 1
                            mpCatAdsList.addAll(response.data)
                            mpAdsListAdapter?.notifyItemRangeInserted(
                                previousListSize,
                                mpCatAdsList.size
                            )
                            mpAdsListAdapter?.notifyItemRangeChanged(
                                previousListSize,
                                mpCatAdsList.size
                            )
                            onScrollListener.enableScrollListener()
                            if (previousListSize != mpCatAdsList!!.size - 1) {
                                mpAdsListAdapter?.notifyItemRangeInserted(
                                    previousListSize,
                                    mpCatAdsList.size
                                )
                                mpAdsListAdapter?.notifyItemRangeChanged(
                                    previousListSize,
                                    mpCatAdsList.size
                                )
                                onScrollListener.enableScrollListener()
                            }
                            mpAdsListAdapter?.notifyDataSetChanged()
                        }
                        // Paging stays on only for a positive multiple of pageSize. 10 ads enable
                        // it, while 7 or 0 disable it.
                        if (mpCatAdsList.size != 0 && mpCatAdsList.size % pageSize == 0) {
                            onScrollListener.enableScrollListener()
                        } else {
                            onScrollListener.disableScrollListener()
                        }
                    } else {
                        // A first-page response that finds items already in the list replaces them
                        // completely instead of appending.
                        if (currentPage == 1) {
                            mpCatAdsList.clear()
                            if (response.data != null) {
                                mpCatAdsList.addAll(response.data)
                            }
                            if (mpCatAdsList.size != 0 && mpCatAdsList.size % pageSize == 0) {
                                onScrollListener.enableScrollListener()
                            } else {
                                onScrollListener.disableScrollListener()
                            }
                            mpAdsListAdapter?.notifyDataSetChanged()
                        } else {
                            // oldSize is kept so that a page which added nothing turns paging off.
                            val oldSize = mpCatAdsList.size
                            if (response.data != null) {
                                val previousListSize = mpCatAdsList.size - 1
                                mpCatAdsList.addAll(response.data)
                                // The inserted range starts at previousListSize + 1, which is the
                                // old size, and covers only the new items. Going from 20 to 30 ads
                                // notifies a start of 20 and a count of 10.
                                if (previousListSize != mpCatAdsList.size - 1) {
                                    mpAdsListAdapter?.notifyItemRangeInserted(
                                        previousListSize + 1,
                                        mpCatAdsList.size - previousListSize - 1
                                    )
                                    mpAdsListAdapter?.notifyItemRangeChanged(
                                        previousListSize + 1,
                                        mpCatAdsList.size - previousListSize - 1
                                    )
                                    onScrollListener.enableScrollListener()
                                }
                            }
                            val newItemsSize = mpCatAdsList.size
                            // When the page grew the list, the multiple-of-pageSize rule decides:
                            // 30 enables paging, 24 disables it. When it added nothing, paging is
                            // disabled.
                            if (newItemsSize != oldSize) {
                                if (mpCatAdsList.size != 0 && mpCatAdsList.size % pageSize == 0) {
                                    onScrollListener.enableScrollListener()
                                } else {
                                    onScrollListener.disableScrollListener()
                                }
                            } else {
                                onScrollListener.disableScrollListener()
                            }
                        }
                    }
                    // A short page is treated as the end regardless of the decisions above. A
                    // response of 6 items sets isLastPage and stops paging.
                    if ((response.data?.size ?: 0) < pageSize) {
                        onScrollListener.disableScrollListener()
                        isLastPage = true
                    }

                    // The empty-state image appears only when this response was empty and the
                    // adapter shows nothing. Otherwise the image and the centre progress bar are
                    // hidden.
                    if (response.data?.isEmpty() == true &&
                        mpAdsListAdapter?.itemCount == 0
                    ) {
                        noDataImage?.visibility = View.VISIBLE
                    } else {
                        noDataImage?.visibility = View.GONE
                        removeLoading()
                    }
                } else {
                    // On a non-200 status the empty image shows only if nothing is listed. A
                    // load-more page is rolled back, and the status code is shown in a toast.
                    if (mpCatAdsList.isEmpty() && mpAdsListAdapter?.itemCount == 0) {
                        noDataImage?.visibility = View.VISIBLE
                    } else {
                        noDataImage?.visibility = View.GONE
                        removeLoading()
                    }
                    isLoading = false
                    swiperefresh?.isRefreshing = false
                    // Only pages after the first are rolled back, so that the next scroll asks for
                    // the failed page again.
                    if (currentPage > 1) {
                        currentPage--
                        onScrollListener.enableScrollListener()
                    }
                    Toast.makeText(
                        activity,
                        "Failed to load ads with HttpStatusCode: " + response.httpStatusCode,
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }

    companion object {
        /**
         * The category is stored under the companion's selectedCategory key, which onCreateView
         * reads back.
         */
        fun newInstance(
            marketPlaceData: MarketPlaceData
        ): MpCategoryAdsListFragment {
            val fragment = MpCategoryAdsListFragment()
            val args = Bundle()
            args.putParcelable(selectedCategory, marketPlaceData)
            fragment.arguments = args
            return fragment
        }

        /**
         * This key is shared by newInstance and onCreateView. Changing it between creating a
         * fragment and showing it would make the lookup find nothing.
         */
        var selectedCategory = "CATEGORY_OBJECT"
    }
}
