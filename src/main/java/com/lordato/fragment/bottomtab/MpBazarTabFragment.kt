/*
 * Shows a paginated two-column grid of marketplace ad feeds, with optional banner and category
 * rows, a search bar and a location picker. onCreateView sets up the views and observers, then
 * getMpAds builds a BazarAdsRequest from currentPage, pageSize, the pinned, featured and MP
 * counters and any chosen city or location, and asks the activity-scoped view model for ads. The
 * view model answers through mpBazarAdsLiveData, and its observer merges each response into
 * mpCatAdsList, which is passed to the adapter, then turns the scroll-driven paging on or off.
 * Scrolling near the end calls lazyLoading, which appends a loader row and asks for the next page,
 * while onRefresh resets the counters and the list and reloads from page 1. Location picks,
 * ad-detail results, EventBus errors and category sync callbacks all feed back into this same list
 * and request state.
 */
package com.lordato.fragment.bottomtab

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.fenriro.impl.IntegrationAppExportVideoContract
import com.fenriro.sdk.ve.data.ExportResult
import com.fenriro.sdk.ve.flow.VideoCreationActivity
import com.facebook.shimmer.ShimmerFrameLayout
import com.dradetra.musictok.Main_Menu.RelateToFragment_OnBack.RootFragment
import com.dradetra.musictok.Profile.Liked_Videos.GridSpacingItemDecoration
import com.dradetra.musictok.SimpleClasses.Variables
import com.dradetra.musictok.Video_Recording.CreatePostSVF
import com.dradetra.musictok.marketplace.MPAdsDetailActivity
import com.lordato.adapters.marketplaceadapters.MpHomeListAdapter
import com.lordato.analytics.MpBazarTrackingManager
import com.lordato.analytics.TrackingEventsKey
import com.lordato.application.EndorsementApplication
import com.lordato.d2banners.model.BannerModel
import com.lordato.data.SessionHandler
import com.lordato.data.managers.CategoryDBManager
import com.lordato.dialog.SnackbarUtils
import com.lordato.listener.EventErrorClass
import com.lordato.model.AppSettingModel
import com.lordato.model.BottomTabModel
import com.lordato.model.marketplace.requests.BazarAdsRequest
import com.lordato.model.marketplace.responses.Cities
import com.lordato.model.marketplace.responses.categories_response.MarketPlaceData
import com.lordato.model.svf.request.Filter
import com.lordato.model.svf.response.Feed
import com.lordato.model.svf.response.Location
import com.lordato.service.bgdatasync.CategoryWorker
import com.lordato.sharedpreference.LocalCacheDataHandler
import com.lordato.sharedpreference.SharedPreferenceManager
import com.lordato.utils.RecyclerViewScrollListener
import com.lordato.utils.Utils
import com.lordato.utils.gpslocations.ConnectionDetector
import com.lordato.view.DashboardTabFragmentActivity
import com.lordato.view.R
import com.lordato.view.marketplace.CreateAdActivity
import com.lordato.view.marketplace.MpSearchActivity
import com.lordato.view.marketplace.MpSearchLocationActivity
import com.lordato.view.marketplace.helper.Constants
import com.lordato.viewmodels.MpBazarModuleViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList

/**
 * Implements CategoryWorker.OnEventListener so that onUpdate runs when categories have been
 * synced; onCreate registers the fragment as the worker's listener.
 */
class MpBazarTabFragment : RootFragment(), CategoryWorker.OnEventListener {


