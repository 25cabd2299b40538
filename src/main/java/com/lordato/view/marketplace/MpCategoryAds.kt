/*
 * Shows a list of marketplace ads for either one location or one category. onCreate picks the mode
 * by whether the intent extras contain the MP_SELECTED_LOCATION key, places the matching list
 * fragment in root_layout, sets the toolbar title and logs a tracking event. onCreateOptionsMenu
 * inflates the shared dashboard menu, keeps references to its items and then calls setHeader,
 * which shows only filter and search. onOptionsItemSelected sends either the category id or the
 * location id to the filter or search screen, depending on which of the two data fields was
 * filled.
 */
package com.lordato.view.marketplace

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.lordato.analytics.MpBazarTrackingManager
import com.lordato.analytics.TrackingEventsKey
import com.lordato.fragment.marketplace.MpCategoryAdsListFragment
import com.lordato.fragment.marketplace.MpLocationAdsListFragment
import com.lordato.layouts.MaterialBadgeTextView
import com.lordato.model.marketplace.responses.categories_response.MarketPlaceData
import com.lordato.model.svf.response.Location
import com.lordato.view.InAppNotificationActivity
import com.lordato.view.R
import com.lordato.view.base.BaseActivity
import com.lordato.view.marketplace.helper.Constants

class MpCategoryAds : BaseActivity() {

    /**
     * onCreate fills at most one of marketPlaceData and locationData; the menu handlers test
     * marketPlaceData to decide which id to forward.
     */
    private var marketPlaceData: MarketPlaceData? = null
    private var locationData: Location? = null
    /**
     * This is null when the intent has no extras, and 0 when extras exist without the key; it is
     * only turned into text for tracking, so a missing value is logged as "null".
     */
    private var position: Int? = null
    /**
     * These lateinit badges are assigned only in onCreateOptionsMenu; reading them before the menu
     * is created throws UninitializedPropertyAccessException.
     */
    private lateinit var chatBadgeView: MaterialBadgeTextView
    private lateinit var notificationBadgeView: MaterialBadgeTextView
    /**
     * The item references stay null until onCreateOptionsMenu runs, so the safe calls in setHeader
     * do nothing before then.
     */
    private var chatMenuItem: MenuItem? = null
    private var notificationMenuItem: MenuItem? = null
    private var searchMenuItem: MenuItem? = null
    private var filterMenuItem: MenuItem? = null
    private lateinit var titleTextView: TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        setContentView(R.layout.activity_mp_category_ads)
        val toolbar = findViewById<Toolbar>(R.id.cat_toolbar)
        setSupportActionBar(toolbar)
        position = intent.extras?.getInt(Constants.MP_SELECTED_CATEGORY_POSITION)
        titleTextView = findViewById(com.garlaren.lordato.view.R.id.textview)

