/*
 * Presents a marketplace filter form whose state comes in through the starting intent and leaves
 * as a Filter object. onCreate wires each control to a tracking call tagged with one location name
 * fixed at start, then fills the controls through populateData, which fires those same listeners.
 * Location is picked in a separate screen launched through mpSearchLocationLauncher, whose result
 * updates selectedCity and selectedLocationList. Apply runs validate, which reads the controls
 * through getFilter, counting active options in filterCount, and then either opens the search
 * screen directly or hands the filter back as the activity result; both paths finish this screen.
 */
package com.lordato.view.marketplace

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import com.lordato.analytics.MpBazarTrackingManager
import com.lordato.analytics.TrackingEventsKey
import com.lordato.data.SessionHandler
import com.lordato.model.marketplace.responses.Cities
import com.lordato.model.svf.request.Filter
import com.lordato.model.svf.response.Location
import com.lordato.view.R
import com.lordato.view.base.BaseActivity
import com.lordato.view.marketplace.helper.Constants
import com.willy.ratingbar.ScaleRatingBar

class MpFilterActivity : BaseActivity() {

    /**
     * Current city choice. It is filled from the intent and from the location picker result,
     * cleared by reset or the cancel icon, and sent on with the filter.
     */
    var selectedCity: Cities? = null
    /**
     * Starts empty but becomes null when the picker result lacks the list extra; every use here
     * goes through safe calls or isNullOrEmpty.
     */
    var selectedLocationList: ArrayList<Location>? = arrayListOf()
    var selectedCategoryId: Int? = null
    var selectedLocationId: Int? = null
    /**
     * Number of active options written into the outgoing intent. getFilter only adds to it and
     * nothing here sets it back to zero, so validate must call getFilter before reading it.
     */
    var filterCount = 0
    /**
     * True when the caller wants the search screen opened directly instead of receiving a result.
     */
    private var isFromCategory = false
    /**
     * Registered as a property initializer so it exists before the activity starts, as the
     * Activity Result API requires. Only RESULT_OK changes the selection; a cancelled picker
     * leaves the previous city, locations and shown text as they were.
     */
    private val mpSearchLocationLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {

                selectedCity = it.data?.getParcelableExtra("mpCitySearch")
                selectedLocationList = it.data?.getParcelableArrayListExtra("mpLocationSearch")

                // When the picker returned locations, only the first one is shown together with
                // the city; otherwise the city alone is shown.
                if(!selectedLocationList.isNullOrEmpty())
                    setLocationForAds(selectedLocationList?.first(), selectedCity)
                else
                    setLocationForAds(null, selectedCity)
            }
        }
    private var headerTextView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mp_filter)

        headerTextView = findViewById(com.garlaren.lordato.view.R.id.textview)
        val textviewFont: Typeface =
            ResourcesCompat.getFont(this, R.font.made_tommy_soft_medium)!!
        headerTextView?.typeface = textviewFont
        // Built once from SessionHandler state, not from this screen's selection, so every
        // tracking call below logs the same name even after the user picks another location.
        val locationName = if(SessionHandler.selectedLocationList.isNullOrEmpty())
            SessionHandler.getMpLocation(
            null,
            SessionHandler.selectedCity).toString()
        else SessionHandler.getMpLocation(
            SessionHandler.selectedLocationList?.first(),
            SessionHandler.selectedCity).toString()


        findViewById<AppCompatButton>(R.id.btnReset).setOnClickListener {
            MpBazarTrackingManager.getInstance().logEventWithLocation(
                TrackingEventsKey.BAZAR_FILTER_RESET_CLICK,
                locationName
            )
            resetViews()
        }
        findViewById<AppCompatButton>(R.id.btnApply).setOnClickListener {
            MpBazarTrackingManager.getInstance().logEventWithLocation(
                TrackingEventsKey.BAZAR_FILTER_APPLY_CLICK,
                locationName
            )
            validate()
        }
        findViewById<AppCompatImageView>(R.id.ivCancel).setOnClickListener {
            // Clears the displayed text together with the selected city and locations, so they
            // no longer go into the filter and the result.
            selectedCity = null
            selectedLocationList?.clear()
            findViewById<AppCompatTextView>(R.id.tvLocation).text = ""
        }
        // Checking one sort box unchecks the other, so at most one stays checked. Unchecking a box
        // that was checked fires that box's own listener, which logs its unselect event.
        findViewById<AppCompatCheckBox>(R.id.cbLowest).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                findViewById<AppCompatCheckBox>(R.id.cbHighest).isChecked = false
                MpBazarTrackingManager.getInstance().logEventWithLocation(
                    TrackingEventsKey.BAZAR_FILTER_LOW_PRICE_SORT_SELECT,
                    locationName)
            }else{
                MpBazarTrackingManager.getInstance().logEventWithLocation(
                    TrackingEventsKey.BAZAR_FILTER_LOW_PRICE_SORT_UNSELECT,
                    locationName)
            }
        }

        findViewById<AppCompatCheckBox>(R.id.cbHighest).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                findViewById<AppCompatCheckBox>(R.id.cbLowest).isChecked = false
                MpBazarTrackingManager.getInstance().logEventWithLocation(
                    TrackingEventsKey.BAZAR_FILTER_HIGH_PRICE_SORT_SELECT,
                    locationName
                )
            }else{
                MpBazarTrackingManager.getInstance().logEventWithLocation(
                    TrackingEventsKey.BAZAR_FILTER_HIGH_PRICE_SORT_UNSELECT,
                    locationName
                )
            }

        }

        findViewById<AppCompatCheckBox>(R.id.cbVerified).setOnCheckedChangeListener { _, isChecked ->
            if(isChecked)
                MpBazarTrackingManager.getInstance()
                    .logEventWithLocation(
                        TrackingEventsKey.BAZAR_FILTER_OTHER_VERIFIED_SELECT,
                        locationName
                    )
            else
                MpBazarTrackingManager.getInstance()
                    .logEventWithLocation(
                        TrackingEventsKey.BAZAR_FILTER_OTHER_VERIFIED_UNSELECT,
                        locationName
                    )
        }
        findViewById<AppCompatCheckBox>(R.id.cbFeatured).setOnCheckedChangeListener { _, isChecked ->
            if(isChecked)
                MpBazarTrackingManager.getInstance()
                    .logEventWithLocation(
                        TrackingEventsKey.BAZAR_FILTER_OTHER_FEATURED_SELECT,
                        locationName
                    )
            else
                MpBazarTrackingManager.getInstance()
                    .logEventWithLocation(
                        TrackingEventsKey.BAZAR_FILTER_OTHER_FEATURED_UNSELECT,
                        locationName
                    )
        }
        findViewById<AppCompatCheckBox>(R.id.cbDiscount).setOnCheckedChangeListener { _, isChecked ->
            if(isChecked)
                MpBazarTrackingManager.getInstance()
                    .logEventWithLocation(
                        TrackingEventsKey.BAZAR_FILTER_OTHER_DISCOUNT_SELECT,
                        locationName
                    )
            else
                MpBazarTrackingManager.getInstance()
                    .logEventWithLocation(
                        TrackingEventsKey.BAZAR_FILTER_OTHER_DISCOUNT_UNSELECT,
                        locationName
                    )
        }

        findViewById<AppCompatTextView>(R.id.tvLocation).setOnClickListener {
            MpBazarTrackingManager.getInstance().logEventWithLocation(
                TrackingEventsKey.BAZAR_FILTER_LOC_CLICK,
                locationName)
            openMpSearchLocationActivity()
        }

        // Shows the default location text first; populateData replaces it below when the intent
        // carries a filter or a city.
        setLocationForAds()
        val filter = intent.extras?.getParcelable<Filter>("MP_FILTER")
        selectedCity = intent.extras?.getParcelable("mpCitySearch")
        isFromCategory =  intent.extras?.getBoolean(Constants.IS_FROM_MP_CATEGORY_FILTER)?:false
        // getInt yields 0 when extras exist but the key is missing, and null only when there are
        // no extras at all; validate forwards either value unchanged.
        selectedCategoryId = intent.extras?.getInt(Constants.MP_SELECTED_CATEGORY)
        selectedLocationId = intent.extras?.getInt(Constants.MP_SELECTED_LOCATION)
        val filterCategory = intent.extras?.getString(Constants.CATEGORY_FILTER_NAME)
        if(filterCategory.isNullOrEmpty()){
            headerTextView?.text = getString(R.string.category_filter)
        }else{
            // The header becomes the category_filter string followed by the category name in
            // parentheses.
            headerTextView?.text = getString(R.string.category_filter) + " (" + filterCategory + ")"
        }
        // The listeners are already attached at this point, so the checkbox and rating assignments
        // inside populateData trigger their tracking events.
        if (filter != null || selectedCity != null) {
            populateData(filter, selectedCity)
        }
        MpBazarTrackingManager.getInstance().logEventWithLocation(TrackingEventsKey.BAZAR_FILTER_PAGE,
        locationName)

        // The rating is logged as a whole number, so 3.5 stars is reported as 3.
        findViewById<ScaleRatingBar>(R.id.rbRating).setOnRatingChangeListener { ratingBar, rating, fromUser ->
            MpBazarTrackingManager.getInstance().logEventWithRating(
                TrackingEventsKey.BAZAR_FILTER_RATING_SELECT, locationName, rating.toInt()
            )
        }

        // Logs the field text whenever the field loses focus. This also happens when the field is
        // empty and when resetViews clears focus.
        findViewById<AppCompatEditText>(R.id.etMinPrice)
            .setOnFocusChangeListener { view, hasFocus ->
            if (!hasFocus)
                MpBazarTrackingManager.getInstance().logEventWithPrice(
                    TrackingEventsKey.BAZAR_FILTER_MIN_PRICE_ADDED,
                    locationName, findViewById<AppCompatEditText>(R.id.etMinPrice).text.toString())
        }

        findViewById<AppCompatEditText>(R.id.etMaxPrice).setOnFocusChangeListener { view, hasFocus ->
            if (!hasFocus)
                MpBazarTrackingManager.getInstance().logEventWithPrice(
                    TrackingEventsKey.BAZAR_FILTER_MAX_PRICE_ADDED,
                    locationName, findViewById<AppCompatEditText>(R.id.etMaxPrice).text.toString())
        }
    }

    /**
     * Copies a filter back into the controls. A null filter unchecks every box and sets the rating
     * to 0, but leaves the price fields and the location list untouched.
     */
    private fun populateData(filter: Filter?, city: Cities?) {
        // Sorting: 0 = lowest price first, 1 = highest price first
        when (filter?.sorting) {
            0 -> findViewById<AppCompatCheckBox>(R.id.cbLowest).isChecked = true
            1 -> findViewById<AppCompatCheckBox>(R.id.cbHighest).isChecked = true
            else -> {
                findViewById<AppCompatCheckBox>(R.id.cbLowest).isChecked = false
                findViewById<AppCompatCheckBox>(R.id.cbHighest).isChecked = false
            }
        }
        findViewById<AppCompatCheckBox>(R.id.cbVerified).isChecked = filter?.isVerified ?: false
        findViewById<AppCompatCheckBox>(R.id.cbFeatured).isChecked = filter?.isFeatured ?: false
        findViewById<AppCompatCheckBox>(R.id.cbDiscount).isChecked = filter?.hasDiscount ?: false
        findViewById<ScaleRatingBar>(R.id.rbRating).rating = filter?.rating ?: 0f

        // Prices are shown as whole numbers, so 149.9 becomes "149". A price of 0 leaves the field
        // as it was.
        filter?.lowestPrice?.let {
            if (it.toInt() != 0)
                findViewById<AppCompatEditText>(R.id.etMinPrice).setText(it.toInt().toString())
        }
        filter?.highestPrice?.let {
            if (it.toInt() != 0)
                findViewById<AppCompatEditText>(R.id.etMaxPrice).setText(it.toInt().toString())
        }

        // A copy is kept, so clearing selectedLocationList later does not empty the list inside
        // the passed filter.
        filter?.locations?.let { selectedLocationList = ArrayList(it) }
        // With no locations the safe-call chain yields null, and only the city is shown.
        setLocationForAds(filter?.locations?.first(), city)
    }

    /**
     * Clears the selection state as well as the controls. Each box that was checked fires its
     * listener when unchecked here and logs its unselect event.
     */
    private fun resetViews() {
        selectedCity = null
        selectedLocationList?.clear()
        findViewById<AppCompatCheckBox>(R.id.cbLowest).isChecked = false
        findViewById<AppCompatCheckBox>(R.id.cbHighest).isChecked = false
        findViewById<AppCompatCheckBox>(R.id.cbVerified).isChecked = false
        findViewById<AppCompatCheckBox>(R.id.cbFeatured).isChecked = false
        findViewById<AppCompatCheckBox>(R.id.cbDiscount).isChecked = false
        findViewById<ScaleRatingBar>(R.id.rbRating).rating = 0f

        // The text is emptied before focus is cleared, so the focus listener logs an empty price
        // rather than the old one.
        findViewById<AppCompatEditText>(R.id.etMinPrice).setText("")
        findViewById<AppCompatEditText>(R.id.etMinPrice).clearFocus()

        findViewById<AppCompatEditText>(R.id.etMaxPrice).setText("")
        findViewById<AppCompatEditText>(R.id.etMaxPrice).clearFocus()

        setLocationForAds()
    }

    /**
     * A price field holding 0 or less makes the apply tap do nothing, with no message, while an
     * empty field passes. For example, "0" stops here and "" continues.
     */
    fun validate() {
        if (findViewById<AppCompatEditText>(R.id.etMinPrice).text.toString()
                .isNullOrEmpty().not() && findViewById<AppCompatEditText>(R.id.etMinPrice).text.toString()
                .toInt() <= 0
        ) return
        if (findViewById<AppCompatEditText>(R.id.etMaxPrice).text.toString()
                .isNullOrEmpty().not() && findViewById<AppCompatEditText>(R.id.etMaxPrice).text.toString()
                .toInt() <= 0
        ) return

        // getFilter runs inside the first putExtra, so filterCount already includes this call's
        // increments when the next line reads it.
        if(isFromCategory){
            // In the category flow, the category and location ids received at start are passed on
            // unchanged to the search screen.
            val intent = Intent(this, MpSearchActivity::class.java)
            intent.putExtra("mpFilterSearch", getFilter())
            intent.putExtra("mpFilterCount", filterCount)
            intent.putExtra("mpCitySearch", selectedCity)
            intent.putParcelableArrayListExtra("mpLocationSearch", selectedLocationList)
            intent.putExtra(Constants.IS_FROM_MP_CATEGORY_FILTER, true)
            intent.putExtra(Constants.MP_SELECTED_CATEGORY, selectedCategoryId)
            intent.putExtra(Constants.MP_SELECTED_LOCATION, selectedLocationId)
            startActivity(intent)
        }else{
            // Otherwise the caller receives the same filter, count, city and locations through
            // setResult.
            val intent = Intent()
            intent.putExtra("mpFilterSearch", getFilter())
            intent.putExtra("mpFilterCount", filterCount)
            intent.putExtra("mpCitySearch", selectedCity)
            intent.putParcelableArrayListExtra("mpLocationSearch", selectedLocationList)
            setResult(RESULT_OK, intent)
        }
        finish()
    }

    /**
     * Reads the controls into a new Filter. Unset sort, rating, prices and locations become null,
     * while the three flags are always plain booleans. Each active option adds one to filterCount:
     * for example, lowest-price sort, a 4-star rating, a min price of "100" and verified together
     * add 4. The location choice is not counted.
     */
    fun getFilter(): Filter {
        // Lowest price is checked first, so it wins if both boxes were checked, though the
        // listeners keep them exclusive.
        val sort = when {
            findViewById<AppCompatCheckBox>(R.id.cbLowest).isChecked -> {
                filterCount++
                0
            }
            findViewById<AppCompatCheckBox>(R.id.cbHighest).isChecked -> {
                filterCount++
                1
            }
            else -> null
        }

        val rating =
            if (findViewById<ScaleRatingBar>(R.id.rbRating).rating > 0) {
                filterCount++
                findViewById<ScaleRatingBar>(R.id.rbRating).rating
            } else null
        // The text must parse to a positive Int before it is kept, and it is then stored as a
        // Float, so "250" becomes 250.0.
        val min =
            if (findViewById<AppCompatEditText>(R.id.etMinPrice).text
                    .isNullOrEmpty().not() && findViewById<AppCompatEditText>(R.id.etMinPrice).text.toString()
                    .toInt() > 0
            ) {
                filterCount++
                findViewById<AppCompatEditText>(R.id.etMinPrice).text.toString().toFloat()
            } else null
        val max =
            if (findViewById<AppCompatEditText>(R.id.etMaxPrice).text
                    .isNullOrEmpty().not() && findViewById<AppCompatEditText>(R.id.etMaxPrice).text.toString()
                    .toInt() > 0
            ) {
                filterCount++
                findViewById<AppCompatEditText>(R.id.etMaxPrice).text.toString().toFloat()
            } else null
        if (findViewById<AppCompatCheckBox>(R.id.cbVerified).isChecked)
            filterCount++
        if (findViewById<AppCompatCheckBox>(R.id.cbFeatured).isChecked)
            filterCount++
        if (findViewById<AppCompatCheckBox>(R.id.cbDiscount).isChecked)
            filterCount++

        return Filter().also {
            it.sorting = sort
            it.rating = rating
            it.lowestPrice = min
            it.highestPrice = max
            it.isVerified = findViewById<AppCompatCheckBox>(R.id.cbVerified).isChecked
            it.isFeatured = findViewById<AppCompatCheckBox>(R.id.cbFeatured).isChecked
            it.hasDiscount = findViewById<AppCompatCheckBox>(R.id.cbDiscount).isChecked
            // An empty selection is sent as null rather than as an empty list.
            it.locations = if (selectedLocationList.isNullOrEmpty()) null else selectedLocationList
        }
    }

    /**
     * Both arguments default to null, so the bare call shows whatever SessionHandler.getMpLocation
     * gives for no location and no city.
     */
    private fun setLocationForAds(location: Location? = null, city: Cities? = null) {
        findViewById<AppCompatTextView>(R.id.tvLocation)?.text =
            SessionHandler.getMpLocation(
                location,
                city
            )
    }

    /**
     * The picker's result comes back through mpSearchLocationLauncher, which updates the selection
     * and the shown location.
     */
    private fun openMpSearchLocationActivity() {
        val intent = Intent(this, MpSearchLocationActivity::class.java)
        mpSearchLocationLauncher.launch(intent)
    }

}
