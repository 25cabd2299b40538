/*
 * Marketplace search screen that hosts a results fragment and feeds it queries and filters. Typing
 * in the autocomplete box is debounced through a main-looper Handler into ViewModel suggestion
 * requests. The ViewModel's LiveData then refills the dropdown. Picking a suggestion or pressing
 * the keyboard's search action runs a search in the fragment. The filter button opens
 * MpFilterActivity through an Activity Result launcher, and its result replaces selectedFilter,
 * selectedCity and selectedLocationList and reloads the fragment. showAds must run before anything
 * touches categoryAdsListFragment. Most user actions also log a tracking event with a location id.
 */
package com.lordato.view.marketplace

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView.OnItemClickListener
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView.OnEditorActionListener
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.lordato.analytics.MpBazarTrackingManager
import com.lordato.analytics.TrackingEventsKey
import com.lordato.data.SessionHandler
import com.lordato.fragment.marketplace.MpSearchAdsListFragment
import com.lordato.model.marketplace.responses.Cities
import com.lordato.model.svf.request.Filter
import com.lordato.model.svf.response.Location
import com.lordato.view.R
import com.lordato.view.base.BaseActivity
import com.lordato.view.marketplace.helper.Constants
import com.lordato.viewmodels.MpSearchViewModel

class MpSearchActivity : BaseActivity() {
    private var selectedCategoryId: Int? = null
    private var selectedLocationId: Int? = null
    private var categoryAdsListFragment: MpSearchAdsListFragment? = null

    /**
     * Tags the debounce messages, so removeMessages cancels only pending suggestion requests.
     */
    private val MESSAGE_ID = 100
    private var searchViewModel: MpSearchViewModel?=null
    private var ivFilter: ImageView? = null
    private var selectedFilter: Filter? = null
    var selectedCity: Cities? = null
    /**
     * Starts empty, but can become null when it is replaced from extras that lack the key.
     * getSelectedLocation and onBackPressed handle both cases.
     */
    var selectedLocationList: ArrayList<Location>? = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        setContentView(R.layout.activity_mp_search)

