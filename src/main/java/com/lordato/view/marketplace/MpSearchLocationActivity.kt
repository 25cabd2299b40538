/*
 * Lets the user pick a marketplace city and then, optionally, one area inside it, and returns both
 * to the caller as an activity result. The screen has two modes that handleViews switches between:
 * a city list filtered locally by its adapter, and an area list that starts from the cached cities
 * response and is replaced by paged API results once at least three characters are typed. Typed
 * area text is debounced for 500 ms through a main-looper Handler, which calls loadMore; the view
 * model's LiveData observers then feed each response into the adapters. selectedCity,
 * selectedLocationList and the paging flags (currentPage, isLastPage, isLoading, searchText) are
 * shared by the listeners, the handler, the observers and the scroll listener. Apply and clear-all
 * finish through validateSearch with RESULT_OK, while back in area mode only returns to the city
 * list.
 */
package com.lordato.view.marketplace

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordato.adapters.marketplaceadapters.MpAreaListAdapter
import com.lordato.adapters.marketplaceadapters.MpCityListAdapter
import com.lordato.analytics.MpBazarTrackingManager
import com.lordato.analytics.TrackingEventsKey
import com.lordato.animation.MaterialProgressBar
import com.lordato.data.SessionHandler
import com.lordato.model.marketplace.requests.MpAllLocationRequest
import com.lordato.model.marketplace.responses.Cities
import com.lordato.model.marketplace.responses.MpCitiesResponse
import com.lordato.model.svf.response.Location
import com.lordato.utils.RecyclerViewScrollListener
import com.lordato.view.R
import com.lordato.view.base.BaseActivity
import com.lordato.viewmodels.MpSearchViewModel
import java.util.Locale

class MpSearchLocationActivity : BaseActivity() {

    /**
     * True while the area list is showing; onBackPressed and clearAll use it to choose between
     * returning to the city list and closing the screen. Only handleViews and resetAreaList change
     * it.
     */
    private var isCitySelected = false
    /**
     * Cached cities response; its locations rebuild the area list when a city is picked or the
     * area search text drops below three characters.
     */
    var mpCitiesResponse: MpCitiesResponse? = null
    private var searchViewModel: MpSearchViewModel? = null
    var mpCityListAdapter: MpCityListAdapter? = null
    var mpAreaListAdapter: MpAreaListAdapter? = null

    /**
     * City whose id scopes both the area list and the area API request; it is null before a pick
     * and after clearAll or resetAreaList.
     */
    var selectedCity: Cities? = null
    /**
     * Size of each page request. A response shorter than this marks the last page, and scrolling
     * only asks for more once the filtered list holds at least this many items.
     */
    var pageSize = 50
    var searchText = ""
    /**
     * Zero means no page has been requested yet. loadMore increments it before each request, so a
     * new search asks for page 1 and the next scroll asks for page 2.
     */
    var currentPage: Int = 0
    /**
     * isLastPage and isLoading together stop further page requests at the end of the data and
     * while a request is in flight.
     */
    private var isLastPage = false
    private var isLoading = false
    /**
     * Message code for pending debounced searches; removeMessages with it drops a search that has
     * not fired yet.
     */
    private val MESSAGE_ID = 100

