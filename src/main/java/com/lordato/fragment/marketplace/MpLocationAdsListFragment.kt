/*
 * Shows a two-column, paged grid of ads for one location, using the category list layout and the
 * activity-scoped MpBazarModuleViewModel. onCreateView reads the Location from the arguments,
 * registers the observer, wires refresh and paging, and requests the first page. getMpAds sends a
 * BazarAdsRequest with category -1 and the location's id. The observer merges each response into
 * mpCatAdsList, which the adapter shares. Unlike the category screen, the observer skips the value
 * the LiveData already held when it was registered. A load-more attempted offline also does not
 * advance the page.
 */
package com.lordato.fragment.marketplace

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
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
import com.lordato.model.svf.response.Feed
import com.lordato.model.svf.response.Location
import com.lordato.sharedpreference.SharedPreferenceManager
import com.lordato.utils.RecyclerViewScrollListener
import com.lordato.utils.Utils
import com.lordato.utils.gpslocations.ConnectionDetector
import com.lordato.view.R
import com.lordato.view.marketplace.helper.Constants
import com.lordato.viewmodels.MpBazarModuleViewModel
import java.net.HttpURLConnection
import java.util.ArrayList

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class MpLocationAdsListFragment : Fragment() {
    var mpBazarViewModel: MpBazarModuleViewModel? = null
    var rvAds: RecyclerView? = null
    var pbMp: ProgressBar? = null
    var swiperefresh: SwipeRefreshLayout? = null
    var noDataImage: ImageView? = null
    private var param1: String? = null
    private var param2: String? = null
    var mpAdsListAdapter: MpAdsListAdapter? = null
    var firstVisibleInList = 0
    private var pinnedCount = 0
    private var featuredCount = 0
    private var mpCount = 0
    /**
     * True between lazyLoading and the next new response; while true, no further page is started.
     */
    private var isLoading = false
    /**
     * Set by a successful page shorter than pageSize and cleared only by pull-to-refresh.
     */
    private var isLastPage = false
    var currentPage = 1
    val pageSize = 10
    /**
     * This is the adapter's backing list, so every change here is paired with an adapter
     * notification.
     */
    private var mpCatAdsList: ArrayList<Feed> = ArrayList()
    private var locationData: Location? = null
    /**
     * Read once at construction. A null id makes getMpAds show the connection error, and
     * lazyLoading never advances the page.
     */
    val userId: String? = SessionHandler.getLoggedUserId()

    var onScrollListener: RecyclerViewScrollListener =
        object : RecyclerViewScrollListener() {
            override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int
            ) {
                super.onScrollStateChanged(recyclerView, newState)
                // When scrolling stops, only the first visible position is recorded. Unlike the
                // category screen, no swipe events are logged.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && currentPage >= 0) {
                    firstVisibleInList = (recyclerView.layoutManager as LinearLayoutManager?)!!
                        .findFirstVisibleItemPosition()
                }
            }

            override fun onEndOfScrollReached(recyclerView: RecyclerView) {
                // Load-more needs at least one full page in the list and no last page yet.
                // isLoading prevents a second overlapping request.
                if (mpCatAdsList.isNotEmpty() && (mpCatAdsList.size >= pageSize) && !isLastPage) {
                    if (!isLoading) {
                        disableScrollListener()
                        lazyLoading()
                    }
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            param1 = requireArguments().getString("param1")
            param2 = requireArguments().getString("param2")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val layout: View = inflater.inflate(R.layout.fragment_mp_category_ads_list, container, false)
        // If no Location is stored under selectedLocation, locationData stays null and getMpAds
        // never builds a request.
        locationData = arguments?.getParcelable(selectedLocation)

        // Activity scope means this LiveData is shared with any other observer in the same
        // activity. That is why addObserver records the value it already holds.
        mpBazarViewModel = ViewModelProvider(requireActivity())[MpBazarModuleViewModel::class.java]
        addObserver()
        swiperefresh = layout.findViewById(R.id.swiperefresh)
        noDataImage = layout.findViewById(R.id.no_data_image)
        pbMp = layout.findViewById(R.id.loading_indicator)
        rvAds = layout.findViewById(R.id.rvAds)
        rvAds?.addOnScrollListener(onScrollListener)
        swiperefresh?.setColorSchemeResources(R.color.black)


        // A refresh resets counts and paging to page 1. Online, it empties the list and reloads.
        // Offline, it stops the spinner and shows a snackbar, keeping the current list.
        swiperefresh?.setOnRefreshListener {
            pinnedCount = 0
            featuredCount = 0
            mpCount = 0
            currentPage = 1
            isLastPage = false
            if (ConnectionDetector.isConnectingToInternet(context)) {
                mpCatAdsList.clear()
                mpAdsListAdapter?.notifyDataSetChanged()
                getMpAds()
            } else {
                swiperefresh?.isRefreshing = false
                SnackbarUtils.setSnackBar(
                    layout,
                    getString(R.string.internet_connection_error)
                )
            }
            onScrollListener.disableScrollListener()
        }
        val layoutManager = GridLayoutManager(context, 2)
        // The loader row spans both columns
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (mpAdsListAdapter?.getItemViewType(position) == MpAdsListAdapter.LOADER) 2 else 1
            }
        }
        rvAds?.layoutManager = layoutManager
        // The cast succeeds because GridLayoutManager extends LinearLayoutManager. Before any
        // layout the result is RecyclerView.NO_POSITION.
        firstVisibleInList =
            (rvAds?.layoutManager as LinearLayoutManager?)!!.findFirstVisibleItemPosition()
        rvAds?.addItemDecoration(
            GridSpacingItemDecoration(
                2,
                Utils.convertDpToPixel(5f, context).toInt(),
                true
            )
        )
        if (mpCatAdsList == null) {
            mpCatAdsList = ArrayList()
        }
        // With the fresh, empty list, 0 % 10 == 0 enables paging and sets currentPage to 1.
        if (mpCatAdsList.size % pageSize == 0) {
            onScrollListener.enableScrollListener()
            currentPage = (mpCatAdsList.size / pageSize) + 1
        } else {
            onScrollListener.disableScrollListener()
        }

        // This adapter gets a trailing true argument that the category and search screens do not
        // pass.
        mpAdsListAdapter = context?.let {
            MpAdsListAdapter(
                it,
                mpCatAdsList,
                listener = object : MpAdsListAdapter.ItemClickListener {
                    override fun onItemClick(postion: Int, items: java.util.ArrayList<Feed>) {
                        gotoAdDetail(postion, items)
                    }
                }, true
            )
        }
        // With no item animator, the range and full-refresh notifications redraw without
        // animation.
        rvAds?.itemAnimator = null
        rvAds?.adapter = mpAdsListAdapter
        addLoading()
        getMpAds()
        return layout
    }

    private fun addLoading() {
        pbMp?.visibility = View.VISIBLE
    }

    private fun removeLoading() {
        pbMp?.visibility = View.GONE
    }

    private fun lazyLoading() {
        if (!ConnectionDetector.isConnectingToInternet(activity) || userId == null) {
            // getMpAds shows the connection error; paging stays available for a later scroll.
            getMpAds()
            onScrollListener.enableScrollListener()
            return
        }
        // The offline guard above leaves the page, isLoading and the list untouched, so nothing
        // has to be undone. At page 2 offline, currentPage stays 2, and the next successful scroll
        // asks for page 3.
        currentPage = currentPage.plus(1)
        isLoading = true
        addLoader()
        getMpAds()
    }

    /**
     * The placeholder is an empty Feed flagged isLoading. The span lookup widens LOADER rows, and
     * removeLoader and the observer drop a trailing flagged item.
     */
    private fun addLoader() {
        val dataModel = Feed()
        dataModel.isLoading = true

        mpCatAdsList.add(dataModel)
        mpAdsListAdapter?.notifyItemInserted(mpCatAdsList.size - 1)
    }

    /**
     * Only a trailing placeholder is removed; otherwise this does nothing.
     */
    private fun removeLoader() {
        if (mpCatAdsList.size > 0) {
            val data = mpCatAdsList[mpCatAdsList.size - 1]
            if (data.isLoading) {
                mpCatAdsList.removeAt(mpCatAdsList.size - 1)
                mpAdsListAdapter!!.notifyItemRemoved(mpCatAdsList.size)
                mpAdsListAdapter!!.notifyItemRangeChanged(mpCatAdsList.size - 1, mpCatAdsList.size)
            }
        }

    }

    /**
     * postion is logged zero-based. The label joins address and city with ", ", and a null part
     * appears as the text "null" through Kotlin string concatenation.
     */
    private fun gotoAdDetail(postion: Int, items: java.util.ArrayList<Feed>) {
        MpBazarTrackingManager.getInstance().logLocationEvent(
            TrackingEventsKey.LOCATION_DETAIL_PAGE_VID_CLICK,
            postion.toString(),
            locationData?.address + ", " + locationData?.city
        )

        SharedPreferenceManager.saveMpAdsList(requireContext(), items)
        val intent = Intent(activity, MPAdsDetailActivity::class.java)
        intent.putExtra(Constants.MP_ADS_LIST, true)
        intent.putExtra(Constants.MP_FROM_SCREEN, Constants.MP_FROM_CATEGORY)
        // The location extra is added only when the Location and its id are present.
        locationData?.let {
            val locationId = it.locationId?.toInt()
            if (locationId != null) {
                intent.putExtra(Constants.MP_SELECTED_LOCATION, locationId)
            }
        }
        intent.putExtra(Constants.MP_POSITION, postion)
        intent.putExtra(Constants.MP_PAGE, currentPage)
        startActivity(intent)
    }

    /**
     * Unlike the category screen, the offline branch here only shows a toast. lazyLoading checks
     * connectivity before advancing the page, so there is nothing to roll back.
     */
    private fun getMpAds() {
        if (ConnectionDetector.isConnectingToInternet(activity) && userId != null) {
            val lifecycleActivity = activity
            if (lifecycleActivity != null) {
                var bazarAdsRequest: BazarAdsRequest? = null
                // The request is built only when both locationData and its id are non-null.
                // Category -1 is passed positionally, and the counts and location id are passed by
                // name.
                locationData?.let {
                    val locationId = it.locationId?.toInt()
                    bazarAdsRequest = locationId?.let { it1 ->
                        BazarAdsRequest(
                            -1,
                            currentPage,
                            pageSize,
                            "",
                            userId = userId,
                            FeaturedCount = featuredCount,
                            PinnedCount = pinnedCount,
                            MPCount = mpCount,
                            LocationId = it1
                        )
                    }
                }
                bazarAdsRequest?.let {
                    mpBazarViewModel?.getMpAdsByLocation(lifecycleActivity, it)
                }
            }
        } else {
            Toast.makeText(
                activity,
                resources.getString(R.string.internet_connection_error),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun addObserver() {
        // The LiveData's current value is captured before observing. A new observer receives that
        // held value once its lifecycle becomes active, and the !== check below drops it, so a
        // response posted before this view existed is not merged. Only responses that are
        // different objects are handled.
        val replayedResponse = mpBazarViewModel?.mpBazarAdsLiveData?.value
        mpBazarViewModel?.mpBazarAdsLiveData?.observe(viewLifecycleOwner, Observer { response ->
            if (response != null && response !== replayedResponse) {
                // A new response ends every loading state before its status is checked.
                isLoading = false
                swiperefresh!!.isRefreshing = false
                removeLoader()
                removeLoading()
                // HTTP_OK is 200; the counts are kept for the next request.
                if (response.httpStatusCode == HttpURLConnection.HTTP_OK) {
                    pinnedCount = response.pinnedCount
                    featuredCount = response.featuredCount
                    mpCount = response.MPCount
                    // A placeholder still at the end is dropped before merging.
                    if (mpCatAdsList.size > 0) {
                        val data = mpCatAdsList[mpCatAdsList.size - 1]
                        if (data.isLoading) {
                            mpCatAdsList.removeAt(mpCatAdsList.size - 1)
                        }
                    }
                    // The empty-list branch covers the first load and the load after a refresh.
                    // The final notifyDataSetChanged redraws the whole grid.
                    if (mpCatAdsList.size == 0) {
                        if (response.data != null) {
                            val positionStart = mpCatAdsList.size - 1
                            mpCatAdsList.addAll(response.data)
                            mpAdsListAdapter?.notifyItemRangeInserted(
                                positionStart,
                                mpCatAdsList.size
                            )
                            mpAdsListAdapter?.notifyItemRangeChanged(
                                positionStart,
                                mpCatAdsList.size
                            )
                            onScrollListener.enableScrollListener()
                            if (positionStart != mpCatAdsList.size - 1) {
                                mpAdsListAdapter?.notifyItemRangeInserted(
                                    positionStart,
                                    mpCatAdsList.size
                                )
                                mpAdsListAdapter?.notifyItemRangeChanged(
                                    positionStart,
                                    mpCatAdsList.size
                                )
                                onScrollListener.enableScrollListener()
                            }
                            mpAdsListAdapter?.notifyDataSetChanged()
                        }
                        // Paging is disabled for an empty list or one that is not a multiple of
                        // pageSize. 10 ads keep it on, and 9 turn it off.
                        if ((mpCatAdsList.size == 0) || (mpCatAdsList.size % pageSize != 0)) {
                            onScrollListener.disableScrollListener()
                        } else {
                            onScrollListener.enableScrollListener()
                        }
                    } else if (currentPage == 1) {
                        mpCatAdsList.clear()
                        if (response.data != null) {
                            mpCatAdsList.addAll(response.data)
                        }
                        if ((mpCatAdsList.size == 0) || (mpCatAdsList.size % pageSize != 0)) {
                            onScrollListener.disableScrollListener()
                        } else {
                            onScrollListener.enableScrollListener()
                        }
                        mpAdsListAdapter?.notifyDataSetChanged()
                    } else {
                        // arraySize is the size before appending. positionStart is the same value,
                        // so adding 10 ads to 10 notifies a start of 10 and a count of 10.
                        val arraySize = mpCatAdsList.size
                        if (response.data != null) {
                            val positionStart = mpCatAdsList.size
                            mpCatAdsList.addAll(response.data)
                            if (positionStart != mpCatAdsList.size) {
                                mpAdsListAdapter?.notifyItemRangeInserted(
                                    positionStart,
                                    mpCatAdsList.size - positionStart
                                )
                                mpAdsListAdapter?.notifyItemRangeChanged(
                                    positionStart,
                                    mpCatAdsList.size - positionStart
                                )
                                onScrollListener.enableScrollListener()
                            }
                        }
                        // If the page added nothing, paging is disabled. Otherwise the
                        // multiple-of-pageSize rule decides.
                        if (mpCatAdsList.size != arraySize) {
                            if ((mpCatAdsList.size == 0) || (mpCatAdsList.size % pageSize != 0)) {
                                onScrollListener.disableScrollListener()
                            } else {
                                onScrollListener.enableScrollListener()
                            }
                        } else {
                            onScrollListener.disableScrollListener()
                        }
                    }

                    // A page shorter than pageSize, or a null data list (counted as 0), marks the
                    // end.
                    if ((response.data?.size ?: 0) < pageSize) {
                        onScrollListener.disableScrollListener()
                        isLastPage = true
                    }

                    // When nothing came back and nothing is shown, the empty image appears and the
                    // observer returns early. The progress bar was already hidden when the
                    // response arrived.
                    if (response.data.isNullOrEmpty() && mpAdsListAdapter?.itemCount == 0) {
                        noDataImage?.visibility = View.VISIBLE
                        return@Observer
                    } else {
                        noDataImage?.visibility = View.GONE
                    }
                    removeLoading()
                } else {
                    // On a non-200 status the empty image shows only if nothing is listed. A
                    // load-more page is rolled back, and the status is shown in a toast.
                    if (mpCatAdsList.isEmpty() && mpAdsListAdapter?.itemCount == 0) {
                        noDataImage?.visibility = View.VISIBLE
                    } else {
                        noDataImage?.visibility = View.GONE
                        removeLoading()
                    }
                    isLoading = false
                    swiperefresh?.isRefreshing = false
                    // Only pages after the first are rolled back, so the next scroll retries the
                    // failed page.
                    if (currentPage > 1) {
                        currentPage = currentPage.minus(1)
                        onScrollListener.enableScrollListener()
                    }
                    Toast.makeText(
                        activity,
                        "Failed to load ads with HttpStatusCode: ${response.httpStatusCode}",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        })
    }

    companion object {
        /**
         * This key is written by newInstance and read in onCreateView, so both must see the same
         * value.
         */
        var selectedLocation = "LOCATION_OBJECT"
        fun newInstance(locationData: Location): MpLocationAdsListFragment {
            val args = Bundle()
            args.putParcelable(selectedLocation, locationData)
            val fragment = MpLocationAdsListFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