    var tvLocation: TextView? = null
    var llSearch: LinearLayout? = null
    /**
     * Together with pinnedCount and mpCount, sent with every ads request and replaced by the
     * values in every response; onRefresh resets all three to 0 so page 1 starts clean.
     */
    private var featuredCount = 0
    var noDataImage: ImageView? = null
    var llLocation: LinearLayout? = null
    var adsRecyclerView: RecyclerView? = null
    private var pinnedCount = 0
    var swiperefresh: SwipeRefreshLayout? = null
    var shimmerFrameLayout: ShimmerFrameLayout? = null
    var selectedCity: Cities? = null
    /**
     * True from lazyLoading until a response arrives or the offline path rolls it back; while it
     * is set, onEndOfScrollReached will not start another page.
     */
    private var isLoading = false
    /**
     * Set once a page returns fewer than pageSize items, which stops further paging; only
     * onRefresh clears it.
     */
    private var isLastPage = false
    private var progressDialog: ProgressDialog? = null
    private var bottomTabModel: BottomTabModel? = null
    var mpBazarViewModel: MpBazarModuleViewModel? = null
    var mpHomeListAdapter: MpHomeListAdapter? = null
    /**
     * First visible position at the last idle scroll, compared against the new one to tell a swipe
     * up from a swipe down.
     */
    var firstVisibleInList = 0
    /**
     * The one list shown by the grid; besides ad feeds it may start with a banner entry and end
     * with a temporary loader Feed whose isLoading is true.
     */
    private var mpCatAdsList: ArrayList<Feed> = arrayListOf()
    /**
     * 1-based page index sent with each request; lazyLoading increments it and the offline path
     * decrements it again.
     */
    var currentPage = 1
    /**
     * Default of 10 used until onCreateView replaces it with the page size from the marketplace
     * settings.
     */
    var pageSize = 10
    var isFirstTime = true
    private var mpCount = 0
    val name: String?
        get() = bottomTabModel?.name
    var marketplaceSettings: AppSettingModel.MarketplaceSettings? = null