        // Runs first so that categoryAdsListFragment exists before the listeners below and the
        // deferred call further down use it.
        showAds()
        searchViewModel = ViewModelProvider(
            this
        ).get(MpSearchViewModel::class.java)
        findViewById<AutoCompleteTextView>(R.id.ac_search_box)!!.requestFocus()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        // Each emission builds a fresh ArrayAdapter, opens the dropdown and hides the spinner that
        // loadSuggestions made visible.
        searchViewModel?.suggestions?.observe(this, {
            findViewById<AutoCompleteTextView>(R.id.ac_search_box)!!.setAdapter(
                ArrayAdapter(
                    this,
                    R.layout.support_simple_spinner_dropdown_item,
                    it
                )
            )
            findViewById<AutoCompleteTextView>(R.id.ac_search_box).showDropDown()

            findViewById<ProgressBar>(R.id.ac_loading_indicator).visibility = View.GONE
        })
        findViewById<AutoCompleteTextView>(R.id.ac_search_box)!!.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
                if (findViewById<AutoCompleteTextView>(R.id.ac_search_box).isPerformingCompletion) {
                    // An item has been selected from the list. Ignore.
                    return
                }
                // Debounce: every keystroke cancels the pending message and schedules a new one
                // 500 ms later. Typing "s", "sh", "sho" within 500 ms therefore sends only one
                // request, for "sho".
                handler.removeMessages(MESSAGE_ID)
                handler.sendMessageDelayed(
                    handler.obtainMessage(
                        MESSAGE_ID,
                        text
                    ), 500
                )
            }

            override fun afterTextChanged(s: Editable) {}
        })
        findViewById<AutoCompleteTextView>(R.id.ac_search_box).onItemClickListener =
            OnItemClickListener { parent, _, position, _ ->
                val selectedText = parent.getItemAtPosition(position) as String
                performSearch(selectedText)

            }

        // Only IME_ACTION_SEARCH with non-empty text starts a search. Returning true consumes
        // every editor action, other actions included.
        findViewById<AutoCompleteTextView>(R.id.ac_search_box).setOnEditorActionListener(OnEditorActionListener { textView, i, keyEvent ->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                val query: String =
                    findViewById<AutoCompleteTextView>(R.id.ac_search_box).getText().toString()
                if (query.length > 0) {
                    performSearch(query)

                }
            }
            true
        })
        // The header button id comes from a different R class than the rest of the layout ids.
        ivFilter = findViewById(com.garlaren.lordato.view.R.id.right_button_header)
        ivFilter?.setOnClickListener {
            openMpFilterActivity()

        }

        // Tracking location id: the session's first selected location, or null if there is none,
        // combined with the session city. performSearch and openMpFilterActivity repeat this
        // derivation.
        val selectedLocation=SessionHandler.selectedLocationList
        var locationID=""
        if (selectedLocation.isNullOrEmpty()){
            locationID=SessionHandler.getMpLocation(null, SessionHandler.selectedCity).toString()
        }else{
            locationID=SessionHandler.getMpLocation(
                selectedLocation.first(),
                SessionHandler.selectedCity
            ).toString()
        }
        MpBazarTrackingManager.getInstance().logEventWithLocation(TrackingEventsKey.BAZAR_SEARCH_TEXT_SEARCHED_SCRN,locationID)

        // Only when opened from a category filter: restore the filter, its count, the city and the
        // locations from the extras.
        if (intent.extras != null &&
            intent.extras!!
                .getBoolean(Constants.IS_FROM_MP_CATEGORY_FILTER)
        ) {
            selectedFilter =
                intent.extras?.getParcelable("mpFilterSearch")
            val filterCount = intent.extras?.getInt("mpFilterCount", 0)

            selectedCity = intent.extras?.getParcelable("mpCitySearch")

            selectedLocationList =
                intent.extras?.getParcelableArrayList<Location>("mpLocationSearch")


            // A positive count tints the icon egg_blue, for example count 2. A null or 0 count
            // clears the tint.
            if ((filterCount ?: 0) > 0) ivFilter?.setColorFilter(
                ContextCompat.getColor(this, R.color.egg_blue), PorterDuff.Mode.SRC_IN
            ) else ivFilter?.clearColorFilter()
            // Posting defers the fragment call to a later main-thread pass instead of calling it
            // straight away, after the transaction was committed in showAds.
            ivFilter?.post {
                categoryAdsListFragment?.getMpAds( selectedFilter, filterCount, selectedCity)

            }

        }

    }

    /**
     * Sends the query to the fragment, closes the dropdown and keyboard, then logs the query with
     * the session-derived location id.
     */
    private fun performSearch(query: String) {
        categoryAdsListFragment?.getAdsWithQuery(query)
        findViewById<AutoCompleteTextView>(R.id.ac_search_box).dismissDropDown()
        hideSoftKeyboard()
        val selectedLocation=SessionHandler.selectedLocationList
        var locationID=""
        if (selectedLocation.isNullOrEmpty()){
            locationID=SessionHandler.getMpLocation(null, SessionHandler.selectedCity).toString()
        }else{
            locationID=SessionHandler.getMpLocation(
                selectedLocation.first(),
                SessionHandler.selectedCity
            ).toString()
        }
        MpBazarTrackingManager.getInstance().logSearchedEvent(TrackingEventsKey.BAZAR_SEARCH_RESULTS_CLICK,query,
            locationID)
    }

    private fun hideSoftKeyboard() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is hidden only while the IME is accepting text. currentFocus may be null,
        // which yields a null window token.
        if (imm.isAcceptingText) {
            imm.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
        }
    }

    /**
     * Initialized during construction, so it already exists when the text listener first posts to
     * it.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == MESSAGE_ID) {
                loadSuggestions(msg.obj.toString())
            }
        }
    }

    /**
     * The spinner stays visible until the suggestions observer in onCreate hides it again.
     */
    private fun loadSuggestions(data: String) {
        findViewById<ProgressBar>(R.id.ac_loading_indicator).visibility = View.VISIBLE
        searchViewModel?.getSuggestions(data)
    }

    private fun showAds() {
        // Without extras both ids are null. With extras but a missing key, getInt yields 0.
        selectedCategoryId = intent.extras?.getInt(Constants.MP_SELECTED_CATEGORY)
        selectedLocationId = intent.extras?.getInt(Constants.MP_SELECTED_LOCATION)
        categoryAdsListFragment =
            MpSearchAdsListFragment.newInstance(selectedCategoryId, selectedLocationId)
        val ft = supportFragmentManager.beginTransaction()
        // The animations are, in order, enter, exit, pop-enter and pop-exit for the replace below.
        ft.setCustomAnimations(
            R.anim.in_from_bottom,
            R.anim.out_to_top,
            R.anim.in_from_top,
            R.anim.out_from_bottom
        )
        categoryAdsListFragment?.let { ft.replace(R.id.root_layout, it).commit() }

    }



    /**
     * Registered as a property initializer, so registration happens during construction, before
     * the activity starts.
     */
    var mpFilterLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: androidx.activity.result.ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Results are ignored unless the result is OK and the fragment exists. Extras
                // missing from the returned intent set the corresponding fields to null.
                if (categoryAdsListFragment != null) {
                    val data = result.data

                    selectedFilter = data?.getParcelableExtra("mpFilterSearch")
                    val filterCount = data?.getIntExtra("mpFilterCount", 0)

                    selectedCity = data?.getParcelableExtra("mpCitySearch")

                    selectedLocationList =
                        data?.getParcelableArrayListExtra<Location>("mpLocationSearch")

                    // The page is reset before getMpAds so the reload under the new filter follows
                    // the reset.
                    categoryAdsListFragment?.resetPage()

                    // Unlike the other logs, this one uses the city and first location just
                    // returned, not the session's values, and passes getMpLocation's result
                    // without toString.
                    MpBazarTrackingManager.getInstance().logEventWithLocation(
                        TrackingEventsKey.BAZAR_FILTERED_PAGE,
                        SessionHandler.getMpLocation(getSelectedLocation(), selectedCity)
                    )

                    categoryAdsListFragment?.getMpAds(selectedFilter, filterCount, selectedCity)
                    if ((filterCount ?: 0) > 0) ivFilter?.setColorFilter(
                        ContextCompat.getColor(this, R.color.egg_blue), PorterDuff.Mode.SRC_IN
                    ) else ivFilter?.clearColorFilter()

                }
            }
        }

    fun openMpFilterActivity() {
        val selectedLocation=SessionHandler.selectedLocationList
        var locationID=""
        if (selectedLocation.isNullOrEmpty()){
            locationID=SessionHandler.getMpLocation(null, SessionHandler.selectedCity).toString()
        }else{
            locationID=SessionHandler.getMpLocation(
                selectedLocation.first(),
                SessionHandler.selectedCity
            ).toString()
        }
        MpBazarTrackingManager.getInstance().logEventWithLocation(TrackingEventsKey.BAZAR_FILTER_CLICK,locationID)
        // Sends the current filter under "MP_FILTER" and the city. The reply arrives in
        // mpFilterLauncher under different keys.
        val onActivityLaunched = Intent(this, MpFilterActivity::class.java)
        onActivityLaunched.putExtra("MP_FILTER", selectedFilter)
        onActivityLaunched.putExtra("mpCitySearch", selectedCity)
        mpFilterLauncher.launch(onActivityLaunched)

    }

    /**
     * Returns the first stored location, or null when the list is null or empty.
     */
    fun getSelectedLocation(): Location?{
        if (selectedLocationList.isNullOrEmpty()) {
            return null
        }
        return selectedLocationList?.first()
    }

    /**
     * The tracking id here comes from this activity's own city and location fields (set from the
     * intent or filter result), not from SessionHandler, and is logged after super.onBackPressed()
     * has handled the back press.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val selectedLocation=selectedLocationList
        var locationID=""
        if (selectedLocation.isNullOrEmpty()){
            locationID=SessionHandler.getMpLocation(null, selectedCity).toString()
        }else{
            locationID=SessionHandler.getMpLocation(
                selectedLocation.first(),
                selectedCity
            ).toString()
        }
        MpBazarTrackingManager.getInstance().logEventWithLocation(TrackingEventsKey.BAZAR_FILTERED_PAGE_BACK_BTN_CLICK,locationID)
    }

}