    /**
     * Holds at most one Location, because an area click clears it before adding; it is returned as
     * a parcelable list extra.
     */
    var selectedLocationList: ArrayList<Location>? = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mp_search_location)
        // Starts in city mode with an empty selection label. It must come after setContentView
        // because handleViews looks up views.
        handleViews(false)
        searchViewModel = ViewModelProvider(this).get(MpSearchViewModel::class.java)

        findViewById<SearchView>(R.id.svCity)
            .setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?) = false

                override fun onQueryTextChange(newText: String?): Boolean {
                    // City search is purely local: each keystroke re-filters the city adapter,
                    // with no request and no debounce.
                    mpCityListAdapter?.filter?.filter(newText)
                    return false
                }
            })

        findViewById<SearchView>(R.id.svArea)
            .setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?) = false

                override fun onQueryTextChange(newText: String?): Boolean {
                    // The area list is emptied on every change, then refilled either from the
                    // cache right away or from the API after the delay.
                    mpAreaListAdapter?.clearAdapter()

                    // For example, "ab" takes the else branch and shows the cached locations
                    // again. "abc" posts a search for 500 ms later, and typing "abcd" within that
                    // time removes the first message, so only one request is sent.
                    if (!newText.isNullOrEmpty() && newText.length >= 3) {
                        handler.removeMessages(MESSAGE_ID)
                        handler.sendMessageDelayed(
                            handler.obtainMessage(MESSAGE_ID, newText),
                            500
                        )
                    } else {
                        // Short or empty text cancels any pending search and resets paging, so the
                        // next typed term starts again from page 1.
                        handler.removeMessages(MESSAGE_ID)
                        searchText = ""
                        isLastPage = false
                        currentPage = 0

                        mpAreaListAdapter?.displayArea(
                            mpCitiesResponse?.locations,
                            selectedCity?.id
                        )

                    }

                    return false
                }
            })


        findViewById<RecyclerView>(R.id.rvCity).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvCity).setHasFixedSize(true)
        mpCityListAdapter =
            MpCityListAdapter(this, emptyList(), object : MpCityListAdapter.ItemClickListener {
                override fun onCityItemClick(position: Int, item: Cities) {

                    // This location string is built before selectedCity is reassigned below, so
                    // the click event logs the previously selected city.
                    val location = if (selectedLocationList.isNullOrEmpty()) {
                        SessionHandler.getMpLocation(null, selectedCity).toString()
                    } else {
                        SessionHandler.getMpLocation(selectedLocationList?.first(), selectedCity)
                            .toString()
                    }
                    MpBazarTrackingManager.getInstance().logEventWithCity(
                        TrackingEventsKey.BAZAR_LOC_CITY_CLICK, location, item.name
                    )


                    // handleViews(true) runs after this assignment, so its detail-page event
                    // already carries the new city name.
                    selectedCity = item
                    findViewById<SearchView>(R.id.svArea).queryHint = String.format(
                        getString(R.string.search_area_location),
                        item.name.lowercase(Locale.ROOT)
                    )
                    findViewById<AppCompatTextView>(R.id.tvTitle).text = item.name

                    handleViews(true)
                    // Passing true resets the city search box and city filter, so the city list is
                    // complete when the user comes back.
                    clearSearch(true)
                    mpAreaListAdapter?.displayArea(mpCitiesResponse?.locations, item.id)
                }
            })
        findViewById<RecyclerView>(R.id.rvCity).adapter = mpCityListAdapter


        findViewById<RecyclerView>(R.id.rvArea).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvArea).setHasFixedSize(true)
        mpAreaListAdapter =
            MpAreaListAdapter(this, ArrayList(), object : MpAreaListAdapter.ItemClickListener {
                override fun onAreaItemClick(position: Int, item: Location) {
                    findViewById<AppCompatTextView>(R.id.tvSelectedLocation).visibility =
                        View.VISIBLE
                    findViewById<AppCompatImageView>(R.id.ivCancel).visibility = View.VISIBLE

                    // The label is shown as "address, city", for example "Main Road, Pune".
                    val location = String.format("%s, %s", item.address, item.city)
                    findViewById<AppCompatTextView>(R.id.tvSelectedLocation).text =
                        location

                    // Add only single location
                    selectedLocationList?.clear()
                    selectedLocationList?.add(item)


                    // Tracking reads the selection stored in SessionHandler, not this screen's
                    // list that was just updated above.
                    val trackingLocation = if (SessionHandler.selectedLocationList.isNullOrEmpty()) {
                        SessionHandler.getMpLocation(null, SessionHandler.selectedCity)
                            .toString()
                    } else {
                        SessionHandler.getMpLocation(
                            SessionHandler.selectedLocationList?.first(),
                            SessionHandler.selectedCity
                        ).toString()
                    }
                    MpBazarTrackingManager.getInstance().logEventWithSubLocation(
                        TrackingEventsKey.BAZAR_LOC_CITY_SUB_LOC_CLICK,
                        trackingLocation, selectedCity?.name, location
                    )
                }
            })
        findViewById<RecyclerView>(R.id.rvArea).adapter = mpAreaListAdapter
        // This scroll listener drives the paging of the area list.
        findViewById<RecyclerView>(R.id.rvArea).addOnScrollListener(onScrollListener)

        findViewById<AppCompatButton>(R.id.btnClearAll).setOnClickListener {
            clearAll()
        }

        // Removing the chip empties the selection, so a later Apply returns the city with an empty
        // location list.
        findViewById<AppCompatImageView>(R.id.ivCancel).setOnClickListener {
            findViewById<AppCompatTextView>(R.id.tvSelectedLocation).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.ivCancel).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.tvSelectedLocation).text = ""
            selectedLocationList?.clear()
        }

        findViewById<AppCompatButton>(R.id.btnApply).setOnClickListener {
            validateSearch(true)
        }

        // Progress stays visible until the cities observer receives a response. LiveData delivers
        // its latest value to an observer that becomes active, so registering after the request
        // still receives the result.
        loadCities()
        observer()

        // At this point nothing has been selected yet, so the first branch runs with a null city.
        val location = if (selectedLocationList.isNullOrEmpty()) {
            SessionHandler.getMpLocation(null, selectedCity).toString()
        } else {
            SessionHandler.getMpLocation(selectedLocationList?.first(), selectedCity).toString()
        }
        MpBazarTrackingManager.getInstance()
            .logEventWithLocation(TrackingEventsKey.BAZAR_LOC_CITY_PAGE, location)

    }

    /**
     * Logs the apply event only for the Apply button. It then returns the current city and
     * location list under "mpCitySearch" and "mpLocationSearch" with RESULT_OK and closes the
     * screen. clearAll also reaches this with a null city and an empty list.
     */
    private fun validateSearch(isApplyClicked: Boolean) {

        val location = if (SessionHandler.selectedLocationList.isNullOrEmpty()) {
            SessionHandler.getMpLocation(null, SessionHandler.selectedCity).toString()
        } else {
            SessionHandler.getMpLocation(
                SessionHandler.selectedLocationList?.first(),
                SessionHandler.selectedCity
            ).toString()
        }
        if (isApplyClicked) {

            MpBazarTrackingManager.getInstance()
                .logEventWithLocation(TrackingEventsKey.BAZAR_SEARCH_APPLY_BTN_CLICK, location)
        }

        val intent = Intent()
        intent.putExtra("mpCitySearch", selectedCity)
        intent.putParcelableArrayListExtra("mpLocationSearch", selectedLocationList)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * true resets the city search box; false resets the area search box. Each clears the adapter
     * filter and the query text and removes focus.
     */
    fun clearSearch(isCitySelected: Boolean) {
        if (isCitySelected) {
            mpCityListAdapter?.filter?.filter("")
            findViewById<SearchView>(R.id.svCity).setQuery("", false)
            findViewById<SearchView>(R.id.svCity).clearFocus()
        } else {
            mpAreaListAdapter?.filter?.filter("")
            findViewById<SearchView>(R.id.svArea).setQuery("", false)
            findViewById<SearchView>(R.id.svArea).clearFocus()
        }
    }

    fun handleViews(isCitySelected: Boolean) {
        this.isCitySelected = isCitySelected
        // The selection label is cleared in both modes, so switching modes never shows a stale
        // area.
        findViewById<AppCompatTextView>(R.id.tvSelectedLocation).text = ""
        if (isCitySelected) {
            findViewById<RelativeLayout>(R.id.rlCity).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rlArea).visibility = View.VISIBLE

            findViewById<AppCompatTextView>(R.id.tvSelectedLocation).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.ivCancel).visibility = View.GONE

            findViewById<RecyclerView>(R.id.rvCity).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvArea).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvCity).text = getString(R.string.available_locations)


            // The area-page view event is logged each time area mode is entered.
            val location = if (selectedLocationList.isNullOrEmpty()) {
                SessionHandler.getMpLocation(null, selectedCity).toString()
            } else {
                SessionHandler.getMpLocation(selectedLocationList?.first(), selectedCity).toString()
            }
            MpBazarTrackingManager.getInstance().logEventWithCity(
                TrackingEventsKey.BAZAR_SUB_LOC_DETAIL_PAGE, location, selectedCity?.name
            )
        } else {
            findViewById<RelativeLayout>(R.id.rlCity).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rlArea).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.tvSelectedLocation).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.ivCancel).visibility = View.GONE

            findViewById<RecyclerView>(R.id.rvCity).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvArea).visibility = View.GONE
            findViewById<TextView>(R.id.tvCity).text = getString(R.string.available_cities)
        }

    }

    private fun observer() {
        searchViewModel?.mpCitiesResponse?.observe(this) {
            mpCitiesResponse = it

            // Progress is hidden for every cities response, but the city list is only updated when
            // the response holds cities.
            hideProgress()
            if (!it.cities.isNullOrEmpty()) {
                mpCityListAdapter?.displayCities(it.cities)

            }
        }

        searchViewModel?.mpLocationsResponse?.observe(this) {
            // Loading is cleared even for an empty response, so scrolling can request again. An
            // empty page leaves isLastPage unchanged and shows nothing new.
            isLoading = false
            if (!it.locations.isNullOrEmpty()) {
                mpAreaListAdapter?.displayArea(it.locations, selectedCity?.id)

                // For example, 30 locations with pageSize 50 means no further page exists, so
                // scrolling stops requesting.
                if (it.locations.size < pageSize) {
                    isLastPage = true
                }
            }
        }
    }

    fun isSearching(): Boolean {
        // True once the stored search term has at least three characters, the same threshold that
        // triggers the debounced search.
        return (searchText.isNotEmpty() && searchText.length >= 3)
    }

    private fun displayProgress() {
        findViewById<MaterialProgressBar>(R.id.pgLoading).visibility = View.VISIBLE
        // INVISIBLE hides the title and buttons during loading but keeps their layout space.
        findViewById<TextView>(R.id.tvCity).visibility = View.INVISIBLE
        findViewById<AppCompatButton>(R.id.btnClearAll).visibility = View.INVISIBLE
        findViewById<AppCompatButton>(R.id.btnApply).visibility = View.INVISIBLE
    }

    private fun hideProgress() {
        findViewById<MaterialProgressBar>(R.id.pgLoading).visibility = View.GONE
        findViewById<TextView>(R.id.tvCity).visibility = View.VISIBLE
        findViewById<AppCompatButton>(R.id.btnClearAll).visibility = View.VISIBLE
        findViewById<AppCompatButton>(R.id.btnApply).visibility = View.VISIBLE
    }


    private fun loadCities() {
        displayProgress()
        searchViewModel?.getMpCitiesAPI()
    }

    /**
     * Drops the city and area choice and logs the event. In area mode it goes back to the city
     * list and the screen stays open. In city mode it returns the empty choice through
     * validateSearch and closes.
     */
    private fun clearAll() {
        selectedCity = null
        selectedLocationList?.clear()

        val location = if (SessionHandler.selectedLocationList.isNullOrEmpty()) {
            SessionHandler.getMpLocation(null, SessionHandler.selectedCity).toString()
        } else {
            SessionHandler.getMpLocation(
                SessionHandler.selectedLocationList?.first(),
                SessionHandler.selectedCity
            ).toString()
        }
        MpBazarTrackingManager.getInstance()
            .logEventWithLocation(TrackingEventsKey.BAZAR_SEARCH_CLEAR_ALL_BTN_CLICK, location)
        if (isCitySelected) {
            mpCityListAdapter?.filter?.filter("")
            findViewById<SearchView>(R.id.svCity).setQuery("", false)
            findViewById<SearchView>(R.id.svCity).clearFocus()
            onBackPressed()
        } else {
            mpCityListAdapter?.filter?.filter("")
            findViewById<SearchView>(R.id.svCity).setQuery("", false)
            findViewById<SearchView>(R.id.svCity).clearFocus()
            validateSearch(false)
        }
    }

    /**
     * Restores paging, search and selection to their starting values and hides the chip; it is
     * called when leaving area mode.
     */
    fun resetAreaList() {
        mpAreaListAdapter?.clearAdapter()
        currentPage = 0
        selectedCity = null
        searchText = ""
        isLastPage = false
        isLoading = false
        isCitySelected = false
        findViewById<AppCompatTextView>(R.id.tvSelectedLocation).visibility = View.GONE
        findViewById<AppCompatImageView>(R.id.ivCancel).visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.tvSelectedLocation).text = ""
        selectedLocationList?.clear()

    }

    /**
     * Receives the debounced area search on the main thread and restarts paging from page 1 for
     * the new term.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == MESSAGE_ID) {
                currentPage = 0
                isLastPage = false
                // msg.obj holds the text that was posted by the area query listener.
                loadMore(selectedCity?.id, msg.obj.toString())
            }
        }
    }

    /**
     * Stores the term so later scroll pages reuse it. A request is sent only for a positive city
     * id; otherwise nothing happens and isLoading stays false.
     */
    private fun loadMore(cityId: Int? = null, search: String) {
        searchText = search
        if (cityId != null && cityId > 0) {
            currentPage++
            isLoading = true
            searchViewModel?.getMpAllLocationAPI(
                MpAllLocationRequest(
                    search, cityId, currentPage, pageSize,
                )
            )

        }
    }

    var onScrollListener: RecyclerViewScrollListener = object : RecyclerViewScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (currentPage < 0) {

                }
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val manager: RecyclerView.LayoutManager? = recyclerView.layoutManager
            if (manager is LinearLayoutManager) {
                val linearLayoutManager = manager
                // For example, 10 visible children, 50 items and first position 35 compare 45 with
                // 49 minus mPreLoadCount; the next page loads once the end comes that close.
                visibleItemCount = linearLayoutManager.childCount
                totalItemCount = linearLayoutManager.itemCount - 1
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition()

                if (firstVisibleItem + visibleItemCount >= totalItemCount - mPreLoadCount) {
                    onEndOfScrollReached(recyclerView)
                }

            } else {
                // rvArea is given a LinearLayoutManager in onCreate, so that list passes this
                // check.
                throw java.lang.IllegalArgumentException("Expected recyclerview to have linear layout manager")

            }
        }

        // Loads the next page only when the list is non-empty, the last page has not been seen, no
        // request is pending, and at least a full page is shown. The request reuses searchText,
        // which is empty after the text was cleared.
        override fun onEndOfScrollReached(recyclerView: RecyclerView) {
            // Set disableScrollListener() before calling API
            if (
                mpAreaListAdapter?.filteredList.isNullOrEmpty().not()
                && isLastPage.not()
                && isLoading.not()

            ) {
                if ((mpAreaListAdapter?.filteredList?.size ?: 0) >= pageSize) {
                    disableScrollListener()
                    loadMore(selectedCity?.id, searchText)
                }
            }
        }
    }

    override fun onBackPressed() {
        // The area choice is dropped first, so leaving area mode never keeps an area from the
        // previous city.
        selectedLocationList?.clear()
        // In area mode, back returns to the city list without closing. In city mode, the screen
        // closes and the back event is logged.
        if (isCitySelected) {
            handleViews(false)
            clearSearch(false)
            resetAreaList()
        } else {
            super.onBackPressed()

            val location = if (SessionHandler.selectedLocationList.isNullOrEmpty()) {
                SessionHandler.getMpLocation(null, SessionHandler.selectedCity).toString()
            } else {
                SessionHandler.getMpLocation(
                    SessionHandler.selectedLocationList?.first(),
                    SessionHandler.selectedCity
                ).toString()
            }
            MpBazarTrackingManager.getInstance()
                .logEventWithLocation(TrackingEventsKey.BAZAR_SEARCH_BACK_BTN_CLICK, location)

            finish()

        }
    }

}