        // The check looks only for the key, so the location branch wins even if its parcel is
        // null; in that case no fragment is committed.
        if (intent.extras?.containsKey(Constants.MP_SELECTED_LOCATION) == true) {
            locationData = intent.extras?.getParcelable(Constants.MP_SELECTED_LOCATION)
            val marketPlaceAdsFragment = locationData?.let { MpLocationAdsListFragment.newInstance(it) }
            // The four animations are enter, exit, pop-enter and pop-exit, used when this fragment
            // is added and when it is popped.
            val transaction = supportFragmentManager.beginTransaction().setCustomAnimations(R.anim.in_from_bottom, R.anim.out_to_top, R.anim.in_from_top, R.anim.out_from_bottom)
            if (marketPlaceAdsFragment != null) {
                transaction.replace(R.id.root_layout, marketPlaceAdsFragment).commit()
            }
            // For address "Main St" and city "Town" the title becomes "Main St, Town"; a null part
            // shows up as the text "null".
            titleTextView.text = "${locationData?.address}, ${locationData?.city}"

            MpBazarTrackingManager.getInstance().logLocationEvent(TrackingEventsKey.LOCATION_DETAIL_PAGE, "$position", "${locationData?.address}, ${locationData?.city}")
        } else {
            // This is the category branch; the title and the tracking label both come from the
            // parent category's name.
            marketPlaceData = intent.extras?.getParcelable(Constants.MP_SELECTED_CATEGORY)
            val marketPlaceAdsFragment = marketPlaceData?.let { MpCategoryAdsListFragment.newInstance(it) }
            val transaction = supportFragmentManager.beginTransaction().setCustomAnimations(R.anim.in_from_bottom, R.anim.out_to_top, R.anim.in_from_top, R.anim.out_from_bottom)
            if (marketPlaceAdsFragment != null) {
                transaction.replace(R.id.root_layout, marketPlaceAdsFragment).commit()
            }
            titleTextView.text = marketPlaceData?.parent?.name
            MpBazarTrackingManager.getInstance().logCategoryEvent(TrackingEventsKey.BAZAR_CATEGORY_DETAIL_PAGE, "$position", marketPlaceData?.parent?.name)
        }
    }

    /**
     * The method returns true for every item, including ids not handled here, so nothing falls
     * through to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.filter_menu -> {
                val intent = Intent(this, MpFilterActivity::class.java)
                val bundle = Bundle()
                bundle.putBoolean(Constants.IS_FROM_MP_CATEGORY_FILTER, true)
                // Only one id key is sent; a missing parent or missing id becomes -1.
                if (null != marketPlaceData) {
                    bundle.putInt(Constants.MP_SELECTED_CATEGORY, marketPlaceData?.parent?.categoryId
                            ?: -1)
                    bundle.putString(Constants.CATEGORY_FILTER_NAME, marketPlaceData?.parent?.name ?: "")
                } else {
                    // In location mode the location id goes under MP_SELECTED_LOCATION, again with
                    // -1 as the fallback.
                    bundle.putInt(Constants.MP_SELECTED_LOCATION, locationData?.locationId
                            ?: -1)
                }
                intent.putExtras(bundle)
                startActivity(intent)
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right)
            }

            R.id.search_menu -> {
                // Only the search action logs a tracking event; the filter action does not.
                MpBazarTrackingManager.getInstance().logEvent(TrackingEventsKey.BAZAR_CATEGORY_SEARCH_BTN)
                val intent = Intent(this, MpSearchActivity::class.java)
                val bundle = Bundle()
                if (null != marketPlaceData) {
                    bundle.putInt(Constants.MP_SELECTED_CATEGORY, marketPlaceData?.parent?.categoryId
                            ?: -1)
                } else {
                    bundle.putInt(Constants.MP_SELECTED_LOCATION, locationData?.locationId
                            ?: -1)
                }
                intent.putExtras(bundle)
                startActivity(intent)
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right)
            }
        }
        return true
    }

    /**
     * The !! below requires dashboard_menu to contain chat_menu and notification_menu; without
     * them the method throws NullPointerException.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.dashboard_menu, menu)
        chatMenuItem = menu?.findItem(R.id.chat_menu)
        notificationMenuItem = menu?.findItem(R.id.notification_menu)
        searchMenuItem = menu?.findItem(R.id.search_menu)
        filterMenuItem = menu?.findItem(R.id.filter_menu)
        filterMenuItem?.icon?.setTint(ContextCompat.getColor(this, R.color.mp_search))
        // Both items get the same badge layout as their action view; the image resource set on
        // right_button_header is what tells them apart.
        notificationMenuItem?.setActionView(R.layout.badge_icon_layout)
        chatMenuItem?.setActionView(R.layout.badge_icon_layout)
        val chatActionView = chatMenuItem?.actionView!!
        val restoreChatImageButton = chatActionView.findViewById(com.garlaren.lordato.view.R.id.right_button_header) as ImageButton
        restoreChatImageButton.setImageResource(R.drawable.chat_icon)
        chatBadgeView = chatActionView.findViewById(R.id.badge_text_view)

        val notificationActionView = notificationMenuItem?.actionView!!
        notificationBadgeView = notificationActionView.findViewById(R.id.badge_text_view)
        val imageButton = notificationActionView.findViewById(com.garlaren.lordato.view.R.id.right_button_header) as ImageButton
        imageButton.setImageResource(R.drawable.ic_mp_notifications)
        // The badge and the button both open notifications; each call builds a separate listener.
        notificationBadgeView.setOnClickListener(notifyClickListener())
        imageButton.setOnClickListener(notifyClickListener())
        // setHeader must run after the item references are found; it hides chat and notification,
        // so the badges wired above are not shown here.
        setHeader()
        return true
    }

    private fun setHeader() {
        filterMenuItem?.isVisible = true
        notificationMenuItem?.isVisible = false
        searchMenuItem?.isVisible = true
        chatMenuItem?.isVisible = false
        val wind = window
        val decor = wind.decorView
        // LAYOUT_STABLE together with LAYOUT_FULLSCREEN lets the content draw under the status
        // bar, and LIGHT_STATUS_BAR switches the status-bar icons to dark.
        decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    private fun notifyClickListener(): View.OnClickListener {
        return View.OnClickListener {
            startActivity(Intent(this, InAppNotificationActivity::class.java))
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right)
        }
    }

}
