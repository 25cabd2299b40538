/*
 * One shared instance, made by getInstance, prepares PreferencesHandler. registerNumber then posts
 * the number and name through ChatNetworkController and answers through OnRegisterUserListener.
 * Only a String reply is acted on, and it is parsed as JSON. A "successful" status stores the
 * credentials before the listener hears of it; any other status, a parse error or a network error
 * becomes onErrorEncountered.
 */
package com.zalvevio.sdk

import android.content.Context
import com.zalvevio.network.ChatDataListener
import com.zalvevio.network.ChatNetworkController
import com.zalvevio.utils.apputilities.ChatApplicationConstants
import com.zalvevio.utils.apputilities.PreferencesHandler
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Registers the app's user with the chat back end (customer/create_user_using_password): the user
 * id is the chat number and password. On success the number, the chat password and the API password
 * the back end returns are stored for ConnectXmpp and the chat REST calls.
 */
class QChatRegisterUser private constructor(context: Context) {

    interface OnRegisterUserListener {
        fun onUserRegistered()
        fun onErrorEncountered(errorEncountered: String?)
    }

    companion object {
        private var qChatRegisterUser: QChatRegisterUser? = null

        @JvmStatic
        fun getInstance(context: Context): QChatRegisterUser {
            // Created on the first call only; the contexts passed to later calls are ignored.
            if (qChatRegisterUser == null) qChatRegisterUser = QChatRegisterUser(context)
            return qChatRegisterUser!!
        }
    }

    init {
        PreferencesHandler.buildInstance(context)
    }

    fun registerNumber(context: Context, number: String, listener: OnRegisterUserListener, name: String?) {
        val params = HashMap<String, String>()
        params["MSISDN"] = number
        params["password"] = number
        // A null name is sent as an empty string.
        params["name"] = name ?: ""
        ChatNetworkController.getInstance().universalPost(params,
            ChatApplicationConstants.BaseUrl + ChatApplicationConstants.CustomerUrl + ChatApplicationConstants.CreateUserWithPassword,
            object : ChatDataListener {
                override fun onDataReceived(data: String?) {
                    try {
                        // Null data is parsed as "", which throws JSONException and so reaches the
                        // catch below.
                        val response = JSONObject(data ?: "")
                        // The status must equal "successful" exactly; any other value, or a
                        // missing status, counts as an error.
                        if (response.optString("status") == "successful") {
                            PreferencesHandler.updatePreferences(ChatApplicationConstants.msisdn, number)
                            PreferencesHandler.updatePreferences(ChatApplicationConstants.chatPassword, number)
                            // All three values are stored before onUserRegistered, so the listener
                            // can read them. A missing api_password makes getString throw into the
                            // catch.
                            PreferencesHandler.updatePreferences(ChatApplicationConstants.apiPassword, response.getString("api_password"))
                            listener.onUserRegistered()
                        } else {
                            // Passes on the reply's "message", or the whole reply as text when it
                            // has none.
                            listener.onErrorEncountered(response.optString("message", response.toString()))
                        }
                    } catch (e: JSONException) {
                        listener.onErrorEncountered(e.toString())
                    }
                }

                // Replies delivered as an already parsed JSONArray or JSONObject do nothing here.
                override fun onDataReceived(data: JSONArray?) {}
                override fun onDataReceived(data: JSONObject?) {}
                override fun OnError(error: String?) {
                    listener.onErrorEncountered(error)
                }
            }, context)
    }
}
