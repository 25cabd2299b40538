/*
 * Hosts a list of marketplace categories passed in as a parcelable list extra. A
 * CategoriesListFragment is built from that list and placed in the root layout with custom
 * animations, and a category-screen analytics event is logged. The options menu inflates the
 * dashboard menu and gives the chat and notification items a badge layout. It wires the
 * notification icon and badge to open InAppNotificationActivity, then setHeader hides every item
 * it captured. Choosing the search item opens MpSearchActivity.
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
import com.lordato.analytics.MpBazarTrackingManager
import com.lordato.analytics.TrackingEventsKey
import com.lordato.fragment.marketplace.CategoriesListFragment
import com.lordato.layouts.MaterialBadgeTextView
import com.lordato.model.marketplace.responses.categories_response.MarketPlaceData
import com.lordato.view.InAppNotificationActivity
import com.lordato.view.R
import com.lordato.view.base.BaseActivity
import com.lordato.view.marketplace.helper.Constants

class MpAllCategory : BaseActivity() {

    var mpCategoriesList: ArrayList<MarketPlaceData>? = null
    private lateinit var titleTextView: TextView
    private var notificationMenuItem: MenuItem? = null
    private var chatMenuItem: MenuItem? = null
    private var searchMenuItem: MenuItem? = null
    private var filterMenuItem: MenuItem? = null
    private lateinit var notificationBadgeView: MaterialBadgeTextView
    private lateinit var chatBadgeView: MaterialBadgeTextView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        setContentView(R.layout.activity_mp_all_category)
        setSupportActionBar(findViewById(R.id.cat_toolbar))
        // This is null when there are no extras or no list under MP_CATEGORIES. In that case no
        // fragment is built and the root layout receives nothing.
        mpCategoriesList = intent.extras?.getParcelableArrayList<MarketPlaceData>(Constants.MP_CATEGORIES)
        val fragment = mpCategoriesList?.let { CategoriesListFragment.newInstance(it) }
        val transaction = supportFragmentManager.beginTransaction()
        // The four animations apply, in order, to enter, exit, pop-enter and pop-exit.
        transaction.setCustomAnimations(R.anim.in_from_bottom, R.anim.out_to_top, R.anim.in_from_top, R.anim.out_from_bottom)
        if (fragment != null) {
            transaction.replace(R.id.root_layout, fragment).commit()
        }
        titleTextView = findViewById(com.garlaren.lordato.view.R.id.textview)
        titleTextView.text = getString(R.string.categories)
        MpBazarTrackingManager.getInstance().logEvent(TrackingEventsKey.BAZAR_CATEGORY_SCRN)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == R.id.search_menu) {
            val intent = Intent(this, MpSearchActivity::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right)
        }
        // Returns true for every item, including ones other than search, so each selection is
        // reported as handled here.
        return true
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.dashboard_menu, menu)
        chatMenuItem = menu?.findItem(R.id.chat_menu)
        notificationMenuItem = menu?.findItem(R.id.notification_menu)
        searchMenuItem = menu?.findItem(R.id.search_menu)
        filterMenuItem = menu?.findItem(R.id.filter_menu)
        // Setting badge_icon_layout as the action view is what lets the right_button_header and
        // badge_text_view lookups below find views, so it must run before them.
        notificationMenuItem?.setActionView(R.layout.badge_icon_layout)
        chatMenuItem?.setActionView(R.layout.badge_icon_layout)

        val chatMenuView = chatMenuItem?.actionView
        // The !! assertions throw if the menu is null or the inflated menu has no chat or
        // notification item.
        val chatIcon: ImageButton = chatMenuView!!.findViewById(com.garlaren.lordato.view.R.id.right_button_header) as ImageButton
        chatIcon.setImageResource(R.drawable.chat_icon)
        chatBadgeView = chatMenuView!!.findViewById(R.id.badge_text_view)

        val notificationMenuView = notificationMenuItem?.actionView
        notificationBadgeView = notificationMenuView!!.findViewById(R.id.badge_text_view) as MaterialBadgeTextView
        val notifyIcon: ImageButton = notificationMenuView!!.findViewById(com.garlaren.lordato.view.R.id.right_button_header) as ImageButton
        notifyIcon.setImageResource(R.drawable.ic_mp_notifications)
        // The badge and the icon each get their own listener instance, and both open the same
        // notification screen.
        notificationBadgeView.setOnClickListener(notifyClickListener())
        notifyIcon.setOnClickListener(notifyClickListener())
        // Runs after the four item fields are assigned above. Called earlier, those fields would
        // still be null and the safe calls would hide nothing.
        setHeader()
        return true
    }

    /**
     * Hides all four captured menu items. It also asks for content laid out behind the status bar,
     * with light-status-bar styling for its icons.
     */
    private fun setHeader() {
        filterMenuItem?.isVisible = false
        notificationMenuItem?.isVisible = false
        searchMenuItem?.isVisible = false
        chatMenuItem?.isVisible = false
        val window = window
        val decor = window.decorView
        decor.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
    }

    /**
     * The listener starts the notification screen from this activity and uses the same slide-in
     * transition as the search action.
     */
    private fun notifyClickListener(): View.OnClickListener? {
        return View.OnClickListener {
            val intent = Intent(this@MpAllCategory, InAppNotificationActivity::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right)
        }
    }
}
