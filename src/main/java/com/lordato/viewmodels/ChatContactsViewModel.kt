/*
 * Sends one chat contact to the contacts/add_contacts endpoint and reports the outcome as a status
 * string in addContactLiveData. addContact builds form parameters from stored preferences plus the
 * contact, then passes them to the shared ChatNetworkController with this object as the listener.
 * The controller's callbacks then post either the reply's "status" value or "failure". Array
 * replies post nothing.
 */
package com.lordato.viewmodels

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.zalvevio.network.ChatDataListener
import com.zalvevio.network.ChatNetworkController
import com.zalvevio.utils.apputilities.ChatApplicationConstants
import com.zalvevio.utils.apputilities.PreferencesHandler
import com.lordato.model.marketplace.ChatContact
import com.lordato.navigators.BaseNavigator

import org.json.JSONArray
import org.json.JSONObject

class ChatContactsViewModel : BaseViewModel<BaseNavigator>(), ChatDataListener {

    private val mController = ChatNetworkController.getInstance()

    val addContactLiveData = MutableLiveData<String?>()

    fun addContact(contact: ChatContact, context: Context) {
        val params: MutableMap<String, String> = HashMap()
        var value = PreferencesHandler.getStringPreferences(ChatApplicationConstants.msisdn)
        params["MSISDN"] = value
        value = PreferencesHandler.getStringPreferences(ChatApplicationConstants.apiPassword)
        params["api_password"] = value
        val contactsParams: MutableMap<String, String?> = HashMap()
        contactsParams["contact_name"] = contact.contact_name
        contactsParams["contact_type"] = contact.contact_type
        contactsParams["msisdn"] = contact.msisdn
        val mapList =
            ArrayList<Map<String, String?>>()
        mapList.add(contactsParams)
        // The contact goes in a one-element array, serialized as text such as
        // [{"contact_name":…,"contact_type":…,"msisdn":…}], so it travels as a single form field.
        val contactsJsonArray = JSONArray(mapList).toString()
        params["json_contacts"] = contactsJsonArray
        JSONObject(params as Map<*, *>?)
        val mUrl = ChatApplicationConstants.BaseUrl + "contacts/add_contacts"
        mController.universalPost(params, mUrl, this, context)
    }

    override fun onDataReceived(jsonObject: JSONObject?) {
        // A null reply posts null. A reply without a "status" key makes getString throw
        // JSONException before anything is posted.
        val status = jsonObject?.getString("status")
        addContactLiveData.postValue(status)
    }

    override fun onDataReceived(jsonArray: JSONArray?) {
    }

    override fun onDataReceived(string: String?) {
        // Null text counts as "failure". Non-null text must parse as a JSON object with a "status"
        // key, or a JSONException is thrown.
        val status = if (string!=null){
            JSONObject(string).getString("status")
        }else{
            "failure"
        }
        addContactLiveData.postValue(status)
    }

    override fun OnError(message: String?) {
        addContactLiveData.postValue("failure")
    }
}
