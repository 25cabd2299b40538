/*
 * Parses a profile reply whose "customers" entry may be a JSON array or a single object. Each
 * customer is stored as a contact through XmppUtils.addContactToDatabase. After that,
 * syncAllChatHistory starts the full chat sync. On error, the profile request for the same
 * participant is sent again on an RxJava IO thread.
 */
package com.zalvevio.session.viewmodel

import android.content.Context
import com.zalvevio.network.ChatDataListener
import com.zalvevio.xmpp.XmppUtils
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

internal class UsersProfileListener(
    private val context: Context,
    private val repository: SessionsRepository,
    private val participantID: String
) : ChatDataListener {
    override fun onDataReceived(jsonObject: JSONObject) {
    }

    override fun onDataReceived(jsonArray: JSONArray) {
    }

    override fun onDataReceived(string: String) {
        try {
            val developerObj = JSONObject(string)

            // optJSONArray and optJSONObject return null when the key is missing or has the other
            // type, so at most one branch below runs. If neither matches, no contacts are added,
            // but the sync still starts.
            val jsonarray = developerObj.optJSONArray("customers")
            val jobj = developerObj.optJSONObject("customers")

            var profilePicture = ""
            if (jsonarray != null) {
                val size = jsonarray.length()
                for (i in 0 until size) {
                    val customerJson = jsonarray.getJSONObject(i)

                    // A missing picture becomes an empty string. FirstName, MSISDN and IsFriend
                    // are read with get…, which throws JSONException when a key is absent. That
                    // jumps to the catch, skipping the remaining customers and the sync.
                    val contactPicture: String = if (customerJson.has("profilePicture")) {
                        customerJson.getString("profilePicture")
                    } else ""
                    val name = customerJson.getString("FirstName")
                    // The number is lowercased with the device's default locale before it is
                    // stored.
                    val mobileNo = customerJson.getString("MSISDN").lowercase(Locale.getDefault())
                    val isFriend = customerJson.getBoolean("IsFriend")
                    XmppUtils.addContactToDatabase(
                        context,
                        name,
                        mobileNo,
                        isFriend,
                        contactPicture,
                        null
                    )
                }
            } else if (jobj != null) {
                if (jobj.has("profilePicture")) {
                    profilePicture = jobj.getString("profilePicture")
                }

                val name = jobj.getString("FirstName")
                val mobileNo = jobj.getString("MSISDN").lowercase(Locale.getDefault())
                val isFriend = jobj.getBoolean("IsFriend")
                XmppUtils.addContactToDatabase(
                    context,
                    name,
                    mobileNo,
                    isFriend,
                    profilePicture,
                    null
                )
            }
            // Reached only when the whole reply parsed without a JSONException.
            repository.syncAllChatHistory(context)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun OnError(message: String) {
        Completable.fromAction {
            repository.getUsersProfile(participantID, context)
        }.subscribeOn(Schedulers.io()).doOnError { }.subscribe()
    }
}