    /**
     * Reads the cached app settings through the application context because the fragment has no
     * context yet at construction; onCreateView dereferences marketplaceSettings with !!, so the
     * settings must be cached before the view is built.
     */
    init {
        val appSetting =
            LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().baseContext)
        marketplaceSettings = appSetting?.marketplaceSettings
    }

    /**
     * The superclass supplies visibleItemCount, totalItemCount, firstVisibleItem, mPreLoadCount
     * and the enable and disable switches used throughout this fragment.
     */
    var onScrollListener: RecyclerViewScrollListener = object : RecyclerViewScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Only an idle scroll is logged: a first visible position larger than the last one
            // counts as a swipe up, and an equal or smaller one as a swipe down.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (currentPage >= 0) {
                    val layoutManager = recyclerView.layoutManager
                    val currentFirstVisible =
                        (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    if (currentFirstVisible > firstVisibleInList) {
                        MpBazarTrackingManager.getInstance()
                            .logMpHomeListing(TrackingEventsKey.BAZAR_SWIPE_UP_LIST, "HOME")
                    } else {
                        MpBazarTrackingManager.getInstance()
                            .logMpHomeListing(TrackingEventsKey.BAZAR_SWIPE_DOWN_LIST, "HOME")
                    }
                    firstVisibleInList = currentFirstVisible
                }
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val layoutManager = recyclerView.layoutManager
            require(layoutManager is LinearLayoutManager) { "Expected recyclerview to have linear layout manager" }
            val linearLayoutManager = layoutManager
            visibleItemCount = linearLayoutManager.childCount
            // totalItemCount is one less than the item count. Example: with 20 items, 6 children
            // showing and the first visible at 12, the sum 18 reaches 19 minus the preload count
            // whenever that count is at least 1.
            totalItemCount = linearLayoutManager.itemCount - 1
            firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition()
            // Start loading the next page shortly before the end is reached
            if (firstVisibleItem + visibleItemCount >= totalItemCount - mPreLoadCount) onEndOfScrollReached(
                recyclerView
            )
        }

        override fun onEndOfScrollReached(recyclerView: RecyclerView) {
            // A leading banner entry is not counted as an ad. With pageSize 10, a banner plus 10
            // ads gives 10 and paging may go on, while a banner plus 9 ads gives 9 and it stops.
            val homeListSize =
                if (!mpCatAdsList.isNullOrEmpty() && mpCatAdsList[0].isBanner) mpCatAdsList.size - 1 else mpCatAdsList.size
            if (mpCatAdsList.isNotEmpty() && !isLastPage && !isLoading && homeListSize >= pageSize ) {
                // The listener is turned off before the request so that later onScrolled calls
                // cannot queue more pages; the response observer or the offline path in getMpAds
                // decides when it is turned back on.
                disableScrollListener()
                lazyLoading()
                MpBazarTrackingManager.getInstance().logMpHomeListing(
                    TrackingEventsKey.BAZAR_VIDEO_LIST_PAGE_LOAD,
                    "HOME"
                )
            }
        }
}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // The tab model comes from the arguments that newInstance puts under
            // DYNAMIC_TAB_MODEL.
            bottomTabModel = requireArguments().getParcelable(DYNAMIC_TAB_MODEL)
        }
        CategoryWorker.setOnEventListener(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_mp_bazar_tab, container, false)
        // The view model is scoped to the activity, so LiveData hands its latest value to the
        // observers added next whenever the view is recreated.
        mpBazarViewModel = ViewModelProvider(requireActivity())[MpBazarModuleViewModel::class.java]

        // Observers bound to viewLifecycleOwner only receive values once that lifecycle is
        // started, which is after the view lookups below have run.
        addObserver()

        noDataImage = view.findViewById(R.id.no_data_image)
        tvLocation = view.findViewById(R.id.tvLocation)
        // With no arguments, the label shows whatever SessionHandler gives for a null location and
        // a null city.
        setLocationForAds()
        llSearch = view.findViewById(R.id.llSearch)
        llLocation = view.findViewById(R.id.llLocation)

        llLocation?.setOnClickListener {
            openMpSearchLocationActivity()
        }
        llSearch?.setOnClickListener {
            // The logged location uses only the first selected location, or null when none is
            // selected, plus the selected city.
            val location = selectedLocationList
            val loggerLocation =
                if (!location.isNullOrEmpty()) {
                    SessionHandler.getMpLocation(location.first(), selectedCity).toString()
                }
                else {
                    SessionHandler.getMpLocation(null, selectedCity).toString()
                }
            MpBazarTrackingManager.getInstance()
                .logEventWithLocation(TrackingEventsKey.BAZAR_SEARCH_BTN, loggerLocation)
            startActivity(Intent(
                activity,
                MpSearchActivity::class.java))
            activity?.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right)
        }
        adsRecyclerView = view.findViewById(R.id.adsRecyclerView)
        adsRecyclerView?.addOnScrollListener(onScrollListener)
        // The shimmer placeholder stays on, and the grid, search and location bars stay hidden,
        // until the ads observer gets its first response.
        shimmerFrameLayout = view.findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container)
        shimmerFrameLayout?.startShimmer()
        adsRecyclerView?.visibility = View.GONE
        llSearch?.visibility = View.GONE
        llLocation?.visibility = View.GONE

        swiperefresh = view.findViewById(R.id.swiperefresh)
        swiperefresh?.setColorSchemeResources(net.openid.appauth.R.color.black)
        swiperefresh?.setOnRefreshListener {
            onRefresh()
        }
        // Loader, banner, category and title rows span both columns, and ads take one column each;
        // before the adapter exists the view type is null, so every row gets 1.
        val gridLayoutManager = GridLayoutManager(context, 2)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val viewType = mpHomeListAdapter?.getItemViewType(position)
                return if (viewType == MpHomeListAdapter.LOADER || viewType == MpHomeListAdapter.BANNER
                    || viewType == MpHomeListAdapter.CATEGORY || viewType == MpHomeListAdapter.TITLE) 2
                else 1
            }
        }
        adsRecyclerView?.layoutManager = gridLayoutManager
        // With no children laid out yet, this returns RecyclerView.NO_POSITION, so the first idle
        // scroll always compares against that.
        firstVisibleInList =
            (adsRecyclerView?.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        adsRecyclerView?.addItemDecoration(
            GridSpacingItemDecoration(
                2,
                Utils.convertDpToPixel(5f, context).toInt(),
                true
            )
        )
        // mpCatAdsList is a field, so it outlives a recreated view; when its size is a whole
        // number of pages, paging resumes at the next page, for example 20 items with pageSize 10
        // gives currentPage 3, and an empty list gives page 1. This check runs before pageSize is
        // read from the settings below, so on the first view it uses the default of 10.
        if (mpCatAdsList.size % pageSize == 0) {
            onScrollListener.enableScrollListener()
            currentPage = mpCatAdsList.size / pageSize + 1
        } else {
            onScrollListener.disableScrollListener()
        }

        mpHomeListAdapter = context?.let { ctx ->
            MpHomeListAdapter(
                ctx,
                mpCatAdsList,
                object : MpHomeListAdapter.ItemClickListener {
                    override fun onItemClick(position: Int, mpAdsList: ArrayList<Feed>) {
                        gotoAdDetail(position, mpAdsList)
                    }
                })
        }
        // Both values come from marketplaceSettings, which must be non-null here.
        mpHomeListAdapter?.isShowPostViews = marketplaceSettings?.isMpHomeShowViews!!
        pageSize = marketplaceSettings!!.getMPHomePageSize()
        // With no item animator, the many notify calls in the observer redraw without animations.
        adsRecyclerView?.itemAnimator = null
        adsRecyclerView?.adapter = mpHomeListAdapter
        isFirstTime = true
        // Starts three separate loads, for ads, banner settings and categories, each of which
        // fills the grid on its own path.
        getMpAds()
        mpBazarViewModel?.fetchBannerSettings(requireContext())
        displayCategories()
        return view
    }

    /**
     * Resets paging and the server counters so the next request asks for page 1 with zero
     * counters; when offline, it only stops the spinner and shows a snackbar, and the current list
     * stays.
     */
    fun onRefresh() {
            currentPage = 1
            isLastPage = false
            pinnedCount = 0
            featuredCount = 0
            mpCount = 0
            if (ConnectionDetector.isConnectingToInternet(context)) {
                shimmerFrameLayout?.visibility = View.VISIBLE
                adsRecyclerView?.visibility = View.GONE
                llSearch?.visibility = View.GONE
                llLocation?.visibility = View.GONE
                // The cleared list is hidden behind the shimmer until the ads observer refills it
                // and notifies the adapter.
                mpCatAdsList.clear()
                isFirstTime = true
                // The observer sets searchCount to 0 only when page 1 comes back with a
                // searchCount of 0.
                mpHomeListAdapter?.searchCount = -1
                getMpAds()
                mpBazarViewModel?.fetchBannerSettings(requireContext())
                displayCategories()
            } else {
                swiperefresh?.isRefreshing = false
                SnackbarUtils.setSnackBar(
                    view,
                    getString(R.string.internet_connection_error)
                )
            }


}

    /**
     * Only the first entry of this list is used, both in requests and in the location label.
     */
    var selectedLocationList: ArrayList<Location>? = ArrayList()

    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the fragment is created.
     */
    private val mpSearchLocationLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data: Intent? = result.data
                selectedCity = (data?.getParcelableExtra<Cities>("mpCitySearch"))
                // The city and the locations are also stored in SessionHandler, so other screens
                // that read it see the same choice.
                SessionHandler.selectedCity = selectedCity
                var locationList = (data?.getParcelableArrayListExtra<Location>("mpLocationSearch"))
                selectedLocationList = locationList
                SessionHandler.selectedLocationList = selectedLocationList ?: ArrayList()
                // An empty result is treated the same as no location, so the label falls back to
                // the city alone.
                if (locationList.isNullOrEmpty())
                    locationList = null

                if (!locationList.isNullOrEmpty())
                    setLocationForAds(locationList.first(), selectedCity)
                else
                    setLocationForAds(null, selectedCity)
                // Any accepted location result reloads the ads from page 1 with the new filter.
                onRefresh()
            }
        }

    private fun setLocationForAds(selectedLocation: Location? = null, selectedCity: Cities? = null) {
        tvLocation?.text = SessionHandler.getMpLocation(selectedLocation , selectedCity)
    }

    /**
     * Runs the category database query on the IO dispatcher, using the device country for guests
     * and the profile country otherwise; only a non-empty result is posted to the UI thread, so an
     * empty query leaves the current category row in place.
     */
    private fun displayCategories() {
        lifecycleScope.launch(Dispatchers.IO) {
            // Checked before requireContext and requireActivity are used below, since both throw
            // once the fragment is detached.
            if (!isAdded) return@launch
            val categories = if (SessionHandler.isGuestUser()) {
                SessionHandler.deviceCountryId?.toInt()
                    ?.let {
                        CategoryDBManager.getInstance(requireContext())?.getCategoriesForMpHome(it)
                    }
            } else {
                SessionHandler.getProfile()?.countryId?.toInt()
                    ?.let {
                        CategoryDBManager.getInstance(requireContext())?.getCategoriesForMpHome(it)
                    }
            }
            if (!categories.isNullOrEmpty()) {
                requireActivity().runOnUiThread {
                    showAvailableCategory(categories as ArrayList<MarketPlaceData> )
                }
            }
        }
    }

    /**
     * The page is incremented and isLoading set before the request, so the offline branch of
     * getMpAds can undo both.
     */
    private fun lazyLoading() {
        currentPage++
        isLoading = true
        addLoader()
        isFirstTime = false
        getMpAds()
    }

    private fun addLoader() {
        // The loader is a placeholder Feed flagged with isLoading, which the span lookup gives the
        // full width; removeLoader or the response observer takes it off the end.
        mpCatAdsList.add(Feed().apply { this.isLoading = true })
        mpHomeListAdapter?.notifyItemInserted(mpCatAdsList.size - 1)
    }

    private fun removeLoader() {
        // Only a trailing loader is removed, so calling this when there is none does nothing and
        // calling it twice is harmless.
        if (mpCatAdsList.size > 0 && mpCatAdsList[mpCatAdsList.size - 1].isLoading) {
            mpCatAdsList.removeAt(mpCatAdsList.size - 1)
            mpHomeListAdapter?.notifyItemRemoved(mpCatAdsList.size)
            mpHomeListAdapter?.notifyItemRangeChanged(mpCatAdsList.size - 1, mpCatAdsList.size)
        }
    }

    /**
     * A request is only sent when there is a connection and a user id. Without a city or location
     * it is a plain request; otherwise the filter carries only the first selected location, along
     * with the city id.
     */
    private fun getMpAds() {
        val isInternetConnected =
            ConnectionDetector.isConnectingToInternet(activity)
        val bazarAdsRequest: BazarAdsRequest
        if (isInternetConnected && userId != null) {
            if (selectedLocationList.isNullOrEmpty() && selectedCity?.id == null) {
                bazarAdsRequest = (BazarAdsRequest(
                    0, currentPage, pageSize, "",
                    userId, pinnedCount, featuredCount, mpCount
                ))
            }
            else {
                val filter = Filter()
                if (!selectedLocationList.isNullOrEmpty()) {
                    val locations = java.util.ArrayList<Location>()
                    locations.add(selectedLocationList!!.first())
                    filter.locations = locations
                }
                bazarAdsRequest = BazarAdsRequest(
                    0, currentPage, pageSize, "",
                    userId, pinnedCount, featuredCount, mpCount, null, selectedCity?.id, filter
                )
            }

            activity?.let {
                mpBazarViewModel?.getMpBazarAds(
                    it,
                    bazarAdsRequest
                )
            }
        } else {
            // During a lazy load, the page increment is undone, the loader removed and scrolling
            // turned back on, so scrolling again retries the same page.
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
     * Read once when the fragment is constructed; a later login or logout is not seen by this
     * instance.
     */
    val userId: String? = SessionHandler.getLoggedUserId()

    /**
     * On a successful export, opens the ad-creation screen with the path of the first exported
     * video and, when the global Variables.sound is set, its details; any other result is ignored.
     */
    private val createVideoRequest = registerForActivityResult(
        IntegrationAppExportVideoContract()){ result ->
        if(result != null){
            when(result) {
                is ExportResult.Success -> {
                    val intent = Intent(requireActivity(), CreateAdActivity::class.java)
                    intent.putExtra("draft_file", (result as ExportResult.Success).videoList[0].sourceUri.path)
                    intent.putExtra("Category_Id", 47)
                    if (Variables.sound != null) {
                        intent.putExtra("selectedSound", Variables.sound as Parcelable)
                        intent.putExtra("isSelected", "yes")
                        intent.putExtra("sound_name", Variables.sound!!.title)
                        intent.putExtra("sound_id", Variables.sound!!.id)
                    }
                    intent.putExtra("Intent_Video_Post", true)
                    startActivity(intent)
                    requireActivity().overridePendingTransition(
                        R.anim.in_from_right,
                        R.anim.out_to_left
                    )
                }

                else -> {
                    //DO Nothing
                }
            }
        }
    }

    private fun addObserver() {
        activity?.let { activity ->
            mpBazarViewModel?.bannerLiveData?.observe(this.viewLifecycleOwner) { event ->
                activity.runOnUiThread { showAvailableBanner(event) }
            }
        }

        mpBazarViewModel?.mpBazarAdsLiveData?.observe(this.viewLifecycleOwner) { event ->
            if (event == null) return@observe
            // Every response, whatever its status, clears the loading flag and the refresh spinner
            // and stores the three counters for the next request.
            isLoading = false
            swiperefresh?.isRefreshing = false
            pinnedCount = event.pinnedCount
            featuredCount = event.featuredCount
            mpCount = event.MPCount
            mpHomeListAdapter?.postCount = event.postCount
            if (event.searchCount == 0 && currentPage == 1) {
                mpHomeListAdapter?.searchCount = 0
            }
            removeLoader()
            // The shimmer is swapped for the real content before the status code is checked.
            shimmerFrameLayout?.stopShimmer()
            shimmerFrameLayout?.visibility = View.GONE
            adsRecyclerView?.visibility = View.VISIBLE
            llSearch?.visibility = View.VISIBLE
            llLocation?.visibility = View.VISIBLE
            if (event.httpStatusCode == 200) {
                val feedsList = event.data
                // Nothing held and nothing returned shows the no-data image and ends here, before
                // the last-page check below.
                if (mpCatAdsList.isEmpty() && feedsList.isEmpty()) {
                    noDataImage?.visibility = View.VISIBLE
                    adsRecyclerView?.visibility = View.INVISIBLE
                    llSearch?.visibility = View.INVISIBLE
                    llLocation?.visibility = View.INVISIBLE
                    return@observe
                }

                // Drops a loader that is still at the end, so it does not stay between old and new
                // items.
                if (mpCatAdsList.isNotEmpty() && mpCatAdsList[mpCatAdsList.size - 1].isLoading) {
                    mpCatAdsList.removeAt(mpCatAdsList.size - 1)
                }

                // First fill of an empty list: paging stays on only when the item count is a whole
                // number of pages, for example 10 with pageSize 10 keeps it on, while 7 turns it
                // off.
                if (mpCatAdsList.size == 0) {
                    val oldSize = mpCatAdsList.size - 1
                    mpCatAdsList.addAll(feedsList)
                    mpHomeListAdapter?.notifyItemRangeInserted(
                        oldSize,
                        mpCatAdsList.size
                    )
                    mpHomeListAdapter?.notifyItemRangeChanged(oldSize, mpCatAdsList.size)
                    onScrollListener.enableScrollListener()
                    if (oldSize != mpCatAdsList.size - 1) {
                        mpHomeListAdapter?.notifyItemRangeInserted(
                            oldSize,
                            mpCatAdsList.size
                        )
                        mpHomeListAdapter?.notifyItemRangeChanged(oldSize, mpCatAdsList.size)
                        onScrollListener.enableScrollListener()
                    }
                    mpHomeListAdapter?.notifyDataSetChanged()
                    if (mpCatAdsList.size != 0 && mpCatAdsList.size % pageSize == 0) {
                        onScrollListener.enableScrollListener()
                        noDataImage?.visibility = View.INVISIBLE
                        adsRecyclerView?.visibility = View.VISIBLE
                        llSearch?.visibility = View.VISIBLE
                        llLocation?.visibility = View.VISIBLE
                    } else {
                        onScrollListener.disableScrollListener()
                        if (mpCatAdsList.size == 0) {
                            noDataImage?.visibility = View.VISIBLE
                            adsRecyclerView?.visibility = View.INVISIBLE
                            llSearch?.visibility = View.INVISIBLE
                            llLocation?.visibility = View.INVISIBLE
                        } else {
                            noDataImage?.visibility = View.INVISIBLE
                        }
                    }
                } else if (currentPage == 1) {
                    mpCatAdsList.clear()
                    mpCatAdsList.addAll(feedsList)
                    if (mpCatAdsList.size != 0 && mpCatAdsList.size % pageSize == 0) {
                        onScrollListener.enableScrollListener()
                        noDataImage?.visibility = View.INVISIBLE
                        adsRecyclerView?.visibility = View.VISIBLE
                        llSearch?.visibility = View.VISIBLE
                        llLocation?.visibility = View.VISIBLE
                    } else {
                        onScrollListener.disableScrollListener()
                        if (mpCatAdsList.size == 0) {
                            noDataImage?.visibility = View.VISIBLE
                            adsRecyclerView?.visibility = View.INVISIBLE
                            llSearch?.visibility = View.INVISIBLE
                            llLocation?.visibility = View.INVISIBLE
                        }
                    }
                    mpHomeListAdapter?.notifyDataSetChanged()
                } else {
                    // Appending a later page: paging stays on only when the new total is a whole
                    // number of pages, for example 20 plus 10 gives 30 and stays on, while 20 plus
                    // 4 gives 24 and turns off; a page that adds nothing also turns it off.
                    val oldSize = mpCatAdsList.size
                    val oldPosition = mpCatAdsList.size - 1
                    mpCatAdsList.addAll(feedsList)
                    if (oldPosition != mpCatAdsList.size - 1) {
                        mpHomeListAdapter?.notifyItemRangeInserted(
                            oldPosition,
                            mpCatAdsList.size
                        )
                        mpHomeListAdapter?.notifyItemRangeChanged(oldPosition, mpCatAdsList.size)
                        onScrollListener.enableScrollListener()
                    }
                    val currentSize = mpCatAdsList.size
                    if (currentSize != oldSize) {
                        if (currentSize != 0 && currentSize % pageSize == 0) {
                            onScrollListener.enableScrollListener()
                        } else {
                            onScrollListener.disableScrollListener()
                        }
                    } else {
                        onScrollListener.disableScrollListener()
                    }
                }
                // A short page, for example 6 items with pageSize 10, marks the end of the data,
                // so onEndOfScrollReached starts no more loads until onRefresh.
                if (event.data.size < pageSize) {
                    onScrollListener.disableScrollListener()
                    isLastPage = true
                }
                mpHomeListAdapter?.notifyAdapterChanges()
            } else {
                // A non-200 response leaves the list as it is and only reports the status code.
                isLoading = false
                swiperefresh?.isRefreshing = false
                Toast.makeText(
                    activity,
                    "Failed to load ads with HttpStatusCode: " + event.httpStatusCode,
                    Toast.LENGTH_LONG
                ).show()
            }

        }
    }

    /**
     * A picture post opens CreatePostSVF directly; a video post launches the camera flow through
     * createVideoRequest, whose result opens the ad-creation screen. The progress dialog is shown
     * and dismissed inside the same UI-thread block, around the launch.
     */
    fun openSVFPost(isVideoPost: Boolean, activity: Activity?) {
        MpBazarTrackingManager.getInstance().logEvent(TrackingEventsKey.BAZAR_CREATE_AD_SCRN)
        if (!isVideoPost) {
            val intent = Intent(activity, CreatePostSVF::class.java)
            intent.putExtra("Category_Id", 47)
            intent.putExtra("Intent_Picture_Post", true)
            startActivity(intent)
            activity?.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top)
        } else {
            requireActivity().runOnUiThread {
                displayProgress("Please wait..")
                val intent = VideoCreationActivity.startFromCamera(
                    context = requireContext(),
                    additionalExportData = null,
                    audioTrackData = null
                )
                createVideoRequest.launch(intent)
                requireActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top)
                dismissProgress()
            }

        }
    }

    private fun showAvailableBanner(bannerModel: BannerModel?) {
        // A banner is set only when the model allows it and has at least one banner; otherwise any
        // banner row is removed. When the adapter reports no videos, the grid and bars are hidden.
        if (bannerModel != null && bannerModel.showBanner && !bannerModel.banners.isNullOrEmpty()) {
            mpHomeListAdapter?.setBannerData(bannerModel)
            mpHomeListAdapter?.let {
                if (!it.isVideosAvailable()) {
                    adsRecyclerView?.visibility = View.GONE
                    llSearch?.visibility = View.GONE
                    llLocation?.visibility = View.GONE
                }
            }
        } else {
            mpHomeListAdapter?.removeBanner()
        }
    }

    /**
     * Hands the category row to the adapter, or removes it when the list is empty.
     */
    private fun showAvailableCategory(categories: ArrayList<MarketPlaceData>) {
        if (!categories.isNullOrEmpty()) {
            mpHomeListAdapter?.setCategoryData(categories)
        } else {
            mpHomeListAdapter?.removeCategory()
        }
    }

    /**
     * The whole list is saved to shared preferences for the detail screen, along with the page,
     * position, last-page flag and current filters; request code 2 is matched in onActivityResult.
     */
    private fun gotoAdDetail(position: Int, dataItems: ArrayList<Feed>) {
        MpBazarTrackingManager.getInstance().logMpDetailEvent(
            TrackingEventsKey.BAZAR_VIDEO_CLICK, dataItems[position], true
        )
        SharedPreferenceManager.saveMpAdsList(requireContext(), dataItems)
        val mpIntent = Intent(activity, MPAdsDetailActivity::class.java)
        mpIntent.putExtra(Constants.MP_ADS_LIST, true)
        mpIntent.putExtra(Constants.MP_PAGE, currentPage)
        mpIntent.putExtra(Constants.MP_POSITION, position)
        mpIntent.putExtra(Constants.MP_IS_FROM_HOME, true)
        mpIntent.putExtra(Constants.MP_IS_HOME_LAST_PAGE, isLastPage)
        mpIntent.putExtra("mpCitySearch", selectedCity as Parcelable?)
        mpIntent.putParcelableArrayListExtra("mpLocationSearch",
            selectedLocationList)
        startActivityForResult(mpIntent, 2)
    }

    /**
     * Reads the list back from shared preferences after the detail screen returns OK, and replaces
     * the grid only when the size differs, so a list of the same size is ignored even if its items
     * changed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 2 && data != null) {
            val responseData = SharedPreferenceManager.getMpAdsList(requireContext())
            if (!responseData.isNullOrEmpty() && responseData.size != mpCatAdsList.size) {
                mpCatAdsList.clear()
                mpCatAdsList.addAll(responseData)
                mpHomeListAdapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.marketplace_toolbar_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Returns true for every item, so all menu selections are treated as handled here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.search_menu) {
            val intent = Intent(activity, MpSearchActivity::class.java)
            val bundle = Bundle()
            bundle.putInt(Constants.MP_SELECTED_CATEGORY, -1)
            intent.putExtras(bundle)
            startActivity(intent)
            activity?.overridePendingTransition(
                R.anim.in_from_right,
                R.anim.out_to_right
            )
        }
        return true
    }

    /**
     * Delivered by EventBus on the main thread while the fragment is registered between onStart
     * and onStop; it stops the refresh and shimmer indicators and removes any loader, and shows
     * the message only when it is non-empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onErrorReceived(eventErrorClass: EventErrorClass) {
        swiperefresh?.isRefreshing = false
        shimmerFrameLayout?.stopShimmer()
        shimmerFrameLayout?.visibility = View.GONE
        removeLoader()
        if (!TextUtils.isEmpty(eventErrorClass.message)) {
            Toast.makeText(
                activity,
                eventErrorClass.message,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onStart() {
        super.onStart()
        // The isRegistered check avoids registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    fun dismissProgress() {
        // Any exception is swallowed, including the NullPointerException from activity!!
        // when the fragment is detached.
        try {
            if (progressDialog != null && progressDialog!!.isShowing) {
                if (!activity!!.isFinishing) progressDialog!!.dismiss()
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * The dialog is created once and reused; it cannot be cancelled by back or an outside touch,
     * and only its message changes on later calls.
     */
    fun displayProgress(message: String?) {
        try {
            if (progressDialog == null) {
                progressDialog = ProgressDialog(activity)
                progressDialog!!.window!!.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON)
                progressDialog!!.setCancelable(false)
                progressDialog!!.setCanceledOnTouchOutside(false)
            }
            progressDialog!!.setMessage(message)
            if (!progressDialog!!.isShowing) {
                if (!activity!!.isFinishing) progressDialog!!.show()
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Called by CategoryWorker after a category sync: reloads the category row from the database
     * and, inside the dashboard activity, passes control on to its category deeplink handling.
     */
    override fun onUpdate() {
        displayCategories()
        if (activity != null && activity is DashboardTabFragmentActivity) {
            val dashboardActivity = activity as DashboardTabFragmentActivity
            dashboardActivity.moveToCategoryDeeplink()
        }
    }

    /**
     * Logs the current location label, then opens the location picker, whose result is handled by
     * mpSearchLocationLauncher.
     */
    private fun openMpSearchLocationActivity() {
        val location = selectedLocationList
        val loggerLocation =
            if (!location.isNullOrEmpty()) SessionHandler.getMpLocation(location.first(), selectedCity).toString()
            else SessionHandler.getMpLocation(null, selectedCity).toString()
        MpBazarTrackingManager.getInstance()
            .logEventWithLocation(TrackingEventsKey.BAZAR_LOC_CLICK, loggerLocation)

        val intent = Intent(requireContext(), MpSearchLocationActivity::class.java)
        mpSearchLocationLauncher.launch(intent)
    }

    companion object {
        private const val DYNAMIC_TAB_MODEL = "tabModel"
        var position = 0
        @JvmStatic
        fun newInstance(tabModel: BottomTabModel): MpBazarTabFragment {
            val fragment = MpBazarTabFragment()
            val bundle = Bundle()
            bundle.putParcelable(DYNAMIC_TAB_MODEL, tabModel)
            fragment.arguments = bundle
            return fragment
        }
    }
}
