/*
 * Shows the user's friend contacts from the local contacts content provider in a searchable list,
 * and opens a chat with whichever contact is tapped. loadContacts reads the provider rows, refills
 * the shared contacts list, updates the count label and binds the ListView, whose header opens
 * participant selection. onDataReceived(String) parses a server contact-status response, writes
 * each active number except the user's own into the local database, and then calls loadContacts so
 * the list shows the new rows. Search text reaches the adapter's filter through afterTextChanged
 * and the SearchView open and close callbacks.
 */
package com.zalvevio.contact

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.zalvevio.SelectParticipantsActivity
import com.zalvevio.analytics.ChatAnalyticsModel
import com.zalvevio.apimodel.ApiData
import com.zalvevio.apimodel.ContactListModel
import com.zalvevio.base.BaseActivity
import com.zalvevio.chatui.SearchView
import com.zalvevio.chatui.detailscreen.MainChatActivity
import com.zalvevio.database.models.contact.Contact
import com.zalvevio.database.repositories.ContactsRepository
import com.zalvevio.messenger.voip.viewmodel.CallLogViewModel
import com.zalvevio.network.ChatDataListener
import com.zalvevio.utils.apputilities.ChatApplicationConstants
import com.zalvevio.utils.apputilities.PreferencesHandler
import com.zalvevio.utils.xmpputils.SettingsChatApp
import com.zalvevio.utils.xmpputils.Utilities
import com.zalvevio.utils.xmpputils.WClanDatabaseProvider
import com.zalvevio.xmpp.XmppUtils
import com.google.gson.Gson
import com.lordato.analytics.ChatAnalyticsManager
import com.lordato.analytics.TrackingEventsKey
import com.lordato.data.SessionHandler
import com.lordato.view.R
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ContactsActivity : BaseActivity(), ChatDataListener, TextWatcher, SearchView.SearchViewListener {

    companion object {
        const val REQUEST_READ_CONTACTS = 79
    }

    /**
     * Backing list handed to each new ContactsAdapter; loadContacts clears and refills it on every
     * call, so it only ever holds rows whose is_friend is "1".
     */
    private val contacts = ArrayList<Contact>()
    private var callLogViewModel: CallLogViewModel? = null
    private val contactsRespository = ContactsRepository.getInstance()
    /**
     * Stays null until a load finds at least one friend; the filter calls use ?. so searching
     * before then does nothing.
     */
    private var customAdapter: ContactsAdapter? = null
    private var header: View? = null


    /**
     * loadContacts runs here before any server response, so rows already in the local provider
     * appear as soon as the screen opens.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact)
        findViewById<SearchView>(R.id.search_view_layout).setListener(this)
        callLogViewModel = ViewModelProviders.of(this).get(CallLogViewModel::class.java)
        loadContacts()
        findViewById<SearchView>(R.id.search_view_layout).setListener(this)
        findViewById<EditText>(com.garlaren.lordato.view.R.id.search_input_text).hint = "Search"
        findViewById<EditText>(com.garlaren.lordato.view.R.id.search_input_text).addTextChangedListener(this)
        supportActionBar!!.hide()
        this.findViewById<ImageButton>(com.garlaren.lordato.view.R.id.left_button_header).setOnClickListener { onBackPressed() }

        try {
            EventBus.getDefault().post(ChatAnalyticsModel("CHT_CONTACTS", "CHT_CONTACTS"))
        } catch (e: Exception) {
            // analytics failures are ignored
        }

    }

    /**
     * The progress dialog is dismissed before parsing so it closes even when the body is not valid
     * JSON and a JSONException is caught below.
     */
    override fun onDataReceived(string: String) {
        ChatApplicationConstants.dismissProgress()
        try {
            // Building a JSONObject first checks the text is a JSON object; the text is then
            // handed back to Gson to fill ContactListModel.
            val callLog = JSONObject(string)
            val gson: Gson = Gson()
            val contactList = gson.fromJson(
                    callLog.toString(),
                    ContactListModel::class.java
            )
            // The user's own number, used below to keep the user out of their own contact list.
            val myContact = PreferencesHandler.getStringPreferences(ChatApplicationConstants.msisdn)
            ApiData.getInstance().contactListModel = contactList
            for (i in 0 until contactList.contact_status.size) {
                // Only active entries from other users are stored; for entries A status "1", own
                // number status "1" and B status "0", only A is added, named by
                // Utilities.getContactName.
                if (contactList.contact_status[i].status == "1" && contactList.contact_status[i].msisdn != myContact) {
                    XmppUtils.addContactToDatabase(this,
                        Utilities.getContactName(this, contactList.contact_status[i].msisdn),
                        contactList.contact_status[i].msisdn,
                        true,
                        "",
                        null)
                }
            }
            // Reload so rows just inserted into the provider appear in the list.
            loadContacts()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun loadContacts() {
        var count = 0
        contacts.clear()

        // These names must match the provider's columns; the cursor lookups below find each value
        // by the same names.
        val projection = arrayOf("contact_name", "contact_no", "is_friend", "profile_pic")
        val cur = contentResolver.query(WClanDatabaseProvider.TABLE_CONTACTS_CONTENT_URI, projection, null, null, null)

        if (cur != null) {
            while (cur.moveToNext()) {
                val name = cur.getString(cur.getColumnIndex("contact_name"))
                val profilePic = cur.getString(cur.getColumnIndex("profile_pic"))
                val msisdn = cur.getString(cur.getColumnIndex("contact_no"))
                val isFriend = cur.getString(cur.getColumnIndex("is_friend"))
                // Rows that are not friends are still read but are not added to the list.
                if (isFriend.equals("1")) {
                    val contact = Contact(name, msisdn, true, profilePic)
                    contacts.add(contact)
                }
            }
            count = cur.count
            cur.close()
        }
        // Exactly one row gives "1 Contact" and more than one gives the plural; with zero the text
        // is left unchanged and the view is hidden just below.
        if (count == 1)
            findViewById<TextView>(R.id.secondaryText).text = "$count Contact"
        else if (count > 1)
            findViewById<TextView>(R.id.secondaryText).text = "$count Contacts"

        if (count > 0)
            findViewById<TextView>(R.id.secondaryText).visibility = View.VISIBLE
        else
            findViewById<TextView>(R.id.secondaryText).visibility = View.INVISIBLE

        // A new adapter and header are made on every load, but the header is added only while the
        // ListView has none, so a reload after a server response does not stack a second header.
        if (contacts.isNotEmpty()) {
            customAdapter = ContactsAdapter(contacts, this)
            header = layoutInflater.inflate(R.layout.header, null)
            // Tapping the header opens SelectParticipantsActivity; this screen stays open.
            header!!.setOnClickListener {
                val intent = Intent(this, SelectParticipantsActivity::class.java)
                startActivity(intent)
            }
            if (findViewById<ListView>(R.id.listView).headerViewsCount == 0)
                findViewById<ListView>(R.id.listView).addHeaderView(header)
            findViewById<ListView>(R.id.listView).adapter = customAdapter
            findViewById<LinearLayout>(R.id.show_contacts).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.empty_contact_layout).visibility = View.GONE
        } else {
            // With no friends the list container is removed from the layout and the empty-state
            // layout takes its place.
            findViewById<LinearLayout>(R.id.show_contacts).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.empty_contact_layout).visibility = View.VISIBLE
        }
        findViewById<ListView>(R.id.listView).adapter = customAdapter
        findViewById<ListView>(R.id.listView).onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            val intent = Intent(this, MainChatActivity::class.java)
            // a header view shifts adapter positions by one
            if (findViewById<ListView>(R.id.listView).headerViewsCount > 0) {
                val bundle = Bundle()
                bundle.putString("SENDER_ID", SessionHandler.getLoggedUserId())
                // With the header present, ListView position 0 is the header, so tapping the first
                // contact gives position 1 and adapter item 0.
                val clickedContact: Contact = customAdapter!!.getItem(position - 1)!!
                bundle.putString("RECEIVER_ID", clickedContact.number)
                // The chat Intent carries no extras; the chosen contact is left in these static
                // fields, with the number joined to SettingsChatApp.DOMAIN by "@".
                ChatApplicationConstants.ToUserMSISDN = customAdapter!!.getItem(position - 1)!!.number + "@" + SettingsChatApp.DOMAIN
                ChatApplicationConstants.ToUserName = customAdapter!!.getItem(position - 1)!!.name
                // The event bundle holds the logged-in user id as SENDER_ID and the tapped number
                // as RECEIVER_ID; finish() then removes this screen once the chat starts.
                ChatAnalyticsManager.getInstance().logEvent(TrackingEventsKey.CHAT_STARTED.eventName, TrackingEventsKey.CHAT_STARTED.eventName, bundle)

                startActivity(intent)
                finish()
            } else {
                val bundle = Bundle()
                bundle.putString("SENDER_ID", SessionHandler.getLoggedUserId())
                ChatApplicationConstants.ToUserMSISDN = customAdapter!!.getItem(position)!!.number + "@" + SettingsChatApp.DOMAIN
                ChatApplicationConstants.ToUserName = customAdapter!!.getItem(position)!!.name
                val clickedContact: Contact = customAdapter!!.getItem(position)!!
                bundle.putString("RECEIVER_ID", clickedContact.number)
                ChatAnalyticsManager.getInstance().logEvent(TrackingEventsKey.CHAT_STARTED.eventName, TrackingEventsKey.CHAT_STARTED.eventName, bundle)
                startActivity(intent)
                finish()
            }
        }
    }

    /**
     * Hides the title, count and back button while the search field is open; INVISIBLE keeps their
     * space so the layout does not shift.
     */
    private fun showHideHeaderLayout(hide: Boolean) {
        if (hide) {
            findViewById<View>(R.id.primaryText).visibility = View.INVISIBLE
            findViewById<View>(R.id.secondaryText).visibility = View.INVISIBLE
            findViewById<View>(com.garlaren.lordato.view.R.id.left_button_header).visibility = View.INVISIBLE

        } else {
            findViewById<View>(R.id.primaryText).visibility = View.VISIBLE
            findViewById<View>(R.id.secondaryText).visibility = View.VISIBLE
            findViewById<View>(com.garlaren.lordato.view.R.id.left_button_header).visibility = View.VISIBLE
        }
    }

    /**
     * Reapplies whatever text is already in the search field, so reopening search restores the
     * earlier filtered list.
     */
    override fun open() {
        this.showHideHeaderLayout(true)
        customAdapter?.filter?.filter(findViewById<EditText>(com.garlaren.lordato.view.R.id.search_input_text).text?.toString())
    }

    /**
     * An empty filter string shows every contact again.
     */
    override fun close() {
        this.showHideHeaderLayout(false)
        customAdapter?.filter?.filter("")
    }

    /**
     * Filtering happens on every edit, once the change has been applied to the text.
     */
    override fun afterTextChanged(s: Editable?) {
        customAdapter?.filter?.filter(s.toString())
    }

    /**
     * This screen acts only on the String form of the response; the array, object and error
     * callbacks do nothing.
     */
    override fun onDataReceived(jsonArray: JSONArray) {

    }

    override fun onDataReceived(jsonObject: JSONObject) {

    }

    override fun OnError(message: String) {

    }


    /**
     * The before and on-change callbacks stay empty because filtering is done in afterTextChanged.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }


    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }
}
