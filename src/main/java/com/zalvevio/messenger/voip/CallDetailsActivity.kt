/*
 * Shows the call history for the phone number passed in the "phone" intent extra, along with the
 * matching contact's name. During setup, a CallLogViewModel is fetched and two asynchronous
 * lookups are started: one fills the title and the other pages call records into a
 * CallsStatusAdapter. The call icon checks a connectivity flag that the network receiver keeps
 * updated. The options menu turns the search item into a chat icon, and both that item and the
 * home arrow close the screen.
 */
package com.zalvevio.messenger.voip

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalvevio.base.BaseActivity
import com.zalvevio.database.models.contact.Contact
import com.zalvevio.messenger.adapters.CallsStatusAdapter
import com.zalvevio.messenger.voip.viewmodel.CallLogViewModel
import com.lordato.view.R

class CallDetailsActivity : BaseActivity() {

    /**
     * Starts false, so a tap on the call icon shows the no-internet toast until the network
     * listener reports a connection.
     */
    private var netAvailable = false
    private lateinit var callLogViewModel: CallLogViewModel
    private lateinit var adapter: CallsStatusAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_call_details)
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        callLogViewModel = ViewModelProviders.of(this).get(CallLogViewModel::class.java)

        // The layout manager is set here, but the adapter is only attached once the first page of
        // call records arrives.
        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this)
        adapter = CallsStatusAdapter(this)

        val phone = intent.getStringExtra("phone")
        // With no "phone" extra, neither lookup runs, so the title stays unset and the list never
        // gets an adapter.
        if (phone != null) {
            // Falls back to showing the raw number when no contact matches.
            callLogViewModel.getContactByPhoneNumber(phone) { contact: Contact? ->
                findViewById<TextView>(R.id.nameTV).text = contact?.name ?: phone
            }

            // Each delivered page replaces the adapter's list and attaches the adapter to the
            // RecyclerView again.
            callLogViewModel.getCallInfoWithPhoneNumberPaginated(phone) {

                adapter.submitList(it)
                val rv = findViewById<RecyclerView>(R.id.rv)
                rv.adapter = adapter
            }
        }

        findViewById<ImageView>(R.id.callIV).setOnClickListener {
            if (!netAvailable)
                Toast.makeText(this, R.string.no_internet, Toast.LENGTH_SHORT).show()
        }

        networkChangeReceiver.setNetListener { netAvailable = it }

    }

    override fun onDestroy() {

        // init always assigns adapter during onCreate, so it is initialised by the time this runs.
        adapter.dispose()

        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.option_menu_search, menu)

        val item = menu.findItem(R.id.search)
        item.setIcon(R.drawable.chat)
        // Clearing the action view makes the item act as a plain icon button instead of expanding
        // a search field.
        item.setActionView(null)

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every item returns true, including ones not handled here.
        if (item.itemId == android.R.id.home || item.itemId == R.id.search)
            onBackPressed()
        return true
    }
}
