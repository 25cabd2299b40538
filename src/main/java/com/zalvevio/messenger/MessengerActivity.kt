/*
 * Shows a two-page pager, with chats at index 0 and calls at index 1, and sends search text,
 * delete, overflow-menu and back actions to whichever page is showing. init creates both fragments
 * during onCreate. The menu fields are set only in onCreateOptionsMenu, so code that reads them
 * needs the menu inflated first. A network listener keeps netAvailable up to date, and storage
 * write permission is requested at creation if it has not been granted.
 */
package com.zalvevio.messenger

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.SearchView.OnQueryTextListener
import androidx.core.app.ActivityCompat
import androidx.viewpager.widget.ViewPager.OnPageChangeListener

import com.zalvevio.base.BaseActivity
import com.zalvevio.base.BaseFragment
import com.zalvevio.contact.ContactsActivity
import com.zalvevio.messenger.adapters.MessengerPagerAdapter
import com.zalvevio.messenger.chat.ChatsFragment
import com.zalvevio.messenger.voip.CallsFragment
import com.zalvevio.xmpp.MyXMPP
import com.lordato.view.R
import kotlinx.android.synthetic.main.activity_messenger.*

class MessengerActivity : BaseActivity(), OnQueryTextListener, OnPageChangeListener {

    var searchView: SearchView? = null
    // Assigned in init. Pager, search, delete and back handling all treat position 0 as this
    // fragment.
    private lateinit var chatsFragment: ChatsFragment
    private lateinit var callsFragment: CallsFragment
    // Written by the network callback registered in init. It stays false until that callback first
    // fires.
    var netAvailable = false
    // Assigned in onCreateOptionsMenu. Reading it before the menu is inflated throws, as with any
    // unset lateinit.
    lateinit var searchItem: MenuItem
    lateinit var deleteIcon: MenuItem


    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_messenger)
        super.onCreate(savedInstanceState)
        init()
        MyXMPP.SendAvailbelPacket()

    }

    override fun onDestroy() {
        handleOnDestroy()
        super.onDestroy()
    }

    private fun init() {
        chatsFragment = ChatsFragment.newInstance()
        callsFragment = CallsFragment.newInstance()

        // The order of this array fixes the page indices that search, delete, overflow and back
        // handling test against.
        viewPager.adapter =
            MessengerPagerAdapter(this, arrayOf<BaseFragment>(chatsFragment, callsFragment))

        tabLayout.setupWithViewPager(viewPager)
        supportActionBar?.title = getString(R.string.chat_history_title)
        viewPager.addOnPageChangeListener(this)
        networkChangeReceiver.setNetListener { networkState: Boolean ->
            netAvailable = networkState
        }
        RequestPermissionForStorage()
    }
    override fun onNewIntent(intent: Intent) {
        setIntent(intent)
        super.onNewIntent(intent)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageSelected(position: Int) {
        onPageChange(position)
    }

    private fun onPageChange(position: Int) {
        animateFAB(position)
    }

    private fun animateFAB(position: Int) {


    }

    private fun handleBackNavigation() {
        // On the chats page, the fragment gets the back press first, and the activity only goes
        // back normally if the fragment returns false. On the calls page, true from the fragment
        // shows the search icon again and hides delete, while false switches to the chats page
        // instead of leaving. Any other state falls through to the default back behaviour.
        when {
            (viewPager.currentItem == 0 && chatsFragment.isVisible) -> {
                if (!chatsFragment.onBackPressed())
                    super.onBackPressed()
            }
            (viewPager.currentItem == 1) -> {
                if (callsFragment.onBackPressed()) {
                    searchItem.isVisible = true
                    deleteIcon.isVisible = false
                } else
                    viewPager.currentItem = 0
            }
            else -> super.onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.option_menu_search, menu)
        searchItem = menu.findItem(R.id.search)
        deleteIcon = menu.findItem(R.id.deleteItem)
        // This overflow item is looked up by another library's resource id and hidden as soon as
        // the menu is inflated.
        menu.findItem(com.hbb20.R.id.expanded_menu).isVisible = false
        searchView = searchItem.actionView as SearchView
        searchView?.queryHint = getString(android.R.string.search_go)
        searchView?.setOnQueryTextListener(this)
        return true
    }

    private fun handleOnDestroy() {}

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The method returns true for every id, including ones not matched here, so every
        // selection counts as handled.
        when (item.itemId) {


            R.id.deleteItem -> {
                if (viewPager.currentItem == 0) {
                    chatsFragment.deleteDialog()
                } else {
                    callsFragment.deleteDialog()
                }

            }
            // The overflow submenu is rebuilt for the current page each time the item is selected.
            com.hbb20.R.id.expanded_menu -> {
                if (viewPager.currentItem == 1)
                    handleCallOptions(item)
                else
                    handleChatOptions(item)
            }
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return true
    }

    private fun handleCallOptions(menuItem: MenuItem) {
        val subMenu = menuItem.subMenu
        // The !! throws if the item has no submenu. Clearing it first keeps entries from piling up
        // across selections.
        subMenu!!.clear()
        subMenu.add(R.string.clear_calls)
        // The clear-calls entry is shown only when the calls fragment reports a call log.
        subMenu.getItem(0).isVisible = callsFragment.isCallLogAvailable()
        subMenu.getItem(0).setOnMenuItemClickListener {

            callsFragment.confirmDeleteDialog()
            true
        }
    }

    private fun handleChatOptions(menuItem: MenuItem) {
        val subMenu = menuItem.subMenu
        subMenu!!.clear()
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        search(query)
        // Returning false leaves SearchView's default handling in place. search runs on every text
        // change as well as on submit.
        return false
    }

    override fun onQueryTextChange(query: String): Boolean {
        search(query)
        return false
    }

    // Index 0 filters the chats fragment's contact list; any other index searches calls.
    private fun search(query: String) {
        if (viewPager.currentItem == 0) {
            chatsFragment.findContactList(query)
        } else {
            callsFragment.findCall(query)
        }
    }

    fun navToContactActivity() {
        startActivity(Intent(this, ContactsActivity::class.java))
    }

    override fun onBackPressed() {
        handleBackNavigation()
    }

    override fun onResume() {
        // Clears any leftover query and focus each time the activity resumes. searchView is null
        // until the menu exists, which is why safe calls are used.
        searchView?.setQuery("", false)
        searchView?.clearFocus()
        super.onResume()
    }


    fun RequestPermissionForStorage() {
        // Any exception from the check or the request is printed and swallowed, so creation goes
        // on without the permission.
        try {
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this, arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ),
                    1
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
